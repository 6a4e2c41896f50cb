/*
 * Collects every written character in a single CharBuffer that length, toString and clear read or
 * reset. writeVerbatim appends straight to that buffer instead of making one writeChar call per
 * character.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CharBuffer;

class JsonOutputStreamWithBuffer extends JsonOutputStream
{
	private CharBuffer buffer = new CharBuffer();

	@Override
	public void clear()
	{
		buffer.clear();
	}

	@Override
	public int length()
	{
		return buffer.getLength();
	}

	@Override
	public String toString()
	{
		return buffer.toString();
	}

	@Override
	public void writeChar(char ch)
	{
		buffer.add(ch);
	}

	@Override
	public void writeVerbatim(String text)
	{
		CharBuffer buffer = this.buffer;

		for (int _i = 0, _il = text.length(); _i < _il; _i++) do
		{
			char ch_ = text.charAt(_i);
			buffer.add(ch_);
		}
		while (false);
	}

}
