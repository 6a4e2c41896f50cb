package com.sap.maf.utilities.logger;

import java.io.Writer;
import java.util.Vector;

/**
 * This interface defines the general API for easier adjusting of different log implementations.
 */
@Deprecated
public interface IMAFLogger {
	/**
	 * Levels ascend with severity, so an implementation keeps a message when the configured level
	 * is less than or equal to the message's level. For example, level WARN (5) drops d (3) and i
	 * (4) but keeps w, e and wtf.
	 */
	public final static int PERFORMANCE 	= 1;
	/**
	 * VERBOSE is 2, so the adapter in this package also emits performance messages when the level
	 * is VERBOSE or PERFORMANCE.
	 */
	public final static int VERBOSE 		= 2;
	public final static int DEBUG 			= 3;
	public final static int INFO			= 4;
	public final static int WARN			= 5;
	public final static int ERROR			= 6;
	/**
	 * ASSERT (7) is the level the adapter in this package checks for wtf calls.
	 */
	public final static int ASSERT			= 7;
	/**
	 * FATAL is the highest value. Setting it as the level in the adapter in this package silences
	 * every per-level method, because none of them checks against FATAL.
	 */
	public final static int FATAL			= 8;

	/**
	 * Method to log a performance message with the specified tag.
	 *
	 * @param tag the tag with which the message is logged
	 * @param msg the message to be logged
	 */
	void p(final String tag, final String msg);

	/**
	 * Method to log a performance message with specified tag and location.
	 *
	 * @param tag      the tag with which the message is logged
	 * @param msg      the message to be logged
	 * @param location the location where the message occurred
	 */
	void p(final String tag, final String msg, final String location);

	/**
	 * Method to log a debug message with the specified tag
	 *
	 * @param tag the tag with which the message is logged
	 * @param msg the message to be logged
	 */
	void d(final String tag, final String msg);

	/**
	 * Method to log a debug message with the specified tag
	 *
	 * @param tag      the tag with which the message is logged
	 * @param msg      the message to be logged
	 * @param location the location where the message occurred
	 */

	void d(final String tag, final String msg, final String location);

	/**
	 * Method to log a debug message with the specified tag
	 *
	 * @param tag the tag with which the message is logged
	 * @param msg the message to be logged
	 * @param tr  a throwable representing an exception
	 */

	void d(final String tag, final String msg, final Throwable tr);

	/**
	 * Method to log a debug message with the specified tag and location
	 *
	 * @param tag      the tag with which the message is logged
	 * @param msg      the message to be logged
	 * @param tr       a throwable representing an exception
	 * @param location the location where the message occurred
	 */
	void d(final String tag, final String msg, final Throwable tr, final String location);

	/**
	 * Method to log an error message with the specified tag. A tag is basically
	 * a description of the event that caused the message. Can be null.
	 *
	 * @param tag the tag with which the message is logged
	 * @param msg the message to be logged
	 */
	void e(final String tag, final String msg);


	/**
	 * Method to log an error message with the specified tag. A tag is basically
	 * a description of the event that caused the message. Can be null.
	 *
	 * @param tag      the tag with which the message is logged
	 * @param msg      the message to be logged
	 * @param location the location where the message occurred
	 */
	void e(final String tag, final String msg, final String location);

	/**
	 * Method to log an error message with the specified tag. A tag is basically
	 * a description of the event that caused the message. Can be null.
	 *
	 * @param tag the tag with which the message is logged
	 * @param msg the message to be logged
	 * @param tr  a throwable representing an exception
	 */
	void e(final String tag, final String msg, final Throwable tr);

	/**
	 * Method to log an error message with the specified tag. A tag is basically
	 * a description of the event that caused the message. Can be null. In addition the
	 * location is logged.
	 *
	 * @param tag      the tag with which the message is logged
	 * @param msg      the message to be logged
	 * @param tr       a throwable representing an exception
	 * @param location the location where the exception occurred
	 */
	void e(final String tag, final String msg, final Throwable tr, final String location);

	/**
	 * Method to log an information message with the specified tag
	 *
	 * @param tag the tag with which the message is logged
	 * @param msg the message to be logged
	 */
	void i(final String tag, final String msg);

	/**
	 * Method to log an information message with the specified tag and location
	 *
	 * @param tag      the tag  with which the message is logged
	 * @param msg      the message to be logged
	 * @param location the location where the message occurred
	 */
	void i(final String tag, final String msg, final String location);

	/**
	 * Method to log an information message with the specified tag
	 *
	 * @param tag the tag with which the message is logged
	 * @param msg the message to be logged
	 * @param tr  a throwable representing an exception
	 */
	void i(final String tag, final String msg, final Throwable tr);

	/**
	 * Method to log an information message with the specified tag and location
	 *
	 * @param tag      the tag with which the information message is logged
	 * @param msg      the message to be logged
	 * @param tr       a throwable representing an exception
	 * @param location the location where the message occurred
	 */
	void i(final String tag, final String msg, final Throwable tr, final String location);

	/**
	 * Method to log an verbose message with the specified tag
	 *
	 * @param tag the tag with which the message is logged
	 * @param msg the message to be logged
	 */
	void v(final String tag, final String msg);

	/**
	 * Method to log an verbose message with the specified tag and location
	 *
	 * @param tag the tag with which the message is logged
	 * @param msg      the message to be logged
	 * @param location the location where the message occurred
	 */
	void v(final String tag, final String msg, final String location);

	/**
	 * Method to log an verbose message with the specified tag
	 *
	 * @param tag the tag  with which the message is logged
	 * @param msg the message to be logged
	 * @param tr  a throwable representing an exception
	 */
	void v(final String tag, final String msg, final Throwable tr);

	/**
	 * Method to log an verbose message with the specified tag and location
	 *
	 * @param tag the tag with which the message is logged
	 * @param msg      the message to be logged
	 * @param tr       a throwable representing an exception
	 * @param location     the location where the message occured
	 */
	void v(final String tag, final String msg, final Throwable tr, final String location);

	/**
	 * Method to log a warn message with the specified tag
	 *
	 * @param tag the tag with which the message is logged
	 * @param tr  a throwable representing an exception
	 */
	void w(final String tag, final Throwable tr);


	/**
	 * Method to log a warn message with the specified tag and location
	 *
	 * @param tag      the tag with which the message is logged
	 * @param tr       a throwable representing an exception
	 * @param location the location where the message occurred
	 */
	void w(final String tag, final Throwable tr, final String location);

	/**
	 * Method to log a warn message with the specified tag
	 *
	 * @param tag the tag with which the message is logged
	 * @param msg the message to be logged
	 * @param tr  a throwable representing an exception
	 */
	void w(final String tag, final String msg, final Throwable tr);

	/**
	 * Method to log a warn message with the specified tag and location
	 *
	 * @param tag the tag with which the message is logged
	 * @param msg      the message to be logged
	 * @param tr       a throwable representing an exception
	 * @param location     the location of the message occurred
	 */
	void w(final String tag, final String msg, final Throwable tr, final String location);

	/**
	 * Method to log a warn message with the specified tag
	 *
	 * @param tag the tag with which the message is logged
	 * @param msg the message to be logged
	 */
	void w(final String tag, final String msg);

	/**
	 * Method to log a warn message with the specified tag and location
	 * @param tag the tag with which the message is logged
	 * @param msg      the message to be logged
	 * @param location the location where the message occurred
	 */
	void w(final String tag, final String msg, final String location);

	/**
	 * The wtf overloads mirror the w overloads: an optional message, an optional throwable and an
	 * optional location. They log at ASSERT severity.
	 */
	void wtf(final String tag, final Throwable tr);

	void wtf(final String tag, final Throwable tr, final String location);

	void wtf(final String tag, final String msg);

	void wtf(final String tag, final String msg, final String location);

	void wtf(final String tag, final String msg, final Throwable tr);

	/**
	 * This is the full form of wtf; the shorter overloads leave out some of these arguments.
	 */
	void wtf(final String tag, final String msg, final Throwable tr, final String location);

	/**
	 * Sets the header data of the log.
	 *
	 * @param osVersion the operating system version as string
	 * @param appName the application name as string
	 * @param appVersion the application version as string
	 * @param thirdParty the third party SDKs version as string
	 * @param hwVersion the hardware version as string
	 * @param usr the user as string
	 * @param timezone the timezone as string
	 * @param language the language as string
	 * @param baseUrl the base URL for remote view
	 */
	void setHeaderData(final String osVersion, final String appName, final String appVersion,
	                   final String thirdParty, final String hwVersion, final String usr, final String timezone,
	                   final String language, final String baseUrl);

	/**
	 * Method is used to set the log level. The log level determines which messages are logged.
	 *
	 * @param logLevel log level
	 */
	void setLogLevel(final int logLevel);

	/**
	 * Return the log level
	 *
	 * @return the log level
	 */
	int getLogLevel();

	/**
	 * Cleans up the cached log data.
	 *
	 * @param timestamp threshold for the clean up
	 */
	void cleanUp(final int timestamp);

	/**
	 * Returns the cached elements in a Vector
	 *
	 * @param timestamp threshold for the elements to return
	 * @return a Vector with the logged elements
	 */
	Vector<?> getLogElements(final int timestamp);

	/**
	 * Returns the cached elements of a specific time interval in a Vector.  Both min
	 * and max must be valid timestamps.
	 *
	 * @param minTime - long - lower cut-off timestamp
	 * @param maxTime - long - upper cut-off timestamp
	 * @return a Vector with the logged elements found
	 */
	Vector<?> getLogElementsByTimeStamp(long minTime, long maxTime);

	/**
	 * Returns the cached elements of a specific tag in a Vector
	 *
	 * @param tag tag of elements
	 * @return a Vector with the logged elements found
	 */
	Vector<?> getLogElementsByTag(String tag);

	/**
	 * Returns the cached elements with a specified PID in a Vector
	 *
	 * @param pid PID of elements
	 * @return a Vector with the logged elements found
	 */
	Vector<?> getLogElementsByPID(final long pid);

	/**
	 * Returns the cached elements with a specified correlation identifier in a Vector
	 *
	 * @param correlationId string with correlation identifier
	 * @return a Vector with the logged elements found
	 */
	Vector<?> getLogElementsByCorrelationId(final String correlationId);

	/**
	 * Terminates the logging in the current logger; this can mean different actions
	 * depending on the specific implementation.
	 */
	void terminate();

	/**
	 * Method is used to determine if logging to Android is switched on.
	 *
	 * @return true if logging to Android is switched on, otherwise false
	 */
	boolean logsToAndroid();

	/**
	 * Method is used to set if logging to Android should be switched on.
	 *
	 * @param doIt true if logging to Android should be switched on, otherwise false
	 */
	void logToAndroid(final boolean doIt);

	/**
	 * Method is used to log a log element
	 *
	 * @param logLevel  the level of the log element
	 * @param tag       a description of the event that caused the message. Can be null.
	 * @param msg       the message to be logged
	 * @param tr        a throwable representing an exception
	 * @param location  the location where the exception occurred
	 */
	public void log(int logLevel, String tag, String msg, Throwable tr, String location);

	/**
	 * Writes all log elements one at a time to the writer
	 *
	 * @param writer the writer for logging
	 */
    void write(Writer writer);

	/**
	 * Method to determine whether logging with this implementation is possible or not; if this method returns false,
	 * it means that the logging is not working correctly (for instance, because file access has failed)
	 *
	 * @return true if logging is possible, otherwise false.
	 */
	boolean canLog();

	/**
	 * Returns a boolean value on whether log data contains file name and line number of log invocation.
	 *
	 * @return true if file name and line number are logged
	 */
	boolean logsFullLocation();

	/**
	 * Sets the flag whether log data will be logged including file name and line number of log invocation.
	 *
	 * @param logFullLocation true if file name and line number are to be logged.
	 */
	void logFullLocation(boolean logFullLocation);

	/**
	 * Enables the generation of low severity logs. Low severity logs can be added optionally to the current logs,
	 * as long as logging is enabled in the underlying logging implementation.
	 */
	void enableNonCriticalLogging();

	/**
	 * Disables low severity logs.
	 *
	 * @see #enableNonCriticalLogging()
	 */
	void disableNonCriticalLogging();

	/**
	 * Returns true if the flag of low severity logs is enabled or false otherwise.
	 * @return true if the flag of low severity logs is enabled or false otherwise.
	 * @see #enableNonCriticalLogging()
	 */
	boolean isNonCriticalLoggingEnabled();
}
