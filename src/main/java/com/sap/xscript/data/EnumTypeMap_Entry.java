/*
 * Carries one key and EnumType value pair built by EnumTypeMap.entries; the key defaults to an
 * empty string, and getValue checks the value through CheckProperty.isDefined.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class EnumTypeMap_Entry
{
    private EnumType value_;
    private String key_ = "";

    public String getKey()
    {
        return this.key_;
    }

    public EnumType getValue()
    {
        return (EnumType) CheckProperty.isDefined(this, "EnumTypeMap$Entry.value", this.value_);
    }

    public void setKey(String value)
    {
        this.key_ = value;
    }

    public void setValue(EnumType value)
    {
        this.value_ = value;
    }
}
