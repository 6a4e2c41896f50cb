/*
 * Read-only view of one stored log record: its level, text, timestamp with time zone, source and
 * code, identifiers for linking it to other records, and an attached exception.
 */
package com.sap.smp.client.supportability;

import java.util.Date;
import java.util.TimeZone;

/**
 * A single entry in the client logs.
 */
public interface ClientLogEntry {

    enum MessageType {
        /**
         * PLAIN is the only message type defined.
         */
        PLAIN
    }

    ClientLogLevel getLogLevel();

    String getMessage();

    Date getDate();

    TimeZone getTimeZone();

    String getSourceName();

    int getMessageCode();

    String getGUID();

    String getLocation();

    String getApplication();

    String getCorrelationId();

    String getRootContextId();

    String getTransactionId();

    String getUser();

    MessageType getMessageType();

    String getDCComponent();

    Throwable getException();
}
