/*
 * Maps string keys to SimpleType values over a MapFromString. The map is reached only through
 * getUntyped, which checks through CheckProperty that the backing map was set. Writes store values
 * as given, and reads cast them back. entries, keys and values each build a new list sized to the
 * current map size.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.UntypedMap;

public class SimpleTypeMap extends MapBase {
  public SimpleTypeMap() {
    this(16);
  }

  public SimpleTypeMap(int capacity_) {
    // Integer.MIN_VALUE is the sentinel that selects an EmptyMapFromString, which is how the
    // shared empty map is built; any other value is the capacity of a new MapFromString.
    setUntyped(capacity_ == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(capacity_));
  }

  public boolean delete(String key__) {
    return getUntyped().deleteWithString(key__);
  }

  public SimpleTypeMap_EntryList entries() {
    SimpleTypeMap_EntryList result_ = new SimpleTypeMap_EntryList(getUntyped().size());

    MapIteratorFromString rep_ = getUntyped().iteratorFromString();
    // next() advances the iterator and returns false once the keys run out, so getKey and getValue
    // are read only after a true result.
    while (rep_.next()) {
      String key__ = rep_.getKey();
      result_.add(createEntry(Any_as_data_SimpleType.cast(rep_.getValue()), key__));
    }

    return result_;
  }

  public SimpleType get(String key__) {
    Object value_ = getUntyped().getWithString(key__);
    // A missing key gives null here, while getRequired leaves the missing-key case to
    // getRequiredWithString.
    if (value_ != null) {
      return Any_as_data_SimpleType.cast(value_);
    }

    return null;
  }

  public SimpleType getRequired(String key__) {
    return Any_as_data_SimpleType.cast(getUntyped().getRequiredWithString(key__));
  }

  public UntypedMap getUntypedMap() {
    return getUntyped();
  }

  private MapFromString getUntyped() {
    return (MapFromString) CheckProperty.isDefined(this, "SimpleTypeMap._untyped", _untyped_);
  }

  public boolean has(String key__) {
    return getUntyped().hasWithString(key__);
  }

  public StringList keys() {
    StringList result_ = new StringList(size());
    getUntyped().copyKeysTo(result_.getUntypedList());
    return result_;
  }

  public void set(String key__, SimpleType value_) {
    getUntyped().setWithString(key__, value_);
  }

  public SimpleTypeMap setThis(String key__, SimpleType value_) {
    getUntyped().setWithString(key__, value_);
    return this;
  }

  private void setUntyped(MapFromString value_) {
    _untyped_ = value_;
  }

  public SimpleTypeList values() {
    SimpleTypeList result_ = new SimpleTypeList(size());
    getUntyped().copyValuesTo(result_.getUntypedList());
    return result_;
  }

  private static SimpleTypeMap_Entry createEntry(SimpleType value_, String key__) {
    SimpleTypeMap_Entry entry_ = new SimpleTypeMap_Entry();
    entry_.setValue(value_);
    entry_.setKey(key__);
    return entry_;
  }

  public static final SimpleTypeMap empty = new SimpleTypeMap(Integer.MIN_VALUE);

  private MapFromString _untyped_;
}
