/*
 * Pairs a string key with a SimpleType value for SimpleTypeMap.entries. The key starts as an empty
 * string, and getValue checks through CheckProperty that a value was set.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class SimpleTypeMap_Entry {
  public String getKey() {
    return key_;
  }

  public SimpleType getValue() {
    return (SimpleType) CheckProperty.isDefined(this, "SimpleTypeMap$Entry.value", value_);
  }

  public void setKey(String key_) {
    this.key_ = key_;
  }

  public void setValue(SimpleType value_) {
    this.value_ = value_;
  }

  private String key_ = "";

  private SimpleType value_;
}
