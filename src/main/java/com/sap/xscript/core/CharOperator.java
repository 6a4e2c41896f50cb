/*
 * Comparisons of two chars by their code units.
 */
package com.sap.xscript.core;

public abstract class CharOperator {
	/**
	 * Returns the difference of the code units, so only its sign matters: compare('a', 'c') is -2;
	 * it cannot overflow, since chars span 0 to 65535.
	 */
	public static int compare(char left, char right) {
		return left - right;
	}

	public static boolean equal(char left, char right) {
		return left == right;
	}

	public static boolean greaterEqual(char left, char right) {
		return left >= right;
	}

	public static boolean greaterThan(char left, char right) {
		return left > right;
	}

	public static boolean lessEqual(char left, char right) {
		return left <= right;
	}

	public static boolean lessThan(char left, char right) {
		return left < right;
	}

	public static boolean notEqual(char left, char right) {
		return left != right;
	}
}
