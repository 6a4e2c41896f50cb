/*
 * A date with a time of day down to nanoseconds. As with the date type, every value comes from the
 * range-checked of through the private create. Comparison and equality take the sign of minus, a
 * fractional-day difference built from DateNumber day numbers, TimeNumber seconds and the
 * nanosecond gap. The plus methods from hours down to micros split the amount into whole days,
 * passed to plusDays, and a remainder, passed to plusNanos, which carries any overflow or
 * underflow past midnight back into the date. Conversion to and from epoch milliseconds goes
 * through a single GregorianCalendar per thread in the default time zone, which LocalDate.now also
 * uses.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Assert;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.Ignore;
import com.sap.xscript.core.IntMath;
import com.sap.xscript.core.PearsonHashing;

import java.util.GregorianCalendar;

/**
 * Represents a date and time of day, based on a standard calendar date and measured from local midnight.
 */
public class LocalDateTime extends DataValue {

	/**
	 * Per-thread calendar, created on first use.
	 */
	static GregorianCalendar gc() {
		// Each thread has its own calendar, so the set-then-read steps in ofMillis, toMillis and
		// LocalDate.now never interleave across threads; later calls on the same thread reuse it.
		ThreadLocal<GregorianCalendar> tlc = _gc;
		GregorianCalendar gc = tlc.get();
		if (gc == null) {
			gc = new GregorianCalendar();
			tlc.set(gc);
		}
		return gc;
	}
	
	/**
	 * Empty for each thread until gc stores a calendar on first use.
	 */
	private static final ThreadLocal<GregorianCalendar> _gc = new ThreadLocal<GregorianCalendar>();

	

	/**
	 * Returns LocalDateTime for the given msec number
	 * @param msec milliseconds since 1970 in UTC
	 * @return LocalDateTime in *local time zone*
	 */
	public static LocalDateTime ofMillis(long msec) {
		final GregorianCalendar gc = gc();
        // The calendar turns the instant into fields of its time zone; its 0-based month is
        // shifted by 1, and milliseconds become nanoseconds, e.g. 250 ms gives 250000000.
        gc.setTimeInMillis(msec);
		return LocalDateTime.of(gc.get(GregorianCalendar.YEAR), 1+gc.get(GregorianCalendar.MONTH), gc.get(GregorianCalendar.DAY_OF_MONTH),
				gc.get(GregorianCalendar.HOUR_OF_DAY), gc.get(GregorianCalendar.MINUTE), gc.get(GregorianCalendar.SECOND),
				gc.get(GregorianCalendar.MILLISECOND) * 1000000);
	}
	

	/**
	 * Returns the msec number for the given LocalDateTime
	 * @param dt LocalDateTime in *local time zone*
	 * @return milliseconds since 1970 in UTC
	 */
	public static long toMillis(LocalDateTime dt) {
		final GregorianCalendar gc = gc();
		// Each date and time field is overwritten, because the calendar keeps the state of earlier
		// calls on this thread.
		gc.set(GregorianCalendar.YEAR, dt.getYear());
		gc.set(GregorianCalendar.MONTH, dt.getMonth()-1);
		gc.set(GregorianCalendar.DAY_OF_MONTH, dt.getDay());
		gc.set(GregorianCalendar.HOUR_OF_DAY, dt.getHour());
		gc.set(GregorianCalendar.MINUTE, dt.getMinute());
		gc.set(GregorianCalendar.SECOND, dt.getSecond());
		// Integer division drops precision below a millisecond, e.g. 1999999 ns becomes 1 ms.
		gc.set(GregorianCalendar.MILLISECOND, dt.getNano() / 1000000);
		return gc.getTimeInMillis();
	}

	

	public static LocalDateTime castOptional(final DataValue value) {
		return Any_asNullable_data_LocalDateTime.cast(value);
	}
	

	public static LocalDateTime castRequired(final DataValue value) {
		return Any_as_data_LocalDateTime.cast(value);
	}
	

	public static int compare(final LocalDateTime my_left,final LocalDateTime my_right) {
		return  my_left.compareTo(my_right);
	}
	

	/**
	 * Returns -1, 0 or 1 depending on the sign of the difference to the given date-time.
	 */
	public int compareTo(final LocalDateTime value) {
		// The result is 0 only when both the whole-second totals and the nanoseconds match.
		double difference__ = this.minus(value);
		return  difference__<(0)? -1: (difference__==(0)? 0: 1);
	}
	

	/**
	 * Null-safe equality: two nulls are equal, a null and a non-null are not.
	 */
	public static boolean equal(final LocalDateTime my_left,final LocalDateTime my_right) {
		if (!((my_left==(null))||(my_right==(null)))) {
			return  (my_left.compareTo(my_right))==(0);
		}
		else {
			return  (my_left==(null))==((my_right==(null)));
		}
	}
	

	@Override
	public boolean equals(final Object value) {
		return  (value instanceof LocalDateTime && this.compareTo((LocalDateTime)value)==0);
	}
	

	@Override
	public DataType getDataType() {
		return  BasicType.LOCAL_DATE_TIME;
	}
	

	public LocalDate getDate() {
		// Builds a fresh date from the stored fields, running its range checks again.
		return  LocalDate.of(my_year,my_month,my_day);
	}
	

	public int getDay() {
		return  my_day;
	}
	

	public int getDayOfWeek() {
		// Same formula as the date type: the shifted day number modulo 7, made 1-based.
		return  (int)(((DateNumber.fromFields(my_year,my_month,my_day)+2)%(7))+1);
	}
	

	public int getDayOfYear() {
		// January 1 gives 1; the time of day plays no part.
		return  (int)((DateNumber.fromFields(my_year,my_month,my_day)-DateNumber.fromFields(my_year,1,1))+1);
	}
	

	public int getHour() {
		return  my_hour;
	}
	

	public int getMinute() {
		return  my_minute;
	}
	

	public int getMonth() {
		return  my_month;
	}
	

	public int getNano() {
		return  my_nano;
	}
	

	public int getSecond() {
		return  my_second;
	}
	

	public LocalTime getTime() {
		// Builds a fresh time value from the four time fields.
		return  LocalTime.of(my_hour,my_minute,my_second,my_nano);
	}
	

	public int getYear() {
		return  my_year;
	}
	

	public boolean greaterEqual(final LocalDateTime value) {
		return  this.compareTo(value)>=(0);
	}
	

	public boolean greaterThan(final LocalDateTime value) {
		return  this.compareTo(value)>(0);
	}
	

	@Override
	public int hashCode() {
		// The hash follows the formatted text, so values that compare equal hash equally.
		return  PearsonHashing.hashString(this.toString());
	}
	

	public boolean lessEqual(final LocalDateTime value) {
		return  this.compareTo(value)<=(0);
	}
	

	public boolean lessThan(final LocalDateTime value) {
		return  this.compareTo(value)<(0);
	}
	

	/**
	 * Milliseconds from a to b.
	 */
	public static long millisBetween(final LocalDateTime a,final LocalDateTime b) {
		// Each side becomes its day number times 86400000 plus its time-of-day milliseconds, and
		// the result is b minus a; a at 10:00 and b at 09:00 the next day give 82800000.
		long dateNumberA = DateNumber.fromFields(a.my_year,a.my_month,a.my_day)*86400000L;
		long timeNumberA = TimeNumber.getMillis(a.my_hour,a.my_minute,a.my_second,a.my_nano,0);
		long timeNumberB = TimeNumber.getMillis(b.my_hour,b.my_minute,b.my_second,b.my_nano,0);
		long dateNumberB = DateNumber.fromFields(b.my_year,b.my_month,b.my_day)*86400000L;
		return  (dateNumberB+timeNumberB)-(dateNumberA+timeNumberA);
	}
	

	/**
	 * Difference to the given date-time in (fractional) days.
	 */
	public double minus(final LocalDateTime value) {
		// Whole seconds are combined exactly in long arithmetic before one division, and the
		// nanoseconds are added as a separate fraction of a day; noon against the midnight before
		// it gives 0.5.
		long secondsA = DateNumber.fromFields(my_year,my_month,my_day)*86400L+TimeNumber.getSeconds(my_hour,my_minute,my_second,0);
		long secondsB = DateNumber.fromFields(value.my_year,value.my_month,value.my_day)*86400L+TimeNumber.getSeconds(value.my_hour,value.my_minute,value.my_second,0);
		return  (secondsA-secondsB)/86400.0+((my_nano-value.my_nano)/86400000000000.0);
	}
	

	public boolean notEqual(final LocalDateTime value) {
		return  this.compareTo(value)!=(0);
	}
	

	public static LocalDateTime now() {
		return  LocalDateTime.ofMillis(System.currentTimeMillis());
	}
	

	public static LocalDateTime of(final int year,final int month,final int day,final int hour,final int minute,final int second) {
		// A value without fractional seconds gets nano 0.
		return LocalDateTime.of(year,month,day,hour,minute,second,0);
	}
	

	public static LocalDateTime of(final int year,final int month,final int day,final int hour,final int minute,final int second,final int nano) {
		Assert.isTrue(year>=(-999999999)&&year<=(999999999),"/data/home/jdoe/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1223:9");
		Assert.isTrue(month>=(1)&&month<=(12),"/data/home/jdoe/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1224:9");
		Assert.isTrue(day>=(1)&&day<=(DateNumber.daysInMonth(year,month)),"/data/home/jdoe/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1225:9");
		Assert.isTrue(hour>=(0)&&hour<=(23),"/data/home/jdoe/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1226:9");
		Assert.isTrue(minute>=(0)&&minute<=(60),"/data/home/jdoe/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1227:9");
		Assert.isTrue(second>=(0)&&second<=(60),"/data/home/jdoe/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1228:9");
		Assert.isTrue(nano>=(0)&&nano<=(999999999),"/data/home/jdoe/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1229:9");
		// create takes its arguments in a different order from of: year, nano, hour, minute,
		// second, month, day.
		return  LocalDateTime.create(year,nano,(byte) hour,(byte) minute,(byte) second,(byte) month,(byte) day);
	}
	

	/**
	 * Parses a date-time of the form [-]YYYY-MM-DDThh:mm:ss[.fraction], returning null if the text is invalid.
	 */
	public static LocalDateTime parse(final String text) {
		try {
			DateTimeParser parser__ = DateTimeParser.getInstance("LocalDateTime",text);
			int sign__ = parser__.lookingAt('-')? -1: 1;
			// The date part follows the same grammar as LocalDate.parse; a 'T' and the two-digit
			// hour, minute and second follow it.
			int year__ = parser__.nextNumber(4,9,0,999999999)*sign__;
			parser__.assertNext('-');
			int month__ = parser__.nextNumber(2,2,1,12);
			parser__.assertNext('-');
			int day__ = parser__.nextNumber(2,2,1,DateNumber.daysInMonth(year__,month__));
			parser__.assertNext('T');
			int hour__ = parser__.nextNumber(2,2,0,23);
			parser__.assertNext(':');
			int minute__ = parser__.nextNumber(2,2,0,59);
			parser__.assertNext(':');
			int second__ = parser__.nextNumber(2,2,0,59);
			// An optional fraction after '.' is read by nextNumberN as the nanosecond value;
			// without one, nano is 0.
			int nano__ = parser__.lookingAt('.')? parser__.nextNumberN(): 0;
			parser__.assertDone();
			return  LocalDateTime.of(year__,month__,day__,hour__,minute__,second__,nano__);
		}
		catch (final RuntimeException e__) {
			// Any runtime failure, including one from the checks in of, becomes null.
			Ignore.valueOf_error(e__);
			return  null;
		}
	}
	

	public LocalDateTime plusDays(final int days) {
		if (days==(0)) {
			return  this;
		}
		else {
			// Only the date moves; the time fields are carried over unchanged.
			LocalDate date__ = DateNumber.toLocalDate(DateNumber.fromFields(my_year,my_month,my_day)+days);
			return  LocalDateTime.of(date__.getYear(),date__.getMonth(),date__.getDay(),my_hour,my_minute,my_second,my_nano);
		}
	}
	

	/**
	 * Whole days are added via plusDays, the remainder via plusNanos.
	 */
	public LocalDateTime plusHours(final long hours) {
		// Integer division truncates toward zero, so the remainder keeps the sign of hours: 30
		// gives 1 day plus 6 hours, and -30 gives -1 day minus 6 hours, which plusNanos then
		// borrows across midnight.
		int days__ = (int)(hours/(24));
		return  this.plusDays(days__).plusNanos((hours-(days__*24))*3600000000000L);
	}
	

	public LocalDateTime plusMicros(final long micros) {
		// The same day and remainder split, with 86400000000 microseconds per day; the remainder
		// is scaled by 1000 into nanoseconds.
		int days__ = (int)(micros/86400000000L);
		return  this.plusDays(days__).plusNanos((micros-(days__*86400000000L))*1000);
	}
	

	public LocalDateTime plusMillis(final long millis) {
		// A day has 86400000 milliseconds; the remainder is scaled by 1000000 into nanoseconds.
		int days__ = (int)(millis/86400000L);
		return  this.plusDays(days__).plusNanos((millis-(days__*86400000L))*1000000);
	}
	

	public LocalDateTime plusMinutes(final long minutes) {
		// A day has 1440 minutes, and each leftover minute is 60000000000 nanoseconds.
		int days__ = (int)(minutes/1440L);
		return  this.plusDays(days__).plusNanos((minutes-(days__*1440L))*(60000000000L));
	}
	

	/**
	 * Adds the given number of months, clamping the day to the length of the resulting month.
	 */
	public LocalDateTime plusMonths(final int months) {
		if (months==(0)) {
			return  this;
		}
		else {
			int year__;
			int month__;
			if (months<(0)) {
				int minus_months__ = -months;
				// A month count below 1 borrows a year, e.g. month 2 minus 3 months becomes month
				// 11 of the year before.
				year__ = my_year-minus_months__/12;
				month__ = my_month-minus_months__%12;
				if (month__<(1)) {
					year__ = year__-1;
					month__ = month__+12;
				}
			}
			else {
				// A month count above 12 carries a year, e.g. month 11 plus 3 months becomes month
				// 2 of the next year.
				year__ = my_year+months/12;
				month__ = my_month+months%12;
				if (month__>(12)) {
					year__ = year__+1;
					month__ = month__-12;
				}
			}
			// The day is clamped to the new month's length; the time of day is kept.
			return  LocalDateTime.of(year__,month__,IntMath.min(my_day,DateNumber.daysInMonth(year__,month__)),my_hour,my_minute,my_second,my_nano);
		}
	}
	

	/**
	 * Adds nanoseconds, carrying overflow or underflow of the time of day into the date.
	 */
	public LocalDateTime plusNanos(final long nanos) {
		if (nanos==(0)) {
			return  this;
		}
		else {
			// The sum can exceed one day or go negative; dividing by the nanoseconds in a day
			// gives the day carry, e.g. 23:00 plus 2 hours is 25 hours, so 1 day and 01:00.
			long nanos_of_day__ = TimeNumber.fromFields(my_hour,my_minute,my_second,my_nano+nanos,0);
			int days__ = (int)(nanos_of_day__/86400000000000L);
			nanos_of_day__ = nanos_of_day__%(86400000000000L);
			// Java's remainder keeps the sign of the dividend, so a negative result borrows one
			// day: 01:00 minus 2 hours gives -1 hour, which becomes 23:00 of the day before.
			if (nanos_of_day__<(0)) {
				days__ = days__-1;
				nanos_of_day__ = nanos_of_day__+86400000000000L;
			}
			LocalDate date__ = DateNumber.toLocalDate(DateNumber.fromFields(my_year,my_month,my_day)+days__);
			LocalTime time__ = TimeNumber.toLocalTime(nanos_of_day__);
			return  LocalDateTime.of(date__.getYear(),date__.getMonth(),date__.getDay(),time__.getHour(),time__.getMinute(),time__.getSecond(),time__.getNano());
		}
	}
	

	public LocalDateTime plusSeconds(final long seconds) {
		// A day has 86400 seconds, and each leftover second is 1000000000 nanoseconds.
		int days__ = (int)(seconds/86400L);
		return  this.plusDays(days__).plusNanos((seconds-(days__*86400L))*(1000000000L));
	}
	

	public LocalDateTime plusWeeks(final int weeks) {
		return  this.plusDays(weeks*7);
	}
	

	/**
	 * Adds the given number of years, clamping the day to the length of the resulting month.
	 */
	public LocalDateTime plusYears(final int years) {
		if (years==(0)) {
			return  this;
		}
		else {
			int year__ = my_year+years;
			// Only the year changes; the day is clamped if the month is shorter in the new year.
			return  LocalDateTime.of(year__,my_month,IntMath.min(my_day,DateNumber.daysInMonth(year__,my_month)),my_hour,my_minute,my_second,my_nano);
		}
	}
	

	public static boolean static_greaterEqual(final LocalDateTime my_left,final LocalDateTime my_right) {
		// Both arguments must be non-null, unlike the null-safe equal and static_notEqual.
		return  my_left.compareTo(my_right)>=(0);
	}
	

	public static boolean static_greaterThan(final LocalDateTime my_left,final LocalDateTime my_right) {
		return  my_left.compareTo(my_right)>(0);
	}
	

	public static boolean static_lessEqual(final LocalDateTime my_left,final LocalDateTime my_right) {
		return  my_left.compareTo(my_right)<=(0);
	}
	

	public static boolean static_lessThan(final LocalDateTime my_left,final LocalDateTime my_right) {
		return  my_left.compareTo(my_right)<(0);
	}
	

	/**
	 * Null-safe inequality: a null and a non-null are unequal, two nulls are not.
	 */
	public static boolean static_notEqual(final LocalDateTime my_left,final LocalDateTime my_right) {
		if (!((my_left==(null))||(my_right==(null)))) {
			return  (my_left.compareTo(my_right))!=(0);
		}
		else {
			return  (my_left==(null))!=((my_right==(null)));
		}
	}
	

	public GlobalDateTime toGlobal() {
		// Uses an offset of 0.
		return  this.toGlobal(0);
	}
	

	public GlobalDateTime toGlobal(final int offset) {
		// The wall-clock fields go unchanged to GlobalDateTime.of, and the offset is applied
		// afterwards through zone.
		return  GlobalDateTime.of(my_year,my_month,my_day,my_hour,my_minute,my_second,my_nano).zone(offset);
	}
	

	@Override
	public String toString() {
		// The capacity grows with the digits that DateTimeFormat.nanoLength reports for the
		// fraction.
		CharBuffer sb__ = new CharBuffer(18+DateTimeFormat.nanoLength(my_nano));
		DateTimeFormat.dateAppend(sb__,my_year,my_month,my_day);
		sb__.add('T');
		DateTimeFormat.timeAppend(sb__,my_hour,my_minute,my_second,my_nano);
		return  sb__.toString();
	}
	

	private static LocalDateTime create(final int year,final int nano,final byte hour,final byte minute,final byte second,final byte month,final byte day) {
		// Fields are assigned only here, so this class never changes an instance after it is
		// returned.
		LocalDateTime instance__  = new LocalDateTime();
		instance__.my_year = year;
		instance__.my_nano = nano;
		instance__.my_hour = hour;
		instance__.my_minute = minute;
		instance__.my_second = second;
		instance__.my_month = month;
		instance__.my_day = day;
		return instance__;
	}
	

	private LocalDateTime() {
	}
	

	/**
	 * Nanoseconds within the second, kept by of in 0 to 999999999; the smaller fields fit in
	 * bytes.
	 */
	private int my_nano  = 0;
	

	private int my_year  = 0;
	

	private byte my_month  = 0;
	

	private byte my_day  = 0;
	

	private byte my_hour  = 0;
	

	private byte my_minute  = 0;
	

	private byte my_second  = 0;
	

}
