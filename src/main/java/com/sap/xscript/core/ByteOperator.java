/*
 * Checked byte arithmetic and comparisons: each operation computes in int, which Java promotes
 * byte operands to, and passes the result through check, which throws instead of wrapping.
 */
package com.sap.xscript.core;

public abstract class ByteOperator {
	public static byte add(byte left, byte right) {
		return check(left + right);
	}

	/**
	 * Accepts only -128 to 127; for example add(100, 50) gives 150 and throws OverflowException
	 * rather than wrapping to -106.
	 */
	static byte check(int value) {
		if (value < -128 || value > 127) {
			throw new OverflowException();
		}
		return (byte)value;
	}

	/**
	 * A zero divisor throws InfinityException, and divide(-128, -1) yields 128, which then fails
	 * in check.
	 */
	public static byte divide(byte left, byte right) {
		if (right == 0) {
			throw new InfinityException();
		}
		return check(left / right);
	}

	public static byte multiply(byte left, byte right) {
		return check(left * right);
	}

	public static byte negate(byte value) {
		return check(-value);
	}

	public static byte remainder(byte left, byte right) {
		return check(left % right);
	}

	public static byte subtract(byte left, byte right) {
		return check(left - right);
	}

	/**
	 * Returns exactly -1, 0 or 1.
	 */
	public static int compare(byte left, byte right) {
		return left < right ? -1 : left == right ? 0 : 1;
	}

	public static boolean equal(byte left, byte right) {
		return left == right;
	}

	public static boolean greaterEqual(byte left, byte right) {
		return left >= right;
	}

	public static boolean greaterThan(byte left, byte right) {
		return left > right;
	}

	public static boolean lessEqual(byte left, byte right) {
		return left <= right;
	}

	public static boolean lessThan(byte left, byte right) {
		return left < right;
	}

	public static boolean notEqual(byte left, byte right) {
		return left != right;
	}
}
