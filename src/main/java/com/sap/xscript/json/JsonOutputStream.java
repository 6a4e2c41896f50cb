/*
 * Serializes JSON elements to compact text, sending every character through the abstract writeChar
 * so that a subclass decides only where the characters go. writeElement reads the element's type
 * code, writes scalars from their toString, and recurses into arrays and objects. Object members
 * are written in sorted key order. Plain strings are quoted and escaped through writeString, while
 * tick strings are copied verbatim. withBuffer supplies the in-memory implementation, and length,
 * toString and clear report on or reset whatever the subclass has collected.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.Base16Binary;
import com.sap.xscript.core.UndefinedException;
import com.sap.xscript.data.StringList;

public abstract class JsonOutputStream
{
	public static JsonOutputStream withBuffer()
	{
		return new JsonOutputStreamWithBuffer();
	}

	// Writes this json element (recursively) to an output stream.
	public void writeElement(JsonElement element)
	{
		// A null element becomes the literal null instead of failing.
		if (element == null)
		{
			writeVerbatim("null");
			return;
		}

		int type = element.getType();
		{
			if (type == JsonToken.BOOLEAN_VALUE)
			{
				{
					writeVerbatim(element.toString());
				}
			}
			else if (type == JsonToken.NUMBER_VALUE)
			{
				writeVerbatim(element.toString());
			}
			else if (type == JsonToken.STRING_VALUE)
			{
				JsonString string = Any_as_json_JsonString.cast(element);
				{
					// A tick string already carries its full quoted form in toString, so it is
					// copied unescaped; other strings are escaped from their raw value.
					if (string.isTick())
					{
						writeVerbatim(string.toString());
					}
					else
					{
						writeString(string.getValue());
					}
				}
			}
			else if (type == 4)
			{
				// An element reporting type code 4 is treated as an array, and the cast depends on
				// that.
				JsonArray array = Any_as_json_JsonArray.cast(element);
				{
					writeChar('[');
					// _first suppresses the comma before the first item, so items 1 and 2 come out
					// as [1,2] with no trailing comma.
					boolean _first = true;
					// The do-while(false) runs its body once per index, so this is an ordinary
					// loop over the items.
					for (int _i = 0, _il = array.length(); _i < _il; _i++) do
					{
						JsonElement iter_ = array.get(_i);
						if (_first)
							_first = false;
						else
							writeChar(',');
						writeElement(iter_);
					}
					while (false);
					writeChar(']');
				}
			}
			else if (type == 5)
			{
				JsonObject object = Any_as_json_JsonObject.cast(element);
				{
					writeChar('{');
					boolean _first = true;
					StringList keys_ = object.keys();
					// Members follow sorted key order, not insertion order, so an object built as
					// b then a is written as {"a":…,"b":…}.
					keys_.sort();
					for (int _i = 0, _il = keys_.length(); _i < _il; _i++) do
					{
						String key_ = keys_.get(_i);
						JsonElement val_ = object.get(key_);
						{
							if (_first)
								_first = false;
							else
								writeChar(',');
							writeString(key_);
							writeChar(':');
							writeElement(val_);
						}
					}
					while (false);
					writeChar('}');
				}
			}
			else
			{
				// Any type code other than the five handled ones throws UndefinedException, so an
				// unknown element kind is never silently dropped.
				throw new UndefinedException();
			}
		}
	}

	public abstract void writeChar(char ch);

	private void writeEscaped(String text)
	{
		for (int _i = 0, _il = text.length(); _i < _il; _i++) do
		{
			char ch_ = text.charAt(_i);
			if (ch_ == '"')
			{
				writeChar('\\');
				writeChar('\"');
			}
			else if (ch_ == '\\')
			{
				writeChar('\\');
				writeChar('\\');
			}
			else
				if ((ch_ >= ' '
					&& ch_ < '\177')
					|| ch_ > '\237')
				{
					writeChar(ch_);
				}
				else
				{
					{
						if (ch_ == 9)
						{
							{
							writeChar('\\');
							writeChar('t');

							}
						}
						else
							if (ch_ == 10)
							{
								{
								writeChar('\\');
								writeChar('n');

								}
							}
							else
								if (ch_ == 8)
								{
									{
									writeChar('\\');
									writeChar('b');

									}
								}
								else
									if (ch_ == 12)
									{
										{
										writeChar('\\');
										writeChar('f');

										}
									}
									else
										if (ch_ == 13)
										{
											{
											writeChar('\\');
											writeChar('r');

											}
										}
										else
										{
											writeChar('\\');
											writeChar('u');
											writeHex4(ch_);
										}
					}
				}
		}
		while (false);
	}

	/**
	 * Peels four base-16 digits off the value, least significant first, then writes them most
	 * significant first. For 0x1F the digits are d1=0, d2=0, d3=1 and c=15. A 16-bit char always
	 * fits in four digits.
	 */
	private void writeHex4(int value)
	{
		int rest_ = value;
		int c_ = rest_ % 16;
		rest_ /= 16;
		int d3_ = rest_ % 16;
		rest_ /= 16;
		int d2_ = rest_ % 16;
		rest_ /= 16;
		int d1_ = rest_;

		writeChar(Base16Binary.getIntAsChar(d1_));
		writeChar(Base16Binary.getIntAsChar(d2_));
		writeChar(Base16Binary.getIntAsChar(d3_));
		writeChar(Base16Binary.getIntAsChar(c_));
	}

	public void writeString(String text)
	{
		writeChar('"');
		writeEscaped(text);
		writeChar('"');
	}

	/**
	 * Copies characters without escaping, so callers must pass text that is already valid JSON,
	 * such as null or a number.
	 */
	public void writeVerbatim(String text)
	{
		for (int _i = 0, _il = text.length(); _i < _il; _i++) do
		{
			char ch_ = text.charAt(_i);
			writeChar(ch_);
		}
		while (false);
	}

	public abstract int length();
	@Override
	public abstract String toString();
	public abstract void clear();

}
