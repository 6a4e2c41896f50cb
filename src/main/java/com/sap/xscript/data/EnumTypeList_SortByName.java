/*
 * Orders EnumType objects by comparing their names with StringFunction.compareTo;
 * EnumTypeList.getComparer hands out this shared singleton as that list's sort comparer.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Comparer;
import com.sap.xscript.core.StringFunction;

class EnumTypeList_SortByName extends Comparer
{
    public static final EnumTypeList_SortByName singleton = new EnumTypeList_SortByName();

    @Override
    public int compare(Object left, Object right)
    {
        EnumType x = Any_as_data_EnumType.cast(left);
        EnumType y = Any_as_data_EnumType.cast(right);

        return StringFunction.compareTo(x.getName(), y.getName());
    }
}
