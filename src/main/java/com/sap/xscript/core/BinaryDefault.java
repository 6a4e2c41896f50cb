package com.sap.xscript.core;

public abstract class BinaryDefault
{
/**
* Ensures that this function never returns null. If value is null then an
* empty byte array is returned.
*/
public static byte[] emptyIfNull( final byte[] value )
{
	// Allocates a new empty array on each call.
	return BinaryDefault.ifNull( value, new byte[]{  } );
}

/**
* Ensures that this function never returns an empty byte array. If value is
* null or an empty byte array then the alternative is returned.
*/
public static byte[] ifEmpty( final byte[] value, final byte[] alternative )
{
	// Null and empty both fall through to alternative, which is returned as is, even if it is null
	// or empty itself.
	final byte[] emptyChecked = BinaryDefault.ifNull( value, new byte[]{  } );
	if( emptyChecked.length != 0 )
	{
		return emptyChecked;
	}
	else
	{
		return alternative;
	}
}

/**
* Ensures that this function never returns an empty byte array. If value is
* an empty byte array then the system returns null.
*/
public static byte[] nullIfEmpty( final byte[] value )
{
	if( value == null )
	{
		return null;
	}
	else if( value.length == 0 )
	{
		return null;
	}
	else
	{
		return value;
	}
}

/**
* Ensures that this function never returns null. If value is null then the
* alternative is returned.
*/
public static byte[] ifNull( final byte[] value, final byte[] alternative )
{
	if( value == null )
	{
		return alternative;
	}
	else
	{
		return value;
	}
}

public BinaryDefault()
{
}

}
