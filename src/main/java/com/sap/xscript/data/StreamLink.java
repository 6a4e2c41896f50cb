/*
 * Describes a media stream attached to an entity: read and edit links, entity tag, media type,
 * owning type, entity set, stream property and optional inline content. Inline content is held as
 * bytes and as text, each filled lazily from the other by UTF-8 conversion, and each setter clears
 * the opposite form so the two cannot disagree. equal compares links only, toString renders the
 * non-null string fields and the offline flag through an AnyMap, and metricBaseName builds a
 * slash-separated name from entity set, owning type and stream property.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.NullableString;
import com.sap.xscript.core.UTF8;

public class StreamLink extends DataValue
{
	private String editLink_;
	private EntitySet entitySet_;
	private String entityTag_;
	private String mediaType_;
	private StructureType owningType_;
	private String readLink_;
	private PropertyInfo streamProperty_;
	private String valuePath_;
	private boolean isOffline_ = false;

	// Inline content, cached in binary and text form
	private byte _data[];
	private String _text;

	/**
	 * Goes through create, which assigns the inline byte array and text by reference, so the copy
	 * shares the same byte array as this link.
	 */
	public StreamLink copyLink()
	{
		return create(_data, getStreamProperty(), getEntitySet(), getReadLink(), getOwningType(), getMediaType(), isOffline(), _text, getEntityTag(), getEditLink());
	}

	/**
	 * Two nulls are equal and a single null is unequal; otherwise only read and edit links are
	 * compared, so links differing in media type, entity tag or inline content still count as
	 * equal.
	 */
	public static boolean equal(StreamLink a, StreamLink b)
	{
		// PORTING: XOR(a, b)
		if ((a == null) != (b == null))
			return false;
		else if ((a == null) && (b == null))
			return true;
		return NullableString.equal(a.getReadLink(), b.getReadLink()) && NullableString.equal(a.getEditLink(), b.getEditLink());
	}

	@Override
	public DataType getDataType()
	{
		return BasicType.STREAM_LINK;
	}

	public String getEditLink()
	{
		return editLink_;
	}

	public EntitySet getEntitySet()
	{
		return entitySet_;
	}

	public String getEntityTag()
	{
		return entityTag_;
	}

	/**
	 * Converts the text to bytes on first request and caches them in _data, so later calls return
	 * the same array; null only when neither form is set.
	 */
	public byte[] getInlineData()
	{
		if (_data != null)
			return _data;
		else if (_text != null)
			return _data = UTF8.toBinary(_text);
		else
			return null;
	}

	/**
	 * Decodes the cached bytes as UTF-8 once and keeps the result in _text for later calls.
	 */
	public String getInlineText()
	{
		if (_text != null)
			return _text;
		else if (_data != null)
			return _text = UTF8.toString(_data);
		else
			return null;
	}

	public String getMediaType()
	{
		return mediaType_;
	}

	public StructureType getOwningType()
	{
		return (StructureType) CheckProperty.isDefined(this, "StreamLink.owningType", owningType_);
	}

	public String getReadLink()
	{
		return readLink_;
	}

	public PropertyInfo getStreamProperty()
	{
		return streamProperty_;
	}

	public String getValuePath()
	{
		return valuePath_;
	}

	public boolean isOffline()
	{
		return isOffline_;
	}

	@Override
	public int getTypeCode()
	{
		return 21;
	}

	/**
	 * Example: entity set Products with property Picture gives "Products/Picture" when the owning
	 * type is the set's entity type and "Products/Address/Picture" when it is another type
	 * Address; without a set it gives "Address/Picture", and without a property just the set or
	 * owning type name.
	 */
	String metricBaseName()
	{
		StructureType owning = getOwningType();
		EntitySet entity = getEntitySet();
		PropertyInfo property = getStreamProperty();
		return entity != null ? (property == null ? entity.getName() : owning == entity.getEntityType() ? CharBuffer.join3(entity.getName(), "/", property.getName()) : CharBuffer
				.join5(entity.getName(), "/", owning.getName(), "/", property.getName()))
				: (property != null ? CharBuffer.join3(owning.getName(), "/", property.getName()) : owning.getName());
	}

	public void setEditLink(String editLink)
	{
		editLink_ = editLink;
	}

	public void setEntitySet(EntitySet entitySet)
	{
		entitySet_ = entitySet;
	}

	public void setEntityTag(String entityTag)
	{
		entityTag_ = entityTag;
	}

	/**
	 * Clears the text form so getInlineText re-derives it from the new bytes instead of returning
	 * stale text.
	 */
	public void setInlineData(byte value[])
	{
		_data = value;
		_text = null;
	}

	/**
	 * Clears the byte form so getInlineData re-encodes from the new text.
	 */
	public void setInlineText(String value)
	{
		_data = null;
		_text = value;
	}

	public void setMediaType(String mediaType)
	{
		mediaType_ = mediaType;
	}

	public void setOffline(boolean isOffline)
	{
		isOffline_ = isOffline;
	}

	public void setOwningType(StructureType owningType)
	{
		owningType_ = owningType;
	}

	public void setReadLink(String readLink)
	{
		readLink_ = readLink;
	}

	public void setStreamProperty(PropertyInfo streamProperty)
	{
		streamProperty_ = streamProperty;
	}

	public void setValuePath(String valuePath)
	{
		valuePath_ = valuePath;
	}

	/**
	 * Only fields that are set appear, and isOffline only when true; inline content, value path
	 * and the type references are never included.
	 */
	@Override
	public String toString()
	{
		AnyMap m = new AnyMap();
		m.set("@type", StringValue.of("StreamLink"));
		if (getMediaType() != null)
			m.set("mediaType", StringValue.ofNullable(getMediaType()));
		if (getEntityTag() != null)
			m.set("entityTag", StringValue.ofNullable(getEntityTag()));
		if (getReadLink() != null)
			m.set("readLink", StringValue.ofNullable(getReadLink()));
		if (getEditLink() != null)
			m.set("editLink", StringValue.ofNullable(getEditLink()));
		if (isOffline() == true)
			m.set("isOffline", BooleanValue.of(true));
		return m.toString();
	}

	/**
	 * Writes _data and _text directly rather than through the setters, because each setter clears
	 * the other form and both must survive the copy.
	 */
	private static StreamLink create(byte[] value, PropertyInfo streamProperty, EntitySet entitySet, String readLink, StructureType owningType, String mediaType, boolean isOffline,
			String text, String entityTag, String editLink)
	{
		StreamLink r = new StreamLink();
		r._data = value;
		r.setStreamProperty(streamProperty);
		r.setEntitySet(entitySet);
		r.setReadLink(readLink);
		r.setOwningType(owningType);
		r.setMediaType(mediaType);
		r.setOffline(isOffline);
		r._text = text;
		r.setEntityTag(entityTag);
		r.setEditLink(editLink);
		return r;
	}
}
