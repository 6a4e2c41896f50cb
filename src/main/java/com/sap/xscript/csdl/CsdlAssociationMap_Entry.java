/*
 * Key and value pair produced by CsdlAssociationMap.entries. The key defaults to the empty string,
 * while the value is read through CheckProperty.isDefined.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.CheckProperty;

class CsdlAssociationMap_Entry {

	/* public: properties */
	public String getKey() {
		return key_;
	}

	public CsdlAssociation getValue() {
		return (CsdlAssociation) CheckProperty.isDefined(this, "CsdlAssociationMap$Entry.value", value_);
	}

	public void setKey(final String value) {
		key_ = value;
	}

	public void setValue(final CsdlAssociation value) {
		value_ = value;
	}

	/* private fields */
	private String key_ = "";
	private CsdlAssociation value_;
}
