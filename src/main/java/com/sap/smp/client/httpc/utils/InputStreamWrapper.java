package com.sap.smp.client.httpc.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a stream when it is needed (e.g. a key store file).
 */
public interface InputStreamWrapper {

    /** A new stream, or {@code null} when there is nothing to read. */
    InputStream get() throws IOException;
}
