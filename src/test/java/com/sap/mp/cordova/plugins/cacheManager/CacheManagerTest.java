/*
 * Exercises the CacheManager plugin against a local HTTP server whose files the tests replace
 * through PUT requests. Before each test the static DynamicCacheManager instance is cleared by
 * reflection, a fresh app is built, the cache URL is set, the app is reloaded and the answers
 * under CacheManager2 are read. Each test then changes a cachebuster manifest on the server, calls
 * checkForUpdates, and polls both the cache directory under the app's data dir and the callback
 * answers until eviction shows.
 */
package com.sap.mp.cordova.plugins.cacheManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.sap.kapsel.browser.cache.DynamicCacheManager;
import com.sap.mp.cordova.app.PluginCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    private StandInServer server;
    private PluginCalls calls;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; server.url() reports the one taken.
        server = StandInServer.start(0);
        // The cache manager is one for the process: each test's app gets its own.
        Field manager = DynamicCacheManager.class.getDeclaredField("_manager");
        manager.setAccessible(true);
        // The first null is the target object, allowed because the field is static; the next
        // PluginCalls then has to build a new manager.
        manager.set(null, null);
        calls = new PluginCalls();
        // send returns the callback id without waiting for an answer, which the tests later pass
        // to answers().
        calls.send("CacheManager", "setUrl", "[\"" + server.url() + "/fiori/index.html\"]");
        calls.send("CacheManager", "reloadApplication", "[]");
        calls.answers("CacheManager2");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void checkForUpdatesEvictsTheCacheWhenUI5ChangedOnTheServer() throws Exception {
        put("/resources/sap-ui-cachebuster-info.json", "{\"sap-ui-core.js\":\"1\"}");
        // Only a File handle: the file need not exist yet, and each poll below rereads its length.
        File manifest = cached("resources/sap-ui-cachebuster-info.json");
        String first = calls.send("CacheManager", "checkForUpdates", "[]");
        // length() is 0 while the file is missing, so this waits until the first check has written
        // the manifest.
        assertTrue(waitFor(() -> manifest.length() > 0));
        Thread.sleep(500);
        // After a half-second pause the first check still has no answer: a freshly cached,
        // unchanged manifest triggers no callback.
        assertTrue(calls.answers(first).isEmpty());

        // The version for sap-ui-core.js goes from "1" to "2", so the server copy now differs from
        // the cached one.
        put("/resources/sap-ui-cachebuster-info.json", "{\"sap-ui-core.js\":\"2\"}");
        String second = calls.send("CacheManager", "checkForUpdates", "[]");
        assertTrue(waitFor(() -> !answers(second).isEmpty()));
        // The answer is a cacheinvalidated event, and the cached manifest is removed.
        assertEquals("OK: {\"type\":\"cacheinvalidated\"}", answers(second).get(0));
        assertFalse(manifest.exists());
    }

    @Test
    public void anAppChangedOnTheServerIsEvictedThroughTheBatchRequest() throws Exception {
        put("/resources/sap-ui-cachebuster-info.json", "{\"sap-ui-core.js\":\"1\"}");
        put("/fiori/app/sap-ui-cachebuster-info.json", "{\"Component.js\":\"1\"}");
        // The plugin instance is taken from the plugin manager so remapUri can be called directly.
        CacheManager plugin = (CacheManager) calls.webView.getPluginManager().getPlugin("CacheManager");
        // Loading a component fetches its app's cachebuster file; the page itself still comes from the server.
        assertEquals(null, plugin.remapUri(Uri.parse(server.url() + "/fiori/app/Component.js")));
        File appFile = cached("fiori/app/sap-ui-cachebuster-info.json");
        // Waits for both the cachebuster list file and the global manifest, which the component
        // load causes to be fetched.
        assertTrue(waitFor(() -> cached("keb_cachebusterlist.txt").exists()
                && cached("resources/sap-ui-cachebuster-info.json").length() > 0));

        String first = calls.send("CacheManager", "checkForUpdates", "[]");
        Thread.sleep(500);
        assertTrue(calls.answers(first).isEmpty());
        // Only the app's manifest changes; the global one stays at "1", so eviction here must come
        // from the app-level check.
        put("/fiori/app/sap-ui-cachebuster-info.json", "{\"Component.js\":\"2\"}");
        String second = calls.send("CacheManager", "checkForUpdates", "[]");
        assertTrue(waitFor(() -> !answers(second).isEmpty()));
        assertFalse(appFile.exists());
    }

    @Test
    public void actionsWithoutTheirArgumentOrUnknownAreRefused() throws Exception {
        assertEquals("JSON_EXCEPTION: JSON error", calls.call("CacheManager", "enableCache", "[]"));
        assertEquals("INVALID_ACTION: Invalid action", calls.call("CacheManager", "refresh", "[]"));
    }

    /**
     * Wraps calls.answers for use inside a BooleanSupplier lambda, which cannot throw checked
     * exceptions.
     */
    private java.util.List<String> answers(String id) {
        try {
            return calls.answers(id);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private File cached(String path) {
        // Maps a server path to its file in the app's cache directory under www/cache/fiori.
        return new File(calls.activity.getApplicationInfo().dataDir + "/www/cache/fiori/" + path);
    }

    private void put(String path, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + path).openConnection();
        conn.setRequestMethod("PUT");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        // Reading the response code completes the request, so the new body is in place before the
        // next step runs.
        conn.getResponseCode();
    }

    /**
     * Polls every 20 ms up to 250 times (about 5 s), then returns the condition's final value so a
     * timeout fails the assert.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
