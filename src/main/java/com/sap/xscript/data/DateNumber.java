package com.sap.xscript.data;

import com.sap.xscript.core.Assert;

abstract class DateNumber {
	/**
	 * Returns number of days in a month.
	 * 
	 * @param year Year.
	 * @param month Month between 1 and 12.
	 * @return Number of days in the month.
	 */
	public static int daysInMonth(final int year, final int month) {
		Assert.isTrue(month >= 1 && month <= 12, "/data/home/jdoe/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:3356:9");
		switch (month) {
		case 1:
			// Jan
			return 31;
		case 2:
			// Feb, depending on leap year
			return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0) ? 29 : 28;
		case 3:
			// Mar
			return 31;
		case 4:
			// Apr
			return 30;
		case 5:
			// May
			return 31;
		case 6:
			// Jun
			return 30;
		case 7:
			// Jul
			return 31;
		case 8:
			// Aug
			return 31;
		case 9:
			// Sep
			return 30;
		case 10:
			// Oct
			return 31;
		case 11:
			// Nov
			return 30;
		case 12:
			// Dec
			return 31;
		default:
			// incorrect
			return 0;
		}
	}
	
	/**
	 * Computes a day number for the given date (years counted from March).
	 */
	public static long fromFields(final int y, final int m, final int d) {
		// March maps to 0 and February to 11, so the leap day falls at the end of the shifted
		// year.
		final int m1 = (m + 9) % 12;
		// January and February (m1 10 and 11) count as part of the previous year.
		final int y1 = y - m1 / 10;
		// Example: 2000-03-01 gives 730000 + 500 + 5 - 20 + 0 + 0 = 730485.
		return y1 * 365L + y1 / 4 + y1 / 400 - y1 / 100 + (m1 * 306 + 5) / 10 + (d - 1);
	}
	
	public static LocalDate toLocalDate(final long n) {
		// Reverse of fromFields: 730485 gives y = 2000 and comes back as 2000-03-01.
		final long n2 = n * 10000L + 14780L;
		long y = n2 / 3652425L;
		long y1 = y * 365L + y / 4L - y / 100L + y / 400L;
		// The year estimate can be one too high near a year boundary; in that case step back one
		// year.
		if (n - y1 < 0L) {
			y--;
			y1 = y * 365L + y / 4L - y / 100L + y / 400L;
		}
		final long m = (n - y1) * 100L + 52L;
		final long m1 = m / 3060L;
		final long m2 = 2L + m1;
		// Example: m1 = 10 gives m2 = 12, which is month 1 of the following year.
		final int month = (int) (m2 % 12L) + 1;
		final int day = (int) ((n - y1) - (m1 * 306L + 5L) / 10L + 1L);
		final int year = (int) (y + m2 / 12L);
		return LocalDate.of(year, month, day);
	}
}
