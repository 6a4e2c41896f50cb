/*
 * Writes date, time, fraction and zone parts as fixed-width ISO-style text into a CharBuffer,
 * zero-padding with digit(). nanoLength and zoneLength return how many characters nanoAppend and
 * zoneAppend will write.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.IntMath;

abstract class DateTimeFormat {
	/**
	 * Expects x in 0..99. For example, 7 writes "07".
	 */
	public static void append2(final CharBuffer b, final int x) {
		b.add(digit(x / 10));
		b.add(digit(x % 10));
	}
	
	public static void append3(final CharBuffer b, final int x) {
		append2(b, x / 10);
		b.add(digit(x % 10));
	}
	
	/**
	 * Years above 9999 are written in full. Otherwise the year is padded to four digits: 987
	 * splits into 0, 9, 8, 7 and writes "0987".
	 */
	public static void append4(final CharBuffer b, final int y) {
		if (y > 9999) {
			b.append(IntFunction.toString(y));
			return;
		}
		final int y2 = y / 1000;
		final int y1 = y % 1000;
		final int y0 = y1 / 100;
		final int y01 = y1 % 100;
		final int y00 = y01 / 10;
		final int y001 = y01 % 10;
		b.add(digit(y2));
		b.add(digit(y0));
		b.add(digit(y00));
		b.add(digit(y001));
	}
	
	public static void dateAppend(final CharBuffer b, final int y, final int m, final int d) {
		// A negative year writes a leading '-' and then the magnitude.
		if (y < 0) {
			b.add('-');
			append4(b, -y);
		} else {
			append4(b, y);
		}
		b.add('-');
		append2(b, m);
		b.add('-');
		append2(b, d);
	}
	
	public static void nanoAppend(final CharBuffer b, final int n) {
		// remove the least significant zeros from the value of n
		if (n != 0) {
			b.add('.');
			// The value is split into millis, micros and nanos groups. For example, 500000000
			// gives q1=500 with zero remainders and writes ".500", while 123456000 writes
			// ".123456".
			final int q1 = n / 1000000;
			final int n1 = n % 1000000;
			final int q2 = n1 / 1000;
			final int q3 = n1 % 1000;
			if (q3 != 0) {
				append3(b, q1);
				append3(b, q2);
				append3(b, q3);
			} else if (q2 != 0) {
				append3(b, q1);
				append3(b, q2);
			} else {
				append3(b, q1);
			}
		}
	}
	
	/**
	 * Counts the '.' plus 3, 6 or 9 digits, matching the groups nanoAppend writes.
	 */
	public static int nanoLength(final int n) {
		if (n == 0) {
			return 0;
		}
		if (n % 1000000 == 0) {
			return 4;
		}
		if (n % 1000 == 0) {
			return 7;
		}
		return 10;
	}
	
	public static void timeAppend(final CharBuffer b, final int h, final int m, final int s, final int n) {
		append2(b, h);
		b.add(':');
		append2(b, m);
		b.add(':');
		append2(b, s);
		nanoAppend(b, n);
	}
	
	/**
	 * z is an offset in minutes. For example, -330 writes "-05:30", and 0 writes "Z".
	 */
	public static void zoneAppend(final CharBuffer b, final int z) {
		if (z != 0) {
			final int az = IntMath.abs(z);
			if (z < 0) {
				b.add('-');
			} else {
				b.add('+');
			}
			append2(b, az / 60);
			b.add(':');
			append2(b, az % 60);
		} else {
			b.add('Z');
		}
	}
	
	/**
	 * Adds the code of '0' (0x30) so that 0..9 become the characters '0'..'9'.
	 */
	public static char digit(final int n) {
		return (char) ((n + 0x30) & 0xffff);
	}
	
	public static int zoneLength(final int z) {
		if (z == 0) {
			return 1;
		}
		return 6;
	}
}
