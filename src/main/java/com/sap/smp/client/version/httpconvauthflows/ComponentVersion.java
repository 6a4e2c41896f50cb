/*
 * Reports hard-coded build metadata for one library artifact via static getters for group,
 * artifact name, version, build time, commit id and branch.
 */
package com.sap.smp.client.version.httpconvauthflows;

public final class ComponentVersion {

	public static final String getGroup() {
		return "com.sap.smp.sdk.android";
	}

	public static final String getArtifact() {
		return "HttpConvAuthFlows";
	}

	public static final String getVersion() {
		return "3.16.28";
	}

	public static final String getBuildTime() {
		return "2023:01:04:18:04";
	}

	public static final String getGitCommit() {
		return "4a1e7132451b94349e2a9ddcec567c84c31b00a2";
	}

	public static final String getGitBranch() {
		return "n/a";
	}

	/**
	 * Holds all of the values above again in one literal of bracketed "key: value" pairs; it does
	 * not call the getters, so keep the two in step.
	 */
	public static final String getAllInfo() {
		return "[group: com.sap.smp.sdk.android] [artifact: HttpConvAuthFlows] [version: 3.16.28] [buildTime: 2023:01:04:18:04] [gitCommit: 4a1e7132451b94349e2a9ddcec567c84c31b00a2] [gitBranch: n/a]";
	}

}
