package com.sap.smp.client.supportability.e2e;

import android.util.Log;

import com.sap.smp.client.supportability.E2ETraceRequest;
import com.sap.smp.client.supportability.TraceInfo;

import java.math.BigInteger;
import java.util.Map;

/**
 * Represents a start state for an e2e trace request or dsr - this is not needed specific
 * to a dsr, so sharing the same representation.
 */
class E2ETraceRequestImplStarted implements E2ETraceRequest {
	private static final String LOG_TAG = "SAP-E2ETraceRequest-Started";
	private static final String RETURN_CODE_OPEN = "(OPEN)";

	private final E2ETraceRequestImpl requestContext;
	private final TraceController btxController = TraceController.getInstance();

	/**
	 * The "(OPEN)" return code stays until setReturnCode() replaces it, so a request ended without
	 * a return code is serialized as open.
	 */
	E2ETraceRequestImplStarted(E2ETraceRequestImpl requestContext) {
		this.requestContext = requestContext;

		// There is a special constant returnCode that explicitly represents an incomplete
		// request and is assigned to all requests as soon as they are started and are
		// still in an open state.
		requestContext.message.setReturnCode(RETURN_CODE_OPEN);
	}

	@Override
	public void endRequest() {

		// delegate behavior to the implementation class. Note other fields will be
		// populated by marker calls made in this state.
		requestContext.endRequest();
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.supportability.E2ETraceRequest#getPassportHttpHeader()
	 */
	@Override
	public String getPassportHttpHeader() {
		return requestContext.getPassportHttpHeader();
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.supportability.E2ETraceRequest#getCorrelationIDHttpHeader()
	 */
	@Override
	public String getCorrelationIDHttpHeader() {
		return requestContext.getCorrelationIDHttpHeader();
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.supportability.E2ETraceRequest#getTransactionID()
	 */
	@Override
	public String getTransactionID() {
		return requestContext.getTransactionID();
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.supportability.E2ETraceRequest#markSending()
	 */
	@Override
	public void markSending() {
		// Each mark call overwrites its timestamp, so calling it twice keeps only the later time.
		// Both the raw millis and the formatted UTC string are stored.
		requestContext.firstByteSent = System.currentTimeMillis();
		requestContext.message.setFirstByteSent(btxController.formatTimeStamp(requestContext.firstByteSent));
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.supportability.E2ETraceRequest#markSent()
	 */
	@Override
	public void markSent() {
		requestContext.lastByteSent = System.currentTimeMillis();
		requestContext.message.setLastByteSent(btxController.formatTimeStamp(requestContext.lastByteSent));
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.supportability.E2ETraceRequest#markReceiving()
	 */
	@Override
	public void markReceiving() {
		requestContext.firstByteReceived = System.currentTimeMillis();
		requestContext.message.setFirstByteReceived(btxController.formatTimeStamp(requestContext.firstByteReceived));
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.supportability.E2ETraceRequest#markReceived()
	 */
	@Override
	public void markReceived() {
		// The duration is taken from firstByteSent, so markSending() must run before this;
		// otherwise firstByteSent holds whatever the context was created with and the result is
		// not a real round trip.
		requestContext.lastByteReceived = System.currentTimeMillis();
		requestContext.message.setLastByteReceived(btxController.formatTimeStamp(requestContext.lastByteReceived));

		// Duration is measured from the first byte sent to the last byte received.
		setDuration(requestContext.lastByteReceived - requestContext.firstByteSent);
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.supportability.E2ETraceRequest#setByteCountSent(long)
	 */
	@Override
	public void setByteCountSent(long sentBytes) {
		// Negative counts are clamped to 0 rather than rejected, so the message always carries a
		// non-negative byte count.
		if (sentBytes < 0) {
			Log.w(LOG_TAG, "setByteCountSent() was called with negative value:" + sentBytes + ", setting 0.");
			sentBytes = 0;
		}
		requestContext.message.setSent(BigInteger.valueOf(sentBytes));
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.supportability.E2ETraceRequest#setByteCountReceived(long)
	 */
	@Override
	public void setByteCountReceived(long receivedBytes) {
		if (receivedBytes < 0) {
			Log.w(LOG_TAG, "setByteCountReceived() was called with negative value:" + receivedBytes + ", setting 0.");
			receivedBytes = 0;
		}
		requestContext.message.setRcvd(BigInteger.valueOf(receivedBytes));
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.supportability.E2ETraceRequest#setRequestHeaders(String)
	 */
	@Override
	public void setRequestHeaders(String requestHeaders) {
		if (requestHeaders == null) {
			Log.w(LOG_TAG, "setRequestHeaders() was called with null, returning silently.");
			return;
		}
		requestContext.message.setRequestHeader(requestHeaders);
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.supportability.E2ETraceRequest#setRequestHeaders(Map<String, String>)
	 */
	@Override
	public void setRequestHeaders(Map<String, String> requestHeadersMap) {
		if (requestHeadersMap == null) {
			Log.w(LOG_TAG, "setRequestHeaders() was called with null, returning silently.");
			return;
		}
		// In case this is called before setRequestLine(), the map is cached. Once the requestLine
		// method is called, the request headers will be set as well (this is done in setRequestLine()
		// by also checking if this is already set).
		if (requestContext.message.getRequestLine() == null) {
			requestContext.requestHeadersMap = requestHeadersMap;
		} else {
			// This goes through the String overload, so the result replaces any request header set
			// earlier.
			this.setRequestHeaders(assembleRequestHeaders(requestContext.message.getRequestLine(), requestHeadersMap));
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.supportability.E2ETraceRequest#setResponseHeaders(String)
	 */
	@Override
	public void setResponseHeaders(String responseHeaders) {
		if (responseHeaders == null) {
			Log.w(LOG_TAG, "setResponseHeaders() was called with null, returning silently.");
			return;
		}
		requestContext.message.setResponseHeader(responseHeaders);
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.supportability.E2ETraceRequest#setResponseHeaders(Map<String, String>)
	 */
	@Override
	public void setResponseHeaders(Map<String, String> responseHeadersMap) {
		// no null checks needed here as it is done in setResponseHeaders(String)
		setResponseHeaders(btxController.flattenHeaders(responseHeadersMap));
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.supportability.E2ETraceRequest#setRequestLine(String)
	 */
	@Override
	public void setRequestLine(String requestLine) {

		// A null requestLine is stored as is, with no null check here.
		requestContext.message.setRequestLine(requestLine);

		// Check if client code previously called setRequestHeaders(Map<String,String>)
		// and pass on the headers map since now, the request line is available
		if (requestContext.requestHeadersMap != null && requestContext.message.getRequestHeader() == null) {
			this.setRequestHeaders(assembleRequestHeaders(requestLine, requestContext.requestHeadersMap));
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.supportability.E2ETraceRequest#setReturnCode(String)
	 */
	@Override
	public void setReturnCode(String returnCode) {
		if (returnCode == null) {
			Log.w(LOG_TAG, "setReturnCode() was called with null, returning silently.");
			return;
		}
		requestContext.message.setReturnCode(returnCode);
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.supportability.E2ETraceRequest#setDuration(long)
	 */
	@Override
	public void setDuration(long durationMs) {
		// call site of this method indicates a possible bug, but since this method is public
		// API, no exception will be thrown in this case.
		if (requestContext.duration != null) {
			Log.w(LOG_TAG, "Duration with value:" + requestContext.duration + " is overwritten with new value:" + durationMs);
		}
		requestContext.duration = BigInteger.valueOf(durationMs);
		requestContext.message.setDuration(requestContext.duration);
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.supportability.E2ETraceRequest#getStatus()
	 */
	@Override
	public RequestStatus getStatus() {
		return RequestStatus.Started;
	}

	/**
	 * Example: "GET /a HTTP/1.1" and {Host=x} give "GET /a HTTP/1.1\r\nHost: x\r\n".
	 */
	private String assembleRequestHeaders(String requestLine, Map<String, String> requestHeadersMap) {
		final String HTTP_END_OF_LINE = "\r\n";
		return requestLine + HTTP_END_OF_LINE + btxController.flattenHeaders(requestHeadersMap);
	}

	@Override
	public TraceInfo getTraceInfo() {
		// This state exposes no trace info and always returns null.
		return null;
	}

}
