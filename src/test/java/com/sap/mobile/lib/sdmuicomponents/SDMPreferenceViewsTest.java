/*
 * Tests the integer, float and long preference views against SDMPreferences under Robolectric.
 * Each view test builds a view from an attribute set, gives it a key and calls onCreateDialogView.
 * It then reads or types into the view's et field and calls onDialogClosed(true). Results are
 * checked through SDMPreferences, the default SharedPreferences, or listeners registered on
 * SDMPreferences that record each value they are handed. Three tests write raw values straight
 * into SharedPreferences to see which value SDMPreferences reports and returns.
 */
package com.sap.mobile.lib.sdmuicomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;
import android.preference.PreferenceManager;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.SDMLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDMPreferenceViewsTest {

    @Test
    public void integerViewShowsAndWritesThePreferenceListenersHear() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ISDMPreferences prefs = new SDMPreferences(context, new SDMLogger());
        List<Object> seen = new ArrayList<>();
        // The listener is registered before the write below, so it may be notified of 120 as well;
        // the test only checks the last entry of seen.
        prefs.registerPreferenceChangeListener("SDM_CACHE_CAPACITY", (key, value) -> seen.add(value));
        prefs.setIntPreference("SDM_CACHE_CAPACITY", 120);

        // The attribute default is 7, but the dialog must open with the stored 120, so a stored
        // value wins over the declared default.
        IntegerPreference view = new IntegerPreference(context,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.defaultValue, "7").build());
        view.setKey("SDM_CACHE_CAPACITY");
        // The test reads et only after this call, which must have filled it from the stored value
        // as the next assertion checks.
        view.onCreateDialogView();
        assertEquals("120", view.et.getText().toString());
        view.et.setText("130");
        // True stands for the positive button; the typed 130 must end up both in the stored
        // preference and as the last value a listener heard.
        view.onDialogClosed(true);

        assertEquals(Integer.valueOf(130), prefs.getIntPreference("SDM_CACHE_CAPACITY"));
        // seen holds Objects, so the literal 130 is boxed to an Integer and compared with equals.
        assertEquals(130, seen.get(seen.size() - 1));
    }

    @Test
    public void badValueIsRefusedAndOneWrittenFromOutsideFallsBackToTheDefault() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ISDMPreferences prefs = new SDMPreferences(context, new SDMLogger());
        try {
            // Writing -1 through the setter must throw SDMPreferencesException; reaching fail()
            // means it was accepted.
            prefs.setIntPreference("SDM_CACHE_MAX_SEARCH_RESULTS", -1);
            fail();
        } catch (SDMPreferencesException expected) {
        }
        List<Object> seen = new ArrayList<>();
        prefs.registerPreferenceChangeListener("SDM_CACHE_MAX_SEARCH_RESULTS", (key, value) -> seen.add(value));
        // Writing 9999 straight into SharedPreferences skips the setter's check; the listener and
        // the getter are then expected to give 25 instead.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("SDM_CACHE_MAX_SEARCH_RESULTS", 9999).commit();
        assertEquals(25, seen.get(0));
        assertEquals(Integer.valueOf(25), prefs.getIntPreference("SDM_CACHE_MAX_SEARCH_RESULTS"));
    }

    @Test
    public void logLevelWrittenAsTextFromOutsideFallsBackToTheDefault() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ISDMPreferences prefs = new SDMPreferences(context, new SDMLogger());
        List<Object> seen = new ArrayList<>();
        prefs.registerPreferenceChangeListener("SDM_LOG_LEVEL", (key, value) -> seen.add(value));
        // The log level is written as the text "3" instead of an int; the first value heard must
        // equal whatever getIntPreference returns afterwards, so the test does not fix the default
        // itself.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("SDM_LOG_LEVEL", "3").commit();
        assertEquals(prefs.getIntPreference("SDM_LOG_LEVEL"), seen.get(0));
    }

    @Test
    public void clearedOrTooLongNumberFieldIsNotSavedOnOk() {
        Context context = RuntimeEnvironment.getApplication();
        // No defaultValue attribute is set for either view in this test.
        FloatPreference ratio = new FloatPreference(context, Robolectric.buildAttributeSet().build());
        ratio.setKey("APP_RATIO");
        ratio.onCreateDialogView();
        // An empty field closed with the positive button must leave APP_RATIO absent rather than
        // stored as some number.
        ratio.et.setText("");
        ratio.onDialogClosed(true);
        IntegerPreference count = new IntegerPreference(context, Robolectric.buildAttributeSet().build());
        count.setKey("APP_COUNT");
        count.onCreateDialogView();
        // Both an empty field and 3000000000, which is above Integer.MAX_VALUE (2147483647), are
        // submitted on the same dialog; neither may create APP_COUNT.
        for (String text : new String[] {"", "3000000000"}) {
            count.et.setText(text);
            count.onDialogClosed(true);
        }
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("APP_RATIO"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("APP_COUNT"));
    }

    @Test
    public void longDialogOpensWithoutADefaultValue() {
        LongPreference view = new LongPreference(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        view.setKey("APP_LIMIT");
        view.onCreateDialogView();
        // With no stored value and no defaultValue attribute the field must open empty, not with
        // 0.
        assertEquals("", view.et.getText().toString());
    }
}
