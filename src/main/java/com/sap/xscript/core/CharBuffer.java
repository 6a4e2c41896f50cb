/*
 * Growable char array for building strings: add, append and setLength extend the logical length
 * and enlarge the array on demand, while get, set and setRange check indexes against that length
 * and toString copies out the used part. The static join helpers presize a buffer from their
 * arguments, append each in order and return the concatenation. The array can be shared, since
 * withArray adopts a caller's array and internalArray hands out the live one, so writes through
 * either show in both.
 */
package com.sap.xscript.core;

public class CharBuffer {
	/**
	 * Adopts the given array as storage without copying; capacity is the array length, and the
	 * two-argument form counts only the first length characters as used.
	 */
	public static CharBuffer withArray(char[] chars) {
		return new CharBuffer(chars, chars.length);
	}

	public static CharBuffer withArray(char[] chars, int length) {
		return new CharBuffer(chars, length);	
	}


	private CharBuffer(char[] chars, int length) {
		_buffer = chars;
		_capacity = chars.length;
		_length = length;
	}

	/**
	 * Returns the live storage; only the first getLength() characters are meaningful, and a
	 * different array takes its place whenever the buffer grows.
	 */
	public char[] internalArray() {
		return _buffer;
	}

	public CharBuffer() {
		this(16);
	}

	public CharBuffer(int capacity) {
		_buffer = new char[capacity];
		_capacity = capacity;
		_length = 0;
	}

	/**
	 * When the array is full, setLength grows it and sets the length before the store; otherwise
	 * the char is stored in place and the length raised by one.
	 */
	public void add(char value) {
		int i = _length;
		if (i >= _capacity) {
			setLength(i + 1);
			_buffer[i] = value;
		} 
		else {
			_buffer[i] = value;
			_length = i + 1;
		}
	}

	/**
	 * A null argument appends the four characters null, as Java string concatenation does.
	 */
	public void append(String text) {
		if (text == null) {
			append("null");
			return;
		}
		
		int start = _length;
		int length = text.length();
		setLength(start + length);
		
		// The array is read only after setLength, because growing replaces _buffer and writing
		// into the old array would lose the text.
		char[] cs = _buffer;
		for (int k = 0; k < length; ++k) {
			cs[start + k] = text.charAt(k);
		}
	}

	/**
	 * Valid indexes are 0 to getLength()-1; a failure goes to Assert.error with a message such as
	 * index = 5, length = 3.
	 */
	private void checkIndex(int index) {
		if (index < 0 || index >= getLength()) {
			Assert.error(join2(join3(join2("CharBuffer: index out of bounds (index = ", IntFunction.toString(index)), ", length = " , IntFunction.toString(getLength())), ")"));
		}
	}

	/**
	 * Keeps the array and its capacity; only the length resets.
	 */
	public void clear() {
		_length = 0;
	}

	public char get(int index) {
		checkIndex(index);
		return _buffer[index];
	}

	public int getLength() {
		return _length;
	}

	/**
	 * No bounds checks are made here. A one-character range whose char is at most 255 returns the
	 * shared string from StringCache.CHAR_VALUES instead of allocating.
	 */
	public String getRange (int start, int end) {
		if (start == end) {
			return "";
		}
		if (start + 1 == end) {
			char c = _buffer[start];
			if (c <= 255) {
				return StringCache.CHAR_VALUES[c];
			}
		}
		return new String(_buffer, start, end - start);
	}

	/**
	 * Presizes from lengthWithDefault(text, 4); 4 is the length of the null that append writes for
	 * a null argument.
	 */
	public static String join2(String text1, String text2) {
		int i = NullableString.lengthWithDefault(text1, 4) + NullableString.lengthWithDefault(text2, 4);
		CharBuffer buffer = new CharBuffer(i);
		buffer.append(text1);
		buffer.append(text2);
		return buffer.toString();
	}

	/**
	 * Same scheme as join2, with the arguments appended in order.
	 */
	public static String join3(String text1, String text2, String text3) {
		int i = NullableString.lengthWithDefault(text1, 4) + NullableString.lengthWithDefault(text2, 4) + NullableString.lengthWithDefault(text3, 4);
		CharBuffer buffer = new CharBuffer(i);
		buffer.append(text1);
		buffer.append(text2);
		buffer.append(text3);
		return buffer.toString();
	}

	public static String join4(String text1, String text2, String text3, String text4) {
		int i = NullableString.lengthWithDefault(text1, 4) + NullableString.lengthWithDefault(text2, 4) + NullableString.lengthWithDefault(text3, 4) + NullableString.lengthWithDefault(text4, 4);
		CharBuffer buffer = new CharBuffer(i);
		buffer.append(text1);
		buffer.append(text2);
		buffer.append(text3);
		buffer.append(text4);
		return buffer.toString();
	}

	public static String join5(String text1, String text2, String text3, String text4, String text5) {
		int i = NullableString.lengthWithDefault(text1, 4) + NullableString.lengthWithDefault(text2, 4) + NullableString.lengthWithDefault(text3, 4) + NullableString.lengthWithDefault(text4, 4) + NullableString.lengthWithDefault(text5, 4);
		CharBuffer buffer = new CharBuffer(i);
		buffer.append(text1);
		buffer.append(text2);
		buffer.append(text3);
		buffer.append(text4);
		buffer.append(text5);
		return buffer.toString();
	}

	public static String join6(String text1, String text2, String text3, String text4, String text5, String text6) {
		int i = NullableString.lengthWithDefault(text1, 4) + NullableString.lengthWithDefault(text2, 4) + NullableString.lengthWithDefault(text3, 4) + NullableString.lengthWithDefault(text4, 4) + NullableString.lengthWithDefault(text5, 4) + NullableString.lengthWithDefault(text6, 4);
		CharBuffer buffer = new CharBuffer(i);
		buffer.append(text1);
		buffer.append(text2);
		buffer.append(text3);
		buffer.append(text4);
		buffer.append(text5);
		buffer.append(text6);
		return buffer.toString();
	}

	public static String join7(String text1, String text2, String text3, String text4, String text5, String text6, String text7) {
		int i = NullableString.lengthWithDefault(text1, 4) + NullableString.lengthWithDefault(text2, 4) + NullableString.lengthWithDefault(text3, 4) + NullableString.lengthWithDefault(text4, 4) + NullableString.lengthWithDefault(text5, 4) + NullableString.lengthWithDefault(text6, 4) + NullableString.lengthWithDefault(text7, 4);
		CharBuffer buffer = new CharBuffer(i);
		buffer.append(text1);
		buffer.append(text2);
		buffer.append(text3);
		buffer.append(text4);
		buffer.append(text5);
		buffer.append(text6);
		buffer.append(text7);
		return buffer.toString();
	}

	public static String join8(String text1, String text2, String text3, String text4, String text5, String text6, String text7, String text8) {
		int i = NullableString.lengthWithDefault(text1, 4) + NullableString.lengthWithDefault(text2, 4) + NullableString.lengthWithDefault(text3, 4) + NullableString.lengthWithDefault(text4, 4) + NullableString.lengthWithDefault(text5, 4) + NullableString.lengthWithDefault(text6, 4) + NullableString.lengthWithDefault(text7, 4) + NullableString.lengthWithDefault(text8, 4);
		CharBuffer buffer = new CharBuffer(i);
		buffer.append(text1);
		buffer.append(text2);
		buffer.append(text3);
		buffer.append(text4);
		buffer.append(text5);
		buffer.append(text6);
		buffer.append(text7);
		buffer.append(text8);
		return buffer.toString();
	}

	public static String join9(String text1, String text2, String text3, String text4, String text5, String text6, String text7, String text8, String text9) {
		int i = NullableString.lengthWithDefault(text1, 4) + NullableString.lengthWithDefault(text2, 4) + NullableString.lengthWithDefault(text3, 4) + NullableString.lengthWithDefault(text4, 4) + NullableString.lengthWithDefault(text5, 4) + NullableString.lengthWithDefault(text6, 4) + NullableString.lengthWithDefault(text7, 4) + NullableString.lengthWithDefault(text8, 4) + NullableString.lengthWithDefault(text9, 4);
		CharBuffer buffer = new CharBuffer(i);
		buffer.append(text1);
		buffer.append(text2);
		buffer.append(text3);
		buffer.append(text4);
		buffer.append(text5);
		buffer.append(text6);
		buffer.append(text7);
		buffer.append(text8);
		buffer.append(text9);
		return buffer.toString();
	}

	/**
	 * Swaps mirrored pairs up to the middle; for length 5 it swaps 0 with 4 and 1 with 3 and
	 * leaves 2 alone.
	 */
	public void reverse() {
		int length = getLength();
		int half = length / 2;
		for (int index = 0; index < half; ++index) {
			int mirror = length - index - 1;
			char temp = get(index);
			set(index, get(mirror));
			set(mirror, temp);
		}
	}

	/**
	 * Only overwrites inside the current length and never extends the buffer.
	 */
	public void set(int index, char value) {
		checkIndex(index);
		_buffer[index] = value;
	}

	/**
	 * Growth allocates twice the requested length and copies the used part, e.g. capacity 16 and
	 * setLength(17) give capacity 34; a value equal to the capacity also grows. A smaller value
	 * only lowers the length and keeps the array.
	 */
	public void setLength(int value) {
		if (value >= _capacity) {
			int i = 2 * value;
			char[] cs = new char[i];
			System.arraycopy(_buffer, 0, cs, 0, _length);
			_buffer = cs;
			_capacity = i;
		}
		_length = value;
	}

	/**
	 * Overwrites characters in place without changing the length; index checks run only when the
	 * range may reach past the end, and then test its first and last positions.
	 */
	public void setRange(int index, String value) {
		int length = getLength();
		int length1 = value.length();
		if (index < 0 || index + length1 >= length) {
			checkIndex(index);
			checkIndex(index+length1-1);
		}
		char[] cs = _buffer;
		for (int i = 0; i < length1; ++i) {
			cs[index + i] = value.charAt(i);
		}
	}

	@Override
	public String toString() {
		return getRange(0, _length);
	}
	
	/**
	 * _capacity tracks _buffer.length, and _length counts the used leading characters.
	 */
	private char[] _buffer;
	private int _capacity;
	private int _length;
}
