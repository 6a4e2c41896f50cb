package com.sap.smp.client.supportability;

/**
 * Level of end-to-end tracing.
 */
public enum E2ETraceLevel {
    /**
     * NONE means no tracing; the others record increasing detail.
     */
    NONE, LOW, MEDIUM, HIGH
}
