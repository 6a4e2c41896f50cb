/*
 * Converts between time-of-day fields and counts of seconds, milliseconds or nanoseconds since
 * midnight, with fixed per-day unit constants; toLocalTime reverses fromFields.
 */
package com.sap.xscript.data;

/**
 * Helper class for conversions from time to numeric types.
 */
abstract class TimeNumber {

  public static final int HOURS_PER_DAY = 24;
  public static final long MINUTES_PER_DAY = HOURS_PER_DAY * 60;
  public static final long SECONDS_PER_DAY = MINUTES_PER_DAY * 60;
  public static final long MILLIS_PER_DAY = SECONDS_PER_DAY * 1000;
  public static final long MICROS_PER_DAY = MILLIS_PER_DAY * 1000;
  public static final long NANOS_PER_DAY = MICROS_PER_DAY * 1000;
  public static final double DOUBLE_SECONDS_PER_DAY = 24.0 * 60.0 * 60.0;
  public static final double DOUBLE_NANOS_PER_DAY = DOUBLE_SECONDS_PER_DAY * 1E9;

  public static final long NANOS_PER_HOUR = 3600000000000L;
  public static final long NANOS_PER_MINUTE = 60000000000L;
  public static final long NANOS_PER_SECOND = 1000000000L;

  /**
   * add1Hour is added to the minutes before scaling, so each unit of it adds 60 seconds.
   */
  public static int getSeconds(int hours, int minutes, int seconds, int add1Hour) {
    return hours * 3600 + (minutes + add1Hour) * 60 + seconds;
  }

  public static int getMillis(int hours, int minutes, int seconds, int nanos, int add1Hour) {
    // Nanoseconds are truncated to whole milliseconds, e.g. 1,999,999 nanos adds 1.
    return hours * 3600 * 1000 + (minutes + add1Hour) * 60 * 1000 + (seconds * 1000) + (nanos / 1000000);
  }

  public static long fromFields(int hours, int minutes, int seconds, long nanos, int add1Hour) {
    // The long literal widens the seconds before multiplying, since a full day (86400 s) in nanos
    // exceeds int range.
    return getSeconds(hours, minutes, seconds, add1Hour) * 1000000000L + nanos;
  }

  /**
   * E.g. 3661000000005 gives nano 5, second 1, minute 1, hour 1.
   */
  public static LocalTime toLocalTime(long nanos) {
    int nano = (int)(nanos % 1000000000L);
    nanos /= 1000000000L;
    int sec = (int)(nanos % 60);
    nanos /= 60;
    int minute = (int)(nanos % 60);
    int hour = (int)(nanos / 60);
    return LocalTime.of(hour, minute, sec, nano);
  }
}
