/*
 * Splits JSON text from a CharStream into tokens one at a time. read skips characters at or below
 * space, returns shared singleton tokens for punctuation and the literals true, false and null,
 * and hands strings and numbers to readString and readNumber, which share one reusable CharBuffer.
 * A single token of lookahead lives in next: peek, endArray, endObject and undoRead store a token
 * there, and the next read returns it first. Malformed input raises a JsonException whose message
 * shows the text that was found.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CharFunction;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.data.CharStream;

public class JsonTokenStream
{
	/**
	 * Value every read is compared against as end of input, after readChar's result is masked to
	 * 16 bits; an actual U+FFFF in the input therefore also ends the stream.
	 */
	private static final char END_STREAM = '\uffff';

	// Token pushed back to be returned by the next read.
	private JsonToken next;

	// Input characters.
	private CharStream stream = CharStream.empty;

	/**
	 * Scratch space shared by readNumber and readString. Each clears it on entry and copies its
	 * contents into a String before returning a token.
	 */
	private CharBuffer buffer = new CharBuffer();

	private JsonTokenStream()
	{
	}

	/**
	 * Always throws. The message joins the characters collected so far with the offending one, so
	 * input -x reports '-x'.
	 */
	private void badNumber(CharBuffer n_, char ch_)
	{
		throw JsonException.withMessage(CharBuffer.join2(CharBuffer.join2(CharBuffer.join2("Expected number, found '", ObjectFunction.toString(n_)), CharFunction.toString(ch_)), "'."));
	}

	/**
	 * Rebuilds the mistaken literal for the error message and leaves out any end-of-stream
	 * markers, so input tr at the end reports 'tr'.
	 */
	private String badToken4(char t0_, char t1_, char t2_, char t3_)
	{
		String result_ = CharFunction.toString(t0_);
		if (t1_ != END_STREAM)
			result_ = CharBuffer.join2(result_, CharFunction.toString(t1_));
		if (t2_ != END_STREAM)
			result_ = CharBuffer.join2(result_, CharFunction.toString(t2_));
		if (t3_ != END_STREAM)
			result_ = CharBuffer.join2(result_, CharFunction.toString(t3_));
		return result_;
	}

	private String badToken5(char t0_, char t1_, char t2_, char t3_, char t4_)
	{
		String result_ = CharFunction.toString(t0_);
		if (t1_ != END_STREAM)
			result_ = CharBuffer.join2(result_, CharFunction.toString(t1_));
		if (t2_ != END_STREAM)
			result_ = CharBuffer.join2(result_, CharFunction.toString(t2_));
		if (t3_ != END_STREAM)
			result_ = CharBuffer.join2(result_, CharFunction.toString(t3_));
		if (t4_ != END_STREAM)
			result_ = CharBuffer.join2(result_, CharFunction.toString(t4_));
		return result_;
	}

	/**
	 * Consumes the token and returns true only if it is ]; any other token is pushed back for the
	 * next read.
	 */
	public boolean endArray()
	{
		JsonToken tok_ = read();

		if (tok_.getType() == JsonToken.END_ARRAY)
		{
			return true;
		}

		next = tok_;

		return false;
	}

	public boolean endObject()
	{
		JsonToken tok_ = read();

		if (tok_.getType() == JsonToken.END_OBJECT)
		{
			return true;
		}

		next = tok_;

		return false;
	}

	public static JsonTokenStream fromStream(CharStream stream_)
	{
		return JsonTokenStream._new1(stream_);
	}

	public static JsonTokenStream fromString(String text_)
	{
		return JsonTokenStream._new1(CharStream.fromString(text_));
	}

	/**
	 * Uses peek, so the token stays unconsumed.
	 */
	public boolean nextIs(int expect_)
	{
		return peek().getType() == expect_;
	}

	// Parses a single Json number character as hexadecimal value.
	private int parseHex1(char ch_)
	{
		int result_;
		if (ch_ >= '0'
			&& ch_ <= '9')
		{
			result_ = (ch_ - '0');
		}
		else if (ch_ >= 'a'
			&& ch_ <= 'f')
		{
			result_ = ((ch_ + 10) - 'a');
		}
		else if (ch_ >= 'A'
			&& ch_ <= 'F')
		{
			result_ = ((ch_ + 10) - 'A');
		}
		else
		{
			throw JsonException.withMessage(CharBuffer.join3("Invalid hexadecimal digit: ", CharFunction.unicodePlus(ch_), "."));
		}
		return result_;
	}

	/**
	 * Accumulates most significant digit first; 00e9 gives ((0*16+0)*16+14)*16+9 = 233.
	 */
	private int parseHex4(char ha_, char hb_, char hc_, char hd_)
	{
		int n_ = parseHex1(ha_);
		n_ *= 16;
		n_ += parseHex1(hb_);
		n_ *= 16;
		n_ += parseHex1(hc_);
		n_ *= 16;
		n_ += parseHex1(hd_);
		return n_;
	}

	/**
	 * read clears next before returning, and storing the result back makes the following read
	 * return the same token.
	 */
	public JsonToken peek()
	{
		JsonToken result_ = read();
		next = result_;
		return result_;
	}

	public JsonToken read()
	{
		// Return a previously pushed-back token first.
		JsonToken result_ = next;
		if (result_ != null)
		{
			next = null;
			return result_;
		}

		// Current input stream.
		CharStream s_ = stream;

		while (true)
		{
			// Masking maps readChar's int result onto a 16-bit char so that it can be compared
			// with END_STREAM.
			char ch_ = (char) (s_.readChar() & 65535);

			if (ch_ == '\"')
			{
				// String value starts
				return readString();
			}

			if (ch_ == '[')
			{
				return JsonBeginArray.TOKEN;
			}

			if (ch_ == ']')
			{
				return JsonEndArray.TOKEN;
			}

			if (ch_ == '{')
			{
				return JsonBeginObject.TOKEN;
			}

			if (ch_ == '}')
			{
				return JsonEndObject.TOKEN;
			}

			if (ch_ == ',')
			{
				return JsonCommaChar.TOKEN;
			}

			if (ch_ == ':')
			{
				return JsonColonChar.TOKEN;
			}

			// Each literal is checked by reading a fixed number of characters. Only those letters
			// are checked, so the character after them is left for the next read.
			if (ch_ == 't')
			{
				char t0_ = ch_;
				char t1_ = (char) (s_.readChar() & 65535);
				char t2_ = (char) (s_.readChar() & 65535);
				char t3_ = (char) (s_.readChar() & 65535);
				if (t1_ == 'r'
					&& t2_ == 'u'
					&& t3_ == 'e')
				{
					return JsonBooleanToken.TRUE;
				}

				throw JsonException.withMessage(CharBuffer.join3("Expected 'true', found '", badToken4(t0_, t1_, t2_, t3_), "'."));
			}

			if (ch_ == 'f')
			{
				char t0_ = ch_;
				char t1_ = (char) (s_.readChar() & 65535);
				char t2_ = (char) (s_.readChar() & 65535);
				char t3_ = (char) (s_.readChar() & 65535);
				char t4_ = (char) (s_.readChar() & 65535);
				if (t1_ == 'a'
					&& t2_ == 'l'
					&& t3_ == 's'
					&& t4_ == 'e')
				{
					return JsonBooleanToken.FALSE;
				}

				throw JsonException.withMessage(CharBuffer.join3("Expected 'false', found '", badToken5(t0_, t1_, t2_, t3_, t4_), "'."));
			}

			if (ch_ == '-'
				|| ch_ >= '0'
					&& ch_ <= '9')
			{
				// Number value parsing.
				return readNumber(ch_);
			}

			if (ch_ == 'n')
			{
				char t0_ = ch_;
				char t1_ = (char) (s_.readChar() & 65535);
				char t2_ = (char) (s_.readChar() & 65535);
				char t3_ = (char) (s_.readChar() & 65535);
				if (t1_ == 'u'
					&& t2_ == 'l'
					&& t3_ == 'l')
				{
					return JsonNullValue.TOKEN;
				}

				throw JsonException.withMessage(CharBuffer.join3("Expected 'null', found '", badToken4(t0_, t1_, t2_, t3_), "'."));
			}

			if (ch_ == END_STREAM)
			{
				return JsonEndStream.TOKEN;
			}

			// Ignore character, which should be whitespace.
			if (ch_ <= ' ')
			{
				continue;
			}

			throw JsonException.withMessage(CharBuffer.join2(CharBuffer.join2("Expected token start character, found '", CharFunction.toString(ch_)), "'."));
		}

	}

	/**
	 * Called with the first character already consumed. Accepts an optional minus sign, an integer
	 * part, an optional fraction and an optional exponent. Each fraction or exponent must have at
	 * least one digit, or badNumber throws.
	 */
	private JsonNumberToken readNumber(char ch_)
	{
		// Current input stream.
		CharStream s_ = stream;

		// Token.
		CharBuffer n_ = buffer;
		n_.clear();

		// Parse number
		char d0_ = ch_;

		// Sign
		if (d0_ == '-')
		{
			n_.add(d0_);
			d0_ = (char) (s_.readChar() & 65535);
		}

		// Integer part
		if (d0_ == '0')
		{
			// Leading zeros.
			while (true)
			{
				// Extra leading zeros are consumed and not kept: 007 yields the text 7, while 0
				// and 0.5 keep a single 0 because the digits_ check below adds it back.
				d0_ = (char) (s_.readChar() & 65535);
				if (d0_ != '0')
				{
					break;
				}
			}
			// Digits after the leading zeros.
			int digits_ = 0;
			while (d0_ >= '0'
				&& d0_ <= '9')
			{
				n_.add(d0_);
				d0_ = (char) (s_.readChar() & 65535);
				digits_++;
			}
			// Can be single zero.
			if (digits_ == 0)
			{
				n_.add('0');
			}
		}
		else if (d0_ >= '1'
			&& d0_ <= '9')
		{
			n_.add(d0_);
			d0_ = (char) (s_.readChar() & 65535);
		}
		else
		{
			// Reached when the minus sign is not followed by a digit, for example -a.
			badNumber(n_, d0_);
		}
		// Remaining integer digits.
		while (d0_ >= '0'
			&& d0_ <= '9')
		{
			n_.add(d0_);
			d0_ = (char) (s_.readChar() & 65535);
		}
		// Fraction part
		if (d0_ == '.')
		{
			n_.add(d0_);
			d0_ = (char) (s_.readChar() & 65535);
			if (d0_ >= '0'
				&& d0_ <= '9')
			{
				// At least one digit is required.
				while (d0_ >= '0'
					&& d0_ <= '9')
				{
					n_.add(d0_);
					d0_ = (char) (s_.readChar() & 65535);
				}
			}
			else
			{
				badNumber(n_, d0_);
			}
		}
		// Exponent part
		if (d0_ == 'e'
			|| d0_ == 'E')
		{
			n_.add(d0_);
			d0_ = (char) (s_.readChar() & 65535);
			if (d0_ == '+'
				|| d0_ == '-')
			{
				n_.add(d0_);
				d0_ = (char) (s_.readChar() & 65535);
			}
			if (d0_ >= '0'
				&& d0_ <= '9')
			{
				// At least one digit is required.
				while (d0_ >= '0'
					&& d0_ <= '9')
				{
					n_.add(d0_);
					d0_ = (char) (s_.readChar() & 65535);
				}
			}
			else
			{
				badNumber(n_, d0_);
			}
		}
		// Push back the character following the number.
		if (d0_ != END_STREAM)
		{
			s_.undoRead(d0_);
		}
		String text_ = n_.toString();
		// Single-digit results reuse shared constants; -5 has length 2 and so goes to
		// JsonNumberToken.of.
		if (text_.length() == 1)
		{
			char t_ = text_.charAt(0);
			switch (t_)
			{
				case '0':
					return JsonNumberToken.ZERO;
				case '1':
					return JsonNumberToken.ONE;
				case '2':
					return JsonNumberToken.TWO;
				case '3':
					return JsonNumberToken.THREE;
				case '4':
					return JsonNumberToken.FOUR;
				case '5':
					return JsonNumberToken.FIVE;
				case '6':
					return JsonNumberToken.SIX;
				case '7':
					return JsonNumberToken.SEVEN;
				case '8':
					return JsonNumberToken.EIGHT;
				case '9':
					return JsonNumberToken.NINE;
			}
		}
		return JsonNumberToken.of(text_);
	}

	/**
	 * Called after the opening quote is consumed, and reads up to the closing quote. Escape
	 * sequences are decoded, raw characters below space are rejected, and reaching the end of the
	 * stream throws.
	 */
	private JsonStringToken readString()
	{
		char ch_ = '\0';
		char m3_ = '\0';
		char m2_ = '\0';
		char m1_ = '\0';

		// Current character stream.
		CharStream s_ = stream;

		// String characters
		CharBuffer v_ = buffer;
		v_.clear();

		while (true)
		{
			ch_ = (char) (s_.readChar() & 65535);

			if (ch_ == END_STREAM)
			{
				throw JsonException.withMessage("Unterminated string.");
			}

			if (ch_ == '\"')
			{
				// An empty literal returns the shared EMPTY token instead of allocating a new one.
				if (v_.getLength() == 0)
				{
					return JsonStringToken.EMPTY;
				}

				return JsonStringToken.of(v_.toString());
			}

			if (ch_ == '\\')
			{
				// Read the escape character.
				m2_ = (char) (s_.readChar() & 65535);
				if (m2_ == END_STREAM)
				{
					throw JsonException.withMessage("Unterminated string escape sequence.");
				}
				// Special characters
				char escape_ = m2_;
				{
					if (escape_ == '\"')
					{
						v_.add('\"');
					}
					else if (escape_ == '\\')
					{
						v_.add('\\');
					}
					else if (escape_ == '/')
					{
						v_.add('/');
					}
					else if (escape_ == 'b')
					{
						v_.add('\b');
					}
					else if (escape_ == 'f')
					{
						v_.add('\f');
					}
					else if (escape_ == 'n')
					{
						v_.add('\n');
					}
					else if (escape_ == 'r')
					{
						v_.add('\r');
					}
					else if (escape_ == 't')
					{
						v_.add('\t');
					}
					// Unicode
					else if (escape_ == 'u')
					{
						m3_ = (char) (s_.readChar() & 65535);
						m2_ = (char) (s_.readChar() & 65535);
						m1_ = (char) (s_.readChar() & 65535);

						ch_ = (char) (s_.readChar() & 65535);
						if (m3_ == END_STREAM
							|| m2_ == END_STREAM
							|| m1_ == END_STREAM
							|| ch_ == END_STREAM)
						{
							throw JsonException.withMessage("Unterminated unicode escape sequence.");
						}
						v_.add((char) (parseHex4(m3_, m2_, m1_, ch_) & 65535));
					}
					else
					{
						// Any other escape letter, such as \x, is rejected.
						throw JsonException.withMessage(CharBuffer.join3("Invalid string escape character: ", CharFunction.unicodePlus(m2_), "."));
					}
				}
			}
			else // Control characters must be escaped.
			if (ch_ < ' ')
			{
				throw JsonException.withMessage(CharBuffer.join3("Invalid string character: ", CharFunction.unicodePlus(ch_), "."));
			}
			else
			{
				v_.add(ch_);
			}
		}

	}

	/**
	 * There is one lookahead slot, so this replaces any token already pushed back.
	 */
	public void undoRead(JsonToken token_)
	{
		next = token_;
	}

	private static JsonTokenStream _new1(CharStream stream_)
	{
		JsonTokenStream object_ = new JsonTokenStream();

		object_.stream = stream_;

		return object_;
	}

}
