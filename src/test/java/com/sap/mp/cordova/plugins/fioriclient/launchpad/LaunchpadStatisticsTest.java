/*
 * Drives the launchpad load timer through the FioriClient actions startLaunchpadLoadTimer and
 * stopLaunchpadLoadTimer, with the Usage singleton initialised before and destroyed after each
 * test. The tests check the answers for start, restart, stop, stop with no running timer, a
 * refused negative cause and a timeout that stops the timer by itself.
 */
package com.sap.mp.cordova.plugins.fioriclient.launchpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sap.mp.cordova.app.PluginCalls;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.usage.Usage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class LaunchpadStatisticsTest {
    private PluginCalls calls;

    @Before
    public void start() throws Exception {
        calls = new PluginCalls();
        // Usage is initialised against the app's activity before any timer action runs.
        Usage.getInstance().init(calls.activity, new URL("http://127.0.0.1:8090/usage"), new HttpConversationManager(calls.activity), "pw", 0);
    }

    @After
    public void stop() {
        // Usage is one for the process.
        Usage.getInstance().destroy(calls.activity);
    }

    @Test
    public void timesTheLaunchpadLoadThroughTheBridge() throws Exception {
        assertEquals("OK: STARTED", calls.call("FioriClient", "startLaunchpadLoadTimer", "[\"\",0]"));
        // A second start while the timer runs still answers STARTED.
        assertEquals("OK: STARTED", calls.call("FioriClient", "startLaunchpadLoadTimer", "[\"again\",0]"));
        assertEquals("OK: STOPPED", calls.call("FioriClient", "stopLaunchpadLoadTimer", "[0,\"SUCCESS\"]"));
        // After a stop no timer runs, so another stop is refused.
        assertEquals("ERROR: LaunchpadTimer is not started", calls.call("FioriClient", "stopLaunchpadLoadTimer", "[0,\"SUCCESS\"]"));
    }

    @Test
    public void aTimeoutStopsTheTimerAndANegativeCauseIsRefused() throws Exception {
        assertEquals("OK: STARTED", calls.call("FioriClient", "startLaunchpadLoadTimer", "[\"t\",100000]"));
        // A cause of -1 is refused and leaves the timer running, which is why the stop with 3 then
        // succeeds.
        assertEquals("ERROR: Unknown error in LaunchpadStatistics", calls.call("FioriClient", "stopLaunchpadLoadTimer", "[-1,\"FAILED\"]"));
        assertEquals("OK: STOPPED", calls.call("FioriClient", "stopLaunchpadLoadTimer", "[3,\"FAILED\"]"));
        // The second argument is a timeout; 50 here against 100000 above, so this timer expires
        // while the loop polls.
        assertEquals("OK: STARTED", calls.call("FioriClient", "startLaunchpadLoadTimer", "[\"t\",50]"));
        // Polls isTimerRunning every 20 ms, at most 100 times.
        for (int i = 0; i < 100 && LaunchpadStatistics.isTimerRunning(); i++) {
            Thread.sleep(20);
        }
        assertFalse(LaunchpadStatistics.isTimerRunning());
    }
}
