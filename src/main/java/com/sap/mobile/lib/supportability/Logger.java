package com.sap.mobile.lib.supportability;

import android.text.format.Time;
import android.util.Log;

import com.sap.mobile.lib.persistence.IPersistable;
import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.smp.client.version.common.ComponentVersion;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Implementation of a Logger for the Android platform.
 * The Logger is "self-cleaning", it logs to a internal store and pushes old data out if beyond a certain threshold.
 * Thus memory will not be consumed by logging, but it must be manually transported (via getLogElements())
 * and stored in a user-accessible location at particular intervals.
 * <ul>
 * <li>
 * 	Performance logging is available, see {@link #p}.
 * </li>
 * <li>
 * 	Log rotation: once 10000 entries have been captured, the oldest 200 entries are removed.
 * </li>
 * </ul>
 *
 */
@Deprecated
public final class Logger implements ILogger, IPersistable{
	private static final String TAG = "com.sap.mobile.lib.supportability.Logger";

	public static int e2eStep = 0;

	public static int passportTraceLevel = 2697;

	private boolean logToAndroid = false;
	private boolean logFullLocation = true;
	/**
	 * Entries with a priority below this value are discarded in log(). With ERROR as the default,
	 * only ERROR, ASSERT and FATAL are kept.
	 */
	private int mLogLevel = android.util.Log.ERROR; //Default debug level is Error

	/**
	 * The size of the internal log is kept at 10000. After 10000 it will purge the first 200 items.
	 */
	private static final int LOGSIZE_THRESHOLD = 10000;

	/**
	 * Number of oldest entries dropped in one rotation.
	 */
	private static final int LOGSIZE_ROTATE = 200;

	static {
		android.util.Log.i(TAG, ComponentVersion.getAllInfo());
	}
	// Extra tags
	private static final String SPACE = " ";
	private static final String BRACKET_CLOSE = ")";
	private static final String BRACKET_OPEN = "(";
	private static final String COLON = ":";

	// Log levels
	private static final String LEVEL_PERF = "PERF";
	private static final String LEVEL_VERBOSE = "VERBOSE";
	private static final String LEVEL_DEBUG = "DEBUG";
	private static final String LEVEL_INFO = "INFO";
	private static final String LEVEL_WARN = "WARN";
	private static final String LEVEL_ERROR = "ERROR";
	private static final String LEVEL_ASSERT = "ASSERT";
	private static final String LEVEL_FATAL = "FATAL";

	/** Meta-data header printed at the top of the log. */
	@SuppressWarnings("unused")
	private class LogHeader {
		/** The Android release version. */
		public String osVersion = "";
		/** Name of the application */
		public String appName = "";
		/** Version of the application */
		public String appVersion = "";
		/** Any 3rd party libraries or versions */
		public String thirdParty = "";
		/** The hardware version. The phone model/version. */
		public String hwVersion = "";
		/** The user name */
		public String user = "";
		/** Indicates the tzone set by the user on device */
		public String timezone = "";
		/** Indicates the language set by the user on device */
		public String language = "";
		/** The base URL of the backend */
		public String baseUrl = "";

		@Override
		public String toString() {
			return "Operating System version: " + osVersion + "\n"
			+ "Application name: " + appName + "\n"
			+ "Application version: " + appVersion + "\n"
			+ "3rd-party products: " + thirdParty + "\n"
			+ "Hardware version: " + hwVersion + "\n"
			+ "User name: " + user + "\n"
			+ "Timezone: " + timezone + "\n"
			+ "Language: " + language + "\n"
			+ "Base URL: " + baseUrl + "\n"
			+ "\n";
		}
	}

	/**
	 * A LogEntry is an object with properties that describe a log entry (such as tag, message,
	 * throwable, priority and the timestamp of the log)
	 *
	 */
	@SuppressWarnings("unused")
	public final class LogEntry {
		/** The time in millis at which this log was created. */
		public long when = -1;

		/** The priority of the log's message. This is one of the log levels.
		 * @see android.util.Log
		 */
		public int priority = -1;

		/** An identifier for the tag generating this log */
		public String tag=null;


		/** The full log message. */
		public String message=null;

		/** A string containing relevant information about the possible origin. */
		public String caller = null;

		/** A throwable class containing any throwable that may have been logged along with the message. */
		public Throwable ex=null;

		/** The processID (PID) of the application logging this entry */
		public int PID = 0;

		/**
		 * Creates an empty log entry.
		 */
		public LogEntry(){
		}
		/**
		 * Enables an entry to directly be created and its properties filled.
		 *
		 * @param priority	the priority of this log message
		 * @param tag	the tag for this log message
		 * @param message	a human readable message to explain the log
		 * @param tr	a throwable for this log. Note that this may be a {@link java.lang.Throwable} or its subclass {@link java.lang.Exception}
		 * @param location	a string describing the location
		 * @param pID	the processID of the logging application
		 */
		public LogEntry(int priority, String tag, String message, Throwable tr, String location, int pID){
			// The timestamp is taken when the entry is built, not when it is written out.
			setWhen(System.currentTimeMillis())
			.setPriority(priority)
			.setTag(tag)
			.setMessage(message)
			.setThrowable(tr)
			.setCaller(location)
			.setPID(pID);
		}

		/**
		 * Sets the time in millis for this log entry.
		 *
		 * @param when	the time at which the log was created
		 * @return	the LogEntry which was used to call this method, to allow chained calls
		 */
		public LogEntry setWhen(long when){
			this.when = when;
			return this;
		}

		/**
		 * Sets the tag for this log entry.
		 *
		 * @param tag	A string containing the tag as a entry identifier
		 * @return	the LogEntry which was used to call this method, to allow chained calls
		 */
		public LogEntry setTag(String tag){
			this.tag = tag;
			return this;
		}

		/**
		 * Sets the human-readable message describing the actual log contents.
		 *
		 * @param message	A string containing a description of the log entry.
		 * @return	the LogEntry which was used to call this method, to allow chained calls
		 */
		public LogEntry setMessage(String message){
			this.message = message;
			return this;
		}

		/**
		 * Sets the throwable that was perhaps associated with the log.
		 *
		 * @param tr	a Throwable associated with the log
		 * @return	the LogEntry which was used to call this method, to allow chained calls
		 */
		public LogEntry setThrowable(Throwable tr){
			this.ex = tr;
			return this;
		}

		/**
		 * Sets the priority for the log directly.
		 * There is an overloaded method setPriority(String) to set it by the level names.
		 *
		 * @param priority	the priority of this log message
		 * @return	the LogEntry which was used to call this method, to allow chained calls
		 */
		public LogEntry setPriority(int priority){
			this.priority = priority;
			return this;
		}

		/**
		 * Sets the priority for the log entry from its string representation.
		 *
		 * @param logLevel	the string representation of the log level to set on this log entry. Values accepted are PERF, VERBOSE, DEBUG, etc.
		 * @return	the LogEntry which was used to call this method, to allow chained calls
		 */
		public LogEntry setPriority(String logLevel)
		{
			if(LEVEL_PERF.equals(logLevel))
			{
				// PERF maps to 1, below Android's VERBOSE (2), and FATAL maps to 8, above ASSERT
				// (7). cleanUp and getLogElements(int) compare these numbers, so PERF is the
				// lowest level. An unrecognised string leaves the priority unchanged, which is -1
				// for a fresh entry.
				this.priority = 1;
			}
			else if(LEVEL_VERBOSE.equals(logLevel))
			{
				this.priority = android.util.Log.VERBOSE;
			}
			else if(LEVEL_DEBUG.equals(logLevel))
			{
				this.priority = android.util.Log.DEBUG;
			}
			else if(LEVEL_INFO.equals(logLevel))
			{
				this.priority = android.util.Log.INFO;
			}
			else if(LEVEL_WARN.equals(logLevel))
			{
				this.priority = android.util.Log.WARN;
			}
			else if(LEVEL_ERROR.equals(logLevel))
			{
				this.priority = android.util.Log.ERROR;
			}
			else if(LEVEL_ASSERT.equals(logLevel))
			{
				this.priority = android.util.Log.ASSERT;
			}
			else if(LEVEL_FATAL.equals(logLevel))
			{
				this.priority = 8;
			}
			return this;
		}

		/**
		 * Sets the string representation of the caller. By default, the Logger will set this property to include
		 * the class name, the method name and the line number of the logging call.
		 *
		 * @param debugString	A string representing the location where this log entry was made
		 * @return	the LogEntry which was used to call this method, to allow chained calls
		 */
		public LogEntry setCaller(String debugString)
		{
			this.caller  = debugString;
			return this;
		}

		/**
		 * Sets the processID of the application that caused this log entry
		 *
		 * @param pID	the processID (PID) of the logging application
		 * @return	the LogEntry which was used to call this method, to allow chained calls
		 */
		public LogEntry setPID(int pID)
		{
			this.PID = pID;
			return this;
		}

		/**
		 * Generates and returns a string-representation of the entire LogEntry.
		 * Note that this method is not used in the write() method.
		 *
		 * <p>NOTE: Time is formatted to a granularity of milliseconds.
		 *
		 * @return a string representation of the current LogEntry
		 */
		@Override
		public String toString(){
			StringBuilder sb = new StringBuilder(512);
			// Time & date formatting
			Time pDT=new Time();
			pDT.set(when);			
			// "%F %T" gives "YYYY-MM-DD HH:MM:SS", which has no milliseconds; those are added back
			// below.
			String dateTime = pDT.format("%F %T");			
			pDT = new Time();
			// parse3339 needs a 'T' between date and time, so the space from the format above is
			// swapped out first.
			pDT.parse3339(dateTime.replace(" ","T")); // Conform to RFC 3339						
		    // Subtracting the whole-second time from `when` leaves only the milliseconds. For
		    // example, a `when` ending in ...123456 formats to second ...123, and 456 is what
		    // remains.
		    long mSeconds = when - pDT.toMillis(true);		    
		    // Padding to three digits keeps 7 ms as ".007" rather than ".7".
		    sb.append(dateTime + "." + String.format("%03d", mSeconds)); // Always keep three digits					
			
			sb.append(" | ");
			// Priorities outside the known set append nothing, leaving an empty field between the
			// separators.
			switch (priority){
			case ILogger.PERFORMANCE:
				sb.append(LEVEL_PERF);
				break;
			case android.util.Log.VERBOSE:
				sb.append(LEVEL_VERBOSE);
				break;
			case android.util.Log.DEBUG:
				sb.append(LEVEL_DEBUG);
				break;
			case android.util.Log.INFO:
				sb.append(LEVEL_INFO);
				break;
			case android.util.Log.WARN:
				sb.append(LEVEL_WARN);
				break;
			case android.util.Log.ERROR:
				sb.append(LEVEL_ERROR);
				break;
			case android.util.Log.ASSERT:
				sb.append(LEVEL_ASSERT);
				break;
			case ILogger.FATAL:
				sb.append(LEVEL_FATAL);
				break;
			}
			sb.append(" | ");
			sb.append(tag);
			sb.append(" | ");
			sb.append(caller);
			sb.append(" | ");
			sb.append(PID);
			sb.append(" | ");
			sb.append(message);

			if (this.ex != null){
				sb.append(" | ");
				sb.append(this.ex.getMessage());
				Throwable cause = this.ex.getCause();
				if (cause != null){
					sb.append(" | ");
					sb.append(cause.getMessage());
				}
			}

			return sb.toString();
		}
	}

	// Data store
	private volatile Vector<LogEntry> logData = new Vector<LogEntry>();

	// Header to contain meta-data on the log

	private final LogHeader header = new LogHeader();

	/**
	 * Get the elements starting with the older entries.
	 *
	 * @return An enumeration with log entries.
	 */
	public Enumeration<LogEntry> getLogElements(){
		// The enumeration reads the live Vector rather than a snapshot.
		return logData.elements();
	}

	/**
	 * Provides the necessary meta information about the specific log instance. Each value is only
	 * taken if it has not been set before.
	 *
	 * @param osVersion		The version of the mobile operating system where the the application is running.
	 * @param appName	The abbreviated name of the (primary) applicaton that is installed.
	 * @param appVersion	Appversion (field for custom data)
	 * @param thirdParty		(field for other custom data)
	 * @param hwVersion 	The make/model/version of the hardware
	 * @param user			The user name
	 * @param timezone 		Current time zone
	 * @param language		Current language setup (e.g. en_US)
	 * @param baseUrl		Base URL of the backend
	 */
	@Override
	public void setHeaderData(String osVersion, String appName, String appVersion, String thirdParty, String hwVersion, String user, String timezone, String language, String baseUrl){
		// For each field, the first non-null value wins and later calls cannot overwrite it.
		// Passing "" leaves the field open to a later call.
		if (osVersion != null && header.osVersion.equals(""))
			header.osVersion = osVersion;
		if (appName!= null && header.appName.equals(""))
			header.appName = appName;
		if (appVersion!= null  && header.appVersion.equals(""))
			header.appVersion = appVersion;
		if (thirdParty != null  && header.thirdParty.equals(""))
			header.thirdParty = thirdParty;
		if (hwVersion != null  && header.hwVersion.equals(""))
			header.hwVersion = hwVersion;
		if (user != null  && header.user.equals(""))
			header.user = user;
		if (timezone != null  && header.timezone.equals(""))
			header.timezone = timezone;
		if (language != null  && header.language.equals(""))
			header.language = language;
		if (baseUrl != null  && header.baseUrl.equals(""))
			header.baseUrl = baseUrl;
	}

	/**
	 * Create a new Logger.
	 */
	public Logger(){
		// The field initialiser for dateFormat runs before this body. Timestamps in write() and
		// read() therefore use the device's default time zone.
		dateFormat.setTimeZone(TimeZone.getDefault());
	}

	/**
	 * Informs the caller on the availability of a certain logging capability
	 *
	 * @return	a boolean value showing (or hiding) the availability of the logging functionality
	 */
	@Override
	public boolean canLog(){
		// logData is initialised at declaration and never assigned null in this class, so this
		// only returns false if that changes.
		return this.logData != null;
	}

	@Override
	public void setLogLevel(int logLevel) {
		this.mLogLevel = logLevel;
	}

	@Override
	public final int getLogLevel() {
		return this.mLogLevel;
	}

	/**
	 * The internal routine that converts a log to a specified format to be entered into the stream for the {@link java.util.Vector}.
     * It calculates the caller and its position if {@link #logFullLocation} is activated.
	 *
	 *
	 * @param priority	the priority of this log message
	 * @param tag	the tag for this log message
	 * @param message	a human readable message to explain the log
	 * @param e	a throwable for this log. Note that this may be a {@link java.lang.Throwable} or its subclass {@link java.lang.Exception}
     * @param caller    the string representation of the caller
     * @see {@link Log}
     * @see #checkLogSize()
	 */
	public void log(int priority, String tag, String message, Throwable e, String caller){
		// Check log capability to see if the place for the buffer has been initialized (logging is possible)
		if (!canLog() || mLogLevel > priority)
			return;

		// The stack is only inspected when no location was supplied, so an explicit location
		// always takes precedence.
		if (logFullLocation && (caller == null || caller.equals(""))) {
			StringBuffer sb = new StringBuffer(SPACE + BRACKET_OPEN); // Preparing callingMethod info
			StackTraceElement[] ste = new Throwable().fillInStackTrace().getStackTrace();
			// Frame 0 is log() itself and frame 1 is the d/e/w/i/v/p wrapper, so frame 2 is the
			// application code. On a stack of two or fewer frames it falls back to frame 1.
			int smartIndex = ste.length > 2 ? 2 : 1; // Be smart: choose the caller directly by the user, not the caller's caller
			StackTraceElement caller_ste = ste[smartIndex];
			caller += sb.append(
					caller_ste.getClassName()).append(COLON)
					.append(caller_ste.getMethodName()).append(COLON).append(caller_ste.getLineNumber())
					.append(BRACKET_CLOSE).toString(); // callingMethod is filled
		}

		// The entry is added before the size check, so the threshold counts the entry just logged.
		logData.add(new LogEntry(priority, tag, message, e, caller, android.os.Process.myPid()));
		checkLogSize();

		if(this.logToAndroid)
		{
			switch(priority)
			{
			// Performance entries have no logcat level of their own, so they go out at INFO.
			case ILogger.PERFORMANCE:
				// Performance entries go to the info stream
				android.util.Log.i(tag, message, e);
				break;
			case android.util.Log.VERBOSE:
				android.util.Log.v(tag, message, e);
				break;
			case android.util.Log.DEBUG:
				android.util.Log.d(tag, message, e);
				break;
			case android.util.Log.INFO:
				android.util.Log.i(tag, message, e);
				break;
			case android.util.Log.WARN:
				android.util.Log.w(tag, message, e);
				break;
			case android.util.Log.ERROR:
				android.util.Log.e(tag, message, e);
				break;
			case android.util.Log.ASSERT:
				// println has no Throwable parameter, so a throwable passed with ASSERT is not
				// sent to logcat.
				android.util.Log.println(android.util.Log.ASSERT, tag, message);
				break;
			case ILogger.FATAL:
				// Maps this directly to Android log.wtf (What a Terrible Failure)
				android.util.Log.wtf(tag, message, e);
				break;
			}
		}
	}

	/**
	 * Performs the check on current log size.
	 * If the log-size has exceeded log threshold, log "rotation" or "shifting" is done.
	 */
	private void checkLogSize(){
		synchronized (this.logData) {
			// Every log call made while the size is at or above 10000 starts its own cleaner
			// thread. The add above is not delayed by the rotation.
			if (this.logData.size() >= LOGSIZE_THRESHOLD) {

				// Rotation is done asynchronously on a low-priority thread
				Thread cleanerThread = new Thread() {
					@Override
					public void run() {
						// If fewer than 200 entries remain when the thread runs, the
						// IndexOutOfBoundsException simply ends the rotation early.
						try {
							// Removing from index 199 down to 0 keeps the indices still to be
							// removed in place. This drops the 200 oldest entries.
							for (int i = (LOGSIZE_ROTATE  - 1); i >= 0; --i)
									logData.remove(i);
						} catch (IndexOutOfBoundsException e) {
							// we ignore and end the loop
						}
					}
				};
				cleanerThread.setName("Logger logRotate thread");
				cleanerThread.setPriority(Thread.MIN_PRIORITY);

				cleanerThread.start();
			}
		}
	}

	/**
	 * Log a debug log entry.
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 */
	@Override
	public void d(String tag, String msg){
		log(android.util.Log.DEBUG, tag, msg, null, null);
	}

	/**
	 * Log a throwable at debug level.
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 * @param tr	a throwable for this log.
	 */
	@Override
	public void d(String tag, String msg, Throwable tr){
		log(android.util.Log.DEBUG, tag, msg, tr, null);
	}

	/**
	 * Log a debug log entry.
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 * @param location	a string describing the location
	 */
	@Override
	public void d(String tag, String msg, String location){
		log(android.util.Log.DEBUG, tag, msg, null, location);
	}

	/**
	 * Log a debug log entry
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 * @param tr	a throwable for this log. Note that this may be a {@link java.lang.Throwable} or its subclass {@link java.lang.Exception}
	 * @param location	a string describing the location
	 */
	@Override
	public void d(String tag, String msg, Throwable tr, String location){
		log(android.util.Log.DEBUG, tag, msg, tr, location);
	}

	/**
	 * Log an error log entry
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 */
	@Override
	public void e(String tag, String msg) {
		log(android.util.Log.ERROR, tag, msg, null, null);
	}

	/**
	 * Log an error log entry
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 * @param tr	a throwable for this log. Note that this may be a {@link java.lang.Throwable} or its subclass {@link java.lang.Exception}
	 */
	@Override
	public void e(String tag, String msg, Throwable tr) {
		log(android.util.Log.ERROR, tag, msg, tr, null);
	}

	/**
	 * Log an error log entry
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 * @param location	a string describing the location
	 */
	@Override
	public void e(String tag, String msg, String location) {
		log(android.util.Log.ERROR, tag, msg, null, location);
	}

	/**
	 * Log an error log entry
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 * @param tr	a throwable for this log. Note that this may be a {@link java.lang.Throwable} or its subclass {@link java.lang.Exception}
	 * @param location	a string describing the location
	 */
	@Override
	public void e(String tag, String msg, Throwable tr, String location) {
		log(android.util.Log.ERROR, tag, msg, tr, location);
	}

	/**
	 * Log a warn log entry
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 */
	@Override
	public void w(String tag, String msg) {
		log(android.util.Log.WARN, tag, msg, null, null);
	}

	/**
	 * Log a warn log entry
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 * @param tr	a throwable for this log. Note that this may be a {@link java.lang.Throwable} or its subclass {@link java.lang.Exception}
	 */
	@Override
	public void w(String tag, String msg, Throwable tr)
	{
		log(android.util.Log.WARN, tag, msg, tr, null);
	}

	/**
	 * Log a warn log entry
	 *
	 * @param tag	the tag for this log message
	 * @param tr	a throwable for this log. Note that this may be a {@link java.lang.Throwable} or its subclass {@link java.lang.Exception}
	 */
	@Override
	public void w(String tag, Throwable tr)
	{
		log(android.util.Log.WARN, tag, null, tr, null);
	}

	/**
	 * Log a warn log entry
	 *
	 * @param tag	the tag for this log message
	 * @param tr	a throwable for this log. Note that this may be a {@link java.lang.Throwable} or its subclass {@link java.lang.Exception}
	 * @param location	a string describing the location
	 */
	@Override
	public void w(String tag, Throwable tr, String location)
	{
		log(android.util.Log.WARN, tag, null, tr, location);
	}

	/**
	 * Log a warn log entry
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 * @param location	a string describing the location
	 */
	@Override
	public void w(String tag, String msg, String location)
	{
		log(android.util.Log.WARN, tag, msg, null, location);
	}

	/**
	 * Log a warn log entry
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 * @param tr	a throwable for this log. Note that this may be a {@link java.lang.Throwable} or its subclass {@link java.lang.Exception}
	 * @param location	a string describing the location
	 */
	@Override
	public void w(String tag, String msg, Throwable tr, String location)
	{
		log(android.util.Log.WARN, tag, msg, tr, location);
	}

	/**
	 * Log an info log entry
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 */
	@Override
	public void i(String tag, String msg)
	{
		log(android.util.Log.INFO, tag, msg, null, null);
	}

	/**
	 * Log an info log entry
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 * @param tr	a throwable for this log. Note that this may be a {@link java.lang.Throwable} or its subclass {@link java.lang.Exception}
	 */
	@Override
	public void i(String tag, String msg, Throwable tr)
	{
		log(android.util.Log.INFO, tag, msg, tr, null);
	}

	/**
	 * Log an info log entry
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 * @param location	a string describing the location
	 */
	@Override
	public void i(String tag, String msg, String location)
	{
		log(android.util.Log.INFO, tag, msg, null, location);
	}

	/**
	 * Log an info log entry
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 * @param tr	a throwable for this log. Note that this may be a {@link java.lang.Throwable} or its subclass {@link java.lang.Exception}
	 * @param location	a string describing the location
	 */
	@Override
	public void i(String tag, String msg, Throwable tr, String location)
	{
		log(android.util.Log.INFO, tag, msg, tr, location);
	}

	/**
	 * Log a verbose log entry
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 */
	@Override
	public void v(String tag, String msg)
	{
		log(android.util.Log.VERBOSE, tag, msg, null, null);
	}

	/**
	 * Log a verbose log entry
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 * @param tr	a throwable for this log. Note that this may be a {@link java.lang.Throwable} or its subclass {@link java.lang.Exception}
	 */
	@Override
	public void v(String tag, String msg, Throwable tr)
	{
		log(android.util.Log.VERBOSE, tag, msg, tr, null);
	}

	/**
	 * Log a verbose log entry
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 * @param location	a string describing the location
	 */
	@Override
	public void v(String tag, String msg, String location)
	{
		log(android.util.Log.VERBOSE, tag, msg, null, location);
	}

	/**
	 * Log a verbose log entry
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 * @param tr	a throwable for this log. Note that this may be a {@link java.lang.Throwable} or its subclass {@link java.lang.Exception}
	 * @param location	a string describing the location
	 */
	@Override
	public void v(String tag, String msg, Throwable tr, String location)
	{
		log(android.util.Log.VERBOSE, tag, msg, tr, location);
	}

	/**
	 * Log a performance log entry
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 */
	@Override
	public void p(String tag, String msg) {
		log(1, tag, msg, null, null);
	}

	/**
	 * Log a performance log entry, along with information about the caller
	 *
	 * @param tag	the tag for this log message
	 * @param msg	a human readable message to explain the log
	 * @param location	a string describing the location
	 */
	@Override
	public void p(String tag, String msg, String location)
	{
		log(1, tag, msg, null, location);
	}

	/**
	 * Clean up the log by removing all entries with priority less than {@code level}.
	 *
	 * @param level	the threshold for removal.
	 */
	public void cleanUp(int level) {
		if (!canLog()) return;

		Iterator<LogEntry> it = this.logData.iterator();
		Vector<LogEntry> toRemove = new Vector<LogEntry>();
		while(it.hasNext()){

			LogEntry le = it.next();

			// The comparison is strict, so entries exactly at `level` are kept.
			if (le.priority < level)
				toRemove.add(le);
		}
		if (!toRemove.isEmpty())
			this.logData.removeAll(toRemove);
	}

	/**
	 * Terminates and cleans up the log. Other than client interaction, this method is not used automatically anywhere.
	 */
	public void terminate() {
		this.logData.clear();
	}

	/**
	 * Returns a String representing the entire log. Each LogEntry is separated by LINEFEED.
	 *
	 * @return	a string representation of the entire log
	 */
	@Override
	public synchronized String toString() {
		// The header block comes first, followed by one line per entry, oldest first.
		StringBuffer buffer = new StringBuffer();
		buffer.append(this.header.toString());
		synchronized (this.logData) {
			int size = this.logData.size();

			for (int i = 0; i < size; i++) {
				buffer.append(this.logData.elementAt(i).toString());
				buffer.append("\n");
			}
		}
		return buffer.toString();
	}

	/**
	 * Informs the caller of whether the log is being printed concurrently (or simultaneously) to the Android logcat
	 *
	 * @return true if concurrent logging is enabled and false if not.
	 */
	public boolean logsToAndroid() {
		return logToAndroid;
	}

	/**
	 * Method to enable or disable logging simultaneously (or concurrently) to the Android logCat as it is internally stored
	 *
	 * @param logsToAndroid value indicating the boolean status of concurrent logging
	 */
	public void logToAndroid(boolean logsToAndroid) {
		this.logToAndroid = logsToAndroid;
	}

	/**
	 * Tells whether the full location is included in the log data
	 *
	 * @return true if field is recorded and false otherwise
	 */
	@Override
	public boolean logsFullLocation() {
		return logFullLocation;
	}

	/**
	 * Enables or disables the full location to be included in the log data
	 *
	 * @param logFullLocation	a boolean value that indicates whether to enable a field (full location) in the internal log column.
	 */
	@Override
	public void logFullLocation(boolean logFullLocation) {
		this.logFullLocation = logFullLocation;
	}

	/**
	 * Get all log elements starting with a minimum priority
	 *
	 * @param priority the minimal priority
	 * @return log elements
	 */
	public Vector<LogEntry> getLogElements(int priority){
		Vector<LogEntry> ret = new Vector<LogEntry>();
		synchronized (this.logData) {
			for(int i = 0; i < this.logData.size(); i++) {
				LogEntry entry = this.logData.get(i);
				if (entry.priority >= priority)
					ret.add(entry);
			}
		}
		return ret;
	}

	/**
	 * Write the log to a given writer in order from the oldest to the newest entry.
	 *
	 * Timestamp format:
	 * yyyy-MM-dd HH:mm:ss.SSS
     *
     * @exception PersistenceException if an error occurs
	 *
	 * @param writer An opened writer.
	 */
	@Override
	public void write(BufferedWriter writer) throws PersistenceException{

		synchronized (this.logData){
			final int size = this.logData.size();

			try {

                writer.write(size);

                for (int i = 0; i < size; ++i) {
                    //Writing the LogEntries
                    final LogEntry le = this.logData.elementAt(i);
                    writer.write(dateFormat.format(new Date(le.when)));
                    writer.newLine();
                    String priorityString = "";
                    // A priority not in this list is written as an empty line.
                    switch (le.priority) {
                        case ILogger.PERFORMANCE:
                            priorityString = LEVEL_PERF;
                            break;
                        case android.util.Log.VERBOSE:
                            priorityString = LEVEL_VERBOSE;
                            break;
                        case android.util.Log.DEBUG:
                            priorityString = LEVEL_DEBUG;
                            break;
                        case android.util.Log.INFO:
                            priorityString = LEVEL_INFO;
                            break;
                        case android.util.Log.WARN:
                            priorityString = LEVEL_WARN;
                            break;
                        case android.util.Log.ERROR:
                            priorityString = LEVEL_ERROR;
                            break;
                        case android.util.Log.ASSERT:
                            priorityString = LEVEL_ASSERT;
                            break;
                        case ILogger.FATAL:
                            priorityString = LEVEL_FATAL;
                            break;
                    }
                    writer.write(priorityString);
                    writer.newLine();

                    // Nulls become empty lines so that every entry always takes exactly eight
                    // lines: time, priority, tag, message, caller, PID, throwable message and
                    // cause message. read() consumes them in the same order.
                    writer.write((le.tag == null) ? "" : le.tag);
                    writer.newLine();
                    writer.write((le.message == null) ? "" : le.message.replace('\r', ' ').replace('\n', ' '));
                    writer.newLine();
                    writer.write((le.caller == null) ? "" : le.caller);
                    writer.newLine();
                    writer.write(Integer.toString(le.PID));
                    writer.newLine();

                    // Throwable message and its cause's message
                    String throwable = null;
                    String throwableCause = null;
                    if (le.ex != null) {
                        throwable = le.ex.getMessage();
                        Throwable cause = le.ex.getCause();
                        if (cause != null) {
                            throwableCause = cause.getMessage();
                        }
                    }

                    writer.write((throwable == null) ? "" : throwable);
                    writer.newLine();
                    writer.write((throwableCause == null) ? "" : throwableCause);
                    writer.newLine();
                }

            } catch (IOException ioe) {
                // The I/O error is recorded as an entry in this same log. The lock on logData is
                // re-entrant, so the nested add does not block.
                this.e("Logger", "Error in writing myself!", ioe);
            }
        }
    }

    /**
     * A single SimpleDateFormat shared by write() and read(). Both use it only while holding the
     * logData lock.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Read the log from a given reader. The read entries are appended at the end.
     *
     * @exception PersistenceException if an error occurs
     *
     * @param inReader An opened reader.
     */
    @Override
    public void read(BufferedReader inReader) throws PersistenceException {
        synchronized (this.logData) {
            try {

                final BoundedBufferedReader reader = new BoundedBufferedReader(inReader);

                final int size = reader.read();

                for (int i = 0; i < size; ++i) {
                    LogEntry le = new LogEntry();

                    Date date = new Date();
                    // A timestamp that cannot be parsed falls back to the time of reading.
                    try {
                        date = dateFormat.parse(reader.readLine());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    le.setWhen(date.getTime());

                    // The read order must stay identical to the line order in write().
                    le.setPriority(reader.readLine())
                            .setTag(reader.readLine())
                            .setMessage(reader.readLine())
                            .setCaller(reader.readLine())
                            .setPID(Integer.parseInt(reader.readLine()));

                    // Throwable message and its cause's message
                    String throwableMessage = reader.readLine();
                    String throwableCause = reader.readLine();

                    // An empty throwable-message line means the entry was logged without a
                    // throwable.
                    if (throwableMessage != null && !throwableMessage.equals("")) {
                        final Throwable throwable;
                        if (throwableCause != null && throwableCause.equals("")) {
                            throwable = new Throwable(throwableMessage);
                        } else {
                            final Throwable cause = new Throwable(throwableCause);
                            throwable = new Throwable(throwableMessage, cause);
                        }
                        le.setThrowable(throwable);
                    }

                    // Read entries are appended after any entries already in memory.
                    this.logData.add(le);
                }

            } catch (IOException ioe) {
                this.e("Logger", "Error in reading myself!", ioe);
            }
        }
    }

	/**
	 * Get all log elements which match a tag.
	 *
	 * @param tag String with the tag of the searched log entries
	 * @return a vector of all logs that match the given tag.
	 */
	public Vector<LogEntry> getLogElementsByTag(String tag) {
		Vector<LogEntry> ret = null;
		// Returns null for a null or empty tag; otherwise matches tags exactly and
		// case-sensitively.
		if(tag!=null && !tag.equals(""))
		{
			ret = new Vector<LogEntry>();
			synchronized (this.logData) {
				int size = this.logData.size();
				for(int i = 0; i < size; i++) {
					LogEntry entry = this.logData.get(i);
					if(entry.tag!=null)
						if(entry.tag.equals(tag))
							ret.add(entry);
				}
			}
		}
		return ret;
	}

	/**
	 * Get all log elements within a time window directly correlated by System (epoch) time.
	 * The time units provided here can be retrieved from calls to {@link java.lang.System#currentTimeMillis()}
	 *
	 * @param startTime	the epoch time from where logs should be retrieved
	 * @param endTime	the corresponding epoch time until where logs should be retrieved
	 * @return a vector of all logs that match a given time window
	 */
	public Vector<LogEntry> getLogElementsByTimeStamp (long startTime, long endTime) {
		Vector<LogEntry> ret = null;
		// Returns null when endTime is before startTime or below 1. Both bounds are inclusive.
		if(endTime>=startTime && endTime>=1)
		{
			ret = new Vector<LogEntry>();
			synchronized (this.logData) {
				int size = this.logData.size();
				for(int i = 0; i < size; i++)
				{
					LogEntry entry = this.logData.get(i);
					if(entry.when>=startTime && entry.when<=endTime)
						ret.add(entry);
				}
			}
		}
		return ret;
	}

	/**
	 * Get all log elements within the a single application instance, as selected by the processID (PID) of the app.
	 *
	 * @param processID	process ID of the application
	 * @return a vector of all logs that was logged a specific application instance.
	 */
	public Vector<LogEntry> getLogElementsByPID(long processID) {
		Vector<LogEntry> ret = null;
		// Returns null for zero or negative IDs; only positive PIDs are searched.
		if(processID!=0 && processID>=0)
		{
			ret = new Vector<LogEntry>();
			synchronized (this.logData){
				int size = this.logData.size();
				for(int i = 0; i < size; i++) {
					LogEntry entry = this.logData.get(i);
					if(entry.PID == processID)
						ret.add(entry);
				}
			}
		}
		return ret;
	}

	/**
	 * Get all log elements whose message contains a correlation id.
	 * Currently implemented by simply searching the entire log for a string match
	 *
	 * @param cid String with the correlationId of the searched log entries
	 * @return a vector of all logs that matches the correlation ID
	 */
	public Vector<LogEntry> getLogElementsByCorrelationId(String cid) {
		Vector<LogEntry> ret = null;
		// Returns null for a null or empty id. Only the message is searched, by substring, so the
		// tag and caller are ignored.
		if(cid!=null && !cid.equals(""))
		{
			ret = new Vector<LogEntry>();

			synchronized (this.logData){
				int size = this.logData.size();
				for(int i = 0; i < size; i++) {
					LogEntry entry = this.logData.get(i);
					if(entry.message != null && entry.message.contains(cid))
						ret.add(entry);
				}
			}
		}
		return ret;
	}
}
