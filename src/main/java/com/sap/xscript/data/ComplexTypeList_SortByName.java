/*
 * Comparer that orders ComplexType values by name.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Comparer;
import com.sap.xscript.core.StringFunction;

class ComplexTypeList_SortByName extends Comparer
{
    public static final ComplexTypeList_SortByName singleton = new ComplexTypeList_SortByName();

    /**
     * Both arguments are cast to ComplexType first; the names are then compared as strings.
     */
    public int compare(final Object left, final Object right)
    {
        ComplexType leftItem = Any_as_data_ComplexType.cast(left);
        ComplexType rightItem = Any_as_data_ComplexType.cast(right);
        return StringFunction.compareTo(leftItem.getName(), rightItem.getName());
    }
}
