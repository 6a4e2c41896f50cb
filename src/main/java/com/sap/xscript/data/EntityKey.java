/*
 * Identifies an entity by a map from property names to data values. with and withProperty add an
 * entry and return this, so calls chain. toString writes the map as a JSON object with its keys
 * sorted, so the same entries always give the same text whatever order they were added in.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.StringFunction;

public class EntityKey {
  public DataValueMap getMap() { return map_; }

  public void setMap(final DataValueMap value) { map_ = value; }

  @Override
  public String toString() {
    DataValueMap map = getMap();
    StringList keys = map.keys();
    // Sorting makes the output independent of insertion order; keys added as b then a are written
    // with a first.
    keys.sort();
    CharBuffer builder = new CharBuffer();
    builder.add('{');
    int length = keys.length();
    boolean first = true;
    for (int index = 0; index < length; ++index) {
      String key = keys.get(index);
      // The key comes from the map's own key list, so the required lookup finds a value.
      DataValue value = map.getRequired(key);
      // A comma goes before every entry except the first, so an empty map gives just the braces.
      if (!(first)) {
        builder.add(',');
      } else {
        first = false;
      }
      builder.append(StringFunction.toJSON(key));
      builder.add(':');
      builder.append(ConvertDataValue.toJSON(value));
    }
    builder.add('}');
    return builder.toString();
  }

  public EntityKey with(final String name, final DataValue value) { getMap().set(name, value); return this; }

  /**
   * Uses the property's name as the key, so it has the same effect as with under that name.
   */
  public EntityKey withProperty(final PropertyInfo property, final DataValue value) { getMap().set(property.getName(), value); return this; }

  private DataValueMap map_ = new DataValueMap();
}
