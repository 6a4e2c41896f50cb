/*
 * Converts spatial data values to GML-style XML elements and back, covering geography and geometry
 * points, multipoints, line strings, multi line strings, polygons, multi polygons and collections.
 * format dispatches on the value's type code and builds nested g: elements whose pos and posList
 * texts hold space-separated coordinate pairs. It adds a g:srsName attribute to each non-nested
 * shape, and collection members count as non-nested because format is called again for each of
 * them. parse takes the concrete type from a type attribute, or from the first child's tag through
 * parseType, checks it against the requested type, and fills a new value through the per-shape
 * parsers. Those parsers locate elements with findAll or findOne and read the SRS with parseSRS,
 * passing a null value for nested shapes so only the outer srsName is applied.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CharFunction;
import com.sap.xscript.core.DoubleFunction;
import com.sap.xscript.core.Ignore;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.NullableDouble;
import com.sap.xscript.core.NullableInt;
import com.sap.xscript.core.NullableString;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.SchemaFormat;
import com.sap.xscript.core.StringDefault;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.StringOperator;
import com.sap.xscript.core.UndefinedException;
import com.sap.xscript.core.UsageException;
import com.sap.xscript.data.BasicType;
import com.sap.xscript.data.DataType;
import com.sap.xscript.data.DataValue;
import com.sap.xscript.data.GeographyCollection;
import com.sap.xscript.data.GeographyLineString;
import com.sap.xscript.data.GeographyMultiLineString;
import com.sap.xscript.data.GeographyMultiPoint;
import com.sap.xscript.data.GeographyMultiPolygon;
import com.sap.xscript.data.GeographyPoint;
import com.sap.xscript.data.GeographyPolygon;
import com.sap.xscript.data.GeographyValue;
import com.sap.xscript.data.GeographyValueList;
import com.sap.xscript.data.GeometryCollection;
import com.sap.xscript.data.GeometryLineString;
import com.sap.xscript.data.GeometryMultiLineString;
import com.sap.xscript.data.GeometryMultiPoint;
import com.sap.xscript.data.GeometryMultiPolygon;
import com.sap.xscript.data.GeometryPoint;
import com.sap.xscript.data.GeometryPolygon;
import com.sap.xscript.data.GeometryValue;
import com.sap.xscript.data.GeometryValueList;
import com.sap.xscript.data.LineStringCoordinates;
import com.sap.xscript.data.MultiLineStringCoordinates;
import com.sap.xscript.data.MultiPointCoordinates;
import com.sap.xscript.data.MultiPolygonCoordinates;
import com.sap.xscript.data.PointCoordinates;
import com.sap.xscript.data.PolygonCoordinates;
import com.sap.xscript.data.StringList;
import com.sap.xscript.xml.XmlElement;
import com.sap.xscript.xml.XmlElementList;
import com.sap.xscript.xml.XmlNode;
import com.sap.xscript.xml.XmlNodeList;

/**
 * This class implements the GeoAtom helper functions.
 */
public abstract class GeoAtom {
    /**
     * Tag local names looked up while parsing; COORDINATES is the third and last text source tried
     * for coordinate pairs, after pos and posList.
     */
    private static final String COORDINATES = "coordinates";
    private static final String EXTERIOR = "exterior";

    /**
     * The _LC variants are compared against names that were first passed through
     * StringFunction.toLowerCase, which makes those checks case-insensitive, while the mixed-case
     * forms are used for exact lookups.
     */
    private static final String GEOMETRY_MEMBER    = "geometryMember";
    private static final String GEOMETRY_MEMBER_LC = "geometrymember";

    private static final String GEOMETRY_MEMBERS    = "geometryMembers";
    private static final String GEOMETRY_MEMBERS_LC = "geometrymembers";

    private static final String LINEAR_RING = "LinearRing";
    private static final String LINE_STRING = "LineString";
    private static final String LINE_STRING_LC = "linestring";

    /**
     * MultiCurve and MultiSurface are the tags that format writes and parse reads for multi line
     * strings and multi polygons respectively.
     */
    private static final String MULTI_CURVE = "MultiCurve";
    private static final String MULTI_CURVE_LC = "multicurve";

    private static final String MULTI_GEOMETRY = "MultiGeometry";
    private static final String MULTI_GEOMETRY_LC = "multigeometry";

    private static final String MULTI_LINE_STRING = "MultiLineString";
    private static final String MULTI_POINT = "MultiPoint";
    private static final String MULTI_POINT_LC = "multipoint";
    private static final String MULTI_POLYGON = "MultiPolygon";

    private static final String MULTI_SURFACE = "MultiSurface";
    private static final String MULTI_SURFACE_LC = "multisurface";

    private static final String POINT    = "Point";
    private static final String POINT_LC = "point";

    private static final String POLYGON = "Polygon";
    private static final String POLYGON_LC = "polygon";

    /**
     * POS, POS_LIST and COORDINATES name the elements whose text holds coordinates; SRS_NAME is
     * the attribute that parseSRS reads.
     */
    private static final String POS = "pos";
    private static final String POS_LIST = "posList";
    private static final String SRS_NAME = "srsName";

    /////////////////////////////////////
    // Precondition Handling Utilities //
    /////////////////////////////////////

    private static AtomException cannotParse(final XmlElement element) {
        // Only builds the exception and does not throw it; each caller writes "throw
        // cannotParse(...)" so the compiler sees the branch end. The element's string form is
        // embedded in the message to show what failed.
        return AtomException.withMessage(CharBuffer.join2(
            "Cannot parse coordinates from GML element: ",
            ObjectFunction.toString(element)));
    }

    //////////////////////////////
    // Common Utility Functions //
    //////////////////////////////

    private static void findAll(final XmlElement element, final String localName, final XmlElementList out) {
        // Depth-first pre-order walk: the element itself is tested before its children, so results
        // arrive in document order and an element that matches can also have matching descendants
        // added after it.
        if (StringOperator.equal(element.getLocalName(), localName)) {
            out.add(element);
        }

        // Only element children are visited; text and other node kinds are skipped by the
        // instanceof test below.
        XmlNodeList childNodes = element.getChildNodes();

        int childNodeCount = childNodes.length();

        for (int i = 0; i < childNodeCount; ++i) {
            XmlNode node = childNodes.get(i);

            if (node instanceof XmlElement) {
                findAll((XmlElement)node, localName, out);
            }
        }
    }

    /**
     * Returns the first element in pre-order whose local name matches, which may be the starting
     * element itself, or null when nothing in the subtree matches.
     */
    private static XmlElement findOne(final XmlElement element, final String localName) {
        if (StringOperator.equal(element.getLocalName(), localName)) {
            return element;
        }

        XmlNodeList childNodes = element.getChildNodes();

        int childNodeCount = childNodes.length();

        for (int i = 0; i < childNodeCount; ++i) {
            XmlNode node = childNodes.get(i);

            if (node instanceof XmlElement) {
                XmlElement result = findOne((XmlElement)node, localName);

                // A null result means that child's subtree had no match, so the search continues
                // with the next sibling instead of returning.
                if (result != null) {
                    return result;
                }
            }
        }

        // Reached when neither this element nor any descendant matches; callers such as parsePoint
        // test for this null to try a fallback tag.
        return null;
    }

    //////////////////////////
    // Formatting Utilities //
    //////////////////////////

    public static void format(final XmlElement geo, final DataValue dv) {
        // Geography codes are tried first and geometry codes second. A geography type whose code
        // has no case below falls through to the geometry check and then to the UsageException at
        // the end.
        DataType dt = dv.getDataType();

        int tc = dt.getCode();

        if (dt.isGeography()) {
            switch (tc) {
                case DataType.GEOGRAPHY_POINT: {
                    GeographyPoint gp = Any_as_data_GeographyPoint.cast(dv);

                    // Top-level values are formatted with nested set to false, so the shape
                    // element receives its own g:srsName attribute.
                    formatPoint(geo, gp.getCoordinates(), gp.getSrsCode(), gp.getSrsName(), false);
                } return;

                case DataType.GEOGRAPHY_MULTI_POINT: {
                    GeographyMultiPoint gmp = Any_as_data_GeographyMultiPoint.cast(dv);

                    formatMultiPoint(geo, gmp.getCoordinates(), gmp.getSrsCode(), gmp.getSrsName(), false);
                } return;

                case DataType.GEOGRAPHY_LINE_STRING: {
                    GeographyLineString gls = Any_as_data_GeographyLineString.cast(dv);

                    formatLineString(geo, gls.getCoordinates(), gls.getSrsCode(), gls.getSrsName(), false);
                } return;

                case DataType.GEOGRAPHY_MULTI_LINE_STRING: {
                    GeographyMultiLineString gmls = Any_as_data_GeographyMultiLineString.cast(dv);

                    formatMultiLineString(geo, gmls.getCoordinates(), gmls.getSrsCode(), gmls.getSrsName(), false);
                } return;

                case DataType.GEOGRAPHY_POLYGON: {
                    GeographyPolygon gp = Any_as_data_GeographyPolygon.cast(dv);

                    formatPolygon(geo, gp.getCoordinates(), gp.getSrsCode(), gp.getSrsName(), false);
                } return;

                case DataType.GEOGRAPHY_MULTI_POLYGON: {
                    GeographyMultiPolygon gmp = Any_as_data_GeographyMultiPolygon.cast(dv);

                    formatMultiPolygon(geo, gmp.getCoordinates(), gmp.getSrsCode(), gmp.getSrsName(), false);
                } return;

                case DataType.GEOGRAPHY_COLLECTION: {
                    GeographyCollection gc = Any_as_data_GeographyCollection.cast(dv);

                    // Each member is formatted through a recursive call to format, so every member
                    // carries its own srsName. The collection's srsName is then put on the
                    // caller's geo element rather than on g:MultiGeometry, which is also where
                    // parseSRS reads it back for collections.
                    formatMultiGeography(geo, gc.getGeographies());

                    geo.addAttribute("g:srsName", formatSRS(gc.getSrsCode(), gc.getSrsName()));
                } return;

                default:
                    break;
            }
        }

        if (dt.isGeometry()) {
            switch (tc) {
                case DataType.GEOMETRY_POINT: {
                    GeometryPoint gp = Any_as_data_GeometryPoint.cast(dv);

                    formatPoint(geo, gp.getCoordinates(), gp.getSrsCode(), gp.getSrsName(), false);
                } return;

                case DataType.GEOMETRY_MULTI_POINT: {
                    GeometryMultiPoint gmp = Any_as_data_GeometryMultiPoint.cast(dv);

                    formatMultiPoint(geo, gmp.getCoordinates(), gmp.getSrsCode(), gmp.getSrsName(), false);
                } return;

                case DataType.GEOMETRY_LINE_STRING: {
                    GeometryLineString gls = Any_as_data_GeometryLineString.cast(dv);

                    formatLineString(geo, gls.getCoordinates(), gls.getSrsCode(), gls.getSrsName(), false);
                } return;

                case DataType.GEOMETRY_MULTI_LINE_STRING: {
                    GeometryMultiLineString gmls = Any_as_data_GeometryMultiLineString.cast(dv);

                    formatMultiLineString(geo, gmls.getCoordinates(), gmls.getSrsCode(), gmls.getSrsName(), false);
                } return;

                case DataType.GEOMETRY_POLYGON: {
                    GeometryPolygon gp = Any_as_data_GeometryPolygon.cast(dv);

                    formatPolygon(geo, gp.getCoordinates(), gp.getSrsCode(), gp.getSrsName(), false);
                } return;

                case DataType.GEOMETRY_MULTI_POLYGON: {
                    GeometryMultiPolygon gmp = Any_as_data_GeometryMultiPolygon.cast(dv);

                    formatMultiPolygon(geo, gmp.getCoordinates(), gmp.getSrsCode(), gmp.getSrsName(), false);
                } return;

                case DataType.GEOMETRY_COLLECTION: {
                    GeometryCollection gc = Any_as_data_GeometryCollection.cast(dv);

                    // Same scheme as the geography collection: members are formatted recursively,
                    // then the collection's srsName is added as an attribute of geo itself.
                    formatMultiGeometry(geo, gc.getGeometries());

                    geo.addAttribute("g:srsName", formatSRS(gc.getSrsCode(), gc.getSrsName()));
                } return;

                default:
                    break;
            }
        }

        // Reached for any type that is neither geography nor geometry, and for the abstract types
        // whose codes match none of the cases above.
        throw UsageException.withMessage(CharBuffer.join2("GeoAtom.format: unexpected type = ", dt.getName()));
    }

    private static void formatLineString(final XmlElement geo,
            final LineStringCoordinates lsc,
            final int srsCode,
            final String srsName,
            final boolean nested)
    {
        // Produces g:LineString containing a single g:posList. When nested is true the srsName is
        // omitted because an enclosing element already carries it.
        XmlElement lineString = XmlElement.withName("g:LineString");

        if (!nested) {
            lineString.addAttribute("g:srsName", formatSRS(srsCode, srsName));
        }

        lineString.addElement(formatPosListLineString(lsc, srsCode));

        geo.addElement(lineString);
    }

    private static void formatMultiGeography(final XmlElement geo, final GeographyValueList geographies) {
        // All members go into one g:geometryMembers element inside g:MultiGeometry; an empty list
        // still yields both elements with no members.
        XmlElement multiGeometry = XmlElement.withName("g:MultiGeometry");
        XmlElement geometryMembers = XmlElement.withName("g:geometryMembers");

        int geographyCount = geographies.length();

        for (int i = 0; i < geographyCount; ++i) {
            // Each member goes through format, so it is written with nested false and gets its own
            // g:srsName attribute.
            format(geometryMembers, geographies.get(i));
        }

        multiGeometry.addElement(geometryMembers);

        geo.addElement(multiGeometry);
    }

    private static void formatMultiGeometry(final XmlElement geo, final GeometryValueList geometries) {
        XmlElement multiGeometry = XmlElement.withName("g:MultiGeometry");
        XmlElement geometryMembers = XmlElement.withName("g:geometryMembers");

        int geometryCount = geometries.length();

        for (int i = 0; i < geometryCount; ++i) {
            format(geometryMembers, geometries.get(i));
        }

        multiGeometry.addElement(geometryMembers);

        geo.addElement(multiGeometry);
    }

    private static void formatMultiLineString(final XmlElement geo,
            final MultiLineStringCoordinates mlsc,
            final int srsCode,
            final String srsName,
            final boolean nested)
    {
        // Each line string is written nested under a single g:curveMembers element, so only
        // g:MultiCurve carries the srsName. The srsCode is passed down only because formatPosText
        // takes it.
        XmlElement multiCurve = XmlElement.withName("g:MultiCurve");

        if (!nested) {
            multiCurve.addAttribute("g:srsName", formatSRS(srsCode, srsName));
        }

        XmlElement curveMembers = XmlElement.withName("g:curveMembers");

        int lineStringCount = mlsc.length();

        for (int i = 0; i < lineStringCount; ++i) {
            formatLineString(curveMembers, mlsc.get(i), srsCode, srsName, true);
        }

        multiCurve.addElement(curveMembers);

        geo.addElement(multiCurve);
    }

    private static void formatMultiPoint(final XmlElement geo,
            final MultiPointCoordinates mpc,
            final int srsCode,
            final String srsName,
            final boolean nested)
    {
        // Points go under one g:pointMembers element as nested g:Point elements, each holding a
        // single g:pos; the srsName appears only on g:MultiPoint.
        XmlElement multiPoint = XmlElement.withName("g:MultiPoint");

        if (!nested) {
            multiPoint.addAttribute("g:srsName", formatSRS(srsCode, srsName));
        }

        XmlElement pointMembers = XmlElement.withName("g:pointMembers");

        int pointCount = mpc.length();

        for (int i = 0; i < pointCount; ++i) {
            formatPoint(pointMembers, mpc.get(i), srsCode, srsName, true);
        }

        multiPoint.addElement(pointMembers);

        geo.addElement(multiPoint);
    }

    private static void formatMultiPolygon(final XmlElement geo,
            final MultiPolygonCoordinates mpc,
            final int srsCode,
            final String srsName,
            final boolean nested)
    {
        // Polygons are written nested under one g:surfaceMembers element, so the individual
        // g:Polygon elements carry no srsName.
        XmlElement multiSurface = XmlElement.withName("g:MultiSurface");

        if (!nested) {
            multiSurface.addAttribute("g:srsName", formatSRS(srsCode, srsName));
        }

        XmlElement surfaceMembers = XmlElement.withName("g:surfaceMembers");

        int polygonCount = mpc.length();

        for (int i = 0; i < polygonCount; ++i) {
            formatPolygon(surfaceMembers, mpc.get(i), srsCode, srsName, true);
        }

        multiSurface.addElement(surfaceMembers);

        geo.addElement(multiSurface);
    }

    private static void formatPoint(final XmlElement geo,
            final PointCoordinates pc,
            final int srsCode,
            final String srsName,
            final boolean nested)
    {
        // A point becomes g:Point with one g:pos child whose text is the latitude and longitude
        // separated by a space.
        XmlElement point = XmlElement.withName("g:Point");

        if (!nested) {
            point.addAttribute("g:srsName", formatSRS(srsCode, srsName));
        }

        point.addElement(formatPos(pc, srsCode));

        geo.addElement(point);
    }

    private static void formatPolygon(final XmlElement geo,
            final PolygonCoordinates pc,
            final int srsCode,
            final String srsName,
            final boolean nested)
    {
        // Ring 0 of the coordinates is the exterior ring. Rings 1 and above are interior rings,
        // and all of them are placed as g:LinearRing elements inside one shared g:interior
        // element. A polygon with zero rings produces an empty g:Polygon element.
        XmlElement polygon = XmlElement.withName("g:Polygon");

        if (!nested) {
            polygon.addAttribute("g:srsName", formatSRS(srsCode, srsName));
        }

        int lineStringCount = pc.length();

        if (lineStringCount >= 1) {
            LineStringCoordinates exterior = pc.get(0);

            XmlElement exteriorElement = XmlElement.withName("g:exterior");
            XmlElement linearRing = XmlElement.withName("g:LinearRing");

            linearRing.addElement(formatPosListLineString(exterior, srsCode));

            exteriorElement.addElement(linearRing);

            polygon.addElement(exteriorElement);
        }

        // Example: with three rings, ring 0 goes to g:exterior and rings 1 and 2 become two
        // LinearRing children of a single g:interior element.
        if (lineStringCount >= 2) {
            XmlElement interior = XmlElement.withName("g:interior");

            for (int i = 1; i < lineStringCount; ++i) {
                LineStringCoordinates interiorCoordinates = pc.get(i);

                XmlElement linearRing = XmlElement.withName("g:LinearRing");

                linearRing.addElement(formatPosListLineString(interiorCoordinates, srsCode));

                interior.addElement(linearRing);
            }

            polygon.addElement(interior);
        }

        geo.addElement(polygon);
    }

    /**
     * Wraps the coordinate text of a single point in a g:pos element.
     */
    private static XmlElement formatPos(final PointCoordinates pc, final int srsCode) {
        String posValue = formatPosText(pc, srsCode);

        return XmlElement.withName("g:pos").addText(posValue);
    }

    /**
     * All points are joined into one space-separated text, and a separator is added only once the
     * buffer is non-empty. For example, point texts "a b" and "c d" become "a b c d". An empty
     * line string produces a g:posList with empty text.
     */
    private static XmlElement formatPosListLineString(final LineStringCoordinates lsc, final int srsCode) {
        CharBuffer cb = new CharBuffer();

        int coordinateCount = lsc.length();

        for (int i = 0; i < coordinateCount; ++i) {
            PointCoordinates pc = lsc.get(i);

            if (cb.getLength() != 0) {
                cb.add(' ');
            }

            cb.append(formatPosText(pc, srsCode));
        }

        return XmlElement.withName("g:posList").addText(cb.toString());
    }

    /**
     * Builds the same flat pair list as formatPosListLineString, but for multipoint coordinates.
     */
    private static XmlElement formatPosListMultiPoint(final MultiPointCoordinates mpc, final int srsCode) {
        CharBuffer cb = new CharBuffer();

        int pointCount = mpc.length();

        for (int i = 0; i < pointCount; ++i) {
            PointCoordinates pc = mpc.get(i);

            if (cb.getLength() != 0) {
                cb.add(' ');
            }

            cb.append(formatPosText(pc, srsCode));
        }

        return XmlElement.withName("g:posList").addText(cb.toString());
    }

    /**
     * Latitude is written first and longitude second, with a single space between them. srsCode
     * has no effect on the output and is handed to Ignore.valueOf_int only.
     */
    private static String formatPosText(final PointCoordinates pc, final int srsCode) {
        Ignore.valueOf_int(srsCode);

        return CharBuffer.join3(DoubleFunction.toString(pc.getLatitude()),
            " ",
            DoubleFunction.toString(pc.getLongitude()));
    }

    /**
     * An explicit srsName wins. Without one, the numeric code is appended to a fixed OGC EPSG
     * definition URI, so code 4326 yields that URI ending in "/4326".
     */
    private static String formatSRS(final int srsCode, final String srsName) {
        if (srsName != null) {
            return NullableString.getValue(srsName);
        }

        return CharBuffer.join2("http://www.opengis.net/def/crs/EPSG/0/", IntFunction.toString(srsCode));
    }

    ///////////////////////
    // Parsing Utilities //
    ///////////////////////

    public static DataValue parse(final XmlElement geo, final DataType dt) {
        // The type attribute is optional. When it is absent, the type is inferred from the tag of
        // the first child node, which parseType requires to be an element.
        int tc = dt.getCode();

        String geoType = AtomValue.getOptionalAttribute(geo, "type");

        if (geoType == null) {
            geoType = parseType(geo.getChildNodes().first(), dt);
        }
        // Strips the "Edm." prefix, for example turning "Edm.GeographyPoint" into "GeographyPoint"
        // so that DataType.forName can resolve it. Names produced by parseType never carry this
        // prefix.
        if (StringFunction.startsWith(geoType, "Edm.")) {
            geoType = StringFunction.substring(geoType, 4);
        }
        DataType geoDataType = DataType.forName(geoType);

        // the abstract geography/geometry types accept any concrete subtype
        boolean compatibleTypes = (geoDataType.getCode() == dt.getCode()) ||
            (dt.getCode() == DataType.GEOGRAPHY_VALUE && geoDataType.isGeography()) ||
            (dt.getCode() == DataType.GEOMETRY_VALUE && geoDataType.isGeometry());

        // Example: a request for the abstract geography type with a found type of GeographyPolygon
        // passes the check, and tc is switched to the polygon code so a GeographyPolygon is built.
        // A request for a geometry type with a found geography type fails the check and ends in
        // the AtomException below.
        if (compatibleTypes) {
            // determine value from real type

            tc = geoDataType.getCode();

            switch (tc) {
                case DataType.GEOGRAPHY_POINT:
                    return parseGeography(geo, tc, new GeographyPoint());

                case DataType.GEOGRAPHY_MULTI_POINT:
                    return parseGeography(geo, tc, new GeographyMultiPoint());

                case DataType.GEOGRAPHY_LINE_STRING:
                    return parseGeography(geo, tc, new GeographyLineString());

                case DataType.GEOGRAPHY_MULTI_LINE_STRING:
                    return parseGeography(geo, tc, new GeographyMultiLineString());

                case DataType.GEOGRAPHY_POLYGON:
                    return parseGeography(geo, tc, new GeographyPolygon());

                case DataType.GEOGRAPHY_MULTI_POLYGON:
                    return parseGeography(geo, tc, new GeographyMultiPolygon());

                case DataType.GEOGRAPHY_COLLECTION:
                    return parseGeography(geo, tc, new GeographyCollection());

                case DataType.GEOMETRY_POINT:
                    return parseGeometry(geo, tc, new GeometryPoint());

                case DataType.GEOMETRY_MULTI_POINT:
                    return parseGeometry(geo, tc, new GeometryMultiPoint());

                case DataType.GEOMETRY_LINE_STRING:
                    return parseGeometry(geo, tc, new GeometryLineString());

                case DataType.GEOMETRY_MULTI_LINE_STRING:
                    return parseGeometry(geo, tc, new GeometryMultiLineString());

                case DataType.GEOMETRY_POLYGON:
                    return parseGeometry(geo, tc, new GeometryPolygon());

                case DataType.GEOMETRY_MULTI_POLYGON:
                    return parseGeometry(geo, tc, new GeometryMultiPolygon());

                case DataType.GEOMETRY_COLLECTION:
                    return parseGeometry(geo, tc, new GeometryCollection());
            }
        }

        // Reached when the types are incompatible, or when a compatible type has no concrete case
        // in the switch, such as the abstract geography or geometry type itself.
        throw AtomException.withMessage(CharBuffer.join4(
                "GeoAtom.parse: expected type = ",
                dt.getName(),
                ", found type = ",
                geoType));
    }

    /**
     * dv is the freshly created value; it is passed into the shape parsers so parseSRS can set its
     * srsCode and srsName while the coordinates are read. The same instance is returned after its
     * content has been set.
     */
    private static GeographyValue parseGeography(final XmlElement geo, final int tc, final GeographyValue dv) {
        switch (tc) {
            case DataType.GEOGRAPHY_POINT: {
                GeographyPoint gp = Any_as_data_GeographyPoint.cast(dv);

                gp.setCoordinates(parsePoint(geo, dv));
            } break;

            case DataType.GEOGRAPHY_MULTI_POINT: {
                GeographyMultiPoint gp = Any_as_data_GeographyMultiPoint.cast(dv);

                gp.setCoordinates(parseMultiPoint(geo, dv));
            } break;

            case DataType.GEOGRAPHY_LINE_STRING: {
                GeographyLineString gp = Any_as_data_GeographyLineString.cast(dv);

                gp.setCoordinates(parseLineString(geo, dv));
            } break;

            case DataType.GEOGRAPHY_MULTI_LINE_STRING: {
                GeographyMultiLineString gp = Any_as_data_GeographyMultiLineString.cast(dv);

                gp.setCoordinates(parseMultiLineString(geo, dv));
            } break;

            case DataType.GEOGRAPHY_POLYGON: {
                GeographyPolygon gp = Any_as_data_GeographyPolygon.cast(dv);

                gp.setCoordinates(parsePolygon(geo, dv));
            } break;

            case DataType.GEOGRAPHY_MULTI_POLYGON: {
                GeographyMultiPolygon gp = Any_as_data_GeographyMultiPolygon.cast(dv);

                gp.setCoordinates(parseMultiPolygon(geo, dv));
            } break;

            case DataType.GEOGRAPHY_COLLECTION: {
                GeographyCollection gc = Any_as_data_GeographyCollection.cast(dv);

                // Collection members are parsed first; then the collection's own srsName is read
                // from the outer geo element, which mirrors where format writes it.
                gc.setGeographies(parseGeographyValueList(geo));

                parseSRS(geo, gc);
            } break;

            default:
                // Unreachable from parse, whose switch passes only the geography codes listed
                // here.
                throw new UndefinedException();
        }

        return dv;
    }

    private static GeographyValueList parseGeographyValueList(final XmlElement geo) {
        // Returns an empty list when geo has no MultiGeometry child. Member wrappers are matched
        // case-insensitively, so both geometryMember and geometryMembers children contribute, and
        // every other child of MultiGeometry is ignored.
        XmlElement multiGeometry = geo.getElement(MULTI_GEOMETRY);

        if (multiGeometry != null) {
            GeographyValueList result = new GeographyValueList();

            XmlElementList children = multiGeometry.getElements();

            int childCount = children.length();

            for (int i = 0; i < childCount; ++i) {
                XmlElement maybeGeometryMember = children.get(i);

                String maybeGeometryMemberName = StringFunction.toLowerCase(maybeGeometryMember.getLocalName());

                if (StringOperator.equal(maybeGeometryMemberName,  GEOMETRY_MEMBER_LC) ||
                    StringOperator.equal(maybeGeometryMemberName, GEOMETRY_MEMBERS_LC))
                {
                    XmlNodeList geometryNodes = maybeGeometryMember.getChildNodes();

                    int geometryCount = geometryNodes.length();

                    for (int j = 0; j < geometryCount; ++j) {
                        // Every child node of a member wrapper must be an element, because the
                        // cast is applied to each one.
                        XmlElement gml = Any_as_xml_XmlElement.cast(geometryNodes.get(j));

                        // simulate generic parsing by creating a temporary container
                        XmlElement temporaryGeo = XmlElement.withName("wrapper").addElement(gml);

                        // The wrapper has no type attribute, so parse infers each member's type
                        // from the member's own tag. Because a real value is created, each member
                        // reads its own srsName; a nested MultiGeometry recurses back into this
                        // method.
                        DataValue dv = parse(temporaryGeo, BasicType.GEOGRAPHY_VALUE);

                        if (dv instanceof GeographyValue) {
                            result.add((GeographyValue)dv);
                        } else {
                            throw new UndefinedException();
                        }
                    }
                }
            }

            return result;
        }

        return new GeographyValueList();
    }

    /**
     * Mirrors parseGeography for geometry codes: fills the new value's coordinates and SRS, then
     * returns the same instance.
     */
    private static GeometryValue parseGeometry(final XmlElement geo, final int tc, final GeometryValue dv) {
        switch (tc) {
            case DataType.GEOMETRY_POINT: {
                GeometryPoint gp = Any_as_data_GeometryPoint.cast(dv);

                gp.setCoordinates(parsePoint(geo, dv));
            } break;

            case DataType.GEOMETRY_MULTI_POINT: {
                GeometryMultiPoint gp = Any_as_data_GeometryMultiPoint.cast(dv);

                gp.setCoordinates(parseMultiPoint(geo, dv));
            } break;

            case DataType.GEOMETRY_LINE_STRING: {
                GeometryLineString gp = Any_as_data_GeometryLineString.cast(dv);

                gp.setCoordinates(parseLineString(geo, dv));
            } break;

            case DataType.GEOMETRY_MULTI_LINE_STRING: {
                GeometryMultiLineString gp = Any_as_data_GeometryMultiLineString.cast(dv);

                gp.setCoordinates(parseMultiLineString(geo, dv));
            } break;

            case DataType.GEOMETRY_POLYGON: {
                GeometryPolygon gp = Any_as_data_GeometryPolygon.cast(dv);

                gp.setCoordinates(parsePolygon(geo, dv));
            } break;

            case DataType.GEOMETRY_MULTI_POLYGON: {
                GeometryMultiPolygon gp = Any_as_data_GeometryMultiPolygon.cast(dv);

                gp.setCoordinates(parseMultiPolygon(geo, dv));
            } break;

            case DataType.GEOMETRY_COLLECTION: {
                GeometryCollection gc = Any_as_data_GeometryCollection.cast(dv);

                // Members are parsed before parseSRS reads the collection's srsName from geo, as
                // in the geography branch.
                gc.setGeometries(parseGeometryValueList(geo));

                parseSRS(geo, gc);
            } break;

            default:
                throw new UndefinedException();
        }

        return dv;
    }

    private static GeometryValueList parseGeometryValueList(final XmlElement geo) {
        // Same member discovery as parseGeographyValueList, except that each member is parsed
        // against the abstract geometry type and must produce a GeometryValue.
        XmlElement multiGeometry = geo.getElement(MULTI_GEOMETRY);

        if (multiGeometry != null) {
            GeometryValueList result = new GeometryValueList();

            XmlElementList children = multiGeometry.getElements();

            int childCount = children.length();

            for (int i = 0; i < childCount; ++i) {
                XmlElement maybeGeometryMember = children.get(i);

                String maybeGeometryMemberName = StringFunction.toLowerCase(maybeGeometryMember.getLocalName());

                if (StringOperator.equal(maybeGeometryMemberName,  GEOMETRY_MEMBER_LC) ||
                    StringOperator.equal(maybeGeometryMemberName, GEOMETRY_MEMBERS_LC))
                {
                    XmlNodeList geometryNodes = maybeGeometryMember.getChildNodes();

                    int geometryCount = geometryNodes.length();

                    for (int j = 0; j < geometryCount; ++j) {
                        XmlElement gml = Any_as_xml_XmlElement.cast(geometryNodes.get(j));

                        // simulate generic parsing by creating a temporary container
                        XmlElement temporaryGeo = XmlElement.withName("wrapper").addElement(gml);

                        // The synthetic wrapper makes parse derive the member type from the
                        // member's tag, so geography-only tags cannot slip in: parseType is called
                        // with a geometry type.
                        DataValue dv = parse(temporaryGeo, BasicType.GEOMETRY_VALUE);

                        if (dv instanceof GeometryValue) {
                            result.add((GeometryValue)dv);
                        } else {
                            throw new UndefinedException();
                        }
                    }
                }
            }

            return result;
        }

        return new GeometryValueList();
    }

    /**
     * Requires a LineString child of geo and reads its srsName into dv when dv is non-null. Points
     * are collected in three passes, first all pos descendants, then all posList, then all
     * coordinates, so the order of the points follows the pass first and then document order
     * within each pass.
     */
    private static LineStringCoordinates parseLineString(final XmlElement geo, final DataValue dv) {
        XmlElement target = geo.getElement(LINE_STRING);

        if (target == null) {
            throw cannotParse(geo);
        }

        LineStringCoordinates result = new LineStringCoordinates();

        parseSRS(target, dv);

        for (int i = 1; i <= 3; ++i) {
            String position = "";

            switch (i) {
                case 1: position = POS;             break;
                case 2: position = POS_LIST;        break;
                case 3: position = COORDINATES;     break;
            }

            XmlElementList posList = new XmlElementList();

            findAll(target, position, posList);

            int posListCount = posList.length();

            for (int j = 0; j < posListCount; ++j) {
                XmlElement element = posList.get(j);

                // The split tokens are taken as pairs, with the first token of each pair stored as
                // Y and the second as X. For example, "10 20 30 40" gives the points (Y=10, X=20)
                // and (Y=30, X=40). An odd token count such as "10 20 30" is rejected for that
                // element.
                StringList coordinateList = parseList(element.getText());

                int coordinateCount = coordinateList.length();

                if ((coordinateCount % 2) != 0) {
                    throw cannotParse(element);
                }

                for (int k = 0; k < coordinateCount; k += 2) {
                    PointCoordinates pc = new PointCoordinates(2);
                    pc.setY(parsePointCoordinate(coordinateList.get(k)));
                    pc.setX(parsePointCoordinate(coordinateList.get(k + 1)));

                    result.add(pc);
                }
            }
        }

        return result;
    }

    /**
     * Only commas and spaces separate values. Commas become spaces and empty tokens are dropped,
     * so "1,2  3" becomes "1 2  3" and then the list 1, 2, 3.
     */
    private static StringList parseList(final String list) {
        return StringList.split(StringFunction.replaceAll(list, ",", " "), " ").dropEmpty();
    }

    /**
     * Every LineString anywhere under the MultiCurve is found by findAll, whatever the
     * intermediate member elements are named. Each one is placed alone under a scratch element so
     * that parseLineString, which looks for a LineString child, can reuse its logic.
     */
    private static MultiLineStringCoordinates parseMultiLineString(final XmlElement geo, final DataValue dv) {
        XmlElement target = geo.getElement(MULTI_CURVE);

        if (target == null) {
            throw cannotParse(geo);
        }

        MultiLineStringCoordinates result = new MultiLineStringCoordinates();

        parseSRS(target, dv);

        XmlElement lineStringParent = XmlElement.withName(target.getName());
        XmlElementList lineStringList = new XmlElementList();

        findAll(target, LINE_STRING, lineStringList);

        int lineStringCount = lineStringList.length();

        for (int i = 0; i < lineStringCount; ++i) {
            XmlElement maybeLineString = lineStringList.get(i);

            // The scratch parent is reused, so it is cleared first; otherwise getElement could
            // return the previous line string again.
            lineStringParent.getChildNodes().clear();
            lineStringParent.getChildNodes().add(maybeLineString);

            // A null value makes parseSRS skip the line string's own srsName; only the
            // MultiCurve's srsName, read above, reaches the result.
            LineStringCoordinates lsc = parseLineString(lineStringParent, null);

            result.add(lsc);
        }

        return result;
    }

    /**
     * Gathers pairs from all pos, posList and coordinates descendants of the MultiPoint in that
     * pass order, so point members and flat lists are both accepted.
     */
    private static MultiPointCoordinates parseMultiPoint(final XmlElement geo, final DataValue dv) {
        XmlElement target = geo.getElement(MULTI_POINT);

        if (target == null) {
            throw cannotParse(geo);
        }

        MultiPointCoordinates result = new MultiPointCoordinates();

        parseSRS(target, dv);

        for (int i = 1; i <= 3; ++i) {
            String position = "";

            switch (i) {
                case 1: position = POS;             break;
                case 2: position = POS_LIST;        break;
                case 3: position = COORDINATES;     break;
            }

            XmlElementList posList = new XmlElementList();

            findAll(target, position, posList);

            int posListCount = posList.length();

            for (int j = 0; j < posListCount; ++j) {
                XmlElement element = posList.get(j);

                StringList coordinateList = parseList(element.getText());

                int coordinateCount = coordinateList.length();

                if ((coordinateCount % 2) != 0) {
                    throw cannotParse(element);
                }

                for (int k = 0; k < coordinateCount; k += 2) {
                    PointCoordinates pc = new PointCoordinates(2);
                    pc.setY(parsePointCoordinate(coordinateList.get(k)));
                    pc.setX(parsePointCoordinate(coordinateList.get(k + 1)));

                    result.add(pc);
                }
            }
        }

        return result;
    }

    /**
     * Finds every Polygon under the MultiSurface, parses each through a reused scratch parent as
     * parseMultiLineString does, and passes a null value so only the MultiSurface srsName applies.
     */
    private static MultiPolygonCoordinates parseMultiPolygon(final XmlElement geo, final DataValue dv) {
        XmlElement target = geo.getElement(MULTI_SURFACE);

        if (target == null) {
            throw cannotParse(geo);
        }

        MultiPolygonCoordinates result = new MultiPolygonCoordinates();

        parseSRS(target, dv);

        XmlElement polygonParent = XmlElement.withName(target.getName());
        XmlElementList polygonList = new XmlElementList();

        findAll(target, POLYGON, polygonList);

        int polygonCount = polygonList.length();

        for (int i = 0; i < polygonCount; ++i) {
            XmlElement maybePolygon = polygonList.get(i);

            polygonParent.getChildNodes().clear();
            polygonParent.getChildNodes().add(maybePolygon);

            PolygonCoordinates pc = parsePolygon(polygonParent, null);

            result.add(pc);
        }

        return result;
    }

    /**
     * Reads the SRS from the Point element, but searches for pos or coordinates starting from geo.
     * That search takes the first match in pre-order. posList is not consulted.
     */
    private static PointCoordinates parsePoint(final XmlElement geo, final DataValue dv) {
        XmlElement point = geo.getElement(POINT);

        if (point != null) {
            parseSRS(point, dv);

            XmlElement pos = findOne(geo, POS);

            if (pos == null) {
                pos = findOne(geo, COORDINATES);
            }

            if (pos != null) {
                StringList posList = parseList(pos.getText());

                // Exactly two tokens are required, read as Y then X. One, three or more tokens, a
                // missing Point element, or no pos or coordinates element all end in
                // cannotParse(geo).
                if (posList.length() == 2) {
                    PointCoordinates result = new PointCoordinates(2);

                    result.setY(parsePointCoordinate(posList.get(0)));
                    result.setX(parsePointCoordinate(posList.get(1)));

                    return result;
                }
            }
        }

        throw cannotParse(geo);
    }

    /**
     * SchemaFormat.parseDouble signals an unparsable token with null, which becomes an
     * AtomException naming the bad token.
     */
    private static double parsePointCoordinate(final String value) {
        Double result = SchemaFormat.parseDouble(value);

        if (result == null) {
            throw AtomException.withMessage(CharBuffer.join2("Invalid point coordinate: ", value));
        }

        return NullableDouble.getValue(result);
    }

    /**
     * Requires a Polygon child of geo. Every LinearRing under it becomes one ring, in document
     * order, so the first ring found plays the exterior role that formatPolygon expects at index
     * 0.
     */
    private static PolygonCoordinates parsePolygon(final XmlElement geo, final DataValue dv) {
        XmlElement target = geo.getElement(POLYGON);

        if (target == null) {
            throw cannotParse(geo);
        }

        PolygonCoordinates result = new PolygonCoordinates();

        parseSRS(target, dv);

        XmlElementList linearRingList = new XmlElementList();

        findAll(target, LINEAR_RING, linearRingList);

        if (linearRingList.length() == 0) {
            // With no LinearRing at all, the shared PolygonCoordinates.empty value is returned,
            // after the srsName has already been applied to dv.
            return PolygonCoordinates.empty;
        }

        int linearRingCount = linearRingList.length();

        for ( int i = 0; i < linearRingCount; ++i) {
            XmlElement linearRing = linearRingList.get(i);

            LineStringCoordinates lsc = new LineStringCoordinates();

            // Inside each ring, the pos, posList and coordinates texts are read in that pass
            // order, and each text must hold an even number of tokens.
            for (int j = 1; j <= 3; ++j) {
                String position = "";

                switch (j) {
                    case 1: position = POS;         break;
                    case 2: position = POS_LIST;    break;
                    case 3: position = COORDINATES; break;
                }

                XmlElementList posList = new XmlElementList();

                findAll(linearRing, position, posList);

                int posListCount = posList.length();

                for (int k = 0; k < posListCount; ++k) {
                    XmlElement element = posList.get(k);

                    StringList coordinateList = parseList(element.getText());

                    int coordinateCount = coordinateList.length();

                    if ((coordinateCount % 2) != 0) {
                        throw cannotParse(element);
                    }

                    for (int l = 0; l < coordinateCount; l += 2) {
                        PointCoordinates pc = new PointCoordinates(2);
                        pc.setY(parsePointCoordinate(coordinateList.get(l)));
                        pc.setX(parsePointCoordinate(coordinateList.get(l + 1)));

                        lsc.add(pc);
                    }
                }
            }

            result.add(lsc);
        }

        return result;
    }

    /**
     * Only called with a real value for the outermost shape of each parsed value. A missing or
     * empty srsName leaves dv's SRS unchanged.
     */
    private static void parseSRS(final XmlElement geo, final DataValue dv) {
        if (dv == null) {
            // nested elements do not carry their own SRS
            return;
        }

        /*const*/ String srsName = StringDefault.emptyIfNull(geo.getAttribute(SRS_NAME));

        if (srsName.length() == 0) {
            return;
        }

        // Stays -1 until trailing digits are found; the check below uses this to detect a name
        // that consists of digits only.
        int srsCode = -1;

        try {
            // match pattern: ^.*\W*(\d+)$
            int i = srsName.length() - 1;

            // Scans backwards over trailing digits. For "EPSG:4326" the scan stops at the colon at
            // index 4.
            while (i >= 0 && CharFunction.isDigit(srsName.charAt(i))) {
                --i;
            }

            // For "EPSG:4326", i moves to 5, the substring is "4326" and the code is 4326. When
            // every character is a digit, i ends at -1 and this block is skipped.
            if (i >= 0) {
                ++i;

                // i now marks the start of the trailing digits

                String targetCode = StringFunction.substring(srsName, i);

                Integer parsedSrsCode = SchemaFormat.parseInt(targetCode);

                // A null result means the trailing part gave no integer; the exception thrown here
                // is caught below and replaced by one describing the element.
                if (parsedSrsCode == null) {
                    // invalid srsName, e.g. srsName="EPSG:"
                    throw AtomException.withMessage("CODE!");
                }

                srsCode = NullableInt.getValue(parsedSrsCode);
            }

            // Covers the all-digits case, where the backward scan consumed the whole string and
            // srsCode is still -1, so the entire name is converted.
            if (srsCode == -1) {
                // srsName consists of digits only, e.g. srsName="4326"
                srsCode = SchemaFormat.toInt(srsName);
            }
        } catch (RuntimeException e) {
            // Every RuntimeException raised while deriving the code, including the one thrown
            // above, is replaced by a single AtomException that includes the element's text.
            Ignore.valueOf_error(e);
            throw AtomException.withMessage(CharBuffer.join2("Invalid srsName (cannot determine srsCode): ",
                    ObjectFunction.toString(geo)));
        }

        // Values that are neither geography nor geometry are left untouched. The original srsName
        // string is stored as read, alongside the parsed code.
        if (dv instanceof GeographyValue) {
            GeographyValue gv = (GeographyValue)dv;
            // first set srsCode, then srsName
            gv.setSrsCode(srsCode);
            gv.setSrsName(srsName);
        } else if (dv instanceof GeometryValue) {
            GeometryValue gv = (GeometryValue)dv;

            gv.setSrsCode(srsCode);
            gv.setSrsName(srsName);
        }
    }

    /**
     * Maps a tag name to a type name. The tag's local name is lower-cased first, so "Point" and
     * "POINT" both match. The prefix of the returned name, Geography or Geometry, follows dt, not
     * the XML.
     */
    public static String parseType(final XmlNode geoNode, final DataType dt) {
        XmlElement geo = Any_as_xml_XmlElement.cast(geoNode);

        String geoType = StringFunction.toLowerCase(geo.getLocalName());

        if (dt.isGeography()) {
            if (StringOperator.equal(geoType, POINT_LC)) {
                return "GeographyPoint";
            }
            if (StringOperator.equal(geoType, MULTI_POINT_LC)) {
                return "GeographyMultiPoint";
            }
            if (StringOperator.equal(geoType, LINE_STRING_LC)) {
                return "GeographyLineString";
            }
            // MultiCurve maps to the multi line string type and MultiSurface to the multi polygon
            // type, matching the tags that format writes.
            if (StringOperator.equal(geoType, MULTI_CURVE_LC)) {
                return "GeographyMultiLineString";
            }
            if (StringOperator.equal(geoType, POLYGON_LC)) {
                return "GeographyPolygon";
            }
            if (StringOperator.equal(geoType, MULTI_SURFACE_LC)) {
                return "GeographyMultiPolygon";
            }
            if (StringOperator.equal(geoType, MULTI_GEOMETRY_LC)) {
                return "GeographyCollection";
            }
        } else if (dt.isGeometry()) {
            if (StringOperator.equal(geoType, POINT_LC)) {
                return "GeometryPoint";
            }
            if (StringOperator.equal(geoType, MULTI_POINT_LC)) {
                return "GeometryMultiPoint";
            }
            if (StringOperator.equal(geoType, LINE_STRING_LC)) {
                return "GeometryLineString";
            }
            if (StringOperator.equal(geoType, MULTI_CURVE_LC)) {
                return "GeometryMultiLineString";
            }
            if (StringOperator.equal(geoType, POLYGON_LC)) {
                return "GeometryPolygon";
            }
            if (StringOperator.equal(geoType, MULTI_SURFACE_LC)) {
                return "GeometryMultiPolygon";
            }
            if (StringOperator.equal(geoType, MULTI_GEOMETRY_LC)) {
                return "GeometryCollection";
            }
        }

        // Raised for any tag outside the seven accepted names, for example "MultiLineString", and
        // also when dt is neither a geography nor a geometry type.
        throw AtomException.withMessage(CharBuffer.join6("GeoAtom.parseType: The xml tag \"",
                geo.getName(),
                "\" could not be parsed to any meaningful GeoAtom type. ",
                "The expected type was \"",
                dt.getName(),
                "\""));
    }
}
