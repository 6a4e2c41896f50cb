package com.sap.smp.client.httpc;

import com.sap.smp.client.httpc.listeners.IConversationFlowListener;
import com.sap.smp.client.httpc.listeners.IRequestListener;
import com.sap.smp.client.httpc.listeners.IResponseListener;

/**
 * One HTTP conversation created by {@link HttpConversationManager#create(java.net.URL)}: configured by the setters,
 * then run by {@link #start()}. A response listener is required.
 */
public interface IHttpConversation {

    IHttpConversation setName(String name);

    String getName();

    IHttpConversation addHeader(String name, String value);

    IHttpConversation addParameter(String name, String value);

    IHttpConversation setMethod(HttpMethod method);

    IHttpConversation setContentLength(int length);

    IHttpConversation setChunkSize(int chunkSize);

    /**
     * Restarts are what filters such as BasicAuthFilter request by returning RESTART_SIGNAL.
     */
    IHttpConversation setMaximumRestarts(int maximumRestarts);

    /**
     * The value is in milliseconds.
     */
    IHttpConversation setTimeout(int timeoutInMillis);

    /**
     * Asked for text responses whose Content-Type gives no charset.
     * CompositeTextBasedResponseDetector combines several detectors.
     */
    IHttpConversation setTextBasedResponseDetector(ITextBasedResponseDetector detector);

    ITextBasedResponseDetector getTextBasedResponseDetector();

    IHttpConversation setFlowListener(IConversationFlowListener listener);

    IHttpConversation setRequestListener(IRequestListener listener);

    /**
     * Required: it must be set before start.
     */
    IHttpConversation setResponseListener(IResponseListener listener);

    /** Starts the conversation on the manager's executor. */
    void start();

    /** Cancels a started conversation. */
    void cancel();

    /**
     * True once cancel has been called.
     */
    boolean isCancelled();
}
