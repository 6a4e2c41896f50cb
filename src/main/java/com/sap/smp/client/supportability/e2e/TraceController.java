package com.sap.smp.client.supportability.e2e;

import android.util.Log;

import com.sap.smp.client.supportability.e2e.btxmodel.BusinessTransaction;
import com.sap.smp.client.supportability.e2e.btxmodel.ClientTraceType;
import com.sap.smp.client.supportability.e2e.btxmodel.Message;
import com.sap.smp.client.supportability.e2e.btxmodel.TransactionStep;
import com.sap.smp.client.supportability.e2e.guid.GuidGenerator;
import com.sap.smp.client.supportability.e2e.guid.IGuid;
import com.sap.smp.client.supportability.e2e.passport.SAPPassport;
import com.sap.smp.client.version.e2etrace.ComponentVersion;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Singleton business logic class that instantiates the BTX objects according to an interface.
 */
public class TraceController {
	private static final String DEFAULT_CLIENT = "DEMO-Client";

	private static final String XML_VERSION = "7.1.10";
	private static final String CLIENT_TYPE = "Mobile";

	private static final String LOG_TAG = "SAP-E2E-TraceController";

	/**
	 * Key used for specifying the client information
	 */
	private static final String CLIENT_INFORMATION_KEY = "ClientSDK";

	/**
	 * Client information
	 */
	private static final String CLIENT_INFORMATION = "SMPClientSDK %s Android";

	/**
	 * Pattern of the timestamp 01.12.2013 13:33:45.862 UTC
	 */
	private static final String TIMESTAMP_PATTERN = "dd.MM.yyyy HH:mm:ss.SSS z";

	// The xml declaration string used to generate the xml file.
	private static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	private static final String STEP_NAME_PREFIX = "Step-";

	private static final String MESSAGE_NAME_PREFIX = "Message-";

	// The default HTTP request line is used until the HTTP request can provide the correct value for this information.
	private static final String DEFAULT_REQUESTLINE = "GET http://localhost HTTP/1.1";

	private static final String REQUEST_TYPE = "http";

	// A single flag that decides the amount of information logged
	private int traceFlags = 0; // 0000000000000000

	private DateFormat dateFormatter;

	/**
	 * SimpleDateFormat is not thread-safe, and this one instance is shared by every caller through
	 * the singleton, so formatTimeStamp uses it only under its lock.
	 */
	private TraceController() {
		dateFormatter = new SimpleDateFormat(TIMESTAMP_PATTERN);
		dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * The holder class creates the instance lazily, on the first getInstance() call; class
	 * initialization makes this thread-safe.
	 */
	private static class SingletonHolder {
		private static final TraceController INSTANCE = new TraceController();
	}

	/**
	 * Returns the one-and-only instance of this class.
	 * @return the instance
	 */
	public static TraceController getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Set the trace flags
	 * @param flag - the trace flags
	 */
	public void setTraceFlags(int flag) {
		traceFlags = flag;
	}

	/**
	 * Get the trace flags
	 * @return The flags
	 */
	public int getTraceFlags() {
		return traceFlags;
	}

	/**
	 * Create a business transaction.
	 * @param transactionName Name of the transaction
	 * @param clientHost The hostname of the client
	 * @return Created business transaction
	 */
	public BusinessTransaction createTransaction(String transactionName, String clientHost) {
		BusinessTransaction newTransaction;
		if (transactionName == null) {
			throw new IllegalArgumentException("Transaction name cannot be null");
		}
		IGuid guid = new GuidGenerator().generate128bitRandomGuid();
		String timeStamp = formatTimeStamp(System.currentTimeMillis());
		newTransaction = new BusinessTransaction(guid, transactionName, timeStamp);
		// Null and empty host names both fall back to DEFAULT_CLIENT.
		if (clientHost == null || (clientHost != null && clientHost.length() < 1)) {
			newTransaction.setClientHost(DEFAULT_CLIENT);
		} else {
			newTransaction.setClientHost(clientHost);
		}
		newTransaction.setClientType(CLIENT_TYPE);
		newTransaction.setXmlVersion(XML_VERSION);
		newTransaction.setClientInformation(CLIENT_INFORMATION_KEY + ":" + String.format(CLIENT_INFORMATION, ComponentVersion.getVersion()));
		return newTransaction;
	}

	/**
	 * Generates the BTX message.
	 * @param bTransaction business transaction
	 * @return BTX message as a string
	 * @throws BTXSerializationException thrown when there is an issue during marshaling of the BTX message.
	 */
	public String generateBTX(BusinessTransaction bTransaction) throws BTXSerializationException {
		if (bTransaction == null) {
			throw new IllegalArgumentException("Transaction cannot be null");
		}
		// remove the steps that have no messages
		Iterator<TransactionStep> stepsIterator = bTransaction.getTransactionStepList().iterator();
		while (stepsIterator.hasNext()) {
			TransactionStep step = stepsIterator.next();
			if (step.getMessageList().size() == 0) {
				Log.w(LOG_TAG, "Step '" + step.getName() + "' has been removed since it contains no messages.");
				stepsIterator.remove();
			}
		}
		return bTransaction.serialize();
	}

	/**
	 * Creates any ClientTrace and adds it to the transaction
	 * @param bTransaction business transaction
	 * @param fileName file name
	 * @param format format
	 * @param contentType contentType
	 * @param fileContent fileContent
	 */
	public void addClientTraceToTransaction(BusinessTransaction bTransaction, String fileName, String format, String contentType, String fileContent) {
		if (bTransaction == null) {
			throw new IllegalArgumentException("Transaction cannot be null");
		}
		ClientTraceType clientTrace = new ClientTraceType();
		clientTrace.setFileName(fileName);
		clientTrace.setFormat(format);
		clientTrace.setContentType(contentType);
		clientTrace.setValue(fileContent);
		bTransaction.getClientTraceList().add(clientTrace);
	}

	/**
	 * Create a TransactionStep and adds it to the business transaction.
	 * @param bTransaction business transaction
	 * @return created transaction step
	 */
	public TransactionStep createStep(BusinessTransaction bTransaction) {
		if (bTransaction == null) {
			throw new IllegalArgumentException("Transaction cannot be null");
		}

		// Locking on the class makes counting and appending one atomic step across all
		// transactions. Example: with 2 existing steps, the new one gets index 3, id "<txId>-3"
		// and name "Step-3".
		synchronized (TransactionStep.class) {
			int numOfSteps = bTransaction.getTransactionStepList().size() + 1;
			String stepID = bTransaction.getId() + "-" + String.valueOf(numOfSteps);
			String stepName = STEP_NAME_PREFIX + String.valueOf(numOfSteps);
			String timestamp = formatTimeStamp(System.currentTimeMillis());
			// The flags are read when the step is created, so later setTraceFlags() calls do not
			// change steps that already exist.
			String traceFlags = getTraceFlagAsHexBinaryString(this.traceFlags);
			TransactionStep step = new TransactionStep(stepID, stepName, timestamp, traceFlags, bTransaction.getGuid());
			step.setReqType(REQUEST_TYPE);
			step.setIndex(numOfSteps);
			bTransaction.getTransactionStepList().add(step);
			return step;

		}
	}

	/**
	 * Converts the trace flags to a hex binary string
	 * @param traceflag trace flag
	 * @return traceflags as hex binary string
	 */
	private static String getTraceFlagAsHexBinaryString(int traceflag) {
		// Integer.MIN_VALUE gives an empty string instead of hex.
		if (traceflag == Integer.MIN_VALUE) {
			return "";
		}
		final String TRACE_FLAG_FORMAT = "%04x";
		// Example: a flag of 10 becomes "000a". Values above 0xffff produce more than four digits.
		return String.format(TRACE_FLAG_FORMAT, traceflag); // pads the hex string with leading zeros to at least four characters
	}

	/**
	 * Add an HTTP request to the step.
	 * @param step parent transaction step
	 * @return created message
	 */
	public Message addMessage(TransactionStep step) {
		if (step == null) {
			throw new IllegalArgumentException("Step cannot be null");
		}
		synchronized (Message.class) {
			// Message numbers are 1-based per step. Example: the third message of step index 2
			// gets dsrId "<rootHex>-2-3" and name "Message-3".
			int numOfMessages = step.getMessageList().size() + 1;
			IGuid connectionID = step.getRootContextID();
			IGuid dsrGUID = new GuidGenerator().generate128bitRandomGuid();
			SAPPassport passport = new SAPPassport(connectionID, dsrGUID, traceFlags);
			// Generate a transaction Id based on the step numbering scheme
			String dsrId = String.format("%1$s-%2$d-%3$d", connectionID.toHexBinary(), step.getIndex(), numOfMessages);
			Message newMessage = new Message(BigInteger.valueOf(numOfMessages), passport, dsrGUID, dsrId);
			newMessage.setDsrGuid(dsrGUID.toHexBinary());
			newMessage.setName(MESSAGE_NAME_PREFIX + numOfMessages);
			// The following attributes will be set only when the request is ended.
			// The request has not yet started but in order to make a valid xml - I set the following attributes
			newMessage.setSent(BigInteger.valueOf(0));
			newMessage.setRcvd(BigInteger.valueOf(0));
			newMessage.setDuration(BigInteger.valueOf(0));
			newMessage.setRequestLine(DEFAULT_REQUESTLINE); // to be updated when the request is updated
			newMessage.setxTimestamp(formatTimeStamp(System.currentTimeMillis()));
			step.getMessageList().add(newMessage);
			return newMessage;
		}
	}

	/**
	 * Adds a {@link ClientTraceType} to the message.
	 * @param message parent message
	 * @param fileName file name
	 * @param format format
	 * @param contentType contentType
	 * @param fileContent fileContent
	 */
	public void addClientTraceToMessage(Message message, String fileName, String format, String contentType, String fileContent) {
		if (message == null) {
			throw new IllegalArgumentException("Message cannot be null");
		}
		ClientTraceType clientTrace = new ClientTraceType();
		clientTrace.setFileName(fileName);
		clientTrace.setFormat(format);
		clientTrace.setContentType(contentType);
		clientTrace.setValue(fileContent);
		message.getClientTraceList().add(clientTrace);
	}

	/**
	 * Format the given time in milliseconds since epoch time into a UTC timestamp string
	 * @param timeinmillis time in millis.
	 * @return the formatted time stamp.
	 */
	public String formatTimeStamp(long timeinmillis) {
		synchronized (dateFormatter) {
			return dateFormatter.format(new Date(timeinmillis));
		}
	}

	/**
	 * Convert a map of headers and their values into a flat string of headers used by the http protocol.
	 *
	 * @param headers key-value pairs
	 * @return a single string with the headers
	 */
	public String flattenHeaders(Map<String, String> headers) {
		if (headers == null) {
			return null;
		}
		StringBuilder headerString = new StringBuilder();
		Set<String> headerKeys = headers.keySet();
		// The headers come out in the map's iteration order. A null value is written as the text
		// "null", and every line, including the last, ends with CRLF.
		for (String key : headerKeys) {
			headerString.append(key);
			headerString.append(": ");
			headerString.append(headers.get(key));
			headerString.append("\r\n");
		}
		return headerString.toString();
	}
}
