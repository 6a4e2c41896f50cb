/*
 * Copies the null and EntityValue items of any list, in order, into a new EntityValueList, then
 * shares the copy with the source.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.UntypedList;

abstract class Share_withNullable_EntityValueList {

	public static EntityValueList call(final ListBase value) {
		UntypedList untypedList = value.getUntypedList();
		int length = untypedList.length();
		EntityValueList typed = new EntityValueList(length);
		boolean failed = false;
		for (int i = 0; i < length; ++i) {
			Object item = untypedList.get(i);
			// A null source item stays null in the copy; it is not dropped as a wrong type.
			if (item == null) {
				typed.addNullable(null);
			} else if (item instanceof EntityValue) {
				typed.add((EntityValue)item);
			} else {
				failed = true;
			}
		}
		typed.shareWith(value, failed);
		return typed;
	}

}
