package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.MutableInt;
import com.sap.xscript.core.NullableObject;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.UsageException;
import com.sap.xscript.json.GeoJson;

/** Abstract base class that defines common api for geometry types.
  * See sub classes {@link GeometryPoint}, {@link GeometryMultiPoint}, {@link GeometryLineString},
  * {@link GeometryMultiLineString}, {@link GeometryPolygon}, {@link GeometryMultiPolygon},
  * {@link GeometryCollection}.
  */
public abstract class GeometryValue extends GeospatialValue {
    
    /** Casts dynamic value to com.sap.xscript.data.GeometryValue.
      * @param value to cast.
      * @return cast value. Can return null in case of nullable value is null.
      */
    public static GeometryValue castOptional(final DataValue value) {
        return Any_asNullable_data_GeometryValue.cast(value);
    }
    
    /** Casts dynamic value to com.sap.xscript.data.GeometryValue.
      * @param value to cast.
      * @return cast value.
      */
    public static GeometryValue castRequired(final DataValue value) {
        return Any_as_data_GeometryValue.cast(value);
    }
    
    /** Formats geometry object as well-known text, without adding SRID part. */
    public String formatWKT() {
        return formatWKT(false);
    }
    
    /** Formats geometry object as well-known text.
      * @param sridRequired specifies if the spatial reference system is required.
      */
    public abstract String formatWKT(final boolean sridRequired);
    
    /** Default Spatial Reference Identifier. */
    public static final int DEFAULT_SRID = 0;
    
    /** Returns SRID code. */
    @Override
    public int getSrsCode() {
        return _srsCode;
    }
    
    /** Returns SRS name. */
    @Override
    public String getSrsName() {
        return _srsName;
    }
    
    // Parsing
    
    /** Parses GeoJSON text and produces one of the geometry types.
      * @param text to parse
      * @param geometryType of target object
      * @return parsed value.
      */
    public static GeometryValue parseAny(final String text, final DataType geometryType) {
        // The type is checked before any parsing. A non-geometry type then fails with a
        // UsageException naming that type, instead of with a GeoJSON error.
        if (!geometryType.isGeometry()) {
            throw UsageException.withMessage(
                    CharBuffer.join3("Expected Geometry type, found ", geometryType.getName(), "."));
        }
        return Any_as_data_GeometryValue.cast(GeoJson.parse(text, geometryType));
    }
    
    /** Parses well-known text into GeometryValue, without SRID part.
      * @param text of well-known text to parse
      * @return parsed value.
      */
    public static GeometryValue parseAnyWKT(final String text) {
        return parseAnyWKT(text, false);
    }
    
    /** Parses well-known text into GeometryValue.
      * @param text of well-known text to parse
      * @param sridRequired specifies if the spatial reference system is required.
      * @return parsed value.
      */
    public static GeometryValue parseAnyWKT(final String text, final boolean sridRequired) {
        // Upper-casing and trimming make the keyword checks below case-insensitive and tolerant of
        // surrounding spaces: " point(1 2) " is matched as "POINT(1 2)". The subtype parsers
        // receive this upper-cased text.
        String str = StringFunction.trim(StringFunction.toUpperCase(text));
        MutableInt srid = createMutableInt(0);
        // The SRID prefix is stripped once here, so each branch tests text that starts with the
        // geometry keyword.
        String str2 = WellKnownText.afterParsingSRID(str, srid, sridRequired);
        GeometryValue res;
        // No keyword below is a prefix of another, so the order of these checks does not change
        // which parser runs.
        if (StringFunction.startsWith(str2, "POINT")) {
            // Subtype parsers get sridRequired false because the prefix is already gone. The SRID
            // they set is replaced after the branch.
            res = GeometryPoint.parseWKT(str2, false);
        } else if (StringFunction.startsWith(str2, "MULTIPOINT")) {
            res = GeometryMultiPoint.parseWKT(str2, false);
        } else if (StringFunction.startsWith(str2, "LINESTRING")) {
            res = GeometryLineString.parseWKT(str2, false);
        } else if (StringFunction.startsWith(str2, "MULTILINESTRING")) {
            res = GeometryMultiLineString.parseWKT(str2, false);
        } else if (StringFunction.startsWith(str2, "POLYGON")) {
            res = GeometryPolygon.parseWKT(str2, false);
        } else if (StringFunction.startsWith(str2, "MULTIPOLYGON")) {
            res = GeometryMultiPolygon.parseWKT(str2, false);
        } else if (StringFunction.startsWith(str2, "COLLECTION")
                   || StringFunction.startsWith(str2, "GEOMETRYCOLLECTION")) {
            res = GeometryCollection.parseWKT(str2, false);
        } else {
            // The message quotes the caller's original text, not the trimmed upper-case copy.
            throw WellKnownTextException.withMessage(CharBuffer.join2("Invalid geometry well-known text: ", text));
        }
        GeometryValue r = (GeometryValue) NullableObject.getValue(res);
        // This must follow the subtype parse, which sets its own SRID from text that no longer
        // carries the prefix.
        r.setSrsCode(srid.getValue());
        return r;
    }
    
    /** Writes SRID code. */
    @Override
    public void setSrsCode(final int value) {
        _srsCode = value;
    }
    
    /** Writes SRS name. */
    @Override
    public void setSrsName(final String value) {
        _srsName = value;
    }
    
    /** Renders a geometric GeoJSON value to a string. */
    @Override
    public String toString() {
        // Produces GeoJSON, not well-known text; formatWKT gives the latter.
        return GeoJson.format(this);
    }
    
    /** Factory method for creating a geometry point from latitude and longitude.
      * @param latitude coordinate
      * @param longitude coordinate
      */
    public static GeometryPoint withLatitudeLongitude(final double latitude, final double longitude) {
        // The order is swapped: longitude becomes x and latitude y. withLatitudeLongitude(48.1,
        // 11.6) gives x 11.6, y 48.1.
        return GeometryPoint.withXY(longitude, latitude);
    }
    
    /** Factory method for creating a geometry point from x and y coordinates. */
    public static GeometryPoint withXY(final double x, final double y) {
        return createGeometryPoint(PointCoordinates.withXY(x, y));
    }
    
    /** Factory method for creating a geometry point from x, y and m coordinates. */
    public static GeometryPoint withXYM(final double x, final double y, final double m) {
        return createGeometryPoint(PointCoordinates.withXYM(x, y, m));
    }
    
    /** Factory method for creating a geometry point from x, y and z coordinates. */
    public static GeometryPoint withXYZ(final double x, final double y, final double z) {
        return createGeometryPoint(PointCoordinates.withXYZ(x, y, z));
    }
    
    /** Factory method for creating a geometry point from x, y, z and m coordinates. */
    public static GeometryPoint withXYZM(final double x, final double y, final double z, final double m) {
        return createGeometryPoint(PointCoordinates.withXYZM(x, y, z, m));
    }
    
    // Factory methods
    private static MutableInt createMutableInt(final int value) {
        MutableInt mi = new MutableInt();
        mi.setValue(value);
        return mi;
    }
    
    /**
     * Points from these factories keep DEFAULT_SRID, since no SRID is set here.
     */
    private static GeometryPoint createGeometryPoint(final PointCoordinates coordinates) {
        GeometryPoint res = new GeometryPoint();
        res.setCoordinates(coordinates);
        return res;
    }
    
    // Implementations
    private int _srsCode = DEFAULT_SRID;
    private String _srsName = null;
    
}
