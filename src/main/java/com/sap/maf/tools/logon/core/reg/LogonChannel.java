/*
 * Contract for one registration channel. It registers and deregisters using a LogonCoreContext,
 * identifies itself by a LogonCore.Channel value, and moves application settings to and from the
 * server, holding them as AppSettings.
 */
package com.sap.maf.tools.logon.core.reg;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreContext;

import java.util.HashMap;

/**
 * A channel through which the device registers with a server (SMP REST, Gateway, IMO).
 * 
 */
@Deprecated
public interface LogonChannel {

	void register(LogonCoreContext lgcCtx);

	void deregister(LogonCoreContext lgcCtx);

	LogonCore.Channel getChannelId();

	@Deprecated
	void updateAppSettings(LogonCoreContext lgcCtx, HashMap<String, String> regPrefs);

	@Deprecated
	void updateAppSettings(LogonCoreContext lgcCtx);

	void downloadAppSettings(LogonCoreContext lgcCtx);

	AppSettings getApplicationSettings();

	void setApplicationSettings(AppSettings appSettings);

	boolean isUserRegistered();
}
