/*
 * Drives the Toolbar plugin through PluginCalls under Robolectric: each test sends bridge actions,
 * fills a fresh RoboMenu through the activity's onCreateOptionsMenu, and checks item titles, click
 * answers and observer events. send returns an id, and calls.answers reads back every answer sent
 * to that callback so far, which is how events from a kept callback such as setObserver are seen.
 * The tests cover adding and clearing custom items, double-tap toggling of the action bar, the
 * item that replaces custom ones on pages off the whitelist, and Refresh after a load error.
 */
package com.sap.mp.cordova.plugins.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.sap.mp.cordova.app.PluginCalls;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {
    @Test
    public void addedItemIsInTheMenuAndAnswersItsClick() throws Exception {
        PluginCalls calls = new PluginCalls();
        // setObserver is sent before anything else so that click and show/hide events later in the
        // test have a callback to land on; its id is kept to read them.
        String observer = calls.send("Toolbar", "setObserver", "[]");
        String add = calls.send("Toolbar", "add", "[{\"label\":\"Share\",\"id\":\"share\"}]");

        Menu menu = new RoboMenu(calls.activity);
        calls.activity.onCreateOptionsMenu(menu);
        // The three fixed items come first, so the single custom item lands at index 3; with no
        // custom items the menu holds 3.
        assertEquals(4, menu.size());
        assertEquals("Refresh", menu.getItem(0).getTitle());
        assertEquals("Home", menu.getItem(1).getTitle());
        assertEquals("Help", menu.getItem(2).getTitle());
        assertEquals("Share", menu.getItem(3).getTitle());

        calls.activity.onOptionsItemSelected(menu.getItem(3));
        // Selecting the item answers the add call once with OK, and reports an itemClick event
        // carrying the id given in add to the observer.
        assertEquals(Arrays.asList("OK: OK"), calls.answers(add));
        assertEquals(Arrays.asList("OK: [\"itemClick\",\"share\"]"), calls.answers(observer));
    }

    @Test
    public void doubleTapTogglesTheBarUnlessDisabled() throws Exception {
        PluginCalls calls = new PluginCalls();
        String observer = calls.send("Toolbar", "setObserver", "[]");
        Toolbar toolbar = (Toolbar) calls.webView.getPluginManager().getPlugin("Toolbar");
        // A single ACTION_DOWN at (1, 1) is enough because onDoubleTap is called directly and no
        // gesture detection runs.
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertFalse(showing(calls));

        // Each double tap flips the bar and tells the observer "show" or "hide", in the order
        // asserted below.
        toolbar.onDoubleTap(tap);
        assertTrue(showing(calls));
        toolbar.onDoubleTap(tap);
        assertFalse(showing(calls));
        assertEquals(Arrays.asList("OK: [\"show\"]", "OK: [\"hide\"]"), calls.answers(observer));

        calls.send("Toolbar", "show", "[]");
        assertTrue(showing(calls));
        // setEnabled false hides a showing bar and, as the tap after it shows, stops double taps
        // from bringing it back.
        calls.send("Toolbar", "setEnabled", "[false]");
        assertFalse(showing(calls));
        toolbar.onDoubleTap(tap);
        assertFalse(showing(calls));
    }

    /** Whether the action bar shows once its show/hide animation is over. */
    private static boolean showing(PluginCalls calls) {
        // Advancing the main looper by one second lets the posted show/hide work run before
        // isShowing is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return calls.activity.getSupportActionBar().isShowing();
    }

    @Test
    public void pageOffTheWhitelistGetsTheNoBridgeItemInsteadOfCustomOnes() throws Exception {
        PluginCalls calls = new PluginCalls();
        // Loading a host that is not allowed and resetting the plugin manager puts the page in the
        // state where custom items are held back.
        calls.webView.loadUrl("https://elsewhere.example.com/page.html");
        calls.webView.getPluginManager().onReset();
        calls.send("Toolbar", "add", "[{\"label\":\"Share\"}]");
        calls.webView.getPluginManager().postMessage("updateNoBridge", false);
        Menu menu = new RoboMenu(calls.activity);
        calls.activity.onCreateOptionsMenu(menu);
        // Still four items: the Share item added above is not shown, and the explanation item
        // takes index 3 instead.
        assertEquals(4, menu.size());
        assertEquals("Why are some features missing?", menu.getItem(3).getTitle());

        calls.activity.onOptionsItemSelected(menu.getItem(3));
        // The dialog is shown through the main looper, so the looper is idled before the latest
        // dialog is read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Features unavailable", shadowOf(dialog).getTitle());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("The page on elsewhere.example.com is not"));
        // Posting updateNoBridge true undoes the false posted above.
        calls.webView.getPluginManager().postMessage("updateNoBridge", true);
    }

    @Test
    public void refreshOnTheErrorPageLoadsTheFailingUrlAgain() throws Exception {
        PluginCalls calls = new PluginCalls();
        // The error payload names the failing URL; once the looper has run, Refresh at index 0
        // loads that URL again instead of the error page.
        calls.webView.getPluginManager().postMessage("onReceivedError",
                new JSONObject("{\"url\":\"http://127.0.0.1:1/page.html\",\"errorCode\":-6,\"description\":\"net::ERR_CONNECTION_REFUSED\"}"));
        ShadowLooper.idleMainLooper();
        Menu menu = new RoboMenu(calls.activity);
        calls.activity.onCreateOptionsMenu(menu);
        calls.activity.onOptionsItemSelected(menu.getItem(0));
        ShadowLooper.idleMainLooper();
        assertEquals("http://127.0.0.1:1/page.html", shadowOf((WebView) calls.webView.getView()).getLastLoadedUrl());
    }

    @Test
    public void clearDropsCustomItemsAndUnknownActionsAreRefused() throws Exception {
        PluginCalls calls = new PluginCalls();
        calls.send("Toolbar", "add", "[{\"label\":\"Share\"}]");
        // Unlike send, call returns the answer text itself.
        assertEquals("OK: OK", calls.call("Toolbar", "clear", "[]"));
        Menu menu = new RoboMenu(calls.activity);
        calls.activity.onCreateOptionsMenu(menu);
        // Only the three fixed items remain after clear.
        assertEquals(3, menu.size());
        // remove is not an action the plugin accepts, so it answers INVALID_ACTION.
        assertEquals("INVALID_ACTION: Invalid action", calls.call("Toolbar", "remove", "[]"));
    }
}
