/*
 * Holds one key and DataMethod pair for DataMethodMap.entries; the key starts empty, and getValue
 * passes the value through CheckProperty.isDefined before returning it.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class DataMethodMap_Entry {

    private DataMethod value_;
    private String key_ = "";

    public String getKey() {
        return key_;
    }

    public DataMethod getValue() {
        return (DataMethod)CheckProperty.isDefined(this, "DataMethodMap$Entry.value", value_);
    }

    public void setKey(String value) {
        key_ = value;
    }

    public void setValue(DataMethod value) {
        value_ = value;
    }

}
