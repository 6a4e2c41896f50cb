package com.sap.smp.client.httpc;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The request body stream given to request listeners: counts the bytes written, refuses writes once the
 * conversation is cancelled, and can't be closed by them (the manager closes the connection's stream).
 */
final class HttpRequestOutputStream extends FilterOutputStream {

    private final CancellationCallback cancellationCallback;
    private long byteCounter;

    HttpRequestOutputStream(CancellationCallback cancellationCallback, OutputStream out) {
        super(out);
        this.cancellationCallback = cancellationCallback;
    }

    @Override
    public void write(int b) throws IOException {
        if (this.cancellationCallback.isCancelled()) {
            throw new CancelledException();
        }
        this.out.write(b);
        // Counted only after the write succeeds, so a failed write is not counted.
        this.byteCounter++;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        if (this.cancellationCallback.isCancelled()) {
            throw new CancelledException();
        }
        // Overridden so the array is written in one call instead of byte by byte through
        // write(int).
        this.out.write(buffer, offset, count);
        this.byteCounter += count;
    }

    @Override
    public void close() throws IOException {
        // Flushes only; the manager closes the underlying stream.
        flush();
    }

    long getByteCounter() {
        return this.byteCounter;
    }
}
