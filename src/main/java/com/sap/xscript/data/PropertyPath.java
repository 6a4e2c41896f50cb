package com.sap.xscript.data;

/**
 * A query value that names a property: a PropertyInfo, or a DataPath through properties.
 */
public abstract class PropertyPath extends QueryValue
{
	/**
	 * Both kinds of property path must yield a DataPath, so callers can treat one property and a
	 * path alike.
	 */
	public abstract DataPath toPath();
}
