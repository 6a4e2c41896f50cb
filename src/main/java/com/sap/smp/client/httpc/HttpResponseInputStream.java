/*
 * Wraps a response body stream and, after about every 1024 bytes read, asks the conversation's
 * CancellationCallback whether it was cancelled, throwing CancelledException if so. Marking,
 * resetting and closing are refused with UnsupportedOperationException, so callers can only read
 * through it.
 */
package com.sap.smp.client.httpc;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class HttpResponseInputStream extends FilterInputStream {

    /**
     * Number of bytes between two cancellation checks, shared by both read methods.
     */
    private static final int CHECK_FEQ = 1024;

    private final CancellationCallback cancellationCallback;
    private int checkCounter = CHECK_FEQ;

    HttpResponseInputStream(CancellationCallback cancellationCallback, InputStream in) {
        super(in);
        this.cancellationCallback = cancellationCallback;
    }

    @Override
    public synchronized void mark(int readlimit) {
        throw new UnsupportedOperationException("Marking the input stream of a response is not allowed");
    }

    @Override
    public synchronized void reset() throws IOException {
        throw new UnsupportedOperationException("Resetting the input stream of a response is not allowed");
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int read() throws IOException {
        // The counter is decremented before the check, so the 1024th single-byte read makes the
        // first check; it then starts again at 1024.
        if (--this.checkCounter == 0) {
            if (this.cancellationCallback.isCancelled()) {
                throw new CancelledException();
            }

            this.checkCounter = CHECK_FEQ;
        }

        return super.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int byteCount) throws IOException {
        // The check runs after the read, so the bytes just read are already in the buffer when
        // CancelledException is thrown; FilterInputStream.read(byte[]) delegates here, so it is
        // counted too, while skip() is not counted.
        final int readCount = super.read(buffer, offset, byteCount);
        if (readCount > 0) {
            this.checkCounter -= readCount;
            // A large read may overshoot: reading 4096 bytes from 1024 leaves -3072, which causes
            // a single check and a reset to 1024, not four checks.
            if (this.checkCounter <= 0) {
                if (this.cancellationCallback.isCancelled()) {
                    throw new CancelledException();
                }

                this.checkCounter = CHECK_FEQ;
            }
        }

        return readCount;
    }

    @Override
    public void close() throws IOException {
        throw new UnsupportedOperationException("Closing the input stream of a response is not allowed");
    }

}
