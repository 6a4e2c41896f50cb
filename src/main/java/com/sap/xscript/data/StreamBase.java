/*
 * Base for stream values that carry a file name, entity tag and media type set through plain
 * setters; close() only calls flush(), so a subclass that overrides flush gets it run on close.
 */
package com.sap.xscript.data;

public abstract class StreamBase extends DataValue
{
	private String _file;
	private String _tag;
	private String _type;

	public void close()
	{
		flush();
	}

	public String getEntityTag()
	{
		return _tag;
	}

	public String getFileName()
	{
		return _file;
	}

	public String getMediaType()
	{
		return _type;
	}

	public void setEntityTag(String tag)
	{
		_tag = tag;
	}

	public void setFileName(String name)
	{
		_file = name;
	}

	public void setMediaType(String type)
	{
		_type = type;
	}

	// IMPLEMENTATION: to be overridden by derived classes
	public void flush()
	{
	}
}
