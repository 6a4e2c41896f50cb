/*
 * Holds one annotation: a required term, an optional qualifier and a value, with a toString that
 * renders the three as an AnyMap keyed term, value and qualifier.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class Annotation
{
	public String getQualifier()
	{
		return qualifier_;
	}

	public AnnotationTerm getTerm()
	{
		// Only the term goes through CheckProperty.isDefined, tagged 'Annotation.term'; qualifier
		// and value come back as stored, null included.
		return (AnnotationTerm)CheckProperty.isDefined(this, "Annotation.term", term_);
	}

	public DataValue getValue()
	{
		return value_;
	}

	public void setQualifier(final String value)
	{
		qualifier_ = value;
	}

	public void setTerm(final AnnotationTerm value)
	{
		term_ = value;
	}

	public void setValue(final DataValue value)
	{
		value_ = value;
	}

	@Override
	public String toString()
	{
		final AnyMap $ = new AnyMap();
		$.set("term", StringValue.of(getTerm().getName()));
		$.set("value", getValue());
		$.set("qualifier", StringValue.ofNullable(getQualifier()));
		return $.toString();
	}

	private String qualifier_;
	private AnnotationTerm term_;
	private DataValue value_;
}
