package com.sap.smp.client.supportability.e2e;

import com.sap.smp.client.supportability.TraceInfo;

/**
 * Trace information of one request: its transaction ID.
 */
class TraceInfoImpl implements TraceInfo {

	private final E2ETraceRequestImpl request;

	TraceInfoImpl(E2ETraceRequestImpl request) {
		this.request = request;
	}

	@Override
	public String getTransactionID() {
		// Read from the request on each call, not copied at construction.
		return request.getTransactionID();
	}
}
