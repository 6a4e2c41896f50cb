package com.sap.smp.client.supportability;

/**
 * Told by an {@link Uploader} when sending has finished, with processingError true when no
 * server response was received.
 */
public interface UploaderListener {

    /**
     * With processingError true, uploadResult carries no server status code.
     */
    void onFinished(boolean processingError, UploadResult uploadResult);
}
