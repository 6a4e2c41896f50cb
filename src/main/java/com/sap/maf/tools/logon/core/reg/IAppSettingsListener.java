package com.sap.maf.tools.logon.core.reg;

/**
 * Listener of the AppSettings operations: see IAppSettingsDownloadListener and
 * IAppSettingsUploadListener.
 * 
 */
@Deprecated
public interface IAppSettingsListener {
}
