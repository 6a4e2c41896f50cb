package com.sap.smp.client.httpc.utils;

import java.io.Serializable;
import java.net.HttpCookie;

/**
 * A helper class for storing and retrieving cookie information with an arbitrary serializable
 * storage
 * Basically a storable snapshot of {@code HttpCookie} object, with no behavior of storing the cookie.
 */
public final class PersistableHttpCookie implements Serializable
{
	/**
	 * Required static constant for serializable classes.
	 */
	private static final long	serialVersionUID	= 3104111787454979150L;

	/**
	 * Comment of this cookie. The comment gives someone looking at cookie information a clue as to 
	 * what it will be used for.
	 */
	public final String comment;
	/**
	 * URL that describes this cookie's use in extended RFC 2965. The comment URL gives someone a simple 
	 * way to look up documentation on cookies specific to a session defined by an authentication 
	 * hierarchy.
	 */
	public final String commentURL;
	/**
	 * Domain attribute of this cookie. The domain attribute indicates that the client should supply the 
	 * cookie in requests to servers with hostnames ending with this domain string.
	 */
	public final String domain;
	/**
	 * Max-age of this cookie, in seconds, as specified in the Max-Age attribute or the Expires attribute. 
	 * The maximum age indicates the maximum time, in seconds, a cookie can exist before it expires.
	 */
	public final long maxAge;
	/**
	 * Name of this cookie.
	 */
	public final String name;
	/**
	 * Path attribute of this cookie. The path attribute indicates the subset of URLs to which this 
	 * cookie applies.
	 */
	public final String path;
	/**
	 * Port list attribute of this cookie. The Port attribute defines a list of ports that this cookie 
	 * be returned to.
	 */
	public final String portlist;
	/**
	 * Value of this cookie.
	 */
	public final String value;
	/**
	 * Whether or not this cookie is to be discarded only at the end of the current session.
	 */
	public final boolean discard;
	/**
	 * Whether or not this cookie should be sent only over a secure channel.
	 */
	public final boolean secure;
	/**
	 * Version of the protocol that this cookie complies to.
	 */
	public final int version;
	
	/**
	 * Creates a persistable HTTP cookie with specified name and value.
	 * @param name
	 * @param value
	 */
	public PersistableHttpCookie(String name, String value)
	{
		// Goes through HttpCookie so its name checks apply, then takes a snapshot of the result.
		this(new HttpCookie(name, value));
	}
	
	/**
	 * Creates a persistable snapshot of given HTTP cookie.
	 * @param cookie
	 */
	public PersistableHttpCookie(HttpCookie cookie)
	{
		// Every attribute is copied into final fields, so the snapshot does not change if the
		// source cookie later does.
		comment = cookie.getComment();
		commentURL = cookie.getCommentURL();
		discard = cookie.getDiscard();
		domain = cookie.getDomain();
		maxAge = cookie.getMaxAge();
		name = cookie.getName();
		path = cookie.getPath();
		portlist = cookie.getPortlist();
		secure = cookie.getSecure();
		value = cookie.getValue();
		version = cookie.getVersion();
	}
	
	/**
	 * Converts this cookie to HTTP cookie.
	 * @return {@link HttpCookie} that represents this persistable cookie.
	 */
	public HttpCookie toHttpCookie()
	{
		// Rebuilds a new HttpCookie each call; changes to the returned object do not affect this
		// snapshot.
		HttpCookie serial = new HttpCookie(name, value);
		serial.setComment(comment);
		serial.setCommentURL(commentURL);
		serial.setDiscard(discard);
		serial.setDomain(domain);
		serial.setMaxAge(maxAge);
		serial.setPath(path);
		serial.setPortlist(portlist);
		serial.setSecure(secure);
		serial.setVersion(version);
		return serial;
	}
}
