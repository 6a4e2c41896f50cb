/*
 * Key and value pair built by EntityValueMap.entries. The key defaults to the empty string, while
 * getValue passes value_ through CheckProperty.isDefined with the property name before returning
 * it.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class EntityValueMap_Entry {

	private EntityValue value_;

	private String key_ = "";

	public String getKey() {
		return key_;
	}

	public EntityValue getValue() {
		return (EntityValue) CheckProperty.isDefined(this, "EntityValueMap$Entry.value", value_);
	}

	public void setKey(final String value) {
		key_ = value;
	}

	public void setValue(final EntityValue value) {
		value_ = value;
	}

}
