package com.sap.mobile.lib.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 
 * This class act as a route manager which helps in maintaining a list of SUPRoute for every host
 * which ever been accessed via the application. Host in this context means eg:- http://server.example, http://www.example.com, etc
 *
 */
@Deprecated
public class RouteManager implements Serializable{

	private static final long serialVersionUID = -8346773558749019005L;
	/**
	 * Static map shared by the whole process; it is not synchronized and is not written by
	 * serialization of an instance.
	 */
	static HashMap<String, SUPRoute> routeManager =  new HashMap<String, SUPRoute>();
	
	/**
	 * Given a URL it parse the URL gives the host. If route is found for this host it 
	 * returns the route else it creates a new route ans returns the crested one.
	 * @param URL
	 * @return
	 */
	public static SUPRoute getRoute(String URL){
		String[] parts = URL.split("/", 4);
		String host = parts[0] + "//"+parts[2];
		SUPRoute suproute = routeManager.get(host);
		if(suproute == null){
			suproute = new SUPRoute();
		}
		// Puts even an existing route back, so the returned route is always the one stored for the
		// host.
		routeManager.put(host, suproute);
		return suproute;
	}
	
	/**
	 * Returns all the routes available in the application.
	 * @return
	 */
	public static HashMap<String, SUPRoute> getAllRoutes(){
		return routeManager;
	}
	
	/**
	 * Adds a route for the given host. If a route with the host already exists then
	 * that will be over-written with passed params.
	 * @param suproute
	 * @param URL
	 */
	public static void addRoute(SUPRoute suproute, String URL){
		String[] parts = URL.split("/", 4);
		String host = parts[0] + "//"+parts[2];
		SUPRoute cuproute = null; 
		// A null route is replaced with an empty one so the map never holds null for a host.
		if(suproute == null){
			cuproute = new SUPRoute();
		}
		else{
			 cuproute = suproute;
		}
		routeManager.put(host, cuproute);
	}
	
	/**
	 * It looks into the route available and add the collected headers to the request pool. 
	 * 
	 * 
	 * @param request
	 * @param httpClient
	 */
	public static void addHeaders(HttpUriRequest request, DefaultHttpClient httpClient){
		
		BaseRequest.HostURL = request.getURI().getScheme() + "://" + request.getURI().getHost();
		if (request.getURI().getPort() != -1) {
			BaseRequest.HostURL = BaseRequest.HostURL + ":" + request.getURI().getPort();
		}
		SUPRoute route = RouteManager.routeManager.get(BaseRequest.HostURL);
		
		if(route != null)
		{
			Iterator<Entry<String, Object>> it = route.supRoute.entrySet().iterator();
		    while (it.hasNext()) {
		        Map.Entry<String, Object> pairs = it.next();
		        // The "Cookie" entry goes to the client's cookie jar instead of becoming a request
		        // header.
		        if("Cookie".equals(pairs.getKey()))
		        {
		        	route.cookieJar.setCookie(httpClient, pairs.getValue());
		        }
		        else 
		        {
		        	Header[] headers = request.getHeaders(pairs.getKey());
		        	// A header already present on the request is kept; route values only fill
		        	// headers that are absent.
		        	if(headers == null || headers.length == 0)
		        	{
		        		request.addHeader(pairs.getKey(), pairs.getValue().toString());
		        	}
		        }
		    }
		}
	}
}
