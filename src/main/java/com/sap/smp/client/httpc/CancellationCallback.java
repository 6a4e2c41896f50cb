package com.sap.smp.client.httpc;

/**
 * Handle of a running conversation flow, given back by the manager when a conversation starts.
 */
interface CancellationCallback {

    /**
     * After this, isCancelled returns true and request body writes throw CancelledException.
     */
    void cancel();

    boolean isCancelled();
}
