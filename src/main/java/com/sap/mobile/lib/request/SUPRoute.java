package com.sap.mobile.lib.request;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The headers (and under "Cookie" the cookies) that every request to one host carries; see
 * {@link RouteManager}. Routes are kept in the database with the offline requests.
 */
@Deprecated
public class SUPRoute implements Serializable {

	private static final long serialVersionUID = 1L;

	public HashMap<String, Object> supRoute = new HashMap<String, Object>();

	public transient CookieJar cookieJar = new CookieJar();

	public void setheaders(String name, Object value) {
		supRoute.put(name, value);
	}

	public void removeHeader(String name) {
		supRoute.remove(name);
	}

	/**
	 * A cookie of a route.
	 */
	public static class HttpCookie implements Serializable {
		private static final long serialVersionUID = 1L;
	}
}
