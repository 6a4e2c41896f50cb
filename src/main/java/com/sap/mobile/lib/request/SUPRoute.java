package com.sap.mobile.lib.request;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;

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
	 * Keeps the cookies a response set; later requests to the host send them (see
	 * {@link RouteManager#addHeaders}).
	 */
	public void storeCookie(List<Cookie> cookies) {
		for (Cookie cookie : cookies) {
			cookieJar.addCookie(cookie);
		}
		supRoute.put("Cookie", cookieJar.getCookies());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		cookieJar = new CookieJar();
		if (supRoute.get("Cookie") != null) {
			for (Cookie cookie : (List<Cookie>) supRoute.get("Cookie")) {
				cookieJar.addCookie(cookie);
			}
		}
	}

	/**
	 * A cookie of a route.
	 */
	public static class HttpCookie implements Serializable {
		private static final long serialVersionUID = 1L;
	}
}
