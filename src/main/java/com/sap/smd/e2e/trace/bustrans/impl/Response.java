package com.sap.smd.e2e.trace.bustrans.impl;

import java.util.Map;

/**
 * The response side of a traced HTTP message, filled in by the connection handler.
 */
public class Response {
	int responseCode;
	Map<String, String> headers;
	String content;
	/**
	 * TraceController.addMessage reads these fields directly into the message.
	 */
	long receivedBytes;

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setReceivedBytes(long receivedBytes) {
		this.receivedBytes = receivedBytes;
	}
}
