/*
 * Represents one entity instance: its entity type and entity set, property values kept in
 * StructureBase's has/data arrays, service links and tags, an optional snapshot of old values, and
 * an int of system flag bits. ofType and inSet build new instances for copies and binding proxies;
 * inSet also points the media and stream links at the set. equal and hasChangedPropertiesForUpdate
 * compare structural properties with DataEquality and, for open types, dynamic properties by
 * count, sorted key list and value. A new instance starts with flags 1, so it counts as new until
 * setNew(false) runs. rememberOld must run before an update check that has no changed bindings.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.BooleanArray;
import com.sap.xscript.core.CastException;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.ClassName;
import com.sap.xscript.core.Ignore;
import com.sap.xscript.core.IntMath;
import com.sap.xscript.core.ObjectFactory;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.StringOperator;
import com.sap.xscript.core.UndefinedException;
import com.sap.xscript.core.UntypedList;
import com.sap.xscript.core.UsageException;
import com.sap.xscript.json.JsonValue;

public class EntityValue extends StructureBase {

    /**
     * Type assignment and dataInit happen only when a type is given. The set always starts as
     * EntitySet.undefined, and defaults are applied only when isDefault is true.
     */
    public EntityValue(boolean isDefault, EntityType initType) {
        if (initType != null) {
            set_type(initType);
            dataInit();
        }
        set_set(EntitySet.undefined);
        if (isDefault) {
            setDefaultValues(true, true);
        }
    }

    public EntityValue(boolean isDefault) {
        this(isDefault, null);
    }

    public EntityValue() {
        this(false, null);
    }

    /**
     * Marks changed bindings. A new entity is bound as is. Any other entity is replaced by a
     * reference proxy that carries only its key, canonical string, entity ID and read/edit links,
     * with the new flag cleared and the reference flag set.
     */
    public void bindEntity(EntityValue entity, PropertyInfo path) {
        setChangedBindings(true);
        if (!entity.isNew()) {
            EntityValue proxy = ofType(entity.getEntityType()).inSet(entity.getEntitySet());
            // hasKey throws for an entity type with no key properties, and copies the key only
            // when every key property has a value.
            if (entity.hasKey()) {
                proxy.copyKey(entity);
            }
            proxy.set_canon(entity.get_canon());
            proxy.setEntityID(entity.getEntityID());
            proxy.setReadLink(entity.getReadLink());
            proxy.setEditLink(entity.getEditLink());
            proxy.setNew(false);
            proxy.setReference(true);
            entity = proxy;
        }
        // For a list-typed navigation property, the entity is appended to the existing list;
        // otherwise it is stored through setNullableEntity.
        if (path.getType().isList()) {
            EntityValueList existing = path.getEntityList(this);
            existing.add(entity);
        } else {
            path.setNullableEntity(this, entity);
        }
    }

    public static EntityValue castOptional(final DataValue value) { return Any_asNullable_data_EntityValue.cast(value); }

    public static EntityValue castRequired(final DataValue value) { return Any_as_data_EntityValue.cast(value); }

    /**
     * Builds a new instance of the same type and set through ofType, so any object factory is
     * used. For each structural property marked present, it copies a cloneMutable version of the
     * value and marks it present. Dynamic properties are copied last. Flags, links, tags and
     * navigation values are not copied, so the copy starts with the field's initial flags of 1.
     */
    public EntityValue copyEntity() {
        final EntityType type = getEntityType();
        final EntityValue result = ofType(type).inSet(getEntitySet());
        BooleanArray has = get_has();
        UntypedList data = get_data().getUntypedList();
        BooleanArray resultHas = result.get_has();
        UntypedList resultData = result.get_data().getUntypedList();
        PropertyInfoList properties = type.getStructuralProperties();
        int length = properties.length();
        for (int i = 0; i < length; i++) {
            int id = properties.get(i).getId();
            if (has.get(id)) {
                resultData.set(id, DataValue.cloneMutable(Any_asNullable_data_DataValue.cast(data.get(id))));
                resultHas.set(id, true);
            }
        }
        result.copyDynamicProperties(this);
        return result;
    }

    /**
     * Each key property value is read from source, stored here, and marked present in the has
     * array.
     */
    public void copyKey(final EntityValue source) {
        BooleanArray has = get_has();
        PropertyInfoList properties = getEntityType().getKeyProperties();
        int length = properties.length();
        for (int i = 0; i < length; i++) {
            final PropertyInfo property = properties.get(i);
            setDataValue(property, source.getDataValue(property));
            has.set(property.getId(), true);
        }
    }

    /**
     * Two nulls are equal, and one null is not. Entity types must be the same object. Every
     * structural property must match under DataEquality. For open types the dynamic keys must
     * match in count, then in sorted string form, then value by value. For example, keys {b,a} and
     * {a,c} pass the count check but fail the sorted comparison.
     */
    public static boolean equal(final EntityValue left, final EntityValue right) {
        // fail on different nullness
        if ((left == null) != (right == null)) {
            return false;
        }
        // early out on both null
        if (left == null) {
            return true;
        }
        // fail on different entity type
        final EntityType type = left.getEntityType();
        if (type != right.getEntityType()) {
            return false;
        }
        // compare values
        PropertyInfoList properties = type.getStructuralProperties();
        int length = properties.length();
        for (int i = 0; i < length; i++) {
            final PropertyInfo property = properties.get(i);
            final DataValue leftValue = left.getOptionalValue(property);
            final DataValue rightValue = right.getOptionalValue(property);
            if (!DataEquality.singleton.equal(leftValue, rightValue)) {
                return false;
            }
        }
        // If type is open: compare dynamic property values
        if (type.isOpenType()) {
            final StringList leftKeys = left.getDynamicProperties().keys();
            final StringList rightKeys = right.getDynamicProperties().keys();
            // fail if count is different
            if (leftKeys.length() != rightKeys.length()) {
                return false;
            }
            // fail if content is different
            leftKeys.sort();
            rightKeys.sort();
            if (StringOperator.notEqual(leftKeys.toString(), rightKeys.toString())) {
                return false;
            }
            // compare values
            length = leftKeys.length();
            for (int i = 0; i < length; i++) {
                String key = leftKeys.get(i);
                final DataValue leftValue = left.getDynamicProperties().getRequired(key);
                final DataValue rightValue = right.getDynamicProperties().getRequired(key);
                if (!DataEquality.singleton.equal(leftValue, rightValue)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Unlike equal, a null on either side, including both, gives false. Only key properties are
     * compared, through getDataValue.
     */
    public static boolean equalKeys(final EntityValue left, final EntityValue right) {
        // fail if either is null
        if ((left == null) || (right == null)) {
            return false;
        }
        // fail on different entity type
        final EntityType type = left.getEntityType();
        if (type != right.getEntityType()) {
            return false;
        }
        // fail if any key property has different value
        PropertyInfoList properties = type.getKeyProperties();
        int length = properties.length();
        for (int i = 0; i < length; i++) {
            final PropertyInfo property = properties.get(i);
            final DataValue leftValue = left.getDataValue(property);
            final DataValue rightValue = right.getDataValue(property);
            if (!DataEquality.singleton.equal(leftValue, rightValue)) {
                return false;
            }
        }
        return true;
    }

    public String getCanonicalURL() {
        return QueryFormatter.formatCanonicalURL(this, DataContext.forConversionToString());
    }

    public boolean getCreateIfNonExistent() { return (getSystemFlags() & 0x100) != 0; }

    @Override public DataType getDataType() { return get_type(); }

    public GlobalDateTime getDeltaTime() { return deltaTime_; }

    public String getEditLink() { return editLink_; }

    public String getEntityID() { return entityID_; }
    public String getEntityId() { return getEntityID(); }

    /**
     * Adds one entry per key property, named by the property and holding its optional value; the
     * return value of each with call is discarded through Ignore.
     */
    public EntityKey getEntityKey() {
        final EntityKey result = new EntityKey();
        PropertyInfoList properties = getEntityType().getKeyProperties();
        int length = properties.length();
        for (int i = 0; i < length; i++) {
            PropertyInfo property = properties.get(i);
            Ignore.valueOf_any(result.with(property.getName(), getOptionalValue(property)));
        }
        return result;
    }

    public EntitySet getEntitySet() { return get_set(); }

    public String getEntityTag() { return entityTag_; }

    public EntityType getEntityType() { return get_type(); }

    boolean getInDownload() { return (getSystemFlags() & 0x800) != 0; }

    public boolean getInErrorState() { return (getSystemFlags() & 0x200) != 0; }

    boolean getInSyncTran() { return (getSystemFlags() & 0x1000) != 0; }

    public String getMediaEditLink() { return getMediaStream().getEditLink(); }

    public String getMediaEntityTag() { return getMediaStream().getEntityTag(); }

    public String getMediaReadLink() { return getMediaStream().getReadLink(); }

    /**
     * The media link is created on first access, owned by the structure type. It receives the
     * entity set only when the set is not the undefined placeholder; inSet updates it later. Every
     * media getter and setter goes through here, so even reading the media type creates the link.
     */
    public StreamLink getMediaStream() {
        StreamLink link = get_media();
        if (link == null) {
            link = newStreamLink(getStructureType());
            EntitySet set = get_set();
            if (set != EntitySet.undefined) {
                link.setEntitySet(set);
            }
            set_media(link);
        }
        return link;
    }

    public String getMediaType() { return getMediaStream().getMediaType(); }

    public EntityValue getOldEntity() { return oldEntity_; }

    public EntityValue getParentEntity() { return parentEntity_; }

    public PropertyInfo getParentProperty() { return parentProperty_; }

    public String getReadLink() { return readLink_; }

    public int getSystemFlags() { return systemFlags_; }

    /**
     * A stored key of 0 means no key has been computed yet. The string forms of all non-null key
     * values are joined without a separator, hashed and made non-negative, then built into a key
     * with SystemKey.build and cached with set_key. For example, keys "10" and "A" hash the string
     * "10A".
     */
    public long getSystemKey() {
        long result = get_key();
        if (result == 0) {
            final EntityType type = get_type();
            CharBuffer sb = new CharBuffer();
            PropertyInfoList properties = type.getKeyProperties();
            int length = properties.length();
            for (int i = 0; i < length; i++) {
                DataValue value = getDataValue(properties.get(i));
                if (value != null) {
                    sb.append(value.toString());
                }
            }
            int random = IntMath.abs(StringFunction.hashCode(sb.toString()));
            // Any negative result from IntMath.abs is forced to 0, so SystemKey.build never gets a
            // negative first argument.
            if (random < 0) {
                random = 0;
            }
            result = SystemKey.build(random, (short) 1);
            set_key(result);
        }
        return result;
    }

    String get_canon() { return _canon_; }

    long get_key() { return _key_; }

    StreamLink get_media() { return _media_; }

    /**
     * Both the set and the type are read through a defined-property check. An entity built without
     * a type has no type here until set_type is called.
     */
    EntitySet get_set() { return (EntitySet) CheckProperty.isDefined(this, "EntityValue._set", _set_); }

    EntityType get_type() { return (EntityType) CheckProperty.isDefined(this, "EntityValue._type", _type_); }

    public boolean hasChangedBindings() { return (getSystemFlags() & 0x400) != 0; }

    /**
     * Changed bindings count as a change at once, without looking at old values. Otherwise an old
     * snapshot from rememberOld is required, or UsageException is thrown. The check then repeats
     * equal's structural and open-type comparisons, returning true on the first difference.
     */
    boolean hasChangedPropertiesForUpdate() {
        if (hasChangedBindings()) {
            return true;
        }
        final EntityValue oldEntity = getOldEntity();
        if (oldEntity == null) {
            throw UsageException.withMessage("Attempted to update an entity without 'old' values.");
        }
        final EntityType type = getEntityType();
        PropertyInfoList properties = type.getStructuralProperties();
        int length = properties.length();
        for (int i = 0; i < length; i++) {
            final PropertyInfo property = properties.get(i);
            final DataValue oldValue = property.getOptionalValue(oldEntity);
            final DataValue newValue = property.getOptionalValue(this);
            if (!DataEquality.singleton.equal(oldValue, newValue)) {
                return true;
            }
        }
        // If type is open: compare dynamic property values
        if (type.isOpenType()) {
            final StringList oldValueKeys = oldEntity.getDynamicProperties().keys();
            final StringList newValueKeys = getDynamicProperties().keys();
            // fail if count is different
            if (oldValueKeys.length() != newValueKeys.length()) {
                return true;
            }
            // fail if content is different
            oldValueKeys.sort();
            newValueKeys.sort();
            if (StringOperator.notEqual(oldValueKeys.toString(), newValueKeys.toString())) {
                return true;
            }
            // compare values
            length = oldValueKeys.length();
            for (int i = 0; i < length; i++) {
                String key = oldValueKeys.get(i);
                final DataValue oldValue = oldEntity.getDynamicProperties().getRequired(key);
                final DataValue newValue = getDynamicProperties().getRequired(key);
                if (!DataEquality.singleton.equal(oldValue, newValue)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A type without key properties raises UndefinedException rather than returning false. The
     * result is true only when every key property is marked present in the has array.
     */
    public boolean hasKey() {
        PropertyInfoList properties = getEntityType().getKeyProperties();
        if (properties.length() == 0) {
            throw UndefinedException.withMessage(CharBuffer.join3(
                    "Entity type '", getEntityType().getQualifiedName(), "' has no key properties!"));
        }
        BooleanArray has = get_has();
        int length = properties.length();
        for (int i = 0; i < length; i++) {
            PropertyInfo property = properties.get(i);
            if (!has.get(property.getId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the entity set and pushes it to the media link, for media types, and to each stream
     * property link. It returns this, so it chains after ofType.
     */
    public EntityValue inSet(final EntitySet set) {
        set_set(set);
        if (getEntityType().isMedia()) {
            getMediaStream().setEntitySet(set);
        }
        PropertyInfoList properties = getEntityType().getStreamProperties();
        int length = properties.length();
        for (int i = 0; i < length; i++) {
            getStreamLink(properties.get(i)).setEntitySet(set);
        }
        return this;
    }

    public boolean isCreated() { return (getSystemFlags() & 2) != 0; }

    public boolean isDefault() { return (getSystemFlags() & 0x40) != 0; }

    public boolean isDeleted() { return (getSystemFlags() & 8) != 0; }

    public boolean isLocal() { return (getSystemFlags() & 0x10) != 0; }

    public boolean isNew() { return (getSystemFlags() & 1) != 0; }

    /**
     * With no old snapshot, every property is reported as new or changed.
     */
    public boolean isNewOrChanged(final PropertyInfo property) {
        final EntityValue oldEntity = getOldEntity();
        if (oldEntity != null) {
            final DataValue oldValue = oldEntity.getOptionalValue(property);
            final DataValue newValue = getOptionalValue(property);
            return !DataEquality.singleton.equal(oldValue, newValue);
        }
        return true;
    }

    public boolean isReference() { return (getSystemFlags() & 0x20) != 0; }

    public boolean isUpdated() { return (getSystemFlags() & 4) != 0; }

    /**
     * When the type has an object factory, its product must be an EntityValue or CastException is
     * thrown, naming the class that was returned. Without a factory, a plain EntityValue is built
     * with the type and initialized data.
     */
    public static EntityValue ofType(final EntityType type) {
        final ObjectFactory factory = type.getObjectFactory();
        if (factory != null) {
            final Object object = factory.create();
            if (object instanceof EntityValue) {
                return (EntityValue) object;
            } else {
                throw CastException.withMessage(CharBuffer.join5(
                        "Object factory for entity type '", type.getName(),
                        "' returned non-entity value of type: ", ClassName.of(object), "."));
            }
        }
        return new EntityValue(false, type);
    }

    /**
     * Stores a copyEntity snapshot that hasChangedPropertiesForUpdate and isNewOrChanged compare
     * against.
     */
    public void rememberOld() {
        setOldEntity(copyEntity());
    }

    /**
     * All flag setters follow this pattern: OR the bit in to set it, AND with its complement to
     * clear it, and leave the other bits untouched.
     */
    public void setChangedBindings(final boolean value) {
        if (value) {
            setSystemFlags(getSystemFlags() | 0x400);
        } else {
            setSystemFlags(getSystemFlags() & ~0x400);
        }
    }

    public void setCreateIfNonExistent(final boolean value) {
        if (value) {
            setSystemFlags(getSystemFlags() | 0x100);
        } else {
            setSystemFlags(getSystemFlags() & ~0x100);
        }
    }

    public void setCreated(final boolean value) {
        if (value) {
            setSystemFlags(getSystemFlags() | 2);
        } else {
            setSystemFlags(getSystemFlags() & ~2);
        }
    }

    public void setDefault(final boolean value) {
        if (value) {
            setSystemFlags(getSystemFlags() | 0x40);
        } else {
            setSystemFlags(getSystemFlags() & ~0x40);
        }
    }

    public void setDeleted(final boolean value) {
        if (value) {
            setSystemFlags(getSystemFlags() | 8);
        } else {
            setSystemFlags(getSystemFlags() & ~8);
        }
    }

    public void setDeltaTime(final GlobalDateTime aValue) {
        deltaTime_ = aValue;
    }

    public void setEditLink(final String aValue) {
        editLink_ = aValue;
    }

    public void setEntityID(final String aValue) {
        entityID_ = aValue;
    }
    public void setEntityId(final String aValue) { setEntityID(aValue); }

    /**
     * Unlike inSet, this only stores the set, so the media and stream links keep their previous
     * set.
     */
    public void setEntitySet(final EntitySet aValue) {
        set_set(aValue);
    }

    public void setEntityTag(final String aValue) {
        entityTag_ = aValue;
    }

    void setInDownload(final boolean value) {
        if (value) {
            setSystemFlags(getSystemFlags() | 0x800);
        } else {
            setSystemFlags(getSystemFlags() & ~0x800);
        }
    }

    public void setInErrorState(final boolean value) {
        if (value) {
            setSystemFlags(getSystemFlags() | 0x200);
        } else {
            setSystemFlags(getSystemFlags() & ~0x200);
        }
    }

    void setInSyncTran(final boolean value) {
        if (value) {
            setSystemFlags(getSystemFlags() | 0x1000);
        } else {
            setSystemFlags(getSystemFlags() & ~0x1000);
        }
    }

    public void setLocal(final boolean value) {
        if (value) {
            setSystemFlags(getSystemFlags() | 0x10);
        } else {
            setSystemFlags(getSystemFlags() & ~0x10);
        }
    }

    public void setMediaEditLink(final String aValue) {
        getMediaStream().setEditLink(aValue);
    }

    public void setMediaEntityTag(final String aValue) {
        getMediaStream().setEntityTag(aValue);
    }

    public void setMediaReadLink(final String aValue) {
        getMediaStream().setReadLink(aValue);
    }

    public void setMediaType(final String aValue) {
        getMediaStream().setMediaType(aValue);
    }

    public void setNew(final boolean value) {
        if (value) {
            setSystemFlags(getSystemFlags() | 1);
        } else {
            setSystemFlags(getSystemFlags() & ~1);
        }
    }

    public void setOldEntity(final EntityValue aValue) {
        oldEntity_ = aValue;
    }

    public void setParentEntity(final EntityValue aValue) {
        parentEntity_ = aValue;
    }

    public void setParentProperty(final PropertyInfo aValue) {
        parentProperty_ = aValue;
    }

    public void setReadLink(final String aValue) {
        readLink_ = aValue;
    }

    public void setReference(final boolean value) {
        if (value) {
            setSystemFlags(getSystemFlags() | 0x20);
        } else {
            setSystemFlags(getSystemFlags() & ~0x20);
        }
    }

    public void setSystemFlags(final int aValue) {
        systemFlags_ = aValue;
    }

    public void setSystemKey(final long value) {
        set_key(value);
    }


    public void setUpdated(final boolean value) {
        if (value) {
            setSystemFlags(getSystemFlags() | 4);
        } else {
            setSystemFlags(getSystemFlags() & ~4);
        }
    }

    void set_canon(final String aValue) {
        _canon_ = aValue;
    }

    void set_key(final long value) {
        _key_ = value;
    }

    void set_media(final StreamLink aValue) {
        _media_ = aValue;
    }

    void set_set(final EntitySet aValue) {
        _set_ = aValue;
    }

    void set_type(final EntityType aValue) {
        _type_ = aValue;
    }

    /**
     * The fixed type code that identifies entity values.
     */
    @Override public int getTypeCode() { return 52; }

    /**
     * The string form is the JSON rendering of the entity under the conversion-to-string data
     * context.
     */
    @Override public String toString() {
        return JsonValue.fromEntityValue(this, DataContext.forConversionToString()).toString();
    }

    /**
     * Always builds a reference proxy, even for a new entity, and marks it deleted as well. In a
     * list-typed navigation property, the proxy is appended rather than anything being removed. A
     * single-valued property gets the proxy through setEntity.
     */
    public void unbindEntity(EntityValue entity, PropertyInfo path) {
        setChangedBindings(true);
        EntityValue proxy = ofType(entity.getEntityType()).inSet(entity.getEntitySet());
        if (entity.hasKey()) {
            proxy.copyKey(entity);
        }
        proxy.set_canon(entity.get_canon());
        proxy.setEntityID(entity.getEntityID());
        proxy.setReadLink(entity.getReadLink());
        proxy.setEditLink(entity.getEditLink());
        proxy.setNew(false);
        proxy.setDeleted(true);
        proxy.setReference(true);
        if (path.getType().isList()) {
            EntityValueList existing = path.getEntityList(this);
            existing.add(proxy);
        } else {
            path.setEntity(this, proxy);
        }
    }

    /**
     * Each key entry's name is looked up as a property of the entity type, and its value is stored
     * there. It returns this for chaining.
     */
    public EntityValue withKey(final EntityKey key) {
        DataValueMap_EntryList entries = key.getMap().entries();
        int length = entries.length();
        for (int i = 0; i < length; i++) {
            DataValueMap_Entry entry = entries.get(i);
            String name = entry.getKey();
            DataValue value = entry.getValue();
            setDataValue(getEntityType().getProperty(name), value);
        }
        return this;
    }

    // Creates a stream link owned by the given structure type.
    private static StreamLink newStreamLink(final StructureType owningType) {
        StreamLink link = new StreamLink();
        link.setOwningType(owningType);
        return link;
    }

    private GlobalDateTime deltaTime_;
    private String editLink_;
    private String entityID_;
    private String entityTag_;
    /**
     * The snapshot used by update-change checks, set by rememberOld or setOldEntity.
     */
    private EntityValue oldEntity_;
    private EntityValue parentEntity_;
    private PropertyInfo parentProperty_;
    private String readLink_;
    private EntityType _type_;
    private EntitySet _set_;
    private StreamLink _media_;
    private String _canon_;
    /**
     * 0 marks the system key as not yet computed; getSystemKey fills it on first use.
     */
    private long _key_ = 0;
    /**
     * Flag bits: 1 new, 2 created, 4 updated, 8 deleted, 0x10 local, 0x20 reference, 0x40 default,
     * 0x100 create-if-non-existent, 0x200 error state, 0x400 changed bindings, 0x800 in download,
     * 0x1000 in sync transaction. The initial value marks the entity as new.
     */
    private int systemFlags_ = 1;


}
