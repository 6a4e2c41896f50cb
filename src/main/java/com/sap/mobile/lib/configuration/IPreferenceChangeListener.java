package com.sap.mobile.lib.configuration;

/**
 * Told by {@link IPreferences} when the preference it was registered for changes.
 */
@Deprecated
public interface IPreferenceChangeListener {

	/**
	 * Called with the key that changed and its new value.
	 */
	void onPreferenceChanged(String key, Object value);
}
