package com.sap.mobile.lib.request;

import com.sap.mobile.lib.cache.Cache;
import com.sap.mobile.lib.cache.CacheException;
import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

/**
 * Looks up the deltaLink(e.g. &#64;com.sap.deltatoken=2604071902) of a requestUrl in a cacheStore.
 * It overwrites the requestUrl with the deltaLink if there is one set.
 * 
 * @deprecated The OfflineQueue implementation is deprecated
 */
@Deprecated
public class DeltaLinkHandler 
{
	/**
	 * One cache is shared by all callers and created lazily on first use; the unsynchronized null
	 * check lets concurrent first calls each build one.
	 */
	private static Cache cache;
	
	/**
	 * Handles the delta link of a request url. If there is already a deltaLink in the cache
	 * it gets set as the requestUrl.
	 * 
	 * @param request the request whose url may be replaced by its deltaLink
	 * @param mLogger the logger to use when logging info, debug and error messages
	 * @param mPreferences the preferences to access system resources
	 */
    public static void handle(IRequest request, ILogger mLogger, IPreferences mPreferences) 
    {
    	ClientLogger clientLogger = Supportability.getInstance().getClientLogger(mPreferences.getContext(), "com.sap.smp.request");
    	if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
			mLogger.d("Connectivity", "handleDeltaLink: initializing cache"); 
    	} else {
    		clientLogger.logDebug("handleDeltaLink: initializing cache");
    	}

		if(cache == null)
		{
			cache = new Cache(mPreferences.getContext(), mLogger);
			cache.initializeCache();
		}
		String deltaLink = null;
		
		try
		{
			deltaLink = cache.getDeltaLink(request.getRequestUrl());
		}
		catch (CacheException e1)
		{
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
				mLogger.d("Connectivity", "handleDeltaLink: Error" + e1);
			} else {
				clientLogger.logDebug("handleDeltaLink: Error" + e1);
			}
		}
		
		// An empty delta link counts as absent, so the request keeps its original URL; a lookup
		// error also leaves the URL unchanged.
		if(deltaLink != null && !"".equalsIgnoreCase(deltaLink))
		{
			// The request URL is replaced in place, so callers see the delta link through the same
			// request object.
			request.setRequestUrl(deltaLink);
			
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
				mLogger.d("Connectivity", "handleDeltaLink: delta url set as request url");
			} else {
				clientLogger.logDebug("handleDeltaLink: delta url set as request url"); 
			}
		}
	}
}
