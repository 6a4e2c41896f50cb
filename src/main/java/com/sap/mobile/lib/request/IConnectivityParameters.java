/*
 * Declares the serializable connection settings: base URL, user name and password, language,
 * auto-redirect and XSRF switches, plus the server certificates and trust managers used for HTTPS.
 */
package com.sap.mobile.lib.request;

import java.io.Serializable;
import java.security.KeyStoreException;
import java.security.cert.Certificate;

import javax.net.ssl.TrustManager;

@Deprecated
public interface IConnectivityParameters extends Serializable {

	void setServerCertificate(final Certificate oCertificate);

	void setServerCertificate(final Certificate[] caCertificates) throws KeyStoreException;

	void enableXsrf(Boolean aoEnable);
	
	String getBaseUrl();

	/**
	 * The HttpsTrustManager constructor casts element 0 of a non-null array it receives to
	 * X509TrustManager, so that element must be one; null makes it load the device default
	 * instead.
	 */
	TrustManager[] getTrustManagers();

	void setBaseUrl(final String sBaseUrl);

	String getUserName();

	void setUserName(final String sUserName);

	String getUserPassword();

	void setUserPassword(final String sUserPassword);

	boolean isAutoRedirectEnabled();

	void setAutoRedirectEnabled(final boolean bAutoRedirectEnabled);

	String getLanguage();

	void setLanguage(final String sAcceptLanguage);
}
