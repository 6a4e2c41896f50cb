/*
 * Builds a DataValueList from any list by keeping its null and DataValue items in source order,
 * then ties the result to the source through shareWith.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.UntypedList;

abstract class Share_withNullable_DataValueList {

	public static DataValueList call(final ListBase value) {
		UntypedList untypedList = value.getUntypedList();
		int length = untypedList.length();
		DataValueList typed = new DataValueList(length);
		boolean failed = false;
		for (int i = 0; i < length; ++i) {
			Object item = untypedList.get(i);
			if (item == null) {
				typed.addNullable(null);
			} else if (item instanceof DataValue) {
				typed.add((DataValue)item);
			} else {
				failed = true;
			}
		}
		// The failed flag tells shareWith whether any source item was dropped.
		typed.shareWith(value, failed);
		return typed;
	}

}
