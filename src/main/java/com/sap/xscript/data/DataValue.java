/*
 * Base type for data values. Subclasses supply getDataType and toString, and the type code, hash
 * and equality are all built from those two. cloneMutable copies a value by switching on its type
 * code. Scalar, enum, GUID, date, time and duration values are returned as the same instance.
 * Stream links and complex and entity values use their own copy methods. The three value-list
 * kinds are rebuilt item by item with recursive clones. Any other code falls back to parsing the
 * value's toString output as JSON and converting it back to the value's DataType.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.PearsonHashing;
import com.sap.xscript.core.UntypedList;
import com.sap.xscript.json.JsonElement;
import com.sap.xscript.json.JsonValue;

public abstract class DataValue {
    public static DataValue cloneMutable(final DataValue value) {
        // A null input gives a null result without reading a type code.
        if (value == null) {
            return null;
        }
        final int typeCode = value.getTypeCode();
        final DataValue result;
        switch (typeCode) {
            case DataType.STRING:
            case DataType.BINARY:
            case DataType.BOOLEAN:
            case DataType.CHAR:
            case DataType.BYTE:
            case DataType.SHORT:
            case DataType.INT:
            case DataType.LONG:
            case DataType.INTEGER:
            case DataType.DECIMAL:
            case DataType.FLOAT:
            case DataType.DOUBLE:
            case DataType.UNSIGNED_BYTE:
            case DataType.UNSIGNED_SHORT:
            case DataType.UNSIGNED_INT:
            case DataType.UNSIGNED_LONG:
            case DataType.ENUM_VALUE:
            case DataType.GUID_VALUE:
                // These codes share the input instance instead of copying it.
                result = value;
                break;
            case DataType.STREAM_LINK:
                result = Any_as_data_StreamLink.cast(value).copyLink();
                break;
            case DataType.LOCAL_DATE:
            case DataType.LOCAL_TIME:
            case DataType.LOCAL_DATE_TIME:
            case DataType.GLOBAL_DATE_TIME:
            case DataType.DAY_TIME_DURATION:
            case DataType.YEAR_MONTH_DURATION:
                result = value;
                break;
            case DataType.COMPLEX_VALUE:
                result = Any_as_data_ComplexValue.cast(value).copyComplex();
                break;
            case DataType.ENTITY_VALUE:
                result = Any_as_data_EntityValue.cast(value).copyEntity();
                break;
            case DataType.DATA_VALUE_LIST:
                DataValueList copyValueList = Any_as_data_DataValueList.cast(value);
                final int size = copyValueList.length();
                DataValueList newList = new DataValueList(size);
                // withType copies the source list's DataType onto the new list, so the copy
                // reports the same list type rather than the default.
                newList = newList.withType(copyValueList.getDataType());
                UntypedList imp_list = newList.getUntypedList();
                for (int ix = 0; ix < size; ix++) {
                    // getNullable lets null items through, and cloneMutable returns them as null;
                    // nested lists are cloned recursively.
                    imp_list.add(cloneMutable(copyValueList.getNullable(ix)));
                }
                result = newList;
                break;
            case DataType.COMPLEX_VALUE_LIST:
                ComplexValueList copyComplexList = Any_as_data_ComplexValueList.cast(value);
                final int count = copyComplexList.length();
                ComplexValueList newComplexList = new ComplexValueList(count);
                // The same rebuild is used for complex lists: keep the type, then clone each item
                // into the untyped list.
                newComplexList = newComplexList.withType(copyComplexList.getDataType());
                UntypedList imp_complexList = newComplexList.getUntypedList();
                for (int ix = 0; ix < count; ix++) {
                    imp_complexList.add(cloneMutable(copyComplexList.getNullable(ix)));
                }
                result = newComplexList;
                break;
            case DataType.ENTITY_VALUE_LIST:
                EntityValueList entityList = Any_as_data_EntityValueList.cast(value);
                int len = entityList.length();
                EntityValueList copyOfList = new EntityValueList(len);
                copyOfList = copyOfList.withType(entityList.getDataType());
                UntypedList newList1 = copyOfList.getUntypedList();
                for (int ix = 0; ix < len; ix++) {
                    newList1.add(cloneMutable(entityList.getNullable(ix)));
                }
                result = copyOfList;
                break;
            default:
                // Other types are copied by a round trip through their JSON form.
                final DataType dt = value.getDataType();
                // The value is printed, parsed as JSON and converted back with the original
                // DataType, using the conversion context from DataContext.forConversionToString.
                result = JsonValue.toDataValue(JsonElement.parse(value.toString()), dt, DataContext.forConversionToString());
        }
        return result;
    }
    public abstract DataType getDataType();
    public int getTypeCode() {
        // The code comes from the subclass's DataType through getCode.
        return getDataType().getCode();
    }
    public int hashCode() {
        // The hash is computed from the printed form, so it follows whatever toString the subclass
        // produces.
        return PearsonHashing.hashString(toString());
    }
    public boolean equals(final Object value) {
        if (value instanceof DataValue) {
            // Any argument that is not a DataValue, null included, is unequal; DataValue pairs are
            // compared by DataEquality.
            return DataEquality.singleton.equal(this, (DataValue)value);
        }
        return false;
    }
    public abstract String toString();
    /**
     * A single shared UndefinedValue instance.
     */
    public static final DataValue undefined = new UndefinedValue();
}
