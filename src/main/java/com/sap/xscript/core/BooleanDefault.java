package com.sap.xscript.core;

public abstract class BooleanDefault
{
/**
* Ensures that this function never returns null. If value is null then false
* is returned.
*/
public static boolean falseIfNull( final Boolean value )
{
	return BooleanDefault.ifNull( value, false );
}

/**
* Ensures that this function never returns null. If value is null then the
* alternative is returned.
*/
public static boolean ifNull( final Boolean value, final boolean alternative )
{
	// Only null maps to alternative; a boxed false stays false.
	if( value == null )
	{
		return alternative;
	}
	else
	{
		return NullableBoolean.getValue( value );
	}
}

/**
* Ensures that this function never returns null. If value is null then true
* is returned.
*/
public static boolean trueIfNull( final Boolean value )
{
	return BooleanDefault.ifNull( value, true );
}

public BooleanDefault()
{
}

}
