/*
 * Mutable key/value pair that DataMetricMap.entries fills through its setters. The key starts
 * non-null, while the value is unset until setValue is called, and getValue checks it through
 * CheckProperty.isDefined.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class DataMetricMap_Entry
{
    public DataMetricMap_Entry()
    {
        
    }

    public String getKey()
    {
        return key_;
    }

    public DataMetric getValue()
    {
        return (DataMetric)CheckProperty.isDefined(this, "DataMetricMap$Entry.value", value_);
    }

    public void setKey(String value)
    {
        key_ = value;
    }

    public void setValue(DataMetric value)
    {
        value_ = value;
    }

    private DataMetric value_;

    private String key_ = "";

}
