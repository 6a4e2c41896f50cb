/*
 * Logs straight to Android's Log class. Each level method compares the stored threshold with its
 * own level constant and, if the message passes, puts the optional location in brackets before the
 * message and calls the matching Log method. Nothing is stored here, so cleanup and terminate do
 * nothing, the element queries return null and writing to a Writer throws. The threshold from
 * setLogLevel is the only state, and the generic log method ignores it.
 */
package com.sap.maf.utilities.logger;

import android.util.Log;

import java.io.Writer;
import java.util.Vector;

@Deprecated
public class MAFAndroidLogAdapter implements IMAFLogger {
	/**
	 * Prepended to the message with no separator, so p("T", "x") emits "[PERFORMANCE]x" at Android
	 * debug priority.
	 */
	private static final String PERFORMANCE_PREXIX = "[PERFORMANCE]";
	/**
	 * Threshold: a message passes when this value is less than or equal to its level constant. It
	 * starts at 0, below PERFORMANCE (1), so a new adapter lets every level through until
	 * setLogLevel is called.
	 */
	private int logLevel;

	/**
	 * Any int is stored without a range check. For example, WARN (5) suppresses debug (3) and info
	 * (4) but keeps warn, error and assert, while FATAL (8) suppresses every level method, wtf (7)
	 * included.
	 */
	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	public int getLogLevel() {
		return logLevel;
	}

	/**
	 * Performance messages are gated by VERBOSE and written with Log.d, so they appear only while
	 * the threshold is 2 or lower.
	 */
	public void p(String tag, String msg) {
		if (logLevel <= VERBOSE)
			Log.d(tag, PERFORMANCE_PREXIX + msg);
	}

	public void p(String tag, String msg, String location) {
		if (logLevel <= VERBOSE)
			Log.d(tag, PERFORMANCE_PREXIX + "[" + location + "]" + msg);
	}

	public void d(String tag, String msg) {
		if (logLevel <= DEBUG)
			Log.d(tag, msg);
	}

	/**
	 * A null location is concatenated as the text "null", giving "[null]message".
	 */
	public void d(String tag, String msg, String location) {
		if (logLevel <= DEBUG)
			Log.d(tag, "[" + location + "]" + msg);
	}

	public void d(String tag, String msg, Throwable tr) {
		if (logLevel <= DEBUG)
			Log.d(tag, msg, tr);
	}

	public void d(String tag, String msg, Throwable tr, String location) {
		if (logLevel <= DEBUG)
			Log.d(tag, "[" + location + "]" + msg, tr);
	}

	public void e(String tag, String msg) {
		if (logLevel <= ERROR)
			Log.e(tag, msg);
	}

	public void e(String tag, String msg, String location) {
		if (logLevel <= ERROR)
			Log.e(tag, "[" + location + "]" + msg);
	}

	public void e(String tag, String msg, Throwable tr) {
		if (logLevel <= ERROR)
			Log.e(tag, msg, tr);
	}

	public void e(String tag, String msg, Throwable tr, String location) {
		if (logLevel <= ERROR)
			Log.e(tag, "[" + location + "]" + msg, tr);
	}

	public void i(String tag, String msg) {
		if (logLevel <= INFO)
			Log.i(tag, msg);
	}

	public void i(String tag, String msg, String location) {
		if (logLevel <= INFO)
			Log.i(tag, "[" + location + "]" + msg);
	}

	public void i(String tag, String msg, Throwable tr) {
		if (logLevel <= INFO)
			Log.i(tag, msg, tr);
	}

	public void i(String tag, String msg, Throwable tr, String location) {
		if (logLevel <= INFO)
			Log.i(tag, "[" + location + "]" + msg, tr);
	}

	public void v(String tag, String msg) {
		if (logLevel <= VERBOSE)
			Log.v(tag, msg);
	}

	public void v(String tag, String msg, String location) {
		if (logLevel <= VERBOSE)
			Log.v(tag, "[" + location + "]" + msg);
	}

	public void v(String tag, String msg, Throwable tr) {
		if (logLevel <= VERBOSE)
			Log.v(tag, msg, tr);
	}

	public void v(String tag, String msg, Throwable tr, String location) {
		if (logLevel <= VERBOSE)
			Log.v(tag, "[" + location + "]" + msg, tr);
	}

	public void w(String tag, Throwable tr) {
		if (logLevel <= WARN)
			Log.w(tag, tr);
	}

	/**
	 * No message is given, so the logged text is only the bracketed location, followed by the
	 * throwable.
	 */
	public void w(String tag, Throwable tr, String location) {
		if (logLevel <= WARN)
			Log.w(tag, "[" + location + "]", tr);
	}

	public void w(String tag, String msg, Throwable tr) {
		if (logLevel <= WARN)
			Log.w(tag, msg, tr);
	}

	public void w(String tag, String msg, Throwable tr, String location) {
		if (logLevel <= WARN)
			Log.w(tag, "[" + location + "]" + msg, tr);
	}

	public void w(String tag, String msg) {
		if (logLevel <= WARN)
			Log.w(tag, msg);
	}

	public void w(String tag, String msg, String location) {
		if (logLevel <= WARN)
			Log.w(tag, "[" + location + "]" + msg);
	}

	public void wtf(String tag, Throwable tr) {
		if (logLevel <= ASSERT)
			Log.wtf(tag, tr);
	}

	public void wtf(String tag, Throwable tr, String location) {
		if (logLevel <= ASSERT)
			Log.wtf(tag, "[" + location + "]", tr);
	}

	public void wtf(String tag, String msg) {
		if (logLevel <= ASSERT)
			Log.wtf(tag, msg);
	}

	public void wtf(String tag, String msg, String location) {
		if (logLevel <= ASSERT)
			Log.wtf(tag, "[" + location + "]" + msg);
	}

	public void wtf(String tag, String msg, Throwable tr) {
		if (logLevel <= ASSERT)
			Log.wtf(tag, msg, tr);
	}

	public void wtf(String tag, String msg, Throwable tr, String location) {
		if (logLevel <= ASSERT)
			Log.wtf(tag, "[" + location + "]" + msg, tr);
	}

	public void setHeaderData(String osVersion, String appName, String appVersion, String thirdParty, String hwVersion,
	                          String usr, String timezone, String language, String baseUrl) {
		// Each header field becomes a separate debug line under the fixed tag "HEADER DATA",
		// written only while debug passes the threshold; nothing is kept for later.
		if (logLevel <= DEBUG) {
			Log.d("HEADER DATA", "osVersion = " + osVersion);
			Log.d("HEADER DATA", "appName = " + appName);
			Log.d("HEADER DATA", "appVersion = " + appVersion);
			Log.d("HEADER DATA", "thirdParty = " + thirdParty);
			Log.d("HEADER DATA", "hwVersion = " + hwVersion);
			Log.d("HEADER DATA", "user = " + usr);
			Log.d("HEADER DATA", "timeZone = " + timezone);
			Log.d("HEADER DATA", "language = " + language);
			Log.d("HEADER DATA", "baseUrl = " + baseUrl);
		}
	}

	public void cleanUp(int timestamp) {
	}

	/**
	 * Returns null rather than an empty Vector, like the other queries below, so callers must
	 * check for null before iterating.
	 */
	public Vector<?> getLogElements(int timestamp) {
		return null;
	}

	public Vector<?> getLogElementsByTimeStamp(long minTime, long maxTime) {
		return null;
	}

	public Vector<?> getLogElementsByTag(String tag) {
		return null;
	}

	public Vector<?> getLogElementsByPID(long pid) {
		return null;
	}

	public Vector<?> getLogElementsByCorrelationId(String correlationId) {
		return null;
	}

	public void terminate() {
		// n/a
	}

	public boolean logsToAndroid() {
		return true;
	}

	/**
	 * Only true is accepted, and it changes nothing; false throws IllegalArgumentException.
	 */
	public void logToAndroid(boolean doIt) {
		if (!doIt)
			throw new IllegalArgumentException("This value is not changeable for " + getClass().getSimpleName());
	}

	// Logs regardless of the configured log level; unknown levels are logged as debug
	public void log(int logLevel, String tag, String msg,
					Throwable tr, String location) {
		// Levels without a case, namely PERFORMANCE, VERBOSE, DEBUG and FATAL (8), fall to the
		// default branch and go to Log.d.
		switch (logLevel) {
			default:
				Log.d(tag, "[" + location + "]" + msg, tr);
				break;
			case INFO:
				Log.i(tag, "[" + location + "]" + msg, tr);
				break;
			case WARN:
				Log.w(tag, "[" + location + "]" + msg, tr);
				break;
			case ERROR:
				Log.e(tag, "[" + location + "]" + msg, tr);
				break;
			case ASSERT:
				Log.wtf(tag, "[" + location + "]" + msg, tr);
				break;
		}
	}

	/**
	 * MAFLogger.write catches this exception and logs it at debug level.
	 */
	public void write(Writer writer) {
		throw new UnsupportedOperationException("This method is not supported for "
				+ this.getClass().getSimpleName());
	}

	public boolean canLog() {
		return true;
	}

	/**
	 * Always false, since logFullLocation ignores its argument.
	 */
	public boolean logsFullLocation() {
		return false;
	}

	public void logFullLocation(boolean logFullLocation) {
	}

	@Override
	public void enableNonCriticalLogging() {

	}

	@Override
	public void disableNonCriticalLogging() {

	}

	/**
	 * Enable and disable do nothing, so this always reports false.
	 */
	@Override
	public boolean isNonCriticalLoggingEnabled() {
		return false;
	}

}
