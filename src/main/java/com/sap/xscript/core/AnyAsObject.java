package com.sap.xscript.core;

public abstract class AnyAsObject
{
/**
* Checks whether the value is __not__ null. If the value is null the system
* raises a *${XS_CORE}.CastException*.
*/
public static Object cast( final Object value )
{
	// Returns the same reference unchanged when it is not null; null throws CastException.
	if( value == null )
	{
		throw CastException.withMessage( "Cannot cast null value to non-nullable object." );
	}
	return value;
}

public AnyAsObject()
{
}

}
