package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

// Represents a changed link between a source entity and a target entity.
public class ChangedLink
{
    // Returns the delta time of the changed link.
    public GlobalDateTime getDeltaTime()
    {
        // Returned as stored, without the CheckProperty check the other getters use, so it may be
        // null.
        return _deltaTime;
    }

    // Returns the source entity.
    public EntityValue getSource()
    {
        // Goes through CheckProperty.isDefined with the property name, unlike getDeltaTime.
        return (EntityValue) CheckProperty.isDefined(this, "ChangedLink.source", _source);
    }

    // Returns the source property, which defines the relationship between the
    // source entity and the target entity.
    public PropertyInfo getSourceProperty()
    {
        return (PropertyInfo) CheckProperty.isDefined(this, "ChangedLink.sourceProperty", _sourceProperty);
    }

    // Returns the target entity.
    public EntityValue getTarget()
    {
        return (EntityValue) CheckProperty.isDefined(this, "ChangedLink.target", _target);
    }

    // Returns true if the link has been created.
    public boolean isCreated()
    {
        return _isCreated;
    }

    // Returns true if the link has been deleted.
    public boolean isDeleted()
    {
        return _isDeleted;
    }

    // Returns true if the link has been updated.
    public boolean isUpdated()
    {
        return _isUpdated;
    }

    // Serialize the link into a JSON like value string.
    public String toString()
    {
        // Only flags that are true are written. A link with no flag set shows just its type and
        // entities.
        AnyMap object = new AnyMap();
        object.set("@type", StringValue.of("ChangedLink"));
        if ( this.isCreated() ) {
            object.set("isCreated", BooleanValue.of(true));
        }
        if ( this.isUpdated() ) {
            object.set("isUpdated", BooleanValue.of(true));
        }
        if ( this.isDeleted() ) {
            object.set("isDeleted", BooleanValue.of(true));
        }
        // toString reads source and target through their checked getters, so both must be set
        // first.
        EntityValue source = this.getSource();
        object.set("sourceType", StringValue.of(source.getEntityType().getName()));
        object.set("sourceKey", source.getEntityKey());
        EntitySet set = source.getEntitySet();
        // The set name is left out when the entity has no defined entity set.
        if ( set != EntitySet.undefined ) {
            object.set("sourceSet", StringValue.of(set.getName()));
        }
        EntityValue target = this.getTarget();
        EntityType targetType = target.getEntityType();
        // If the target type is undefined, all target fields are left out and only the source is
        // described.
        if ( targetType != EntityType.undefined ) {
            object.set("targetType", StringValue.of(targetType.getName()));
            object.set("targetKey", target.getEntityKey());
            set = target.getEntitySet();
            if ( set != EntitySet.undefined ) {
                object.set("targetSet", StringValue.of(set.getName()));
            }
        }
        // sourceProperty and deltaTime are not part of this string.
        return object.toString();
    }

    // Set the deltaTime of the changed link.
    public void setDeltaTime(final GlobalDateTime value)
    {
        _deltaTime = value;
    }

    // Set the source of the changed link.
    public void setSource(final EntityValue value)
    {
        _source = value;
    }

    // Set the source property of the changed link.
    public void setSourceProperty(final PropertyInfo value)
    {
        _sourceProperty = value;
    }

    // Set the target of the changed link.
    public void setTarget(final EntityValue value)
    {
        _target = value;
    }

    // Set the created flag of the changed link.
    public void setCreated(final boolean value)
    {
        _isCreated = value;
    }

    // Set the deleted flag of the changed link.
    public void setDeleted(final boolean value)
    {
        _isDeleted = value;
    }

    // Set the updated flag of the changed link.
    public void setUpdated(final boolean value)
    {
        _isUpdated = value;
    }

    private GlobalDateTime _deltaTime;
    private PropertyInfo _sourceProperty;
    private EntityValue _source;
    private EntityValue _target;
    /**
     * The three flags are independent. The setters never clear one another, so more than one can
     * be true.
     */
    private boolean _isCreated = false;
    private boolean _isUpdated = false;
    private boolean _isDeleted = false;
}
