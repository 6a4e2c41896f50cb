/*
 * Loads logon connection settings from two provisioning sources, an Afaria seed data file and the
 * MCIM client hub, into a LogonCoreContext. It also persists them as separate keys in the private
 * "MAF_PREFERENCE_FILE" shared preferences, which readProvisionedData later reads back with
 * defaults. Afaria provisioning runs on a worker thread that releases a one-count latch the caller
 * waits on. MCIM provisioning first validates the SSO passcode, then fetches logon data and
 * credentials and merges the two results into one MCIMStatus. The outcome of each source is
 * recorded both in the context and in the preferences. init must run first, because setMCIMState
 * uses the context it stores and writeLog uses the logger it creates.
 */
package com.sap.maf.tools.logon.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCore.AfariaStatus;
import com.sap.maf.tools.logon.core.LogonCore.Channel;
import com.sap.maf.tools.logon.core.LogonCore.DVType;
import com.sap.maf.tools.logon.core.LogonCore.MCIMStatus;
import com.sap.maf.tools.logon.core.LogonCore.SharedPreferenceKeys;
import com.sap.maf.tools.logon.core.LogonCore.UserCreationPolicy;
import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.tools.logon.core.util.AfariaAccessHelper;
import com.sap.maf.tools.logon.core.util.ClientHubAccessHelper;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.clientHubSLL.ClientHub;
import com.sap.mobile.lib.clientHubSLL.ClientHubException;
import com.sap.mobile.lib.clientHubSLL.ConnectionSettings;
import com.sap.mobile.lib.clientHubSLL.UserCredentials;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@Deprecated
public class ConfigurationManager {
	
	/**
	 * Tag used only when supportability logging is off and messages go to MAFLogger.
	 */
	private static final String LOG_TAG = "CONFIGURATION_MANAGER";

	/**
	 * Keys looked up in the parsed Afaria seed data; lookup is by exact, case-sensitive match
	 * against the text before the first '='.
	 */
	private static final String KEY_SERVER_URL = "servername";
	private static final String KEY_SERVER_PORT = "serverport";
	private static final String KEY_FARM_ID = "companyid";
	private static final String KEY_SECURITY_CONFIG = "securityconfig";
	private static final String KEY_VAULT_POLICY = "vaultpolicy";
	private static final String KEY_RESOURCEPATH = "resourcepath";
	private static final String KEY_HTTPS = "ishttps";
	private static final String KEY_USERCREATION_POLICY = "usercreationpolicy";
	/**
	 * Afaria seed data error code that leads to the kAfariaStatusCredentialsNeeded state instead
	 * of a plain error log.
	 */
	private static final int AFARIA_AUTHENTICATION_REQUIRED = 110;
	private static final String AFARIA_ERROR = "Afaria library access error!";
	/**
	 * Port used by readProvisionedData when no port is stored or the stored text is not an
	 * integer.
	 */
	private static final int DEFAULT_PORT = 8000;
	
	// Byte order mark that may start the UTF-8 encoded seed file
	private static final String UTF8_BOM = "\uFEFF";

	/**
	 * Set by init; setMCIMState writes through this context, so calling it before init has no
	 * context to use.
	 */
	private Context ctx = null;
	/**
	 * Created in init and used by writeLog whenever supportability logging is on.
	 */
	private ClientLogger smpLogger;


	/**
	 * Provisions the logon data by using the Afaria API. The provisioning runs on a
	 * background thread; this method waits up to 30 seconds for it to finish.
	 * The Afaria user and password of the logon core context are used if present,
	 * otherwise null values are passed to the Afaria library. The seed data file written
	 * by Afaria provides the connection settings.
	 * @param context - the application context
	 * @param lgcCtx - the logon core context to fill
	 */
	public void provisionFromAfaria(final Context context, final LogonCoreContext lgcCtx) {
		// Single count that provisionFromAfariaAsync releases as its last step, after the Afaria
		// status has been stored.
		final CountDownLatch latch = new CountDownLatch(1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				provisionFromAfariaAsync(context, lgcCtx, latch);
			}
		}).start();

		try {
			// The boolean result is not examined, so the finish message is logged both on release
			// and after the 30 seconds run out; after a timeout the worker may still be writing to
			// lgcCtx and the preferences.
			latch.await(30, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			writeLog(ClientLogLevel.WARNING, "Afaria provisioning was interrupted!");
		}

		writeLog(ClientLogLevel.INFO, "Afaria provisioning is finished!");
	}

	private void provisionFromAfariaAsync(Context context, LogonCoreContext lgcCtx, CountDownLatch latch) {
		// This initial value is what gets stored if the library is unavailable, if use is
		// disabled, or if a reflective error other than a seed data API error occurs.
		AfariaStatus afariaState = AfariaStatus.kAfariaStatusProvisionAfariaNotInstalled;
		// The preference defaults to true, so Afaria is tried unless the preference has been
		// explicitly stored as false.
		boolean useAfaria = getLogonSharedPreferenceBoolean(context, SharedPreferenceKeys.PREFERENCE_ID_USEAFARIA, true);
		
		AfariaAccessHelper afariaHelper = AfariaAccessHelper.getInstance(); 
		if(afariaHelper.isAfaria() && useAfaria)
		{
			writeLog(ClientLogLevel.INFO, "Afaria client library is accessible.");

			try {
				Hashtable<String, String> hashTable = new Hashtable<String, String>();

				char[] afariaUser;
				char[] afariaPassword;
				String seedDataFileLocation;

				// The helper is initialised with the context before the credential and seed data
				// calls that depend on it.
				afariaHelper.init(context);
				try {
					afariaUser = lgcCtx.getAfariaUser();
					afariaPassword = lgcCtx.getAfariaPassword();
				} catch (LogonCoreException e1) {
					writeLog(ClientLogLevel.WARNING, "Empty Afaria credentials!");
					afariaUser = null;
					afariaPassword = null;
				}

				/*
				 * If the username and password are provided, they are used.
				 * If not, null values are passed to the Afaria library.
				 */
				Object afariaCredential;

				// Both user and password must be non-null and non-empty; if either is missing, the
				// helper receives null for both.
				if(afariaUser != null && afariaPassword != null &&
				   afariaUser.length > 0 && afariaPassword.length > 0){
					afariaCredential = afariaHelper.createAfariaCredential( 
							String.valueOf(afariaUser), 
							String.valueOf(afariaPassword));
				}
				else {
					afariaCredential = afariaHelper.createAfariaCredential(null, null);
				}
				
				// Reflective calls through the helper can throw the reflection exceptions handled
				// in the catch clauses at the end of this method.
				seedDataFileLocation = afariaHelper.getSeedDataLocation(afariaCredential);

				/*
				 * The seed data file is read as key=value pairs separated by ';'.
				 */
				BufferedInputStream fis = null;
				try {
					fis = new BufferedInputStream(new FileInputStream(seedDataFileLocation));
					byte[] buffer = new byte[1024];
					// Only the bytes returned by this single read are parsed, at most 1024; the
					// rest of the buffer stays zero.
					fis.read(buffer);

					// trim string
					String aStr = new String( buffer, "UTF-8" ).trim();
					// The byte order mark is above the space character, so trim leaves it in place
					// and it has to be dropped here before the first key is matched.
					if (aStr.startsWith(UTF8_BOM)){
						// this is a Utf-8 file with byte order mark
						aStr = aStr.substring(1);
					}
					// For example "servername=host;serverport=8080;ishttps=true" gives three
					// entries; segments without '=' are skipped.
					String[] aStrArray = aStr.split(";");
					for (String keyString : aStrArray) {
						if(keyString.indexOf("=") != -1) {
							// The text before the first '=' is the key and everything after it is
							// the value, so "a=b=c" stores "b=c" and "a=" stores an empty value.
							// A later duplicate key overwrites an earlier one.
							hashTable.put(keyString.split("=", 2)[0], keyString.split("=", 2)[1]);
						}
					}
				} catch (Exception e) {
					// A failed open or read leaves the map empty, so servername is missing below
					// and the state becomes data-not-available.
					writeLog(ClientLogLevel.ERROR, e.getMessage());
				} finally {
					if(fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							writeLog(ClientLogLevel.WARNING, e.getMessage());
						}
					}
				}

				// Every missing key yields null here; only servername, serverport and ishttps
				// decide whether the data counts as valid.
				String serverURL = hashTable.get(KEY_SERVER_URL);
				// port is stored as String (otherwise getString of SharedPrefs will cause
				// an exception.
				String serverPort = hashTable.get(KEY_SERVER_PORT);
				String farmID = hashTable.get(KEY_FARM_ID);
				String securityConfig = hashTable.get(KEY_SECURITY_CONFIG);
				String vaultPolicy = hashTable.get(KEY_VAULT_POLICY);
				String userCreationPolicy = hashTable.get(KEY_USERCREATION_POLICY);
				String resourcePath = hashTable.get(KEY_RESOURCEPATH);
				String https = hashTable.get(KEY_HTTPS);

				// A port of "0" counts as missing; other non-numeric port text passes this check.
				if (serverURL != null && !serverURL.isEmpty() && serverPort != null && !serverPort.equals("0")){
					// The ishttps key must be present for success, whatever its value.
					if (https != null) {
						writeLog(ClientLogLevel.INFO, "Afaria returned valid credentials");
						afariaState = AfariaStatus.kAfariaStatusProvisionComplete;
						lgcCtx.setAfaria(true);

						/**
						 * If client hub library is available, then it provides all the needed information.
						 */
						if(!(ClientHubAccessHelper.getInstance().isLibrary() && com.sap.mobile.lib.clientHubSLL.ClientHub.getInstance().isAvailable())) {

							// Values are written both to the context and to the preferences so
							// that readProvisionedData can restore them later.
							if (securityConfig != null && !securityConfig.isEmpty()){
								lgcCtx.setSecurtityConfig(securityConfig);
								setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG, securityConfig);
							}

							lgcCtx.setHost(serverURL);
							setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL, serverURL);

							lgcCtx.setPort(Integer.valueOf(serverPort));
							setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT, serverPort);

							// Only "true" in any letter case enables HTTPS; for example "TRUE"
							// gives true, and "yes" or "1" give false.
							boolean isHttps = Boolean.TRUE.toString().equalsIgnoreCase(https);

							lgcCtx.setHttps(isHttps);
							setLogonSharedPreferenceBoolean(context, SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS, isHttps);

							// A missing or empty farm id is stored as "0", which matches the
							// default readProvisionedData uses.
							if (farmID == null || farmID.isEmpty())
								farmID = "0";
							lgcCtx.setFarmId(farmID);
							setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID, farmID);

							if (resourcePath != null && !resourcePath.isEmpty()) {
								lgcCtx.setResourcePath(resourcePath);
								setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX, resourcePath);
							}

							// only a known DVType supplied is used
							if (vaultPolicy != null && !vaultPolicy.isEmpty()) {
								// An unknown vault policy matches no constant, so it is neither
								// applied nor stored and the context keeps its previous DVType.
								DVType[] vaultPolicies = DVType.values();
								for (DVType vaultPolicyType : vaultPolicies) {
									if (vaultPolicy.equalsIgnoreCase(vaultPolicyType.toString())) {
										lgcCtx.setDVType(vaultPolicyType);
										setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_VAULTPOLICY, vaultPolicy);
										break;
									}
								}
							}
							
							if (userCreationPolicy != null && !userCreationPolicy.isEmpty()) {
								// The raw value is stored first; for example "Manual" is stored as
								// "Manual" and applied as manual.
								setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY, userCreationPolicy);
								if (userCreationPolicy.equalsIgnoreCase(UserCreationPolicy.manual.toString())) {
									lgcCtx.setUserCreationPolicy(UserCreationPolicy.manual);
								}
								else if (userCreationPolicy.equalsIgnoreCase(UserCreationPolicy.certificate.toString())) {
									lgcCtx.setUserCreationPolicy(UserCreationPolicy.certificate);
								}
								else {
									// Any other value, for example "foo", is applied as automatic
									// and the stored value is overwritten with "automatic".
									lgcCtx.setUserCreationPolicy(UserCreationPolicy.automatic);
									setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY, UserCreationPolicy.automatic.toString());
								}
							}
						}
					}
					else {
						writeLog(ClientLogLevel.ERROR, "Afaria returned invalid credentials");
						afariaState = AfariaStatus.kAfariaStatusProvisionDataNotAvailable;
					}
				}
				else {
					writeLog(ClientLogLevel.ERROR, "Afaria returned invalid credentials");
					afariaState = AfariaStatus.kAfariaStatusProvisionDataNotAvailable;
				}
			} catch (IllegalAccessException e1) {
				// Reflection failures mark the context as not using Afaria but leave afariaState
				// at its initial value.
				writeLog(ClientLogLevel.ERROR, AFARIA_ERROR);
				lgcCtx.setAfaria(false);
			} catch (IllegalArgumentException e1) {
				writeLog(ClientLogLevel.ERROR, AFARIA_ERROR);
				lgcCtx.setAfaria(false);
			} catch (InvocationTargetException e1) {
				// Only the seed data API's own exception is evaluated; any other cause leaves the
				// state and the Afaria flag unchanged.
				Throwable exception = e1.getCause();
				// only errors of the Afaria seed data API are evaluated
				if(exception.getClass().getName().equals("com.sybase.afaria.SeedDataAPI$SeedDataAPIException")){
					// Stays 0 if reading the code fails, which then ends in the not-handled log
					// below.
					int errorCode=0;
					try {
						errorCode = afariaHelper.getErrorCode(exception);

					} catch (IllegalAccessException e) {
						writeLog(ClientLogLevel.ERROR, AFARIA_ERROR);
					} catch (IllegalArgumentException e) {
						writeLog(ClientLogLevel.ERROR, AFARIA_ERROR);
					} catch (InvocationTargetException e) {
						writeLog(ClientLogLevel.ERROR, AFARIA_ERROR);
					}
					if (errorCode == AFARIA_AUTHENTICATION_REQUIRED) {
						// Recording that credentials are not provided tells the logon flow to ask
						// for Afaria credentials.
						lgcCtx.getLogonState().setIsAfariaCredentialsProvided(false);
						afariaState = AfariaStatus.kAfariaStatusCredentialsNeeded;
					} else {
						writeLog(ClientLogLevel.ERROR, "Afaria errorcode, not handled: " + errorCode);
					}
					lgcCtx.setAfaria(false);
				}
			} catch (InstantiationException e) {
				writeLog(ClientLogLevel.ERROR, AFARIA_ERROR);
				lgcCtx.setAfaria(false);
			}
		}else{
			writeLog(ClientLogLevel.INFO, "Afaria client library isn't accessible!");
			lgcCtx.setAfaria(false);
		}

		// The status is stored on every path and released only afterwards, so a caller released by
		// the latch sees the final state.
		setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_AFARIASTATUS, afariaState.toString());
		lgcCtx.setAfariaState(afariaState);

		latch.countDown();
	}

	/**
	 * Reads the provisioned logon data from persistent storage into the logon core context.
	 */
	public void readProvisionedData(Context context, LogonCoreContext lgCtx){
		
		// check in shared preferences if values provided by afaria are present
		SharedPreferences pref = context.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
		// Defaults: REST channel, HTTPS on, alwayson vault, BASIC security, farm "0", port 8000,
		// empty host and automatic user creation.
		String channelName = pref.getString(SharedPreferenceKeys.PREFERENCE_ID_CHANNEL.toString(), Channel.REST.toString());
		boolean https = pref.getBoolean(SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS.toString(), true);
		String vaultPolicy = pref.getString(SharedPreferenceKeys.PREFERENCE_ID_VAULTPOLICY.toString(), DVType.alwayson.toString());
		String securityConfig = pref.getString(SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG.toString(), "BASIC");
		String farmID = pref.getString(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID.toString(), "0");
		String port = pref.getString(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT.toString(), String.valueOf(DEFAULT_PORT));
		String url = pref.getString(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL.toString(), "");
	    String userCreationPolicy = pref.getString(SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY.toString(), UserCreationPolicy.automatic.toString());

		// Afaria is flagged as used here regardless of where the stored values came from.
		lgCtx.setAfaria(true);
		
		// Use certificate logon with afaria provisioning
		if(securityConfig.isEmpty()){
			writeLog(ClientLogLevel.WARNING, "Afaria provisioning complete but there is no security configuration specified");
			lgCtx.setSecurtityConfig("BASIC");				
		}else if(securityConfig.equalsIgnoreCase("X509")){
			writeLog(ClientLogLevel.INFO, "Using SUP Certificate with Afaria");				
			lgCtx.setSecurtityConfig(securityConfig);
		}else{
			writeLog(ClientLogLevel.INFO, "Using security config: " + securityConfig);
			lgCtx.setSecurtityConfig(securityConfig);
		}
		
		// Use manual user creation with Afaria provisioning
	    if (userCreationPolicy != null && userCreationPolicy.equalsIgnoreCase(UserCreationPolicy.manual.toString())) {
	    	  lgCtx.setUserCreationPolicy(UserCreationPolicy.manual);
	    	  writeLog(ClientLogLevel.INFO, "Using manual user creation");
	    }
	    else if (userCreationPolicy != null && userCreationPolicy.equalsIgnoreCase(UserCreationPolicy.certificate.toString())) {
	    	  writeLog(ClientLogLevel.INFO, "Using certificate");
	    	  lgCtx.setUserCreationPolicy(UserCreationPolicy.certificate);
		}
	    else {
	    	  writeLog(ClientLogLevel.INFO, "Using automatic user creation");
	    	  lgCtx.setUserCreationPolicy(UserCreationPolicy.automatic);
	    }
		
		// only DVType supplied is used, if none specified 'alwayson' is used		
		if(vaultPolicy != null){
			if(vaultPolicy.equalsIgnoreCase(DVType.defaulton.toString())){
				lgCtx.setDVType(DVType.defaulton);
				writeLog(ClientLogLevel.INFO, "DVType " + DVType.defaulton);
			}else if(vaultPolicy.equalsIgnoreCase(DVType.defaultoff.toString())){
				lgCtx.setDVType(DVType.defaultoff);
				writeLog(ClientLogLevel.INFO, "DVType " + DVType.defaultoff);
			}else if(vaultPolicy.equalsIgnoreCase(DVType.alwayson.toString())){
				lgCtx.setDVType(DVType.alwayson);
				writeLog(ClientLogLevel.INFO, "DVType " + DVType.alwayson);
			}else if(vaultPolicy.equalsIgnoreCase(DVType.alwaysoff.toString())){
				lgCtx.setDVType(DVType.alwaysoff);
				writeLog(ClientLogLevel.INFO, "DVType " + DVType.alwaysoff);				
			}
		}
		
		lgCtx.setFarmId(farmID);
		// Channel.valueOf needs the exact constant name, unlike the case-insensitive matching used
		// for the other values.
		lgCtx.setChannel(Channel.valueOf(channelName));
		lgCtx.setHttps(https);
		// For example a stored port "abc" logs an error and sets port 8000.
		try {
			lgCtx.setPort(Integer.valueOf(port));
		} catch (NumberFormatException e) {
			writeLog(ClientLogLevel.ERROR, "Invalid port number!");
			lgCtx.setPort(DEFAULT_PORT);
		}
		lgCtx.setHost(url);
	}

	/**
	 * Sets a string value in the logon manager persistent store.
	 * @param keyPreferenceId  - key id
	 * @param value - the value to set
	 */
	private void setLogonSharedPreferenceString(Context context, SharedPreferenceKeys keyPreferenceId, String value) {
		SharedPreferences pref = context.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
		Editor edit = pref.edit();
		edit.putString(keyPreferenceId.toString(), value);
		edit.commit();
	}
	
	/**
	 * Sets a boolean value in the logon manager persistent store.
	 * @param value - the value to set
	 */
	private void setLogonSharedPreferenceBoolean(Context context, SharedPreferenceKeys keyPreferenceId, Boolean value) {
		SharedPreferences pref = context.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
		Editor edit = pref.edit();
		edit.putBoolean(keyPreferenceId.toString(), value);
		edit.commit();
	}
	
	/**
	 * gets a boolean value in the logon manager persistent store.
	 * @param defaultValue - the value returned if the key is not set
	 */
	private boolean getLogonSharedPreferenceBoolean(Context context, SharedPreferenceKeys keyPreferenceId, Boolean defaultValue) {
		SharedPreferences pref = context.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
		return pref.getBoolean(keyPreferenceId.toString(), defaultValue);
	}
	
	/**
	 * Persists the status under the MCIM status key through the context stored by init.
	 */
	public void setMCIMState(MCIMStatus mcimState){
	    setLogonSharedPreferenceString(ctx, SharedPreferenceKeys.PREFERENCE_ID_MCIMSTATUS, mcimState.toString());
	}

	/**
	 * The constant names, through toString, are the credential type strings exchanged with the
	 * client hub in getMCimCredentials and updateMCIM.
	 */
	public enum CredentialType {
		Basic, 
		Certificate, 
		SSOToken,
		Afaria
	}
	
	
	/**
	 * The context argument is not used; the result depends only on the client hub library being
	 * loaded and available.
	 */
	public boolean isMCIM(Context context) {
		boolean isMCIM = ClientHubAccessHelper.getInstance().isLibrary() && ClientHub.getInstance().isAvailable();
		return isMCIM;
	}	  
	
	/**
	 * Provisions the logon data and the credentials from MCIM after validating the SSO passcode.
	 * If the MCIM API isn't available, the state is set to mcimNotInstalled.
	 * @param context
	 * @param lgcCtx
	 * @param ssoPassword
	 */
	public void provisionFromMCIM(Context context, LogonCoreContext lgcCtx, String ssoPassword) throws LogonCoreException{
		// logonData stays mcimNotInstalled and credentials stays mcimNoInformation when the client
		// hub is unavailable.
		MCIMStatus logonData = MCIMStatus.mcimNotInstalled;
		MCIMStatus credentials = MCIMStatus.mcimNoInformation;
		MCIMStatus mcimState;
		
		if(ClientHubAccessHelper.getInstance().isLibrary() && ClientHub.getInstance().isAvailable()) {
			
			// An invalid passcode is recorded in the context and the preferences before exception
			// code "16" is thrown, so nothing else is fetched.
			if(!ClientHub.getInstance().validateSSOPasscode(ssoPassword)) {
				MCIMStatus invalidPinState = MCIMStatus.mcimInvalidPin;
				lgcCtx.setMCIMState(invalidPinState);
				setMCIMState(invalidPinState);
				writeLog(ClientLogLevel.ERROR, "Invalid SSO Passcode");
				throw new LogonCoreException("16", "Invalid SSO Passcode");
			}
			// store the validated SSO pin in the context
			try {
				// A failure to store the pin is only logged; provisioning continues.
				lgcCtx.setSSOPin(ssoPassword);
			} catch (LogonCoreException e) {
				writeLog(ClientLogLevel.ERROR, e.getLocalizedMessage());
			}
			
			// get the logon data
			logonData = getMcimLogonData(context, lgcCtx);
			
			credentials = MCIMStatus.mcimNoInformation;
			String securityConfig = lgcCtx.getSecurtityConfig();
			// Without a security configuration the credentials are not fetched and stay
			// mcimNoInformation.
			if(securityConfig != null) { 
				try {
					ClientHub.getInstance().updateSecurityConfig(securityConfig);
					credentials = getMCimCredentials(context, lgcCtx); 
				} catch (ClientHubException e) {
					writeLog(ClientLogLevel.ERROR, "Error in MCIM security config update!");
				}
			}

			// For example, logon data provisioned plus credentials mcimNoInformation gives
			// mcimProvisionedLogonData; both provisioned gives mcimProvisionComplete; any pair not
			// listed gives mcimNoInformation.
			if((logonData == MCIMStatus.mcimProvisionedLogonData && credentials == MCIMStatus.mcimProvisionUnexpectedError) || (logonData == MCIMStatus.mcimProvisionedLogonData && credentials == MCIMStatus.mcimNoInformation))
				mcimState = MCIMStatus.mcimProvisionedLogonData;
			else if(logonData == MCIMStatus.mcimProvisionUnexpectedError && credentials == MCIMStatus.mcimProvisionedCredentials)
				mcimState = MCIMStatus.mcimProvisionedCredentials;
			else if(logonData == MCIMStatus.mcimProvisionedLogonData && credentials == MCIMStatus.mcimProvisionedCredentials)
				mcimState = MCIMStatus.mcimProvisionComplete;
			else if(logonData == MCIMStatus.mcimProvisionUnexpectedError && credentials == MCIMStatus.mcimProvisionUnexpectedError)
				mcimState = MCIMStatus.mcimProvisionUnexpectedError;
			else mcimState = MCIMStatus.mcimNoInformation;
		} 
		else mcimState = MCIMStatus.mcimNotInstalled;

		lgcCtx.setMCIMState(mcimState);
		setMCIMState(mcimState);
	}

	/**
	 * If the MCIM API provides credentials successfully, then it parses the CredentialType and depending on the
	 * type sets up the Client Hub credentials properly.
	 */
	private MCIMStatus getMCimCredentials(Context context, LogonCoreContext lgcCtx){
		// Returned unchanged when the client hub is not available.
		MCIMStatus mcimState = MCIMStatus.mcimNotInstalled;

		if(ClientHubAccessHelper.getInstance().isLibrary() && ClientHub.getInstance().isAvailable()) {
			try {
				UserCredentials userCredentials = ClientHub.getInstance().getCredentials();
				String username = userCredentials.getUsername();
				String password = userCredentials.getPassword();

				if(username == null || username.isEmpty() || password == null || password.isEmpty()){
					writeLog(ClientLogLevel.ERROR, "MCIM didn't return all the needed credentials!");
					mcimState = MCIMStatus.mcimNoInformation;
				}
				else{
					// Set before the context setters run, so a LogonCoreException from them still
					// returns provisioned credentials.
					mcimState = MCIMStatus.mcimProvisionedCredentials;

					// Credential types other than Basic and Afaria still count as provisioned, but
					// nothing is copied into the context.
					if(CredentialType.Basic.toString().equals(userCredentials.getCredentialType())){
						lgcCtx.setBackendUser(userCredentials.getUsername());
						lgcCtx.setBackendPassword(userCredentials.getPassword());
					}
					else if(CredentialType.Afaria.toString().equals(userCredentials.getCredentialType())){
						lgcCtx.setAfariaUser(userCredentials.getUsername().toCharArray());
						lgcCtx.setAfariaPassword(userCredentials.getPassword().toCharArray());
						lgcCtx.getLogonState().setIsAfariaCredentialsProvided(true);
					}
				}
			} catch (ClientHubException e) {
				mcimState = MCIMStatus.mcimProvisionUnexpectedError;
				writeLog(ClientLogLevel.ERROR, "MCIM exception! " + e.getErrorCode());
			} catch (LogonCoreException e) {
				writeLog(ClientLogLevel.ERROR, e.getLocalizedMessage());
			}
		}

		return mcimState;
	}

	/**
	 * getMcimLogonData retrieves the needed logon data from the ClientHub API
	 */
	private MCIMStatus getMcimLogonData(Context context, LogonCoreContext lgcCtx) {
		// The state is stored in the context and the preferences on every path before it is
		// returned.
		MCIMStatus mcimState = MCIMStatus.mcimNotInstalled;

		if(ClientHubAccessHelper.getInstance().isLibrary() && ClientHub.getInstance().isAvailable()) {
			try{
				ConnectionSettings conSettings = ClientHub.getInstance().getConnectionSettings();
				String host = conSettings.getHost();
				String port = conSettings.getPort();
				String farmID = conSettings.getFarmId();
				String domain = conSettings.getDomain();
				String relayServerURLsuffix = conSettings.getRelayServerURLsuffix();
				boolean https = conSettings.getIsHttps();
				String securityConfig = conSettings.getSecurityConfig();
				String userCreationPolicy = ClientHub.getInstance().getUserCreationPolicy();

				/*
				 * We consider the logon data as available when everything beyond domain is present.
				 * We consider the user creation policy only when the rest is present.
				 */
				if(host == null || host.isEmpty() || port == null || port.isEmpty() || farmID == null || 
				   farmID.isEmpty() || securityConfig == null || userCreationPolicy == null || userCreationPolicy.isEmpty()) {
					writeLog(ClientLogLevel.DEBUG, "MCIM didn't return all the needed logon data!");
					mcimState = MCIMStatus.mcimNoInformation;
				}
				else {
					writeLog(ClientLogLevel.INFO, "Successfull MCIM provisioning!");
					mcimState = MCIMStatus.mcimProvisionedLogonData;

					// For an already registered context the data only counts as provisioned;
					// neither the preferences nor the context are overwritten.
					if(!lgcCtx.isRegistered()) {
						setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL, host);
						setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT, port);
						setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID, farmID);
						setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERDOMAIN, domain);
						setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX, relayServerURLsuffix);
						setLogonSharedPreferenceBoolean(context, SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS, https);
						setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG, securityConfig);
						setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY, userCreationPolicy);

						lgcCtx.setHost(host);
						lgcCtx.setPort(Integer.valueOf(port));
						lgcCtx.setFarmId(farmID);
						lgcCtx.setDomain(domain);
						lgcCtx.setResourcePath(relayServerURLsuffix);
						lgcCtx.setHttps(https);
						lgcCtx.setSecurtityConfig(securityConfig);
						try{
							// valueOf needs the exact constant name; for example "Manual" fails
							// and falls back to automatic, which is then stored too.
							lgcCtx.setUserCreationPolicy(LogonCore.UserCreationPolicy.valueOf(userCreationPolicy));
						} catch(IllegalArgumentException e) {
							writeLog(ClientLogLevel.ERROR, e.getLocalizedMessage() + ", falling back to automatic user creation.");
							userCreationPolicy = LogonCore.UserCreationPolicy.automatic.toString();
							setLogonSharedPreferenceString(context, SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY, userCreationPolicy);
							lgcCtx.setUserCreationPolicy(LogonCore.UserCreationPolicy.valueOf(userCreationPolicy));
						}
					}
				}
			} catch (ClientHubException e) {
				mcimState = MCIMStatus.mcimProvisionUnexpectedError;
				writeLog(ClientLogLevel.ERROR, "MCIM exception! " + e.getErrorCode());
			}
		}

		lgcCtx.setMCIMState(mcimState);
		setMCIMState(mcimState);

		return mcimState;
	}

	/**
	 * Stores the credentials of the given type from the logon core context in the MCIM.
	 * Returns true if the SSO passcode was valid and the credentials were stored,
	 * otherwise false.
	 */
	public boolean updateMCIM(Context context, LogonCoreContext lgcCtx, CredentialType credentialType) {
		// Stays false when the client hub is unavailable, the passcode is rejected or a client hub
		// or logon core exception occurs.
		boolean updated = false;

		if(ClientHubAccessHelper.getInstance().isLibrary() && ClientHub.getInstance().isAvailable()) {
			try {

				if(ClientHub.getInstance().isAvailable()){
					String sso = lgcCtx.getSSOPin();
					// The stored SSO pin is checked again before anything is written to the client
					// hub.
					if(ClientHub.getInstance().validateSSOPasscode(sso)){
						ClientHub.getInstance().updateSecurityConfig(lgcCtx.getSecurtityConfig());

						boolean changeFlag = false;
						UserCredentials userCredentials = new UserCredentials();
						// Only Basic, and Afaria with both values present, set changeFlag; the
						// certificate and SSO token cases update the client hub without advancing
						// the state.
						switch(credentialType) {
							case Basic:
								changeFlag = true;
								String backendUser = lgcCtx.getBackendUser();
								String backendPassword = lgcCtx.getBackendPassword();
								userCredentials.setUsername(backendUser);
								userCredentials.setPassword(backendPassword);
								break;
							case Afaria:
								// counts as changed only if both Afaria user and password are present
								char[] afariaUser = lgcCtx.getAfariaUser();
								char[] afariaPassword = lgcCtx.getAfariaPassword();

								if(afariaUser != null && afariaUser.length > 0 &&
								   afariaPassword != null && afariaPassword.length > 0){
									changeFlag = true;
									String afariaUser_String = String.valueOf(afariaUser);
									String afariaPassword_String = String.valueOf(afariaPassword);
									userCredentials.setUsername(afariaUser_String);
									userCredentials.setPassword(afariaPassword_String);
								}
								break;
							case Certificate:
								userCredentials.setCertificate(lgcCtx.getCertificate());
								break;
							case SSOToken:
								userCredentials.setSSOToken(lgcCtx.getSsoToken());
								break;
							default:
								writeLog(ClientLogLevel.WARNING, "Enum not handled in switch: " + credentialType);
								break;
						}

						// The type name is set on every path, even when no user or password were
						// filled in.
						userCredentials.setCredentialType(credentialType.toString());

						ClientHub.getInstance().setCredentials(userCredentials);

						/**
						 * If new credentials are set, then update the state of the Logon Manager.
						 */
						if(changeFlag){
							MCIMStatus mcimState = lgcCtx.getMCIMState();
							switch(mcimState){
								case mcimProvisionedLogonData:	
									lgcCtx.setMCIMState(MCIMStatus.mcimProvisionComplete);
									break;
								case mcimNoInformation:
								case mcimProvisionUnexpectedError:	
									lgcCtx.setMCIMState(MCIMStatus.mcimProvisionedCredentials);
									break;
								default:
									break;
							}
							setMCIMState(lgcCtx.getMCIMState());
						}

						// True means the credentials were sent, whether or not the state changed.
						updated = true;
					}
				}
			} catch (ClientHubException e) {
				writeLog(ClientLogLevel.ERROR, "MCIM exception! " + e.getErrorCode());
			} catch (LogonCoreException e) {
				writeLog(ClientLogLevel.ERROR, "Credentials couldn't be updated in MCIM! " + e.getErrorCode());
			}
		}
		return updated;
	}

	/**
	 * Stores the context for later preference writes, creates the logger and initialises the
	 * client hub instance only when its library is loaded.
	 */
	public void init(Context context, String connectionPointAppID){
        this.ctx = context;
		smpLogger = Supportability.getInstance().getClientLogger(context, "com.sap.smp.logoncore");
        writeLog(ClientLogLevel.DEBUG, "Configuration manager initialized with SMP logger.");
		if(ClientHubAccessHelper.getInstance().isLibrary())
			ClientHub.initInstance(connectionPointAppID, context);
    }

	private void writeLog( ClientLogLevel loglevel, String msg)
	{
		// Without supportability every message goes to MAFLogger.e whatever its level; with it,
		// the level is passed to the SMP logger, which must have been created by init.
		if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
			MAFLogger.e(LOG_TAG, msg);
		}
		else
		{
			smpLogger.log(loglevel, msg);
		}
	}	
}
