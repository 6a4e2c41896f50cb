/*
 * Recording handle for one traced HTTP request. The caller marks the send and receive phases and
 * stores byte counts, headers, request line, return code and duration. The passport and
 * correlation header values and the transaction ID can be read back.
 */
package com.sap.smp.client.supportability;

import java.util.Map;

/**
 * One traced HTTP request of a step.
 */
public interface E2ETraceRequest {

    enum RequestStatus {
        Started, Ended
    }

    void endRequest();

    TraceInfo getTraceInfo();

    String getPassportHttpHeader();

    String getCorrelationIDHttpHeader();

    String getTransactionID();

    void markSending();

    void markSent();

    void markReceiving();

    void markReceived();

    void setByteCountSent(long byteCount);

    void setByteCountReceived(long byteCount);

    void setRequestHeaders(String requestHeaders);

    void setResponseHeaders(String responseHeaders);

    /**
     * The map overloads take header name and value pairs instead of one preformatted string.
     */
    void setRequestHeaders(Map<String, String> map);

    void setResponseHeaders(Map<String, String> map);

    void setRequestLine(String requestLine);

    void setReturnCode(String returnCode);

    void setDuration(long elapsedRealtime);

    RequestStatus getStatus();
}
