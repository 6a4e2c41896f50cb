/*
 * Typed key-value store of library preferences. Each setter and getter is fixed to one value type,
 * and failures such as a rejected value come back as PreferencesException.
 */
package com.sap.mobile.lib.configuration;

import android.content.Context;

import java.util.Map;

/**
 * Typed preferences of the libraries, validated when set, with defaults and change listeners.
 */
@Deprecated
public interface IPreferences {

	Context getContext();

	void setIntPreference(String key, int value) throws PreferencesException;

	void setLongPreference(String key, long value) throws PreferencesException;

	void setFloatPreference(String key, float value) throws PreferencesException;

	void setBooleanPreference(String key, boolean value) throws PreferencesException;

	void setStringPreference(String key, String value) throws PreferencesException;

	void resetPreference(String key);

	boolean containsPreference(String key);

	/**
	 * The getters return boxed values, so unboxing a result into a primitive throws
	 * NullPointerException if an implementation returns null.
	 */
	Float getFloatPreference(String key) throws PreferencesException;

	Integer getIntPreference(String key) throws PreferencesException;

	Long getLongPreference(String key) throws PreferencesException;

	Boolean getBooleanPreference(String key) throws PreferencesException;

	String getStringPreference(String key) throws PreferencesException;

	/**
	 * Listeners are held per key. A listener that watches several keys is registered once for each
	 * key and is unregistered with the same key and the same instance.
	 */
	void registerPreferenceChangeListener(String key, IPreferenceChangeListener changeListener);

	void unRegisterPreferenceChangeListener(String key, IPreferenceChangeListener changeListener);

	void removePreference(String key) throws PreferencesException;

	Map<String, ?> getAllPreferences() throws PreferencesException;
}
