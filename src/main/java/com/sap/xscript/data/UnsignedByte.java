package com.sap.xscript.data;

import com.sap.xscript.core.CastException;
import com.sap.xscript.core.NullableInt;
import com.sap.xscript.core.PearsonHashing;
import com.sap.xscript.core.SchemaFormat;

/**
 * Represents data values of type unsignedByte.
 *
 * This class has <i>value semantics</i>, i.e. its equality is value-based:
 * Two UnsignedByte instances that have the same byte value are considered to be equal; numbers with
 * different byte values are considered not equal.
 */
public class UnsignedByte extends DataValue {

  public static final UnsignedByte zero = of(0);

  private int value_ = 0;

  @Override
        public DataType getDataType() {
        return BasicType.UNSIGNED_BYTE;
    }

  @Override
    public int getTypeCode() {
        return 13;
    }

  /** Returns -1 for <i>left</i> &lt; <i>right</i>, 0 for <i>left</i> = <i>right</i>, and 1 for <i>left</i> &gt; <i>right</i>. */
  public static int compare(final UnsignedByte left, final UnsignedByte right) {
    final int leftValue = left.getValue();
    final int rightValue = right.getValue();

    // Both arguments are dereferenced, so null throws NullPointerException; equal is the
    // null-aware check. The ints are compared directly, without subtraction.
    return leftValue == rightValue ? 0 : leftValue < rightValue ? -1 : 1;
  }

  /** Returns whether two arguments are equal. They are equal if both are null, or if both are not null and their byte values are equal. */
  public static boolean equal(final UnsignedByte left, final UnsignedByte right) {
    boolean result = true;
    if (left == null || right == null) {
      result = (left == null) == (right == null);
    } else {
      result = left.getValue() == right.getValue();
    }
    return result;
  }

  /**
   * Returns whether the given object is an <c>UnsignedByte</c> with the same value as this one.
   */
  @Override
  public boolean equals(final Object value) {
    // instanceof runs first, so unwrap never throws here; null yields false.
    return value instanceof UnsignedByte && unwrap(value) == getValue();
  }

  /** Returns a hash code for this <c>UnsignedByte</c>, based on the hashed decimal representation of its value. */
  @Override
  public int hashCode() {
    // Hashes the decimal text, so instances with the same value get the same hash, in line with
    // equals.
    return PearsonHashing.hashString(toString());
  }

  /**  Retrieves the number represented by this <c>UnsignedByte</c>. */
  public int getValue() { return value_; }

  private static UnsignedByte create(final int value) {
    UnsignedByte result = new UnsignedByte();
    result.value_ = value;
    return result;
  }

  public static UnsignedByte of(final int value) {
    // No range check: the int is stored exactly as given. toInt produces an in-range value from a
    // signed byte.
    return create(value);
  }

  public static UnsignedByte ofNullable(final Integer value) {
    return value == null ? null : create(NullableInt.getValue(value));
  }

  public static Integer toNullable(final Object value) {
    return value == null ? null : NullableInt.withValue(unwrap(value));
  }

  /** Returns the decimal representation of the current <c>UnsignedByte</c>. */
  @Override
  public String toString() {
    return SchemaFormat.formatInt(getValue());
  }

  private UnsignedByte() {
  }

  public static int unwrap (Object o) {
    // null also fails instanceof and ends in CastException; toNullable maps null to null instead.
    if (!(o instanceof UnsignedByte)) { throw CastException.cannotCast(o, "int"); }
    return ((UnsignedByte) o).getValue();
  }

  /**
   * Transforms a (signed) byte value into the corresponding unsigned byte value.
   *
   * @param signedByteValue The signed byte value to be converted into the corresponding unsigned byte value.
   *
   * @return The value in the range [0..255] with the same low 8 bits as the input.
   */
  public static int toInt(byte signedByteValue) {
    // The byte is sign-extended to int before the mask, and the mask keeps the low 8 bits. For
    // example, (byte) -1 gives 255 and (byte) -128 gives 128.
    return 0xFF & signedByteValue;
  }

}
