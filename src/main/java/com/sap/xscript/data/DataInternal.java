package com.sap.xscript.data;

import com.sap.xscript.core.Assert;
import com.sap.xscript.core.BooleanArray;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CharFunction;
import com.sap.xscript.core.StringFunction;

/**
 * Class containing all internal, but untestable methods in the {@code Data} package.
 */
public abstract class DataInternal
{
    
    /**
     * Internal/untestable method to fix the inference state of a {@code StructureBase} object.
     * After a call to this method, the {@code StructureBase} is immutable.
     */
    public static void fixInferred(StructureBase structure)
    {
        structure.fixInferred();
    }
    
    /**
     * Read once, when the class initializes, through getVersion into xsVersion.
     */
    private static final String XS_VERSION_EQUALS_VALUE = "xs.version=17.9.4-9ce9ac-20171122\n";
    
    private static String getVersion()
    {
        // The version is the trimmed text after the last "="; it must start
        // with a digit and contain a dot.
        
        final String value = XS_VERSION_EQUALS_VALUE;
        // Keeps the text after the last "=", which drops the key; trim then removes the trailing
        // newline.
        final String rhs = StringFunction.afterLast(value, "=");
        final String trimmedRhs = StringFunction.trim(rhs);
        // The length test must come first so charAt(0) is never called on an empty string.
        if (trimmedRhs.length() == 0 || !CharFunction.isDigit(trimmedRhs.charAt(0)) || !StringFunction.includes(trimmedRhs, "."))
        {
            Assert.error(CharBuffer.join2(
                "Illegal XScript version: ", trimmedRhs));
        }
        return trimmedRhs;
    }
    
    /**
     * Internal/untestable method to extract data values from the {@code StructureBase} class.
     */
    public static DataValueList structureDataList(StructureBase structure)
    {
        return structure.get_data();
    }
    
    /**
     * Internal/untestable method to extract have-values from the {@code StructureBase} class.
     */
    public static BooleanArray structureHasArray(StructureBase structure)
    {
        return structure.get_has();
    }
    
    /**
     * The {@code XScript} version string.
     */
    public static final String xsVersion = getVersion();
    
    public static String odataTypeName(DataType type, DataContext context, boolean edmPrefix, boolean hashPrefix)
    {
        if (type.isList())
        {
            // A list renders as "Collection(...)" around its item name. The item gets "Edm." if
            // basic but never "#"; only the outer name can carry "#", e.g.
            // "#Collection(Edm.String)" for a basic item type with code 1.
            return optionalHash(CharBuffer.join3(
                "Collection(", odataTypeName(type.getItemType(), context, true, false), ")"), hashPrefix);
        }
        
        // Version codes of 400 and above select the newer names for codes 26 and 23; below that
        // both map to "Time".
        boolean v4 = context.getVersionCode() >= DataVersion.ODATA_V4;
        
        String typeName;
        switch (type.getCode())
        {
        case DataType.STRING:
        case DataType.CHAR:
            typeName = "String"; break;
        case DataType.BOOLEAN:
            typeName = "Boolean"; break;
        case DataType.BYTE:
            typeName = "SByte"; break;
        case DataType.SHORT:
            typeName = "Int16"; break;
        case DataType.INT:
            typeName = "Int32"; break;
        case DataType.LONG:
            typeName = "Int64"; break;
        // Codes 9 and 10 share "Decimal", as 1 and 4 share "String", so the emitted name alone
        // does not tell them apart.
        case DataType.INTEGER:
            typeName = "Decimal"; break;
        case DataType.BINARY:
            typeName = "Binary"; break;
        case DataType.DECIMAL:
            typeName = "Decimal"; break;
        case DataType.FLOAT:
            typeName = "Single"; break;
        case DataType.DOUBLE:
            typeName = "Double"; break;
        case DataType.UNSIGNED_BYTE:
            typeName = "Byte"; break;
        case DataType.GUID_VALUE:
            typeName = "Guid"; break;
        case DataType.LOCAL_DATE:
            typeName = "Date"; break;
        case DataType.LOCAL_DATE_TIME:
            typeName = "DateTime"; break;
        case DataType.GLOBAL_DATE_TIME:
            typeName = "DateTimeOffset"; break;
        case DataType.DAY_TIME_DURATION:
            typeName = v4 ? "Duration" : "Time"; break;
        case DataType.LOCAL_TIME:
            typeName = v4 ? "TimeOfDay" : "Time"; break;
        default:
            // Codes without a case use the DataType's own name, and for non-basic types no "Edm."
            // prefix is added.
            typeName = type.getName();
        }
        // "Edm." is added only when requested and the type is basic; "#" goes outermost. For
        // example, a basic type with code 7 and both flags set gives "#Edm.Int32".
        return optionalHash(optionalEdm(typeName, edmPrefix && type.isBasic()), hashPrefix);
    }
    
    private static String optionalEdm(String value, boolean opt)
    {
        return opt ? CharBuffer.join2("Edm.", value) : value;
    }
    
    private static String optionalHash(String value, boolean opt)
    {
        return opt ? CharBuffer.join2("#", value) : value;
    }
}
