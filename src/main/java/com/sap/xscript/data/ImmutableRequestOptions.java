/*
 * Request options whose update mode can be read but not changed: setUpdateMode always throws
 * ImmutableException.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Ignore;
import com.sap.xscript.core.ImmutableException;

class ImmutableRequestOptions extends RequestOptions {
	@Override
	public UpdateMode getUpdateMode() {
		return super.getUpdateMode();
	}
	
	@Override
	public
	void setUpdateMode(final UpdateMode value) {
		Ignore.valueOf_any(value);
		
		throw new ImmutableException();
	}
}
