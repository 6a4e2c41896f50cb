/*
 * Key/value pair produced by DataSchemaMap.entries. The key starts as the empty string, and
 * getValue checks the value with CheckProperty.isDefined before returning it.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class DataSchemaMap_Entry {


  private String key = "";
  public String getKey() { return key; }  
	

  private DataSchema value;
  public DataSchema getValue() { return (DataSchema) CheckProperty.isDefined(this, "DataSchemaMap$Entry.value", value); }  

  public void setKey(String key) {
    this.key = key;	
  }	
  public void setValue(DataSchema value) {
    this.value = value;	
  }	
}
