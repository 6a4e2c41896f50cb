/*
 * Describes a structure type holding properties, with a supertype link stored in the inherited
 * base and a list of subtypes. It carries a factory that creates ComplexValue instances. Two
 * shared instances are provided: one for an undefined type and one for an abstract base. The
 * private factory methods copy every name and property collection onto a fresh instance through
 * the inherited setters.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.ObjectFactory;
import com.sap.xscript.core.UnexpectedException;

public class ComplexType extends StructureType
{
    /**
     * Placeholder type with empty property lists and map, named "undefined".
     */
    public static final ComplexType undefined = ComplexType.create("undefined", PropertyInfoList.empty, "undefined", PropertyInfoList.empty, PropertyInfoList.empty, PropertyInfoList.empty, PropertyInfoList.empty, PropertyInfoMap.empty);

    /**
     * Same shape as the undefined type but flagged abstract.
     */
    public static final ComplexType abstractBase = ComplexType.createAbstract("ComplexType", PropertyInfoList.empty, "Edm.ComplexType", PropertyInfoList.empty, PropertyInfoList.empty, PropertyInfoList.empty, PropertyInfoList.empty, PropertyInfoMap.empty, true);

    private ComplexTypeList subtypes_;

    /**
     * Creates values by reflection through the no-argument constructor of cls. Runtime exceptions
     * pass through unchanged. Checked exceptions are wrapped and rethrown as UnexpectedException.
     */
    public void setObjectFactoryWithClass(final Class<? extends ComplexValue> cls)
    {
        setObjectFactory(new ObjectFactory()
        {
            public Object create()
            {
                try
                {
                    return cls.newInstance();
                }
                catch (RuntimeException rto)
                {
                    throw rto;
                }
                catch (java.lang.Exception exception)
                {
                    throw UnexpectedException.withCause(new java.lang.RuntimeException(exception));
                }
            }
        });
    }

    private static ComplexType create(
        final String localName,
        final PropertyInfoList streamProperties,
        final String qualifiedName,
        final PropertyInfoList propertyList,
        final PropertyInfoList structuralProperties,
        final PropertyInfoList complexProperties,
        final PropertyInfoList navigationProperties,
        final PropertyInfoMap propertyMap)
    {
        ComplexType value = new ComplexType();

        value.setLocalName(localName);
        value.setStreamProperties(streamProperties);
        value.setQualifiedName(qualifiedName);
        value.setPropertyList(propertyList);
        value.setStructuralProperties(structuralProperties);
        value.setComplexProperties(complexProperties);
        value.setNavigationProperties(navigationProperties);
        value.setPropertyMap(propertyMap);

        return value;
    }

    /**
     * Identical to create except for the final setAbstract call.
     */
    private static ComplexType createAbstract(
        final String localName,
        final PropertyInfoList streamProperties,
        final String qualifiedName,
        final PropertyInfoList propertyList,
        final PropertyInfoList structuralProperties,
        final PropertyInfoList complexProperties,
        final PropertyInfoList navigationProperties,
        final PropertyInfoMap propertyMap,
        final boolean isAbstract)
    {
        ComplexType value = new ComplexType();

        value.setLocalName(localName);
        value.setStreamProperties(streamProperties);
        value.setQualifiedName(qualifiedName);
        value.setPropertyList(propertyList);
        value.setStructuralProperties(structuralProperties);
        value.setComplexProperties(complexProperties);
        value.setNavigationProperties(navigationProperties);
        value.setPropertyMap(propertyMap);
        value.setAbstract(isAbstract);

        return value;
    }

    public ComplexTypeList getSubtypes()
    {
        return subtypes_;
    }

    /**
     * Returns null both when there is no base and when the base is not a ComplexType.
     */
    public ComplexType getSupertype()
    {
        DataType base = get_base();
        return (base instanceof ComplexType) ? (ComplexType)base : null;
    }

    /**
     * A null subtype list counts as empty.
     */
    public boolean hasSubtypes()
    {
        return Default_empty_ComplexTypeList.ifNull(getSubtypes()).length() != 0;
    }

    /**
     * Tests any base, so it can be true while getSupertype returns null.
     */
    public boolean hasSupertype()
    {
        return get_base() != null;
    }

    public void registerFactory(final ObjectFactory factory)
    {
        setObjectFactory(factory);
    }

    public void setSubtypes(final ComplexTypeList value)
    {
        subtypes_ = value;
    }

    public void setSupertype(final ComplexType value)
    {
        set_base(value);
    }

    public String toString()
    {
        AnyMap result = new AnyMap();

        result.set("@type", StringValue.of("ComplexType"));
        result.set("name", StringValue.of(getQualifiedName()));

        return result.toString();
    }

    /**
     * Same effect as registerFactory, but returns this for chaining.
     */
    public ComplexType withFactory(final ObjectFactory factory)
    {
        setObjectFactory(factory);

        return this;
    }

    public int getCode()
    {
        return 51;
    }
}
