/*
 * Chooses the logon channel, either from a channel name stored in shared preferences or by pinging
 * the server and reading its response headers. selectChannel reuses a valid stored channel at once
 * and deletes the preference; otherwise it keeps the contexts in static fields and runs
 * PingRequest.ping. ping builds and starts the request through makeServerRequest and then blocks
 * until a response or communication error reaches handleServerRequest. All state is static and
 * shared between calls: the check methods write isChannelDetected, channel and serverType, while
 * readyToGo plus notifyAll on the PingRequest object release the waiting thread. After the wait,
 * ping applies the channel to the context, adding a relay-server resource path for REST when a
 * farm ID is set.
 */
package com.sap.maf.tools.logon.core.reg;

import android.content.Context;
import android.content.SharedPreferences;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.listeners.IResponseListener;
import com.sap.smp.client.httpc.utils.EmptyFlowListener;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Selects appropriate SUP's channel.
 */
@Deprecated
public class ChannelSelector {
	
	/**
	 * The type of web server detected in front of the server.
	 * 
	 */
	public enum ServerType {
		/**
		 * Apache web server.
		 */
		SERVERTYPE_APACHE,
		/**
		 * Microsoft IIS web server.
		 */
		SERVERTYPE_IIS
	}
	
	/**
	 * Relay-server resource paths that ping assigns when a farm ID is set and the context's
	 * resource path is empty; the IIS one only when an IIS header was seen.
	 */
	private static String DEFAULT_SUFFIX_IIS = "ias_relay_server/client/rs_client.dll";
	private static String DEFAULT_SUFFIX_APACHE = "cli/iarelayserver";
	private static String DEFAULT_PING_SUFFIX = "bc/ping";
	
	/**
	 * Ping connection and socket timeout in milliseconds
	 * */
	private static final int PING_TIMEOUT = 10000; 
	/**
	 * Set true by each path that ends a ping (missing host or port, malformed URL, handled
	 * headers) and read by the wait loop in ping, which resets it to false before each request.
	 */
	private static boolean readyToGo = false;
	
	/**
	 * Once true, checkSMP and checkGateway ignore further input and handleServerRequest stops
	 * scanning headers, so the first SMP or gateway match wins.
	 */
	private static boolean isChannelDetected = false;
	
	private static final String SLASH = "/";
	private static Context ctx;
	private static LogonCoreContext lCtx;
	/**
	 * Result of a ping; if nothing assigns it, ping returns without touching the context's
	 * channel.
	 */
	private static LogonCore.Channel channel;
	/**
	 * Monitor shared by ping's wait and every notifyAll; it must be assigned before
	 * makeServerRequest runs, since the release paths synchronize on it.
	 */
	private static PingRequest pingRequest;
	
	
	
	//Server response patterns
	private static String PATTERN_APACHE			= "Apache";
	/**
	 * Matched as a case-sensitive substring in checkIIS, whereas the Apache, gateway and SMP
	 * patterns must equal a whole header name or value, ignoring case.
	 */
	private static String PATTERN_IIS 				= "Microsoft";
	
	private static String PATTERN_GW_J2EE 			= "SAP J2EE Engine";
	private static String PATTERN_GW_NetWeaver 		= "SAP NetWeaver";

 
	private static String PATTERN_SUP				= "X-SUP";
	private static String PATTERN_UNWIRED 			= "Unwired";
	private static String PATTERN_SMP 				= "X-SMP";
	
	private static String LOG_TAG = "ChannelSelector";

	/**
	 * Only consulted when ping chooses a relay path; keeps whatever the last IIS or Apache match
	 * set, null if there was none.
	 */
	private static ServerType serverType;
	
	private static ClientLogger smpLogger;
	
	
	/**
	 * Attempts to obtain the preferred value for the logon channel from the shared preferences. 
	 * If not found, will trigger the process of pinging the server from which the response will
	 * allow a recommendation to be made.
	 * When the process completes, the logon channel will be set.
	 *  
	 * @param ctx           Application context
	 * @param lCtx          LogonCore context    
	 */
	public static void selectChannel(Context ctx, LogonCoreContext lCtx) {
		
		// Reset so a detection left from an earlier call cannot stop the header checks of this
		// one.
		isChannelDetected = false; // Initialize the static variables flag.
		
		smpLogger = Supportability.getInstance().getClientLogger(ctx, "com.sap.smp.logoncore");
		
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
		// A missing preference yields "default", which then goes through valueOf like any stored
		// string.
		String strPreferredChannel = sharedPreferences.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_PREFERRED_CHANNEL.toString(), "default");
		LogonCore.Channel preferredChannel = null;
		
		try {
			// valueOf throws for any string that is not a Channel constant name; the catch logs it
			// and leaves preferredChannel null, which sends the flow to pinging.
			preferredChannel = LogonCore.Channel.valueOf (strPreferredChannel);
		} catch (IllegalArgumentException iae) {
			ChannelSelector.writeLog(ClientLogLevel.ERROR, "Illegal value for a logon channel: " + strPreferredChannel);
		}
		
		if (preferredChannel != null) { // Reuse the stored channel
			
			isChannelDetected = true;
			
			lCtx.setChannel(preferredChannel);
			
			//Remove the preference for being the last channel used
			SharedPreferences.Editor sharedPrefsEditor = sharedPreferences.edit();
			// Removing the key makes the stored choice one-shot: the next call pings unless the
			// preference is stored again.
			sharedPrefsEditor.remove(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_PREFERRED_CHANNEL.toString());
			sharedPrefsEditor.commit();
			
		} else {
			
			// Kept in static fields because makeServerRequest reads lCtx.isHttps() and ping passes
			// ctx on later.
			ChannelSelector.ctx = ctx;
			ChannelSelector.lCtx = lCtx;
			
			//Ping the server and detect the channel from its response.
			pingRequest = new PingRequest(lCtx);
			// Blocks the calling thread until the ping ends, so selectChannel only returns after
			// the channel is applied.
			pingRequest.ping();
		}
	}
	
	/**
	 * Builds the ping URL and starts an asynchronous GET whose listeners pass the response
	 * headers, or an empty map on a communication error, to handleServerRequest.
	 */
	private static void makeServerRequest(Context ctx, String host, Integer port, String resourcePath){

		// Nothing can be pinged without host and port, so readyToGo is set here to release the
		// waiting ping().
		if(host==null || port == null) {
			synchronized (pingRequest) {
				readyToGo = true;
				pingRequest.notifyAll();
			}
			return;
		}

	    
		Logger logger = new Logger();
		IPreferences preferences = new Preferences(ctx, logger);
		
		try {
			// Both timeouts are 10 seconds; failing to store them is only logged and the ping
			// still proceeds.
			preferences.setIntPreference("CONNECTIVITY_CONNECTION_TIMEOUT",PING_TIMEOUT);
			preferences.setIntPreference("CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT", PING_TIMEOUT);
			preferences.setStringPreference("CONNECTIVITY_HANDLER_CLASS_NAME", "com.sap.mobile.lib.request.SocketConnectionHandler");
		} catch (PreferencesException e) {
			ChannelSelector.writeLog(ClientLogLevel.ERROR, "Unable to acquire preferences");;
		}
		
		StringBuilder addressBuilder = new StringBuilder();
		
	

		if (lCtx.isHttps()) {
			writeLog(ClientLogLevel.INFO, "https ping is used");
			addressBuilder.append("https://");
		} else {
			writeLog(ClientLogLevel.INFO, "http ping is used\"");
			addressBuilder.append("http://");
		}

		addressBuilder.append(host + ":" + port);
		
		if (resourcePath!=null && resourcePath.length()>0)
		{
			if (!resourcePath.startsWith("/"))
				addressBuilder.append("/");
			
			addressBuilder.append(resourcePath);
			if (!resourcePath.endsWith("/"))
				addressBuilder.append("/");
			else
				addressBuilder.append("/");
		}
		else
		{
			addressBuilder.append("/" + DEFAULT_PING_SUFFIX);
		}
		
		
		
		HttpConversationManager conversationManager=new HttpConversationManager(ctx);
		final String pingURL=addressBuilder.toString();
		IHttpConversation pingConversation = null;
		
		try {
			// A malformed URL falls back to REST and releases ping without sending anything;
			// pingConversation stays null, so the block below is skipped.
			pingConversation = conversationManager.create(new URL(pingURL));
		} catch (MalformedURLException e) {
			//Just go with the default
			channel = LogonCore.Channel.REST;
			synchronized (pingRequest) {
				readyToGo = true;
				pingRequest.notifyAll();
			}
			
		}
		
		if(pingConversation !=null){

			
			pingConversation.setMethod(HttpMethod.GET);
			// Any status code counts as a response; only the headers drive detection, the status
			// is just logged.
			pingConversation.setResponseListener(new IResponseListener() {
				
				@Override
				public void onResponseReceived(IReceiveEvent event) throws IOException {
					
					int status = event.getResponseStatusCode(); 
					ChannelSelector.writeLog(ClientLogLevel.DEBUG, "Ping response status code: " + status);
						 
						ChannelSelector.handleServerRequest(event.getResponseHeaders());
					  
				}
			});
			// An empty header map makes handleServerRequest choose REST and release ping.
			pingConversation.setFlowListener(new EmptyFlowListener(){

				@Override
				public void onCommunicationError(IOException exception) {
					
					super.onCommunicationError(exception);
					 // No headers available; fall back to the default channel.
 					 ChannelSelector.handleServerRequest(new HashMap<String, List<String>>());
					
				}
			});
			pingConversation.start();
			
		}
	}
	
	
	
 
	
	
	/**
	 * Checks each header name, then each of its values, against all four patterns. Example:
	 * "Server: SAP NetWeaver" sets GATEWAY and ends the scan; "Server: Microsoft-IIS" only sets
	 * the IIS server type and scanning goes on.
	 */
	private static void handleServerRequest(Map<String, List<String>> map){
		Iterator<Map.Entry<String, List<String>>> it = map.entrySet().iterator();
		
		while(it.hasNext() && ChannelSelector.isChannelDetected == false) {
			Map.Entry<String, List<String>> entry = it.next();
			String key = entry.getKey();							
			ChannelSelector.checkSMP(key);
			ChannelSelector.checkGateway(key);
			ChannelSelector.checkIIS(key);
			ChannelSelector.checkApache(key);
			 
			List<String> values = entry.getValue();
			
			Iterator<String> value = values.iterator();
			 
				while(value.hasNext()){
					key = value.next();
					ChannelSelector.checkSMP(key);
					ChannelSelector.checkGateway(key);
					ChannelSelector.checkIIS(key);
					ChannelSelector.checkApache(key);				 
				} 
		}
		
		// No SMP or gateway match, including an empty map, means REST.
		if (!isChannelDetected){
			ChannelSelector.channel = LogonCore.Channel.REST;
		}
			
		// The flag is set inside the lock before notifyAll, so ping sees it whether it is already
		// waiting or has not yet reached the wait.
		synchronized (pingRequest){
			readyToGo = true;
			pingRequest.notifyAll();
		}
	}
	
	/**
	 * Picks REST when the whole string equals X-SUP, Unwired or X-SMP ignoring case, which can
	 * match as a header name as well as a value.
	 */
	private static void checkSMP(String key){
		
		if(isChannelDetected == true)
			return;
		
		if (key.equalsIgnoreCase(PATTERN_SUP) || key.equalsIgnoreCase(PATTERN_UNWIRED) || key.equalsIgnoreCase(PATTERN_SMP)){
			isChannelDetected = true;
			channel = LogonCore.Channel.REST;
			writeLog(ClientLogLevel.INFO, "found SUP pattern");
		}
	}
	
	/**
	 * Checks a response header name or value for Gateway patterns.
	 * @param key header name or value
	 */
	private static void checkGateway(String key){
		
		if(isChannelDetected == true)
			return;
		
		if (key.equalsIgnoreCase(PATTERN_GW_NetWeaver) || key.equalsIgnoreCase(PATTERN_GW_J2EE)){
			isChannelDetected = true;
			channel = LogonCore.Channel.GATEWAY;
			writeLog(ClientLogLevel.INFO, "found gateway pattern");
		}
	} 
	
	/**
	 * Records IIS but never sets isChannelDetected, so it only affects the relay path chosen in
	 * ping.
	 */
	private static void checkIIS(String key){
		
		if (key.contains(PATTERN_IIS)){
			serverType = ChannelSelector.ServerType.SERVERTYPE_IIS;
			writeLog(ClientLogLevel.INFO, "found IIS pattern");
		}
		
	}
	
	/**
	 * Needs the whole string to be "Apache" ignoring case; a value such as "Apache/2.4" does not
	 * match.
	 */
	private static void checkApache(String key){
		
		if (key.equalsIgnoreCase(PATTERN_APACHE)){
			serverType = ChannelSelector.ServerType.SERVERTYPE_APACHE;
			writeLog(ClientLogLevel.INFO, "found Apache pattern");
		}	
	}
	
	/**
	 * Without supportability every message goes to MAFLogger at error level whatever loglevel
	 * says; with it, smpLogger gets the given level, so it must have been set by selectChannel
	 * first.
	 */
	private static void writeLog(ClientLogLevel loglevel, String msg){
		if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
			MAFLogger.e(LOG_TAG, msg);
		else
			smpLogger.log(loglevel, msg);
	}
	
	/**
	 * Runs one ping; its instance is also the lock that makeServerRequest and handleServerRequest
	 * notify.
	 */
	private static class PingRequest{
		/**
		 * Static, so each new PingRequest overwrites the values of the previous one.
		 */
		private static String farmIDStr;
		private static LogonCoreContext logonContext;
		
		public PingRequest(LogonCoreContext lcontext){
		 
			logonContext = lcontext;
			farmIDStr =lcontext.getFarmId();
		}
		
		private void ping() {
			
			writeLog(ClientLogLevel.DEBUG, "channel selection started");
			
			
			if (logonContext == null) {
				writeLog(ClientLogLevel.DEBUG, "logonContext must not be null");
				return;
			}

			String farmID = logonContext.getFarmId();
			
			// A farm ID that is neither empty nor "0" marks REST in advance; the ping still runs
			// and its result can replace this choice.
			if (null != farmID && farmID.length() > 0 && !farmID.equals("0")) {
				channel = LogonCore.Channel.REST;
				writeLog(ClientLogLevel.INFO, "SUPHTTPREST channel is selected.");
			}
			
			// Cleared before the request starts because the callbacks set it, possibly from
			// another thread.
			readyToGo = false;

			ChannelSelector.makeServerRequest(ctx,
							logonContext.getHost(), logonContext.getPort(),
							logonContext.getResourcePath());
			
			synchronized (this) {
				try {
					// The loop re-checks the flag after each wake-up and skips waiting when the
					// flag was set before the lock was taken; an interruption is logged and ends
					// the wait early with whatever channel holds.
					while (! readyToGo) {
						this.wait();
					}
				} catch (InterruptedException e) {
					 if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
				  			MAFLogger.e(LOG_TAG,e.getMessage());
				    	else
				  			smpLogger.logError(e.getMessage());
				}
			}
			
			if (channel == null) { //No channel selected
				return;
			}	
			
			switch(channel){
				case REST:
					// Farm ID present means relay server: an empty resource path gets the IIS
					// suffix only when serverType is IIS, otherwise the Apache one, e.g. no IIS
					// header gives "cli/iarelayserver".
					if (farmIDStr != null && farmIDStr.length() > 0 && !farmIDStr.equals("0")){
						writeLog(ClientLogLevel.INFO, "using relay server");
					
						if(logonContext.getResourcePath().length()== 0){
								if (ServerType.SERVERTYPE_IIS.equals(serverType))
									logonContext.setResourcePath(DEFAULT_SUFFIX_IIS);
								else{
									//Any other server type uses the Apache relay path
									logonContext.setResourcePath(DEFAULT_SUFFIX_APACHE);
								}
							
						}
					}else{
						writeLog(ClientLogLevel.INFO, "using direct SUP");
					}
					break;				
					
				// A gateway channel keeps the resource path unchanged.
				case GATEWAY:
					break;
				
			}
			
			// The ping result replaces the context's channel, including the REST preset made from
			// the farm ID.
			logonContext.setChannel(channel);
			writeLog(ClientLogLevel.INFO, "selected channel: " + channel.toString());
		}
	}
}
