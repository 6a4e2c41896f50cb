/*
 * Orders two SimpleType values by comparing their getName strings with StringFunction.compareTo,
 * which for a SimpleType means comparing qualified names.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Comparer;
import com.sap.xscript.core.StringFunction;

class SimpleTypeList_SortByName extends Comparer {
  public int compare(Object value1_, Object value2_) {
    SimpleType left_ = Any_as_data_SimpleType.cast(value1_);
    SimpleType right_ = Any_as_data_SimpleType.cast(value2_);
    return StringFunction.compareTo(left_.getName(), right_.getName());
  }

  public static final SimpleTypeList_SortByName singleton = new SimpleTypeList_SortByName();
}
