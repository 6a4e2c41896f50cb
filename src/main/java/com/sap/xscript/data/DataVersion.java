/*
 * Holds protocol versions as integers scaled by 100, and converts them to and from text.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.DoubleFunction;
import com.sap.xscript.core.SchemaFormat;
import com.sap.xscript.core.StringFunction;

public abstract class DataVersion {
	public static final int ODATA_V1 = 100;
	public static final int ODATA_V2 = 200;
	public static final int ODATA_V3 = 300;
	public static final int ODATA_V4 = 400;
	
	public static String asText(final int version) {
		// For example, 400 becomes 4.0, then "4.00" from toFixed, then "4.0" after removing the
		// suffix "0".
		return StringFunction.removeSuffix(DoubleFunction.toFixed(version / 100.0, 2), "0");
	}
	
	public static int parse(final String version) {
		// For example, "2.0" becomes 2.0 and then 200 after the int cast truncates.
		return (int) (SchemaFormat.toDouble(version) * 100.0);
	}
}
