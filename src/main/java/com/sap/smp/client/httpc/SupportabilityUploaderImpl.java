/*
 * Sends supportability payloads as one HTTP POST over a conversation supplied by the caller, and
 * reports the outcome to an UploaderListener. send() copies the headers, installs one
 * CommunicationListener as request, response and flow listener, sets POST and starts the
 * conversation. That listener streams the payload into the request body and turns each outcome
 * callback into a single onFinished call carrying either the status code or one of the hint
 * constants.
 */
package com.sap.smp.client.httpc;

import android.content.Context;

import com.sap.smp.client.httpc.events.ICancellationEvent;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.events.ITransmitEvent;
import com.sap.smp.client.httpc.listeners.IConversationFlowListener;
import com.sap.smp.client.httpc.listeners.IRequestListener;
import com.sap.smp.client.httpc.listeners.IResponseListener;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sap.smp.client.supportability.UploadResult;
import com.sap.smp.client.supportability.Uploader;
import com.sap.smp.client.supportability.UploaderListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Uploads supportability payloads through an HTTP conversation.
 */
public class SupportabilityUploaderImpl implements Uploader {

    /**
     * On HttpConversationImpl the setters throw once start() has run, so each conversation
     * supports one send() call.
     */
    private final IHttpConversation conversation;
    private final ClientLogger logger;

    /**
     * Hint for cancellation by request filter.
     *
     * @see UploadResult#getHint()
     */
    public static final String HINT_CANCELLATION_BY_REQUEST_FILTER = "Cancellation by Request Filter.";

    /**
     * Hint for cancellation by request listener.
     *
     * @see UploadResult#getHint()
     */
    public static final String HINT_CANCELLATION_BY_REQUEST_LISTENER = "Cancellation by Request Listener.";

    /**
     * Hint for cancellation by response filter.
     *
     * @see UploadResult#getHint()
     */
    public static final String HINT_CANCELLATION_BY_RESPONSE_FILTER = "Cancellation by Response Filter.";

    /**
     * Hint for external cancellation.
     *
     * @see UploadResult#getHint()
     */
    public static final String HINT_EXTERNAL_CANCELLATION = "External cancellation.";

    /**
     * Hint for maximum restarts reached.
     *
     * @see UploadResult#getHint()
     */
    public static final String HINT_MAXIMUM_RESTARTS_REACHED = "Maximum restarts reached.";

    /**
     * Hint for communication error.
     *
     * @see UploadResult#getHint()
     */
    public static final String HINT_COMMUNICATION_ERROR = "Communication error.";

    /**
     * Hint for completion without any prior result notification.
     *
     * @see UploadResult#getHint()
     */
    public static final String HINT_UNKNOWN_STATE = "Invocation on completion (unknown state, possibly error)";

    /**
     * Instantiates the uploader implementation.
     *
     * @param conversation The conversation used for uploading.
     * @param ctx The context used to obtain the client logger.
     */
    public SupportabilityUploaderImpl(final IHttpConversation conversation, Context ctx) {
        this.conversation = conversation;
        this.logger = Supportability.getInstance().getClientLogger(ctx, "com.sap.smp.http");
    }

    @Override
    public void send(Map<String, String> headers, PayloadProvider payloadProvider, UploaderListener listener) {
        // configure headers
        if (headers != null) {
            // Headers are added before setMethod(POST), so a Content-Type given here stops the
            // default "text/plain" from being added.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                this.conversation.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // configure uploader
        CommunicationListener communicationListener = new CommunicationListener(payloadProvider, listener, logger);
        // The same object fills all three roles, so state such as the payload stream and
        // listenerInvoked is shared across request, response and flow callbacks.
        conversation.setRequestListener(communicationListener);
        conversation.setResponseListener(communicationListener);
        conversation.setFlowListener(communicationListener);
        conversation.setMethod(HttpMethod.POST);

        // start upload
        conversation.start();
    }

    private static class CommunicationListener implements IRequestListener, IResponseListener, IConversationFlowListener {

        private static final int DEFAULT_BUFFER_SIZE = 1024;

        private final PayloadProvider payloadProvider;

        private final UploaderListener listener;

        private InputStream is;

        private final ClientLogger logger;

        /**
         * Set by every outcome callback so that onCompletion reports HINT_UNKNOWN_STATE only when
         * no other result was delivered.
         */
        private boolean listenerInvoked;

        public CommunicationListener(PayloadProvider payloadProvider, UploaderListener listener, ClientLogger logger) {
            this.payloadProvider = payloadProvider;
            this.listener = listener;
            this.logger = logger;
        }

        @Override
        public Object onRequestHeaderSending(final ISendEvent sendRequestHeadersEvent) {
            // no state is passed to onRequestBodySending
            return null;
        }

        @Override
        public Object onRequestBodySending(final ITransmitEvent sendRequestBodyEvent) throws IOException {
            // NOTE blocking method
            is = payloadProvider.providePayload();
            // The payload is copied to the request stream in 1024-byte chunks until read returns
            // -1.
            try {
                OutputStream os = sendRequestBodyEvent.getStream();
                byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                while (true) {
                    int cnt = is.read(buffer);
                    if (-1 == cnt) {
                        break;
                    }
                    os.write(buffer, 0, cnt);
                }
            } finally {
                // the payload stream is used up
                is.close();
                is = null;
            }
            return null;
        }

        @Override
        public void onResponseReceived(final IReceiveEvent receiveResponseEvent) throws IOException {
            // Only this path reports false to onFinished and sets a status code with no hint;
            // every other path reports true with a null code and a hint.
            int statusCode = receiveResponseEvent.getResponseStatusCode();
            listener.onFinished(false, new UploadResultImpl(statusCode, null));
            listenerInvoked = true;
        }

        @Override
        public void onCancellationByRequestFilter(ICancellationEvent cancellationEvent) {
            listener.onFinished(true, new UploadResultImpl(null, HINT_CANCELLATION_BY_REQUEST_FILTER));
            listenerInvoked = true;
        }

        @Override
        public void onCancellationByRequestListener(ICancellationEvent cancellationEvent) {
            listener.onFinished(true, new UploadResultImpl(null, HINT_CANCELLATION_BY_REQUEST_LISTENER));
            listenerInvoked = true;
        }

        @Override
        public void onCancellationByResponseFilter(ICancellationEvent cancellationEvent) {
            listener.onFinished(true, new UploadResultImpl(null, HINT_CANCELLATION_BY_RESPONSE_FILTER));
            listenerInvoked = true;
        }

        @Override
        public void onExternalCancellation(ICancellationEvent cancellationEvent) {
            listener.onFinished(true, new UploadResultImpl(null, HINT_EXTERNAL_CANCELLATION));
            listenerInvoked = true;
        }

        @Override
        public void onMaximumRestartsReached(ICancellationEvent cancellationEvent) {
            listener.onFinished(true, new UploadResultImpl(null, HINT_MAXIMUM_RESTARTS_REACHED));
            listenerInvoked = true;
        }

        @Override
        public void onCommunicationError(IOException e) {
            // Only this outcome also writes the exception to the client logger before notifying
            // the listener.
            logger.logError("Communication error during upload", e);
            listener.onFinished(true, new UploadResultImpl(null, HINT_COMMUNICATION_ERROR));
            listenerInvoked = true;
        }

        @Override
        public void onCompletion() {
            // onFinished may still be called twice if an outcome callback and completion both run
            // without listenerInvoked being seen as set.
            if (!listenerInvoked) {
                listener.onFinished(true, new UploadResultImpl(null, HINT_UNKNOWN_STATE));
            }
            // The payload stream is still referenced here only if its close() in
            // onRequestBodySending threw before the field was cleared; a failure here is only
            // logged.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                logger.logWarning("Failed closing payload input-stream in uploader on completion.", e);
            }
        }
    }

    /**
     * Holds the status code for a received response or a hint for every other outcome; the unused
     * one is null.
     */
    private static class UploadResultImpl implements UploadResult {

        private Integer responseCode;
        private String hint;

        public UploadResultImpl(Integer responseCode, String hint) {
            this.responseCode = responseCode;
            this.hint = hint;
        }


        @Override
        public Integer getResponseStatusCode() {
            return responseCode;
        }

        @Override
        public String getHint() {
            return hint;
        }
    }
}
