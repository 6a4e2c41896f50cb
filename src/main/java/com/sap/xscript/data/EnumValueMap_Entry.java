/*
 * Carries one key and EnumValue pair built by EnumValueMap.entries; the key starts as an empty
 * string, and getValue checks the value through CheckProperty.isDefined.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class EnumValueMap_Entry
{
    private EnumValue value_;
    private String key_ = "";

    public String getKey()
    {
        return this.key_;
    }

    public EnumValue getValue()
    {
        return (EnumValue) CheckProperty.isDefined(this, "EnumValueMap$Entry.value", this.value_);
    }

    public void setKey(String value)
    {
        this.key_ = value;
    }

    public void setValue(EnumValue value)
    {
        this.value_ = value;
    }
}
