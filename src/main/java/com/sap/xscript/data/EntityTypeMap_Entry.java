/*
 * Holds one key/value pair for an entity type map: a string key that starts empty, and an entity
 * type value read through a defined-property check.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class EntityTypeMap_Entry {

    public String getKey() { return key_; }

    public EntityType getValue() { return (EntityType) CheckProperty.isDefined(this, "EntityTypeMap$Entry.value", value_); }

    public void setKey(final String value) { key_ = value; }

    public void setValue(final EntityType value) { value_ = value; }

    private String key_ = "";
    private EntityType value_;

}
