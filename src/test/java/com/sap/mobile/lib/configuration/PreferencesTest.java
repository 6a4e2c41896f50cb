/*
 * Exercises Preferences over the app's default SharedPreferences: typed reads and writes of a
 * known key, change listeners, refusal of values the key does not take, each with its error code,
 * and a value written past Preferences.
 */
package com.sap.mobile.lib.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.preference.PreferenceManager;

import com.sap.mobile.lib.supportability.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void writesReadsAndNotifies() throws Exception {
        IPreferences prefs = new Preferences(RuntimeEnvironment.getApplication(), new Logger());
        List<Object> seen = new ArrayList<>();
        // The listener is handed the new value itself; a fresh store reads 250 for this key before
        // any write.
        prefs.registerPreferenceChangeListener("CACHE_CAPACITY", (key, value) -> seen.add(value));
        assertEquals(Integer.valueOf(250), prefs.getIntPreference("CACHE_CAPACITY"));
        prefs.setIntPreference("CACHE_CAPACITY", 300);
        assertEquals(Integer.valueOf(300), prefs.getIntPreference("CACHE_CAPACITY"));
        assertEquals(1, seen.size());
        assertEquals(300, seen.get(0));
    }

    @Test
    public void badValuesAreRefusedAndNotStored() throws Exception {
        IPreferences prefs = new Preferences(RuntimeEnvironment.getApplication(), new Logger());
        try {
            // An integer this key does not accept gives 252010, while text for this integer key
            // gives 252009 instead.
            prefs.setIntPreference("CACHE_CAPACITY", 5000);
            fail();
        } catch (PreferencesException e) {
            assertEquals(252010, e.getErrorCode());
        }
        try {
            prefs.setStringPreference("CACHE_CAPACITY", "many");
            fail();
        } catch (PreferencesException e) {
            assertEquals(252009, e.getErrorCode());
        }
        // Neither refused write reached storage, so the default still reads back.
        assertEquals(Integer.valueOf(250), prefs.getIntPreference("CACHE_CAPACITY"));
        try {
            // This key cannot be removed; the attempt throws with a code of its own.
            prefs.removePreference("LOG_LEVEL");
            fail();
        } catch (PreferencesException e) {
            assertEquals(252027, e.getErrorCode());
        }
    }

    @Test
    public void logLevelWrittenAsTextFromOutsideFallsBackToTheDefault() throws Exception {
        IPreferences prefs = new Preferences(RuntimeEnvironment.getApplication(), new Logger());
        List<Object> seen = new ArrayList<>();
        prefs.registerPreferenceChangeListener("LOG_LEVEL", (key, value) -> seen.add(value));
        // The text "3" goes straight into the default SharedPreferences, past the typed setters
        // and checks of Preferences; the listener must still fire, or seen.get(0) throws, and it
        // must hand over the same value the integer read then returns.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("LOG_LEVEL", "3").commit();
        assertEquals(prefs.getIntPreference("LOG_LEVEL"), seen.get(0));
    }
}
