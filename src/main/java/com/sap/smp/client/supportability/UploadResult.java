package com.sap.smp.client.supportability;

/**
 * Outcome of an upload: the server's status code (null if none was received) and a hint.
 */
public interface UploadResult {

    /**
     * Integer rather than int so that null can mean no response.
     */
    Integer getResponseStatusCode();

    String getHint();
}
