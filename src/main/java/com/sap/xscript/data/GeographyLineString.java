/*
 * Wraps LineStringCoordinates as a geography value with a spatial reference code. Writing WKT puts
 * the optional SRID prefix in front of the text the coordinates produce. Parsing WKT reads the
 * prefix first and passes the rest of the text to LineStringCoordinates.parseWKT. parse reads
 * GeoJSON through GeographyValue.parseAny and casts the result to this type.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.MutableInt;

public class GeographyLineString extends GeographyValue {
	/**
	 * Stays null until setCoordinates or newLineString runs; getCoordinates checks it with
	 * CheckProperty.isDefined.
	 */
	private LineStringCoordinates coordinates_;
		
	public static GeographyLineString castOptional(final DataValue value) {
		return Any_asNullable_data_GeographyLineString.cast(value);
	}

	public static GeographyLineString castRequired(final DataValue value) {
		return Any_as_data_GeographyLineString.cast(value);
	}

	public GeographyLineString() {
	}
	
	public String formatWKT() {
		return formatWKT(false);
	}
	
	/**
	 * The keyword and the point list come from LineStringCoordinates.formatWKT; this method adds
	 * only the prefix, and only when optionalSRID returns one for this code and flag.
	 */
	public String formatWKT(final boolean sridRequired) {
		return CharBuffer.join2(
			WellKnownText.optionalSRID(getSrsCode(), sridRequired),
			getCoordinates().formatWKT()
		);
	}

	public LineStringCoordinates getCoordinates() {
		return (LineStringCoordinates)CheckProperty.isDefined(this, "GeographyLineString.coordinates", coordinates_);
	}

	public DataType getDataType() {
		return BasicType.GEOGRAPHY_LINE_STRING;
	}
	
	public static GeographyLineString parse(final String text) {
		return Any_as_data_GeographyLineString.cast(GeographyValue.parseAny(text, BasicType.GEOGRAPHY_LINE_STRING));
	}

	public static GeographyLineString parseWKT(final String text) {
		return parseWKT(text, false);
	}
	
	public static GeographyLineString parseWKT(final String text, final boolean sridRequired) {
		/*
		 * The SRID starts at the default (4326) and is updated from any SRID prefix in the text,
		 * so it is read only after that prefix has been parsed.
		 */
		MutableInt srsCode = newMutableInt(DEFAULT_SRID);
		// afterParsingSRID returns the text after any prefix and writes the code it finds into
		// srsCode as a side effect.
		final String text2 = WellKnownText.afterParsingSRID(text, srsCode, sridRequired);

		return GeographyLineString.newLineString(
			srsCode.getValue(),
			LineStringCoordinates.parseWKT(text2)
		);
	}

	public void setCoordinates(final LineStringCoordinates value) {
		this.coordinates_ = value;
	}
	
	private static MutableInt newMutableInt(final int value) {
		MutableInt result = new MutableInt();
		result.setValue(value);
		return result;
	}
	
	/**
	 * The code is set on the result explicitly, so it does not keep the field's default of 4326.
	 */
	private static GeographyLineString newLineString(final int srsCode, final LineStringCoordinates coordinates) {
		GeographyLineString result = new GeographyLineString();
		result.setSrsCode(srsCode);
		result.setCoordinates(coordinates);
		return result;
	}
}
