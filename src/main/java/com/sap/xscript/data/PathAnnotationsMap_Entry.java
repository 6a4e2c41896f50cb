/*
 * Key and value pair produced by PathAnnotationsMap.entries. The key defaults to the empty string,
 * and the value is read through CheckProperty.isDefined because it may be unset.
 */
package com.sap.xscript.data;

public class PathAnnotationsMap_Entry 
{
    private java.lang.String key_ = "";
    private com.sap.xscript.data.PathAnnotations value_;

    public java.lang.String getKey()
    {
        return key_;
    }

    public com.sap.xscript.data.PathAnnotations getValue()
    {
        return (com.sap.xscript.data.PathAnnotations)com.sap.xscript.core.CheckProperty.isDefined(this, "PathAnnotationsMap$Entry.value", value_);
    }

    public void setKey(final java.lang.String value)
    {
        key_ = value;
    }

    public void setValue(final com.sap.xscript.data.PathAnnotations value)
    {
        value_ = value;
    }

}
