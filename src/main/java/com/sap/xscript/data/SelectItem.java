package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.UndefinedException;

/**
 * A selected item in a select query
 */
public class SelectItem {
	/**
	 * Get the path to the item
	 */
	public DataPath getPath() {
		// Fails when no path has been set, rather than returning null.
		return (DataPath)CheckProperty.isDefined(this,"SelectItem.path",path_);
	}
	
	/**
	 * Create an item of the specified property
	 */
	public static SelectItem of(final PropertyPath item) {
		return create(item.toPath());
	}
	
	/**
	 * Set the path to the item
	 */
	public void setPath(final DataPath value) {
		path_ = value;
	}
	
	/**
	 * Get this select item as a property, or null if the path has a parent
	 */
	public PropertyInfo toProperty() {
		DataPath path = getPath();
		// Only a single-segment path with no parent counts as a property; nested paths give null
		// even when they end at a defined property.
		return path.getParentPath() == null ? path.getDefinedProperty() : null;
	}

	/**
	 * Get this select item as a property
	 * 
	 * @throws UndefinedException Selected item is not a property
	 */
	public PropertyInfo toRequiredProperty() {
		PropertyInfo info = toProperty();
		if (info == null) {
			// Raised for nested paths and for paths without a defined property, since toProperty
			// gives null in both cases.
			throw UndefinedException.withMessage(CharBuffer.join2("Select item does not reference a simple property path: ",ObjectFunction.toString(this)));
		}
		return info;
	}
	
	/**
	 * Convert the value to a string
	 */
	@Override
	public String toString() {
		// The text is rendered as a map with a type tag and the path string, not as the bare path.
		AnyMap map = new AnyMap();
		map.set("@type",StringValue.of("SelectItem"));
		map.set("path",StringValue.of(getPath().toString()));
		return map.toString();
	}
	
	private static SelectItem create(final DataPath path) {
		SelectItem item = new SelectItem();
		item.setPath(path);
		return item;
	}

	private DataPath path_;
}
