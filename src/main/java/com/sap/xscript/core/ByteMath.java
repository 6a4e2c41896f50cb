/*
 * Byte min, max and sign, plus an abs that goes through ByteOperator.check, so abs(-128) throws
 * OverflowException because 128 does not fit.
 */
package com.sap.xscript.core;

public abstract class ByteMath {
	public static byte abs(byte x) {
		return x < 0 ? ByteOperator.check(-x) : x;
	}

	public static byte max(byte x, byte y) {
		return y > x ? y : x;
	}

	public static byte min(byte x, byte y) {
		return y < x ? y : x;
	}

	public static int sign(byte x) {
		return x < 0 ? -1 : x == 0 ? 0 : 1;
	}
}
