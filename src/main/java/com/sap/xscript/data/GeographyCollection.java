/*
 * Holds a list of geography values under one spatial reference code and converts it to and from
 * well-known text (WKT). formatWKT writes an optional SRID prefix, then "Collection(", then each
 * member formatted without an SRID and joined by commas, then ")". parseWKT strips any SRID
 * prefix, checks the collection keyword and its parentheses, splits the body on commas and parses
 * each piece with GeographyValue.parseAnyWKT. parse reads GeoJSON instead, through
 * GeographyValue.parseAny.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.Function1;
import com.sap.xscript.core.MutableInt;
import com.sap.xscript.core.StringFunction;

public class GeographyCollection extends GeographyValue {
	/**
	 * Null until setGeographies or newCollection assigns it; every read goes through
	 * getGeographies, which passes it to CheckProperty.isDefined first.
	 */
	private GeographyValueList geographies_;
		
	public static GeographyCollection castOptional(final DataValue value) {
		return Any_asNullable_data_GeographyCollection.cast(value);
	}

	public static GeographyCollection castRequired(final DataValue value) {
		return Any_as_data_GeographyCollection.cast(value);
	}

	public GeographyCollection() {
	}
	
	public String formatWKT() {
		return formatWKT(false);
	}
	
	/**
	 * Whether the prefix appears is decided by WellKnownText.optionalSRID from the code and the
	 * flag. The keyword written is always "Collection", even when the text was parsed from
	 * "GeographyCollection". With two member points a and b the result is prefix + "Collection(" +
	 * a + "," + b + ")".
	 */
	public String formatWKT(final boolean sridRequired) {
		return CharBuffer.join4(
			WellKnownText.optionalSRID(getSrsCode(), sridRequired),
			"Collection(",
			List_map_GeographyValueList_StringList.call(
				getGeographies(),
				new Function1<GeographyValue, String>() {
					public String call(final GeographyValue item) {
						return item.formatWKT(false); // Nested values are written without an SRID
					}
				}
			).join(","),
			")"
		);
	}

	public DataType getDataType() {
		return BasicType.GEOGRAPHY_COLLECTION;
	}

	public GeographyValueList getGeographies() {
		return (GeographyValueList)CheckProperty.isDefined(this, "GeographyCollection.geographies", geographies_);
	}
	
	public static GeographyCollection parse(final String text) {
		return Any_as_data_GeographyCollection.cast(GeographyValue.parseAny(text, BasicType.GEOGRAPHY_COLLECTION));
	}

	public static GeographyCollection parseWKT(final String text) {
		return parseWKT(text, false);
	}
	
	public static GeographyCollection parseWKT(final String text, final boolean sridRequired) {
		 // See comments in GeographyLineString.parseWKT
		MutableInt srsCode = newMutableInt(DEFAULT_SRID);

		// The expected keyword depends on the first character of the text after any SRID prefix: a leading G
		// selects GeographyCollection, anything else selects Collection. parseAnyWKT passes
		// upper-cased text, which still starts with G.
		final String text1 = WellKnownText.afterParsingSRID(text, srsCode, sridRequired);
		final String text2 = WellKnownText.expectKindParens(
			text1,
			StringFunction.startsWith(text1, "G") ? "GeographyCollection" : "Collection",
			true
		);

		// Each comma-separated piece of the body is treated as one nested geography.
		final StringList geographyTexts = WellKnownText.splitWithComma(text2);
		// The collection is created first with an empty list and the SRID already read, and the
		// loop below then fills it.
		final GeographyCollection geographyCollection = GeographyCollection.newCollection(
			new GeographyValueList(),
			srsCode.getValue()
		);

		final int geographyCount = geographyTexts.length();

		for (int geographyIndex = 0; geographyIndex < geographyCount; ++geographyIndex)
		{
			// Members are parsed with sridRequired false. parseAnyWKT gives each member the code
			// from its own prefix, or 4326 when it has none, so a member's code is independent of
			// the collection's.
			final GeographyValue geography = GeographyValue.parseAnyWKT(
				geographyTexts.get(geographyIndex),
				false
			);
			
			// getGeographies returns the list set by newCollection above, so this adds to the
			// collection itself.
			geographyCollection.getGeographies().add(geography);
		}
		
		return geographyCollection;
	}
	
	public void setGeographies(final GeographyValueList value) {
		this.geographies_ = value;
	}
	
	private static MutableInt newMutableInt(final int value) {
		MutableInt result = new MutableInt();
		result.setValue(value);
		return result;
	}

	private static GeographyCollection newCollection(final GeographyValueList geographies, final int srsCode) {
		GeographyCollection result = new GeographyCollection();
		result.setGeographies(geographies);
		result.setSrsCode(srsCode);
		return result;
	}
}
