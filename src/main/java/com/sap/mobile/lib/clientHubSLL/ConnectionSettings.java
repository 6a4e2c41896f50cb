/*
 * Holds the connection values that ClientHub.getConnectionSettings reads from the properties file.
 * Package code fills it through protected setters, and callers read it through public getters.
 * String setters trim surrounding spaces and keep null as null.
 */
package com.sap.mobile.lib.clientHubSLL;

/**
 * This class wraps the ConnectionSettings for the ClientHub Application.
 */

@Deprecated
public class ConnectionSettings {

	private String host;

	private String port;

	private String domain;

	private String farmId;

	private String relayServerURLsuffix;

	/**
	 * Stays null until setIsHttps is called; getConnectionSettings always sets it.
	 */
	private Boolean isHttps;

	private String securityConfig;

	public String getHost() {
		return host;
	}

	protected void setHost(String host) {
		if (host != null) {
			this.host = host.trim();
		} else {
			this.host = host;
		}
	}

	public String getPort() {
		return port;
	}

	protected void setPort(String port) {
		if (port != null) {
			this.port = port.trim();
		} else {
			this.port = port;
		}
	}

	public String getFarmId() {
		return farmId;
	}

	protected void setFarmId(String farmId) {
		if (farmId != null) {
			this.farmId = farmId.trim();
		} else {
			this.farmId = farmId;
		}

	}

	public String getRelayServerURLsuffix() {
		return relayServerURLsuffix;
	}

	protected void setRelayServerURLsuffix(String relayServerURLsuffix) {
		if (relayServerURLsuffix != null) {
			this.relayServerURLsuffix = relayServerURLsuffix.trim();
		} else {
			this.relayServerURLsuffix = relayServerURLsuffix;
		}
	}

	public String getDomain() {
		return domain;
	}

	protected void setDomain(String domain) {
		if (domain != null) {
			this.domain = domain.trim();
		} else {
			this.domain = domain;
		}

	}

	public Boolean getIsHttps() {
		return isHttps;
	}

	protected void setIsHttps(Boolean isHttps) {
		this.isHttps = isHttps;
	}
	
	public String getSecurityConfig() {
		return securityConfig;
	}

	/**
	 * "default" in any case and with surrounding spaces is stored as an empty string. Example: "
	 * Default " becomes "", while " sec1 " becomes "sec1".
	 */
	protected void setSecurityConfig(String secProfile) {
		if (secProfile != null) {
			if (secProfile.trim().equalsIgnoreCase("default")){
				this.securityConfig = "";
			} else {
				this.securityConfig = secProfile.trim();
			}			
		} else {
			this.securityConfig = secProfile;
		}

	}

}
