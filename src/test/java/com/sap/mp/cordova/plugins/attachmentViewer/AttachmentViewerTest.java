/*
 * Tests the AttachmentViewer plug-in through the download listener it sets on the app's WebView. A
 * download is copied into the app's files and opened with an ACTION_VIEW intent for its content
 * type. When the given type has no viewer, the type is taken from the URL's extension instead, and
 * a type with no viewer at all brings up a dialog. Viewers are faked as resolve entries in
 * Robolectric's package manager, and startedActivity polls for the intent the copy task ends with.
 */
package com.sap.mp.cordova.plugins.attachmentViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.sap.mp.cordova.app.PluginCalls;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AttachmentViewerTest {
    @Test
    public void downloadFromTheServerOpensInTheViewerOfItsType() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            PluginCalls calls = new PluginCalls();
            // Stores the body on the server under that path; post asserts that the server answers
            // 201.
            post(server.url() + "/files/report.pdf", "%PDF-1.4");
            addViewer(calls, "application/pdf");

            // Called as the WebView would on a download, with URL, user agent, content
            // disposition, type and length, where 8 is the byte count of "%PDF-1.4".
            download(calls).onDownloadStart(server.url() + "/files/report.pdf", "", "attachment", "application/pdf", 8);
            Intent view = startedActivity(calls);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("application/pdf", view.getType());
            // The viewer gets a content URI of this authority rather than the server URL; its last
            // segment names the copy in the attachments directory under the files dir.
            assertEquals("com.sap.mp.cordova.app.KapselAttachmentViewer", view.getData().getAuthority());
            File copy = new File(calls.activity.getFilesDir(), "attachments/" + view.getData().getLastPathSegment());
            assertEquals("%PDF-1.4", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));

            // Back from the viewer, the copy is deleted.
            calls.webView.getPluginManager().onResume(false);
            assertFalse(copy.exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void typeIsTakenFromTheUrlExtensionWhenTheGivenOneHasNoViewer() throws Exception {
        PluginCalls calls = new PluginCalls();
        // Each pair is an extension and the type it must map to; octet-stream has no viewer, so
        // the type can only come from the extension.
        String[][] types = {{"gif", "image/gif"}, {"png", "image/png"}, {"tif", "image/tiff"}, {"jpeg", "image/jpeg"},
                {"mp4", "video/mp4"}, {"ppt", "application/vnd.ms-powerpoint"}, {"doc", "application/msword"},
                {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"}, {"msg", "application/vnd.ms-outlook"}};
        for (String[] type : types) {
            // Registrations add up over the loop, but each expected type gets its viewer just
            // before its own download.
            addViewer(calls, type[1]);
            File file = file(calls, "attachment." + type[0]);
            download(calls).onDownloadStart("file://" + file.getPath(), "", null, "application/octet-stream", 1);
            assertEquals(type[0], type[1], startedActivity(calls).getType());
        }
    }

    @Test
    public void typeWithoutViewerShowsTheNoViewerDialog() throws Exception {
        PluginCalls calls = new PluginCalls();
        // Makes Robolectric refuse to start an activity that no registered entry resolves.
        shadowOf(calls.activity.getApplication()).checkActivities(true);
        File file = file(calls, "data.bin");
        download(calls).onDownloadStart("file://" + file.getPath(), "", null, "application/x-custom", 1);
        AlertDialog dialog = null;
        // Polls up to 200 times at 20 ms, about 4 s, idling the main looper so the dialog can be
        // shown.
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(dialog);
        assertEquals("No viewer found", shadowOf(dialog).getTitle());
        // The message names the type in parentheses.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("(application/x-custom)"));
        // open is not an action of the plug-in, so a direct call is refused.
        assertEquals("INVALID_ACTION: Invalid action", calls.call("AttachmentViewer", "open", "[]"));
    }

    private static DownloadListener download(PluginCalls calls) {
        return shadowOf((WebView) calls.webView.getView()).getDownloadListener();
    }

    private static void addViewer(PluginCalls calls, String mimeType) {
        // A fake viewer activity that answers ACTION_VIEW for just this MIME type.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer.app";
        viewer.activityInfo.name = "View";
        shadowOf(calls.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType(mimeType), viewer);
    }

    private static File file(PluginCalls calls, String name) throws Exception {
        File file = new File(calls.activity.getCacheDir(), name);
        // One byte of content is enough, since these tests only check which intent is started.
        Files.write(file.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static void post(String url, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(201, c.getResponseCode());
    }

    /** The activity the plug-in started once its copy task is done (at most 4 s on). */
    private static Intent startedActivity(PluginCalls calls) throws Exception {
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            started = shadowOf(calls.activity).getNextStartedActivity();
        }
        return started;
    }
}
