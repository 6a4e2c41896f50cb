package com.sap.mobile.lib.supportability;

/**
 * Logger interface kept for backward compatibility.
 */
@Deprecated
public interface ISDMLogger {
    /**
     * Logs a message at priority level ERROR. Must be reserved for real errors. A failed
     * synchronization or a 404 server message, for example, should have WARN level.
     * 
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     */
    public abstract void e(final String tag, final String message);

    /**
     * Logs a message at priority level ERROR. Must be reserved for real errors. A failed
     * synchronization or a 404 server message, for example, should have WARN level.
     * 
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     * @param logLocation Place to overwrite the default location where the message occured
     */
    public abstract void e(final String tag, final String message, final String logLocation);

    /**
     * Logs a message at priority level DEBUG. May include some debugging or flow information, but
     * nothing regarding the applications state. A missing entry in a database could be a debug log
     * message. Oberservation of technical details are be permitted at this level.
     * 
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     */
    public abstract void d(final String tag, final String message);

    /**
     * Logs a message at priority level DEBUG. May include some debugging or flow information, but
     * nothing regarding the applications state. A missing entry in a database could be a debug log
     * message. Oberservation of technical details are be permitted at this level.
     * 
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     * @param logLocation Place to overwrite the default location where the message occured
     */
    public abstract void d(final String tag, final String message, final String logLocation);

    /**
     * Logs a message at priority level WARN. This priority should be reserved for cases where clear
     * proof that an error has been occurred cannot be given. For example, a failed synchronization
     * should belong here.
     * 
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     */
    public abstract void w(final String tag, final String message);

    /**
     * Logs a message at priority level WARN. This priority should be reserved for cases where clear
     * proof that an error has been occurred cannot be given. For example, a failed synchronization
     * should belong here.
     * 
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     * @param logLocation Place to overwrite the default location where the message occured
     */
    public abstract void w(final String tag, final String message, final String logLocation);

    /**
     * Logs a message at priority level VERBOSE. Used to log continuous information of the
     * application or system behaviour, like every client request made on a servlet. Please take
     * security issues into account at this priority level.
     * 
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     */
    public abstract void v(final String tag, final String message);

    /**
     * Logs a message at priority level VERBOSE. Used to log continuous information of the
     * application or system behaviour, like every client request made on a servlet. Please take
     * security issues into account at this priority level.
     * 
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     * @param logLocation Place to overwrite the default location where the message occured
     */
    public abstract void v(final String tag, final String message, final String logLocation);

    /**
     * Logs a message at priority level INFO. Should have relevance for all stakeholders, such as
     * administrators and operators.
     * 
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     */
    public abstract void i(final String tag, final String message);

    /**
     * Logs a message at priority level INFO. Should have relevance for all stakeholders, such as
     * administrators and operators.
     * 
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     * @param logLocation Place to overwrite the default location where the message occured
     */
    public abstract void i(final String tag, final String message, final String logLocation);

    /**
     * Logs performance at priority level P. Used to log performance-measuring information.
     * 
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     */
    public abstract void p(final String tag, final String message);

    /**
     * Logs performance at priority level P. Used to log performance-measuring information.
     * 
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     * @param logLocation Place to overwrite the default location where the message occured
     */
    public abstract void p(final String tag, final String message, final String logLocation);

    /**
     * Logs a throwable at priority level WARN.
     * 
     * @param tag the tag for this log entry - used to group related log messages together
     * @param throwable exception to be included in the packet
     */
    public abstract void w(final String tag, final Throwable throwable);

    /**
     * Logs a throwable at priority level WARN.
     * 
     * @param tag the tag for this log entry - used to group related log messages together
     * @param throwable exception to be included in the packet
     * @param logLocation Place to overwrite the default location where the message occured
     */
    public abstract void w(final String tag, final Throwable throwable, final String logLocation);

    /**
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     * @param throwable exception to be included in the packet
     * @param logLocation Place to overwrite the default location where the message occured
     */
    public abstract void e(final String tag, final String message, final Throwable throwable,
        final String logLocation);

    /**
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     * @param throwable exception to be included in the packet
     */
    public abstract void e(final String tag, final String message, final Throwable throwable);

    /**
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     * @param throwable exception to be included in the packet
     * @param logLocation Place to overwrite the default location where the message occured
     */
    public abstract void w(final String tag, final String message, final Throwable throwable,
        final String logLocation);

    /**
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     * @param throwable exception to be included in the packet
     */
    public abstract void w(final String tag, final String message, final Throwable throwable);

    /**
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     * @param throwable exception to be included in the packet
     * @param logLocation Place to overwrite the default location where the message occured
     */
    public abstract void i(final String tag, final String message, final Throwable throwable,
        final String logLocation);

    /**
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     * @param throwable exception to be included in the packet
     */
    public abstract void i(final String tag, final String message, final Throwable throwable);

    /**
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     * @param throwable exception to be included in the packet
     * @param logLocation Place to overwrite the default location where the message occured
     */
    public abstract void d(final String tag, final String message, final Throwable throwable,
        final String logLocation);

    /**
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     * @param throwable exception to be included in the packet
     */
    public abstract void d(final String tag, final String message, final Throwable throwable);

    /**
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     * @param throwable exception to be included in the packet
     * @param logLocation Place to overwrite the default location where the message occured
     */
    public abstract void v(final String tag, final String message, final Throwable throwable,
        final String logLocation);

    /**
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     * @param throwable exception to be included in the packet
     */
    public abstract void v(final String tag, final String message, final Throwable throwable);

    /**
     * Sets the minimum priority to be recorded in the log. Messages having a lower priority than
     * the current one will not be printed.
     * 
     * @param level the minimum level for the log
     */
    public abstract void setLogLevel(final int level);

    /**
     * Return the current log level in use
     * 
     * @return current log level in use
     */
    public abstract int getLogLevel();

    /**
     * When this method is called with the value true, the logger attempts to capture the full
     * location of each entry. This is a costly attempt, since it switches execution to the
     * underlying logger interface and forces a traversal of all Java stack elements. In some
     * implementations of the logger interface this call may simply return any location provided, or
     * be ignored. If the capture of the full location of each log entry is not important due to
     * performance constraints, it is advisable to call this method with value false.
     * 
     * @param fullLocation A Flag indicating if the full location of each entry should be captured
     *            or not
     */
    public abstract void logFullLocation(boolean fullLocation);

    /**
     * Sets the header data used for log entries.
     * 
     * @param namespace the project's namespace
     * @param component the project's component
     * @param version the project's version (i.e. 1.0.0)
     * @param projectName the project's name
     * @param company the company
     * @param originLocation the project location this message has come from
     * @param context the context in which the message is being logged
     * @param encryptionKey the key used to encrypt this message
     * @param encryptionType the type of the encryption used in this message
     */
    public abstract void setHeaderData(final String namespace, final String component,
        final String version, final String projectName, final String company,
        final String originLocation, final String context, final String encryptionKey,
        final String encryptionType);

    /**
     * Returns the current value of boolean preference setting for providing the full location info
     * in the logs.
     * 
     * @return true if full location logging is enabled; false, otherwise
     */
    public abstract boolean logsFullLocation();

    /** Log level for performance messages. */
    public static final int PERFORMANCE = 1;

    /** Log level for verbose messages. */
    public static final int VERBOSE = 2;

    /** Log level for (mostly technical) debug messages. */
    public static final int DEBUG = 3;

    /** Log level for informational messages. */
    public static final int INFO = 4;

    /** Log level for warnings. */
    public static final int WARN = 5;

    /** Log level for error messages. */
    public static final int ERROR = 6;

    /** Log level for assertions, aborts, and crashes. */
    public static final int ASSERT = 7;

    /** Log level for fatal messages. */
    public static final int FATAL = 8;

    /**
     * Logs a message at priority level WTF("wtf").
     * 
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     */
    public abstract void wtf(final String tag, final String message);

    /**
     * Logs a message at priority level WTF("wtf").
     * 
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     * @param logLocation Place to overwrite the default location where the message occured
     */
    public abstract void wtf(final String tag, final String message, final String logLocation);

    /**
     * Logs a throwable at priority level WTF("wtf"). This should be used rarely, only for failures
     * that necessitate the termination of the app.
     * 
     * @param tag the tag for this log entry - used to group related log messages together
     * @param throwable the throwable object
     */
    public abstract void wtf(final String tag, final Throwable throwable);

    /**
     * Logs a throwable at priority level WTF("wtf"). This should be used rarely, only for failures
     * that necessitate the termination of the app.
     * 
     * @param tag the tag for this log entry - used to group related log messages together
     * @param throwable the throwable object to be included in the packet
     * @param logLocation Place to overwrite the default location where the message occured
     */
    public abstract void wtf(final String tag, final Throwable throwable, final String logLocation);

    /**
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     * @param throwable exception to be included in the packet
     * @param logLocation Place to overwrite the default location where the message occured
     */
    public abstract void wtf(final String tag, final String message, final Throwable throwable,
        final String logLocation);

    /**
     * @param tag the tag for this log entry - used to group related log messages together
     * @param message actual message for this log entry
     * @param throwable exception to be included in the packet
     */
    public abstract void wtf(final String tag, final String message, final Throwable throwable);

    /**
     * Use this method to check whether or not the logger is configured to log at the current call.
     * 
     * @return true if can log
     */
    public boolean canLog();
}
