package com.sap.performance.android.lib.intervals;

/**
 * A named interval whose counters (elapsed time, CPU time, ...) are measured between start and
 * stop.
 */
public interface MeasurementInterval {

	void start();

	/**
	 * PerformanceAgentImpl logs what this throws rather than passing it on.
	 */
	void stop() throws Exception;

	String getIntervalDataAsString();

	String getIntervalDescriptionAsString();

	void setCounterValue(String counterName, long value);

	/**
	 * Boxed, so a counter without a value can come back as null.
	 */
	Long getCounterValue(String counterName);
}
