/*
 * Tests the Logger plugin's bridge actions: logging, reading and clearing the log, the level kept
 * in shared preferences, upload to a server, sharing the log by mail, and refusing bad input.
 * Calls go through PluginCalls and answers are compared as text. Log reads go through logged(),
 * which repeats the action until the expected text is present or gone.
 */
package com.sap.mp.cordova.plugins.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.sap.mp.cordova.app.PluginCalls;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    /**
     * Connection settings for uploadLog: host, plain http and an application connection id; %d
     * takes the server's port.
     */
    private static final String CONNECTION = "[{\"registrationContext\":{\"serverHost\":\"127.0.0.1\",\"serverPort\":%d,\"https\":false},"
            + "\"applicationConnectionId\":\"c1\"}]";

    @Test
    public void loggedMessageIsUploadedToTheServer() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            PluginCalls calls = new PluginCalls();
            assertEquals("OK: OK", calls.call("Logger", "logError", "[\"disk full\",\"Sync\"]"));
            // Entries carry the category in brackets before the message.
            assertTrue(logged(calls, "getLogEntries", "[Sync] disk full", true).contains("[Sync] disk full"));

            // Sends the log to the /clientlogs path on the host and port from the connection
            // settings.
            assertEquals("OK: OK", calls.call("Logger", "uploadLog", String.format(CONNECTION, server.port())));
            // Reading the same path back shows what the upload stored.
            try (InputStream in = new URL(server.url() + "/clientlogs").openStream()) {
                assertTrue(new String(StandInServer.read(in), StandardCharsets.UTF_8).contains("[Sync] disk full"));
            }
            // A second upload of the same log also succeeds.
            assertEquals("OK: OK", calls.call("Logger", "uploadLog", String.format(CONNECTION, server.port())));
        } finally {
            server.stop();
        }
    }

    @Test
    public void levelFiltersMessagesAndIsKeptInPreferences() throws Exception {
        PluginCalls calls = new PluginCalls();
        // Starts from an empty log so entries from earlier calls cannot satisfy the checks.
        calls.call("Logger", "clearLog", "[]");
        assertEquals("OK: OK", calls.call("Logger", "setLogLevel", "[\"WARN\"]"));
        assertEquals("OK: WARN", calls.call("Logger", "getLogLevel", "[]"));
        // Info is below WARN, so this entry is filtered out.
        calls.call("Logger", "logInfo", "[\"hidden\"]");
        calls.call("Logger", "logWarning", "[\"<shown>\"]");
        // Waits on the escaped form, since getFormattedLog HTML-escapes the message.
        String formatted = logged(calls, "getFormattedLog", "&lt;shown&gt;", true);
        assertFalse(formatted.contains("hidden"));
        assertTrue(formatted.contains("[SMP_LOGGER] &lt;shown&gt;"));

        // An unknown level keeps the active one but stores ERROR.
        calls.call("Logger", "setLogLevel", "[\"LOUD\"]");
        assertEquals("OK: WARN", calls.call("Logger", "getLogLevel", "[]"));
        // The stored preference reads ERROR while getLogLevel still reports WARN.
        assertEquals("ERROR", PreferenceManager.getDefaultSharedPreferences(calls.activity).getString("LogLevel", null));

        assertEquals("OK: OK", calls.call("Logger", "clearLog", "[]"));
        // Waits until "shown" is gone, as clearing happens on the logger's own thread.
        assertFalse(logged(calls, "getLogEntries", "shown", false).contains("shown"));
    }

    @Test
    public void emailLogSharesTheExportThroughTheProviderWhenAMailAppIsThere() throws Exception {
        PluginCalls calls = new PluginCalls();
        // With no app resolving the mail intent, the action answers error -1.
        assertEquals("ERROR: -1", calls.call("Logger", "emailLog", "[\"a@example.com\",\"Log\",\"\"]"));

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "Compose";
        // Registers an app for SEND with type message/rfc822, so the mail intent now resolves.
        shadowOf(calls.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mailApp);
        assertEquals("OK: OK", calls.call("Logger", "emailLog", "[\"a@example.com\",\"Log\",\"\"]"));
        // The plugin starts a chooser for result; the mail intent sits inside it as EXTRA_INTENT,
        // with the log URI as its EXTRA_STREAM.
        Intent chooser = shadowOf(calls.activity).getNextStartedActivityForResult().intent;
        Uri log = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The log is offered as a content provider URI rather than a file path.
        assertEquals("content://com.sap.mp.cordova.app.KapselLogger/logEmails/emailLog.txt", log.toString());
    }

    /** The log as the action gives it once text is in it or not (as present says), at most 5 s on: the file logger writes and wipes on threads of its own. */
    private static String logged(PluginCalls calls, String action, String text, boolean present) throws Exception {
        String log = calls.call("Logger", action, "[]");
        // Up to 100 tries 50 ms apart; the last read is returned even if it never matched, so the
        // caller's assert shows the failure.
        for (int i = 0; i < 100 && log.contains(text) != present; i++) {
            Thread.sleep(50);
            log = calls.call("Logger", action, "[]");
        }
        return log;
    }

    @Test
    public void badConnectionInfoUnlistedHostAndUnknownActionsAreRefused() throws Exception {
        PluginCalls calls = new PluginCalls();
        // The registration context lacks port, https flag and connection id, so the info is
        // refused with status 0.
        assertEquals("ERROR: {\"statusCode\":0,\"statusMessage\":\"ERROR Bad connection info\"}",
                calls.call("Logger", "uploadLog", "[{\"registrationContext\":{\"serverHost\":\"127.0.0.1\"}}]"));
        // An upload to elsewhere.example.com fails the whitelist check; the message names the full
        // upload URL with JSON-escaped slashes.
        assertEquals("ERROR: {\"statusCode\":0,\"statusMessage\":\"ERROR whitelist rejection: url='https:\\/\\/elsewhere.example.com:443\\/clientlogs'\"}",
                calls.call("Logger", "uploadLog", "[{\"registrationContext\":{\"serverHost\":\"elsewhere.example.com\",\"serverPort\":443,"
                        + "\"https\":true},\"applicationConnectionId\":\"c1\"}]"));
        // logFatal is not one of the plugin's actions.
        assertEquals("INVALID_ACTION: Invalid action", calls.call("Logger", "logFatal", "[\"x\"]"));
    }
}
