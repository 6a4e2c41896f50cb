/*
 * Records the elapsed and CPU time of one measurement interval as named long counters and renders
 * them as semicolon-separated text. start() resets the time counters and captures the start
 * readings, and stop() needs a prior start() before it fills in the differences and the stop
 * timestamp. Other counters can be added through the protected map or setCounterValue. The string
 * methods walk the same map, so data and description lines list their values in the same order.
 */
package com.sap.performance.android.lib.intervals;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Implements the base interval class
 *
 */
public class BaseInterval implements MeasurementInterval {
	private boolean running;
	private long uptimeMillisStart;
	private long cpuTimeStart;
	private String type;
	private String name;

	/**
	 * Insertion order fixes the column order of the text output; putting an existing key again
	 * keeps its position, so a restart does not reorder columns.
	 */
	protected Map<String, Long> values = new LinkedHashMap<String, Long>();

	/**
	 * Constructor.
	 * 
	 * @param name	name of the measurement interval
	 * @param type	type of the measurement interval (see {@link IntervalsType})
	 */
	public BaseInterval(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public void start() {
		this.running = true;
		this.uptimeMillisStart = SystemClock.uptimeMillis();
		this.cpuTimeStart = android.os.Process.getElapsedCpuTime();
		
		// Initialize counters
		values.put(KpiConstants.ELAPSED_TIME.toString(), 0L);  // time [ms]
		values.put(KpiConstants.CPU_TIME.toString(), 0L);  // time [ms]
		values.put(KpiConstants.START_TIMESTAMP.toString(), uptimeMillisStart);  // time [ms]
		// Stays -1 until stop() overwrites it, which marks an interval that has not been stopped.
		values.put(KpiConstants.STOP_TIMESTAMP.toString(), -1L);  // time [ms]
	}

	public void stop() throws Exception {
		if (!this.running) {
			throw new Exception("Interval cannot be stopped since it was not started");
		}
		
		// time stuff
		long cpuTimeStop = android.os.Process.getElapsedCpuTime();
		// Both differences are in milliseconds; for example, uptime readings of 1000 at start and
		// 1250 at stop give an ELAPSED_TIME of 250.
		long cpuDiff = cpuTimeStop - this.cpuTimeStart;

		long uptimeMillisStop = SystemClock.uptimeMillis();
		long elapsedTimeDiff = uptimeMillisStop - this.uptimeMillisStart;

		// set elapsed & cpu time in counters
		values.put(KpiConstants.ELAPSED_TIME.toString(), elapsedTimeDiff);
		values.put(KpiConstants.CPU_TIME.toString(), cpuDiff);
		values.put(KpiConstants.STOP_TIMESTAMP.toString(), uptimeMillisStop);
		
		// Cleared so that a second stop() without a new start() throws instead of recomputing from
		// the old start readings.
		this.running = false;
	}

	public boolean isRunning() {
		return this.running;
	}

	public Map<String, Long> getCounters() {
		return this.values;
	}
	
	public String getType() {
		return this.type;
	}
	
	public String getName() {
		return this.name;
	}

	@Override
	public String getIntervalDataAsString() {
		Set<String> keys = this.values.keySet();
		
		StringBuffer sb = new StringBuffer();
		sb.append(this.name);
		sb.append(";");
		
		// The values follow the same key order as the header from getIntervalDescriptionAsString,
		// which begins with "NAME;" to line up with the leading name.
		for (String key : keys) {
			sb.append(this.values.get(key).toString());
			sb.append(";");
		}

		return sb.toString();
	}
	
	public String getIntervalDataAndDescriptionAsString() {
		Set<String> keys = this.values.keySet();

		StringBuffer sb = new StringBuffer();
		sb.append("NAME: ");
		sb.append(this.name);
		sb.append("; ");
		
		for (String key : keys) {
			sb.append(key);
			sb.append(": ");
			sb.append(this.values.get(key).toString());
			sb.append("; ");
		}

		return sb.toString();
	}

	@Override
	public String getIntervalDescriptionAsString() {
		Set<String> keys = this.values.keySet();

		StringBuffer sb = new StringBuffer();
		sb.append("NAME;");
		
		for (String key : keys) {
			sb.append(key);
			sb.append(";");
		}

		return sb.toString();
	}
	
	@Override
	public void setCounterValue(String counterName, long value) {
		if (counterName == null)
			throw new IllegalArgumentException("counterName must not be null");
		// These counters are filled by stop() or by subclasses, so callers may not overwrite them.
		if (counterName.equals(KpiConstants.CPU_TIME.toString()) 
			|| counterName.equals(KpiConstants.ELAPSED_TIME.toString())
			|| counterName.equals(KpiConstants.MEMORY_ALLOCATED.toString())
			|| counterName.equals(KpiConstants.MEMORY_MAX.toString())) {
			throw new IllegalArgumentException("value counter " + counterName + " should not be set");
		}
		values.put(counterName, value);
	}
	
	@Override
	public Long getCounterValue(String counterName) {
		return values.get(counterName);
	}

}
