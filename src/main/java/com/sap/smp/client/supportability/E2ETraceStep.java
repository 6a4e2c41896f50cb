package com.sap.smp.client.supportability;

import java.util.List;

/**
 * One step of a transaction: a sequence of requests.
 */
public interface E2ETraceStep {

    enum StepStatus {
        Started, Ended
    }

    void endStep();

    E2ETraceRequest startRequest();

    /**
     * Ends a request that startRequest of this step returned.
     */
    void endRequest(E2ETraceRequest traceRequest);

    List<E2ETraceRequest> getRequests();

    StepStatus getStatus();
}
