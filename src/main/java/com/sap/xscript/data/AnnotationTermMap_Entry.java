/*
 * A key and value pair produced by AnnotationTermMap.entries; the key starts as an empty string,
 * and the value is read through CheckProperty.isDefined.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class AnnotationTermMap_Entry
{
	public String getKey()
	{
		return key_;
	}

	public AnnotationTerm getValue()
	{
		return (AnnotationTerm)CheckProperty.isDefined(this, "AnnotationTermMap$Entry.value", value_);
	}

	public void setKey(final String value)
	{
		key_ = value;
	}

	public void setValue(final AnnotationTerm value)
	{
		value_ = value;
	}

	private String key_ = "";
	private AnnotationTerm value_;
}
