package com.sap.mobile.lib.request;

import com.sap.mobile.lib.supportability.ILogger;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

/**
 * A X509TrustManager and X509KeyManager implementation to handle SSL Transactions via HttpsUrlConnection.<br>
 * This implementation supports self-signed certificates, which are accepted only if the registered
 * TrustManagerListener agrees<br>
 * Also the default implementation allows the application to supply the required information for a client side certificate<br>
 * It will use the DefaultTrustManager and DefaultKeyManager in order to handle these Types of Certificates
 */
@Deprecated
public class HttpsTrustManager implements X509TrustManager, X509KeyManager {

	protected static final String TAG        = "Connectivity";

	public static interface TrustManagerListener {
		// parameter oServerCert  current certificate chain sent by server
		// return true if the application accepts the certificate chain

		public boolean checkServerTrusted(final X509Certificate[] oServerCert) ;
	}

	protected static TrustManagerListener s_oAppListener;
	// the host of the request each thread is making; the TLS handshake runs on that thread
	protected static final ThreadLocal<String> connectionHost = new ThreadLocal<String>();

	public static class HttpsClientCertInfo {
		public PrivateKey     PrivateKey    ;
		public X509Certificate X509Certificate;

		public HttpsClientCertInfo(X509Certificate xcer, PrivateKey pk){
			 this.X509Certificate =  xcer;
			 this.PrivateKey = pk ;
		}
	}

	public  interface ClientCertListener {
		HttpsClientCertInfo getClientCertificate(final String alias);
	}

	
	// Listener that supplies the client certificate and private key
	protected static ClientCertListener c_oAppListener ;
	protected  static HttpsClientCertInfo s_oLastClientCertInfo;

	

	private X509TrustManager m_oDefaultTrustManager;
	private X509KeyManager m_oDefaultKeyManager;

	private final ILogger mLogger = new Logger();
	private ClientLogger clientLogger;

	private static class HttpsHostnameVerifier implements HostnameVerifier {
		public boolean verify(final String oHostname, final SSLSession oSSLSession) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(oHostname, oSSLSession);
		}
	}

	/**
	 * Construct a new HttpsTrustManager<br>
	 * @param trustManager trust manager array; if null, the device default trust manager is used
	 * @throws GeneralSecurityException 
	 */
	public HttpsTrustManager(final TrustManager[] trustManager) throws GeneralSecurityException {

		if (RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			this.clientLogger = Supportability.getInstance().getClientLogger(
					RequestSupportabilitySettings.getInstance().getApplicationContext(), "com.sap.smp.request");
		}

		TrustManagerFactory oDefaultTMFactory = TrustManagerFactory.getInstance(TrustManagerFactory
				.getDefaultAlgorithm());
		oDefaultTMFactory.init((KeyStore) null);
		this.m_oDefaultTrustManager = null;

		if(trustManager != null){
			this.m_oDefaultTrustManager = (X509TrustManager)trustManager[0];
		}
		else{
			for (TrustManager oTrustManager : oDefaultTMFactory.getTrustManagers()) {
				if (oTrustManager instanceof X509TrustManager) {
					m_oDefaultTrustManager = (X509TrustManager) oTrustManager;
					if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
						mLogger.i(TAG, "Loaded default device trust store");
					} else {
						clientLogger.logInfo("Loaded default device trust store");
					}
				}
			}

			if (m_oDefaultTrustManager == null) {
				throw new GeneralSecurityException("No default trust manager found");
			}
		}
		KeyManagerFactory oDefaultKMFactory = KeyManagerFactory.getInstance(KeyManagerFactory
				.getDefaultAlgorithm());
		m_oDefaultKeyManager = null;
		oDefaultKMFactory.init(null, null);
		for (KeyManager oKeyManager : oDefaultKMFactory.getKeyManagers()) {
			if (oKeyManager instanceof X509KeyManager) {
				m_oDefaultKeyManager = (X509KeyManager) oKeyManager;
			}
		}
		if (m_oDefaultKeyManager == null) {
			throw new GeneralSecurityException("No default key manager found");
		}
	}


	/**
	 * Handle the check for the client trusted certificate<br>
	 * Since we do not have any store for client certificate, we rely on the default trust manager to handle this.
	 * It will throw CertificateException if the certificate is not acceptable by
	 * the default X509TrustManager.
	 *
	 * @param aoChain The certificate chain of the client
	 * @param sAuthType The auth type
	 */
	public void checkClientTrusted(final X509Certificate[] aoChain, final String sAuthType)
			throws CertificateException {
		try {
			m_oDefaultTrustManager.checkClientTrusted(aoChain, sAuthType);
		}
		catch (CertificateException oEx) {
			throw new CertificateException(
					"Connection could not be extablished: Client certificate was not trusted\n"
							+ oEx.getMessage(), oEx);
		}

	}

	/**
	 * Check the host name set to the initial request setup against the
	 * one set for the incoming certificate. If there is match then use the default trust manager to
	 * validate the certificate.
	 * If that validation fails and the chain ends in a self-signed certificate that validates the chain,
	 * the provided listener is called back in order to ask the developer if should accept this certificate
	 *
	 * @param aoChain The certificate chain of the server
	 * @param sAuthType The auth type
	 */
	public void checkServerTrusted(final X509Certificate[] aoChain, final String sAuthType)
			throws CertificateException {

		BrowserCompatHostnameVerifier oHostnameVerifier = new BrowserCompatHostnameVerifier();

		try {
			oHostnameVerifier.verify(connectionHost.get(), aoChain[0]);
		}
		catch (SSLException oEx) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.e(TAG,
						"Connection could not be extablished: Server certificate contained a different Hostname\n");
			} else {
				clientLogger.logError("Connection could not be extablished: Server certificate contained a different Hostname\n");
			}
			throw new CertificateException(
					"Connection could not be extablished: Server certificate contained a different Hostname\n",
					oEx);
		}

		final int iLastCertIdx = aoChain.length - 1; // the last cert

		try {
			m_oDefaultTrustManager.checkServerTrusted(aoChain, sAuthType);
		}
		catch (CertificateException oCertEx) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.e(TAG, "Default certificate chain validation failed");
			} else {
				clientLogger.logError("Default certificate chain validation failed");
			}

			final X509Certificate oLastCert = aoChain[iLastCertIdx];
			if (!oLastCert.getIssuerX500Principal().equals(oLastCert.getSubjectX500Principal())) {
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.i(TAG, "the last cert is not self-signed");
				}
				else {
					clientLogger.logInfo("the last cert is not self-signed");
				}

				throw oCertEx;
			}
			else {
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.i(TAG, "the last cert is self-signed");
				}
				else {
					clientLogger.logInfo("the last cert is self-signed");
				}

				X509TrustManager tmpTrustManager = null;
				// create a temporary trust manager and make sure the responding cert validates
				try {
					TrustManagerFactory oTMFactory = TrustManagerFactory.getInstance(TrustManagerFactory
							.getDefaultAlgorithm());
					KeyStore oKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
					oKeyStore.load(null);
					oKeyStore.setEntry("temporary CA", new KeyStore.TrustedCertificateEntry(
							aoChain[iLastCertIdx]),
							null);
					oTMFactory.init(oKeyStore);
					for (TrustManager tm : oTMFactory.getTrustManagers()) {
						if (tm instanceof X509TrustManager) {
							tmpTrustManager = (X509TrustManager) tm;
							break;
						}
					}
				}
				catch (Exception oEx) {
					if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
						mLogger.i(TAG, "Couldn't create a temporary X509TrustManager", oEx);
					}
					else {
						clientLogger.logInfo("Couldn't create a temporary X509TrustManager", oEx);
					}
					throw oCertEx;
				}

				if (tmpTrustManager == null) {
					if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
						mLogger.i(TAG, "Couldn't create a temporary X509TrustManager");
					}
					else {
						clientLogger.logInfo("Couldn't create a temporary X509TrustManager");
					}

					throw oCertEx;
				}

				tmpTrustManager.checkServerTrusted(aoChain, sAuthType);

				// The chain validates against its own self-signed root certificate.
				// The listener (contract/interface callback) decides whether it is accepted.
				// Developer then can check if this certificate is met, for example by comparing the
				// issuer or the certificate itself.
				if(s_oAppListener == null){
					// no listener to accept the self-signed certificate
					throw oCertEx;
				}

				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.i(TAG, "Call back to TrustManagerListener from client");
				} else {
					clientLogger.logInfo("Call back to TrustManagerListener from client");
				}

				if (!s_oAppListener.checkServerTrusted(aoChain)) {

					if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
						mLogger.e(TAG, "Server certificate is refused by the TrustManagerListener from client");
					}
					else {
						clientLogger.logError("Server certificate is refused by the TrustManagerListener from client");
					}
					throw oCertEx;
				}
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.i(TAG, "Server certificate is accepted by the TrustManagerListener from client");
				}
				else {
					clientLogger.logInfo("Server certificate is accepted by the TrustManagerListener from client");
				}

			}
		}
	}

	/**
	 * @return The default trust manager's accepted issusers
	 */
	public X509Certificate[] getAcceptedIssuers() {
		return m_oDefaultTrustManager.getAcceptedIssuers();
	}


	/**
	 * Sets a listener for checking a server certificate
	 * @param listener
	 */
	public synchronized static void setTrustManagerListener(final TrustManagerListener listener) {
		s_oAppListener = listener;
	}

	/**
	 * Sets a listener regarding the client certificate
	 * @param clientListener
	 */
	public synchronized static void setClientCertificateListener(final ClientCertListener clientListener) {
		 c_oAppListener = clientListener;
	}

	/**
	 * Build the client alias from the names of the accepted X500 issuers, each followed by "|".
	 *
	 * @return The alias, or "Unknown" if the server names no issuers.
	 */
	public String chooseClientAlias(final String[] keyType, final Principal[] issuers,
			final Socket socket) {
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			mLogger.i(TAG, "Call back from transport layer for client certificate");
		}
		else {
			clientLogger.logInfo("Call back from transport layer for client certficate");
		}
		// If null is returned, server is not requesting X500Principal from client
		if(issuers == null ){
			return "Unknown";
		}

		String acceptIssuer = "";
		for(int i =0; i< issuers.length; i++){
			if( issuers[i] instanceof X500Principal){
				String loc = ((X500Principal)issuers[i]).getName();
				acceptIssuer = acceptIssuer + loc + "|";
			}
		}

		return acceptIssuer;
	}

	public String chooseServerAlias(final String keyType, final Principal[] issuers,
			final Socket socket) {
		return m_oDefaultKeyManager.chooseServerAlias(keyType, issuers, socket);
	}

	public X509Certificate[] getCertificateChain(final String clientAlias) {
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			mLogger.i(TAG, "Call back to return client certificate to the transport layer");
		}
		else {
			clientLogger.logInfo("Call back to return client certificate to the transport layer");
		}
		try {
			X509Certificate oClientCertificate = getClientX509Certificate(clientAlias);

			if (oClientCertificate == null) {
				return null;
			}

			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.i(TAG, "Received a client certificate from the application");
			} else {
				clientLogger.logInfo("Received a client certificate from the application");
			}

			return new X509Certificate[] { oClientCertificate };

		} catch (Exception e) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.e(TAG, "ClientCertificates: Exception thrown retrieving client certificate:" + e);
			}
			else {
				clientLogger.logError("ClientCertificates: Exception thrown retrieving client certificates:" + e);
			}
		}
		return null;
	}

	private X509Certificate getClientX509Certificate(final String clientAlias ) {

		return s_oLastClientCertInfo.X509Certificate;
	}

	public String[] getClientAliases(final String keyType, final Principal[] issuers) {
		return m_oDefaultKeyManager.getClientAliases(keyType, issuers);
	}

	/**
	 * Return the client private key supplied by the registered ClientCertListener.
	 */
	public PrivateKey getPrivateKey(final String clientAlias) {
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			mLogger.i(TAG, "Call back to return client certificate to the transport layer");
		}
		else {

			clientLogger.logInfo("Call back to return client certificates to the transport layer");
		}

		try {
			return getClientPrivatekey(clientAlias);
		} catch (Exception e) {
			try {
				throw new Exception("Client certificate error: No or invalid client certificate provided.");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}




	public String[] getServerAliases(final String keyType, final Principal[] issuers) {
		return m_oDefaultKeyManager.getServerAliases(keyType, issuers);
	}

	private PrivateKey getClientPrivatekey(final String clientAlias) {
		// the application has to provide the certificate info through the registered listener
		s_oLastClientCertInfo = null;
		if(c_oAppListener != null){
			 s_oLastClientCertInfo = c_oAppListener.getClientCertificate(clientAlias);
			 if(s_oLastClientCertInfo != null) {
				 return s_oLastClientCertInfo.PrivateKey;
			 } else {
				 if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					 mLogger.w(TAG, "Application callback returned null certificate info!");
				 }
				 else {
					 clientLogger.logWarning("Application callback returned null certificate info!");
				 }
			 }
		}else {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.w(TAG, "No certificate listener is registered!");
			}
			else {
				clientLogger.logWarning("No certificate listener is registered");
			}
		}

		return null;
	}

}
