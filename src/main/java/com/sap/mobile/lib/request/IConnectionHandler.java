package com.sap.mobile.lib.request;

/**
 * A thread of the request manager that takes requests from its queue and sends them.
 */
@Deprecated
public interface IConnectionHandler {

	boolean isModifyingRequestQueue();

	boolean isStopped();

	void processRequestsFromQueue();

	boolean isSuccessful();

	void setCleanupRequestsOnError(boolean value);

	int makeHttpRequest();

	/**
	 * Ends the handler thread; isStopped reports when it has stopped.
	 */
	void terminate();
}
