/*
 * Plain mutable holder for one Report row, filled field by field through its setters.
 */
package com.sap.smp.client.usage.model;

/**
 * One usage report as stored in the Report table; its records refer to it by its id.
 */
public class Report {
	private long reportID;
	private long isCurrent;
	private String type;
	private long lastModified;
	/**
	 * Id of the linked device info row, readable through getDeviceInfoID.
	 */
	private long deviceInfoID;
	/**
	 * Text UUID kept next to the numeric reportID; the two are set independently.
	 */
	private String reportUUId;

	public long getReportID() {
		return reportID;
	}

	public void setReportID(long reportID) {
		this.reportID = reportID;
	}

	public void setIsCurrent(long isCurrent) {
		this.isCurrent = isCurrent;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public long getDeviceInfoID() {
		return deviceInfoID;
	}

	public void setDeviceInfoID(long deviceInfoID) {
		this.deviceInfoID = deviceInfoID;
	}

	public String getReportUUId() {
		return reportUUId;
	}

	public void setReportUUId(String reportUUId) {
		this.reportUUId = reportUUId;
	}
}
