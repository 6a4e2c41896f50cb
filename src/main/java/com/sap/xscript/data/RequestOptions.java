package com.sap.xscript.data;

/**
 * Change request options
 */
public class RequestOptions {
	/**
	 * New options default to MERGE, so changes merge unless a caller picks another mode.
	 */
	public RequestOptions() {
		_updateMode = UpdateMode.MERGE;
	}
	
	/**
	 * The default set of request options
	 */
	public static final RequestOptions none = new ImmutableRequestOptions();

	/**
	 * Get the update mode
	 */
	public UpdateMode getUpdateMode() {
		return _updateMode;
	}

	/**
	 * Set the update mode
	 */
	public void setUpdateMode(final UpdateMode value) {
		_updateMode = value;
	}
	
	private UpdateMode _updateMode;
}
