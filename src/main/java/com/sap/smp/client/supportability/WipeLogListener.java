package com.sap.smp.client.supportability;

/**
 * Told when a log wipe has finished.
 */
public interface WipeLogListener {

    /**
     * Called once the wipe started by ClientLogManager.wipeClientLogs is done.
     */
    void onFinished();
}
