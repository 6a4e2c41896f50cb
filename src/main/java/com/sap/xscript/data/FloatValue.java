package com.sap.xscript.data;

import com.sap.xscript.core.CastException;
import com.sap.xscript.core.FloatFunction;
import com.sap.xscript.core.NullableFloat;
import com.sap.xscript.core.PearsonHashing;
import com.sap.xscript.core.SchemaFormat;

/**
 * Data property value type for 32-bit IEEE floating point values.
 * 
 */
 
public class FloatValue extends DataValue {
    /**
     * Compares two {@link FloatValue} objects numerically.
     * @param left The first value to compare.
     * @param right The second value to compare.
     * @return A value indicating the relative order of the two values: -1 if left is less than right,
     * 1 if left is greater than right, 0 if both are equal.
     */
    public static int compare(final FloatValue left, final FloatValue right) {
        // Plain float comparison puts NaN last: both tests fail, so NaN against anything gives 1,
        // even NaN against NaN.
        float leftValue = left.getValue();
        float rightValue = right.getValue();
    
        return leftValue == rightValue ? 0 : leftValue < rightValue ? -1 : 1;
    }
    
    /**
     * Compares two {@link FloatValue} objects for equality. Two NaN values are considered equal.
     * @param left The first value to compare.
     * @param right The second value to compare.
     * @return A value indicating whether the two values are equal.
     */
    public static boolean equal(final FloatValue left, final FloatValue right) {
        if (left == null || right == null) {
            // Two nulls are equal; a null against a non-null value is not.
            return (left == null) == (right == null);
        }
    
        float leftValue = left.getValue();
        float rightValue = right.getValue();
    
        // NaN never equals itself under ==, so it is handled separately here: two NaNs count as
        // equal.
        if (FloatFunction.isNaN(leftValue) || FloatFunction.isNaN(rightValue)) {
            return FloatFunction.isNaN(leftValue) == FloatFunction.isNaN(rightValue);
        }
    
        // With ==, 0.0f and -0.0f count as equal here.
        return leftValue == rightValue;
    }
    
    /**
     * Checks if the given object is a {@link FloatValue} instance containing the same value as this
     * object. A <code>false</code> is returned for object types different from {@link FloatValue}.
     * @param value Object to be compared.
     * @return True if the two objects contain the same value.
     */
    @Override
    public boolean equals(final Object value) {
        // Unlike equal(), this uses ==, so a NaN value never equals another NaN.
        return ((value instanceof FloatValue) && unwrap(value) == getValue());
    }
    
    @Override
    public DataType getDataType() {
        return BasicType.FLOAT;
    }
    
    /**
     * @param value Value to be converted.
     * @return Value contained in the object.
     * @exception RuntimeException If the object is not {@link FloatValue} instance.
     */
    public static float getFloat(final Object value) {
        return unwrap(value);
    }
    
    /**
     * Gets the contained floating point value.
     * @return The contained value.
     */
    public float getValue() {
        return value_;
    }
    
    @Override
    public int getTypeCode() {
        // The type code for float values.
        return 11;
    }
    
    /**
     * Generates a hash code for this object.
     * @return A hash code for the current object.
     */
    @Override
    public int hashCode() {
        // The hash comes from the formatted text, so values that format the same hash the same.
        return PearsonHashing.hashString(toString());
    }
    
    /**
     * @param value The floating point value.
     * @return The constructed {@link FloatValue} object.
     */
    public static FloatValue of(final float value) {
        return create(value);
    }
    
    /**
     * @param value Value to be converted.
     * @return Data property value instance corresponding to the input value.
     */
    public static FloatValue ofNullable(final Float value) {
        // A null input gives null instead of a zero value.
        return (value == null) ? null : create(NullableFloat.getValue(value));
    }
    
    /**
     * @param value A data property value.
     * @return The corresponding floating point value.
     */
    public static Float toNullable(final Object value) {
        // A non-null value that is not a FloatValue makes unwrap throw.
        return (value == null) ?
            null :
            NullableFloat.withValue(unwrap(value));
    }
    
    /**
     * Generates a diagnostic string describing the object.
     * @return Diagnostic string.
     */
    @Override
    public String toString() {
        return SchemaFormat.formatFloat(getValue());
    }
    
    /**
     * Generates a diagnostic string describing the object using XScript nan/inf values
     * @return Diagnostic string.
     */
    public String toString3() {
        float value = getValue();
    
        if (FloatFunction.isNaN(value)) {
            return "NaN";
        }
    
        // Infinities are tested after NaN; their sign decides between "-INF" and "INF".
        if (FloatFunction.isInfinite(value)) {
            return value < 0 ? "-INF" : "INF";
        }
    
        return SchemaFormat.formatFloat(getValue());
    }
    
    /**
     * @param value Value to be converted.
     * @return Float contained in the object.
     * @exception RuntimeException If the object is not {@link FloatValue} instance.
     */
    public static float unwrap(final Object value) {
        if (!(value instanceof FloatValue)) {
            // Any other type, including null, raises a cast error.
            throw CastException.cannotCast(value, "float");
        }
    
        return ((FloatValue)value).getValue();
    }
    
    /**
     * Every call makes a new instance; nothing is cached.
     */
    private static FloatValue create(final float value) {
        FloatValue data = new FloatValue();
        data.value_ = value;
        return data;
    }
    
    /* Instances are created through of(). */
    private FloatValue() {
    }
    
    /**
     * Defaults to 0.0f; create overwrites it right after construction.
     */
    private float value_ = 0.0f;
    
    /**
     * Zero constant.
     */
    public static final FloatValue zero = of(0);
}
