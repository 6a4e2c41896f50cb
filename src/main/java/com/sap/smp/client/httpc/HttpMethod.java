package com.sap.smp.client.httpc;

/**
 * HTTP methods of a conversation; the name is sent as the request method.
 */
public enum HttpMethod {
    /**
     * Renaming a constant changes the request method that is sent.
     */
    GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE, CONNECT, PATCH, MERGE
}
