/*
 * Wraps a BigDecimal as a DataValue so decimals can sit in untyped lists and other DataValue
 * slots. of and ofNullable wrap, while unwrap, getDecimal and toNullable read the number back.
 * compare, equal and equals decide equality through DecimalOperator.equal rather than
 * BigDecimal.equals.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;
import com.sap.xscript.core.DecimalFunction;
import com.sap.xscript.core.DecimalOperator;
import com.sap.xscript.core.NullableDecimal;
import com.sap.xscript.core.PearsonHashing;
import com.sap.xscript.core.SchemaFormat;

import java.math.BigDecimal;

public class DecimalValue extends DataValue {
  
  public static final DecimalValue zero = of(DecimalFunction.fromInt(0));
  
  private BigDecimal value_;
  
  private DecimalValue() {
    // Placeholder only; _new1 replaces it right after construction.
    value_ = new BigDecimal("0");
  }
  
  /**
   * Returns exactly -1, 0 or 1; both arguments must be non-null.
   */
  public static int compare(final DecimalValue left, final DecimalValue right) {
    BigDecimal v0 = left.getValue();
    BigDecimal v1 = right.getValue();
    return DecimalOperator.equal(v0, v1)? 0 :
      DecimalOperator.lessThan(v0, v1)? -1 : 1;
  }
  
  public static boolean equal(final DecimalValue left, final DecimalValue right) {
    return (left == null || right == null)?
      (left == null) == (right == null):
      DecimalOperator.equal(left.getValue(), right.getValue());
  }
  
  public boolean equals(final Object value) {
    return (value instanceof DecimalValue)? DecimalOperator.equal(unwrap(value), getValue()) : false;
  }
  
  public DataType getDataType() {
    return BasicType.DECIMAL;
  }
  
  public int getTypeCode() {
    return 10;
  }
  
  public static BigDecimal getDecimal(final Object value) {
    return unwrap(value);
  }
  
  public BigDecimal getValue() {
    return value_;
  }
  
  public int hashCode() {
    // Hashes the text from SchemaFormat.formatDecimal, the same text toString returns.
    return PearsonHashing.hashString(toString());
  }
  
  public static DecimalValue of(final BigDecimal value) {
    return _new1(value);
  }
  
  public static DecimalValue ofNullable(final BigDecimal value) {
    // Null stays null; otherwise the value passes through NullableDecimal.getValue before
    // wrapping.
    return (value == null)? null : _new1(NullableDecimal.getValue(value));
  }
  
  public static BigDecimal toNullable(final Object value) {
    return (value == null)? null :
      NullableDecimal.withValue(unwrap(value));
  }
  
  public String toString() {
    return SchemaFormat.formatDecimal(getValue());
  }
  
  public static BigDecimal unwrap(final Object value) {
    // null also fails the instanceof test, so unwrap(null) throws; toNullable checks for null
    // before calling it.
    if (! (value instanceof DecimalValue)) throw CastException.cannotCast(value, "decimal");
    return ((DecimalValue)value).getValue();
  }
  
  private static DecimalValue _new1(final BigDecimal iparam_value) {
    DecimalValue result = new DecimalValue();
    result.value_ = iparam_value;
    return result;
  }
}
