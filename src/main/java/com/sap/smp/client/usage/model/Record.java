package com.sap.smp.client.usage.model;

/**
 * One usage record as stored in the Record table: a key, its type, its info as serialized JSON,
 * when it was taken, and the report and user session it belongs to.
 */
public class Record {
	/**
	 * Serialized JSON text; it is not parsed here.
	 */
	private String info;
	private String key;
	private long timestamp;
	private String type;
	/**
	 * The reportID of the Report this record belongs to.
	 */
	private long reportId;
	private String userSession;
	/**
	 * The numeric id and the string UUID are set separately; neither is derived from the other
	 * here.
	 */
	private long recordId;
	private String recordUUId;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setReportId(long reportId) {
		this.reportId = reportId;
	}

	public String getUserSession() {
		return userSession;
	}

	public void setUserSession(String userSession) {
		this.userSession = userSession;
	}

	public long getRecordId() {
		return recordId;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public String getRecordUUId() {
		return recordUUId;
	}

	public void setRecordUUId(String recordUUId) {
		this.recordUUId = recordUUId;
	}
}
