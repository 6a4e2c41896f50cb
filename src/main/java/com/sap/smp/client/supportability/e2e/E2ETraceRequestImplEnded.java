/*
 * Request object for the Ended state. It holds the live E2ETraceRequestImpl and passes the three
 * identity getters through to it, so the header values and the transaction ID stay readable after
 * the end. endRequest does nothing, and getTraceInfo gives null.
 */
package com.sap.smp.client.supportability.e2e;

import android.util.Log;

import com.sap.smp.client.supportability.E2ETraceRequest;
import com.sap.smp.client.supportability.TraceInfo;

import java.util.Map;

/**
 * Represents the end state of an e2e trace request: the request's data is frozen, so every
 * mark and set call is ignored with a warning.
 */
class E2ETraceRequestImplEnded implements E2ETraceRequest {
	private static final String LOG_TAG = "SAP-E2ETraceRequest-Ended";

	/**
	 * The owning request; only its header and transaction ID getters are called, and this class
	 * never changes it.
	 */
	private final E2ETraceRequestImpl requestContext;

	E2ETraceRequestImplEnded(E2ETraceRequestImpl requestContext) {
		this.requestContext = requestContext;
	}

	/**
	 * Shared by every recording method. For example, markSent() logs "markSent() was called on an
	 * ended request, returning silently." at warning level.
	 */
	private void ignored(String method) {
		Log.w(LOG_TAG, method + "() was called on an ended request, returning silently.");
	}

	/**
	 * Ending the request again is silent, unlike the recording methods, so a double end logs no
	 * warning.
	 */
	@Override
	public void endRequest() {
		// already ended
	}

	@Override
	public TraceInfo getTraceInfo() {
		// Null rather than a TraceInfo, so code that passes this to a logger or reads a
		// transaction ID from it must handle null.
		return null;
	}

	@Override
	public String getPassportHttpHeader() {
		return requestContext.getPassportHttpHeader();
	}

	@Override
	public String getCorrelationIDHttpHeader() {
		return requestContext.getCorrelationIDHttpHeader();
	}

	@Override
	public String getTransactionID() {
		return requestContext.getTransactionID();
	}

	@Override
	public void markSending() {
		ignored("markSending");
	}

	@Override
	public void markSent() {
		ignored("markSent");
	}

	@Override
	public void markReceiving() {
		ignored("markReceiving");
	}

	@Override
	public void markReceived() {
		ignored("markReceived");
	}

	@Override
	public void setByteCountSent(long byteCount) {
		ignored("setByteCountSent");
	}

	@Override
	public void setByteCountReceived(long byteCount) {
		ignored("setByteCountReceived");
	}

	@Override
	public void setRequestHeaders(String requestHeaders) {
		ignored("setRequestHeaders");
	}

	@Override
	public void setResponseHeaders(String responseHeaders) {
		ignored("setResponseHeaders");
	}

	@Override
	public void setRequestHeaders(Map<String, String> map) {
		ignored("setRequestHeaders");
	}

	@Override
	public void setResponseHeaders(Map<String, String> map) {
		ignored("setResponseHeaders");
	}

	@Override
	public void setRequestLine(String requestLine) {
		ignored("setRequestLine");
	}

	@Override
	public void setReturnCode(String returnCode) {
		ignored("setReturnCode");
	}

	@Override
	public void setDuration(long elapsedRealtime) {
		ignored("setDuration");
	}

	/**
	 * Constant, because no method in this class changes any state.
	 */
	@Override
	public RequestStatus getStatus() {
		return RequestStatus.Ended;
	}
}
