/*
 * Pairs a DataMethod with actual parameter values. When built through apply, the values are
 * checked against the method's formal parameters by count, by name and by exact DataType. The
 * setters and getters can also build or read a call directly without those checks, and the getters
 * require both properties to have been set.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.NullableObject;
import com.sap.xscript.core.StringOperator;
import com.sap.xscript.core.UndefinedException;
import com.sap.xscript.core.UsageException;

public class DataMethodCall
{
    
    // static methods
    
    private static DataMethodCall create(DataMethod method, ParameterList parameters)
    {
        // Only apply uses this factory, and only after every check has passed.
        DataMethodCall operator = new DataMethodCall();
        operator.setMethod(method);
        operator.setParameters(parameters);
        return operator;
    }
    
    // Checks that all the parameters are present with matching types.
    public static DataMethodCall apply(DataMethod method, ParameterList parameters)
    {
        // getParameters on the method must already be defined here, or this first call fails.
        int formalCount = method.getParameters().length();
        int actualCount = parameters.length();
        // Counts must match exactly. Together with the name lookup below, this rejects both extra
        // and missing parameters. Duplicate names among the actuals can still leave some formal
        // with no match.
        if (actualCount != formalCount)
        {
            throw UsageException.withMessage(CharBuffer.join2(
                CharBuffer.join3(
                    CharBuffer.join4(
                        "Incorrect parameter count for method '",
                        method.getName(), "': # formal parameters = ",
                        IntFunction.toString(formalCount)),
                    ", # actual parameters = ",
                    IntFunction.toString(actualCount)),
                "."));
        }
        
        // Actual parameters are matched by name, not by position, so any order is accepted. The
        // nested search costs formal count times actual count comparisons.
        for (int i = 0; i < formalCount; i++)
        {
            Parameter formal = method.getParameters().get(i);
            Parameter actual = null;
            for (int j = 0; j < actualCount; j++)
            {
                Parameter candidate = parameters.get(j);
                if (StringOperator.equal(candidate.getName(), formal.getName()))
                {
                    actual = candidate;
                    break;
                }
            }
            // No actual with this formal's name was found.
            if (actual == null)
            {
                throw UndefinedException.withMessage(CharBuffer.join3(
                    "Missing value for parameter '", formal.getName(), "'."));
            }
            DataType formalType = formal.getType();
            // A null actual value takes the formal's type, so null always passes the type check.
            // Otherwise the value is unwrapped with NullableObject.getValue and read as a
            // DataValue.
            DataType actualType = actual.getValue() == null
                ? formal.getType()
                : ((DataValue)NullableObject.getValue(actual.getValue())).getDataType();
            // Types must be the identical DataType object. There is no widening: an actual of one
            // integer type against a formal of another fails.
            if (actualType != formalType)
            {
                throw CastException.withMessage(CharBuffer.join9(
                    "Incorrect parameter type for method '",
                    method.getName(), "' parameter '", formal.getName(),
                    "': formal type = ", formalType.getName(),
                    ", actual type = ", actualType.getName(),
                    "."));
            }
        }
        
        // The call keeps the caller's parameter list as given, not a copy ordered by the formals.
        return create(method, parameters);
    }
    
    // methods
    
    public DataMethod getMethod()
    {
        // Throws through CheckProperty.isDefined when no method has been set, for example on a
        // call built with the plain constructor.
        return (DataMethod)CheckProperty.isDefined(this, "DataMethodCall.method", method_);
    }
    
    public ParameterList getParameters()
    {
        return (ParameterList)CheckProperty.isDefined(this, "DataMethodCall.parameters", parameters_);
    }
    
    public void setMethod(DataMethod value)
    {
        method_ = value;
    }
    
    public void setParameters(ParameterList value)
    {
        parameters_ = value;
    }
    
    // fields
    
    private DataMethod method_;
    private ParameterList parameters_;
}
