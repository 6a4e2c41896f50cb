package com.sap.maf.tools.logon.core;

import com.sap.maf.tools.logon.core.util.ClientHubAccessHelper;
import com.sap.mobile.lib.clientHubSLL.ClientHub;

/**
 * Container class used to describe some properties of a logged-in application.
 * 
 * 
 */
@Deprecated
public class LogonState {

	/**
	 * Application's id. This string unambiguously identifies an application
	 * definition.
	 */
	private String appId;

	/**
	 * Whether an application provisioned in an Afaria system, hence whether
	 * Afaria credentials are to be expected in the logon page.
	 */
	private boolean isAfaria;

	/**
	 * State of the Afaria component.
	 */
	private LogonCore.AfariaStatus afariaState;

	/**
	 * State of the MCIM component.
	 */
	private LogonCore.MCIMStatus mcimState;

	/**
	 * Whether the application is registered.
	 */
	private boolean isRegistered;

	/**
	 * Whether the Secure Store is open.
	 */
	private boolean isSecureStoreOpen;
	/** 
	 * Whether afaria credentials are provided.
	 */
	private boolean _isAfariaCredentialsProvided;

	/**
	 * Getter for application id. This string unambiguously identifies an
	 * application definition.
	 * 
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * Setter for appId. This string unambiguously identifies an application
	 * definition.
	 * 
	 * 
	 * @param appId
	 *            the appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * Getter for isAfaria. If the application definition declared that it
	 * belongs to an Afaria system this field will be set to <b>true</b>
	 * otherwise <b>false</b>.
	 * 
	 * @return isAfaria
	 */
	public boolean isAfaria() {
		return isAfaria;
	}

	/**
	 * Setter for isAfaria. Tells whether the application definition declared
	 * that it belongs to an Afaria system or not.
	 * 
	 * @param isAfaria
	 *            <b>true</b> if the application belongs to an Afaria system
	 *            otherwise <b>false</b>
	 */
	public void setAfaria(boolean isAfaria) {
		this.isAfaria = isAfaria;
	}

	/**
	 * Getter for afariaState. Indicates the Afaria components state.
	 * 
	 * @return the Afaria components state
	 */
	public LogonCore.AfariaStatus getAfariaState() {
		return afariaState;
	}

	/**
	 * Setter for afariaState. Indicates the Afaria components state.
	 * 
	 * @param afariaState
	 *            the Afaria components state
	 */
	public void setAfariaState(LogonCore.AfariaStatus afariaState) {
		this.afariaState = afariaState;
	}

	/**
	 * Returns true if the MCIM Client library is present and available,
	 * otherwise false.
	 * 
	 * @return MCIM availability status
	 */
	public boolean isMCIM() {
		// Availability is computed on every call instead of stored, so the setter has no field to
		// write.
		boolean clientHubAvailable = false;
		if (ClientHubAccessHelper.getInstance().isLibrary()
				&& ClientHub.getInstance().isAvailable()) {
			clientHubAvailable = true;
		} else {
			clientHubAvailable = false;
		}
		return clientHubAvailable;
	}

	/**
	 * Returns the MCIM components availability. <br>
	 * If the MCIM Client library is not available, the status is
	 * <code>mcimNotInstalled</code>; if it is available but the stored status
	 * is <code>mcimNotInstalled</code>, the status becomes
	 * <code>mcimNoPin</code>.
	 * 
	 * @return the MCIM components' status
	 */
	public LogonCore.MCIMStatus getMcimState() {
		// The stored state is corrected against the library's live availability on every read, so
		// a value set earlier may not be the value returned.
		boolean clientHubAvailable = false;
		if (ClientHubAccessHelper.getInstance().isLibrary()
				&& ClientHub.getInstance().isAvailable()) {
			clientHubAvailable = true;
		} else {
			clientHubAvailable = false;
		}
		if (!clientHubAvailable) {
			// With the client hub absent, this overwrites any stored state, including one set
			// through setMcimState.
			mcimState = LogonCore.MCIMStatus.mcimNotInstalled;
		} else {
			// If the hub is available and no state was ever set, mcimState is still null and this
			// call throws NullPointerException.
			if (mcimState.equals(LogonCore.MCIMStatus.mcimNotInstalled)) {
				// An installed hub that still reports not-installed is promoted to the no-PIN
				// state, leaving the other states untouched.
				mcimState = LogonCore.MCIMStatus.mcimNoPin;
			}
		}
		return mcimState;
	}

	/**
	 * This method set the MCIM component availability status
	 * 
	 * @param mcimState
	 *            MCIM availability status
	 */
	public void setMcimState(LogonCore.MCIMStatus mcimState) {
		this.mcimState = mcimState;
	}

	/**
	 * Whether the application is registered.
	 * 
	 * @return <b>true</b> if the application is registered otherwise,
	 *         <b>false</b>
	 */
	public boolean isRegistered() {
		return isRegistered;
	}

	/**
	 * Setter for isRegistered.
	 * 
	 * @param isRegistered
	 *            <b>true</b> if the application is registered <b>false</b> if
	 *            the application is not registered
	 */
	public void setRegistered(boolean isRegistered) {
		this.isRegistered = isRegistered;
	}

	/**
	 * Getter for isSecureStoreOpen
	 * 
	 * @return <b>true</b> if the Secure Store is open otherwise <b>false</b>
	 */
	public boolean isSecureStoreOpen() {
		return isSecureStoreOpen;
	}

	/**
	 * Setter for isSecureStoreOpen
	 * 
	 * @param isSecureStoreOpen
	 *            Secure Store openness status
	 */
	public void setSecureStoreOpen(boolean isSecureStoreOpen) {
		this.isSecureStoreOpen = isSecureStoreOpen;
	}
	
	/**
	 * Checks whether Afaria credentials are provided
	 */
	public boolean isAfariaCredentialsProvided() {
		return _isAfariaCredentialsProvided;
	}
	
	/**
	 * Sets whether the Afaria credentials are provided or not.
	 * 
	 * @param isAfariaCredentialsProvided
	 *            
	 */
	public void setIsAfariaCredentialsProvided(boolean isAfariaCredentialsProvided) {
		this._isAfariaCredentialsProvided = isAfariaCredentialsProvided;
	}

	/**
	 * Setter for isMCIM. Has no effect.
	 * 
	 * @param isMCIM
	 *            ignored
	 */

	@Deprecated
	public void setMCIM(boolean isMCIM) {
		// method not available anymore, kept for compatibility
	}
}
