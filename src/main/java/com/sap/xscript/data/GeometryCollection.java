package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.Function1;
import com.sap.xscript.core.MutableInt;
import com.sap.xscript.core.StringFunction;

/** Defines a collection of shapes.
  */
public class GeometryCollection extends GeometryValue {
    
    /** Casts dynamic value to com.sap.xscript.data.GeometryCollection.
      * @param value to cast.
      * @return cast value. Can return null in case of nullable value is null.
      */
    public static GeometryCollection castOptional(final DataValue value) {
        // Returns null only for a null value; any other value is narrowed by the same cast helper
        // family as castRequired.
        return Any_asNullable_data_GeometryCollection.cast(value);
    }
    
    /** Casts dynamic value to com.sap.xscript.data.GeometryCollection.
      * @param value to cast.
      * @return cast value.
      */
    public static GeometryCollection castRequired(final DataValue value) {
        return Any_as_data_GeometryCollection.cast(value);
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
        // The SRID prefix is written once for the whole collection. Every member is formatted with
        // sridRequired false, so no member repeats it. The keyword written is "Collection(", which
        // parseWKT accepts alongside "GeometryCollection".
        return CharBuffer.join4(WellKnownText.optionalSRID(getSrsCode(), sridRequired),
                "Collection(",
                List_map_GeometryValueList_StringList.call(getGeometries(),
                        new Function1<GeometryValue, String>() {
                            @Override
                            public String call(final GeometryValue item) {
                                return item.formatWKT(false);
                            }
                        }).join(","),
                ")");
    }
    
    /** See base class {@link DataValue#getDataType}. */
    @Override
    public DataType getDataType() {
        return BasicType.GEOMETRY_COLLECTION;
    }
    
    /** Returns 1D list of geometries.
      * Fails when the property is not defined.
      */
    public GeometryValueList getGeometries() {
        // The cast is unchecked beyond the property test; setGeometries is the only writer shown.
        return (GeometryValueList) CheckProperty.isDefined(this, "GeometryCollection.geometries", geometries_);
    }
    
    /** Parses GeoJSON text with Geometry Collection coordinates.
      * @return parsed value.
      */
    public static GeometryCollection parse(final String text) {
        return Any_as_data_GeometryCollection.cast(GeometryValue.parseAny(text, BasicType.GEOMETRY_COLLECTION));
    }
    
    /** Parses Geometry Collection well-known text without SRID part.
      * @param text of well-known text to parse
      */
    public static GeometryCollection parseWKT(final String text) {
        return parseWKT(text, false);
    }
    
    /** Parses Geometry Collection well-known text.
      * @param text of well-known text to parse
      * @param sridRequired specifies if the spatial reference system is required.
      * @return parsed value.
      */
    public static GeometryCollection parseWKT(final String text, final boolean sridRequired) {
        // The SRID starts at 0, equal to DEFAULT_SRID, and afterParsingSRID fills it in while
        // stripping the prefix.
        MutableInt srid = createMutableInt(0);
        String body = WellKnownText.afterParsingSRID(text, srid, sridRequired);
        // A body starting with an upper-case "G" is expected to carry the "GeometryCollection"
        // keyword, and any other body "Collection". parseAnyWKT upper-cases the text before
        // calling here.
        StringList parameters = WellKnownText.splitWithComma(
                WellKnownText.expectKindParens(
                        body,
                        StringFunction.startsWith(body, "G") ? "GeometryCollection" : "Collection", true));
        // The empty list is attached before any member is parsed, so getGeometries is defined
        // inside the loop.
        GeometryCollection res = createGeometryCollection(new GeometryValueList(), srid.getValue());
        int count = parameters.length();
        for (int i = 0; i < count; i++) {
            // Members are parsed without requiring an SRID and are added in the order they appear
            // in the text.
            GeometryValue geometry = GeometryValue.parseAnyWKT(parameters.get(i), false);
            res.getGeometries().add(geometry);
        }
        return res;
    }
    
    /** Writes property value.
      * @param value to write.
      */
    public void setGeometries(final GeometryValueList value) {
        geometries_ = value;
    }
    
    // Property Implementations
    private GeometryValueList geometries_;
    // Factory methods
    private static MutableInt createMutableInt(final int value) {
        MutableInt mi = new MutableInt();
        mi.setValue(value);
        return mi;
    }
    
    /**
     * The list is stored by reference, not copied, so parseWKT fills this collection by adding to
     * getGeometries.
     */
    private static GeometryCollection createGeometryCollection(final GeometryValueList geometries, final int srsCode) {
        GeometryCollection res = new GeometryCollection();
        res.setGeometries(geometries);
        res.setSrsCode(srsCode);
        return res;
    }
}
