package com.sap.jdsr.passport;

/**
 * Constants of the passport encoding.
 */
class Constants {

	/**
	 * "*TH*": marks the start and the end of an encoded passport and of each variable part.
	 */
	static final byte[] eyeCatcher = { 0x2A, 0x54, 0x48, 0x2A };
}
