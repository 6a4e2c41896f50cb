package com.sap.xscript.core;

public abstract class Assert
{
/**
* Reports the assertion failed message to the debug console and throws
* FatalException.
*/
public static void error( final String message )
{
	Assert.error( message, null );
}

/**
 * The message is echoed to SystemConsole only when it contains ".xs:"; otherwise it goes to
 * DebugConsole alone.
 */
public static void error( final String message, final RuntimeException error )
{
	if( StringFunction.includes( message, ".xs:" ) )
	{
		if( error != null )
		{
			SystemConsole.writeLine( CharBuffer.join3( message, " Error: ", ErrorFunction.toString( error ) ) );
		}
		else
		{
			SystemConsole.writeLine( CharBuffer.join2( message, " Error: Assertion Failed" ) );
		}
	}
	// With an error given, the thrown value comes from ErrorFunction.getValue; without one, an
	// AssertException is built from the message.
	RuntimeException debugError;
	if( error != null )
	{
		debugError = ErrorFunction.getValue( error );
	}
	else
	{
		debugError = AssertException.withMessage( message );
	}
	String debugResult;
	if( error != null )
	{
		debugResult = "Error";
	}
	else
	{
		debugResult = "Assertion Failed";
	}
	DebugConsole.error( debugResult, debugError, true /*  Force a trace. */ );
	// Always throws, so callers never continue past a failed assertion.
	throw debugError;
}

public static void isFalse( final boolean condition, final String message )
{
	if( condition )
	{
		Assert.error( message );
	}
}

/**
* Checks whether the given condition is *true*. If the condition is *false*
* the system reports the assertion failed message to the debug console and
* throws FatalException.
*/
public static void isTrue( final boolean condition, final String message )
{
	if( !( condition ) )
	{
		Assert.error( message );
	}
}

public Assert()
{
}

}
