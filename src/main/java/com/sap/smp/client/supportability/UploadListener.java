package com.sap.smp.client.supportability;

/**
 * Told the outcome of a log or BTX upload.
 */
public interface UploadListener {

    void onUploadSuccess();

    /**
     * The result's status code is null when no response came.
     */
    void onUploadFailure(UploadResult result);
}
