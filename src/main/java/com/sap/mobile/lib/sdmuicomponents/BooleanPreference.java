/*
 * A check-box preference that shows the value held in the SDM preference store under its key and
 * adds a long-press dialog to restore that value or flip the check mark. onCreateView loads the
 * stored value and attaches both listeners. The dialog choices run as Runnables posted to a
 * Handler, which reset or toggle the box.
 */
package com.sap.mobile.lib.sdmuicomponents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.SDMLogger;

/**
 * PreferenscreenUIAttribute - Boolean preference
 * 
 */
@Deprecated
public class BooleanPreference extends CheckBoxPreference implements
		View.OnClickListener, View.OnLongClickListener {
	/**
	 * Null until a stored value has been read; while it is null, onCreateView leaves the inherited
	 * checked state alone.
	 */
	protected Boolean defaultValue = null;
	protected String key;
	protected Context mContext;
	protected ISDMPreferences pref;
	protected View mView;
	/**
	 * Created with the object, so posted Runnables run on the looper of the thread that built this
	 * preference.
	 */
	protected final Handler mHandler = new Handler();
	final Runnable mRestoreDefault = new Runnable() {
		public void run() {
			// Resets the stored entry and reads it back; if the read fails, the stack trace is
			// printed and the box keeps its current state.
			pref.resetPreference(key);
			try {
				setChecked(pref.getBooleanPreference(key));
			} catch (SDMPreferencesException e) {
				e.printStackTrace();
			}
		}
	};
	final Runnable mChangeSelection = new Runnable() {
		public void run() {
			setChecked(!isChecked());
		}
	};

	/**
	 * 
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public BooleanPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public BooleanPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public BooleanPreference(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// Key and store are refreshed each time the view is built, and the long-press Runnables
		// use them; the listeners that lead to those Runnables are attached only here.
		key = this.getKey();
		pref = new SDMPreferences(this.getContext(), new SDMLogger());
		if (pref.containsPreference(key)) {
			try {
				defaultValue = pref.getBooleanPreference(key);
			} catch (SDMPreferencesException e) {
				// A stored entry that cannot be read as a boolean is shown unchecked.
				defaultValue = false;
			}
		}
		if (defaultValue != null) {
			setChecked(defaultValue.booleanValue());
		}
		mView = super.onCreateView(parent);
		mView.setOnLongClickListener(this);
		mView.setOnClickListener(this);
		return mView;
	}

	public boolean onLongClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		CharSequence[] items;
		if (this.isChecked()) {
			CharSequence[] temp = { "Restore defaults", "Unselect" };
			items = temp;
		} else {
			CharSequence[] temp = { "Restore defaults", "Select" };
			items = temp;
		}

		builder.setTitle("Edit preference");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Index 0 is restore and index 1 the toggle, matching the order of both item
				// arrays above.
				switch (id) {
				case 0:
					mHandler.post(mRestoreDefault);
					break;

				case 1:
					mHandler.post(mChangeSelection);
					break;
				}

			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		// Returning true consumes the long press, so the click listener does not also toggle the
		// box.
		return true;
	}

	@Override
	public void onClick(View view) {
		// Delegates to the inherited preference click, which toggles the check state.
		super.onClick();
	}
}
