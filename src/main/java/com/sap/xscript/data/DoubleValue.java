package com.sap.xscript.data;

import com.sap.xscript.core.CastException;
import com.sap.xscript.core.DoubleFunction;
import com.sap.xscript.core.NullableDouble;
import com.sap.xscript.core.PearsonHashing;
import com.sap.xscript.core.SchemaFormat;

public class DoubleValue extends DataValue {
  /**
   * A shared instance holding 0.0.
   */
  public static final DoubleValue zero = of(0.0D);

  private DoubleValue() { }

  /**
   * Gives -1, 0 or 1 from direct comparisons; for example, 2.0 against 3.0 gives -1.
   */
  public static int compare(final DoubleValue left, final DoubleValue right) {
    double x = left.getValue();
    double y = right.getValue();
    return x == y ? 0 : (x < y ? -1 : 1);
  }

  /**
   * Two nulls are equal and null against a value is not; with one NaN side, the result is true
   * only if both sides are NaN.
   */
  public static boolean equal(final DoubleValue left, final DoubleValue right) {
    if (left == null || right == null) {
      return (left == null) == (right == null);
    }
    double x = left.getValue();
    double y = right.getValue();
    if (DoubleFunction.isNaN(x) || DoubleFunction.isNaN(y)) {
      return DoubleFunction.isNaN(x) == DoubleFunction.isNaN(y);
    }
    return x == y;
  }

  @Override
  public boolean equals(final Object value) {
    return value instanceof DoubleValue && unwrap(value) == getValue();
  }

  @Override
  public DataType getDataType() { return BasicType.DOUBLE; }

  @Override
  public int getTypeCode() { return 12; }

  public double getValue() { return value_; }

  @Override
  public int hashCode() { return PearsonHashing.hashString(toString()); }

  public static DoubleValue of(final double value) { return create(value); }

  /**
   * A null Double gives null rather than a boxed zero.
   */
  public static DoubleValue ofNullable(final Double value) { return value == null ? null : create(NullableDouble.getValue(value)); }

  public static double toDouble(final Object value) { return unwrap(value); }

  /**
   * A null object gives null; anything else goes through unwrap and so must be a DoubleValue.
   */
  public static Double toNullable(final Object value) { return value == null ? null : NullableDouble.withValue(unwrap(value)); }

  @Override
  public String toString() { return SchemaFormat.formatDouble(getValue()); }

  /**
   * NaN and infinities get the spellings NaN, INF and -INF before falling back to the same
   * formatting that toString uses.
   */
  public String toString3() {
    double value = getValue();
    if (DoubleFunction.isNaN(value)) { return "NaN"; }
    if (DoubleFunction.isInfinite(value)) { return value < 0.0D ? "-INF" : "INF"; }
    return SchemaFormat.formatDouble(getValue());
  }

  public static double unwrap(final Object value) {
    if (!(value instanceof DoubleValue)) {
      throw CastException.cannotCast(value, "double");
    }
    return ((DoubleValue)value).getValue();
  }

  private static DoubleValue create(final double value) {
    DoubleValue result = new DoubleValue();
    // The constructor is private, so the value can only be set here, right after construction.
    result.value_ = value;
    return result;
  }

  private double value_ = 0.0D;
}
