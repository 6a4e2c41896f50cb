package com.sap.smp.client.httpc.listeners;

import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.events.ITransmitEvent;

import java.io.IOException;

/**
 * Listener of a conversation's request: a non-null result cancels the conversation.
 */
public interface IRequestListener {

    /**
     * A non-null return cancels the conversation; return null to let the request go on.
     */
    Object onRequestHeaderSending(ISendEvent event);

    /** Writes the body, if any; may throw {@link java.util.concurrent.CancellationException} to cancel. */
    Object onRequestBodySending(ITransmitEvent event) throws IOException;
}
