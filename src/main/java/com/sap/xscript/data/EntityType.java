package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.ObjectFactory;
import com.sap.xscript.core.UndefinedException;
import com.sap.xscript.core.UnexpectedException;

/**
 * The two shared instances below are built in static initializers and shared across all callers,
 * so changing them affects every user.
 */
public class EntityType extends StructureType {
	public static final EntityType undefined;
	static {
		// The "undefined" placeholder uses empty lists and maps for every property collection, so
		// reading them yields empty results rather than nulls.
		EntityType initializer = _new1("undefined", PropertyInfoList.empty, PropertyInfoList.empty, "undefined", PropertyInfoList.empty, PropertyInfoList.empty, PropertyInfoList.empty, PropertyInfoList.empty, PropertyInfoMap.empty, CustomPathList.empty);
		undefined = initializer;
	}
	public static final EntityType abstractBase;
	static {
		// The abstract base reuses the same empty collections and differs from the placeholder
		// only in its names and the abstract flag.
		EntityType initializer = _new2("EntityType", PropertyInfoList.empty, PropertyInfoList.empty, "Edm.EntityType", PropertyInfoList.empty, PropertyInfoList.empty, PropertyInfoList.empty, PropertyInfoList.empty, PropertyInfoMap.empty, CustomPathList.empty, true);
		abstractBase = initializer;
	}
	private static EntityType _new1(final String localName, final PropertyInfoList keyProperties, final PropertyInfoList streamProperties, final String qualifiedName, final PropertyInfoList propertyList, final PropertyInfoList structuralProperties, final PropertyInfoList complexProperties, final PropertyInfoList navigationProperties, final PropertyInfoMap propertyMap, final CustomPathList customPaths) {
		EntityType result = new EntityType();
		result.setLocalName(localName);
		result.setKeyProperties(keyProperties);
		result.setStreamProperties(streamProperties);
		result.setQualifiedName(qualifiedName);
		result.setPropertyList(propertyList);
		result.setStructuralProperties(structuralProperties);
		result.setComplexProperties(complexProperties);
		result.setNavigationProperties(navigationProperties);
		result.setPropertyMap(propertyMap);
		result.setCustomPaths(customPaths);
		return result;
	}
	/**
	 * Same steps as _new1, plus the abstract flag; both must be kept in step when a property is
	 * added.
	 */
	private static EntityType _new2(final String localName, final PropertyInfoList keyProperties, final PropertyInfoList streamProperties, final String qualifiedName, final PropertyInfoList propertyList, final PropertyInfoList structuralProperties, final PropertyInfoList complexProperties, final PropertyInfoList navigationProperties, final PropertyInfoMap propertyMap, final CustomPathList customPaths, final boolean is_abstract) {
		EntityType result = new EntityType();
		result.setLocalName(localName);
		result.setKeyProperties(keyProperties);
		result.setStreamProperties(streamProperties);
		result.setQualifiedName(qualifiedName);
		result.setPropertyList(propertyList);
		result.setStructuralProperties(structuralProperties);
		result.setComplexProperties(complexProperties);
		result.setNavigationProperties(navigationProperties);
		result.setPropertyMap(propertyMap);
		result.setCustomPaths(customPaths);
		result.setAbstract(is_abstract);
		return result;
	}

	/**
	 * Each create() call makes a new instance through the no-argument constructor of cls; the
	 * class needs one that is accessible from here.
	 */
	public void setObjectFactoryWithClass(final Class<? extends EntityValue> cls) {
		setObjectFactory(new ObjectFactory() {
			@Override
			public Object create() {
				try {
					return cls.newInstance(); // note: private classes will throw an IllegalAccessException
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw UnexpectedException.withCause(new RuntimeException(e));
				}
			}
		});
	}

	/**
	 * Gets the custom OData paths defined for this type.
	 *
	 */
	public CustomPathList getCustomPaths() {
		return customPaths_;
	}
	/**
	 * Structural key properties of this entity type.
	 *
	 */
	public PropertyInfoList getKeyProperties() {
		return (PropertyInfoList) CheckProperty.isDefined(this, "EntityType.keyProperties", keyProperties_);
	}
	/**
	 * Returns the key property of this entity type with the given name. Throws if there is no such key property.
	 *
	 */
	public PropertyInfo getKeyProperty(final String name) {
		// A property that exists but is not a key is rejected the same way as a missing name.
		PropertyInfo property = getPropertyMap().get(name);
		if (property == null || !property.isKey()) throw UndefinedException.withMessage(CharBuffer.join5("Key property '", name, "' not found in entity type '", getQualifiedName(), "'."));
		return property;
	}
	/**
	 * Subtypes that are derived from this entity type, if any.
	 *
	 */
	public EntityTypeList getSubtypes() {
		return subtypes_;
	}
	/**
	 * Get the supertype of the current entity type, or null.
	 *
	 */
	public EntityType getSupertype() {
		// A base that is some other DataType yields null here, while hasSupertype() still reports
		// true for it.
		DataType result = get_base();
		if (result instanceof EntityType) {
			return (EntityType)result;
		}
		return null;
	}
	/**
	 * Returns whether this entity type has subtypes.
	 *
	 */
	public boolean hasSubtypes() {
		// Subtypes may be null, so null is treated as an empty list here.
		return Default_empty_EntityTypeList.ifNull(getSubtypes()).length() != 0;
	}
	/**
	 * Returns whether this entity type is derived from a supertype.
	 *
	 */
	public boolean hasSupertype() {
		return get_base() != null;
	}
	/**
	 * Indicates whether this is a media entity type. This means that every instance of the type has a $value stream.
	 *
	 */
	public boolean isMedia() {
		return isMedia_;
	}
	/**
	 * Register the specified ObjectFactory for use when creating EntityValue instances.
	 *
	 */
	public void registerFactory(final ObjectFactory factory) {
		setObjectFactory(factory);
	}
	public void setCustomPaths(final CustomPathList value) {
		customPaths_ = value;
	}
	public void setKeyProperties(final PropertyInfoList value) {
		keyProperties_ = value;
	}
	public void setMedia(final boolean value) {
		isMedia_ = value;
	}
	public void setSubtypes(final EntityTypeList value) {
		subtypes_ = value;
	}
	/**
	 * Sets the supertype of the current entity type.
	 *
	 */
	public void setSupertype(final EntityType value) {
		set_base(value);
	}
	@Override
	public String toString() {
		AnyMap map = new AnyMap();
		map.set("@type", StringValue.of("EntityType"));
		map.set("name", StringValue.of(getQualifiedName()));
		return map.toString();
	}
	/**
	 * Register the specified ObjectFactory and return the object itself.
	 *
	 */
	public EntityType withFactory(final ObjectFactory factory) {
		setObjectFactory(factory);
		return this;
	}
	/**
	 * A type made with this constructor has every collection field null until its setters are
	 * called; only getKeyProperties() checks for this.
	 */
	public EntityType() {
	}
	@Override
	public int getCode() {
	    // This fixed code identifies the entity-type kind, so it must stay distinct from the codes
	    // of other DataType subclasses.
	    return 52;
	}
	private CustomPathList customPaths_;
	private PropertyInfoList keyProperties_;
	private boolean isMedia_ = false;
	private EntityTypeList subtypes_;
}
