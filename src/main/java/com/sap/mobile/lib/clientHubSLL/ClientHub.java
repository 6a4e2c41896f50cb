/*
 * Connects an app to a separate Client Hub app. It reads settings from a raw properties resource
 * and checks that the hub package is signed with the same certificate as the app. Each request
 * starts the hub's service with an Intent naming a methodType, then blocks until a matching
 * broadcast reply arrives. All state is static and shared by every caller: context, appId, the
 * security configuration, the sharing flag and the validated passcode. Call initInstance first,
 * since getInstance returns null until then. validateSSOPasscode must succeed before
 * updateSecurityConfig, getCredentials or setCredentials will contact the hub.
 */
package com.sap.mobile.lib.clientHubSLL;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.sap.smp.client.version.clienthubsll.ComponentVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Properties;

/**
 * This class is responsible for giving access to various methods like isAvailable, validatePassCode, setUserCredentials etc.
 * Client apps interact with client hub by using this class only.
 */

@Deprecated
public class ClientHub  {

	/*
	 * 
	 * logging tag
	 */
	private static final String LOG_TAG = "ClientHub";

	/*
	 * Client Hub properties
	 */

	private static final String MCIM_PROPERTIES_FILE_TYPE = "raw";
	/**
	 * Base name of the properties file, looked up in res/raw of the calling app's own package, not
	 * in the hub's package.
	 */
	private static final String MCIM_PROPERTIES_FILE = "clienthub";
	/**
	 * Property keys read from that file; a missing key yields null from getProperty unless a
	 * default is passed.
	 */
	private static final String USER_CREATION_POLICY = "UserCreationPolicy";
	private static final String DEFAULT_USER_CREATION_POLICY = "certificate";
	private static final String HOST = "Host";
	private static final String PORT = "Port";
	private static final String DOMAIN = "Domain";
	private static final String FARM = "FarmID";
	private static final String SECGRP = "SecGrp";
	private static final String URLSUFFIX = "URLSuffix";
	private static final String SETTINGS = "Settings";

	/*
	 * Identifiers for the Client Hub Application
	 */
	
	private static final String IS_AVAILABLE= "isAvailable";
	/**
	 * Intent extra keys and method identifiers shared with the Client Hub service; the replies
	 * read in ResponseReceiver depend on these exact keys.
	 */
	private static final String IS_VALID_PINCODE = "isValidPincode";
	private static final String USERNAME = "UserName";
	private static final String PASS_LABEL = "Password";
	private static final String SSOTOKEN = "SSOToken";
	private static final String DEFAULT = "default";
	private static final String SECPROFILE = "SecProfile";
	private static final String SECCONFIG = "SecurityConfiguration";
	private static final String METHOD_TYPE = "methodType";
	private static final String METHOD_IS_AVAILABLE = "isAvailable";
	private static final String APPINFO = "Apps";
	private static final String APPID = "appId";
	private static final String BASIC = "Basic";
	private static final String CERT = "Certificate";
	private static final String SSO = "SSO";
	private static final String HEADERINFO = "Hdr";
	private static final String PINCODE = "pincode";
	private static final String METHOD_VALIDATE_PINCODE = "validatePincode";
	private static final String METHOD_UPDATE_SECURITY_CONFIGURATION = "updataSecurityConfig";
	private static final String METHOD_GET_CREDENTIALS = "getCredentials";
	private static final String METHOD_SET_CREDENTIALS = "setCredentials";
	private static final String METHOD_GET_CONNECTION_SETTINGS = "getConnectionSettings";
	private static final String METHOD_SET_CONNECTION_SETTINGS = "setConnectionSettings";
	private static final String CREDENTIAL_TYPE = "CredentialType";
	private static final String ISSSL = "HTTPS";
	private static final String CERTSTRING="CertString";
	private static final String characterEncoding= "UTF-8";
	private static final String CERT_KEYSTORE="certKeystore";
	private static final String CERT_KEYSTORE_PWD="certKeystorePassword";
	
	/**
	 * Service class inside MCIM_PACKAGE_NAME that sendCallToMcimService targets explicitly.
	 */
	private static final String MCIM_SERVICE_NAME = "com.sap.mobile.clientHub.MCIMService";

	/*
	 * Broadcast action of the Client Hub responses.
	 */
	protected static final String MCIM_LIB_BROADCAST_URI = "com.sap.mobile.lib.clientHubSLL.MCIM_PROCESSED";
	/**
	 * Property key for sharing; only the value "false", in any case, turns sharing off, and any
	 * other value or absence keeps it on.
	 */
	private static final String IS_SHAREABLE = "ShareCredentials";

	/*
	 * singleton object of the class.
	 */
	private static ClientHub singleInstance = new ClientHub();

	//private fields
	private static Context context = null;
	/**
	 * An empty or null appId makes getInstance treat the library as uninitialized.
	 */
	private static String appId = "";
	/**
	 * Last passcode the hub accepted; it is resent with every later request.
	 */
	private static String pincode="";
	/**
	 * Set only by validateSSOPasscode; updateSecurityConfig, getCredentials and setCredentials all
	 * refuse to run while it is false.
	 */
	private static boolean isValidPincode = false;

	/**
	 * Empty means no configuration is known, and getCredentials and setCredentials then throw
	 * SECURITY_CONFIG_UNDEFINED. An explicitly empty value from properties or the user becomes
	 * "default" instead.
	 */
	private static String securityConfig = "";
	/**
	 * Keeps the value before the "default" substitution, so an empty property stays "" here while
	 * securityConfig becomes "default". It stays null if neither source supplied one, and
	 * getConnectionSettings reports it.
	 */
	private static String securityConfigFromPropertiesOrUser = null;
	private static boolean isCredentialShareable = true;
	private static final String MCIM_PACKAGE_NAME = "com.sap.mobile.clientHub";
	
	static {
		// Runs once, when the class is loaded.
		Log.i(LOG_TAG, ComponentVersion.getAllInfo());
	}
	
	/**
	 * Shared by all methods; each load merges keys into it, so values from earlier loads remain
	 * unless overwritten.
	 */
	private static Properties mcimProperties = new Properties();

	/**
	 * Class constructor is private
	 */
	private ClientHub() {

	}

	/**
	 * This is a static method to initialize the instance with valid appId and context.
	 * If this is not initialized properly, an error is logged.
	 * 
	 * @param _appId
	 * @param _context
	 */
	public static void initInstance(String _appId, Context _context) {
		// Both fields are assigned before validation, so a call with a null context or empty appId
		// still replaces earlier values and getInstance then returns null.
		context = _context;		
		appId = _appId;
		
		if (_context == null || _appId==null || _appId.equalsIgnoreCase("")) {
			Log.e(LOG_TAG, "ApplicationId or context is empty, no instance created");
			return;
		} else {

		    try{
				
				// getIdentifier returns 0 when no such resource exists; openRawResource then
				// throws NotFoundException, which is caught below and leaves the defaults in
				// place.
				int resourceId =context.getResources().getIdentifier(MCIM_PROPERTIES_FILE, MCIM_PROPERTIES_FILE_TYPE, context.getPackageName());
				mcimProperties.load(context.getResources().openRawResource(resourceId));

				// Example: "SecurityConfiguration=" gives securityConfig "default" and
				// securityConfigFromPropertiesOrUser "". "SecurityConfiguration=sec1" gives "sec1"
				// in both.
				if (mcimProperties.getProperty(SECCONFIG) != null){
					securityConfig = mcimProperties.getProperty(SECCONFIG);
					securityConfigFromPropertiesOrUser = securityConfig;
					if (securityConfig.equalsIgnoreCase("")){
						securityConfig = DEFAULT;
					}
					
				}
				
				if( mcimProperties.getProperty(IS_SHAREABLE, "true").equalsIgnoreCase("false")){
					isCredentialShareable = false;
				}	
				
			} catch (Resources.NotFoundException ex1) {				
				Log.e(LOG_TAG, "Properties file not configured."); //No I18N
			} catch (IOException ex2) {			
				Log.e(LOG_TAG, "Error reading property file."); //No I18N
			} catch (Exception ex3) {
				// Any other failure is only logged; context and appId are already set, so
				// getInstance still succeeds.
				Log.e(LOG_TAG, "Exception."); //No I18N
			}
		}
	}

	/**
	 * This is a getter method for the singleton object.
	 * @return the instance, or null if not initialized
	 */
	public static ClientHub getInstance() {
		// The same check initInstance applies, so a rejected initInstance call leaves this
		// returning null.
		if (context == null || appId == null || appId.equalsIgnoreCase("")) {
			Log.e(LOG_TAG, "ClientHub not initialized. Use ClientHub.initInstance(appId, context) first.");
			return null;
		}
		return singleInstance;
	}

	/**
	 * App developers can use this method to get the service availability
	 * state to use the ClientHub.
	 * 
	 * @return Client Hub service availability
	 */
	public boolean isAvailable() {
		// The signature check comes first, so no broadcast receiver or service call is created for
		// a missing or differently signed hub.
		if(!isMcimConfigured()) {
			Log.i(LOG_TAG,"ClientHub application not installed on this device");
			return false;
		}
		
		// The receiver is registered before the Intent is sent so that a fast reply cannot arrive
		// with nobody listening.
		ResponseReceiver rsReceiver = new ResponseReceiver(IS_AVAILABLE);
		rsReceiver.registerForBroadcast();
		Intent intent = new Intent(Intent.ACTION_MAIN);  
		intent.putExtra(METHOD_TYPE, METHOD_IS_AVAILABLE);
		
		try {
			sendCallToMcimService(intent);
			// Blocks the calling thread until a reply arrives or the thread is interrupted, with no
			// timeout; calling this on the main thread stalls the app if the Client Hub never answers.
			waitOn(rsReceiver);

		} catch (Exception e) {
			Log.e(LOG_TAG,"Error contacting Client Hub Application");
			return false;
		} finally {
			rsReceiver.unregisterForBroadcast();
		}
		// Everything went fine ?
		if (rsReceiver.isAvailable) {
			// isAvailable is set only by onReceive for this methodType and is otherwise false.
			return true;
		} else {
			return false;
		}
	}
		
	/**
	 * App developers can use this method to pass either passcode / OTP / Password. 
	 * Validation step is done at ClientHub side and a boolean result is returned back.
	 * 
	 * @param passcode
	 * @return
	 */
	public boolean validateSSOPasscode(String passcode) {
		if(!isMcimConfigured()) {
			Log.i(LOG_TAG,"Client Hub application not installed on this device");
			return false;
		}
		
		ResponseReceiver rsReceiver = new ResponseReceiver(METHOD_VALIDATE_PINCODE);
		rsReceiver.registerForBroadcast();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra(METHOD_TYPE, METHOD_VALIDATE_PINCODE);
		intent.putExtra(PINCODE, passcode);
		intent.putExtra(APPID, appId);
		// The current securityConfig is sent along, which can be "" if none was ever configured.
		intent.putExtra(SECCONFIG, securityConfig);
		
		try {
			sendCallToMcimService(intent);
			waitOn(rsReceiver);
		} catch (Exception e) {
			// A failed send or an interrupted wait returns false without changing the stored
			// validation state.
			return false;
		} finally {
			rsReceiver.unregisterForBroadcast();
		}
		
		// Every reply overwrites the static flag, so a later wrong passcode revokes an earlier
		// successful validation for all subsequent calls.
		isValidPincode = rsReceiver.isValidPincode;
		if (isValidPincode){
			// Stored only on success, so a rejected passcode leaves the previously accepted one in
			// place.
			pincode = passcode;
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * App developers can use this method to update the security configuration
	 * and send it to the Client Hub.
	 * 
	 * @param securityConfigStr
	 * @throws ClientHubException
	 */
	public void updateSecurityConfig(String securityConfigStr)
			throws ClientHubException {
		// Null is rejected outright, while an empty string falls back to "default" below.
		if (securityConfigStr == null) {
			ClientHubException clientHubException = new ClientHubException(ClientHubException.SECURITY_CONFIG_UNDEFINED);
			throw clientHubException;
		}
		// The new value is stored before the checks below, so it stays in effect locally even when
		// one of them throws. The empty case does not touch securityConfigFromPropertiesOrUser.
		if (securityConfigStr.equalsIgnoreCase("")) {
			securityConfig = DEFAULT;
		} else {			
			securityConfig = securityConfigStr;
			securityConfigFromPropertiesOrUser = securityConfig;			
		}
			
		if(!isMcimConfigured()) {
			Log.i(LOG_TAG,"SSO Client not installed on this device");
			ClientHubException clientHubException = new ClientHubException(ClientHubException.CLIENTHUB_NOT_INSTALLED);
			throw clientHubException;
		}
			
		if(!isCredentialShareable) {
			Log.i(LOG_TAG,"UserCredentials are not shared");
			ClientHubException clientHubException = new ClientHubException(ClientHubException.CREDENTIALS_NOT_SHAREABLE);
			throw clientHubException;
		}
		
		// Validation is checked last, after installation and sharing.
		if(!isValidPincode) {
			Log.i(LOG_TAG,"Passcode not validated yet.");
			ClientHubException clientHubException = new ClientHubException(ClientHubException.PASSCODE_NOT_VALIDATED);
			throw clientHubException;
		}
		
		ResponseReceiver rsReceiver = new ResponseReceiver(METHOD_UPDATE_SECURITY_CONFIGURATION);
		rsReceiver.registerForBroadcast();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra(METHOD_TYPE, METHOD_UPDATE_SECURITY_CONFIGURATION);
		intent.putExtra(PINCODE, pincode);
		intent.putExtra(APPID, appId);
		intent.putExtra(SECCONFIG, securityConfig);
		
		try {
			sendCallToMcimService(intent);
			waitOn(rsReceiver);
		} catch (Exception e) {
			Log.e(LOG_TAG,"Exception in sendCallToMcimService method.");
			// A failure is logged and the method returns normally. The reply's content is never
			// inspected, so callers cannot tell success from failure.
			return;
		} finally {
			rsReceiver.unregisterForBroadcast();
		}
	}

	/**
	 * App developers can use this method to get connection settings from the app config.
	 * 
	 * @return
	 * @throws ClientHubException
	 */
	public ConnectionSettings getConnectionSettings()
			throws ClientHubException {
		ConnectionSettings connectionSettings = new ConnectionSettings();
		
		try{
			// The file is reloaded on every call and merged into the shared properties, so edits
			// to the raw resource are not the only source of values: keys loaded earlier persist.
			int resourceId =context.getResources().getIdentifier(MCIM_PROPERTIES_FILE, MCIM_PROPERTIES_FILE_TYPE, context.getPackageName());
			mcimProperties.load(context.getResources().openRawResource(resourceId));
			
			connectionSettings.setHost(mcimProperties.getProperty(HOST));
			connectionSettings.setPort(mcimProperties.getProperty(PORT));
			connectionSettings.setDomain(mcimProperties.getProperty(DOMAIN));
			connectionSettings.setFarmId(mcimProperties.getProperty(FARM));
			connectionSettings.setRelayServerURLsuffix(mcimProperties.getProperty(URLSUFFIX));
			// Uses the raw value, so an explicit "default" from the user is passed on and then
			// stored as "" by setSecurityConfig.
			connectionSettings.setSecurityConfig(securityConfigFromPropertiesOrUser);
			
			// A missing HTTPS key counts as true; only the text "true" in any case gives true, and
			// any other value gives false.
			if (mcimProperties.getProperty(ISSSL, "true").equalsIgnoreCase("true")) {
				connectionSettings.setIsHttps(true);
			} else {
				connectionSettings.setIsHttps(false);
			}
			
		} catch (Resources.NotFoundException ex1) {
			ClientHubException clientHubException = new ClientHubException(ClientHubException.COULD_NOT_READ_PROPERTIES);
			throw clientHubException;
		} catch (IOException ex2) {
			ClientHubException clientHubException = new ClientHubException(ClientHubException.COULD_NOT_READ_PROPERTIES);
			throw clientHubException;
		}	

		return connectionSettings;
	}
	
	/**
	 * App developers can use this method to get userCredentials, which were set after validate Passcode. 
	 * 
	 * @return
	 * @throws ClientHubException
	 */
	public UserCredentials getCredentials () throws ClientHubException {
			
		if(!isMcimConfigured()) {
			Log.i(LOG_TAG,"SSO Client not installed on this device");
			ClientHubException clientHubException = new ClientHubException(ClientHubException.CLIENTHUB_NOT_INSTALLED);
			throw clientHubException;
		}
		
		// This is empty only when neither the properties file nor updateSecurityConfig ever set a
		// value.
		if (securityConfig.equalsIgnoreCase("")){
			Log.i(LOG_TAG,"Security configuration not defined");
			ClientHubException clientHubException = new ClientHubException(ClientHubException.SECURITY_CONFIG_UNDEFINED);
			throw clientHubException;
		}
		
		if(!isCredentialShareable) {
			Log.i(LOG_TAG,"UserCredentials are not shared");
			ClientHubException clientHubException = new ClientHubException(ClientHubException.CREDENTIALS_NOT_SHAREABLE);
			throw clientHubException;
		}
		
		if(!isValidPincode) {
			Log.i(LOG_TAG,"Pincode not validated yet.");
			ClientHubException clientHubException = new ClientHubException(ClientHubException.PASSCODE_NOT_VALIDATED);
			throw clientHubException;
		}
		
		ResponseReceiver rsReceiver = new ResponseReceiver(METHOD_GET_CREDENTIALS);
		rsReceiver.registerForBroadcast();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra(METHOD_TYPE, METHOD_GET_CREDENTIALS);
		intent.putExtra(PINCODE, pincode);
		intent.putExtra(APPID, appId);
		intent.putExtra(SECCONFIG, securityConfig);
		
		try {
			sendCallToMcimService(intent);
			waitOn(rsReceiver);
		} catch (Exception e) {
			// A transport failure returns null, while a negative reply from the hub throws below.
			// Callers must handle both.
			return null;
		} finally {
			rsReceiver.unregisterForBroadcast();
		}
	
			// Everything went fine?
			if (rsReceiver.result){
				// These credentials were built on the receiver's handler thread in onReceive; the
				// wait loop's synchronized block makes them visible here.
				return rsReceiver.userCredentials;
			} else {	
				throw new ClientHubException (ClientHubException.CREDENTIALS_NOT_FOUND_FOR_SECURTITY_CONFIG);
			}
	}
	
	/**
	 * App developers can use this mehtod to change user credentials. 
	 * 
	 * @param userCredentials
	 * @throws ClientHubException
	 */
	public void setCredentials(UserCredentials userCredentials) throws ClientHubException {

		if(!isMcimConfigured()) {
			Log.i(LOG_TAG,"SSO Client not installed on this device");
			ClientHubException clientHubException = new ClientHubException(ClientHubException.CLIENTHUB_NOT_INSTALLED);
			throw clientHubException;
		}
		
		if (securityConfig.equalsIgnoreCase("")){
			Log.i(LOG_TAG,"Security configuration not defined");
			ClientHubException clientHubException = new ClientHubException(ClientHubException.SECURITY_CONFIG_UNDEFINED);
			throw clientHubException;
		}
		
		if(!isCredentialShareable) {
			Log.i(LOG_TAG,"UserCredentials are not shared");
			ClientHubException clientHubException = new ClientHubException(ClientHubException.CREDENTIALS_NOT_SHAREABLE);
			throw clientHubException;
		}
		
		if(!isValidPincode) {
			Log.i(LOG_TAG,"Pincode not validated yet.");
			ClientHubException clientHubException = new ClientHubException(ClientHubException.PASSCODE_NOT_VALIDATED);
			throw clientHubException;
		}
		
		ResponseReceiver rsReceiver = new ResponseReceiver(METHOD_SET_CREDENTIALS);
		rsReceiver.registerForBroadcast();
		
		// The keystore is serialized with its own password; a null keystore gives a null byte
		// array, and the extra is then null.
		byte[] keystoreByteArray = keystoreToByte(userCredentials.getCertificateKeystore(), userCredentials.getCertificateKeystorePassword());

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra(APPID, appId);
		intent.putExtra(METHOD_TYPE, METHOD_SET_CREDENTIALS);
		intent.putExtra(PINCODE, pincode);
		intent.putExtra(SECCONFIG, securityConfig);
		intent.putExtra(USERNAME, userCredentials.getUsername());
		intent.putExtra(PASS_LABEL, userCredentials.getPassword());
		intent.putExtra(SSOTOKEN, userCredentials.getSSOToken());
		intent.putExtra(CERTSTRING,userCredentials.getCertificate());
		intent.putExtra(CREDENTIAL_TYPE, userCredentials.getCredentialType());
		intent.putExtra(CERT_KEYSTORE, keystoreByteArray);
		intent.putExtra(CERT_KEYSTORE_PWD, userCredentials.getCertificateKeystorePassword());

		try {
			sendCallToMcimService(intent);
			waitOn(rsReceiver);
		} catch (Exception e) {
			// A failure to reach the service, like a reply with result false, raises
			// COULD_NOT_SET_CREDENTIALS.
			throw new ClientHubException(ClientHubException.COULD_NOT_SET_CREDENTIALS);
		} finally {
			rsReceiver.unregisterForBroadcast();
		}	
			
			// result keeps its initial false unless the reply carried "result" true.
			if (!rsReceiver.result){
				Log.i(LOG_TAG,"UserCredentials settings failed!");
				ClientHubException clientHubException = new ClientHubException(ClientHubException.COULD_NOT_SET_CREDENTIALS);
				throw clientHubException;
			}
	}
	
	/**
	 * App developers can use this method to clear user credentials. 
	 */
	public void clearUserCredentials (){
		
		try {
			// A freshly constructed UserCredentials is sent through the same checks as
			// setCredentials; any ClientHubException is logged rather than thrown.
			UserCredentials nullUserCredentials = new UserCredentials();
			setCredentials(nullUserCredentials);
		} catch (ClientHubException e) {
			Log.e(LOG_TAG, e.getMessage(), e);
		}
	}

	/**
	 * App developers can use this method to get the user creation policy.
	 * 
	 * @return
	 * @throws ClientHubException
	 */
	public String getUserCreationPolicy() throws ClientHubException {
		
		try{
			int resourceId =context.getResources().getIdentifier(MCIM_PROPERTIES_FILE, MCIM_PROPERTIES_FILE_TYPE, context.getPackageName());
			// Reloads and merges into the shared properties, as getConnectionSettings does.
			mcimProperties.load(context.getResources().openRawResource(resourceId));;
			String userCreationPolicy = mcimProperties.getProperty(USER_CREATION_POLICY);
			// Missing or empty policy falls back to "certificate".
			if (userCreationPolicy == null || userCreationPolicy.equalsIgnoreCase("")) {
				userCreationPolicy = DEFAULT_USER_CREATION_POLICY;
			} 
			return userCreationPolicy;
		} catch (Resources.NotFoundException ex1) {
			ClientHubException clientHubException = new ClientHubException(ClientHubException.COULD_NOT_READ_PROPERTIES);
			throw clientHubException;
		} catch (IOException ex2) {
			ClientHubException clientHubException = new ClientHubException(ClientHubException.COULD_NOT_READ_PROPERTIES);
			throw clientHubException;
		}	
	}

	/**
	 * This method returns a byte[] object from passed keystore
	 * 
	 * @param keystore
	 * @param password
	 * @return
	 */
	private byte[] keystoreToByte(KeyStore keystore, String password) {
		if (keystore == null)
			return null;

		ByteArrayOutputStream withoutKsp = new ByteArrayOutputStream();
		try {
			// store writes the keystore in its own format, protected by the given password.
			keystore.store(withoutKsp, password.toCharArray());
		} catch (KeyStoreException e) {
			Log.e(LOG_TAG, e.getMessage(), e);
		} catch (IOException e) {
			Log.e(LOG_TAG, e.getMessage(), e);
		} catch (NoSuchAlgorithmException e) {
			Log.e(LOG_TAG, e.getMessage(), e);
		} catch (CertificateException e) {
			Log.e(LOG_TAG, e.getMessage(), e);
		} finally {
			try {
				withoutKsp.flush();
			} catch (IOException e) {
				Log.e(LOG_TAG, e.getMessage(), e);
			}
		}

		// Any store failure is only logged, so this can return an empty or partial array rather
		// than null.
		return withoutKsp.toByteArray();
	}
	
	/**
	 * Checks if MCIM is configured on the current device and signed with the same
	 * key as the currently running application.
	 * @return true if MCIM is configured and signed, false otherwise.
	 */
	private Boolean isMcimConfigured(){
		try {
			// Compares the signing certificates of this app and the hub package.
			PackageManager pm = context.getPackageManager();

			PackageInfo appPackageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			PackageInfo mcimPackageInfo = pm.getPackageInfo(MCIM_PACKAGE_NAME, PackageManager.GET_SIGNATURES);

			CertificateFactory cf = CertificateFactory.getInstance("X.509");

			// Parses every signature of both packages as X.509 and returns true on the first equal
			// pair. With one signature each, that is a single comparison.
			for(Signature appSignature : appPackageInfo.signatures) {
				Certificate appCert = cf.generateCertificate(new ByteArrayInputStream(appSignature.toByteArray()));
				for(Signature mcimPackageSignature : mcimPackageInfo.signatures) {
					Certificate mcimCert = cf.generateCertificate(new ByteArrayInputStream(mcimPackageSignature.toByteArray()));
					if(mcimCert.equals(appCert)) {
						return true;
					}
				}
			}
			return false;
		} catch (PackageManager.NameNotFoundException e1) {
			// The hub package is not installed.
			return false;
		} catch (CertificateException e) {
			Log.w(LOG_TAG, "Unable to verify whether ClientHub is installed due to failure during signature check. Continuing assuming no ClientHub is installed.", e);
			return false;
		}
	}

	private static void sendCallToMcimService(Intent intent) throws Exception {
		// An explicit component means only the hub's service receives the request. startService
		// returns at once, and the answer comes back later as a broadcast.
		intent.setClassName(MCIM_PACKAGE_NAME, MCIM_SERVICE_NAME);
		context.startService(intent);
	}
	
    
    /**
     * Blocks until the receiver clears shouldWait. There is no timeout, so if the hub never
     * replies the caller waits indefinitely.
     */
    private static void waitOn(ResponseReceiver rsReceiver) throws InterruptedException {
        // Wait until notified by ResponseReceiver
        synchronized (rsReceiver) {
            // The loop guards against spurious wakeups; an interrupt ends the wait, keeps the
            // thread's interrupt status and fails the call like an unreachable Client Hub.
            while (rsReceiver.shouldWait()) {
                try {
                    rsReceiver.wait();
                } catch (InterruptedException e) {
                	Log.e(LOG_TAG,"InterruptedException was thrown.");
                	Thread.currentThread().interrupt();
                	throw e;
                }
            }
        }
    }
	
	/**
	 * Broadcast Receiver that handles responses from the
	 * ClientHub services.
	 */
	private static class ResponseReceiver extends BroadcastReceiver {

		/**
		 * Chooses which extras onReceive reads. The update call matches no branch, so its reply
		 * only wakes the waiter.
		 */
		private String methodType;
		private boolean isAvailable = false;
		private boolean isValidPincode = false;
		private boolean result = false;
		/**
		 * Cleared once in onReceive. It is read and written only while holding this object's
		 * monitor in waitOn and onReceive.
		 */
		private boolean shouldWait = true;
		private UserCredentials userCredentials; 
		/**
		 * A new thread is created for each request and ended by unregisterForBroadcast.
		 */
		private HandlerThread handlerThread;
		
		boolean shouldWait() {
            return shouldWait;
        }
		
		private ResponseReceiver(String _methodType) {
			methodType = _methodType;
		}
		
		 /**
		  * onReceive is delivered on a dedicated HandlerThread, so the reply can arrive while the
		  * calling thread, even the main thread, is blocked in waitOn. Only senders holding the
		  * hub's access permission can deliver it.
		  */
		 protected void registerForBroadcast() {

		        IntentFilter intentFilter = new IntentFilter(MCIM_LIB_BROADCAST_URI);
		        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

				// Instantiate a new thread
				handlerThread = new HandlerThread("MCIMServiceThread");
				
				// Start the new thread
				handlerThread.start();
				
				// Get the handlerThread's Looper
				Looper responseLooper = handlerThread.getLooper();
				// Create a Handler for the responses
				Handler responseHandler = new Handler(responseLooper);

				// Register for broadcast of the Client Hub's response
				context.registerReceiver(this, intentFilter, MCIM_PACKAGE_NAME+".CLIENTHUB_ACCESS_PERMISSION", responseHandler);

		    }
		 
		 /**
		  * Must pair with registerForBroadcast; the callers do this in finally so the receiver and
		  * thread are released on every path.
		  */
		 protected void unregisterForBroadcast() {

				context.unregisterReceiver(this);
				handlerThread.quit();
			}
		 
		/**
		 * The flag is cleared in every case at the end, so any broadcast with the matching action
		 * and permission ends the wait. That holds even when the extras are absent and the
		 * defaults of false remain.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (methodType.equalsIgnoreCase (IS_AVAILABLE)){
				isAvailable = intent.getBooleanExtra (IS_AVAILABLE, false);
			}
			if (methodType.equalsIgnoreCase (METHOD_VALIDATE_PINCODE)){
				isValidPincode = intent.getBooleanExtra (IS_VALID_PINCODE, false);
			}
			if (methodType.equalsIgnoreCase (METHOD_SET_CREDENTIALS)){
				result = intent.getBooleanExtra ("result", false);
			}						
			if (methodType.equalsIgnoreCase (METHOD_GET_CREDENTIALS)){
				result = intent.getBooleanExtra ("result", false);
					
				if (result){
					// The keystore arrives as a Base64 string and its password as plain text.
					String certKeystorePassword = intent.getStringExtra( CERT_KEYSTORE_PWD );
					String base64DecodedCertKeystore = intent.getStringExtra( CERT_KEYSTORE );
					KeyStore keystore = null;
					
					userCredentials = new UserCredentials();
					
					userCredentials.setUsername( intent.getStringExtra( USERNAME ) );
					userCredentials.setPassword( intent.getStringExtra( PASS_LABEL ) );
					userCredentials.setCertificate( intent.getStringExtra( CERTSTRING ) );
					userCredentials.setSSOToken( intent.getStringExtra( SSOTOKEN ) );
					userCredentials.setCredentialType( intent.getStringExtra( CREDENTIAL_TYPE ) );
					userCredentials.setCertificateKeystorePassword( certKeystorePassword );
	
					// A null or empty string leaves the credentials without a keystore.
					if (base64DecodedCertKeystore == null
							|| base64DecodedCertKeystore.length() == 0) {
						userCredentials.setCertificateKeystore( null );
					} else {
						try {
							keystore = KeyStore.getInstance( "PKCS12" );
							byte[] decodedKeystoreToBytes = Base64.decode(
									base64DecodedCertKeystore.getBytes( characterEncoding ),
									Base64.DEFAULT );
	
							if( decodedKeystoreToBytes != null ) {
								ByteArrayInputStream certKeyStoreInputStream = new ByteArrayInputStream( decodedKeystoreToBytes );
								// A PKCS12 instance is loaded only when a password came with it.
								// Without one, the instance is stored unloaded.
								if( keystore != null && certKeystorePassword != null ) {
									keystore.load( certKeyStoreInputStream, certKeystorePassword.toCharArray() );
								}
							}
	
							
						} catch( KeyStoreException kse ) {
							Log.e(LOG_TAG, kse.getMessage(), kse);
						} catch( UnsupportedEncodingException e ) {
							Log.e(LOG_TAG, e.getMessage(), e);
						} catch( CertificateException e ) {
							 Log.e(LOG_TAG, e.getMessage(), e);
						} catch( NoSuchAlgorithmException e ) {
							 Log.e(LOG_TAG, e.getMessage(), e);
						} catch( IOException e ) {
							 Log.e(LOG_TAG, e.getMessage(), e);
						}
						
						// Decode and load failures are only logged; the keystore object is stored
						// whether or not loading succeeded.
						userCredentials.setCertificateKeystore( keystore );
					}
				}					
			}
			
			// The flag is set under the same monitor that waitOn holds. A reply arriving before
			// the caller starts waiting is therefore seen by the while check instead of being
			// lost.
			synchronized (this) {
				shouldWait = false;
				this.notify();
			}
		}
	}
}
