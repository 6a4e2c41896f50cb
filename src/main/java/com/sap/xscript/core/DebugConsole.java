/*
 * Process-wide logger: each level method funnels into formatAndLog, which builds a line of time,
 * padded level, thread name and message, then writes it one character at a time into a shared line
 * buffer. Each newline hands the finished line to writeLine, which feeds the optional capture
 * buffer, standard error and the optional file writer. The class lock guards the writer, the
 * capture buffer, the line buffer and the date format, while the trace indent is kept per thread.
 */
package com.sap.xscript.core;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class DebugConsole {
	/**
	 * Does nothing unless startCapture is active; each captured line ends with a newline.
	 */
	private static void addCaptured(String line) {
		CharBuffer capture = DebugConsole.capture;
		if (capture != null) {
			capture.append(line);
			capture.add('\n');
		}
	}

	public static void append(String file) {
		synchronized (DebugConsole.class) {
			DebugConsole_FlushThread.startOnce();
			if (writer != null) {
				close();
			}
			// DebugWriter.append logs through this class while the lock is held, which works
			// because the lock is reentrant; that line reaches only standard error and capture,
			// since close has already cleared writer. A failed append leaves writer null.
			writer = DebugWriter.append(file);
		}
	}

	/**
	 * Clears the field first, then closes the writer it held; nothing happens when no file is
	 * open.
	 */
	public static void close() {
		synchronized (DebugConsole.class) {
			DebugWriter writer = DebugConsole.writer ;
			if (writer != null) {
				DebugConsole.writer  = null;
				writer.close();
			}
		}
	}

	public static void debug(String message) {
		debug(message, null, false);
	}

	public static void debug(String message, RuntimeException exception) {
		debug(message, exception, false);
	}

	public static void debug(String message, RuntimeException exception, boolean stackTrace) {
		formatAndLog("DEBUG", message, exception, stackTrace);
	}

	/**
	 * Throws and catches a StackDumpException only to get an exception carrying the current stack,
	 * which is logged at TRACE with its full trace.
	 */
	public static void dumpStack() {
		synchronized (DebugConsole.class) {
			try {
				throw new StackDumpException();
			}
			catch (RuntimeException e) {
				trace("Stack Dump", e, true);
			}
		}
	}

	public static void error(String message) {
		error(message, null, false);
	}

	public static void error(String message, RuntimeException exception) {
		error(message, exception, false);
	}

	public static void error(String message, RuntimeException exception, boolean stackTrace) {
		formatAndLog("ERROR", message, exception, stackTrace);
	}

	/**
	 * Reads the field once into a local, so a concurrent close between the check and the call
	 * cannot turn it into a call on null.
	 */
	public static void flush() {
		DebugWriter writer = DebugConsole.writer ;
		if (writer != null) {
			writer.flush();
		}
	}

	private static void formatAndLog(String level, String message, RuntimeException exception) {
		formatAndLog(level, message, exception, false);
	}

	/**
	 * With stackTrace the full printed trace is appended, tabs turned into four spaces; otherwise
	 * only ErrorFunction.toString of the exception follows. The level is padded to five
	 * characters, so INFO and WARN line up with DEBUG, ERROR and TRACE.
	 */
	private static void formatAndLog(String level, String message, RuntimeException exception, boolean stackTrace) {
		synchronized (DebugConsole.class) {
			String s = StringFunction.padRight(level, 5);
			if (exception != null) {
				if (stackTrace) {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					exception.printStackTrace(pw);
					pw.flush();
					message = message + "\n" + sw.toString().replace("\t", "    ");
				}
				else {
					message = CharBuffer.join3(message, "\n", ErrorFunction.toString(exception));
				}
			}
			// The message ends in a newline, so writeChar emits it as its own line; newlines
			// inside the message or trace split it into several output lines.
			write(CharBuffer.join8(timePrefix(), " ", s, " ", threadInfo(), " ", message, "\n"));
		}
	}

	/**
	 * Returns an empty string when no capture is active.
	 */
	public static String getCaptured() {
		synchronized (DebugConsole.class) {
			CharBuffer capture = DebugConsole.capture;
			return capture != null ? capture.toString() : "";
		}
	}

	/**
	 * Each thread's indent starts at 0 on first use; UndefinedException is thrown if the
	 * thread-local holds anything other than a MutableInt.
	 */
	private static int getIndent() {
		Object object = my_indent.get();
		if (object == null) {
			object = new MutableInt();
			my_indent.set(object);
		}
		if (!(object instanceof MutableInt)) {
			throw new UndefinedException();
		}
		return ((MutableInt)object).getValue();
	}

	private static String getSpaces() {
		return StringFunction.repeat(" ", getIndent());
	}

	public static void info(String message) {
		info(message, null, false);
	}

	public static void info(String message, RuntimeException exception) {
		info(message, exception, false);
	}

	public static void info(String message, RuntimeException exception, boolean stackTrace) {
		formatAndLog("INFO", message, exception, stackTrace);
	}

	private static boolean isDuplicated() {
		synchronized (DebugConsole.class) {
			return (capture != null) || (writer != null);
		}
	}

	public static void log(String message) {
		log(message, null, false);
	}

	public static void log(String message, RuntimeException exception) {
		log(message, exception, false);
	}

	/**
	 * Plain log calls are logged at DEBUG level.
	 */
	public static void log(String message, RuntimeException exception, boolean stackTrace) {
		debug(message, exception, stackTrace);
	}

	/**
	 * Logs with the full stack trace, flushes any file writer, then ends the process with status
	 * 1.
	 */
	public static void mainException(RuntimeException exception) {
		error("Unhandled Exception", exception, true);
		flush();
		SystemProcess.exit(1);
	}

	private static boolean mainConsole() {
		return true;
	}

	/**
	 * Same order as append: the flush thread starts, any open writer is closed, and a failed open
	 * leaves writer null, so later lines go only to standard error and capture.
	 */
	public static void open(String file) {
		synchronized (DebugConsole.class) {
			DebugConsole_FlushThread.startOnce();
			if (writer != null) {
				close();
			}
			writer = DebugWriter.open(file);
		}
	}

	private static void setIndent(int value) {
		Object object = my_indent.get();
		if (object == null) {
			object = new MutableInt();
			my_indent.set(object);
		}
		if (!(object instanceof MutableInt)) {
			throw new UndefinedException();
		}
		((MutableInt)object).setValue(value);
	}

	/**
	 * Starts a fresh buffer, discarding anything captured earlier.
	 */
	public static void startCapture() {
		synchronized (DebugConsole.class) {
			capture = new CharBuffer();
		}
	}

	public static void stopCapture() {
		synchronized (DebugConsole.class) {
			capture = null;
		}
	}

	private static String threadInfo() {
		return CharBuffer.join3("[", CurrentThread.getName(), "]");
	}

	/**
	 * Called only from formatAndLog under the class lock, which also keeps two threads from using
	 * the shared SimpleDateFormat at once.
	 */
	private static String timePrefix() {
		String s = DATE_FORMAT.format(new Date());
		if (!StringFunction.endsWith(s, "Z")) {
			// Puts a colon before the last two characters of the zone offset, e.g. +0100 becomes
			// +01:00.
			s = CharBuffer.join3(StringFunction.slice(s, 0, -2), ":", StringFunction.slice(s, -2));
		}
		return s;
	}

	public static void trace(String message) {
		trace(message, null, false);
	}

	public static void trace(String message, RuntimeException exception) {
		trace(message, exception, false);
	}

	public static void trace(String message, RuntimeException exception, boolean stackTrace) {
		formatAndLog("TRACE", message, exception, stackTrace);
	}

	/**
	 * Logs the exception text flattened to one trimmed line, marked with !! at the current indent
	 * and followed by the full stack trace.
	 */
	public static void traceEx(RuntimeException exception) {
		synchronized (DebugConsole.class) {
			trace(CharBuffer.join3(getSpaces(), "!! ", StringFunction.trim(StringFunction.replaceAll(ErrorFunction.toString(exception), "\n", " "))), exception, true);
		}
	}

	/**
	 * The prefix is taken before the indent grows by 3, so the entry line sits at the caller's
	 * depth: at depth 0 it prints >> m, and nested calls print at 3.
	 */
	public static void traceIn(String method) {
		synchronized (DebugConsole.class) {
			String spaces = getSpaces();
			setIndent(getIndent() + 3);
			trace(CharBuffer.join3(spaces, ">> ", method));
		}
	}

	/**
	 * The indent shrinks before printing, so << m lines up with its matching >> m.
	 */
	public static void traceOut(String method) {
		synchronized (DebugConsole.class) {
			setIndent(getIndent() - 3);
			trace(CharBuffer.join3(getSpaces(), "<< ", method));
		}
	}

	public static void warn(String message) {
		warn(message, null, false);
	}

	public static void warn(String message, RuntimeException exception) {
		warn(message, exception, false);
	}

	public static void warn(String message, RuntimeException exception, boolean stackTrace) {
		formatAndLog("WARN", message, exception, stackTrace);
	}

	private static void write(String text) {
		int length = text.length();
		for (int i = 0; i < length; ++i) {
			writeChar(text.charAt(i));
		}
	}

	/**
	 * Carriage returns are dropped; a newline emits the buffered line and empties the buffer;
	 * control characters and anything outside printable ASCII are replaced by the text
	 * CharFunction.unicodePlus gives.
	 */
	private static void writeChar(char c) {
		if (c == '\r') {
			return;
		}

		CharBuffer buffer = DebugConsole.buffer;
		if (c == '\n') {
			writeLine(buffer.toString());
			buffer.setLength(0);
			return;
		}

		if (c < 32 || c >= 127) {
			buffer.append(CharFunction.unicodePlus(c));
			return;
		}

		buffer.add(c);
	}

	/**
	 * mainConsole returns true, so every line also goes to standard error.
	 */
	private static void writeLine(String text) {
		addCaptured(text);
		if (mainConsole()) {
			System.err.println(text);
		}
		DebugWriter writer = DebugConsole.writer ;
		if (writer != null) {
			writer.write(text);
		}
	}

	/**
	 * The ZZZ pattern gives an offset such as +0100, which timePrefix turns into +01:00.
	 */
	private static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ");
	private static DebugWriter writer;
	/**
	 * Shared partial-line buffer, touched only through write under the class lock.
	 */
	private static CharBuffer buffer = new CharBuffer();
	private static CharBuffer capture = null;
	/**
	 * Raw ThreadLocal holding each thread's MutableInt trace indent.
	 */
	private static ThreadLocal my_indent = new ThreadLocal();
	static {
		DATE_FORMAT.setTimeZone(TimeZone.getDefault());
	}
}
