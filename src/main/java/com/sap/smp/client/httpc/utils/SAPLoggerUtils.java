package com.sap.smp.client.httpc.utils;

import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Miscellaneous default debugging functions
 */
public final class SAPLoggerUtils 
{
	/**
	 * Authorization schemes whose name is kept when an authorization header is masked.
	 * Values of any other scheme are masked entirely.
	 */
	private enum AuthorizationTypes
	{
		/**
		 * Matching uses startsWith and is case-sensitive, so e.g. "bearer abc" is fully masked and
		 * the scheme name is lost.
		 */
		Basic,
		Digest,
		Bearer,
	};
	
	/**
	 * The ID of the logger. 
	 */
	public final static String LOGGER_ID = "com.sap.smp.http";
	
	
	private SAPLoggerUtils()
	{ 
		// empty utility class
	}
	
	/**
	 * Logs the status, content type, URL and optionally the request and response headers of a
	 * receive event. Nothing is logged if the event, the logger or the level is null.
	 * Authorization header values are masked.
	 * @param event
	 * @param logger
	 * @param level
	 * @param dumpRequest whether the request headers are logged
	 * @param dumpResponse whether the response headers are logged
	 */	
	@SuppressWarnings("deprecation")
	public static void logResponseDetails (IReceiveEvent event, ClientLogger logger, ClientLogLevel level, boolean dumpRequest, boolean dumpResponse)
	{
		if (event == null || logger == null || level == null)
			return;

		logger.log(level, "Response status: " + event.getResponseStatusCode());
        logger.log(level, "Content type: " + event.getContentType());
        logger.log(level, "Original request URL: " + event.getSendEvent().getRequestURL());
        // Both lines print the send event's request URL, so the response URL shown is always the
        // same as the original one.
        logger.log(level, "Response URL (might differ in case of redirect): " + event.getSendEvent().getRequestURL());
        
        if (dumpRequest)
    	{
    		logger.log(level, "---------------");
    		logger.log(level, "Request header dump:");
    		// Header names are compared case-insensitively with a fixed locale, so any spelling of
    		// Authorization is masked.
    		for (Map.Entry<String,String> h : event.getSendEvent().getRequestHeaders().entrySet())
    			if (h.getKey().toLowerCase(Locale.ENGLISH).equals("authorization"))
    				logger.log(level, "=> " 
    						+ h.getKey() + ": "
    						+ obfuscateAuthorizationHeaderValue(h.getValue()));
    			else
        			logger.log(level, "=> " + h.getKey() + ": " + h.getValue());
    		logger.log(level, "---------------");
    	}
        if (dumpResponse)
	    {
        	logger.log(level, "---------------");
        	logger.log(level, "Response header dump:");
	        for (Map.Entry<String, List<String>> neac : event.getResponseHeaders().entrySet())
	        {
	        	String key = neac.getKey();
	        	List<String> ar = neac.getValue();
	        	// Null or empty value lists are still logged, as a placeholder, so every header
	        	// name appears.
	        	if (ar != null && !ar.isEmpty())
	        	{
		        	if (ar.size() == 1)
		        		logger.log(level, "=> " + key + ": " + ar.get(0));
		        	else
		        	{
		        		logger.log(level, "=> Header (multiple values): " + key);
		        		for (String v : ar)
		            		logger.log(level, "===> Value: " + v);
		        	}
	        	}
	        	else
	        		logger.log(level, "=> " + key + ": " + "<no values were given>");
	        }
	        logger.log(level, "---------------");
	    }
     
	}
	
	/**
	 * Masks the value of an authorization header. For the known schemes the scheme name is kept
	 * (e.g. "Basic ***************"); otherwise &quot;***************&quot; is returned.
	 * @param value
	 */
	private static String obfuscateAuthorizationHeaderValue(String value)
	{
		for (AuthorizationTypes t : AuthorizationTypes.values())
			if (value.startsWith(t.toString()))
				return t.toString() + " ***************";
		// Unknown schemes are masked completely, with no part of the value kept.
		return "***************";
	}
}
