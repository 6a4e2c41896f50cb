package com.sap.xscript.core;

public abstract class BooleanOperator
{
/**
* Compares two boolean values with regard to their numerical values, i.e.,
* *true* is greater than *false*.
*/
public static int compare( final boolean left, final boolean right )
{
	// Maps true to 1 and false to 0, so the result is always -1, 0 or 1.
	return ( left ? 1 : 0 ) - ( right ? 1 : 0 );
}

/**
* Returns *true* if left is equal to right.
*/
public static boolean equal( final boolean left, final boolean right )
{
	return left == right;
}

/**
* Returns *true* if left is not equal to right.
*/
public static boolean notEqual( final boolean left, final boolean right )
{
	return left != right;
}

public BooleanOperator()
{
}

}
