/*
 * Records one traced HTTP request for its BTX Message. Each mark and setter is delegated to a
 * state object that starts as started and is swapped for an ended one by endRequest. Public
 * methods that touch the state or message are synchronized on the instance, so a swap and a
 * delegated write never interleave. Request headers, in string or map form, have any Authorization
 * value masked before reaching the state, keeping only a recognised scheme name.
 */
package com.sap.smp.client.supportability.e2e;

import com.sap.smp.client.supportability.E2ETraceRequest;
import com.sap.smp.client.supportability.TraceInfo;
import com.sap.smp.client.supportability.e2e.btxmodel.Message;

import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implementation of {@link E2ETraceRequest} interface.
 */
class E2ETraceRequestImpl implements E2ETraceRequest {
	/**
	 * State related to {@link E2ETraceRequestImpl}. e.g. STARTED, ENDED
	 */
	private E2ETraceRequest requestState;
	
	/**
	 * Only header lines starting with this text, in any case, are masked.
	 */
	private static final String AUTHORIZATION = "Authorization";

	private enum AuthorizationTypes {
		Basic, Digest, Bearer
	}
	
	/**
	 * Created once with this request, and the same object is returned by every getTraceInfo call.
	 */
	final private TraceInfo traceInfo = new TraceInfoImpl(this);

	Message message;

	long firstByteSent;
	long lastByteSent;
	long firstByteReceived;
	long lastByteReceived;
	Map<String, String> requestHeadersMap;
	BigInteger duration;

	E2ETraceRequestImpl(Message request) {
		this.message = request;
		// Every new request starts in the started state; what each delegated setter does depends
		// on which state object is current.
		requestState = new E2ETraceRequestImplStarted(this);
	}

	
	//
	// =========
	// Interface
	// =========
	//

	@Override
	public synchronized void endRequest() {
		// Repeated calls do nothing, so the ended state object is created only once.
		if(requestState.getStatus() == RequestStatus.Ended)
			return;
		
		requestState = new E2ETraceRequestImplEnded(this);
	}
	
	@Override
	public TraceInfo getTraceInfo() {
		return traceInfo;
	}
	
	@Override
	public synchronized String getPassportHttpHeader() {
		return message.getPassport().toHeaderString();
	}
	
	@Override
	public synchronized String getCorrelationIDHttpHeader() {
		return message.getCorrelationID();
	}

	@Override
	public synchronized String getTransactionID() {
		return message.getTransactionID().toHexBinary();
	}
	
	@Override
	public synchronized void markSending() {
		requestState.markSending();
	}

	@Override
	public synchronized void markSent() {
		requestState.markSent();
	}


	@Override
	public synchronized void markReceiving() {
		requestState.markReceiving();
	}

	@Override
	public synchronized void markReceived() {
		requestState.markReceived();
	}


	@Override
	public synchronized void setByteCountSent(long byteCount) {
		requestState.setByteCountSent(byteCount);
	}

	@Override
	public synchronized void setByteCountReceived(long byteCount) {
		requestState.setByteCountReceived(byteCount);
	}


	@Override
	public synchronized void setRequestHeaders(String requestHeaders) {
		// Lines split on LF or CRLF are rejoined with CRLF after every line, including the last;
		// for example "A: 1\nB: 2" becomes "A: 1\r\nB: 2\r\n".
		String[] splittedRequestHeaders = requestHeaders.split("\\r?\\n");

		/* Obfuscate authorization header if it exists */
		for(int i = 0; i < splittedRequestHeaders.length; i++){

			String currentLine = splittedRequestHeaders[i];

			// Case-insensitive prefix match, so "authorization: Bearer x" matches, as would any
			// header whose name merely begins with that text.
			if(currentLine.regionMatches(true, 0, AUTHORIZATION, 0, AUTHORIZATION.length())) {
				// Strips the "Authorization: " prefix, in any case, so the scheme can be checked.
				String current = currentLine.substring(AUTHORIZATION.length()).replaceFirst("^: ", "");
				// The line is rebuilt with the canonical name; "authorization: Basic dXNl" becomes
				// "Authorization: Basic ***************", while "Authorization:Basic x" keeps the
				// colon in the value and is masked fully.
				splittedRequestHeaders[i] = AUTHORIZATION + ": " + obfuscateAuthorizationHeaderValue(current);
			}
		}

		StringBuffer buffer = new StringBuffer();

		for (String line : splittedRequestHeaders) {
			buffer.append(line + "\r\n");
		}

		requestState.setRequestHeaders(buffer.toString());
	}

	@Override
	public synchronized void setResponseHeaders(String responseHeaders) {
		requestState.setResponseHeaders(responseHeaders);
	}

	@Override
	public synchronized void setRequestHeaders(Map <String, String> map) {
		// A copy is masked, so the caller's map, which may still be sent, keeps its credential.
		map = new LinkedHashMap<String, String>(map);
		for(Map.Entry<String, String> entry : map.entrySet()) {
			// Keys match only exactly, ignoring case, unlike the prefix match used for the string
			// form.
			if(AUTHORIZATION.equalsIgnoreCase(entry.getKey()))
				entry.setValue(obfuscateAuthorizationHeaderValue(entry.getValue()));
		}

		requestState.setRequestHeaders(map);
	}

	@Override
	public synchronized void setResponseHeaders(Map<String, String> map) {
		requestState.setResponseHeaders(map);
	}

	@Override
	public synchronized void setRequestLine(String requestLine) {
		requestState.setRequestLine(requestLine);
	}

	@Override
	public synchronized void setReturnCode(String returnCode) {
		requestState.setReturnCode(returnCode);
	}


	@Override
	public synchronized void setDuration(long elapsedRealtime) {
		requestState.setDuration(elapsedRealtime);
	}

	@Override
	public synchronized RequestStatus getStatus() {
		return requestState.getStatus();
	}

	/**
	 * The scheme is kept only on a case-sensitive prefix match with Basic, Digest or Bearer;
	 * values such as "basic x" or "Negotiate x" become asterisks only.
	 */
	private String obfuscateAuthorizationHeaderValue(String headerValue) {
		String returnValue = "***************";
		for (AuthorizationTypes item : AuthorizationTypes.values()) {
			if(headerValue.startsWith(item.toString())) {
				returnValue = item.toString() + " ***************";
				break;
			}
		}
		return returnValue;
	}
}
