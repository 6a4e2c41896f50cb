/*
 * Pairs a string key with an `EntitySet` value, as built by `EntitySetMap.entries`. The key
 * defaults to empty; the value has no default, so `getValue` checks it.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class EntitySetMap_Entry {
	public String getKey() {
		return key_;
	}

	public EntitySet getValue() {
		return (EntitySet) CheckProperty.isDefined(this,"EntitySetMap$Entry.value",value_);
	}

	public void setKey(final String value) {
		key_ = value;
	}

	public void setValue(final EntitySet value) {
		value_ = value;
	}

	private EntitySet value_;
	private String key_ = "";
}
