/*
 * One traced transaction: steps are started and ended inside it, the active step can be queried,
 * and the transaction can be written out as BTX.
 */
package com.sap.smp.client.supportability;

/**
 * One end-to-end transaction consisting of steps.
 */
public interface E2ETraceTransaction {

    enum TransactionStatus {
        Started, Ended
    }

    void endTransaction();

    String getBTX() throws E2ETraceException;

    E2ETraceStep getActiveStep();

    E2ETraceStep startStep();

    void endStep(E2ETraceStep traceStep);

    TransactionStatus getStatus();
}
