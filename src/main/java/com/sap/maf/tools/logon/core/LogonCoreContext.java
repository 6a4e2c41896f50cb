/*
 * Holds the settings and credentials used to register an app and log on to a backend. Most
 * per-user values, such as the connection id, endpoint URL, backend user and password,
 * certificate, SSO pin and Afaria credentials, go to the LogonCore store when it is available and
 * otherwise stay in char[] fields. Their getters read the field first and then the store. Host,
 * port, resource path, HTTPS flag, farm id, security config, gateway client and user identity are
 * set only on fields, but their getters prefer the store value whenever the store is open.
 * Registration, secure-store, Afaria and MCIM flags live in a shared LogonState, and provider
 * parameters are stored as Java-serialized bytes.
 */
package com.sap.maf.tools.logon.core;

import com.sap.maf.tools.logon.core.reg.AppSettings;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.smp.client.supportability.ClientLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Every store read or write goes through the LogonCore.getInstance() singleton, so all instances
 * see the same store even though each has its own fields. Two different gates are used:
 * isStoreAvailable for credentials and isStoreOpen for connection settings.
 */
@Deprecated
	
public class LogonCoreContext {
	
	/** check the consistency of char[] before use */
	private char[] backendUser;
	/**
	 * These char[] fields are filled only when the store is unavailable, and the clear methods
	 * overwrite them with spaces.
	 */
	private char[] backendPassword;
	private char[] appEndPointUrl;
	private char[] connId;
	private LogonCore.Channel channel;
	
	// user and password login credentials
	private String userName;
	private String domain;
	
	// setting version
	private AppSettings.SETTINGS_VERSION registrationServiceVersion = AppSettings.SETTINGS_VERSION.VERSION_DEFAULT;
	/**
	 * This is the only version value the getters read. DEFAULT maps to VERSION_DEFAULT in
	 * getRegistrationServiceVersion.
	 */
	private AppSettings.SERVICE_REGISTRATION_VERSION serviceVersionForRegistration = AppSettings.SERVICE_REGISTRATION_VERSION.DEFAULT;

    // management of passcode policy
    private boolean isDisablePasscode = false;
	
	// nothing sensitive kept transiently.
	private String host;
	/**
	 * Integer, so null means unset. getPort returns this only when the store is closed or has no
	 * usable VK_HOST_PORT.
	 */
	private Integer port;
	private boolean isHttps;
	private String resourcePath;
	private String securtityConfig;
	private String farmId;
	private Map<String, String> confPropMap;
	// Data Vault type.
	private LogonCore.DVType dvType;
	
	// transient sensitive data like Afaria credentials.
	private String supUserName;
	/**
	 * Kept as a plain String, so clearSensitiveData does not blank it.
	 */
	private String supPassword;
	/**
	 * Holds the value when the store is unavailable or when null was passed to setAfariaUser.
	 */
	private char[] afariaUser;
	private char[] afariaPassword;
	
	private String gatewayClient;
	
	// handling certificates and challenge
	private char[]  certificate;
	/**
	 * Non-null only when the store was unavailable or the store write in setProvParameters threw.
	 */
	private Map<Object, Object> provParameters;
	/**
	 * setVaultTimeout also writes this to the store under VK_TIMEOUT, but getVaultTimeout reads
	 * only this field.
	 */
	private int vaultTimeout;
	
	// MCIM pin
	private char[] mcimPin;
	
	// SSO token
	private String ssoToken;

	// see if it persisted 
	private boolean isPersisted;
	
	/**
	 * Created in the constructor. The appId, registered, secure-store, Afaria and MCIM accessors
	 * all delegate here, so setLogonState swaps them all at once.
	 */
	private LogonState lState;

	private LogonCore.UserCreationPolicy userCreationPolicy;
	
	// generic challenge code
	private String otp;
	
	private String pingpath;
	
	// metadata
	private HashMap<String, HashMap<String, String>> settingsMetadata;
	private AppSettings.SETTINGS_INPUT_FORMAT settingsFormat;
	
	private String userIdentity;
	
	// last exception encountered in Datavault
	private String lastDVException;
	
	/**
	 * Returned by getBackendUser/getBackendPassword instead of null, and by
	 * getResourcePath/getFarmId once the app is registered and persisted.
	 */
	private static final String EMPTY = "";
	private static final String SLASH = "/";

	/**
	 * May be null (the no-arg constructor passes null), so every use is guarded. With
	 * supportability on and no logger, messages are dropped.
	 */
	private final ClientLogger smpLogger;
	private static final String LOG_TAG = "LOGONCORECONTEXT";

	public LogonCoreContext(ClientLogger smpLogger) {
		super();
		this.smpLogger = smpLogger;
		lState = new LogonState();
	}

	/**
	 * When the field is null, this deserializes the VK_PROVIDER_PARAMETERS bytes on every call and
	 * does not keep the result. Each call therefore returns a new map. It returns null when the
	 * store is unavailable, the entry is missing or empty, or the store read throws.
	 */
	public Map<Object, Object> getProvParameters() {
		if (this.provParameters == null) {
			if (LogonCore.getInstance().isStoreAvailable()) {
				try {
					byte[] byteObjectFromStore = LogonCore.getInstance().getByteObjectFromStore("VK_PROVIDER_PARAMETERS");
					// The length check keeps empty entries away from mapFromBytes, where zero
					// bytes would fail to read a stream header.
					if (byteObjectFromStore != null && byteObjectFromStore.length > 0) {
						return mapFromBytes(byteObjectFromStore);
					}
				} catch (LogonCoreException e) {
					e.printStackTrace();
				}
			}
			return null;
		} else {
			return provParameters;
		}
	}

	/**
	 * 
	 * @return Map object has been serialized in byte[]
	 */
	public byte[] getProvParametersAsBytes() {
		// The field takes priority and is serialized fresh. Otherwise the stored bytes are
		// returned unchanged. The result is null if neither source has data.
		byte[] serializedProvParams = null;
		if (this.provParameters != null) {
			serializedProvParams = mapToBytes(provParameters);
		} else {
			if (LogonCore.getInstance().isStoreAvailable()) {
				try {
					if (LogonCore.getInstance().getByteObjectFromStore("VK_PROVIDER_PARAMETERS") != null) {
						serializedProvParams = LogonCore.getInstance().getByteObjectFromStore("VK_PROVIDER_PARAMETERS");
					}
				} catch (LogonCoreException e) {
					e.printStackTrace();
				}
			}
		}
		return serializedProvParams;
	}

	/**
	 * When the store is available, only the store is written and the field is left as it was.
	 * getProvParameters then sees the new value only while the field is still null. If mapToBytes
	 * fails and returns null, that null is what gets stored.
	 */
	public void setProvParameters(Map<Object, Object> provParameters) {
		if (LogonCore.getInstance().isStoreAvailable()) {
			try {
				byte[] serializedProvParams = mapToBytes(provParameters);
				LogonCore.getInstance().addObjectToStore("VK_PROVIDER_PARAMETERS", serializedProvParams);
			} catch (LogonCoreException e) {
				// A failed store write falls back to keeping the map in memory, so the value is
				// not lost.
				this.provParameters = provParameters;
			}
		} else {
			this.provParameters = provParameters;
		}
	}

	/**
	 * Uses standard Java serialization, so every key and value must be Serializable. Otherwise
	 * writeObject throws NotSerializableException, which is caught as an IOException, and the
	 * method returns null.
	 */
	public static byte[] mapToBytes(Map<Object, Object> map) {
		byte[] result = null;
		ByteArrayOutputStream byteOut = null;
		ObjectOutputStream out = null;
		try {
			byteOut = new ByteArrayOutputStream();
			out = new ObjectOutputStream(byteOut);
			out.writeObject(map);
			// ObjectOutputStream buffers its output, so it must be flushed before toByteArray or
			// trailing bytes would be missing.
			out.flush();
			result = byteOut.toByteArray();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (byteOut != null) {
					byteOut.close();
				}
			} catch (IOException e) {
				MAFLogger.w(LOG_TAG, e.getMessage(), e);
			}
		}
		return result;
	}

	/**
	 * This is the inverse of mapToBytes. Corrupt data, I/O errors and unknown classes all give
	 * null. A non-Map object would raise ClassCastException, and a null array would raise
	 * NullPointerException; neither of these is caught.
	 */
	@SuppressWarnings("unchecked")
	public static Map<Object, Object> mapFromBytes(byte[] bytes) {
		Map<Object, Object> map = null;
		ByteArrayInputStream byteIn = null;
		ObjectInputStream in = null;
		try {
			byteIn = new ByteArrayInputStream(bytes);
			in = new ObjectInputStream(byteIn);
			map = (Map<Object, Object>) in.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (byteIn != null) {
					byteIn.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
			}
		}
		return map;
	}

	/**
	 * The field is set only when the store was unavailable at set time. Otherwise the value is
	 * read from VK_CONNECTION_ID.
	 */
	public String getConnId() throws LogonCoreException {
		if (connId != null) {
			return String.valueOf(connId);
		} else if (LogonCore.getInstance().isStoreAvailable()) {
			String value = LogonCore.getInstance().getObjectFromStore(
					"VK_CONNECTION_ID");
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	/**
	 * When the store is unavailable, connId must be non-null because toCharArray is called on it.
	 */
	public void setConnId(String connId) throws LogonCoreException {
		if (LogonCore.getInstance().isStoreAvailable()) {
			LogonCore.getInstance().addObjectToStore("VK_CONNECTION_ID", connId);
		} else {
			this.connId = connId.toCharArray();
		}
	}

	/**
	 * No logger is passed here, so warnings and errors reach MAFLogger only when supportability is
	 * off.
	 */
	public LogonCoreContext() {
		this(null);
	}

	public String getAppId() {
		return lState.getAppId();
	}

	public void setAppId(String appId) {
		lState.setAppId(appId);
	}

	public String getAppEndPointUrl() throws LogonCoreException {
		if (appEndPointUrl != null) {
			return String.valueOf(appEndPointUrl);
		} else if (LogonCore.getInstance().isStoreAvailable()) {
			String value = LogonCore.getInstance().getObjectFromStore(
					"VK_ENDPOINT_URL");
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	public void setAppEndPointUrl(String appEndPointUrl) throws LogonCoreException {
		if (appEndPointUrl == null) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.w(LOG_TAG, "AppendpointURL must not be null.");
			} else {
				if (smpLogger != null) {
					smpLogger.logWarning("AppendpointURL must not be null.");
				}
			}
			return;
		}
		String trimmedURL = appEndPointUrl;
		if (appEndPointUrl.endsWith(SLASH)) {
			trimmedURL = trimmedURL.substring(0, trimmedURL.length() - 1);
		}

		if (LogonCore.getInstance().isStoreAvailable()) {
			LogonCore.getInstance().addObjectToStore("VK_ENDPOINT_URL", trimmedURL);
		} else {
			this.appEndPointUrl = trimmedURL.toCharArray();
		}
	}

	public boolean isRegistered() {
		return lState.isRegistered();
	}

	public void setRegistered(boolean registered) {
		lState.setRegistered(registered);
	}
	
	/**
	 * Delegates to lState. This reports the recorded flag and does not query LogonCore.
	 */
	public boolean isSecureStoreOpen() {
		return lState.isSecureStoreOpen();
	}

	/**
	 * Sets state of secure store.
	 */
	public void setSecureStoreOpen(boolean secureStoreOpen) {
		lState.setSecureStoreOpen(secureStoreOpen);
	}

	/**
	 * setHost writes only the field. Once the store is open and holds VK_HOST_NAME, that stored
	 * value wins and the field is ignored.
	 */
	public String getHost() {
		String value = null;
		try {
			if (LogonCore.getInstance().isStoreOpen())
				value = LogonCore.getInstance().getObjectFromStore(
						"VK_HOST_NAME");
		} catch (LogonCoreException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Error getting host from logon core", e);
			} else {
				if (smpLogger != null) {
					smpLogger.logError("Error getting host from logon core", e);
				}
			}
		}
		if (value == null)
			return this.host;
		else
			return value;
	}

	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * The stored string is parsed with Integer.valueOf, so "8080" becomes 8080 and an empty string
	 * counts as missing. A non-numeric value throws NumberFormatException, which the
	 * LogonCoreException handler does not catch.
	 */
	public Integer getPort() {
		Integer value = null;
		try {
			if (LogonCore.getInstance().isStoreOpen()) {
				String portValue = LogonCore.getInstance().getObjectFromStore(
						"VK_HOST_PORT");
				if (portValue != null && portValue.length() > 0) {
					value = Integer.valueOf(portValue);
				}
			}
		} catch (LogonCoreException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Error getting port from logon core", e);
			} else {
				if (smpLogger != null) {
					smpLogger.logError("Error getting port from logon core", e);
				}
			}
		}
		if (value == null)
			return this.port;
		else
			return value;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	/**
	 * The store value wins. Without one, a registered and persisted context returns "" instead of
	 * the field. A single trailing slash is then removed, so "/odata/" becomes "/odata".
	 */
	public String getResourcePath() {
		String value = null;
		try {
			if (LogonCore.getInstance().isStoreOpen()) {
				value = LogonCore.getInstance().getObjectFromStore(
						"VK_RESOURCEPATH");
			}
		} catch (LogonCoreException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Error getting resource path from logon core", e);
			} else {
				if (smpLogger != null) {
					smpLogger.logError("Error getting resource path from logon core", e);
				}
			}
		}
		if (value == null) {
			// After registration has been persisted, the field is no longer used as a fallback,
			// which keeps stale pre-registration input out.
			if ( isRegistered() && isPersisted()) {
				value = EMPTY;
			} else {
				value = this.resourcePath;
			}
		}
		if ( value != null  && value.endsWith("/")) {
			value = value.substring(0, value.length() -1 );
		}
		return value;
	}

	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	/**
	 * Starts from the field and is overridden by a stored value. Boolean.valueOf gives true only
	 * for "true" in any case, so "yes" or "1" gives false.
	 */
	public boolean isHttps() {
		boolean value = this.isHttps;
		try {
			if (LogonCore.getInstance().isStoreOpen()) {
				String httpValue = LogonCore.getInstance().getObjectFromStore(
						"VK_ISHTTPS");
				if (httpValue != null) {
					value = Boolean.valueOf(httpValue);
				}
			}
		} catch (LogonCoreException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Error getting HTTP/HTTPS flag from logon core", e);
			} else {
				if (smpLogger != null) {
					smpLogger.logError("Error getting HTTP/HTTPS flag from logon core", e);
				}
			}
		}

		return value;
	}

	public void setHttps(boolean https) {
		this.isHttps = https;
	}

	/**
	 * Uses the same precedence as getResourcePath: store first, then "" when registered and
	 * persisted, then the field. No trailing slash is trimmed here.
	 */
	public String getFarmId() {
		String value = null;
		try {
			if (LogonCore.getInstance().isStoreOpen()) {
				value = LogonCore.getInstance().getObjectFromStore(
						"VK_FARMID");
				
			}
		} catch (LogonCoreException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Error getting farm ID from logon core", e);
			} else {
				if (smpLogger != null) {
					smpLogger.logError("Error getting farm ID from logon core", e);
				}
			}
		}
		if (value == null) {
			if (isRegistered() && isPersisted() ) {
				value = EMPTY;
			} else {
				value = this.farmId;
			}
		}
		return value;
	}

	public void setFarmId(String farmId) {
		this.farmId = farmId;
	}

	/**
	 * The store value wins over the field whenever the store is open and has VK_SEC_CONFIG.
	 */
	public String getSecurtityConfig() {
		String value = null;
		try {
			if (LogonCore.getInstance().isStoreOpen()) {
				value = LogonCore.getInstance().getObjectFromStore(
						"VK_SEC_CONFIG");
			}
		} catch (LogonCoreException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Error getting security config from logon core", e);
			} else {
				if (smpLogger != null) {
					smpLogger.logError("Error getting security config from logon core", e);
				}
			}
		}
		if (value == null)
			return this.securtityConfig;
		else
			return value;
	}

	public void setSecurtityConfig(String securtityConfig) {
		this.securtityConfig = securtityConfig;
	}


	/**
	 * Return DVType.
	 */
	public LogonCore.DVType getDVType() {
		return dvType;
	}

	/**
	 * Sets the DataVault type and persists it.
	 * 
	 * @param dvType
	 */
	public void setDVType(LogonCore.DVType dvType) {
		// The field is assigned before persistDVType is called.
		this.dvType = dvType;
		LogonCore.getInstance().persistDVType();
	}


	/**
	 * Never returns null: "" is returned when neither the field nor VK_ENDPOINT_USER has a value.
	 */
	public String getBackendUser() throws LogonCoreException {
		String user = null;
		if (backendUser != null) {
			user = String.valueOf(backendUser);
		} else if (LogonCore.getInstance().isStoreAvailable()) {
			user = LogonCore.getInstance().getObjectFromStore(
					"VK_ENDPOINT_USER");
		}
		return user == null ? EMPTY : user;
	}

	/**
	 * With the store unavailable, a null user leaves the previous field value in place. With the
	 * store available, null is passed straight to addObjectToStore.
	 */
	public void setBackendUser(String user) throws LogonCoreException {
		if (LogonCore.getInstance().isStoreAvailable()) {
			LogonCore.getInstance().addObjectToStore("VK_ENDPOINT_USER", user);
		} else {
			if (user != null) {
				this.backendUser = user.toCharArray();
			}
		}
	}

	/**
	 * Follows the same field-then-store order as getBackendUser and also returns "" instead of
	 * null.
	 */
	public String getBackendPassword() throws LogonCoreException {
		String password = null;
		if (backendPassword != null) {
			password = String.valueOf(backendPassword);
		} else if (LogonCore.getInstance().isStoreAvailable()) {
			password = LogonCore.getInstance().getObjectFromStore(
					"VK_ENDPOINT_PASSWORD");
		}
		return password == null ? EMPTY : password;
	}

	public void setBackendPassword(String password) throws LogonCoreException {
		if (LogonCore.getInstance().isStoreAvailable()) {
			LogonCore.getInstance().addObjectToStore("VK_ENDPOINT_PASSWORD", password);
		} else {
			if (password != null) {
				this.backendPassword = password.toCharArray();
			}
		}
	}

	/**
	 * Overwriting with spaces before dropping the reference keeps the password characters out of
	 * the old array. Store entries are not touched.
	 */
	private void clearBackendPassword() {
		if (this.backendPassword != null) {
			Arrays.fill(backendPassword, ' ');
			backendPassword = null;
		}
	}

	private void clearBackendURL() {
		if (appEndPointUrl != null) {
			Arrays.fill(appEndPointUrl, ' ');
			appEndPointUrl = null;
		}
	}

	private void clearBackendUser() {
		if (backendUser != null) {
			Arrays.fill(backendUser, ' ');
			backendUser = null;
		}
	}

	private void clearConnectionId() {
		if (connId != null) {
			Arrays.fill(connId, ' ');
			connId = null;
		}
	}

	/**
	 * Clears the sensitive data stored in LogonCoreContext.
	 */
	public void clearSensitiveData() {
		// Only the char[] fields are wiped. Store entries, supPassword, ssoToken, provParameters
		// and otp stay as they are.
		clearBackendPassword();
		clearBackendURL();
		clearBackendUser();
		clearAfariaUser();
		clearAfariaPassword();
		clearConnectionId();
		clearCertificate();
		clearSSOPin();
	}

	private void clearAfariaPassword() {
		if (this.afariaPassword != null) {
			Arrays.fill(afariaPassword, ' ');
			afariaPassword = null;
		}
	}

	private void clearAfariaUser() {
		if (this.afariaUser != null) {
			Arrays.fill(afariaUser, ' ');
			afariaUser = null;
		}
	}

	private void clearSSOPin() {
		if (this.mcimPin != null) {
			Arrays.fill(mcimPin, ' ');
			mcimPin = null;
		}
	}

	public String getSupUserName() {
		return supUserName;
	}

	public void setSupUserName(String supUserName) {
		this.supUserName = supUserName;
	}

	public String getSupPassword() {
		return supPassword;
	}

	public void setSupPassword(String supPassword) {
		this.supPassword = supPassword;
	}

	public LogonCore.Channel getChannel() {
		return channel;
	}


	/**
	 * Sets the channel for the client.
	 * 
	 * @param channel
	 *            {@link LogonCore.Channel}
	 */

	public void setChannel(LogonCore.Channel channel) {
		this.channel = channel;
	}

	/**
	 * Delegates to lState, so replacing the LogonState changes this result.
	 */
	public boolean isAfaria() {
		return lState.isAfaria();
	}

	public void setAfaria(boolean afaria) {
		lState.setAfaria(afaria);
	}

	/**
	 * Returns whether the MCIM is enabled for this application.
	 */
	public boolean isMCIM() {
		return lState.isMCIM();
	}

	/**
	 * Used to mark application as MCIM enabled.
	 */
	@Deprecated
	public void setMCIM(boolean sso) {
		lState.setMCIM(sso);
	}

	/**
	 * Gets the afaria state.
	 */
	public LogonCore.AfariaStatus getAfariaState() {
		return lState.getAfariaState();
	}

	/**
	 * Sets the afaria state.
	 */
	public void setAfariaState(LogonCore.AfariaStatus state) {
		lState.setAfariaState(state);
	}
	
	/**
	 * Gets the MCIM state.
	 */
	public LogonCore.MCIMStatus getMCIMState() {
		return lState.getMcimState();
	}

	/**
	 * Sets the MCIM state.
	 */
	public void setMCIMState(LogonCore.MCIMStatus state) {
		lState.setMcimState(state);
	}
	
	public LogonCore.UserCreationPolicy getUserCreationPolicy() {
		return userCreationPolicy;
	}

	public void setUserCreationPolicy(LogonCore.UserCreationPolicy policy) {
		this.userCreationPolicy = policy;
	}

	public LogonState getLogonState() {
		return lState;
	}

	/**
	 * Replaces the shared state object. If null is passed, every delegating accessor throws
	 * NullPointerException afterwards.
	 */
	public void setLogonState(LogonState lState) {
		this.lState = lState;
	}
	
	/**
	 * Stores the caller's map reference, so later changes by the caller show through
	 * getConfPropMap.
	 */
	public void setConfPropMap(HashMap<String, String> map) {
		confPropMap = map;
	}

	public Map<String, String> getConfPropMap() {
		return confPropMap;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	/**
	 * The store value wins over the field when the store is open and holds VK_GATEWAYCLIENT.
	 */
	public String getGatewayClient() {
		String value = null;
		try {
			if (LogonCore.getInstance().isStoreOpen()) {
				value = LogonCore.getInstance().getObjectFromStore(
						"VK_GATEWAYCLIENT");
			}
		} catch (LogonCoreException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Error getting gateway client from logon core", e);
			} else {
				if (smpLogger != null) {
					smpLogger.logError("Error getting gateway client from logon core", e);
				}
			}
		}
		if (value == null)
			return this.gatewayClient;
		else
			return value;
	}

	public void setGatewayClient(String gatewayClient) {
		this.gatewayClient = gatewayClient;
	}

	/**
	 * Returns certificate of the onboarded application.
	 */
	public String getCertificate() throws LogonCoreException {
		// Unlike the backend credentials, this returns null when neither source has a value.
		String cert = null;
		if (certificate != null) {
			cert = String.valueOf(certificate);
		} else if (LogonCore.getInstance().isStoreAvailable()) {
			cert = LogonCore.getInstance().getObjectFromStore(
					"VK_CERTIFICATE");
		}
		return cert;
	}

	/**
	 * Sets certificate of the onboarded application.
	 */
	public void setCertificate(String certificate) throws LogonCoreException {
		// When the store is unavailable, certificate must be non-null because toCharArray is
		// called on it.
		if (LogonCore.getInstance().isStoreAvailable()) {
			LogonCore.getInstance().addObjectToStore("VK_CERTIFICATE", certificate);
		} else {
			this.certificate = certificate.toCharArray();
		}
	}

	private void clearCertificate() {
		if (this.certificate != null)
			Arrays.fill(this.certificate, ' ');
		this.certificate = null;
	}
	
	public String getSsoToken() {
		return ssoToken;
	}

	public void setSsoToken(String ssoToken) {
		this.ssoToken = ssoToken;
	}
	
	/**
	 * Gets the SSO Pin.
	 * 
	 * @return {@link String}
	 */

	public String getSSOPin() throws LogonCoreException {
		// Reads the same key literal that setSSOPin writes, so the two must stay identical.
		// Returns null when neither the field nor the store has a value.
		String password = null;
		if (this.mcimPin != null) {
			password = String.valueOf(this.mcimPin);
		} else if (LogonCore.getInstance().isStoreAvailable()) {
			password = LogonCore.getInstance().getObjectFromStore(
					"VK_MCIM_PASSOCDE");
		}
		return password;
	}

	/**
	 * Sets the SSO Pin.
	 * 
	 * @param ssoPin
	 * @throws LogonCoreException
	 */
	public void setSSOPin(String ssoPin) throws LogonCoreException {
		// When the store is unavailable, ssoPin must be non-null. clearSSOPin wipes only the
		// in-memory copy.
		if (LogonCore.getInstance().isStoreAvailable()) {
			LogonCore.getInstance().addObjectToStore("VK_MCIM_PASSOCDE", ssoPin);
		} else {
			this.mcimPin = ssoPin.toCharArray();
		}
	}

	public int getVaultTimeout() {
		return vaultTimeout;
	}

	/**
	 * Sets the vault timeout and writes it to the store.
	 * 
	 * @param vaultTimeout
	 */
	public void setVaultTimeout(int vaultTimeout) {
		// The field is set before the store write, with no availability check. If the write
		// throws, the failure is logged and the field still holds the new value.
		this.vaultTimeout = vaultTimeout;
		try {
			LogonCore.getInstance().addObjectToStore("VK_TIMEOUT",
					String.valueOf(vaultTimeout));
		} catch (LogonCoreException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Datavault is locked, timeout was not saved");
			} else {
				if (smpLogger != null) {
					smpLogger.logError("Datavault is locked, timeout was not saved");
				}
			}
		}
	}

	/**
	 * Retrieves whether VaultTimeoutWritable value or not.
	 */
	public boolean isVaultTimeoutWritable() {
		return LogonCore.getInstance().isPolicyWritable();
	}

	public String getLastException() {
		return lastDVException;
	}

	public void setLastException(String lastDVException) {
		this.lastDVException = lastDVException;
	}
	
	public void setPersisted(boolean flag){
		isPersisted = flag;
	}
	
	public boolean isPersisted(){
		return isPersisted;
	}
	
	/**
	 * The store is read only when the field is null and the store is available. Otherwise the
	 * field array itself is returned, so a later clearAfariaUser also blanks the caller's copy.
	 */
	public char[] getAfariaUser() throws LogonCoreException {
		char[] user = null;
		if (afariaUser == null && LogonCore.getInstance().isStoreAvailable()) {
			String username = LogonCore.getInstance().getObjectFromStore(
					"VK_AFARIA_USER");
			if (username != null) {
				user = username.toCharArray();
			}
		} else {
			user = afariaUser;
		}
		return user;

	}

	/**
	 * A null user always goes to the field, clearing it, even when the store is available. The
	 * stored VK_AFARIA_USER value stays in that case.
	 */
	public void setAfariaUser(char[] user) throws LogonCoreException {		
		if (LogonCore.getInstance().isStoreAvailable() &&  user != null) {
			LogonCore.getInstance().addObjectToStore("VK_AFARIA_USER",String.valueOf(user));
		} else {
			afariaUser = user;
		}		
	}

	/**
	 * Follows the same rules as getAfariaUser: the store is read only when the field is null, and
	 * the live field array is returned otherwise.
	 */
	public char[] getAfariaPassword() throws LogonCoreException {
		char[] password = null;
		if (afariaPassword == null && LogonCore.getInstance().isStoreAvailable()) {
			String passValue = LogonCore.getInstance().getObjectFromStore(
					"VK_AFARIA_PASSWORD");
			if (passValue != null) {
				password = passValue.toCharArray();
			}
		} else {
			password = afariaPassword;
		}
		return password;

	}

	/**
	 * As in setAfariaUser, null bypasses the store and resets only the field.
	 */
	public void setAfariaPassword(char[] password) throws LogonCoreException {
		if (LogonCore.getInstance().isStoreAvailable() && password != null) {
			LogonCore.getInstance().addObjectToStore("VK_AFARIA_PASSWORD",String.valueOf(password));
		} else {
			afariaPassword = password;
		}
	}
	
	/**
	 * Sets the OTP challenge code.
	 */
	@Deprecated
	public void setChallengeCode(String otp) {
		this.otp = otp;
	}
	
	/**
	 * Returns the OTP challenge code.
	 * 
	 * @return OTP value as an instance of {@link String}
	 */
	@Deprecated
	public String getChallengeCode() {
		return otp;
	}

	public String getPingpath() {
		return pingpath;
	}

	/**
	 * Sets the ping path used during onboarding.
	 * @param pingpath the ping path
	 */
	public void setPingpath(String pingpath) {
		this.pingpath = pingpath;
	}

	public HashMap<String, HashMap<String, String>> getSettingsMetadata() {
		return settingsMetadata;
	}

	public void setSettingsMetadata(HashMap<String, HashMap<String, String>> metaData) {
		this.settingsMetadata = metaData;
	}

	public AppSettings.SETTINGS_INPUT_FORMAT getSettingsFormat() {
		return settingsFormat;
	}

	public void setSettingsFormat(AppSettings.SETTINGS_INPUT_FORMAT format) {
		this.settingsFormat = format;
	}
	/**
	 * Retrieves the version of Service Registration API to be used,
	 * derived from the service registration version.
	 * @return Version of settings to be used. 
	 */
	@Deprecated
	public AppSettings.SETTINGS_VERSION getRegistrationServiceVersion() {
		// Each service-registration value maps to the settings version of the same name, for
		// example V3 to VERSION_V3. The field must be non-null, because a switch on a null enum
		// throws NullPointerException.
		AppSettings.SETTINGS_VERSION result = AppSettings.SETTINGS_VERSION.VERSION_DEFAULT;
		AppSettings.SERVICE_REGISTRATION_VERSION serviceVersion = getServiceVersionForRegistration();
		switch(serviceVersion)
		{
		case V1:
			result = AppSettings.SETTINGS_VERSION.VERSION_V1;
			break;
		case V2:
			result = AppSettings.SETTINGS_VERSION.VERSION_V2;
			break;
		case V3:
			result = AppSettings.SETTINGS_VERSION.VERSION_V3;
			break;
		case V4:
			result = AppSettings.SETTINGS_VERSION.VERSION_V4;
			break;
		case LATEST:
			result = AppSettings.SETTINGS_VERSION.VERSION_LATEST;
			break;
		case DEFAULT:
			result = AppSettings.SETTINGS_VERSION.VERSION_DEFAULT;
			break;
		}
		return result;
	}
	
	/**
	 * @return the serviceVersionForRegistration
	 */
	public AppSettings.SERVICE_REGISTRATION_VERSION getServiceVersionForRegistration() {
		return serviceVersionForRegistration;
	}

	/**
	 * Specifies the version of Service Registration API to be used.
	 * @param registrationServiceVersion Version of settings to be used.
	 * 
	 * @deprecated Deprecated in favour of setServiceVersionForRegistration
	 */
	@Deprecated
	public void setRegistrationServiceVersion(AppSettings.SETTINGS_VERSION registrationServiceVersion) {
		
		// This is the reverse mapping of getRegistrationServiceVersion. It writes through
		// setServiceVersionForRegistration, and a null argument throws NullPointerException at the
		// switch.
		switch(registrationServiceVersion)
		{
		case VERSION_DEFAULT:
			setServiceVersionForRegistration(AppSettings.SERVICE_REGISTRATION_VERSION.DEFAULT);
			break;
		case VERSION_V1:
			setServiceVersionForRegistration(AppSettings.SERVICE_REGISTRATION_VERSION.V1);
			break;
		case VERSION_V2:
			setServiceVersionForRegistration(AppSettings.SERVICE_REGISTRATION_VERSION.V2);
			break;
		case VERSION_V3:
			setServiceVersionForRegistration(AppSettings.SERVICE_REGISTRATION_VERSION.V3);
			break;
		case VERSION_V4:
			setServiceVersionForRegistration(AppSettings.SERVICE_REGISTRATION_VERSION.V4);
			break;
		case VERSION_LATEST:
			setServiceVersionForRegistration(AppSettings.SERVICE_REGISTRATION_VERSION.LATEST);
			break;
		}
		
	}
	/**
	 * @param serviceVersionForRegistration the serviceVersionForRegistration to set
	 */
	public void setServiceVersionForRegistration(
			AppSettings.SERVICE_REGISTRATION_VERSION serviceVersionForRegistration) {
		this.serviceVersionForRegistration = serviceVersionForRegistration;
	}
	
	
	/**
	 * Returns the user identity.
	 */
	
	public String getUserIdentity() {
		// The store value under VK_USER_IDENTITY wins when the store is open. setUserIdentity
		// affects the result only when that entry is absent or the store is closed.
		String value = null;
		try {
			if (LogonCore.getInstance().isStoreOpen()) {
				value = LogonCore.getInstance().getObjectFromStore(
						"VK_USER_IDENTITY");				
			}
		} catch (LogonCoreException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, "Error getting user identity from LogonCore", e);
			} else {
				if (smpLogger != null) {
					smpLogger.logError("Error getting user identity from LogonCore", e);
				}
			}
		}
		if (value == null)
			return this.userIdentity;
		else
			return value;
	}
	
	public void setUserIdentity(String userId) {
		this.userIdentity = userId;
	}
	
    /**
     * Sets whether the passcode policy is disabled for the application.
     */
    public void setDisablePasscode( boolean isDisablePasscode ) {
    	// Plain in-memory flag that is never written to the store, so it resets to false with each
    	// new context.
    	this.isDisablePasscode = isDisablePasscode;
    }
    
    /**
     * @return true when Passcode policy set disabled
     */
    public boolean isDisablePasscode() {
		return isDisablePasscode;
	}
    
}
