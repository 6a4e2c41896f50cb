package com.sap.maf.tools.logon.core;

import android.content.Context;

import com.sap.mobile.lib.request.RequestSupportabilitySettings;

/**
 * This class allows enabling/disabling supportability for the HTTP communication 
 * of the Logon Core.
 * 
 * 
 * 
 */
@Deprecated
public class MAFLogonCoreSupportabilitySettings {

	/**
	 * Supportability starts enabled even before useSupportability has been called.
	 */
	private boolean use_new_library = true;
	private Context ctx = null;

	private static MAFLogonCoreSupportabilitySettings inst = null;

	private MAFLogonCoreSupportabilitySettings() {

	}

	public static MAFLogonCoreSupportabilitySettings getInstance() {
		// Lazy creation with no synchronization, so concurrent first calls can create separate
		// instances.
		if (inst == null) {
			inst = new MAFLogonCoreSupportabilitySettings();
		}
		return inst;
	}

	public boolean isUsingSupportability() {
		return use_new_library;
	}

	/**
	 * Turns ON/OFF supportability.
	 * 
	 * @param useSupportability
	 *            value to set
	 * 
	 * @param context
	 *            is the Android context passed on to the request
	 *            supportability settings. It can be : 
	 *            - <code>Application Context</code> 
	 *            - <code>Activity Context</code> <br>
	 *            The Android context may be <b>null</b> only when
	 *            supportability is disabled.
	 * 
	 * @throws IllegalArgumentException
	 *            when supportability is enabled but context is <b>null</b>.
	 */
	public void useSupportability(boolean useSupportability, Context context) {
		// Context is required only when enabling; disabling accepts null and then stores it.
		if (useSupportability && (context == null)) {
			throw new IllegalArgumentException(
					"Context cannot be null in case new supportability library is used.");
		}
		use_new_library = useSupportability;
		// Each call replaces the stored context, so a disable call with null clears the one kept
		// before.
		ctx = context;
		// The local state is updated before this call, so if the call throws, this object already
		// reflects the new setting.
		RequestSupportabilitySettings.getInstance().useSupportability(
				useSupportability, context);
	}

	public Context getApplicationContext() {
		return ctx;
	}

}
