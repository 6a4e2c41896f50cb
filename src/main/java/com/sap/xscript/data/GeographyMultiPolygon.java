/*
 * Wraps MultiPolygonCoordinates as a geography value with a spatial reference code. formatWKT puts
 * the optional SRID prefix in front of the WKT the coordinates write. parseWKT reads the prefix,
 * then lets MultiPolygonCoordinates.parseWKT parse the rest of the text. parse reads GeoJSON and
 * casts the result to this type.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.MutableInt;

public class GeographyMultiPolygon extends GeographyValue {
	/**
	 * Null until setCoordinates or newMultiPolygon assigns it; getCoordinates checks it with
	 * CheckProperty.isDefined.
	 */
	private MultiPolygonCoordinates coordinates_;
		
	public static GeographyMultiPolygon castOptional(final DataValue value) {
		return Any_asNullable_data_GeographyMultiPolygon.cast(value);
	}

	public static GeographyMultiPolygon castRequired(final DataValue value) {
		return Any_as_data_GeographyMultiPolygon.cast(value);
	}

	public GeographyMultiPolygon() {
	}
	
	public String formatWKT() {
		return formatWKT(false);
	}
	
	/**
	 * The prefix is the only part this class adds; the keyword and the polygon rings come from
	 * MultiPolygonCoordinates.formatWKT.
	 */
	public String formatWKT(final boolean sridRequired) {
		return CharBuffer.join2(
			WellKnownText.optionalSRID(getSrsCode(), sridRequired),
			getCoordinates().formatWKT()
		);
	}

	public MultiPolygonCoordinates getCoordinates() {
		return (MultiPolygonCoordinates)CheckProperty.isDefined(this, "GeographyMultiPolygon.coordinates", coordinates_);
	}

	public DataType getDataType() {
		return BasicType.GEOGRAPHY_MULTI_POLYGON;
	}
	
	public static GeographyMultiPolygon parse(final String text) {
		return Any_as_data_GeographyMultiPolygon.cast(GeographyValue.parseAny(text, BasicType.GEOGRAPHY_MULTI_POLYGON));
	}

	public static GeographyMultiPolygon parseWKT(final String text) {
		return parseWKT(text, false);
	}
	
	public static GeographyMultiPolygon parseWKT(final String text, final boolean sridRequired) {
		 // See comments in GeographyLineString.parseWKT
		MutableInt srsCode = newMutableInt(DEFAULT_SRID);
		// Text without a prefix leaves srsCode at 4326; a prefix replaces that value before it is
		// read below.
		final String text2 = WellKnownText.afterParsingSRID(text, srsCode, sridRequired);

		return GeographyMultiPolygon.newMultiPolygon(
			srsCode.getValue(),
			MultiPolygonCoordinates.parseWKT(text2)
		);
	}

	public void setCoordinates(final MultiPolygonCoordinates value) {
		this.coordinates_ = value;
	}
	
	private static MutableInt newMutableInt(final int value) {
		MutableInt result = new MutableInt();
		result.setValue(value);
		return result;
	}
	
	/**
	 * The result takes its code from the argument rather than the field default.
	 */
	private static GeographyMultiPolygon newMultiPolygon(final int srsCode, final MultiPolygonCoordinates coordinates) {
		GeographyMultiPolygon result = new GeographyMultiPolygon();
		result.setSrsCode(srsCode);
		result.setCoordinates(coordinates);
		return result;
	}
}
