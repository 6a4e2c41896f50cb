/*
 * Maps string keys to arbitrary objects, with storage in a MapFromString set once by the
 * constructor and read only through getUntyped. Reads cast values through AnyAsObject. keys,
 * values and entries each build a new list sized to the current size and fill it from the
 * underlying map. Entries are ObjectMap_Entry objects made by createEntry.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.AnyAsObject;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.UntypedMap;

public class ObjectMap extends MapBase {
  public final static ObjectMap empty = new ObjectMap(Integer.MIN_VALUE);
  public ObjectMap() { this(16); }
  /**
   * Integer.MIN_VALUE selects an EmptyMapFromString cast to MapFromString, which is what the
   * shared empty instance uses. Any other value becomes the capacity of a new MapFromString, with
   * 16 as the default.
   */
  public ObjectMap(final int capacity) { this.setUntyped((capacity == Integer.MIN_VALUE) ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(capacity)); }
  public boolean delete(final String key) { return this.getUntyped().deleteWithString(key); }
  public ObjectMap_EntryList entries() {
    final ObjectMap_EntryList result = new ObjectMap_EntryList(this.getUntyped().size());
    // it.next() both advances the iterator and reports whether there is an entry, so the key and
    // value are read only after it returns true.
    for (final MapIteratorFromString it = this.getUntyped().iteratorFromString(); it.next(); ) {
      final String k = it.getKey();
      final Object v = AnyAsObject.cast(it.getValue());
      result.add(ObjectMap.createEntry(v, k));
    }
    return result;
  }
  public Object get(final String key) {
    final Object item = this.getUntyped().getWithString(key);
    // A missing key yields null without casting; use getRequired when absence should be handled by
    // the map instead.
    return (item != null) ? AnyAsObject.cast(item) : null;
  }
  public Object getRequired(final String key) { return AnyAsObject.cast(this.getUntyped().getRequiredWithString(key)); }
  public UntypedMap getUntypedMap() { return this.getUntyped(); }
  /**
   * Every operation goes through this check, which names the property ObjectMap._untyped if the
   * field has not been set.
   */
  private MapFromString getUntyped() { return (MapFromString) CheckProperty.isDefined(this, "ObjectMap._untyped", this.untyped); }
  public boolean has(final String key) { return this.getUntyped().hasWithString(key); }
  public StringList keys() { final StringList result = new StringList(this.size()); this.getUntyped().copyKeysTo(result.getUntypedList()); return result; }
  public void set(final String key, final Object value) { this.getUntyped().setWithString(key, value); }
  public ObjectMap setThis(final String key, final Object value) { this.getUntyped().setWithString(key, value); return this; }
  private void setUntyped(final MapFromString untypedMap) { this.untyped = untypedMap; }
  public ObjectList values() { final ObjectList result = new ObjectList(this.size()); this.getUntyped().copyValuesTo(result.getUntypedList()); return result; }
  private static ObjectMap_Entry createEntry(final Object value, final String key) {
    final ObjectMap_Entry result = new ObjectMap_Entry();
    result.setValue(value);
    result.setKey(key);
    return result;
  }
  private MapFromString untyped;
}
