/*
 * FatalException subtype built through withMessage, which calls the protected constructor with a
 * null cause and then records the message with setMessage.
 */
package com.sap.xscript.core;

public class BinaryIndexException extends FatalException
{
protected BinaryIndexException( String aMessage, Throwable aCause )
{
	super( aMessage, aCause );
}

public BinaryIndexException()
{
	super();
}

public static BinaryIndexException withMessage( final String message )
{
	return _new( message );
}

private static BinaryIndexException _new( final String message )
{
	BinaryIndexException temp1;
	temp1 = new BinaryIndexException( message, null );
	temp1.setMessage( message );
	return temp1;
}

}
