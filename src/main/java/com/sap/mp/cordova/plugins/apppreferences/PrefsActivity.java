/*
 * Shows a settings screen built at run time from JSON supplied by AppPreferences, and checks each
 * change with a JavaScript validation function in a hidden WebView before writing it to the
 * default SharedPreferences. SettingsFragment builds the preferences and gives each one a change
 * listener. The listener keeps the pending value and calls the script, and the script answers
 * through the AndroidFunction interface into javascriptCallFinished. That method either writes the
 * value, or reopens the editor and shows an alert whose OK button reverts the widget. The fields
 * prefComponent and storedNewValue carry the pending change between these steps, so a second
 * change made before the answer arrives replaces them. The activity reports how it closed through
 * result codes: 2 when left, RESULT_OK on back, 1, 3 or 4 from some buttons, and RESULT_CANCELED
 * with errorInfo when building fails.
 */
package com.sap.mp.cordova.plugins.apppreferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.preference.TwoStatePreference;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.sap.mp.cordova.plugins.core.SMPBasePlugin;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrefsActivity extends Activity
{
	@Override
	protected void onPause()
	{
		super.onPause();
		// finishing is set only by the back key, so any other pause ends the activity with result
		// 2 and an errorInfo extra.
		if (!finishing)
		{
			Intent resultIntent = new Intent(this, AppPreferences.class);
			resultIntent.putExtra("errorInfo", "Left app.");
			setResult(2, resultIntent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Display the fragment as the main content.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();

		// Try turning on privacy screen if privacy screen is enabled for preference activity
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("org.devgeeks.privacyscreen/PrivacyScreenEnabled", false))
		{
			// FLAG_SECURE keeps the window out of screenshots and non-secure displays while the
			// privacy screen preference is true.
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	/**
	 * Single WebView held in a static field; loadWebApp replaces it each time a SettingsFragment
	 * is created, and the change listeners call whichever one is current.
	 */
	private static WebView webView;
	private boolean finishing = false;

	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event)
	{
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// finishing is set before finish() so that onPause skips its result-2 path.
				setResult(RESULT_OK);
				finishing = true;
				finish();
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	public static class SettingsFragment extends PreferenceFragment
	{
		private PreferenceScreen screen = null;
		/**
		 * During building this is the item being created. After a change it is the preference
		 * waiting for the script's answer, and javascriptCallFinished, undoSelection,
		 * setSummaryWithValue and the alert all act on it.
		 */
		private Preference prefComponent = null;
		private SharedPreferences preferences = null;
		/**
		 * Trimmed new value, held here until validation succeeds; it is written to preferences
		 * only in javascriptCallFinished.
		 */
		private String storedNewValue = "";

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// Only element 0 of this array is read by buildPreferencesScreen.
			JSONArray preferencesSettings = AppPreferences.getPreferencesUIData();
			preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
			buildPreferencesScreen(preferencesSettings);
		}

		private void loadWebApp(String path)
		{
			// The WebView is never added to a layout; it only runs the page that holds the
			// validation function.
			webView = new WebView(getActivity());
			webView.getSettings().setJavaScriptEnabled(true);
			// The name AndroidFunction must match the object named in the script that the change
			// listener builds.
			webView.addJavascriptInterface(new WebAppInterface(getActivity()), "AndroidFunction");
			webView.loadUrl(path);
		}

		public class WebAppInterface
		{
			Context mContext;

			/** Instantiate the interface and set the context */
			WebAppInterface(Context c)
			{
				mContext = c;
			}

			@JavascriptInterface
			public void resultCallback(String jsonArray)
			{
				javascriptCallFinished(jsonArray);
			}

		}
		public void javascriptCallFinished(String jsonArray)
		{
			// Expects JSON such as {"validationResult":false,"descriptionResult":"Too short"}. If
			// parsing fails, validationResult stays false and the change is handled as rejected
			// with an empty message.
			String descriptionResult = "";
			boolean validationResult = false;
			try
			{
				JSONObject validateResult = new JSONObject(jsonArray);
				validationResult = validateResult.getBoolean("validationResult");
				descriptionResult = validateResult.getString("descriptionResult");
			}
			catch (JSONException e)
			{
				SMPBasePlugin.logStackTrace(AppPreferences.clientLogger, e);
				AppPreferences.clientLogger.logError(e.toString());
			}

			if (!validationResult)
			{
				// On rejection, edit-text and list preferences reopen their dialog so another
				// value can be entered; findPreference returns the subclass instance built for
				// that key.
				if (prefComponent instanceof EditTextPreference)
				{
					EditTextPref preference = (EditTextPref) findPreference(prefComponent.getKey());
					preference.show();
				}
				else if (prefComponent instanceof ListPreference)
				{
					ListPref preference = (ListPref) findPreference(prefComponent.getKey());
					preference.show();
				}

				// Buttons get no alert; other types show descriptionResult under the preference
				// title, and the alert's OK reverts the widget.
				if (!(prefComponent instanceof ButtonPref))
				{
					String PrefTitle = prefComponent.getTitle().toString();
					showKapselDialog(descriptionResult, PrefTitle);
				}
			}
			else
			{
				// Persistence is restored and the value is written by hand, because the change
				// listener turned persistence off so the framework would not save a value before
				// it was checked.
				prefComponent.setPersistent(true);
				SharedPreferences.Editor edit = preferences.edit();

				if ((prefComponent instanceof CheckBoxPreference) || (prefComponent instanceof SwitchPreference))
				{
					// For checkbox and switch, storedNewValue came from a Boolean's toString, so
					// parseBoolean recovers the state.
					edit.putBoolean(prefComponent.getKey(), Boolean.parseBoolean(storedNewValue));
					edit.apply();
				}
				else if (prefComponent instanceof EditTextPreference)
				{
					edit.putString(prefComponent.getKey(), storedNewValue).apply();
					// The summary is rebuilt from the value just stored.
					setSummaryWithValue(preferences.getString(prefComponent.getKey(), ""));
				}
				else if (prefComponent instanceof ListPreference)
				{
					edit.putString(prefComponent.getKey(), storedNewValue).apply();
					setSummaryWithValue(preferences.getString(prefComponent.getKey(), ""));
				}
			}
		}

		/**
		 * Puts a checkbox, switch or list widget back to value and stores that value again; for
		 * other types only an empty edit is applied.
		 */
		public void undoSelection(Object data)
		{
			final Object value = data;
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					boolean undoValue = false;
					SharedPreferences.Editor edit = preferences.edit();

					if ((prefComponent instanceof CheckBoxPreference) || (prefComponent instanceof SwitchPreference))
					{
						undoValue = Boolean.parseBoolean(value.toString());
						((TwoStatePreference) prefComponent).setChecked(undoValue);
						edit.putBoolean(prefComponent.getKey(), undoValue);
					}
					else if (prefComponent instanceof ListPreference)
					{
						String undoVal = value.toString();
						((ListPreference) prefComponent).setValue(undoVal);
						edit.putString(prefComponent.getKey(), undoVal);
					}
					edit.apply();
				}

			});
		}

		private void buildPreferencesScreen(JSONArray categories)
		{
			try
			{
				screen = getPreferenceManager().createPreferenceScreen(getActivity());
				// getString and getJSONArray throw when webapppath, validationfunction or
				// preferences are missing, which ends the activity through setExceptionResult.
				JSONObject settings = categories.getJSONObject(0);
				String webAppPath = settings.getString("webapppath");
				String validationFunction = settings.getString("validationfunction");
				JSONObject titleObject = settings.isNull("titles") ? null : settings.getJSONObject("titles");
				String title1_str = null;
				String title2_str = null;
				if (titleObject != null)
				{
					title1_str = !titleObject.isNull("title1") ? titleObject.getString("title1") : null;
					title2_str = !titleObject.isNull("title2") ? titleObject.getString("title2") : null;
				}
				// The version entry is shown when displayVersion is absent or null, and is hidden
				// only by an explicit false.
				boolean displayVersion = !settings.isNull("displayVersion") ? settings.optBoolean("displayVersion") : true;
				JSONArray preferencesJSONArray = settings.getJSONArray("preferences");

				// The page is loaded before any listener exists, so it can be loading when the
				// first change is made.
				loadWebApp(webAppPath);

				for (int i = 0; i < preferencesJSONArray.length(); i++)
				{
					JSONObject category = preferencesJSONArray.getJSONObject(i);
					// Each element is an object whose first key names the category and maps to its
					// item array, for example {"General":[...]}.
					String categoryTag = category.keys().next();
					JSONArray preferencesCategory = category.getJSONArray(categoryTag);

					PreferenceCategory categoryObject = new PreferenceCategory(getActivity());
					categoryObject.setTitle(categoryTag);
					screen.addPreference(categoryObject);

					for (int j = 0; j < preferencesCategory.length(); j++)
					{
						JSONObject preferenceItem = preferencesCategory.getJSONObject(j);

						String key = preferenceItem.getString("key");
						String type = preferenceItem.getString("type");
						String title = preferenceItem.getString("title");
						// readonly is optional and disables the checkbox, edit-text or switch
						// item; list and button items ignore it.
						boolean readOnly = false;
						if (preferenceItem.has("readonly"))
						{
							readOnly = preferenceItem.getBoolean("readonly");
						}

						if (type.equalsIgnoreCase("CheckBox"))
						{
							// The shown state starts from the stored boolean, or false when the
							// key is not stored.
							prefComponent = new CheckBoxPreference(getActivity());
							((CheckBoxPreference) prefComponent).setDefaultValue(preferences.getBoolean(key, false));
							String summary = preferenceItem.getString("summary");
							((CheckBoxPreference) prefComponent).setSummary(summary);
							if (readOnly)
							{
								prefComponent.setEnabled(false);
							}
						}
						else if (type.equalsIgnoreCase("EditText"))
						{
							// setPreferenceObject gives the subclass a reference to itself, which
							// its click handlers use to read the key and listener.
							prefComponent = new EditTextPref(getActivity());
							((EditTextPref) prefComponent).setPreferenceObject(prefComponent);
							String value = preferences.getString(key, "");
							((EditTextPreference) prefComponent).setDefaultValue(value);
							setSummaryWithValue(value);
							if (readOnly)
							{
								prefComponent.setEnabled(false);
							}
						}
						else if (type.equalsIgnoreCase("List"))
						{
							JSONArray labels = preferenceItem.getJSONArray("listentries");
							JSONArray values = preferenceItem.getJSONArray("listvalues");
							prefComponent = new ListPref(getActivity());

							ArrayList<String> stringList = convertJsonArraytoArrayList(labels);
							((ListPreference) prefComponent).setEntries(stringList.toArray(new CharSequence[stringList.size()]));
							stringList = convertJsonArraytoArrayList(values);
							((ListPreference) prefComponent).setEntryValues(stringList.toArray(new CharSequence[stringList.size()]));
							// A list with no stored value passes "" here, which matches no entry
							// value, so setSummaryWithValue only logs an error.
							String value = preferences.getString(key, "");
							((ListPreference) prefComponent).setDefaultValue(value);
							setSummaryWithValue(value);
						}
						else if (type.equalsIgnoreCase("switch"))
						{
							prefComponent = new SwitchPref(getActivity());
							((SwitchPref) prefComponent).setPreferenceObject(prefComponent);
							((SwitchPref) prefComponent).setDefaultValue(preferences.getBoolean(key, false));
							String summary = preferenceItem.getString("summary");
							((SwitchPreference) prefComponent).setSummary(summary);
							if (readOnly)
							{
								prefComponent.setEnabled(false);
							}
						}
						else if (type.equalsIgnoreCase("button"))
						{
							prefComponent = new ButtonPref(getActivity());
							((ButtonPref) prefComponent).setPreferenceObject(prefComponent);
							String summary = preferenceItem.getString("summary");
							((ButtonPref) prefComponent).setSummary(summary);
							// The extras bundle carries the optional toast and confirm-dialog
							// texts that ButtonPref.onClick reads by the same names.
							Bundle args = prefComponent.getExtras();
							String postClickToast = preferenceItem.isNull("postClickToast") ? null : preferenceItem.getString("postClickToast");
							if (postClickToast != null)
								args.putString("postClickToast", postClickToast);
							String confirmTitle = preferenceItem.isNull("confirmTitle") ? null : preferenceItem.getString("confirmTitle");
							if (confirmTitle != null)
								args.putString("confirmTitle", confirmTitle);
							String confirmMessage = preferenceItem.isNull("confirmMessage") ? null : preferenceItem.getString("confirmMessage");
							if (confirmMessage != null)
								args.putString("confirmMessage", confirmMessage);
							String confirmButton1 = preferenceItem.isNull("confirmButton1") ? null : preferenceItem.getString("confirmButton1");
							if (confirmButton1 != null)
								args.putString("confirmButton1", confirmButton1);
							String confirmButton2 = preferenceItem.isNull("confirmButton2") ? null : preferenceItem.getString("confirmButton2");
							if (confirmButton2 != null)
								args.putString("confirmButton2", confirmButton2);
							// When true, pressing the button also ends the activity with result 3;
							// see the end of ButtonPref.onClick.
							boolean callbackOnPress = preferenceItem.isNull("callbackOnPress") ? false : preferenceItem.getBoolean("callbackOnPress");
							((ButtonPref)prefComponent).setCallbackOnPress(callbackOnPress);
						}
						else
						{
							// Unrecognised types become a plain Preference that shows only the
							// title.
							prefComponent = new Preference(getActivity());
						}
						prefComponent.setKey(key);
						prefComponent.setTitle(title);
						categoryObject.addPreference(prefComponent);
						// Every item gets this listener, buttons included; the framework calls it
						// for checkbox, edit-text and list changes, and SwitchPref calls it
						// directly.
						prefComponent.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
						{
							@Override
							public boolean onPreferenceChange(Preference preference, Object newValue)
							{
								boolean isNewPassword = false; // if the text is unchanged just return false here to avoid loading web page
								if (preference instanceof EditTextPref)
								{
									// An edit-text value equal to the current text after trimming
									// is refused by returning false, so nothing is stored and the
									// page is not called; for example current "abc" and new " abc
									// " match.
									isNewPassword = ((EditTextPref) preference).getText().equals(newValue.toString().trim());
								}

								if (isNewPassword)
								{
									return false;
								}
								else
								{
									prefComponent = preference;
									// Persistence is turned off so the framework does not save the
									// value before it is validated.
									prefComponent.setPersistent(false);
									storedNewValue = newValue.toString().trim();
									// Snapshot of all stored preferences; the pending value is not
									// in it yet, and its key still holds the old value.
									Map<String, ?> allPreferences = preferences.getAll();
									JSONObject preferenceJason = new JSONObject(allPreferences);
									// Escapes the JSON so it survives a single-quoted script
									// literal. For example, text holding \" becomes \\", which the
									// script reads back as \", and ' becomes \', which reads back
									// as '.
									String changedPrefData = preferenceJason.toString().replace("\\\\\\\"", "\\\\\\\\\\\"").replace("\\\"", "\\\\\"").replace("'", "\\'");
									// Escape the value so it stays inside its single-quoted script argument
									String escapedValue = storedNewValue.replace("\\", "\\\\").replace("'", "\\'");
									// With function validate, key k and value v, this gives
									// javascript:AndroidFunction.resultCallback (validate ('k',
									// 'v', '{...}')), so the function's return value must be the
									// JSON string that javascriptCallFinished parses.
									String js_script = "javascript:AndroidFunction.resultCallback (" + String.format("%s ('%s', '%s', '%s')", validationFunction, prefComponent.getKey(), escapedValue, changedPrefData) + ")";
									webView.loadUrl(js_script);
								}

								// Returning true lets the widget show the new value although it is
								// not yet stored.
								return true;
							}
						});
					}
				}
				// The version category is appended after all configured categories and titled with
				// title2 when given.
				if (displayVersion)
					addVersionPreference(title2_str);
				setPreferenceScreen(screen);
			}
			catch (JSONException e)
			{
				SMPBasePlugin.logStackTrace(AppPreferences.clientLogger, e);
				AppPreferences.clientLogger.logError(e.toString());
				// A JSON error anywhere in building ends the activity with RESULT_CANCELED and the
				// message as errorInfo.
				setExceptionResult(e.toString());
			}
			catch (Exception e)
			{
				SMPBasePlugin.logStackTrace(AppPreferences.clientLogger, e);
				AppPreferences.clientLogger.logError(e.toString());
				// Any other exception during building, including one from a cast or a missing
				// extra, ends the activity the same way.
				setExceptionResult(e.toString());
			}
		}

		private void addVersionPreference(String title)
		{
			PreferenceCategory categoryObject = new PreferenceCategory(getActivity());
			if (title != null)
				categoryObject.setTitle(title);
			screen.addPreference(categoryObject);

			// The title is the application label and the summary is the versionName read below.
			final CharSequence appName = getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager());
			String versionName;
			try
			{
				versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				SMPBasePlugin.logStackTrace(AppPreferences.clientLogger, e);
				// When the package lookup fails, the category added above stays empty and no
				// version row is shown.
				return;
			}

			Preference versionPreference = new Preference(getActivity());
			versionPreference.setKey("Version");
			versionPreference.setTitle(appName);
			versionPreference.setSummary(versionName);
			categoryObject.addPreference(versionPreference);
		}

		/**
		 * The dialog cannot be cancelled, so OK is the only way out. OK reads the value still
		 * stored, which is the old one because the rejected value was never written, and passes it
		 * to undoSelection. For edit-text the value is null and nothing is reverted.
		 */
		private void showKapselDialog(String dialogResultMsg, String PrefTitle)
		{
			final String resultMsg = dialogResultMsg;
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(resultMsg)
							.setTitle(PrefTitle);

					builder.setNeutralButton("OK", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							Object value = null;
							if (prefComponent instanceof CheckBoxPreference || prefComponent instanceof SwitchPreference)
							{
								value = Boolean.valueOf(preferences.getBoolean(prefComponent.getKey(), false));
							}
							else if (prefComponent instanceof ListPreference)
							{
								value = preferences.getString(prefComponent.getKey(), "");
							}
							undoSelection(value);
						}
					});

					AlertDialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.show();
				}
			});
		}

		/**
		 * Returns an empty list for null input. On a bad element it returns the items read so far
		 * and has already asked the activity to finish.
		 */
		private ArrayList<String> convertJsonArraytoArrayList(JSONArray ja)
		{
			ArrayList<String> list = new ArrayList<String>();
			if (ja != null)
			{
				try
				{
					for (int i = 0; i < ja.length(); i++)
					{
						list.add(ja.getString(i));
					}
				}
				catch (JSONException e)
				{
					SMPBasePlugin.logStackTrace(AppPreferences.clientLogger, e);
					AppPreferences.clientLogger.logError(e.toString());
					setExceptionResult(e.toString());
				}
			}
			return list;
		}

		private void setExceptionResult(String errorInfo)
		{
			Intent resultIntent = new Intent(getActivity(), AppPreferences.class);
			// The caller receives RESULT_CANCELED with the message under errorInfo.
			resultIntent.putExtra("errorInfo", errorInfo);
			// Set The Result in Intent
			getActivity().setResult(Activity.RESULT_CANCELED, resultIntent);
			// Finish The Activity
			getActivity().finish();
		}

		/**
		 * Edit-text summaries show the raw value; list summaries show the entry label for the
		 * value.
		 */
		private void setSummaryWithValue(String value)
		{
			if (prefComponent instanceof EditTextPreference)
			{
				String message = String.format("%s", value);
				((EditTextPref) prefComponent).setSummaryValue(message, prefComponent);
			}
			else if (prefComponent instanceof ListPreference)
			{
				CharSequence[] entries = ((ListPreference) prefComponent).getEntries();
				// For example, entries ["Low","High"] with values ["l","h"] and value "h" gives
				// index 1 and summary "High"; value "x" gives -1 and the error branch.
				if (((ListPreference) prefComponent).findIndexOfValue(value) > -1)
				{
					String message = String.format("%s", entries[((ListPreference) prefComponent).findIndexOfValue(value)]);
					((ListPref) prefComponent).setSummaryValue(message, prefComponent);
				}
				else
				{
					StringBuilder sb = new StringBuilder("Error setting summary for list preference.  ");
					sb.append("Value '");
					sb.append(value);
					sb.append("' not found in list[");
					for (int i = 0; i < entries.length; i++)
					{
						if (i > 0)
							sb.append(",");
						sb.append(entries[i]);
					}
					sb.append("]");
					AppPreferences.clientLogger.logError(sb.toString());
				}
			}
		}

		public class ListPref extends ListPreference
		{
			public ListPref(Context context)
			{
				super(context);
			}

			public void show()
			{
				// Called from javascriptCallFinished on the WebView thread, so the dialog is
				// opened on the UI thread.
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						ListPref.this.showDialog(null);
					}
				});
			}

			public void setSummaryValue(final String message, final Preference pref)
			{
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						pref.setSummary(message);
					}
				});
			}
		}

		public class SwitchPref extends SwitchPreference
		{
			private Preference preference;

			public SwitchPref(Context context)
			{
				super(context);
			}

			public void setPreferenceObject(Preference preference)
			{
				this.preference = preference;
			}

			/**
			 * Replaces the framework toggle. The new state is the opposite of the stored value,
			 * not of the widget. The listener is then called directly, and it turns persistence
			 * off, so setChecked leaves storing the value to javascriptCallFinished.
			 */
			@Override
			protected void onClick()
			{
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Toggle the stored value, run the change listener and update the switch
						boolean newState = !preferences.getBoolean(preference.getKey(), false);
						preference.getOnPreferenceChangeListener().onPreferenceChange(preference, newState);
						((SwitchPref) preference).setChecked(newState);
					}
				});
			}
		}

		public class ButtonPref extends Preference
		{
			private Preference preference;
			private boolean callbackOnPress = false;

			public ButtonPref(Context context)
			{
				super(context);
			}

			void setCallbackOnPress(boolean callbackOnPress)
			{
				this.callbackOnPress = callbackOnPress;
			}

			public void setPreferenceObject(Preference preference)
			{
				this.preference = preference;
			}

            @Override
            protected void onBindView(View view) {
                super.onBindView(view);
                // Lets long button titles wrap instead of being cut to one line.
                TextView titleView = (TextView)view.findViewById(android.R.id.title);
                if (titleView != null) {
                    titleView.setSingleLine(false);
                }
            }

			@Override
			protected void onClick()
			{
				// Stays false when the stored value for this key is not a boolean, since
				// getBoolean then throws ClassCastException.
				boolean newVal = false;
				try
				{
					// Toggled value of this preference
					newVal = !preferences.getBoolean(preference.getKey(), false);
				}
				catch (ClassCastException e)
				{
				}
				final String callbackString = preference.getKey();
				final boolean value = newVal;

				Bundle args = getExtras();
				String confirmMessage = args.getString("confirmMessage", null);

				// Behaviour is chosen by the preference key; dialog texts default to "" when
				// absent from the extras.
				if (callbackString.equals("ResetSettings"))
				{
					String confirmTitle = args.getString("confirmTitle", "");
					String confirmButton1 = args.getString("confirmButton1", "");
					String confirmButton2 = args.getString("confirmButton2", "");
					AlertDialog dialog = new AlertDialog.Builder(getActivity())
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(confirmTitle)
							.setMessage(confirmMessage)
							.setPositiveButton(confirmButton1, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int whichButton)
								{
									AppPreferences.clientLogger.logError("Set " + "ResetSettings" + " true");
									// Confirming stores true under the key and ends the activity
									// with result 1.
									getEditor().putBoolean(preference.getKey(), true).apply();
									getActivity().setResult(1);
									getActivity().finish();
								}})
							.setNegativeButton(confirmButton2, null)
							.show();
				}
				else if (callbackString.equals("ClearLog") || callbackString.equals("ClearBrowserCache"))
				{
					String confirmTitle = args.getString("confirmTitle", "");
					String confirmButton1 = args.getString("confirmButton1", "");
					String confirmButton2 = args.getString("confirmButton2", "");
					AlertDialog dialog = new AlertDialog.Builder(getActivity())
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(confirmTitle)
							.setMessage(confirmMessage)
							.setPositiveButton(confirmButton1, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int whichButton)
								{
									// ClearLog stores the toggled value, for example stored true
									// gives false; ClearBrowserCache always stores true.
									getEditor().putBoolean(preference.getKey(), value || callbackString.equals("ClearBrowserCache")).apply();
								}})
							.setNegativeButton(confirmButton2, null)
							.show();
				}
				else if (callbackString.equals("SwitchToProduction"))
				{
					AppPreferences.clientLogger.logDebug("Set " + preference.getKey() + " true");
					// No confirmation: true is stored and the activity ends with result 1 at once.
					getEditor().putBoolean(preference.getKey(), true).apply();
					getActivity().setResult(1);
					getActivity().finish();
				}
				else if (callbackString.equals("ClearCertificateSelections"))
				{
					// Nothing is stored for this key; only the optional toast is shown.
					String postClickToast = args.getString("postClickToast", null);
					if (postClickToast != null) {
						showToast(postClickToast);
					}
				}
				else if (callbackString.equals("PrivacyScreenEnabled"))
				{
					String confirmTitle = args.getString("confirmTitle", "");
					String confirmButton1 = args.getString("confirmButton1", "");
					String confirmButton2 = args.getString("confirmButton2", "");
					AlertDialog dialog = new AlertDialog.Builder(getActivity())
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(confirmTitle)
							.setMessage(confirmMessage)
							.setPositiveButton(confirmButton1, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int whichButton)
								{
									// Set the result for the intent call and finish current screen
									Intent resultIntent = new Intent().putExtra("callbackString", callbackString);
									// Confirming ends the activity with result 4 and the key under
									// callbackString; nothing is stored here.
									getActivity().setResult(4, resultIntent);
									getActivity().finish();
								}})
							.setNegativeButton(confirmButton2, null)
							.show();

                        // The toast is shown as soon as the dialog opens, not after it is
                        // confirmed.
                        String postClickToast = args.getString("postClickToast", null);
                        if (postClickToast != null) {
                            showToast(postClickToast);
                        }
                    }
					else
					{
						// Any other key stores its toggled boolean straight away, with no dialog.
						getEditor().putBoolean(preference.getKey(), value).apply();
	                    String postClickToast = args.getString("postClickToast", null);
	                    if (postClickToast != null) {
	                        showToast(postClickToast);
	                    }
					}

                // Checked after every branch, right after any dialog has been shown and before it
                // is answered; the activity ends with result 3 and the key under callbackString.
                if (callbackOnPress) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("callbackString", callbackString);
                    getActivity().setResult(3, resultIntent);
                    getActivity().finish();
                }
            }

            private void showToast(String toastText) {
                // Pauses the calling thread for 200 ms before the toast is shown at the top of the
                // screen.
                SystemClock.sleep(200);
                int duration = Toast.LENGTH_SHORT; // Short (2 seconds) or Long (3.5 seconds)
                Toast toast = Toast.makeText(getContext(), toastText, duration);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }

		public class EditTextPref extends EditTextPreference
		{
			private Preference preference;

			public EditTextPref(Context context)
			{
				super(context);
			}

			public void show()
			{
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						EditTextPref.this.showDialog(null);
					}
				});
			}

			public void setPreferenceObject(Preference preference)
			{
				this.preference = preference;
			}

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (which == DialogInterface.BUTTON_NEGATIVE) // if cancel pressed, reset dialog to pre-click value
				{
					setText(preferences.getString(preference.getKey(), ""));
				}

				super.onClick(dialog, which);
			}

			public void setSummaryValue(final String message, final Preference pref)
			{
				// Called from javascriptCallFinished on the WebView thread, so the summary is set
				// on the UI thread.
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						pref.setSummary(message);
					}
				});
			}
		}
	}
}
