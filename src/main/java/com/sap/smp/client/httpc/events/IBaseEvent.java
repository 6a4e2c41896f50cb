package com.sap.smp.client.httpc.events;

import com.sap.smp.client.httpc.IContext;
import com.sap.smp.client.httpc.observers.IObserver;

import java.util.Collection;

/**
 * Common part of all events of a conversation.
 */
public interface IBaseEvent {

    IContext getManagerContext();

    /**
     * Holds the state of one conversation, such as OAuth2FlowState under its own key.
     */
    IContext getConversationContext();

    /** True when the conversation has been cancelled by {@link com.sap.smp.client.httpc.IHttpConversation#cancel()}. */
    boolean isCancelledExternally();

    /** The observers of the manager of the given type (all of them for {@code null}). */
    <T extends IObserver> Collection<T> getObserversByType(Class<T> clazz);
}
