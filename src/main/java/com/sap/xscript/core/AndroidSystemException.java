/*
 * Package-private exception that AndroidSystem.getRequiredContext throws when no context is set;
 * withMessage builds it with no cause and then records the message through setMessage.
 */
package com.sap.xscript.core;

class AndroidSystemException extends ExceptionBase
{
protected AndroidSystemException( String aMessage, Throwable aCause )
{
	super( aMessage, aCause );
}

public AndroidSystemException()
{
	super();
}

public static AndroidSystemException withMessage( final String message )
{
	return _new( message );
}

private static AndroidSystemException _new( final String message )
{
	AndroidSystemException temp1;
	temp1 = new AndroidSystemException( message, null );
	temp1.setMessage( message );
	return temp1;
}

}
