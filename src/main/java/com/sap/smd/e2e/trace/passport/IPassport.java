package com.sap.smd.e2e.trace.passport;

/**
 * A SAP passport: the trace context sent along with a request.
 */
public interface IPassport {

	/**
	 * @return the encoded passport as hex text, the value of the SAP-PASSPORT header
	 */
	String getEncoded();

	void setRootContextId(IGuid contextId);

	/**
	 * DsrUtils.TraceFlags.TRACE_LEVELS holds the values of the named levels.
	 */
	void setTraceFlag(int flag);

	void setTransactionId(IGuid transactionId);
}
