package com.sap.smd.e2e.trace.util;

/**
 * Log of the trace library; {@link DefaultLogger} writes to standard error.
 */
public interface ILog {
}
