/*
 * Exception that Assert.error throws when no underlying error is passed; withMessage builds it
 * with a null cause and stores the message through setMessage.
 */
package com.sap.xscript.core;

public class AssertException extends FatalException
{
protected AssertException( String aMessage, Throwable aCause )
{
	super( aMessage, aCause );
}

public AssertException()
{
	super();
}

public static AssertException withMessage( final String message )
{
	return _new( message );
}

private static AssertException _new( final String message )
{
	AssertException temp1;
	temp1 = new AssertException( message, null );
	temp1.setMessage( message );
	return temp1;
}

}
