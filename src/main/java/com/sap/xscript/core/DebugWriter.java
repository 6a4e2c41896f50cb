/*
 * File sink for DebugConsole: the factories open or append to a text file through TextFileWriter,
 * and write, flush and close forward to it while swallowing any RuntimeException.
 */
package com.sap.xscript.core;

import com.sap.xscript.file.FileManager;
import com.sap.xscript.file.TextFileWriter;

class DebugWriter {
	/**
	 * Unlike open, this does not create the parent directory; it logs the resolved path and
	 * returns null instead of throwing when anything fails.
	 */
	public static DebugWriter append(String file) {
		try {
			DebugWriter debugWriter = new DebugWriter();
			DebugConsole.info(CharBuffer.join2("DebugConsole.append: ", FileManager.resolveName(file)));
			debugWriter.writer = TextFileWriter.append(file);
			return debugWriter;
		}
		catch (RuntimeException e) {
			DebugConsole.error(CharBuffer.join2("DebugConsole.append failed: ", file), e, false);
			return null;
		}
	}

	public void close() {
		try {
			writer.close();
		}
		catch (RuntimeException e) {
			Ignore.valueOf_error(e);
		}
	}

	public void flush() {
		try {
			writer.flush();
		}
		catch (RuntimeException e) {
			Ignore.valueOf_error(e);
		}
	}

	/**
	 * Logs the resolved path and creates the parent directory before opening; on any
	 * RuntimeException it logs the error and returns null, which DebugConsole stores as no writer.
	 */
	public static DebugWriter open(String file) {
		try {
			DebugWriter debugWriter = new DebugWriter();
			DebugConsole.info(CharBuffer.join2("DebugConsole.open: ", FileManager.resolveName(file)));
			FileManager.createParent(file);
			debugWriter.writer = TextFileWriter.open(file);
			return debugWriter;
		}
		catch (RuntimeException e) {
			DebugConsole.error(CharBuffer.join2("DebugConsole.open failed: ", file), e, false);
			return null;
		}
	}

	public void write(String line) {
		try {
			writer.writeLine(line);
		}
		catch (RuntimeException e) {
			Ignore.valueOf_error(e);
		}
	}

	private TextFileWriter writer;
}
