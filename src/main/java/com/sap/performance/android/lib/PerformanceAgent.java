/*
 * Interval operations keyed by name, plus two trace flags that this interface can read and switch
 * off but not switch on.
 */
package com.sap.performance.android.lib;

import com.sap.performance.android.lib.intervals.IntervalsType;
import com.sap.performance.android.lib.intervals.MeasurementInterval;

/**
 * Starts, stops and keeps named measurement intervals.
 */
public interface PerformanceAgent {

	void startInterval(String name, IntervalsType type);

	void stopInterval(String name);

	MeasurementInterval getInterval(String name);

	boolean isMemoryTrace();

	boolean isMethodTrace();

	void disableMemoryTrace();

	void disableMethodTrace();
}
