/*
 * A key and value pair produced by ObjectMap.entries, whose key starts empty and whose value is
 * read through a CheckProperty.isDefined check.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class ObjectMap_Entry {
  public String getKey() { return this.key_; }
  public Object getValue() { return CheckProperty.isDefined(this, "ObjectMap$Entry.value", this.value_); }
  public void setKey(final String key) { this.key_ = key; }
  public void setValue(final Object value) { this.value_ = value; }
  private Object value_;
  private String key_ = "";
}
