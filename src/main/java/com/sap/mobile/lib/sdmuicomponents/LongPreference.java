/*
 * Shows a dialog with a digits-only text field for a long-valued setting and saves the entry into
 * the default shared preferences when the dialog is confirmed. The constructor reads the XML
 * default. onCreateDialogView builds the field and fills it from shared preferences, with an
 * SDMPreferences value as fallback, and onDialogClosed parses the text and commits it. The field's
 * context menu can reset the SDMPreferences entry and reload the shown text.
 */
package com.sap.mobile.lib.sdmuicomponents;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.SDMLogger;

/**
 * A Long preference to replace the EditText preference for those cases where the value of a
 * preference is a Long value.
 * <p>
 * The value entered by the user is filtered using a {@link DigitsKeyListener} (that only accepts
 * numbers) and only this numbers set will be stored and available to the application.
 * <p>
 * The value of the Long is basically the same as the value returned from calling
 * Long.parseLong().
 */
@Deprecated
public class LongPreference extends DialogPreference {

    /**
     * Default shared preferences, read when the dialog opens; onDialogClosed fetches its own
     * instance for writing.
     */
    protected SharedPreferences sh;
    protected ViewGroup layout;
    protected EditText et;
    /**
     * Parsed android:defaultValue, or null when that attribute is missing or not a valid long;
     * null is shown as an empty field.
     */
    protected Long defaultValue = null;
    protected Context mContext;
    

    public LongPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Long.parseLong throws NumberFormatException on null as well, so a missing attribute
        // lands in the catch just like text such as "abc".
        String defaultString = attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
                "defaultValue");
        try {
            defaultValue = Long.parseLong(defaultString);
        } catch (NumberFormatException e) {
            defaultValue = null;
        }
        mContext = context;
        sh = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected View onCreateDialogView() {
        int layoutResource = getDialogLayoutResource();

        // Zero means no dialog layout was configured, so a padded vertical LinearLayout is built
        // in code instead of inflating one.
        if (layoutResource == 0) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            layout = linearLayout;
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(10, 10, 10, 10);
        }
        else {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            layout = (ViewGroup) inflater.inflate(layoutResource, null);
        }

        String key = this.getKey();

        ISDMPreferences preferences = new SDMPreferences(mContext, new SDMLogger());
        et = new SDMEditText(mContext, preferences, key);
        et.setSingleLine(true);
        et.setSelectAllOnFocus(true);
        InputFilter[] longFilter = new InputFilter[1];
        // A DigitsKeyListener built without arguments accepts only 0-9, so no minus sign can be
        // typed and values entered here are never negative.
        longFilter[0] = new DigitsKeyListener();
        et.setFilters(longFilter);

        Long value = sh.contains(key) ? Long.valueOf(sh.getLong(key, 0L)) : defaultValue;

        // With an SDMPreferences entry, a stored shared preference wins and the SDM value is the
        // fallback; the SDM value is read first as the argument, so if that read throws, 0 is
        // shown even when shared preferences hold a value. Without an SDM entry the XML default is
        // shown, whatever shared preferences hold.
        if (preferences.containsPreference(key)) {
            long l_value = 0;
            try {
                value = sh.getLong(key, preferences.getLongPreference(key));
            } catch (SDMPreferencesException e) {
                value = Long.valueOf(l_value);
            }
        }
        else {
            value = defaultValue;
        }

        et.setText(value != null ? value.toString() : "");

        layout.addView(et);
        return layout;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // Only a confirmed dialog saves; cancelling leaves shared preferences untouched.
        if (positiveResult) {
            SharedPreferences defaultSH = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor edit = defaultSH.edit();
            String key = this.getKey();
            try {
                // Empty text, or a number past Long.MAX_VALUE such as the 20 digits
                // 99999999999999999999 (above 9223372036854775807), throws here and returns before
                // commit, so nothing is saved.
                edit.putLong(key, Long.parseLong(et.getText().toString()));
            } catch (NumberFormatException e) {
                return;
            }
            edit.commit();

        }
    }

    /**
     * Text field whose long-press context menu offers a reset to default. The reset changes only
     * the shown text, which is stored only if the dialog is then confirmed.
     */
    private class SDMEditText extends EditText implements MenuItem.OnMenuItemClickListener {

        private String mKey;

        private ISDMPreferences mPreferences;

        public SDMEditText(Context context, ISDMPreferences preferences, String key) {
            super(context);

            mPreferences = preferences;

            mKey = key;

        }

        @Override
        protected void onCreateContextMenu(ContextMenu menu) {
            super.onCreateContextMenu(menu);

            menu.add("Restore to default").setOnMenuItemClickListener(this);
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * android.view.MenuItem.OnMenuItemClickListener#onMenuItemClick(android.view.MenuItem)
         */
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            // After resetting the SDM entry, shows the SDM value if one still exists, otherwise
            // the XML default or empty text; returning true marks the click as handled.
            mPreferences.resetPreference(mKey);

            if (mPreferences.containsPreference(mKey)) {
                try {
                    this.setText(String.valueOf(mPreferences.getLongPreference(mKey)));
                } catch (SDMPreferencesException e) {
                    this.setText(defaultValue != null ? defaultValue.toString() : "");
                }
            }
            else {
                this.setText(defaultValue != null ? defaultValue.toString() : "");
            }

            return true;
        }
    }
}
