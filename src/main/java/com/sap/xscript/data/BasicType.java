/*
 * Holds one shared DataType constant for each basic type code, each built once during class
 * initialization by handing DataType.getBasic a code constant from DataType and a name string. The
 * fields are initialized in declaration order the first time any of them is read, so every
 * constant exists before the code that touched one continues. The class is abstract and declares
 * only these fields, so it serves purely as a place to reach the constants by a Java name.
 */
package com.sap.xscript.data;

/**
 * The basic data types, one per type code of DataType; BasicTypes looks them up by code and name.
 */
public abstract class BasicType {
  /**
   * UNKNOWN reuses the existing DataType.unknown instance instead of going through getBasic, so it
   * receives no name string here and is initialized before every other field.
   */
  public static final DataType UNKNOWN = DataType.unknown;
  /**
   * Each remaining field passes a code with the same identifier as the field (STRING with
   * DataType.STRING, and so on) together with the name to attach; when adding a type, a matching
   * code constant must exist in DataType.
   */
  public static final DataType STRING = DataType.getBasic(DataType.STRING, "string");
  public static final DataType BINARY = DataType.getBasic(DataType.BINARY, "binary");
  public static final DataType BOOLEAN = DataType.getBasic(DataType.BOOLEAN, "boolean");
  public static final DataType CHAR = DataType.getBasic(DataType.CHAR, "char");
  public static final DataType BYTE = DataType.getBasic(DataType.BYTE, "byte");
  public static final DataType SHORT = DataType.getBasic(DataType.SHORT, "short");
  public static final DataType INT = DataType.getBasic(DataType.INT, "int");
  public static final DataType LONG = DataType.getBasic(DataType.LONG, "long");
  public static final DataType INTEGER = DataType.getBasic(DataType.INTEGER, "integer");
  public static final DataType DECIMAL = DataType.getBasic(DataType.DECIMAL, "decimal");
  public static final DataType FLOAT = DataType.getBasic(DataType.FLOAT, "float");
  public static final DataType DOUBLE = DataType.getBasic(DataType.DOUBLE, "double");
  /**
   * The unsigned variants use camel case names such as unsignedByte, so the name string is not
   * always the lower-cased field name.
   */
  public static final DataType UNSIGNED_BYTE = DataType.getBasic(DataType.UNSIGNED_BYTE, "unsignedByte");
  public static final DataType UNSIGNED_SHORT = DataType.getBasic(DataType.UNSIGNED_SHORT, "unsignedShort");
  public static final DataType UNSIGNED_INT = DataType.getBasic(DataType.UNSIGNED_INT, "unsignedInt");
  public static final DataType UNSIGNED_LONG = DataType.getBasic(DataType.UNSIGNED_LONG, "unsignedLong");
  /**
   * Here the name departs from the field name: GUID_VALUE is registered as guid, without any
   * suffix.
   */
  public static final DataType GUID_VALUE = DataType.getBasic(DataType.GUID_VALUE, "guid");
  public static final DataType BYTE_STREAM = DataType.getBasic(DataType.BYTE_STREAM, "byteStream");
  public static final DataType CHAR_STREAM = DataType.getBasic(DataType.CHAR_STREAM, "charStream");
  /**
   * STREAM_LINK gets the name Stream, capitalized, unlike the lowercase byteStream and charStream
   * names above it.
   */
  public static final DataType STREAM_LINK = DataType.getBasic(DataType.STREAM_LINK, "Stream");
  public static final DataType LOCAL_DATE = DataType.getBasic(DataType.LOCAL_DATE, "localDate");
  public static final DataType LOCAL_TIME = DataType.getBasic(DataType.LOCAL_TIME, "localTime");
  public static final DataType LOCAL_DATE_TIME = DataType.getBasic(DataType.LOCAL_DATE_TIME, "localDateTime");
  public static final DataType GLOBAL_DATE_TIME = DataType.getBasic(DataType.GLOBAL_DATE_TIME, "globalDateTime");
  public static final DataType DAY_TIME_DURATION = DataType.getBasic(DataType.DAY_TIME_DURATION, "dayTimeDuration");
  public static final DataType YEAR_MONTH_DURATION = DataType.getBasic(DataType.YEAR_MONTH_DURATION, "yearMonthDuration");
  /**
   * From here the spatial types use names starting with an uppercase letter; the base value types
   * are plain Geography and Geometry, while the shapes repeat that prefix, e.g. GeographyPoint.
   */
  public static final DataType GEOGRAPHY_VALUE = DataType.getBasic(DataType.GEOGRAPHY_VALUE, "Geography");
  public static final DataType GEOGRAPHY_POINT = DataType.getBasic(DataType.GEOGRAPHY_POINT, "GeographyPoint");
  public static final DataType GEOGRAPHY_MULTI_POINT = DataType.getBasic(DataType.GEOGRAPHY_MULTI_POINT, "GeographyMultiPoint");
  public static final DataType GEOGRAPHY_LINE_STRING = DataType.getBasic(DataType.GEOGRAPHY_LINE_STRING, "GeographyLineString");
  public static final DataType GEOGRAPHY_MULTI_LINE_STRING = DataType.getBasic(DataType.GEOGRAPHY_MULTI_LINE_STRING, "GeographyMultiLineString");
  public static final DataType GEOGRAPHY_POLYGON = DataType.getBasic(DataType.GEOGRAPHY_POLYGON, "GeographyPolygon");
  public static final DataType GEOGRAPHY_MULTI_POLYGON = DataType.getBasic(DataType.GEOGRAPHY_MULTI_POLYGON, "GeographyMultiPolygon");
  public static final DataType GEOGRAPHY_COLLECTION = DataType.getBasic(DataType.GEOGRAPHY_COLLECTION, "GeographyCollection");
  public static final DataType GEOMETRY_VALUE = DataType.getBasic(DataType.GEOMETRY_VALUE, "Geometry");
  public static final DataType GEOMETRY_POINT = DataType.getBasic(DataType.GEOMETRY_POINT, "GeometryPoint");
  public static final DataType GEOMETRY_MULTI_POINT = DataType.getBasic(DataType.GEOMETRY_MULTI_POINT, "GeometryMultiPoint");
  public static final DataType GEOMETRY_LINE_STRING = DataType.getBasic(DataType.GEOMETRY_LINE_STRING, "GeometryLineString");
  public static final DataType GEOMETRY_MULTI_LINE_STRING = DataType.getBasic(DataType.GEOMETRY_MULTI_LINE_STRING, "GeometryMultiLineString");
  public static final DataType GEOMETRY_POLYGON = DataType.getBasic(DataType.GEOMETRY_POLYGON, "GeometryPolygon");
  public static final DataType GEOMETRY_MULTI_POLYGON = DataType.getBasic(DataType.GEOMETRY_MULTI_POLYGON, "GeometryMultiPolygon");
  public static final DataType GEOMETRY_COLLECTION = DataType.getBasic(DataType.GEOMETRY_COLLECTION, "GeometryCollection");
  /**
   * EDM_PRIMITIVE is named PrimitiveType, while OBJECT, LIST and DELTA_STREAM below return to
   * lowercase-first names.
   */
  public static final DataType EDM_PRIMITIVE = DataType.getBasic(DataType.EDM_PRIMITIVE, "PrimitiveType");
  public static final DataType OBJECT = DataType.getBasic(DataType.OBJECT, "object");
  public static final DataType LIST = DataType.getBasic(DataType.LIST, "list");
  public static final DataType DELTA_STREAM = DataType.getBasic(DataType.DELTA_STREAM, "deltaStream");
  /**
   * The path kinds use uppercase-first names; NAVIGATION_PATH is the one whose name,
   * NavigationPropertyPath, adds a word not in its field name.
   */
  public static final DataType PATH = DataType.getBasic(DataType.PATH, "Path");
  public static final DataType PATH_EXPRESSION = DataType.getBasic(DataType.PATH_EXPRESSION, "PathExpression");
  public static final DataType ANNOTATION_PATH = DataType.getBasic(DataType.ANNOTATION_PATH, "AnnotationPath");
  public static final DataType STRUCTURAL_PATH = DataType.getBasic(DataType.STRUCTURAL_PATH, "StructuralPath");
  public static final DataType NAVIGATION_PATH = DataType.getBasic(DataType.NAVIGATION_PATH, "NavigationPropertyPath");
  public static final DataType PROPERTY_PATH = DataType.getBasic(DataType.PROPERTY_PATH, "PropertyPath");
  public static final DataType DYNAMIC_PATH = DataType.getBasic(DataType.DYNAMIC_PATH, "DynamicPath");
}
