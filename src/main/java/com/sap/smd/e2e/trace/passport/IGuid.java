package com.sap.smd.e2e.trace.passport;

/**
 * A 16-byte GUID.
 */
public interface IGuid {

	/**
	 * The raw bytes; GuidGenerator's GUIDs return the array they were made from.
	 */
	byte[] getBytes();

	/**
	 * @return the 16 bytes as 32 hex digits
	 */
	String getHex();
}
