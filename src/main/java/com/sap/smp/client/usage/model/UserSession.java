package com.sap.smp.client.usage.model;

import java.util.Date;

/**
 * One user session as stored in the UserSession table.
 */
public class UserSession {
	private long isCurrent;
	private Date start;
	private String userSessionId;

	public void setIsCurrent(long isCurrent) {
		this.isCurrent = isCurrent;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public String getUserSessionId() {
		return userSessionId;
	}

	public void setUserSessionId(String userSessionId) {
		this.userSessionId = userSessionId;
	}
}
