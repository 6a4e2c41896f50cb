/*
 * Keeps one process-wide agent whose intervals live in a map keyed by name, with start, stop and
 * lookup synchronized on the instance. Both trace flags start false, and only the disable methods
 * write them.
 */
package com.sap.performance.android.lib;

import android.util.Log;

import com.sap.performance.android.lib.intervals.BaseInterval;
import com.sap.performance.android.lib.intervals.IntervalsType;
import com.sap.performance.android.lib.intervals.MeasurementInterval;
import com.sap.performance.android.lib.intervals.TotalInterval;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide performance agent. An interval started again under the same name replaces the
 * earlier one; a stopped interval stays readable until then.
 */
public class PerformanceAgentImpl implements PerformanceAgent {

	private static final PerformanceAgentImpl INSTANCE = new PerformanceAgentImpl();

	private final Map<String, MeasurementInterval> intervals = new HashMap<String, MeasurementInterval>();
	private boolean memoryTrace;
	private boolean methodTrace;

	public static PerformanceAgent getInstance() {
		return INSTANCE;
	}

	@Override
	public synchronized void startInterval(String name, IntervalsType type) {
		// EndToEnd gets a TotalInterval; any other type gets a BaseInterval described by the
		// type's name, e.g. "HttpRequest".
		MeasurementInterval interval = type == IntervalsType.EndToEnd ? new TotalInterval(name) : new BaseInterval(name, type.toString());
		// put replaces any interval of the same name, running or stopped, without stopping it.
		intervals.put(name, interval);
		interval.start();
	}

	@Override
	public synchronized void stopInterval(String name) {
		try {
			// An unknown name makes get return null, so the NullPointerException, like any
			// exception from stop, is only logged as a warning.
			intervals.get(name).stop();
		} catch (Exception e) {
			Log.w("PerformanceAgent", "Interval " + name + " could not be stopped", e);
		}
	}

	@Override
	public synchronized MeasurementInterval getInterval(String name) {
		return intervals.get(name);
	}

	@Override
	public boolean isMemoryTrace() {
		return memoryTrace;
	}

	@Override
	public boolean isMethodTrace() {
		return methodTrace;
	}

	@Override
	public void disableMemoryTrace() {
		memoryTrace = false;
	}

	@Override
	public void disableMethodTrace() {
		methodTrace = false;
	}
}
