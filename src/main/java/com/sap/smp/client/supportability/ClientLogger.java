/*
 * Logging front end for one logger ID. A generic log(level, ...) method and five shorthands, one
 * each for fatal, error, warning, debug and info, come in four argument shapes: message only, with
 * a Throwable, with a TraceInfo, and with both.
 */
package com.sap.smp.client.supportability;

import java.util.EnumSet;

/**
 * Writes log entries of one logger ID to its destinations, filtered by its level.
 */
public interface ClientLogger {

    ClientLogLevel getLogLevel();

    EnumSet<ClientLogDestination> getLogDestinations();

    /**
     * Tests for one destination among those that getLogDestinations returns.
     */
    boolean isDestinationSet(ClientLogDestination destination);

    void log(ClientLogLevel level, String message);

    void logFatal(String message);

    void logError(String message);

    void logWarning(String message);

    void logDebug(String message);

    void logInfo(String message);

    void log(ClientLogLevel level, String message, Throwable tr);

    void logFatal(String message, Throwable e);

    void logError(String message, Throwable e);

    void logWarning(String message, Throwable e);

    void logDebug(String message, Throwable e);

    void logInfo(String message, Throwable e);

    /**
     * Attaches a request's TraceInfo, for example its transaction ID, to the entry.
     */
    void log(ClientLogLevel level, String message, TraceInfo traceInfo);

    void logFatal(String message, TraceInfo t);

    void logError(String message, TraceInfo t);

    void logWarning(String message, TraceInfo t);

    void logDebug(String message, TraceInfo t);

    void logInfo(String message, TraceInfo t);

    /**
     * The most general overload; each shorthand takes the same arguments minus the level.
     */
    void log(ClientLogLevel level, String message, Throwable tr, TraceInfo traceInfo);

    void logFatal(String message, Throwable e, TraceInfo t);

    void logError(String message, Throwable e, TraceInfo t);

    void logWarning(String message, Throwable e, TraceInfo t);

    void logDebug(String message, Throwable e, TraceInfo t);

    void logInfo(String message, Throwable e, TraceInfo t);
}
