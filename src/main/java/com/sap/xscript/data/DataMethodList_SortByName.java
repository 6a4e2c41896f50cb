/*
 * Orders DataMethod values for DataMethodList.getComparer: it casts both arguments with
 * Any_as_data_DataMethod and compares their getName() results through StringFunction.compareTo.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Comparer;
import com.sap.xscript.core.StringFunction;

/*package*/ class DataMethodList_SortByName extends Comparer {

    public static final DataMethodList_SortByName singleton = new DataMethodList_SortByName();

    @Override
    public int compare(Object left, Object right) {
        DataMethod dataMethod1 = Any_as_data_DataMethod.cast(left);
        DataMethod dataMethod2 = Any_as_data_DataMethod.cast(right);
        return StringFunction.compareTo(dataMethod1.getName(), dataMethod2.getName());
    }

}
