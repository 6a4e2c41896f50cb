package com.sap.mobile.lib.sdmconfiguration;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceManager;

import com.sap.mobile.lib.supportability.ISDMLogger;

import java.io.File;
import java.security.Provider;
import java.security.Security;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * This class sets and manages the pre-defined preferences of the {@link SDMConnectionProvider} framework. This
 * class do also provide an update mechanism for configurable values.
 */
@Deprecated
public class SDMPreferences implements ISDMPreferences, SDMConstants, OnSharedPreferenceChangeListener {

  private static final String DEFAULT_PERSISTENCE_STRING_SUBFOLDER_NAME = "SDMPersistence";

  private static final String DEFAULT_PARSER_STRING_SUBFOLDER_NAME = "SDMParser";

  /**
   * Log tag of the class.
   */
  protected static final String SDMPREFERENCES = "SDMPreferences";

  /**
   * Logging framework
   */
  protected ISDMLogger logger;

  /**
   * Maps each preference key to the listeners notified when that key changes; changes to the table
   * go through the synchronized register and unregister methods.
   */
  protected Hashtable<String, Set<ISDMPreferenceChangeListener>> preferenceChangeListeners = new Hashtable<String, Set<ISDMPreferenceChangeListener>>();
  /**
   * Built once in the constructor; keys found here always count as present and cannot be deleted
   * with removePreference.
   */
  protected Hashtable<String, Object> defaultPreferences = new Hashtable<String, Object>();
  protected int logLevel = android.util.Log.ERROR;
  private final SharedPreferences sharedPreferences;


  /**
   * The constructor sets the default preference values. After this step the log level
   * is read from the preferences and set immediately. This operation does also register that
   * instance as the change listener of shared property changes.
   *
   * @param context The application's context.
   * @param logger a logger object
   */
  public SDMPreferences(Context context, ISDMLogger logger) {

    if (logger == null) {
      throw new IllegalArgumentException("Argumnet 'logger' must not be null.");
    }
    if (context == null) {
      throw new IllegalArgumentException("Argument 'context' must not be null.");
    }
    this.logger = logger;
    // retrieve shared preferences
    // initialize Android built-in persistence system
    this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

    this.fillDefaults(context);
    // setting log level to be able to log preference related issues
    try {
      this.logLevel = this.getIntPreference(SDMConstants.SDM_LOG_LEVEL);
    } catch (SDMPreferencesException e) {
      // do nothing
    }
    logger.setLogLevel(this.logLevel);
    // Level 3 is used as the debug threshold throughout; messages are built only when the current
    // level is at or below the level of the message.
    if (this.logLevel <= ISDMLogger.DEBUG) {
      logger.d(SDMPreferences.SDMPREFERENCES, "Logger for SDMPreferences has been set. Log level is: "
                                              + SDMConstants.SDM_LOG_LEVEL);
    }
    // register change listener
    this.sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    if (this.logLevel <= ISDMLogger.DEBUG) {
      logger.d(SDMPreferences.SDMPREFERENCES, "SDMPreferences registered as SharedPreference ChangeListener");
    }
  }

  /**
   * This operation sets the default values of preferences.
   */
  private void fillDefaults(Context context) {
    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES, "Entering to method 'fillDefaults'");
    }

    // setting values in the defaults table
    this.defaultPreferences
        .put("SDM_CONNECTIVITY_CONNECTION_TIMEOUT", 20000);
    this.defaultPreferences.put("SDM_CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT",
        20000);
    this.defaultPreferences.put("SDM_CONNECTIVITY_HTTP_PORT", 1080);
    this.defaultPreferences.put("SDM_CONNECTIVITY_HTTPS_PORT", 443);
    this.defaultPreferences.put("SAP_APPLICATIONID_HEADER_VALUE",
        "APP.1.0.0.0");
    this.defaultPreferences.put("SDM_CONNECTIVITY_PROXY_HOST",
        "");
    this.defaultPreferences.put("SDM_CONNECTIVITY_PROXY_PORT",
        0);
    this.defaultPreferences.put("SDM_CONNECTIVITY_HANDLER_CLASS_NAME",
        "com.sybase.mobile.lib.client.IMOConnectionHandler");
    // File.separator joins the files directory and the subfolder name; the path is built from
    // the context at construction and is never written to shared preferences.
    String parserFolderPath = context.getFilesDir().getAbsolutePath() + File.separator
        + DEFAULT_PARSER_STRING_SUBFOLDER_NAME;
    this.defaultPreferences.put("SDM_PARSER_FOLDER_PATH", parserFolderPath);
    this.defaultPreferences.put("SDM_PERSISTENCE_FOLDER_PATH", context.getCacheDir().getAbsolutePath()
        + File.separator + DEFAULT_PERSISTENCE_STRING_SUBFOLDER_NAME);
    this.defaultPreferences.put("SDM_PERSISTENCE_SECUREMODE", true);
    this.defaultPreferences.put("SDM_PERSISTENCE_BYTE_BUFFER_SIZE",
        16384);
    this.defaultPreferences.put("SDM_PERSISTENCE_CIPHER_TRANSFORMATION",
        "AES");
    this.defaultPreferences.put("SDM_CACHE_CAPACITY", 250);
    this.defaultPreferences.put("SDM_CACHE_MAX_SEARCH_RESULTS",
        25);
    this.defaultPreferences.put("SDM_CACHE_SEARCH_ATTRIBUTE_XMLNS",
        "http://www.sap.com/Protocols/SAPData");
    this.defaultPreferences.put("SDM_CACHE_PARSER_SEARCH_ATTRIBUTE",
        "searchable");
    // Default log level 6 turns off the debug, info and warning messages of this class and keeps
    // only the error messages.
    this.defaultPreferences.put(SDMConstants.SDM_LOG_LEVEL, 6);
    this.defaultPreferences.put("SAPPASSPORT_ENABLED", false);
    this.defaultPreferences.put("BUSINESSTRANSACTION_ENABLED", false);

    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES, "Default preferences has been built up.");
    }
  }


  /**
   * Hook for adding further default preferences; does nothing in this class.
   */
  protected void addDefaultPreferences() {

  }

  /**
   * This operation persists a new value for a preference as int. This operation modifies
   * the shared preference.
   *
   * @param key The key of the modified preference.
   * @param value The new value of the corresponding preference
   * @throws IllegalArgumentException If key is null
   * @throws SDMPreferencesException If key equals with SDM_CACHE_MAX_SEARCH_RESULTS and value is not a valid number between 0 and 1000.
   * @throws SDMPreferencesException If key equals with SDM_CACHE_CAPACITY and value is not a valid number between 0 and 1000.
   */
  @Override
  public void setIntPreference(String key, int value) throws SDMPreferencesException {

    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES, "Entering to method 'setIntPreference' with: " + key + " = " + value);
    }
    if (key == null) {
      if (this.logLevel <= ISDMLogger.ERROR) {
        this.logger.e(SDMPreferences.SDMPREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }
    // Validation happens before the editor is opened, so a rejected value never reaches storage;
    // for the log level key a valid value also updates the logger here.
    this.checkPreference(key, value);
    Editor configurationEditor = this.sharedPreferences.edit();
    configurationEditor.putInt(key, value);
    // commit writes synchronously and its result is ignored, so a failed write is not reported to
    // the caller.
    configurationEditor.commit();
    if (this.logLevel <= ISDMLogger.INFO) {
      this.logger.i(SDMPreferences.SDMPREFERENCES, "Preference '" + key + "' (int) has been changed to " + value);
    }
  }

  /**
   * This operation persists a new value for a preference as long. This operation modifies
   * the shared preference.
   *
   * @param key The key of the modified preference.
   * @param value The new value of the corresponding preference
   * @throws IllegalArgumentException If key is null
   */
  @Override
  public void setLongPreference(String key, long value) throws SDMPreferencesException {

    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES, "Entering to method 'setLongPreference' with: " + key + " = " + value);
    }
    if (key == null) {
      if (this.logLevel <= ISDMLogger.ERROR) {
        this.logger.e(SDMPreferences.SDMPREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }
    this.checkPreference(key, value);
    Editor configurationEditor = this.sharedPreferences.edit();
    configurationEditor.putLong(key, value);
    configurationEditor.commit();
    if (this.logLevel <= ISDMLogger.INFO) {
      this.logger.i(SDMPreferences.SDMPREFERENCES, "Preference '" + key + "' (long) has been changed to " + value);
    }
  }

  /**
   * This operation persists a new value for a preference as float. This operation modifies
   * the shared preference.
   *
   * @param key The key of the modified preference.
   * @param value The new value of the corresponding preference
   * @throws IllegalArgumentException If key is null
   */
  @Override
  public void setFloatPreference(String key, float value) throws SDMPreferencesException {

    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES, "Entering to method 'setFloatPreference' with: " + key + " = " + value);
    }
    if (key == null) {
      if (this.logLevel <= ISDMLogger.ERROR) {
        this.logger.e(SDMPreferences.SDMPREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }
    this.checkPreference(key, value);
    Editor configurationEditor = this.sharedPreferences.edit();
    configurationEditor.putFloat(key, value);
    configurationEditor.commit();
    if (this.logLevel <= ISDMLogger.INFO) {
      this.logger.i(SDMPreferences.SDMPREFERENCES, "Preference '" + key + "' (float) has been changed to " + value);
    }
  }

  /**
   * This operation persists a new value for a preference as boolean. This operation modifies
   * the shared preference.
   *
   * @param key The key of the modified preference.
   * @param value The new value of the corresponding preference
   * @throws IllegalArgumentException If key is null
   */
  @Override
  public void setBooleanPreference(String key, boolean value) throws SDMPreferencesException {

    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger
          .d(SDMPreferences.SDMPREFERENCES, "Entering to method 'setBooleanPreference' with: " + key + " = " + value);
    }
    if (key == null) {
      if (this.logLevel <= ISDMLogger.ERROR) {
        this.logger.e(SDMPreferences.SDMPREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }
    this.checkPreference(key, value);
    Editor configurationEditor = this.sharedPreferences.edit();
    configurationEditor.putBoolean(key, value);
    configurationEditor.commit();
    if (this.logLevel <= ISDMLogger.INFO) {
      this.logger.i(SDMPreferences.SDMPREFERENCES, "Preference '" + key + "' (boolean) has been changed to " + value);
    }
  }

  /**
   * This operation persists a new value for a preference as String. This operation modifies
   * the shared preference.
   *
   * @param key The key of the modified preference.
   * @param value The new value of the corresponding preference
   * @throws IllegalArgumentException If key is null
   */
  @Override
  public void setStringPreference(String key, String value) throws SDMPreferencesException {

    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger
          .d(SDMPreferences.SDMPREFERENCES, "Entering to method 'setStringPreference' with: " + key + " = " + value);
    }
    if (key == null) {
      if (this.logLevel <= ISDMLogger.ERROR) {
        this.logger.e(SDMPreferences.SDMPREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }
    this.checkPreference(key, value);
    Editor configurationEditor = this.sharedPreferences.edit();
    configurationEditor.putString(key, value);
    configurationEditor.commit();
    if (this.logLevel <= ISDMLogger.INFO) {
      this.logger.i(SDMPreferences.SDMPREFERENCES, "Preference '" + key + "' (String) has been changed to " + value);
    }
  }

  /**
   *
   *This operation resets back the default value of a given key. This operation modifies
   * the shared preference.
   *
   * @param key the key of the reseted preference.
   */
  @Override
  public void resetPreference(String key) {

    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES, "Entering to method 'resetPreference' with key: " + key);
    }
    if (key == null) {
      if (this.logLevel <= ISDMLogger.ERROR) {
        this.logger.e(SDMPreferences.SDMPREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }

    Editor configurationEditor = this.sharedPreferences.edit();
    // Removing the stored entry is what restores the default, because every getter falls back to
    // the defaults table when the key is absent.
    configurationEditor.remove(key);
    configurationEditor.commit();
    if (this.logLevel <= ISDMLogger.INFO) {
      this.logger.i(SDMPreferences.SDMPREFERENCES, "Preference '" + key + "' has been reseted to it's default value.");
    }
  }

  /**
   * This operation get the value associated with a given key, trying the types
   * Boolean, String, Integer, Long and Float in this order.
   *
   * @param key The key of the requested preference.
   * @return The value in the first type that could be read, or null if no such preference exists.
   * @throws IllegalArgumentException If key is null
   * @throws ClassCastException If the value could not be read in any of the types.
   */
  @SuppressWarnings("unchecked")
  private <T extends Object> T getPreference(String key) {

    if (key == null) {
      if (this.logLevel <= ISDMLogger.ERROR) {
        this.logger.e(SDMPreferences.SDMPREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }

    // A key with neither a stored value nor a default yields null here, so callers such as
    // confirmPreference skip validation for unknown keys.
    if (!this.sharedPreferences.contains(key) && !this.defaultPreferences.containsKey(key)) {
      // value not found neither in shared or default notation
      return null;
    }

    /*
     * try to cast needed value and throw exception if operation failed
     */
    try {
      Object attemptValue;
      // The order of attempts matters: an int stored under a key with a String default would fail
      // the Boolean and String reads before the int read succeeds, while a key with no default and
      // no type mismatch is returned by the first reader that does not throw.
      attemptValue = this.getBooleanPreference(key);
      if (attemptValue != null) {
        return (T) attemptValue;
      }
    } catch (ClassCastException e) {
      // do nothing; it is okay to fail
    } catch (SDMPreferencesException e) {
      // do nothing; it is okay to fail
    }

    try {
      Object attemptValue;
      attemptValue = this.getStringPreference(key);
      if (attemptValue != null) {
        return (T) attemptValue;
      }
    } catch (ClassCastException e) {
      // do nothing; it is okay to fail
    } catch (SDMPreferencesException e) {
      // do nothing; it is okay to fail
    }

    try {
      Object attemptValue;
      attemptValue = this.getIntPreference(key);
      if (attemptValue != null) {
        return (T) attemptValue;
      }
    } catch (ClassCastException e) {
      // do nothing; it is okay to fail
    } catch (SDMPreferencesException e) {
      // do nothing; it is okay to fail
    }

    try {
      Object attemptValue;
      attemptValue = this.getLongPreference(key);
      if (attemptValue != null) {
        return (T) attemptValue;
      }
    } catch (ClassCastException e) {
      // do nothing; it is okay to fail
    } catch (SDMPreferencesException e) {
      // do nothing; it is okay to fail
    }

    try {
      Object attemptValue;
      attemptValue = this.getFloatPreference(key);
      if (attemptValue != null) {
        return (T) attemptValue;
      }
    } catch (ClassCastException e) {
      // do nothing; it is okay to fail
    } catch (SDMPreferencesException e) {
      // do nothing; it is okay to fail
    }

    // Reached only when every typed reader threw, which happens when the default and the stored
    // value have different types.
    throw new ClassCastException("There is no preference with the expected class with key + '" + key + "'");
  }

  /**
   * This operation checks whether a preference exists with the given key.
   *
   * @param key Key to be checked
   * @return true if such a preference exists, false otherwise
   */
  @Override
  public boolean containsPreference(String key) {

    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES, "Entering to method 'containsPreference' with key: " + key);
    }
    if (key == null) {
      if (this.logLevel <= ISDMLogger.ERROR) {
        this.logger.e(SDMPreferences.SDMPREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }
    boolean result = this.defaultPreferences.containsKey(key) || this.sharedPreferences.contains(key);
    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES, "Exiting from method 'containsPreference' with result value:" + result);
    }
    return result;
  }

  /**
   * This operation get the Float value associated with a given key. PLEASE NOTE /!/ that this operation
   * does only return with valid values.
   *
   * @param key The key of the requested preference.
   * @return A Float object if the requested value exists and null else.
   * @throws IllegalArgumentException If key is null
   * @throws SDMPreferencesException If the requested preference is not a Float preference.
   */
  @Override
  public Float getFloatPreference(String key) throws SDMPreferencesException {

    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES, "Entering to method 'getFloatPreference' with key: " + key);
    }
    if (key == null) {
      if (this.logLevel <= ISDMLogger.ERROR) {
        this.logger.e(SDMPreferences.SDMPREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }
    Object defaultValue;
    // The default is cast to the requested type, so asking for a Float under a key whose default
    // is an Integer raises ClassCastException, which is reported as SDMPreferencesException.
    defaultValue = this.defaultPreferences.get(key);
    if (defaultValue == null && !this.sharedPreferences.contains(key)) {
      return null;
    }

    try {
      // A stored value of another type makes getFloat throw ClassCastException, which becomes the
      // error code below.
      float result = this.sharedPreferences.getFloat(key, defaultValue != null ? (Float) defaultValue : 0f);
      if (this.logLevel <= ISDMLogger.DEBUG) {
        this.logger.d(SDMPreferences.SDMPREFERENCES, "Exiting from method 'getFloatPreference' with result value:"
                                                     + result);
      }
      return result;
    } catch (ClassCastException e) {
      throw new SDMPreferencesException(252002, "Preference with key '" + key
                                                                                      + "' is not a float preference",
          e);
    }

  }

  /**
   * This operation get the Integer value associated with a given key. PLEASE NOTE /!/ that this operation
   * does only return with valid values.
   *
   * @param key The key of the requested preference.
   * @return An Integer object if the requested value exists and null else.
   * @throws IllegalArgumentException If key is null
   * @throws SDMPreferencesException If the requested preference is not an Integer preference.
   */
  @Override
  public Integer getIntPreference(String key) throws SDMPreferencesException {

    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES, "Entering to method 'getIntPreference' with key: " + key);
    }
    if (key == null) {
      if (this.logLevel <= ISDMLogger.ERROR) {
        this.logger.e(SDMPreferences.SDMPREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }
    Object defaultValue;
    defaultValue = this.defaultPreferences.get(key);
    if (defaultValue == null && !this.sharedPreferences.contains(key)) {
      return null;
    }

    try {
      int result = this.sharedPreferences.getInt(key, defaultValue != null ? (Integer) defaultValue : 0);
      if (this.logLevel <= ISDMLogger.DEBUG) {
        this.logger
            .d(SDMPreferences.SDMPREFERENCES, "Exiting from method 'getIntPreference' with result value:" + result);
      }
      return result;
    } catch (ClassCastException e) {
      throw new SDMPreferencesException(252003, "Preference with key '" + key
                                                                                      + "' is not an 'int' preference", e);
    }

  }

  /**
   * This operation get the Long value associated with a given key. PLEASE NOTE /!/ that this operation
   * does only return with valid values.
   *
   * @param key The key of the requested preference.
   * @return A Long object if the requested value exists and null else.
   * @throws IllegalArgumentException If key is null
   * @throws SDMPreferencesException If the requested preference is not a Long preference.
   */
  @Override
  public Long getLongPreference(String key) throws SDMPreferencesException {

    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES, "Entering to method 'getLongPreference' with key: " + key);
    }
    if (key == null) {
      if (this.logLevel <= ISDMLogger.ERROR) {
        this.logger.e(SDMPreferences.SDMPREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }
    Object defaultValue;
    defaultValue = this.defaultPreferences.get(key);
    if (defaultValue == null && !this.sharedPreferences.contains(key)) {
      return null;
    }

    try {
      long result = this.sharedPreferences.getLong(key, defaultValue != null ? (Long) defaultValue : 0L);
      if (this.logLevel <= ISDMLogger.DEBUG) {
        this.logger
            .d(SDMPreferences.SDMPREFERENCES, "Exiting from method 'getLongPreference' with result value:" + result);
      }
      return result;
    } catch (ClassCastException e) {
      throw new SDMPreferencesException(252004, "Preference with key '" + key
                                                                                      + "' is not a 'long' preference", e);
    }

  }

  /**
   * This operation get the Boolean value associated with a given key. PLEASE NOTE /!/ that this operation
   * does only return with valid values.
   *
   * @param key The key of the requested preference.
   * @return A Boolean object if the requested value exists and null else.
   * @throws IllegalArgumentException If key is null
   * @throws SDMPreferencesException If the requested preference is not a Boolean preference.
   */
  @Override
  public Boolean getBooleanPreference(String key) throws SDMPreferencesException {

    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES, "Entering to method 'getBooleanPreference' with key: " + key);
    }
    if (key == null) {
      if (this.logLevel <= ISDMLogger.ERROR) {
        this.logger.e(SDMPreferences.SDMPREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }
    Object defaultValue;
    defaultValue = this.defaultPreferences.get(key);
    if (defaultValue == null && !this.sharedPreferences.contains(key)) {
      return null;
    }

    try {
      boolean result = this.sharedPreferences.getBoolean(key, defaultValue != null ? (Boolean) defaultValue : false);
      if (this.logLevel <= ISDMLogger.DEBUG) {
        this.logger.d(SDMPreferences.SDMPREFERENCES, "Exiting from method 'getBooleanPreference' with result value:"
                                                     + result);
      }
      return result;
    } catch (ClassCastException e) {
      throw new SDMPreferencesException(252005, "Preference with key '" + key
                                                                                      + "' is not a 'boolean' preference",
          e);
    }

  }

  /**
   * This operation get the String value associated with a given key. PLEASE NOTE /!/ that this operation
   * does only return with valid values.
   *
   * @param key The key of the requested preference.
   * @return A String object if the requested value exists and null else.
   * @throws IllegalArgumentException If key is null
   * @throws SDMPreferencesException If the requested preference is not a String preference.
   */
  @Override
  public String getStringPreference(String key) throws SDMPreferencesException {

    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES, "Entering to method 'getStringPreference' with key: " + key);
    }
    if (key == null) {
      if (this.logLevel <= ISDMLogger.ERROR) {
        this.logger.e(SDMPreferences.SDMPREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }
    Object defaultValue;
    defaultValue = this.defaultPreferences.get(key);
    if (defaultValue == null && !this.sharedPreferences.contains(key)) {
      return null;
    }

    try {
      // For a key stored only in shared preferences with a null default, getString may return null
      // even though the key exists.
      String result = this.sharedPreferences.getString(key, defaultValue != null ? (String) defaultValue : null);
      if (this.logLevel <= ISDMLogger.DEBUG) {
        this.logger.d(SDMPreferences.SDMPREFERENCES, "Exiting from method 'getStringPreference' with result value:"
                                                     + result);
      }
      return result;
    } catch (ClassCastException e) {
      throw new SDMPreferencesException(252006, "Preference with key '" + key
                                                                                      + "' is not a 'String' preference",
          e);
    }

  }

  /**
   * This operation checks a fetched value and set it to valid one, if it does not
   * satisfy given constraints.
   *
   * @param key Key of the checked preference.
   * @return Object of the checked preference.
   */
  protected Object confirmPreference(String key) {

    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES, "Entering to method 'confirmPreferencePreference' with key: " + key);
    }
    Object value;
    try {
      value = this.getPreference(key);
      if (value == null) {
        return null;
      }
      this.checkPreference(key, value);
    } catch (SDMPreferencesException | ClassCastException e) {
      /*
       * default value should be set since the value set through shared preferences is invalid
       */
      Editor configurationEditor = this.sharedPreferences.edit();
      configurationEditor.remove(key);
      configurationEditor.commit();
      value = this.defaultPreferences.get(key);
      if (this.logLevel <= ISDMLogger.WARN) {
        this.logger.w(SDMPreferences.SDMPREFERENCES, "Invalid preference value set for preference '" + key
            + "'; preference has been reseted to its default value.");
      }
    }
    return value;
  }

  /**
   * This operation checks whether the given value is a valid one
   * according to the key and throws exception if it is not.
   *
   * @param key Key of the checked preference
   * @param value Object of the checked preference
   *
   * @throws SDMPreferencesException If the given value is not a valid one.
   *
   */
  private void checkPreference(String key, Object value) throws SDMPreferencesException {

    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES, "Entering to method 'checkPreference' with key: " + key);
    }
    if (key.equals("SDM_CACHE_MAX_SEARCH_RESULTS")) {
      if (value == null) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger
              .e(SDMPreferences.SDMPREFERENCES, "Maximum number of search results must not be null");
        }
        throw new IllegalArgumentException("Maximum number of search results must not be null");
      }

      if (!(value instanceof Integer)) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger.e(SDMPreferences.SDMPREFERENCES, "Maximum number of search results must be an Integer");
        }
        throw new SDMPreferencesException(252007,
            "Maximum number of search results must be an Integer");
      }

      Integer integerValue = (Integer) value;
      if (integerValue < 0 || integerValue > 1000) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger.e(SDMPreferences.SDMPREFERENCES, "Maximum number of search results (" + value
              + ") must be between 0 and 1000");
        }
        throw new SDMPreferencesException(252008,
            "Maximum number of search results must be between 0 and 1000");
      } else {
        if (this.logLevel <= ISDMLogger.DEBUG) {
          this.logger
              .d(SDMPreferences.SDMPREFERENCES, "SDM_CACHE_MAX_SEARCH_RESULTS checked");
        }
        return;
      }
    }
    if (key.equals("SDM_CACHE_CAPACITY")) {
      if (value == null) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger.e(SDMPreferences.SDMPREFERENCES, "Capacity of SDMCache must not be null");
        }
        throw new IllegalArgumentException("Capacity of SDMCache must not be null");
      }

      if (!(value instanceof Integer)) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger.e(SDMPreferences.SDMPREFERENCES, "Capacity of SDMCache must be an Integer");
        }
        throw new SDMPreferencesException(252009,
            "Capacity of SDMCache must be an Integer");
      }

      Integer integerValue = (Integer) value;
      if (integerValue < 0 || integerValue > 1000) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger.e(SDMPreferences.SDMPREFERENCES, "Capacity of cache (" + value + ") must be between 0 and 1000");
        }
        throw new SDMPreferencesException(252010,
            "Capacity of cache must be between 0 and 1000");
      } else {
        if (this.logLevel <= ISDMLogger.DEBUG) {
          this.logger.d(SDMPreferences.SDMPREFERENCES, "SDM_CACHE_CAPACITY checked");
        }
        return;
      }
    }
    if (key.equals("SDM_CACHE_PARSER_SEARCH_ATTRIBUTE")) {
      // A null string value clears the stored entry so the default applies again, instead of
      // rejecting the call like the Integer keys do.
      if (value == null) {
        this.resetPreference(key);
        return;
      }

      if (!(value instanceof String)) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger.e(SDMPreferences.SDMPREFERENCES, "Search attribute must be a string");
        }
        throw new SDMPreferencesException(252011,
            "Search attribute must be a string");
      } else {
        if (this.logLevel <= ISDMLogger.DEBUG) {
          this.logger
              .d(SDMPreferences.SDMPREFERENCES, "SDM_CACHE_PARSER_SEARCH_ATTRIBUTE checked");
        }
        return;
      }
    }
    if (key.equals("SDM_CACHE_SEARCH_ATTRIBUTE_XMLNS")) {
      if (value == null) {
        this.resetPreference(key);
        return;
      }

      if (!(value instanceof String)) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger.e(SDMPreferences.SDMPREFERENCES, "Search attribute namespace must be a string");
        }
        throw new SDMPreferencesException(252012,
            "Search attribute namespace must be a string");
      } else {
        if (this.logLevel <= ISDMLogger.DEBUG) {
          this.logger
              .d(SDMPreferences.SDMPREFERENCES, "SDM_CACHE_SEARCH_ATTRIBUTE_XMLNS checked");
        }
        return;
      }
    }
    if (key.equals("SDM_PERSISTENCE_BYTE_BUFFER_SIZE")) {
      if (value == null) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger
              .e(SDMPreferences.SDMPREFERENCES, "Default buffer size must not be null");
        }
        throw new IllegalArgumentException("Default buffer size must not be null");
      }

      if (!(value instanceof Integer)) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger.e(SDMPreferences.SDMPREFERENCES,
              "Default buffer size must be an integer");
        }
        throw new SDMPreferencesException(252013,
            "Default buffer size must be an integer");
      }

      Integer integerValue = (Integer) value;
      if (integerValue < 1024 || integerValue > 131072) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger.e(SDMPreferences.SDMPREFERENCES, "Default buffer size (" + value
              + ") must be between 1024 and 131072");
        }
        throw new SDMPreferencesException(252014, "Default buffer size must be between 1024 and 131072");
      } else {
        if (this.logLevel <= ISDMLogger.DEBUG) {
          this.logger.d(SDMPreferences.SDMPREFERENCES,
              "SDM_PERSISTENCE_BYTE_BUFFER_SIZE checked");
        }
        return;
      }
    }
    if (key.equals("SDM_PERSISTENCE_CIPHER_TRANSFORMATION")) {
      Provider[] providers;
      if (value == null) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger.e(SDMPreferences.SDMPREFERENCES, "Invalid cipher name; " + value);
        }
        throw new SDMPreferencesException(252015, "Invalid cipher name");
      }

      if (!(value instanceof String)) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger.e(SDMPreferences.SDMPREFERENCES, "Invalid cipher name;");
        }
        throw new SDMPreferencesException(252015, "Invalid cipher name");
      }
      // A transformation is accepted when at least one installed provider offers a matching Cipher
      // service; for example the default "AES" passes when any provider registers "Cipher.AES".
      providers = Security.getProviders("Cipher." + value);
      // Security.getProviders returns null, not an empty array, when no provider matches the
      // filter, which is why only null is tested.
      if (providers == null) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger.e(SDMPreferences.SDMPREFERENCES, "Invalid cipher name; " + value);
        }
        throw new SDMPreferencesException(252016, "Invalid cipher provider");
      } else {
        if (this.logLevel <= ISDMLogger.DEBUG) {
          this.logger.d(SDMPreferences.SDMPREFERENCES,
              "SDM_PERSISTENCE_CIPHER_TRANSFORMATION checked");
        }
        return;
      }
    }
    if (key.equals("SDM_CONNECTIVITY_CONNECTION_TIMEOUT")
        || key.equals("SDM_CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT")) {
      // A null value fails the instanceof test and is reported as a wrong type rather than as a
      // null argument.
      if (value instanceof Integer) {

        Integer number = (Integer) value;
        // Zero passes this check even though the message asks for a value greater than 0.
        if (number < 0) {
          if (this.logLevel <= ISDMLogger.ERROR) {
            this.logger.e(SDMPreferences.SDMPREFERENCES, "Timeout must be greater than 0");
          }
          throw new SDMPreferencesException(252017, "Timeout (" + value
              + ") must be greater than 0");
        } else {
          if (this.logLevel <= ISDMLogger.DEBUG) {
            this.logger.d(SDMPreferences.SDMPREFERENCES,
                "SDM_CONNECTIVITY_CONNECTION_TIMEOUT checked");
          }
          return;
        }
      } else {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger.e(SDMPreferences.SDMPREFERENCES, "Timeout must be Integer");
        }
        throw new SDMPreferencesException(252018, "Timeout must be Integer");
      }

    }
    if (key.equals("SDM_PERSISTENCE_SECUREMODE")) {
      if (value == null) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger.e(SDMPreferences.SDMPREFERENCES,
              "SDMPersistence Secure Mode preference must not be null");
        }
        throw new IllegalArgumentException("SDMPersistence Secure Mode preference must not be null");
      }

      if (!(value instanceof Boolean)) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger.e(SDMPreferences.SDMPREFERENCES,
              "SDMPersistence Secure Mode preference must be a Boolean");
        }
        throw new SDMPreferencesException(252019,
            "SDMPersistence Secure Mode preference must be a Boolean");
      } else {
        if (this.logLevel <= ISDMLogger.DEBUG) {
          this.logger
              .d(SDMPreferences.SDMPREFERENCES, "SDM_PERSISTENCE_SECUREMODE checked");
        }
        return;
      }
    }
    if (key.equals("SDM_PERSISTENCE_FOLDER_PATH")) {
      if (value == null) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger.e(SDMPreferences.SDMPREFERENCES,
              "SDMPersistence folder path must not be null");
        }
        throw new IllegalArgumentException("SDMPersistence folder path must not be null");
      }

      if (!(value instanceof String)) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger.e(SDMPreferences.SDMPREFERENCES,
              "SDMPersistence folder path must be a String");
        }
        throw new SDMPreferencesException(252020,
            "SDMPersistence folder path must be a String");
      } else {
        String path = (String) value;
        File directory = new File(path);
        // Validating this key has a side effect: the folder and any missing parents are created on
        // disk before the write check.
        if (!directory.exists()) {
          boolean success;
          try {
            success = directory.mkdirs();
            if (!success) {
              throw new SDMPreferencesException(252021,
                  "Invalid SDMPersistence folder path; folder can not be written");
            }
          } catch (Exception e) {
            if (this.logLevel <= ISDMLogger.ERROR) {
              this.logger.e(SDMPreferences.SDMPREFERENCES, "Invalid SDMPersistence folder path (" + value
                  + "); folder can not be written;");
            }
            throw new SDMPreferencesException(252021,
                "Invalid SDMPersistence folder path; folder can not be written");
          }
        }
        if (!directory.canWrite()) {
          if (this.logLevel <= ISDMLogger.ERROR) {
            this.logger.e(SDMPreferences.SDMPREFERENCES, "Invalid SDMPersistence folder path (" + value
                + "); folder can not be written;");
          }
          throw new SDMPreferencesException(252021,
              "Invalid SDMPersistence folder path; folder can not be written");
        }
        if (this.logLevel <= ISDMLogger.DEBUG) {
          this.logger.d(SDMPreferences.SDMPREFERENCES, "SDM_PERSISTENCE_FOLDER_PATH checked");
        }
        return;
      }
    }
    if (key.equals("SDM_PARSER_FOLDER_PATH")) {
      // Any key with a default is refused, and SDM_PARSER_FOLDER_PATH always gets a default in
      // fillDefaults, so setting this preference through the setters always fails;
      // confirmPreference on a stored value also fails here and resets it.
      if (this.defaultPreferences.containsKey("SDM_PARSER_FOLDER_PATH")) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger.e(SDMPreferences.SDMPREFERENCES,
              "SDMParser folder path can not be modified");
        }
        throw new SDMPreferencesException(252022,
            "SDMParser folder path can not be modified");
      } else {
        if (this.logLevel <= ISDMLogger.DEBUG) {
          this.logger.d(SDMPreferences.SDMPREFERENCES, "SDM_PARSER_FOLDER_PATH checked");
        }
        return;
      }
    }
    if (key.equals(SDM_LOG_LEVEL)) {
      if (value == null) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger.e(SDMPreferences.SDMPREFERENCES, "Invalid log level: " + value);
        }
        throw new SDMPreferencesException(252023, "Invalid log level");
      }

      if (!(value instanceof Integer)) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger.e(SDMPreferences.SDMPREFERENCES, "Invalid log level tpye");
        }
        throw new SDMPreferencesException(252024, "Invalid log level type");
      }

      Integer integerValue = (Integer) value;
      // Accepted range is 1 to 8 inclusive; passing the check also changes the live log level
      // right away, before the value is committed, so a later commit failure leaves the logger at
      // the new level.
      if (integerValue < 1 || integerValue > 8) {
        if (this.logLevel <= ISDMLogger.ERROR) {
          this.logger.e(SDMPreferences.SDMPREFERENCES, "Invalid log level: " + value);
        }
        throw new SDMPreferencesException(252023, "Invalid log level");
      } else {
        this.logLevel = integerValue;
        this.logger.setLogLevel(this.logLevel);
        if (this.logLevel <= ISDMLogger.DEBUG) {
          this.logger.d(SDMPreferences.SDMPREFERENCES, "SDM_LOG_LEVEL checked");
        }
        return;
      }
    }
    // Keys without a rule are accepted without any check on their type or value.
    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES, "Exiting from method 'checkPreference'");
    }
    return;
  }

  /**
   * Registers an object to be notified when the value of a preference changed.
   *
   * @param key The name of the preference to register the listener to.
   * @param changeListener The listener that will be notified.
   * @throws IllegalArgumentException If key or changeListener is null.
   */
  @Override
  public synchronized void registerPreferenceChangeListener(String key, ISDMPreferenceChangeListener changeListener) {

    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES, "Entering to method 'registerPreferenceChangeListener' with key: "
          + key);
    }
    if (changeListener == null) {
      if (this.logLevel <= ISDMLogger.ERROR) {
        this.logger.e(SDMPreferences.SDMPREFERENCES, "Argument 'changeListener' must not be null.");
      }
      throw new IllegalArgumentException("Argument 'changeListener' must not be null.");
    }

    if (key == null) {
      if (this.logLevel <= ISDMLogger.ERROR) {
        this.logger.e(SDMPreferences.SDMPREFERENCES, "Argument 'key' must not be null.");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null.");
    }

    // Listener sets are created lazily per key; registering the same listener twice for one key
    // keeps a single entry because the set ignores duplicates.
    Set<ISDMPreferenceChangeListener> registeredListeners = this.preferenceChangeListeners.get(key);
    if (registeredListeners == null) {
      registeredListeners = new HashSet<ISDMPreferenceChangeListener>();
      this.preferenceChangeListeners.put(key, registeredListeners);
    }
    registeredListeners.add(changeListener);
    if (this.logLevel <= ISDMLogger.INFO) {
      this.logger.i(SDMPreferences.SDMPREFERENCES,
          "Preference change listener has been added for key: " + key);
    }
    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES, "Exiting from method 'registerPreferenceChangeListener'");
    }
    return;

  }

  /**
   * Unregisters a previous callback. After the method returns, this object will no longer receive preference change
   * callbacks.
   *
   * @param key The name of the preference the listener was registered to.
   * @param changeListener The listener to be removed.
   * @throws IllegalArgumentException If key or changeListener is null.
   */
  @Override
  public synchronized void unRegisterPreferenceChangeListener(String key,
      ISDMPreferenceChangeListener changeListener) {

    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES, "Entering to method 'runRegisterPreferenceChangeListener' with key: "
          + key);
    }
    if (changeListener == null) {
      if (this.logLevel <= ISDMLogger.ERROR) {
        this.logger.e(SDMPreferences.SDMPREFERENCES, "Argument 'changeListener' must not be null.");
      }
      throw new IllegalArgumentException("Argument 'changeListener' must not be null.");
    }

    if (key == null) {
      if (this.logLevel <= ISDMLogger.ERROR) {
        this.logger.e(SDMPreferences.SDMPREFERENCES, "Argument 'key' must not be null.");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null.");
    }

    Set<ISDMPreferenceChangeListener> registeredListeners = this.preferenceChangeListeners.get(key);
    // Unregistering from a key that never had listeners is silently ignored, and an emptied set
    // stays in the table.
    if (registeredListeners == null) {
      return;
    }

    boolean removed = registeredListeners.remove(changeListener);
    // A listener that was not found is logged at debug level; the same branch also catches a
    // successful removal when the info level is off.
    if (this.logLevel <= ISDMLogger.INFO && removed) {
      this.logger.i(
          SDMPreferences.SDMPREFERENCES,
          "Preference change listener has been removed for key: "
              + key);
    } else {
      if (this.logLevel <= ISDMLogger.DEBUG) {
        this.logger.d(SDMPreferences.SDMPREFERENCES,
            "Preference change listener not found; could not be removed for key: " + key);
      }
    }
    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES,
          "Exiting from method 'unRegisterPreferenceChangeListener'");
    }
    return;
  }

  /**
   * Validates the changed preference and notifies the listeners registered for its key.
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {

    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES, "Entering to method 'onSharedPreferenceChanged' with key: "
          + key);
    }
    // Runs on every change, including changes made by this class through its own setters and by
    // the reset in confirmPreference.
    final Set<ISDMPreferenceChangeListener> listeners = this.preferenceChangeListeners.get(key);
    if (listeners == null || listeners.isEmpty()) {
      if (this.logLevel <= ISDMLogger.DEBUG) {
        this.logger.d(SDMPreferences.SDMPREFERENCES, "No preference change listener to notify for key: "
            + key);
      }
      return;
    }
    // Validation runs only when at least one listener is registered for the key; a value changed
    // outside this class with no listener stays in shared preferences unchecked until it is read.
    final Object value = this.confirmPreference(key);
    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES,
          "Preference changed outside to: " + key + " = " + value);
    }
    // The log level is copied from the validated value, so an out-of-range level written from
    // outside is replaced by its default before it reaches this field; when no listener is
    // registered for the key this method returns early and the field keeps its old value.
    if (SDMConstants.SDM_LOG_LEVEL.equalsIgnoreCase(key)) {
      this.logLevel = (Integer) value;
    }
    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES,
          "Preference change listener notifications have been started for key: " + key);
    }

    // The first listener that throws stops the loop, so the listeners after it in the set are not
    // notified; the order of a HashSet is not defined.
    try {
      // notify registered preference change listeners
      final Iterator<ISDMPreferenceChangeListener> iterator = listeners.iterator();
      while (iterator.hasNext()) {
        ISDMPreferenceChangeListener listener = iterator.next();
        listener.onPreferenceChanged(key, value);
      }
    } catch (Exception e) {
      if (this.logLevel <= ISDMLogger.ERROR) {
        this.logger.e(SDMPreferences.SDMPREFERENCES,
            "Preference change listener for key '" + key + "' has thrown an exception ",
            e);
      }
    }
    if (this.logLevel <= ISDMLogger.DEBUG) {
      this.logger.d(SDMPreferences.SDMPREFERENCES,
          "Exiting from method 'onSharedPreferenceChanged'");
    }
    return;
  }


  @Override
  public void removePreference(String key) throws SDMPreferencesException {

    // The empty key is refused along with null; these messages are logged whatever the log level.
    if (key == null || "".equals(key)) {
      this.logger.e(SDMPreferences.SDMPREFERENCES, "No such key");
      throw new IllegalArgumentException();
    }
    // Keys with a default cannot be deleted; use resetPreference to bring them back to their
    // default instead.
    if (this.defaultPreferences.containsKey(key)) {
      this.logger.e(SDMPreferences.SDMPREFERENCES, "This preferences can not be deleted");
      throw new SDMPreferencesException(252027,
          "This preferences can not be deleted");
    }
    // Only keys actually stored in shared preferences can be deleted; a missing key is an error,
    // not a no-op.
    if (!this.sharedPreferences.contains(key)) {
      this.logger.e(SDMPreferences.SDMPREFERENCES, "No such preferences exists");
      throw new SDMPreferencesException(252028,
          "No such preferences exists");
    }
    Editor editor = this.sharedPreferences.edit();
    editor.remove(key);
    editor.commit();

  }

}
