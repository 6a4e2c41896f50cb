/*
 * Boxed long exposed as a DataValue. of and ofNullable create instances, while unwrap and getLong
 * pull the long back out of any Object. compare, equal and equals all compare the held number, and
 * toString and hashCode both rely on SchemaFormat's text for it.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;
import com.sap.xscript.core.NullableLong;
import com.sap.xscript.core.PearsonHashing;
import com.sap.xscript.core.SchemaFormat;

public class LongValue extends DataValue {
  /**
   * Shared zero instance. of always allocates, so other zeros are distinct objects that still
   * compare equal.
   */
  public static final /*constant*/ LongValue zero = LongValue.of(0);

  private long value_ = 0;

  private LongValue() {
    super();
  }

  public static int compare(LongValue left, LongValue right) {
    long l = left.getValue();
    long r = right.getValue();
    return l == r ? 0 : l < r ? -1 : 1;
  }

  public static boolean equal(LongValue left, LongValue right) {
    // Null-safe: both null gives true, one null gives false.
    if (left == null || right == null) {
      return (left == null) == (right == null);
    }
    return left.getValue() == right.getValue();
  }

  public boolean equals(Object value) {
    return value instanceof LongValue && LongValue.unwrap(value) == this.getValue();
  }

  public DataType getDataType() {
    return BasicType.LONG;
  }

  public static long getLong(Object value) {
    return LongValue.unwrap(value);
  }

  public long getValue() {
    return value_;
  }

  public int hashCode() {
    return PearsonHashing.hashString(toString());
  }

  public static LongValue of(long value) {
    return LongValue._new1(value);
  }

  public static LongValue ofNullable(Long value) {
    return value == null ? null : LongValue._new1(NullableLong.getValue(value));
  }

  public static Long toNullable(Object value) {
    // null stays null. Any other value must be a LongValue, or unwrap throws.
    return value == null ? null : NullableLong.withValue(LongValue.unwrap(value));
  }

  public String toString() {
    return SchemaFormat.formatLong(this.getValue());
  }

  public static long unwrap(Object value) {
    // null also fails the instanceof test, so unwrap(null) throws CastException instead of
    // returning 0.
    if (!(value instanceof LongValue)) {
      throw CastException.cannotCast(value, "long");
    }
    LongValue _instance = (LongValue) value;
    return _instance.getValue();
  }

  private static LongValue _new1(long value) {
    LongValue _obj = new LongValue();
    _obj.value_ = value;
    return _obj;
  }

  public int getTypeCode() {
    return 8;
  }
}
