/*
 * Describes an annotation term: its local and qualified names, the targets it applies to, its
 * type, a default value, a base term, its own annotations and an inferred flag.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class AnnotationTerm
{
	public AnnotationList getAnnotationList()
	{
		return annotationList_;
	}

	public AnnotationMap getAnnotationMap()
	{
		return annotationMap_;
	}

	public StringList getAppliesTo()
	{
		return appliesTo_;
	}

	public AnnotationTerm getBaseTerm()
	{
		return baseTerm_;
	}

	public DataValue getDefaultValue()
	{
		return defaultValue_;
	}

	public String getLocalName()
	{
		return localName_;
	}

	public String getName()
	{
		// getName returns the qualified name, not the local name, so both the annotation sort
		// order and Annotation.toString use the qualified form.
		return getQualifiedName();
	}

	public String getQualifiedName()
	{
		return qualifiedName_;
	}

	public DataType getType()
	{
		// type is the only property read through CheckProperty.isDefined; base term and default
		// value come back as stored, null if never set.
		return (DataType)CheckProperty.isDefined(this, "AnnotationTerm.type", type_);
	}

	public boolean isInferred()
	{
		return isInferred_;
	}

	public void setAppliesTo(final StringList value)
	{
		appliesTo_ = value;
	}

	public void setBaseTerm(final AnnotationTerm value)
	{
		baseTerm_ = value;
	}

	public void setDefaultValue(final DataValue value)
	{
		defaultValue_ = value;
	}

	public void setInferred(final boolean value)
	{
		isInferred_ = value;
	}

	public void setLocalName(final String value)
	{
		localName_ = value;
	}

	public void setQualifiedName(final String value)
	{
		qualifiedName_ = value;
	}

	public void setType(final DataType value)
	{
		type_ = value;
	}

	private String localName_ = "";
	private String qualifiedName_ = "";
	/**
	 * Starts as the shared StringList.empty instance until setAppliesTo replaces it.
	 */
	private StringList appliesTo_ = StringList.empty;
	private DataType type_;
	private DataValue defaultValue_;
	private AnnotationTerm baseTerm_;
	/**
	 * Each term gets its own list and map, with no setters, so annotations on a term are added
	 * through these getters.
	 */
	private AnnotationList annotationList_ = new AnnotationList();
	private AnnotationMap annotationMap_ = new AnnotationMap();
	private boolean isInferred_ = false;
}
