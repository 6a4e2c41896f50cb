package com.sap.xscript.core;

public abstract class BinaryOperator
{
/**
* Compares left and right in lexicographical order.
*/
public static int compare( final byte[] left, final byte[] right )
{
	final int leftLength = left.length;
	final int rightLength = right.length;
	final int length = IntMath.min( leftLength, rightLength );
	for( int i = 0; i < length; i++ )
	{
		// Bytes compare as signed Java values, so (byte)0x80 (-128) sorts before 0x01. The result
		// is the raw difference, not only -1, 0 or 1.
		int intdata0 = left[i];
		int intdata1 = right[i];
		final int difference = intdata0 - intdata1;
		if( difference != 0 )
		{
			return difference;
		}
	}
	// When one array is a prefix of the other, the shorter one sorts first.
	return leftLength - rightLength;
}

/**
* Returns *true* if left is equal to right.
*/
public static boolean equal( final byte[] left, final byte[] right )
{
	final int leftLength = left.length;
	final int rightLength = right.length;
	// Checking the lengths first skips the byte scan for arrays of different sizes.
	if( leftLength != rightLength )
	{
		return false;
	}
	return BinaryOperator.compare( left, right ) == 0;
}

/**
* Returns *true* if left is greater than or equal to right.
*/
public static boolean greaterEqual( final byte[] left, final byte[] right )
{
	return BinaryOperator.compare( left, right ) >= 0;
}

/**
* Returns *true* if left is strictly greater than right.
*/
public static boolean greaterThan( final byte[] left, final byte[] right )
{
	return BinaryOperator.compare( left, right ) > 0;
}

/**
* Returns *true* if left is less than or equal to right.
*/
public static boolean lessEqual( final byte[] left, final byte[] right )
{
	return BinaryOperator.compare( left, right ) <= 0;
}

/**
* Returns *true* if left is strictly less than right.
*/
public static boolean lessThan( final byte[] left, final byte[] right )
{
	return BinaryOperator.compare( left, right ) < 0;
}

/**
* Returns *true* if left is not equal to right.
*/
public static boolean notEqual( final byte[] left, final byte[] right )
{
	final int leftLength = left.length;
	final int rightLength = right.length;
	if( leftLength != rightLength )
	{
		return true;
	}
	return BinaryOperator.compare( left, right ) != 0;
}

public BinaryOperator()
{
}

}
