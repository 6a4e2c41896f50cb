/*
 * Holds the connection settings (user name, password, base URL, language defaulting to "en") and
 * turns server certificates into trust managers. Each time certificates are set through
 * setServerCertificate, and on every getTrustManagers call while certificates exist, each
 * certificate is loaded into a new empty in-memory keystore and an X509 TrustManagerFactory is
 * initialised from it. The XSRF and auto-redirect flags are static, so every instance reads and
 * writes the same values.
 */
package com.sap.mobile.lib.request;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * @exclude
 */
@Deprecated
public class ConnectivityParameters implements IConnectivityParameters {
	/**
	 * @exclude
	 */
    private static final long serialVersionUID = 1L;
    /**
     *  @exclude
     */
    public static Boolean isXcsrfEnabled = false; 
    /**
     * @exclude
     */
    public static boolean autoredirectenabled = true;
    	
    private String userName;
    private String userPassword;
    private String baseUrl;
    private String language = "en";
    /**
     * Transient, so it is not serialized; after deserialization getTrustManagers rebuilds it from
     * the stored certificates.
     */
    private transient TrustManager[] trustManagers = null;
    /**
     * setCertificate stores this array without building trust managers; getTrustManagers builds
     * them from it on its next call.
     */
    Certificate certificate[] = null;
    
    public Certificate[] getCertificate() {
		return certificate;
	}

	public void setCertificate(Certificate certificate[]) {
		this.certificate = certificate;
	}
    
	@Override
	public void setUserName(String aUserName) {
		this.userName = aUserName;
	}

	@Override
	public String getUserName() {
		return this.userName;
	}

	@Override
	public void setUserPassword(String aPassword) {
		this.userPassword = aPassword;
	}

	@Override
	public String getUserPassword() {
		return this.userPassword;
	}

	@Override
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;

	}

	@Override
	public String getBaseUrl() {
		return this.baseUrl;
	}

	@Override
	public String getLanguage() {
		return this.language;
	}

	@Override
	public void setLanguage(final String language) {
		this.language = language;
	}
	
	 /**
     * @exclude
     */
	@Override
	public void setServerCertificate(Certificate [] oCertificate) throws KeyStoreException {
		// A null array leaves both the certificates and the trust managers unchanged.
		if(null != oCertificate) {
			
			certificate = oCertificate;
			
			// A NoSuchAlgorithmException is swallowed, leaving trustManagers at its earlier value.
			// A KeyStoreException from creating or filling the store reaches the caller.
			try {
				char[] password = new String("abcd1234").toCharArray();
				KeyStore.PasswordProtection pp = new KeyStore.PasswordProtection(
						password);
				KeyStore.Builder builder = KeyStore.Builder.newInstance("BKS", null, pp);
				KeyStore keyStore;
			
				keyStore = builder.getKeyStore();
			
			for(int i=0;i<oCertificate.length;i++){
				// One entry per element, with aliases numbered by index; two certificates give
				// serverc0 and serverc1.
				keyStore.setCertificateEntry("serverc"+String.valueOf(i), oCertificate[i]);
				
			}
			
			
			String tmfAlgorithm = "X509";
			final TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
			
			tmf.init(keyStore);
		
				trustManagers = tmf.getTrustManagers();
			} catch (NoSuchAlgorithmException e) { 
			}
			}
		
	}

	 /**
     * @exclude
     */
   	@Override
	public void setServerCertificate(Certificate oCertificate) {
		// Wraps the single certificate in a one-element array; a KeyStoreException is printed
		// rather than thrown.
		Certificate[] cerList = new Certificate[1];
		cerList[0] = oCertificate;
		try {
			this.setServerCertificate(cerList);
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
	}

	 /**
     * @exclude
     */
	@Override
	public final TrustManager[] getTrustManagers() {
		// Rebuilds the trust managers from the current certificate array on every call. With no
		// certificates it returns the last built array, or null if none was built;
		// ConnectionFactory.getHttpClient checks for that null.
		if(null != certificate) {
			try {
				char[] password = new String("abcd1234").toCharArray();
				KeyStore.PasswordProtection pp = new KeyStore.PasswordProtection(
						password);
				KeyStore.Builder builder = KeyStore.Builder.newInstance("BKS", null, pp);
				KeyStore keyStore;
			
				keyStore = builder.getKeyStore();
			for(int i=0;i<certificate.length;i++){
				keyStore.setCertificateEntry("serverc"+String.valueOf(i), certificate[i]);
				
			}
			
			 
			String tmfAlgorithm = "X509";
			final TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
			
			tmf.init(keyStore);
			
		
			trustManagers = tmf.getTrustManagers();
			
			} catch (NoSuchAlgorithmException e) {
				
				
			} catch (KeyStoreException e) {
				e.printStackTrace();
			}
		}
		return trustManagers;
	}

	 /**
     * @exclude
     */
	@Override
	public void enableXsrf(Boolean enableXcsrf) {
		// This writes the static field, so the change applies to every instance.
		this.isXcsrfEnabled = enableXcsrf;
		
	}
	
	/**
     * @exclude
     */
	@Override
	public boolean isAutoRedirectEnabled(){
		return this.autoredirectenabled;
	}
	
	   /**
     * @exclude
     */
	@Override
	public void setAutoRedirectEnabled(boolean ifAutoredirect){
		this.autoredirectenabled = ifAutoredirect;
	}
	
}
