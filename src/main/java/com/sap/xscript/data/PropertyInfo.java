package com.sap.xscript.data;

import com.sap.xscript.core.Assert;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.StringOperator;
import com.sap.xscript.core.UsageException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Metadata (i.e. `type information`) of a property. The methods of `PropertyInfo` are used to read
 * and store the concrete values of a property in a `StructureBase`.
 */
public class PropertyInfo extends PropertyPath {
    /**
     * Cascade delete when the link is removed.
     */
    public final static int ON_DELETE_CASCADE = 1;
    /**
     * Do not cascade delete when the link is removed.
     */
    public final static int ON_DELETE_NO_CASCADE = 2;
    /**
     * Set the current property to its default value when the link is deleted.
     */
    public final static int ON_DELETE_SET_DEFAULT = 3;
    /**
     *  Set the property to null when the link is deleted.
     */
    public final static int ON_DELETE_SET_NULL = 4;

    /**
     * Only stored and returned here; no method of this class reads it to decide anything.
     */
    private boolean canBeRemoved_;
    private boolean containsTarget_;
    private boolean isRemoved_;
    private int id_;
    private CustomPath customPath_;
    private String partnerPath_;
    private String name_;
    private String owningType_;
    private AnnotationList annotationList_;
    private AnnotationMap annotationMap_;

    private boolean isExtension_;
    private boolean isKey_;
    private boolean isOptimistic_;
    private boolean isUnicode_;
    private int minLength_;
    private int maxLength_;
    private int precision_;
    private int scale_;
    private int srid_;
    private DataValue defaultValue_;
    private boolean isNullable_;
    private boolean readOnly_;

    private StringMap referentialConstraints_;
    private String column_;
    private int onDeleteAction_;
    private EntitySet offlineLinks_;

    private DataType type_;

    /**
     * Defaults describe an unnamed, untyped property: nullable, Unicode, no length or precision
     * limits, and no on-delete action (0 matches none of the ON_DELETE constants). The type is
     * left unset, so any type-dependent call fails until setType is called.
     */
    public PropertyInfo() {
        canBeRemoved_ = false;
        isRemoved_ = false;
        id_ = 0;
        name_ = "";
        // Placeholder owner name, so qualified names and error messages still read "UNKNOWN/name"
        // before the owning type is set.
        owningType_ = "UNKNOWN";
        annotationList_ = new AnnotationList();
        annotationMap_ = new AnnotationMap();
        isKey_ = false;
        isExtension_ = false;
        isOptimistic_ = false;
        isUnicode_ = true;
        minLength_ = 0;
        maxLength_ = 0;
        precision_ = 0;
        scale_ = 0;
        srid_ = 0;
        defaultValue_ = null;
        isNullable_ = true;
        readOnly_ = false;
        containsTarget_ = false;
        onDeleteAction_ = 0;
        // Starts with the shared empty map rather than null, so callers of
        // getReferentialConstraints need no null check.
        referentialConstraints_ = StringMap.empty;
    }

    /**
     * Returns the annotation for `term`.
     *
     * @param term Annotation term.
     * @returns Annotation.
     */
    public Annotation getAnnotation(final String term) {
        // Looks the term up in this property's own map and passes this property along as the
        // caller, so a missing term is reported against it rather than returned as null.
        return getAnnotationMap().getRequiredForCaller(term, this);
    }

    /**
     * Returns the list of annotations for this `member`.
     *
     * @returns Annotation list.
     */
    public AnnotationList getAnnotationList() {
        return annotationList_;
    }

    /**
     * Get all Annotations of this member as a dictionary
     *
     * @returns Annotation map.
     */
    public AnnotationMap getAnnotationMap() {
        return annotationMap_;
    }

    /**
     * Returns the simple value list associated with this property. Initializes and returns a new
     * value list, if the property has no value.
     * @see DataValueList
     * @param source Structure holding the value.
     * @returns A list of `DataValue` objects.
     */
    public DataValueList getBasicList(final StructureBase source) {
        // A missing value is replaced by an empty list that is stored in the source before it is
        // returned. Items added to the returned list therefore land in the structure, and reading
        // the property changes the source.
        if (!(source.hasDataValue(this))) {
            // The new list takes this property's type, so an immediately following setBasicList
            // sees a typed list.
            DataValueList list = new DataValueList().withType(this.getType());
            source.setDataValue(this, list);
            return list;
        }
        // An existing value that is not a DataValueList fails in the cast; it is never replaced.
        return Any_as_data_DataValueList.cast(source.getRequiredValue(this));
    }

    /**
     * Returns the value of the property as an array of bytes.
     *
     * @param source Structure holding the value.
     * @returns Value of the binary property.
     */
    public byte[] getBinary(final StructureBase source) {
        // Required read: an absent value fails here instead of yielding null. Use
        // getNullableBinary to allow null.
        return BinaryValue.unwrap(source.getRequiredValue(this));
    }

    /**
     * Returns the value of the property as a boolean.
     *
     * @param source Structure holding the value.
     * @returns Value of the `boolean` property.
     */
    public boolean getBoolean(final StructureBase source) {
        return BooleanValue.unwrap(source.getRequiredValue(this));
    }

    /**
     * Returns the value of the property as a `byte`.
     *
     * @param source Structure holding the value.
     * @returns Value of the `byte` property.
     */
    public byte getByte(final StructureBase source) {
        return ByteValue.unwrap(source.getRequiredValue(this));
    }

    /**
     * True if the property can be removed.
     *
     * @returns True if the `property` can be removed, otherwise false.
     */
    public boolean getCanBeRemoved() {
        return canBeRemoved_;
    }

    /**
     * Returns the name of the corresponding column in the backend, if the member is persisted in the
     * backend.
     *
     * @returns Name.
     */
    public String getColumn() {
        return column_;
    }

    /**
     * Returns the value of this complex property in `source`.
     *
     * @param source Structure holding the value.
     * @returns ComplexValue.
     */
    public ComplexValue getComplex(final StructureBase source) {
        return Any_as_data_ComplexValue.cast(source.getRequiredValue(this));
    }

    /**
     * Returns the value of the property as a list of complex values. Initializes and returns a new
     * complex value list if the property has no value.
     *
     * @param source Structure holding the value.
     * @returns List of complex values.
     */
    public ComplexValueList getComplexList(final StructureBase source) {
        // Same lazy create-and-store behaviour as getBasicList, so reading an empty property adds
        // a list to the source.
        if (!(source.hasDataValue(this))) {
            ComplexValueList list = new ComplexValueList().withType(this.getType());
            source.setDataValue(this, list);
            return list;
        }
        return Any_as_data_ComplexValueList.cast(source.getRequiredValue(this));
    }

    /**
     * Returns the type information (i.e. metadata) of a complex property.
     *
     * @returns Complex type.
     */
    public ComplexType getComplexType() {
        // getType fails first if no type was ever set, before the complex check runs.
        DataType type = this.getType();
        // Only a single complex type passes; a complex list fails here and needs
        // getItemComplexType.
        if (!(type.isComplex())) {
            throw UsageException.withMessage(CharBuffer.join4(
                    CharBuffer.join2("Type '", ObjectFunction.toString(type)),
                    "' for property '", this.getName(), "' is not a complex type."));
        }
        return Any_as_data_ComplexType.cast(type);
    }

    /**
     * Returns if the corresponding property contains its target.
     */
    public boolean getContainsTarget() {
        return containsTarget_;
    }

    /**
     * Custom path for `property`.
     *
     * @returns CustomPath.
     */
    public CustomPath getCustomPath() {
        return customPath_;
    }

    /**
     * The path view of a property reports the same type as getType, including its failure when the
     * type is unset.
     */
    @Override
    public DataType getDataType() {
        return this.getType();
    }

    /**
     * Returns the value `property` as a `decimal`.
     *
     * @param source Structure holding the value.
     * @returns Decimal number.
     */
    public BigDecimal getDecimal(final StructureBase source) {
        return DecimalValue.unwrap(source.getRequiredValue(this));
    }

    /**
     * Returns the default value of the property.
     *
     * @returns Default value, or null.
     */
    public DataValue getDefaultValue() {
        return defaultValue_;
    }

    /**
     * Returns the value of the property as a `double`.
     *
     * @param source Structure holding the value.
     * @returns Value.
     */
    public double getDouble(final StructureBase source) {
        return DoubleValue.unwrap(source.getRequiredValue(this));
    }

    /**
     * Returns an entity in `property`.
     *
     * @param source Structure holding the value.
     * @returns an entity value.
     */
    public EntityValue getEntity(final StructureBase source) {
        return Any_as_data_EntityValue.cast(source.getRequiredValue(this));
    }

    /**
     * Returns the value of the property as a list of entities. Initializes and returns a new entity
     * list if the property has no value.
     *
     * @param source Structure holding the value.
     * @returns List of entities.
     */
    public EntityValueList getEntityList(final StructureBase source) {
        // Lazily creates, types and stores an empty entity list, like getComplexList.
        if (!(source.hasDataValue(this))) {
            EntityValueList list = new EntityValueList().withType(this.getType());
            source.setDataValue(this, list);
            return list;
        }
        return Any_as_data_EntityValueList.cast(source.getRequiredValue(this));
    }

    /**
     * Returns type information (`EntityType`) for an entity property of `PropertyInfo`.
     */
    public EntityType getEntityType() {
        DataType type = this.getType();
        // A list of entities fails here; getItemEntityType covers that case.
        if (!(type.isEntity())) {
            throw UsageException.withMessage(CharBuffer.join6(
                    CharBuffer.join2("Type '", ObjectFunction.toString(type)),
                    "' for property '", this.getOwningType(), ".", this.getName(), "' is not an entity type."));
        }
        return Any_as_data_EntityType.cast(type);
    }

    /**
     * Returns an enumeration.
     */
    public EnumValue getEnum(final StructureBase source) {
        return Any_as_data_EnumValue.cast(source.getRequiredValue(this));
    }

    /**
     * Returns the enumeration type of this property.
     */
    public EnumType getEnumType() {
        DataType type = this.getType();
        if (!(type.isEnum())) {
            throw UsageException.withMessage(CharBuffer.join4(
                    CharBuffer.join2("Type '", ObjectFunction.toString(type)),
                    "' for property '", this.getName(), "' is not an enum type."));
        }
        return Any_as_data_EnumType.cast(type);
    }

    /**
     * True if the property defines a fixed length (non-zero minimum length equal to the maximum length).
     */
    public boolean getFixedLength() {
        // Both lengths 0 means no limit, not a fixed length of zero. For example, min 10 and max
        // 10 is fixed; min 0 and max 0 is not.
        int minLength = this.getMinLength();
        return ((minLength == this.getMaxLength()) && !(minLength == 0));
    }

    /**
     * Returns a `float` value.
     */
    public float getFloat(final StructureBase source) {
        return FloatValue.unwrap(source.getRequiredValue(this));
    }

    /**
     * Returns a guid.
     */
    public GuidValue getGuid(final StructureBase source) {
        return Any_as_data_GuidValue.cast(source.getRequiredValue(this));
    }

    public int getId() {
        return id_;
    }

    /**
     * Returns the value of a property.
     */
    public int getInt(final StructureBase source) {
        return IntValue.unwrap(source.getRequiredValue(this));
    }

    /**
     * Returns an `integer` value associated with the property.
     */
    public BigInteger getInteger(final StructureBase source) {
        return IntegerValue.unwrap(source.getRequiredValue(this));
    }

    /**
     * Returns the type information for the item of a complex list. Throws an error if the type of the
     * property is not a complex list.
     */
    public ComplexType getItemComplexType() {
        DataType type = this.getType();
        if (!(type.isComplexList())) {
            throw UsageException.withMessage(CharBuffer.join4(
                    CharBuffer.join2("Type '", ObjectFunction.toString(type)),
                    "' for property '", this.getName(), "' does not have an item complex type."));
        }
        return Any_as_data_ComplexType.cast(type.getItemType());
    }

    /**
     * Returns the type information for the item of an entity list. Throws an error if the type of the
     * property is not an entity list.
     */
    public EntityType getItemEntityType() {
        DataType type = this.getType();
        if (!(type.isEntityList())) {
            throw UsageException.withMessage(CharBuffer.join6(
                    CharBuffer.join2("Type '", ObjectFunction.toString(type)),
                    "' for property '", this.getOwningType(), ".", this.getName(), "' does not have an item entity type."));
        }
        return Any_as_data_EntityType.cast(type.getItemType());
    }

    /**
     * Returns the value of the property as a `long`.
     */
    public long getLong(final StructureBase source) {
        return LongValue.unwrap(source.getRequiredValue(this));
    }

    /**
     * Returns the maximum length of the property value.
     */
    public int getMaxLength() {
        return maxLength_;
    }

    /**
     * Returns the minimum length of the property value.
     */
    public int getMinLength() {
        return minLength_;
    }

    /**
     * Returns the name of `property`.
     */
    public String getName() {
        return name_;
    }

    /**
     * Returns a `byte` array that contains the value.
     */
    public byte[] getNullableBinary(final StructureBase source) {
        // Unlike getBinary, an absent value gives null instead of failing.
        return BinaryValue.toNullable(source.getDataValue(this));
    }

    /**
     * Returns a `boolean` value.
     */
    public Boolean getNullableBoolean(final StructureBase source) {
        return BooleanValue.toNullable(source.getDataValue(this));
    }

    /**
     * Returns the value of the property as a `byte`.
     */
    public Byte getNullableByte(final StructureBase source) {
        return ByteValue.toNullable(source.getDataValue(this));
    }

    /**
     * Returns the complex value of `source` that is associated with the property.
     */
    public ComplexValue getNullableComplex(final StructureBase source) {
        // The null check comes first, so an absent value gives null and only a present value of
        // the wrong kind fails the cast.
        DataValue value = source.getDataValue(this);
        return value == null ? null : Any_as_data_ComplexValue.cast(value);
    }

    /**
     * Returns the decimal value of the property.
     */
    public BigDecimal getNullableDecimal(final StructureBase source) {
        return DecimalValue.toNullable(source.getDataValue(this));
    }

    /**
     * Returns the `double` value of the property.
     */
    public Double getNullableDouble(final StructureBase source) {
        return DoubleValue.toNullable(source.getDataValue(this));
    }

    /**
     * Returns the entity that the `property` points to.
     */
    public EntityValue getNullableEntity(final StructureBase source) {
        DataValue value = source.getDataValue(this);
        return value == null ? null : Any_as_data_EntityValue.cast(value);
    }

    /**
     * Returns the value of the property as an enumeration value.
     */
    public EnumValue getNullableEnum(final StructureBase source) {
        return Any_asNullable_data_EnumValue.cast(source.getDataValue(this));
    }

    /**
     * Returns the value of the property as a `float`.
     */
    public Float getNullableFloat(final StructureBase source) {
        return FloatValue.toNullable(source.getDataValue(this));
    }

    /**
     * Returns the value of the property as a guid.
     */
    public GuidValue getNullableGuid(final StructureBase source) {
        return Any_asNullable_data_GuidValue.cast(source.getDataValue(this));
    }

    /**
     * Returns the property value as an `int`.
     */
    public Integer getNullableInt(final StructureBase source) {
        return IntValue.toNullable(source.getDataValue(this));
    }

    /**
     * Returns the `integer` value associated with the property.
     */
    public BigInteger getNullableInteger(final StructureBase source) {
        return IntegerValue.toNullable(source.getDataValue(this));
    }

    /**
     * Returns the long value of the property.
     */
    public Long getNullableLong(final StructureBase source) {
        return LongValue.toNullable(source.getDataValue(this));
    }

    /**
     * Returns the short value of the property.
     */
    public Short getNullableShort(final StructureBase source) {
        return ShortValue.toNullable(source.getDataValue(this));
    }

    /**
     * Returns the value of the property as a String.
     */
    public String getNullableString(final StructureBase source) {
        return StringValue.toNullable(source.getDataValue(this));
    }

    EntitySet getOfflineLinks() {
        return offlineLinks_;
    }

    /**
     * Returns what happens to the value of the property if the link is deleted.
     */
    public int getOnDeleteAction() {
        return onDeleteAction_;
    }

    /**
     * Returns an optional value.
     */
    public DataValue getOptionalValue(final StructureBase source) {
        // Delegates to the structure, which decides what "optional" returns when no value is
        // present.
        return source.getOptionalValue(this);
    }

    /**
     * Returns the name of the data type that contains the property.
     */
    public String getOwningType() {
        return owningType_;
    }

    /**
     * Partner path of this property.
     */
    public String getPartnerPath() {
        return partnerPath_;
    }

    /**
     * Returns the precision of the property.
     */
    public int getPrecision() {
        return precision_;
    }

    /**
     * Returns the property qualified by the name of the data type.
     */
    public String getQualifiedName() {
        // Joined with a slash, for example owning type "Order" and name "id" give "Order/id".
        return CharBuffer.join3(this.getOwningType(), "/", this.getName());
    }

    /**
     * Returns if the value of the property is read-only.
     */
    public boolean getReadOnly() {
        return readOnly_;
    }

    /**
     * Returns the referential constraints of the property.
     */
    public StringMap getReferentialConstraints() {
        return referentialConstraints_;
    }

    /**
     * Returns the `DataValue` that corresponds to the property.
     */
    public DataValue getRequiredValue(final StructureBase source) {
        return source.getRequiredValue(this);
    }

    /**
     * Returns the scale of `property`.
     */
    public int getScale() {
        return scale_;
    }

    /**
     * Returns the value of a property as a `short`.
     */
    public short getShort(final StructureBase source) {
        return ShortValue.unwrap(source.getRequiredValue(this));
    }

    /**
     * Returns the Spatial Reference System ID (SRID) as an `integer`.
     */
    public int getSrid() {
        return srid_;
    }

    /**
     * Returns the stream link of the property.
     */
    public StreamLink getStreamLink(final StructureBase source) {
        return source.getStreamLink(this);
    }

    /**
     * Returns the value of the property as a String.
     */
    public String getString(final StructureBase source) {
        return StringValue.unwrap(source.getRequiredValue(this));
    }

    /**
     * Returns a complex or entity type.
     */
    public StructureType getStructureType() {
        DataType type = this.getType();
        if (!(type.isComplex()) && !(type.isEntity())) {
            throw UsageException.withMessage(CharBuffer.join6(
                    CharBuffer.join2("Type '", ObjectFunction.toString(type)),
                    "' for property '", this.getOwningType(), ".", this.getName(), "' is not a structure type."));
        }
        return Any_as_data_StructureType.cast(type);
    }

    /**
     * Returns the type information of the property.
     */
    public DataType getType() {
        // Fails with a usage error naming "Property.type" when setType has not been called, so
        // every type-based method below depends on it.
        return (DataType)CheckProperty.isDefined(this, "Property.type", type_);
    }

    /**
     * Returns the value associated with the property.
     */
    public DataValue getValue(final StructureBase source) {
        return source.getDataValue(this);
    }

    /**
     * True if the property is an extension.
     */
    public boolean isExtension() {
        return isExtension_;
    }

    /**
     * True if the property is a key.
     */
    public boolean isKey() {
        return isKey_;
    }

    /**
     * True if the data value is a navigation property.
     */
    public boolean isNavigation() {
        // Defined as the complement of isStructural, so a property is always exactly one of the
        // two.
        return !(this.isStructural());
    }

    /**
     * True if the property is nullable.
     */
    public boolean isNullable() {
        return isNullable_;
    }

    /**
     * True if the property is used for optimistic concurrency.
     */
    public boolean isOptimistic() {
        return isOptimistic_;
    }

    /**
     * True if the data value is a persistent property.
     */
    public boolean isPersistent() {
        // A null column makes the property non-persistent. The constructor never sets a column, so
        // new properties start non-persistent.
        return this.getColumn() != null;
    }

    /**
     * True if the property was removed.
     */
    public boolean isRemoved() {
        return isRemoved_;
    }

    /**
     * True if the value of the property contains a stream.
     */
    public boolean isStream() {
        // Reads the type code, so this fails if no type is set.
        int code = this.getType().getCode();
        return ((code == DataType.BYTE_STREAM) || (code == DataType.CHAR_STREAM));
    }

    /**
     * True if the property is structural.
     */
    public boolean isStructural() {
        // Any type code other than these two counts as structural, including codes added later.
        int code = this.getType().getCode();
        return code != DataType.ENTITY_VALUE && code != DataType.ENTITY_VALUE_LIST;
    }

    /**
     * True if the property uses Unicode.
     */
    public boolean isUnicode() {
        return isUnicode_;
    }

    public DataPath path(final PropertyInfo child) {
        return DataPath.of(this).path(child);
    }

    /**
     * Sets the list of basic values of the property. An untyped list takes the type of the property.
     */
    public void setBasicList(final StructureBase target, final DataValueList value) {
        DataType dataType = value.getDataType();
        // Only an untyped list (item type code 0) takes the property type, and only when that type
        // is itself a basic list. A list that already has a type is stored unchanged, even if it
        // differs from the property type.
        if ((dataType.isList()) && (dataType.getItemType().getCode() == DataType.CODE_UNKNOWN) && (this.getType()).isBasicList()) {
            // This changes the caller's list object itself before storing it.
            value.withType(this.getType());
        }
        // The list is stored directly, so later changes to it show in the structure.
        target.setDataValue(this, value);
    }

    /**
     * Sets the value of the property as binary.
     */
    public void setBinary(final StructureBase target, final byte[] value) {
        // Only the non-nullable setters reject null; setNullableBinary stores null instead.
        this.checkNotNull(value, "setBinary");
        target.setDataValue(this, BinaryValue.of(value));
    }

    /**
     * Sets the value of the property as a `boolean`.
     */
    public void setBoolean(final StructureBase target, final boolean value) {
        target.setDataValue(this, BooleanValue.of(value));
    }

    /**
     * Sets the value of the property as a `byte`.
     */
    public void setByte(final StructureBase target, final byte value) {
        target.setDataValue(this, ByteValue.of(value));
    }

    /**
     * True if the property can be removed.
     */
    public void setCanBeRemoved(final boolean value) {
        canBeRemoved_ = value;
    }

    /**
     * Identifies the corresponding column name in the backend.
     */
    public void setColumn(final String value) {
        column_ = value;
    }

    /**
     * Sets the value of the property as a complex value.
     */
    public void setComplex(final StructureBase target, final ComplexValue value) {
        this.checkNotNull(value, "setComplex");
        target.setDataValue(this, value);
    }

    /**
     * Sets the value of the property as a list of complex values. An untyped list takes the type of the
     * property.
     */
    public void setComplexList(final StructureBase target, final ComplexValueList value) {
        DataType dataType = value.getDataType();
        // The item type is compared with the shared undefined marker by reference, unlike the
        // type-code check in setBasicList.
        if ((dataType.isList()) && (dataType.getItemType() == ComplexType.undefined) && (this.getType()).isComplexList()) {
            value.withType(this.getType());
        }
        target.setDataValue(this, value);
    }

    /**
     * Internal flag that indicates that the property contains its target.
     */
    public void setContainsTarget(final boolean value) {
        containsTarget_ = value;
    }

    /**
     * Set a custom path for the property.
     */
    public void setCustomPath(final CustomPath value) {
        customPath_ = value;
    }

    /**
     * Sets a decimal value.
     */
    public void setDecimal(final StructureBase target, final BigDecimal value) {
        this.checkNotNull(value, "setDecimal");
        target.setDataValue(this, DecimalValue.of(value));
    }

    /**
     * Define a default value for the property.
     */
    public void setDefaultValue(final DataValue value) {
        defaultValue_ = value;
    }

    /**
     * Sets the value of the property as a `double`.
     */
    public void setDouble(final StructureBase target, final double value) {
        target.setDataValue(this, DoubleValue.of(value));
    }

    /**
     * Sets the value of the property as an entity. Throws an error if the value is null.
     */
    public void setEntity(final StructureBase target, final EntityValue value) {
        this.checkNotNull(value, "setEntity");
        target.setDataValue(this, value);
    }

    /**
     * Sets the value of the property as a list of entities. An untyped list takes the type of the
     * property.
     */
    public void setEntityList(final StructureBase target, final EntityValueList value) {
        DataType dataType = value.getDataType();
        // Retypes the caller's list in place when its item type is the undefined entity marker and
        // the property is an entity list.
        if ((dataType.isList()) && (dataType.getItemType() == EntityType.undefined) && (this.getType()).isEntityList()) {
            value.withType(this.getType());
        }
        target.setDataValue(this, value);
    }

    /**
     * Sets the value of the property as an enumeration.
     */
    public void setEnum(final StructureBase target, final EnumValue value) {
        this.checkNotNull(value, "setEnum");
        target.setDataValue(this, value);
    }

    /**
     * True if the property is an extension.
     */
    public void setExtension(final boolean value) {
        isExtension_ = value;
    }

    /**
     * Sets the value of the property as a `float`.
     */
    public void setFloat(final StructureBase target, final float value) {
        target.setDataValue(this, FloatValue.of(value));
    }

    /**
     * Sets the value of the property as a guid.
     */
    public void setGuid(final StructureBase target, final GuidValue value) {
        this.checkNotNull(value, "setGuid");
        target.setDataValue(this, value);
    }

    public void setId(final int value) {
        id_ = value;
    }

    /**
     * Sets the value of the property as an `int`.
     */
    public void setInt(final StructureBase target, final int value) {
        target.setDataValue(this, IntValue.of(value));
    }

    /**
     * Sets the value of the property as an `integer`.
     */
    public void setInteger(final StructureBase target, final BigInteger value) {
        this.checkNotNull(value, "setInteger");
        target.setDataValue(this, IntegerValue.of(value));
    }

    /**
     * True if the property is a key.
     */
    public void setKey(final boolean value) {
        isKey_ = value;
    }

    /**
     * Sets the value of the property as a `long`.
     */
    public void setLong(final StructureBase target, final long value) {
        target.setDataValue(this, LongValue.of(value));
    }

    /**
     * Defines the maximum length of the property value.
     */
    public void setMaxLength(final int value) {
        maxLength_ = value;
    }

    /**
     * Sets the minimum length of the property value.
     */
    public void setMinLength(final int value) {
        minLength_ = value;
    }

    /**
     * Sets the name of the `property`.
     */
    public void setName(final String value) {
        name_ = value;
    }

    /**
     * True if the property is nullable.
     */
    public void setNullable(final boolean value) {
        isNullable_ = value;
    }

    /**
     * Sets a `byte` array that contains the value.
     */
    public void setNullableBinary(final StructureBase target, final byte[] value) {
        target.setDataValue(this, BinaryValue.ofNullable(value));
    }

    /**
     * Sets a `boolean` value.
     */
    public void setNullableBoolean(final StructureBase target, final Boolean value) {
        target.setDataValue(this, BooleanValue.ofNullable(value));
    }

    /**
     * Sets the value of the property from a `Byte`.
     */
    public void setNullableByte(final StructureBase target, final Byte value) {
        target.setDataValue(this, ByteValue.ofNullable(value));
    }

    /**
     * Sets the property to a complex value.
     */
    public void setNullableComplex(final StructureBase target, final ComplexValue value) {
        // Stored as given, with no null check, so null clears the value.
        target.setDataValue(this, value);
    }

    /**
     * Sets a property to a decimal number.
     */
    public void setNullableDecimal(final StructureBase target, final BigDecimal value) {
        target.setDataValue(this, DecimalValue.ofNullable(value));
    }

    /**
     * Sets the `double` value of the property.
     */
    public void setNullableDouble(final StructureBase target, final Double value) {
        target.setDataValue(this, DoubleValue.ofNullable(value));
    }

    /**
     * Sets a property to an entity value.
     */
    public void setNullableEntity(final StructureBase target, final EntityValue value) {
        target.setDataValue(this, value);
    }

    /**
     * Sets the value as an enumeration value.
     */
    public void setNullableEnum(final StructureBase target, final EnumValue value) {
        target.setDataValue(this, value);
    }

    /**
     * Sets the value of the property as a `float`.
     */
    public void setNullableFloat(final StructureBase target, final Float value) {
        target.setDataValue(this, FloatValue.ofNullable(value));
    }

    /**
     * Sets the value of the property from a GUID.
     */
    public void setNullableGuid(final StructureBase target, final GuidValue value) {
        target.setDataValue(this, value);
    }

    /**
     * Sets the property value from an `int`.
     */
    public void setNullableInt(final StructureBase target, final Integer value) {
        target.setDataValue(this, IntValue.ofNullable(value));
    }

    /**
     * Sets the value of the property as an `integer` value.
     */
    public void setNullableInteger(final StructureBase target, final BigInteger value) {
        target.setDataValue(this, IntegerValue.ofNullable(value));
    }

    /**
     * Sets the property value from a `long`.
     */
    public void setNullableLong(final StructureBase target, final Long value) {
        target.setDataValue(this, LongValue.ofNullable(value));
    }

    /**
     * Sets the property value from a `short`.
     */
    public void setNullableShort(final StructureBase target, final Short value) {
        target.setDataValue(this, ShortValue.ofNullable(value));
    }

    /**
     * Sets a property value from a string.
     */
    public void setNullableString(final StructureBase target, final String value) {
        target.setDataValue(this, StringValue.ofNullable(value));
    }

    void setOfflineLinks(final EntitySet value) {
        offlineLinks_ = value;
    }

    /**
     * Defines what happens to the value of the property if the link is deleted.
     */
    public void setOnDeleteAction(final int value) {
        // Not checked against the ON_DELETE constants; any int is kept.
        onDeleteAction_ = value;
    }

    /**
     * True if the property is used for optimistic concurrency.
     */
    public void setOptimistic(final boolean value) {
        isOptimistic_ = value;
    }

    /**
     * Sets the name of the data type that contains the property.
     */
    public void setOwningType(final String value) {
        owningType_ = value;
    }

    /**
     * Partner path of this property.
     */
    public void setPartnerPath(final String value) {
        partnerPath_ = value;
    }

    /**
     * Sets the precision of the property.
     */
    public void setPrecision(final int value) {
        precision_ = value;
    }

    /**
     * Sets read-only status of the property.
     */
    public void setReadOnly(final boolean value) {
        readOnly_ = value;
    }

    /**
     * Sets the referential constraints of the property.
     */
    public void setReferentialConstraints(final StringMap value) {
        referentialConstraints_ = value;
    }

    public void setRemoved(final boolean value) {
        isRemoved_ = value;
    }

    /**
     * Sets the scale of `property`.
     */
    public void setScale(final int value) {
        scale_ = value;
    }

    /**
     * Sets the value of the property from a `short`.
     */
    public void setShort(final StructureBase target, final short value) {
        target.setDataValue(this, ShortValue.of(value));
    }

    /**
     * Sets the Spatial Reference System ID (SRID) as an integer.
     */
    public void setSrid(final int value) {
        srid_ = value;
    }

    /**
     * Sets a property value from a `String`.
     */
    public void setString(final StructureBase target, final String value) {
        this.checkNotNull(value, "setString");
        target.setDataValue(this, StringValue.of(value));
    }

    /**
     * Sets the type information.
     */
    public void setType(final DataType value) {
        type_ = value;
    }

    /**
     * True if the property uses Unicode.
     */
    public void setUnicode(final boolean value) {
        isUnicode_ = value;
    }

    /**
     * Sets the value of the property.
     */
    public void setValue(final StructureBase target, final DataValue value) {
        target.setDataValue(this, value);
    }

    @Override
    public DataPath toPath() {
        return DataPath.of(this);
    }

    @Override
    public String toString() {
        // The name is JSON-escaped, so quotes in a name cannot break the output.
        return CharBuffer.join3("{\"@type\":\"Property\",\"name\":", StringFunction.toJSON(this.getQualifiedName()), "}");
    }

    /**
     * Returns a URL part for the property.
     *
     * @returns The URL string.
     */
    public String urlString() {
        // Only the bare name is percent-encoded, not the owning type.
        return StringFunction.percentEncode(this.getName());
    }

    @Override
    public DataValue unwrap() {
        // A property is itself a data value, so unwrapping gives the same object.
        return this;
    }

    /**
     * Builds the error from the caller's name. "setString" splits into "set" and "String", and the
     * message suggests "setNullableString".
     */
    private void checkNotNull(Object value, String caller) {
        if (value == null) {
            String prefix = StringFunction.slice(caller, 0, 3);
            String suffix = StringFunction.slice(caller, 3);
            // Every caller must be a setter name starting with "set" or "Set", or the Nullable
            // suggestion would be wrong.
            Assert.isTrue(
                StringOperator.equal(prefix, "set") ||
                StringOperator.equal(prefix, "Set"),
                "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/Property_set.xs:443:9"
            );

            throw UsageException.withMessage(CharBuffer.join5(
                "The ''",
                caller,
                "' method does not accept null values; use ''",
                CharBuffer.join3(prefix, "Nullable", suffix),
                "' to set values which might be null."));
        }
    }
}
