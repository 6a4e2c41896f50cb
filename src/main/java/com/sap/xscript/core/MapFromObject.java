/*
 * Mutable UntypedMap over a HashMap keyed by arbitrary objects, so lookups follow the keys' equals
 * and hashCode. Reads and writes go straight to the inner map. keys and values return fresh
 * UntypedList snapshots, and toString walks the map through MapIteratorFromObject to build
 * JSON-style text. Entry order in all of these follows HashMap iteration.
 */
package com.sap.xscript.core;

import java.util.HashMap;

/**
 * Core library.
 */
public class MapFromObject extends UntypedMap
{
  //-----------------------------------------------------------------------------
  // Implementation
  //-----------------------------------------------------------------------------

  private HashMap<Object, Object> _map;

  public MapFromObject(final int capacity)
  {
    IntMath.max(0, capacity);
    _map = new HashMap<Object, Object>(capacity);
  }

  //-----------------------------------------------------------------------------
  // Forwarded
  //-----------------------------------------------------------------------------

  @Override
  public void clear()
  {
    _map.clear();
  }

  @Override
  public void copyKeysTo(/*in,out*/final UntypedList list)
  {
    // Appends to the caller's list rather than replacing its contents.
    list.addAll(keys());
  }

  @Override
  public void copyValuesTo(/*in,out*/final UntypedList list)
  {
    list.addAll(values());
  }

  @Override
  public boolean delete(final Object key)
  {
    // Presence is read before removing, so the result tells whether the key existed, even when its
    // stored value was null.
    boolean result = has(key);
    _map.remove(key);
    return result;
  }

  @Override
  public Object get(final Object key)
  {
    return _map.get(key);
  }

  @Override
  public Object getRequired(final Object key)
  {
    // A key stored with a null value counts as missing here, unlike has.
    final Object o = get(key);
    if (o == null) throw MissingEntryException.withMessage(CharBuffer.join2("Missing required entry for key: ", NullableObject.toString(key)));
    return o;
  }

  @Override
  public boolean has(final Object key)
  {
    return _map.containsKey(key);
  }

  @Override
  public boolean isEmpty()
  {
    return size() == 0;
  }

  public MapIteratorFromObject iteratorFromObject()
  {
    return new MapIteratorFromObject(_map);
  }

  @Override
  public UntypedList keys()
  {
    // Presized to the entry count; each call builds a new list, so later map changes do not show
    // in it.
    UntypedList keys = new UntypedList(size());
    for (final Object key : _map.keySet()) {
      keys.add(key);
    }
    return keys;
  }

  @Override
  public void set(final Object key, final Object value)
  {
    _map.put(key, value);
  }

  @Override
  public int size()
  {
    return _map.size();
  }

  @Override
  public String toString()
  {
    CharBuffer buffer = new CharBuffer();
    buffer.add('{');
    boolean first = true;
    MapIteratorFromObject it = iteratorFromObject();
    while (it.next()) {
      Object key = it.getKey();
      Object value = it.getValue();
      // The flag suppresses the comma before the first pair; an empty map prints "{}".
      if (first) first = false;
      else buffer.add(',');
      // Keys and values both go through NullableObject.toJSON, which also renders null ones.
      buffer.append(NullableObject.toJSON(key));
      buffer.add(':');
      buffer.append(NullableObject.toJSON(value));
    }
    buffer.add('}');
    return buffer.toString();
  }

  @Override
  public UntypedList values()
  {
    UntypedList values = new UntypedList(size());
    for (final Object value : _map.values()) {
      values.add(value);
    }
    return values;
  }

  @Override
  public boolean isMutable()
  {
    return true;
  }
}
