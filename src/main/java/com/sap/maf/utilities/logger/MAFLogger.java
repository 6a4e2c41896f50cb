/*
 * Gives static logging calls that all go through one shared IMAFLogger kept in a static field, so
 * callers need no logger reference. The shared instance is created lazily: the first call that
 * needs it tries the SDM adapter and falls back to the Android adapter when that implementation is
 * not found. Installing a logger, either through setLogger or that lazy path, records the
 * component version and logs it at once through the new logger. Every other method only forwards
 * its arguments, and the queries return whatever the active implementation returns, which can be
 * null.
 */
package com.sap.maf.utilities.logger;

import android.util.Log;

import com.sap.smp.client.version.maflogger.ComponentVersion;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * Static facade that forwards logging calls to the configured {@link IMAFLogger}.
 */
@Deprecated
public final class MAFLogger {
	/**
	 * Tag for the build version lines written by logMafVersion.
	 */
	private static final String MAF_LOGGER_TAG = "MAFLogger";

	/**
	 * Target of every forwarding method; null until set explicitly or created by getLogger.
	 */
	private static IMAFLogger logger;
	/**
	 * Refreshed on each setLogger call; when it is null, logMafVersion reports that the version
	 * cannot be determined.
	 */
	private static String mafBuildVersion;

	static {
		// Printing a log entry with current MAFLogger information
		Log.i("com.sap.maf.utilities.logger", ComponentVersion.getAllInfo());
	}

	public static void setLogger(final IMAFLogger newLogger) {
		// Assigned before logMafVersion runs, because that method logs through MAFLogger.i, which
		// calls getLogger; the version line therefore goes to the new logger. Passing null leaves
		// the field null, so that same call installs a default adapter straight away.
		logger = newLogger;
		mafBuildVersion = ComponentVersion.getVersion();
		logMafVersion();
	}

	public static IMAFLogger getLogger() {
		// The SDM adapter is tried first. If that attempt throws
		// MAFLoggerImplementationNotFoundException, the Android adapter is used instead. Both
		// paths run setLogger, so the version line is logged on first use.
		if (logger == null) {
			try {
				setLogger(new MAFSDMLoggerAdapter());
			} catch (MAFLoggerImplementationNotFoundException e) {
				setLogger(new MAFAndroidLogAdapter());
			}
		}
		return logger;
	}

	public static void setHeaderData(final String osVersion, final String appName, final String appVersion,
	                                 final String thirdParty, final String hwVersion, final String user,
	                                 final String timezone, final String language, final String baseUrl) {
		getLogger().setHeaderData(osVersion, appName, appVersion, thirdParty, hwVersion,
				user, timezone, language, baseUrl);
	}

	public static void setLogLevel(final int logLevel) {
		getLogger().setLogLevel(logLevel);
	}

	public static int getLogLevel() {
		return getLogger().getLogLevel();
	}

	public static void log(final int logLevel, final String aTag, final String aMsg,
	                       final Throwable ex, String aLocation) {
		// The level is passed unchanged; with the Android adapter this call skips the configured
		// threshold.
		getLogger().log(logLevel, aTag, aMsg, ex, aLocation);
	}

	public static void d(final String aTag, final String aMsg) {
		getLogger().d(aTag, aMsg);
	}

	public static void d(final String aTag, final String aMsg,
	                         final Throwable ex) {
		getLogger().d(aTag, aMsg, ex);
	}

	public static void d(final String aTag, final String aMsg,
	                         final String aLocation) {
		getLogger().d(aTag, aMsg, aLocation);
	}

	public static void d(final String aTag, final String aMsg,
	                         final Throwable ex, final String aLocation) {
		getLogger().d(aTag, aMsg, ex, aLocation);
	}

	public static void e(final String aTag, final String aMsg) {
		getLogger().e(aTag, aMsg);
	}

	public static void e(final String aTag, final String aMsg,
	                         final Throwable ex) {
		getLogger().e(aTag, aMsg, ex);
	}

	public static void e(final String aTag, final String aMsg,
	                         final String aLocation) {
		getLogger().e(aTag, aMsg, aLocation);
	}

	public static void e(final String aTag, final String aMsg,
	                         final Throwable ex, final String aLocation) {
		getLogger().e(aTag, aMsg, ex, aLocation);
	}

	public static void w(final String aTag, final Throwable ex) {
		getLogger().w(aTag, ex);
	}

	public static void w(final String aTag, final String aMsg,
	                        final Throwable ex) {
		getLogger().w(aTag, aMsg, ex);
	}

	public static void w(final String aTag, final String aMsg) {
		getLogger().w(aTag, aMsg);
	}

	public static void w(final String aTag, final Throwable ex,
	                        final String aLocation) {
		getLogger().w(aTag, ex, aLocation);
	}

	public static void w(final String aTag, final String aMsg,
	                        final String aLocation) {
		getLogger().w(aTag, aMsg, aLocation);
	}

	public static void w(final String aTag, final String aMsg,
	                        final Throwable ex, final String aLocation) {
		getLogger().w(aTag, aMsg, ex, aLocation);
	}

	public static void i(final String aTag, final String aMsg) {
		getLogger().i(aTag, aMsg);
	}

	public static void i(final String aTag, final String aMsg,
	                        final Throwable ex) {
		getLogger().i(aTag, aMsg, ex);
	}

	public static void i(final String aTag, final String aMsg,
	                        final String aLocation) {
		getLogger().i(aTag, aMsg, aLocation);
	}

	public static void i(final String aTag, final String aMsg,
	                        final Throwable ex, final String aLocation) {
		getLogger().i(aTag, aMsg, ex, aLocation);
	}

	public static void v(final String aTag, final String aMsg) {
		getLogger().v(aTag, aMsg);
	}

	public static void v(final String aTag, final String aMsg,
	                           final Throwable ex) {
		getLogger().v(aTag, aMsg, ex);
	}

	public static void v(final String aTag, final String aMsg,
	                           final String aLocation) {
		getLogger().v(aTag, aMsg, aLocation);
	}

	public static void v(final String aTag, final String aMsg,
	                           final Throwable ex, final String aLocation) {
		getLogger().v(aTag, aMsg, ex, aLocation);
	}

	public static void wtf(final String aTag, final Throwable ex) {
		getLogger().wtf(aTag, ex);
	}

	public static void wtf(final String aTag, final String aMsg) {
		getLogger().wtf(aTag, aMsg);
	}

	public static void wtf(final String aTag, final String aMsg,
	                       final Throwable ex) {
		getLogger().wtf(aTag, aMsg, ex);
	}

	public static void wtf(final String aTag, final Throwable ex,
	                       final String aLocation) {
		getLogger().wtf(aTag, ex, aLocation);
	}

	public static void wtf(final String aTag, final String aMsg,
	                       final String aLocation) {
		getLogger().wtf(aTag, aMsg, aLocation);
	}

	public static void wtf(final String aTag, final String aMsg,
	                       final Throwable ex, final String aLocation) {
		getLogger().wtf(aTag, aMsg, ex, aLocation);
	}

	public static void p(final String aTag, final String aMsg) {
		getLogger().p(aTag, aMsg);
	}

	public static void p(final String aTag, final String aMsg,
	                               final String aLocation) {
		getLogger().p(aTag, aMsg, aLocation);
	}

	public static void cleanUp(final int timestamp) {
		getLogger().cleanUp(timestamp);
	}

	public static void clearLogData() {
		// What gets cleared depends on the implementation's terminate; the Android adapter does
		// nothing.
		getLogger().terminate();
	}

	public static String getLogFile() {
		// Returns whatever the active logger's toString gives; nothing is computed here.
		return getLogger().toString();
	}

	public static boolean logsToAndroid() {
		return getLogger().logsToAndroid();
	}

	public static void logToAndroid(final boolean doIt) {
		// Delegation comes first, so when the implementation rejects the value (the Android
		// adapter throws on false), no version line is logged.
		getLogger().logToAndroid(doIt);

		if (doIt) {
			// in case logging is actually on, log the MAFBuild version number
			logMafVersion();
			// note that when it is set to false this log is not performed
		}
	}

	public static boolean logsFullLocation() {
		return getLogger().logsFullLocation();
	}

	public static void logFullLocation(boolean logFullLocation) {
		getLogger().logFullLocation(logFullLocation);
	}

	public static Vector<?> getLogElements(final int timestamp) {

		// With the Android adapter this and the other query forwarders return null.
		return getLogger().getLogElements(timestamp);
	}

	public static void write(BufferedWriter writer) {
		// flush runs only when write returns normally. Any exception from write or flush,
		// including the Android adapter's UnsupportedOperationException, is logged at debug level
		// through the same logger and not passed to the caller.
		try {
			getLogger().write(writer);
			writer.flush();
		} catch (IOException e) {
			MAFLogger.d("MAFLogger", "Exception in write() ", e);
		} catch (Exception e) {
			MAFLogger.d("MAFLogger", "Exception in write() ", e);
		}
	}

	public static Vector<?> getLogElementsByTag(final String aTag) {

		return getLogger().getLogElementsByTag(aTag);
	}

	public static Vector<?> getLogElementsByTimeStamp(final long minTime,
													  final long maxTime) {
		return getLogger().getLogElementsByTimeStamp(minTime, maxTime);
	}

	public static Vector<?> getLogElementsByPID(final long PID) {
		return getLogger().getLogElementsByPID(PID);
	}

	public static Vector<?> getLogElementsByCorrelationId(
			String correlationId) {
		return getLogger().getLogElementsByCorrelationId(correlationId);
	}

	private static void logMafVersion() {
		// Logs through the public info method, so the active threshold still applies; the Android
		// adapter drops this line when its level is WARN or higher.
		if (mafBuildVersion == null) {
			MAFLogger.i(MAF_LOGGER_TAG, "Cannot determine MAFBuild version");
		} else {
			MAFLogger.i(MAF_LOGGER_TAG,  "MAFBuild version: [" + mafBuildVersion + "]");
		}
	}

	/**
	 * Wildcard method to get the {@link Object} representation of a {@link MAFSDMLoggerAdapter}'s inner logger instance.
	 * <p> This could be useful when the user wants to perform operations with that logger directly, but it should be used with care, because this logger could be used
	 * via the adapter instance between calls - nulls WON'T be checked.
	 *
	 * @return an object representation of the inner logger instance if the SDM adapter is used, null otherwise.
	 */
	public static Object getSDMLoggerAsObject() {
		// May create the default logger as a side effect of this lookup.
		IMAFLogger mafLogger = getLogger();
		return mafLogger instanceof MAFSDMLoggerAdapter
				? ((MAFSDMLoggerAdapter)mafLogger).getSDMLoggerAsObject()
				: null;
	}
}
