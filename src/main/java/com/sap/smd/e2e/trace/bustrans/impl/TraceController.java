package com.sap.smd.e2e.trace.bustrans.impl;

import com.sap.smd.e2e.trace.passport.GuidGenerator;
import com.sap.smd.e2e.trace.passport.IGuid;
import com.sap.smp.client.supportability.e2e.btxmodel.BusinessTransaction;
import com.sap.smp.client.supportability.e2e.btxmodel.Message;
import com.sap.smp.client.supportability.e2e.btxmodel.TransactionStep;

import java.math.BigInteger;

/**
 * Records one business transaction at a time, started and stopped by the caller, with one step per
 * traced request and one message for it. The BTX model and the trace flag are those of the E2E
 * trace library's controller.
 */
public class TraceController {
	private static final TraceController INSTANCE = new TraceController();

	private final com.sap.smp.client.supportability.e2e.TraceController btxController = com.sap.smp.client.supportability.e2e.TraceController
			.getInstance();
	private String deviceId;
	/**
	 * Volatile, so isStarted can read it without taking the lock.
	 */
	private volatile boolean started;
	private BusinessTransaction transaction;
	private TransactionStep step;

	public static TraceController getInstance() {
		return INSTANCE;
	}

	/**
	 * @param deviceId the client host written into the transaction
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public synchronized void startTransactionResult(String name) {
		// Replaces any earlier transaction. The step is reset, so createStep must come before the
		// next addMessage.
		transaction = btxController.createTransaction(name, deviceId);
		step = null;
		started = true;
	}

	/**
	 * Ends the recording; the transaction stays available for its XML.
	 */
	public synchronized void stopTransactionResult() {
		// The transaction is kept, so its XML can still be produced after the stop.
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public synchronized BusinessTransaction getTransaction() {
		return transaction;
	}

	public void setTraceFlag(int traceFlag) {
		btxController.setTraceFlags(traceFlag);
	}

	public int getTraceFlag() {
		return btxController.getTraceFlags();
	}

	/**
	 * @return the transaction's GUID, the root context of the passports sent in it
	 */
	public synchronized IGuid getRootContextId() {
		// Requires a started transaction; before the first start, transaction is null.
		return GuidGenerator.getGuid(transaction.getGuid().getBytes());
	}

	public synchronized void createStep(Request request) {
		// Each call replaces the current step, so messages go to the latest step.
		step = btxController.createStep(transaction);
	}

	/**
	 * @param transId the transaction ID of the passport sent with the request
	 */
	public void addTransactionId(Request request, String transId) {
		// Only sets the field on the request and takes no lock.
		request.transId = transId;
	}

	public synchronized void addMessage(Request request, Response response, long firstByteSent, long lastByteReceived) {
		// The step must come from createStep after the current start; otherwise it is null or an
		// earlier one.
		Message message = btxController.addMessage(step);
		if (request.transId != null) {
			message.setDsrGuid(request.transId);
		}
		message.setRequestLine(request.content);
		// The request header repeats the request line, then a CRLF, then the flattened headers.
		message.setRequestHeader(request.content + "\r\n" + btxController.flattenHeaders(request.headers));
		message.setSent(BigInteger.valueOf(request.sentBytes));
		message.setFirstByteSent(btxController.formatTimeStamp(firstByteSent));
		message.setReturnCode(String.valueOf(response.responseCode));
		message.setResponseHeader(btxController.flattenHeaders(response.headers));
		message.setRcvd(BigInteger.valueOf(response.receivedBytes));
		message.setLastByteReceived(btxController.formatTimeStamp(lastByteReceived));
		// The duration is in the timestamps' own unit, e.g. firstByteSent 1500 and
		// lastByteReceived 1720 give 220.
		message.setDuration(BigInteger.valueOf(lastByteReceived - firstByteSent));
	}
}
