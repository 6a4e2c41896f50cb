/*
 * Encodes bytes as Base64 text and decodes that text back to bytes. When formatting, the caller
 * picks the '+'/'/' or '-'/'_' alphabet and chooses whether to add '=' padding. formatPadSafe
 * packs each three bytes into a 24-bit integer and emits four 6-bit groups, high group first, with
 * shorter tails for one or two leftover bytes. parse reverses this for each four characters, and
 * convert throws a FormatException where parse returns null.
 */
package com.sap.xscript.core;

public abstract class Base64Binary
{
/**
* Converts the string into its binary representation. A FatalException is
* thrown if the string is no valid base64Binary string.
*/
public static byte[] convert( final String string )
{
	final byte[] result = Base64Binary.parse( string );
	if( result == null )
	{
		throw FormatException.badFormat( "base64Binary", string );
	}
	return result;
}

public static String format( final byte[] value )
{
	return Base64Binary.formatPadSafe( value, false /*  Don't pad to multiples of four. */, false /*  Use alphabet '+', '/'. */ );
}

public static String formatPadSafe( final byte[] value, final boolean pad, final boolean safe )
{
	final int length = value.length;
	CharBuffer result = new CharBuffer( length * 4 / 3 + 1 );
	for( int i = 0; i < length; i += 3 )
	{
		/*  Process one or two characters remaining -- pad with zero bits.
		 */
		if( i < length - 2 )
		{
			int intdata0 = ByteFunction.toUnsigned( value[i] );
			int intdata1 = ByteFunction.toUnsigned( value[i + 1] );
			int intdata2 = ByteFunction.toUnsigned( value[i + 2] );
			// The bytes become b0*65536 + b1*256 + b2. Groups are taken from the low end, so char3
			// holds the top six bits and is written first.
			int data = intdata0 * 256;
			data += intdata1;
			data *= 256;
			data += intdata2;
			int group0 = data % 64;
			data /= 64;
			int group1 = data % 64;
			data /= 64;
			int group2 = data % 64;
			data /= 64;
			int group3 = data;
			char char0 = Base64Binary.getIntAsChar( group0, safe );
			char char1 = Base64Binary.getIntAsChar( group1, safe );
			char char2 = Base64Binary.getIntAsChar( group2, safe );
			char char3 = Base64Binary.getIntAsChar( group3, safe );
			result.add( char3 );
			result.add( char2 );
			result.add( char1 );
			result.add( char0 );
		}
		else if( i < length - 1 )
		{
			int intdata0 = ByteFunction.toUnsigned( value[i] );
			int intdata1 = ByteFunction.toUnsigned( value[i + 1] );
			int data = intdata0 * 256;
			data += intdata1;
			data *= 256;
			// Two bytes plus eight zero bits, divided by 64, leave 18 bits: the data followed by
			// two zero bits, split into three groups. Example: 0x4D, 0x61 gives 79236, which is
			// groups 19, 22 and 4, written as "TWE".
			data /= 64;
			final int group0 = data % 64;
			data /= 64;
			final int group1 = data % 64;
			data /= 64;
			final int group2 = data;
			final char char0 = Base64Binary.getIntAsChar( group0, safe );
			final char char1 = Base64Binary.getIntAsChar( group1, safe );
			final char char2 = Base64Binary.getIntAsChar( group2, safe );
			result.add( char2 );
			result.add( char1 );
			result.add( char0 );
			if( pad )
			{
				result.add( '=' );
			}
			break;
		}
		else
		{
			int intdata0 = ByteFunction.toUnsigned( value[i] );
			int data = intdata0 * 256;
			data *= 256;
			// Multiplying by 65536 and dividing by 256 leaves b0*256, and dividing by 16 gives b0
			// followed by four zero bits. Example: 0x4D gives 1232, which is groups 19 and 16,
			// written as "TQ", or "TQ==" with padding.
			data /= 256;
			data /= 16;
			final int group0 = data % 64;
			data /= 64;
			final int group1 = data;
			final char char0 = Base64Binary.getIntAsChar( group0, safe );
			final char char1 = Base64Binary.getIntAsChar( group1, safe );
			result.add( char1 );
			result.add( char0 );
			if( pad )
			{
				result.add( '=' );
				result.add( '=' );
			}
			break;
		}
	}
	return result.toString();
}

/**
* Parses the string and returns the parsed binary. Null is returned if the
* parsing fails.
*/
public static byte[] parse( final String string )
{
	int length = string.length();
	// A remainder of 1 cannot hold a whole byte. Remainders of 2 and 3 are accepted without
	// padding, because missing characters are read as '='.
	if( length % 4 == 1 )
	{
		return null;
	}
	ByteBuffer result = new ByteBuffer( length * 3 / 4 );
	for( int i = 0; i < length; i += 4 )
	{
		char char0 = string.charAt( i );
		char char1 = string.charAt( i + 1 );
		char char2;
		if( i + 2 < length )
		{
			char2 = string.charAt( i + 2 );
		}
		else
		{
			char2 = '=';
		}
		char char3;
		if( i + 3 < length )
		{
			char3 = string.charAt( i + 3 );
		}
		else
		{
			char3 = '=';
		}
		/*  Process one or two characters remaining -- pad with zero bits.
		 */
		if( char2 == '=' )
		{
			// An '=' in the third position followed by a data character is rejected.
			if( char3 != '=' )
			{
				return null;
			}
			int group0 = Base64Binary.getCharAsInt( char0 );
			int group1 = Base64Binary.getCharAsInt( char1 );
			if( group0 == -1 || group1 == -1 )
			{
				return null;
			}
			// The value g0*2^18 + g1*2^12, divided by 2^16, keeps g0's six bits and g1's top two,
			// and g1's low four bits are dropped. Example: "TQ" gives 5046272 / 65536 = 77.
			int data = group1 * 4096;
			data += group0 * 64 * 64 * 64;
			data /= 256;
			data /= 256;
			final byte byte0 = (byte)data;
			result.add( byte0 );
		}
		else if( char3 == '=' )
		{
			int group0 = Base64Binary.getCharAsInt( char0 );
			int group1 = Base64Binary.getCharAsInt( char1 );
			int group2 = Base64Binary.getCharAsInt( char2 );
			if( group0 == -1 || group1 == -1 || group2 == -1 )
			{
				return null;
			}
			int data = group2 * 64;
			data += group1 * 64 * 64;
			data += group0 * 64 * 64 * 64;
			// The 24-bit value divided by 256 leaves 16 bits, split into a high byte and a low
			// byte. Example: "TWE" gives 5071104 / 256 = 19809, which is bytes 77 and 97.
			data /= 256;
			final int data0 = data % 256;
			data /= 256;
			final byte byte0 = (byte)data;
			final byte byte1 = (byte)data0;
			result.add( byte0 );
			result.add( byte1 );
		}
		else
		{
			final int group0 = Base64Binary.getCharAsInt( char0 );
			final int group1 = Base64Binary.getCharAsInt( char1 );
			final int group2 = Base64Binary.getCharAsInt( char2 );
			final int group3 = Base64Binary.getCharAsInt( char3 );
			if( group0 == -1 || group1 == -1 || group2 == -1 || group3 == -1 )
			{
				return null;
			}
			// Four groups make exactly 24 bits, which split into three bytes from high to low.
			int data = group3;
			data += group2 * 64;
			data += group1 * 64 * 64;
			data += group0 * 64 * 64 * 64;
			final int data0 = data % 256;
			data /= 256;
			final int data1 = data % 256;
			data /= 256;
			final byte byte0 = (byte)data;
			final byte byte1 = (byte)data1;
			final byte byte2 = (byte)data0;
			result.add( byte0 );
			result.add( byte1 );
			result.add( byte2 );
		}
	}
	return result.toBinary();
}

/**
* Converts a character to an integer.
*/
public static int getCharAsInt( final char data )
{
	// The standard and URL-safe characters both map to 62 and 63, so parse accepts either
	// alphabet. '=' and all other characters give -1.
	if( data >= 'A' && data <= 'Z' )
	{
		return data - 'A';
	}
	else if( data >= 'a' && data <= 'z' )
	{
		return data - 'a' + 26;
	}
	else if( data >= '0' && data <= '9' )
	{
		return data - '0' + 52;
	}
	else if( data == '+' || data == '-' )
	{
		return 62;
	}
	else if( data == '/' || data == '_' )
	{
		return 63;
	}
	else
	{
		return -1;
	}
}

public static char getIntAsChar( final int group, final boolean safeFormat )
{
	final int def;
	// Expects a group from 0 to 63; any group of 63 or above yields the character for 63.
	if( group < 26 )
	{
		def = 'A' + group;
		return (char)((def) & 0xffff);
	}
	else if( group < 52 )
	{
		def = 'a' + group - 26;
		return (char)((def) & 0xffff);
	}
	else if( group < 62 )
	{
		def = '0' + group - 52;
		return (char)((def) & 0xffff);
	}
	else if( group == 62 )
	{
		final char result;
		if( safeFormat )
		{
			result = '-';
		}
		else
		{
			result = '+';
		}
		return result;
	}
	else
	{
		char result;
		if( safeFormat )
		{
			result = '_';
		}
		else
		{
			result = '/';
		}
		return result;
	}
}

public Base64Binary()
{
}

}
