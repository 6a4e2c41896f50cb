/*
 * Builds a new map whose keys are the input's values, each mapped to its original key, walking
 * entries() in order.
 */
package com.sap.xscript.data;

abstract class Map_invert_StringMap_StringMap {
  public static StringMap call(StringMap value) {
    StringMap reversed = new StringMap(value.size());
    StringMap_EntryList entries = value.entries();
    int count = entries.length();
    for (int i = 0; i < count; i++) {
      StringMap_Entry entry = entries.get(i);
      String key = entry.getKey();
      reversed.set(entry.getValue(), key);
    }
    return reversed;
  }
}
