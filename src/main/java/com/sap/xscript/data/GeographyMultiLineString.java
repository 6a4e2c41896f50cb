/*
 * Wraps MultiLineStringCoordinates as a geography value with a spatial reference code. formatWKT
 * puts the optional SRID prefix in front of the coordinates' own WKT. parseWKT splits off the
 * prefix and hands the remaining text to MultiLineStringCoordinates.parseWKT. parse reads GeoJSON
 * instead and casts the result to this type.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.MutableInt;

public class GeographyMultiLineString extends GeographyValue {
	/**
	 * Null until setCoordinates or newMultiLineString assigns it; getCoordinates passes it to
	 * CheckProperty.isDefined before returning it.
	 */
	private MultiLineStringCoordinates coordinates_;
		
	public static GeographyMultiLineString castOptional(final DataValue value) {
		return Any_asNullable_data_GeographyMultiLineString.cast(value);
	}

	public static GeographyMultiLineString castRequired(final DataValue value) {
		return Any_as_data_GeographyMultiLineString.cast(value);
	}

	public GeographyMultiLineString() {
	}
	
	public String formatWKT() {
		return formatWKT(false);
	}
	
	/**
	 * Only the prefix comes from this class. The keyword and the nested line lists come from
	 * MultiLineStringCoordinates.formatWKT.
	 */
	public String formatWKT(final boolean sridRequired) {
		return CharBuffer.join2(
			WellKnownText.optionalSRID(getSrsCode(), sridRequired),
			getCoordinates().formatWKT()
		);
	}

	public MultiLineStringCoordinates getCoordinates() {
		return (MultiLineStringCoordinates)CheckProperty.isDefined(this, "GeographyMultiLineString.coordinates", coordinates_);
	}

	public DataType getDataType() {
		return BasicType.GEOGRAPHY_MULTI_LINE_STRING;
	}
	
	public static GeographyMultiLineString parse(final String text) {
		return Any_as_data_GeographyMultiLineString.cast(GeographyValue.parseAny(text, BasicType.GEOGRAPHY_MULTI_LINE_STRING));
	}

	public static GeographyMultiLineString parseWKT(final String text) {
		return parseWKT(text, false);
	}
	
	public static GeographyMultiLineString parseWKT(final String text, final boolean sridRequired) {
		 // See comments in GeographyLineString.parseWKT
		MutableInt srsCode = newMutableInt(DEFAULT_SRID);
		// srsCode is overwritten here when the text carries a prefix; otherwise it keeps 4326.
		final String text2 = WellKnownText.afterParsingSRID(text, srsCode, sridRequired);

		// The code is read only after the prefix has been parsed, so a prefix in the text replaces
		// the default.
		return GeographyMultiLineString.newMultiLineString(
			srsCode.getValue(),
			MultiLineStringCoordinates.parseWKT(text2)
		);
	}

	public void setCoordinates(final MultiLineStringCoordinates value) {
		this.coordinates_ = value;
	}
	
	private static MutableInt newMutableInt(final int value) {
		MutableInt result = new MutableInt();
		result.setValue(value);
		return result;
	}
	
	private static GeographyMultiLineString newMultiLineString(final int srsCode, final MultiLineStringCoordinates coordinates) {
		GeographyMultiLineString result = new GeographyMultiLineString();
		result.setSrsCode(srsCode);
		result.setCoordinates(coordinates);
		return result;
	}
}
