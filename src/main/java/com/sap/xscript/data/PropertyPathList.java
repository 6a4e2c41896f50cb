package com.sap.xscript.data;

/**
 * Typed view over the untyped list in ListBase, holding PropertyPath items.
 */
public class PropertyPathList extends ListBase
{
	public PropertyPathList(int capacity)
	{
		super(capacity);
	}

	public void add(PropertyPath value)
	{
		getUntypedList().add(value);
	}

	public PropertyPath get(int index)
	{
		// Cast on read, since the untyped list underneath accepts any object.
		return Any_as_data_PropertyPath.cast(getUntypedList().get(index));
	}
}
