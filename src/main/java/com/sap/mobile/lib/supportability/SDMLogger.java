/*
 * Keeps an in-memory, size-capped list of log entries, each stamped with time, priority, tag,
 * caller location and process id, and can also mirror each call to the Android log. The level
 * helpers (d, e, w, i, v, wtf, p) all funnel into log, which filters by the configured minimum
 * level, stores a LogEntry and then calls checkLogSize to trim the oldest entries on a background
 * thread. Stored entries can be queried by level, tag, time range, PID or message substring,
 * rendered as text after a header block, and saved to or restored from a line-based stream through
 * write and read, whose field order must match.
 */
package com.sap.mobile.lib.supportability;

import android.text.format.Time;
import android.util.Log;

import com.sap.mobile.lib.sdmpersistence.ISDMPersistable;
import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;
import com.sap.smp.client.version.common.ComponentVersion;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds the entry list shared by every logging and query method; Vector's own locking plus
 * explicit synchronized blocks on logData guard index loops against concurrent adds and the rotate
 * thread.
 */
@Deprecated
public final class SDMLogger implements ISDMLogger, ISDMPersistable {

	private static final String LEVEL_VERBOSE = "VERBOSE";
	private static final String LEVEL_DEBUG= "DEBUG";
	private static final String LEVEL_INFO = "INFO";
	private static final String LEVEL_WARN = "WARN";
	private static final String LEVEL_ERROR = "ERROR";
	private static final String LEVEL_ASSERT = "ASSERT";
	private static final String LEVEL_PERF = "PERF";
	private static final String LEVEL_FATAL = "FATAL";
	/**
	 * When the list reaches 10000 entries, LOGSIZE_ROTATE = 10000 / 50 = 200 of the oldest are
	 * dropped.
	 */
	private static final int LOGSIZE_THRESHOLD = 10000;
	private static final int LOGSIZE_ROTATE = LOGSIZE_THRESHOLD / 50;
	private static final String TAG = "com.sap.mobile.lib.supportability.SDMLogger";
	private static final String COLON = ":";
	private static final String SPACE = " ";
	private static final String BRACKET_OPEN = "(";
	private static final String BRACKET_CLOSE = ")";

	private boolean logToAndroid = false;
	private boolean logFullLocation = true;	// locating the caller needs a stack trace, which is costly, so it can be switched off
	/**
	 * Minimum priority that log stores; the default is Log.ERROR (6), so for example Log.WARN (5)
	 * entries are not kept in memory.
	 */
	private int mLogLevel;
	/**
	 * volatile makes the reference visible to other threads, including the rotate thread started
	 * by checkLogSize.
	 */
	private volatile Vector<LogEntry> logData;
	private final LogHeader header;

	public static int passportTraceLevel = 2697;
	public static int e2eStep = 0;

	static {
		// Runs once when the class loads, writing component version info to the Android log under
		// TAG.
		Log.i(TAG, ComponentVersion.getAllInfo());
	}

	/**
	 * One stored record; fields are public and mutable, and the chained setters return this so
	 * read can fill an entry in a single expression.
	 */
	public final class LogEntry {

		public long when;
		public int priority;
		public String tag;
		public String message;
		public String caller;
		public Throwable ex;
		public int PID;

		/**
		 * Placeholder values (-1 time and priority, PID 0) that read overwrites field by field.
		 */
		public LogEntry() {
			this.when = -1;
			this.priority = -1;
			this.tag = null;
			this.message = null;
			this.caller = null;
			this.ex = null;
			this.PID = 0;
		}

		public LogEntry(final int priority, final String tag, final String msg, final Throwable ex, final String location, final int PID) {
			// The time is taken here, at construction, so it reflects when log accepted the call.
			this.setWhen(System.currentTimeMillis()).setPriority(priority).setTag(tag).setMessage(msg).setThrowable(ex).setCaller(location).setPID(PID);
		}

		public LogEntry setWhen(long when) {
			this.when = when;
      return this;
		}

		public LogEntry setTag(final String tag) {
			this.tag = tag;
      return this;
		}

		public LogEntry setMessage(final String message) {
			this.message = message;
      return this;
		}

		public LogEntry setThrowable(Throwable ex) {
			this.ex = ex;
      return this;
		}

		public LogEntry setPriority(int priority) {
			this.priority = priority;
      return this;
		}

		public LogEntry setCaller(String caller) {
			this.caller = caller;
      return this;
		}

		public LogEntry setPID(int PID) {
			this.PID = PID;
      return this;
		}

		@Override
		public String toString() {

			StringBuilder buffy = new StringBuilder(512);

			Time time = new Time();
			time.set(when);

			String dateTimeAsString = time.format("%F %T");

			// the same time truncated to whole seconds, to get the milliseconds part
			Time timeWithoutMillis = new Time();
			timeWithoutMillis.parse3339(dateTimeAsString.replace(SPACE, "T"));

			// Subtracting the whole-second time from when leaves the sub-second part, padded to
			// three digits, so 7 ms past the second prints as .007.
			buffy.append(dateTimeAsString + "." + String.format("%03d", Long.valueOf(when - timeWithoutMillis.toMillis(true))));
			buffy.append(" | ");

			// A priority matching no case leaves the level column empty, giving "... |  | tag".
			switch (priority) {
				case Log.VERBOSE:
					buffy.append(LEVEL_VERBOSE);
					break;
				case Log.DEBUG:
					buffy.append(LEVEL_DEBUG);
					break;
				case Log.INFO:
					buffy.append(LEVEL_INFO);
					break;
				case Log.WARN:
					buffy.append(LEVEL_WARN);
					break;
				case Log.ERROR:
					buffy.append(LEVEL_ERROR);
					break;
				case Log.ASSERT:
					buffy.append(LEVEL_ASSERT);
					break;
				case ISDMLogger.PERFORMANCE:
					buffy.append(LEVEL_PERF);
					break;
				case ISDMLogger.FATAL:
					buffy.append(LEVEL_FATAL);
					break;
			}

			buffy.append(" | ");
			buffy.append(tag);
			buffy.append(" | ");
			buffy.append(caller);
			buffy.append(" | ");
			buffy.append(PID);
			buffy.append(" | ");
			buffy.append(message);
			if (ex != null) {
				buffy.append(" | ");
				buffy.append(ex.getMessage());
				Throwable cause = ex.getCause();
				if (cause != null) {
					buffy.append(" | ");
					buffy.append(cause.getMessage());
				}
			}
			return buffy.toString();
		}
	}

	public SDMLogger() {
		logToAndroid = false;
		logFullLocation = true;
		// Defaults: store only ERROR and above, no mirroring to Android, caller lookup on.
		mLogLevel = Log.ERROR;
		logData = new Vector<LogEntry>();
		header = new LogHeader();
	}

	/**
	 * Returns an Enumeration over the shared list itself, not a snapshot.
	 */
	public Enumeration<LogEntry> getLogElements() {
		return logData.elements();
	}

	@Override
  public void setHeaderData(final String OSversion, final String appName, final String appVersion, final String thirdParty, final String hardwareVersion, final String user, final String timezone, final String language, final String baseURL) {
		// Each header field is taken only while it still holds its initial empty string, so the
		// first non-null value sticks and later calls cannot overwrite it.
		if (appName != null && header.appName.equals("")) {
			this.header.appName = appName;
		}
		if (appVersion != null && header.appVersion.equals("")) {
			this.header.appVersion = appVersion;
		}
		if (thirdParty != null && header.thirdParty.equals("")) {
			this.header.thirdParty = thirdParty;
		}
		if (hardwareVersion != null && header.hwVersion.equals("")) {
			this.header.hwVersion = hardwareVersion;
		}
		if (user != null && header.user.equals("")) {
			this.header.user = user;
		}
		if (timezone != null && header.timezone.equals("")) {
			this.header.timezone = timezone;
		}
		if (language != null && header.language.equals("")) {
			this.header.language = language;
		}
		if (baseURL != null && header.baseUrl.equals("")) {
			this.header.baseUrl = baseURL;
		}
	}

	public boolean canLog() {
		// log and cleanUp skip their work when this is false.
		return (logData != null);
	}

	public void setLogLevel(final int level) {
		mLogLevel = level;
	}

	public final int getLogLevel() {
		return mLogLevel;
	}

	public void log(final int priority, final String tag, final String msg, final Throwable ex, String location) {
		// Level filtering applies only to storing; the mirroring to Android below runs regardless
		// of mLogLevel and canLog.
		if (canLog() && mLogLevel <= priority) {
			// The costly caller lookup runs only when no location was supplied.
			if (this.logFullLocation && (location == null || location.equals(""))) {
				StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();
				// Index 0 is this method and 1 its direct caller, typically a helper such as d;
				// index 2 is the code that called that helper. A two-element trace falls back to
				// index 1.
				StackTraceElement element = stackTrace[stackTrace.length > 2 ? 2 : 1];
				// Appends " (class:method:line)" for the chosen frame to the location text.
				location += new StringBuffer(SPACE + BRACKET_OPEN).append(element.getClassName()).append(COLON).append(element.getMethodName()).append(COLON).append(element.getLineNumber()).append(BRACKET_CLOSE).toString();
			}
			logData.add(new LogEntry(priority, tag, msg, ex, location, android.os.Process.myPid()));
			// Checked after every add so the list cannot grow far past the threshold.
			checkLogSize();
		}

		if (logToAndroid) {
			switch (priority) {
				case Log.VERBOSE:
					Log.v(tag, msg, ex);
					break;
				case Log.DEBUG:
					Log.d(tag, msg, ex);
					break;
				case Log.INFO:
					Log.i(tag, msg, ex);
					break;
				case Log.WARN:
					Log.w(tag, msg, ex);
					break;
				case Log.ERROR:
					Log.e(tag, msg, ex);
					break;
				case Log.ASSERT:
					// Log.println takes no Throwable, so an exception is not forwarded for ASSERT.
					Log.println(Log.ASSERT, tag, msg);
					break;
				case ISDMLogger.PERFORMANCE:
					Log.i(tag, msg, ex);
					break;
				case ISDMLogger.FATAL:
					Log.wtf(tag, msg, ex);
					break;
			}
		}
	}

	/**
	 * At 10000 or more entries, starts a low-priority thread that removes indices 199 down to 0,
	 * the 200 oldest entries; removing from the highest index downward keeps the lower indices in
	 * place while it works.
	 */
	private void checkLogSize() {
		synchronized (logData) {
			if (logData.size() >= LOGSIZE_THRESHOLD) {
				Thread thread = new Thread() {
					public void run() {
						for (int lx = LOGSIZE_ROTATE - 1; lx >= 0; --lx) {
							// entries may have been removed meanwhile; stop at the first index that no longer exists
							try {
								logData.remove(lx);
							} catch (IndexOutOfBoundsException e) {
								break;
							}
						}
					}
				};
				thread.setName("SDMLogger logRotate thread");
				thread.setPriority(Thread.MIN_PRIORITY);
				thread.start();
			}
		}
	}

	/**
	 * These overloads differ only in the priority passed to log and in which of msg, ex and
	 * location they fill, passing null for the rest.
	 */
	public void d(final String tag, final String msg) {
		log(Log.DEBUG, tag, msg, null, null);
	}

	public void d(final String tag, final String msg, final Throwable ex) {
		log(Log.DEBUG, tag, msg, ex, null);
	}
	
	public void d(final String tag, final String msg, final String location) {
		log(Log.DEBUG, tag, msg, null, location);
	}
	
	public void d(final String tag, final String msg, final Throwable ex, final String location) {
		log(Log.DEBUG, tag, msg, ex, location);
	}
	
	public void e(final String tag, final String msg) {
		log(Log.ERROR, tag, msg, null, null);
	}

	public void e(final String tag, final String msg, final Throwable ex) {
		log(Log.ERROR, tag, msg, ex, null);
	}
	
	public void e(final String tag, final String msg, final String location) {
		log(Log.ERROR, tag, msg, null, location);
	}
	
	public void e(final String tag, final String msg, final Throwable ex, final String location) {
		log(Log.ERROR, tag, msg, ex, location);
	}
	
	public void w(final String tag, final Throwable ex) {
		log(Log.WARN, tag, null, ex, null);
	}	
	
	public void w(final String tag, final String msg, final Throwable ex) {
		log(Log.WARN, tag, msg, ex, null);
	}	
	
	public void w(final String tag, final String msg) {
		log(Log.WARN, tag, msg, null, null);
	}

	public void w(final String tag, final Throwable ex, final String location) {
		log(Log.WARN, tag, null, ex, location);
	}
	
	public void w(final String tag, final String msg, final String location) {
		log(Log.WARN, tag, msg, null, location);
	}
	
	public void w(final String tag, final String msg, final Throwable ex, final String location) {
		log(Log.WARN, tag, msg, ex, location);
	}

	public void i(final String tag, final String msg) {
		log(Log.INFO, tag, msg, null, null);
	}

	public void i(final String tag, final String msg, final Throwable ex) {
		log(Log.INFO, tag, msg, ex, null);
	}
	
	public void i(final String tag, final String msg, final String location) {
		log(Log.INFO, tag, msg, null, location);
	}
	
	public void i(final String tag, final String msg, final Throwable ex, final String location) {
		log(Log.INFO, tag, msg, ex, location);
	}

	public void v(final String tag, final String msg) {
		log(Log.VERBOSE, tag, msg, null, null);
	}

	public void v(final String tag, final String msg, final Throwable ex) {
		log(Log.VERBOSE, tag, msg, ex, null);
	}
	
	public void v(final String tag, final String msg, final String location) {
		log(Log.VERBOSE, tag, msg, null, location);
	}
	
	public void v(final String tag, final String msg, final Throwable ex, final String location) {
		log(Log.VERBOSE, tag, msg, ex, location);
	}

	public void wtf(final String tag, final Throwable ex) {
		// The literal priority 8 is above the default ERROR (6), so these calls are stored under
		// default settings.
		log(8, tag, null, ex, null);
	}

	public void wtf(final String tag, final String msg) {
		log(8, tag, msg, null, null);
	}

	public void wtf(final String tag, final String msg, final Throwable ex) {
		log(8, tag, msg, ex, null);
	}

	public void wtf(final String tag, final Throwable ex, final String location) {
		log(8, tag, null, ex, location);
	}

	public void wtf(final String tag, final String msg, final String location) {
		log(8, tag, msg, null, location);
	}

	public void wtf(final String tag, final String msg, final Throwable ex, final String location) {
		log(8, tag, msg, ex, location);
	}
	
	public void p(final String tag, final String msg) {
		// The literal priority 1 is below the default ERROR (6), so these entries are stored only
		// after setLogLevel lowers the threshold to 1 or less.
		log(1, tag, msg, null, null);
	}
	
	public void p(final String tag, final String msg, final String location) {
		log(1, tag, msg, null, location);
	}


	/**
	 * Removes every entry whose priority is below the given one, so cleanUp(Log.WARN) drops
	 * VERBOSE, DEBUG and INFO. Matches are gathered first and removed afterwards, because removing
	 * from the list while its iterator is in use would throw ConcurrentModificationException.
	 */
	public void cleanUp(final int priority) {
		if (!canLog())
			return;
		Iterator<LogEntry> enu = logData.iterator();
		Vector<LogEntry> delta = new Vector<LogEntry>();
		LogEntry entry = null;
		while (enu.hasNext()) {
			entry = enu.next();
			if (entry.priority < priority) {
				delta.add(entry);
			}
		}

		if (!delta.isEmpty()) {
			logData.removeAll(delta);
		}
	}

	public void terminate() {
		// Only entries are cleared; the header and settings stay and logging continues afterwards.
		logData.clear();
	}

	/**
	 * Header block first, then one line per entry; holding logData's lock keeps the size read
	 * before the loop valid throughout it.
	 */
	public synchronized String toString() {
		final StringBuffer buffy = new StringBuffer();
		buffy.append(header.toString());
		synchronized (logData) {
			for (int lx = 0, lcount = logData.size(); lx < lcount; ++lx) {
				buffy.append(logData.elementAt(lx).toString());
				buffy.append("\n");
			}
		}
		return buffy.toString();
	}

	public boolean logsToAndroid() {
		return logToAndroid;
	}

	public void logToAndroid(final boolean doIt) {
		logToAndroid = doIt;
	}

	public boolean logsFullLocation() {
		return logFullLocation;
	}

	public void logFullLocation(boolean logFullLocation) {
		this.logFullLocation = logFullLocation;
	}

	/**
	 * Keeps entries at or above the given priority, the complement of what cleanUp(priority)
	 * removes; the Vector is new but holds the same entry objects.
	 */
	public Vector<LogEntry> getLogElements(int priority) {
		Vector<LogEntry> retval = new Vector<LogEntry>();
		LogEntry entry = null;
		synchronized (logData) {
			for(int lx = 0, lcount = logData.size(); lx < lcount; ++lx) {
				entry = (LogEntry) logData.get(lx);
				if(entry.priority >= priority) {
					retval.add(entry);
				}
			}
		}
		return retval;
	}

	/**
	 * Layout: entry count as a single char, then per entry the time line, the priority as a single
	 * char directly followed by the tag line, then message, caller, PID, exception message and
	 * cause message lines; read consumes exactly this order.
	 */
	public void write(final BufferedWriter aWriter) throws SDMPersistenceException {
		synchronized (logData) {

			int size = logData.size();
			try {
				aWriter.write(size);
				for(int lx = 0; lx < size; ++lx) {
					LogEntry aEntry = logData.elementAt(lx);
					aWriter.write(new Long(aEntry.when).toString());
					aWriter.newLine();
					aWriter.write(aEntry.priority);
					aWriter.write(aEntry.tag);
					aWriter.newLine();
					// Line breaks in the message become spaces so it stays one line for readLine
					// in read; a null message or caller is written as an empty line.
					aWriter.write(aEntry.message == null ? "" : aEntry.message.replace('\r', ' ').replace('\n', ' '));
					aWriter.newLine();
					aWriter.write(aEntry.caller == null? "" : aEntry.caller);
					aWriter.newLine();
					aWriter.write(Integer.toString(aEntry.PID));
					aWriter.newLine();
					String bufString = null;
					String bufCause = null;
					// Only the messages of the exception and its direct cause are kept; stack
					// traces are not persisted.
					if(aEntry.ex != null) {
						bufString = aEntry.ex.getMessage();
						Throwable ex = aEntry.ex.getCause();
						if(ex != null) {
							bufCause = ex.getMessage();
						}
					}
					if(bufString == null) bufString = "";
					aWriter.write(bufString);
					aWriter.newLine();
					if(bufCause == null) bufCause = "";
					aWriter.write(bufCause);
					aWriter.newLine();

				}
			} catch(IOException e) {
				// IO failures are recorded as an ERROR entry in this logger instead of being
				// propagated to the caller.
				this.e("SDMLogger", "Error in writing myself!", e);
			}
		}

	}

	/**
	 * Appends the restored entries to the current list rather than replacing it. Only IOException
	 * is caught, so a malformed time or PID line surfaces as NumberFormatException.
	 */
	public void read(final BufferedReader inReader)	throws SDMPersistenceException {
		final BufferedReader reader = new BoundedBufferedReader(inReader);
		synchronized (logData) {
			try {

				int size = reader.read();
				for(int lx = 0; lx < size; ++lx) {
					LogEntry aEntry = new LogEntry();
					aEntry.setWhen(new Long(reader.readLine())).setPriority(reader.read()).setTag(reader.readLine()).setMessage(reader.readLine()).setCaller(reader.readLine()).setPID(Integer.parseInt(reader.readLine()));
					String exceptionMsg = reader.readLine();
					String causeMsg = reader.readLine();
					// Rebuilt exceptions are plain Throwables carrying only the saved text; an
					// empty exception line means the entry has no exception.
					if(exceptionMsg != null && !exceptionMsg.equals("")) {
						Throwable newEx, newCause;
						// An empty cause line gives an exception without cause; a missing or
						// non-empty line gives a cause built from that text.
						if(causeMsg == null || !causeMsg.equals("")) {
							newCause = new Throwable(causeMsg);
							newEx = new Throwable(exceptionMsg, newCause);
						} else {
							newEx = new Throwable(exceptionMsg);
						}
						aEntry.setThrowable(newEx);
					}
					logData.add(aEntry);
				}
			} catch(IOException e) {
				this.e("SDMLogger", "Error in reading myself!", e);
			}

		}
	}

	public Vector<LogEntry> getLogElementsByTag(final String aTag) {
		// Empty or null input returns null rather than an empty Vector; matching is exact and
		// case-sensitive.
		if(aTag == null || aTag.equals("")) return null;
		Vector<LogEntry> retval = new Vector<LogEntry>();
		synchronized (logData) {
			for(int lx = 0, lm = logData.size(); lx < lm; ++lx) {
				LogEntry aEntry = logData.get(lx);
				if(aEntry.tag != null && aEntry.tag.equals(aTag)) {
					retval.add(aEntry);
				}
			}
		}
		return retval;
	}

	public Vector<LogEntry> getLogElementsByTimeStamp(final long aTimeLow, final long aTimeHigh) {
		// Bounds are inclusive; returns null when the range is reversed or the upper bound is
		// below 1, as for (0, 0).
		if(aTimeHigh < aTimeLow || aTimeHigh < 1) return null;
		Vector<LogEntry> retval = new Vector<LogEntry>();
		synchronized (logData) {
			for(int lx = 0, lm = logData.size(); lx < lm; ++lx) {
				LogEntry aEntry = logData.get(lx);
				if(aEntry.when >= aTimeLow && aEntry.when <= aTimeHigh) {
					retval.add(aEntry);
				}
			}
		}
		return retval;
	}

	public Vector<LogEntry> getLogElementsByPID(final long aPID) {
		// Zero or negative PIDs return null instead of an empty result.
		if(aPID == 0 || aPID < 0) return null;
		Vector<LogEntry> retval = new Vector<LogEntry>();
		synchronized (logData) {
			for(int lx = 0, lm = logData.size(); lx < lm; ++lx) {
				LogEntry aEntry = logData.get(lx);
				if(aEntry.PID == aPID) {
					retval.add(aEntry);
				}
			}
		}
		return retval;
	}

	public Vector<LogEntry> getLogElementsByCorrelationId(final String correlationId) {
		// Matches any entry whose message contains the id as a substring, so a short id can also
		// match other messages.
		if(correlationId == null || correlationId.equals("")) return null;
		Vector<LogEntry> retval = new Vector<LogEntry>();
		synchronized (logData) {
			for(int lx = 0, lm = logData.size(); lx < lm; ++lx) {
				LogEntry aEntry = logData.get(lx);
				if(aEntry.message != null && aEntry.message.contains(correlationId)) {
					retval.add(aEntry);
				}
			}
		}
		return retval;
	}

	/**
	 * Header printed before the entries by the logger's toString; the empty-string defaults mark
	 * fields as unset for setHeaderData.
	 */
	private class LogHeader {
		public String osVersion = "", appName = "", appVersion = "", thirdParty = "", hwVersion = "", user = "", timezone = "", language = "", baseUrl = "";

		public String toString() {

			return "Operating System version: " + osVersion + "\nApplication name: " + appName + "\nApplication version: " + appVersion + "\n3rd-party products: " + thirdParty + "\nHardware version: " + hwVersion + "\nUser name: " + user + "\nTimezone: " + timezone + "\nLanguage: " + language + "\nBase URL: " + baseUrl + "\n\n";
		}
	}
}
