/*
 * Holds one pair of key and QueryFunction value, built by QueryFunctionMap.newEntry. The key
 * starts as an empty string, and the value is read through CheckProperty.isDefined.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class QueryFunctionMap_Entry {
	private QueryFunction value_;
	private String key_ = "";

	public String getKey() {
		return key_;
	}

	public QueryFunction getValue() {
		return (QueryFunction) CheckProperty.isDefined(this, "QueryFunctionMap$Entry.value", value_);
	}

	public void setKey(final String value) {
		key_ = value;
	}

	public void setValue(final QueryFunction value) {
		value_ = value;
	}

}
