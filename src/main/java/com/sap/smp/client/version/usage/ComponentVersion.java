/*
 * Returns constant identity metadata for the Usage component from static getters, each yielding a
 * literal, with no shared state or required call order.
 */
package com.sap.smp.client.version.usage;

@SuppressWarnings("all")
public final class ComponentVersion {
	public final static String getGroup(){
		return "com.sap.smp.sdk.android";
	}
	public final static String getArtifact(){
		return "Usage";
	}
	public final static String getVersion(){
		return "3.16.28";
	}
	public final static String getBuildTime(){
		return "2023:01:04:18:04";
	}
	public final static String getGitCommit(){
		return "4a1e7132451b94349e2a9ddcec567c84c31b00a2";
	}
	public final static String getGitBranch(){
		return "n/a";
	}
	/**
	 * This string duplicates each getter's value as "[name: value]" rather than calling the
	 * getters, so both places need the same edits.
	 */
	public final static String getAllInfo(){
		return "[group: com.sap.smp.sdk.android] [artifact: Usage] [version: 3.16.28] [buildTime: 2023:01:04:18:04] [gitCommit: 4a1e7132451b94349e2a9ddcec567c84c31b00a2] [gitBranch: n/a]";
	}
}
