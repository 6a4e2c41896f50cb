/*
 * Tests how the FioriClient plugin opens a launchpad URL in an external browser through
 * CustomTabsActivity, and how BrowserWhitelist decides which browsers qualify. installBrowser
 * registers a fake package on the Robolectric package manager and makes it resolve VIEW intents
 * for the launchpad. open() calls openLaunchpad, takes the intent the plugin started and builds
 * CustomTabsActivity from it, optionally with a replacement whitelist. The flow tests drive that
 * activity's lifecycle and read the callback answers, while the last two tests call isAllowed
 * directly on package, signature and version combinations.
 */
package com.sap.mp.cordova.plugins.fioriclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.webkit.WebView;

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
    /**
     * Only matched against VIEW intents and compared with the opened data; this file starts no
     * server for it.
     */
    private static final String LAUNCHPAD = "http://127.0.0.1:8090/fiori/index.html";

    private static ResolveInfo installBrowser(PluginCalls calls, String packageName) {
        PackageInfo browser = new PackageInfo();
        browser.packageName = packageName;
        // Every installed package gets the single signature "ab12", which the whitelists below
        // compare against.
        browser.signatures = new Signature[] {new Signature("ab12")};
        shadowOf(calls.activity.getPackageManager()).installPackage(browser);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        // Registers the package for exactly this VIEW intent, so resolving the launchpad URL finds
        // it.
        shadowOf(calls.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LAUNCHPAD)), info);
        // The browser offers no custom tabs service: the launchpad opens in it as a plain view.
        shadowOf(calls.activity.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        return info;
    }

    /** Opens the launchpad; a whitelist, when given, takes the place of the default one. */
    private static ActivityController<CustomTabsActivity> open(PluginCalls calls, String[] id, BrowserWhitelist whitelist) throws Exception {
        // id is a one-element array used as an out parameter: the caller gets the callback id
        // while the method returns the controller.
        id[0] = calls.send("FioriClient", "openLaunchpad", "[\"" + LAUNCHPAD + "\"]");
        Intent start = shadowOf(calls.activity).getNextStartedActivity();
        if (whitelist != null) {
            // Added before setup() creates the activity, so the extra is present when the activity
            // starts.
            start.putExtra("browserWhitelist", whitelist);
        }
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(CustomTabsActivity.class, start).setup();
    }

    @Test
    public void opensTheLaunchpadInAWhitelistedBrowserAndAnswersItsResponse() throws Exception {
        PluginCalls calls = new PluginCalls();
        // The stand-in browser is not signed as the real one is: a whitelist of its own details lets it in.
        BrowserDetails chrome = new BrowserDetails(installBrowser(calls, "com.android.chrome"), calls.activity);
        String[] id = new String[1];
        ActivityController<CustomTabsActivity> tabs = open(calls, id, new BrowserWhitelist(Arrays.asList(chrome)));
        Intent view = null;
        // Up to 100 rounds of 20 ms, idling the main looper each time so posted work runs, until
        // the activity starts the browser.
        for (int i = 0; i < 100 && view == null; i++) {
            Thread.sleep(20);
            view = shadowOf(tabs.get()).getNextStartedActivity();
            ShadowLooper.idleMainLooper();
        }
        // The view intent targets the whitelisted package and carries the launchpad URL.
        assertEquals("com.android.chrome", view.getPackage());
        assertEquals(LAUNCHPAD, view.getDataString());

        // The tab's settings menu item shows the app's settings in the web view.
        tabs.newIntent(new Intent(tabs.get(), CustomTabsActivity.class).putExtra("menuItem", "SHOW_SETTINGS"));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf((WebView) calls.webView.getView()).getLastLoadedUrl().contains("sap.FioriClient.showSettings()"));

        // Back from the browser: the response comes as a new intent, then the activity resumes.
        tabs.pause().newIntent(CustomTabsActivity.createResponseIntent(tabs.get(), Uri.parse("fiori://done?session=1"))).resume();
        // The full response URI comes back as the successful answer, and the activity finishes.
        assertEquals("OK: fiori://done?session=1", calls.answers(id[0]).get(0));
        assertTrue(tabs.get().isFinishing());
    }

    @Test
    public void withoutAWhitelistedBrowserTheAnswerIsAnError() throws Exception {
        PluginCalls calls = new PluginCalls();
        // This package is not in the default whitelist and open() passes none, so no browser
        // qualifies.
        installBrowser(calls, "com.example.browser");
        String[] id = new String[1];
        open(calls, id, null);
        assertEquals("ERROR: browser_unavailable", calls.answers(id[0]).get(0));
    }

    @Test
    public void theDefaultWhitelistWantsTheBrowsersReleaseSignature() {
        // The default whitelist must accept this digest for the package, while the fake signature
        // "ab12" is refused.
        String[] chrome = {"f0fd6c5b410f25cb25c3b53346c8972fae30f8ee7411df910480ad6b2d60db83"};
        assertTrue(BrowserWhitelist.getDefault().isAllowed(new BrowserDetails("com.android.chrome", chrome, "120.0")));
        assertFalse(BrowserWhitelist.getDefault().isAllowed(new BrowserDetails("com.android.chrome", new String[] {"ab12"}, "120.0")));
    }

    @Test
    public void theWhitelistWantsTheSamePackageAndSignaturesAndAtLeastItsVersion() {
        String[] signatures = {"ab12"};
        BrowserWhitelist whitelist = new BrowserWhitelist(Arrays.asList(new BrowserDetails("b", signatures, "60.0.0")));
        // "60" passes against the listed "60.0.0", and "61.0.3163.98" passes because 61 exceeds 60
        // in the first part; "59.9" falls below.
        assertTrue(whitelist.isAllowed(new BrowserDetails("b", signatures, "60")));
        assertTrue(whitelist.isAllowed(new BrowserDetails("b", signatures, "61.0.3163.98")));
        assertFalse(whitelist.isAllowed(new BrowserDetails("b", signatures, "59.9")));
        // A different signature or package fails even at an allowed version.
        assertFalse(whitelist.isAllowed(new BrowserDetails("b", new String[] {"cd34"}, "60")));
        assertFalse(whitelist.isAllowed(new BrowserDetails("c", signatures, "60")));
        // The listed version is a minimum: "60" is below "60.1", so it is refused.
        assertFalse(new BrowserWhitelist(Arrays.asList(new BrowserDetails("b", signatures, "60.1"))).isAllowed(
                new BrowserDetails("b", signatures, "60")));
    }
}
