/*
 * Top of the trace hierarchy. It controls the trace level, exposes the active trace and
 * transaction, starts and ends named transactions, and builds or uploads the BTX document.
 */
package com.sap.smp.client.supportability;

import android.content.Context;

/**
 * Manages end-to-end trace transactions and the upload of their BTX.
 */
public interface E2ETraceManager {

    void init(Context ctx);

    E2ETraceLevel getE2ETraceLevel();

    void setE2ETraceLevel(E2ETraceLevel traceLevel);

    E2ETrace getActiveTrace();

    E2ETraceTransaction getActiveTransaction();

    E2ETraceTransaction startTransaction(String name);

    void endTransaction(E2ETraceTransaction transaction);

    /**
     * Throws E2ETraceException when the BTX cannot be built.
     */
    String getBTX() throws E2ETraceException;

    void uploadBTX(Uploader uploader, UploadListener uploadListener) throws E2ETraceException;
}
