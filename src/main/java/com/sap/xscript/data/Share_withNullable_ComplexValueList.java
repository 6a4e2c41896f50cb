/*
 * Copies the null and ComplexValue items of any list, in order, into a new ComplexValueList, then
 * links the copy to the source through shareWith.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.UntypedList;

abstract class Share_withNullable_ComplexValueList {

	public static ComplexValueList call(final ListBase value) {
		UntypedList untypedList = value.getUntypedList();
		int length = untypedList.length();
		ComplexValueList typed = new ComplexValueList(length);
		boolean failed = false;
		for (int i = 0; i < length; ++i) {
			Object item = untypedList.get(i);
			if (item == null) {
				typed.addNullable(null);
			} else if (item instanceof ComplexValue) {
				typed.add((ComplexValue)item);
			} else {
				// Items of any other type are skipped and flagged, so the copy can be shorter than
				// the source.
				failed = true;
			}
		}
		typed.shareWith(value, failed);
		return typed;
	}

}
