package com.sap.maf.utilities.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.sap.mobile.lib.supportability.SDMLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MAFLoggerTest {

    @Test
    public void mafLoggerLogsThroughSdmLoggerAtItsLevel() {
        assertTrue(MAFLogger.getLogger() instanceof MAFSDMLoggerAdapter);
        MAFLogger.setLogLevel(Log.WARN);
        MAFLogger.d("MafTag", "dropped");
        MAFLogger.w("MafTag", "kept");
        MAFLogger.e("MafTag", "kept too");
        assertEquals(2, MAFLogger.getLogger().getLogElementsByTag("MafTag").size());

        SDMLogger sdm = new SDMLogger();
        sdm.i("SdmTag", "below ERROR");
        sdm.e("SdmTag", "stored");
        assertEquals(1, sdm.getLogElementsByTag("SdmTag").size());
        assertTrue(sdm.toString().contains("stored"));
    }
}
