package com.sap.xscript.core;

public abstract class AnyIsObject
{
/**
* Checks whether the value is __not__ null.
*/
public static boolean check( final Object value )
{
	// Plain reference test, so a boxed false or zero still counts as not null.
	return value != null;
}

public AnyIsObject()
{
}

}
