/*
 * Maps string keys to EntityContainer objects over a MapFromString. Every operation reaches the
 * map through get_untypedMap, which checks the field with CheckProperty.isDefined. The capacity
 * Integer.MIN_VALUE selects an EmptyMapFromString, used for the shared empty instance; any other
 * capacity gives a MapFromString of that size. entries, keys and values each build a new list
 * sized from the map's current size.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.UntypedMap;

public class EntityContainerMap extends MapBase {
  public static final EntityContainerMap empty = new EntityContainerMap(Integer.MIN_VALUE);

  public EntityContainerMap() { this(16); }

  /**
   * The empty-map sentinel is the same Integer.MIN_VALUE the shared empty field passes; the
   * default constructor asks for 16.
   */
  public EntityContainerMap(final int capacity) { setUntypedMap(capacity == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(capacity)); }

  public boolean delete(final String key) { return get_untypedMap().deleteWithString(key); }

  /**
   * The iterator must be advanced with next() before each getKey or getValue, and the loop stops
   * when next() returns false; each pair becomes a new entry object.
   */
  public EntityContainerMap_EntryList entries() {
    EntityContainerMap_EntryList list = new EntityContainerMap_EntryList(get_untypedMap().size());
    MapIteratorFromString iterator = get_untypedMap().iteratorFromString();
    while (iterator.next()) {
      String key = iterator.getKey();
      EntityContainer value = Any_as_data_EntityContainer.cast(iterator.getValue());
      list.add(createEntry(value, key));
    }
    return list;
  }

  /**
   * A null from the map is returned as is, so the cast is applied only to values that are present.
   */
  public EntityContainer get(final String key) {
    Object value = get_untypedMap().getWithString(key);
    return value != null ? Any_as_data_EntityContainer.cast(value) : null;
  }

  /**
   * Unlike get, this uses the map's required lookup, and whatever it returns is then cast.
   */
  public EntityContainer getRequired(final String key) { return Any_as_data_EntityContainer.cast(get_untypedMap().getRequiredWithString(key)); }

  @Override
  public UntypedMap getUntypedMap() { return get_untypedMap(); }

  private MapFromString get_untypedMap() { return (MapFromString)CheckProperty.isDefined(this, "EntityContainerMap._untyped", _untypedMap_); }

  public boolean has(final String key) { return get_untypedMap().hasWithString(key); }

  public StringList keys() {
    StringList list = new StringList(size());
    get_untypedMap().copyKeysTo(list.getUntypedList());
    return list;
  }

  public void set(final String key, final EntityContainer value) { get_untypedMap().setWithString(key, value); }

  /**
   * Same store as set, but returns this so several entries can be chained.
   */
  public EntityContainerMap setThis(final String key, final EntityContainer value) { get_untypedMap().setWithString(key, value); return this; }

  private void setUntypedMap(final MapFromString value) { _untypedMap_ = value; }

  public EntityContainerList values() {
    EntityContainerList list = new EntityContainerList(size());
    get_untypedMap().copyValuesTo(list.getUntypedList());
    return list;
  }

  /**
   * The value is set before the key; each call creates a new entry.
   */
  private static EntityContainerMap_Entry createEntry(final EntityContainer value, final String key) {
    EntityContainerMap_Entry entry = new EntityContainerMap_Entry();
    entry.setValue(value);
    entry.setKey(key);
    return entry;
  }

  private MapFromString _untypedMap_;
}
