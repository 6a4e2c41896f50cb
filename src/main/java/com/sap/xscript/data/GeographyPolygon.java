package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.MutableInt;

/**
 * Wraps PolygonCoordinates as a geography value with a spatial reference code. WKT output is the
 * optional SRID prefix followed by the coordinates' text. WKT input is split into prefix and body,
 * and PolygonCoordinates.parseWKT parses the body. parse reads GeoJSON through
 * GeographyValue.parseAny.
 */
public class GeographyPolygon extends GeographyValue {
	/**
	 * Null until setCoordinates or newPolygon assigns it; getCoordinates checks it with
	 * CheckProperty.isDefined.
	 */
	private PolygonCoordinates coordinates_;
		
	public static GeographyPolygon castOptional(final DataValue value) {
		return Any_asNullable_data_GeographyPolygon.cast(value);
	}

	public static GeographyPolygon castRequired(final DataValue value) {
		return Any_as_data_GeographyPolygon.cast(value);
	}

	public GeographyPolygon() {
	}
	
	public String formatWKT() {
		return formatWKT(false);
	}
	
	/**
	 * The keyword and the rings come from PolygonCoordinates.formatWKT; this method adds only the
	 * optional prefix.
	 */
	public String formatWKT(final boolean sridRequired) {
		return CharBuffer.join2(
			WellKnownText.optionalSRID(getSrsCode(), sridRequired),
			getCoordinates().formatWKT()
		);
	}

	public PolygonCoordinates getCoordinates() {
		return (PolygonCoordinates)CheckProperty.isDefined(this, "GeographyPolygon.coordinates", coordinates_);
	}

	public DataType getDataType() {
		return BasicType.GEOGRAPHY_POLYGON;
	}
	
	public static GeographyPolygon parse(final String text) {
		return Any_as_data_GeographyPolygon.cast(GeographyValue.parseAny(text, BasicType.GEOGRAPHY_POLYGON));
	}

	public static GeographyPolygon parseWKT(final String text) {
		return parseWKT(text, false);
	}
	
	public static GeographyPolygon parseWKT(final String text, final boolean sridRequired) {
		 // See comments in GeographyLineString.parseWKT
		MutableInt srsCode = newMutableInt(DEFAULT_SRID);
		// The prefix is removed from the text, and the code it carries is stored in srsCode.
		final String text2 = WellKnownText.afterParsingSRID(text, srsCode, sridRequired);

		return GeographyPolygon.newPolygon(
			srsCode.getValue(),
			PolygonCoordinates.parseWKT(text2)
		);
	}

	public void setCoordinates(final PolygonCoordinates value) {
		this.coordinates_ = value;
	}
	
	private static MutableInt newMutableInt(final int value) {
		MutableInt result = new MutableInt();
		result.setValue(value);
		return result;
	}
	
	/**
	 * The code is set from the argument, replacing the default.
	 */
	private static GeographyPolygon newPolygon(final int srsCode, final PolygonCoordinates coordinates) {
		GeographyPolygon result = new GeographyPolygon();
		result.setSrsCode(srsCode);
		result.setCoordinates(coordinates);
		return result;
	}
}
