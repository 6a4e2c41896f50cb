/*
 * Wraps a value known at creation behind the Future interface for synchronous code: get never
 * blocks and ignores its timeout, and cancel always fails because the future is already done.
 */
package com.sap.smp.client.httpc.authflows.oauth2;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A future that already has its value.
 */
final class CompletedFuture<T> implements Future<T> {

    private final T value;

    CompletedFuture(T value) {
        this.value = value;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public T get() {
        return this.value;
    }

    @Override
    public T get(long timeout, TimeUnit unit) {
        return this.value;
    }
}
