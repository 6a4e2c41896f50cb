/*
 * Wraps MultiPointCoordinates as a geography value with a spatial reference code. WKT output is
 * the optional SRID prefix followed by the coordinates' own text. WKT input is split into prefix
 * and body, and the body goes to MultiPointCoordinates.parseWKT. parse takes GeoJSON through
 * GeographyValue.parseAny.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.MutableInt;

public class GeographyMultiPoint extends GeographyValue {
	/**
	 * Null until setCoordinates or newMultiPoint runs; getCoordinates checks it with
	 * CheckProperty.isDefined.
	 */
	private MultiPointCoordinates coordinates_;
		
	public static GeographyMultiPoint castOptional(final DataValue value) {
		return Any_asNullable_data_GeographyMultiPoint.cast(value);
	}

	public static GeographyMultiPoint castRequired(final DataValue value) {
		return Any_as_data_GeographyMultiPoint.cast(value);
	}

	public GeographyMultiPoint() {
	}
	
	public String formatWKT() {
		return formatWKT(false);
	}
	
	/**
	 * optionalSRID decides from the code and sridRequired whether any prefix is written;
	 * MultiPointCoordinates supplies everything after it.
	 */
	public String formatWKT(final boolean sridRequired) {
		return CharBuffer.join2(
			WellKnownText.optionalSRID(getSrsCode(), sridRequired),
			getCoordinates().formatWKT()
		);
	}

	public MultiPointCoordinates getCoordinates() {
		return (MultiPointCoordinates)CheckProperty.isDefined(this, "GeographyMultiPoint.coordinates", coordinates_);
	}

	public DataType getDataType() {
		return BasicType.GEOGRAPHY_MULTI_POINT;
	}
	
	public static GeographyMultiPoint parse(final String text) {
		return Any_as_data_GeographyMultiPoint.cast(GeographyValue.parseAny(text, BasicType.GEOGRAPHY_MULTI_POINT));
	}

	public static GeographyMultiPoint parseWKT(final String text) {
		return parseWKT(text, false);
	}
	
	public static GeographyMultiPoint parseWKT(final String text, final boolean sridRequired) {
		 // See comments in GeographyLineString.parseWKT
		MutableInt srsCode = newMutableInt(DEFAULT_SRID);
		// The returned text no longer contains the prefix, and the code found in it is stored in
		// srsCode.
		final String text2 = WellKnownText.afterParsingSRID(text, srsCode, sridRequired);

		return GeographyMultiPoint.newMultiPoint(
			srsCode.getValue(),
			MultiPointCoordinates.parseWKT(text2)
		);
	}

	public void setCoordinates(final MultiPointCoordinates value) {
		this.coordinates_ = value;
	}
	
	private static MutableInt newMutableInt(final int value) {
		MutableInt result = new MutableInt();
		result.setValue(value);
		return result;
	}
	
	/**
	 * Both the code and the coordinates are set here, so the result does not keep the default
	 * code.
	 */
	private static GeographyMultiPoint newMultiPoint(final int srsCode, final MultiPointCoordinates coordinates) {
		GeographyMultiPoint result = new GeographyMultiPoint();
		result.setSrsCode(srsCode);
		result.setCoordinates(coordinates);
		return result;
	}
}
