package com.sap.smp.client.httpc.filters;

import com.sap.smp.client.httpc.events.ISendEvent;

/**
 * Request filter of a manager, called in order before each request is sent.
 */
public interface IRequestFilter {

    /**
     * @return {@code chain.filter()} to go on, or a non-null object to cancel the conversation
     */
    Object filter(ISendEvent event, IRequestFilterChain chain);

    /** Identifies the kind of filter, see {@link com.sap.smp.client.httpc.HttpConversationManager#hasRequestFilter(Object)}. */
    Object getDescriptor();
}
