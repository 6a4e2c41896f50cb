/*
 * Holds three client-usage options that are fixed in the constructor and only read back through
 * getters, since the class has no setters.
 */
package com.sap.maf.tools.logon.core.reg;

@Deprecated
public class AppSettingsUsageSettings { 
	private boolean isAppSpecificClientUsageKeysEnabled;
	private boolean shouldCollectClientUsageReports;
	/**
	 * Stored exactly as passed. No unit or range is checked.
	 */
	private int usage3GUploadTime;
	
	public AppSettingsUsageSettings(boolean isAppSpecificClientUsageKeysEnabled, boolean shouldCollectClientUsageReports, int usage3gUploadTime) {
		this.isAppSpecificClientUsageKeysEnabled = isAppSpecificClientUsageKeysEnabled;
		this.shouldCollectClientUsageReports = shouldCollectClientUsageReports;
		this.usage3GUploadTime = usage3gUploadTime;
	}
	
	public boolean getIsAppSpecificClientUsageKeysEnabled() { 
		return this.isAppSpecificClientUsageKeysEnabled;
	} 
	
	public boolean getShouldCollectClientUsageReports(){
		return this.shouldCollectClientUsageReports;
	} 
	
	public int getUsage3GUploadTime(){
		return this.usage3GUploadTime;
	} 
}
