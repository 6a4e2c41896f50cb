package com.sap.mobile.lib.clientHubSLL;

import java.security.KeyStore;

/**
 * Holds the SSO and basic auth user credentials.
 */
@Deprecated
public class UserCredentials
{

    /**
     * Every string field starts as an empty string rather than null, so getters return "" until a
     * setter runs; setters accept null and store it unchanged.
     */
    private String username = "";
    private String passLabel = "";
    private String SSOToken = "";
    private String certificate = "";
    private String credentialType = "";
    /**
     * The keystore is the only field that starts and is reset as null, so callers must null-check
     * it before use.
     */
    private KeyStore keyStore = null;
    private String certificateKeystorePassword = "";
	
    /**
     * Clears all instance data.
     */
	protected void clearCredentials() {
		username = "";
		passLabel = "";
		SSOToken = "";
		certificate = "";
		credentialType = "";
		keyStore = null;
		certificateKeystorePassword = "";
	}
	
    /**
     * Gets the username.
     * @return the username
     */
	public String getUsername() {
		return username;
	}

	/**
	 * Sets the username.
	 * @param username The username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

    /**
     * Gets the password.
     * @return the password 
     */
	public String getPassword() {
		// The password is kept in the field passLabel; getPassword and setPassword are its only
		// accessors.
		return passLabel;
	}

    /**
     * Sets the password.
     * @param password The password to set
     */
	public void setPassword(String password) {
		this.passLabel = password;
	}

    /**
     * Gets the SSOToken.
     * @return the SSOToken 
     */
	public String getSSOToken() {
		return SSOToken;
	}

    /**
     * Sets the SSOToken.
     * @param sSOToken The SSOToken to set
     */
	public void setSSOToken(String sSOToken) {
		this.SSOToken = sSOToken;
	}

    /**
     * Gets the certificate.
     * @return the certificate
     */
	public String getCertificate() {
		return certificate;
	}

    /**
     * Sets the certificate.
     * @param cert the certificate to set
     */
	public void setCertificate(String cert) {
		this.certificate = cert;
	}

    /**
     * Gets the credential type.
     * @return the credential type
     */
	public String getCredentialType() {
		return credentialType;
	}

    /**
     * Sets the credential type.
     * @param credentialType the credential type to set
     */
	public void setCredentialType(String credentialType) {
		this.credentialType = credentialType;
	}

	/**
	* Getter for the keystore containing the client certificate.
	*/
	public KeyStore getCertificateKeystore() {
		return keyStore;
	}

	/**
	* Setter for the keystore containing the client certificate.
	*/	
	public void setCertificateKeystore(KeyStore ks) {
		this.keyStore = ks;
	}

	/**
	* Getter for the certificate keystore password.
	*/	
	public String getCertificateKeystorePassword() {
		return certificateKeystorePassword;
	}

	/**
	* Setter for the certificate keystore password.
	*/
	public void setCertificateKeystorePassword(String setCertificateKeystorePassword) {
		// The parameter is named like a setter but is just the new password value.
		this.certificateKeystorePassword = setCertificateKeystorePassword;
	}

	
}
