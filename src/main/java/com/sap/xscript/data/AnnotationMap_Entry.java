/*
 * A key and value pair produced by AnnotationMap.entries; the key starts as an empty string, and
 * the value is read through CheckProperty.isDefined.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class AnnotationMap_Entry
{
	public String getKey()
	{
		return key_;
	}

	public Annotation getValue()
	{
		return (Annotation)CheckProperty.isDefined(this, "AnnotationMap$Entry.value", value_);
	}

	public void setKey(final String value)
	{
		key_ = value;
	}

	public void setValue(final Annotation value)
	{
		value_ = value;
	}

	private String key_ = "";
	private Annotation value_;
}
