package com.sap.mobile.lib.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sap.mobile.lib.supportability.ILogger;

import java.io.File;
import java.security.Provider;
import java.security.Security;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class manages all key/values (preferences) that used/required by all involved libraries. Registered listeners
 * are notified when a preference changes.
 * 
 */
@Deprecated
public class Preferences implements IPreferences, Constants, SharedPreferences.OnSharedPreferenceChangeListener {

	public static String DEFAULT_PARSER_STRING_SUBFOLDER_NAME = "Parser";
	public static String DEFAULT_PERSISTENCE_STRING_SUBFOLDER_NAME = "Persistence";

	/**
	 * Log tag for every message of this class. Each log call is guarded by a level check: 3 is
	 * debug, 4 info, 5 warn and 6 error.
	 */
	protected static final String PREFERENCES = "Preferences";
	/**
	 * Listeners are kept per key. A HashSet ignores a second registration of the same listener for
	 * the same key.
	 */
	protected Hashtable<String, Set<IPreferenceChangeListener>> preferenceChangeListeners = new Hashtable<String, Set<IPreferenceChangeListener>>();
	/**
	 * Fallback values, filled once in the constructor. A key found here is treated as defined even
	 * if nothing is stored, and it cannot be deleted through removePreference.
	 */
	protected Hashtable<String, Object> defaultPreferences = new Hashtable<String, Object>();
	protected int logLevel = 6;
	protected ILogger logger;
	private final Context context;
	private final SharedPreferences sharedPreferences;

	/**
	 * Builds the defaults first and only then reads LOG_LEVEL, so a missing stored level falls
	 * back to the default of 6 instead of returning null. The listener is registered last, after
	 * the level is known.
	 */
	public Preferences(Context context, ILogger logger) {
		this.context = context;

		if (logger == null)
			throw new IllegalArgumentException("Argumnet 'logger' must not be null.");
		if (context == null)
			throw new IllegalArgumentException("Argument 'context' must not be null.");

		this.logger = logger;
		this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		fillDefaults(context);
		// A stored LOG_LEVEL of another type makes the read throw; the exception is ignored and
		// the field keeps its initial 6.
		try {
			logLevel = this.getIntPreference("LOG_LEVEL");
		} catch (PreferencesException e) {

		}
		// The logger level is set before the first debug line, so that line is shown only when the
		// level is 3 or lower.
		logger.setLogLevel(this.logLevel);
		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Logger for Preferences has been set. Log level is: LOG_LEVEL");

		// From here on, every commit on the default shared preferences, including this class's own
		// setters, comes back through onSharedPreferenceChanged.
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Preferences registered as SharedPreference ChangeListener");

	}

	@Override
	public Context getContext() {
		return this.context;
	}

	/**
	 * Does nothing in this class; subclasses may override it to declare additional default preferences.
	 */
	protected void addDefaultPreferences() {

	}

	/**
	 * This method is used to declare default preferences. It will be used just from the constructor
	 * {@link #Preferences(Context, ILogger)}. Whenever a new preference will be added/modified, this method must be
	 * updated.
	 * 
	 * @param context
	 *            Context used to determine the default folder paths.
	 */
	private void fillDefaults(Context context) {
		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Entering to method 'fillDefaults'");

		// Each default's boxed type decides which typed getter can read it. The getters cast the
		// default to their own type, so putting in a value of another type makes that getter throw
		// PreferencesException.
		defaultPreferences.put("CONNECTIVITY_CONNECTION_TIMEOUT", Integer.valueOf(20000));
		defaultPreferences.put("CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT", Integer.valueOf(20000));
		defaultPreferences.put("CONNECTIVITY_HTTP_PORT", Integer.valueOf(1080));
		defaultPreferences.put("CONNECTIVITY_HTTPS_PORT", Integer.valueOf(443));
		defaultPreferences.put("SAP_APPLICATIONID_HEADER_VALUE", "APP.1.0.0.0");
		defaultPreferences.put("CONNECTIVITY_PROXY_HOST", "");
		defaultPreferences.put("CONNECTIVITY_PROXY_PORT", Integer.valueOf(0));
		defaultPreferences.put("CONNECTIVITY_HANDLER_CLASS_NAME",
				"com.sap.mobile.lib.request.SocketConnectionHandler");
		// The boolean and int literals below are autoboxed to Boolean and Integer, which matches
		// what the typed getters cast to.
		defaultPreferences.put("REQUEST_ENABLE_SNI_TLS_FACTORY", true);

		// PARSER
		String parserFolderPath = context.getFilesDir().getAbsolutePath() + File.separator
				+ DEFAULT_PARSER_STRING_SUBFOLDER_NAME;
		defaultPreferences.put("PARSER_FOLDER_PATH", parserFolderPath);

		// PERSISTENCY
		defaultPreferences.put("PERSISTENCE_FOLDER_PATH", context.getCacheDir().getAbsolutePath() + File.separator
				+ DEFAULT_PERSISTENCE_STRING_SUBFOLDER_NAME);
		defaultPreferences.put("PERSISTENCE_SECUREMODE", true);
		// 16KB as byte buffer.
		defaultPreferences.put("PERSISTENCE_BYTE_BUFFER_SIZE", 16384);
		defaultPreferences.put("PERSISTENCE_CIPHER_TRANSFORMATION", "AES");
		// Both cache defaults stay inside the 0 to 1000 range checked in checkPreference.
		defaultPreferences.put("CACHE_CAPACITY", 250);
		defaultPreferences.put("CACHE_MAX_SEARCH_RESULTS", 25);
		defaultPreferences.put("CACHE_SEARCH_ATTRIBUTE_XMLNS", "http://www.sap.com/Protocols/SAPData");
		defaultPreferences.put("CACHE_PARSER_SEARCH_ATTRIBUTE", "searchable");

		// Log
		// Set a user's preference to ERROR (6), WARN(5), INFO(4), DEBUG(3) or VERBOSE(2).
		// To turn off logging, set the value to NONE(8).
		defaultPreferences.put("LOG_LEVEL", 6);
		// Declared only as defaults; checkPreference has no rule for these keys, so any value is
		// accepted.
		defaultPreferences.put("SAPPASSPORT_ENABLED", false);
		defaultPreferences.put("BUSINESSTRANSACTION_ENABLED", false);

		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Default preferences has been built up.");
	}

	/**
	 * Set preference of type int by the given key and value. The value is checked before it is stored.
	 * 
	 * @param key
	 *            Name of the preference key
	 * @param value
	 *            Value of the preference to be set to.
	 * @throws PreferencesException
	 *             Check errors for details.
	 */
	@Override
	public void setIntPreference(String key, int value) throws PreferencesException {
		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Entering to method 'setIntPreference' with: " + key + " = " + value);

		if (key == null) {
			if (logLevel <= ILogger.ERROR)
				logger.e(PREFERENCES, "Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}

		// Validation runs before anything is written. When it throws, nothing is stored and no
		// change notification follows. For LOG_LEVEL, a valid value also updates the logger at
		// this point.
		this.checkPreference(key, value);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		// commit writes synchronously and fires onSharedPreferenceChanged before this method logs.
		editor.commit();
		if (logLevel <= ILogger.INFO)
			logger.i(PREFERENCES, "Preference '" + key + "' (int) has been changed to " + value);
	}

	/**
	 * Set preference of type long by the given key and value. The value is checked before it is stored.
	 * 
	 * @param key
	 *            Name of the preference key
	 * @param value
	 *            Value of the preference to be set to.
	 * @throws PreferencesException
	 *             Check errors for details.
	 */
	@Override
	public void setLongPreference(String key, long value) throws PreferencesException {
		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Entering to method 'setLongPreference' with: " + key + " = " + value);

		if (key == null) {
			if (logLevel <= ILogger.ERROR)
				logger.e(PREFERENCES, "Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}

		this.checkPreference(key, value);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(key, value);
		editor.commit();

		if (logLevel <= ILogger.INFO)
			logger.i(PREFERENCES, "Preference '" + key + "' (long) has been changed to " + value);
	}

	/**
	 * Set preference of type float by the given key and value. The value is checked before it is stored.
	 * 
	 * @param key
	 *            Name of the preference key
	 * @param value
	 *            Value of the preference to be set to.
	 * @throws PreferencesException
	 *             Check errors for details.
	 */
	@Override
	public void setFloatPreference(String key, float value) throws PreferencesException {
		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Entering to method 'setFloatPreference' with: " + key + " = " + value);

		if (key == null) {
			if (logLevel <= ILogger.ERROR)
				logger.e(PREFERENCES, "Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}

		this.checkPreference(key, value);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putFloat(key, value);
		editor.commit();

		if (logLevel <= ILogger.INFO)
			logger.i(PREFERENCES, "Preference '" + key + "' (float) has been changed to " + value);
	}

	/**
	 * Set preference of type boolean by the given key and value. The value is checked before it is stored.
	 * 
	 * @param key
	 *            Name of the preference key
	 * @param value
	 *            Value of the preference to be set to.
	 * @throws PreferencesException
	 *             Check errors for details.
	 */
	@Override
	public void setBooleanPreference(String key, boolean value) throws PreferencesException {
		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Entering to method 'setBooleanPreference' with: " + key + " = " + value);

		if (key == null) {
			if (logLevel <= ILogger.ERROR)
				logger.e(PREFERENCES, "Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}

		this.checkPreference(key, value);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();

		if (logLevel <= ILogger.INFO)
			logger.i(PREFERENCES, "Preference '" + key + "' (boolean) has been changed to " + value);
	}

	/**
	 * Set preference of type String by the given key and value. The value is checked before it is stored.
	 * 
	 * @param key
	 *            Name of the preference key
	 * @param value
	 *            Value of the preference to be set to.
	 * @throws PreferencesException
	 *             Check errors for details.
	 */
	@Override
	public void setStringPreference(String key, String value) throws PreferencesException {
		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Entering to method 'setStringPreference' with: " + key + " = " + value);

		if (key == null) {
			if (logLevel <= ILogger.ERROR)
				logger.e(PREFERENCES, "Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}

		this.checkPreference(key, value);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();

		if (logLevel <= ILogger.INFO)
			logger.i(PREFERENCES, "Preference '" + key + "' (String) has been changed to " + value);
	}

	/**
	 * Remove preference with the given key e.g for lazy initialization
	 * 
	 * @param key
	 *            Name of the preference key
	 */
	@Override
	public void resetPreference(String key) {
		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Entering to method 'resetPreference' with key: " + key);

		// Only the stored value is removed. A key with a default reads as that default afterwards;
		// a key without one reads as null. Unlike removePreference, this never fails for defaulted
		// or absent keys.
		if (key == null) {
			if (logLevel <= ILogger.ERROR)
				logger.e(PREFERENCES, "Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(key);
		editor.commit();

		if (logLevel <= ILogger.INFO)
			logger.i(PREFERENCES, "Preference '" + key + "' has been reseted to it's default value.");
	}

	/**
	 * Get preference, result has type T, to the given key.
	 * 
	 * @param key
	 *            Name of the preference key
	 * @return Value of the desired preference, if preference no found null is returned.
	 */
	
	@SuppressWarnings("unchecked")
	private <T> T getPreference(String key) {

		// Returns null only when the key is neither stored nor defaulted.
		if (key == null) {
			if (logLevel <= ILogger.ERROR)
				logger.e(PREFERENCES, "Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}

		// preference not set or "removed"
		if (!sharedPreferences.contains(key) && !defaultPreferences.containsKey(key))
			return null;

		/*
		 * The concrete type of a preference cannot be determined without calling the corresponding getType method.
		 * Therefore, try with the types used in project.
		 */

		try {
			// The order of the probes matters: the first typed getter that does not throw wins.
			// Each getter turns a type mismatch into PreferencesException, which is swallowed here
			// so the next type can be tried.
			Boolean booleanPreference = this.getBooleanPreference(key);
			if (booleanPreference != null)
				return (T) booleanPreference;
		} catch (ClassCastException e) {
		} catch (PreferencesException pe) {
		}

		try {
			// For a defaulted key, only the getter whose cast fits the default's type can succeed.
			// For a stored key without a default, a null fallback means a stored String is found
			// here before the numeric types are tried.
			String stringPreference = this.getStringPreference(key);
			if (stringPreference != null)
				return (T) stringPreference;
		} catch (ClassCastException e) {
		} catch (PreferencesException pe) {
		}

		try {
			Integer intPreference = this.getIntPreference(key);
			if (intPreference != null)
				return (T) intPreference;
		} catch (ClassCastException e) {
		} catch (PreferencesException pe) {
		}

		try {
			Long longPreference = this.getLongPreference(key);
			if (longPreference != null)
				return (T) longPreference;
		} catch (ClassCastException e) {
		} catch (PreferencesException pe) {

		}

		try {
			Float floatPreference = this.getFloatPreference(key);
			if (floatPreference != null)
				return (T) floatPreference;
		} catch (ClassCastException e) {
		} catch (PreferencesException pe) {

		}

		// Reached only when the key exists but holds none of the five supported types.
		throw new ClassCastException("There is no preference with the expected class with key + '" + key + "'");
	}

	/**
	 * Checks if the preference contains preference with the given name.
	 * 
	 * @param key
	 *            Name of the preference key
	 * @return True if there is a preference with the given name, otherwise False
	 */
	@Override
	public boolean containsPreference(String key) {
		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Entering to method 'containsPreference' with key: " + key);

		if (key == null) {
			if (logLevel <= ILogger.ERROR)
				logger.e(PREFERENCES, "Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}

		// Existence is checked against the defaults as well as the stored values, so this is true
		// for every default key even before anything has been set.
		boolean result = defaultPreferences.containsKey(key) || sharedPreferences.contains(key);

		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Exiting from method 'containsPreference' with result value:" + result);

		return result;
	}

	/**
	 * Get preference value of the given key as 'float'
	 * 
	 * @param key
	 *            Name of the preference key
	 * @return Value of the desired preference, or null if the preference is not defined.
	 * @throws PreferencesException
	 *             Thrown if the preference is not a float preference.
	 */
	@Override
	public Float getFloatPreference(String key) throws PreferencesException {

		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Entering to method 'getFloatPreference' with key: " + key);

		if (key == null) {
			if (logLevel <= ILogger.ERROR)
				logger.e(PREFERENCES, "Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}

		// The fallback comes from the defaults when present. The 0 fallback is used only when the
		// key is stored without a default, so it never ends up in the result.
		Object defaultValue = defaultPreferences.get(key);

		// check for direct null return if a preference has not been defined at all
		if ((defaultValue == null) && !sharedPreferences.contains(key)) {
			return null;
		}

		// SharedPreferences throws ClassCastException when the stored value has another type. The
		// cast of the default throws the same exception when the default is not a Float. Both
		// cases become error 252002.
		try {
			float floatPreference = sharedPreferences.getFloat(key, (defaultValue != null) ? ((Float) defaultValue)
					.floatValue() : 0);
			if (logLevel <= ILogger.DEBUG)
				logger.d(PREFERENCES, "Exiting from method 'getFloatPreference' with result value:" + floatPreference);

			return Float.valueOf(floatPreference);
		} catch (ClassCastException e) {
			throw new PreferencesException(252002,
					"Preference with key '" + key + "' is not a float preference", e);
		}
	}

	/**
	 * Get preference value of the given key as 'int'
	 * 
	 * @param key
	 *            Name of the preference key
	 * @return Value of the desired preference, or null if the preference is not defined.
	 * @throws PreferencesException
	 *             Thrown if the preference is not an int preference.
	 */
	@Override
	public Integer getIntPreference(String key) throws PreferencesException {

		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Entering to method 'getIntPreference' with key: " + key);

		if (key == null) {
			if (logLevel <= ILogger.ERROR)
				logger.e(PREFERENCES, "Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}

		// Same pattern as getFloatPreference: null when undefined, and a type mismatch in the
		// stored value or the default becomes 252003.
		Object defaultValue = defaultPreferences.get(key);

		// check for direct null return if a preference has not been defined at all
		if ((defaultValue == null) && !sharedPreferences.contains(key)) {
			return null;
		}
		try {
			int intPreference = sharedPreferences.getInt(key, (defaultValue != null) ? ((Integer) defaultValue).intValue()
					: 0);
			if (logLevel <= ILogger.DEBUG)
				logger.d(PREFERENCES, "Exiting from method 'getIntPreference' with result value:" + intPreference);

			return Integer.valueOf(intPreference);
		} catch (ClassCastException e) {
			throw new PreferencesException(252003, "Preference with key '" + key
					+ "' is not an 'int' preference", e);

		}
	}

	/**
	 * Get preference value of the given key as 'long'
	 * 
	 * @param key
	 *            Name of the preference key
	 * @return Value of the desired preference, or null if the preference is not defined.
	 * @throws PreferencesException
	 *             Thrown if the preference is not a long preference.
	 */
	@Override
	public Long getLongPreference(String key) throws PreferencesException {

		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Entering to method 'getLongPreference' with key: " + key);

		if (key == null) {
			if (logLevel <= ILogger.ERROR)
				logger.e(PREFERENCES, "Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}

		// Same pattern: a default declared as an Integer literal is not a Long, so reading it here
		// fails with 252004.
		Object defaultValue = defaultPreferences.get(key);

		// check for direct null return if a preference has not been defined at all
		if ((defaultValue == null) && !sharedPreferences.contains(key)) {
			return null;
		}
		try {
			long longPreference = sharedPreferences.getLong(key, (defaultValue != null) ? ((Long) defaultValue)
					.longValue() : 0);
			if (logLevel <= ILogger.DEBUG)
				logger.d(PREFERENCES, "Exiting from method 'getLongPreference' with result value:" + longPreference);

			return Long.valueOf(longPreference);
		} catch (ClassCastException e) {
			throw new PreferencesException(252004, "Preference with key '" + key
					+ "' is not a 'long' preference", e);
		}
	}

	/**
	 * Get preference value of the given key as 'boolean'
	 * 
	 * @param key
	 *            Name of the preference key
	 * @return Value of the desired preference, or null if the preference is not defined.
	 * @throws PreferencesException
	 *             Thrown if the preference is not a boolean preference.
	 */
	@Override
	public Boolean getBooleanPreference(String key) throws PreferencesException {

		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Entering to method 'getBooleanPreference' with key: " + key);

		if (key == null) {
			if (logLevel <= ILogger.ERROR)
				logger.e(PREFERENCES, "Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}

		// Same pattern; a type mismatch becomes 252005.
		Object defaultValue = defaultPreferences.get(key);

		// check for direct null return if a preference has not been defined at all
		if ((defaultValue == null) && !sharedPreferences.contains(key)) {
			return null;
		}
		try {
			boolean booleanPreference = sharedPreferences.getBoolean(key, (defaultValue != null) ? ((Boolean) defaultValue)
					.booleanValue() : false);
			if (logLevel <= ILogger.DEBUG)
				logger.d(PREFERENCES, "Exiting from method 'getBooleanPreference' with result value:" + booleanPreference);

			return Boolean.valueOf(booleanPreference);
		} catch (ClassCastException e) {
			throw new PreferencesException(252005, "Preference with key '" + key
					+ "' is not a 'boolean' preference", e);
		}
	}

	/**
	 * Get preference value of the given key as 'String'
	 * 
	 * @param key
	 *            Name of the preference key
	 * @return Value of the desired preference, or null if the preference is not defined.
	 * @throws PreferencesException
	 *             Thrown if the preference is not a String preference.
	 */
	@Override
	public String getStringPreference(String key) throws PreferencesException {

		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Entering to method 'getStringPreference' with key: " + key);

		if (key == null) {
			if (logLevel <= ILogger.ERROR)
				logger.e(PREFERENCES, "Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}

		// Same pattern. The null fallback matters only for stored keys without a default; a type
		// mismatch becomes 252006.
		Object defaultValue = defaultPreferences.get(key);

		// check for direct null return if a preference has not been defined at all
		if ((defaultValue == null) && !sharedPreferences.contains(key)) {
			return null;
		}

		try {
			String stringPreference = sharedPreferences.getString(key, (defaultValue != null) ? (String) defaultValue : null);
			if (logLevel <= ILogger.DEBUG)
				logger.d(PREFERENCES, "Exiting from method 'getStringPreference' with result value:" + stringPreference);

			return stringPreference;
		} catch (ClassCastException e) {
			throw new PreferencesException(252006, "Preference with key '" + key
					+ "' is not a 'String' preference", e);
		}
	}

	/**
	 * Get and check whether the proper type of the preference either by a direct call or by determining the type by
	 * sequential checking of supported types. Invalid preferences are reset to their default value.
	 * 
	 * @param key
	 *            Name of the preference key
	 * @return Value of the desired preference.
	 */
	protected Object confirmPreference(String key) {
		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Entering to method 'confirmPreferencePreference' with key: " + key);

		Object value;

		try {
			// Resolves the runtime type by probing, because a stored value may have been written under
			// any type.
			value = this.getPreference(key);

			// the preference doesn't exist
			if (value == null) {
				return null;
			}

			// Runs the same rules as the setters against the value already stored. For LOG_LEVEL,
			// this also applies a valid level to the logger.
			this.checkPreference(key, value);
		} catch (PreferencesException | ClassCastException e) {
			// An invalid stored value is dropped so the default takes over. The default is
			// returned directly and is not validated again. For a key without a default, the
			// result is null.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.remove(key);
			editor.commit();
			value = defaultPreferences.get(key);

			if (logLevel <= ILogger.WARN)
				logger.w(PREFERENCES, "Invalid preference value set for preference '" + key
						+ "'; preference has been reseted to its default value.");
		}
		return value;
	}

	/**
	 * A method to check preferences for the given key. Invalid values are reported by an exception.
	 * 
	 * @param key
	 *            Name of the preference key
	 * @param value
	 *            Actual value of the preference
	 * @throws PreferencesException
	 *             Thrown if given preference cannot be set by its type or value.
	 */
	private void checkPreference(String key, Object value) throws PreferencesException {
		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Entering to method 'checkPreference' with key: " + key);

		// Keys not listed here pass without checks. Null values throw IllegalArgumentException for
		// some keys, PreferencesException for others, and reset the stored value for the two
		// search-attribute keys.
		if (key.equals("CACHE_MAX_SEARCH_RESULTS")) {
			if (value == null) {
				if (logLevel <= ILogger.ERROR)
					logger.e(PREFERENCES, "Maximum number of search results must not be null");
				throw new IllegalArgumentException("Maximum number of search results must not be null");
			}
			if (!(value instanceof Integer)) {
				if (logLevel <= ILogger.ERROR)
					logger.e(PREFERENCES, "Maximum number of search results must be an Integer");
				throw new PreferencesException(252007,
						"Maximum number of search results must be an Integer");
			}
			Integer tmpInt = (Integer) value;
			// Inclusive range: both 0 and 1000 are accepted.
			if (tmpInt < 0 || tmpInt > 1000) {
				if (logLevel <= ILogger.ERROR)
					logger.e(PREFERENCES, "Maximum number of search results (" + value + ") must be between 0 and 1000");
				throw new PreferencesException(252008,
						"Maximum number of search results must be between 0 and 1000");
			}

			if (logLevel <= ILogger.DEBUG)
				logger.d(PREFERENCES, "CACHE_MAX_SEARCH_RESULTS checked");
		} else if (key.equals("CACHE_CAPACITY")) {

			if (value == null) {
				if (logLevel <= ILogger.ERROR)
					logger.e(PREFERENCES, "Capacity of Cache must not be null");
				throw new IllegalArgumentException("Capacity of Cache must not be null");
			}
			if (!(value instanceof Integer)) {
				if (logLevel <= ILogger.ERROR)
					logger.e(PREFERENCES, "Capacity of Cache must be an Integer");
				throw new PreferencesException(252009,
						"Capacity of Cache must be an Integer");
			}
			Integer tmpInt = (Integer) value;
			if ((tmpInt < 0) || (tmpInt > 1000)) {
				if (logLevel <= ILogger.ERROR)
					logger.e(PREFERENCES, "Capacity of cache (" + value + ") must be between 0 and 1000");
				throw new PreferencesException(252010,
						"Capacity of cache must be between 0 and 1000");
			}

			if (logLevel <= ILogger.DEBUG)
				logger.d(PREFERENCES, "CACHE_CAPACITY checked");
		} else if (key.equals("CACHE_PARSER_SEARCH_ATTRIBUTE")) {
			if (value == null) {
				// A null value clears the stored entry instead of failing, so the default applies
				// again.
				this.resetPreference(key);
			} else {
				if (!(value instanceof String)) {
					if (logLevel <= ILogger.ERROR)
						logger.e(PREFERENCES, "Search attribute must be a string");
					throw new PreferencesException(252011,
							"Search attribute must be a string");
				}
				if (logLevel <= ILogger.DEBUG)
					logger.d(PREFERENCES, "CACHE_PARSER_SEARCH_ATTRIBUTE checked");
			}
		} else if (key.equals("CACHE_SEARCH_ATTRIBUTE_XMLNS")) {
			if (value == null) {
				this.resetPreference(key);
			} else {
				if (!(value instanceof String)) {
					if (logLevel <= ILogger.ERROR)
						logger.e(PREFERENCES, "Search attribute namespace must be a string");
					throw new PreferencesException(252012,
							"Search attribute namespace must be a string");
				}
				if (logLevel <= ILogger.DEBUG)
					logger.d(PREFERENCES, "CACHE_SEARCH_ATTRIBUTE_XMLNS checked");
			}
		} else if (key.equals("PERSISTENCE_BYTE_BUFFER_SIZE")) {
			if (value == null) {
				if (logLevel <= ILogger.ERROR)
					logger.e(PREFERENCES, "Default buffer size must not be null");
				throw new IllegalArgumentException("Default buffer size must not be null");
			}

			if (!(value instanceof Integer)) {
				if (logLevel <= ILogger.ERROR)
					logger.e(PREFERENCES, "Default buffer size must be an integer");
				throw new PreferencesException(252013,
						"Default buffer size must be an integer");
			}

			int tmpInt = ((Integer) value).intValue();
			// Inclusive range in bytes: from 1 KB (1024) to 128 KB (131072).
			if ((tmpInt < 1024) || (tmpInt > 131072)) {
				if (logLevel <= ILogger.ERROR)
					logger.e(PREFERENCES, "Default buffer size (" + value + ") must be between 1024 and 131072");
				throw new PreferencesException(252014,
						"Default buffer size must be between 1024 and 131072");
			}

			if (logLevel <= ILogger.DEBUG)
				logger.d(PREFERENCES, "PERSISTENCE_BYTE_BUFFER_SIZE checked");
		} else if (key.equals("PERSISTENCE_CIPHER_TRANSFORMATION")) {
			if (value == null) {
				if (logLevel <= ILogger.ERROR)
					logger.e(PREFERENCES, "Invalid cipher name; " + value);
				throw new PreferencesException(252015, "Invalid cipher name");
			} else {

				if (!(value instanceof String)) {
					if (logLevel <= ILogger.ERROR)
						logger.e(PREFERENCES, "Invalid cipher name;");
					throw new PreferencesException(252015, "Invalid cipher name");
				}
				String tmpStr = (String) value;
				// Security.getProviders returns null when no installed provider offers a Cipher
				// for this transformation name. The name is rejected in that case.
				Provider[] providers = Security.getProviders("Cipher." + tmpStr);
				if (providers == null) {
					if (logLevel <= ILogger.ERROR)
						logger.e(PREFERENCES, "Invalid cipher name; " + value);
					throw new PreferencesException(252016, "Invalid cipher provider");
				}

				if (logLevel <= ILogger.DEBUG)
					logger.d(PREFERENCES, "PERSISTENCE_CIPHER_TRANSFORMATION checked");
			}
		} else if (key.equals("CONNECTIVITY_CONNECTION_TIMEOUT")
				|| key.equals("CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT")) {
			// 0 passes this check; only negative values are rejected. A null value is not an
			// Integer and fails as 252018.
			if (value instanceof Integer) {
				if (((Integer) value).intValue() < 0) {
					if (logLevel <= ILogger.ERROR)
						logger.e(PREFERENCES, "Timeout must be greater than 0");
					throw new PreferencesException(252017, "Timeout (" + value
							+ ") must be greater than 0");
				}

				if (logLevel <= ILogger.DEBUG)
					logger.d(PREFERENCES, "CONNECTIVITY_CONNECTION_TIMEOUT checked");
			} else {
				if (logLevel <= ILogger.ERROR)
					logger.e(PREFERENCES, "Timeout must be Integer");
				throw new PreferencesException(252018, "Timeout must be Integer");
			}
		} else if (key.equals("PERSISTENCE_SECUREMODE")) {
			if (value == null) {
				if (logLevel <= ILogger.ERROR)
					logger.e(PREFERENCES, "Persistence Secure Mode preference must not be null");
				throw new IllegalArgumentException("Persistence Secure Mode preference must not be null");
			}
			if (!(value instanceof Boolean)) {
				if (logLevel <= ILogger.ERROR)
					logger.e(PREFERENCES, "Persistence Secure Mode preference must be a Boolean");
				throw new PreferencesException(252019,
						"Persistence Secure Mode preference must be a Boolean");
			}

			if (logLevel <= ILogger.DEBUG)
				logger.d(PREFERENCES, "PERSISTENCE_SECUREMODE checked");
		} else if (key.equals("PERSISTENCE_FOLDER_PATH")) {
			if (value == null) {
				if (logLevel <= ILogger.ERROR)
					logger.e(PREFERENCES, "Persistence folder path must not be null");
				throw new IllegalArgumentException("Persistence folder path must not be null");
			}
			if (!(value instanceof String)) {
				if (logLevel <= ILogger.ERROR)
					logger.e(PREFERENCES, "Persistence folder path must be a String");
				throw new PreferencesException(252020,
						"Persistence folder path must be a String");
			}

			String path = (String) value;

			// Checking this key creates the folder when it is missing. A mkdirs that returns false
			// is only logged; the canWrite check that follows is what rejects the path.
			File folder = new File(path);

			if (!folder.exists()) {
				try {
					if (!folder.mkdirs()) {
						if (logLevel <= ILogger.ERROR)
							logger.e(PREFERENCES, "Invalid Persistence folder path (" + value
									+ "); folder can not be created;");
					}
				} catch (Exception e) {
					if (logLevel <= ILogger.ERROR)
						logger.e(PREFERENCES, "Invalid Persistence folder path (" + value + "); folder can not be written;");
					throw new PreferencesException(252021,
							"Invalid Persistence folder path; folder can not be written");
				}
			}

			if (!folder.canWrite()) {
				if (logLevel <= ILogger.ERROR)
					logger.e(PREFERENCES, "Invalid Persistence folder path (" + value + "); folder can not be written;");
				throw new PreferencesException(252021,
						"Invalid Persistence folder path; folder can not be written");
			}

			if (logLevel <= ILogger.DEBUG)
				logger.d(PREFERENCES, "PERSISTENCE_FOLDER_PATH checked");

		} else if (key.equals("PARSER_FOLDER_PATH")) {
			// parser folder path can not be modified
			if (defaultPreferences.containsKey("PARSER_FOLDER_PATH")) {
				if (logLevel <= ILogger.ERROR)
					logger.e(PREFERENCES, "Parser folder path can not be modified");
				throw new PreferencesException(252022,
						"Parser folder path can not be modified");
			} else {

				if (logLevel <= ILogger.DEBUG)
					logger.d(PREFERENCES, "PARSER_FOLDER_PATH checked");
			}
		} else if (key.equals("LOG_LEVEL")) {
			if (value == null) {
				if (logLevel <= ILogger.ERROR)
					logger.e(PREFERENCES, "Invalid log level: " + value);
				throw new PreferencesException(252023, "Invalid log level");
			}
			if (!(value instanceof Integer)) {
				if (logLevel <= ILogger.ERROR)
					logger.e(PREFERENCES, "Invalid log level tpye");
				throw new PreferencesException(252024, "Invalid log level type");
			}

			Integer tmpInt = (Integer) value;
			// Inclusive range 1 to 8. A valid value is applied to the field and to the logger
			// here, as a side effect of the check, even before the value is stored.
			if (tmpInt < 1 || tmpInt > 8) {
				if (logLevel <= ILogger.ERROR)
					logger.e(PREFERENCES, "Invalid log level: " + value);
				throw new PreferencesException(252023, "Invalid log level");
			} else {
				this.logLevel = tmpInt;
				this.logger.setLogLevel(this.logLevel);
				if (logLevel <= ILogger.DEBUG)
					logger.d(PREFERENCES, "LOG_LEVEL checked");
			}

		} else {

			if (logLevel <= ILogger.DEBUG)
				logger.d(PREFERENCES, "Exiting from method 'checkPreference'");
		}
	}

	/**
	 * The given listener will be notified if the desired preference is changed.
	 * 
	 * @param key
	 *            Name of the preference key
	 * @param changeListener
	 *            IPreferenceChangeListener for the corresponding key
	 */
	@Override
	synchronized public void registerPreferenceChangeListener(String key, IPreferenceChangeListener changeListener) {
		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Entering to method 'registerPreferenceChangeListener' with key: " + key);

		if (changeListener == null) {
			if (logLevel <= ILogger.ERROR)
				logger.e(PREFERENCES, "Argument 'changeListener' must not be null.");

			throw new IllegalArgumentException("Argument 'changeListener' must not be null.");
		}
		if (key == null) {
			if (logLevel <= ILogger.ERROR)
				logger.e(PREFERENCES, "Argument 'key' must not be null.");

			throw new IllegalArgumentException("Argument 'key' must not be null.");
		}

		// The set for a key is created on the first registration and is never removed, even when
		// it becomes empty.
		Set<IPreferenceChangeListener> changeListenerList = preferenceChangeListeners.get(key);
		if (changeListenerList == null) {
			changeListenerList = new HashSet<IPreferenceChangeListener>();
			preferenceChangeListeners.put(key, changeListenerList);
		}

		changeListenerList.add(changeListener);

		if (logLevel <= ILogger.INFO)
			logger.i(PREFERENCES, "Preference change listener has been added for key: " + key);
		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Exiting from method 'registerPreferenceChangeListener'");
	}

	/**
	 * The given listener will not be notified any more if the desired preference is changed.
	 * 
	 * @param key
	 *            Name of the preference key
	 * @param changeListener
	 *            IPreferenceChangeListener for the corresponding key
	 */
	@Override
	synchronized public void unRegisterPreferenceChangeListener(String key, IPreferenceChangeListener changeListener) {
		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Entering to method 'runRegisterPreferenceChangeListener' with key: " + key);

		if (changeListener == null) {
			if (logLevel <= ILogger.ERROR)
				logger.e(PREFERENCES, "Argument 'changeListener' must not be null.");

			throw new IllegalArgumentException("Argument 'changeListener' must not be null.");
		}
		if (key == null) {
			if (logLevel <= ILogger.ERROR)
				logger.e(PREFERENCES, "Argument 'key' must not be null.");

			throw new IllegalArgumentException("Argument 'key' must not be null.");
		}

		Set<IPreferenceChangeListener> changeListenerList = preferenceChangeListeners.get(key);
		// Removing a listener from a key that never had one is a silent no-op.
		if (changeListenerList == null)
			return;

		boolean removed = changeListenerList.remove(changeListener);
		if (logLevel <= ILogger.INFO && removed)
			logger.i(PREFERENCES, "Preference change listener has been removed for key: " + key);
		else if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Preference change listener not found; could not be removed for key: " + key);

		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Exiting from method 'unRegisterPreferenceChangeListener'");
	}

	/**
	 * Defines listener which is responsible to check whether the preference is set correctly, and further make appropriate
	 * actions if the preference of the interested key has changed.
	 * 
	 * @param sharedPreferences
	 *            SharedPreferences object in which the preference has been changed
	 * @param key
	 *            Name of the preference key having changed preference
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
		if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "Entering to method 'onSharedPreferenceChanged' with key: " + key);

		Set<IPreferenceChangeListener> changeListenerList = preferenceChangeListeners.get(key);

		// Stored values are confirmed, and possibly reset, only for keys that have listeners.
		// Changes to other keys are not validated here.
		if (changeListenerList != null && !changeListenerList.isEmpty()) {

			// An invalid stored value is replaced by its default, and listeners receive that
			// default rather than the rejected value.
			Object value = this.confirmPreference(key);

			if (logLevel <= ILogger.DEBUG)
				logger.d(PREFERENCES, "Preference changed outside to: " + key + " = " + value);

			// Keeps the guard field in step with the confirmed level. The comparison ignores case,
			// unlike the exact key match in checkPreference.
			if ("LOG_LEVEL".equalsIgnoreCase(key))
				this.logLevel = (Integer) value;

			if (logLevel <= ILogger.DEBUG)
				logger.d(PREFERENCES, "Preference change listener notifications have been started for key: " + key);

			// The loop runs inside a single try, so an exception from one listener ends
			// notification for the listeners after it. It is logged and not rethrown.
			try {
				Iterator<IPreferenceChangeListener> changeListenerIterator = changeListenerList.iterator();
				while (changeListenerIterator.hasNext()) {
					IPreferenceChangeListener currentChangeListener = changeListenerIterator.next();
					currentChangeListener.onPreferenceChanged(key, value);
				}
			} catch (Exception e) {
				if (logLevel <= ILogger.ERROR)
					logger.e(PREFERENCES, "Preference change listener for key '" + key + "' has thrown an exception ", e);
			}
			if (logLevel <= ILogger.DEBUG)
				logger.d(PREFERENCES, "Exiting from method 'onSharedPreferenceChanged'");
		} else if (logLevel <= ILogger.DEBUG)
			logger.d(PREFERENCES, "No preference change listener to notify for key: " + key);
	}
	
	/**
	 * Deletes only keys without a default. An empty or null key is rejected, as is a key that is
	 * not stored. Keys with defaults must go through resetPreference instead.
	 */
	@Override
	public void removePreference(String key) throws PreferencesException { 
		if (key == null || "".equals(key)) {
			logger.e(PREFERENCES, "No such key");
			throw new IllegalArgumentException();
		}
		if (defaultPreferences.containsKey(key)) {
			logger.e(PREFERENCES, "This preferences can not be deleted");
			throw new PreferencesException(252027, "This preferences can not be deleted");
		}
		if (!sharedPreferences.contains(key)) {
			logger.e(PREFERENCES, "No such preferences exists");
			throw new PreferencesException(252028, "No such preferences exists");
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Contains only stored values; defaults that were never written are not included.
	 */
	@Override
	public Map<String, ?> getAllPreferences() throws PreferencesException {
		return sharedPreferences.getAll();
	}
}
