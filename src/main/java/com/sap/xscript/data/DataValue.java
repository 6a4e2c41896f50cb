package com.sap.xscript.data;

import com.sap.xscript.core.PearsonHashing;
import com.sap.xscript.core.UntypedList;
import com.sap.xscript.json.JsonElement;
import com.sap.xscript.json.JsonValue;

public abstract class DataValue {
    /**
     * Returns a copy whose mutable parts are not shared with value; null gives null.
     */
    public static DataValue cloneMutable(final DataValue value) {
        if (value == null) {
            return null;
        }
        final int ordinal = value.getTypeCode();
        final DataValue result;
        switch (ordinal) {
            // These type codes are returned as the same instance, not copied.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                result = value;
                break;
            case 21:
                // Stream links are duplicated with copyLink instead of being shared.
                result = Any_as_data_StreamLink.cast(value).copyLink();
                break;
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                result = value;
                break;
            case 51:
                result = Any_as_data_ComplexValue.cast(value).copyComplex();
                break;
            case 52:
                result = Any_as_data_EntityValue.cast(value).copyEntity();
                break;
            case 61:
                // List codes build a new list with the same data type and clone each item in turn,
                // including nulls, so nested complex and entity values are copied too.
                DataValueList copyValueList = Any_as_data_DataValueList.cast(value);
                final int size = copyValueList.length();
                DataValueList newList = new DataValueList(size);
                newList = newList.withType(copyValueList.getDataType());
                UntypedList imp_list = newList.getUntypedList();
                for (int ix = 0; ix < size; ix++) {
                    imp_list.add(cloneMutable(copyValueList.getNullable(ix)));
                }
                result = newList;
                break;
            case 62:
                ComplexValueList copyComplexList = Any_as_data_ComplexValueList.cast(value);
                final int count = copyComplexList.length();
                ComplexValueList newComplexList = new ComplexValueList(count);
                newComplexList = newComplexList.withType(copyComplexList.getDataType());
                UntypedList imp_complexList = newComplexList.getUntypedList();
                for (int ix = 0; ix < count; ix++) {
                    imp_complexList.add(cloneMutable(copyComplexList.getNullable(ix)));
                }
                result = newComplexList;
                break;
            case 63:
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
                result = JsonValue.toDataValue(JsonElement.parse(value.toString()), dt, DataContext.forConversionToString());
        }
        return result;
    }
    public abstract DataType getDataType();
    public int getTypeCode() {
        return getDataType().getCode();
    }
    /**
     * The hash comes from toString, so values that DataEquality counts as equal must also print
     * the same, or hashing breaks.
     */
    public int hashCode() {
        return PearsonHashing.hashString(toString());
    }
    public boolean equals(final Object value) {
        if (value instanceof DataValue) {
            return DataEquality.singleton.equal(this, (DataValue)value);
        }
        return false;
    }
    public abstract String toString();
    public static final DataValue undefined = new UndefinedValue();
}
