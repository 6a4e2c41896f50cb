/*
 * Factory that returns a new GuidImpl on each call.
 */
package com.sap.smp.client.supportability.e2e.guid;

/**
 * Creates GUIDs.
 */
public class GuidGenerator {

	public IGuid generate128bitRandomGuid() {
		return new GuidImpl();
	}
}
