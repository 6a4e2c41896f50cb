package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.MutableInt;

/** Defines a polygon.
  */
public class GeometryPolygon extends GeometryValue {
    
    /** Casts dynamic value to com.sap.xscript.data.GeometryPolygon.
      * @param value to cast.
      * @return cast value. Can return null in case of nullable value is null.
      */
    public static GeometryPolygon castOptional(final DataValue value) {
        return Any_asNullable_data_GeometryPolygon.cast(value);
    }
    
    /** Casts dynamic value to com.sap.xscript.data.GeometryPolygon.
      * @param value to cast.
      * @return cast value.
      */
    public static GeometryPolygon castRequired(final DataValue value) {
        return Any_as_data_GeometryPolygon.cast(value);
    }
    
    /** Formats well known text without SRID part. */
    @Override
    public String formatWKT() {
        return formatWKT(false);
    }
    
    /** Formats well known text.
      * @param sridRequired specifies if the spatial reference system is required.
      */
    @Override
    public String formatWKT(final boolean sridRequired) {
        // Only the optional SRID prefix is added here; the polygon coordinates write the rest of
        // the text.
        return CharBuffer.join2(WellKnownText.optionalSRID(getSrsCode(), sridRequired), getCoordinates().formatWKT());
    }
    
    /** Returns the coordinates.
      * Fails when the property is not defined.
      */
    public PolygonCoordinates getCoordinates() {
        // Fails rather than returning null when no coordinates were set, so formatWKT on a bare
        // instance fails as well.
        return (PolygonCoordinates) CheckProperty.isDefined(this, "GeometryPolygon.coordinates",
                coordinates_);
    }
    
    /** See base class {@link DataValue#getDataType}. */
    @Override
    public DataType getDataType() {
        return BasicType.GEOMETRY_POLYGON;
    }
    
    /** Parses GeoJSON text with polygon coordinates.
      * @return parsed value.
      */
    public static GeometryPolygon parse(final String text) {
        // The type is fixed to polygon, so the geometry check in parseAny always passes. The cast
        // narrows the result.
        return Any_as_data_GeometryPolygon.cast(
                GeometryValue.parseAny(
                        text,
                        BasicType.GEOMETRY_POLYGON));
    }
    
    /** Parses polygon well-known text without SRID part.
      * @param text of well-known text to parse
      */
    public static GeometryPolygon parseWKT(final String text) {
        return parseWKT(text, false);
    }
    
    /** Parses polygon well-known text.
      * @param text of well-known text to parse
      * @param sridRequired specifies if the spatial reference system is required.
      * @return parsed value.
      */
    public static GeometryPolygon parseWKT(final String text, final boolean sridRequired) {
        // The SRID starts at 0, equal to DEFAULT_SRID, and afterParsingSRID fills it in while
        // stripping the prefix.
        MutableInt srid = createMutableInt(0);
        String text2 = WellKnownText.afterParsingSRID(text, srid, sridRequired);
        // PolygonCoordinates.parseWKT sees only the text after the SRID prefix.
        return createGeometryPolygon(srid.getValue(), PolygonCoordinates.parseWKT(text2));
    }
    
    /** Writes property value.
      * @param value to write.
      */
    public void setCoordinates(final PolygonCoordinates value) {
        coordinates_ = value;
    }
    
    // Property Implementations
    private PolygonCoordinates coordinates_;
    // Factory methods
    private static MutableInt createMutableInt(final int value) {
        MutableInt mi = new MutableInt();
        mi.setValue(value);
        return mi;
    }
    
    /**
     * Sets both SRID and coordinates, so a value built here never fails getCoordinates.
     */
    private static GeometryPolygon createGeometryPolygon(final int srsCode, final PolygonCoordinates coordinates) {
        GeometryPolygon res = new GeometryPolygon();
        res.setSrsCode(srsCode);
        res.setCoordinates(coordinates);
        return res;
    }
}
