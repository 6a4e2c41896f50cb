/*
 * Describes a data type by numeric code and name, with an optional base type and item type.
 * Category predicates such as isList and isNumber work only by testing the code against the ranges
 * of the constants below. forCode and forName look a type up in BasicTypes.singleton and throw
 * UndefinedException instead of returning null. listOf builds a new list type whose code depends
 * on the item type's code. The fields are set through package-private accessors.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.UndefinedException;
import com.sap.xscript.core.UsageException;

public class DataType {
  /**
   * The predicates depend on these values being contiguous within each group, so renumbering
   * changes their results. DELTA_STREAM is 64, which is just outside the 60 to 63 range that
   * isList tests. 28 to 30, 39 to 40 and 53 to 59 have no constant.
   */
  public static final int
      CODE_UNKNOWN            = 0,
      STRING                  = 1,
      BINARY                  = 2,
      BOOLEAN                 = 3,
      CHAR                    = 4,
      BYTE                    = 5,
      SHORT                   = 6,
      INT                     = 7,
      LONG                    = 8,
      INTEGER                 = 9,
      DECIMAL                 = 10,
      FLOAT                   = 11,
      DOUBLE                  = 12,
      UNSIGNED_BYTE           = 13,
      UNSIGNED_SHORT          = 14,
      UNSIGNED_INT            = 15,
      UNSIGNED_LONG           = 16,
      ENUM_VALUE              = 17,
      GUID_VALUE              = 18,
      BYTE_STREAM             = 19,
      CHAR_STREAM             = 20,
      STREAM_LINK             = 21,
      LOCAL_DATE              = 22,
      LOCAL_TIME              = 23,
      LOCAL_DATE_TIME         = 24,
      GLOBAL_DATE_TIME        = 25,
      DAY_TIME_DURATION       = 26,
      YEAR_MONTH_DURATION     = 27,
      GEOGRAPHY_VALUE         = 31,
      GEOGRAPHY_POINT         = 32,
      GEOGRAPHY_MULTI_POINT   = 33,
      GEOGRAPHY_LINE_STRING   = 34,
      GEOGRAPHY_MULTI_LINE_STRING = 35,
      GEOGRAPHY_POLYGON       = 36,
      GEOGRAPHY_MULTI_POLYGON = 37,
      GEOGRAPHY_COLLECTION    = 38,
      GEOMETRY_VALUE          = 41,
      GEOMETRY_POINT          = 42,
      GEOMETRY_MULTI_POINT    = 43,
      GEOMETRY_LINE_STRING    = 44,
      GEOMETRY_MULTI_LINE_STRING = 45,
      GEOMETRY_POLYGON        = 46,
      GEOMETRY_MULTI_POLYGON  = 47,
      GEOMETRY_COLLECTION     = 48,
      EDM_PRIMITIVE           = 49,
      OBJECT                  = 50,
      COMPLEX_VALUE           = 51,    
      ENTITY_VALUE            = 52,
      LIST                    = 60,                   
      DATA_VALUE_LIST         = 61,
      COMPLEX_VALUE_LIST      = 62,
      ENTITY_VALUE_LIST       = 63,
      PATH                    = 80,
      PATH_EXPRESSION         = 81,
      ANNOTATION_PATH         = 82,
      STRUCTURAL_PATH         = 83,
      NAVIGATION_PATH         = 84,
      PROPERTY_PATH           = 85,
      TARGET_PATH             = 86,
      DYNAMIC_PATH            = 87,
      DELTA_STREAM            = 64,
      QUERY_ALIAS             = 90,
      QUERY_FILTER            = 91,
            
      QUERY_FUNCTION_CALL     = 92,
      QUERY_OPERATOR_CALL     = 93;
  /**
   * Greater than every code declared above, the highest of which is 93.
   */
  static final int MAX_CODE = 96;

  private static DataType create(String name, int code) {
    DataType result = new DataType();
    result.set_name(name);
    result.set_code(code);
    return result;
  }

  public static DataType forCode(int code) {
    // A missing code turns into an exception here, so callers never get null.
    DataType result = BasicTypes.singleton.byCode(code);
    if (result == null) {
      throw UndefinedException.withMessage(CharBuffer.join2("DataType not found for code: ", IntFunction.toString(code)));
    }
    return result;
  }
  
  public static DataType forName(String name) {
    DataType result = BasicTypes.singleton.byName(name);
    if (result == null) {
      throw UndefinedException.withMessage(CharBuffer.join2("DataType not found for name: ", name));
    }
    return result;
  }
  
  /**
   * Built directly with create, not looked up through BasicTypes.
   */
  public static final DataType unknown = create("unknown", CODE_UNKNOWN);
  
  public DataType getBaseType() {
    // Only derived types have a base. For any other type this throws a UsageException.
    DataType result = get_base();
    if (result == null) {
      throw UsageException.withMessage(CharBuffer.join3("Type '", getName(), "' does not have a base type."));
    }
    return result;
  }
  
  /**
   * Each call creates a new instance with no base or item.
   */
  static DataType getBasic(int code, String name) {
    return create(name, code);
  }
  
  public int getCode() {
    return get_code();
  }
  public DataType getItemType() {
    // Non-list types normally have no item, and asking them for one throws a UsageException.
    DataType item = get_item(); 
    if (item == null) {
      throw UsageException.withMessage(CharBuffer.join3("Type '", getName(), "' does not have an item type."));
    }
    return item;
  }

  static DataType getList(int code, DataType itemType) {
    // The list is named after its item with "*" appended; an item named x gives x*.
    return createWithItem(CharBuffer.join2(itemType.getName(), "*"), code, itemType);
  }
  
  public String getName() {
    return get_name();
  }

  public boolean isBasic() {
    // For example, ENUM_VALUE (17) and GUID_VALUE (18) count as basic, STREAM_LINK (21) is
    // excluded, and EDM_PRIMITIVE (49) lies past the range.
    int code = getCode();
    // primitive and geospatial codes, excluding the stream types
    return code >= DataType.STRING && code <= DataType.GEOMETRY_COLLECTION && (code < DataType.BYTE_STREAM || code > DataType.STREAM_LINK);
  }

  public boolean isBasicList() {
    // isList runs first, so a non-list never reaches getItemType. A list-coded type with no item
    // set would make getItemType throw.
    return isList() && getItemType().isBasic();
  }

  public boolean isCalendar() {
    int code = getCode();
    // Covers the date and time codes 22 to 25 and the two duration codes 26 and 27.
    return code >= DataType.LOCAL_DATE && code <= DataType.YEAR_MONTH_DURATION;
  }

  public boolean isComplex() {
    return getCode() == DataType.COMPLEX_VALUE;
  }

  public boolean isComplexList() {
    return isList() && getItemType().isComplex();
  }

  public boolean isDerived() {
    // Having a base type set is what makes a type derived.
    return get_base() != null;
  }

  public boolean isEntity() {
    return getCode() == DataType.ENTITY_VALUE;
  }

  public boolean isEntityList() {
    return isList() && getItemType().isEntity();
  }

  public boolean isEnum() {
    return getCode() == DataType.ENUM_VALUE;
  }
  
  public boolean isEnumList() {
    return isList() && getItemType().isEnum();
  }

  public boolean isGeography() {
    int code = getCode();
    // Codes 31 to 38; isGeometry uses 41 to 48, and isGeospatial spans both ranges together.
    return code >= DataType.GEOGRAPHY_VALUE && code <= DataType.GEOGRAPHY_COLLECTION;
  }
  
  public boolean isGeometry() {
    int code = getCode();
    return code >= DataType.GEOMETRY_VALUE && code <= DataType.GEOMETRY_COLLECTION;
  }

  public boolean isGeospatial() {
    int code = getCode();
    return code >= DataType.GEOGRAPHY_VALUE && code <= DataType.GEOMETRY_COLLECTION;
  }
  
  public boolean isGuid() {
    return getCode() == DataType.GUID_VALUE;
  }

  public boolean isList() {
    int code = getCode();
    // Covers 60 to 63 only.
    return code >= DataType.LIST && code <= DataType.ENTITY_VALUE_LIST;
  }
  
  public boolean isNumber() {
    int code = getCode();
    // Codes 5 to 16, which include DECIMAL and DOUBLE but exclude CHAR (4) and BOOLEAN (3).
    return code >= DataType.BYTE && code <= DataType.UNSIGNED_LONG;
  }
  
  public boolean isPath() {
    int code = getCode();
    return code >= DataType.PATH && code <= DataType.DYNAMIC_PATH;
  }

  public boolean isStream() {
    int code = getCode();
    // STREAM_LINK is not a stream here, although isBasic excludes it along with the two stream
    // codes.
    return code == DataType.BYTE_STREAM || code == DataType.CHAR_STREAM;
  }
    
  public boolean isUnsigned() {
    int code = getCode();
    return code >= DataType.UNSIGNED_BYTE && code <= DataType.UNSIGNED_LONG;
  }
  
  public static DataType listOf(DataType itemType) {
    // Complex items give COMPLEX_VALUE_LIST (62), entity items give ENTITY_VALUE_LIST (63), and
    // every other item gives DATA_VALUE_LIST (61). Each call builds a new instance, and equals is
    // not overridden, so two lists of the same item are different objects.
    switch (itemType.getCode()) {
    case DataType.COMPLEX_VALUE:
      return getList(COMPLEX_VALUE_LIST, itemType);
    case DataType.ENTITY_VALUE:
      return getList(ENTITY_VALUE_LIST, itemType);
    default:
      return getList(DATA_VALUE_LIST, itemType);
    }  
  }

  DataType get_base() {
    return base;
  }

  int get_code() {
    return code;
  }

  DataType get_item() {
    return item;
  }

  String get_name() {
    return name;
  }

  void set_base(DataType value) {
    this.base = value;
  }

  void set_code(int value) {
    this.code = value;
  }

  void set_item(DataType value) {
    this.item = value;
  }

  void set_name(String value) {
    this.name = value;
  }

  @Override
  public String toString() {
    return getName();
  }
  /**
   * 0 matches CODE_UNKNOWN until set_code runs.
   */
  private int code = 0;
  
  private DataType base;
  private DataType item;
  private String name = "";

  /**
   * Same as create, but also sets the item type that getItemType and the list predicates read.
   */
  private static DataType createWithItem(String name, int code, DataType item) {
    DataType result = new DataType();
    result.set_name(name);
    result.set_code(code);
    result.set_item(item);
    return result;
  }
}
