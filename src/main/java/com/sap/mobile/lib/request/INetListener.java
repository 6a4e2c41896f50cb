package com.sap.mobile.lib.request;

/**
 * Told when a request made through {@link IRequestManager} has been answered or has failed.
 */
@Deprecated
public interface INetListener {

	void onSuccess(IRequest aRequest, IResponse aResponse);

	/**
	 * Called instead of onSuccess when the request fails.
	 */
	void onError(IRequest aRequest, IResponse aResponse, IRequestStateElement aRequestStateElement);
}
