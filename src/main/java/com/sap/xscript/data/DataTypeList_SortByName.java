/*
 * Orders two DataType objects by comparing their names with StringFunction.compareTo, after
 * casting each argument; DataTypeList returns its singleton from getComparer.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.StringFunction;

class DataTypeList_SortByName extends com.sap.xscript.core.Comparer {

    @Override
    public int compare(final Object left, final Object right) {
        final DataType le = Any_as_data_DataType.cast(left);
        final DataType ri = Any_as_data_DataType.cast(right);
        return StringFunction.compareTo(le.getName(), ri.getName());
    }

    public static final DataTypeList_SortByName singleton = new DataTypeList_SortByName();
}
