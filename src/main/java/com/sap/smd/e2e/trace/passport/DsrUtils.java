package com.sap.smd.e2e.trace.passport;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.EncodeDecode;
import com.sap.jdsr.util.ConvertHelper;

/**
 * Trace flag names and checks on encoded passports.
 */
public class DsrUtils {

	public static class TraceFlags {
		/** The trace levels' flag values, as the E2E trace levels LOW, MEDIUM and HIGH set them. */
		public static final int[] TRACE_LEVELS = { 0, 2697, 3487 };
		/**
		 * Indexed alongside TRACE_LEVELS: name i belongs to value i.
		 */
		public static final String[] TRACE_LEVEL_NAMES = { "LOW", "MEDIUM", "HIGH" };
		/** Bit i of the two-byte trace flag is named by its mask. */
		public static final String[] TRACE_FLAG_NAMES = { "0x0001", "0x0002", "0x0004", "0x0008", "0x0010", "0x0020",
				"0x0040", "0x0080", "0x0100", "0x0200", "0x0400", "0x0800", "0x1000", "0x2000", "0x4000", "0x8000" };
	}

	/**
	 * @return true if the hex encoded passport decodes and its trace flag is the MEDIUM or the HIGH
	 *         level
	 */
	public static boolean trcLevelIsAtLeastMedium(String passport) {
		// A null decode result counts as below MEDIUM, so the method returns false for it.
		DSRPassport decoded = EncodeDecode.decodeBytePassport(ConvertHelper.hexToByteArray(passport));
		// This is an exact match on the two level values. A flag with any other bit combination is
		// not counted, even one that has more bits set.
		return decoded != null
				&& (decoded.getTraceFlag() == TraceFlags.TRACE_LEVELS[1] || decoded.getTraceFlag() == TraceFlags.TRACE_LEVELS[2]);
	}
}
