package com.sap.smp.client.supportability.log.console;

import android.util.Log;

import com.sap.smp.client.supportability.ClientLogEntry;
import com.sap.smp.client.supportability.ClientLogLevel;

import java.net.UnknownHostException;

/**
 * Simple logger that uses Android {@link Log} to print messages from {@link
 * ClientLogEntry}.
 * 
 */
public class ConsoleLogger {

    /**
     * Separator for module name from message.
     */
    private static final String SEP = " | ";

    /**
     * Instances come only from the holder, so the whole process shares one logger.
     */
    private ConsoleLogger() {
    }

    /**
     * Accessor to the single instance of this class.
     * 
     * @return Single instance of this class.
     */
    public static ConsoleLogger getInstance() {
        // The holder class is loaded on the first call, which creates the instance lazily and
        // exactly once, even under concurrent calls.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Builds a short string containing the textual description of the log entry. The format is same as
     * what is printed to the console / device log.
     * 
     * @param logEntry
     *            Log entry.
     * @return String representation of a log entry.
     */
    private String getConsoleMsg(ClientLogEntry logEntry) {
        String msg = "";
        // Concatenation turns a null message into the text "null", so Log never receives a null
        // message.
        msg += logEntry.getMessage();
        return msg;
    }

    /**
     * Logs the content of the entry to Android {@link Log}.
     * 
     * @param lEntry
     *            The log entry.
     */
    public void log(ClientLogEntry lEntry) {
        ClientLogLevel logLevel = lEntry.getLogLevel();
        String msg = getConsoleMsg(lEntry);
        String source = lEntry.getSourceName();
        // For an UnknownHostException also add the exception message
        // so that it is visible in the device log.
        Throwable e = lEntry.getException();
        // Android's Log prints no stack trace for an UnknownHostException, so its type and message
        // are appended to the text instead.
        if (e != null && e instanceof UnknownHostException) {
            msg = msg + " UnknownHostException";
            if (e.getMessage() != null) {
                msg = msg + " " + e.getMessage();
            }
        }

        if (e == null) {
            // FATAL and ERROR both go to Log.e; any other level, such as ALL, writes nothing.
            switch (logLevel) {
                case FATAL:
                    Log.e(source, msg);
                    break;
                case ERROR:
                    Log.e(source, msg);
                    break;
                case WARNING:
                    Log.w(source, msg);
                    break;
                case INFO:
                    Log.i(source, msg);
                    break;
                case DEBUG:
                    Log.d(source, msg);
                    break;
                default:
                    // ignore
            }
        } else {
            // Same level mapping as above, but the throwable is passed so Log can append its stack
            // trace.
            switch (logLevel) {
                case FATAL:
                    Log.e(source, msg, e);
                    break;
                case ERROR:
                    Log.e(source, msg, e);
                    break;
                case WARNING:
                    Log.w(source, msg, e);
                    break;
                case INFO:
                    Log.i(source, msg, e);
                    break;
                case DEBUG:
                    Log.d(source, msg, e);
                    break;
                default:
                    // ignore
            }

        }
    }

    /**
     * Holder class for the single instance of this class.
     */
    private static class SingletonHolder {
        /**
         * The single instance of this class.
         */
        private static final ConsoleLogger INSTANCE = new ConsoleLogger();
    }
}
