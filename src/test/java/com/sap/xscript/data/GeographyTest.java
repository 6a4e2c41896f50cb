/*
 * Checks geography values against Well-Known Text and GeoJSON: a WKT point is formatted as
 * GeoJSON, and a GeoJSON polygon must match the same polygon parsed from WKT. A true second
 * argument to parseWKT makes an SRID prefix required.
 */
package com.sap.xscript.data;

import static org.junit.Assert.assertEquals;

import com.sap.xscript.json.GeoJson;

import org.junit.Test;

public class GeographyTest {
    @Test
    public void readsWellKnownTextAndGeoJson() {
        GeographyPoint point = GeographyPoint.parseWKT("SRID=4326;POINT(8.5 49.25)", true);
        assertEquals("{\"coordinates\":[8.5,49.25],\"type\":\"Point\"}", GeoJson.format(point));
        DataValue polygon = GeoJson.parse("{\"type\":\"Polygon\",\"coordinates\":[[[0,0],[1,0],[1,1],[0,0]]]}", BasicType.GEOGRAPHY_POLYGON);
        assertEquals(GeographyPolygon.parseWKT("POLYGON((0 0,1 0,1 1,0 0))").toString(), polygon.toString());
    }

    @Test
    public void readsCollectionWithSrid() {
        GeographyCollection collection = GeographyCollection.parseWKT("SRID=4326;GeographyCollection(Point(1 2))", true);
        assertEquals(1, collection.getGeographies().length());
    }

    /**
     * With the SRID flag set, text that lacks the SRID= prefix must throw WellKnownTextException.
     */
    @Test(expected = WellKnownTextException.class)
    public void rejectsMissingSrid() {
        GeographyPoint.parseWKT("POINT(1 2)", true);
    }
}
