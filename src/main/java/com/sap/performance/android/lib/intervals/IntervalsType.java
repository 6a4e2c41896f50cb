package com.sap.performance.android.lib.intervals;

/**
 * Types of measurement intervals.
 */
public enum IntervalsType {
	/**
	 * PerformanceAgentImpl uses the toString of a non-EndToEnd type as the interval's type name.
	 */
	EndToEnd, HttpRequest
}
