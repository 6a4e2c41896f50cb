package com.sap.smp.client.supportability.log;

import com.sap.smp.client.supportability.ClientLogEntry;
import com.sap.smp.client.supportability.ClientLogLevel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A single entry in the client logs.
 * 
 */
public class ClientLogEntryImpl implements ClientLogEntry, Serializable {
  /** Separator inserted into the time zone offset. */
  private static final String COL = ":";
  /**
   * A single space, not an empty string, fills columns that have no value.
   */
  private static final String EMPTY = " ";
  private static final String NL = "\n";
  private static final String SEP = "#";
  private static final long serialVersionUID = 393421901499816847L;

  private String application;
  private String correlationId;
  private String dcComponent;
  private Throwable exception;
  private String guid;
  private String location;
  private int messageCode;
  private String rootContextId;
  private String sourceName;
  private String transactionId;
  private String user;
  private ClientLogLevel logLevel;
  private String message;
  private Date date;
  private TimeZone timeZone;

  /**
   * Creates a new instance of a log entry.
   * 
   * @param loggerId
   *          - the originator of log entry
   * @param logLevel
   *          - the entry's severity
   * @param message
   *          - the entry's message
   * @param date
   *          - the date of entry
   * @param timeZone
   *          - the entry's time zone
   */
  public ClientLogEntryImpl(final String loggerId, final ClientLogLevel logLevel,
      final String message, final Date date, final TimeZone timeZone) {
    super();
    this.sourceName = loggerId;
    this.logLevel = logLevel;
    this.message = message;
    this.date = date;
    this.timeZone = timeZone;
  }

  /**
   * @return Returns the logLevel.
   */
  @Override
  public ClientLogLevel getLogLevel() {
    return this.logLevel;
  }

  /**
   * @return Returns the message.
   */
  @Override
  public String getMessage() {
    return this.message;
  }

  /**
   * @return Returns the date.
   */
  @Override
  public Date getDate() {
    return this.date;
  }

  /**
   * @return Returns the timeZone.
   */
  @Override
  public TimeZone getTimeZone() {
    return this.timeZone;
  }

  /**
   * @return Returns the sourceName.
   */
  @Override
  public String getSourceName() {
    return this.sourceName;
  }

  /**
   * Gets the message code associated with this entry.
   * 
   * @return messageCode - the message's code
   */
  @Override
  public int getMessageCode() {
    return this.messageCode;
  }

  /**
   * Gets the GUID value.
   * 
   * @return guid - the GUID
   */
  @Override
  public String getGUID() {
    return this.guid;
  }

  /**
   * Returns the location value.
   * 
   * @return location - the location string
   */
  @Override
  public String getLocation() {
    return this.location;
  }

  /**
   * Gets the application value.
   * 
   * @return application - the application string
   */
  @Override
  public String getApplication() {
    return this.application;
  }

  /**
   * Gets the correlation id associated with this entry.
   * 
   * @return correlationId - the correlation Id
   */
  @Override
  public String getCorrelationId() {
    return this.correlationId;
  }

  /**
   * Gets the root context id associated with this entry.
   * 
   * @return rootContextId - the rootId
   */
  @Override
  public String getRootContextId() {
    return this.rootContextId;
  }

  /**
   * Gets the transaction id associated with this entry.
   * 
   * @return transactionId - the transaction Id
   */
  @Override
  public String getTransactionId() {
    return this.transactionId;
  }

  /**
   * Gets the user value.
   * 
   * @return user - the user string
   */
  @Override
  public String getUser() {
    return this.user;
  }

  /**
   * Gets the the messageType
   * 
   * @return messageType - the type of message.
   */
  @Override
  public MessageType getMessageType() {
    return MessageType.PLAIN;
  }

  /**
   * Gets the the dcComponent
   * 
   * @return dcComponent.
   */
  @Override
  public String getDCComponent() {
    return this.dcComponent;
  }

  /**
   * Sets the logLevel.
   * 
   * @param logLevel
   *          the severity of the entry
   */
  void setLogLevel(final ClientLogLevel logLevel) {
    this.logLevel = logLevel;
  }

  /**
   * Sets the message of the entry.
   * 
   * @param message
   *          The message to set.
   */
  void setMessage(final String message) {
    this.message = message;
  }

  /**
   * Sets the date of entry.
   * 
   * @param date
   *          The entry's date.
   */
  void setDate(final Date date) {
    this.date = date;
  }

  /**
   * Sets the time zone.
   * 
   * @param timeZone
   *          the entry's time zone
   */
  void setTimeZone(final TimeZone timeZone) {
    this.timeZone = timeZone;
  }

  /**
   * Sets the originator of the log entry.
   * 
   * @param sourceName
   *          originator of the log entry
   */
  void setSourceName(final String sourceName) {
    this.sourceName = sourceName;
  }

  /**
   * Sets the message code.
   * 
   * @param messageCode
   *          - the entry's message code
   */
  void setMessageCode(final int messageCode) {
    this.messageCode = messageCode;
  }

  /**
   * Sets the GUID of the entry
   * 
   * @param guid
   *          - the log entry's GUID
   */
  void setGuid(final String guid) {
    this.guid = guid;
  }

  /**
   * Sets the location of the client application's file/dir that created entry
   * 
   * @param location
   *          - the file/dir litteral
   */
  void setLocation(final String location) {
    this.location = location;
  }

  /**
   * Sets the application source of the log entry
   * 
   * @param application
   *          - the loggers source
   */
  void setApplication(final String application) {
    this.application = application;
  }

  /**
   * Sets the correlationId
   * 
   * @param correlationId
   *          - the correlationId value
   */
  void setCorrelationId(final String correlationId) {
    this.correlationId = correlationId;
  }

  /**
   * Sets the root context id value for this session
   * 
   * @param rootContextId
   *          - the root context id
   */
  void setRootContextId(final String rootContextId) {
    this.rootContextId = rootContextId;
  }

  /**
   * Sets the transaction id of the entry
   * 
   * @param transactionId
   *          - transaction id associated with this entry
   */
  void setTransactionId(final String transactionId) {
    this.transactionId = transactionId;
  }

  /**
   * Sets the user entry
   * 
   * @param user
   *          the client user executing the operation
   */
  void setUser(final String user) {
    this.user = user;
  }

  /**
   * Sets the dcComponent
   * 
   * @param dcComponent
   */
  void setDcComponent(final String dcComponent) {
    this.dcComponent = dcComponent;
  }

  /**
   * Builds one '#'-separated record; the column order below is fixed, and adding or dropping a
   * column shifts every column after it.
   */
  @Override
  public String toString() {
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MM dd HH:mm:ss:SSSZ",
        Locale.ENGLISH);
    // Throws NullPointerException if no date was set.
    final String timeStamp = dateFormat.format(this.date.getTime());
    // The pattern ends in Z, which prints a 5-character offset such as +0100, so everything before
    // the last 5 characters is the date part.
    final String dateStamp = timeStamp.substring(0, timeStamp.length() - 5);
    String tmzStamp = timeStamp.substring(timeStamp.length() - 5);
    // Inserting at index 3 turns an offset like +0100 into +01:00.
    tmzStamp = new StringBuilder(tmzStamp).insert(3, COL).toString();

    final StringBuilder b = new StringBuilder();
    b.append(SEP).append(dateStamp).append(SEP).append(tmzStamp).append(SEP)
        .append(this.logLevel).append(SEP);
    // Keep at most the first 32 characters of the source name
    if (getSourceName().length() > 32) {
      b.append(getSourceName().substring(0, 32)).append(SEP);
    } else {
      b.append(getSourceName()).append(SEP);
    }
    // two empty columns
    b.append(EMPTY).append(SEP);
    b.append(EMPTY).append(SEP);
    // guid + SEP
    b.append(this.guid).append(SEP);
    // correlation_id + SEP
    if (this.correlationId != null) {
      b.append(this.correlationId).append(SEP);
    } else {
      b.append(EMPTY).append(SEP);
    }
    // application + SEP
    b.append(this.application).append(SEP);
    // two empty columns
    b.append(EMPTY).append(SEP);
    b.append(EMPTY).append(SEP);
    // root_context_id + SEP
    if (this.rootContextId != null) {
      b.append(this.rootContextId).append(SEP);
    } else {
      b.append(EMPTY).append(SEP);
    }
    // transaction_id + SEP
    if (this.transactionId != null) {
      b.append(this.transactionId).append(SEP);
    } else {
      b.append(EMPTY).append(SEP);
    }
    // message, with separators masked
    final String msg = getMessage();
    // The message must not be null. Any '#' becomes '?' so the message cannot add columns to the
    // record.
    if (msg.contains(SEP)) {
      b.append(msg.replace(SEP, "?"));
    } else {
      b.append(msg);
    }
    // handle exception trace, if any attached.
    if (getException() != null) {
      // The exception's toString and then one frame per line follow the message inside the same
      // record, before the closing separator.
      b.append(NL).append(getException()).append(NL);
      final StackTraceElement[] trace = getException().getStackTrace();
      if (trace != null && trace.length > 0) {
        for (int i = 0; i < trace.length; i++) {
          final String traceLiteral = trace[i].toString();
          b.append(traceLiteral).append(NL);
        }
      }
    }
    // A final separator and newline end the record, including after a stack trace.
    b.append(SEP).append(NL);
    return b.toString();
  }

  @Override
  public Throwable getException() {
    return this.exception;
  }

  /**
   * Sets a reference to the exception associated with this entry.
   * 
   * @param exception
   */
  public void setException(final Throwable exception) {
    this.exception = exception;
  }

}
