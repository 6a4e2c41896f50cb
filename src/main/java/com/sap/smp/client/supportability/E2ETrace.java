package com.sap.smp.client.supportability;

/**
 * The trace that requests are currently recorded in.
 */
public interface E2ETrace {

    E2ETraceRequest startRequest();

    /**
     * Ends a request that startRequest of this trace returned.
     */
    void endTraceRequest(E2ETraceRequest traceRequest);

    E2ETraceLevel getE2ETraceLevel();
}
