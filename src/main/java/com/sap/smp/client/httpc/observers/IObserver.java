package com.sap.smp.client.httpc.observers;

/**
 * Marker of the observers registered by {@link com.sap.smp.client.httpc.HttpConversationManager#addObserver(IObserver)}.
 */
public interface IObserver {
}
