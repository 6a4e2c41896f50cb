package com.sap.smp.client.supportability.e2e.guid;

/**
 * A 128-bit globally unique ID.
 */
public interface IGuid {

	/**
	 * The 16 bytes of the 128-bit ID.
	 */
	byte[] getBytes();

	String getHex();

	String toHexBinary();
}
