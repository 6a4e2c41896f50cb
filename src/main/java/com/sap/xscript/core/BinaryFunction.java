/*
 * Static helpers over byte arrays. Indexing, ordering and hashing go to array access,
 * BinaryOperator.compare and PearsonHashing. indexOf and slice clamp out-of-range positions
 * instead of failing, and toString maps each byte to the char with the same unsigned value, 0 to
 * 255.
 */
package com.sap.xscript.core;

public abstract class BinaryFunction
{
public static byte byteAt( final byte[] value, final int i )
{
	return value[i];
}

public static int compareTo( final byte[] value, final byte[] right )
{
	return BinaryOperator.compare( value, right );
}

public static int hashCode( final byte[] value )
{
	return PearsonHashing.hashBinary( value );
}

public static int indexOf( final byte[] value, final byte[] substring )
{
	return BinaryFunction.indexOf( value, substring, 0 );
}

public static int indexOf( final byte[] value, final byte[] substring, final int start )
{
	final int length = value.length;
	// The start is clamped to 0..length, and an empty substring matches at the clamped start.
	// Example: for {1,2,3,2,3}, {2,3} and start 2, offset 2 fails and offset 3 matches, so 3 is
	// returned.
	final int startIndex = IntMath.min( length, IntMath.max( 0, start ) );
	final int substringLength = substring.length;
	if( substringLength == 0 )
	{
		return startIndex;
	}
	for( int endOffset = startIndex; endOffset + substringLength <= length; endOffset++ )
	{
		boolean result1 = true;
		{
			int byteOffset = 0;
			for( ; byteOffset < substringLength; byteOffset++ )
			{
				if( value[endOffset + byteOffset] != substring[byteOffset] )
				{
					result1 = false;
					break;
				}
			}
		}
		if( result1 )
		{
			return endOffset;
		}
	}
	return -1;
}

public static byte[] slice( final byte[] value, final int start )
{
	return BinaryFunction.slice( value, start, Integer.MAX_VALUE );
}

public static byte[] slice( final byte[] value, final int start, final int end )
{
	final int valueLength = value.length;
	/*  Convert negative indexes to positive start / end values.
	 */
	final int newStart = start < 0 ? valueLength + start : start;
	// Negative positions count from the end. Example: with length 5, slice(value, -3, -1) becomes
	// 2..4 and copies bytes 2 and 3.
	final int newEnd = end < 0 ? valueLength + end : end;
	/*  Clamp out of range indices.
	 */
	final int startIndex = IntMath.min( valueLength, IntMath.max( 0, newStart ) );
	final int endOffset = IntMath.min( valueLength, IntMath.max( 0, newEnd ) );
	if( endOffset <= startIndex )
	{
		return new byte[]{  };
	}
	else if( start == 0 && end == value.length )
	{
		// Only arguments of exactly 0 and the array length return the input array itself, shared
		// with the caller. The one-argument overload passes Integer.MAX_VALUE and so never takes
		// this branch.
		return value;
	}
	else
	{
		final int length = endOffset - startIndex;
		byte[] result = new byte[length];
		System.arraycopy( value, startIndex, result, 0, length );
		return result;
	}
}

public static String toString( final byte[] value )
{
	final int length = value.length;
	CharBuffer result = new CharBuffer( length );
	for( int i = 0; i < length; i++ )
	{
		result.add( (char)( ( ByteFunction.toUnsigned( value[i] ) ) & 0xffff ) );
	}
	return result.toString();
}

public BinaryFunction()
{
}

}
