package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.MutableInt;

/** Defines a multi point.
  */
public class GeometryMultiPoint extends GeometryValue {
    
    /** Casts dynamic value to com.sap.xscript.data.GeometryMultiPoint.
      * @param value to cast.
      * @return cast value. Can return null in case of nullable value is null.
      */
    public static GeometryMultiPoint castOptional(final DataValue value) {
        return Any_asNullable_data_GeometryMultiPoint.cast(value);
    }
    
    /** Casts dynamic value to com.sap.xscript.data.GeometryMultiPoint.
      * @param value to cast.
      * @return cast value.
      */
    public static GeometryMultiPoint castRequired(final DataValue value) {
        return Any_as_data_GeometryMultiPoint.cast(value);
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
        // Only the optional SRID prefix is added here; the coordinates object writes the rest of
        // the text.
        return CharBuffer.join2(WellKnownText.optionalSRID(getSrsCode(), sridRequired), getCoordinates().formatWKT());
    }
    
    /** Returns the coordinates.
      * Fails when the property is not defined.
      */
    public MultiPointCoordinates getCoordinates() {
        // Fails rather than returning null when no coordinates were set, so formatWKT on a bare
        // instance fails as well.
        return (MultiPointCoordinates) CheckProperty.isDefined(this, "GeometryMultiPoint.coordinates",
                coordinates_);
    }
    
    /** See base class {@link DataValue#getDataType}. */
    @Override
    public DataType getDataType() {
        return BasicType.GEOMETRY_MULTI_POINT;
    }
    
    /** Parses GeoJSON text with MultiPoint coordinates.
      * @return parsed value.
      */
    public static GeometryMultiPoint parse(final String text) {
        // The type is fixed to multi point, so the GeoJSON reader is asked for that kind, and the
        // cast narrows the result.
        return Any_as_data_GeometryMultiPoint.cast(GeometryValue.parseAny(text, BasicType.GEOMETRY_MULTI_POINT));
    }
    
    /** Parses MultiPoint well-known text without SRID part.
      * @param text of well-known text to parse
      */
    public static GeometryMultiPoint parseWKT(final String text) {
        return parseWKT(text, false);
    }
    
    /** Parses MultiPoint well-known text.
      * @param text of well-known text to parse
      * @param sridRequired specifies if the spatial reference system is required.
      * @return parsed value.
      */
    public static GeometryMultiPoint parseWKT(final String text, final boolean sridRequired) {
        // The SRID starts at 0, equal to DEFAULT_SRID, and afterParsingSRID fills it in.
        MutableInt srid = createMutableInt(0);
        String text2 = WellKnownText.afterParsingSRID(text, srid, sridRequired);
        // The coordinate parser receives the text with the SRID prefix already removed.
        return createGeometryMultiPoint(srid.getValue(), MultiPointCoordinates.parseWKT(text2));
    }
    
    /** Writes property value.
      * @param value to write.
      */
    public void setCoordinates(final MultiPointCoordinates value) {
        coordinates_ = value;
    }
    
    // Property Implementations
    private MultiPointCoordinates coordinates_;
    // Factory methods
    private static MutableInt createMutableInt(final int value) {
        MutableInt mi = new MutableInt();
        mi.setValue(value);
        return mi;
    }
    
    /**
     * Both properties are set here, so every multi point returned by parseWKT has its coordinates
     * defined.
     */
    private static GeometryMultiPoint createGeometryMultiPoint(final int srsCode,
                                                                      final MultiPointCoordinates coordinates) {
        GeometryMultiPoint res = new GeometryMultiPoint();
        res.setSrsCode(srsCode);
        res.setCoordinates(coordinates);
        return res;
    }
}
