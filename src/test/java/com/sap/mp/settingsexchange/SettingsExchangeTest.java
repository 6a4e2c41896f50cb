/*
 * Tests SettingsExchange's bridge actions together with its static checks: connection info
 * round-trips through the bridge, the URL given to setFioriURL and the whitelist decide through
 * isFeatureEnabled which pages may use a named plugin, a finished page off that URL raises a
 * toast, and a module list turns named plugins off. Values set through bridge calls are read back
 * through static methods, so they are held statically and outlive a single PluginCalls.
 */
package com.sap.mp.settingsexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.mp.cordova.app.PluginCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsExchangeTest {
    @Test
    public void keepsConnectionInfoThroughTheBridge() throws Exception {
        PluginCalls calls = new PluginCalls();
        calls.call("SettingsExchange", "setConnectionInfo", "[{\"serverHost\":\"127.0.0.1\"}]");
        assertEquals("OK: {\"serverHost\":\"127.0.0.1\"}", calls.call("SettingsExchange", "getConnectionInfo", "[]"));
    }

    @Test
    public void fioriUrlAndWhiteListDecideWhichPagesMayUsePlugins() throws Exception {
        PluginCalls calls = new PluginCalls();
        calls.call("SettingsExchange", "setFioriURL", "[\"https://fiori.example.com/launchpad\"]");
        // The https URL has no explicit port, so the scheme's default 443 is reported.
        assertEquals(443, SettingsExchange.getFioriURLPort());
        // The same host on port 8443 still passes, so the host decides and not the port.
        assertTrue(SettingsExchange.isFeatureEnabled("Camera", "https://fiori.example.com:8443/other"));
        assertFalse(SettingsExchange.isFeatureEnabled("Camera", "https://elsewhere.org/"));
        // Mandatory plug-ins and local files are never held back.
        assertTrue(SettingsExchange.isFeatureEnabled("toolbar", "https://elsewhere.org/"));
        assertTrue(SettingsExchange.isFeatureEnabled("Camera", "file:///android_asset/www/index.html"));

        // "*.partner.net" lets in the bare domain and one label in front of it, whatever the case,
        // but not two labels, as the asserts below show.
        assertEquals("OK: OK", calls.call("SettingsExchange", "setWhiteList", "[\"*.partner.net\"]"));
        assertTrue(SettingsExchange.isFeatureEnabled("Camera", "https://partner.net/"));
        assertTrue(SettingsExchange.isFeatureEnabled("Camera", "https://www.PARTNER.net/"));
        assertFalse(SettingsExchange.isFeatureEnabled("Camera", "https://a.b.partner.net/"));
    }

    @Test
    public void aNewWhiteListReplacesTheOldOne() throws Exception {
        PluginCalls calls = new PluginCalls();
        calls.call("SettingsExchange", "setFioriURL", "[\"https://fiori.example.com/launchpad\"]");
        calls.call("SettingsExchange", "setWhiteList", "[\"*.old.net\"]");
        // The second setWhiteList replaces the first, so old.net no longer passes.
        calls.call("SettingsExchange", "setWhiteList", "[\"*.partner.net\"]");
        assertFalse(SettingsExchange.isFeatureEnabled("Camera", "https://old.net/"));
        assertTrue(SettingsExchange.isFeatureEnabled("Camera", "https://partner.net/"));
    }

    @Test
    public void finishedPageOffTheFioriUrlIsToastedInTheFioriClient() throws Exception {
        PluginCalls calls = new PluginCalls();
        calls.call("SettingsExchange", "setFioriURL", "[\"https://fiori.example.com/launchpad\"]");
        calls.webView.loadUrl("https://elsewhere.org/page.html");
        // Posting onPageFinished for a URL off the allowed host makes the app show a toast once
        // the main looper runs.
        calls.webView.getPluginManager().postMessage("onPageFinished", "https://elsewhere.org/page.html");
        ShadowLooper.idleMainLooper();
        assertEquals("Native features are turned off for this page.", ShadowToast.getTextOfLatestToast());
        // Posting updateNoBridge true undoes the state the finished page set.
        calls.webView.getPluginManager().postMessage("updateNoBridge", true);
    }

    @Test
    public void moduleListDisablesNamedPlugins() throws Exception {
        PluginCalls calls = new PluginCalls();
        // The argument is a JSON array holding one string that is itself JSON, a map from plugin
        // name to a list; its escapes are doubled once for the Java literal.
        assertEquals("OK: Feature vector enforcement completed",
                calls.call("SettingsExchange", "invalidateModuleList", "[\"{\\\"Barcode\\\":[\\\"navigator.camera\\\"]}\"]"));
        // Barcode is a key of the module list, so it is off for any URL, here null; Contacts is
        // not named and stays on.
        assertFalse(SettingsExchange.isFeatureEnabled("Barcode", null));
        assertTrue(SettingsExchange.isFeatureEnabled("Contacts", null));
        // Input that is not JSON is answered with ERROR and exactly this message text.
        assertEquals("ERROR: Feature vector enforcment failed with exception",
                calls.call("SettingsExchange", "invalidateModuleList", "[\"not json\"]"));
        assertEquals("INVALID_ACTION: Invalid action", calls.call("SettingsExchange", "noSuchAction", "[]"));
    }
}
