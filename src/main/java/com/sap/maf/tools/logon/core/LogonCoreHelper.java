package com.sap.maf.tools.logon.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sap.maf.tools.logon.core.reg.IRegistrationOutcome;
import com.sybase.persistence.DataVault;

@Deprecated
public final class LogonCoreHelper {

	/**
	 * Calls the appropriate {@link LogonCoreListener#registrationFinished}
	 * method depending on whether the listener extends LogonCoreListener2 or
	 * not. It also breaks the {@link IRegistrationOutcome} structure into
	 * multiple objects, in case the legacy listener is being used.
	 * 
	 * @param lcListener
	 * @param registrationOutcome
	 */
	public static void registrationFinished(LogonCoreListener lcListener,
			IRegistrationOutcome registrationOutcome) {
		// A LogonCoreListener2 receives the outcome object whole; only legacy listeners need it
		// split apart.
		if (lcListener instanceof LogonCoreListener2) {
			((LogonCoreListener2) lcListener)
					.registrationFinished(registrationOutcome);

		} else {
			// The legacy listener takes the RegistrationOutcome object
			// broken into its constituents.
			boolean success = registrationOutcome.isSuccessful();
			String message = registrationOutcome.getMessage();
			int statusCode;
			DataVault.DVPasswordPolicy policy = null;
			// Only a success outcome carries a password policy; every other outcome passes a null
			// policy.
			if (registrationOutcome instanceof RegistrationSuccessOutcome) {
				policy = ((RegistrationSuccessOutcome) registrationOutcome)
						.getPolicy();
				// Zero is the status code reported for success.
				statusCode = 0;
			} else {
				if (registrationOutcome instanceof GenericErrorOutcome) {
					statusCode = ((GenericErrorOutcome) registrationOutcome)
							.getErrorCode();
				} else {
					// Any outcome that is neither a success nor a generic error is cast to
					// HttpFailureOutcome, so a different outcome type throws ClassCastException
					// here.
					statusCode = ((HttpFailureOutcome) registrationOutcome)
							.getStatusCode();
				}
			}
			lcListener.registrationFinished(success, message, statusCode,
					policy);

		}
	}

	/**
	 * Checks whether the device is connected or not.
	 * 
	 * @param ctx
	 *            as the application context
	 * @return true if connected otherwise false
	 */
	public static boolean isConnected(Context ctx) {
		// Returns false when no network is active, since getActiveNetworkInfo() may return null.
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Used to get the active network information
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// Returns true in case device is connected to the internet otherwise it
		// returns false
		return (activeNetwork != null && activeNetwork.isConnected());
	}

}
