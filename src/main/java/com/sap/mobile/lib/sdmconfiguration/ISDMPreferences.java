/*
 * Same typed preference contract as IPreferences, but it uses SDMPreferencesException and
 * ISDMPreferenceChangeListener and has no getContext or getAllPreferences.
 */
package com.sap.mobile.lib.sdmconfiguration;

/**
 * Typed preferences of the libraries, validated when set, with defaults and change listeners.
 */
public interface ISDMPreferences {

  void setIntPreference(String key, int value) throws SDMPreferencesException;

  void setLongPreference(String key, long value) throws SDMPreferencesException;

  void setFloatPreference(String key, float value) throws SDMPreferencesException;

  void setBooleanPreference(String key, boolean value) throws SDMPreferencesException;

  void setStringPreference(String key, String value) throws SDMPreferencesException;

  void resetPreference(String key);

  boolean containsPreference(String key);

  /**
   * The getters return boxed values, so unboxing one into a primitive throws NullPointerException
   * if null comes back.
   */
  Float getFloatPreference(String key) throws SDMPreferencesException;

  Integer getIntPreference(String key) throws SDMPreferencesException;

  Long getLongPreference(String key) throws SDMPreferencesException;

  Boolean getBooleanPreference(String key) throws SDMPreferencesException;

  String getStringPreference(String key) throws SDMPreferencesException;

  /**
   * Listeners are held per key. Register once for each key to watch, and unregister with the same
   * key and the same listener instance.
   */
  void registerPreferenceChangeListener(String key, ISDMPreferenceChangeListener changeListener);

  void unRegisterPreferenceChangeListener(String key, ISDMPreferenceChangeListener changeListener);

  void removePreference(String key) throws SDMPreferencesException;
}
