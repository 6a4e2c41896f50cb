/*
 * Abstract base of the geography types: it stores a spatial reference code, which starts at 4326,
 * and an optional reference name, which starts as null. parseAny accepts only geography data types
 * and parses GeoJSON for them. parseAnyWKT upper-cases and trims the text, reads any SRID prefix,
 * picks the subtype parser from the leading keyword, then stamps the code it read onto the result.
 * toString formats the value as GeoJSON.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.MutableInt;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.UsageException;
import com.sap.xscript.json.GeoJson;

public abstract class GeographyValue extends GeospatialValue {
	/**
	 * The starting code for every parse and the initial value of _srsCode.
	 */
	public static final int DEFAULT_SRID = 4326;
	
	private int _srsCode = DEFAULT_SRID;
    /**
     * None of the parsers here set it; it stays null unless setSrsName is called.
     */
    private String _srsName = null;
	
	public static GeographyValue castOptional(final DataValue value) {
		return Any_asNullable_data_GeographyValue.cast(value);
	}

	public static GeographyValue castRequired(final DataValue value) {
		return Any_as_data_GeographyValue.cast(value);
	}

	public GeographyValue() {
	}
	
	public String formatWKT() {
		return formatWKT(false);
	}
	
	public abstract String formatWKT(final boolean sridRequired);
	
	public int getSrsCode() {
		return _srsCode;
	}
	
	public String getSrsName() {
		return _srsName;
	}

	public static GeographyValue parseAny(final String text, final DataType type) {
		// A non-geography type is rejected with a UsageException that names the type, before any
		// GeoJSON parsing is tried.
		if (!type.isGeography()) {
			throw UsageException.withMessage(
				CharBuffer.join3(
					"Expected Geography type, found ",
					type.getName(),
					"."
				)
			);
		}

		return Any_as_data_GeographyValue.cast(GeoJson.parse(text, type));
	}
	
	public static GeographyValue parseAnyWKT(final String text) {
		return parseAnyWKT(text, false);
	}

	public static GeographyValue parseAnyWKT(final String text, final boolean sridRequired) {
		// Upper-casing lets the keyword tests match whatever case the input uses, and trimming
		// removes leading spaces that would defeat the startsWith checks.
		final String text2 = StringFunction.trim(StringFunction.toUpperCase(text));
	
		MutableInt srsCode = newMutableInt(DEFAULT_SRID);

		final String text3 = WellKnownText.afterParsingSRID(
			text2,
			srsCode,
			sridRequired
		);

		// A keyword that matches none of the tests leaves result null. This also applies to empty
		// text.
		GeographyValue result = 
			StringFunction.startsWith(text3, "POINT") ?
				GeographyPoint.parseWKT(text3)
			: StringFunction.startsWith(text3, "MULTIPOINT") ?
				GeographyMultiPoint.parseWKT(text3)
			: StringFunction.startsWith(text3, "LINESTRING") ?
				GeographyLineString.parseWKT(text3)
			: StringFunction.startsWith(text3, "MULTILINESTRING") ?
				GeographyMultiLineString.parseWKT(text3)
			: StringFunction.startsWith(text3, "POLYGON") ? 
				GeographyPolygon.parseWKT(text3)
			: StringFunction.startsWith(text3, "MULTIPOLYGON") ?
				GeographyMultiPolygon.parseWKT(text3)
			: (StringFunction.startsWith(text3, "COLLECTION") || StringFunction.startsWith(text3, "GEOGRAPHYCOLLECTION")) ?
				GeographyCollection.parseWKT(text3)
			:
				null;
				
		if (result == null) {
			// The message quotes the caller's original text, not the upper-cased and trimmed copy.
			throw WellKnownTextException.withMessage(
				CharBuffer.join2(
					"Invalid geography well-known text: ",
					text
				)
			);
		}
		else {
			// Overwrites the 4326 that the subtype parser assigned. If the outer prefix gave 3857,
			// the returned value has code 3857.
			result.setSrsCode(srsCode.getValue());
		}
		
		return result;
	}
	
	public void setSrsCode(final int value) {
		this._srsCode = value;
	}
	
	public void setSrsName(final String value) {
		this._srsName = value;
	}
	
	public String toString() {
		return GeoJson.format(this);
	}
	
	private static MutableInt newMutableInt(final int value) {
		MutableInt result = new MutableInt();
		result.setValue(value);
		return result;
	}

}
