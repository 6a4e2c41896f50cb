package com.sap.mobile.lib.request;

/**
 * Requests handed to the request manager together; a connection handler sends them one after the
 * other.
 */
@Deprecated
public interface IBundleRequest {

	void addRequest(IRequest aRequest);

	void removeRequest(IRequest aRequest);

	/**
	 * The requests currently in the bundle; clearRequests empties it.
	 */
	IRequest[] getRequests();

	void clearRequests();
}
