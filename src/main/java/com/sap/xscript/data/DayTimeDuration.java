/*
 * Represents a signed duration of days, hours, minutes, seconds and nanoseconds as a sign byte
 * plus non-negative component magnitudes. Instances are built only through of, which checks the
 * components and forces the sign to zero for an all-zero duration. parse reads text such as
 * -P1DT2H30.5S into of, and toString writes it back out. Comparison, equality and hashing all work
 * on normalize(), so components that overflow their unit, such as 90 minutes, compare and hash the
 * same as their carried form.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Assert;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.Ignore;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.PearsonHashing;
import com.sap.xscript.core.StringOperator;

public class DayTimeDuration extends DataValue {
  
  /**
   * Holds -1, 0 or 1; of stores 0 for an all-zero duration whatever sign was asked for, so a zero
   * duration never carries -1.
   */
  private byte my_sign;
  
  /**
   * Component magnitudes are never negative and need not stay within their unit, so hours may
   * exceed 23 until normalize carries them; only nanos is bounded, to 0..999999999.
   */
  private int my_days;
  
  private int my_hours;
  
  private int my_minutes;
  
  private int my_seconds;
  
  private int my_nanos;
  
  /**
   * Private so every instance passes through of and its checks; _new1 overwrites these zeros.
   */
  private DayTimeDuration() {
    my_sign = 0;
    my_days = 0;
    my_hours = 0;
    my_minutes = 0;
    my_seconds = 0;
    my_nanos = 0;
  }
  
  public static DayTimeDuration castOptional(final DataValue value) {
    return Any_asNullable_data_DayTimeDuration.cast(value);
  }
  
  public static DayTimeDuration castRequired(final DataValue value) {
    return Any_as_data_DayTimeDuration.cast(value);
  }
  
  /**
   * Throws NullPointerException if either argument is null; only equal and static_notEqual accept
   * nulls.
   */
  public static int compare(final DayTimeDuration left, final DayTimeDuration right) {
    return left.compareTo(right);
  }
  
  /**
   * Orders by sign first, so any negative sorts before zero and zero before any positive. With
   * equal signs, both sides are normalized and compared field by field from days down to nanos.
   * For a negative sign the operands are swapped, because a larger magnitude is the smaller value.
   * Example: comparing -P1D with -P2D gives v0 = P2D and v1 = P1D, so diff is 1 and -P1D is
   * greater.
   */
  public int compareTo(final DayTimeDuration value) {
    int diff = my_sign - value.my_sign;
    if (diff != 0) {
      return diff;
    }
    DayTimeDuration v0 = my_sign < 0? value.normalize() : normalize();
    DayTimeDuration v1 = my_sign < 0? normalize() : value.normalize();
    diff = v0.my_days - v1.my_days;
    if (diff != 0) {
      return diff;
    }
    diff = v0.my_hours - v1.my_hours;
    if (diff != 0) {
      return diff;
    }
    diff = v0.my_minutes - v1.my_minutes;
    if (diff != 0) {
      return diff;
    }
    diff = v0.my_seconds - v1.my_seconds;
    if (diff != 0) {
      return diff;
    }
    return v0.my_nanos - v1.my_nanos;
  }
  
  /**
   * Two nulls are equal and one null is not; otherwise the normalized values decide, so PT24H
   * equals P1D.
   */
  public static boolean equal(final DayTimeDuration left, final DayTimeDuration right) {
    boolean returnValue = true;
    if (left == null || right == null) {
      return (left == null) == (right == null);
    }
    returnValue = left.compareTo(right) == 0;
    return returnValue;
  }
  
  public boolean equals(final Object value) {
    return (value instanceof DayTimeDuration)?
      compareTo((DayTimeDuration)value) == 0:
      false;
  }
  
  public DataType getDataType() {
    return BasicType.DAY_TIME_DURATION;
  }
  
  public int getDays() {
    return my_days;
  }
  
  public int getHours() {
    return my_hours;
  }
  
  public int getMinutes() {
    return my_minutes;
  }
  
  public int getNanos() {
    return my_nanos;
  }
  
  public int getSeconds() {
    return my_seconds;
  }
  
  public int getSign() {
    return my_sign;
  }
  
  public boolean greaterEqual(final DayTimeDuration value) {
    return compareTo(value) >= 0;
  }
  
  public boolean greaterThan(final DayTimeDuration value) {
    return compareTo(value) > 0;
  }
  
  /**
   * Hashes the normalized text so values equal under compareTo, such as PT90M and PT1H30M, hash
   * alike; toString alone does not normalize and would give them different hashes.
   */
  public int hashCode() {
    return PearsonHashing.hashString(normalize().toString());
  }
  
  public boolean lessEqual(final DayTimeDuration value) {
    return compareTo(value) <= 0;
  }
  
  public boolean lessThan(final DayTimeDuration value) {
    return compareTo(value) < 0;
  }
  
  // Carries overflowing units into the next larger unit
  public DayTimeDuration normalize() {
    // Carries upward unit by unit with integer division and remainder, keeping the sign. Example:
    // 23H 59M 90S gives seconds 30 with carry 1, then minutes 60 becomes 0 with carry 1, then
    // hours 24 becomes 0 with carry 1, so the result is P1DT30S. Days are never folded further.
    int nanos = (int)(my_nanos % 1000000000L);
    int carry = (int)(my_nanos / 1000000000L);
    int seconds = my_seconds + carry;
    carry = seconds / 60;
    seconds = seconds % 60;
    int minutes = my_minutes + carry;
    carry = minutes / 60;
    minutes = minutes % 60;
    int hours = my_hours + carry;
    carry = hours / 24;
    hours = hours % 24;
    int days = my_days + carry;
    return of(my_sign, days, hours, minutes, seconds, nanos);
  }
  
  public boolean notEqual(final DayTimeDuration value) {
    return compareTo(value) != 0;
  }
  
  /**
   * The sign must be -1, 0 or 1, every component non-negative and nanos at most 999999999. Units
   * are not range-checked, so of(1, 0, 25, 0, 0, 0) is accepted and kept unnormalized.
   */
  public static DayTimeDuration of(final int sign, final int days, final int hours, final int minutes, final int seconds, final int nanos) {
    Assert.isTrue(sign >= -1 && sign <= 1, "/data/home/jdoe/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:2660:9");
    // An all-zero duration gets sign 0, so zero and negative zero compare and print the same.
    int signCopy = (days == 0 && hours == 0 && minutes == 0 && seconds == 0 && nanos == 0)? 0 : sign;
    Assert.isTrue(days >= 0, "/data/home/jdoe/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:2669:9");
    Assert.isTrue(hours >= 0, "/data/home/jdoe/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:2670:9");
    Assert.isTrue(minutes >= 0, "/data/home/jdoe/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:2671:9");
    Assert.isTrue(seconds >= 0, "/data/home/jdoe/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:2672:9");
    Assert.isTrue(nanos >= 0 && nanos <= 999999999, "/data/home/jdoe/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:2673:9");
    // _new1 takes its arguments in the order minutes, nanos, sign, days, seconds, hours rather
    // than field order, so keep this call in step with that signature.
    return _new1(minutes, nanos, (byte)(signCopy), days, seconds, hours);
  }
  
  /**
   * Returns null instead of throwing when the text does not parse: any RuntimeException raised
   * while reading or building the value goes to Ignore and is swallowed. The flow relies on
   * lookingAt advancing past a character it matches.
   */
  public static DayTimeDuration parse(final String input) {
    try {
      DateTimeParser parser = DateTimeParser.getInstance("DayTimeDuration", input);
      // Without a leading minus the sign is 1, which of turns into 0 if every component is zero.
      int sign = parser.lookingAt('-')? -1 : 1;
      parser.assertNext('P');
      int days = 0;
      boolean hasDays = false;
      // When the text goes straight to T, this test has already consumed it, so the time branch
      // below is entered on !hasDays alone.
      if (!parser.lookingAt('T')) {
        days = parser.nextNumberP();
        parser.assertNext('D');
        hasDays = true;
      }
      // After days, a T starts the time part; without a T the text must end there, as in P3D.
      if (!hasDays || parser.lookingAt('T')) {
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        int nanos = 0;
        // Each number is read into seconds first and moved to hours or minutes once the designator
        // after it shows its unit. Example: PT2H30M reads 2 and sees H, so hours is 2; it then
        // reads 30 and sees M, so minutes is 30, and it returns at the end of input.
        seconds = parser.nextNumberP();
        if (parser.lookingAt('H')) {
          hours = seconds;
          seconds = 0;
          if (!parser.hasMore()) {
            return of(sign, days, hours, minutes, seconds, nanos);
          }
          seconds = parser.nextNumberP();
        }
        if (parser.lookingAt('M')) {
          minutes = seconds;
          seconds = 0;
          if (!parser.hasMore()) {
            return of(sign, days, hours, minutes, seconds, nanos);
          }
          seconds = parser.nextNumberP();
        }
        if (parser.lookingAt('S')) {
          parser.assertDone();
          return of(sign, days, hours, minutes, seconds, nanos);
        }
        // A number followed by none of H, M or S must carry a fraction: the digits after the dot
        // go to nanos via nextNumberN, and S and the end of input must follow.
        parser.assertNext('.');
        nanos = parser.nextNumberN();
        parser.assertNext('S');
        parser.assertDone();
        return of(sign, days, hours, minutes, seconds, nanos);
      }
      else {
        parser.assertDone();
        return of(sign, days, 0, 0, 0, 0);
      }
    }
    catch (RuntimeException error) {
      Ignore.valueOf_error(error);
      return null;
    }
  }
  
  /**
   * These static comparisons throw NullPointerException when either argument is null.
   */
  public static boolean static_greaterEqual(final DayTimeDuration left, final DayTimeDuration right) {
    return left.compareTo(right) >= 0;
  }
  
  public static boolean static_greaterThan(final DayTimeDuration left, final DayTimeDuration right) {
    return left.compareTo(right) > 0;
  }
  
  public static boolean static_lessEqual(final DayTimeDuration left, final DayTimeDuration right) {
    return left.compareTo(right) <= 0;
  }
  
  public static boolean static_lessThan(final DayTimeDuration left, final DayTimeDuration right) {
    return left.compareTo(right) < 0;
  }
  
  /**
   * Null-safe inverse of equal: exactly one null side gives true.
   */
  public static boolean static_notEqual(final DayTimeDuration left, final DayTimeDuration right) {
    boolean returnValue = true;
    if (left == null || right == null) {
      return (left == null) != (right == null);
    }
    returnValue = left.compareTo(right) != 0;
    return returnValue;
  }
  
  public String toString() {
    // Writes only non-zero parts. A T appears only if some time part is non-zero, and seconds
    // appear whenever seconds or nanos are non-zero, giving for example P1D or -PT1H30M.
    // Components print as stored, so an unnormalized PT90M stays PT90M.
    CharBuffer buffer = new CharBuffer();
    if (my_sign == -1) {
      buffer.add('-');
    }
    buffer.add('P');
    if (my_days != 0) {
      buffer.append(IntFunction.toString(my_days));
      buffer.add('D');
    }
    if (my_hours != 0 || my_minutes != 0 || my_seconds != 0 || my_nanos != 0) {
      buffer.add('T');
      if (my_hours != 0) {
        buffer.append(IntFunction.toString(my_hours));
        buffer.add('H');
      }
      if (my_minutes != 0) {
        buffer.append(IntFunction.toString(my_minutes));
        buffer.add('M');
      }
      if (my_seconds != 0 || my_nanos != 0) {
        buffer.append(IntFunction.toString(my_seconds));
        if (my_nanos != 0) {
          DateTimeFormat.nanoAppend(buffer, my_nanos);
        }
        buffer.add('S');
      }
    }
    String returnValue = buffer.toString();
    // A zero duration yields only the prefix, which is replaced so the output names at least one
    // unit.
    if (StringOperator.equal(returnValue, "P") || StringOperator.equal(returnValue, "-P")) {
      return "PT0S";
    }
    
    return returnValue;
  }
  
  private static DayTimeDuration _new1(final int iparam_minutes, final int iparam_nanos, final byte iparam_sign, final int iparam_days, final int iparam_seconds, final int iparam_hours) {
    // Stores its arguments without checks; only of calls it, after validating them.
    DayTimeDuration result = new DayTimeDuration();
    result.my_minutes = iparam_minutes;
    result.my_nanos = iparam_nanos;
    result.my_sign = iparam_sign;
    result.my_days = iparam_days;
    result.my_seconds = iparam_seconds;
    result.my_hours = iparam_hours;
    return result;
  }
}
