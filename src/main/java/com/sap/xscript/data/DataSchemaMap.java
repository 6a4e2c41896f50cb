/*
 * String-keyed map of DataSchema values stored in a MapFromString. The constructor picks the
 * backing map, and every operation reaches it through getUntyped, which checks the field with
 * CheckProperty.isDefined. entries, keys and values each build a new list sized from size() and
 * filled from the backing map. Lookups cast stored objects back with Any_as_data_DataSchema.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.UntypedMap;

public class DataSchemaMap extends MapBase {

  public DataSchemaMap(int cap) {
    super();
    // A cap of Integer.MIN_VALUE selects an EmptyMapFromString, and the static empty instance uses
    // that path. Any other value is the capacity of a new MapFromString.
    setUntyped((cap == Integer.MIN_VALUE) ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(cap));
  }
  
  public DataSchemaMap() {
    this(16);
  }
  
  public boolean delete(String key) {
    return getUntyped().deleteWithString(key);
  }

  public DataSchemaMap_EntryList entries() {
    // Each key/value pair from the string iterator becomes a new entry through createEntry, in
    // iteration order.
    DataSchemaMap_EntryList result = new DataSchemaMap_EntryList(getUntyped().size());
    MapIteratorFromString it = getUntyped().iteratorFromString();
    while (it.next()) {
      String key = it.getKey();
      result.add(createEntry(Any_as_data_DataSchema.cast(it.getValue()), key));
    }
    return result;
  }


  public DataSchema get(String key) {
    Object result = getUntyped().getWithString(key);
    // A null from the backing map means the key is absent. In that case null is returned without a
    // cast.
    if (result != null) {
      return Any_as_data_DataSchema.cast(result);
    }
    return null;
  }


  public DataSchema getRequired(String key) {
    // Handling of a missing key is left to getRequiredWithString; it does not return null the way
    // get does.
    return Any_as_data_DataSchema.cast(getUntyped().getRequiredWithString(key));
  }

  @Override
  public UntypedMap getUntypedMap() {
    return getUntyped();
  }
  
  /**
   * Backed by an EmptyMapFromString through the Integer.MIN_VALUE constructor path.
   */
  public final static DataSchemaMap empty = new DataSchemaMap(Integer.MIN_VALUE);

  private MapFromString untyped;

  private MapFromString getUntyped() {
    // Every public method passes through this check, so the map cannot be used while the field is
    // unset.
    return (MapFromString) CheckProperty.isDefined(this, "DataSchemaMap._untyped", untyped);
  }

  public boolean has(String key) {
    return getUntyped().hasWithString(key);
  }

  public StringList keys() {
    // The key list is presized to size() and then filled directly through its untyped list.
    StringList result = new StringList(size());
    getUntyped().copyKeysTo(result.getUntypedList());
    return result;
  }

  public void set(String key, DataSchema value) {
    getUntyped().setWithString(key, value);
  }

  public DataSchemaMap setThis(String key, DataSchema value) {
    getUntyped().setWithString(key, value);
    return this;
  }
  private void setUntyped(MapFromString value) {
    untyped = value;
  }

  public DataSchemaList values() {
    DataSchemaList result = new DataSchemaList(size());
    getUntyped().copyValuesTo(result.getUntypedList());
    return result;
  }

  /**
   * Builds a fresh entry object for each pair; nothing is reused between calls.
   */
  private static DataSchemaMap_Entry createEntry(DataSchema value, String key) {
    DataSchemaMap_Entry result = new DataSchemaMap_Entry();
    result.setValue(value);
    result.setKey(key);
    return result;
  }
}
