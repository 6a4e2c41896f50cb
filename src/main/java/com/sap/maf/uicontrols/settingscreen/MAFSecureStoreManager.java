package com.sap.maf.uicontrols.settingscreen;

/**
 * Holds the secure store of the settings screen (set by LogonCore when the store is persisted,
 * cleared on deregistration).
 * 
 */
@Deprecated
public class MAFSecureStoreManager {

	/**
	 * Created eagerly; one holder for the whole process.
	 */
	private static final MAFSecureStoreManager INSTANCE = new MAFSecureStoreManager();
	private MAFSecureStore secureStore;

	private MAFSecureStoreManager() {
	}

	public static MAFSecureStoreManager getInstance() {
		return INSTANCE;
	}

	public void setSecureStore(MAFSecureStore secureStore) {
		// Replaces any store set before; passing null clears it.
		this.secureStore = secureStore;
	}
}
