/*
 * Checks the logging pair from both ends: the static MAFLogger, whose default logger is an
 * SDMLogger adapter, filters by the level set on it, and a bare SDMLogger stores, prints, writes
 * and reads back its entries.
 */
package com.sap.maf.utilities.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.sap.mobile.lib.supportability.SDMLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MAFLoggerTest {

    @Test
    public void mafLoggerLogsThroughSdmLoggerAtItsLevel() {
        assertTrue(MAFLogger.getLogger() instanceof MAFSDMLoggerAdapter);
        // At WARN the debug entry is dropped while the warning and the error are kept, so the tag
        // ends up with 2 entries.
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

    @Test
    public void sdmLogWrittenWithoutOrWithMultiLineMessagesReadsBack() throws Exception {
        SDMLogger sdm = new SDMLogger();
        sdm.wtf("SdmTag", new Exception("boom"));
        sdm.e("SdmTag", "first\nsecond");
        StringWriter out = new StringWriter();
        BufferedWriter writer = new BufferedWriter(out);
        sdm.write(writer);
        // BufferedWriter holds the text until it is flushed; without this the StringWriter could
        // still be empty when it is read back.
        writer.flush();
        SDMLogger back = new SDMLogger();
        back.read(new BufferedReader(new StringReader(out.toString())));
        // Element 0 is the wtf entry; element 1 is the error, whose line break comes back as a
        // space.
        assertEquals("first second", Collections.list(back.getLogElements()).get(1).message);
    }
}
