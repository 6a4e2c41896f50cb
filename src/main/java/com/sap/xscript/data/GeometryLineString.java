package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.MutableInt;

/** Defines a line string.
  */
public class GeometryLineString extends GeometryValue {
    
    /** Casts dynamic value to com.sap.xscript.data.GeometryLineString.
      * @param value to cast.
      * @return cast value. Can return null in case of nullable value is null.
      */
    public static GeometryLineString castOptional(final DataValue value) {
        return Any_asNullable_data_GeometryLineString.cast(value);
    }
    
    /** Casts dynamic value to com.sap.xscript.data.GeometryLineString.
      * @param value to cast.
      * @return cast value.
      */
    public static GeometryLineString castRequired(final DataValue value) {
        return Any_as_data_GeometryLineString.cast(value);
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
    public LineStringCoordinates getCoordinates() {
        // Fails rather than returning null when no coordinates were set, so formatWKT on a bare
        // instance fails as well.
        return (LineStringCoordinates) CheckProperty.isDefined(this, "GeometryLineString.coordinates",
                coordinates_);
    }
    
    /** See base class {@link DataValue#getDataType}. */
    @Override
    public DataType getDataType() {
        return BasicType.GEOMETRY_LINE_STRING;
    }
    
    /** Parses GeoJSON text with Line String coordinates.
      * @return parsed value.
      */
    public static GeometryLineString parse(final String text) {
        // The target type is fixed, so parseAny rejects nothing here, and the cast narrows the
        // GeoJSON result to a line string.
        return Any_as_data_GeometryLineString.cast(GeometryValue.parseAny(text, BasicType.GEOMETRY_LINE_STRING));
    }
    
    /** Parses Line String well-known text without SRID part.
      * @param text of well-known text to parse
      */
    public static GeometryLineString parseWKT(final String text) {
        return parseWKT(text, false);
    }
    
    /** Parses Line String well-known text.
      * @param text of well-known text to parse
      * @param sridRequired specifies if the spatial reference system is required.
      * @return parsed value.
      */
    public static GeometryLineString parseWKT(final String text, final boolean sridRequired) {
        // The SRID starts at 0, equal to DEFAULT_SRID, and afterParsingSRID fills it in.
        MutableInt srid = createMutableInt(0);
        String text2 = WellKnownText.afterParsingSRID(text, srid, sridRequired);
        // The coordinate parser receives the text with the SRID prefix already removed.
        return createGeometryLineString(srid.getValue(), LineStringCoordinates.parseWKT(text2));
    }
    
    /** Writes property value.
      * @param value to write.
      */
    public void setCoordinates(final LineStringCoordinates value) {
        coordinates_ = value;
    }
    
    // Property Implementations
    private LineStringCoordinates coordinates_;
    // Factory methods
    private static MutableInt createMutableInt(final int value) {
        MutableInt mi = new MutableInt();
        mi.setValue(value);
        return mi;
    }
    
    /**
     * Both properties are set here, so every line string returned by parseWKT has its coordinates
     * defined.
     */
    private static GeometryLineString createGeometryLineString(final int srsCode,
                                                                      final LineStringCoordinates coordinates) {
        GeometryLineString res = new GeometryLineString();
        res.setSrsCode(srsCode);
        res.setCoordinates(coordinates);
        return res;
    }
}
