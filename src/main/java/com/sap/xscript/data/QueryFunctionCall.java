/*
 * Represents a call of a query function, with its argument list, as a data value of the shared
 * QueryFunctionCall basic type. The constructor stores both parts and then checks the argument
 * count against the function's arity range. The getters return the stored fields through
 * CheckProperty.isDefined. toString renders a JSON-like object from the function name and the
 * argument list.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.UsageException;

public class QueryFunctionCall extends DataValue {
	/**
	 * Built once in the static block and returned by getDataType for every instance.
	 */
	private static final DataType TYPE;

	static {
		TYPE = DataType.getBasic(DataType.QUERY_FUNCTION_CALL, "QueryFunctionCall");
	}

	private DataValueList callArguments_;
	private QueryFunction queryFunction_;
/**
 Throws {@link UsageException} if the length of <code>callArguments</code> is outside
 the arity range of <code>queryFunction</code>.
 */
	public QueryFunctionCall(final QueryFunction queryFunction, final DataValueList callArguments) {
		super();
		// Both fields are set before the check, because getQueryFunction is read when the error
		// message is built.
		setQueryFunction(queryFunction);
		setCallArguments(callArguments);
		final int minArity = queryFunction.getMinArity();
		final int maxArity = queryFunction.getMaxArity();
			
		final int length = callArguments.length();
		// Both bounds are inclusive. With minArity 1 and maxArity 2, one or two arguments pass,
		// while three throw "Bad argument count (3) for ... (expected 1..2)".
		if (length < minArity || length > maxArity) {
			throw UsageException
				.withMessage(CharBuffer.join2(CharBuffer.join3(CharBuffer.join3(CharBuffer.join3(CharBuffer.join2("Bad argument count (", IntFunction.toString(length)), ") for ", ObjectFunction.toString(getQueryFunction())), " (expected ", IntFunction.toString(minArity)), ".."
				 , IntFunction.toString(maxArity)), ")"));
		}

	}
/**
 Function call arguments.
 */
	public DataValueList getCallArguments() {
		return (DataValueList) CheckProperty.isDefined(this, "QueryFunctionCall.callArguments", callArguments_);
	}

	/**
	 The {@link DataType} of this data value.
	 */
	@Override
	public DataType getDataType() {
		return TYPE;
	}

/**
 The function being called.
 */
	public QueryFunction getQueryFunction() {
		return (QueryFunction) CheckProperty.isDefined(this, "QueryFunctionCall.queryFunction", queryFunction_);
	}

	/**
	 * The setters do not repeat the arity check that the constructor makes.
	 */
	public void setCallArguments(final DataValueList value) {
		callArguments_ = value;
	}

	public void setQueryFunction(final QueryFunction value) {
		queryFunction_ = value;
	}

	@Override
	public String toString() {
		return CharBuffer.join2(CharBuffer.join4("{\"@type\":\"QueryFunctionCall\",\"queryFunction\":\"", getQueryFunction().getName(), "\",\"callArguments\":", ObjectFunction.toString(getCallArguments())), "}");
	}

}
