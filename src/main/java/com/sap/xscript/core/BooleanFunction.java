package com.sap.xscript.core;

public abstract class BooleanFunction
{
/**
* Converts *value* into a string. The representations of the boolean values
* are *"true"* and *"false"*.
*/
public static String toString( final boolean value )
{
	// The formatting rules belong to SchemaFormat.
	return SchemaFormat.formatBoolean( value );
}

public BooleanFunction()
{
}

}
