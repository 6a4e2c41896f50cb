/*
 * Holds one process-wide Android context in a static field. All three accessors synchronize on the
 * class, and getRequiredContext throws an AndroidSystemException instead of returning null.
 */
package com.sap.xscript.core;

import android.content.Context;

public class AndroidSystem
{
/**
* Registers an Android context in the ${XS_CORE}.AndroidSystem.
*/
public synchronized static void setContext( final Context context )
{
	// Passing null clears the registration, so later getRequiredContext calls throw.
	_context = context;
}

/**
* Returns the registered Android context.
*/
public synchronized static Context getContext()
{
	return AndroidSystem._context;
}

public synchronized static Context getRequiredContext()
{
	Context context = AndroidSystem.getContext();
	if( context == null )
	{
		throw AndroidSystemException.withMessage( "Android Context was not registered. Please register the context with ${XS_CORE}.AndroidSystem.setContext(...) before using the XScript API." );
	}
	return context;
}

private static Context _context;
}
