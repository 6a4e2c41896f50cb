/*
 * Wraps PointCoordinates as a geography value with a spatial reference code. formatWKT puts the
 * optional SRID prefix in front of the coordinates' WKT. parseWKT strips the prefix and parses the
 * rest with PointCoordinates.parseWKT. The withXY, withXYM, withXYZ and withXYZM factories build
 * points from numbers through the one-argument newPoint, which never sets a code, so those points
 * keep the field default of 4326.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.MutableInt;

public class GeographyPoint extends GeographyValue {
	/**
	 * Null until setCoordinates or either newPoint overload sets it; getCoordinates checks it with
	 * CheckProperty.isDefined.
	 */
	private PointCoordinates coordinates_;
		
	public static GeographyPoint castOptional(final DataValue value) {
		return Any_asNullable_data_GeographyPoint.cast(value);
	}

	public static GeographyPoint castRequired(final DataValue value) {
		return Any_as_data_GeographyPoint.cast(value);
	}

	public GeographyPoint() {
	}
	
	public String formatWKT() {
		return formatWKT(false);
	}
	
	/**
	 * The prefix is written only when optionalSRID returns one for this code and flag;
	 * PointCoordinates writes the rest.
	 */
	public String formatWKT(final boolean sridRequired) {
		return CharBuffer.join2(
			WellKnownText.optionalSRID(getSrsCode(), sridRequired),
			getCoordinates().formatWKT()
		);
	}

	public PointCoordinates getCoordinates() {
		return (PointCoordinates)CheckProperty.isDefined(this, "GeographyPoint.coordinates", coordinates_);
	}

	public DataType getDataType() {
		return BasicType.GEOGRAPHY_POINT;
	}
	
	public static GeographyPoint parse(final String text) {
		return Any_as_data_GeographyPoint.cast(GeographyValue.parseAny(text, BasicType.GEOGRAPHY_POINT));
	}

	public static GeographyPoint parseWKT(final String text) {
		return parseWKT(text, false);
	}
	
	public static GeographyPoint parseWKT(final String text, final boolean sridRequired) {
		 // See comments in GeographyLineString.parseWKT
		MutableInt srsCode = newMutableInt(DEFAULT_SRID);
		// srsCode receives any prefix code here and keeps 4326 otherwise.
		final String text2 = WellKnownText.afterParsingSRID(text, srsCode, sridRequired);

		return GeographyPoint.newPoint(
			srsCode.getValue(),
			PointCoordinates.parseWKT(text2)
		);
	}

	public void setCoordinates(final PointCoordinates value) {
		this.coordinates_ = value;
	}
	
	/**
	 * The arguments are swapped: longitude becomes x and latitude becomes y. For example,
	 * withLatitudeLongitude(52.5, 13.4) gives x 13.4 and y 52.5.
	 */
	public static GeographyPoint withLatitudeLongitude(final double latitude, final double longitude) {
		return GeographyPoint.withXY(longitude, latitude);
	}

    /**
     * The point keeps the default code 4326 because this overload of newPoint does not set one.
     */
    public static GeographyPoint withXY(final double x, final double y)
	{
		return GeographyPoint.newPoint(
			PointCoordinates.withXY(x, y)
		);
	}
	
    public static GeographyPoint withXYM(final double x, final double y, final double m)
	{
		return GeographyPoint.newPoint(
			PointCoordinates.withXYM(x, y, m)
		);
	}

    public static GeographyPoint withXYZ(final double x, final double y, final double z)
	{
		return GeographyPoint.newPoint(
			PointCoordinates.withXYZ(x, y, z)
		);
	}

    public static GeographyPoint withXYZM(final double x, final double y, final double z, final double m)
	{
       	return GeographyPoint.newPoint(
			PointCoordinates.withXYZM(x, y, z, m)
		);
	}

	private static MutableInt newMutableInt(final int value) {
		MutableInt result = new MutableInt();
		result.setValue(value);
		return result;
	}
	
	/**
	 * Used by parseWKT so that a code read from the text replaces the default.
	 */
	private static GeographyPoint newPoint(final int srsCode, final PointCoordinates coordinates) {
		GeographyPoint result = new GeographyPoint();
		result.setSrsCode(srsCode);
		result.setCoordinates(coordinates);
		return result;
	}
	
	/**
	 * Leaves the code at the field initializer's value, DEFAULT_SRID.
	 */
	private static GeographyPoint newPoint(final PointCoordinates coordinates) {
		GeographyPoint result = new GeographyPoint();
		result.setCoordinates(coordinates);
		return result;
	}
}
