package com.sap.xscript.data;

import com.sap.xscript.core.CastException;
import com.sap.xscript.core.NullableInt;
import com.sap.xscript.core.PearsonHashing;
import com.sap.xscript.core.SchemaFormat;

/**
 * Represents data values of type unsignedShort.
 *
 * This class has <i>value semantics</i>, i.e. its equality is value-based:
 * Two UnsignedShort instances that have the same 16-bit value are considered to be equal; numbers with
 * different 16-bit values are considered not equal.
 */
public class UnsignedShort extends DataValue {

  public static final UnsignedShort zero = of(0);

  private int value_ = 0;

  @Override
        public DataType getDataType() {
        return BasicType.UNSIGNED_SHORT;
    }

  @Override
    public int getTypeCode() {
        return 14;
    }

  /** Returns -1 for <i>left</i> &lt; <i>right</i>, 0 for <i>left</i> = <i>right</i>, and 1 for <i>left</i> &gt; <i>right</i>. */
  public static int compare(final UnsignedShort left, final UnsignedShort right) {
    final int leftValue = left.getValue();
    final int rightValue = right.getValue();

    // Both arguments are dereferenced, so null throws NullPointerException; equal is the
    // null-aware check. The ints are compared directly, without subtraction.
    return leftValue == rightValue ? 0 : leftValue < rightValue ? -1 : 1;
  }

  /** Returns whether two arguments are equal. They are equal if both are null, or if both are not null and their 16-bit values are equal. */
  public static boolean equal(final UnsignedShort left, final UnsignedShort right) {
    boolean result = true;
    if (left == null || right == null) {
      result = (left == null) == (right == null);
    } else {
      result = left.getValue() == right.getValue();
    }
    return result;
  }

  /**
   * Returns whether the given object is an <c>UnsignedShort</c> with the same value as this one.
   */
  @Override
  public boolean equals(final Object value) {
    // instanceof runs first, so unwrap never throws here; null yields false.
    return value instanceof UnsignedShort && unwrap(value) == getValue();
  }

  /** Returns a hash code for this <c>UnsignedShort</c>, based on the hashed decimal representation of its value. */
  @Override
  public int hashCode() {
    // Hashes the decimal text, so instances with the same value get the same hash, in line with
    // equals.
    return PearsonHashing.hashString(toString());
  }

  /**  Retrieves the number represented by this <c>UnsignedShort</c>. */
  public int getValue() { return value_; }

  private static UnsignedShort create(final int value) {
    UnsignedShort result = new UnsignedShort();
    result.value_ = value;
    return result;
  }

  public static UnsignedShort of(final int value) {
    // No range check: the int is stored exactly as given. toInt produces an in-range value from a
    // signed short.
    return create(value);
  }

  public static UnsignedShort ofNullable(final Integer value) {
    return value == null ? null : create(NullableInt.getValue(value));
  }

  public static Integer toNullable(final Object value) {
    return value == null ? null : NullableInt.withValue(unwrap(value));
  }

  /** Returns the decimal representation of the current <c>UnsignedShort</c>. */
  @Override
  public String toString() {
    return SchemaFormat.formatInt(getValue());
  }

  private UnsignedShort() {
  }

  public static int unwrap (Object o) {
    // null also fails instanceof and ends in CastException; toNullable maps null to null instead.
    if (!(o instanceof UnsignedShort)) { throw CastException.cannotCast(o, "unsignedShort"); }
    return ((UnsignedShort) o).getValue();
  }

  /**
   * Transforms a (signed) short value into the corresponding unsigned short value.
   *
   * @param signedShortValue The signed short value to be converted into the corresponding unsigned short value.
   *
   * @return The value in the range [0..65535] with the same low 16 bits as the input.
   */
  public static int toInt(short signedShortValue) {
    // The short is sign-extended to int before the mask, and the mask keeps the low 16 bits. For
    // example, (short) -1 gives 65535 and (short) -32768 gives 32768.
    return 0xFFFF & signedShortValue;
  }

}
