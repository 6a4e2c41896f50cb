/*
 * A calendar date value of year, month and day. Every instance comes from of, either directly or
 * through now, parse and the plus methods; of range-checks the fields before the private create
 * stores them. Ordering and equality all go through compareTo, which takes the sign of minus, the
 * difference between the two dates' DateNumber.fromFields day numbers. The arithmetic methods
 * return new instances, or this when the amount is zero, and never write the fields of an existing
 * one. hashCode and toString use the same text, so dates that compare equal also hash equally.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Assert;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.Ignore;
import com.sap.xscript.core.IntMath;
import com.sap.xscript.core.PearsonHashing;

import java.util.GregorianCalendar;

/**
 * Represents a standard calendar date
 */
public class LocalDate extends DataValue {



	public static LocalDate castOptional(final DataValue value) {
		return Any_asNullable_data_LocalDate.cast(value);
	}
	

	public static LocalDate castRequired(final DataValue value) {
		return Any_as_data_LocalDate.cast(value);
	}
	

	public static int compare(final LocalDate my_left,final LocalDate my_right) {
		return  my_left.compareTo(my_right);
	}
	

	/**
	 * Returns -1, 0 or 1 depending on the sign of the day difference to the given date.
	 */
	public int compareTo(final LocalDate value) {
		// minus yields a whole number of days as a double, so only its sign matters here; a date
		// one day later gives 1.0 and so 1.
		double difference__ = this.minus(value);
		return  difference__<(0)? -1: (difference__==(0)? 0: 1);
	}
	

	/**
	 * Null-safe equality: two nulls are equal, a null and a non-null are not.
	 */
	public static boolean equal(final LocalDate my_left,final LocalDate my_right) {
		// compareTo is called only when both are non-null; otherwise the result is true exactly
		// when both are null.
		if (!((my_left==(null))||(my_right==(null)))) {
			return  (my_left.compareTo(my_right))==(0);
		}
		else {
			return  (my_left==(null))==((my_right==(null)));
		}
	}
	

	@Override
	public boolean equals(final Object value) {
		// instanceof is false for null, so equals(null) returns false without reaching compareTo.
		return  (value instanceof LocalDate && this.compareTo((LocalDate)value)==0);
	}
	

	@Override
	public DataType getDataType() {
		return  BasicType.LOCAL_DATE;
	}
	

	public int getDay() {
		return  my_day;
	}
	

	public int getDayOfWeek() {
		// The day number is shifted by 2, reduced modulo 7 and moved to a 1-based range; for a
		// non-negative day number the result lies in 1 to 7.
		return  (int)(((DateNumber.fromFields(my_year,my_month,my_day)+2)%(7))+1);
	}
	

	public int getDayOfYear() {
		// Distance from January 1 of the same year, made 1-based: January 1 gives 1 and February 1
		// gives 32.
		return  (int)((DateNumber.fromFields(my_year,my_month,my_day)-DateNumber.fromFields(my_year,1,1))+1);
	}
	

	public int getMonth() {
		return  my_month;
	}
	

	public int getYear() {
		return  my_year;
	}
	

	public boolean greaterEqual(final LocalDate value) {
		return  this.compareTo(value)>=(0);
	}
	

	public boolean greaterThan(final LocalDate value) {
		return  this.compareTo(value)>(0);
	}
	

	@Override
	public int hashCode() {
		// Hashing the formatted text ties the hash to the same three fields that decide equality.
		return  PearsonHashing.hashString(this.toString());
	}
	

	public boolean lessEqual(final LocalDate value) {
		return  this.compareTo(value)<=(0);
	}
	

	public boolean lessThan(final LocalDate value) {
		return  this.compareTo(value)<(0);
	}
	

	/**
	 * Number of days between the given date and this date.
	 */
	public double minus(final LocalDate value) {
		// Both dates become day numbers, so consecutive days give 1.0, and swapping the operands
		// gives -1.0.
		return  DateNumber.fromFields(this.my_year,this.my_month,this.my_day)-DateNumber.fromFields(value.my_year,value.my_month,value.my_day);
	}
	

	public boolean notEqual(final LocalDate value) {
		return  this.compareTo(value)!=(0);
	}
	

	public static LocalDate now() {
		// Uses this thread's calendar from LocalDateTime.gc; GregorianCalendar months are 0-based,
		// hence the added 1.
		GregorianCalendar calendar__ = LocalDateTime.gc();
        calendar__.setTimeInMillis(System.currentTimeMillis());
		return  LocalDate.of(calendar__.get(GregorianCalendar.YEAR),1+calendar__.get(GregorianCalendar.MONTH),calendar__.get(GregorianCalendar.DAY_OF_MONTH));
	}
	

	public static LocalDate of(final int year,final int month,final int day) {
		// The year may have up to nine digits of either sign, the month must be 1 to 12, and the
		// day may not exceed what DateNumber.daysInMonth gives for that year and month.
		Assert.isTrue(year>=(-999999999)&&year<=(999999999),"/data/home/jdoe/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:223:9");
		Assert.isTrue(month>=(1)&&month<=(12),"/data/home/jdoe/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:224:9");
		Assert.isTrue(day>=(1)&&day<=(DateNumber.daysInMonth(year,month)),"/data/home/jdoe/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:225:9");
		// The byte casts keep their values once the checks pass, since month and day are then at
		// most 31.
		return  LocalDate.create(year,(byte) month,(byte) day);
	}
	

	/**
	 * Parses a date of the form [-]YYYY-MM-DD, returning null if the text is invalid.
	 */
	public static LocalDate parse(final String text) {
		try {
			DateTimeParser parser__ = DateTimeParser.getInstance("LocalDate",text);
			// A leading minus is consumed here and applied to the year after its digits are read.
			int sign__ = parser__.lookingAt('-')? -1: 1;
			int year__ = parser__.nextNumber(4,9,0,999999999)*sign__;
			parser__.assertNext('-');
			int month__ = parser__.nextNumber(2,2,1,12);
			parser__.assertNext('-');
			// The day's upper bound depends on the year and month already parsed, so day 30 in
			// February fails here.
			int day__ = parser__.nextNumber(2,2,1,DateNumber.daysInMonth(year__,month__));
			// Any characters left after the day make the text invalid.
			parser__.assertDone();
			return  LocalDate.of(year__,month__,day__);
		}
		catch (final RuntimeException e__) {
			// Any runtime exception from the parser or from of is swallowed, and the caller gets
			// null.
			Ignore.valueOf_error(e__);
			return  null;
		}
	}
	

	public LocalDate plusDays(final int days) {
		if (days==(0)) {
			return  this;
		}
		// Working on the day number lets the sum cross month and year ends, e.g. the last day of
		// December plus 1 becomes January 1 of the next year.
		return  DateNumber.toLocalDate(DateNumber.fromFields(my_year,my_month,my_day)+days);
	}
	

	/**
	 * Adds the given number of months, clamping the day to the length of the resulting month.
	 */
	public LocalDate plusMonths(final int months) {
		if (months==(0)) {
			return  this;
		}
		else {
			int year__;
			int month__;
			if (months<(0)) {
				int minus_months__ = -months;
				// Whole years come off first, then the leftover months; a month below 1 borrows a
				// year, e.g. month 2 minus 3 months gives -1, which becomes month 11 of the year
				// before.
				year__ = my_year-minus_months__/12;
				month__ = my_month-minus_months__%12;
				if (month__<(1)) {
					year__ = year__-1;
					month__ = month__+12;
				}
			}
			else {
				// Month 11 plus 3 months gives 14, which becomes month 2 of the next year.
				year__ = my_year+months/12;
				month__ = my_month+months%12;
				if (month__>(12)) {
					year__ = year__+1;
					month__ = month__-12;
				}
			}
			// The day is clamped to the target month's length, so January 31 plus one month lands
			// on the last day of February.
			return  LocalDate.of(year__,month__,IntMath.min(my_day,DateNumber.daysInMonth(year__,month__)));
		}
	}
	

	public LocalDate plusWeeks(final int weeks) {
		// Goes through plusDays, so a week count of zero returns this instance.
		return  this.plusDays(weeks*7);
	}
	

	/**
	 * Adds the given number of years, clamping the day to the length of the resulting month.
	 */
	public LocalDate plusYears(final int years) {
		if (years==(0)) {
			return  this;
		}
		else {
			int year__ = my_year+years;
			// Only the year changes; the day is clamped in case the month is shorter in the new
			// year, e.g. February 29 becomes February 28 when daysInMonth gives 28.
			return  LocalDate.of(year__,my_month,IntMath.min(my_day,DateNumber.daysInMonth(year__,my_month)));
		}
	}
	

	public static boolean static_greaterEqual(final LocalDate my_left,final LocalDate my_right) {
		// Both arguments must be non-null, unlike the null-safe equal and static_notEqual.
		return  my_left.compareTo(my_right)>=(0);
	}
	

	public static boolean static_greaterThan(final LocalDate my_left,final LocalDate my_right) {
		return  my_left.compareTo(my_right)>(0);
	}
	

	public static boolean static_lessEqual(final LocalDate my_left,final LocalDate my_right) {
		return  my_left.compareTo(my_right)<=(0);
	}
	

	public static boolean static_lessThan(final LocalDate my_left,final LocalDate my_right) {
		return  my_left.compareTo(my_right)<(0);
	}
	

	/**
	 * Null-safe inequality: a null and a non-null are unequal, two nulls are not.
	 */
	public static boolean static_notEqual(final LocalDate my_left,final LocalDate my_right) {
		if (!((my_left==(null))||(my_right==(null)))) {
			return  (my_left.compareTo(my_right))!=(0);
		}
		else {
			return  (my_left==(null))!=((my_right==(null)));
		}
	}
	

	@Override
	public String toString() {
		CharBuffer sb__ = new CharBuffer(10);
		// The starting capacity of 10 matches a four-digit year in YYYY-MM-DD form.
		DateTimeFormat.dateAppend(sb__,my_year,my_month,my_day);
		return  sb__.toString();
	}
	

	private static LocalDate create(final int year,final byte month,final byte day) {
		// Fields are assigned only here, so this class never changes an instance after it is
		// returned.
		LocalDate instance__  = new LocalDate();
		instance__.my_year = year;
		instance__.my_month = month;
		instance__.my_day = day;
		return instance__;
	}
	

	private LocalDate() {
	}
	

	private int my_year  = 0;
	

	/**
	 * Stored as a byte; of keeps it in 1 to 12.
	 */
	private byte my_month  = 0;
	

	/**
	 * Stored as a byte; of keeps it between 1 and the month's length.
	 */
	private byte my_day  = 0;
	

}
