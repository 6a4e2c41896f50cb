/*
 * Describes an enumeration data type whose members are held twice: in a name-keyed EnumValueMap
 * and in an ordered EnumValueList. Name lookups go through findMember, or through getMember when a
 * miss should throw, and number lookups go through the with* methods. For a flags type,
 * comma-separated names resolve to the OR of their values, and unlisted numbers produce a new
 * EnumValue named by the decimal number; for other types these cases give null or throw. The base
 * type is stored through set_base and read back with getBaseType.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.LongFunction;
import com.sap.xscript.core.NullableByte;
import com.sap.xscript.core.NullableInt;
import com.sap.xscript.core.NullableLong;
import com.sap.xscript.core.NullableShort;
import com.sap.xscript.core.NumberParser;
import com.sap.xscript.core.SchemaFormat;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.UndefinedException;

public class EnumType extends DataType {

	/**
	 * Placeholder type with an empty member map and list, no flags, and DataType.unknown as its
	 * base.
	 */
	public final static EnumType undefined = EnumType.$new("undefined", EnumValueMap.empty,
			EnumValueList.empty, false, "undefined", DataType.unknown);

	/**
	 * Factory that fills a new instance through the public setters, including the base type
	 * through setDerivedFrom.
	 */
	private static EnumType $new(String localName, EnumValueMap memberMap,
			EnumValueList memberList, boolean isFlags, String qualifiedName,
			DataType derivedFrom) {
		EnumType $this = new EnumType();
		$this.setLocalName(localName);
		$this.setMemberMap(memberMap);
		$this.setMemberList(memberList);
		$this.setFlags(isFlags);
		$this.setQualifiedName(qualifiedName);
		$this.setDerivedFrom(derivedFrom);
		return $this;
	}

	private boolean canBeRemoved_ = false;

	private EnumValueMap memberMap_;

	private EnumValueList memberList_;

	private boolean isRemoved_ = false;

	private String localName_ = "";

	private String qualifiedName_ = "";

	private AnnotationList annotationList_ = new AnnotationList();

	private AnnotationMap annotationMap_ = new AnnotationMap();

	private boolean isExtension_ = false;

	private boolean isInferred_ = false;

	private boolean isFlags_ = false;

	/**
	 * Tries the exact name in the member map first. On a miss, a flags type with a comma splits
	 * the name, resolves each part recursively and ORs their values, returning null if any part is
	 * unknown. A numeric name is resolved by value instead, and anything else gives null. For
	 * example, with flags members A=1 and B=4, "A,B" becomes 1|4=5, giving the member with value 5
	 * if listed, otherwise a new EnumValue named "5".
	 */
	public EnumValue findMember(final String name) {
		EnumValue member = getMemberMap().get(name);
		if (member == null) {
			if (isFlags() && StringFunction.indexOf(name, ",") != -1) {
				StringList memberNames = StringList.split(name, ",");
				int count = memberNames.length();
				long flags = 0l;
				for (int i = 0; i < count; i++) {
					EnumValue memberItem = findMember(memberNames.get(i));
					if (memberItem == null) {
						return null;
					}
					flags = flags | memberItem.longValue();
				}
				return withNumberOrNull(flags);
			} else if (NumberParser.isLong(name)) {
				// For a type without flags, "2" returns the member whose value is 2, or null if
				// none has it.
				return withNumberOrNull(SchemaFormat.toLong(name));
			} else {
				return null;
			}
		} else {
			return member;
		}
	}

	@Override
	public int getCode() {
		// Fixed code 17 identifies enum types among DataType codes.
		return 17;
	}

	public AnnotationList getAnnotationList() {
		return annotationList_;
	}

	public AnnotationMap getAnnotationMap() {
		return annotationMap_;
	}

	public boolean getCanBeRemoved() {
		return canBeRemoved_;
	}

	public DataType getDerivedFrom() {
		// The base type is kept in DataType's base slot rather than in a field of its own.
		return getBaseType();
	}

	public String getLocalName() {
		return localName_;
	}

	public EnumValue getMember(final String name) {
		// Turns a null from findMember into an UndefinedException naming both the member and the
		// qualified type name.
		EnumValue member = findMember(name);
		if (member == null) {
			throw UndefinedException.withMessage(CharBuffer.join5(
					"No member with name '", name, "' was found in enum type '",
					getQualifiedName(), "'."));
		} else {
			return member;
		}
	}

	public EnumValueList getMemberList() {
		// memberList_ starts as null, so CheckProperty.isDefined guards the read; getMemberMap
		// does the same for the map.
		return (EnumValueList) CheckProperty.isDefined(this, "EnumType.memberList", memberList_);
	}

	public EnumValueMap getMemberMap() {
		return (EnumValueMap) CheckProperty.isDefined(this, "EnumType.memberMap", memberMap_);
	}

	@Override
	public String getName() {
		return getQualifiedName();
	}

	public String getQualifiedName() {
		return qualifiedName_;
	}

	@Override
	public boolean isDerived() {
		return true;
	}

	public boolean isExtension() {
		return isExtension_;
	}

	public boolean isFlags() {
		return isFlags_;
	}

	public boolean isInferred() {
		return isInferred_;
	}

	public boolean isRemoved() {
		return isRemoved_;
	}

	public void setCanBeRemoved(final boolean value) {
		canBeRemoved_ = value;
	}

	public void setDerivedFrom(final DataType value) {
		set_base(value);
	}

	public void setExtension(final boolean value) {
		isExtension_ = value;
	}

	public void setFlags(final boolean value) {
		isFlags_ = value;
	}

	public void setInferred(final boolean value) {
		isInferred_ = value;
	}

	public void setLocalName(final String value) {
		localName_ = value;
	}

	public void setMemberList(final EnumValueList value) {
		memberList_ = value;
	}

	public void setMemberMap(final EnumValueMap value) {
		memberMap_ = value;
	}

	public void setQualifiedName(final String value) {
		qualifiedName_ = value;
	}

	public void setRemoved(final boolean value) {
		isRemoved_ = value;
	}

	@Override
	public String toString() {
		// Builds an AnyMap with "@type" set to "EnumType" and "name" set to the qualified name,
		// and returns that map's string form.
		AnyMap annotatedMember = new AnyMap();
		annotatedMember.set("@type", StringValue.of("EnumType"));
		annotatedMember.set("name", StringValue.of(getQualifiedName()));
		return annotatedMember.toString();
	}

	public EnumValue withByte(final byte number) {
		// Each primitive variant widens to long and goes through withNumberOrThrow; the nullable
		// variants return null for a null input.
		return withNumberOrThrow(number);
	}

	public EnumValue withInt(final int number) {
		return withNumberOrThrow(number);
	}

	public EnumValue withLong(final long number) {
		return withNumberOrThrow(number);
	}

	public EnumValue withNullableByte(final Byte number) {
		return number == null ? null : withNumberOrThrow(NullableByte.getValue(number));
	}

	public EnumValue withNullableInt(final Integer number) {
		return number == null ? null : withNumberOrThrow(NullableInt.getValue(number));
	}

	public EnumValue withNullableLong(final Long number) {
		return number == null ? null : withNumberOrThrow(NullableLong.getValue(number));
	}

	public EnumValue withNullableShort(final Short number) {
		return number == null ? null : withNumberOrThrow(NullableShort.getValue(number));
	}

	/**
	 * Scans the member list in order and returns the first member whose longValue matches. With no
	 * match, a type without flags gives null, while a flags type gets a new EnumValue on each
	 * call, named with the decimal form of the number.
	 */
	private EnumValue withNumberOrNull(final long number) {
		EnumValueList memberList = getMemberList();
		int count = memberList.length();
		for (int i = 0; i < count; i++) {
			EnumValue member = memberList.get(i);
			if (member.longValue() == number) {
				return member;
			}
		}
		if (!isFlags()) {
			return null;
		} else {
			return new EnumValue(number, LongFunction.toString(number), this);
		}
	}

	/**
	 * Matches the same way as withNumberOrNull, but a type without flags throws UndefinedException
	 * naming the number and the qualified type name.
	 */
	private EnumValue withNumberOrThrow(final long number) {
		EnumValueList memberList = getMemberList();
		int count = memberList.length();
		for (int i = 0; i < count; i++) {
			EnumValue member = memberList.get(i);
			if (member.longValue() == number) {
				return member;
			}
		}
		if (!isFlags()) {
			throw UndefinedException.withMessage(CharBuffer.join4(CharBuffer.join2(
					"No member with value '", LongFunction.toString(number)),
					"' was found in enum type '", getQualifiedName(), "'."));
		} else {
			return new EnumValue(number, LongFunction.toString(number), this);
		}
	}

	public EnumValue withShort(final short number) {
		return withNumberOrThrow(number);
	}

	public EnumValue withUnsignedByte(final UnsignedByte number) {
		// A null UnsignedByte gives null; otherwise its getValue result goes through
		// withNumberOrThrow.
		return number == null ? null : withNumberOrThrow(number.getValue());
	}

}
