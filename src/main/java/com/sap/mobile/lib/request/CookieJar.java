/*
 * Stores cookies keyed by name in a static map that all instances share. The map is created by the
 * first constructor call, so a CookieJar must be constructed before any method is used. addCookie
 * replaces an existing cookie with the same name. clearExpired removes nothing.
 */
package com.sap.mobile.lib.request;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * @exclude
 */
@Deprecated
public class CookieJar implements CookieStore {
	
	/**
	 * These maps are static and created by the first constructor call, so all CookieJar
	 * instances share the same cookies.
	 */
	protected static Map<String,Map> cookieArray  ;
	
	protected transient static Map<String,Cookie> httpCookieList ;
	
	
	ArrayList<SUPRoute.HttpCookie> httpcookies ;
	
	/**
	 * cookieList must be a List of Cookie, or the cast fails. Its cookies are copied into a new
	 * BasicCookieStore, which replaces the client's store.
	 */
	protected void setCookie(DefaultHttpClient httpClient, Object cookieList){
		
		 List<Cookie> list = new ArrayList<Cookie>();
		 List<Cookie> cookieStoredList =(List<Cookie>)cookieList;
        BasicCookieStore cookieStore = new BasicCookieStore();
        for (Cookie targetCookie : cookieStoredList) {
            cookieStore.addCookie(targetCookie);
            
        }
        // set binding to the new cookiesStore
        httpClient.setCookieStore(cookieStore);
	}
	
	public CookieJar(){
		if (cookieArray == null)
			cookieArray = new HashMap<String, Map>();
		if (httpCookieList == null)
			httpCookieList = new HashMap<String, Cookie>();
		
	}
	
	/**
	 * Only the name is the key, so a cookie from another domain with the same name overwrites the
	 * stored one.
	 */
	public void addCookie(Cookie httpCookie) {
		
		// Cookies with an empty value are not stored.
		if (!"".equals(httpCookie.getValue()))
			httpCookieList.put(httpCookie.getName(), httpCookie);
	}
	
	
	
	public void clear() {
		httpCookieList.clear();
		
	}

	public boolean clearExpired(Date date) {
		return false;
	}

	@Override
	public List<Cookie> getCookies() {
		
		List<Cookie> list = new ArrayList<Cookie>();
		
		// Returns a new list, so changing it does not change the store; the order is the HashMap's
		// iteration order.
		for (Map.Entry<String,Cookie> pairs : httpCookieList.entrySet()){
		
			list.add(pairs.getValue());

		}
		return list;
	}
	

}
