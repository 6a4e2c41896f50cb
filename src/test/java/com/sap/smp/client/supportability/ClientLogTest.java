/*
 * Exercises the client log manager obtained from Supportability.getInstance(). The tests cover
 * logging at several levels to console and file, reading entries back by logger id and level,
 * wiping, uploading through a RecordingUploader, and file rollover. Entries show up on read-back
 * only after a delay, so waitForEntries polls until the expected count appears. Each test logs
 * under its own logger id, so counts from one test are not mixed with another's.
 */
package com.sap.smp.client.supportability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.sap.smp.client.supportability.log.file.FileLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ClientLogTest {

    /**
     * Polls every 20 ms, up to 100 times (about two seconds). It returns the last read even if
     * that read is short, so callers still assert the count.
     */
    private static List<ClientLogEntry> waitForEntries(ClientLogManager manager, String id, int count) throws InterruptedException {
        List<ClientLogEntry> entries = manager.getLogEntriesForLogger(id, ClientLogLevel.ALL);
        for (int i = 0; i < 100 && entries.size() < count; i++) {
            Thread.sleep(20);
            entries = manager.getLogEntriesForLogger(id, ClientLogLevel.ALL);
        }
        return entries;
    }

    @Test
    public void logsAtLevelsToConsoleAndFileAndReadsBackFiltered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClientLogManager manager = Supportability.getInstance().getClientLogManager(app);
        ClientLogger logger = Supportability.getInstance().getClientLogger(app, "test.levels");
        manager.setLogDestination(EnumSet.of(ClientLogDestination.CONSOLE, ClientLogDestination.FILESYSTEM), "test.levels");
        // At WARNING, debug and info are dropped while warning and error are kept, which gives the
        // two entries checked below.
        manager.setLogLevel(ClientLogLevel.WARNING, "test.levels");

        logger.logDebug("d");
        logger.logInfo("i");
        logger.logWarning("w");
        logger.logError("e", new IllegalStateException("x"));

        List<ClientLogEntry> entries = waitForEntries(manager, "test.levels", 2);
        assertEquals(2, entries.size());
        assertEquals(ClientLogLevel.WARNING, entries.get(0).getLogLevel());
        assertEquals("e", entries.get(1).getMessage());
        // The throwable passed with the error appears in the entry's string form.
        assertTrue(entries.get(1).toString().contains("IllegalStateException: x"));
        // Filtering at ERROR returns only the error entry, one of the two.
        assertEquals(1, manager.getLogEntriesForLogger("test.levels", ClientLogLevel.ERROR).size());

        // ShadowLog captures console output by tag; the console keeps the same two levels as the
        // file.
        List<ShadowLog.LogItem> console = ShadowLog.getLogsForTag("test.levels");
        assertEquals(2, console.size());
        assertEquals(Log.WARN, console.get(0).type);
        assertEquals(Log.ERROR, console.get(1).type);
    }

    @Test
    public void wipeRemovesLoggedEntries() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClientLogManager manager = Supportability.getInstance().getClientLogManager(app);
        ClientLogger logger = manager.getLogger("test.wipe");
        logger.logError("to be wiped");
        assertEquals(1, waitForEntries(manager, "test.wipe", 1).size());

        final CountDownLatch wiped = new CountDownLatch(1);
        // wipeClientLogs must return true, and the listener's callback must arrive within five
        // seconds.
        assertTrue(manager.wipeClientLogs(new WipeLogListener() {
            @Override
            public void onFinished() {
                wiped.countDown();
            }
        }));
        assertTrue(wiped.await(5, TimeUnit.SECONDS));
        assertEquals(0, manager.getLogEntriesForLogger("test.wipe", ClientLogLevel.ALL).size());
    }

    @Test
    public void uploadSendsEntriesAndDropsThemOnCreated() throws Exception {
        ClientLogManager manager = Supportability.getInstance().getClientLogManager(RuntimeEnvironment.getApplication());
        manager.getLogger("test.upload").logError("uploaded entry");
        assertEquals(1, waitForEntries(manager, "test.upload", 1).size());

        // A 201 answer makes the manager report success and remove the uploaded entries, as the
        // last assertion checks.
        RecordingUploader uploader = new RecordingUploader(201);
        manager.uploadClientLogs(uploader, uploader);
        assertTrue(uploader.await());
        assertTrue(uploader.succeeded);
        // The checks expect the logger id and the message each to appear between # signs in the
        // payload.
        assertTrue(uploader.payload.contains("#test.upload#"));
        assertTrue(uploader.payload.contains("#uploaded entry#"));
        assertEquals(0, manager.getLogEntriesForLogger("test.upload", ClientLogLevel.ALL).size());
    }

    @Test
    public void fullLogFileRollsOverKeepingEntries() throws Exception {
        ClientLogManager manager = Supportability.getInstance().getClientLogManager(RuntimeEnvironment.getApplication());
        ClientLogger logger = manager.getLogger("test.roll");
        // One hundred messages of 2000 characters, about 200,000 characters in all. This is enough
        // to spread the entries over more than one log file while all 100 stay readable.
        char[] message = new char[2000];
        Arrays.fill(message, 'x');
        for (int i = 0; i < 100; i++) {
            logger.logError(new String(message));
        }
        assertEquals(100, waitForEntries(manager, "test.roll", 100).size());
        assertTrue(FileLogger.getInstance().getLogFiles().size() > 1);
    }
}
