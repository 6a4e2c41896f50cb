/*
 * Parses HTTP URL strings into their parts and rebuilds text from those parts. parse removes the
 * fragment, then the query, then splits scheme, authority, host, port and path, and passes them to
 * create, which fills the mutable fields through setters. toString and pathAndQuery join the
 * stored parts, treating null parts as empty, and schemeAndAuthority prefers the stored authority
 * over host and port. relativeTo resolves a relative address against an absolute base by building
 * one URL string and sending it back through parse.
 */
package com.sap.xscript.http;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.NumberParser;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.SchemaFormat;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.StringOperator;

// ----- HttpAddress -----
//! Representation of a HTTP (absolute or relative) address.
public class HttpAddress
{
  //! Checks if the address is absolute, that is, if it contains the scheme.
  public static boolean isAbsolute( final String address )
  {
    return StringFunction.indexOf( address, "://" ) != -1;
  }

  //! Checks if the address is relative, that is, if it does not contain the scheme.
  public static boolean isRelative( final String address )
  {
    return !isAbsolute( address );
  }

  //! Parses the given address and returns an HttpAddress object.
  public static HttpAddress parse( final String url )
  {
    return parse( url, true );
  }

  /**
   * With absolute set to false, text without "://" is returned as a relative address instead of
   * throwing; fragment and query keep their leading "#" and "?".
   */
  public static HttpAddress parse( final String url, final boolean absolute )
  {
    String value = url;

    String fragment = "";
    // The fragment is cut first, so a '?' inside it, as in "a#b?c", stays in the fragment and does
    // not start a query.
    final int fragmentStart = StringFunction.indexOf( value, "#" );
    if( fragmentStart != -1 )
    {
      fragment = StringFunction.substring( value, fragmentStart );
      value = StringFunction.substring( value, 0, fragmentStart );
    }

    String query = "";
    final int queryStart = StringFunction.indexOf( value, "?" );
    if( queryStart != -1 )
    {
      query = StringFunction.substring( value, queryStart );
      value = StringFunction.substring( value, 0, queryStart );
    }

    final String valueWithScheme = value;
    final int schemeEnd = StringFunction.indexOf( value, "://" );
    if( schemeEnd == -1 )
    {
      // no scheme => relative path
      if( absolute )
        throw HttpException.withMessage( "Missing URL scheme." );

      // For a relative address the remaining text becomes the path, with empty scheme and host,
      // port 0 and a null authority.
      return create( value, fragment, "", 0, false, null, query, "" );
    }

    final String scheme = StringFunction.substring( value, 0, schemeEnd );
    int defaultPort = 0;
    if( StringOperator.equal( scheme, "http" ) )
      defaultPort = 80;
    else if( StringOperator.equal( scheme, "https" ) )
      defaultPort = 443;
    else
      throw HttpException.withMessage( CharBuffer.join3( "Unsupported URL scheme: ", scheme, "." ) );

    final int pathStart = StringFunction.indexOf( value, "/", schemeEnd + 3 );
    value = StringFunction.substring( value, schemeEnd + 3, pathStart == -1 ? value.length() : pathStart );

    final String authority = value;
    final String path = StringFunction.substring( valueWithScheme, schemeEnd + 3 + authority.length() );

    String host = "";
    int port = 0;
    final int portStart = StringFunction.lastIndexOf( value, ":" );
    // The last ':' separates a port only when no ']' follows it, so "[::1]" keeps its brackets and
    // the default port, while "[::1]:8080" yields port 8080.
    if( portStart != -1 && StringFunction.indexOf( value, "]", portStart ) == -1 )
    {
      // port was specified and it's not part of the IPv6 address
      host = StringFunction.substring( value, 0, portStart );
      value = StringFunction.substring( value, portStart + 1 );
      // A non-numeric port leaves port at 0, so "h:x", "h:0" and ":80" all fail the check below.
      if( NumberParser.isInt( value ) )
        port = SchemaFormat.toInt( value );

      if( host.length() == 0 || port == 0 )
        throw HttpException.withMessage( CharBuffer.join2( "Invalid authority: ", authority ) );
    }
    else
    {
      // no port, use default for scheme
      port = defaultPort;
      host = value;
    }

    return create( path.length() == 0 ? "/" : path, fragment, scheme, port, true, authority, query, host );
  }

  //! Returns the concatenated path and query part of this address.
  public String pathAndQuery()
  {
    return CharBuffer.join2( getPath() == null ? "" : getPath(), getQuery() != null ? getQuery() : "" );
  }

  //! Returns an absolute URL by applying this relative address relative to the specified base URL.
  public HttpAddress relativeTo( final HttpAddress other )
  {
    if( getAbsolute() )
      return this;

    final String path = getPath();
    // A rooted path keeps only the base's scheme and authority; this address's fragment is dropped
    // because pathAndQuery leaves it out.
    if( path != null && StringFunction.startsWith( path, "/" ) )
      return HttpAddress.parse( CharBuffer.join2( other.schemeAndAuthority(), pathAndQuery() ) );

    String baseUrl = other.toString();
    String relUrl = this.toString();
    if( StringFunction.startsWith( relUrl, "../" ) )
    {
      // handle ".." in relative url
      baseUrl = StringFunction.removeSuffix( baseUrl, "/" ); // trailing slash would mess up going one level up
      while( StringFunction.startsWith( relUrl, "../" ) )
      {
        baseUrl = StringFunction.beforeLast( baseUrl, "/" );
        if( StringFunction.endsWith( baseUrl, ":/" ) )
          throw HttpException.withMessage( CharBuffer.join2( CharBuffer.join3( CharBuffer.join2( "Cannot apply relative URL '", ObjectFunction.toString( this ) ), "' to '", ObjectFunction.toString( other ) ), "'." ) );
        relUrl = StringFunction.slice( relUrl, 3 );
      }
      relUrl = CharBuffer.join2( "/", relUrl );
    }

    // Without "../", the relative text is appended directly to the base's full text.
    return HttpAddress.parse( CharBuffer.join2( baseUrl, relUrl ) );
  }

  //! Returns the concatenated scheme and authority part of this address.
  public String schemeAndAuthority()
  {
    if( getAbsolute() )
    {
      // parse always stores an authority for absolute addresses, so the host and port form is only
      // used when authority is null; setHost and setPort alone leave this output unchanged.
      if( getAuthority() != null )
        return CharBuffer.join3( getScheme(), "://", getAuthority() );
      else
        return CharBuffer.join5( getScheme(), "://", getHost(), ":", IntFunction.toString( getPort() ) );
    }
    return "";
  }

  //! Returns the concatenated URL of this address.
  @Override
  public String toString()
  {
    return CharBuffer.join4( schemeAndAuthority(), getPath() == null ? "" : getPath(), getQuery() == null ? "" : getQuery(), getFragment() != null ? getFragment() : "" );
  }

  public boolean getAbsolute()
  {
    return absolute_;
  }
  public void setAbsolute( final boolean value )
  {
    absolute_ = value;
  }

  public String getAuthority()
  {
    return authority_;
  }
  public void setAuthority( final String value )
  {
    authority_ = value;
  }

  public String getFragment()
  {
    return fragment_;
  }
  public void setFragment( final String value )
  {
    fragment_ = value;
  }

  public String getHost()
  {
    return host_;
  }
  public void setHost( final String value )
  {
    host_ = value;
  }

  public String getPath()
  {
    return path_;
  }
  public void setPath( final String value )
  {
    path_ = value;
  }

  public int getPort()
  {
    return port_;
  }
  public void setPort( final int value )
  {
    port_ = value;
  }

  public String getQuery()
  {
    return query_;
  }
  public void setQuery( final String value )
  {
    query_ = value;
  }

  public String getScheme()
  {
    return scheme_;
  }
  public void setScheme( final String value )
  {
    scheme_ = value;
  }

  private static HttpAddress create(
    final String path,
    final String fragment,
    final String scheme,
    final int port,
    final boolean absolute,
    final String authority,
    final String query,
    final String host )
  {
    final HttpAddress address = new HttpAddress();
    address.setPath( path );
    address.setFragment( fragment );
    address.setScheme( scheme );
    address.setPort( port );
    address.setAbsolute( absolute );
    address.setAuthority( authority );
    address.setQuery( query );
    address.setHost( host );
    return address;
  }

  // ===== private data members =====

  private boolean absolute_ = false;
  /**
   * Fragment, authority, query and path stay null on an instance built without create, which is
   * why the joining methods treat null as empty.
   */
  private String fragment_;
  private String scheme_ = "";
  private String host_ = "";
  private int port_ = 0;
  private String authority_;
  private String query_;
  private String path_;
}
