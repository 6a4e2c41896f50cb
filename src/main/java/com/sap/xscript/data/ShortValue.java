/*
 * Boxes one short as a DataValue. The constructor is private and nothing but create writes value_,
 * so instances come only through of, ofNullable and the zero constant. Equality, ordering and
 * hashing all work on the wrapped short; hashCode hashes its formatted text, so equal values hash
 * alike.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;
import com.sap.xscript.core.NullableShort;
import com.sap.xscript.core.PearsonHashing;
import com.sap.xscript.core.SchemaFormat;

public class ShortValue extends DataValue {

  private ShortValue() {
  }

  public static int compare(ShortValue value1_, ShortValue value2_) {
    short realValue1_ = value1_.getValue();
    short realValue2_ = value2_.getValue();

    // Returns -1, 0 or 1; compare(3, 7) gives -1.
    return realValue1_ == realValue2_ ? 0 : realValue1_ < realValue2_ ? -1 : 1;
  }

  public static boolean equal(ShortValue value1_, ShortValue value2_) {
    if (value1_ == null || value2_ == null) {
      // Two nulls give true, and exactly one null gives false.
      return value1_ == null == (value2_ == null);
    }

    return value1_.getValue() == value2_.getValue();
  }

  public boolean equals(Object other_) {
    return other_ instanceof ShortValue && unwrap(other_) == getValue();
  }

  public DataType getDataType() {
    return BasicType.SHORT;
  }

  public int getTypeCode() {
    return 6;
  }

  public static short getShort(Object object_) {
    return unwrap(object_);
  }

  public short getValue() {
    return value_;
  }

  public int hashCode() {
    return PearsonHashing.hashString(toString());
  }

  public static ShortValue of(short value_) {
    return create(value_);
  }

  public static ShortValue ofNullable(Short value_) {
    // A null Short maps to null rather than to zero.
    return value_ == null ? null : create(NullableShort.getValue(value_));
  }

  public static Short toNullable(Object object_) {
    return object_ == null ? null : NullableShort.withValue(unwrap(object_));
  }

  public String toString() {
    return SchemaFormat.formatShort(getValue());
  }

  public static short unwrap(Object object_) {
    // null fails this test too, so unwrap(null) also throws a CastException.
    if (!(object_ instanceof ShortValue)) {
      throw CastException.cannotCast(object_, "short");
    }

    return ((ShortValue) object_).getValue();
  }

  private static ShortValue create(short value_) {
    ShortValue newValue_ = new ShortValue();
    newValue_.value_ = value_;
    return newValue_;
  }

  private short value_ = 0;

  public static final ShortValue zero = of((short) 0);
}
