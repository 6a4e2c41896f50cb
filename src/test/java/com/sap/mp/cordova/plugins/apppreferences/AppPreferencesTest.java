/*
 * Drives the AppPreferences plug-in end to end: the call starts PrefsActivity for a result, and
 * the test builds that activity from the started intent. It then leaves the activity and hands its
 * result back to the app activity, so the plug-in answers the call that is still waiting.
 */
package com.sap.mp.cordova.plugins.apppreferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;

import com.sap.mp.cordova.app.PluginCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    /**
     * One screen: a General category with a text, a check box and a list preference, plus
     * titles.title2, which the test expects as the screen's second entry.
     */
    private static final String SCREEN = "[{\"webapppath\":\"file:///android_asset/www/index.html\",\"validationfunction\":\"validate\","
            + "\"titles\":{\"title2\":\"About\"},\"preferences\":[{\"General\":["
            + "{\"key\":\"server\",\"type\":\"EditText\",\"title\":\"Server\"},"
            + "{\"key\":\"sync\",\"type\":\"CheckBox\",\"title\":\"Sync\",\"summary\":\"Sync often\"},"
            + "{\"key\":\"mode\",\"type\":\"List\",\"title\":\"Mode\",\"listentries\":[\"A\",\"B\"],\"listvalues\":[\"a\",\"b\"]}]}]}]";

    /** Shows the screen the JS side asked for; gives back its activity and the request's callback id. */
    private ActivityController<PrefsActivity> show(PluginCalls calls, String uiData, String[] id) throws Exception {
        // Sent without waiting, since the answer only comes once the preferences activity returns
        // its result.
        id[0] = calls.send("AppPreferences", "showPreferencesScreen", uiData);
        // The plug-in must have started PrefsActivity for a result; its intent is reused to build
        // the screen.
        Intent intent = shadowOf(calls.activity).getNextStartedActivityForResult().intent;
        assertEquals(PrefsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PrefsActivity.class, intent).setup();
    }

    private String result(PluginCalls calls, Activity prefs, String id) throws Exception {
        // Delivers the screen's result code and data to the app activity so the plug-in can
        // answer; answers then idles the main looper, and the first answer is read.
        shadowOf(calls.activity).receiveResult(new Intent(calls.activity, PrefsActivity.class),
                shadowOf(prefs).getResultCode(), shadowOf(prefs).getResultIntent());
        return calls.answers(id).get(0);
    }

    @Test
    public void showsTheScreenAndAnswersWhenItIsLeftWithBack() throws Exception {
        PluginCalls calls = new PluginCalls();
        String[] id = new String[1];
        PrefsActivity prefs = show(calls, SCREEN, id).get();
        PreferenceFragment fragment = (PreferenceFragment) prefs.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("General", fragment.getPreferenceScreen().getPreference(0).getTitle());
        assertEquals("Sync often", fragment.findPreference("sync").getSummary());
        assertEquals("About", fragment.getPreferenceScreen().getPreference(1).getTitle());

        prefs.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Leaving with Back yields -1, which is Activity.RESULT_OK, in the answer.
        assertEquals("OK: {\"resultCode\":-1}", result(calls, prefs, id[0]));
    }

    @Test
    public void aScreenThatCannotBeBuiltIsAnError() throws Exception {
        PluginCalls calls = new PluginCalls();
        String[] id = new String[1];
        // Without a preferences array the screen cannot be built; the result is read without any
        // key press and reports the JSONException as ERROR.
        PrefsActivity prefs = show(calls, "[{\"webapppath\":\"x\",\"validationfunction\":\"v\"}]", id).get();
        assertEquals("ERROR: org.json.JSONException: No value for preferences", result(calls, prefs, id[0]));
    }
}
