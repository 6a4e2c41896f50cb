package com.sap.smp.client.usage.model;

import com.sap.smp.client.usage.Timer;

/**
 * One user session as stored in the UserSession table. It is timed like a timer with the key
 * "User Session": when it is closed it is stopped and recorded with its start and duration.
 */
public class UserSession extends Timer {
	/**
	 * A long flag, kept as a number like Report's isCurrent.
	 */
	private long isCurrent;
	private String userSessionId;

	public UserSession() {
		// The fixed key every user session is timed and recorded under.
		super("User Session");
	}

	public void setIsCurrent(long isCurrent) {
		this.isCurrent = isCurrent;
	}

	public String getUserSessionId() {
		return userSessionId;
	}

	public void setUserSessionId(String userSessionId) {
		this.userSessionId = userSessionId;
	}
}
