package com.sap.maf.tools.logon.core.reg;

import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.events.ICancellationEvent;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.events.ITransmitEvent;
import com.sap.smp.client.httpc.listeners.IRequestListener;
import com.sap.smp.client.httpc.listeners.IResponseListener;
import com.sap.smp.client.httpc.utils.EmptyFlowListener;
import com.sap.smp.client.supportability.ClientLogLevel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class which contains common logic to process sap mobile platform application
 * settings metadata and content.
 */
@Deprecated
public class AppSettings {

	/**
	 * Interface is used to obtain callback events for passcode policy settings
	 * download.
	 */
	public interface IPasscodePolicyDownloadListener {
		/**
		 * Method is invoked, when passcode policy setting download is finished
		 * successfully.
		 */
		void passcodePolicySettingsDownloadFinished();

		/**
		 * Method is invoked, when passcode policy setting download fails.
		 */
		void passcodePolicyDownloadFailed();
	}

	/**
	 * Key under which the parsed feature vector policies are stored as a nested map rather than as
	 * a property.
	 */
	public static final String FEATURE_VECTOR_POLICY = "FeatureVectorPolicy";

	private static final String LOG_TAG = "AppSettings";

	/**
	 * Selects both the request headers and the body serialisation for settings requests. Metadata
	 * requests always use XML.
	 */
	public enum SETTINGS_INPUT_FORMAT {
		JSON_FORMAT, XML_FORMAT
	}

	@Deprecated
	public enum SETTINGS_VERSION {
		VERSION_V1, 
		VERSION_V2, 
		VERSION_V3, 
		VERSION_V4,
		VERSION_LATEST, 
		VERSION_DEFAULT;
	}

	public static final String APPLICATION_CONNECTION_ID = "ApplicationConnectionId";
	public static final String APNS_DEVICE_TOKEN = "ApnsDeviceToken";
	public static final String MPNS_CHANNEL_URI = "MpnsChannelURI";
	public static final String WNS_CHANNEL_URI = "WnsChannelURI";
	public static final String APNS_PUSH_ENABLE = "ApnsPushEnable";
	public static final String APPLICATION_VERSION = "ApplicationVersion";
	public static final String CAPABILITY = "Capability";
	public static final String CATEGORY = "Category";
	public static final String CREATED_AT = "CreatedAt";
	public static final String CUSTOMIZATION_BUNDLE_ID = "CustomizationBundleId";
	public static final String DEVICE_TYPE = "DeviceType";
	public static final String E_MAIL = "E-mail";
	public static final String LAST_KNOWN_LOCATION = "LastKnownLocation";
	public static final String MPNS_PUSH_ENABLE = "MpnsPushEnable";
	public static final String WNS_PUSH_ENABLE = "WnsPushEnable";
	public static final String PUSH_GROUP = "PushGroup";
	public static final String PUBLISHED_TO_MOBILEPLACE = "PublishedToMobilePlace";
	public static final String FORM_FACTOR = "FormFactor";
	public static final String TIMEZONE = "TimeZone";
	public static final String CUSTOM_CUSTOM1 = "CustomCustom1";
	public static final String CUSTOM_CUSTOM2 = "CustomCustom2";
	public static final String CUSTOM_CUSTOM3 = "CustomCustom3";
	public static final String CUSTOM_CUSTOM4 = "CustomCustom4";
	public static final String E2E_TRACE_LEVEL = "E2ETraceLevel";
	public static final String CAPABILITY_NAME = "CapabilityName";
	public static final String CAPABILITY_VALUE = "CapabilityValue";
	public static final String UPLOAD_LOGS = "UploadLogs";
	public static final String LOG_ENTRY_EXPIRY = "LogEntryExpiry";
	public static final String USERNAME = "UserName";
	public static final String USERLOCALE = "UserLocale";
	// Device phone number and IMSI properties
	public static final String DEVICE_PHONE_NUMBER = "DevicePhoneNumber";
	public static final String DEVICE_IMSI = "DeviceIMSI";
	private static final String REQUEST_HEADER_ACCEPT_XML = "application/xml,application/atom+xml";
	private static final String REQUEST_HEADER_ACCEPT_JSON = "application/json";
	// Device model and sub type properties
	public static final String DEVICE_MODEL = "DeviceModel";
	public static final String DEVICE_SUBTYPE = "DeviceSubType";

	public static final String CONNECTION_LOG_LEVEL = "ConnectionLogLevel";

	public static final String ANDROID_GCM_SENDER_ID = "AndroidGcmSenderId";
	public static final String ANDROID_GCM_REGISTRATION_ID = "AndroidGcmRegistrationId";
	public static final String ANDROID_GCM_PUSH_ENABLED = "AndroidGcmPushEnabled";

	public static final String BLACKBERRY_PUSH_ENABLED = "BlackberryPushEnabled";
	public static final String BLACKBERRY_PUSH_BASE_URL = "BlackberryPushBaseURL";
	public static final String BLACKBERRY_BES_PUSH_APP_ID = "BlackberryPushAppID";
	public static final String BLACKBERRY_BES_LISTENER_PORT = "BlackberryBESListenerPort";
	public static final String BLACKBERRY_PUSH_LISTENER_PORT = "BlackberryPushListenerPort";
	public static final String BLACKBERRY_DEVICE_PIN = "BlackberryDevicePin";
	public static final String BLACKBERRY_LISTENER_TYPE = "BlackberryListenerType";
	/*
	 * CollectClientUsageReports, MaxConnectionWaitTimeForClientUsage are key names
	 * used internally to receive values from the server
	 */
	public static final String COLLECT_CLIENTUSAGE_REPORTS = "CollectClientUsageReports";
	public static final String MAX_CONNECTION_WAITTIME_FOR_CLIENTUSAGE = "MaxConnectionWaitTimeForClientUsage";
	public static final String ENABLE_APPSPECIFIC_CLIENTUSAGE_KEYS = "EnableAppSpecificClientUsageKeys";

	/*
	 * Password policy keys
	 */
	public static final String PASSWORD_POLICY_ENABLED = "PasswordPolicyEnabled";
	public static final String PASSWORD_POLICY_DEFAULT_PASSWORD_ALLOWED = "PasswordPolicyDefaultPasswordAllowed";
	public static final String PASSWORD_POLICY_MIN_LENGTH = "PasswordPolicyMinLength";
	public static final String PASSWORD_POLICY_DIGIT_REQUIRED = "PasswordPolicyDigitRequired";
	public static final String PASSWORD_POLICY_UPPER_REQUIRED = "PasswordPolicyUpperRequired";
	public static final String PASSWORD_POLICY_LOWER_REQUIRED = "PasswordPolicyLowerRequired";
	public static final String PASSWORD_POLICY_SPECIAL_REQUIRED = "PasswordPolicySpecialRequired";
	public static final String PASSWORD_POLICY_MIN_UNIQUE_CHARS = "PasswordPolicyMinUniqueChars";
	public static final String PASSWORD_POLICY_EXPIRES_IN_N_DAYS = "PasswordPolicyExpiresInNDays";
	public static final String PASSWORD_POLICY_RETRY_LIMIT = "PasswordPolicyRetryLimit";
	public static final String PASSWORD_POLICY_FINGERPRINT_ENABLED = "PasswordPolicyFingerprintEnabled";
	public static final String PASSWORD_POLICY_LOCK_TIMEOUT = "PasswordPolicyLockTimeout";

	// Service version of SMPAppSettings
	public static enum SERVICE_REGISTRATION_VERSION {
		V1, V2, V3, V4, LATEST, DEFAULT;
	}

	// Proxy endpoints
	public static final String PROXY_APPLICATION_ENDPOINT = "ProxyApplicationEndpoint";
	public static final String PROXY_PUSH_ENDPOINT = "ProxyPushEndpoint";

	// Policy
	public static final String FEATUREVECTOR_POLICY_ALL_ENABLED = "FeatureVectorPolicyAllEnabled";

	public static final String IN_APP_MESSAGING = "InAppMessaging";

	/**
	 * Records which public call started the current request chain, so the asynchronous handlers
	 * know which listener to call.
	 */
	private enum DOWNLOAD_SETTINGS_TRIGGERED {
		DOWNLOAD, UPDATE;
	}

	/*
	 * Private Members
	 */
	private SMPChannel smpChannel = null;
	private AppSettingsParser appSettingsParser;
	public SETTINGS_VERSION settingsVersion;
	public SERVICE_REGISTRATION_VERSION serviceVersionForRegistration;
	public SETTINGS_INPUT_FORMAT settingsFormat;
	private HashMap<String, Object> appSettings;
	public IAppSettingsListener listener;
	private DOWNLOAD_SETTINGS_TRIGGERED downloadTriggeredBy;
	private IPasscodePolicyDownloadListener passcodePolicyDownloadListener;

	// raw appSettings to be parsed once the metadata has been parsed
	private String settingsRawStr;

	/**
	 * Initializes SMPAppSettingSettings for use with provided LogonChannel.
	 * 
	 * @param channel
	 */
	public AppSettings(LogonChannel channel) {
		// Any channel that is not an SMPChannel leaves smpChannel null. Every network operation
		// dereferences smpChannel, so this instance can then only be used for configure and the
		// getters.
		if (channel instanceof SMPChannel) {
			smpChannel = (SMPChannel) channel;
		}
	}

	/**
	 * Initializes SMPAppSettingSettings for connecting to SMP.
	 * 
	 * @param channel
	 * @see #downloadAppSettings()
	 * @see #updateAppSettings(HashMap)
	 */
	@Deprecated
	public AppSettings(SMPChannel channel) {
		this.smpChannel = channel;
	}

	/**
	 * Initializes SMPAppSettingSettings which can be used for parsing and
	 * generating application settings.
	 * 
	 * @see #configure(String, HashMap, String)
	 * @see #getSettingsForPersist()
	 */
	public AppSettings() {

	}

	/**
	 * Download mobile application user settings using specified raw user settings
	 * (via raw app settings) for initializing/updating purpose.
	 * 
	 * <p>
	 * Upon completion, either
	 * {@link IAppSettingsDownloadListener#appSettingsDownloadFinished()} or
	 * {@link IAppSettingsDownloadListener#appSettingsDownloadFailed()} is invoked.
	 * 
	 * @param rawAppSettings raw app settings which is content of application
	 *                       settings
	 * @param inputFormat    application settings format (XML or JSON)
	 * @throws LogonCoreException
	 * @see SETTINGS_INPUT_FORMAT
	 * @see IAppSettingsListener
	 */
	public void download(String rawAppSettings, SETTINGS_INPUT_FORMAT inputFormat) throws LogonCoreException {
		// A blank string such as "   " is rejected here as well as null, because parsing needs
		// content after the metadata arrives.
		if (null == rawAppSettings || rawAppSettings.trim().length() == 0) {
			writeLog(ClientLogLevel.ERROR, "rawAppSettings parameter cannot be null");
			throw new LogonCoreException("SMPAppSettings", "rawAppSettings parameter cannot be null");
		}
		// The format and raw string are stored before the request starts. The asynchronous
		// metadata handler reads both when the response comes back.
		settingsFormat = inputFormat;
		settingsRawStr = rawAppSettings;

		// The metadata is always fetched first, even for local raw settings. The parser needs the
		// CSDL metadata before it can parse any settings. This path does not set
		// downloadTriggeredBy.
		doDownloadSMPAppSettingsMetadata();
	}

	/**
	 * Configures application settings format, service version to support, list of
	 * previous configured application settings and registration/application
	 * version.
	 * 
	 * <p>
	 * Settings returned by {@link #getSettingsForPersist()} are the same set which
	 * is passed in as persisted application settings via the
	 * persistedAppSettings parameter.
	 *
	 * @param settingsFormat    Format of application settings(XML or JSON)
	 *                          configuration.
	 * @param persistedAppSettings	Map of previous configured application settings.
	 * @param applicationVersion Registration/application version.
	 * @throws LogonCoreException
	 * @see SERVICE_REGISTRATION_VERSION
	 * @see SETTINGS_INPUT_FORMAT
	 */
	public void configure(String settingsFormat, HashMap<String, Object> persistedAppSettings,
			String applicationVersion) throws LogonCoreException {
		// The match ignores case. Only "XML_FORMAT" selects XML; any other value, including "JSON"
		// or an unknown string, falls back to JSON.
		if (settingsFormat.equalsIgnoreCase(SETTINGS_INPUT_FORMAT.XML_FORMAT.name())) {
			this.settingsFormat = SETTINGS_INPUT_FORMAT.XML_FORMAT;
		} else {
			this.settingsFormat = SETTINGS_INPUT_FORMAT.JSON_FORMAT;
		}
		// Both naming styles are accepted, so "v2" and "VERSION_V2" both map to V2. DEFAULT and
		// VERSION_DEFAULT match no branch and end in the exception.
		if (applicationVersion.equalsIgnoreCase(SERVICE_REGISTRATION_VERSION.V1.name())
				|| applicationVersion.equalsIgnoreCase(SETTINGS_VERSION.VERSION_V1.name()))
			serviceVersionForRegistration = SERVICE_REGISTRATION_VERSION.V1;
		else if (applicationVersion.equalsIgnoreCase(SERVICE_REGISTRATION_VERSION.LATEST.name())
				|| applicationVersion.equalsIgnoreCase(SETTINGS_VERSION.VERSION_LATEST.name()))
			serviceVersionForRegistration = SERVICE_REGISTRATION_VERSION.LATEST;
		else if (applicationVersion.equalsIgnoreCase(SERVICE_REGISTRATION_VERSION.V2.name()) || applicationVersion
				.equalsIgnoreCase(SETTINGS_VERSION.VERSION_V2.name()))
			serviceVersionForRegistration = SERVICE_REGISTRATION_VERSION.V2;
		else if (applicationVersion.equalsIgnoreCase(SERVICE_REGISTRATION_VERSION.V3.name()) || applicationVersion
				.equalsIgnoreCase(SETTINGS_VERSION.VERSION_V3.name()))
			serviceVersionForRegistration = SERVICE_REGISTRATION_VERSION.V3;
		else if (applicationVersion.equalsIgnoreCase(SERVICE_REGISTRATION_VERSION.V4.name()) || applicationVersion
				.equalsIgnoreCase(SETTINGS_VERSION.VERSION_V4.name()))
			serviceVersionForRegistration = SERVICE_REGISTRATION_VERSION.V4;
		else
			throw new LogonCoreException(LOG_TAG, "Invalid application settings version");
		// The caller's map is kept as is, not copied. getSettingsForPersist returns this same map,
		// and later downloads replace the field.
		this.appSettings = persistedAppSettings;
	}

	/**
	 * Download mobile application settings by using currently configured user
	 * settings.
	 * <p>
	 * Upon completion of {@link #doDownloadSMPAppSettings()}, either
	 * {@link IAppSettingsDownloadListener#appSettingsDownloadFinished()} or
	 * {@link IAppSettingsDownloadListener#appSettingsDownloadFailed()} is invoked.
	 * 
	 * @throws LogonCoreException
	 * @see IAppSettingsListener
	 */
	public void downloadAppSettings() throws LogonCoreException {
		// This marker makes the settings response handler notify the download listeners, including
		// the passcode policy listener.
		downloadTriggeredBy = DOWNLOAD_SETTINGS_TRIGGERED.DOWNLOAD;
		// Clearing the raw string makes the metadata handler go on to fetch the settings from the
		// server rather than parse a stale local string.
		this.settingsRawStr = null;
		doDownloadSMPAppSettingsMetadata();
	}

	/**
	 * Updates mobile application settings.
	 * <p>
	 * <b>Note:</b> Application settings which have to be modified should be
	 * fetched via {@link #getWritableSettings()}. Upon completion, either
	 * {@link IAppSettingsUploadListener#updateAppSettingsFinished()} or
	 * {@link IAppSettingsUploadListener#updateAppSettingsFailed()} is invoked.
	 * 
	 * @param newSettings properties to be updated
	 * @throws LogonCoreException
	 * @see IAppSettingsListener
	 * @see #getSettingProperties()
	 */
	public void updateAppSettings(HashMap<String, AppSettingsProperty> newSettings) throws LogonCoreException {
		// With UPDATE set, a successful re-download after the update reports to
		// IAppSettingsUploadListener instead of the download listener.
		downloadTriggeredBy = DOWNLOAD_SETTINGS_TRIGGERED.UPDATE;
		doUpdateSMPAppSettings(newSettings);
	}

	/**
	 * Returns application connection id which is previously fetched via
	 * {@link #downloadAppSettings()} or to be set via
	 * {@link #configure(String, HashMap, String)}.
	 * <p>
	 * <b>Note:</b> {@link #downloadAppSettings()} or {@link #configure()} method
	 * must be called before to execute this method to get a valid application
	 * connection id.
	 * 
	 * @return String value of application connection id
	 * @throws LogonCoreException
	 */
	public String getApplicationConnectionId() throws LogonCoreException {
		// Throws only when no settings are held at all. A missing connection id returns null.
		if (appSettings == null) {
			throw new LogonCoreException(LOG_TAG, "application settings is null");
		}
		else if (appSettings.get(APPLICATION_CONNECTION_ID) != null) {
			// The entry is assumed to be an AppSettingsReadOnlyProperty, as the parser stores it.
			// Any other type fails the cast.
			AppSettingsReadOnlyProperty p = (AppSettingsReadOnlyProperty) appSettings
					.get(APPLICATION_CONNECTION_ID);
			return p.getValue().toString();
		} else {
			return null;
		}
	}

	/**
	 * Returns user name.
	 * <p>
	 * <b>Note:</b> {@link #downloadAppSettings()} or {@link #configure()} method
	 * must be called before to execute this method to get a valid user name.
	 * 
	 * @return String value of username
	 * @throws LogonCoreException
	 */
	public String getUserName() throws LogonCoreException {
		if (appSettings == null)
			throw new LogonCoreException(LOG_TAG, "application settings is null");

		// Both a missing entry and a null value give null rather than an exception.
		AppSettingsReadOnlyProperty p = (AppSettingsReadOnlyProperty) appSettings.get(USERNAME);

		if (p != null) {
			Object value = p.getValue();
			return value != null ? value.toString() : null;
		}

		return null;
	}

	/**
	 * Returns application endpoint URL.
	 * <p>
	 * <b>Note:</b> {@link #downloadAppSettings()} method should be called before to
	 * execute this method to get a valid url.
	 * 
	 * @return URL
	 * @throws LogonCoreException
	 */

	public URL getApplicationEndPointURL() throws LogonCoreException {
		if (appSettings == null)
			throw new LogonCoreException(LOG_TAG, "application settings is null");
		try {
			// Expects the proxy application endpoint entry to be present with a non-null value. A
			// malformed value is rethrown as LogonCoreException.
			return new URL(
					String.valueOf(((AppSettingsReadOnlyProperty) appSettings.get(PROXY_APPLICATION_ENDPOINT)).getValue().toString()));
		} catch (MalformedURLException e) {
			throw new LogonCoreException(LOG_TAG, e.getLocalizedMessage());
		}

	}

	/**
	 * Return currently stored device information.
	 * <p>
	 * <b>Note:</b> {@link #downloadAppSettings()} or {@link #configure()} method
	 * must be called before to execute this method.
	 * 
	 * @return DeviceInfo
	 * @throws LogonCoreException
	 */
	public DeviceInfo getDeviceInfo() throws LogonCoreException {
		DeviceInfo deviceInfo;
		if (null == appSettings) {
			throw new LogonCoreException("AppSetting", "appSettings cannot be null");
		}
		else {
			// All five device entries must be present with non-null values; the method has no
			// fallback for a missing one.
			String model = ((AppSettingsReadOnlyProperty) appSettings.get(DEVICE_MODEL)).getValue().toString();
			String type = ((AppSettingsReadOnlyProperty) appSettings.get(DEVICE_TYPE)).getValue().toString();
			String subType = ((AppSettingsReadOnlyProperty) appSettings.get(DEVICE_SUBTYPE)).getValue().toString();
			String phoneNumber = ((AppSettingsReadOnlyProperty) appSettings.get(DEVICE_PHONE_NUMBER)).getValue()
					.toString();
			String imsi = ((AppSettingsReadOnlyProperty) appSettings.get(DEVICE_IMSI)).getValue().toString();

			deviceInfo = new DeviceInfo(model, type, subType, phoneNumber, imsi);
		}
		return deviceInfo;
	}

	/**
	 * Updates device info.
	 * <p>
	 * <b>Note:</b> {@link #downloadAppSettings()} or {@link #configure()} method
	 * must be called before to execute this method to get a valid device info.
	 * 
	 * @param deviceInfo the DeviceInfo entity which carries all the required fields
	 *                   to be updated.
	 * @throws LogonCoreException
	 */
	public void updateDeviceInfo(DeviceInfo deviceInfo) throws LogonCoreException {

		if (null == deviceInfo) {
			throw new LogonCoreException("AppSetting", "deviceInfo cannot be null");
		} else if (null == appSettings) {
			throw new LogonCoreException("AppSetting", "appSettings cannot be null");
		}

		// Only writable (non-read-only) properties are returned. Each device key must be among
		// them, or the setValue calls below have no entry to act on.
		HashMap<String, AppSettingsProperty> settings = getWritableSettings();

		// update device model
		settings.get(DEVICE_MODEL).setValue(deviceInfo.getModel());

		// update device type
		settings.get(DEVICE_TYPE).setValue(deviceInfo.getType());

		// update device sub type
		settings.get(DEVICE_SUBTYPE).setValue(deviceInfo.getSubType());

		// update device phone number
		settings.get(DEVICE_PHONE_NUMBER).setValue(deviceInfo.getPhoneNumber());

		// update device imsi
		settings.get(DEVICE_IMSI).setValue(deviceInfo.getImsi());

		// Marked as an update so the completion callbacks after the re-download go to the upload
		// listener.
		downloadTriggeredBy = DOWNLOAD_SETTINGS_TRIGGERED.UPDATE;

		doUpdateSMPAppSettings(settings);

	}

	// Private methods
	// Called only after the metadata has been parsed, which the settings parser needs
	private void doDownloadSMPAppSettings() throws LogonCoreException {
		// Called only after the metadata has been parsed, because parseRawSettings on the cached
		// parser depends on it.
		String url = smpChannel.generateSMPConnectionURL(true);
		HttpConversationManager manager = smpChannel.prepareConversationManager();
		// A URL rejected by the validation listener ends the operation silently. No listener
		// callback is made.
		if (null != smpChannel.urlValidationListener && !smpChannel.urlValidationListener.isValidURL(url)) {
			return;
		}
		try {
			IHttpConversation conversation = manager.create(new URL(url));
			conversation.setMethod(HttpMethod.GET);
			conversation.setRequestListener(new IRequestListener() {
				@Override
				public Object onRequestHeaderSending(final ISendEvent event) {

					Map<String, String> headers = event.getRequestHeaders();

					// The Accept header follows the configured format, so the response can be
					// parsed with that same format.
					if (settingsFormat == SETTINGS_INPUT_FORMAT.JSON_FORMAT) {
						headers.put("Accept", REQUEST_HEADER_ACCEPT_JSON);
					} else {
						headers.put("Accept", REQUEST_HEADER_ACCEPT_XML);
					}

					// The security configuration header is added only when one is configured.
					if (smpChannel.lgcCtx.getSecurtityConfig() != null) {
						headers.put("X-SUP-SC", smpChannel.lgcCtx.getSecurtityConfig());
					}
					return null;
				}

				@Override
				public Object onRequestBodySending(ITransmitEvent event) throws IOException {
					return null;
				}
			});
			conversation.setResponseListener(new IResponseListener() {

				@Override
				public void onResponseReceived(IReceiveEvent event) throws IOException {
					int statusCode = event.getResponseStatusCode();

					String content = null;
					// A response without a reader is treated as an empty body rather than an
					// error.
					if (event.getReader() == null)
						content = "";
					else
						content = IReceiveEvent.Util.getResponseBody(event.getReader());

					if (statusCode == HttpURLConnection.HTTP_OK) {

						try {
							// Reuses the parser built during the metadata step, which holds the
							// parsed CSDL. Passing true here would discard that metadata.
							appSettings = getAppSettingsParser(false).parseRawSettings(content, settingsFormat);

							// Publishes a flat string view of the new settings to the logon
							// context before any listener is told.
							smpChannel.lgcCtx.setConfPropMap(generateSimpleSettings());

							// The trigger recorded by the public method decides which listener
							// family hears the outcome.
							if (downloadTriggeredBy == DOWNLOAD_SETTINGS_TRIGGERED.DOWNLOAD) {

								if (passcodePolicyDownloadListener != null) {
									passcodePolicyDownloadListener.passcodePolicySettingsDownloadFinished();
								}

								if (listener instanceof IAppSettingsDownloadListener) {
									((IAppSettingsDownloadListener) listener).appSettingsDownloadFinished();
								}
							} else {
								if (listener instanceof IAppSettingsUploadListener) {
									((IAppSettingsUploadListener) listener).updateAppSettingsFinished();
								}
							}
						} catch (Exception e) {
							// Any parse or publish failure ends up here and is reported through
							// the same listener family as a success would be.
							if (downloadTriggeredBy == DOWNLOAD_SETTINGS_TRIGGERED.DOWNLOAD) {

								if (passcodePolicyDownloadListener != null) {
									passcodePolicyDownloadListener.passcodePolicyDownloadFailed();
								}

								if (listener instanceof IAppSettingsDownloadListener) {
									((IAppSettingsDownloadListener) listener).appSettingsDownloadFailed();
								}
							} else {
								if (listener instanceof IAppSettingsUploadListener) {
									((IAppSettingsUploadListener) listener).updateAppSettingsFailed();
								}
							}
						}

					} else {
						// On a non-200 status only the download listener is notified, whatever
						// triggered the request.
						writeLog(ClientLogLevel.ERROR, "Error with request" + statusCode);
						writeLog(ClientLogLevel.ERROR, "Response content: " + content);

						if (listener instanceof IAppSettingsDownloadListener) {
							((IAppSettingsDownloadListener) listener).appSettingsDownloadFailed();

						}

					}
				}
			});

			conversation.setFlowListener(new EmptyFlowListener() {
				@Override
				public void onMaximumRestartsReached(ICancellationEvent event) {
					if (listener instanceof IAppSettingsDownloadListener) {
						((IAppSettingsDownloadListener) listener).appSettingsDownloadFailed();
					}
				}

				@Override
				public void onCommunicationError(IOException ex) {
					if (listener instanceof IAppSettingsDownloadListener) {
						((IAppSettingsDownloadListener) listener).appSettingsDownloadFailed();
					}
				}
			});
			conversation.start();

		} catch (MalformedURLException e) {
			writeLog(ClientLogLevel.ERROR, "Can not download application settings. URL is not permitted!");
			if (listener instanceof IAppSettingsDownloadListener) {
				((IAppSettingsDownloadListener) listener).appSettingsDownloadFailed();
			}
		}
	}

	private void doDownloadSMPAppSettingsMetadata() throws LogonCoreException {
		// The metadata sits under the application URL. For example, an app URL ending in
		// "/odata/applications/v1/app" becomes ".../app/$metadata".
		String url = smpChannel.generateSMPAppURL() + "/$metadata";

		HttpConversationManager manager = smpChannel.prepareConversationManager();
		if (null != smpChannel.urlValidationListener && !smpChannel.urlValidationListener.isValidURL(url)) {
			return;
		}

		try {
			IHttpConversation conversation = manager.create(new URL(url));
			conversation.setMethod(HttpMethod.GET);
			conversation.setRequestListener(new IRequestListener() {

				@Override
				public Object onRequestHeaderSending(final ISendEvent event) {

					Map<String, String> headers = event.getRequestHeaders();

					// CSDL metadata is always requested as XML, whatever settings format is
					// configured.
					headers.put("Accept", REQUEST_HEADER_ACCEPT_XML);
					if (smpChannel.lgcCtx.getSecurtityConfig() != null) {
						headers.put("X-SUP-SC", smpChannel.lgcCtx.getSecurtityConfig());
					}
					return null;
				}

				@Override
				public Object onRequestBodySending(ITransmitEvent event) throws IOException {
					return null;
				}
			});
			conversation.setResponseListener(new IResponseListener() {
				@Override
				public void onResponseReceived(IReceiveEvent event) throws IOException {
					int statusCode = event.getResponseStatusCode();

					String content = null;
					if (event.getReader() == null)
						content = "";
					else
						content = IReceiveEvent.Util.getResponseBody(event.getReader());

					if (statusCode == HttpURLConnection.HTTP_OK) {
						writeLog(ClientLogLevel.INFO, "on Success, statuscode: " + statusCode);

						try {
							// Forces a new parser so that each metadata response replaces any
							// previously parsed metadata.
							getAppSettingsParser(true).parseCsdlDocument(content);
							// The null check chooses between a server fetch (downloadAppSettings,
							// or after an update) and local parsing of raw settings passed to
							// download().
							if (null == settingsRawStr) {
								doDownloadSMPAppSettings();
							} else {
								// The local path does not call generateSimpleSettings, so the
								// logon context configuration map is not refreshed here. It also
								// does not notify the passcode policy listener.
								appSettings = getAppSettingsParser(false).parseRawSettings(settingsRawStr,
										settingsFormat);
								if (listener instanceof IAppSettingsDownloadListener) {
									((IAppSettingsDownloadListener) listener).appSettingsDownloadFinished();
								}
							}
						} catch (Exception e) {
							writeLog(ClientLogLevel.ERROR, "Could not download appSettings metadata " + e.getMessage());

							if (listener instanceof IAppSettingsDownloadListener) {
								((IAppSettingsDownloadListener) listener).appSettingsDownloadFailed();
							}

						}

					} else {
						writeLog(ClientLogLevel.ERROR, "fail, statuscode:" + statusCode);
						writeLog(ClientLogLevel.ERROR, "response content: " + content);

						if (listener instanceof IAppSettingsDownloadListener) {
							((IAppSettingsDownloadListener) listener).appSettingsDownloadFailed();
						}

					}
				}
			});

			conversation.setFlowListener(new EmptyFlowListener() {
				@Override
				public void onMaximumRestartsReached(ICancellationEvent event) {
					if (listener instanceof IAppSettingsDownloadListener) {
						((IAppSettingsDownloadListener) listener).appSettingsDownloadFailed();
					}
				}

				@Override
				public void onCommunicationError(IOException ex) {
					if (listener instanceof IAppSettingsDownloadListener) {
						((IAppSettingsDownloadListener) listener).appSettingsDownloadFailed();
					}
				}
			});
			conversation.start();

		} catch (MalformedURLException e) {
			writeLog(ClientLogLevel.ERROR, "Can not download application settings metadata. URL is not permitted!");
			if (listener instanceof IAppSettingsDownloadListener) {
				((IAppSettingsDownloadListener) listener).appSettingsDownloadFailed();
			}
		}
	}

	private String generateXMLContent(HashMap<String, AppSettingsProperty> list) {
		// Builds an Atom entry whose updated element holds the current epoch milliseconds.
		String content = "<?xml version='1.0' encoding='utf-8'?>\n" + "<entry xmlns=\"http://www.w3.org/2005/Atom\"\n"
				+ "xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\"\n"
				+ "xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">\n"
				+ "<title type=\"text\"/>\n<updated>" + System.currentTimeMillis() + "</updated>\n"
				+ "<author><name/></author>\n"
				+ "<category term=\"applications.Connection\" scheme=\"http://schemas.microsoft.com/ado/2007/08/dataservices/scheme\"/>\n"
				+ "<content type=\"application/xml\">\n<m:properties>\n";

		Iterator<String> iter = list.keySet().iterator();
		String currentKey;
		AppSettingsProperty currentValue;
		while (iter.hasNext()) {
			currentKey = iter.next();
			currentValue = list.get(currentKey);
			// Only properties marked dirty are written, so the XML body carries just the changed
			// values.
			if (currentValue.isDirty()) {
				content += currentValue.toXML();
			}
		}
		content += "</m:properties>\n" + "</content>\n" + "</entry>\n";

		return content;
	}

	private String generateJSONContent(HashMap<String, AppSettingsProperty> list) {
		// Unlike the XML form, the JSON body writes every entry in the map whether or not it is
		// dirty.
		String content = "{";
		Iterator<String> iter = list.keySet().iterator();
		String currentKey;
		AppSettingsProperty currentValue;
		while (iter.hasNext()) {
			currentKey = iter.next();
			currentValue = list.get(currentKey);
			// String-typed values are wrapped in quotes; other types are written as their toString
			// form. For example, a Boolean true gives "Key" : true.
			if (currentValue.getType() == AppSettingsMetaProperty.PropertyType.String) {
				content += "\"" + currentKey + "\" : \"" + currentValue.getValue() + "\",";
			} else {
				content += "\"" + currentKey + "\" : " + currentValue.getValue() + ",";
			}
		}
		// drop the trailing comma
		content = content.endsWith(",") ? content.substring(0, content.length() - 1): content;
		// An empty map yields "{}". With entries, {"A" : 1,"B" : "x", becomes {"A" : 1,"B" : "x"}
		// once the trailing comma is dropped.
		content += "}";

		return content;
	}

	/**
	 * Requires appSettings to be non-null. Only property entries are copied, so a nested map such
	 * as the feature vector policies is left out.
	 */
	HashMap<String, String> generateSimpleSettings() {
		HashMap<String, String> retValue = new HashMap<String, String>();
		Iterator<String> iter = appSettings.keySet().iterator();
		String currentKey;
		AppSettingsReadOnlyProperty currentProperty;
		while (iter.hasNext()) {
			currentKey = iter.next();
			Object value = appSettings.get(currentKey);

			if (value instanceof AppSettingsReadOnlyProperty) {
				currentProperty = (AppSettingsReadOnlyProperty) value;
				value = currentProperty.getValue();
				if (value == null) {
					// A property with a null value keeps its key with a null value instead of
					// being dropped.
					retValue.put(currentKey, null);
				} else {
					retValue.put(currentKey, value.toString());
				}
			}
		}
		return retValue;
	}

	private String generateContent(HashMap<String, AppSettingsProperty> list) {
		String content = null;
		// Any format other than JSON, including null, produces the XML body.
		if (settingsFormat == SETTINGS_INPUT_FORMAT.JSON_FORMAT) {
			content = generateJSONContent(list);
		} else {
			content = generateXMLContent(list);
		}

		return content;
	}

	private void doUpdateSMPAppSettings(HashMap<String, AppSettingsProperty> list) throws LogonCoreException {
		// The body is built once, before the request, and shared by both request callbacks. The
		// Content-Length header and the bytes written therefore come from the same string.
		final String content = generateContent(list);
		String url = smpChannel.generateSMPConnectionURL(true);
		HttpConversationManager manager = smpChannel.prepareConversationManager();
		if (null != smpChannel.urlValidationListener && !smpChannel.urlValidationListener.isValidURL(url)) {
			return;
		}
		try {
			IHttpConversation conversation = manager.create(new URL(url));
			// Version V1 replaces the whole entity with PUT. Every other version sends a partial
			// PATCH.
			if (this.serviceVersionForRegistration == SERVICE_REGISTRATION_VERSION.V1)
				conversation.setMethod(HttpMethod.PUT);
			else
				conversation.setMethod(HttpMethod.PATCH);
			conversation.setRequestListener(new IRequestListener() {
				@Override
				public Object onRequestHeaderSending(ISendEvent event) {

					Map<String, String> headers = event.getRequestHeaders();

					if (settingsFormat == SETTINGS_INPUT_FORMAT.JSON_FORMAT) {
						headers.put("Content-Type", "application/json;charset=utf-8");
						headers.put("Accept", REQUEST_HEADER_ACCEPT_JSON);
					} else {
						// The XML branch sets no Accept header.
						headers.put("Content-Type", "application/atom+xml");
					}

					if (smpChannel.lgcCtx.getSecurtityConfig() != null) {
						headers.put("X-SUP-SC", smpChannel.lgcCtx.getSecurtityConfig());
					}
					// The length counts UTF-8 bytes, not characters. For example, the string "é"
					// is 1 char but 2 bytes.
					headers.put("Content-Length", String.valueOf(content.getBytes(Charset.forName("UTF-8")).length));

					return null;
				}

				@Override
				public Object onRequestBodySending(ITransmitEvent event) throws IOException {
					if (content != null) {
						event.getStream().write(content.getBytes(Charset.forName("UTF-8")));
					}
					return null;
				}
			});
			conversation.setResponseListener(new IResponseListener() {

				@Override
				public void onResponseReceived(IReceiveEvent event) throws IOException {
					int statusCode = event.getResponseStatusCode();
					// This local content is the response body and shadows the request body
					// captured above.
					String content = event.getReader() == null ? ""
							: IReceiveEvent.Util.getResponseBody(event.getReader());

					if (statusCode == HttpURLConnection.HTTP_OK) {
						// Mobile connection update was successful. Thus update new
						// settings with existing configurations

						writeLog(ClientLogLevel.INFO, "onSuccess, statuscode: " + statusCode);

						// settings updated; Force reinitialization of SMP
						// utils, download new data from server

						settingsRawStr = null;

						try {
							// A synchronous exception is reported as an update failure. Later
							// asynchronous failures arrive through the download chain's own
							// callbacks.
							doDownloadSMPAppSettingsMetadata();
						} catch (LogonCoreException e) {

							writeLog(ClientLogLevel.ERROR,
									"Could not download appsettings after update " + e.getLocalizedMessage());
							if (listener instanceof IAppSettingsUploadListener) {
								((IAppSettingsUploadListener) listener).updateAppSettingsFailed();
							}
						}
					} else {
						// Mobile connection update resulted in error, forward
						// to listener

						writeLog(ClientLogLevel.ERROR, "fail, statuscode: " + statusCode);
						writeLog(ClientLogLevel.ERROR, "Response content: " + content);

						if (listener instanceof IAppSettingsUploadListener) {
							((IAppSettingsUploadListener) listener).updateAppSettingsFailed();
						}

					}
				}
			});
			conversation.setFlowListener(new EmptyFlowListener() {
				@Override
				public void onMaximumRestartsReached(ICancellationEvent event) {
					// Transport failures of the update request are reported only to the upload
					// listener.
					if (listener instanceof IAppSettingsUploadListener) {
						((IAppSettingsUploadListener) listener).updateAppSettingsFailed();
					}
				}

				@Override
				public void onCommunicationError(IOException ex) {
					if (listener instanceof IAppSettingsUploadListener) {
						((IAppSettingsUploadListener) listener).updateAppSettingsFailed();
					}
				}
			});

			conversation.start();

		} catch (MalformedURLException e) {
			writeLog(ClientLogLevel.ERROR, "Can not update application settings. URL is not permitted!");
			if (listener instanceof IAppSettingsUploadListener) {
				((IAppSettingsUploadListener) listener).updateAppSettingsFailed();
			}
		}
	}

	/**
	 * Sets a Callback listener for the current SMPAppSettings object which may have
	 * to be invoked for important events.
	 * 
	 * @param listener The Listener object to be set.
	 * @See IAppSettingsListener
	 */
	public void setListener(IAppSettingsListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns a HashMap of all the currently known application setting properties.
	 * 
	 * @return Returns a HashMap of AppSettingsProperty objects keyed by their
	 *         property names.
	 * @See AppSettingsProperty
	 */
	public HashMap<String, AppSettingsReadOnlyProperty> getSettingProperties() {
		AppSettingsReadOnlyProperty currentProperty;
		HashMap<String, AppSettingsReadOnlyProperty> returnList = new HashMap<String, AppSettingsReadOnlyProperty>();
		// Returns an empty map rather than null when no settings are held.
		if (null != appSettings) {
			Iterator<String> iter = appSettings.keySet().iterator();
			String currentKey;
			while (iter.hasNext()) {
				currentKey = iter.next();
				Object value = appSettings.get(currentKey);
				if (value instanceof AppSettingsReadOnlyProperty) {
					currentProperty = (AppSettingsReadOnlyProperty) value;
					returnList.put(currentKey, currentProperty);
				}
			}
		}
		return returnList;
	}

	/**
	 * Unlike getSettingProperties, this method requires appSettings to be non-null. Read-only
	 * entries are left out, and each kept entry is cast to AppSettingsProperty.
	 */
	public HashMap<String, AppSettingsProperty> getWritableSettings() {
		AppSettingsReadOnlyProperty currentProperty;
		HashMap<String, AppSettingsProperty> returnList = new HashMap<String, AppSettingsProperty>();
		Iterator<String> iter = appSettings.keySet().iterator();
		String currentKey;
		while (iter.hasNext()) {
			currentKey = iter.next();
			Object value = appSettings.get(currentKey);
			if (value instanceof AppSettingsReadOnlyProperty) {
				currentProperty = (AppSettingsReadOnlyProperty) value;
				if (!currentProperty.isReadOnly()) {
					returnList.put(currentKey, (AppSettingsProperty) currentProperty);
				}
			}
		}
		return returnList;
	}

	/**
	 * Returns the feature vector policies of all existing device capabilities
	 * 
	 * @return Returns a HashMap of feature vector policy objects keyed by their
	 *         Device Capability names.
	 * @See FeatureVectorPolicy
	 */
	public HashMap<String, FeatureVectorPolicy> getFeatureVectorPolicies() {
		// The nested policy map is returned as stored, without a copy. The result is null when the
		// entry is absent, and appSettings must be non-null.
		return (HashMap) appSettings.get(AppSettings.FEATURE_VECTOR_POLICY);
	}

	/**
	 * Returns the AppSettingsParser object used during the various SMPAppSettings
	 * operations, creating a new one if none exists yet or if forced.
	 * 
	 * @return Returns the AppSettingsParser object
	 * @See AppSettingsParser
	 */
	private AppSettingsParser getAppSettingsParser(boolean force) {
		// Passing true discards the cached parser. The metadata step does this so the settings
		// step parses against the newest metadata.
		if (appSettingsParser == null || force) {
			appSettingsParser = new AppSettingsParser(smpChannel);
		}

		return appSettingsParser;
	}

	/**
	 * Writes a log message via the supportability logger if it is in use,
	 * otherwise via MAFLogger.
	 * 
	 * @param message The log message
	 */
	private void writeLog(ClientLogLevel loglevel, String message) {
		// Without supportability, every message goes out at error level whatever loglevel was
		// requested. With supportability, smpChannel must be non-null.
		if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
			MAFLogger.e(LOG_TAG, message);
		} else {
			smpChannel.smpLogger.log(loglevel, message);
		}
	}

	/**
	 * Returns the SMP related Application Settings in a format that is to be
	 * persisted to the device by the Application Developer. This function is to be
	 * called AFTER the download of the application settings metadata and the actual
	 * settings
	 * 
	 * @return Returns a HashMap of Settings that should be persisted if necessary.
	 */
	public HashMap<String, Object> getSettingsForPersist() {
		// Returns the live map, not a copy, and returns null before configure or a download has
		// run.
		return this.appSettings;
	}
	
	/**
	 * Returns sap control center related usage settings.
	 * 
	 * @return Returns null in case required sap control center keys are not avaliable
	 */
	public AppSettingsUsageSettings getUsageSettings() throws LogonCoreException {
		if (null == appSettings) {
			throw new LogonCoreException("AppSetting", "appSettings cannot be null");
		}
		
		// Returns null when any of the three usage keys is absent. Callers must treat null as "not
		// configured".
		if ((appSettings.get(AppSettings.ENABLE_APPSPECIFIC_CLIENTUSAGE_KEYS) == null)
				|| (appSettings.get(AppSettings.COLLECT_CLIENTUSAGE_REPORTS) == null)
				|| (appSettings.get(AppSettings.MAX_CONNECTION_WAITTIME_FOR_CLIENTUSAGE) == null)) {
			
			return null;
		}

		boolean enableAppSpecificClientUsageKeys =false;
		boolean collectClientUsageReports =false;
		int maxConnectionWaitTimeForClientUsage=0;
		
		try {
			// The values must be a Boolean, a Boolean and an Integer. Any other type is logged and
			// gives null.
			enableAppSpecificClientUsageKeys = (Boolean) ((AppSettingsReadOnlyProperty) appSettings.get(
				AppSettings.ENABLE_APPSPECIFIC_CLIENTUSAGE_KEYS)).getValue();
			
			collectClientUsageReports = (Boolean) ((AppSettingsReadOnlyProperty) appSettings.get(
				AppSettings.COLLECT_CLIENTUSAGE_REPORTS)).getValue();
			
			maxConnectionWaitTimeForClientUsage =(Integer) ((AppSettingsReadOnlyProperty) appSettings.get(
					AppSettings.MAX_CONNECTION_WAITTIME_FOR_CLIENTUSAGE)).getValue();
			
		} catch (ClassCastException e) {
			MAFLogger.e(LOG_TAG, e.getMessage());
			return null;
		}
		
		AppSettingsUsageSettings usageSettings = new AppSettingsUsageSettings(enableAppSpecificClientUsageKeys,
				collectClientUsageReports, maxConnectionWaitTimeForClientUsage);
		
		return usageSettings;
	}
	
	/**
	 * Register passcode policy listener in order to get notification about success of failure of passcode policy setting download.
	 * 
	 * @param passcodePolicyDownloadListener which is used to call back passcode policy setting download finished result
	 */
	public void setPasscodePolicyDownloadListener(IPasscodePolicyDownloadListener passcodePolicyDownloadListener) {
		// Only the server-fetch download path notifies this listener. Local raw parsing and
		// updates never call it.
		this.passcodePolicyDownloadListener = passcodePolicyDownloadListener;
	}
}
