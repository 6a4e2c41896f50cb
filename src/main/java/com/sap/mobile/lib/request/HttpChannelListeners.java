package com.sap.mobile.lib.request;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.cookie.Cookie;

/**
 * This class contains public interfaces used by the HttpConversationManager to authenticate with backend
 * during Security Certificate validation during Http Connection establishment.
 * 
 * @deprecated The OfflineQueue implementation is deprecated
 */
@Deprecated
public class HttpChannelListeners {
	/**
	 * This interface gets implemented by the user. An implemented instance has to be returned in 
	 * this callback and will get used to authenticate with backend.
	 */
	public interface IAuthenticationChallengeListner
	{
		/**
		 * In this callback either a username & password needs to be implemented and returned OR
		 * a SAPCPMS cookie has to be implemented incl. its authentication url and returned.
		 * @param schema The message received from the server regarding authentication
		 * @param response The HTTP response of the OFP Framework 
		 * @return either a username & password OR a SAPCPMS cookie
		 */
		public ICredential OnAuthenticationFailed(Authenticationschema schema, HttpResponse response);
	}
	
	public interface IMutualSSLChallengeListener {
		public HttpsTrustManager.HttpsClientCertInfo getClientCertificate();
	}
	
	public interface ISSLChallengeListener {
		public boolean isServerTrusted(X509Certificate[] chain);
	}
	
	/**
	 * This marker interface is used to indicate the class type of the OFP credential that has to be implemented
	 * in IAuthenticationChallengeListner.OnAuthenticationFailed callback
	 */
	public interface ICredential
	{
		public Map<String,Object> getAuthHeader();
	}
	
	public static final class BasicCredetials implements ICredential
	{
		/**
		 * These fields are per instance, so each BasicCredetials keeps its own credentials; the
		 * header uses the pair this instance was constructed with.
		 */
		private String uName = "";
		private String passwd = "";
		public BasicCredetials(String userName, String password)
		{
			uName = userName;
			passwd = password;
		}

		@Override
		public Map<String,Object> getAuthHeader()
		{
			Map<String,Object> AuthenticationHeader = new HashMap<String,Object>();
			
			try 
			{
				StringBuffer cred = new StringBuffer();
				cred.append(uName).append(":").append(passwd);
				// The header value is "Basic " plus Base64 of "user:password" in UTF-8, with
				// NO_WRAP avoiding a line break inside the header; e.g. "a" and "b" give "Basic
				// YTpi".
				byte[] credBytes = cred.toString().getBytes("UTF-8");
				String s = android.util.Base64.encodeToString(credBytes, 0, credBytes.length, android.util.Base64.NO_WRAP);
				s = "Basic " + s;
				AuthenticationHeader.put("Authorization", s);
			}
			catch(UnsupportedEncodingException ue)
			{
				ue.printStackTrace();
			}
			return AuthenticationHeader;
		} 	
	}
	
	public static final class CookieCredetials implements ICredential
	{
		/**
		 * Per instance like the basic credentials: each instance returns the cookie it was
		 * constructed with.
		 */
		protected Cookie cookieValue = null;
		public CookieCredetials(Cookie ck) { cookieValue = ck;}

		@Override
		public Map<String,Object> getAuthHeader()
		{
			Map<String,Object> AuthenticationHeader = new HashMap<String,Object>();
			
			try 
			{
				// The value stored is the Cookie object itself, not a header string;
				// processChallenge casts it back to Cookie.
				AuthenticationHeader.put("Cookie", cookieValue);
			}
			catch(Exception ue)
			{
				ue.printStackTrace();
			}
			return AuthenticationHeader;
		}
	}
	
	public static final class Authenticationschema
	{
		public String schemaName;
		public String realm;
		
		public void processChallenge(ICredential credential, IRequest sRequest)
		{
			HashMap<String, Object> headers = new HashMap<String, Object>();
			// The route for BaseRequest.HostURL must already exist; a null route throws here. The
			// request argument is not used.
			SUPRoute r = RouteManager.getRoute(BaseRequest.HostURL);

			// Authorization takes precedence; a credential offering both keys never has its cookie
			// added.
			if(credential.getAuthHeader().containsKey("Authorization"))
				r.setheaders("Authorization", (String)credential.getAuthHeader().get("Authorization"));
			else if(credential.getAuthHeader().containsKey("Cookie")) {
				Cookie c = (Cookie)credential.getAuthHeader().get("Cookie");
				r.cookieJar.addCookie(c);
				// The route's "Cookie" entry is reset to the jar's full cookie set each time, so
				// earlier cookies remain alongside the new one.
				r.supRoute.put("Cookie", r.cookieJar.getCookies());
			}
		}
		public String getSchemeName() 
		{
			return schemaName;
		}
		public String getRealm() 
		{
			return realm;
		}
	}
}
