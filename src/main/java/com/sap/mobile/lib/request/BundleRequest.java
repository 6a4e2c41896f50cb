package com.sap.mobile.lib.request;

import java.util.Vector;

/**
 * This is a default implementation for the interface IBundleRequest.
 * 
 * Note: This is only a storage shell for the requests.
 * 
 * 
 */
@Deprecated
public class BundleRequest implements IBundleRequest {

	/**
	 * Not read or written by any method of this class.
	 */
	boolean isPersistRequest = false;
	/**
	 * A Vector keeps insertion order, and its methods are synchronized.
	 */
	private Vector<IRequest> requests = new Vector<IRequest>();

	@Override
	public void addRequest(final IRequest aRequest) {
		requests.add(aRequest);
	}

	@Override
	public void removeRequest(final IRequest aRequest) {
		// Removes only the first entry equal to aRequest; this is a no-op if it is absent.
		requests.remove(aRequest);
	}

	@Override
	public IRequest[] getRequests() {
		// Returns a snapshot array, so changes to it do not affect the stored list.
		IRequest[] arrayOfRequest = new IRequest[requests.size()];
		requests.toArray(arrayOfRequest);
		return arrayOfRequest;
	}

	@Override
	public void clearRequests() {
		requests.clear();
	}

}
