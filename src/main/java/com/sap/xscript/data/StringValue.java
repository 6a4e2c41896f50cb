package com.sap.xscript.data;

import com.sap.xscript.core.CastException;
import com.sap.xscript.core.NullableString;
import com.sap.xscript.core.PearsonHashing;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.StringOperator;
import com.sap.xscript.core.UsageException;

/**
 * Represents data values of type string. This class is a wrapper for strings used as xScript values, so that
 * <i>null</i> values are represented by <c>null</c> references rather than by wrapped null strings.
 *
 * <c>StringValue</c> has <i>value semantics</i>, i.e. its equality is value-based: Two <c>StringValue</c>
 * instances that represent the same value are considered as equal.
 */
public class StringValue extends DataValue {
  /**
   * Assigned only in create, right after construction; a null xScript string is a null StringValue
   * reference rather than an instance holding null.
   */
  private String value_ = "";

  @Override
        public DataType getDataType() {
        return BasicType.STRING;
    }

  @Override
    public int getTypeCode() {
        return 1;
    }

  /**
   * Returns -1 for <i>left</i> &lt; <i>right</i>, 0 for <i>left</i> = <i>right</i>, and 1 for <i>left</i> &gt; <i>right</i>.
   */
  public static int compare(final StringValue left, final StringValue right) {
    // Both arguments are dereferenced, so a null StringValue here throws NullPointerException;
    // equal is the null-aware comparison.
    return StringFunction.compareTo(left.getValue(), right.getValue());
  }

  /**
   * Returns whether two strings are equal. Null strings compare equal to null strings only, and they compare
   * not-equal to non-null strings (including the empty string).
   */
  public static boolean equal(final StringValue left, final StringValue right) {
    // Two null references are equal; one null and one non-null are not, even when the non-null one
    // wraps "".
    if (left == null || right == null) {
      return (left == null) == (right == null);
    }

    return StringOperator.equal(left.getValue(), right.getValue());
  }

  /**
   * Returns whether the given object is a <c>StringValue</c> wrapping a string equal to this object's value.
   */
  @Override
  public boolean equals(final Object value) {
    // The instanceof test runs first, so unwrap never throws here; null or any other type just
    // yields false.
    return value instanceof StringValue && StringOperator.equal(unwrap(value), getValue());
  }

  /**
   * Returns a hash code for this string value, based on the hashed value of the wrapped string.
   */
  @Override
  public int hashCode() {
    // Hashes the wrapped string itself, so two instances wrapping the same string get the same
    // hash.
    return PearsonHashing.hashString(toString());
  }

  /**
   * Returns the wrapped string.
   */
  public String getValue() { return value_; }

  private static StringValue create(final String value) {
    StringValue result = new StringValue();
    result.value_ = value;
    return result;
  }

  public static String getString(Object value) {
    return unwrap(value);
  }

  public static StringValue of(final String value) {
    // Null strings must go through ofNullable, which returns a null reference instead of wrapping
    // null.
    if (value == null) { throw UsageException.withMessage("Use StringValue.ofNullable, not StringValue.of, with null values."); }
    return create(value);
  }

  public static StringValue ofNullable(final String value) {
    return value == null ? null : create(NullableString.getValue(value));
  }

  public static String toNullable(final Object value) {
    // Null-tolerant form of unwrap: null maps to null instead of ending in CastException.
    return value == null ? null : unwrap(value);
  }

  public static final StringValue empty = of("");

  /**
   * Returns the wrapped string.
   */
  @Override
  public String toString() {
    return getValue();
  }

  private StringValue() {
  }

  public static String unwrap (Object o) {
    // null also fails the instanceof test, so unwrap(null) throws CastException.
    if (!(o instanceof StringValue)) { throw CastException.cannotCast(o, "string"); }
    return ((StringValue) o).getValue();
  }

}
