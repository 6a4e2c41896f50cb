package com.sap.maf.tools.logon.core.reg;

/**
 * Told when the application settings update (upload) has finished or failed.
 * 
 */
@Deprecated
public interface IAppSettingsUploadListener extends IAppSettingsListener {

	void updateAppSettingsFinished();

	/**
	 * Called instead of updateAppSettingsFinished when the update does not succeed.
	 */
	void updateAppSettingsFailed();
}
