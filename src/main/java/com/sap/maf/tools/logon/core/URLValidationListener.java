package com.sap.maf.tools.logon.core;

/**
 * Decides whether LogonCore may send a request to the given URL.
 * 
 */
@Deprecated
public interface URLValidationListener {

	/**
	 * Returning false keeps LogonCore from sending the request to url.
	 */
	boolean isValidURL(String url);
}
