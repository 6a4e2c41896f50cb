/*
 * Mutable UntypedMap over a HashMap with String keys. Each Object-keyed method turns its key into
 * text through NullableObject.toString and forwards to a ...WithString twin. Two different keys
 * with the same text therefore address one entry. Callers holding a String can call the twins
 * directly. keys hands stored strings back through StringFunction.toAny, and toString quotes keys
 * with StringFunction.toJSON.
 */
package com.sap.xscript.core;

import java.util.HashMap;

/**
 * Core library.
 */
public class MapFromString extends UntypedMap
{
  //-----------------------------------------------------------------------------
  // Implementation
  //-----------------------------------------------------------------------------

  private HashMap<String, Object> _map;

  public MapFromString(final int capacity)
  {
    IntMath.max(0, capacity);
    _map = new HashMap<String, Object>(capacity);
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
    // The converted key goes to deleteWithString, which reports whether it was present before
    // removal.
    return deleteWithString(NullableObject.toString(key));
  }

  public boolean deleteWithString(final String key)
  {
    boolean result = has(key);
    _map.remove(key);
    return result;
  }

  @Override
  public Object get(final Object key)
  {
    return getWithString(NullableObject.toString(key));
  }

  @Override
  public Object getRequired(final Object key)
  {
    return getRequiredWithString(NullableObject.toString(key));
  }

  public Object getRequiredWithString(final String key)
  {
    final Object o = getWithString(key);
    // A key stored with a null value counts as missing here, and the message shows the converted
    // key.
    if (o == null) throw MissingEntryException.withMessage(CharBuffer.join2("Missing required entry for key: ", key));
    return o;
  }

  public Object getWithString(final String key)
  {
    return _map.get(key);
  }

  @Override
  public boolean has(final Object key)
  {
    // Answers for the converted key, so it is true for a stored null value that get cannot tell
    // from absence.
    return hasWithString(NullableObject.toString(key));
  }

  public boolean hasWithString(final String key)
  {
    return _map.containsKey(key);
  }

  @Override
  public boolean isEmpty()
  {
    return size() == 0;
  }

  public MapIteratorFromString iteratorFromString()
  {
    return new MapIteratorFromString(_map);
  }

  @Override
  public UntypedList keys()
  {
    UntypedList keys = new UntypedList(size());
    for (final String key : _map.keySet()) {
      // Stored keys are Strings; toAny wraps each one for the untyped list.
      keys.add(StringFunction.toAny(key));
    }
    return keys;
  }

  @Override
  public void set(final Object key, final Object value)
  {
    // The stored key is the text form, so keys later yields strings, not the original key objects.
    setWithString(NullableObject.toString(key), value);
  }

  public void setWithString(final String key, final Object value)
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
    MapIteratorFromString it = iteratorFromString();
    while (it.next()) {
      String key = it.getKey();
      Object value = it.getValue();
      // Comma only between pairs; an empty map gives "{}".
      if (first) first = false;
      else buffer.add(',');
      buffer.append(StringFunction.toJSON(key));
      buffer.add(':');
      buffer.append(NullableObject.toJSON(value));
    }
    buffer.add('}');
    return buffer.toString();
  }

  @Override
  public UntypedList values()
  {
    // Fresh snapshot presized to the entry count.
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
