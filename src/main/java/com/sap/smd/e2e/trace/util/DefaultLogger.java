/*
 * Implements ILog by writing every message to standard error. Each level method checks canLog with
 * a fixed numeric severity, builds the text with one of two getFormattedMessage overloads and
 * passes it to writeRecord. The throwable variants use writeExceptionRecord instead, which also
 * prints the stack trace. The only state is the location name, fixed at construction from a string
 * or a class name and used as the message prefix.
 */
package com.sap.smd.e2e.trace.util;

import java.util.regex.Matcher;

/**
 * Default implementation of the <code>ILog</code> interface, sending
 * everything to standard error.
 * <p>
 * Message templates are used for all text. Variables can be placed inside the
 * templates by using "{<i>x</i>}", where <i>x</i> represents the index of the
 * argument.
 */
public class DefaultLogger implements ILog {

	private final String _locationName;

	
	private void writeRecord(int lvl, String message) {
		System.err.println(message);
	}

	/**
	 * exc must be non-null, since its stack trace is printed right after the message.
	 */
	private void writeExceptionRecord(int lvl, String message, Throwable exc) {
		System.err.println(message);
		exc.printStackTrace(System.err);
	}

	public DefaultLogger(final Class<?> clazz) {
		_locationName = clazz.getName();
	}

	public DefaultLogger(final String locationName) {
		_locationName = locationName;
	}

	/**
	 * Debug uses level 100. The other levels use 300 (info), 400 (warning), 500 (error) and 600
	 * (fatal), and the be* queries test the same numbers.
	 */
	public void debugT(String category, String template, Object[] args) {
		if (canLog(100)) {
			writeRecord(100,
					getFormattedMessage(category, template, args));
		}
	}

	public void debugT(String category, String template) {
		if (canLog(100)) {
			writeRecord(100,
					getFormattedMessage(category, template));
		}
	}

	public void errorT(String category, String template, Object[] args) {
		if (canLog(500)) {
			writeRecord(500,
					getFormattedMessage(category, template, args));
		}
	}

	public void errorT(String category, String message) {
		if (canLog(500)) {
			writeRecord(500,
					getFormattedMessage(category, message));
		}
	}

	public void fatalT(String category, String template, Object[] args) {
		if (canLog(600)) {
			writeRecord(600,
					getFormattedMessage(category, template, args));
		}
	}

	public void fatalT(String category, String message) {
		if (canLog(600)) {
			writeRecord(600,
					getFormattedMessage(category, message));
		}
	}

	public void infoT(String category, String template, Object[] args) {
		if (canLog(300)) {
			writeRecord(300,
					getFormattedMessage(category, template, args));
		}
	}

	public void infoT(String category, String message) {
		if (canLog(300)) {
			writeRecord(300,
					getFormattedMessage(category, message));
		}
	}

	/**
	 * The severity is supplied by the caller, unlike in the fixed-level methods; reportError below
	 * writes exactly the same record.
	 */
	public void traceThrowableT(int severity, String category,
			String template, Object[] args, Throwable t) {
		if (canLog(severity)) {
			writeExceptionRecord(severity,
					getFormattedMessage(category, template, args), t);
		}
	}

	public void traceThrowableT(int severity, String category,
			String message, Throwable t) {
		if (canLog(severity)) {
			writeExceptionRecord(severity,
					getFormattedMessage(category, message), t);
		}
	}

	public void reportError(int severity, String category,
			String template, Object[] args, Throwable t) {
		if (canLog(severity)) {
			writeExceptionRecord(severity,
					getFormattedMessage(category, template, args), t);
		}
	}

	public void reportError(int severity, String category,
			String message, Throwable t) {
		if (canLog(severity)) {
			writeExceptionRecord(severity,
					getFormattedMessage(category, message), t);
		}
	}

	public void warningT(String category, String template, Object[] args) {
		if (canLog(400)) {
			writeRecord(400,
					getFormattedMessage(category, template, args));
		}
	}

	public void warningT(String category, String message) {
		if (canLog(400)) {
			writeRecord(400,
					getFormattedMessage(category, message));
		}
	}

	public boolean beDebug() {
		return canLog(100);
	}

	public boolean beInfo() {
		return canLog(300);
	}

	public boolean beWarning() {
		return canLog(400);
	}

	public boolean beError() {
		return canLog(500);
	}

	public boolean beFatal() {
		return canLog(600);
	}

	/**
	 * Always prefixes the location name and category; a null category prints as "null".
	 */
	private String getFormattedMessage(final String category,
			final String message) {
		StringBuffer sb = new StringBuffer(_locationName);
		sb.append(" - ").append(category).append(": ").append(message);
		return sb.toString();
	}

	/**
	 * Replaces each "{i}" with args[i].toString(), or "null" for a null element, and args itself
	 * must be non-null because its length is read. For example, "a {0} b {1}" with {"x", null}
	 * gives "a x b null". Placeholders without a matching argument stay as written.
	 */
	private String getFormattedMessage(final String category,
			String template, final Object[] args) {
		for (int i = 0, n = args.length; i < n; ++i) {
			final Object o = args[i];
			final String arg = (o != null) ? o.toString() : "null";
			// The braces are escaped because replaceAll treats the pattern as a regex, and
			// quoteReplacement keeps $ and \ in the argument literal. Substitution runs in index
			// order, so if the argument for {0} contains "{1}", that text is then replaced by
			// args[1].
			StringBuffer s = new StringBuffer("\\{").append(i).append("\\}");
			template = template.replaceAll(s.toString(),
					Matcher.quoteReplacement(arg));
		}
		final StringBuffer result = new StringBuffer();
		// Unlike the two-argument overload, a null category drops the location prefix entirely.
		if (category != null) {
			result.append(_locationName);
			result.append(" - ").append(category).append(": ");
		}
		result.append(template);
		return result.toString();
	}

	/**
	 * Accepts every severity, so every log call writes and each be* method returns true.
	 */
	private boolean canLog(final int severity) {
		return true;
	}

}
