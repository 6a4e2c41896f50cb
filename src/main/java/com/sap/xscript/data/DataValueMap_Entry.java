/*
 * Holds one key/value pair built by DataValueMap.entries(). The key starts empty and the value
 * null until the setters run.
 */
package com.sap.xscript.data;

public class DataValueMap_Entry {
	private DataValue value_;
	private String key_ = "";
	
	public DataValueMap_Entry () {
	}
	
	public String getKey() {
		return key_;
	}
	
	public DataValue getValue() {
		return value_;
	}
	
	public void setKey(final String value) {
		key_ = value;
	}
	
	public void setValue(final DataValue value) {
		value_ = value;
	}
}
