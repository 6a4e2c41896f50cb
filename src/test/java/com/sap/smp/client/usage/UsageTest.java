/*
 * Runs a usage session end to end against a local server. It initializes the usage singleton with
 * the server's /usage URL and records a timer and a logged event inside a user session. It then
 * checks the three records of the first report, uploads, and polls the server until the uploaded
 * report can be read back. tearDown destroys the singleton, so its state does not carry over to
 * other tests.
 */
package com.sap.smp.client.usage;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sap.smp.client.httpc.HttpConversationManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UsageTest {

    private StandInServer server;

    @After
    public void tearDown() {
        Usage.getInstance().destroy(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void timersAndRecordsGoToTheDatabaseAndComeBackAsReports() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = StandInServer.start(0);
        Usage usage = Usage.getInstance();
        // The password-like string and the trailing 0 are passed as they stand.
        usage.init(context, new URL(server.url() + "/usage"), new HttpConversationManager(context), "secret", 0);
        usage.startUserSession();
        Timer timer = usage.makeTimer("open");
        Map<Usage.InfoKeys, String> info = new HashMap<>();
        info.put(Usage.InfoKeys.i_screen, "home");
        // The records come out in the order they are closed: timer, event, then the session record
        // written at closeUserSession.
        usage.stopTimer(timer, info, null);
        usage.log("click", info, "event");
        usage.closeUserSession();

        JSONArray reports = new JSONArray(usage.getReports());
        JSONArray records = reports.getJSONObject(0).getJSONArray("records");
        assertEquals(3, records.length());
        assertEquals("open", records.getJSONObject(0).getString("key"));
        // The info key i_screen appears in the report JSON as "screen".
        assertEquals("home", records.getJSONObject(1).getJSONObject("info").getString("screen"));
        assertEquals("User Session", records.getJSONObject(2).getString("key"));

        usage.uploadReport();
        String uploaded = null;
        // Polls up to 100 times, 100 ms apart. Any status other than 200 means the upload has not
        // arrived yet.
        for (int i = 0; i < 100 && uploaded == null; i++) {
            HttpURLConnection get = (HttpURLConnection) new URL(server.url() + "/usage").openConnection();
            if (get.getResponseCode() == 200) {
                uploaded = new String(StandInServer.read(get.getInputStream()), "UTF-8");
            } else {
                Thread.sleep(100);
            }
        }
        // The uploaded report must be the same report read earlier, matched by its reportID.
        assertEquals(reports.getJSONObject(0).getString("reportID"), new JSONArray(uploaded).getJSONObject(0).getString("reportID"));
    }
}
