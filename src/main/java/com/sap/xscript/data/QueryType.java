/*
 * Wraps a DataType as a DataValue. Reading the type passes the stored field and its property name
 * to CheckProperty.isDefined, and toString writes JSON-like text, so a type that prints as T gives
 * {"@type":"QueryType","type":"T"}.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.ObjectFunction;

public class QueryType extends DataValue {
	
	private DataType _type_;
	
	public DataType getDataType() {
		return get_type();
	}
	
	private DataType get_type() {
		return (DataType) CheckProperty.isDefined(this, "QueryType._type", _type_);
	}
	
	public static QueryType of(DataType type) {
		return create(type);
	}
	
	public String toString() {
		return CharBuffer.join2(CharBuffer.join2("{\"@type\":\"QueryType\",\"type\":\"",
			ObjectFunction.toString(getDataType())), "\"}");
	}
	
	private static QueryType create(DataType type) {
		QueryType result = new QueryType();
		result._type_ = type;
		return result;
	}
}
