/*
 * Declares the request manager contract: it takes IRequest and IBundleRequest objects, lets
 * callers inspect, replace or clear the request queue, prepares a socket handler, and exposes the
 * connectivity parameters, preferences and listener.
 */
package com.sap.mobile.lib.request;

import android.content.Context;

import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.supportability.ILogger;

import java.util.Vector;

@Deprecated
public interface IRequestManager {

	boolean hasRequests(final boolean pending);
	
	Vector<IRequest> getAllRequests(final boolean pending);
	
	/**
	 * Returns Object rather than IRequest, so callers must cast the result, while getAllRequests
	 * is typed as a Vector of IRequest.
	 */
	Object getRequest(final boolean pending);
	
	void clearPendingRequests(final ILogger oLogger, final Context ctx);
	
	void setModifyingRequestQueue(final Vector<IRequest> newQueue);
	
	int getQueueSize(final boolean pending);
	
	IConnectivityParameters getConnectivityParameters();
	
	IPreferences getPreferences();
	
	void makeRequest(final IBundleRequest oRequest);
	
	void makeRequest(final IRequest oRequest);
	
	void prepareSocketHandler(final boolean withCaching, final boolean threaded, final boolean delta) throws RequestManager.InvalidHandlerClassException;
	
	INetListener getListener();
	
	void terminate();
	
	void setMainHandlerClassName(final String sClassName);
	
	public void enablePerformanceLogging();
	
	public boolean isPerformanceLoggingEnabled();
	
	public void sendOnSuccess(final INetListener oListener, final IRequest oRequest, final IResponse oResponse);
}
