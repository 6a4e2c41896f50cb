/*
 * Exercises UsagePlugin through the bridge: init with a report URL, a secret and a number, then
 * logging, timers, local reports, upload and destroy. Every test gets a fresh PluginCalls whose
 * Usage is destroyed both before and after it, so no test sees reports or initialization left by
 * another. The upload test points init at a StandInServer and polls the server until the posted
 * report shows up.
 */
package com.sap.mp.cordova.plugins.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.mp.cordova.app.PluginCalls;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UsagePluginTest {
    private PluginCalls calls;

    /** A started app whose Usage (one per process) is not initialized. */
    @Before
    public void start() throws Exception {
        calls = new PluginCalls();
        calls.call("UsagePlugin", "destroy", "[]");
    }

    /** Leaves Usage uninitialized for the tests that follow in this process. */
    @After
    public void destroy() throws Exception {
        // calls stays null if the PluginCalls constructor in start threw, and there is then
        // nothing to destroy.
        if (calls != null) {
            calls.call("UsagePlugin", "destroy", "[]");
        }
    }

    @Test
    public void loggedEventIsUploadedToTheServer() throws Exception {
        // Port 0 lets the server pick a free port, which server.url() then carries.
        StandInServer server = StandInServer.start(0);
        try {
            assertEquals("OK: OK", calls.call("UsagePlugin", "init", "[\"" + server.url() + "/usage\",\"secret\",0]"));
            assertEquals("OK: true", calls.call("UsagePlugin", "isInitialized", "[]"));
            assertEquals("OK: OK", calls.call("UsagePlugin", "log", "[\"tap\",{\"i_element\":\"button\"},\"app\"]"));
            assertEquals("OK: OK", calls.call("UsagePlugin", "uploadReport", "[]"));
            String uploaded = "";
            // The test does not wait on the upload call, so it polls up to 100 times at 50 ms,
            // about 5 seconds in all, until the body read back holds the tap event.
            for (int i = 0; i < 100 && !uploaded.contains("\"key\":\"tap\""); i++) {
                Thread.sleep(50);
                // HttpURLConnection reports a 404 as FileNotFoundException, which the catch below
                // counts as nothing posted yet.
                try (InputStream in = new URL(server.url() + "/usage").openStream()) {
                    uploaded = new String(StandInServer.read(in), StandardCharsets.UTF_8);
                } catch (FileNotFoundException notYet) {
                    // nothing posted yet
                }
            }
            // The info key i_element reaches the server as element, without its prefix; the
            // uploaded text is the failure message so a mismatch shows what arrived.
            assertTrue(uploaded, uploaded.contains("\"element\":\"button\""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void timerIsRecordedOnceWhenStopped() throws Exception {
        // This URL is never contacted in this test; only the local reports are read.
        calls.call("UsagePlugin", "init", "[\"http://127.0.0.1:1/usage\",\"secret\",0]");
        // makeTimer answers "OK: " followed by the timer id, so cutting off the prefix leaves the
        // id used by stopTimer.
        String id = calls.call("UsagePlugin", "makeTimer", "[\"open\"]").substring("OK: ".length());
        String stop = "[\"" + id + "\",{\"i_screen\":\"Main\"},\"app\"]";
        assertEquals("OK: OK", calls.call("UsagePlugin", "stopTimer", stop));
        // A second stop of the same timer is still answered OK; the next asserts show it adds no
        // second record.
        assertEquals("OK: OK", calls.call("UsagePlugin", "stopTimer", stop));
        String reports = calls.call("UsagePlugin", "getReports", "[]");
        // indexOf equals lastIndexOf only if "key":"open" occurs at most once, and the screen
        // check below proves the record exists, so together they mean exactly one.
        assertEquals(reports, reports.indexOf("\"key\":\"open\""), reports.lastIndexOf("\"key\":\"open\""));
        assertTrue(reports, reports.contains("\"screen\":\"Main\""));
    }

    @Test
    public void aBadUrlAndAnUnknownInfoKeyAreErrors() throws Exception {
        // A report URL that does not parse fails init with an ERROR answer.
        assertTrue(calls.call("UsagePlugin", "init", "[\"no url\",\"secret\",0]").startsWith("ERROR: "));
        calls.call("UsagePlugin", "init", "[\"http://127.0.0.1:1/usage\",\"secret\",0]");
        // Info keys without the i_ prefix are refused, while i_element in the upload test was
        // accepted.
        assertTrue(calls.call("UsagePlugin", "log", "[\"tap\",{\"element\":\"button\"},\"app\"]").startsWith("ERROR: "));
    }

    @Test
    public void destroyRemovesTheDatabaseAndUnknownActionsAreRefused() throws Exception {
        // Before init there is no report data, so getReports answers null.
        assertEquals("OK: null", calls.call("UsagePlugin", "getReports", "[]"));
        calls.call("UsagePlugin", "init", "[\"http://127.0.0.1:1/usage\",\"secret\",0]");
        assertEquals("OK: true", calls.call("UsagePlugin", "checkExistence", "[]"));
        assertEquals("OK: OK", calls.call("UsagePlugin", "destroy", "[]"));
        assertEquals("OK: false", calls.call("UsagePlugin", "checkExistence", "[]"));
        assertEquals("OK: false", calls.call("UsagePlugin", "isInitialized", "[]"));
        // startTimer is not an action of the plugin; timers are made with makeTimer.
        assertEquals("INVALID_ACTION: Invalid action", calls.call("UsagePlugin", "startTimer", "[]"));
    }
}
