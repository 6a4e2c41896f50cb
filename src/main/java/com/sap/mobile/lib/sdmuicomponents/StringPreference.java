/*
 * Shows a dialog with a single-line text field for a string setting and writes the entered text to
 * the default shared preferences when the dialog is confirmed. The constructor takes the XML
 * default. onCreateDialogView fills the field from shared preferences, with an SDMPreferences
 * value as fallback, and onDialogClosed commits the text. A context-menu item on the field resets
 * the SDMPreferences entry and reloads the shown text.
 */
package com.sap.mobile.lib.sdmuicomponents;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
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

@Deprecated
public class StringPreference extends DialogPreference {

    protected SharedPreferences sh;
    protected ViewGroup layout;
    protected EditText et;
    /**
     * Replaced in the constructor by the android:defaultValue attribute, which is null when that
     * attribute is absent.
     */
    protected String defaultValue = "";
    protected Context mContext;

    public StringPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        defaultValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
                "defaultValue");
        mContext = context;
        sh = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected View onCreateDialogView() {
        int layoutResource = getDialogLayoutResource();

        // Zero means no dialog layout was configured, so a padded vertical LinearLayout is built
        // in code rather than inflated.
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

        String value = sh.getString(key, defaultValue);

        // With an SDMPreferences entry, a stored shared preference wins over the SDM value. The
        // SDM value is read first, so if that read throws, the field stays empty. Without an SDM
        // entry the XML default is shown, whatever shared preferences hold.
        if (preferences.containsPreference(key)) {
            value = "";
            try {
                value = sh.getString(key, preferences.getStringPreference(key));
            } catch (SDMPreferencesException e) {
                // keep the empty value
            }
        }
        else {
            value = defaultValue;
        }

        et.setText(value);

        layout.addView(et);
        return layout;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // No parsing step here: any text is saved, including an empty string, and commit writes
        // synchronously.
        if (positiveResult) {
            SharedPreferences defaultSH = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor edit = defaultSH.edit();
            String key = this.getKey();
            edit.putString(key, et.getText().toString());
            edit.commit();

        }
    }

    /**
     * Text field whose long-press context menu offers a reset to default. The reset changes only
     * the shown text, which is stored only if the dialog is confirmed afterwards.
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

            // Resets the SDM entry, then shows its value if one still exists, else the XML
            // default; returning true marks the click as handled.
            mPreferences.resetPreference(mKey);

            if (mPreferences.containsPreference(mKey)) {
                try {
                    this.setText(mPreferences.getStringPreference(mKey).toString());
                } catch (SDMPreferencesException e) {
                    this.setText(defaultValue);
                }
            }
            else {
                this.setText(defaultValue);
            }

            return true;
        }

    }
}
