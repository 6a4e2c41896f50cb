package com.sap.mobile.lib.request;

/**
 * The protocol of a connection; its name is the URL scheme (Scheme lowercases it).
 */
@Deprecated
public enum ConnectionProtocolEnum {
	/**
	 * Names must stay the scheme in capitals, since the scheme is the lowercased name.
	 */
	HTTP, HTTPS
}
