/*
 * Represents a property path as linked nodes. Each DataPath holds one step (a defined
 * PropertyInfo, a dynamic name or a lambda variable) plus a link to its parent, or else a whole
 * segment list with an explicit type. The private factories each set one kind of step, and path
 * and dynamicPath append a child that points back at this node. toString renders the chain by
 * recursing through parents and joining with "/", while getPathSegments caches the split of that
 * string. The path type comes from _type when set, otherwise from the defined property.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.NullableObject;

public class DataPath extends PropertyPath
{
    private DataPath()
    {
    }

    public DataPath atIndex(int itemIndex)
    {
        // Mutates and returns this rather than a copy, so every holder of this path sees the new
        // index; withKey behaves the same way.
        _itemIndex = Integer.valueOf(itemIndex);
        return this;
    }

    public static DataPath castOptional(DataValue value)
    {
        return Any_asNullable_data_DataPath.cast(value);
    }

    public static DataPath castRequired(DataValue value)
    {
        return Any_as_data_DataPath.cast(value);
    }

    /**
     * Uses a defined property when this path's property is a structure that declares child,
     * otherwise falls back to a dynamic name.
     */
    public DataPath dynamicPath(String child)
    {
        // Example: if this path's property has a StructureType declaring "city",
        // dynamicPath("city") returns path(cityProperty). If there is no defined property, the
        // type is not a structure, or "city" is absent, the result is a dynamic child named
        // "city".
        PropertyInfo prop = this.getDefinedProperty();
        if (prop != null)
        {
            DataType type = prop.getType();
            if (type instanceof StructureType)
            {
                StructureType structureType = (StructureType)type;
                prop = structureType.getPropertyMap().get(child);
                if ((prop != null))
                {
                    return this.path(prop);
                }
            }
        }

        return newDynamic(child, this);
    }

    @Override
    public DataType getDataType()
    {
        int pathType = this.getPathType();
        // Only the six listed codes map to their own DataType through forCode; any other code
        // resolves to BasicType.PATH.
        switch (pathType)
        {
            case DataType.PATH_EXPRESSION:
            case DataType.ANNOTATION_PATH:
            case DataType.STRUCTURAL_PATH:
            case DataType.NAVIGATION_PATH:
            case DataType.PROPERTY_PATH:
            case DataType.DYNAMIC_PATH:
                return DataType.forCode(pathType);
            default:
                return BasicType.PATH;
        }

    }

    public PropertyInfo getDefinedProperty()
    {
        return definedProperty_;
    }

    public String getDynamicProperty()
    {
        return dynamicProperty_;
    }

    public EntityKey getEntityKey()
    {
        return _entityKey;
    }

    public Integer getItemIndex()
    {
        return _itemIndex;
    }

    public String getLambdaVariable()
    {
        return lambdaVariable_;
    }

    public DataPath getParentPath()
    {
        return parentPath_;
    }

    public StringList getPathSegments()
    {
        // Computed once by splitting toString on "/" and cached. From then on hasSegments is true,
        // and toString rebuilds from this cached list.
        if (_segments == null)
        {
            _segments = StringList.split(this.toString(), "/");
        }

        return (StringList)NullableObject.getValue(_segments);
    }

    private int getPathType()
    {
        // A zero type means it is derived from the defined property
        int type = _type;
        if (type != 0)
        {
            return type;
        }

        // Derived type: 83 when the defined property's type is neither an entity nor an entity
        // list, 84 when it is either, and 87 when there is no defined property.
        PropertyInfo prop = this.getDefinedProperty();
        if (prop != null)
        {
            DataType propertyType = prop.getType();
            return !propertyType.isEntity()
                   && !propertyType.isEntityList()
                  ? 83
                  : 84;
        }

        return 87;
    }

    public PropertyInfo getRootProperty()
    {
        // Recurses up the parent chain so the answer comes from the topmost path. That root yields
        // its defined property, or null when it was made from a dynamic name, a lambda or
        // segments.
        DataPath parentPath = this.getParentPath();
        if (parentPath != null)
        {
            return parentPath.getRootProperty();
        }

        PropertyInfo definedProperty = this.getDefinedProperty();
        if (definedProperty != null)
        {
            return definedProperty;
        }

        return null;
    }

    public boolean hasSegments()
    {
        return _segments != null;
    }

    public boolean isNavigation()
    {
        return (this.getDataType().getCode() == DataType.NAVIGATION_PATH);
    }

    public boolean isStructural()
    {
        return (this.getDataType().getCode() == DataType.STRUCTURAL_PATH);
    }

    public static DataPath lambda(String name)
    {
        return newLambda(name);
    }

    public static DataPath of(PropertyInfo start)
    {
        return newOf(start);
    }

    public static DataPath ofDynamic(String start)
    {
        return newOfDynamic(start);
    }

    public DataPath path(PropertyInfo child)
    {
        return newChild(child, this);
    }

    @Override
    public DataPath toPath()
    {
        return this;
    }

    @Override
    public String toString()
    {
        // Cached segments take priority over rebuilding from the parent chain.
        StringList segments = _segments;
        if (segments != null)
        {
            return segments.join("/");
        }

        String path = "";
        // Example: a defined property "Items" under a parent rendering "Orders" gives
        // "Orders/Items", and a root gets no prefix. A lambda variable wins over a defined
        // property, which wins over the dynamic name.
        DataPath parentPath = this.getParentPath();
        if (parentPath != null)
        {
            path = CharBuffer.join2(parentPath.toString(), "/");
        }

        String lambdaVar = this.getLambdaVariable();
        if (lambdaVar != null)
        {
            return CharBuffer.join2(path, lambdaVar);
        }

        PropertyInfo prop = this.getDefinedProperty();
        if (prop != null)
        {
            return CharBuffer.join2(path, prop.getName());
        }

        return CharBuffer.join2(path, this.getDynamicProperty());
    }

    @Override
    public DataValue unwrap()
    {
        return this;
    }

    public DataPath withKey(EntityKey entityKey)
    {
        _entityKey = entityKey;
        return this;
    }

    public static DataPath withSegments(int type, StringList segments)
    {
        return newWithSegments(type, segments);
    }

    private static DataPath newDynamic(String child, DataPath parent)
    {
        DataPath path = new DataPath();
        path.dynamicProperty_ = child;
        path.parentPath_ = parent;
        return path;
    }

    private static DataPath newLambda(String name)
    {
        DataPath path = new DataPath();
        path.lambdaVariable_ = name;
        return path;
    }

    private static DataPath newOf(PropertyInfo start)
    {
        DataPath path = new DataPath();
        path.definedProperty_ = start;
        return path;
    }

    private static DataPath newOfDynamic(String start)
    {
        DataPath path = new DataPath();
        path.dynamicProperty_ = start;
        return path;
    }

    private static DataPath newChild(PropertyInfo child, DataPath parent)
    {
        DataPath path = new DataPath();
        path.definedProperty_ = child;
        path.parentPath_ = parent;
        return path;
    }

    private static DataPath newWithSegments(int type, StringList segments)
    {
        DataPath path = new DataPath();
        path._type = type;
        path._segments = segments;
        return path;
    }

    private EntityKey _entityKey;

    /**
     * Zero means getPathType derives the type; only newWithSegments stores another value.
     */
    private int _type = 0;

    private Integer _itemIndex;

    /**
     * Set either by newWithSegments or lazily by getPathSegments.
     */
    private StringList _segments;

    private PropertyInfo definedProperty_;

    /**
     * Null for root paths; only newChild and newDynamic set it.
     */
    private DataPath parentPath_;

    private String lambdaVariable_;

    private String dynamicProperty_;

}
