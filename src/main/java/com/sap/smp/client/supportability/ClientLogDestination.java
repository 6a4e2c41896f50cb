package com.sap.smp.client.supportability;

/**
 * Where a client logger writes its entries.
 */
public enum ClientLogDestination {
    /**
     * Loggers take an EnumSet of these, so both can be active together.
     */
    CONSOLE, FILESYSTEM
}
