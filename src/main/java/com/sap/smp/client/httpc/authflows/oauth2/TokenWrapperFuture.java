/*
 * One-shot future that setResult completes with a token wrapper, while readers block on a
 * single-count latch. Cancelling only releases the latch, so a done future holding null reports as
 * cancelled whether it was cancelled or completed with null.
 */
package com.sap.smp.client.httpc.authflows.oauth2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

final class TokenWrapperFuture implements Future<OAuth2TokenWrapper> {

    /**
     * Written before the latch is released, so threads returning from await see the value.
     */
    private volatile OAuth2TokenWrapper tokenWrapper;

    private final CountDownLatch latch = new CountDownLatch(1);

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        latch.countDown(); // If task is cancelled then it is already done for practical purposes. Thus return isCancelled();
        return this.isCancelled();
    }

    @Override
    public boolean isCancelled() {
        // True also after setResult(null), because the two cases cannot be told apart.
        return isDone() && tokenWrapper == null;
    }

    @Override
    public boolean isDone() {
        return latch.getCount() == 0;
    }

    @Override
    public OAuth2TokenWrapper get() throws InterruptedException, ExecutionException {
        latch.await();
        return tokenWrapper;
    }

    @Override
    public OAuth2TokenWrapper get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // Times out only if the latch is not released in time; otherwise the stored wrapper is
        // returned, possibly null.
        final boolean isDone = latch.await(timeout, unit);
        if (isDone) {
            return tokenWrapper;
        } else {
            throw new TimeoutException();
        }
    }

    void setResult(final OAuth2TokenWrapper result) {
        this.tokenWrapper = result;
        latch.countDown();
    }

}
