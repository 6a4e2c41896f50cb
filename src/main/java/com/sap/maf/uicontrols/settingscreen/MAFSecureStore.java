package com.sap.maf.uicontrols.settingscreen;

/**
 * The secure store that the settings screen reads and writes its values through.
 * 
 */
@Deprecated
public interface MAFSecureStore {

	String getObjectFromStore(String key);

	/**
	 * Stores value under key; getObjectFromStore reads it back.
	 */
	void addObjectToStore(String key, String value);
}
