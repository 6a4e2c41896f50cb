package com.sap.smp.client.httpc;

import com.sap.smp.client.httpc.events.IReceiveEvent;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Detects the charset of a text response whose Content-Type header gives none, from the response payload.
 */
public interface ITextBasedResponseDetector {

    /**
     * @return the charset, or {@code null} when this detector can't tell
     */
    Charset performDetection(IReceiveEvent event) throws IOException;
}
