package com.sap.smp.rest;

import android.util.Log;

import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;
import com.sap.mobile.lib.request.RouteManager;
import com.sap.mobile.lib.request.SUPRoute;
import com.sap.smp.rest.SMPClientListeners.ISMPCaptchaChallengeListener;
import com.sap.smp.rest.SMPClientListeners.ISMPUserRegistrationListener;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/**
 * Note: Please remove all the usages of this class. 
 * @deprecated
 */
@Deprecated
public final class UserManager implements INetListener
{

	/**
	 * Every request shares this connection's server host and application ID; the route for that
	 * host is looked up again on each registration and cleanup.
	 */
	private final ClientConnection clientConnection;
	private ISMPUserRegistrationListener registrationChallengeListener = null ;
	private ISMPCaptchaChallengeListener captchaChallengeListener = null;
	/**
	 * onSuccess() and onError() call notify() on this object to release the thread blocked in
	 * performRequest(), so both sides must use the same monitor.
	 */
	private final Object lockObject = new Object();
	private boolean isRegistered = false;
	/**
	 * Holds the pending error just long enough to clear smpException before a new exception is
	 * thrown from it.
	 */
	private SMPException tempException=null;
	/**
	 * Set by onError() and cleared by onSuccess(); it is read right after performRequest()
	 * returns, so a stale value would fail the next call.
	 */
	private SMPException smpException=null;
	private String otp;
	/**
	 * Filled by the response parser with element names as keys, such as
	 * "d:ApplicationConnectionId"; it is never cleared, so keys from earlier responses remain.
	 */
	private final HashMap<String, String> settingsMap = new HashMap<String,String>();
	private String applicationConnectionID = "";
	private Map<String,String> extraHeaders = new HashMap<String,String>();

	public UserManager(ClientConnection clientCon) 
	{

		clientConnection=clientCon;
		
	}
	public void setHeaders(Map<String, String> headers) {
		// The map is stored as given and merged into the registration headers last, so its entries
		// override Content-Type, Accept and the challenge headers.
		this.extraHeaders = headers;

	}
	/**
	 * This registers the user with the Mobile Server by creating an "application connection".
	 * @throws SMPException
	 */
	public boolean registerUser(boolean isSynchronous) throws SMPException 
	{
		return registerUser(null, isSynchronous);
	}
	
	
	/**
	 * Registers the user against the Mobile Server, either synchronously or on a background thread
	 * that reports to the registration listener.
	 * @throws SMPException
	 */
	public boolean registerUser(String captchaInput, boolean isSynchronous) throws SMPException
	{
		try
		{
			// The asynchronous path runs this same method synchronously on a new thread and
			// returns true at once, before any result is known.
			if(!isSynchronous)
			{
				if(registrationChallengeListener !=null)
				{
					asyncUserRegistration task = new asyncUserRegistration(registrationChallengeListener,
							captchaInput);
					task.start();

				} 
				else 
				{
					Log.e(null, "Registration Listener is null");
					if (clientConnection.getSMPLogger() != null) 
					{
						clientConnection.getSMPLogger().logError("Registration Listener is null");
					}
					// Without a listener the asynchronous result could not be delivered, so the
					// call fails at once with code 70004.
					throw new SMPException(SMPException.REGISTRATION_LISTENER_NULL,"Registration Listener is null");
					
				}
				return true;
			}
			String appName;
			// Method code 2 is passed to the request library as the request method;
			// performRequest() marks any code other than 1 as a core service request.
			int methodType=2;
			appName=clientConnection.getServerHost()+"/odata/applications/v1/"+clientConnection.getApplicationID()+"/Connections";
			BaseRequest aRequest = new BaseRequest();
			String payLoad="<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+"\n<entry xmlns=\"http://www.w3.org/2005/Atom\""
			+"\nxmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\""
			+"\nxmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">"
			+"\n<title type=\"text\"/>"
			+"\n<updated></updated>"
			+"\n<author><name/></author>"
			+"\n<category term=\"applications.Connection\" scheme=\"http://schemas.microsoft.com/ado/2007/08/dataservices/scheme\"/>"
			+"\n<content type=\"application/xml\">"
			+"\n<m:properties><d:DeviceType>Android</d:DeviceType>"
			+"\n</m:properties>"
			+"\n</content>"
			+"\n</entry>";
			aRequest.setData(payLoad.getBytes(Charset.forName("UTF-8")));
			aRequest.setRequestUrl(appName);
			aRequest.setRequestMethod(methodType);
			Map<String,String> settings = new HashMap<String,String>();
			settings.put("Content-Type","application/atom+xml;charset=utf-8");

			// An empty captcha or challenge code is left out rather than sent as an empty header.
			if(captchaInput!=null&&captchaInput.length()>0)
				settings.put("X-SUP-CAPTCHA-TEXT",captchaInput);
			if(otp!=null&&otp.length()>0)
				settings.put("X-SMP-CHALLENGE_CODE",otp);
			settings.put("Accept", "application/xml,application/atom+xml");
			settings.putAll(extraHeaders);
			aRequest.setHeaders(settings);
			performRequest(aRequest);
			// The error is cleared before it is rethrown, so a later call does not see it again.
			if(getSmpException()!=null){
				tempException=getSmpException();
				setSmpException(null);
				throw new SMPException(tempException.getErrorCode(),tempException.getMessage());
			}

			// If the response held no ApplicationConnectionId, isRegistered is left as it was and
			// the call returns that value.
			applicationConnectionID=settingsMap.get("d:ApplicationConnectionId");
			if(applicationConnectionID != null && !"".equals(applicationConnectionID))
			{
				//set the ApplicationConnection ID
				clientConnection.setAppConnID(applicationConnectionID);
				SUPRoute serverRoute = (RouteManager.getRoute(clientConnection.getServerHost()));
				//set the appConnID as a default header
				serverRoute.setheaders("X-SUP-APPCID",applicationConnectionID);
				isRegistered = true;
			}
		}
		catch (SMPException e) 
		{
			e.printStackTrace();
			throw new SMPException(e.getErrorCode(),e.getMessage());

		}

		return isUserRegistered();
	}

	/**
	 * Sends the request and blocks until onSuccess() or onError() has been called.
	 */

	private void performRequest(IRequest aRequest) 
	{
		//set the response listener
		aRequest.setListener(this);
		// A failure to set the preference is only printed; the request is still sent.
		try 
		{
			//making it a core service request
			if(aRequest.getRequestMethod()!=IRequest.REQUEST_METHOD_GET)
				aRequest.setCoreServiceRequest(true);
			//set socketConnectionHandler
			clientConnection.getDefaultRequestManager().getPreferences().setStringPreference("CONNECTIVITY_HANDLER_CLASS_NAME", "com.sap.mobile.lib.request.SocketConnectionHandler");
		} 
		catch (PreferencesException e1) 
		{
			e1.printStackTrace();
		}
		// makeRequest() is called while the lock is held, so a callback cannot notify() before
		// wait() starts.
		synchronized (lockObject) 
		{
			try 
			{	//perform response as sync
				// Interruption ends the wait silently, and the caller then reads whatever error
				// state is current at that moment.
				clientConnection.getDefaultRequestManager().makeRequest(aRequest);
				//wait for the response
				lockObject.wait();
			} 
			catch (InterruptedException e) 
			{
			}
		}
	}


	
	/**
	 * This sets the listener for User registration challenge
	 */
	public void setUserRegistrationListener(ISMPUserRegistrationListener listener)
	{
		registrationChallengeListener = listener;
	}

	/**
	 * Returns the registration id associated with the registration with the Mobile Server
	 * @throws SMPException
	 */
	public String getApplicationConnectionId() throws SMPException {
		
		return clientConnection.getAppConnID();
	}

	/**
	 * Deletes the user registration on the ESP and cleans up the
	 * client.
	 *
	 */
	public void deleteUser() throws SMPException {
		
		if(clientConnection.getDefaultLogger() != null)
		{
			clientConnection.getDefaultLogger().v("SMP_REST", "Inside deleteUser()");
		}
		if(clientConnection.getSMPLogger() != null)
		{
			clientConnection.getSMPLogger().logDebug("Inside deleteUser()");
		}
		//generate the application connection name
		String appName;
		// Method code 4 is passed to the request library to delete the connection addressed by the
		// ID in the URL.
		int methodType=4;
		// With no connection ID stored, the URL is built from whatever getAppConnID() returns,
		// including null.
		appName=clientConnection.getServerHost()+"/odata/applications/v1/"+clientConnection.getApplicationID()+"/Connections('"+clientConnection.getAppConnID()+"')";
		BaseRequest aRequest = new BaseRequest();
		aRequest.setRequestUrl(appName);
		aRequest.setRequestMethod(methodType);
		Map<String,String> settings = new HashMap<String,String>();
		settings.put("Content-Type","application/atom+xml");

		aRequest.setHeaders(settings);
		//send the request
		performRequest(aRequest);
		//cleanup the local registration
		cleanLocalRegistration();
		isRegistered = false;
		if(getSmpException()!=null){
			tempException=getSmpException();
			setSmpException(null);
			throw new SMPException(tempException.getErrorCode(),tempException.getMessage());
		}
	}

	/**
	 * On deletion of the application connection we remove all the headers and cookies from route
	 * and set the appConnID as null (void) as this will no longer will be valid.
	 */
	private void cleanLocalRegistration() 
	{
		SUPRoute serverRoute = (RouteManager.getRoute(clientConnection.getServerHost()));
		// Removing the authorization, connection ID and cookies keeps later requests on this route
		// from reusing the deleted registration.
		serverRoute.removeHeader("Authorization");
		serverRoute.removeHeader("X-SUP-APPCID");
		serverRoute.removeHeader("Cookie");
		serverRoute.cookieJar.clear();
		
		applicationConnectionID = null;
		clientConnection.setAppConnID(null);
	}


	/**
	 * This method checks whether we are currently register to a server
	 *
	 * @return true if we are registered to server false otherwise.
	 */
	@Deprecated
	public boolean isUserRegistered() 
	{
		return isRegistered;
	}

	public void setCaptchaChallengeListener(ISMPCaptchaChallengeListener listener) 
	{
		// store the captcha challenge listener for use in onError()
		captchaChallengeListener = listener;
	}



	protected SMPException getSmpException() {
		return smpException;
	}

	protected void setSmpException(SMPException smpException) {
		this.smpException = smpException;
	}

	@Override
	public void onSuccess(IRequest aRequest, IResponse aResponse) {
		// With a null response the parse is skipped, but the error is still cleared and the waiter
		// released.
		if(aResponse!= null){
			String responseString = "";
			try{
				if(aResponse.getEntity()!=null)

					responseString = EntityUtils.toString(aResponse.getEntity());
				
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			SMPParser xmlParser = new SMPParser();
			if(responseString!=null && !responseString.equals("")){
				xmlParser.parseXmlFile(responseString,settingsMap);
			}
		}
		// A success clears any error left by an earlier callback in the same exchange.
		setSmpException(null);
		synchronized (lockObject) {
			lockObject.notify();
		}

	}

	@Override
	public void onError(IRequest aRequest, IResponse aResponse,IRequestStateElement aRequestStateElement) {
		boolean resubmitted = false;
		try
		{
			if(aResponse!= null){
				String responseString = "";
				if(aResponse.getEntity()!=null)
					responseString = EntityUtils.toString(aResponse.getEntity());


				// Only a 401 that names an authentication scheme is treated as a challenge; every
				// other error is reported with its status and body.
				if (aResponse.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED
						&& aResponse.getFirstHeader("WWW-Authenticate") != null) {
					final String challengeType = aResponse.getFirstHeader("WWW-Authenticate").getValue();
					//do a captcha challenge
					if(challengeType.equalsIgnoreCase("CAPTCHA"))
					{
						// use captcha challenge listener to get captcha input
						if (captchaChallengeListener != null) 
						{
							// The listener receives the raw response body and returns the user's
							// captcha text; null means no retry, and in that case no error is
							// recorded.
							String captchaInput = captchaChallengeListener.validateCaptcha(responseString);

							if (captchaInput != null) 
							{
								// resubmit regiser request with captcha input
								Map<String,String> settings = aRequest.getHeaders();
								settings.put("X-SUP-CAPTCHA-TEXT",captchaInput);
								aRequest.setHeaders(settings);
								// The retry is sent without waiting here; its own callback
								// releases the thread still blocked in performRequest().
								clientConnection.getDefaultRequestManager().makeRequest(aRequest);
								resubmitted = true;
							}
							
						} 
						else 
						{
							setSmpException(new SMPException(SMPException.CAPTCHA_LISTENER_NULL, "Captcha listener is null"));
						}
					}
					else{
						setSmpException(new SMPException(aResponse.getStatusLine().getStatusCode(),aResponse.getStatusLine().getReasonPhrase()+ ": "+responseString));
					}
				} else {
					setSmpException(new SMPException(aResponse.getStatusLine().getStatusCode(),aResponse.getStatusLine().getReasonPhrase()+ ": "+responseString));
				}
			}
			else if(aRequestStateElement!=null){
				// Transport errors without a response are offset by 80000 to keep them apart from
				// HTTP status codes.
				setSmpException(new SMPException(80000+aRequestStateElement.getErrorCode(),aRequestStateElement.getException().getMessage()));
			}
		}
		catch(Exception e){
			e.printStackTrace();
			setSmpException(new SMPException(e.getMessage()));
		}
		finally{
			// The waiter is released even when building the error throws, unless a retry was sent.
			if (!resubmitted) {
				synchronized (lockObject) {
					lockObject.notify();
				}
			}
		}

	}

	public void setChallengeCode(String securityCode) {
		this.otp = securityCode;
	}


	/**
	 * Runs the synchronous registration and reports the outcome through the listener instead of a
	 * return value.
	 */
	private final class asyncUserRegistration extends Thread 
	{

		private ISMPUserRegistrationListener iodpUserRegistrationListener = null;
		private final String captcha;

		private asyncUserRegistration(ISMPUserRegistrationListener iRegistrationListener,String text) 
		{
			captcha = text;
			iodpUserRegistrationListener = iRegistrationListener;
		}
		@Override
		public void run() 
		{
			try 
			{
				registerUser(captcha,true);
				if (iodpUserRegistrationListener != null) 
				{
					// Success is judged by the registered flag, so a response without a connection
					// ID is reported as failure code 70003.
					if (isUserRegistered()) 
					{
						iodpUserRegistrationListener.onAsyncRegistrationResult(
								ISMPUserRegistrationListener.State.SUCCESS,
								clientConnection, 0, "");
					} 
					else 
					{
						iodpUserRegistrationListener
						.onAsyncRegistrationResult(
								ISMPUserRegistrationListener.State.FAILURE,
								clientConnection,	SMPException.REGISTRATION_FAILED_UNKNOWN_ERROR, "Error in registering");
					}
				} 
				else 
				{
					Log.e(null, "iodpUserRegistrationListener is null");
					if (clientConnection.getSMPLogger() != null) 
					{
						clientConnection.getSMPLogger().logError("iodpUserRegistrationListener is null");
					}
				}
			} 
			catch (SMPException e) 
			{
				if(iodpUserRegistrationListener!=null)
					iodpUserRegistrationListener.onAsyncRegistrationResult(
							ISMPUserRegistrationListener.State.FAILURE,	clientConnection,
							e.getErrorCode(), e.getMessage());
			}
		}
	}
}
