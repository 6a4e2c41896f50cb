/*
 * Replays a file of JS-side plug-in calls against the booted app and prints what comes back. Once
 * the local HTTP server is started and MainActivity is booted with its permissions granted, run
 * fetches the bridge secret a single time. It then sends each call line with jsExec and prints the
 * answers through print. It keeps idling the main looper and fetching queued messages until the
 * call's final answer arrives or WAIT_MILLIS runs out, and then prints the exceptions logged
 * during that call.
 */
package com.sap.mp.cordova.app;

import android.content.pm.PackageManager;
import android.util.Log;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start: boots MainActivity under Robolectric and plays the JS-side calls of a file
 * (-Dcalls=FILE, one call a line: {@code Service action [json args]}) through Cordova's bridge,
 * printing each callback's status and message and the exceptions a plug-in throws.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsRunner {
    /**
     * Names for the status number in each answer, by index; a number past the end is printed as it
     * is.
     */
    private static final String[] STATUS = {"NO_RESULT", "OK", "CLASS_NOT_FOUND_EXCEPTION", "ILLEGAL_ACCESS_EXCEPTION",
            "INSTANTIATION_EXCEPTION", "MALFORMED_URL_EXCEPTION", "IO_EXCEPTION", "INVALID_ACTION", "JSON_EXCEPTION", "ERROR"};
    /**
     * Per-call wait, taken from the calls.wait system property, 10000 ms when it is not set.
     */
    private static final long WAIT_MILLIS = Long.getLong("calls.wait", 10000);

    @Test
    public void run() throws Exception {
        String file = System.getProperty("calls");
        // A value still starting with ${ is treated like a missing one.
        if (file == null || file.isEmpty() || file.startsWith("${")) {
            throw new IllegalArgumentException("give the calls file with -Dcalls=FILE");
        }
        System.out.println("stand-in server: " + standin.StandInServer.start(Integer.getInteger("standin.port", 8090)).url());
        CordovaActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user allows what the manifest asks for (VoiceRecording: microphone and storage).
        Shadows.shadowOf(activity.getApplication()).grantPermissions(activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        CordovaBridge bridge = bridge(activity);
        // The answer to the gap_init prompt is the bridge secret, and every later jsExec and
        // jsRetrieveJsMessages call must pass it.
        int secret = Integer.parseInt(bridge.promptOnJsPrompt("https://localhost/", "", "gap_init:2"));
        int n = 0;
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // At most three parts, so the JSON arguments may contain spaces; for example "Device
            // getInfo" has no third part and sends [].
            String[] parts = line.split("\\s+", 3);
            String args = parts.length > 2 ? parts[2] : "[]";
            // Ids are the service name plus a running count, such as Device1, so that each call's
            // final answer can be told apart.
            String callbackId = parts[0] + ++n;
            System.out.println("> " + line);
            // Cleared so the scan below sees only what this call logged.
            ShadowLog.clear();
            String answer = bridge.jsExec(secret, parts[0], parts[1], callbackId, args);
            boolean done = print(answer, callbackId);
            long end = System.currentTimeMillis() + WAIT_MILLIS;
            while (!done && System.currentTimeMillis() < end) {
                // Runs work posted to the main thread, where plug-in results may be sent, before
                // the queue is fetched.
                ShadowLooper.idleMainLooper();
                String more = bridge.jsRetrieveJsMessages(secret, false);
                done = print(more, callbackId);
                // Sleeps only when nothing came, so busy calls are drained without delay.
                if (more == null || more.isEmpty()) {
                    Thread.sleep(20);
                }
            }
            if (!done) {
                System.out.println("  (no final answer within " + WAIT_MILLIS + " ms)");
            }
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.throwable != null && item.type >= Log.WARN) {
                    System.out.println("  exception: " + Log.getStackTraceString(item.throwable).trim());
                }
            }
        }
    }

    /**
     * Reaches the bridge through the private appView field of CordovaActivity and the private
     * bridge field of the engine's own class; getDeclaredField does not search superclasses, so an
     * engine whose class does not itself declare that field fails here.
     */
    static CordovaBridge bridge(CordovaActivity activity) throws Exception {
        Field view = CordovaActivity.class.getDeclaredField("appView");
        view.setAccessible(true);
        Object engine = ((CordovaWebView) view.get(activity)).getEngine();
        Field bridge = engine.getClass().getDeclaredField("bridge");
        bridge.setAccessible(true);
        return (CordovaBridge) bridge.get(engine);
    }

    /** Prints the encoded messages of the bridge; true when the final answer of callbackId is among them. */
    private static boolean print(String encoded, String callbackId) {
        boolean done = false;
        int i = 0;
        // Each message is its length, a space and the text, and a '*' where a length should start
        // ends the loop; for example "12 S01 Svc1 sok" yields the 12 characters "S01 Svc1 sok",
        // which is printed as "Svc1 OK: ok".
        while (encoded != null && i < encoded.length() && encoded.charAt(i) != '*') {
            int space = encoded.indexOf(' ', i);
            int length = Integer.parseInt(encoded.substring(i, space));
            String message = encoded.substring(space + 1, space + 1 + length);
            i = space + 1 + length;
            // Anything that does not start with S or F is not a callback answer and is printed as
            // JS.
            if (message.length() < 2 || (message.charAt(0) != 'S' && message.charAt(0) != 'F')) {
                System.out.println("  js: " + message);
                continue;
            }
            String[] fields = message.split(" ", 3);
            int status = Integer.parseInt(fields[0].substring(2));
            // The second character is the keep-callback flag: '1' means more answers will follow,
            // so the call is not yet done.
            boolean keep = fields[0].charAt(1) == '1';
            System.out.println("  " + fields[1] + " " + (status < STATUS.length ? STATUS[status] : status)
                    + (keep ? " (more)" : "") + ": " + (fields.length > 2 ? payload(fields[2]) : ""));
            done |= fields[1].equals(callbackId) && !keep;
        }
        return done;
    }

    private static String payload(String p) {
        // An empty payload counts as null, and unknown prefixes are printed unchanged.
        switch (p.isEmpty() ? 'N' : p.charAt(0)) {
            case 's': return p.substring(1);
            case 'n': return p.substring(1);
            case 'T': return "true";
            case 'F': return "false";
            case 'N': return "null";
            default: return p;
        }
    }
}
