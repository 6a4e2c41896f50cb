package com.sap.smp.client.httpc;

import com.sap.smp.client.httpc.events.IReceiveEvent;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Asks its detectors in order; each reads the response from its start: the buffered response stream is marked
 * before and reset after each of them.
 */
public class CompositeTextBasedResponseDetector implements ITextBasedResponseDetector {

    private final ITextBasedResponseDetector[] detectors;
    /** Per thread: one composite serves every conversation of a manager, each on its own thread. */
    private final ThreadLocal<InputStream> stream = new ThreadLocal<InputStream>();

    public CompositeTextBasedResponseDetector(ITextBasedResponseDetector... detectors) {
        this.detectors = detectors;
    }

    /** The buffered stream under the event's stream, which the detectors read. */
    void useInputStream(InputStream stream) {
        this.stream.set(stream);
    }

    @Override
    public Charset performDetection(IReceiveEvent event) throws IOException {
        for (ITextBasedResponseDetector detector : this.detectors) {
            // Null entries of the detector array are skipped.
            if (detector == null) {
                continue;
            }
            // useInputStream must have been called on this thread first, or get() is null.
            // Integer.MAX_VALUE keeps the mark valid however far a detector reads.
            this.stream.get().mark(Integer.MAX_VALUE);
            final Charset charset;
            try {
                charset = detector.performDetection(event);
            } finally {
                // In finally, so a detector that throws still leaves the stream at its start.
                this.stream.get().reset();
            }
            // The first non-null answer wins, so the order of detectors matters.
            if (charset != null) {
                return charset;
            }
        }
        return null;
    }
}
