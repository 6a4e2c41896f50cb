package com.sap.xscript.data;

/**
 * Helper class for building and splitting two-part system keys, which are packed into a 64-bit long
 * as part1 * 65536 + part2.
 */
abstract class SystemKey {

  public static final PropertyInfo part1Property = create("systemKey1", "\"systemKey1\"", BasicType.INT);
  public static final PropertyInfo part2Property = create("systemKey2", "\"systemKey2\"", BasicType.SHORT);

  private static PropertyInfo create(String name, String column, DataType type) {
    PropertyInfo property = new PropertyInfo();

    property.setName(name);
    property.setColumn(column);
    property.setType(type);

    return property;
  }

  public static int part1(long sk) {
    // Division and remainder truncate toward zero. build, part1 and part2 round-trip when neither
    // part is negative or neither is positive. For example, build(3, 5) = 196613 gives part1 3 and
    // part2 5.
    return (int) (sk / 0x10000L);
  }

  public static short part2(long sk) {
    return (short)(sk % 0x10000L);
  }

  public static long build(int sk1, short sk2) {
    // The long literal widens sk1 before multiplying, so the product cannot overflow int.
    return sk1 * 0x10000L + sk2;
  }
}
