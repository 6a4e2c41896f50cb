/*
 * Groups an Annotation with an XmlElement and an AnnotationTerm in one mutable holder. Setters
 * store values without checks. Each getter hands its field to CheckProperty.isDefined, with a
 * qualified property name such as AnnotationToResolve.ann, before casting the result back.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.data.Annotation;
import com.sap.xscript.data.AnnotationTerm;
import com.sap.xscript.xml.XmlElement;

class AnnotationToResolve {

	/* public: properties */
	public Annotation getAnn() {
		return (Annotation) CheckProperty.isDefined(this, "AnnotationToResolve.ann", ann_);
	}

	public XmlElement getElement() {
		return (XmlElement) CheckProperty.isDefined(this, "AnnotationToResolve.element", element_);
	}

	public AnnotationTerm getTerm() {
		return (AnnotationTerm) CheckProperty.isDefined(this, "AnnotationToResolve.term", term_);
	}
	
	public void setAnn(final Annotation value) {
		ann_ = value;
	}
	
	public void setElement(final XmlElement value) {
		element_ = value;
	}

	public void setTerm(final AnnotationTerm value) {
		term_ = value;
	}
	
	/* private: fields */
	private Annotation ann_;
	private XmlElement element_;
	private AnnotationTerm term_;
}
