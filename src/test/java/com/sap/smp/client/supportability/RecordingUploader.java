/*
 * Plays both roles of an upload. As the uploader, it drains the payload stream into a UTF-8 string
 * and reports the fixed status to the manager's listener. As the upload listener, it records
 * whether the manager then called success or failure. In the shown test a status of 201 leads to
 * onUploadSuccess. await() lets the test thread block until one of the two callbacks has run.
 */
package com.sap.smp.client.supportability;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test uploader: reads the whole payload as the HTTP uploader does, answers with a fixed status
 * and records what the upload listener was told.
 */
class RecordingUploader implements Uploader, UploadListener {
    private final int status;
    String payload;
    /**
     * Null until a callback runs; payload is likewise null until send is called.
     */
    Boolean succeeded;
    private final CountDownLatch done = new CountDownLatch(1);

    RecordingUploader(int status) {
        this.status = status;
    }

    @Override
    public void send(Map<String, String> headers, PayloadProvider payloadProvider, UploaderListener listener) {
        try (InputStream in = payloadProvider.providePayload()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads byte by byte until -1. Decoding happens only after all bytes are in, so a
            // multi-byte character is never split.
            for (int b = in.read(); b >= 0; b = in.read()) {
                out.write(b);
            }
            payload = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // send cannot throw checked exceptions, so a read failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        // The first argument is passed as false as it stands; the result carries the status given
        // to the constructor and no hint.
        listener.onFinished(false, new UploadResult() {
            @Override
            public Integer getResponseStatusCode() {
                return status;
            }

            @Override
            public String getHint() {
                return null;
            }
        });
    }

    @Override
    public void onUploadSuccess() {
        succeeded = true;
        // countDown runs after the field is written, so a thread returning from await sees the
        // recorded value.
        done.countDown();
    }

    @Override
    public void onUploadFailure(UploadResult result) {
        succeeded = false;
        done.countDown();
    }

    boolean await() throws InterruptedException {
        // Returns false if neither callback runs within five seconds.
        return done.await(5, TimeUnit.SECONDS);
    }
}
