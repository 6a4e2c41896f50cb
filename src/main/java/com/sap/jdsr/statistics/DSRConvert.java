package com.sap.jdsr.statistics;

import com.sap.jdsr.util.ConvertHelper;

/**
 * Writes ints into the big-endian fields of DSR statistics records.
 */
public class DSRConvert {

	/**
	 * Only the low 16 bits of value are written, high byte first, at index and index + 1.
	 */
	public static void int2TwoByte(int value, byte[] buffer, int index) {
		ConvertHelper.int2TwoByte(value, buffer, index);
	}

	/**
	 * Four bytes, high byte first, at index to index + 3.
	 */
	public static void int2FourByte(int value, byte[] buffer, int index) {
		ConvertHelper.int2FourByte(value, buffer, index);
	}
}
