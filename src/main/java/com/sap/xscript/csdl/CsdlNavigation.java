/*
 * Navigation property that also records a relationship name and its from and to role names, each
 * starting as an empty string and stored as given by its setter.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.data.PropertyInfo;

class CsdlNavigation
	extends PropertyInfo
{
	private String relName_;
	private String fromRole_;
	private String toRole_;
	
	public CsdlNavigation()
	{
		relName_ = "";
		fromRole_ = "";
		toRole_ = "";
	}

	public String getFromRole()
	{
		return fromRole_;
	}

	public String getRelName()
	{
		return relName_;
	}

	public String getToRole()
	{
		return toRole_;
	}

	public void setFromRole(final String value)
	{
		fromRole_ = value;
	}

	public void setRelName(final String value)
	{
		relName_ = value;
	}

	public void setToRole(final String value)
	{
		toRole_ = value;
	}
}
