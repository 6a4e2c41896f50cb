package com.sap.performance.android.lib.intervals;

/**
 * Names of the counters a measurement interval keeps.
 */
public enum KpiConstants {
	ELAPSED_TIME, CPU_TIME, START_TIMESTAMP, STOP_TIMESTAMP, MEMORY_ALLOCATED, MEMORY_MAX
}
