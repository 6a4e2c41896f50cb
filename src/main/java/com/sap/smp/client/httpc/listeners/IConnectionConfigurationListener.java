package com.sap.smp.client.httpc.listeners;

import com.sap.smp.client.httpc.events.ISendEvent;

/**
 * Gives a connection setting (hostname verifier, proxy) for each request.
 */
public interface IConnectionConfigurationListener<T> {

    /**
     * Called once for each request being sent, with that request's send event.
     */
    T onConfigRequired(ISendEvent event);
}
