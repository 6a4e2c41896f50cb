package com.sap.smp.client.supportability;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Sends a supportability payload (client logs, BTX) to the server.
 */
public interface Uploader {

    /**
     * Provides the payload when the uploader is ready to send it.
     */
    interface PayloadProvider {

        /**
         * Called only when sending starts, so the payload is not produced ahead of time.
         */
        InputStream providePayload() throws IOException;
    }

    void send(Map<String, String> headers, PayloadProvider payloadProvider, UploaderListener listener);
}
