/*
 * A key and container pair built by EntityContainerMap.entries; the key starts as an empty string,
 * and the value is read through CheckProperty.isDefined with a property label.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class EntityContainerMap_Entry {
  public String getKey() { return key_; }

  public EntityContainer getValue() { return (EntityContainer)CheckProperty.isDefined(this, "EntityContainerMap$Entry.value", value_); }

  public void setKey(final String value) { key_ = value; }

  public void setValue(final EntityContainer value) { value_ = value; }

  private String key_ = "";
  private EntityContainer value_;
}
