package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.MutableInt;

/** Defines a MultiLineString.
  */
public class GeometryMultiLineString extends GeometryValue {
    
    /** Casts dynamic value to com.sap.xscript.data.GeometryMultiLineString.
      * @param value to cast.
      * @return cast value. Can return null in case of nullable value is null.
      */
    public static GeometryMultiLineString castOptional(final DataValue value) {
        return Any_asNullable_data_GeometryMultiLineString.cast(value);
    }
    
    /** Casts dynamic value to com.sap.xscript.data.GeometryMultiLineString.
      * @param value to cast.
      * @return cast value.
      */
    public static GeometryMultiLineString castRequired(final DataValue value) {
        return Any_as_data_GeometryMultiLineString.cast(value);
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
        // Only the optional SRID prefix is added here; the coordinates object writes the rest,
        // keyword included or not as it decides.
        return CharBuffer.join2(WellKnownText.optionalSRID(getSrsCode(), sridRequired), getCoordinates().formatWKT());
    }
    
    /** Returns the coordinates.
      * Fails when the property is not defined.
      */
    public MultiLineStringCoordinates getCoordinates() {
        // Fails rather than returning null when no coordinates were set, so formatWKT on a bare
        // instance fails as well.
        return (MultiLineStringCoordinates) CheckProperty.isDefined(this, "GeometryMultiLineString.coordinates",
                coordinates_);
    }
    
    /** See base class {@link DataValue#getDataType}. */
    @Override
    public DataType getDataType() {
        return BasicType.GEOMETRY_MULTI_LINE_STRING;
    }
    
    /** Parses GeoJSON text with MultiLineString coordinates.
      * @return parsed value.
      */
    public static GeometryMultiLineString parse(final String text) {
        // The type argument is always a geometry type, so the check in parseAny passes. The cast
        // narrows the GeoJSON result.
        return Any_as_data_GeometryMultiLineString.cast(
                GeometryValue.parseAny(
                        text,
                        BasicType.GEOMETRY_MULTI_LINE_STRING));
    }
    
    /** Parses MultiLineString well-known text without SRID part.
      * @param text of well-known text to parse
      */
    public static GeometryMultiLineString parseWKT(final String text) {
        return parseWKT(text, false);
    }
    
    /** Parses MultiLineString well-known text.
      * @param text of well-known text to parse
      * @param sridRequired specifies if the spatial reference system is required.
      * @return parsed value.
      */
    public static GeometryMultiLineString parseWKT(final String text, final boolean sridRequired) {
        // The SRID starts at 0, equal to DEFAULT_SRID, and afterParsingSRID fills it in while
        // stripping the prefix.
        MutableInt srid = createMutableInt(0);
        String text2 = WellKnownText.afterParsingSRID(text, srid, sridRequired);
        // MultiLineStringCoordinates.parseWKT sees only the text after the SRID prefix.
        return createGeometryMultiLineString(srid.getValue(), MultiLineStringCoordinates.parseWKT(text2));
    }
    
    /** Writes property value.
      * @param value to write.
      */
    public void setCoordinates(final MultiLineStringCoordinates value) {
        coordinates_ = value;
    }
    
    // Property Implementations
    private MultiLineStringCoordinates coordinates_;
    // Factory methods
    private static MutableInt createMutableInt(final int value) {
        MutableInt mi = new MutableInt();
        mi.setValue(value);
        return mi;
    }
    
    /**
     * Sets both SRID and coordinates, so a value built here never fails getCoordinates.
     */
    private static GeometryMultiLineString createGeometryMultiLineString(
                                                                final int srsCode,
                                                                final MultiLineStringCoordinates coordinates) {
        GeometryMultiLineString res = new GeometryMultiLineString();
        res.setSrsCode(srsCode);
        res.setCoordinates(coordinates);
        return res;
    }
}
