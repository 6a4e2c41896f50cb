package com.sap.smd.e2e.trace.passport;

/**
 * Generates GUIDs as bytes or hex text.
 */
public interface IGuidGenerator {

	/**
	 * GuidGenerator takes its new transaction IDs from this method.
	 */
	byte[] generate16byteGuidBytes();

	byte[] generate32byteGuidBytes();

	String generate32byteGuidHex();

	String generate16byteGuidHex();
}
