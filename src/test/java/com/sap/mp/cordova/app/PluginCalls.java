package com.sap.mp.cordova.app;

import androidx.core.content.FileProvider;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Test helper: boots MainActivity and makes JS-side calls through Cordova's bridge, as CallsRunner
 * does, keeping the answers of each call as "STATUS: message".
 */
public class PluginCalls {
    /**
     * Same order as CallsRunner's table; the index is the status number of an encoded answer.
     */
    private static final String[] STATUS = {"NO_RESULT", "OK", "CLASS_NOT_FOUND_EXCEPTION", "ILLEGAL_ACCESS_EXCEPTION",
            "INSTANTIATION_EXCEPTION", "MALFORMED_URL_EXCEPTION", "IO_EXCEPTION", "INVALID_ACTION", "JSON_EXCEPTION", "ERROR"};

    public final CordovaActivity activity;
    public final CordovaWebView webView;
    /** The app booted last; its test may have started loads of its own after the boot. */
    private static CordovaWebView last;
    private final CordovaBridge bridge;
    /**
     * From gap_init; every bridge call must carry it.
     */
    private final int secret;
    /**
     * Holds only ids this instance sent; answers to any other callback are dropped in read.
     */
    private final Map<String, List<String>> answers = new HashMap<>();
    /**
     * Ids whose last answer came without the keep flag.
     */
    private final Set<String> finished = new HashSet<>();
    private int n;

    public PluginCalls() throws Exception {
        // FileProvider keeps the roots of the first app it served; each test's app has other dirs.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Field view = CordovaActivity.class.getDeclaredField("appView");
        view.setAccessible(true);
        webView = (CordovaWebView) view.get(activity);
        // Robolectric's WebView never finishes the page: stop Cordova's 20 s load timeout, whose error dialog
        // would otherwise come up in a later test.
        webView.stopLoading();
        // Those of the last app too: in this test, Online's error page would re-create that app's plug-ins, and
        // with them AttachmentViewer's static cordovaInterface.
        if (last != null) {
            last.stopLoading();
        }
        last = webView;
        bridge = CallsRunner.bridge(activity);
        secret = Integer.parseInt(bridge.promptOnJsPrompt("https://localhost/", "", "gap_init:2"));
    }

    /** Makes the call and gives its final answer, null if none came within 10 s. */
    public String call(String service, String action, String args) throws Exception {
        String id = send(service, action, args);
        long end = System.currentTimeMillis() + 10000;
        while (!finished.contains(id) && System.currentTimeMillis() < end) {
            answers(id);
            Thread.sleep(20);
        }
        List<String> mine = answers.get(id);
        // The last answer is the one that finished the call; earlier kept answers stay in
        // answers(id).
        return finished.contains(id) ? mine.get(mine.size() - 1) : null;
    }

    /** Makes the call without waiting; gives the callback id whose answers {@link #answers} reads. */
    public String send(String service, String action, String args) throws Exception {
        // Service plus this instance's call count; the third call, if it goes to AuthProxy, is
        // AuthProxy3.
        String id = service + ++n;
        answers.put(id, new ArrayList<>());
        // jsExec itself may return answers that are already queued, so they are read before
        // returning.
        read(bridge.jsExec(secret, service, action, id, args));
        return id;
    }

    /** Every answer to the call so far (also answers kept open for later events). */
    public List<String> answers(String id) throws Exception {
        // Results posted to the main looper reach the bridge queue only once it is idled.
        ShadowLooper.idleMainLooper();
        read(bridge.jsRetrieveJsMessages(secret, false));
        return answers.get(id);
    }

    /** The answers to the call once there are at least count of them (at most 10 s on). */
    public List<String> answers(String id, int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Also returns when time is up, possibly with fewer than count answers.
        while (answers(id).size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return answers.get(id);
    }

    private void read(String encoded) {
        int i = 0;
        // Same encoding as CallsRunner.print: decimal length, a space, then the message, with a
        // '*' ending the part to read.
        while (encoded != null && i < encoded.length() && encoded.charAt(i) != '*') {
            int space = encoded.indexOf(' ', i);
            int length = Integer.parseInt(encoded.substring(i, space));
            String[] fields = encoded.substring(space + 1, space + 1 + length).split(" ", 3);
            i = space + 1 + length;
            if (fields.length < 2 || !answers.containsKey(fields[1])) {
                continue;
            }
            String p = fields.length > 2 ? fields[2] : "";
            char kind = p.isEmpty() ? 'N' : p.charAt(0);
            // s and n carry their text after the first char; t, f and N stand for true, false and
            // null.
            String message = kind == 's' || kind == 'n' ? p.substring(1) : kind == 't' ? "true" : kind == 'f' ? "false" : kind == 'N' ? "null" : p;
            answers.get(fields[1]).add(STATUS[Integer.parseInt(fields[0].substring(2))] + ": " + message);
            // An answer without the keep flag closes the call.
            if (fields[0].charAt(1) != '1') {
                finished.add(fields[1]);
            }
        }
    }
}
