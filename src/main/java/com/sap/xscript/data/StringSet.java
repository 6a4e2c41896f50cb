/*
 * Set of strings over SetBase's untyped set: add, delete and has wrap the string with
 * StringValue.of so lookups match the stored form, and values() copies the contents into a new
 * presized StringList.
 */
package com.sap.xscript.data;

public class StringSet extends SetBase
{
	public static final StringSet empty = new StringSet(Integer.MIN_VALUE);

	public StringSet()
	{
		this(16);
	}

	public StringSet(int capacity)
	{
		super(capacity);
	}

	public void add(String value)
	{
		getUntypedSet().add(StringValue.of(value));
	}

	public StringSet addThis(String value)
	{
		add(value);
		return this;
	}

	public boolean delete(String value)
	{
		return getUntypedSet().delete(StringValue.of(value));
	}

	public boolean has(String value)
	{
		return getUntypedSet().has(StringValue.of(value));
	}

	public StringList values()
	{
		StringList r = new StringList(size());
		getUntypedSet().copyValuesTo(r.getUntypedList());
		return r;
	}
}
