package com.sap.smp.rest;

import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;
import com.sybase.persistence.DataVault;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/**
 * AppSettings class is used to retrieve and manage the Application's Configuration properties from the Mobile Business Server. the application
 * settings are determined by the application configuration details in the SMP console. only a few of the properties are read/write and not
 * all the properties that can be retrieve can be modified or added to this class by developer. there is a public method available
 * getConfigPropertyMap() , using which, developer can retrieve a Hashmap of all the properties of an application. the retrieved properties can
 * be modified and passed to setConfigProperty() to update those changed properties in the MBS
 */
@Deprecated
public class AppSettings implements INetListener
{

	/**
	 * Filled by onSuccess only while isCustomization is set; it keeps the last downloaded bundle
	 * until the next download replaces it.
	 */
	private byte[] CustomizationBundle;

	private HashMap<String, String>	settingsMap									= new HashMap<String, String>();

	/**
	 * Shared by all instances. Only keys listed here may be sent by setConfigProperty; the value
	 * is the m:type attribute to write, and an empty string means no type attribute.
	 */
	private static HashMap<String, String>	editable_hashmap	= new HashMap<String, String>();

	/**
	 * Tells onSuccess whether the pending response is a raw bundle or settings XML; since it is
	 * one field, only one request may be in flight per instance.
	 */
	private boolean	isCustomization	= false;

	/**
	 * Monitor used to block performRequest until onSuccess or onError calls notify.
	 */
	private Object	lockObject		= new Object();

	/**
	 * Set under lockObject by onSuccess or onError once the pending request has completed.
	 */
	private boolean	requestDone		= false;

	/**
	 * Error handed from the listener callbacks to the waiting caller; callers clear it before
	 * rethrowing so a later call does not see a stale error.
	 */
	private SMPException	smpException	= null;

	private SMPException	tempException	= null;

	private ClientConnection	clientConnection;

	/**
	 *static data type mapping for editable properties
	 */
	static
	{
		editable_hashmap.put("d:AndroidGcmPushEnabled", "Edm.Boolean");
		editable_hashmap.put("d:AndroidGcmRegistrationId", "");
		editable_hashmap.put("d:ApnsPushEnable", "Edm.Boolean");
		editable_hashmap.put("d:ApnsAlerts", "Edm.Boolean");
		editable_hashmap.put("d:ApnsBadges", "Edm.Boolean");
		editable_hashmap.put("d:ApnsSounds", "Edm.Boolean");
		editable_hashmap.put("d:ApnsDeviceToken", "");
		editable_hashmap.put("d:ApplicationVersion", "");
		editable_hashmap.put("d:ClientSdkVersion", "");
		editable_hashmap.put("d:BlackberryPushEnabled", "Edm.Boolean");
		editable_hashmap.put("d:BlackberryDevicePin", "");
		editable_hashmap.put("d:BlackberryBESListenerPort", "Edm.Int32");
		editable_hashmap.put("d:CapabilitiesPasswordPolicy", "Edm.Boolean");
		editable_hashmap.put("d:CustomCustom1", "");
		editable_hashmap.put("d:CustomCustom2", "");
		editable_hashmap.put("d:CustomCustom3", "");
		editable_hashmap.put("d:CustomCustom4", "");
		editable_hashmap.put("d:DeviceModel", "");
		editable_hashmap.put("d:DeviceType", "");
		editable_hashmap.put("d:DeviceSubType", "");
		editable_hashmap.put("d:DevicePhoneNumber", "");
		editable_hashmap.put("d:DeviceIMSI", "");
	}

	public AppSettings(ClientConnection clientCon)
	{
		this.clientConnection = clientCon;
	}

	/**
	 * getCustomizationResourceBundle() used to download bundle file from SMP
	 * 
	 * @param CustomResource
	 *            Name of the bundle file to be downloaded
	 * @return byte array of bundle data
	 * @throws SMPException
	 */
	public byte[] getCustomizationResourceBundle(final String CustomResource) throws SMPException
	{
		// Must be set before the request is issued so that onSuccess stores the body as bytes
		// instead of parsing it as settings.
		isCustomization = true;
		final String url = clientConnection.getServerHost() + "/bundles/" + clientConnection.getApplicationID() + "/" + CustomResource;

		BaseRequest txn = new BaseRequest();
		txn.setRequestUrl(url);
		// GET
		txn.setRequestMethod(IRequest.REQUEST_METHOD_GET);

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/atom+xml;charset=utf-8");
		txn.setHeaders(headers);

		performRequest(txn);

		if (getSmpException() != null)
		{
			// The stored error is cleared before throwing, so the next request starts with no
			// pending error.
			tempException = getSmpException();
			setSmpException(null);
			throw new SMPException(tempException.getErrorCode(), tempException.getMessage());
		}
		return CustomizationBundle;
	}

	/**
	 * Retrieves the password policy.
	 * 
	 * @return DVPasswordPolicy object that represents password policy.
	 * @throws SMPException
	 *             If there is a communication failure.
	 */
	public DataVault.DVPasswordPolicy getPasswordPolicy() throws SMPException
	{

		// Each call fetches the settings from the server again; the policy reflects the server
		// state at this moment.
		getSettings();
		DataVault.DVPasswordPolicy policy = new DataVault.DVPasswordPolicy();
		// expiration days
		Integer expiresInNDays = getPolicyItemIntValue("d:PasswordPolicyExpiresInNDays");
		// Absent or empty keys leave the policy's own default in place instead of overwriting it.
		if (expiresInNDays != null)
		{
			policy.setExpirationDays((int) expiresInNDays);
		}
		// digits
		String digits = settingsMap.get("d:PasswordPolicyDigitRequired");
		if ((digits != null) && (digits.length() > 0))
		{
			// Boolean.parseBoolean gives false for anything but a case-insensitive "true", so an
			// unexpected value turns the requirement off rather than failing.
			policy.setHasDigits(Boolean.parseBoolean(digits));
		}
		// hasLower
		String hasLower = settingsMap.get("d:PasswordPolicyLowerRequired");
		if ((hasLower != null) && (hasLower.length() > 0))
		{
			policy.setHasLower(Boolean.parseBoolean(hasLower));
		}
		// hasSpecial
		String hasSpecial = settingsMap.get("d:PasswordPolicySpecialRequired");
		if ((hasSpecial != null) && (hasSpecial.length() > 0))
		{
			policy.setHasSpecial(Boolean.parseBoolean(hasSpecial));
		}
		// hasUpper
		String hasUpper = settingsMap.get("d:PasswordPolicyUpperRequired");
		if ((hasUpper != null) && (hasUpper.length() > 0))
		{
			policy.setHasUpper(Boolean.parseBoolean(hasUpper));
		}
		// isDefaultPasswordAllowed
		String isDefaultPasswordAllowed = settingsMap.get("d:PasswordPolicyDefaultPasswordAllowed");
		if ((isDefaultPasswordAllowed != null) && (isDefaultPasswordAllowed.length() > 0))
		{
			policy.setIsDefaultPasswordAllowed(Boolean.parseBoolean(isDefaultPasswordAllowed));
		}
		// lockTimeout
		Integer timeout = getPolicyItemIntValue("d:PasswordPolicyLockTimeout");
		if (timeout != null)
		{
			policy.setLockTimeout((int) timeout);
		}

		// minLength, minUniqueChars, retryLimit
		Integer minLength = getPolicyItemIntValue("d:PasswordPolicyMinLength");
		if (minLength != null)
		{
			policy.setMinLength((int) minLength);
		}
		Integer minUniqueChars = getPolicyItemIntValue("d:PasswordPolicyMinUniqueChars");
		if (minUniqueChars != null)
		{
			policy.setMinUniqueChars((int) minUniqueChars);
		}
		Integer retryLimit = getPolicyItemIntValue("d:PasswordPolicyRetryLimit");
		if (retryLimit != null)
		{
			policy.setRetryLimit((int) retryLimit);
		}
		return policy;
	}

	/**
	 * Returns null for a missing or empty value so callers can keep defaults; a non-numeric value
	 * such as "12a" becomes an SMPException that names the key.
	 */
	private Integer getPolicyItemIntValue(String spolicyKey) throws SMPException
	{
		String pvalue = settingsMap.get(spolicyKey);
		Integer rValue = null;
		if ((pvalue != null) && (pvalue.length() > 0))
		{
			try
			{
				rValue = Integer.parseInt(pvalue);
			} catch (NumberFormatException e)
			{

				throw new SMPException("Failed to parse password policy item '" + spolicyKey + "'. " + e.getMessage(), e);
			}
		}
		return rValue;
	}

	/**
	 * Returns the push notification end point.
	 * 
	 * @return Push notification end point as a URL string
	 * @throws SMPException
	 */
	public String getPushEndPoint() throws SMPException
	{
		// getConfigProperty triggers getSettings, which appends "/<appConnID>/" to this value, so
		// the result is the endpoint with the connection ID added.
		return (String) getConfigProperty("d:ProxyPushEndpoint");
	}

	/**
	 * Builds the application endpoint from the server host and the application ID
	 * 
	 * @return Application Endpoint (Not the absolute one)
	 * @throws SMPException
	 */
	public String getApplicationEndPoint() throws SMPException
	{
		return clientConnection.getServerHost() + "/" + clientConnection.getApplicationID() + "/";
	}

	/**
	 * allows the developer to retrieve the properties of a particular application from the MBS
	 * 
	 * @param key
	 *            The name of the property that is to be retrieve
	 * @return Property's corresponding value . Returned object can be casted to appropriate data type like String for string and Integer for
	 *         int32
	 * @throws SMPException
	 */
	public Object getConfigProperty(final String key) throws SMPException
	{

		// Both null and empty keys are rejected with error code 70000 before any network call is
		// made.
		if (key == null || "".equals(key))
		{

			if (clientConnection.getDefaultLogger() != null)
				clientConnection.getDefaultLogger().e("SMP_REST", "Key is null");
			else if (clientConnection.getLogger() != null)
				clientConnection.getLogger().e("SMP_REST", "Key is null");

			if (clientConnection.getSMPLogger() != null)
				clientConnection.getSMPLogger().logError("Key is null");

			throw new SMPException(SMPException.ANY_INPUT_FIELD_NULL, "Key is null");
		}

		// A fresh fetch runs on every lookup; an unknown key raises 70006 only after that round
		// trip.
		getSettings();
		if (settingsMap.containsKey(key))
		{
			return settingsMap.get(key);
		}
		else
		{
			if (clientConnection.getDefaultLogger() != null)
				clientConnection.getDefaultLogger().e("SMP_REST", "Key not found");
			else if (clientConnection.getLogger() != null)
				clientConnection.getLogger().e("SMP_REST", "Key not found");

			if (clientConnection.getSMPLogger() != null)
				clientConnection.getSMPLogger().logError("Key not found");

			throw new SMPException(70006, "Key not found");
		}
	}

	/**
	 * This method is a synchronization call to retrieve all application properties from the MBS
	 * 
	 * @return Hashmap of application properties
	 * @throws SMPException
	 */
	public HashMap<String, String> getConfigPropertyMap() throws SMPException
	{
		// The returned map is the same object as this instance's settingsMap, so later fetches
		// merge into it and caller changes are visible here.
		getSettings();
		return settingsMap;
	}

	/**
	 * sets the modified application properties to the MBS. The Hashlist should contain all the properties of a particular application of which
	 * a few of the fields have been modified
	 * 
	 * @param list
	 *            Hashlist containing application properties of an application
	 * @throws SMPException
	 */
	public void setConfigProperty(HashMap<String, String> list) throws SMPException
	{
		// The caller's map replaces the cached settings even if validation below rejects it.
		settingsMap = list;
		String settingsStringEntity = "<?xml version='1.0' encoding='utf-8'?>\n" + "<entry xmlns=\"http://www.w3.org/2005/Atom\"\n"
				+ "xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\"\n"
				+ "xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">\n<title type=\"text\"/>\n<updated>"
				+ System.currentTimeMillis() + "</updated>\n" + "<author><name/></author>\n"
				+ "<category term=\"applications.Connection\" scheme=\"http://schemas.microsoft.com/ado/2007/08/dataservices/scheme\"/>\n"
				+ "<content type=\"application/xml\">\n<m:properties>\n";

		/*
		 * Following section of code constructs the XML for the request. here properties are compared against the read only properties list and
		 * the data type of editable properties are also set
		 */
		boolean isValid = true;
		// Every entry must be an editable key; one read-only or unknown key aborts the whole
		// update with 70008 and nothing is sent. A map returned by getConfigPropertyMap usually
		// holds non-editable keys, so it has to be reduced to editable entries first.
		for (Map.Entry<String, String> entry : settingsMap.entrySet())
		{
			if (!editable_hashmap.containsKey(entry.getKey()))
			{
				isValid = false;
				break;
			}
			else
			{
				settingsStringEntity += "<" + entry.getKey();
				// Compares references, not contents; it relies on the empty literals in the static
				// map being the same interned string.
				if (editable_hashmap.get(entry.getKey()) != "")
				{
					settingsStringEntity += " m:type=\"" + editable_hashmap.get(entry.getKey()) + "\"";
				}
				// Values are escaped for &, < and >; for example "a<b" is written as "a&lt;b".
				settingsStringEntity += ">" + escapeXml(entry.getValue()) + "</" + entry.getKey() + ">\n";

			}
		}
		if (isValid)
		{

			settingsStringEntity += "</m:properties>\n</content>\n</entry>\n";

			final String url = clientConnection.getServerHost() + "/odata/applications/v1/" + clientConnection.getApplicationID()
					+ "/Connections('" + clientConnection.getAppConnID() + "')";

			BaseRequest txn = new BaseRequest();
			txn.setRequestUrl(url);
			txn.setData(settingsStringEntity.getBytes(Charset.forName("UTF-8")));
			// POST
			txn.setRequestMethod(IRequest.REQUEST_METHOD_POST);

			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/atom+xml;charset=utf-8");
			headers.put("X-HTTP-METHOD", "MERGE");
			txn.setHeaders(headers);

			performRequest(txn);

			if (getSmpException() != null)
			{
				tempException = getSmpException();
				setSmpException(null);
				throw new SMPException(tempException.getErrorCode(), tempException.getMessage());
			}
		}
		else
		{
			throw new SMPException(SMPException.UPDATE_SETTINGS_CONTAINS_READONLY_FIELDS, "Update Settings consists wrong or read-only fields.");
		}
	}

	/** Escapes XML markup characters in a property value; null stays null. */
	private static String escapeXml(String value)
	{
		if (value == null)
		{
			return null;
		}
		// & is replaced first; doing it later would turn the "&" of "&lt;" into "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	protected void getSettings() throws SMPException
	{
		final String url = clientConnection.getServerHost() + "/odata/applications/v1/" + clientConnection.getApplicationID()
				+ "/Connections('" + clientConnection.getAppConnID() + "')";
		BaseRequest txn = new BaseRequest();
		txn.setRequestUrl(url);
		// GET
		txn.setRequestMethod(IRequest.REQUEST_METHOD_GET);

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/atom+xml");
		txn.setHeaders(headers);
		// Delta handling is turned off so the response holds the full entity that onSuccess parses
		// into settingsMap.
		txn.disableDeltaHandling(true);
		performRequest(txn);

		if (getSmpException() != null)
		{
			tempException = getSmpException();
			setSmpException(null);
			throw new SMPException(tempException.getErrorCode(), tempException.getMessage());
		}
		// Runs after every successful fetch, so the endpoint is rebuilt from the freshly parsed
		// value. If the response lacks the key, the result is the text "null/<appConnID>/".
		settingsMap.put("d:ProxyPushEndpoint", settingsMap.get("d:ProxyPushEndpoint") + "/"
				+ clientConnection.getAppConnID() + "/");
	}

	private void performRequest(final IRequest txn)
	{
		// This instance must be the listener, because the callbacks below store the result and
		// wake the waiting thread.
		txn.setListener(this);
		try
		{
			// everything but GET is a core service request
			if (txn.getRequestMethod() != IRequest.REQUEST_METHOD_GET)
			{
				// Only non-GET requests, such as the settings update, are flagged as core service
				// requests.
				txn.setCoreServiceRequest(true);
			}
			clientConnection.getDefaultRequestManager()
					.getPreferences()
					.setStringPreference("CONNECTIVITY_HANDLER_CLASS_NAME",
							"com.sap.mobile.lib.request.SocketConnectionHandler");
		}
		catch (PreferencesException e)
		{
			e.printStackTrace();
		}
		// The completion flag is cleared before the request is issued, so a callback that fires
		// before wait starts is still seen by the caller.
		synchronized (lockObject)
		{
			requestDone = false;
		}
		clientConnection.getDefaultRequestManager().makeRequest(txn);
		synchronized (lockObject)
		{
			try
			{
				// Blocks the calling thread until a callback notifies, so these methods must not
				// run on a thread that the callbacks themselves need. An interrupt ends the wait
				// without setting any error.
				while (!requestDone)
				{
					lockObject.wait();
				}
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	protected SMPException getSmpException()
	{
		return smpException;
	}

	protected void setSmpException(SMPException smpException)
	{
		this.smpException = smpException;
	}

	// *** INetListener callback methods. ****** START

	@Override
	public void onSuccess(IRequest aRequest, IResponse aResponse)
	{
		try
		{
			if ((aResponse != null) && (aResponse.getEntity() != null))
			{
				if (isCustomization)
				{
					// The bundle body is kept as raw bytes, and the flag is reset so the next
					// response is parsed as settings.
					CustomizationBundle = EntityUtils.toByteArray(aResponse.getEntity());
					isCustomization = false;
				}
				else
				{
					String data = EntityUtils.toString(aResponse.getEntity());
					SMPParser smpParser = new SMPParser();
					// An empty body leaves settingsMap unchanged; a non-empty one is parsed into
					// the existing map, so earlier keys that the response omits are kept.
					if ((data != null) && (!data.equals("")))
					{
						smpParser.parseXmlFile(data, settingsMap);
					}
				}
			}
			// Clears any earlier error, so a successful response always leaves the caller with no
			// exception.
			setSmpException(null);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			setSmpException(new SMPException(e.getMessage()));
		}
		catch (IOException e)
		{

			setSmpException(new SMPException(e.getMessage()));
		}
		synchronized (lockObject)
		{
			requestDone = true;
			lockObject.notify();
		}
	}

	@Override
	public void onError(IRequest aRequest, IResponse aResponse, IRequestStateElement aRequestStateElement)
	{
		String errReason = "";
		if (aResponse != null)
		{
			if (aResponse.getEntity() != null)
			{
				try
				{
					errReason = EntityUtils.toString(aResponse.getEntity());
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			// An HTTP failure keeps the server's status code as the error code, and its message is
			// the reason phrase followed by the response body.
			setSmpException(new SMPException(aResponse.getStatusLine().getStatusCode(), aResponse.getStatusLine().getReasonPhrase() + ": "
					+ errReason));
		}
		else if (aRequestStateElement != null)
		{
			// A failure with no response is reported as the request-state error code plus 80000;
			// for example code 5 becomes 80005.
			setSmpException(new SMPException(aRequestStateElement.getErrorCode() + 80000,
					aRequestStateElement.getException().getMessage()));
		}
		isCustomization = false;

		synchronized (lockObject)
		{
			requestDone = true;
			lockObject.notify();
		}
	}
}
