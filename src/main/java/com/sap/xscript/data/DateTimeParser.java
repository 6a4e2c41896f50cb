/*
 * Walks a cursor over one date/time text, with the kind stored alongside it. Callers chain
 * assertNext, lookingAt and the nextNumber variants, each of which moves index forward, and they
 * finish with assertDone. Any mismatch goes to badValue, which throws DateTimeException.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharFunction;

class DateTimeParser {
	private String kind_ = "";
	private String text_ = "";
	private int index_ = 0;
	
	private DateTimeParser () {
	}
	
	public void assertDone() {
		if (getIndex() != getText().length()) {
			badValue();
		}
	}
	
	/**
	 * The character at the cursor must be c. The end of the text or any other character throws.
	 */
	public void assertNext(final char c) {
		final String s = getText();
		int i = getIndex();
		if (i == s.length() || s.charAt(i) != c) {
			badValue();
		}
		i++;
		setIndex(i);
	}
	
	public void badValue() {
		throw new DateTimeException();
	}
	
	public int getIndex() {
		return index_;
	}
	
	public static DateTimeParser getInstance(final String kind, final String text) {
		return _new1(kind, 0, text);
	}
	
	public String getKind() {
		return kind_;
	}
	
	public String getText() {
		return text_;
	}
	
	public boolean hasMore() {
		return getIndex() < getText().length();
	}
	
	/**
	 * Consumes c only when it is present, which lets callers handle optional separators.
	 */
	public boolean lookingAt(final char c) {
		final String s = getText();
		int i = getIndex();
		if (i < s.length() && s.charAt(i) == c) {
			i += 1;
			setIndex(i);
			return true;
		} else {
			return false;
		}
	}
	
	public int nextNumber(final int lower, final int upper, final int min, final int max) {
		return nextNumberX(lower, upper, min, max, false);
	}
	
	/**
	 * Reads 1 to 9 digits as a fraction of a second scaled to nanoseconds.
	 */
	public int nextNumberN() {
		final int result = nextNumberX(1, 9, 0, 999999999, true);
		return result;
	}
	
	public int nextNumberP() {
		final int result = nextNumberX(1, 9, 0, 999999999, false);
		return result;
	}
	
	/**
	 * Reads the longest run of digits and counts them. With nanos set, the value is padded to nine
	 * digits, so "5" becomes 500000000. The digit count must lie in lower..upper and the value in
	 * min..max. The index is stored only after these checks pass.
	 */
	public int nextNumberX(final int lower, final int upper, final int min, final int max, final boolean nanos) {
		final String s = getText();
		int i = getIndex();
		final int m = s.length();
		int count = 0;
		int v = 0;
		while (i < m) {
			final char c = s.charAt(i);
			if (CharFunction.isDigit(c)) {
				i += 1;
				final int d = c - 0x30;
				v = v * 10 + d;
				count++;
			} else {
				break;
			}
		}
		if (nanos) {
			while (count < 9) {
				v = v * 10;
				count++;
			}
		}
		if (count < lower || count > upper || v < min || v > max) {
			badValue();
		}
		setIndex(i);
		return v;
	}
	
	public void setIndex(final int value) {
		index_ = value;
	}
	
	public void setKind(final String value) {
		kind_ = value;
	}
	
	public void setText(final String value) {
		text_ = value;
	}
	
	private static DateTimeParser _new1(final String kind, final int index, final String text) {
		final DateTimeParser result = new DateTimeParser();
		result.setKind(kind);
		result.setIndex(index);
		result.setText(text);
		return result;
	}
}
