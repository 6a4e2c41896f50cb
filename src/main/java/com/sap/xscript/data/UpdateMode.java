/*
 * Two update modes, MERGE and REPLACE, each holding a fixed integer code, 1 and 2. of maps a code
 * back to its mode and rejects any other code.
 */
package com.sap.xscript.data;

public enum UpdateMode {

	MERGE(1),

	REPLACE(2);

	private UpdateMode(int value)
	{
		this.value = value;
	}

	private int value;

	public int value()
	{
		return this.value;
	}

	public static UpdateMode of(int value) {
		if (value == 1) {
			return UpdateMode.MERGE;
		}
		else if (value == 2) {
			return UpdateMode.REPLACE;
		}
		else {
			throw new IllegalArgumentException("UpdateMode.of(" + value + ")");
		}
	}
}
