/*
 * Adapts a ByteStream to java.io.InputStream, one byte per read(). close() closes the stream and
 * clears it, so later reads throw DataStreamException and repeated closes do nothing.
 */
package com.sap.xscript.data;

class InputFromByteStream extends java.io.InputStream {
	
	public
	void close() {
		final ByteStream input = my_input;
		if (input != null) {
			input.close();
			my_input = null;
		}
	}
	
	public int read() {
		final ByteStream input = my_input;
		if (input == null)
			throw DataStreamException.withMessage("stream is closed");
	
		return input.readByte();
	}
	
	private ByteStream my_input = null;
	
	// Constructors
	private InputFromByteStream() {
	}
	
	public InputFromByteStream(ByteStream input) {
		my_input = input;
	}
}
