package com.sap.smp.client.httpc.events;

/**
 * Tells why a conversation was cancelled.
 */
public interface ICancellationEvent extends IBaseEvent {

    /** The object the cancelling filter or listener returned ({@code null} for external cancellation). */
    Object getResult();
}
