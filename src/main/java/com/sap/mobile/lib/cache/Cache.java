package com.sap.mobile.lib.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.sap.mobile.lib.supportability.ILogger;

/**
 * The cache of the data read from a service, of which the request library reads the delta links:
 * for a request URL, the URL that asks only for what changed since it was last read. They are kept
 * in the shared preferences "DeltaLinks" under the request URL.
 */
@Deprecated
public class Cache {

	private final Context context;
	private final ILogger logger;
	private SharedPreferences deltaLinks;

	public Cache(Context context, ILogger logger) {
		this.context = context;
		this.logger = logger;
	}

	public void initializeCache() {
		// Must run before getDeltaLink; until then the preferences are null and every lookup
		// throws.
		deltaLinks = context.getSharedPreferences("DeltaLinks", Context.MODE_PRIVATE);
		logger.d("Cache", "Cache initialized");
	}

	/**
	 * @return the delta link stored for the URL, or null
	 * @throws CacheException if the cache has not been initialized or the URL is null
	 */
	public String getDeltaLink(String requestUrl) throws CacheException {
		if (deltaLinks == null || requestUrl == null) {
			throw new CacheException("Cache not initialized or no request URL");
		}
		// Null when no delta link is stored for the URL; the lookup itself never throws here.
		return deltaLinks.getString(requestUrl, null);
	}
}
