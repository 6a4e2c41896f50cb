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
}
