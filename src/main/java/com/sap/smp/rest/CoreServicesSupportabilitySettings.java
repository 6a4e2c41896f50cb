/*
 * Holds one shared switch that picks the newer supportability logging library (the default) or the
 * older logger, plus the context supplied with that choice; ClientConnection checks it on each
 * logging and tracing branch.
 */
package com.sap.smp.rest;

import android.content.Context;

import com.sap.mobile.lib.request.RequestSupportabilitySettings;

@Deprecated
public class CoreServicesSupportabilitySettings {

	private static CoreServicesSupportabilitySettings inst;
	private boolean use_new_library = true;
	private Context ctx = null;

	private CoreServicesSupportabilitySettings()  {
		
	}
	
	public static CoreServicesSupportabilitySettings getInstance() {
		if (inst == null)
			inst = new CoreServicesSupportabilitySettings();
		return inst;
	}
	
	public boolean isUsingSupportability()
	{
		return use_new_library;
	}
	
	/**
	 * Sets the usage of the new library
	 * @param useSupportability - whether the new library should be used
	 */
	public void useSupportability(boolean useSupportability, Context context)
	{
		// A context is required only when enabling the new library; disabling accepts null and
		// stores it, replacing any earlier context.
		if (useSupportability == true && context == null)
			throw new IllegalArgumentException("Context cannot be null in case new supportability library is used.");
		use_new_library = useSupportability;
		ctx = context;
		// Passes the same choice to the request library's settings.
		RequestSupportabilitySettings.getInstance().useSupportability(useSupportability, context);
	}
	
	public Context getApplicationContext() {
		return this.ctx;
	}
}
