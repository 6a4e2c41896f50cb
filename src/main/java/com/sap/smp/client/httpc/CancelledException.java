package com.sap.smp.client.httpc;

import java.io.IOException;

/**
 * Thrown when the body of a conversation that has been cancelled is read or written.
 */
public class CancelledException extends IOException {

    private static final long serialVersionUID = 1L;

    /**
     * An IOException, so it passes through stream code that declares only IOException.
     */
    public CancelledException() {
        super("The conversation has been cancelled.");
    }
}
