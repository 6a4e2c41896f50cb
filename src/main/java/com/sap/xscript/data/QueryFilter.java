package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;

/**
 * A boolean query expression, as built by the comparison and logical builders of QueryOperator
 * and QueryFunction, given to DataQuery.filter and written by QueryFormatter as $filter.
 */
public class QueryFilter extends DataValue {
	private static final DataType TYPE = DataType.getBasic(DataType.QUERY_FILTER, "QueryFilter");

	private DataValue value_;

	public QueryFilter and(final QueryFilter right) {
		return QueryOperator.and(this, right);
	}

	/**
	 * Wraps the expression; an existing filter is returned as it is.
	 */
	public static QueryFilter from(final DataValue value) {
		// A filter passed in comes back as the same instance, so a filter is never nested inside
		// another.
		if (value instanceof QueryFilter) {
			return (QueryFilter) value;
		}
		final QueryFilter result = new QueryFilter();
		result.value_ = value;
		return result;
	}

	@Override
	public DataType getDataType() {
		return TYPE;
	}

	public DataValue getValue() {
		// Guarded because a QueryFilter made with new instead of from has no value set.
		return (DataValue) CheckProperty.isDefined(this, "QueryFilter.value", value_);
	}

	public QueryFilter not() {
		return QueryOperator.not(this);
	}

	public QueryFilter or(final QueryFilter right) {
		return QueryOperator.or(this, right);
	}

	@Override
	public String toString() {
		// The wrapped expression's own toString is inserted as it is, without escaping.
		return CharBuffer.join3("{\"@type\":\"QueryFilter\",\"value\":", getValue().toString(), "}");
	}
}
