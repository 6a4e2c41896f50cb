/*
 * Reports to the application how a conversation stopped, with separate callbacks for cancellation
 * by a request filter, request listener or response filter, cancellation from outside, the restart
 * limit and I/O failure.
 */
package com.sap.smp.client.httpc.listeners;

import com.sap.smp.client.httpc.events.ICancellationEvent;

import java.io.IOException;

/**
 * Told how a conversation ended; {@link #onCompletion()} always comes last.
 */
public interface IConversationFlowListener {

    void onCancellationByRequestFilter(ICancellationEvent event);

    void onCancellationByRequestListener(ICancellationEvent event);

    void onCancellationByResponseFilter(ICancellationEvent event);

    void onExternalCancellation(ICancellationEvent event);

    void onMaximumRestartsReached(ICancellationEvent event);

    /**
     * Gets the IOException itself, not an ICancellationEvent, so no cancellation details are
     * available here.
     */
    void onCommunicationError(IOException e);

    void onCompletion();
}
