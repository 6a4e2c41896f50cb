package com.sap.xscript.core;

public abstract class Base16Binary
{
/**
* Converts the string into its binary representation. A FatalException is
* thrown if the string is no valid base16Binary string.
*/
public static byte[] convert( final String string )
{
	byte[] result = parse( string );
	if( result == null )
	{
		throw FormatException.badFormat( "base16Binary", string );
	}
	return result;
}

/**
* Converts the binary to a base16Binary string.
*/
public static String format( final byte[] value )
{
	// Each byte becomes two uppercase digits, high nibble first. For example, (byte)0xAB is 171
	// unsigned, giving 'A' (10) and then 'B' (11).
	int length = value.length;
	CharBuffer result = new CharBuffer( length * 2 );
	for( int i = 0; i < length; i++ )
	{
		byte data = value[i];
		int intdata = ByteFunction.toUnsigned( data );
		int low = intdata % 16;
		int high = intdata / 16;
		char lowChar = Base16Binary.getIntAsChar( low );
		char highChar = Base16Binary.getIntAsChar( high );
		result.add( highChar );
		result.add( lowChar );
	}
	return result.toString();
}

/**
* Parses the string and returns parsed binary.
*/
public static byte[] parse( final String string )
{
	int length = string.length();
	// An odd length cannot form whole bytes and yields null, as does any non-hex character. An
	// empty string yields an empty array.
	if( length % 2 != 0 )
	{
		return null;
	}
	ByteBuffer result = new ByteBuffer( length / 2 );
	for( int i = 0; i < length; i += 2 )
	{
		char c0 = string.charAt( i );
		char c1 = string.charAt( i + 1 );
		int high = Base16Binary.getCharAsInt( c0 );
		int low = Base16Binary.getCharAsInt( c1 );
		if( high == -1 || low == -1 )
		{
			return null;
		}
		result.add( (byte)(low + high * 16) );
	}
	return result.toBinary();
}

/**
* Converts a character to an integer.
*/
public static int getCharAsInt( final char data )
{
	// Accepts both letter cases, so "ab" and "AB" parse alike, while format always emits
	// uppercase.
	if( data >= '0' && data <= '9' )
	{
		return data - '0';
	}
	else if( data >= 'A' && data <= 'F' )
	{
		return data - 'A' + 10;
	}
	else if( data >= 'a' && data <= 'f' )
	{
		return data - 'a' + 10;
	}
	else
	{
		return -1;
	}
}

/**
* Converts an integer to a character.
*/
public static char getIntAsChar( final int value )
{
	// Expects 0..15; larger values map to characters past 'F'.
	return (char)((value < 10 ? value + '0' : value - 10 + 'A') & 0xffff);
}

public Base16Binary()
{
}

}
