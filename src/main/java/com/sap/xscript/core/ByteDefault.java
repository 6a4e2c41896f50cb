package com.sap.xscript.core;

public abstract class ByteDefault
{
/**
* Ensures that this function never returns null. If value is null then the
* alternative is returned.
*/
public static byte ifNull( final Byte value, final byte alternative )
{
	// Only null maps to alternative; a boxed zero is returned as zero.
	if( value == null )
	{
		return alternative;
	}
	else
	{
		return NullableByte.getValue( value );
	}
}

/**
* Ensures that this function never returns null. If value is null then zero
* is returned.
*/
public static byte zeroIfNull( final Byte value )
{
	return ByteDefault.ifNull( value, (byte)0 );
}

public ByteDefault()
{
}

}
