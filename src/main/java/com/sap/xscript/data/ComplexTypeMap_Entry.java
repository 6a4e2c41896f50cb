/*
 * Key/value pair produced by ComplexTypeMap.entries.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class ComplexTypeMap_Entry
{
    private ComplexType value_;
    private String key_ = "";

    public String getKey()
    {
        return key_;
    }

    public ComplexType getValue()
    {
        // Reading the value goes through CheckProperty.isDefined, which checks whether it was ever
        // set.
        return (ComplexType)CheckProperty.isDefined(this, "ComplexTypeMap$Entry.value", value_);
    }

    public void setKey(final String value)
    {
        key_ = value;
    }

    public void setValue(final ComplexType value)
    {
        value_ = value;
    }
}
