package com.sap.smp.client.httpc.utils;

import java.util.concurrent.Executor;

/**
 * Runs conversations on the thread that starts them.
 */
public enum SynchronousExecutor implements Executor {
    inst;

    @Override
    public void execute(Runnable r) {
        r.run();
    }
}
