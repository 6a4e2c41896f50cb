package com.sap.smp.client.httpc.filters;

import com.sap.smp.client.httpc.events.IReceiveEvent;

import java.io.IOException;

/**
 * Response filter of a manager, called in order for each response before the response listener.
 */
public interface IResponseFilter {

    /** Returned by a filter to send the request again. */
    Object RESTART_SIGNAL = new Object();

    /**
     * @return {@code chain.filter()} to go on, {@link #RESTART_SIGNAL} to restart, or another non-null object to
     *         cancel the conversation
     */
    Object filter(IReceiveEvent event, IResponseFilterChain chain) throws IOException;

    /** Identifies the kind of filter, see {@link com.sap.smp.client.httpc.HttpConversationManager#hasResponseFilter(Object)}. */
    Object getDescriptor();
}
