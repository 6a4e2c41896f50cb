package com.sap.xscript.data;

import com.sap.xscript.csdl.CsdlDocument;

/**
 * The context of DataContext.forConversionToString: no metadata, and the VALUE_TO_STRING bind
 * option.
 */
class ValueToStringContext extends DataContext
{
	ValueToStringContext()
	{
		// An empty CsdlDocument satisfies the base constructor without supplying any metadata.
		super(new CsdlDocument());
		setBindOptions(VALUE_TO_STRING);
	}
}
