/*
 * Renders JSON elements as indented, multi-line text for logging. write recurses, adding two
 * spaces of indent per nesting level, and pads every line after the first itself. print adds the
 * padding for the first line. Arrays that hold only scalars stay on one line, and non-empty
 * objects put each member on its own line in sorted key order. Anything that is neither an array
 * nor an object is rendered by NullableObject.toString.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.NullableObject;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.data.StringList;

public abstract class JsonPretty
{
	// Returns true if the json structure is an array containing only basics, like numbers or strings.
	private static boolean allBasic(JsonElement value)
	{

		// An empty array passes this test, so it prints inline as [].
		if (value instanceof JsonArray)
		{
			JsonArray array = (JsonArray) value;
			{
				for (int _i = 0, _il = array.length(); _i < _il; _i++) do
				{
					JsonElement item_ = array.get(_i);
					if (item_ instanceof JsonArray || item_ instanceof JsonObject)
					{
						return false;
					}

				}
				while (false);
				return true;
			}
		}

		// For object types we return false.
		return false;
	}

	/**
	 * Only arrays and objects can be empty; every other value, including null, yields false.
	 */
	private static boolean isEmpty(JsonElement value)
	{
		if (value instanceof JsonArray)
		{
			JsonArray x_ = (JsonArray) value;
			{
				return x_.length() == 0;
			}
		}

		if (value instanceof JsonObject)
		{
			JsonObject x_ = (JsonObject) value;
			{
				return x_.size() == 0;
			}
		}

		return false;
	}

	// Prints a Json element in a pretty, human readable form, suitable for logging and debugging.
	public static String print(JsonElement value)
	{
		return print(value, 0);
	}

	// Prints a Json element in a pretty, human readable form, suitable for logging and debugging.
	public static String print(JsonElement value, int indent)
	{
		// write leaves its first line unpadded, so this prefix supplies the padding; print(v, 2)
		// starts with two spaces.
		return CharBuffer.join2(StringFunction.repeat(" ", indent), write(value, indent));
	}

	private static String write(JsonElement value)
	{
		return write(value, 0);
	}

	private static String write(/* nullable */ JsonElement value, int indent)
	{
		if (value instanceof JsonArray)
		{
			JsonArray array = (JsonArray) value;
			{
				CharBuffer output_ = new CharBuffer();

				// Scalar-only arrays are joined with ", " on one line, for example [1, "a", true].
				if (allBasic(array))
				{
					output_.add('[');
					boolean first_ = true;
					for (int _i = 0, _il = array.length(); _i < _il; _i++) do
					{
						JsonElement item_ = array.get(_i);
						if (first_)
							first_ = false;
						else
							output_.append(", ");

						output_.append(NullableObject.toString(item_));
					}
					while (false);
					output_.add(']');
				}
				else
				{
					// pad_ positions the closing bracket and pad2_ indents the items two spaces
					// further, so at indent 2 the items sit at 4 spaces and ] at 2.
					String pad_ = StringFunction.repeat(" ", indent);
					String pad2_ = CharBuffer.join2(pad_, "  ");
					output_.add('[');
					boolean first_ = true;
					for (int _i = 0, _il = array.length(); _i < _il; _i++) do
					{
						JsonElement item_ = array.get(_i);
						if (first_)
							first_ = false;
						else
							output_.append(",");

						output_.append("\n");
						output_.append(pad2_);
						// Passing indent + 2 makes a nested container's inner lines and closing
						// bracket line up under this item's padding.
						output_.append(write(item_, indent + 2));
					}
					while (false);
					output_.append("\n");
					output_.append(pad_);
					output_.add(']');
				}
				return output_.toString();
			}
		}

		if (value instanceof JsonObject)
		{
			JsonObject object = (JsonObject) value;
			{
				// An empty object returns early so it prints as {} rather than an opening brace, a
				// newline and padding.
				if (object.size() == 0)
				{
					return "{}";
				}

				String pad_ = StringFunction.repeat(" ", indent);
				String pad2_ = CharBuffer.join2(pad_, "  ");
				CharBuffer output_ = new CharBuffer();
				output_.add('{');
				boolean first_ = true;
				StringList keys_ = object.keys();
				keys_.sort();

				for (int _i = 0, _il = keys_.length(); _i < _il; _i++) do
				{
					String key_ = keys_.get(_i);
					JsonElement val_ = object.get(key_);
					if (first_)
						first_ = false;
					else
						output_.append(",");

					output_.add('\n');
					output_.append(pad2_);
					output_.append(StringFunction.toJSON(key_));

					// allBasic is false for any object, so a non-empty object or a nested
					// non-scalar array starts on a new line after the colon. Scalars, empty
					// containers and scalar-only arrays stay on the key's line, as in "a": [1, 2].
					if ((val_ instanceof JsonArray || val_ instanceof JsonObject) && !allBasic(val_) && !isEmpty(val_))
					{
						output_.append(":\n");
						output_.append(pad2_);
					}
					else
					{
						output_.append(": ");
					}

					output_.append(write(val_, indent + 2));
				}
				while (false);
				output_.append("\n");
				output_.append(pad_);
				output_.add('}');
				return output_.toString();
			}
		}

		// Scalars and null fall through to NullableObject.toString.
		return NullableObject.toString(value);
	}

}
