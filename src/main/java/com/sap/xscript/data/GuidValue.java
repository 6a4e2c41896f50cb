package com.sap.xscript.data;

import com.sap.xscript.core.BinaryFunction;
import com.sap.xscript.core.BinaryOperator;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.GUID;
import com.sap.xscript.core.NullableObject;

/**
 * Holds a GUID. Ordering and equality go by its binary form.
 */
public class GuidValue extends DataValue {

    private GUID value_;

    private GuidValue() {}

    public static GuidValue castOptional(final DataValue value) {
        return Any_asNullable_data_GuidValue.cast(value);
    }

    public static GuidValue castRequired(final DataValue value) {
        return Any_as_data_GuidValue.cast(value);
    }

    public static int compare(final GuidValue x, final GuidValue y) {
        // Orders by comparing the toBinary byte arrays.
        byte[] bx = x.getValue().toBinary(), by = y.getValue().toBinary();
        return BinaryFunction.compareTo(bx, by); 
    }

    /**
     * Two nulls are equal; a null and a non-null are not. Otherwise the byte arrays must match.
     */
    public static boolean equal(final GuidValue x, final GuidValue y) {
        if (x != null && y != null) {
            byte[] bx = x.getValue().toBinary(), by = y.getValue().toBinary();
             return BinaryOperator.equal(bx, by);
        }
        return (x == null) == (y == null);
    }

    /**
     * Gets the Data Type of the receiver.
     * @return A <see cref="data.DataType"/>. Is not a null reference (Nothing in Visual Basic).
     */
    @Override
    public DataType getDataType() {
        return BasicType.GUID_VALUE;
    }

    public GUID getValue() {
        // Goes through CheckProperty.isDefined with the name "GuidValue.value" instead of
        // returning value_ directly.
        return (GUID)CheckProperty.isDefined(this, "GuidValue.value", value_);
    }
    public static GuidValue of(final GUID value) {
        return create(value);
    }

    public static GuidValue ofNullable(final GUID value) {
        // A null GUID gives null rather than a wrapped value.
        return value == null ? null : create((GUID)NullableObject.getValue(value));
    }

    /**
     * Parses a string representation of a GUID.
     * @param value A <see cref="String"/>. Is not a null reference (Nothing in Visual Basic).
     * @return A <see cref="data.GuidValue"/>. Returns null if the input value is invalid.
     */
    public static GuidValue parse(final String value) {
        // Invalid text yields null from fromString, which this method passes on instead of
        // throwing.
        GUID guid = GUID.fromString(value);
        if (guid != null) {
            return create(guid);
        }
        return null;
    }
    public static GuidValue random() {
        return create(GUID.newRandom());
    }

    public byte[] toBinary() {
        return getValue().toBinary();
    }
    
    @Override
    public String toString() {
        // The default string form is toString36.
        return getValue().toString36();
    }
    public String toString32() {
        return getValue().toString32();
    }
    public String toString36() {
        return getValue().toString36();
    }

    private static GuidValue create(final GUID value) {
        GuidValue guidvalue = new GuidValue();
        guidvalue.value_ = value;
        return guidvalue;
    }
}
