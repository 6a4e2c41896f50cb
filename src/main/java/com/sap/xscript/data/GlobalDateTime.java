package com.sap.xscript.data;

import com.sap.xscript.core.Assert;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.Ignore;
import com.sap.xscript.core.IntMath;
import com.sap.xscript.core.PearsonHashing;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class GlobalDateTime extends DataValue {
    /**
     * GregorianCalendar is mutable, so each thread gets its own instance rather than sharing one.
     */
    private static final ThreadLocal<GregorianCalendar> _gc = new ThreadLocal<GregorianCalendar>();
    
    // One GMT calendar per thread, reused for millisecond conversions.
    static GregorianCalendar gc() {
        ThreadLocal<GregorianCalendar> tls = _gc;
        GregorianCalendar gc = tls.get();
        if (gc == null) {
            gc = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            tls.set(gc);
        }
        return gc;
    }

    /**
     * Converts epoch milliseconds via the GMT calendar into a value with offset zero. For example,
     * 1500 gives 1970-01-01T00:00:01 with nano 500000000.
     */
    public static GlobalDateTime ofMillis(long ms) {
        GregorianCalendar gc = gc();
        gc.setTimeInMillis(ms);
        // Calendar months count from 0, hence the +1, and milliseconds scale to nanoseconds by
        // 1000000.
        return GlobalDateTime.of(
                gc.get(gc.YEAR),
                gc.get(gc.MONTH) + 1, 
                gc.get(gc.DAY_OF_MONTH),
                gc.get(gc.HOUR_OF_DAY),
                gc.get(gc.MINUTE),
                gc.get(gc.SECOND),
                gc.get(gc.MILLISECOND) * 1000000);
    }

    /**
     * Returns epoch milliseconds. Nanoseconds below a millisecond are truncated, so nano 999999
     * adds 0 ms.
     */
    public static long toMillis(GlobalDateTime value) {
        // The calendar is in GMT, so a value with an offset is first moved to offset zero.
        if (value.getOffset() != 0) {
            return toMillis(value.normalize());
        }
        // Every field down to MILLISECOND is set, so nothing from the calendar's previous use on
        // this thread carries over.
        GregorianCalendar gc = gc();
        gc.set(gc.YEAR, value.getYear());
        gc.set(gc.MONTH, value.getMonth() - 1);
        gc.set(gc.DAY_OF_MONTH, value.getDay());
        gc.set(gc.HOUR_OF_DAY, value.getHour());
        gc.set(gc.MINUTE, value.getMinute());
        gc.set(gc.SECOND, value.getSecond());
        gc.set(gc.MILLISECOND, value.getNano() / 1000000);
        return gc.getTimeInMillis();
    }
    
    /**
     * Fields are written only in create, so an instance never changes once built.
     */
    private int my_nano = 0;
    private int my_year = 0;
    private byte my_month = 0;
    private byte my_day = 0;
    private byte my_hour = 0;
    private byte my_minute = 0;
    private byte my_second = 0;
    private short my_offset = 0;

    private GlobalDateTime() {}

    /**
     * Creates an optional <see cref="data.GlobalDateTime"/> representing the provided value. If the value is not a <see cref="data.GlobalDateTime"/>, then the behaviour depends on whether the value could represent a <see cref="data.NullValue"/> (for instance, a nullable <see cref="Object"/>). If so, null is returned; otherwise an exception is thrown which the caller must handle.
     * @param value 
     * @return A <see cref="data.GlobalDateTime"/>. Returns null if <paramref name="value"/> is a <see cref="data.NullValue"/>; intended for use with nullable <see cref="Object"/>s only.
     */
    public static GlobalDateTime castOptional(final DataValue value) {
        return Any_asNullable_data_GlobalDateTime.cast(value);
    }

    /**
     * Creates a required <see cref="data.GlobalDateTime"/> representing the provided value. If the value is not a <see cref="data.GlobalDateTime"/>, then the behaviour depends on whether the value could represent a <see cref="data.NullValue"/> (for instance, a nullable <see cref="Object"/>). If so, an exception representing the null value is thrown. Otherwise, an exception indicating a failed cast will be thrown.
     * @param value 
     * @return A <see cref="data.GlobalDateTime"/>. Is not a null reference (Nothing in Visual Basic).
     */
    public static GlobalDateTime castRequired(final DataValue value) {
        return Any_as_data_GlobalDateTime.cast(value);
    }
    public static int compare(final GlobalDateTime x, final GlobalDateTime y) {
        return x.compareTo(y);
    }

    /**
     * Compares instants, not fields. 10:00+02:00 and 08:00Z compare as 0.
     */
    public int compareTo(final GlobalDateTime other) {
        // Sign of the day difference decides the result.
        double diff = minus(other);
        return (diff < 0 ? -1 : (diff == 0 ? 0 : 1));
    }

    /**
     * Two nulls are equal. A null and a non-null are not.
     */
    public static boolean equal(final GlobalDateTime x, final GlobalDateTime y) {
        if (x != null &&  y != null) {
            return x.compareTo(y) == 0;
        }
        return (x == null) == (y == null);
    }

    @Override
    public boolean equals(final Object value) {
        // Same instant with a different offset still counts as equal.
        return value instanceof GlobalDateTime && compareTo((GlobalDateTime)value) == 0;
    }

    /**
     * Gets the Data Type of the receiver.
     * @return A <see cref="data.DataType"/>. Is not a null reference (Nothing in Visual Basic).
     */
    @Override
    public DataType getDataType() {
        return BasicType.GLOBAL_DATE_TIME;
    }
    public LocalDate getDate() {
        return LocalDate.of(
            my_year,
            my_month,
            my_day);
    }
    public int getDay() {
        return my_day;
    }
    public int getDayOfWeek() {
        // Result lies in 1..7 whenever the day number plus 2 is not negative.
        return (int)((DateNumber.fromFields(my_year, my_month, my_day) + 2) % 7) + 1;
    }

    /**
     * @return The day of year, between 1 and 365, or 366 in leap years.
     */
    public int getDayOfYear() {
        // January 1 gives 1, February 1 gives 32.
        return (int)(DateNumber.fromFields(my_year, my_month, my_day) - DateNumber.fromFields(my_year, 1, 1)) + 1;
    }
    public int getHour() {
        return my_hour;
    }
    public int getMinute() {
        return my_minute;
    }
    public int getMonth() {
        return my_month;
    }
    public int getNano() {
        return my_nano;
    }

    /**
     * @return A time zone offset, defined in minutes. The range is [-14 hours, +14 hours] for time zones, and zero for global times.
     */
    public int getOffset() {
        return my_offset;
    }
    public int getSecond() {
        return my_second;
    }
    public LocalTime getTime() {
        return LocalTime.of(
            my_hour,
            my_minute,
            my_second,
            my_nano);
    }
    public int getYear() {
        return my_year;
    }
    public boolean greaterEqual(final GlobalDateTime other) {
        return compareTo(other) >= 0;
    }
    public boolean greaterThan(final GlobalDateTime other) {
        return compareTo(other) > 0;
    }

    @Override
    public int hashCode() {
        return PearsonHashing.hashString(normalize().toString());
    }
    public boolean lessEqual(final GlobalDateTime other) {
        return compareTo(other) <= 0;
    }
    public boolean lessThan(final GlobalDateTime other) {
        return compareTo(other) < 0;
    }

    /**
     * Difference between the two specified values
     * @param xv 
     * @param yv 
     * @return long
     */
    public static long millisBetween(final GlobalDateTime xv, final GlobalDateTime yv) {
        // Both sides count milliseconds from the same day-number origin. The result is positive
        // when yv is later.
        long start = DateNumber.fromFields(xv.my_year, xv.my_month, xv.my_day) * 86400000L + TimeNumber.getMillis(xv.my_hour, xv.my_minute, xv.my_second, xv.my_nano, xv.my_offset);
        long end = DateNumber.fromFields(yv.my_year, yv.my_month, yv.my_day) * 86400000L + TimeNumber.getMillis(yv.my_hour, yv.my_minute, yv.my_second, yv.my_nano, yv.my_offset);
        return end - start;
    }

    /**
     * Difference between the two specified values
     * @param other 
     * @return double
     */
    public double minus(final GlobalDateTime other) {
        // Returns the difference in days as a double. One hour later than other gives about
        // 0.0417.
        GlobalDateTime left = this;
        GlobalDateTime right = other;
        // Both sides are moved to offset zero before subtracting, so the offset passed to
        // getSeconds below is always 0.
        if (left.my_offset != 0) {
            return left.normalize().minus(right.my_offset != 0 ? right.normalize() : right);
        }
        if (right.my_offset != 0) {
            return this.minus(right.normalize());
        }
        // Whole seconds are divided by 86400 and the nanosecond difference by 86400000000000, the
        // nanoseconds per day.
        return (DateNumber.fromFields(left.my_year, left.my_month, left.my_day) * 86400L + TimeNumber.getSeconds(left.my_hour, left.my_minute, left.my_second, left.my_offset)
                - (DateNumber.fromFields(right.my_year, right.my_month, right.my_day) * 86400L + TimeNumber.getSeconds(right.my_hour, right.my_minute, right.my_second, right.my_offset))) / 86400.0 + (left.my_nano - right.my_nano) / 86400000000000.0;
    }

    /**
     * Returns a GlobalDateTime that represents the same value on the global time line.
     * @return A <see cref="data.GlobalDateTime"/>. Is not a null reference (Nothing in Visual Basic).
     */
    public GlobalDateTime normalize() {
        // Already on offset zero, so the same instance is returned.
        if (my_offset == 0) {
            return this;
        }
        // Moves the wall clock back by the offset. Offset 120 at 10:00 gives 08:00, and the result
        // is rebuilt with offset 0.
        GlobalDateTime dt = this.plusMinutes(-my_offset);
        return create(dt.my_year, dt.my_nano, dt.my_hour, dt.my_minute, dt.my_second, (short)0, dt.my_month, dt.my_day);
    }
    public boolean notEqual(final GlobalDateTime other) {
        return compareTo(other) != 0;
    }

    /**
     * Current date and time
     * @return GlobalDateTime
     */
    public static GlobalDateTime now() {
        return GlobalDateTime.ofMillis(System.currentTimeMillis());
    }
    
    /**
     * Creates a GlobalDateTime with second precision.
     * @param year Assuming the valid range is [-999999999, 999999999]
     * @param month Assuming the valid range is [1, 12]
     * @param day Assuming the valid range is [1, 31]
     * @param hour Assuming the valid range is [0, 23]
     * @param minute Assuming the valid range is [0, 60]
     * @param second Assuming the valid range is [0, 60]
     * @return A <see cref="data.GlobalDateTime"/>. Is not a null reference (Nothing in Visual Basic).
     */
    public static GlobalDateTime of(final int year, final int month, final int day, final int hour, final int minute, final int second) {
        return of(year, month, day, hour, minute, second, 0);
    }
    
    /**
     * Creates a GlobalDateTime with nanosecond precision.
     * @param year Assuming the valid range is [-999999999, 999999999]
     * @param month Assuming the valid range is [1, 12]
     * @param day Assuming the valid range is [1, 31]
     * @param hour Assuming the valid range is [0, 23]
     * @param minute Assuming the valid range is [0, 60]
     * @param second Assuming the valid range is [0, 60]
     * @param nano Assuming the valid range is [0, 999999999]
     * @return A <see cref="data.GlobalDateTime"/>. Is not a null reference (Nothing in Visual Basic).
     */
    public static GlobalDateTime of(final int year, final int month, final int day, final int hour, final int minute, final int second, final int nano) {
        // Day is checked against the month length for that year, so February 29 passes only in
        // leap years.
        Assert.isTrue(year >= -999999999 && year <= 999999999, "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1949:9");
        Assert.isTrue(month >= 1 && month <= 12, "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1950:9");
        Assert.isTrue(day >= 1 && day <= DateNumber.daysInMonth(year, month), "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1951:9");
        Assert.isTrue(hour >= 0 && hour <= 23, "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1952:9");
        Assert.isTrue(minute >= 0 && minute <= 60, "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1953:9");
        Assert.isTrue(second >= 0 && second <= 60, "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1954:9");
        Assert.isTrue(nano >= 0 && nano <= 999999999, "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1955:9");
        // The result always has offset zero. Use zone to attach one.
        return create(year, nano, (byte)hour, (byte)minute, (byte)second, (short)0, (byte)month, (byte)day);
    }

    /**
     * Parses an XMLSchema representation of a date and time. If <paramref name="value"/> is not valid, null is returned.
     * @param value A <see cref="String"/>. Is not a null reference (Nothing in Visual Basic).
     * @return A <see cref="data.GlobalDateTime"/>. Returns null if <paramref name="value"/> is invalid.
     */
    public static GlobalDateTime parse(final String value) {
        // Any RuntimeException from the parser turns into a null return instead of propagating.
        try {
            DateTimeParser parse = DateTimeParser.getInstance("GlobalDateTime", value);
            int year = 0;
            int month = 0;
            int day = 0;
            int hour = 0;
            int minute = 0;
            int second = 0;
            int nano = 0;
            short offset = 0;
            // The year sign is read separately, so "-0001" yields -1. The year takes 4 to 9
            // digits.
            int sign = (parse.lookingAt('-') ? -1 : 1);
            year = sign * parse.nextNumber(4, 9, 0, 999999999);
            parse.assertNext('-');
            month = parse.nextNumber(2, 2, 1, 12);
            parse.assertNext('-');
            // Day bounds depend on year and month, so those must be parsed first.
            day = parse.nextNumber(2, 2, 1, DateNumber.daysInMonth(year, month));
            parse.assertNext('T');
            hour = parse.nextNumber(2, 2, 0, 23);
            parse.assertNext(':');
            minute = parse.nextNumber(2, 2, 0, 59);
            parse.assertNext(':');
            second = parse.nextNumber(2, 2, 0, 59);
            if (parse.lookingAt('.')) {
                nano = parse.nextNumberN();
            }
            // Without 'Z' an explicit '+' or '-' is required; otherwise assertNext throws and null
            // is returned.
            if (!parse.lookingAt('Z')) {
                // Time Zone
                if (parse.lookingAt('-')) {
                    sign = -1;
                }
                else {
                    parse.assertNext('+');
                    sign = 1;
                }
                int hr = parse.nextNumber(2, 2, 0, 14);
                parse.assertNext(':');
                // 14:00 is the largest offset, so at hour 14 only minute 00 is accepted.
                int mn = parse.nextNumber(2, 2, 0, (hr == 14 ? 0 : 59));
                // Offset in minutes, for example "-05:30" gives -330.
                offset = (short)(sign * (hr * 60 + mn));
            }
            // Trailing characters after the zone make the whole parse fail.
            parse.assertDone();
            return create(year, nano, (byte)hour, (byte)minute, (byte)second, offset, (byte)month, (byte)day);
        }
        catch (RuntimeException e) {
            Ignore.valueOf_error(e);
            return null;
        }
    }

    /**
     * DateTime after adding a certain interval
     * @param days 
     * @return GlobalDateTime
     */
    public GlobalDateTime plusDays(final int days) {
        if (days == 0) {
            return this;
        }
        // Day arithmetic runs on day numbers, so month and year boundaries roll over. The offset
        // is kept unchanged.
        LocalDate dt = DateNumber.toLocalDate(DateNumber.fromFields(my_year, my_month, my_day) + days);
        return GlobalDateTime.of(dt.getYear(), dt.getMonth(), dt.getDay(), my_hour, my_minute, my_second, my_nano).zone(my_offset);
    }

    /**
     * DateTime after adding a certain interval
     * @param hours 
     * @return GlobalDateTime
     */
    public GlobalDateTime plusHours(final long hours) {
        // Splits into whole days plus a remainder so the nanosecond product stays inside a long.
        // For example, 50 hours gives 2 days plus 2 hours, and -50 gives -2 days plus -2 hours.
        int d = (int)(hours / 24);
        return this.plusDays(d).plusNanos((hours - d * 24) * 3600000000000L);
    }

    /**
     * DateTime after adding a certain interval
     * @param micros 
     * @return GlobalDateTime
     */
    public GlobalDateTime plusMicros(final long micros) {
        int d = (int)(micros / 86400000000L);
        return this.plusDays(d).plusNanos((micros - d * 86400000000L) * 1000L);
    }

    /**
     * DateTime after adding a certain interval
     * @param millis 
     * @return GlobalDateTime
     */
    public GlobalDateTime plusMillis(final long millis) {
        int d = (int)(millis / 86400000L);
        return this.plusDays(d).plusNanos((millis - d * 86400000L) * 1000000L);
    }

    /**
     * DateTime after adding a certain interval
     * @param minutes 
     * @return GlobalDateTime
     */
    public GlobalDateTime plusMinutes(final long minutes) {
        int d = (int)(minutes / 1440);
        return this.plusDays(d).plusNanos((minutes - d * 1440L) * 60000000000L);
    }

    /**
     * DateTime after adding a certain interval
     * @param months 
     * @return GlobalDateTime
     */
    public GlobalDateTime plusMonths(final int months) {
        if (months == 0) {
            return this;
        }
        int year = 0;
        int month = 0;
        // Negative months are handled on their own because % keeps the sign. January minus 1 month
        // gives month 0, which wraps to December of the previous year.
        if (months < 0) {
            int mp = -months;
            year = my_year - mp / 12;
            month = my_month - (mp % 12);
            if (month < 1) {
                --year;
                month += 12;
            }
        }
        else {
            year = my_year + months / 12;
            month = my_month + (months % 12);
            if (month > 12) {
                ++year;
                month -= 12;
            }
        }
        // The day is clamped to the target month, so January 31 plus one month gives February 28
        // or 29.
        return GlobalDateTime.of(year, month, IntMath.min(my_day, DateNumber.daysInMonth(year, month)), my_hour, my_minute, my_second, my_nano).zone(my_offset);
    }

    /**
     * DateTime after adding a certain interval
     * @param nanos 
     * @return GlobalDateTime
     */
    public GlobalDateTime plusNanos(final long nanos) {
        if (nanos == 0) {
            return this;
        }
        // Adds nanos to the time of day, which may leave [0, one day). Whole days are moved into
        // d.
        long ns = TimeNumber.fromFields(my_hour, my_minute, my_second, my_nano + nanos, 0);
        int d = (int)(ns / 86400000000000L);
        ns %= 86400000000000L;
        // Java division truncates toward zero. This turns it into floor division: 00:00:00 minus 1
        // ns gives d = -1 and 23:59:59.999999999.
        if (ns < 0) {
            --d;
            ns += 86400000000000L;
        }
        LocalDate dt = DateNumber.toLocalDate(DateNumber.fromFields(my_year, my_month, my_day) + d);
        LocalTime tm = TimeNumber.toLocalTime(ns);
        // Only the wall-clock fields shift; the offset is reapplied unchanged.
        return GlobalDateTime.of(dt.getYear(), dt.getMonth(), dt.getDay(), tm.getHour(), tm.getMinute(), tm.getSecond(), tm.getNano()).zone(my_offset);
    }

    /**
     * DateTime after adding a certain interval
     * @param seconds 
     * @return GlobalDateTime
     */
    public GlobalDateTime plusSeconds(final long seconds) {
        int d = (int)(seconds / 86400);
        return this.plusDays(d).plusNanos((seconds - d * 86400L) * 1000000000L);
    }

    /**
     * DateTime after adding a certain interval
     * @param weeks 
     * @return GlobalDateTime
     */
    public GlobalDateTime plusWeeks(final int weeks) {
        return this.plusDays(weeks * 7);
    }

    /**
     * DateTime after adding a certain interval
     * @param years 
     * @return GlobalDateTime
     */
    public GlobalDateTime plusYears(final int years) {
        if (years == 0) {
            return this;
        }
        int year = my_year + years;
        byte month = my_month;
        // The day is clamped, so February 29 plus one year gives February 28.
        return GlobalDateTime.of(year, month, IntMath.min(my_day, DateNumber.daysInMonth(year, month)), my_hour, my_minute, my_second, my_nano).zone(my_offset);
    }
    public static boolean static_greaterEqual(final GlobalDateTime x, final GlobalDateTime y) {
        return x.compareTo(y) >= 0;
    }
    public static boolean static_greaterThan(final GlobalDateTime x, final GlobalDateTime y) {
        return x.compareTo(y) > 0;
    }
    public static boolean static_lessEqual(final GlobalDateTime x, final GlobalDateTime y) {
        return x.compareTo(y) <= 0;
    }
    public static boolean static_lessThan(final GlobalDateTime x, final GlobalDateTime y) {
        return x.compareTo(y) < 0;
    }
    public static boolean static_notEqual(final GlobalDateTime x, final GlobalDateTime y) {
        // True when exactly one side is null or both differ.
        if (x != null &&  y != null) {
            return x.compareTo(y) != 0;
        }
        return (x == null) != (y == null);
    }

    /**
     * @return Converts to a <see cref="data.LocalDateTime"/> value, ignoring any time zone offset information.
     */
    public LocalDateTime toLocal() {
        return LocalDateTime.of(
            my_year,
            my_month,
            my_day,
            my_hour,
            my_minute,
            my_second,
            my_nano);
    }

    @Override
    public String toString() {
        CharBuffer buffer = new CharBuffer(18 + DateTimeFormat.nanoLength(my_nano) + DateTimeFormat.zoneLength(my_offset));
        DateTimeFormat.dateAppend(buffer, my_year, my_month, my_day);
        buffer.add('T');
        DateTimeFormat.timeAppend(buffer, my_hour, my_minute, my_second, my_nano);
        DateTimeFormat.zoneAppend(buffer, my_offset);
        return buffer.toString();
    }

    /**
     * Translates a global time into a local time using a time zone offset.
     * @param offset Assuming the valid range is [-840 minutes, +840 minutes]
     * @return A <see cref="data.GlobalDateTime"/>. Is not a null reference (Nothing in Visual Basic).
     */
    public GlobalDateTime zone(final int offset) {
        // 840 minutes is 14 hours.
        Assert.isTrue(offset >= -840 && offset <= 840, "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:1973:9");
        // Only the offset is replaced. Date and time fields are kept as they are, so the instant
        // changes.
        return create(my_year, my_nano, my_hour, my_minute, my_second, (short)offset, my_month, my_day);
    }
    /**
     * Performs no range checks. Callers validate first, through of, parse or fields taken from an
     * existing value.
     */
    private static GlobalDateTime create(final int year, final int nano, final byte hour, final byte minute, final byte second, final short offset, final byte month, final byte day) {
        GlobalDateTime gdt = new GlobalDateTime();
        gdt.my_year = year;
        gdt.my_nano = nano;
        gdt.my_hour = hour;
        gdt.my_minute = minute;
        gdt.my_second = second;
        gdt.my_offset = offset;
        gdt.my_month = month;
        gdt.my_day = day;
        return gdt;
    }
}
