/*
 * Entry point of client logging. init takes the Android Context. It hands out loggers by ID and
 * sets the level and destinations for all loggers or for one. It reads entries back, filtered by
 * level, as lists or iterators, and it uploads or wipes the stored logs.
 */
package com.sap.smp.client.supportability;

import android.content.Context;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

/**
 * A manager for client logs that allows retrieving, filtering, uploading, and wiping the logs.
 */
public interface ClientLogManager {

    void init(Context context);

    ClientLogger getLogger(String loggerId);

    /**
     * The overload without a logger ID applies the level to all loggers; the one with an ID
     * applies it to that logger only.
     */
    void setLogLevel(ClientLogLevel level);

    void setLogLevel(ClientLogLevel level, String loggerId);

    void setLogDestination(EnumSet<ClientLogDestination> destinations);

    void setLogDestination(EnumSet<ClientLogDestination> destinations, String loggerId);

    List<ClientLogEntry> getLogEntries(ClientLogLevel logLevel);

    List<ClientLogEntry> getLogEntriesForLogger(String loggerId, ClientLogLevel logLevel);

    Iterator<ClientLogEntry> iterateLogEntries(ClientLogLevel logLevel);

    Iterator<ClientLogEntry> iterateLogEntriesForLogger(String loggerId, ClientLogLevel logLevel);

    /**
     * The result arrives through the UploadListener, not as a return value.
     */
    void uploadClientLogs(Uploader uploader, UploadListener uploadListener);

    boolean wipeClientLogs(WipeLogListener listener);

    byte[] getRawLogData();

    Iterator<String> iterateRawLogData();

    void setRootContextId(String rootContextId);

    String getSMPCorrelationId();
}
