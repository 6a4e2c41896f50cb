/*
 * Map from String keys to arbitrary values, stored in a MapFromString. Reads and writes pass
 * through get_untyped, which checks the field with CheckProperty.isDefined. entries, keys and
 * values each build a new list sized to the map and fill it from the backing map. Capacity
 * Integer.MIN_VALUE selects an EmptyMapFromString instead of a sized MapFromString.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.ObjectAsAny;
import com.sap.xscript.core.UntypedMap;

public class AnyMap extends MapBase {

  public AnyMap() {
    // Starts with room for 16 entries.
    this(16);
  }

  public AnyMap(int capacity) {
    // Integer.MIN_VALUE is the sentinel used by the shared empty instance. Any other value sizes a
    // new MapFromString.
    set_untyped(capacity == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(capacity));
  }

  public boolean delete(final String key) {
    return get_untyped().deleteWithString(key);
  }

  public AnyMap_EntryList entries() {
    AnyMap_EntryList d1 = new AnyMap_EntryList(get_untyped().size());
    MapIteratorFromString iterDelete = get_untyped().iteratorFromString();
    // Each step of the iterator yields one key and value, and _new1 wraps them in a new entry.
    while (iterDelete.next()) {
      final String key = iterDelete.getKey();
      d1.add(_new1(ObjectAsAny.cast(iterDelete.getValue()), key));
    }
    return d1;
  }

  public Object get(final String key) {
    Object internalCast = get_untyped().getWithString(key);
    // A null from the backing map is returned without the cast.
    return internalCast != null ? ObjectAsAny.cast(internalCast) : null;
  }

  public Object getRequired(final String key) {
    return ObjectAsAny.cast(get_untyped().getRequiredWithString(key));
  }

  @Override
  public UntypedMap getUntypedMap() {
    return get_untyped();
  }

  public boolean has(final String key) {
    return get_untyped().hasWithString(key);
  }

  public StringList keys() {
    StringList d1 = new StringList(size());
    get_untyped().copyKeysTo(d1.getUntypedList());
    return d1;
  }

  public void set(final String key, final Object value) {
    get_untyped().setWithString(key, value);
  }

  public AnyMap setThis(final String key, final Object value) {
    // Same as set but returns this so calls can be chained.
    get_untyped().setWithString(key, value);
    return this;
  }

  public AnyList values() {
    AnyList d1 = new AnyList(size());
    get_untyped().copyValuesTo(d1.getUntypedList());
    return d1;
  }

  // Code for variable _untyped_
  private MapFromString _untyped_;
  private MapFromString get_untyped() {
    // Every access names the property "AnyMap._untyped" to CheckProperty.isDefined before the
    // field is used.
    return (MapFromString) CheckProperty.isDefined(this, "AnyMap._untyped", _untyped_);
  }
  private void set_untyped(MapFromString value) {
    this._untyped_ = value;
  }

  /**
   * Takes the value first and the key second, the reverse of the entry's getKey/getValue pairing.
   */
  private static AnyMap_Entry _new1(final Object value, final String key) {
    AnyMap_Entry entry = new AnyMap_Entry();
    entry.setValue(value);
    entry.setKey(key);
    return entry;
  }

  // Shared empty map instance
  public static final AnyMap empty = new AnyMap(Integer.MIN_VALUE);

}
