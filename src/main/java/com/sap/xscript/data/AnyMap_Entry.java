/*
 * Mutable key and value pair produced by AnyMap.entries; the key starts non-null and the value
 * starts null.
 */
package com.sap.xscript.data;

public class AnyMap_Entry {

  public String getKey() {
    return key_;
  }

  public Object getValue() {
    return value_;
  }

  public void setKey(String value) {
    key_ = value;
  }

  public void setValue(Object value) {
    value_ = value;
  }

  private String key_ = "";

  private Object value_;

}
