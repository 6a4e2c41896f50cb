package com.sap.mp.cordova.plugins.fioriclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.sap.mp.cordova.app.PluginCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FioriClientTest {
    private static final String LAUNCHPAD = "http://127.0.0.1:8090/fiori/index.html";

    private static void installBrowser(PluginCalls calls, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(calls.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LAUNCHPAD)), info);
        // The browser offers no custom tabs service: the launchpad opens in it as a plain view.
        shadowOf(calls.activity.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
    }

    private static ActivityController<CustomTabsActivity> open(PluginCalls calls, String[] id) throws Exception {
        id[0] = calls.send("FioriClient", "openLaunchpad", "[\"" + LAUNCHPAD + "\"]");
        return Robolectric.buildActivity(CustomTabsActivity.class, shadowOf(calls.activity).getNextStartedActivity()).setup();
    }

    @Test
    public void opensTheLaunchpadInAWhitelistedBrowserAndAnswersItsResponse() throws Exception {
        PluginCalls calls = new PluginCalls();
        installBrowser(calls, "com.android.chrome");
        String[] id = new String[1];
        ActivityController<CustomTabsActivity> tabs = open(calls, id);
        Intent view = null;
        for (int i = 0; i < 100 && view == null; i++) {
            Thread.sleep(20);
            view = shadowOf(tabs.get()).getNextStartedActivity();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("com.android.chrome", view.getPackage());
        assertEquals(LAUNCHPAD, view.getDataString());

        // Back from the browser: the response comes as a new intent, then the activity resumes.
        tabs.pause().newIntent(CustomTabsActivity.createResponseIntent(tabs.get(), Uri.parse("fiori://done?session=1"))).resume();
        assertEquals("OK: fiori://done?session=1", calls.answers(id[0]).get(0));
        assertTrue(tabs.get().isFinishing());
    }

    @Test
    public void withoutAWhitelistedBrowserTheAnswerIsAnError() throws Exception {
        PluginCalls calls = new PluginCalls();
        installBrowser(calls, "com.example.browser");
        String[] id = new String[1];
        open(calls, id);
        assertEquals("ERROR: browser_unavailable", calls.answers(id[0]).get(0));
    }

    @Test
    public void theWhitelistWantsTheSamePackageAndSignaturesAndAtLeastItsVersion() {
        String[] signatures = {"ab12"};
        BrowserWhitelist whitelist = new BrowserWhitelist(Arrays.asList(new BrowserDetails("b", signatures, "60.0.0")));
        assertTrue(whitelist.isAllowed(new BrowserDetails("b", signatures, "60")));
        assertTrue(whitelist.isAllowed(new BrowserDetails("b", signatures, "61.0.3163.98")));
        assertFalse(whitelist.isAllowed(new BrowserDetails("b", signatures, "59.9")));
        assertFalse(whitelist.isAllowed(new BrowserDetails("b", new String[] {"cd34"}, "60")));
        assertFalse(whitelist.isAllowed(new BrowserDetails("c", signatures, "60")));
        assertFalse(new BrowserWhitelist(Arrays.asList(new BrowserDetails("b", signatures, "60.1"))).isAllowed(
                new BrowserDetails("b", signatures, "60")));
    }
}
