/*
 * Describes the running device and the host application for usage data: the OS release, the
 * manufacturer and model, the package name and the app version name. fill reads all four from
 * Android's Build constants and the given Context, and the setters let callers set any field by
 * hand. getPlatform returns fixed text and is not stored, so equals and hashCode compare only the
 * four string fields, in the same order, with null matching null.
 */
package com.sap.smp.client.usage.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sap.smp.client.supportability.Supportability;

public class DeviceInfo {
	private String application;
	private String applicationVersion;
	private String version;
	private String model;
	
	public String getPlatform() {
		return "Android";
	}
	
	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getApplicationVersion() {
		return applicationVersion;
	}

	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * Overwrites all four fields and needs a non-null Context. If the package lookup throws
	 * NameNotFoundException, the error is logged and applicationVersion keeps its earlier value
	 * (null on a new object), while the other three fields are still set.
	 */
	public void fill(final Context context) {
		this.version = Build.VERSION.RELEASE;
		// Joins manufacturer and model with one space, so "Maker" and "M1" give "Maker M1".
		this.model = new StringBuilder().append(Build.MANUFACTURER).append(" ")
				.append(Build.MODEL).toString();
		this.application = context.getApplicationInfo().packageName;
		try {
			// Flags 0 asks for no optional package details; only versionName is read from the
			// result.
			this.applicationVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Supportability.getInstance()
					.getClientLogger(context, "com.sap.smp.usage")
					.logError("Unable to acquire application version.", e);
		}
	}
	
	/**
	 * Folds the same four fields that equals compares, in the same order, with null counting as 0,
	 * so equal objects get equal hashes. With all fields null the result goes 1, 31, 961, 29791
	 * and ends at 923521.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((this.application == null) ? 0 : this.application.hashCode());
		result = prime
				* result
				+ ((this.applicationVersion == null) ? 0
						: this.applicationVersion.hashCode());
		result = prime * result
				+ ((this.model == null) ? 0 : this.model.hashCode());
		result = prime * result
				+ ((this.version == null) ? 0 : this.version.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing getClass instead of using instanceof means an instance of a subclass never
		// equals a plain DeviceInfo.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final DeviceInfo other = (DeviceInfo) obj;
		if (this.application == null) {
			if (other.application != null) {
				return false;
			}
		} else if (!this.application.equals(other.application)) {
			return false;
		}
		if (this.applicationVersion == null) {
			if (other.applicationVersion != null) {
				return false;
			}
		} else if (!this.applicationVersion.equals(other.applicationVersion)) {
			return false;
		}
		if (this.model == null) {
			if (other.model != null) {
				return false;
			}
		} else if (!this.model.equals(other.model)) {
			return false;
		}
		if (this.version == null) {
			if (other.version != null) {
				return false;
			}
		} else if (!this.version.equals(other.version)) {
			return false;
		}
		return true;
	}
}
