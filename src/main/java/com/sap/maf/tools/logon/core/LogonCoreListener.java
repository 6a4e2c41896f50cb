package com.sap.maf.tools.logon.core;

import com.sybase.persistence.DataVault;

/**
 * Callbacks of the LogonCore operations that finish asynchronously.
 * 
 */
@Deprecated
public interface LogonCoreListener {

	/**
	 * The registration has finished; errorCode is 0 on success.
	 */
	void registrationFinished(boolean success, String message, int errorCode, DataVault.DVPasswordPolicy policy);

	/**
	 * Called when deregistration ends; success tells whether it went through.
	 */
	void deregistrationFinished(boolean success);

	void backendPasswordChanged(boolean success);

	/**
	 * Called once the application settings have been updated.
	 */
	void applicationSettingsUpdated();

	/**
	 * The E2E trace has been uploaded; a listener that does not upload traces ignores it.
	 */
	default void traceUploaded() {
	}
}
