/*
 * Adapter that implements every IConversationFlowListener callback with an empty body, so a
 * subclass overrides only the callbacks it needs and the others are silently ignored.
 */
package com.sap.smp.client.httpc.utils;

import com.sap.smp.client.httpc.events.ICancellationEvent;
import com.sap.smp.client.httpc.listeners.IConversationFlowListener;

import java.io.IOException;

/**
 * Flow listener doing nothing; override the methods of interest.
 */
public class EmptyFlowListener implements IConversationFlowListener {

    @Override
    public void onCancellationByRequestFilter(ICancellationEvent event) {
    }

    @Override
    public void onCancellationByRequestListener(ICancellationEvent event) {
    }

    @Override
    public void onCancellationByResponseFilter(ICancellationEvent event) {
    }

    @Override
    public void onExternalCancellation(ICancellationEvent event) {
    }

    @Override
    public void onMaximumRestartsReached(ICancellationEvent event) {
    }

    /**
     * I/O failures are swallowed here; a subclass that must react to a failed conversation has to
     * override this.
     */
    @Override
    public void onCommunicationError(IOException e) {
    }

    /**
     * Empty as well, so nothing happens at the end of a conversation unless a subclass adds it.
     */
    @Override
    public void onCompletion() {
    }
}
