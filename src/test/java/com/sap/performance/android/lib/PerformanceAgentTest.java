/*
 * Checks that an interval started and stopped by name on the PerformanceAgentImpl singleton
 * records its elapsed time and formats it as semicolon-separated fields. Under Robolectric
 * SystemClock.sleep moves the simulated clock forward by exactly the given time, so the elapsed
 * value is exactly 50 and not merely at least 50.
 */
package com.sap.performance.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.sap.performance.android.lib.intervals.IntervalsType;
import com.sap.performance.android.lib.intervals.MeasurementInterval;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PerformanceAgentTest {

    @Test
    public void intervalMeasuresElapsedTime() {
        PerformanceAgent agent = PerformanceAgentImpl.getInstance();
        agent.startInterval("request", IntervalsType.HttpRequest);
        SystemClock.sleep(50);
        agent.stopInterval("request");

        MeasurementInterval interval = agent.getInterval("request");
        assertEquals(Long.valueOf(50), interval.getCounterValue("ELAPSED_TIME"));
        // The data line begins with the name and the elapsed time, the same order as the NAME and
        // ELAPSED_TIME columns of the description line.
        assertTrue(interval.getIntervalDataAsString().startsWith("request;50;"));
        assertEquals("NAME;ELAPSED_TIME;CPU_TIME;START_TIMESTAMP;STOP_TIMESTAMP;", interval.getIntervalDescriptionAsString());
    }
}
