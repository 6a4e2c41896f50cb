/*
 * Static helpers that format a byte as text through IntFunction and read it as an unsigned value.
 */
package com.sap.xscript.core;

public abstract class ByteFunction {
	public static String toString(byte value) {
		return toString(value, 10);
	}
	
	public static String toString(byte value, int radix) {
		return IntFunction.toString(value, radix);
	}
	
	/**
	 * Masking keeps the low eight bits, so -1 becomes 255.
	 */
	public static int toUnsigned(byte value) {
		return (int)value & 0xff;
	}
}
