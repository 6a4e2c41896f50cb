package com.sap.smp.client.supportability.log.file;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.sap.smp.client.supportability.ClientLogEntry;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.log.ClientLogEntryImpl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Singleton class responsible for logging log entries into rolling files. The log entries are logged asynchronously.
 * 
 */
public final class FileLogger {

    private static final String DOT = ".";

    private static final String LOG_TAG = "FILE_LOGGER";

    /**
     * Maximum number of log entries waiting to be written.
     */
    private static final int MAX_LOG_QUEUE_SIZE = 250;

    // property keys
    /**
     * Key for the name of the file.
     */
    private static final String K_LOG_FILE_NAME = "file_name";
    /**
     * Key for the size of the file in bytes.
     */
    private static final String K_LOG_FILE_SIZE = "file_size";
    /**
     * Key for count of the files generated during a session.
     */
    private static final String K_LOG_FILE_COUNT = "file_count";
    /**
     * Key for the age of the file in milliseconds.
     */
    private static final String K_LOG_FILE_AGE = "file_age";

    // defaults
    /**
     * Default log file name.
     */
    public static final String FILE_NAME_DEF = "application.log";
    /**
     * Default size of the log file in bytes.
     */
    public static final int FILE_SIZE_MAX_DEF = 100 * 1024;
    /**
     * Default count of the files generated during a session.
     */
    public static final int FILE_COUNT_MAX_DEF = 10;
    /**
     * Default file age in milliseconds (7 days).
     */
    public static final int FILE_AGE_MAX_DEF = 7 * 24 * 60 * 60 * 1000;

    /**
     * Max. file size.
     */
    private static int fileSize = FILE_SIZE_MAX_DEF;

    /**
     * Max. number of files.
     */
    private static int fileCount = FILE_COUNT_MAX_DEF;

    /**
     * Max. file age. File older than this will be deleted.
     */
    private static int fileAge = FILE_AGE_MAX_DEF;

    /**
     * Log file name.
     */
    private static String fileName = FILE_NAME_DEF;

    /**
     * File name for reading log properties.
     */
    private static final String PROPERTY_FILE = "sap-supportability.properties";
    /**
     * Directory in which the log files are stored.
     */
    private volatile File root;

    /**
     * Handler used to log messages into the file.
     */
    private final Handler logHandler;
    /**
     * Limits the number of log entries waiting to be written. Callers block when the limit is reached.
     */
    private final Semaphore semaphore = new Semaphore(MAX_LOG_QUEUE_SIZE);

    /**
     * Used for reading log properties for file name, size of backup files and count.
     */
    private final Properties logProps = new Properties();

    /**
     * Used for deciding the name of the next file to create.
     */
    private final AtomicLong fileIndex = new AtomicLong(-1);

    /**
     * Files that were uploaded and are ready for removal.
     */
    private final List<File> uploaded = new ArrayList<File>();

    /**
     * Callback for the file logging {@link Handler}.
     */
    private final FileLoggerCallback fileLoggerCallback;

    /**
     * Private constructor for avoiding direct instantiation. Initializes the Logger using an instance of {@link HandlerThread}.
     */
    private FileLogger() {

        // One dedicated thread drains the queue, so entries are written in the order they were
        // enqueued and never concurrently. The thread is never quit and lives as long as the
        // singleton.
        HandlerThread logThread = new HandlerThread("SAP-FileLoggerHandler");
        logThread.start();
        fileLoggerCallback = new FileLoggerCallback();
        logHandler = new Handler(logThread.getLooper(), fileLoggerCallback);
    }

    /**
     * Accessor to the singleton instance of this class.
     * 
     * @return Instance of this class.
     */
    public static FileLogger getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Logs a given log entry into a file asynchronously.
     * 
     * @param logEntry
     *            The log entry to be logged.
     */
    public void log(ClientLogEntryImpl logEntry) {
        try {
            // Each queued entry holds one permit until handleMessage releases it, so a caller
            // blocks once 250 entries are waiting. An interrupt while blocked is rethrown
            // unchecked and the entry is not queued.
            semaphore.acquire();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        Message logMessage = logHandler.obtainMessage();
        logMessage.obj = logEntry;
        // Only a reference is queued, and serialization happens later on the log thread, so caller
        // changes made after this returns can still reach the file.
        logHandler.sendMessage(logMessage);
    }

    /**
     * Returns an iterator over all the client log records in local storage that fit the filter.
     * 
     * @param id
     *            Optional id of the entity that recorded the log message entry.
     * @param level
     *            Optional level of log message entry. Entries with a level equal or more severe than this value will be included.
     * 
     * @return {@link Iterator} of log entries.
     */
    public Iterator<ClientLogEntry> iterateLogEntries(final String id,
        final ClientLogLevel level) {
        final ClientLogLevel logLevel = (level == null) ? ClientLogLevel.ALL : level;
        // The file list is a snapshot: files created later are not read.
        final List<File> logFiles = getLogFiles();
        return new Iterator<ClientLogEntry>() {

            private final Iterator<File> itLogFiles = logFiles.iterator();

            private File lf;
            private DataInputStream din;
            private ClientLogEntry next;

            {
                // Primes the first match so that hasNext() is correct before any next().
                jumpToNext();
            }

            public boolean hasNext() {
                return next != null;
            }

            public ClientLogEntry next() {
                try {
                    // The current match is returned and the next one is read ahead; once
                    // exhausted, this keeps returning null.
                    return next;
                } finally {
                    jumpToNext();
                }
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }

            // Closes the open file if the caller abandons iteration before the end.
            protected void finalize() throws Throwable {
                if (din != null) {
                    din.close();
                }
            }

            private void jumpToNext() {
                next = null;
                while ((next == null) && (itLogFiles.hasNext() || din != null)) {
                    try {
                        // try take the first available file
                        if (din == null) {
                            File file;
                            do {
                                if (!itLogFiles.hasNext()) {
                                    file = null;
                                    break;
                                }
                                file = itLogFiles.next();
                            } while (!file.exists());
                            if (file != null) {
                                din = new DataInputStream(new FileInputStream(file));
                                lf = file;
                            }
                        }

                        // Record layout: a 4-byte big-endian length from writeInt, then that many
                        // bytes of one serialized entry.
                        if ((din != null) && (din.available() > 0)) {
                            // read the next length-prefixed entry
                            int len = din.readInt();
                            byte[] bytes = new byte[len];
                            int read = din.read(bytes);
                            // A single read must return the whole record; a short read or a
                            // truncated tail ends iteration with an exception.
                            if (read != len) {
                                throw new IllegalStateException(
                                        "Unexpected number of bytes read when deserializing log entry. Expected: " + len + ", Actual: "
                                            + read);
                            }
                            ClientLogEntry logEntry = FileLogSerializer.deserialize(bytes);
                            // A lower grade is more severe: an entry passes when its grade is at
                            // most the filter's. The id must equal the source name exactly.
                            if (logEntry != null
                                && (id == null || id.equals(logEntry.getSourceName()))
                                && (logLevel == ClientLogLevel.ALL || logEntry.getLogLevel().getGrade() <= logLevel
                                    .getGrade())) {
                                next = logEntry;
                            }
                        } else {
                            // close channel and continue
                            if (din != null) {
                                try {
                                    din.close();
                                } catch (IOException e) {
                                    Log.w(LOG_TAG,
                                        "Failed to close input stream during getting log entries. Continuing as this error is recoverable.",
                                        e);
                                } finally {
                                    din = null;
                                }
                            }
                        }
                    } catch (FileNotFoundException e) {
                        // A file that vanished between the exists check and opening is logged, and
                        // the loop moves on.
                        Log.w(LOG_TAG, "Failed to get log entries from file: " + lf, e);
                    } catch (IOException e) {
                        // Other read errors abort iteration unchecked.
                        throw new IllegalStateException("Failed to get log entries", e);
                    }
                }
            }
        };
    }

    /**
     * Returns all log entries that fit the filter. The list is bounded to the set of files that existed in the moment of
     * issuing the command.
     * 
     * @param id
     *            Optional id of the entity that recorded the log message entry.
     * @param level
     *            Optional level of log message entry. Entries with a level equal or more severe than this value will be included.
     * @return A {@link List} of {@link ClientLogEntry}'s retrieved from the logged files.
     */
    public List<ClientLogEntry> getLogEntries(String id, ClientLogLevel level) {

        List<ClientLogEntry> lMessages = new ArrayList<ClientLogEntry>();
        Iterator<ClientLogEntry> iLogEntries = iterateLogEntries(id, level);
        while (iLogEntries.hasNext()) {
            // Every matching entry is loaded into memory at once.
            lMessages.add(iLogEntries.next());
        }
        return lMessages;
    }

    /**
     * Returns all the files having the following pattern.
     * 
     * <code>filename.log.(no. when file rolled)</code>
     * 
     * @return {@link List} of files.
     */
    public List<File> getLogFiles() {

        // sort filenames by their numeric index
        Set<String> fileNameSet = new TreeSet<String>(new LogFileNameComparator());
        List<File> logFileList = new ArrayList<File>();
        // setContext must have run first, or root is null. The prefix match picks up the current
        // file and all rolled copies.
        for (String listedFileName : root.list()) {
            if (listedFileName.startsWith(fileName)) {
                // Names with the same index compare as equal, so the set keeps only the first. The
                // order is the current file (index -1) first, then rolled files by ascending
                // index.
                fileNameSet.add(listedFileName);
            }
        }
        for (String iFileName : fileNameSet) {
            logFileList.add(new File(root, iFileName));
        }
        return logFileList;
    }

    /**
     * Extracts the log file index from the name of the file. If there is no index return -1.
     * 
     * @param logFileName
     *            The full name of the log file.
     * @return The file index.
     */
    private static int getLogFileIndex(String logFileName) {

        List<String> lfTokens = new ArrayList<String>();
        StringTokenizer fileNameTokenizer = new StringTokenizer(logFileName.substring(fileName.length()), DOT);
        while (fileNameTokenizer.hasMoreElements()) {
            lfTokens.add(fileNameTokenizer.nextToken());
        }
        // The part after the configured file name is split on dots: "application.log.3" gives 3,
        // so the index is 3. "application.log" has no tokens and gives -1. A non-numeric
        // suffix throws NumberFormatException.
        return (lfTokens.size() > 0) ? Integer.valueOf(lfTokens.get(0)) : -1;
    }

    /**
     * Returns the next file index.
     * 
     * @return Next file index.
     */
    private long getNextLogFileIndex() {
        // The counter starts at -1 in each process, so the first roll gives 0. With the default
        // count of 10, the indices run 0 to 9 and the eleventh roll gives 0 again, reusing the
        // oldest slot. fileCount must be positive, because 0 makes the modulo throw.
        return fileIndex.incrementAndGet() % fileCount;
    }

    /**
     * Sets the context of the log manager. This needs to be performed at initialization time. Proper Android Application Context must be used
     * for this method to avoid memory leaks.
     * 
     * @param ctx
     *            Instance of the android {@link Context}.
     */
    public void setContext(Context ctx) {
        // root is set before the properties are read, so a missing properties file still leaves
        // the logger usable with defaults.
        root = ctx.getFilesDir();
        try {
            AssetManager assetManager = ctx.getAssets();
            InputStream is = assetManager.open(PROPERTY_FILE);
            logProps.load(is);
        } catch (IOException ioe) {
            // Logging property file not mandatory. Return with the default values.
            return;
        }
        // FILE_NAME
        fileName = logProps.getProperty(K_LOG_FILE_NAME, FILE_NAME_DEF);
        try {
            // FILE_SIZE
            fileSize = Integer.valueOf(logProps.getProperty(K_LOG_FILE_SIZE, String.valueOf(FILE_SIZE_MAX_DEF)));
        } catch (NumberFormatException e) {
            Log.w(LOG_TAG, "Failed to set file size from configuration", e);
        }
        try {
            // FILE_COUNT
            fileCount = Integer.valueOf(logProps.getProperty(K_LOG_FILE_COUNT, String.valueOf(FILE_COUNT_MAX_DEF)));
        } catch (NumberFormatException e) {
            Log.w(LOG_TAG, "Failed to set file count from configuration", e);
        }
        try {
            // FILE_AGE
            fileAge = Integer.valueOf(logProps.getProperty(K_LOG_FILE_AGE, String.valueOf(FILE_AGE_MAX_DEF)));
        } catch (NumberFormatException e) {
            Log.w(LOG_TAG, "Failed to set file age from configuration", e);
        }
    }

    /**
     * Tells the logger to remove the files in a batch once the upload completes.
     * 
     * @param ok
     *            If value is true then the files are deleted. Otherwise files are not deleted.
     */
    public synchronized void uploadFinished(boolean ok) {
        // Only a confirmed upload deletes files; either way the batch is cleared so the next
        // upload collects afresh.
        if (ok) {
            for (File lf : uploaded) {
                lf.delete();
            }
        }
        uploaded.clear();
    }

    /**
     * Tells the logger to switch the current file into a recycled backup and prepare leaving only the backup files in a batch for upload.
     */
    public synchronized void uploadClientLogs() {
        // force recycling of the current log file
        fileLoggerCallback.switchToNewFile();

        // mark all as ready for upload
        for (String listedFileName : root.list()) {
            // The current file is excluded; after the switch above, only rolled copies exist under
            // the prefix. If nothing has been written in this process, the switch does nothing and
            // the current file stays out of the batch.
            if (listedFileName.startsWith(fileName) && !listedFileName.equals(fileName)) {
                File lf = new File(root, listedFileName);
                uploaded.add(lf);
            }
        }
    }

    /**
     * Tells the logger to wipe clean all rolled log files in the file system.
     */
    public void wipeLogs() {
        // force recycling of the current log file
        fileLoggerCallback.switchToNewFile();

        // wipe those files out
        for (String fileName : root.list()) {
            // The loop variable shadows the static field, which is why the field is qualified
            // here.
            if (fileName.startsWith(FileLogger.fileName) && !fileName.equals(FileLogger.fileName)) {
                File lf = new File(root, fileName);
                lf.delete();
            }
        }
    }

    /**
     * Simple callback for the logging task. Available for other operations.
     * 
     */
    private class FileLoggerCallback implements Handler.Callback {

        private static final String LOG_TAG = "FILE_LOGGER_TASK";

        private static final String DOT = ".";

        private File currLogFile;

        @Override
        public boolean handleMessage(Message logMessage) {
            // The permit is released in finally so that a failed write still frees its slot;
            // otherwise failures would in time block every caller of log().
            try {
                log((ClientLogEntryImpl) logMessage.obj);
            } finally {
                semaphore.release();
            }
            // Returning false passes the message on to the plain Handler's own handleMessage,
            // which does nothing.
            return false;
        }

        private void log(ClientLogEntryImpl lEntry) {
            // root must have been set by setContext before the first entry is written.
            if (currLogFile == null) {
                currLogFile = new File(root, fileName);
            }
            byte[] bytes = FileLogSerializer.serialize(lEntry);
            if (bytes == null) {
                // Entries that cannot be serialized are dropped.
                return;
            }
            // if we need to roll
            if (currLogFile.length() + bytes.length + Integer.SIZE / Byte.SIZE > fileSize) {
                switchToNewFile();
            }
            FileOutputStream fout = null;
            DataOutputStream dout = null;
            try {
                fout = new FileOutputStream(currLogFile, true);
                // bytes length
                final int len = bytes.length;
                // output stream for writing the message and len
                dout = new DataOutputStream(fout);
                // The length prefix is flushed before the payload goes straight to fout, so prefix
                // and payload stay in order.
                dout.writeInt(len);
                // write to stream
                dout.flush();
                fout.write(bytes);
            } catch (FileNotFoundException e) {
                Log.e(LOG_TAG, "Failed to write log into file", e);
            } catch (IOException ioe) {
                Log.e(LOG_TAG, "Failed to write log into file", ioe);
            } finally {
                if (dout != null) {
                    try {
                        // Closing dout also closes fout, so the second close has no further
                        // effect.
                        dout.close();
                        if (fout != null) {
                            fout.close();
                        }
                    } catch (IOException e) {
                        Log.e(LOG_TAG, "Failed to close stream during log writing", e);
                    }
                }
            }
        }

        /**
         * Closes the current log file so it can be recycled and a new one created.
         */
        private synchronized void switchToNewFile() {
            // Nothing has been written in this process, so there is nothing to roll.
            if (currLogFile == null) {
                return;
            }

            // next rolling index
            final long logFileIndex = getNextLogFileIndex();

            // move the current log file to the backup file
            currLogFile.renameTo(createLogFile(root, logFileIndex));
            // The rename moved the old file away, so this path is empty until the next write.
            currLogFile = new File(root, fileName);
        }

        /**
         * Creates a new log file.
         * 
         * @param root
         *            The log file directory.
         * @param logFileIndex
         *            The log file index.
         * @return The log file, null if the directory is not writable.
         */
        private File createLogFile(File root, long logFileIndex) {

            StringBuilder fileNameBuilder = new StringBuilder(fileName).append(DOT).append(logFileIndex);
            File logFile = null;

            // Without write access no file is made and null is returned.
            if (root.canWrite()) {
                logFile = new File(root, fileNameBuilder.toString());
                // reset the file space
                if (logFile.exists()) {
                    // After wrap-around this slot still holds an older rolled file, which is
                    // deleted so the rename can take its place.
                    logFile.delete();
                }
            }
            // clear old log files that may fill up the file system
            checkForOldLogFiles();
            return logFile;
        }

        /**
         * Deletes log files older than the configured max. file age.
         */
        private void checkForOldLogFiles() {
            // Every file, including the current one, is judged by last modification time; with the
            // default age, a file untouched for more than 7 days is deleted.
            for (File lf : getInstance().getLogFiles()) {
                // delete old files
                if (System.currentTimeMillis() - lf.lastModified() > fileAge) {
                    lf.delete();
                }
            }
        }
    }

    /**
     * Holder class for the single instance of this class.
     * 
     */
    private static class SingletonHolder {

        /**
         * The single instance of this class.
         */
        private static final FileLogger INSTANCE = new FileLogger();
    }

    /**
     * Compares the different file names using the numeric index at the end of the file name. In case that there is no index the index is -1.
     * 
     */
    private static class LogFileNameComparator implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {
            // Subtraction cannot overflow here, since indices are -1 or small non-negative ints.
            return getLogFileIndex(str1) - getLogFileIndex(str2);
        }
    }
}
