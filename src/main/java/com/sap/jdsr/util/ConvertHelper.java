/*
 * Converts ints to and from big-endian fields of one, two or four bytes, and byte arrays to and
 * from hex text; the four-byte forms are built from two two-byte halves, high half first.
 */
package com.sap.jdsr.util;

/**
 * Conversions between ints, big-endian byte fields and hex strings, as the passport encoding uses
 * them.
 */
public class ConvertHelper {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String byteArrayToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The high nibble is written first, and masking undoes sign extension: byte -1 (0xFF)
			// gives 15 twice, that is "FF".
			sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Two hex digits per byte, upper or lower case.
	 */
	public static byte[] hexToByteArray(String hex) {
		// An odd trailing digit is ignored, and a non-hex pair throws NumberFormatException; "ff"
		// parses to 255, which is stored as byte -1.
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}

	public static int oneByte2Int(byte[] source, int offset) {
		return source[offset] & 0xff;
	}

	public static int twoByte2Int(byte[] source, int offset) {
		return ((source[offset] & 0xff) << 8) | (source[offset + 1] & 0xff);
	}

	public static int fourByte2Int(byte[] source, int offset) {
		// For bytes 12 34 56 78 the result is 0x12345678; a first byte of 0x80 or more gives a
		// negative int.
		return (twoByte2Int(source, offset) << 16) | twoByte2Int(source, offset + 2);
	}

	public static void int2OneByte(int value, byte[] target, int offset) {
		target[offset] = (byte) (value & 0xff);
	}

	public static void int2TwoByte(int value, byte[] target, int offset) {
		// Only the low 16 bits are kept, so 0x12345 writes 23 45.
		target[offset] = (byte) ((value >> 8) & 0xff);
		target[offset + 1] = (byte) (value & 0xff);
	}

	public static void int2FourByte(int value, byte[] target, int offset) {
		int2TwoByte(value >> 16, target, offset);
		int2TwoByte(value, target, offset + 2);
	}
}
