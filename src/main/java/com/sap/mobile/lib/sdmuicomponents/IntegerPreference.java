/*
 * A dialog preference that edits an integer. It seeds one text field from SharedPreferences, the
 * SDM preference store or the android:defaultValue attribute, and on OK writes the parsed number
 * to the default SharedPreferences under the preference key. The inner edit field's context menu
 * resets the SDM entry and shows its value. onDialogClosed reads the field built by
 * onCreateDialogView, so the dialog view must exist first.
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
 * PreferenscreenUIAttribute - Integer preference
 * 
 */
@Deprecated
public class IntegerPreference extends DialogPreference {

	private class SDMEditText extends EditText implements
			MenuItem.OnMenuItemClickListener {

		private ISDMPreferences mPreferences;
		private String mKey;

		public SDMEditText(Context context, ISDMPreferences pref, String key) {
			super(context);
			mPreferences = pref;
			mKey = key;
		}

		@Override
		protected void onCreateContextMenu(ContextMenu menu) {
			super.onCreateContextMenu(menu);

			menu.add("Restore to default").setOnMenuItemClickListener(this);
		}

		public boolean onMenuItemClick(MenuItem item) {
			// Resets the SDM entry, then shows its value, or the XML default if the entry is gone
			// or cannot be read; SharedPreferences changes only when the dialog is confirmed.
			mPreferences.resetPreference(mKey);
			if (mPreferences.containsPreference(mKey)) {

				try {
					this.setText(mPreferences
							.getIntPreference(mKey).toString());
				} catch (SDMPreferencesException e) {
					this.setText(Integer.toString(defaultValue));
				}

			} else {
				this.setText(Integer.toString(defaultValue));
			}
			return true;
		}
	}

	protected ViewGroup layout;
	protected EditText et;
	protected int defaultValue;
	protected Context mContext;
	protected SharedPreferences sh;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public IntegerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// If the attribute is absent, the default is 0.
		defaultValue = attrs
				.getAttributeIntValue(
						"http://schemas.android.com/apk/res/android",
						"defaultValue", 0);
		mContext = context;
		sh = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	protected View onCreateDialogView() {
		int layoutResource = this.getDialogLayoutResource();

		// With no dialog layout resource (0), a padded vertical LinearLayout is built; otherwise
		// the resource is inflated and the field is appended to it.
		if (layoutResource == 0) {
			layout = new LinearLayout(mContext);
			((LinearLayout) layout).setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(10, 10, 10, 10);
		} else {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			layout = (ViewGroup) inflater.inflate(layoutResource, null);
		}

		ISDMPreferences pref = new SDMPreferences(mContext, new SDMLogger());
		String key = this.getKey();

		// The field's filter is DigitsKeyListener with no arguments, which allows only digits, so
		// neither a sign nor a decimal point can be typed.
		et = new SDMEditText(mContext, pref, key);
		((SDMEditText) et).setSingleLine(true);
		((SDMEditText) et).setSelectAllOnFocus(true);

		((SDMEditText) et)
				.setFilters(new InputFilter[] { new DigitsKeyListener() });

		int defVal = 0;
		// The SharedPreferences value wins, and the SDM value serves as its fallback: SDM 5 with a
		// saved 7 shows 7. When the SDM store lacks the key, SharedPreferences is still read, with
		// the XML default as fallback. A failed SDM read leaves 0.
		if (pref.containsPreference(key)) {
			try {
				defVal = pref.getIntPreference(key);
				defVal = sh.getInt(key, defVal);
			} catch (SDMPreferencesException e) {

			}
		} else {
			defVal = sh.getInt(key, defaultValue);
		}
		et.setText(new Integer(defVal).toString());
		layout.addView(et);

		return layout;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (positiveResult) {

			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(mContext).edit();

			try {
				// Digits-only text can still fail to parse: an empty field, or 99999999999, which
				// exceeds the int range, throws NumberFormatException and returns without commit.
				editor.putInt(this.getKey(), Integer.parseInt(et.getText()
						.toString()));
			} catch (NumberFormatException e) {
				return;
			}
			editor.commit();
		}
	}
}
