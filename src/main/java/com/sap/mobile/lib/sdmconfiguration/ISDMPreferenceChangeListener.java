package com.sap.mobile.lib.sdmconfiguration;

/**
 * Told by {@link ISDMPreferences} when the preference it was registered for changes.
 */
public interface ISDMPreferenceChangeListener {

  /**
   * Called with the key that changed and its new value.
   */
  void onPreferenceChanged(String key, Object value);
}
