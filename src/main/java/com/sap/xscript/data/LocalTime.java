/*
 * Immutable time-of-day value: hour, minute and second are held in bytes and nanoseconds in an
 * int. Instances are made only through of, parse and now, which all end in the private factory
 * _new1. Every ordering and equality method goes through compareTo, which takes its sign from
 * minus, a difference measured in fractions of a day. The plus methods convert their unit to
 * nanoseconds and hand it to plusNanos, which wraps the total into a single day. toString formats
 * through DateTimeFormat, and hashCode hashes that text.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Assert;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.Ignore;
import com.sap.xscript.core.PearsonHashing;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class LocalTime extends DataValue {
  private byte my_hour = (byte) 0;
  private byte my_minute = (byte) 0;
  private byte my_second = (byte) 0;
  private int my_nano = 0;

  private LocalTime() {
    super();
  }

  public static LocalTime castOptional(DataValue value) {
    return Any_asNullable_data_LocalTime.cast(value);
  }

  public static LocalTime castRequired(DataValue value) {
    return Any_as_data_LocalTime.cast(value);
  }

  public static int compare(LocalTime left, LocalTime right) {
    return left.compareTo(right);
  }

  /**
   * Returns the sign of the day-fraction difference. For example, 06:00 compared with 12:00 gives
   * -0.25 and so -1.
   */
  public int compareTo(LocalTime value) {
    double d = this.minus(value);
    return d < 0 ? -1 : d == 0 ? 0 : 1;
  }

  public static boolean equal(LocalTime left, LocalTime right) {
    // Null-safe: two nulls count as equal, and exactly one null never does.
    if (left == null || right == null) {
      return (left == null) == (right == null);
    }
    return left.compareTo(right) == 0;
  }

  public boolean equals(Object value) {
    return (value instanceof LocalTime) && this.compareTo((LocalTime) value) == 0;
  }

  public DataType getDataType() {
    return BasicType.LOCAL_TIME;
  }

  public int getHour() {
    return ((int) my_hour);
  }

  public int getMinute() {
    return ((int) my_minute);
  }

  public int getNano() {
    return my_nano;
  }

  public int getSecond() {
    return ((int) my_second);
  }

  public boolean greaterEqual(LocalTime value) {
    return this.compareTo(value) >= 0;
  }

  public boolean greaterThan(LocalTime value) {
    return this.compareTo(value) > 0;
  }

  /**
   * Equal times have identical fields and therefore identical text, so this hash stays consistent
   * with equals.
   */
  public int hashCode() {
    return PearsonHashing.hashString(toString());
  }

  public boolean lessEqual(LocalTime value) {
    return this.compareTo(value) <= 0;
  }

  public boolean lessThan(LocalTime value) {
    return this.compareTo(value) < 0;
  }

  /**
   * The result is in days: the second-level difference is divided by 86400, and the nanosecond
   * difference by 8.64e13 (86400 × 10^9 per day). For example, 12:00:00 minus 06:00:00 gives 21600
   * / 86400 = 0.25. value must be non-null.
   */
  public double minus(LocalTime value) {
    return
      (
        TimeNumber.getSeconds(my_hour, my_minute, my_second, 0) -
        TimeNumber.getSeconds(value.my_hour, value.my_minute, value.my_second, 0)
      ) / 86400.0 +
      (my_nano - value.my_nano) / 8.64e13;
  }

  public boolean notEqual(LocalTime value) {
    return this.compareTo(value) != 0;
  }

  public static LocalTime now() {
    // Uses the calendar from LocalDateTime.gc(). The clock has millisecond precision, so 250 ms
    // becomes 250000000 nanoseconds.
    GregorianCalendar gc = LocalDateTime.gc();
    gc.setTimeInMillis(System.currentTimeMillis());
    return of(
      gc.get(Calendar.HOUR_OF_DAY), 
      gc.get(Calendar.MINUTE), 
      gc.get(Calendar.SECOND), 
      gc.get(Calendar.MILLISECOND) * 1000000
    );
  }

  public static LocalTime of(int hour, int minute, int second, int nano) {
    // Enforced ranges are hour 0–23, minute and second 0–60, and nano 0–999999999. A value outside
    // these fails its assertion before the byte casts below.
    Assert.isTrue(hour >= 0 && hour <= 23, "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:677:9");
    Assert.isTrue(minute >= 0 && minute <= 60, "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:678:9");
    Assert.isTrue(second >= 0 && second <= 60, "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:679:9");
    Assert.isTrue(nano >= 0 && nano <= 999999999, "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:680:9");
    return LocalTime._new1(nano, (byte) hour, (byte) minute, (byte) second);
  }

  public static LocalTime parse(String value) {
    try {
      DateTimeParser p = DateTimeParser.getInstance("LocalTime", value);
      int hour = p.nextNumber(2, 2, 0, 23);
      p.assertNext(':');
      int minute = p.nextNumber(2, 2, 0, 59);
      p.assertNext(':');
      int second = p.nextNumber(2, 2, 0, 59);
      // The dot-led fraction is optional; without it nano is 0.
      int nano = p.lookingAt('.') ? p.nextNumberN() : 0;
      p.assertDone();
      return LocalTime.of(hour, minute, second, nano);
    } catch (RuntimeException _ex) {
      Ignore.valueOf_error(_ex);
      return null;
    }
  }

  public LocalTime plusHours(long value) {
    // One hour is 3.6 × 10^12 ns. value must therefore stay within about ±2,562,047 hours, or the
    // long product overflows.
    return this.plusNanos(value * 1000 * 1000 * 1000 * 60 * 60);
  }

  public LocalTime plusMicros(long value) {
    return this.plusNanos(value * 1000);
  }

  public LocalTime plusMillis(long value) {
    return this.plusNanos(value * 1000 * 1000);
  }

  public LocalTime plusMinutes(long value) {
    return this.plusNanos(value * 1000 * 1000 * 1000 * 60);
  }

  public LocalTime plusNanos(long value) {
    if (value == 0) {
      // Returning the same instance is possible because the fields are never changed after _new1.
      return this;
    }
    // Example: 23:00 plus 2 hours gives 25 h in nanoseconds, which modulo one day is 01:00. 00:30
    // minus 1 hour gives -30 min, so a day minus 30 min yields 23:30. The outer modulo turns an
    // exact negative multiple of a day into 0 instead of a full day.
    long totalNanos = TimeNumber.fromFields(my_hour, my_minute, my_second, my_nano + value, 0);
    // wrap around into a single day, also for negative totals
    return TimeNumber.toLocalTime(
      totalNanos < 0 ? 
        (86400L * 1000 * 1000 * 1000 - (-totalNanos) % (86400L * 1000 * 1000 * 1000)) % (86400L * 1000 * 1000 * 1000) : 
        totalNanos % (86400L * 1000 * 1000 * 1000)
    );
  }

  public LocalTime plusSeconds(long value) {
    return this.plusNanos(value * 1000 * 1000 * 1000);
  }

  /**
   * This method and the three below it dereference left, so left must be non-null.
   */
  public static boolean static_greaterEqual(LocalTime left, LocalTime right) {
    return left.compareTo(right) >= 0;
  }

  public static boolean static_greaterThan(LocalTime left, LocalTime right) {
    return left.compareTo(right) > 0;
  }

  public static boolean static_lessEqual(LocalTime left, LocalTime right) {
    return left.compareTo(right) <= 0;
  }

  public static boolean static_lessThan(LocalTime left, LocalTime right) {
    return left.compareTo(right) < 0;
  }

  public static boolean static_notEqual(LocalTime left, LocalTime right) {
    // Null-safe counterpart of equal: true exactly when one side is null and the other is not.
    if (left == null || right == null) {
      return (left == null) != (right == null);
    }
    return left.compareTo(right) != 0;
  }

  public String toString() {
    // Reserves 8 characters for HH:mm:ss, plus whatever the nano fraction needs according to
    // DateTimeFormat.nanoLength.
    CharBuffer buf = new CharBuffer(8 + DateTimeFormat.nanoLength(my_nano));
    DateTimeFormat.timeAppend(buf, my_hour, my_minute, my_second, my_nano);
    return buf.toString();
  }

  /**
   * Takes nano first, then hour, minute and second. The callers pass values already checked by of.
   */
  private static LocalTime _new1(int nano, byte hour, byte minute, byte second) {
    LocalTime _obj = new LocalTime();
    _obj.my_nano = nano;
    _obj.my_hour = hour;
    _obj.my_minute = minute;
    _obj.my_second = second;
    return _obj;
  }
}
