package com.sap.smd.e2e.trace.passport;

import com.sap.jdsr.util.ConvertHelper;

/**
 * Creates GUIDs: new transaction IDs from the {@link ClassicGuidGenerator}, and GUIDs of bytes or
 * hex text taken from a passport.
 */
public class GuidGenerator {

	/**
	 * One generator is shared by every caller of this class.
	 */
	private static final IGuidGenerator generator = new ClassicGuidGenerator();

	public static IGuid generateBusinessTransactionId() {
		return getGuid(generator.generate16byteGuidBytes());
	}

	/**
	 * The array is not copied, so later changes to it show in both getBytes and getHex.
	 */
	public static IGuid getGuid(final byte[] bytes) {
		return new IGuid() {
			public byte[] getBytes() {
				return bytes;
			}

			// Converted on every call, so it reflects the array's current content.
			public String getHex() {
				return ConvertHelper.byteArrayToHex(bytes);
			}
		};
	}

	public static IGuid getGuid(String hex) {
		return getGuid(ConvertHelper.hexToByteArray(hex));
	}
}
