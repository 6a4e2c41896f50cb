/*
 * Converts between OData data values and Atom XML in both directions, for both the pre-V4 and V4
 * protocol versions chosen by the context's version code. On the write side, the public format and
 * entry/feed builders create a root through rootElement, then fall through fromEntityList,
 * fromEntityValue, fromComplexValue and fromDataValue. Those in turn use expandChildren for
 * navigation links. On the read side, parseDocument and the get* wrappers go to toDataValue, which
 * dispatches on the expected type code to toEntityList, toEntityValue, toComplexValue and the list
 * readers. Throughout, the DataContext carries the version, the bind-option bits, a stack of
 * expected entity sets (pushed and popped around nested entries) and patch preparation hooks.
 */
package com.sap.xscript.atom;

import static com.sap.xscript.core.CharBuffer.join2;
import static com.sap.xscript.core.CharBuffer.join3;
import static com.sap.xscript.core.CharBuffer.join4;
import static com.sap.xscript.core.CharBuffer.join5;
import static com.sap.xscript.core.CharBuffer.join7;
import static com.sap.xscript.core.StringFunction.percentDecode;
import static com.sap.xscript.core.StringFunction.percentEncode;
import static com.sap.xscript.data.QueryFormatter.formatCanonicalURL;
import static com.sap.xscript.data.QueryFormatter.formatEntityID;
import static com.sap.xscript.data.QueryParser.parseCanonicalURL;

import com.sap.xscript.core.Base64Binary;
import com.sap.xscript.core.DebugConsole;
import com.sap.xscript.core.DoubleConstant;
import com.sap.xscript.core.FloatConstant;
import com.sap.xscript.core.Ignore;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.LongFunction;
import com.sap.xscript.core.NullableLong;
import com.sap.xscript.core.NullableObject;
import com.sap.xscript.core.NullableString;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.SchemaFormat;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.StringOperator;
import com.sap.xscript.core.UndefinedException;
import com.sap.xscript.core.UsageException;
import com.sap.xscript.data.BasicType;
import com.sap.xscript.data.BinaryValue;
import com.sap.xscript.data.BooleanValue;
import com.sap.xscript.data.ByteValue;
import com.sap.xscript.data.ChangedLink;
import com.sap.xscript.data.ChangedLinkList;
import com.sap.xscript.data.CharValue;
import com.sap.xscript.data.ComplexType;
import com.sap.xscript.data.ComplexValue;
import com.sap.xscript.data.ComplexValueList;
import com.sap.xscript.data.CustomPath;
import com.sap.xscript.data.CustomPathList;
import com.sap.xscript.data.DataContext;
import com.sap.xscript.data.DataEquality;
import com.sap.xscript.data.DataInternal;
import com.sap.xscript.data.DataMethodCall;
import com.sap.xscript.data.DataType;
import com.sap.xscript.data.DataValue;
import com.sap.xscript.data.DataValueList;
import com.sap.xscript.data.DataValueMap;
import com.sap.xscript.data.DataValueMap_Entry;
import com.sap.xscript.data.DataValueMap_EntryList;
import com.sap.xscript.data.DataVersion;
import com.sap.xscript.data.DayTimeDuration;
import com.sap.xscript.data.DecimalValue;
import com.sap.xscript.data.DoubleValue;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.EntityValue;
import com.sap.xscript.data.EntityValueList;
import com.sap.xscript.data.EnumType;
import com.sap.xscript.data.EnumValue;
import com.sap.xscript.data.ErrorResponse;
import com.sap.xscript.data.ErrorResponseList;
import com.sap.xscript.data.ExpectedItem;
import com.sap.xscript.data.FloatValue;
import com.sap.xscript.data.GlobalDateTime;
import com.sap.xscript.data.GuidValue;
import com.sap.xscript.data.IntValue;
import com.sap.xscript.data.IntegerValue;
import com.sap.xscript.data.LocalDate;
import com.sap.xscript.data.LocalDateTime;
import com.sap.xscript.data.LocalTime;
import com.sap.xscript.data.LongValue;
import com.sap.xscript.data.Parameter;
import com.sap.xscript.data.ParameterList;
import com.sap.xscript.data.PropertyInfo;
import com.sap.xscript.data.PropertyInfoList;
import com.sap.xscript.data.ShortValue;
import com.sap.xscript.data.StreamLink;
import com.sap.xscript.data.StringList;
import com.sap.xscript.data.StringValue;
import com.sap.xscript.data.StructureType;
import com.sap.xscript.data.UnsignedByte;
import com.sap.xscript.data.UnsignedShort;
import com.sap.xscript.data.YearMonthDuration;
import com.sap.xscript.http.HttpAddress;
import com.sap.xscript.xml.XmlAttributeList;
import com.sap.xscript.xml.XmlDocument;
import com.sap.xscript.xml.XmlDuration;
import com.sap.xscript.xml.XmlElement;
import com.sap.xscript.xml.XmlElementList;
import com.sap.xscript.xml.XmlNode;
import com.sap.xscript.xml.XmlNodeList;

/**
 * Conversions between OData values and Atom values.
 */
public abstract class AtomValue {

    /**
     * Atom element names.
     */
    static final String
        AUTHOR = "author",
        CONTENT = "content",
        TITLE = "title",
        SUMMARY = "summary",
        UPDATED = "updated";

    /**
     * Namespace URIs.
     */
    static final String
        V3_SCHEME = "http://schemas.microsoft.com/ado/2007/08/dataservices/scheme",
        V4_SCHEME = "http://docs.oasis-open.org/odata/ns/scheme",
        V3_RELATED = "http://schemas.microsoft.com/ado/2007/08/dataservices/related/",
        V4_RELATED = "http://docs.oasis-open.org/odata/ns/related/",
        V3_MEDIARESOURCE = "http://schemas.microsoft.com/ado/2007/08/dataservices/mediaresource/",
        V4_MEDIARESOURCE = "http://docs.oasis-open.org/odata/ns/mediaresource/",
        V3_EDIT_MEDIA = "http://schemas.microsoft.com/ado/2007/08/dataservices/edit-media/",
        V4_EDIT_MEDIA = "http://docs.oasis-open.org/odata/ns/edit-media/",
        NS_DELTA = "http://docs.oasis-open.org/odata/ns/delta";

    /**
     * Namespace-prefixed names.
     */
    static final String
        M_CONTEXT = "m:context",
        M_COUNT = "m:count",
        M_DELETED_LINK = "m:deleted-link",
        M_ELEMENT = "m:element",
        M_ETAG = "m:etag",
        M_INLINE = "m:inline",
        M_LINK = "m:link",
        M_NULL = "m:null",
        M_TYPE = "m:type";

    /**
     * Frequent XML element names.
     */
    static final String
        T_DELETED_ENTRY = "t:deleted-entry",
        ENTRY = "entry",
        FEED = "feed",
        LINK = "link",
        PROPERTIES = "properties";

    /** Frequent XML element names. */
    static final String
        CONTEXT = "context",
        COUNT = "count",
        DELETED_ENTRY = "deleted-entry",
        DELETED_LINK = "deleted-link",
        DELTA = "delta",
        ETAG = "etag",
        INLINE = "inline";

    /*
     * Frequent XML attribute names
     */
    static final String
        HREF = "href",
        NAME = "name",
        REASON = "reason",
        RELATIONSHIP = "relationship",
        REL = "rel",
        SCHEME = "scheme",
        SOURCE = "source",
        SRC = "src",
        TARGET = "target",
        TERM = "term",
        TYPE = "type";

    /** Common REL and TYPE values. */
    static final String
        NO_KEY_HREF = "https://tools.ietf.org/html/rfc4287#section-4.2.7.1", // href for links whose parent has no key
        ATOM_ENTRY = "application/atom+xml;type=entry",
        ATOM_FEED = "application/atom+xml;type=feed",
        EDIT = "edit",
        EDIT_MEDIA = "edit-media",
        ID = "id",
        SELF = "self",
        NEXT = "next",
        REF = "ref";

    /**
     * Makes an atom:entry document for the given entity.
     */
    public static XmlDocument entryDocument(final EntityValue entity, final DataContext cxt) {
        // rootElement declares the Atom, d:, m: and g: namespaces on the entry before
        // fromEntityValue appends id, content, links and category. No m:context is added here;
        // formatDocument adds it afterwards for V4.
        XmlDocument doc = newDocument(rootElement(ENTRY, cxt));
        fromEntityValue(doc.getRootElement(), entity, cxt);
        return doc;
    }

    /**
     * Parses an OData error response from an XmlElement.
     */
    public static ErrorResponse errorResponse(final XmlElement ele, final DataContext cxt) {
        // Reads an error element, or a nested detail element, into an ErrorResponse; each child is
        // looked up with getElement, so a missing child simply comes back null.
        ErrorResponse err = new ErrorResponse();

        XmlElement codeEle = ele.getElement("code");
        XmlElement msgEle = ele.getElement("message");
        XmlElement targetEle = ele.getElement(TARGET);
        XmlElement detailsEle = ele.getElement("details");

        // Missing code and message elements become empty strings, while a missing language or
        // target stays null, so callers can tell "not sent" from "empty" only for the latter two.
        err.setCode(codeEle == null ? "" : codeEle.getText());
        err.setMessage(msgEle != null ? msgEle.getText() : "");
        err.setLanguage(msgEle == null ? null : msgEle.getAttribute("lang"));
        err.setTarget(targetEle != null ? targetEle.getText() : null);

        // The details list is created whenever a details element is present, so an empty details
        // element yields an empty list rather than leaving details unset.
        if (detailsEle != null) {
            // create the list even when there are no detail elements
            err.setDetails(new ErrorResponseList());
            XmlElementList elements = detailsEle.elementsNamed("detail");

            for (int i = 0, n = elements.length(); i < n; ++i) {
                final XmlElement e = elements.get(i);
                // Each detail element is parsed by this same method, so a detail may carry its own
                // code, message, target, details and innererror.
                err.getDetails().add(errorResponse(e, cxt));
            }
        }

        XmlElement inner = ele.getElement("innererror");

        if (inner != null) {
            // The inner error is not interpreted; its whole element is kept as its string form in
            // the inner details.
            err.setInnerDetails(ObjectFunction.toString(inner));
        }

        return err;
    }

    /**
     * Makes a parameters document for a method call.
     */
    public static XmlDocument formatCall(final DataMethodCall call, final DataContext cxt) {
        // The d: and m: prefixes are declared with the V4 namespace URIs whatever version the
        // context reports, unlike rootElement, which picks them by version.
        XmlElement target = XmlElement.withName("parameters")
            .addAttribute("xmlns:d", "http://docs.oasis-open.org/odata/ns/data")
            .addAttribute("xmlns:m", "http://docs.oasis-open.org/odata/ns/metadata")
            ;

        ParameterList list = call.getParameters();

        for (int i = 0, n = list.length(); i < n; ++i) {
            Parameter param = list.get(i);

            // Each parameter becomes a child element named exactly by the parameter name, without
            // the d: prefix. fromDataValue then adds m:type or m:null and the text or nested
            // content.
            XmlElement t = XmlElement.withName(param.getName());
            fromDataValue(t, param.getValue(), cxt);
            target.addElement(t);
        }

        // The parameters element is wrapped as the document root without going through
        // rootElement, so no Atom namespace or feed boilerplate is added.
        return newDocument(target);
    }

    /**
     * Makes a document from an entity value, an entity list or any other data value.
     */
    public static XmlDocument formatDocument(final DataValue data, final DataContext cxt) {
        // Dispatch order matters: entity lists are tested before single entities, and anything
        // else falls through to the m:value path below.
        int version = cxt.getVersionCode();

        if (data instanceof EntityValueList) {
            EntityValueList elist = (EntityValueList) data;
            XmlDocument doc = feedDocument(elist, cxt);
            XmlElement root = doc.getRootElement();
            // The context attribute is only added when the top expected item names a defined
            // entity set and the version is V4 or later. Otherwise the feed is returned with no
            // m:context.
            EntitySet set = cxt.topExpected().getEntitySet();

            if (set != EntitySet.undefined) {
                if (version >= DataVersion.ODATA_V4) {
                    // For a set whose resource path is Customers, the context becomes
                    // $metadata#Customers, or $metadata#Customers/$delta when the list is a delta
                    // list.
                    String ctx = join2("$metadata#", percentEncode(set.getResourcePath()));
                    if (elist.isDelta()) {
                        ctx = join2(ctx, "/$delta");
                    }
                    root.addAttribute(M_CONTEXT, ctx);
                }
            }
            return doc;
        } else if (data instanceof EntityValue) {
            XmlDocument doc = entryDocument((EntityValue) data, cxt);
            XmlElement root = doc.getRootElement();
            EntitySet set = cxt.topExpected().getEntitySet();

            if (set != EntitySet.undefined) {
                if (version >= DataVersion.ODATA_V4) {
                    // For a single entity in set Customers the context is
                    // $metadata#Customers/$entity; the resource path is percent-encoded first.
                    String ctx = join3("$metadata#", percentEncode(set.getResourcePath()), "/$entity");
                    root.addAttribute(M_CONTEXT, ctx);
                }
            }
            return doc;
        }

        // Non-entity values use an m:value root without the default Atom namespace (atomNS false),
        // but still get the d:, m: and g: declarations.
        XmlElement root = rootElement("m:value", cxt, false);
        String typeName = odataName(data.getDataType(), cxt);

        // Names without a dot are treated as primitive and qualified: a type name Int32 becomes
        // Edm.Int32, giving the context $metadata#Edm.Int32 under V4.
        if (!StringFunction.includes(typeName, ".")) {
            typeName = join2("Edm.", typeName);
        }

        if (version >= DataVersion.ODATA_V4) {
            String ctx = join2("$metadata#", percentEncode(typeName));
            root.addAttribute(M_CONTEXT, ctx);
        }

        // fromDataValue writes m:type and the text, or the nested elements, onto the m:value root.
        fromDataValue(root, data, cxt);
        return newDocument(root);
    }

    /**
     * Makes an entity reference document for the given entity.
     */
    public static XmlDocument formatLink(final EntityValue entity, final DataContext cxt) {
        // The entity ID is computed once by formatEntityID and used either as the id attribute
        // (V4) or as the text of d:uri (earlier versions).
        String url = formatEntityID(entity, cxt);
        int version = cxt.getVersionCode();

        // The V4 form is an m:ref element with a fixed m:context value. The older form is a d:uri
        // element whose only content is the URL text.
        XmlElement root = version >= DataVersion.ODATA_V4
            ? XmlElement.withName("m:ref")
                .addAttribute("xmlns:m", "http://docs.oasis-open.org/odata/ns/metadata")
                .addAttribute(M_CONTEXT, "http://odata.host/service/$metadata#$ref")
                .addAttribute(ID, url)
            : XmlElement.withName("d:uri")
                .addAttribute("xmlns:d", "http://schemas.microsoft.com/ado/2007/08/dataservices")
                .addText(url)
            ;

        return newDocument(root);
    }

    /**
     * Writes a list of primitive values into an element.
     */
    public static void fromBasicList(final XmlElement feed, final DataValueList elist, final DataContext cxt) {
        // The count and the self/next links are added before the type attribute and items, so they
        // appear first among the element's children.
        addCountAndLinks(feed, elist.getTotalCount(), elist.getReadLink(), elist.getNextLink());
        // The collection type carries no leading '#', unlike fromComplexList; for string items the
        // attribute reads Collection(String) or Collection(Edm.String), depending on what
        // odataName returns for the version.
        feed.addAttribute(M_TYPE, join3("Collection(", odataName(elist.getDataType().getItemType(), cxt), ")"));

        for (int i = 0, n = elist.length(); i < n; ++i) {
            // getNullable can return null; fromDataValue then marks that m:element with
            // m:null="true" instead of adding text.
            DataValue e = elist.getNullable(i);
            XmlElement element = XmlElement.withName(M_ELEMENT);
            fromDataValue(element, e, cxt);
            feed.addElement(element);
        }
    }

    /**
     * Writes a list of complex values into an element.
     */
    public static void fromComplexList(final XmlElement feed, final ComplexValueList vlist, final DataContext cxt) {
        addCountAndLinks(feed, vlist.getTotalCount(), vlist.getReadLink(), vlist.getNextLink());

        // The item type is cast to a complex type, so this method must only receive lists whose
        // item type is complex.
        ComplexType itemType = Any_as_data_ComplexType.cast(vlist.getDataType().getItemType());
        String hash = cxt.getVersionCode() >= DataVersion.ODATA_V4 ? "#" : "";
        // With V4 the hash is '#', so an item type NS.Address yields #Collection(NS.Address);
        // earlier versions omit the '#'.
        feed.addAttribute(M_TYPE, join4(hash, "Collection(", itemType.getQualifiedName(), ")"));

        for (int i = 0, n = vlist.length(); i < n; ++i) {
            ComplexValue cvalue = vlist.getNullable(i);
            XmlElement element = XmlElement.withName(M_ELEMENT);
            // Each item goes through fromComplexValue, which writes its own m:type and properties,
            // or m:null for a null item.
            fromComplexValue(element, cvalue, cxt);
            feed.addElement(element);
        }
    }

    /**
     * Writes the properties of a complex value as child elements.
     */
    public static void fromComplexValue(final XmlElement properties, final ComplexValue value, final DataContext cxt) {
        // A null complex value produces only the m:null marker, with no m:type attribute and no
        // children.
        if (value == null) {
            setNull(properties);
        } else {
            ComplexValue oldValue = value.getOldComplex();
            ComplexType type = value.getComplexType();
            // Bind-option bits 2 and 4 both switch on update mode, in which unchanged properties
            // are left out by comparing against the old complex value.
            boolean update = (cxt.getBindOptions() & (2 | 4)) != 0;

            String hash = cxt.getVersionCode() >= DataVersion.ODATA_V4 ? "#" : "";
            properties.addAttribute(M_TYPE, join2(hash, type.getQualifiedName()));
            PropertyInfoList fields = type.getStructuralProperties();

            for (int i = 0, n = fields.length(); i < n; ++i) {
                PropertyInfo field = fields.get(i);

                // Stream properties and properties never assigned on this value are skipped
                // entirely, so they are neither written nor compared.
                if (field.isStream() || !value.hasDataValue(field)) {
                    continue;
                }

                DataValue data = value.getDataValue(field);
                // prepareToFormat is called for every assigned value, including ones later skipped
                // as unchanged, and before any patch preparation.
                cxt.prepareToFormat(data);

                boolean changed = true;

                // Comparison only happens when update mode is on and an old value exists; without
                // an old value every assigned property is written even in update mode.
                if (update && oldValue != null) {
                    DataValue oldData = field.getOptionalValue(oldValue);

                    if (DataEquality.singleton.equal(data, oldData)) {
                        changed = false; // skip, even though it was explicitly set
                    } else {
                        // Only changed values are handed to prepareToPatch together with their old
                        // counterpart, before being formatted.
                        cxt.prepareToPatch(data, oldData);
                    }
                }

                if (changed) {
                    XmlElement element = XmlElement.withName(join2("d:", field.getName()));
                    fromDataValue(element, data, cxt);

                    // null non-string values keep their type
                    if (data == null && field.getType().getCode() != DataType.STRING) {
                        element.addAttribute(M_TYPE, odataName(field.getType(), cxt));
                    }

                    properties.addElement(element);
                }
            }

            // Dynamic properties are only considered for open complex types; on other types any
            // dynamic map content is not written.
            if (type.isOpenType()) {
                DataValueMap dynamics = value.getDynamicProperties();

                if (update && oldValue != null) {
                    // In update mode, keys that existed in the old value but are absent now are
                    // set to null in this value's own dynamic map. The value is therefore changed
                    // in place, and the removals show up in the loop below.
                    StringList oldProperties = oldValue.getDynamicProperties().keys();

                    for (int i = 0, n = oldProperties.length(); i < n; ++i) {
                        String key = oldProperties.get(i);
                        if (!dynamics.has(key)) {
                            dynamics.set(key, null);
                        }
                    }
                }

                DataValueMap_EntryList entries = dynamics.entries();

                for (int i = 0, n = entries.length(); i < n; ++i) {
                    DataValueMap_Entry entry = entries.get(i);
                    String name = entry.getKey();
                    DataValue data = entry.getValue();

                    if (update && oldValue != null) {
                        DataValue oldData = oldValue.getDynamicProperties().get(name);

                        // An unchanged dynamic property is skipped; a changed one is passed to
                        // prepareToPatch with its old value first.
                        if (DataEquality.singleton.equal(data, oldData)) {
                            continue; // skip, even though it was explicitly set
                        }

                        cxt.prepareToPatch(data, oldData);
                    }

                    // Outside update mode, null dynamic properties are omitted. In update mode a
                    // null, such as a key removed above, is written as an element with
                    // m:null="true" so the removal reaches the server.
                    if (update || data != null) {
                        XmlElement element = XmlElement.withName(join2("d:", name));
                        fromDataValue(element, data, cxt);
                        properties.addElement(element);
                    }
                }
            }
        }
    }

    /**
     * Writes any data value into an element.
     */
    public static void fromDataValue(final XmlElement parent, final DataValue data, final DataContext cxt) {
        // A null value becomes m:null="true" on the given element. Otherwise the type code picks
        // how the value is written, and nested structures recurse back into the matching from*
        // method.
        if (data == null) {
            setNull(parent);
        } else {
            DataType type = data.getDataType();

            switch (type.getCode()) {
                case DataType.COMPLEX_VALUE:
                    fromComplexValue(parent, Any_as_data_ComplexValue.cast(data), cxt);
                    break;

                case DataType.ENTITY_VALUE:
                    fromEntityValue(parent, Any_as_data_EntityValue.cast(data), cxt);
                    break;

                case DataType.ENTITY_VALUE_LIST:
                    fromEntityList(parent, Any_as_data_EntityValueList.cast(data), cxt);
                    break;

                case DataType.COMPLEX_VALUE_LIST:
                    fromComplexList(parent, Any_as_data_ComplexValueList.cast(data), cxt);
                    break;

                case DataType.DATA_VALUE_LIST:
                    fromBasicList(parent, Any_as_data_DataValueList.cast(data), cxt);
                    break;

                case DataType.STRING:
                case DataType.DYNAMIC_PATH:
                    // Strings and dynamic paths are written as plain text with no m:type
                    // attribute, the only scalar case without one.
                    parent.addText(data.toString());
                    break;

                case DataType.BINARY: {
                    // Padding of the base64 text depends on the version: V4 and later pass pad =
                    // true to formatPadSafe, earlier versions pass false.
                    boolean pad = cxt.getVersionCode() >= DataVersion.ODATA_V4;
                    parent.addAttribute(M_TYPE, odataName(type, cxt));
                    parent.addText(Base64Binary.formatPadSafe(BinaryValue.unwrap(data), true, pad));
                    break;
                }

                case DataType.BOOLEAN:
                case DataType.CHAR:
                case DataType.BYTE:
                case DataType.SHORT:
                case DataType.INT:
                case DataType.LONG:
                case DataType.INTEGER:
                case DataType.DECIMAL:
                case DataType.UNSIGNED_BYTE:
                case DataType.UNSIGNED_SHORT:
                case DataType.ENUM_VALUE:
                case DataType.GUID_VALUE:
                case DataType.LOCAL_DATE:
                case DataType.LOCAL_DATE_TIME:
                case DataType.GLOBAL_DATE_TIME:
                case DataType.DAY_TIME_DURATION:
                case DataType.YEAR_MONTH_DURATION:
                    // These scalar types share one form: m:type from odataName plus the value's
                    // toString text.
                    parent.addAttribute(M_TYPE, odataName(type, cxt));
                    parent.addText(data.toString());
                    break;

                case DataType.LOCAL_TIME:
                    parent.addAttribute(M_TYPE, odataName(type, cxt));
                    // Before V4, a local time is sent as a day/time duration. DayTimeDuration.of
                    // is given the fixed leading arguments 1 and 0, then the time's hour, minute,
                    // second and nanosecond. parseTimeV3 reads it back through XmlDuration.
                    if (cxt.getVersionCode() < DataVersion.ODATA_V4) {
                        LocalTime t = Any_as_data_LocalTime.cast(data);
                        DayTimeDuration dur = DayTimeDuration.of(1, 0, t.getHour(), t.getMinute(), t.getSecond(), t.getNano());
                        parent.addText(dur.toString());
                    } else {
                        parent.addText(data.toString());
                    }
                    break;

                case DataType.DOUBLE:
                    parent.addAttribute(M_TYPE, odataName(type, cxt));
                    // Doubles and floats use toString3 rather than toString for their text.
                    parent.addText(Any_as_data_DoubleValue.cast(data).toString3());
                    break;

                case DataType.FLOAT:
                    parent.addAttribute(M_TYPE, odataName(type, cxt));
                    parent.addText(Any_as_data_FloatValue.cast(data).toString3());
                    break;

                case DataType.GEOGRAPHY_POINT:
                case DataType.GEOGRAPHY_MULTI_POINT:
                case DataType.GEOGRAPHY_LINE_STRING:
                case DataType.GEOGRAPHY_MULTI_LINE_STRING:
                case DataType.GEOGRAPHY_POLYGON:
                case DataType.GEOGRAPHY_MULTI_POLYGON:
                case DataType.GEOGRAPHY_COLLECTION:
                case DataType.GEOMETRY_POINT:
                case DataType.GEOMETRY_MULTI_POINT:
                case DataType.GEOMETRY_LINE_STRING:
                case DataType.GEOMETRY_MULTI_LINE_STRING:
                case DataType.GEOMETRY_POLYGON:
                case DataType.GEOMETRY_MULTI_POLYGON:
                case DataType.GEOMETRY_COLLECTION:
                case DataType.PATH:
                case DataType.PATH_EXPRESSION:
                case DataType.ANNOTATION_PATH:
                case DataType.STRUCTURAL_PATH:
                case DataType.NAVIGATION_PATH:
                    // Geography, geometry and the path types all get m:type and are then written
                    // by GeoAtom.format.
                    parent.addAttribute(M_TYPE, odataName(type, cxt));
                    GeoAtom.format(parent, data);
                    break;

                default:
                    // Any other type code, such as the geography or geometry supertypes accepted
                    // by toDataValue, stops formatting with a UsageException that carries the
                    // numeric code.
                    throw UsageException.withMessage("unexpected type code: " + IntFunction.toString(type.getCode()));
            }
        }
    }

    /**
     * Makes an atom document from an entity set.
     */
    public static XmlDocument feedDocument(final EntityValueList elist, final DataContext cxt) {
        // rootElement with FEED already appends the feed's id, title, updated and author elements,
        // so fromEntityList adds count, links and entries after them.
        XmlDocument doc = newDocument(rootElement(FEED, cxt));
        fromEntityList(doc.getRootElement(), elist, cxt);
        return doc;
    }

    /**
     * Writes an entity list into a feed element.
     */
    public static void fromEntityList(final XmlElement feed, final EntityValueList elist, final DataContext cxt) {
        int version = cxt.getVersionCode();

        // Count, self and next links are written before the delta link and entries, keeping them
        // at the head of the feed.
        addCountAndLinks(feed, elist.getTotalCount(), elist.getReadLink(), elist.getNextLink());

        // add the delta link
        String deltaLink = elist.getDeltaLink();

        // The delta link's rel is the full delta namespace URI under V4 and the bare word delta
        // before V4.
        if (deltaLink != null) {
            feed.addElement(
                XmlElement.withName(LINK)
                    .addAttribute(REL, version >= DataVersion.ODATA_V4 ? NS_DELTA : DELTA)
                    .addAttribute(HREF, deltaLink)
            );
        }

        // add the entities
        for (int i = 0, n = elist.length(); i < n; ++i) {
            // Null list items are still written as entry elements; fromEntityValue marks them
            // m:null="true".
            EntityValue e = elist.getNullable(i);
            XmlElement ch = XmlElement.withName(ENTRY);

            // The entry is always filled first. For a deleted entity in a delta list that element
            // is then replaced, so only the tombstone is added to the feed.
            fromEntityValue(ch, e, cxt);

            if (elist.isDelta() && e != null) {
                if (e.isDeleted()) {
                    // For an entity in set Orders the tombstone context is #Orders/$deleted-entry,
                    // and a surviving delta entry gets #Orders/$entity.
                    String ctx = join3("#", percentEncode(e.getEntitySet().getResourcePath()), "/$deleted-entry");

                    // The when attribute uses the entity's delta time if set, otherwise the
                    // current time. The reason is changed when the entity is flagged updated, and
                    // deleted otherwise.
                    ch = XmlElement.withName(T_DELETED_ENTRY)
                        .addAttribute(M_CONTEXT, ctx)
                        .addAttribute(REF, formatEntityID(e, cxt))
                        .addAttribute("when", e.getDeltaTime() != null ? e.getDeltaTime().toString() : GlobalDateTime.now().toString())
                        .addAttribute(REASON, e.isUpdated() ? "changed" : "deleted")
                        ;
                } else {
                    ch.addAttribute(M_CONTEXT, join3("#", percentEncode(e.getEntitySet().getResourcePath()), "/$entity"));
                }
            }

            feed.addElement(ch);
        }

        // write the changed/delete links
        if (elist.isDelta()) {
            // Changed links are only written for delta lists and come after all entries.
            ChangedLinkList clist = elist.getChangedLinks();

            for (int i = 0, n = clist.length(); i < n; ++i) {
                ChangedLink e = clist.get(i);
                EntityValue source = e.getSource();
                EntityValue target = e.getTarget();

                String linkName = e.isDeleted() ? M_DELETED_LINK : M_LINK;
                // A link from an entity in set Orders gets context $metadata#Orders/$link, or
                // $metadata#Orders/$deleted-link when it is a deleted link.
                String context = join3("$metadata#", source.getEntitySet().getResourcePath(), e.isDeleted() ? "/$deleted-link" : "/$link");

                XmlElement ch = XmlElement.withName(linkName)
                    .addAttribute(M_CONTEXT, context)
                    .addAttribute(SOURCE, formatEntityID(source, cxt))
                    .addAttribute(RELATIONSHIP, e.getSourceProperty().getName())
                    ;

                // The target attribute is only added when the target has a defined entity type and
                // a key, since formatEntityID needs those to build the ID.
                if (target.getEntityType() != EntityType.undefined && target.hasKey()) {
                    ch.addAttribute(TARGET, formatEntityID(target, cxt));
                }

                feed.addElement(ch);
            }
        }
    }

    /**
     * Writes an entity into an entry element.
     */
    public static void fromEntityValue(final XmlElement entry, final EntityValue entity, final DataContext cxt) {
        // A null entity only gets the m:null marker. Otherwise the entry is assembled as id, any
        // custom-path elements, default title/author/updated, navigation links, category,
        // edit/self links, content and properties, and optionally stream links.
        if (entity == null) {
            setNull(entry);
        } else {
            int version = cxt.getVersionCode();
            int options = cxt.getBindOptions();
            // Bit 1 (importAll) writes only key properties, bits 2 or 4 turn on update diffing,
            // and bit 4 or importAll makes keys count as saved.
            boolean importAll = (options & 1) != 0;
            boolean update = (options & (2 | 4)) != 0;
            boolean saveKeys = importAll || (options & 4) != 0;

            EntityType type = entity.getEntityType();
            CustomPathList customPaths = type.getCustomPaths();

            // atom:id
            XmlElement xid = XmlElement.withName(ID);
            // An absolute ID or one starting with odata: is used as is. A relative ID, such as
            // Orders(1) with service root S, becomes S followed by Orders(1).
            String relid = entity.getEntityID();

            if (relid != null) {
                if (HttpAddress.isAbsolute(relid) || StringFunction.startsWith(relid, "odata:")) {
                    xid.addText(relid);
                } else {
                    xid.addText(join2(cxt.getServiceRoot(), relid));
                }
            } else if (entity.hasKey()) {
                // Keyed entities without an ID get odata:entry: followed by the canonical URL.
                // Entities with neither an ID nor a key get the fixed odata:new.
                xid.addText(join2("odata:entry:", formatCanonicalURL(entity, cxt)));
            } else {
                xid.addText("odata:new");
            }

            entry.addElement(xid);

            // atom:content[@type] contains m:properties
            XmlElement cont = XmlElement.withName(CONTENT)
                .addAttribute(TYPE, type.isMedia() && entity.getMediaStream().getMediaType() != null
                    ? NullableString.getValue(entity.getMediaStream().getMediaType())
                    : "application/xml"
                );

            // atom:content/m:properties
            XmlElement props = XmlElement.withName("m:properties");

            // update properties?
            EntityValue oldEntity = entity.getOldEntity();

            // format all properties?
            PropertyInfoList plist = type.getPropertyList();

            // Only structural, non-stream, assigned properties are processed; the content and
            // m:properties elements built above are attached later, once it is known whether the
            // type is media.
            for (int i = 0, n = plist.length(); i < n; ++i) {
                PropertyInfo field = plist.get(i);

                if (!field.isStructural() || field.isStream() || !entity.hasDataValue(field)) {
                    continue;
                }

                DataValue data = entity.getDataValue(field);

                // skip all null reference values
                if (data == null && !field.isNullable()) {
                    // Null values of non-nullable properties are dropped before any formatting or
                    // patch preparation happens.
                    continue;
                }

                cxt.prepareToFormat(data);
                boolean changed;

                // Decision trace: with importAll only keys are written. Without update everything
                // is written. In update mode a key is skipped unless saveKeys is set, and a
                // missing old entity is an error. A saved key is always written, and any other
                // property only when it differs from the old value.
                if (importAll) {
                    changed = field.isKey();
                } else if (!update) {
                    changed = true;
                } else if (field.isKey() && !saveKeys) {
                    changed = false;
                } else if (oldEntity == null) {
                    // Update mode with a non-key property, or a saved key, needs the old entity;
                    // without it formatting stops with a UsageException.
                    throw UsageException.withMessage("Attempted to update (patch) an entity without 'old' values.");
                } else if (field.isKey()) {
                    changed = true;
                } else {
                    DataValue oldData = field.getOptionalValue(oldEntity);

                    if (DataEquality.singleton.equal(data, oldData)) {
                        changed = false;
                    } else {
                        changed = true;
                        // Only differing values are passed to prepareToPatch with their old value,
                        // before being formatted below.
                        cxt.prepareToPatch(data, oldData);
                    }
                }

                if (changed) {
                    // A custom path moves the value into an Atom element of the entry, either a
                    // top-level element or a child inside one.
                    CustomPath path = field.getCustomPath();

                    if (path != null) {
                        // With a custom path, a local date/time is converted to a global one at
                        // offset 0 before formatting, so the Atom element carries an offset.
                        if (data instanceof LocalDateTime) {
                            // local date/times are written as global with zero offset
                            data = ((LocalDateTime) data).toGlobal(0);
                        }

                        XmlElement target;
                        String pop = path.getAtomChild();

                        // When a child name is given, an existing entry element of that name is
                        // reused if present, so several properties can share one parent such as
                        // author with different children.
                        if (pop != null) {
                            // entity property maps to a child of an Atom entry property
                            target = entry.getElement(path.getAtomElement());
                            XmlElement targetEle = target == null ?
                                XmlElement.withName(path.getAtomElement()) :
                                (XmlElement) NullableObject.getValue(target);

                            XmlElement ele = XmlElement.withName(pop);
                            fromDataValue(ele, data, cxt);
                            targetEle.addElement(ele);
                            // A newly made parent element is appended only once, after its first
                            // child is added.
                            if (target == null) {
                                entry.addElement(targetEle);
                            }
                            target = ele;
                        } else {
                            // entity property maps to Atom entry property
                            target = XmlElement.withName(path.getAtomElement());
                            fromDataValue(target, data, cxt);
                            entry.addElement(target);
                        }

                        // After mapping, any attributes fromDataValue placed on the mapped
                        // element, such as m:type or m:null, are removed so the Atom element holds
                        // only its value.
                        XmlElement fixMe = (XmlElement) NullableObject.getValue(target);

                        if (fixMe.getAttributes().length() != 0) {
                            // strip attributes from the mapped element
                            fixMe.setAttributes(new XmlAttributeList());
                        }

                        // Unless the path keeps the value in content, the property is not also
                        // written into m:properties; toEntityValue mirrors this by reading
                        // non-kept paths from the Atom elements.
                        if (!path.getKeepInContent()) {
                            // do not keep data value in content
                            continue;
                        }
                    }

                    // Properties are written as d:name elements, with m:type added for null
                    // non-string values so the type survives the null.
                    XmlElement el = XmlElement.withName(join2("d:", field.getName()));
                    fromDataValue(el, data, cxt);

                    if (data == null && field.getType().getCode() != DataType.STRING) {
                        el.addAttribute(M_TYPE, odataName(field.getType(), cxt));
                    }

                    props.addElement(el);
                }
            }

            // open type handling
            if (type.isOpenType()) {
                // For open entity types, dynamic properties are diffed and written the same way as
                // in fromComplexValue, including setting removed keys to null in the entity's own
                // map.
                DataValueMap dynamics = entity.getDynamicProperties();

                if (update && oldEntity != null) {
                    StringList oldProperties = oldEntity.getDynamicProperties().keys();

                    for (int i = 0, n = oldProperties.length(); i < n; ++i) {
                        String key = oldProperties.get(i);
                        if (!dynamics.has(key)) {
                            // set each entry that exists in oldData but not in data (the new data values) to null
                            dynamics.set(key, null);
                        }
                    }
                }

                DataValueMap_EntryList entries = dynamics.entries();

                for (int i = 0, n = entries.length(); i < n; ++i) {
                    DataValueMap_Entry item = entries.get(i);
                    String name = item.getKey();
                    DataValue data = item.getValue();

                    if (update && oldEntity != null) {
                        DataValue oldData = oldEntity.getDynamicProperties().get(name);

                        if (DataEquality.singleton.equal(data, oldData)) {
                            continue; // skip, even though it was explicitly set
                        }

                        cxt.prepareToPatch(data, oldData);
                    }

                    // Outside update mode, null dynamic properties are skipped. In update mode
                    // they are written as m:null elements so the server clears them.
                    if (!update && data == null) {
                        continue;
                    }

                    XmlElement el = XmlElement.withName(join2("d:", name));
                    fromDataValue(el, data, cxt);
                    props.addElement(el);
                }
            }

            // fill in required Atom default values
            if (customPaths == null || entry.getElement(TITLE) == null) {
                // Each default is added when the type has no custom paths or when no custom path
                // produced that element, so mapped title, author or updated values are not
                // duplicated.
                entry.addElement(XmlElement.withName(TITLE).addAttribute("type", "text").addText(type.getLocalName()));
            }

            if (customPaths == null || entry.getElement(AUTHOR) == null) {
                entry.addElement(XmlElement.withName(AUTHOR).addElement(XmlElement.withName(NAME)));
            }

            if (customPaths == null || entry.getElement(UPDATED) == null) {
                entry.addElement(XmlElement.withName(UPDATED).addText(GlobalDateTime.now().toString()));
            }

            // link contains the URL for binding to a navigation property
            for (int i = 0, n = plist.length(); i < n; ++i) {
                PropertyInfo field = plist.get(i);

                // Navigation properties never assigned on the entity produce no link at all.
                if (!field.isNavigation() || !entity.hasDataValue(field)) {
                    continue;
                }
                // The && binds tighter than ||, so this reads as new, or local and created; such
                // entities get deep inserts of their assigned navigation values.
                if (entity.isNew() || entity.isLocal() && entity.isCreated()) {
                    DataValue value = entity.getDataValue(field);

                    if (value != null) {
                        deepInsert(entry, field, value, cxt, entity);
                    }
                } else if (update && entity.hasChangedBindings()) {
                    DataValue value = entity.getDataValue(field);

                    if (value != null) {
                        deepUpdate(entry, field, value, cxt, entity);
                    }
                }
            }

            // Atom type information
            if (version >= DataVersion.ODATA_V4) {
                // V4 uses the V4 scheme with a '#'-prefixed qualified name, such as #NS.Order;
                // earlier versions use the older scheme and the bare qualified name.
                entry.addElement(
                    XmlElement.withName("category")
                        .addAttribute(SCHEME, V4_SCHEME)
                        .addAttribute(TERM, join2("#", type.getQualifiedName()))
                );
            } else {
                entry.addElement(
                    XmlElement.withName("category")
                        .addAttribute(SCHEME, V3_SCHEME)
                        .addAttribute(TERM, type.getQualifiedName())
                );
            }

            // edit and read links if present
            String href = entity.getEditLink();

            // Edit and self links are written only when set; toEntityValue reads them back through
            // rel values edit and self.
            if (href != null) {
                entry.addElement(
                    XmlElement.withName(LINK)
                        .addAttribute(REL, EDIT)
                        .addAttribute(HREF, href)
                );
            }

            href = entity.getReadLink();

            if (href != null) {
                entry.addElement(
                    XmlElement.withName(LINK)
                        .addAttribute(REL, SELF)
                        .addAttribute(HREF, href)
                );
            }

            // For media types, content becomes an empty element with a src attribute and
            // m:properties sits directly in the entry. toEntityValue looks for properties in the
            // same place.
            if (type.isMedia()) {
                // media edit link
                href = entity.getMediaStream().getEditLink();

                if (href != null) {
                    XmlElement media = XmlElement.withName(LINK)
                        .addAttribute(REL, EDIT_MEDIA)
                        .addAttribute(HREF, href);

                    String etag = entity.getMediaStream().getEntityTag();

                    if (etag != null) {
                        media.addAttribute(M_ETAG, etag);
                    }

                    entry.addElement(media);
                }

                // media read-href, falling back to the edit link
                href = entity.getMediaStream().getReadLink();

                // The media source falls back from the read link to the edit link. If neither is
                // set it becomes the canonical URL plus /$value, for example Photos(1)/$value.
                if (href == null) {
                    href = entity.getMediaStream().getEditLink();
                }

                if (href == null) {
                    href = join2(formatCanonicalURL(entity, cxt), "/$value");
                }

                cont.addAttribute(SRC, NullableString.getValue(href));
                entry.addElement(cont);
                entry.addElement(props);
            } else {
                // For non-media types, m:properties is nested inside atom:content, which keeps the
                // application/xml type set above.
                entry.addElement(cont);
                cont.addElement(props);
            }

            // stream properties, including edit and edit-media links
            if ((options & 8) != 0) {
                // Only when bind-option bit 8 is set are stream links written; this EDIT local
                // shadows the class-level EDIT constant within the block.
                final String EDIT = version >= DataVersion.ODATA_V4 ? V4_EDIT_MEDIA : V3_EDIT_MEDIA;
                final String MEDIA = version >= DataVersion.ODATA_V4 ? V4_MEDIARESOURCE : V3_MEDIARESOURCE;

                plist = type.getStreamProperties();

                for (int i = 0, n = plist.length(); i < n; ++i) {
                    PropertyInfo f = plist.get(i);
                    // The stream property name is percent-encoded for use in rel suffixes and
                    // URLs; toEntityValue percent-decodes the same suffix when reading.
                    String name = percentEncode(f.getName());
                    StreamLink link = entity.getStreamLink(f);
                    String editaddr = link.getEditLink();

                    // Without a stored edit link, the link is built from the canonical URL, for
                    // example Photos(1)/Thumbnail for a stream property Thumbnail.
                    if (editaddr == null) {
                        // create a virtual link
                        editaddr = join3(formatCanonicalURL(entity, cxt), "/", name);
                    }

                    editaddr = NullableString.getValue(editaddr);

                    String readaddr = link.getReadLink();

                    // The read link falls back to the edit link, so both link elements always
                    // carry an href.
                    if (readaddr == null) {
                        readaddr = editaddr;
                    }

                    readaddr = NullableString.getValue(readaddr);

                    // Each stream property yields a media-resource link for reading and an
                    // edit-media link for editing, both titled with the unencoded property name.
                    entry.addElement(
                        XmlElement.withName(LINK)
                            .addAttribute(REL, join2(MEDIA, name))
                            .addAttribute(TITLE, f.getName())
                            .addAttribute(HREF, readaddr)
                    );

                    XmlElement edit = XmlElement.withName(LINK)
                        .addAttribute(REL, join2(EDIT, name))
                        .addAttribute(TITLE, f.getName())
                        .addAttribute(HREF, editaddr);

                    String etag = link.getEntityTag();

                    if (etag != null) {
                        edit.addAttribute(M_ETAG, etag);
                    }

                    entry.addElement(edit);
                }
            }
        }
    }

    /**
     * Writes the links of a navigation property, inlining new entities.
     */
    private static void expandChildren(final XmlElement important, final PropertyInfo field, DataValue value, final DataContext cxt, final EntityValue entity) {
        // This overload passes pending and deep as false, the mode in which every related entity
        // is inlined.
        expandChildren(important, field, value, cxt, entity, false, false);
    }

    private static void expandChildren(final XmlElement important, final PropertyInfo field, DataValue value, final DataContext cxt, final EntityValue entity, final boolean pending) {
        // This overload forwards pending and fixes deep to false.
        expandChildren(important, field, value, cxt, entity, pending, false);
    }

    private static void deepInsert(final XmlElement important, final PropertyInfo field, DataValue value, final DataContext cxt, final EntityValue entity) {
        // Used for new entities: pending is true, so only new or locally created related entities
        // are inlined and the rest become reference links.
        expandChildren(important, field, value, cxt, entity, true, false);
    }

    private static void deepUpdate(final XmlElement important, final PropertyInfo field, DataValue value, final DataContext cxt, final EntityValue entity) {
        // Used for updates with changed bindings: deep is true, so non-reference related entities
        // are reported through warnings instead of being linked.
        expandChildren(important, field, value, cxt, entity, false, true);
    }

    private static void expandChildren(final XmlElement important, final PropertyInfo field, DataValue value, final DataContext cxt, final EntityValue entity, final boolean pending, final boolean deep) {
        // all is true only when neither pending nor deep is set, and then every related entity is
        // inlined regardless of its state.
        boolean all = !pending && !deep;
        Ignore.valueOf_any(entity);

        int version = cxt.getVersionCode();

        if (value != null) {
            // Collection-valued navigation properties take this branch and single-valued ones the
            // else branch, decided by the declared property type.
            if (field.getType().isList()) {
                EntityValueList multipleValues = Any_as_data_EntityValueList.cast(value);
                boolean pendingItems = false;

                // This first pass only checks whether any item needs inlining, so that one shared
                // inline feed link is written at most once.
                for (int i = 0, n = multipleValues.length(); i < n; ++i) {
                    EntityValue element = multipleValues.get(i);

                    if (element.isNew() || element.isLocal() && element.isCreated() || all) {
                        pendingItems = true;
                        break;
                    }
                }

                if (pendingItems || all) {
                    // For a parent in a set with a key, the link is the canonical URL, a slash and
                    // the encoded property, for example Orders(1)/Items; otherwise NO_KEY_HREF is
                    // used.
                    String linkPath = entity.hasKey() && entity.getEntitySet() != EntitySet.undefined ?
                        join3(formatCanonicalURL(entity, cxt), "/", percentEncode(field.getName()))
                        : NO_KEY_HREF;

                    String rel = version >= DataVersion.ODATA_V4 ? V4_RELATED : V3_RELATED;
                    // The rel is the related-namespace prefix plus the encoded property name, the
                    // same prefix toEntityValue strips to find the property.
                    XmlElement href = XmlElement.withName(LINK)
                        .addAttribute(REL, join2(rel, percentEncode(field.getName())))
                        .addAttribute(TYPE, ATOM_FEED)
                        .addAttribute(TITLE, field.getType().getItemType().getName())
                        .addAttribute(HREF, linkPath);

                    // m:inline/atom:feed contains all new elements
                    XmlElement inlineList = XmlElement.withName(M_INLINE);
                    XmlElement feed = XmlElement.withName(FEED);

                    // Only items matching the same condition as the first pass are written into
                    // the inline feed; each is formatted as a full entry by fromEntityValue.
                    for (int i = 0, n = multipleValues.length(); i < n; ++i) {
                        EntityValue ele = multipleValues.get(i);

                        if (ele.isNew() || ele.isLocal() && ele.isCreated() || all) {
                            XmlElement e = XmlElement.withName(ENTRY);
                            Object query = hideQuery(cxt);
                            fromEntityValue(e, ele, cxt);
                            restoreQuery(cxt, query);
                            feed.addElement(e);
                        }
                    }

                    inlineList.addElement(feed);
                    href.addElement(inlineList);

                    important.addElement(href);
                }

                // The second pass handles items not inlined: in deep mode non-references and
                // deleted items only produce warnings, and everything else gets its own reference
                // link.
                for (int i = 0, n = multipleValues.length(); i < n; ++i) {
                    EntityValue ele = multipleValues.get(i);

                    if (ele.isNew() || ele.isLocal() && ele.isCreated() || all) {
                        continue; // done, above
                    } else if (deep && !ele.isReference()) {
                        String elementName = ele.getEntityType().getName();
                        DebugConsole.warn(join7("AtomValue: cannot bind entity (", elementName, ") to collection-valued navigation property (", field.getQualifiedName(), ") with OData ", DataVersion.asText(version), "."));
                    } else if (deep && ele.isDeleted()) {
                        String elementName = ele.getEntityType().getName();
                        DebugConsole.warn(join7("AtomValue: cannot unbind entity (", elementName, ") from collection-valued navigation property (", field.getQualifiedName(), ") with OData ", DataVersion.asText(version), "."));
                    } else {
                        String rel = version >= DataVersion.ODATA_V4 ? V4_RELATED : V3_RELATED;

                        // Reference links carry the entity ID from formatEntityID as href and the
                        // item type name as title.
                        important.addElement(
                            XmlElement.withName(LINK)
                                .addAttribute(REL, join2(rel, percentEncode(field.getName())))
                                .addAttribute(HREF, formatEntityID(ele, cxt))
                                .addAttribute(TYPE, ATOM_ENTRY)
                                .addAttribute(TITLE, field.getType().getItemType().getName())
                        );
                    }
                }
            } else {
                EntityValue ele = Any_as_data_EntityValue.cast(value);

                // A default entity value is treated as no value: nothing is written for this
                // property.
                if (ele.isDefault()) {
                    return;
                }

                String rel = version >= DataVersion.ODATA_V4 ? V4_RELATED : V3_RELATED;
                XmlElement link = XmlElement.withName(LINK)
                    .addAttribute(REL, join2(rel, percentEncode(field.getName())));

                // A new or locally created target, or any target in all mode, is written inline
                // inside m:inline, with the href pointing at the parent's navigation path.
                if (ele.isNew() || ele.isLocal() && ele.isCreated() || all) {
                    String linkPath = entity.hasKey() && entity.getEntitySet() != EntitySet.undefined ?
                        join3(formatCanonicalURL(entity, cxt), "/", percentEncode(field.getName()))
                        : NO_KEY_HREF;

                    // m:inline/atom:entry contains the navigation property value
                    link.addAttribute(HREF, linkPath);
                    XmlElement inlineEntity = XmlElement.withName(M_INLINE);
                    XmlElement entry = XmlElement.withName(ENTRY);
                    Object query = hideQuery(cxt);
                    fromEntityValue(entry, ele, cxt);
                    restoreQuery(cxt, query);
                    inlineEntity.addElement(entry);
                    link.addElement(inlineEntity);
                } else if (deep && !ele.isReference()) {
                    String elementName = ele.getEntityType().getName();
                    DebugConsole.warn(join7("AtomValue: cannot bind entity (", elementName, ") to single-valued navigation property (", field.getQualifiedName(), ") with OData ", DataVersion.asText(version), "."));
                    // In deep mode a single-valued target that is not a reference is not linked;
                    // the method returns after the warning, so no link element is added.
                    return;
                } else if (deep && ele.isDeleted()) {
                    String elementName = ele.getEntityType().getName();
                    DebugConsole.warn(join7("AtomValue: cannot unbind entity (", elementName, ") from single-valued navigation property (", field.getQualifiedName(), ") with OData ", DataVersion.asText(version), "."));
                    return;
                } else {
                    String reference = formatEntityID(ele, cxt);
                    // Other targets are written as a plain reference link whose href is the
                    // target's entity ID.
                    link.addAttribute(HREF, reference);
                }

                // Single-valued links are titled with the property type's name, while collection
                // links use the item type's name.
                link.addAttribute(TYPE, ATOM_ENTRY);
                link.addAttribute(TITLE, field.getType().getName());
                important.addElement(link);
            }
        }
    }

    /**
     * Makes a document with the given root element.
     */
    private static XmlDocument newDocument(final XmlElement ele) {
        // The given element becomes the document root as is; no namespaces are added here.
        XmlDocument document = new XmlDocument();
        document.setRootElement(ele);
        return document;
    }

    /**
     * Adds the count and the self/next links to a feed.
     */
    private static void addCountAndLinks(final XmlElement feed, final Long count, final String self, final String next) {
        // The order is m:count, then the self link, then the next link. Each is written only when
        // its value is non-null, so an absent count writes no m:count at all.
        if (count != null) {
            long total = NullableLong.getValue(count);
            feed.addElement(XmlElement.withName(M_COUNT).addText(LongFunction.toString(total)));
        }

        if (self != null) {
            feed.addElement(
                XmlElement.withName(LINK)
                    .addAttribute(REL, SELF)
                    .addAttribute(HREF, self)
            );
        }

        if (next != null) {
            feed.addElement(
                XmlElement.withName(LINK)
                    .addAttribute(REL, NEXT)
                    .addAttribute(HREF, next)
            );
        }
    }

    /**
     * Returns the data value associated with the given document element.
     */
    public static DataValue parseDocument(final XmlElement doc, final DataType expected, final DataContext cxt) {
        // A missing document element parses to null instead of failing; any other element goes
        // through toDataValue.
        if (doc == null) {
            return null;
        }

        return toDataValue(doc, expected, cxt);
    }

    /**
     * Returns the entity identity associated with the given Atom link.
     */
    public static EntityValue parseLink(final XmlElement ele, final EntityType type, final DataContext cxt) {
        // Before V4 the reference is the trimmed element text. From V4 on it is the required id
        // attribute, whose absence throws an AtomException.
        int version = cxt.getVersionCode();
        EntitySet set = cxt.topExpected().getEntitySet();
        String reference = version < DataVersion.ODATA_V4
            ? StringFunction.trim(ele.getText())
            : getRequiredAttribute(ele, ID);

        // A reference starting with '$' would be a Content-ID reference inside a batch, and it is
        // rejected here.
        if (StringFunction.startsWith(reference, "$")) {
            // content-id references are not accepted
            throw AtomException.withMessage(join3("Invalid Content-ID reference in link: ", reference, "."));
        }

        // If the URL parses as a canonical entity address, its keyed entity is used, and its read
        // link is rebuilt in canonical form.
        EntityValue result = parseCanonicalURL(reference, cxt);

        if (result != null) {
            result.setReadLink(formatCanonicalURL(result, cxt));
            result.setReference(true);
        } else {
            // Otherwise a keyless placeholder of the given type in the expected set is returned,
            // with the reference, made relative where possible, as its read link.
            result = EntityValue.ofType(type).inSet(set);
            result.setReadLink(cxt.maybeRelative(reference));
            result.setReference(true);
        }

        return result;
    }

    /**
     * Returns an entity list associated with the given links.
     */
    public static EntityValueList parseLinks(final XmlElement ele, final EntityType type, final DataContext cxt) {
        // Every child element is parsed as one link in document order, so a non-link child fails
        // inside parseLink.
        EntityValueList value = new EntityValueList().withItemType(type);
        XmlElementList list = ele.getElements();

        for (int i = 0, n = list.length(); i < n; ++i) {
            value.add(parseLink(list.get(i), type, cxt));
        }

        return value;
    }

    /** Returns the named attribute, failing if it is missing. */
    static String getRequiredAttribute(final XmlElement ele, final String attributeName) {
        // The failure message names both the attribute and the element, for example Missing
        // required attribute 'id' in element 'ref'.
        String result = ele.getAttribute(attributeName);

        if (result == null) {
            throw AtomException.withMessage(join5("Missing required attribute '", attributeName, "' in element '", ele.getName(), "'"));
        }

        return result;
    }

    /** Returns the named attribute, or null if it is missing. */
    static String getOptionalAttribute(final XmlElement ele, final String attributeName) {
        // Behaves exactly like getAttribute: the value when present, null otherwise.
        String result = ele.getAttribute(attributeName);

        if (result != null) {
            return result;
        }

        return null;
    }

    /**
     * Parses a document element as an entity value.
     */
    public static EntityValue getEntity(final XmlElement entry, final EntityType type, final DataContext cxt) {
        // Thin public wrapper; a null entry returns null and a missing id, content or properties
        // element throws AtomException.
        return toEntityValue(entry, type, cxt);
    }

    /**
     * Parses a document element as an entity set.
     */
    public static EntityValueList getEntityList(final XmlElement feed, final DataType expected, final DataContext cxt) {
        // Thin public wrapper; expected must be an entity list type, otherwise toEntityList throws
        // before looking at the element.
        return toEntityList(feed, expected, cxt);
    }

    /**
     * Parses an element as a data value.
     */
    public static DataValue getValue(final XmlElement ele, final DataType expected, final DataContext cxt) {
        return toDataValue(ele, expected, cxt);
    }

    /**
     * Parses an element as a complex value.
     */
    public static ComplexValue getComplex(final XmlElement ele, final ComplexType expected, final DataContext cxt) {
        return toComplexValue(ele, expected, cxt);
    }

    /**
     * Converts an XML element to a list of complex values.
     */
    public static ComplexValueList getComplexList(final XmlElement ele, final DataType expected, final DataContext cxt) {
        // Thin public wrapper; expected must be a complex list type or toComplexList throws.
        return toComplexList(ele, expected, cxt);
    }

    /**
     * Parses an element as a list of primitive values.
     */
    public static DataValueList getValueList(final XmlElement ele, final DataType expected, final DataContext cxt) {
        // Thin public wrapper; a null or m:null element yields an empty list, not null.
        return toBasicList(ele, expected, cxt);
    }

    /* ############################################################################## */
    /* #### Support                                                               #### */
    /* ############################################################################## */

    private static Object hideQuery(final DataContext cxt) {
        Ignore.valueOf_any(cxt);
        return null;
    }

    private static void restoreQuery(final DataContext cxt, final Object query) {
        Ignore.valueOf_any(cxt);
        Ignore.valueOf_any(query);
    }

    private static void setNull(final XmlElement e) {
        // The element is marked m:null="true" only when getAttribute("null") finds no value on it;
        // isNull checks the same attribute name when reading.
        if (e.getAttribute("null") == null) {
            e.addAttribute(M_NULL, "true");
        }
    }

    private static boolean isNull(final XmlElement entry) {
        if (entry == null) {
            return true;
        } else {
            // Only the exact text true counts as null; an element with null="false" or no null
            // attribute is parsed normally.
            String nullAttribute = entry.getAttribute("null");

            return NullableString.hasValue(nullAttribute, "true");
        }
    }

    private static String odataName(final DataType dt, final DataContext cxt) {
        // The third argument to odataTypeName is true only for versions below V4, so type names
        // depend on the context's version.
        return DataInternal.odataTypeName(dt, cxt, cxt.getVersionCode() < DataVersion.ODATA_V4, false);
    }

    /**
     * Returns the root element.
     */
    private static XmlElement rootElement(final String name, final DataContext cxt) {
        return rootElement(name, cxt, true);
    }

    /**
     * Returns the root element.
     */
    private static XmlElement rootElement(final String name, final DataContext cxt, final boolean atomNS) {
        // The version picks which d: and m: namespace URIs are declared; the g: namespace is
        // always declared.
        int version = cxt.getVersionCode();
        XmlElement root = XmlElement.withName(name);

        if (atomNS) {
            root.addAttribute("xmlns", "http://www.w3.org/2005/Atom");
        }

        if (version < DataVersion.ODATA_V4) {
            root.addAttribute("xmlns:d", "http://schemas.microsoft.com/ado/2007/08/dataservices");
            root.addAttribute("xmlns:m", "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
        } else {
            root.addAttribute("xmlns:d", "http://docs.oasis-open.org/odata/ns/data");
            root.addAttribute("xmlns:m", "http://docs.oasis-open.org/odata/ns/metadata");
        }

        root.addAttribute("xmlns:g", "http://www.opengis.net/gml");

        // The t: prefix used by deleted-entry tombstones is declared only when bit 0x400 of the
        // bind options is set.
        if ((cxt.getBindOptions() & 0x400) != 0) {
            root.addAttribute("xmlns:t", "http://purl.org/atompub/tombstones/1.0");
        }

        // Only feed roots get these children. Entry roots get their id, title and so on from
        // fromEntityValue instead.
        if (StringOperator.equal(name, FEED)) {
            // a feed root carries its own id, title, updated and author elements
            EntitySet set = cxt.topExpected().getEntitySet();
            // For a set with resource path Orders the feed id is odata:feed:Orders, and the title
            // is the set's name.
            String service = join2("odata:feed:", percentEncode(set.getResourcePath()));
            root.addElement(XmlElement.withName(ID).addText(service));
            root.addElement(XmlElement.withName(TITLE).addAttribute("type", "text").addText(set.getName()));
            root.addElement(XmlElement.withName(UPDATED).addText(GlobalDateTime.now().toString()));
            root.addElement(XmlElement.withName(AUTHOR).addElement(XmlElement.withName(NAME)));
        }

        return root;
    }

    /**
     * Converts an XML element to a list of primitive values.
     */
    public static DataValueList toBasicList(final XmlElement e, final DataType expected, final DataContext cxt) {
        // A missing or null-marked element gives an empty list of the expected type, so callers
        // never receive null from this method.
        if (e == null || isNull(e)) {
            return new DataValueList(0).withType(expected);
        } else {
            // The capacity is the number of all child nodes, text nodes included, which is at
            // least the number of element items.
            DataValueList values = new DataValueList(e.getChildNodes().length()).withType(expected);
            DataType itemExpected = expected.getItemType();

            // collect the item elements
            XmlElementList selements = e.elementsNamed("element");

            // Only child elements named element are read; each item is parsed with the list's item
            // type and may be null.
            for (int i = 0, n = selements.length(); i < n; ++i) {
                values.addNullable(toDataValue(selements.get(i), itemExpected, cxt));
            }

            return values;
        }
    }

    /**
     * Converts an XML element to a list of complex values.
     */
    public static ComplexValueList toComplexList(final XmlElement e, final DataType expected, final DataContext cxt) {
        // The type check comes before the null check, so a wrong expected type fails even when the
        // element is absent.
        if (!expected.isComplexList()) {
            throw AtomException.withMessage(join2("expected complex list type (parameter), found ", ObjectFunction.toString(expected)));
        }

        if (e == null || isNull(e)) {
            return new ComplexValueList(0).withType(expected);
        } else {
            ComplexValueList values = new ComplexValueList(e.getChildNodes().length()).withType(expected);

            DataType itemExpected = expected.getItemType();

            // collect the item elements
            XmlElementList selements = e.elementsNamed("element");

            for (int i = 0, n = selements.length(); i < n; ++i) {
                // Each element child is parsed with the item type cast to a complex type;
                // null-marked items are added as nulls.
                values.addNullable(toComplexValue(selements.get(i), Any_as_data_ComplexType.cast(itemExpected), cxt));
            }

            return values;
        }
    }

    /**
     * Converts an XML element to a complex value.
     */
    public static ComplexValue toComplexValue(final XmlElement e, final ComplexType expected, final DataContext cxt) {
        if (e == null || isNull(e)) {
            return null;
        } else {
            // The runtime type may be a derived type named by the element's type attribute, and
            // properties are then looked up on that type.
            ComplexType ctype = actualComplexType(e, expected, cxt);
            ComplexValue value = ComplexValue.ofType(ctype);
            XmlElementList list = e.getElements();

            for (int i = 0, n = list.length(); i < n; ++i) {
                XmlElement node = list.get(i);
                String name = node.getLocalName();
                // Properties are matched by local name, so the d: prefix on property elements is
                // ignored.
                PropertyInfo field = ctype.getPropertyMap().get(name);

                if (field != null) {
                    value.setDataValue(field, toDataValue(node, field.getType(), cxt));
                } else if (ctype.isOpenType()) {
                    DataType dynamicType = resolveOpenType(node.getAttribute(TYPE), cxt);
                    DataValue dynamicValue = toDataValue(node, dynamicType, cxt);
                    value.getDynamicProperties().set(name, dynamicValue);
                }
            }

            return value;
        }
    }

    /**
     * Returns any data element.
     */
    public static DataValue toDataValue(final XmlElement entry, final DataType expected, final DataContext cxt) {
        DataValue value = null;

        // A missing element or one marked null parses to null; only the other paths can throw.
        if (entry == null || isNull(entry)) {
            value = null;
        } else {
            // The expected type code, not the element's own type attribute, decides how the text
            // is parsed.
            switch (expected.getCode()) {
                case DataType.GEOGRAPHY_VALUE:
                case DataType.GEOGRAPHY_POINT:
                case DataType.GEOGRAPHY_MULTI_POINT:
                case DataType.GEOGRAPHY_LINE_STRING:
                case DataType.GEOGRAPHY_MULTI_LINE_STRING:
                case DataType.GEOGRAPHY_POLYGON:
                case DataType.GEOGRAPHY_MULTI_POLYGON:
                case DataType.GEOGRAPHY_COLLECTION:
                case DataType.GEOMETRY_VALUE:
                case DataType.GEOMETRY_POINT:
                case DataType.GEOMETRY_MULTI_POINT:
                case DataType.GEOMETRY_LINE_STRING:
                case DataType.GEOMETRY_MULTI_LINE_STRING:
                case DataType.GEOMETRY_POLYGON:
                case DataType.GEOMETRY_MULTI_POLYGON:
                case DataType.GEOMETRY_COLLECTION:
                    // Both the geography and geometry supertypes and their concrete subtypes are
                    // parsed by GeoAtom.parse.
                    value = GeoAtom.parse(entry, expected);
                    break;

                case DataType.STRING:
                    // Strings take the text untrimmed, while binary text is trimmed before base64
                    // decoding.
                    value = StringValue.of(entry.getText());
                    break;

                case DataType.BINARY:
                    value = BinaryValue.ofNullable(Base64Binary.parse(StringFunction.trim(entry.getText())));
                    break;

                case DataType.BOOLEAN:
                    value = BooleanValue.ofNullable(SchemaFormat.parseBoolean(entry.getText()));
                    break;

                case DataType.LOCAL_DATE:
                    value = LocalDate.parse(entry.getText());
                    break;

                case DataType.LOCAL_DATE_TIME:
                    value = parseLocalDT(entry.getText());
                    break;

                case DataType.DAY_TIME_DURATION:
                    value = DayTimeDuration.parse(entry.getText());
                    break;

                case DataType.YEAR_MONTH_DURATION:
                    value = YearMonthDuration.parse(entry.getText());
                    break;

                case DataType.GLOBAL_DATE_TIME:
                    value = GlobalDateTime.parse(entry.getText());
                    break;

                case DataType.LOCAL_TIME:
                    // Before V4, local times arrive as durations and go through parseTimeV3; from
                    // V4 on they use the ordinary time format.
                    value = cxt.getVersionCode() < DataVersion.ODATA_V4
                        ? parseTimeV3(entry.getText())
                        : LocalTime.parse(entry.getText());
                    break;

                case DataType.GUID_VALUE:
                    value = GuidValue.parse(entry.getText());
                    break;

                case DataType.DECIMAL:
                    value = DecimalValue.ofNullable(SchemaFormat.parseDecimal(entry.getText()));
                    break;

                case DataType.FLOAT: {
                    String text = entry.getText();

                    // The special spellings NaN, INF and -INF are checked before numeric parsing,
                    // giving NaN and the two infinities.
                    switch (text) {
                        case "NaN":
                            value = FloatValue.of(FloatConstant.nan());
                            break;
                        case "INF":
                            value = FloatValue.of(FloatConstant.positiveInfinity());
                            break;
                        case "-INF":
                            value = FloatValue.of(FloatConstant.negativeInfinity());
                            break;
                        default:
                            value = FloatValue.ofNullable(SchemaFormat.parseFloat(text));
                            break;
                    }

                    break;
                }

                case DataType.DOUBLE: {
                    String text = entry.getText();

                    switch (text) {
                        case "NaN":
                            value = DoubleValue.of(DoubleConstant.nan());
                            break;
                        case "INF":
                            value = DoubleValue.of(DoubleConstant.positiveInfinity());
                            break;
                        case "-INF":
                            value = DoubleValue.of(DoubleConstant.negativeInfinity());
                            break;
                        default:
                            value = DoubleValue.ofNullable(SchemaFormat.parseDouble(text));
                            break;
                    }

                    break;
                }

                case DataType.BYTE:
                    value = ByteValue.ofNullable(SchemaFormat.parseByte(entry.getText()));
                    break;

                case DataType.CHAR:
                    // A char value is taken from the text by StringFunction.toChar.
                    value = CharValue.of(StringFunction.toChar(entry.getText()));
                    break;

                case DataType.UNSIGNED_BYTE:
                    value = UnsignedByte.ofNullable(SchemaFormat.parseUnsignedByte(entry.getText()));
                    break;

                case DataType.UNSIGNED_SHORT:
                    value = UnsignedShort.ofNullable(SchemaFormat.parseUnsignedShort(entry.getText()));
                    break;

                case DataType.SHORT:
                    value = ShortValue.ofNullable(SchemaFormat.parseShort(entry.getText()));
                    break;

                case DataType.INT:
                    value = IntValue.ofNullable(SchemaFormat.parseInt(entry.getText()));
                    break;

                case DataType.INTEGER:
                    value = IntegerValue.ofNullable(SchemaFormat.parseInteger(entry.getText()));
                    break;

                case DataType.LONG:
                    value = LongValue.ofNullable(SchemaFormat.parseLong(entry.getText()));
                    break;

                case DataType.COMPLEX_VALUE:
                    value = toComplexValue(entry, Any_as_data_ComplexType.cast(expected), cxt);
                    break;

                case DataType.DATA_VALUE_LIST:
                    value = toBasicList(entry, expected, cxt);
                    break;

                case DataType.COMPLEX_VALUE_LIST:
                    value = toComplexList(entry, expected, cxt);
                    break;

                case DataType.ENTITY_VALUE_LIST:
                    value = toEntityList(entry, expected, cxt);
                    break;

                case DataType.ENTITY_VALUE:
                    value = toEntityValue(entry, Any_as_data_EntityType.cast(expected), cxt);
                    break;

                case DataType.ENUM_VALUE:
                    // Enum text is matched against the type's members by enumValue, which throws
                    // for an unknown member.
                    value = enumValue(Any_as_data_EnumType.cast(expected), entry.getText());
                    break;

                default:
                    // unsupported codes are reported as unparsable below
                    break;
            }

            // Any parser returning null, and any unsupported type code left at the default, ends
            // in one cannotParse error carrying the text and the expected type name.
            if (value == null) {
                throw AtomException.cannotParse(entry.getText(), expected.getName());
            }
        }

        return value;
    }

    /**
     * Reads an entity set.
     */
    public static EntityValueList toEntityList(final XmlElement e, final DataType expected, final DataContext cxt) {
        // A null element yields an empty list of the expected type, but only after the type check
        // has passed.
        if (!expected.isEntityList()) {
            throw AtomException.withMessage(join2("expected entity list type (parameter), found ", ObjectFunction.toString(expected)));
        } else if (e == null) {
            return new EntityValueList(0).withType(expected);
        } else {
            int version = cxt.getVersionCode();
            EntityValueList elist = new EntityValueList().withType(expected);
            XmlElement feed = e;

            while (feed != null) {
                XmlElement root = (XmlElement) NullableObject.getValue(feed);
                // Clearing feed at the start of the body means the loop runs once for the given
                // element; nothing in the body assigns feed again.
                feed = null;

                // only OData v4 feeds carry a context attribute
                if (version >= DataVersion.ODATA_V4 && cxt.inferEntitySet(root.getAttribute(CONTEXT))) {
                    // Under V4, a context attribute that names an entity set narrows the list's
                    // item type to that set's entity type.
                    elist.withItemType(cxt.topExpected().getEntitySet().getEntityType());
                }

                // scan elements
                XmlElementList entries = root.getElements();

                for (int i = 0, n = entries.length(); i < n; ++i) {
                    // Each child is classified by AtomDeltaStream.parseItem into a link, a changed
                    // link, an entity, or null for children to ignore.
                    Object ed = AtomDeltaStream.parseItem(entries.get(i), cxt, Any_as_data_EntityType.cast(expected.getItemType()));

                    if (ed == null) {
                        continue;
                    } else if (ed instanceof AtomLink) {
                        AtomLink atomLink = (AtomLink) ed;

                        // Delta, next and self links are stored, possibly made relative. Any other
                        // link kind raises UndefinedException.
                        switch (atomLink.getType()) {
                            case AtomLink.DELTA_LINK:
                                elist.setDeltaLink(cxt.maybeRelative(atomLink.getUrl()));
                                break;

                            case AtomLink.NEXT_LINK:
                                elist.setNextLink(cxt.maybeRelative(atomLink.getUrl()));
                                break;

                            case AtomLink.READ_LINK:
                                elist.setReadLink(cxt.maybeRelative(atomLink.getUrl()));
                                break;

                            default:
                                throw new UndefinedException();
                        }
                    } else if (ed instanceof ChangedLink) {
                        ChangedLink changedLink = (ChangedLink) ed;

                        // add the changed or deleted link
                        if (elist.getChangedLinks() == ChangedLinkList.empty) {
                            // The shared empty list is replaced by a fresh one before the first
                            // add, so the shared empty instance itself is never added to.
                            elist.setChangedLinks(new ChangedLinkList());
                        }

                        elist.getChangedLinks().add(changedLink);
                    } else if (ed instanceof EntityValue) {
                        EntityValue entityValue = (EntityValue) ed;
                        elist.add(entityValue);
                    } else {
                        throw new UndefinedException();
                    }

                }

                // The count is read from a child element named count; without one, the total count
                // is left unset.
                XmlElement cnode = root.getElement(COUNT);

                if (cnode != null) {
                    // The count text is parsed as an int and widened to long, so a count beyond
                    // the int range is not read as a long.
                    int count = SchemaFormat.toInt(cnode.getText());
                    elist.setTotalCount((long) count);
                }
            }

            return elist;
        }
    }

    /**
     * Reads an atom entity.
     */
    public static EntityValue toEntityValue(final XmlElement entry, final EntityType expected, final DataContext cxt) {
        // Returns null for a missing entry; otherwise the entity type is resolved, the entry's
        // category, content and id are located, then properties, custom paths and links are read
        // in that order.
        if (entry == null) {
            return null;
        }

        int version = cxt.getVersionCode();
        ExpectedItem expectedItem = cxt.topExpected();
        EntitySet entitySet = expectedItem.getEntitySet();
        EntityType entityType = expected;

        // The context attribute is only used to infer the set when the caller left it undefined,
        // and the entity type then follows the inferred set.
        if (entitySet == EntitySet.undefined && cxt.inferEntitySet(entry.getAttribute(CONTEXT))) {
            expectedItem = cxt.topExpected();
            entitySet = expectedItem.getEntitySet();
            entityType = entitySet.getEntityType();
        }

        // uses derived type if available
        StructureType inferredType = expectedItem.getDerivedType();

        // A derived type recorded on the expected item overrides the expected or inferred type,
        // before the category is consulted.
        if (inferredType instanceof EntityType) {
            entityType = (EntityType) inferredType;
        }

        // Each rel prefix and the scheme URI are picked by version, and must match those that
        // fromEntityValue writes for the same version.
        String linkHeader = version >= DataVersion.ODATA_V4 ? V4_RELATED : V3_RELATED;
        String schemeScopeURI = version >= DataVersion.ODATA_V4 ? V4_SCHEME : V3_SCHEME;
        String establishLinkHeader = version >= DataVersion.ODATA_V4 ? V4_EDIT_MEDIA : V3_EDIT_MEDIA;
        String mediaResourcePrefix = version >= DataVersion.ODATA_V4 ? V4_MEDIARESOURCE : V3_MEDIARESOURCE;

        // find the category and content elements
        XmlNodeList nodes = entry.getChildNodes();
        XmlElement scheme = null;
        XmlElement content = null;

        // If several elements match, the last category with the right scheme and the last content
        // element win, since each match overwrites the previous one.
        for (int i = 0, n = nodes.length(); i < n; ++i) {
            XmlNode n2 = nodes.get(i);

            if (n2 instanceof XmlElement) {
                XmlElement e2 = (XmlElement) n2;

                if (StringOperator.equal(e2.getLocalName(), "category") && NullableString.hasValue(e2.getAttribute(SCHEME), schemeScopeURI)) {
                    scheme = e2;
                } else if (StringOperator.equal(e2.getLocalName(), CONTENT)) {
                    content = e2;
                }
            }
        }

        // The id element is required and looked up before the type is refined, so an entry without
        // id fails even if everything else is valid.
        XmlElement idj = entry.getElement(ID);

        if (idj == null) {
            throw AtomException.withMessage("atom entry missing id element");
        }

        XmlElement idElement = (XmlElement) NullableObject.getValue(idj);

        // map scheme to the actual entity type
        if (scheme != null) {
            // The category term can narrow the type further, which decides media handling and the
            // property map used below.
            entityType = actualEntityType((XmlElement) NullableObject.getValue(scheme), entityType, cxt);
        }

        if (content == null) {
            throw AtomException.withMessage("atom entry missing content element");
        }

        XmlElement contentElement = (XmlElement) NullableObject.getValue(content);

        // media entities keep their properties outside of atom:content
        XmlElement container = entityType.isMedia() ? entry : contentElement;
        // Media entries carry m:properties directly in the entry and others inside content,
        // mirroring how fromEntityValue places them.
        XmlElement properties = container.getElement(PROPERTIES);

        if (properties == null) {
            throw AtomException.withMessage(join2(container.getLocalName(), " element missing properties element"));
        }

        properties = (XmlElement) NullableObject.getValue(properties);

        // The entity is created with the final type and the current entity set before any values
        // are copied.
        EntityValue entity = EntityValue.ofType(entityType).inSet(entitySet);

        // copy atom:id
        entity.setEntityID(cxt.maybeRelative(idElement.getText()));
        // The entity tag is read from an attribute named etag on the entry element itself.
        entity.setEntityTag(entry.getAttribute(ETAG));

        // media type
        if (entityType.isMedia()) {
            // For media types the content element's type and src attributes give the media type
            // and read link.
            entity.getMediaStream().setMediaType(contentElement.getAttribute(TYPE));
            entity.getMediaStream().setReadLink(cxt.maybeRelative(contentElement.getAttribute(SRC)));
        }

        // System flags are cleared to 0 before properties and links are set on the freshly created
        // entity.
        entity.setSystemFlags(0);

        // read properties
        XmlElementList list = properties.getElements();

        for (int i = 0, n = list.length(); i < n; ++i) {
            XmlElement ele = list.get(i);
            String name = ele.getLocalName();
            PropertyInfo info = entityType.getPropertyMap().get(name);

            // Declared properties are parsed with their declared type, and undeclared ones become
            // dynamic properties only on open types, as in toComplexValue.
            if (info != null) {
                entity.setDataValue(info, toDataValue(ele, info.getType(), cxt));
            } else if (entityType.isOpenType()) {
                DataType dynamicType = resolveOpenType(ele.getAttribute(TYPE), cxt);
                DataValue dynamicValue = toDataValue(ele, dynamicType, cxt);
                entity.getDynamicProperties().set(name, dynamicValue);
            }
        }

        // read Atom customizations
        CustomPathList cpath = entityType.getCustomPaths();

        // Custom paths are read after the properties, so for paths not kept in content the Atom
        // element's value replaces any value read from m:properties.
        if (cpath != null) {
            for (int i = 0, n = cpath.length(); i < n; ++i) {
                CustomPath item = cpath.get(i);

                // value is already read from content
                if (item.getKeepInContent()) {
                    continue;
                }

                // descend to immediate property
                XmlElement target = entry.getElement(item.getAtomElement());

                // With a child name, the value sits one level down; a missing parent or child
                // leaves the property as it was.
                if (target != null) {
                    String tag = item.getAtomChild();

                    if (tag != null) {
                        target = ((XmlElement) NullableObject.getValue(target)).getElement(tag);
                    }
                }

                // value is set
                if (target != null) {
                    PropertyInfo myProperty = item.getMyProperty();

                    DataValue value = toDataValue(target, myProperty.getType(), cxt);
                    entity.setDataValue(myProperty, value);
                }
            }
        }

        // Links are dispatched on rel: exact edit, edit-media and self first, then prefix matches
        // for media resources, stream edit-media and navigation.
        XmlElementList links = entry.elementsNamed(LINK);

        for (int i = 0, n = links.length(); i < n; ++i) {
            XmlElement ele = links.get(i);
            String rel = ele.getAttribute(REL);

            // Links without a rel attribute are ignored.
            if (rel == null) {
                continue;
            } else if (StringOperator.equal(rel, EDIT)) {
                entity.setEditLink(cxt.maybeRelative(ele.getAttribute(HREF)));
            } else if (StringOperator.equal(rel, EDIT_MEDIA)) {
                entity.getMediaStream().setEntityTag(ele.getAttribute(ETAG));
                entity.getMediaStream().setEditLink(cxt.maybeRelative(ele.getAttribute(HREF)));
            } else if (StringOperator.equal(rel, SELF)) {
                entity.setReadLink(cxt.maybeRelative(ele.getAttribute(HREF)));
            } else if (StringFunction.startsWith(rel, mediaResourcePrefix)) {
                // For the rel prefix followed by Photo%20Large, the decoded name Photo Large
                // selects the stream property whose read link is set.
                String name = percentDecode(StringFunction.substring(rel, mediaResourcePrefix.length()));
                PropertyInfo property = entityType.getProperty(name);
                StreamLink streamLink = entity.getStreamLink(property);
                String href = ele.getAttribute(HREF);
                streamLink.setReadLink(cxt.maybeRelative(href));
            } else if (StringFunction.startsWith(rel, establishLinkHeader)) {
                // The stream edit link and its entity tag come from the href and etag attributes
                // of the edit-media link.
                String name = percentDecode(StringFunction.substring(rel, establishLinkHeader.length()));
                PropertyInfo property = entityType.getProperty(name);
                StreamLink streamLink = entity.getStreamLink(property);
                String href = ele.getAttribute(HREF);
                String etag = ele.getAttribute(ETAG);
                streamLink.setEditLink(cxt.maybeRelative(href));
                streamLink.setEntityTag(etag);
            } else if (StringFunction.startsWith(rel, linkHeader)) {
                // navigation property link
                String name = percentDecode(StringFunction.substring(rel, linkHeader.length()));
                // Navigation names not present in the type's property map are ignored.
                PropertyInfo info = entityType.getPropertyMap().get(name);

                if (info != null) {
                    // The related set comes from the entity set's path bindings for this property,
                    // or the undefined set when none is bound.
                    EntitySet related = Default_undefined_EntitySet.ifNull(entitySet.getPathBindings().get(info.getName()));

                    // The related set is pushed so nested toEntityValue calls see it via
                    // topExpected; the matching pop comes after both the inline and the reference
                    // branch.
                    cxt.pushExpected(related);

                    XmlElement inlineEntity = ele.getElement(INLINE);

                    // <link rel='...' type='...' title="name" href=(Edit | Read)Link />
                    // <link rel='...' type='...' title="name" href=EditLink><inline>contents</inline></link>
                    if (inlineEntity != null) {
                        String link = cxt.maybeRelative(ele.getAttribute(HREF));

                        // Inline collections are read from m:inline/feed entries into a list whose
                        // read link is the link's href.
                        if (info.getType().isList()) {
                            DataType itemType = info.getType().getItemType();
                            EntityValueList elist = new EntityValueList().withType(info.getType());
                            elist.setReadLink(link);

                            XmlElement feed = inlineEntity.getElement(FEED);

                            // An inline element without a feed still sets an empty list on the
                            // entity.
                            if (feed != null) {
                                XmlElementList entities = feed.elementsNamed(ENTRY);

                                for (int z = 0, p = entities.length(); z < p; ++z) {
                                    EntityValue e = toEntityValue(entities.get(z), Any_as_data_EntityType.cast(itemType), cxt);
                                    elist.addNullable(e);
                                }
                            }

                            info.setEntityList(entity, elist);
                        } else {
                            // An inline single entry is parsed recursively and gets the link's
                            // href as its read link.
                            XmlElement inlineEntry = inlineEntity.getElement(ENTRY);

                            if (inlineEntry != null) {
                                EntityValue subEntity = toEntityValue(inlineEntry, info.getEntityType(), cxt);
                                subEntity = (EntityValue) NullableObject.getValue(subEntity);
                                subEntity.setReadLink(link);
                                info.setEntity(entity, subEntity);
                            } else if (info.isNullable()) {
                                // An empty inline element sets null only for nullable properties;
                                // for non-nullable ones the property is left unassigned.
                                info.setNullableEntity(entity, null);
                            }
                        }
                    } else { // reference link without inline content
                        // Without inline content the href is required; collections become
                        // reference lists carrying only a read link.
                        String href2 = getRequiredAttribute(ele, HREF);

                        if (info.getType().isList()) {
                            EntityValueList proposed = new EntityValueList().withType(info.getType());

                            proposed.setReference(true);
                            proposed.setReadLink(cxt.maybeRelative(href2));

                            info.setEntityList(entity, proposed);
                        } else {
                            // A single target whose href parses as a canonical URL keeps the raw
                            // href as read link. Otherwise a keyless placeholder in the related
                            // set is created, and its read link is made relative where possible.
                            EntityValue linkTarget = parseCanonicalURL(href2, cxt);

                            if (linkTarget != null) {
                                linkTarget.setReference(true);
                                linkTarget.setReadLink(href2);
                                info.setEntity(entity, linkTarget);
                            } else {
                                linkTarget = EntityValue.ofType(info.getEntityType()).inSet(related);
                                linkTarget.setReference(true);
                                linkTarget.setReadLink(cxt.maybeRelative(href2));
                                info.setEntity(entity, linkTarget);
                            }
                        }
                    }

                    cxt.popExpected();
                }
            }
        }

        // rememberOld runs after every property, custom path and link has been applied, so what it
        // records covers the fully parsed entity.
        entity.rememberOld();

        return entity;
    }

    /**
     * Converts a string to an enum value, failing if the member is undefined.
     */
    private static EnumValue enumValue(final EnumType type, final String value) {
        // The member is looked up by the raw element text; a miss throws with the type name and
        // the text.
        EnumValue ev = type.findMember(value);

        if (ev == null) {
            throw AtomException.withMessage(join4("Undefined enum member: ", type.getName(), ", ", value));
        } else {
            return ev;
        }
    }

    /* ############################################################################## */
    /* #### Private support                                                       #### */
    /* ############################################################################## */

    private static LocalDateTime parseLocalDT(final String s) {
        // Text ending in Z, or with '+' or '-' at index 10 or later, carries an offset; the date
        // part occupies indices 0 to 9, so its hyphens at 4 and 7 are skipped.
        if (StringFunction.endsWith(s, "Z") || StringFunction.indexOf(s, "+", 10) != -1 || StringFunction.indexOf(s, "-", 10) != -1) {
            // text with a time zone is normalized to a local date/time
            GlobalDateTime gdt = GlobalDateTime.parse(s);
            // Offset text is parsed as a global date/time, normalized and then made local;
            // unparsable text returns null, which toDataValue reports.
            return gdt != null ? gdt.normalize().toLocal() : null;
        } else {
            return LocalDateTime.parse(s);
        }
    }

    private static LocalTime parseTimeV3(final String val) {
        // The text is read as an XML duration and turned into a time of day; unparsable text
        // yields null.
        XmlDuration xd = XmlDuration.parse(val);

        LocalTime lt = xd != null ? xd.toTime() : null;
        return lt;
    }

    private static ComplexType actualComplexType(final XmlElement entry, final ComplexType expected, final DataContext cxt) {
        ComplexType type = expected;
        // The type name comes from the element's type attribute, with any part up to '#' removed
        // by actualTypeName.
        String atomType = actualTypeName(entry, TYPE);

        if (atomType != null) {
            // With metadata loaded, the named type is returned directly from the context, and any
            // lookup failure is wrapped in an AtomException.
            if (cxt.hasMetadata()) {
                // check metadata for the defined type
                try {
                    return cxt.getComplexType(atomType);
                } catch (RuntimeException ex) {
                    throw AtomException.withCause(ex);
                }
            }

            // Without metadata, a matching type is searched from the expected type; if none is
            // found the expected type is kept.
            ComplexType expectedType = DataContext.findActualComplex(type, atomType);

            if (expectedType != null) {
                type = (ComplexType) NullableObject.getValue(expectedType);
            }
        }

        return type;
    }

    private static EntityType actualEntityType(final XmlElement entry, final EntityType expected, final DataContext cxt) {
        EntityType type = expected;
        // Entity types use the category's term attribute, and are otherwise resolved exactly like
        // complex types.
        String atomType = actualTypeName(entry, TERM);

        if (atomType != null) {
            if (cxt.hasMetadata()) {
                // check metadata for the defined type
                try {
                    return cxt.getEntityType(atomType);
                } catch (RuntimeException ex) {
                    throw AtomException.withCause(ex);
                }
            }

            EntityType expectedType = DataContext.findActualEntity(type, atomType);

            if (expectedType != null) {
                type = (EntityType) NullableObject.getValue(expectedType);
            }
        }

        return type;
    }

    private static String actualTypeName(final XmlElement entry, final String attr) {
        String atomType = entry.getAttribute(attr);

        if (atomType != null) {
            // Only the first '#' counts: abc#NS.Order gives NS.Order, and a name without '#' is
            // returned unchanged.
            int poundPosition = StringFunction.indexOf(atomType, "#");

            if (poundPosition != -1) {
                atomType = StringFunction.substring(atomType, poundPosition + 1);
            }

            return atomType;
        } else {
            return null;
        }
    }

    /**
     * Returns the data type named by the type attribute of a dynamic property.
     * <p>
     * A name of the form <code>Collection(...)</code> is resolved recursively as a list type.
     */
    private static DataType resolveOpenType(String value, final DataContext cxt) {
        // A dynamic property without a type attribute is treated as a string.
        if (value == null) {
            return BasicType.STRING;
        } else if (StringFunction.startsWith(value, "Collection(") && StringFunction.endsWith(value, ")")) {
            // Collection( is 11 characters, so slicing from 11 to -1 takes the inner name:
            // Collection(Edm.Int32) resolves Edm.Int32 and wraps it in a list type.
            DataType elementType = resolveOpenType(StringFunction.slice(value, 11, -1), cxt);
            return DataType.listOf(elementType);
        } else {
            DataType type;

            // A leading '#' is stripped and the rest resolved again, so #NS.Address resolves as
            // NS.Address.
            if (StringFunction.startsWith(value, "#")) {
                type = resolveOpenType(StringFunction.substring(value, 1), cxt);
            } else {
                if (StringFunction.startsWith(value, "Edm.")) {
                    type = cxt.resolveAnyType(value);
                } else if (StringFunction.includes(value, ".")) {
                    type = cxt.resolveAnyType(value);
                } else {
                    // A name with no dot and no Edm. prefix is treated as primitive: Int32 is
                    // resolved as Edm.Int32.
                    type = cxt.resolveAnyType(join2("Edm.", value));
                }
            }

            // An unresolvable name throws an AtomException naming the type text as received.
            if (type == null) {
                throw AtomException.withMessage(join2("Unknown data type: ", value));
            } else {
                return type;
            }
        }
    }
}
