package com.sap.maf.tools.logon.core.reg;

/**
 * Told when the application settings download has finished or failed.
 * 
 */
@Deprecated
public interface IAppSettingsDownloadListener extends IAppSettingsListener {

	void appSettingsDownloadFinished();

	/**
	 * Called instead of appSettingsDownloadFinished when the download does not succeed.
	 */
	void appSettingsDownloadFailed();
}
