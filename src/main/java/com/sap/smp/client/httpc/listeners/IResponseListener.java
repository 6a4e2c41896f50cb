package com.sap.smp.client.httpc.listeners;

import com.sap.smp.client.httpc.events.IReceiveEvent;

import java.io.IOException;

/**
 * Receives the final response of a conversation.
 */
public interface IResponseListener {

    /**
     * Called with the final response only; may throw IOException while reading it.
     */
    void onResponseReceived(IReceiveEvent event) throws IOException;
}
