package com.sap.smp.client.httpc.events;

import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * The request body being sent.
 */
public interface ITransmitEvent extends ISendEvent {

    /** The body stream, {@code null} when the method sends no body. */
    OutputStream getStream();

    /** A writer over the body stream in the charset of the Content-Type header, {@code null} when none applies. */
    OutputStreamWriter getWriter();
}
