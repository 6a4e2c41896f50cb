package com.sap.smd.e2e.trace.bustrans.impl;

import java.util.Map;

/**
 * The request side of a traced HTTP message, filled in by the connection handler.
 */
public class Request {
	String content;
	Map<String, String> headers;
	long sentBytes;
	/**
	 * Set by TraceController.addTransactionId; while it is null the message gets no DSR GUID.
	 */
	String transId;

	/**
	 * @param content the request line, e.g. "GET http://host/path HTTP/1.1"
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public void setSentBytes(long sentBytes) {
		this.sentBytes = sentBytes;
	}
}
