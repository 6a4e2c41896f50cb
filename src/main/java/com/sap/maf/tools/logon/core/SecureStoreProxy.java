package com.sap.maf.tools.logon.core;

import com.sap.maf.uicontrols.settingscreen.MAFSecureStore;

/**
 * Proxy around LogonCore exposing secure storage.
 * 
 */
@Deprecated
public class SecureStoreProxy implements MAFSecureStore {

	private LogonCore lgCore;

	public SecureStoreProxy() {
		// The LogonCore instance is taken once, at construction.
		lgCore = LogonCore.getInstance();
	}

	/**
	 * Getter method which reads value from secure store at the specified key.
	 * 
	 * @param key
	 *            - the key for the specific value
	 * @return - the value matching the key
	 * @exception IllegalArgumentException when it occurs with a secure store issue.
	 */
	public String getObjectFromStore(String key) {
		try {
			return lgCore.getObjectFromStore(key);
		} catch (LogonCoreException e) {
			// The checked LogonCoreException is turned into an unchecked one, so callers of the
			// MAFSecureStore interface need no throws clause; the original is kept as the cause.
			throw new IllegalArgumentException("Secure store access error!", e);
		}
	}

	/**
	 * Setter method which writes value into secure store
	 * 
	 * @param key
	 *            - the key for the specific value
	 * @param value
	 *            - the value that needs to be written into secure store
	 * @exception IllegalArgumentException when it occurs with a secure store issue.
	 * 
	 */
	public void addObjectToStore(String key, String value) {
		try {
			// Write failures are wrapped the same way as read failures.
			lgCore.addObjectToStore(key, value);
		} catch (LogonCoreException e) {
			throw new IllegalArgumentException("Secure store access error!", e);
		}

	}

}
