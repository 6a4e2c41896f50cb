package com.sap.smp.client.supportability;

/**
 * Trace information of a traced request, written into the log entries that carry it.
 */
public interface TraceInfo {

    /**
     * The ID of the transaction the traced request belongs to.
     */
    String getTransactionID();
}
