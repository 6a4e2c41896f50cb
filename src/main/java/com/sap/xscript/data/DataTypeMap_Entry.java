/*
 * Holds one key and DataType value pair produced by DataTypeMap.entries; the key starts as an
 * empty string, and reading the value goes through CheckProperty.isDefined.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class DataTypeMap_Entry {

    public String getKey() {
        return key_;
    }
    public DataType getValue() {
        return (DataType) CheckProperty.isDefined(this, "DataTypeMap$Entry.value", value_);
    }
    public void setKey(final String value) {
        key_ = value;
    }
    public void setValue(final DataType value) {
        value_ = value;
    }

    private DataType value_;

    private String key_ = "";

}
