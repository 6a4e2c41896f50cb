/*
 * Turns any object into JSON text by checking its runtime type in a fixed order, with a generic
 * string fallback for anything not matched.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Base16Binary;
import com.sap.xscript.core.CharFunction;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.StringFunction;

public class ConvertDataValue {

    /**
     * Returns given object in JSON format.
     */
    public static String toJSON(Object value)
    {
        if(value != null)
        {
            if (value instanceof PropertyInfo)
            {
                // A PropertyInfo is returned as its own toString, without quoting.
                return ((PropertyInfo) value).toString();
            }
            else if(value instanceof DataPath)
            {
                return StringFunction.toJSON(((DataPath)value).toString());
            }
            else if(value instanceof QueryValue)
            {
                QueryValue query = (QueryValue)value;
                // A QueryValue is unwrapped, and the inner value is converted by this same method.
                return toJSON(query.unwrap());
            }
            else if (value instanceof DataValue)
            {
                DataValue dataValue = (DataValue) value;
                // Char, string and binary values become quoted JSON strings, with binary written
                // as Base16 text. Numeric and boolean values use their toString unquoted. Any
                // other type code falls through to the generic path below.
                switch(dataValue.getDataType().getCode())
                {
                    case DataType.CHAR:
                    {
                        return StringFunction.toJSON(CharFunction.toString(CharValue.unwrap(dataValue)));
                    }
                    case DataType.STRING:
                    {
                        return StringFunction.toJSON(StringValue.unwrap(dataValue));
                    }
                    case DataType.BINARY:
                    {
                        return StringFunction.toJSON(Base16Binary.format(BinaryValue.unwrap(dataValue)));
                    }

                    case DataType.DECIMAL:
                    case DataType.FLOAT:
                    case DataType.DOUBLE:
                    case DataType.UNSIGNED_BYTE:
                    case DataType.INT:
                    case DataType.UNSIGNED_SHORT:
                    case DataType.BYTE:
                    case DataType.INTEGER:
                    case DataType.SHORT:
                    case DataType.LONG:
                    case DataType.BOOLEAN:
                    {
                        return dataValue.toString();
                    }
                }
            }
            String valueString = ObjectFunction.toString(value);
            // Text starting with [ or { is returned unchanged as already being JSON. Anything else
            // is quoted, so abc becomes the JSON string "abc".
            if (StringFunction.startsWith(valueString, "[") || StringFunction.startsWith(valueString, "{"))
            {
                return valueString;
            }
            else
            {
                return StringFunction.toJSON(valueString);
            }
        }
        else
        {
            // A null input yields the JSON literal null.
            return "null";
        }
    }

}
