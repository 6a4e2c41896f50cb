package com.sap.xscript.data;

import com.sap.xscript.core.BooleanArray;
import com.sap.xscript.core.CastException;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.NullableObject;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.StringOperator;
import com.sap.xscript.core.UndefinedException;
import com.sap.xscript.core.UsageException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * This class provides shared implementation functions for {@link ComplexValue}
 * and {@link EntityValue}. Each instance of either of these classes contains a
 * fixed-length array of {@link DataValue} properties, where the length matches
 * the number of properties in the <code>StructureType</code>, and each element
 * of the array corresponds to a value in the {@link DataValueList}.
 * Each property is identified using a small integer index (0, 1, 2, ...).
 */
public abstract class StructureBase extends DataValue
{
	private static final GuidValue DEFAULT_GUID_VALUE = (GuidValue) NullableObject.getValue(GuidValue.parse("00000000-0000-0000-0000-000000000000"));
	private static final LocalDate DEFAULT_LOCAL_DATE = LocalDate.of(2000, 1, 1);
	private static final LocalTime DEFAULT_LOCAL_TIME = LocalTime.of(0, 0, 0, 0);
	private static final LocalDateTime DEFAULT_LOCAL_DATE_TIME = LocalDateTime.of(2000, 1, 1, 0, 0, 0, 0);
	private static final GlobalDateTime DEFAULT_GLOBAL_DATE_TIME = GlobalDateTime.of(2000, 1, 1, 0, 0, 0, 0);
	private static final DayTimeDuration DEFAULT_DAY_TIME_DURATION = DayTimeDuration.of(0, 0, 0, 0, 0, 0);
	private static final YearMonthDuration DEFAULT_YEAR_MONTH_DURATION = YearMonthDuration.of(0, 0, 0);

	/**
	 * Contains a list of data values where each element corresponds to a property in
	 * the struct type. Absent values are initially null, but some null values may be
	 * stored to represent absent values when "{@code _has_.get(index)}" is false.
	 */
	private DataValueList _data_;

	/**
	 * A map used to store dynamic properties. The map is lazily created
	 * by {@link #getDynamicProperties}.
	 */
	private DataValueMap _dynamic;

	/**
	 * Contains a boolean array with "has" flags to indicate whether each corresponding
	 * data value contains a meaningful value or should be regarded as absent. This
	 * allows the {@code has} functions to work without resorting to how the values
	 * are represented in {@code _data_}, where null values are sometimes allowed.
	 */
	private BooleanArray _has_;

	/** Contains the value path. */
	private String valuePath_;

	/**
	 * Returns the property's index into _data_ and _has_ after checking that it belongs to this
	 * instance's structure type; throws UsageException otherwise.
	 */
	private int checkID(final PropertyInfo property)
	{
		int id = property.getId();
		PropertyInfoList propertyList = getStructureType().getPropertyList();

		// The id is accepted only when the property list of this instance's type holds an equal
		// entry at that index, so an id from another parsed metadata document is rejected even
		// when it is in range.
		if (!NullableObject.hasValue((id >= 0 && id < propertyList.length()) ? propertyList.get(id) : null, property)) {
			String typeKind = (getDataType().isComplex() ? "complex" : "entity");
			// Same owning type name but a failed match means the property came from a different
			// parse of the same type, which gets the longer explanation.
			if (StringOperator.equal(property.getOwningType(), getStructureType().getQualifiedName())) {
				String explainRemovedProperties = (!property.isRemoved() ? "" : CharBuffer.join3(
					" This property has been removed from the latest service metadata - if this application is using proxy classes",
					" they should be regenerated with the \"-nullable:properties\" option.",
					" That will permit the use of null values to represent removed properties."));
				throw UsageException.withMessage(CharBuffer.join2(CharBuffer.join5("Invalid property reference: the application attempted to access property '",
						property.getQualifiedName(), "' in a value of ", typeKind, " type '"),
						CharBuffer.join5(getStructureType().getQualifiedName(), "', but the property reference and ", typeKind,
							" type were obtained from different parsed metadata documents.", explainRemovedProperties)));
			}
			throw UsageException.withMessage(CharBuffer.join7("Invalid property reference: the application attempted to access property '",
					property.getQualifiedName(), "' in a value of ", typeKind, " type '", getStructureType().getQualifiedName(), "'."));
		}
		return id;
	}

	/**
	 * Validates a value read from a slot. A null is reported as undefined when the has flag is
	 * false, and as a cast error when the property is not nullable; a non-null value must match
	 * the property type.
	 */
	private void checkPropertyGet(final PropertyInfo property, final DataValue dv)
	{
		if (dv == null) {
			if (!get_has().get(property.getId()))
				throw UndefinedException.withMessage(CharBuffer.join2(CharBuffer.join6("Cannot get property '",
					property.getName(), "' of type '", property.getType().getName(), property.isNullable() ? "?" : "", "' in"),
					CharBuffer.join6(getDataType().isComplex() ? " complex" : "", getDataType().isEntity() ? " entity" : "",
					" type '", getStructureType().getQualifiedName(), "', because the value is not set.", explainUndefinedProperties())));
			if (!property.isNullable())
				throw CastException.withMessage(CharBuffer.join2(CharBuffer.join5("Cannot get non-nullable property '",
					property.getName(), "' of type '", property.getType().getName(), "' in"),
					CharBuffer.join5(getDataType().isComplex() ? " complex" : "", getDataType().isEntity() ? " entity" : "",
					" type '", getStructureType().getQualifiedName(), "', because the value is unexpectedly null.")));
		}
		else {
			// Type code 52 denotes an entity value.
			if (dv.getTypeCode() == 52) {
				EntityValue value = Any_as_data_EntityValue.cast(dv);

				// An entity that was created as a placeholder default is turned into a real value
				// on first read, and its unset properties, nested complex and entity
				// values included, are then filled with defaults.
				if (value.isDefault()) {
					value.setDefault(false);
					value.setDefaultValues(true, true);
				}
			}
			if (!checkPropertyType(property, dv)) {
				throw CastException.withMessage(CharBuffer.join2(CharBuffer.join6("Cannot get property '",
					property.getName(), "' of type '", property.getType().getName(), property.isNullable() ? "?" : "",
					"' in"), CharBuffer.join7(getDataType().isComplex() ? " complex" : "", getDataType().isEntity() ? " entity" : "",
					" type '", getStructureType().getQualifiedName(), "' as value of type '", dv.getDataType().getName(), "'.")));
			}
		}
	}

	/**
	 * Validates a value before it is stored: null only for nullable properties, otherwise the
	 * value's type must be accepted by checkPropertyType.
	 */
	private void checkPropertySet(final PropertyInfo property, final DataValue dv)
	{
		if (dv == null) {
			if (!property.isNullable())
				throw CastException.withMessage(CharBuffer.join2(CharBuffer.join5("Cannot set non-nullable property '",
					property.getName(), "' of type '", property.getType().getName(), "' in"),
					CharBuffer.join5(getDataType().isComplex() ? " complex" : "", getDataType().isEntity() ? " entity" : "",
					" type '", getStructureType().getQualifiedName(), "', because the value is unexpectedly null.")));
		}
		else if (!checkPropertyType(property, dv))
			throw CastException.withMessage(CharBuffer.join2(CharBuffer.join6("Cannot set property '",
				property.getName(), "' of type '", property.getType().getName(), property.isNullable() ? "?" : "", "' in"),
				CharBuffer.join7(getDataType().isComplex() ? " complex" : "", getDataType().isEntity() ? " entity" : "",
				" type '", getStructureType().getQualifiedName(), "' to value of type '", dv.getDataType().getName(), "'.")));
	}

	/**
	 * Decides whether a value of dv's type may be stored in or read from this property.
	 */
	private boolean checkPropertyType(final PropertyInfo property, final DataValue dv)
	{
		DataType type = property.getType();
		DataType dataType = dv.getDataType();

		// A derived basic type that is not an enum is compared through its base type, so a value
		// of the base type is accepted.
		if (type.isDerived() && type.isBasic() && !type.isEnum())
			type = type.getBaseType();

		// Check for equality
		if (type == dataType)
			return true;

		// Check for type derivation
		if (dataType.isDerived()) {
			// Walks up the value's type chain; any ancestor equal to the property type is a match.
			do {
				dataType = dataType.getBaseType();
				if (type == dataType)
					return true;
			} while (dataType.isDerived());

			// Check for valid base types
			if (type == ComplexType.abstractBase)
				return dataType.isComplex();
			if (type == EntityType.abstractBase)
				return dataType.isEntity();

			// A derived value type that matched no ancestor and no abstract base is rejected
			// before the path, list and stream checks below are reached.
			return false;
		}

		// Path values are accepted for any property type
		if (dataType.isPath())
			return true;

		// Check for complex and entity types
		if (type == ComplexType.abstractBase)
			return dataType.isComplex();
		if (type == EntityType.abstractBase)
			return dataType.isEntity();

		// A property type with code 49 accepts any basic value
		if (type.getCode() == DataType.EDM_PRIMITIVE)
			return dataType.isBasic();

		// Check for list and stream types
		boolean arrayMatches = (type.isList() && dataType.isList() && type.getItemType() == dataType.getItemType());
		boolean streamMatches = (type.isStream() && dataType.getCode() == DataType.STREAM_LINK);
		return arrayMatches || streamMatches;
	}

	/**
	 * Replaces this instance's dynamic properties with a new map holding mutable clones of the
	 * source's entries, so later changes to either map's values do not affect the other. A source
	 * with no map leaves this one with none.
	 */
	void copyDynamicProperties(final StructureBase from)
	{
		// copy properties in dictionary
		DataValueMap map = from._dynamic;
		if (map != null) {
			DataValueMap map1 = new DataValueMap(map.size());
			DataValueMap_EntryList list = map.entries();
			for (int i = 0, n = list.length(); i < n; i++) {
				DataValueMap_Entry entry = list.get(i);

				map1.set(entry.getKey(), DataValue.cloneMutable(entry.getValue()));
			}
			_dynamic = map1;
		}
		else {
			_dynamic = (null);
		}
	}

	/**
	 * Sizes _data_ and _has_ to the property count of the structure type, with every slot null and
	 * unset. Stream properties are the exception: each gets a StreamLink and is marked as set.
	 */
	final void dataInit()
	{
		StructureType structureType = getStructureType();
		int length = structureType.getPropertyList().length();
		DataValueList list = new DataValueList(length);
		list.getUntypedList().addNulls(length);
		BooleanArray array = new BooleanArray(length);
		set_data(list);
		set_has(array);
		// Initialize a StreamLink for each stream property.
		for (int index = 0, n = structureType.getStreamProperties().length(); index < n; index++) {
			PropertyInfo streamProperty = structureType.getStreamProperties().get(index);
			int id = streamProperty.getId();
			list.set(id, createStreamLink(streamProperty, structureType));
			array.set(id, true);
		}
	}

	/**
	 * Builds the fallback value used by setDefaultValues and for removed properties. Complex, list
	 * and spatial types get a fresh instance each call; scalars and temporal values share
	 * constants. A type not listed here throws UndefinedException.
	 */
	private DataValue defaultForProperty(final PropertyInfo property)
	{
		DataType type = property.getType();
		switch (type.getCode()) {
			case DataType.ENTITY_VALUE: {
				EntityValue value = EntityValue.ofType(Any_as_data_EntityType.cast(type));
				// The flag marks the entity as a placeholder; checkPropertyGet clears it on the
				// first read and setDefaultValues skips nested defaults for it.
				value.setDefault(true);
				return value;
			}

			case DataType.COMPLEX_VALUE:
				return ComplexValue.ofType(Any_as_data_ComplexType.cast(type));

			case DataType.DATA_VALUE_LIST:
				return new DataValueList().withType(type);

			case DataType.ENTITY_VALUE_LIST:
				return new EntityValueList().withType(type);

			case DataType.COMPLEX_VALUE_LIST:
				return new ComplexValueList().withType(type);

			case DataType.GEOGRAPHY_POLYGON: {
				return createGeographyPolygon(defaultGeographySRID(property), PolygonCoordinates.empty);
			}
			case DataType.GEOGRAPHY_MULTI_POLYGON: {
				return createGeographyMultiPolygon(defaultGeographySRID(property), MultiPolygonCoordinates.empty);
			}
			case DataType.GEOGRAPHY_COLLECTION: {
				return createGeographyCollection(GeographyValueList.empty, defaultGeographySRID(property));
			}
			case DataType.GEOGRAPHY_VALUE:
			case DataType.GEOGRAPHY_POINT: {
				GeographyPoint point = GeographyPoint.withXY(0.0, 0.0);
				point.setSrsCode(defaultGeographySRID(property));
				return point;
			}
			case DataType.GEOGRAPHY_LINE_STRING: {
				return createGeographyLineString(defaultGeographySRID(property), LineStringCoordinates.empty);
			}
			case DataType.GEOGRAPHY_MULTI_POINT: {
				return createGeographyMultiPoint(defaultGeographySRID(property), MultiPointCoordinates.empty);
			}
			case DataType.GEOGRAPHY_MULTI_LINE_STRING: {
				return createGeographyMultiLineString(defaultGeographySRID(property), MultiLineStringCoordinates.empty);
			}

			case DataType.GEOMETRY_POLYGON: {
				return createGeometryPolygon(defaultGeometrySRID(property), PolygonCoordinates.empty);
			}
			case DataType.GEOMETRY_MULTI_POLYGON: {
				return createGeometryMultiPolygon(defaultGeometrySRID(property), MultiPolygonCoordinates.empty);
			}
			case DataType.GEOMETRY_COLLECTION: {
				return createGeometryCollection(GeometryValueList.empty, defaultGeometrySRID(property));
			}
			case DataType.GEOMETRY_VALUE:
			case DataType.GEOMETRY_POINT: {
				GeometryPoint point = GeometryPoint.withXY(0.0, 0.0);
				point.setSrsCode(defaultGeometrySRID(property));
				return point;
			}
			case DataType.GEOMETRY_LINE_STRING: {
				return createGeometryLineString(defaultGeometrySRID(property), LineStringCoordinates.empty);
			}
			case DataType.GEOMETRY_MULTI_POINT: {
				return createGeometryMultiPoint(defaultGeometrySRID(property), MultiPointCoordinates.empty);
			}
			case DataType.GEOMETRY_MULTI_LINE_STRING: {
				return createGeometryMultiLineString(defaultGeometrySRID(property), MultiLineStringCoordinates.empty);
			}

			case DataType.ENUM_VALUE: {
				EnumType enumType = Any_as_data_EnumType.cast(type);
				EnumValueList memberList = enumType.getMemberList();

				// An enum default is its first member, so an enum with no members has no default.
				if (memberList.length() == 0)
					throw UndefinedException.withMessage(CharBuffer.join3("Enum type '", enumType.getQualifiedName(), "' has no members!"));
				return memberList.get(0);
			}
			case DataType.GUID_VALUE:
				return DEFAULT_GUID_VALUE;

			case DataType.STRING:
				return StringValue.empty;

			case DataType.EDM_PRIMITIVE:
				return StringValue.empty;

			case DataType.BINARY:
				return BinaryValue.empty;

			case DataType.BOOLEAN:
				return BooleanValue.of(false);

			case DataType.CHAR:
				return CharValue.of('\0');

			case DataType.UNSIGNED_BYTE:
				return UnsignedByte.of(0);

			case DataType.UNSIGNED_SHORT:
				return UnsignedShort.of(0);

			case DataType.BYTE:
				return ByteValue.zero;

			case DataType.SHORT:
				return ShortValue.zero;

			case DataType.INT:
				return IntValue.zero;

			case DataType.LONG:
				return LongValue.zero;

			case DataType.INTEGER:
				return IntegerValue.zero;

			case DataType.DECIMAL:
				return DecimalValue.zero;

			case DataType.FLOAT:
				return FloatValue.zero;

			case DataType.DOUBLE:
				return DoubleValue.zero;

			case DataType.LOCAL_DATE:
				return DEFAULT_LOCAL_DATE;

			case DataType.LOCAL_TIME:
				return DEFAULT_LOCAL_TIME;

			case DataType.LOCAL_DATE_TIME:
				return DEFAULT_LOCAL_DATE_TIME;

			case DataType.GLOBAL_DATE_TIME:
				return DEFAULT_GLOBAL_DATE_TIME;

			case DataType.DAY_TIME_DURATION:
				return DEFAULT_DAY_TIME_DURATION;

			case DataType.YEAR_MONTH_DURATION:
				return DEFAULT_YEAR_MONTH_DURATION;

			// Path types
			case DataType.PATH:
			case DataType.PATH_EXPRESSION:
			case DataType.ANNOTATION_PATH:
			case DataType.STRUCTURAL_PATH:
			case DataType.NAVIGATION_PATH:
			case DataType.DYNAMIC_PATH:
				return DataPath.withSegments(type.getCode(), StringList.empty);
		}

		throw UndefinedException.withMessage(CharBuffer.join2(CharBuffer.join2("No default value for type' ",
			ObjectFunction.toString(type)), "'."));
	}

	/**
	 * Returns the property's SRID, or 4326 when the property carries Integer.MAX_VALUE, which is
	 * taken here to mean no SRID was given.
	 */
	private int defaultGeographySRID(final PropertyInfo property)
	{
		int srid = property.getSrid();
		return (srid != Integer.MAX_VALUE) ? srid : GeographyValue.DEFAULT_SRID;
	}

	/**
	 * Same as defaultGeographySRID, but the fallback for geometry values is 0.
	 */
	private int defaultGeometrySRID(final PropertyInfo property)
	{
		int srid = property.getSrid();
		return (srid != Integer.MAX_VALUE) ? srid : 0;
	}

	/**
	 * Builds the extra text for the undefined-property error; the proxy constructor hint is added
	 * only when isProxy returns true.
	 */
	private String explainUndefinedProperties() {
		String orSetDefaults = ((!isProxy()) ? "" :
			CharBuffer.join2(", or by specifying 'true' for the 'withDefaults' parameter of the proxy class ", "constructor"));
		return CharBuffer.join2(CharBuffer.join5(
			" This exception occurs because an undefined property is considered distinct from a null property",
			" (regardless of whether the property is defined as nullable in the service metadata).",
			" The attempt to access an undefined property may be evidence of a flaw in this client application (trying to access property values before initializing them),",
			" or may be evidence of a flaw in the service implementation (failing to return properties that are requested by the client application using $select or $expand).",
			" Depending on the root cause, options to avoid this exception include:"), CharBuffer.join6(
			" (1) Getting the service implementor to fix the service if it is unexpectedly omitting expected property values in responses;",
			" (2) Initializing all properties in newly created objects before trying to access the properties (using the 'setDefaultValues' function",
			orSetDefaults, ");",
			" (3) Using the 'hasDataValue' function to check if properties are defined before trying to access them;",
			" (4) With the dynamic API, using the 'getOptionalValue' function instead of using the 'getDataValue' function."));
	}

	/**
	 * Grows _data_ and _has_ when the structure type has gained properties since this instance was
	 * sized. Existing values and flags keep their indices; new slots are null and unset. An
	 * instance that is already as long as the type is left unchanged.
	 */
	void fixInferred()
	{
		StructureType structureType = getStructureType();
		DataValueList structValues = this.get_data();
		BooleanArray hasProperties = this.get_has();
		int instanceLength = hasProperties.length();
		int typeLength = structureType.getPropertyList().length();

		if (instanceLength < typeLength) {
			DataValueList values = new DataValueList();
			BooleanArray has = new BooleanArray(typeLength);

			for (int id = 0; id < instanceLength; id++) {
				values.addNullable(structValues.getNullable(id));
				has.set(id, hasProperties.get(id));
			}
			// Pads with nulls up to the type length; for example, 3 stored values and 5 type
			// properties add 2 null slots.
			for ( ; instanceLength < typeLength; instanceLength++) {
				values.addNullable(null);
			}
			set_data(values);
			set_has(has);
		}
	}

	/** Gets the basic list for a property. */
	public DataValueList getBasicList(final PropertyInfo property)
	{
		return property.getBasicList(this);
	}

	/** Gets the binary value for a property. */
	public byte[] getBinary(final PropertyInfo property)
	{
		return property.getBinary(this);
	}

	/** Gets the boolean value for a property. */
	public boolean getBoolean(final PropertyInfo property)
	{
		return property.getBoolean(this);
	}

	/** Gets the byte value for a property. */
	public byte getByte(final PropertyInfo property)
	{
		return property.getByte(this);
	}

	/** Gets the byte value for a property that may be null. */
	public Byte getNullableByte(final PropertyInfo property)
	{
		return property.getNullableByte(this);
	}

	/** Gets the complex value for a property. */
	public ComplexValue getComplex(final PropertyInfo property)
	{
		return property.getComplex(this);
	}

	/** Gets the nullable complex value for a property. */
	public ComplexValue getNullableComplex(final PropertyInfo property)
	{
		return property.getNullableComplex(this);
	}

	/** Gets a list for a property that has a complex item type. */
	public ComplexValueList getComplexList(final PropertyInfo property)
	{
		return property.getComplexList(this);
	}

	/** Gets a property value. */
	public DataValue getDataValue(final PropertyInfo property)
	{
		// Returns null both for an unset property and for a stored null; a removed property yields
		// a fresh default instead of throwing.
		DataValue dv;

		if (property.isRemoved())
			// Removed properties yield a default value.
			return defaultForProperty(property);

		int id = checkID(property);
		if (!get_has().get(id)) {
			return null;
		}
		dv = get_data().getNullable(id);
		// A null stored in a non-nullable slot is returned as null here without the cast error in
		// checkPropertyGet.
		if (!(dv != null) && !property.isNullable()) {
			return null;
		}
		checkPropertyGet(property, dv);
		return dv;
	}

	/** Gets the durationDayTime value for a property. */
	public DayTimeDuration getDayTimeDuration(final PropertyInfo property)
	{
		return DayTimeDuration.castRequired(property.getRequiredValue(this));
	}

	/** Gets the decimal value for a property. */
	public BigDecimal getDecimal(final PropertyInfo property)
	{
		return property.getDecimal(this);
	}

	/** Gets the double value for a property. */
	public double getDouble(final PropertyInfo property)
	{
		return property.getDouble(this);
	}

	/** Gets the dynamic property value. */
	public DataValue getDynamic(final String propertyName)
	{
		return getDynamicProperties().get(propertyName);
	}

	/** Gets the map that contains dynamic properties, creating it if necessary. */
	public DataValueMap getDynamicProperties()
	{
		DataValueMap dictionary = _dynamic;

		if (!(dictionary != null))
			_dynamic = dictionary = new DataValueMap();
		return dictionary;
	}

	/** Gets the entity value for a property. */
	public EntityValue getEntity(final PropertyInfo property)
	{
		return property.getEntity(this);
	}

	/** Gets the nullable entity value for a property. */
	public EntityValue getNullableEntity(final PropertyInfo property)
	{
		return property.getNullableEntity(this);
	}

	/** Gets a list for a property that has an entity item type. */
	public EntityValueList getEntityList(final PropertyInfo property)
	{
		return property.getEntityList(this);
	}

	/** Gets the enum value for a property. */
	public EnumValue getEnum(final PropertyInfo property)
	{
		return property.getEnum(this);
	}

	/** Gets the enum value for a property that may be null. */
	public EnumValue getNullableEnum(final PropertyInfo property)
	{
		return property.getNullableEnum(this);
	}

	/** Gets the float value for a property. */
	public float getFloat(final PropertyInfo property)
	{
		return property.getFloat(this);
	}

	/** Gets the globalDateTime value for a property. */
	public GlobalDateTime getGlobalDateTime(final PropertyInfo property)
	{
		return GlobalDateTime.castRequired(property.getRequiredValue(this));
	}

	/** Gets the GUID value for a property. */
	public GuidValue getGuid(final PropertyInfo property)
	{
		return property.getGuid(this);
	}

	/** Gets the int value for a property. */
	public int getInt(final PropertyInfo property)
	{
		return property.getInt(this);
	}

	/** Gets the int value for a property that may be null. */
	public Integer getNullableInt(final PropertyInfo property)
	{
		return property.getNullableInt(this);
	}

	/** Gets the unsigned byte value for a property. */
	public int getUnsignedByte(final PropertyInfo property)
	{
		return UnsignedByte.unwrap(property.getValue(this));
	}

	/** Gets the unsigned byte value for a property that may be null. */
	public Integer getNullableUnsignedByte(final PropertyInfo property)
	{
		return UnsignedByte.toNullable(property.getValue(this));
	}

	/** Gets the integer value for a property. */
	public BigInteger getInteger(final PropertyInfo property)
	{
		return property.getInteger(this);
	}

	/** Gets the localDate value for a property. */
	public LocalDate getLocalDate(final PropertyInfo property)
	{
		return LocalDate.castRequired(property.getRequiredValue(this));
	}

	/** Gets the timeOfDay value for a property. */
	public LocalTime getLocalTime(final PropertyInfo property)
	{
		return LocalTime.castRequired(property.getRequiredValue(this));
	}

	/** Gets the dateTime value for a property. */
	public LocalDateTime getLocalDateTime(final PropertyInfo property)
	{
		return LocalDateTime.castRequired(property.getRequiredValue(this));
	}

	/** Gets the long value for a property. */
	public long getLong(final PropertyInfo property)
	{
		return property.getLong(this);
	}

	/** Gets the binary value for a property. */
	public byte[] getNullableBinary(final PropertyInfo property)
	{
		return property.getNullableBinary(this);
	}

	/** Gets the boolean value for a property. */
	public Boolean getNullableBoolean(final PropertyInfo property)
	{
		return property.getNullableBoolean(this);
	}

	/** Gets the durationDayTime value for a property that may be null. */
	public DayTimeDuration getNullableDayTimeDuration(final PropertyInfo property)
	{
		return DayTimeDuration.castOptional(property.getValue(this));
	}

	/** Gets the decimal value for a property. */
	public BigDecimal getNullableDecimal(final PropertyInfo property)
	{
		return property.getNullableDecimal(this);
	}

	/** Gets the double value for a property. */
	public Double getNullableDouble(final PropertyInfo property)
	{
		return property.getNullableDouble(this);
	}

	/** Gets the float value for a property. */
	public Float getNullableFloat(final PropertyInfo property)
	{
		return property.getNullableFloat(this);
	}

	/** Gets the globalDateTime value for a property that may be null. */
	public GlobalDateTime getNullableGlobalDateTime(final PropertyInfo property)
	{
		return GlobalDateTime.castOptional(property.getValue(this));
	}

	/** Gets the GUID value for a property. */
	public GuidValue getNullableGuid(final PropertyInfo property)
	{
		return property.getNullableGuid(this);
	}

	/** Gets the short value for a property. */
	public Short getNullableShort(final PropertyInfo property)
	{
		return property.getNullableShort(this);
	}

	/** Gets the integer value for a property. */
	public BigInteger getNullableInteger(final PropertyInfo property)
	{
		return property.getNullableInteger(this);
	}

	/** Gets the localDate value for a property that may be null. */
	public LocalDate getNullableLocalDate(final PropertyInfo property)
	{
		return LocalDate.castOptional(property.getValue(this));
	}

	/** Gets the timeOfDay value for a property that may be null. */
	public LocalTime getNullableLocalTime(final PropertyInfo property)
	{
		return LocalTime.castOptional(property.getValue(this));
	}

	/** Gets the dateTime value for a property that may be null. */
	public LocalDateTime getNullableLocalDateTime(final PropertyInfo property)
	{
		return LocalDateTime.castOptional(property.getValue(this));
	}

	/** Gets the long value for a property. */
	public Long getNullableLong(final PropertyInfo property)
	{
		return property.getNullableLong(this);
	}

	/** Gets a property value. Returns null if the value is not defined. */
	public DataValue getOptionalValue(final PropertyInfo property)
	{
		// Unlike getDataValue, a removed property yields null, and the slot is read directly
		// without first checking the has flag.
		if (property.isRemoved())
			return null;

		int id = checkID(property);
		DataValue dv = get_data().getNullable(id);
		if (dv != null) {
			checkPropertyGet(property, dv);
		}
		return dv;
	}

	/** Gets a value for a property that doesn't allow a null return value. Throws an exception if the value is undefined. */
	public DataValue getRequiredValue(final PropertyInfo property)
	{
		// Any null from getDataValue, whether unset or stored null, is turned into a
		// CastException.
		DataValue dv = getDataValue(property);
		if (!(dv != null)) {
			throw CastException.withMessage(CharBuffer.join2(CharBuffer.join5("Cannot get required value for property '",
				property.getName(), "' of type '", property.getType().getName(), property.isNullable() ? "?" : ""),
				CharBuffer.join6("' in", getDataType().isComplex() ? " complex" : "", getDataType().isEntity() ? " entity" : "",
				" type '", getStructureType().getQualifiedName(), "', because the value is null.")));
		}
		return dv;
	}

	/** Gets the short value for a property. */
	public short getShort(final PropertyInfo property)
	{
		return property.getShort(this);
	}

	/** Gets the stream link for a stream property. Throws an exception if no stream link is found. */
	public StreamLink getStreamLink(final PropertyInfo property)
	{
		// Stream properties hold the StreamLink placed by dataInit; setting to null or unsetting
		// never clears it.
		if (!property.getType().isStream())
			throw UsageException.withMessage("The getStreamLink function can only be applied to a stream property.");
		DataValue entityValue = getOptionalValue(property);
		if (!(entityValue != null))
			throw UndefinedException.withMessage(CharBuffer.join5("Stream link not found for property ", property.getName(), " in type ",
				getStructureType().getName(), "."));
		return Any_as_data_StreamLink.cast(entityValue);
	}

	/** Gets the string value for a property. */
	public String getString(final PropertyInfo property)
	{
		return property.getString(this);
	}

	/** Gets the {@link StructureType} for this structure. */
	public StructureType getStructureType()
	{
		return Any_as_data_StructureType.cast(getDataType());
	}

	/** Gets a property value. */
	public DataValue getValue(final PropertyInfo property)
	{
		return getDataValue(property);
	}

	/** Gets a property value. Returns null if the value is not defined. */
	public DataValue getValueIfAvailable(final PropertyInfo property)
	{
		return getOptionalValue(property);
	}

	/** Gets the value path. */
	public String getValuePath()
	{
		return this.valuePath_;
	}

	/** Gets the underlying data array. */
	DataValueList get_data()
	{
		// Throws through CheckProperty when the list has not been assigned yet, for example before
		// dataInit.
		return (DataValueList) CheckProperty.isDefined(this, "StructureBase._data", this._data_);
	}

	/** Gets the "has" flag array for the data values. */
	BooleanArray get_has()
	{
		return (BooleanArray) CheckProperty.isDefined(this, "StructureBase._has", this._has_);
	}

	/**
	 * Returns a value indicating whether this value's data type is the given type,
	 * or matches one of the subtypes of the given type.
	 */
	public boolean hasDataType(final DataType type)
	{
		// Matches the exact type first, then recurses through the subtype lists, so a value of any
		// descendant type counts as having the given type.
		if (type == getDataType())
			return true;
		if (type instanceof ComplexType) {
			ComplexTypeList subtypes = ((ComplexType)type).getSubtypes();
			if (subtypes != null) {
				for (int i = 0, n = subtypes.length(); i < n; ++i)
					if (hasDataType(subtypes.get(i)))
						return true;
			}
		}
		else if (type instanceof EntityType) {
			EntityTypeList subtypes = ((EntityType)type).getSubtypes();
			if (subtypes != null) {
				for (int i = 0, n = subtypes.length(); i < n; ++i)
					if (hasDataType(subtypes.get(i)))
						return true;
			}
		}
		return false;
	}

	/** Indicates whether a property contains a value. */
	public boolean hasDataValue(final PropertyInfo property)
	{
		// A removed property always reports false, without checking the id.
		if (property.isRemoved())
			return false;

		int id = checkID(property);
		return get_has().get(id);
	}

	/** Indicates whether a property contains a value. */
	public boolean hasValue(final PropertyInfo property)
	{
		return this.hasDataValue(property);
	}

	/** Indicates whether a property contains a null value. */
	public boolean isNull(final PropertyInfo property)
	{
		return getDataValue(property) == null;
	}

	/** Sets a basic list in a property. */
	public void setBasicList(final PropertyInfo property, final DataValueList value)
	{
		property.setBasicList(this, value);
	}

	/** Sets a binary value for a property. */
	public void setBinary(final PropertyInfo property, final byte[] value)
	{
		property.setBinary(this, value);
	}

	/** Sets a boolean value for a property. */
	public void setBoolean(final PropertyInfo property, final boolean value)
	{
		property.setBoolean(this, value);
	}

	/** Sets a byte value for a property. */
	public void setByte(final PropertyInfo property, final byte value)
	{
		property.setByte(this, value);
	}

	/** Sets a complex value for a property. */
	public void setComplex(final PropertyInfo property, final ComplexValue value)
	{
		property.setComplex(this, value);
	}

	/** Sets a list of complex values in a property. */
	public void setComplexList(final PropertyInfo property, final ComplexValueList value)
	{
		property.setComplexList(this, value);
	}

	/** Sets a <code>DataValue</code> for some property. */
	public void setDataValue(final PropertyInfo property, final DataValue value)
	{
		// The id check runs first, so an unknown property throws even when the value is null.
		int id = checkID(property);
		if (!(value != null)) {
			// Setting stream properties to null is silently ignored
			if (property.isStream())
				return;
		}
		else
			checkPropertySet(property, value);
		// Any successful set, null included, marks the property as present, which is what
		// separates a null value from an unset one.
		get_data().setNullable(id, value);
		get_has().set(id, true);
	}

	/** Sets a durationDayTime value for a property. */
	public void setDayTimeDuration(final PropertyInfo property, final DayTimeDuration value)
	{
		property.setValue(this, value);
	}

	/** Sets a decimal value for a property. */
	public void setDecimal(final PropertyInfo property, final BigDecimal value)
	{
		property.setDecimal(this, value);
	}

	/** Sets each unset property to a default value. */
	public void setDefaultValues()
	{
		setDefaultValues(true, false);
	}

	/**
	 * Sets each unset property to a default value. The boolean
	 * nestedComplex parameter controls whether nested complex values
	 * are also initialized with default values.
	 */
	public void setDefaultValues(final boolean nestedComplex)
	{
		setDefaultValues(nestedComplex, false);
	}

	/**
	 * Sets each unset property to a default value. The boolean
	 * nestedComplex and nestedEntity parameters control whether
	 * nested complex values and nested entities are also
	 * initialized with default values.
	 */
	public void setDefaultValues(final boolean nestedComplex, final boolean nestedEntity)
	{
		// First fills each unset property, then recurses into nested complex and entity values
		// whether or not they were just filled.
		PropertyInfoList properties = getStructureType().getPropertyList();
		int length = properties.length();
		for (int id = 0; id < length; id++) {
			PropertyInfo property = properties.get(id);
			DataType type = property.getType();
			int code = type.getCode();
			if (!hasDataValue(property)) {
				if (code == DataType.COMPLEX_VALUE ? nestedComplex : (code == DataType.ENTITY_VALUE ? nestedEntity : true)) {
					DataValue customDefault;
					if ((property.isRemoved())) {
						customDefault = null;
					}
					else {
						customDefault = property.getDefaultValue();
					}
					// A declared default is used only for non-structured types; complex and entity
					// properties always take the paths below.
					if (customDefault != null && !type.isComplex() && !type.isEntity()) {
						setDataValue(property, customDefault);
					}
					else if (property.isNullable() && !type.isList()) {
						setDataValue(property, null);
					}
					else if (!type.isEntity()) {
						setDataValue(property, defaultForProperty(property));
					}
				}
			}
			switch (code) {
				case DataType.COMPLEX_VALUE: {
					if (nestedComplex && hasDataValue(property)) {
						ComplexValue complexValue = property.getNullableComplex(this);
						if (complexValue != null) {
							complexValue.setDefaultValues(nestedComplex, nestedEntity);
						}
					}
					break;
				}
				case DataType.ENTITY_VALUE: {
					if (nestedEntity && hasDataValue(property)) {
						EntityValue entityValue = property.getNullableEntity(this);
						// Placeholder entities are skipped so that filling defaults does not
						// recurse without end through entity references.
						if (entityValue != null && !entityValue.isDefault()) {
							entityValue.setDefaultValues(nestedComplex, nestedEntity);
						}
					}
					break;
				}
				case DataType.COMPLEX_VALUE_LIST: {
					if (nestedComplex && hasDataValue(property)) {
						ComplexValueList complexValueList = property.getComplexList(this);
						int n = complexValueList.length();
						for (int i = 0; i < n; i++) {
							ComplexValue complexValue = complexValueList.getNullable(i);
							if (complexValue != null) {
								complexValue.setDefaultValues(nestedComplex, nestedEntity);
							}
						}
					}
					break;
				}
				case DataType.ENTITY_VALUE_LIST: {
					if (nestedEntity && hasDataValue(property)) {
						EntityValueList entityValueList = property.getEntityList(this);
						int n = entityValueList.length();
						for (int i = 0; i < n; i++) {
							EntityValue entityValue = entityValueList.getNullable(i);
							if (entityValue != null) {
								entityValue.setDefaultValues(nestedComplex, nestedEntity);
							}
						}
					}
					break;
				}
			}
		}
	}

	/** Sets a double value for a property. */
	public void setDouble(final PropertyInfo property, final double value)
	{
		property.setDouble(this, value);
	}

	/** Sets a dynamic property value. */
	public void setDynamic(final String propertyName, final DataValue value)
	{
		getDynamicProperties().set(propertyName, value);
	}

	/** Sets the map of dynamic properties. */
	public void setDynamicProperties(final DataValueMap dictionary)
	{
		_dynamic = (dictionary);
	}

	/** Sets an entity value for a property. */
	public void setEntity(final PropertyInfo property, final EntityValue value)
	{
		property.setEntity(this, value);
	}

	/** Sets a list of entity values in a property. */
	public void setEntityList(final PropertyInfo property, final EntityValueList value)
	{
		property.setEntityList(this, value);
	}

	/** Sets an enum value for a property. */
	public void setEnum(final PropertyInfo property, final EnumValue value)
	{
		property.setEnum(this, value);
	}

	/** Sets a float value for a property. */
	public void setFloat(final PropertyInfo property, final float value)
	{
		property.setFloat(this, value);
	}

	/** Sets a globalDateTime value for a property. */
	public void setGlobalDateTime(final PropertyInfo property, final GlobalDateTime value)
	{
		property.setValue(this, value);
	}

	/** Sets a GUID value for a property. */
	public void setGuid(final PropertyInfo property, final GuidValue value)
	{
		property.setGuid(this, value);
	}

	/** Sets an int value for a property. */
	public void setInt(final PropertyInfo property, final int value)
	{
		property.setInt(this, value);
	}

	/** Sets an integer value for a property. */
	public void setInteger(final PropertyInfo property, final BigInteger value)
	{
		property.setInteger(this, value);
	}

	/** Sets a localDate value for a property. */
	public void setLocalDate(final PropertyInfo property, final LocalDate value)
	{
		property.setValue(this, value);
	}

	/** Sets a timeOfDay value for a property. */
	public void setLocalTime(final PropertyInfo property, final LocalTime value)
	{
		property.setValue(this, value);
	}

	/** Sets a dateTime value for a property. */
	public void setLocalDateTime(final PropertyInfo property, final LocalDateTime value)
	{
		property.setValue(this, value);
	}

	/** Sets a long value for a property. */
	public void setLong(final PropertyInfo property, final long value)
	{
		property.setLong(this, value);
	}

	/** Sets a null value in a property. */
	public void setNull(final PropertyInfo property)
	{
		this.setDataValue(property, null);
	}

	/** Sets a nullable binary value for a property. */
	public void setNullableBinary(final PropertyInfo property, final byte[] value)
	{
		property.setNullableBinary(this, value);
	}

	/** Sets a nullable boolean value for a property. */
	public void setNullableBoolean(final PropertyInfo property, final Boolean value)
	{
		property.setNullableBoolean(this, value);
	}

	/** Sets a nullable byte value for a property. */
	public void setNullableByte(final PropertyInfo property, final Byte value)
	{
		property.setNullableByte(this, value);
	}

	/** Sets a complex value for a property that may be null. */
	public void setNullableComplex(final PropertyInfo property, final ComplexValue value)
	{
		property.setNullableComplex(this, value);
	}

	/** Sets a durationDayTime value for a property that may be null. */
	public void setNullableDayTimeDuration(final PropertyInfo property, final DayTimeDuration value)
	{
		property.setValue(this, value);
	}

	/** Sets a decimal value for a property. */
	public void setNullableDecimal(final PropertyInfo property, final BigDecimal value)
	{
		property.setNullableDecimal(this, value);
	}

	/** Sets a double value for a property. */
	public void setNullableDouble(final PropertyInfo property, final Double value)
	{
		property.setNullableDouble(this, value);
	}

	/** Sets an entity value for a property that may be null. */
	public void setNullableEntity(final PropertyInfo property, final EntityValue value)
	{
		property.setNullableEntity(this, value);
	}

	/** Sets an enum value for a property that may be null. */
	public void setNullableEnum(final PropertyInfo property, final EnumValue value)
	{
		property.setNullableEnum(this, value);
	}

	/** Sets a float value for a property. */
	public void setNullableFloat(final PropertyInfo property, final Float value)
	{
		property.setNullableFloat(this, value);
	}

	/** Sets a globalDateTime value for a property that may be null. */
	public void setNullableGlobalDateTime(final PropertyInfo property, final GlobalDateTime value)
	{
		property.setValue(this, value);
	}

	/** Sets a GUID value for a property that may be null. */
	public void setNullableGuid(final PropertyInfo property, final GuidValue value)
	{
		property.setNullableGuid(this, value);
	}

	/** Sets a nullable int value for a property. */
	public void setNullableInt(final PropertyInfo property, final Integer value)
	{
		property.setNullableInt(this, value);
	}

	/** Sets an integer value for a property. */
	public void setNullableInteger(final PropertyInfo property, final BigInteger value)
	{
		property.setNullableInteger(this, value);
	}

	/** Sets a localDate value for a property that may be null. */
	public void setNullableLocalDate(final PropertyInfo property, final LocalDate value)
	{
		property.setValue(this, value);
	}

	/** Sets a timeOfDay value for a property that may be null. */
	public void setNullableLocalTime(final PropertyInfo property, final LocalTime value)
	{
		property.setValue(this, value);
	}

	/** Sets a dateTime value for a property that may be null. */
	public void setNullableLocalDateTime(final PropertyInfo property, final LocalDateTime value)
	{
		property.setValue(this, value);
	}

	/** Sets a long value for a property. */
	public void setNullableLong(final PropertyInfo property, final Long value)
	{
		property.setNullableLong(this, value);
	}

	/** Sets a short value for a property. */
	public void setNullableShort(final PropertyInfo property, final Short value)
	{
		property.setNullableShort(this, value);
	}

	/** Sets an unsigned byte value for a property that may be null. */
	public void setNullableUnsignedByte(final PropertyInfo property, final Integer value)
	{
		property.setValue(this, UnsignedByte.ofNullable(value));
	}

	/** Sets a string value for a property. */
	public void setNullableString(final PropertyInfo property, final String value)
	{
		property.setNullableString(this, value);
	}

	/**
	 * Sets a <code>DataValue</code> for some property. If a null value is given for a non-nullable property,
	 * then the property is unset.
	 */
	public void setOptionalValue(final PropertyInfo property, final DataValue value)
	{
		if (property.isRemoved())
			return;

		// A null for a non-nullable property unsets it instead of throwing, which setDataValue
		// would do.
		if (value == null && !property.isNullable())
			unsetDataValue(property);
		else
			setDataValue(property, value);
	}

	/**
	 * Sets a <code>DataValue</code> corresponding to some required property (i.e. a property that doesn't carry null value).
	 */
	public void setRequiredValue(final PropertyInfo property, final DataValue value)
	{
		setDataValue(property, value);
	}

	/** Sets a short value for a property. */
	public void setShort(final PropertyInfo property, final short value)
	{
		property.setShort(this, value);
	}

	/** Sets a string value for a property. */
	public void setString(final PropertyInfo property, final String value)
	{
		property.setString(this, value);
	}

	/** Sets a byte-valued property to the given unsigned value. */
	public void setUnsignedByte(final PropertyInfo property, final int value)
	{
		property.setValue(this, UnsignedByte.of(value));
	}

	/** Sets a property value. */
	public void setValue(final PropertyInfo property, final DataValue value)
	{
		setDataValue(property, value);
	}

	/** Sets the value path. */
	public void setValuePath(final String path)
	{
		this.valuePath_ = path;
	}

	/** Sets the underlying data array. */
	void set_data(final DataValueList data)
	{
		this._data_ = data;
	}

	/** Sets a new underlying "has" flag array for properties. */
	void set_has(final BooleanArray has)
	{
		this._has_ = has;
	}

	/** Unsets a property, so that no value is set for the property. */
	public void unsetDataValue(final PropertyInfo property)
	{
		// The id is checked before the stream test, so an unknown stream property still throws.
		int id = checkID(property);

		// Unsetting stream properties is silently ignored
		if (property.isStream())
			return;

		// Clears both the value and the flag so the property reads as undefined rather than null.
		get_data().setNullable(id, (DataValue)null);
		get_has().set(id, false);
	}

	private static StreamLink createStreamLink(final PropertyInfo streamProperty, final StructureType owningType)
	{
		StreamLink streamLink = new StreamLink();
		streamLink.setStreamProperty(streamProperty);
		streamLink.setOwningType(owningType);
		return streamLink;
	}

	private static GeographyMultiPoint createGeographyMultiPoint(final int srsCode, final MultiPointCoordinates coordinateList)
	{
		GeographyMultiPoint dataValue = new GeographyMultiPoint();
		dataValue.setSrsCode(srsCode);
		dataValue.setCoordinates(coordinateList);
		return dataValue;
	}

	private static GeographyLineString createGeographyLineString(final int srsCode, final LineStringCoordinates coordinates)
	{
		GeographyLineString dataValue = new GeographyLineString();
		dataValue.setSrsCode(srsCode);
		dataValue.setCoordinates(coordinates);
		return dataValue;
	}

	private static GeographyPolygon createGeographyPolygon(final int srsCode, final PolygonCoordinates linearRingList)
	{
		GeographyPolygon dataValue = new GeographyPolygon();
		dataValue.setSrsCode(srsCode);
		dataValue.setCoordinates(linearRingList);
		return dataValue;
	}

	private static GeographyMultiLineString createGeographyMultiLineString(final int srsCode, final MultiLineStringCoordinates coordinateList)
	{
		GeographyMultiLineString dataValue = new GeographyMultiLineString();
		dataValue.setSrsCode(srsCode);
		dataValue.setCoordinates(coordinateList);
		return dataValue;
	}

	private static GeographyMultiPolygon createGeographyMultiPolygon(final int srsCode, final MultiPolygonCoordinates polygonList)
	{
		GeographyMultiPolygon dataValue = new GeographyMultiPolygon();
		dataValue.setSrsCode(srsCode);
		dataValue.setCoordinates(polygonList);
		return dataValue;
	}

	private static GeographyCollection createGeographyCollection(final GeographyValueList geographies, final int srsCode)
	{
		GeographyCollection dataValue = new GeographyCollection();
		dataValue.setGeographies(geographies);
		dataValue.setSrsCode(srsCode);
		return dataValue;
	}

	private static GeometryMultiPoint createGeometryMultiPoint(final int srsCode, final MultiPointCoordinates coordinateList)
	{
		GeometryMultiPoint dataValue = new GeometryMultiPoint();
		dataValue.setSrsCode(srsCode);
		dataValue.setCoordinates(coordinateList);
		return dataValue;
	}

	private static GeometryLineString createGeometryLineString(final int srsCode, final LineStringCoordinates coordinates)
	{
		GeometryLineString dataValue = new GeometryLineString();
		dataValue.setSrsCode(srsCode);
		dataValue.setCoordinates(coordinates);
		return dataValue;
	}

	private static GeometryPolygon createGeometryPolygon(final int srsCode, final PolygonCoordinates linearRingList)
	{
		GeometryPolygon dataValue = new GeometryPolygon();
		dataValue.setSrsCode(srsCode);
		dataValue.setCoordinates(linearRingList);
		return dataValue;
	}

	private static GeometryMultiLineString createGeometryMultiLineString(final int srsCode, final MultiLineStringCoordinates coordinateList)
	{
		GeometryMultiLineString dataValue = new GeometryMultiLineString();
		dataValue.setSrsCode(srsCode);
		dataValue.setCoordinates(coordinateList);
		return dataValue;
	}

	private static GeometryMultiPolygon createGeometryMultiPolygon(final int srsCode, final MultiPolygonCoordinates polygonList)
	{
		GeometryMultiPolygon dataValue = new GeometryMultiPolygon();
		dataValue.setSrsCode(srsCode);
		dataValue.setCoordinates(polygonList);
		return dataValue;
	}

	private static GeometryCollection createGeometryCollection(final GeometryValueList geometries, final int srsCode)
	{
		GeometryCollection dataValue = new GeometryCollection();
		dataValue.setGeometries(geometries);
		dataValue.setSrsCode(srsCode);
		return dataValue;
	}

	/** Returns true for a proxy class, false otherwise, which is the default result for this function. */
	public boolean isProxy()
	{
		// Subclasses that are generated proxies return true, which only changes the wording of the
		// undefined-property error.
		return false;
	}
}
