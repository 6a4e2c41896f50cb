/*
 * Converts OData geography and geometry values to GeoJSON and back. When formatting, formatObject
 * switches on the value's DataType code and writes a "type" member. For a plain shape it also
 * writes a "coordinates" array built by nested helpers: a point is an array of doubles, a line
 * string or multi-point is an array of points, a polygon or multi-line string is an array of line
 * strings, and a multi-polygon is an array of polygons. For a collection it writes a "geometries"
 * array, calling itself once per member. Parsing reverses this: parseObject maps the "type" name
 * to a concrete code in the target's family, creates an empty value of that class, and
 * parseGeography or parseGeometry fills in its SRID and coordinates through the matching parse
 * helpers. There are no fields, so separate calls share no state.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.SchemaFormat;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.StringOperator;
import com.sap.xscript.core.UndefinedException;
import com.sap.xscript.data.BasicType;
import com.sap.xscript.data.DataType;
import com.sap.xscript.data.DataValue;
import com.sap.xscript.data.GeographyCollection;
import com.sap.xscript.data.GeographyLineString;
import com.sap.xscript.data.GeographyMultiLineString;
import com.sap.xscript.data.GeographyMultiPoint;
import com.sap.xscript.data.GeographyMultiPolygon;
import com.sap.xscript.data.GeographyPoint;
import com.sap.xscript.data.GeographyPolygon;
import com.sap.xscript.data.GeographyValue;
import com.sap.xscript.data.GeographyValueList;
import com.sap.xscript.data.GeometryCollection;
import com.sap.xscript.data.GeometryLineString;
import com.sap.xscript.data.GeometryMultiLineString;
import com.sap.xscript.data.GeometryMultiPoint;
import com.sap.xscript.data.GeometryMultiPolygon;
import com.sap.xscript.data.GeometryPoint;
import com.sap.xscript.data.GeometryPolygon;
import com.sap.xscript.data.GeometryValue;
import com.sap.xscript.data.GeometryValueList;
import com.sap.xscript.data.LineStringCoordinates;
import com.sap.xscript.data.MultiLineStringCoordinates;
import com.sap.xscript.data.MultiPointCoordinates;
import com.sap.xscript.data.MultiPolygonCoordinates;
import com.sap.xscript.data.PointCoordinates;
import com.sap.xscript.data.PolygonCoordinates;

public abstract class GeoJson {

	/**
	 * Serializes a DataValue to a GeoJSON string.
	 * @param gv Initialized OData value.
	 * @return GeoJSON string.
	 */
	public static String format(final DataValue gv) {
		// A null value gives the JSON text "null" instead of an error. formatObject could not
		// handle null, because it calls gv.getDataType() first.
		if (gv == null) return "null";
		final JsonElement jv = GeoJson.formatObject(gv);
		return jv.toString();
	}

	/**
	 * Writes each position as its own point array, so a line with two 2-D positions becomes an
	 * array of two two-element number arrays.
	 */
	private static JsonArray formatLineString(final LineStringCoordinates coordinates) {
		final int size = coordinates.length();
		final JsonArray result = new JsonArray(size);
		for (int i = 0; i < size; i += 1) {
			result.add(GeoJson.formatPoint(coordinates.get(i)));
		}
		return result;
	}

	/**
	 * Adds one level of nesting above formatLineString: an array of line-string arrays, three
	 * array levels above the numbers.
	 */
	private static JsonArray formatMultiLineString(final MultiLineStringCoordinates coordinates) {
		final int size = coordinates.length();
		final JsonArray result = new JsonArray(size);
		for (int i = 0; i < size; i += 1) {
			result.add(GeoJson.formatLineString(coordinates.get(i)));
		}
		return result;
	}

	/**
	 * Produces the same shape as formatLineString, an array of point arrays. It exists only
	 * because its parameter type is MultiPointCoordinates.
	 */
	private static JsonArray formatMultiPoint(final MultiPointCoordinates coordinates) {
		final int size = coordinates.length();
		final JsonArray result = new JsonArray(size);
		for (int i = 0; i < size; i += 1) {
			result.add(GeoJson.formatPoint(coordinates.get(i)));
		}
		return result;
	}

	/**
	 * Each member is formatted as a polygon, itself an array of rings, so the result has four
	 * array levels above the numbers.
	 */
	private static JsonArray formatMultiPolygon(final MultiPolygonCoordinates coordinates) {
		final int size = coordinates.length();
		final JsonArray result = new JsonArray(size);
		for (int i = 0; i < size; i += 1) {
			result.add(GeoJson.formatPolygon(coordinates.get(i)));
		}
		return result;
	}

	/**
	 * Serializes a DataValue to a JsonObject.
	 * @param gv Initialized geography or geometry value.
	 * @return GeoJSON object.
	 */
	public static JsonObject formatObject(final DataValue gv) {
		// The type code tc picks the case within a family, and isGeography/isGeometry picks the
		// family itself.
		final DataType type = gv.getDataType();
		final int tc = type.getCode();
		if (type.isGeography()) {
			final GeographyValue gvt = Any_as_data_GeographyValue.cast(gv);
			final JsonObject result = new JsonObject();
			// Writes a "crs" member only when the SRS code differs from the geography default, so
			// values that use the default produce no crs at all.
			GeoJson.formatSRID(result, gvt.getSrsCode(), GeographyValue.DEFAULT_SRID);
			// A collection is handled before the switch because it has "geometries" in place of
			// "coordinates". Its type name is "GeometryCollection" even for geographies. This is
			// safe because parseObject recovers the family from the target type, not from this
			// name.
			if (tc == DataType.GEOGRAPHY_COLLECTION) {
				final GeographyCollection gcv = Any_as_data_GeographyCollection.cast(gv);
				final JsonArray geographies = new JsonArray();
				final GeographyValueList values = gcv.getGeographies();
				final int size = values.length();
				for (int i = 0; i < size; i += 1) {
					// Each member goes back through formatObject, so nested collections recurse.
					// Each member also compares its own SRS code with the default, so a member may
					// get its own crs member.
					geographies.add(GeoJson.formatObject(values.get(i)));
				}
				result.setString("type", "GeometryCollection");
				result.setArray("geometries", geographies);
				return result;
			}
			// Geography codes not listed below, such as any code without a fixed GeoJSON shape,
			// throw UndefinedException after the crs member has been written to the discarded
			// result.
			switch (tc) {
			case DataType.GEOGRAPHY_POINT: {
				result.setString("type", "Point");
				result.setArray("coordinates", GeoJson.formatPoint(Any_as_data_GeographyPoint.cast(gv).getCoordinates()));
			} break;
			case DataType.GEOGRAPHY_MULTI_POINT: {
				result.setString("type", "MultiPoint");
				result.setArray("coordinates", GeoJson.formatMultiPoint(Any_as_data_GeographyMultiPoint.cast(gv).getCoordinates()));
			} break;
			case DataType.GEOGRAPHY_LINE_STRING: {
				result.setString("type", "LineString");
				result.setArray("coordinates", GeoJson.formatLineString(Any_as_data_GeographyLineString.cast(gv).getCoordinates()));
			} break;
			case DataType.GEOGRAPHY_MULTI_LINE_STRING: {
				result.setString("type", "MultiLineString");
				result.setArray("coordinates", GeoJson.formatMultiLineString(Any_as_data_GeographyMultiLineString.cast(gv).getCoordinates()));
			} break;
			case DataType.GEOGRAPHY_POLYGON: {
				result.setString("type", "Polygon");
				result.setArray("coordinates", GeoJson.formatPolygon(Any_as_data_GeographyPolygon.cast(gv).getCoordinates()));
			} break;
			case DataType.GEOGRAPHY_MULTI_POLYGON: {
				result.setString("type", "MultiPolygon");
				result.setArray("coordinates", GeoJson.formatMultiPolygon(Any_as_data_GeographyMultiPolygon.cast(gv).getCoordinates()));
			} break;
			default: throw new UndefinedException();
			}
			return result;
		}
		else if (type.isGeometry()) {
			final GeometryValue gvt = Any_as_data_GeometryValue.cast(gv);
			final JsonObject result = new JsonObject();
			GeoJson.formatSRID(result, gvt.getSrsCode(), GeometryValue.DEFAULT_SRID);
			// Here "type" is set before the members are formatted, while the geography branch sets
			// it after. Either order ends with the same two members.
			if (tc == DataType.GEOMETRY_COLLECTION) {
				final GeometryCollection gcv = Any_as_data_GeometryCollection.cast(gv);
				result.setString("type", "GeometryCollection");
				final JsonArray geographies = new JsonArray();
				final GeometryValueList values = gcv.getGeometries();
				final int size = values.length();
				for (int i = 0; i < size; i += 1) {
					geographies.add(GeoJson.formatObject(values.get(i)));
				}
				result.setArray("geometries", geographies);
				return result;
			}
			switch (tc) {
			case DataType.GEOMETRY_POINT: {
				result.setString("type", "Point");
				result.setArray("coordinates", GeoJson.formatPoint(Any_as_data_GeometryPoint.cast(gv).getCoordinates()));
			} break;
			case DataType.GEOMETRY_MULTI_POINT: {
				result.setString("type", "MultiPoint");
				result.setArray("coordinates", GeoJson.formatMultiPoint(Any_as_data_GeometryMultiPoint.cast(gv).getCoordinates()));
			} break;
			case DataType.GEOMETRY_LINE_STRING: {
				result.setString("type", "LineString");
				result.setArray("coordinates", GeoJson.formatLineString(Any_as_data_GeometryLineString.cast(gv).getCoordinates()));
			} break;
			case DataType.GEOMETRY_MULTI_LINE_STRING: {
				result.setString("type", "MultiLineString");
				result.setArray("coordinates", GeoJson.formatMultiLineString(Any_as_data_GeometryMultiLineString.cast(gv).getCoordinates()));
			} break;
			case DataType.GEOMETRY_POLYGON: {
				result.setString("type", "Polygon");
				result.setArray("coordinates", GeoJson.formatPolygon(Any_as_data_GeometryPolygon.cast(gv).getCoordinates()));
			} break;
			case DataType.GEOMETRY_MULTI_POLYGON: {
				result.setString("type", "MultiPolygon");
				result.setArray("coordinates", GeoJson.formatMultiPolygon(Any_as_data_GeometryMultiPolygon.cast(gv).getCoordinates()));
			} break;
			default: throw new UndefinedException();
			}
			return result;
		}
		// Reached only for values that are neither geography nor geometry. The message names that
		// type, for example an ordinary string value.
		throw JsonException.withMessage(CharBuffer.join3("GeoJson.format: unexpected type = ", type.getName(), "."));
	}

	/**
	 * Writes each ordinate as one JSON number, in order. The count is not fixed, so a position
	 * with a third ordinate produces three numbers.
	 */
	private static JsonArray formatPoint(final PointCoordinates coordinates) {
		final int size = coordinates.length();
		final JsonArray result = new JsonArray(size);
		for (int i = 0; i < size; i += 1) {
			result.add(JsonValue.fromDouble(coordinates.get(i)));
		}
		return result;
	}

	/**
	 * Writes each ring of the polygon as a line-string array.
	 */
	private static JsonArray formatPolygon(final PolygonCoordinates coordinates) {
		final int size = coordinates.length();
		final JsonArray result = new JsonArray(size);
		for (int i = 0; i < size; i += 1) {
			result.add(GeoJson.formatLineString(coordinates.get(i)));
		}
		return result;
	}

	/**
	 * Writes nothing when srid equals the default. parseSRID returns that same default when crs is
	 * absent, so the value survives a round trip. Example: a geography with SRID 3857 gets "crs":
	 * {"type": "name", "properties": {"name": "EPSG:3857"}}.
	 */
	private static void formatSRID(final JsonObject geo, final int srid, final int defaultSRID) {
		if (srid == defaultSRID) return;
		final JsonObject crs = new JsonObject();
		final JsonObject properties = new JsonObject();
		properties.setString("name", CharBuffer.join2("EPSG:", IntFunction.toString(srid)));
		crs.setString("type", "name");
		crs.setObject("properties", properties);
		geo.setObject("crs", crs);
	}

	/**
	 * Parses a GeoJSON string and returns a DataValue for the specified target type.
	 * @param geoJson GeoJSON string.
	 * @param type Target datatype.
	 * @return Initialized value.
	 */
	public static DataValue parse(final String geoJson, final DataType type) {
		final JsonElement je = JsonElement.parse(geoJson);
		if (je == null) return null;
		// Only an object can hold a GeoJSON shape, so a top-level array or scalar fails here. The
		// cast error is wrapped in a JsonException.
		if (!(je instanceof JsonObject)) throw JsonException.withCause(CastException.cannotCast(je, "com.sap.xscript.json.JsonObject"));
		final JsonObject jo = (JsonObject)je;
		return GeoJson.parseObject(jo, type);
	}

	/**
	 * Fills in gv, an empty value that parseObject created in the class matching tc, and returns
	 * the same instance. The SRID is read first so that it is set even for collections. The casts
	 * below require gv's class to match tc.
	 */
	private static GeographyValue parseGeography(final JsonObject geo, final int tc, final GeographyValue gv) {
		gv.setSrsCode(GeoJson.parseSRID(geo, GeographyValue.DEFAULT_SRID));
		if (tc == DataType.GEOGRAPHY_COLLECTION) {
			final GeographyCollection gcv = Any_as_data_GeographyCollection.cast(gv);
			// The array is named "geometries" even though it holds geography members; this matches
			// what formatObject writes.
			final JsonArray geographies = geo.getArray("geometries");
			final int size = geographies.length();
			gcv.setGeographies(new GeographyValueList(size));
			// Each member is parsed against the generic geography type, so it can be any geography
			// shape, including a nested collection. A member without its own crs gets the default
			// SRID, not the collection's SRID.
			final DataType gvt = BasicType.GEOGRAPHY_VALUE;
			for (int i = 0; i < size; i += 1) {
				final DataValue geographyt = GeoJson.parseObject(geographies.getObject(i), gvt);
				// Guards the narrowing to GeographyValue before the member is added to the list
				// that setGeographies installed above.
				if (!(geographyt instanceof GeographyValue)) throw new UndefinedException();
				final GeographyValue value = (GeographyValue)geographyt;
				gcv.getGeographies().add(value);
			}
			return gv;
		}
		// Every non-collection shape reads "coordinates", and the nesting depth expected depends
		// on tc. For example, a point needs an array of numbers, while a polygon needs an array of
		// arrays of number arrays.
		final JsonArray coordinates = geo.getArray("coordinates");
		switch (tc) {
		case DataType.GEOGRAPHY_POINT: Any_as_data_GeographyPoint.cast(gv).setCoordinates(GeoJson.parsePoint(coordinates)); break;
		case DataType.GEOGRAPHY_MULTI_POINT: Any_as_data_GeographyMultiPoint.cast(gv).setCoordinates(GeoJson.parseMultiPoint(coordinates)); break;
		case DataType.GEOGRAPHY_LINE_STRING: Any_as_data_GeographyLineString.cast(gv).setCoordinates(GeoJson.parseLineString(coordinates)); break;
		case DataType.GEOGRAPHY_MULTI_LINE_STRING: Any_as_data_GeographyMultiLineString.cast(gv).setCoordinates(GeoJson.parseMultiLineString(coordinates)); break;
		case DataType.GEOGRAPHY_POLYGON: Any_as_data_GeographyPolygon.cast(gv).setCoordinates(GeoJson.parsePolygon(coordinates)); break;
		case DataType.GEOGRAPHY_MULTI_POLYGON: Any_as_data_GeographyMultiPolygon.cast(gv).setCoordinates(GeoJson.parseMultiPolygon(coordinates)); break;
		default: throw new UndefinedException();
		}
		return gv;
	}

	/**
	 * Mirrors parseGeography for the geometry family: it uses the geometry default SRID,
	 * GeometryValueList, and the generic geometry type for collection members.
	 */
	private static GeometryValue parseGeometry(final JsonObject geo, final int tc, final GeometryValue gv) {
		gv.setSrsCode(GeoJson.parseSRID(geo, GeometryValue.DEFAULT_SRID));
		if (tc == DataType.GEOMETRY_COLLECTION) {
			final GeometryCollection gcv = Any_as_data_GeometryCollection.cast(gv);
			final JsonArray geographies = geo.getArray("geometries");
			final int size = geographies.length();
			gcv.setGeometries(new GeometryValueList(size));
			final DataType gvt = BasicType.GEOMETRY_VALUE;
			// Members are parsed against the generic geometry type, so nested collections and any
			// geometry shape are accepted. Anything that is not a GeometryValue is rejected before
			// the add.
			for (int i = 0; i < size; i += 1) {
				final DataValue geometryt = GeoJson.parseObject(geographies.getObject(i), gvt);
				if (!(geometryt instanceof GeometryValue)) throw new UndefinedException();
				final GeometryValue value = (GeometryValue)geometryt;
				gcv.getGeometries().add(value);
			}
			return gv;
		}
		final JsonArray coordinates = geo.getArray("coordinates");
		switch (tc) {
		case DataType.GEOMETRY_POINT: Any_as_data_GeometryPoint.cast(gv).setCoordinates(GeoJson.parsePoint(coordinates)); break;
		case DataType.GEOMETRY_MULTI_POINT: Any_as_data_GeometryMultiPoint.cast(gv).setCoordinates(GeoJson.parseMultiPoint(coordinates)); break;
		case DataType.GEOMETRY_LINE_STRING: Any_as_data_GeometryLineString.cast(gv).setCoordinates(GeoJson.parseLineString(coordinates)); break;
		case DataType.GEOMETRY_MULTI_LINE_STRING: Any_as_data_GeometryMultiLineString.cast(gv).setCoordinates(GeoJson.parseMultiLineString(coordinates)); break;
		case DataType.GEOMETRY_POLYGON: Any_as_data_GeometryPolygon.cast(gv).setCoordinates(GeoJson.parsePolygon(coordinates)); break;
		case DataType.GEOMETRY_MULTI_POLYGON: Any_as_data_GeometryMultiPolygon.cast(gv).setCoordinates(GeoJson.parseMultiPolygon(coordinates)); break;
		default: throw new UndefinedException();
		}
		return gv;
	}

	/**
	 * Each element must itself be an array, one position, which is passed to parsePoint.
	 */
	private static LineStringCoordinates parseLineString(final JsonArray coordinates) {
		final int size = coordinates.length();
		final LineStringCoordinates result = new LineStringCoordinates(size);
		for (int i = 0; i < size; i += 1) {
			result.add(GeoJson.parsePoint(coordinates.getArray(i)));
		}
		return result;
	}

	/**
	 * Expects three array levels above the numbers: line strings, then positions, then ordinates.
	 */
	private static MultiLineStringCoordinates parseMultiLineString(final JsonArray coordinates) {
		final int size = coordinates.length();
		final MultiLineStringCoordinates result = new MultiLineStringCoordinates(size);
		for (int i = 0; i < size; i += 1) {
			result.add(GeoJson.parseLineString(coordinates.getArray(i)));
		}
		return result;
	}

	/**
	 * Has the same shape as parseLineString, an array of position arrays, but collects them into
	 * MultiPointCoordinates.
	 */
	private static MultiPointCoordinates parseMultiPoint(final JsonArray coordinates) {
		final int size = coordinates.length();
		final MultiPointCoordinates result = new MultiPointCoordinates(size);
		for (int i = 0; i < size; i += 1) {
			result.add(GeoJson.parsePoint(coordinates.getArray(i)));
		}
		return result;
	}

	/**
	 * Expects four array levels above the numbers: polygons, then rings, then positions, then
	 * ordinates.
	 */
	private static MultiPolygonCoordinates parseMultiPolygon(final JsonArray coordinates) {
		final int size = coordinates.length();
		final MultiPolygonCoordinates result = new MultiPolygonCoordinates(size);
		for (int i = 0; i < size; i += 1) {
			result.add(GeoJson.parsePolygon(coordinates.getArray(i)));
		}
		return result;
	}

	/**
	 * Parses a GeoJSON object and returns a DataValue for the specified target type.
	 * If a GeoJSON object has no SRID specified, the default EPSG value, such as 4326 for geographic
	 * types and 0 for geometric types, is used.
	 * @param geo GeoJSON object.
	 * @param type Target datatype.
	 * @return Initialized value.
	 */
	public static DataValue parseObject(final JsonObject geo, final DataType type) {
		// tc starts as the target code and may be widened below. A "type" name that none of the
		// branches recognize leaves geotc at 0.
		int tc = type.getCode();
		final String geot = geo.getString("type");
		int geotc = 0;
		// The name alone cannot give the family, so the target decides it: with a geography target
		// "Point" maps to GEOGRAPHY_POINT, and with any other target it maps to GEOMETRY_POINT.
		if (StringOperator.equal(geot, "Point")) geotc = (type.isGeography()) ? DataType.GEOGRAPHY_POINT : DataType.GEOMETRY_POINT;
		else if (StringOperator.equal(geot, "MultiPoint")) geotc = (type.isGeography()) ? DataType.GEOGRAPHY_MULTI_POINT : DataType.GEOMETRY_MULTI_POINT;
		else if (StringOperator.equal(geot, "LineString")) geotc = (type.isGeography()) ? DataType.GEOGRAPHY_LINE_STRING : DataType.GEOMETRY_LINE_STRING;
		else if (StringOperator.equal(geot, "MultiLineString")) geotc = (type.isGeography()) ? DataType.GEOGRAPHY_MULTI_LINE_STRING : DataType.GEOMETRY_MULTI_LINE_STRING;
		else if (StringOperator.equal(geot, "Polygon")) geotc = (type.isGeography()) ? DataType.GEOGRAPHY_POLYGON : DataType.GEOMETRY_POLYGON;
		else if (StringOperator.equal(geot, "MultiPolygon")) geotc = (type.isGeography()) ? DataType.GEOGRAPHY_MULTI_POLYGON : DataType.GEOMETRY_MULTI_POLYGON;
		else if (StringOperator.equal(geot, "GeometryCollection")) geotc = (type.isGeography()) ? DataType.GEOGRAPHY_COLLECTION : DataType.GEOMETRY_COLLECTION;
		// A generic geography or geometry target takes the concrete type found in the object.
		if (geotc != tc) {
			// Example: the target is the generic GEOGRAPHY_VALUE and "type" is "Polygon". Then
			// geotc is GEOGRAPHY_POLYGON, which is a geography, so tc becomes GEOGRAPHY_POLYGON
			// and a GeographyPolygon is built. A concrete target keeps its code, so
			// GEOGRAPHY_POINT with "Polygon" fails below.
			if ((tc == DataType.GEOGRAPHY_VALUE) && DataType.forCode(geotc).isGeography()) tc = geotc;
			else if ((tc == DataType.GEOMETRY_VALUE) && DataType.forCode(geotc).isGeometry()) tc = geotc;
		}
		// Each case builds a value only when the shape found equals the requested code. Otherwise
		// it breaks out to the error, and codes with no case end there too.
		switch (tc) {
		case DataType.GEOGRAPHY_POINT: if (geotc == DataType.GEOGRAPHY_POINT) return GeoJson.parseGeography(geo, tc, new GeographyPoint()); break;
		case DataType.GEOGRAPHY_MULTI_POINT: if (geotc == DataType.GEOGRAPHY_MULTI_POINT) return GeoJson.parseGeography(geo, tc, new GeographyMultiPoint()); break;
		case DataType.GEOGRAPHY_LINE_STRING: if (geotc == DataType.GEOGRAPHY_LINE_STRING) return GeoJson.parseGeography(geo, tc, new GeographyLineString()); break;
		case DataType.GEOGRAPHY_MULTI_LINE_STRING: if (geotc == DataType.GEOGRAPHY_MULTI_LINE_STRING) return GeoJson.parseGeography(geo, tc, new GeographyMultiLineString()); break;
		case DataType.GEOGRAPHY_POLYGON: if (geotc == DataType.GEOGRAPHY_POLYGON) return GeoJson.parseGeography(geo, tc, new GeographyPolygon()); break;
		case DataType.GEOGRAPHY_MULTI_POLYGON: if (geotc == DataType.GEOGRAPHY_MULTI_POLYGON) return GeoJson.parseGeography(geo, tc, new GeographyMultiPolygon()); break;
		case DataType.GEOGRAPHY_COLLECTION: if (geotc == DataType.GEOGRAPHY_COLLECTION) return GeoJson.parseGeography(geo, tc, new GeographyCollection()); break;
		case DataType.GEOMETRY_POINT: if (geotc == DataType.GEOMETRY_POINT) return GeoJson.parseGeometry(geo, tc, new GeometryPoint()); break;
		case DataType.GEOMETRY_MULTI_POINT: if (geotc == DataType.GEOMETRY_MULTI_POINT) return GeoJson.parseGeometry(geo, tc, new GeometryMultiPoint()); break;
		case DataType.GEOMETRY_LINE_STRING: if (geotc == DataType.GEOMETRY_LINE_STRING) return GeoJson.parseGeometry(geo, tc, new GeometryLineString()); break;
		case DataType.GEOMETRY_MULTI_LINE_STRING: if (geotc == DataType.GEOMETRY_MULTI_LINE_STRING) return GeoJson.parseGeometry(geo, tc, new GeometryMultiLineString()); break;
		case DataType.GEOMETRY_POLYGON: if (geotc == DataType.GEOMETRY_POLYGON) return GeoJson.parseGeometry(geo, tc, new GeometryPolygon()); break;
		case DataType.GEOMETRY_MULTI_POLYGON: if (geotc == DataType.GEOMETRY_MULTI_POLYGON) return GeoJson.parseGeometry(geo, tc, new GeometryMultiPolygon()); break;
		case DataType.GEOMETRY_COLLECTION: if (geotc == DataType.GEOMETRY_COLLECTION) return GeoJson.parseGeometry(geo, tc, new GeometryCollection()); break;
		}
		// Names the original target type, not the widened tc. Example: "expected type = " followed
		// by the target's name, then "found type = Polygon".
		throw JsonException.withMessage(CharBuffer.join5("GeoJson.parse: expected type = ", type.getName(), ", found type = ", geot, "."));
	}

	private static PointCoordinates parsePoint(final JsonArray coordinates) {
		final int size = coordinates.length();
		final PointCoordinates result = new PointCoordinates(size);
		for (int i = 0; i < size; i += 1) {
			result.add(JsonValue.toDouble(coordinates.get(i)));
		}
		return result;
	}

	/**
	 * Each element is one ring, parsed as a line string of positions.
	 */
	private static PolygonCoordinates parsePolygon(final JsonArray coordinates) {
		final int size = coordinates.length();
		final PolygonCoordinates result = new PolygonCoordinates(size);
		for (int i = 0; i < size; i += 1) {
			result.add(GeoJson.parseLineString(coordinates.getArray(i)));
		}
		return result;
	}

	/**
	 * The crs member is optional, and when it is absent the family default is used. When present,
	 * its type must be "name" and its name must start with "EPSG:". The text after those five
	 * characters is read as an int, so "EPSG:3857" gives "3857" and then 3857.
	 */
	private static int parseSRID(final JsonObject geo, final int defaultSRID) {
		final JsonObject crs = geo.getNullableObject("crs");
		if (crs == null) return defaultSRID;
		final String crst = crs.getString("type");
		if (StringOperator.notEqual(crst, "name")) throw JsonException.withMessage(CharBuffer.join3("Expected crs type = \"name\", found crs type = \"", crst, "\"."));
		final JsonObject properties = crs.getObject("properties");
		final String crsn = properties.getString("name");
		if (!StringFunction.startsWith(crsn, "EPSG:")) throw JsonException.withMessage(CharBuffer.join3("Expected crs name with EPSG legacy identifier, found \"", crsn, "\"."));
		final String srids = StringFunction.substring(crsn, 5);
		final int srid = SchemaFormat.toInt(srids);
		return srid;
	}

}
