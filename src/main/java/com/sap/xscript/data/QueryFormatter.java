/*
 * Builds the relative URL text of an OData request from a DataQuery, and the literal text of the
 * values, types and paths inside it. format assembles the query options, each already led by its
 * separator, then the resource path from a method call or an entity set, then any alias parameters
 * gathered in the DataContext. formatDataValue dispatches on the value's data type and calls back
 * into formatDataPath, formatQueryFunction and formatQueryOperator, which recurse through
 * formatDataValue again. Much of the output depends on the context's version code. Bit 0x100 of
 * the context's bind options is set while keys and V4 call parameters are written, and a string
 * literal becomes an alias only while that bit and 0x80 are both set.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Base16Binary;
import com.sap.xscript.core.Base64Binary;
import com.sap.xscript.core.BooleanFunction;
import com.sap.xscript.core.ByteFunction;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CharFunction;
import com.sap.xscript.core.DecimalFunction;
import com.sap.xscript.core.DoubleFunction;
import com.sap.xscript.core.FloatFunction;
import com.sap.xscript.core.GUID;
import com.sap.xscript.core.Ignore;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.IntegerFunction;
import com.sap.xscript.core.LongFunction;
import com.sap.xscript.core.NullableInt;
import com.sap.xscript.core.NullableObject;
import com.sap.xscript.core.NullableString;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.ShortFunction;
import com.sap.xscript.core.StringDefault;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.StringOperator;
import com.sap.xscript.core.UndefinedException;
import com.sap.xscript.json.JsonElement;
import com.sap.xscript.json.JsonValue;

/**
 * Holds only static helpers, and every formatter writes into its own CharBuffer or string, so the
 * only state shared between calls is the DataContext: its bind options and its alias map.
 */
public abstract class QueryFormatter
{
    /**
     * When firstNested is true, the first character of stringToAppend is replaced by an opening
     * parenthesis. For example, ";$top=5" is written as "($top=5". Otherwise the string is
     * appended unchanged. No closing parenthesis is written here.
     */
    static void appendQueryExpandOption(final boolean firstNested, final String stringToAppend, final CharBuffer options)
    {
        if( firstNested )
        {
            options.append("(");
            options.append(StringFunction.substring(stringToAppend, 1));
        }
        else
        {
            options.append(stringToAppend);
        }
    }

    /**
     * A URL already stored on the query wins outright, and nothing else is formatted or aliased in
     * that case. Otherwise the result is resource path, then options, then alias options, joined
     * in that order.
     */
    public static String format(final DataQuery query, final DataContext context)
    {
        final String url = query.getUrl();
        if( url != null )
        {
            return url;
        }

        // The version code read here is used only for the method-call separator check further
        // down. Each option formatter reads the version from the context on its own.
        final int vCode = context.getVersionCode();
        // Every option formatter returns either "" or text that begins with '&', so the joined
        // string is empty or begins with '&'. The fixed order here is the order in which the
        // options appear in the URL.
        String options = CharBuffer.join8(
            formatSelect(query, context, '&'),
            formatCustom(query, context, '&'),
            formatExpand(query, context, '&'),
            formatFilter(query, context, '&'),
            formatSearch(query, context, '&'),
            formatOrderBy(query, context, '&'),
            formatSkipTop(query, context, '&'),
            formatInlineCount(query, context, '&'));
        // Turns the first '&' into '?' so the options start the query string. For example,
        // "&$select=Name&$top=5" becomes "?$select=Name&$top=5".
        if( StringFunction.startsWith(options, CharFunction.toString('&')) )
        {
            options = CharBuffer.join2("?", StringFunction.substring(options, 1));
        }

        // Stays empty when the query has neither a method call nor an entity set, and then the
        // result holds only options and aliases.
        String resource = "";
        final EntitySet entitySet = query.getEntitySet();
        final DataMethodCall methodCall = query.getMethodCall();
        if( methodCall != null )
        {
            // A method call takes priority over the entity set. Any entity set and key are used by
            // formatCall only as the binding prefix of a bound method.
            resource = formatCall(query, methodCall, context);
            // Below version 400 (except POST calls above version 200) formatCall writes call
            // parameters as "?name=value" options, so the remaining options must continue with '&'
            // instead of opening a second '?'.
            if( vCode < DataVersion.ODATA_V4 && methodCall.getParameters().length() != 0 && !(NullableString.hasValue(methodCall.getMethod().getHttpMethod(), "POST") && vCode > DataVersion.ODATA_V2) && StringFunction.startsWith(options, "?") )
            {
                options = CharBuffer.join2("&", StringFunction.substring(options, 1));
            }
        }
        else if( entitySet != null )
        {
            String keyStr = "";
            final EntityKey entityKey = query.getEntityKey();
            // A singleton set is addressed without a key, even when the query carries one.
            if( entityKey != null && !entitySet.isSingleton() )
            {
                // Bit 0x100 is set only while the key is formatted, so that string key values may
                // be turned into aliases when 0x80 is also set. Afterwards the bit is cleared, not
                // restored to its earlier value.
                context.setBindOptions(context.getBindOptions() | 0x100);
                keyStr = formatEntityKey(entityKey, entitySet.getEntityType(), context);
                context.setBindOptions(context.getBindOptions() &~ 0x100);
            }

            // The key is joined to the set path with no separator. For example, "Products" and
            // "(5)" give "Products(5)", and a composite key gives "Orders(A=1,B='x')".
            resource = CharBuffer.join2(StringFunction.percentEncode(entitySet.getResourcePath()), keyStr);
            final DataPath propertyPath = query.getPropertyPath();
            if( propertyPath != null )
            {
                // Appends a property path as a further segment, such as "Products(5)/Name".
                resource = CharBuffer.join3(resource, "/", formatDataPath(propertyPath, context));
            }

            final StructureType derivedType = query.getDerivedType();
            if( derivedType != null )
            {
                // Appends the derived type's qualified name as a type-cast segment after any
                // property path.
                resource = CharBuffer.join3(resource, "/", StringFunction.percentEncode(derivedType.getQualifiedName()));
            }

            // "/$count" always comes last in the path, after any property path and type cast.
            if( query.getCountOnly() )
            {
                resource = CharBuffer.join2(resource, "/$count");
            }
        }

        // append alias values
        final DataValueMap aliasValues = context.getAliasValues();
        String aliasOptions = "";
        if( aliasValues != null )
        {
            CharBuffer buffer = new CharBuffer();
            final DataValueMap_EntryList entries = aliasValues.entries();
            for( int i = 0, length = entries.length(); i < length; i++ )
            {
                final DataValueMap_Entry entry = entries.get(i);
                final String k = entry.getKey();
                final DataValue v = entry.getValue();
                // Only the first alias can open the query string, and only when there are no
                // options at all. For example, with no options and aliases a and b, the result is
                // "?@a=...&@b=...".
                buffer.add((buffer.getLength() == 0 && options.length() == 0) ? '?' : '&');
                buffer.add('@');
                buffer.append(k);
                buffer.add('=');
                // The alias value is formatted with the same context, so its literal follows the
                // same version rules as the rest of the URL.
                buffer.append(formatDataValue(v, context));
            }
            aliasOptions = buffer.toString();
        }
        return CharBuffer.join3(resource, options, aliasOptions);
    }

    /**
     * Writes the method's path, with a bound prefix when one applies, followed by its parameters
     * in the style the version calls for. Before V4 this looks like "Fn?a=1&b='x'", and from V4 on
     * like "Fn(a=1,b='x')". Because the pre-V4 form already opens the query string, format
     * switches its options to start with '&'.
     */
    static String formatCall(final DataQuery query, final DataMethodCall call, final DataContext context)
    {
        final int vCode = context.getVersionCode();
        // sMode holds up to ODATA_V2 and oMode from ODATA_V4 on. A version between them, such as
        // V3, is neither, and takes the query-string parameter style.
        final boolean sMode = vCode <= DataVersion.ODATA_V2;
        final boolean oMode = vCode >= DataVersion.ODATA_V4;

        CharBuffer buffer = new CharBuffer();

        final EntitySet entitySet = query.getEntitySet();
        final EntityKey entityKey = query.getEntityKey();
        final DataMethod method = call.getMethod();

        boolean firstParam = true;
        // The parameters are iterated from a copy, not from the call's own list.
        final ParameterList parameters = call.getParameters().copy();
        // The set path and key are written as a prefix, as in "Orders(5)/", only when the method
        // is bound and the query has both an entity set and a key. Otherwise the method path
        // stands alone.
        if( method.isBound() && entitySet != null && entityKey != null )
        {
            buffer.append(StringFunction.percentEncode(entitySet.getResourcePath()));
            buffer.append(formatEntityKey(entityKey, entitySet.getEntityType(), context));
            buffer.add('/');
        }

        buffer.append(StringFunction.percentEncode(method.getResourcePath()));

        // A POST above V2 returns just the path, so none of its parameters are written into the
        // URL.
        if( NullableString.hasValue(method.getHttpMethod(), "POST") && !sMode )
        {
            return buffer.toString();
        }

        // From V4 on, the parameters go inside parentheses, and "()" is written even when there
        // are no parameters.
        if( oMode )
        {
            buffer.add('(');
        }

        for( int i = 0, plen = parameters.length(); i < plen; i++ )
        {
            final Parameter param = parameters.get(i);
            // The first parameter is led by '?' before V4 and by nothing inside the V4
            // parentheses. Each later one is led by ',' from V4 on and by '&' before it.
            if( firstParam )
            {
                if( !oMode )
                {
                    buffer.append("?");
                }
                firstParam = false;
            }
            else if( oMode )
            {
                buffer.append(",");
            }
            else
            {
                buffer.append("&");
            }

            buffer.append(StringFunction.percentEncode(param.getName()));
            buffer.add('=');

            if( oMode )
            {
                // Only in V4 mode are parameter values formatted with bit 0x100 set, which lets
                // string values become aliases. Query-string parameters before V4 are never
                // aliased here.
                context.setBindOptions(context.getBindOptions() | 0x100);
            }

            buffer.append(formatDataValue(param.getValue(), context));

            if( oMode )
            {
                context.setBindOptions(context.getBindOptions() &~ 0x100);
            }
        }

        if( oMode )
        {
            buffer.add(')');
        }

        return buffer.toString();
    }

    /**
     * Returns the path relative to the service root, since fullPath is false.
     */
    public static String formatCanonicalURL(final EntityValue entity, final DataContext context)
    {
        return formatCanonicalURL(entity, context, false);
    }

    public static String formatCanonicalURL(final EntityValue entity, final DataContext context, final boolean fullPath)
    {
        // A cached canonical string is returned as is, whichever fullPath value was asked for.
        final String cached = entity.get_canon();
        if( cached != null )
        {
            return cached;
        }

        final EntityKey entityKey = entity.getEntityKey();
        final EntitySet entitySet = entity.getEntitySet();
        final EntityType entityType = entity.getEntityType();

        // With fullPath the service root is put directly before the set path with no separator
        // added, so the root text must supply its own trailing slash if one is needed.
        final String root = fullPath ? context.getServiceRoot() : "";
        final String setPath = StringFunction.percentEncode(entitySet.getResourcePath());
        // Singletons have no key segment. For other sets the result looks like "Products(5)".
        final String keyStr = entitySet.isSingleton() ? "" : formatEntityKey(entityKey, entityType, context);

        return CharBuffer.join3(root, setPath, keyStr);
    }

    /**
     * Writes each custom option as prefix, encoded key, '=' and encoded value, in the order the
     * map's entries list gives them. For example, with prefix '&' the entries a→1 and b→x give
     * "&a=1&b=x". Returns "" when the query has no custom options.
     */
    static String formatCustom(final DataQuery query, final DataContext context, final char appendPrefix)
    {
        Ignore.valueOf_any(context);

        final StringMap customOptions = query.getCustomOptions();
        if( customOptions == null )
        {
            return "";
        }

        CharBuffer buffer = new CharBuffer();
        final StringMap_EntryList entries = customOptions.entries();
        for( int i = 0, length = entries.length(); i < length; i++ )
        {
            final StringMap_Entry entry = entries.get(i);
            final String k = entry.getKey();
            final String v = entry.getValue();

            buffer.add(appendPrefix);
            buffer.append(StringFunction.percentEncode(k));
            buffer.add('=');
            buffer.append(StringFunction.percentEncode(v));
        }

        return buffer.toString();
    }

    static String formatDataPath(final DataPath path, final DataContext context)
    {
        // When the path carries plain segments, they alone make up the result, each encoded and
        // joined with '/', and the parent, lambda and property details are ignored. An empty
        // segment list falls through to the structured form.
        if( path.hasSegments() )
        {
            final StringList pathSegments = path.getPathSegments();
            if( pathSegments.length() != 0 )
            {
                CharBuffer buffer = new CharBuffer();

                for( int i = 0, slen = pathSegments.length(); i < slen; i++ )
                {
                    final String ps = pathSegments.get(i);
                    if( buffer.getLength() != 0 )
                    {
                        buffer.add('/');
                    }

                    buffer.append(StringFunction.percentEncode(ps));
                }

                return buffer.toString();
            }
        }

        // Builds the text recursively from the parent down. A parent that formats as "Orders"
        // gives the prefix "Orders/" for this path.
        final DataPath parentPath = path.getParentPath();
        String parentStr = "";

        if( parentPath != null )
        {
            parentStr = CharBuffer.join2(formatDataPath(parentPath, context), "/");
        }

        final String lambdaName = path.getLambdaVariable();
        // A lambda variable name is appended as written, with no encoding.
        if( lambdaName != null )
        {
            return CharBuffer.join2(parentStr, lambdaName);
        }

        final PropertyInfo property = path.getDefinedProperty();
        if( property != null )
        {
            String indexStr = null;

            // An item index is used only when the property is a list, giving for example
            // "Tags(3)". The index takes priority over an entity key if both are present.
            if( path.getItemIndex() != null && property.getDataType().isList() )
            {
                indexStr = CharBuffer.join2(CharBuffer.join2("(", NullableInt.toString(path.getItemIndex())), ")");
            }

            String keyStr = null;
            // An entity key is used only for entity-list properties and is formatted against the
            // item entity type. For example, "Items" with key 7 gives "Items(7)".
            if( path.getEntityKey() != null && property.getDataType().isEntityList() )
            {
                keyStr = formatEntityKey((EntityKey)NullableObject.getValue(path.getEntityKey()), property.getItemEntityType(), context);
            }

            final String propertyStr = StringFunction.percentEncode(property.getName());
            final String literalStr = indexStr != null ? indexStr : keyStr != null ? keyStr : "";

            return CharBuffer.join3(parentStr, propertyStr, literalStr);
        }

        // A dynamic property is the last option. A path with none of these parts throws
        // UndefinedException.
        final String dynamicName = path.getDynamicProperty();
        if( dynamicName != null )
        {
            final String name = StringFunction.percentEncode(dynamicName);
            return CharBuffer.join2(parentStr, name);
        }

        throw new UndefinedException();
    }

    /**
     * List types recurse into their item type, so a list of INT gives "Collection(Edm.Int32)" and
     * a list of lists nests the prefix twice.
     */
    static String formatDataType(final DataType type, final DataContext context)
    {
        if( type.isList() )
        {
            final String itemTypeStr = formatDataType(type.getItemType(), context);
            return CharBuffer.join3("Collection(", itemTypeStr, ")");
        }

        final int vCode = context.getVersionCode();
        switch( type.getCode() )
        {
            case DataType.STRING:
                return "Edm.String";

            case DataType.LOCAL_DATE:
                return "Edm.Date";

            case DataType.LOCAL_DATE_TIME:
                return "Edm.DateTime";

            case DataType.GLOBAL_DATE_TIME:
                return "Edm.DateTimeOffset";

            case DataType.LOCAL_TIME: // time of day
            {
                // LOCAL_TIME and DAY_TIME_DURATION both map to "Edm.Time" before V4 and split into
                // TimeOfDay and Duration from V4 on.
                if( vCode >= DataVersion.ODATA_V4 )
                {
                    return "Edm.TimeOfDay";
                }
                return "Edm.Time";
            }

            case DataType.DAY_TIME_DURATION:
            {
                if( vCode >= DataVersion.ODATA_V4 )
                {
                    return "Edm.Duration";
                }
                return "Edm.Time";
            }

            case DataType.BINARY:
                return "Edm.Binary";

            case DataType.BOOLEAN:
                return "Edm.Boolean";

            case DataType.UNSIGNED_BYTE:
                return "Edm.Byte";

            case DataType.BYTE: // signed byte
                return "Edm.SByte";

            // INTEGER shares "Edm.Decimal" with DECIMAL, and CHAR further down shares "Edm.String"
            // with STRING. Codes not listed fall back to the type's own name.
            case DataType.INTEGER:
            case DataType.DECIMAL:
                return "Edm.Decimal";

            case DataType.GUID_VALUE:
                return "Edm.Guid";

            case DataType.SHORT:
                return "Edm.Int16";

            case DataType.INT:
                return "Edm.Int32";

            case DataType.LONG:
                return "Edm.Int64";

            case DataType.FLOAT:
                return "Edm.Single";

            case DataType.DOUBLE:
                return "Edm.Double";

            case DataType.CHAR:
                return "Edm.String";
        }

        return type.getName();
    }

    /**
     * Returns the literal text of a value in the URL. The marker types PropertyInfo, DataPath,
     * QueryValue and QueryType are handled before the data-type switch. Types the switch does not
     * return for go on to the geography and geometry checks, and anything still unmatched raises
     * DataQueryException.
     */
    static String formatDataValue(final DataValue value, final DataContext context)
    {
        final int vCode = context.getVersionCode();
        // Despite its name, v2 is true for every version up to and including ODATA_V3. It selects
        // the prefixed, typed literal forms and the numeric suffixes.
        final boolean v2 = vCode <= DataVersion.ODATA_V3;

        if( value == null )
        {
            // A null value is written as the bare literal null. So, for example, a missing key
            // value yields "(null)" in formatEntityKey.
            return "null";
        }

        if( value instanceof PropertyInfo )
        {
            return ((PropertyInfo)value).urlString();
        }

        if( value instanceof DataPath )
        {
            return formatDataPath((DataPath)value, context);
        }

        if( value instanceof QueryValue )
        {
            // A QueryValue is unwrapped and formatted again, which can recurse through nested
            // wrappers.
            return formatDataValue(((QueryValue)value).unwrap(), context);
        }

        if( value instanceof QueryType )
        {
            return formatDataType(((QueryType)value).getDataType(), context);
        }

        final DataType type = value.getDataType();

        String result;

        switch( type.getCode() )
        {
            case DataType.BOOLEAN:
            {
                result = BooleanFunction.toString(BooleanValue.unwrap(value));
                return result;
            }

            case DataType.STRING:
            {
                String s = StringValue.unwrap(value);
                boolean hasAlias = false;
                // A string becomes an alias only when both bits 0x100 and 0x80 are set and it
                // contains at least one character from getAvoidInPaths. It is then written as "@"
                // followed by the name from addAlias, and format later appends the matching
                // "@name=value" option. Otherwise it is written as a single-quoted literal.
                if( ((context.getBindOptions() & 0x100) != 0) && ((context.getBindOptions() & 0x80) != 0) )
                {
                    final String aliasChars = context.getAvoidInPaths();
                    if( aliasChars != null )
                    {
                        hasAlias = StringFunction.includesAny(s, aliasChars);
                    }
                }
                result = (hasAlias) ? CharBuffer.join2("@", context.addAlias(value)) : singleQuotedText(s);
                return result;
            }

            case DataType.BINARY:
            {
                final byte[] data = BinaryValue.unwrap(value);
                final String prefix;
                final String content;
                // Up to V3 the bytes are written in base16 as X'...', and after that as base64 in
                // binary'...'.
                if( v2 )
                {
                    prefix = "X'";
                    content = Base16Binary.format(data);
                }
                else
                {
                    prefix = "binary'";
                    content = Base64Binary.formatPadSafe(data, true, true);
                }
                result = CharBuffer.join3(prefix, content, "'");
                return result;
            }

            case DataType.LOCAL_DATE_TIME:
            {
                final LocalDateTime datetime = Any_as_data_LocalDateTime.cast(value);
                // Up to V3 date and time values carry a type prefix and quotes, as in
                // datetime'...'. From V4 on they are written bare.
                result = v2 ? CharBuffer.join3("datetime'", datetime.toString(), "'") : datetime.toString();
                return result;
            }

            case DataType.GLOBAL_DATE_TIME:
            {
                final GlobalDateTime datetime = Any_as_data_GlobalDateTime.cast(value);
                result = v2 ? CharBuffer.join3("datetimeoffset'", datetime.toString(), "'") : datetime.toString();
                return result;
            }

            case DataType.LOCAL_TIME:
            {
                final LocalTime time = Any_as_data_LocalTime.cast(value);
                // Up to V3 a time of day is written as a duration literal built from its hour,
                // minute, second and nano fields, inside time'...'.
                result = v2 ? CharBuffer.join3("time'", DayTimeDuration.of(1, 0, time.getHour(), time.getMinute(), time.getSecond(), time.getNano()).toString(), "'") : time.toString();
                return result;
            }

            case DataType.DAY_TIME_DURATION:
            {
                final DayTimeDuration duration = Any_as_data_DayTimeDuration.cast(value);
                // A duration is written as time'...' up to V3 and as duration'...' from V4 on, so
                // it stays quoted in both forms.
                result = CharBuffer.join3(v2 ? "time'" : "duration'", duration.toString(), "'");
                return result;
            }

            case DataType.LOCAL_DATE:
            {
                final LocalDate date = Any_as_data_LocalDate.cast(value);
                result = v2 ? CharBuffer.join3("date'", date.toString(), "'") : date.toString();
                return result;
            }

            case DataType.UNSIGNED_BYTE:
            {
                result = IntFunction.toString(UnsignedByte.unwrap(value));
                return result;
            }

            case DataType.UNSIGNED_SHORT:
            {
                result = IntFunction.toString(UnsignedShort.unwrap(value));
                return result;
            }

            case DataType.BYTE:
            {
                result = ByteFunction.toString(ByteValue.unwrap(value));
                return result;
            }

            case DataType.INTEGER:
            {
                // Up to V3, INTEGER and DECIMAL get an "M" suffix, as in "12.5M", and LONG further
                // down gets "L", as in "42L". From V4 on, all numbers are bare.
                result = CharBuffer.join2(IntegerFunction.toString(IntegerValue.unwrap(value)), (!v2) ? "" : "M");
                return result;
            }

            case DataType.DECIMAL:
            {
                result = CharBuffer.join2(DecimalFunction.toString(DecimalValue.unwrap(value)), (!v2) ? "" : "M");
                return result;
            }

            case DataType.GUID_VALUE:
            {
                final GUID guid = Any_as_data_GuidValue.cast(value).getValue();
                // A GUID is written as guid'...' up to V3 and bare from V4 on.
                result = v2 ? CharBuffer.join3("guid'", guid.toString36(), "'") : guid.toString36();
                return result;
            }

            case DataType.SHORT:
            {
                result = ShortFunction.toString(ShortValue.unwrap(value));
                return result;
            }

            case DataType.INT:
            {
                result = IntFunction.toString(IntValue.unwrap(value));
                return result;
            }

            case DataType.LONG:
            {
                result = CharBuffer.join2(LongFunction.toString(LongValue.unwrap(value)), v2 ? "L" : "");
                return result;
            }

            case DataType.FLOAT:
            {
                final float f = FloatValue.unwrap(value);
                // NaN and infinite values go through toString3 instead. Finite values are encoded
                // and, up to V3, get an "F" suffix, as in "1.5F".
                if( FloatFunction.isNaN(f) || FloatFunction.isInfinite(f) )
                {
                    result = Any_as_data_FloatValue.cast(value).toString3();
                }
                else
                {
                    String ms = FloatFunction.toString(f);
                    result = CharBuffer.join2(StringFunction.percentEncode(ms), v2 ? "F" : "");
                }
                return result;
            }

            case DataType.DOUBLE:
            {
                final double d = DoubleValue.unwrap(value);
                // The double case mirrors the float one, with a "D" suffix up to V3 for finite
                // values.
                if( DoubleFunction.isNaN(d) || DoubleFunction.isInfinite(d) )
                {
                    result = Any_as_data_DoubleValue.cast(value).toString3();
                }
                else
                {
                    String ms = DoubleFunction.toString(d);
                    result = CharBuffer.join2(StringFunction.percentEncode(ms), v2 ? "D" : "");
                }
                return result;
            }

            case DataType.CHAR:
            {
                result = singleQuotedText(CharFunction.toString(CharValue.unwrap(value)));
                return result;
            }

            case DataType.ENUM_VALUE:
            {
                // type name followed by the quoted value
                return CharBuffer.join4(type.getName(), "'", value.toString(), "'");
            }

            case DataType.QUERY_FILTER:
            {
                // A query filter is formatted as its inner value, so "$filter=" is followed
                // directly by the expression text.
                result = formatDataValue(Any_as_data_QueryFilter.cast(value).getValue(), context);
                return result;
            }

            case DataType.QUERY_FUNCTION_CALL:
            {
                result = formatQueryFunction(Any_as_data_QueryFunctionCall.cast(value), context);
                return result;
            }

            case DataType.QUERY_OPERATOR_CALL:
            {
                result = formatQueryOperator(Any_as_data_QueryOperatorCall.cast(value), context);
                return result;
            }

            case DataType.COMPLEX_VALUE:
            {
                // Complex values and lists are written as JSON, encoded into the URL through
                // jsonInURL.
                return jsonInURL(value, context);
            }

            case DataType.DATA_VALUE_LIST:
            case DataType.COMPLEX_VALUE_LIST:
            {
                return jsonInURL(value, context);
            }
        }

        // Geography and geometry values are checked by class only after the switch. Their WKT text
        // is encoded inside geography'...' or geometry'...'.
        if( value instanceof GeographyValue )
        {
            final String g = ((GeographyValue)value).formatWKT(true);
            result = CharBuffer.join3("geography'", StringFunction.percentEncode(g), "'");
            return result;
        }

        if( value instanceof GeometryValue )
        {
            final String g = ((GeometryValue)value).formatWKT(true);
            result = CharBuffer.join3("geometry'", StringFunction.percentEncode(g), "'");
            return result;
        }

        throw DataQueryException.withMessage(
            CharBuffer.join3(
                CharBuffer.join2("Cannot format: type = ", ObjectFunction.toString(type)), ", value = ", ObjectFunction.toString(value)));
    }

    /**
     * Prefers the entity's stored ID. Otherwise it uses the relative canonical URL, which does not
     * include the service root.
     */
    public static String formatEntityID(final EntityValue entity, final DataContext context)
    {
        final String entityID = entity.getEntityID();
        if( entityID != null )
        {
            return entityID;
        }

        return formatCanonicalURL(entity, context);
    }

    /**
     * Writes the key in parentheses in the order of the entity type's key properties, not the
     * order of the key map. A type with a single key property gives the bare value, as in "(5)".
     * With more than one, each value is named, as in "(A=1,B='x')".
     */
    public static String formatEntityKey(final EntityKey entityKey, final EntityType entityType, final DataContext context)
    {
        CharBuffer buffer = new CharBuffer();
        buffer.add('(');

        int keysCount = entityType.getKeyProperties().length();
        final PropertyInfoList keys = entityType.getKeyProperties();
        int written = 0;
        for( int i = 0, length = keys.length(); i < length ; i ++ )
        {
            final PropertyInfo key = keys.get(i);
            if( written > 0 )
            {
                buffer.append(",");
            }
            // Values are looked up by key property name, so a property missing from the map goes
            // to formatDataValue as whatever the map returns.
            final DataValue value = entityKey.getMap().get(key.getName());

            if( keysCount != 1 )
            {
                buffer.append(StringFunction.percentEncode(key.getName()));
                buffer.add('=');
            }

            buffer.append(formatDataValue(value, context));
            ++written;
        }

        buffer.add(')');
        return buffer.toString();
    }

    /**
     * Returns "" when there are no expand items. Before V4, each item is flattened into slash
     * paths, so Orders with nested Items gives "$expand=Orders,Orders/Items". From V4 on, each
     * item is written with its nested options in parentheses.
     */
    static String formatExpand(final DataQuery myQuery, final DataContext context, final char appendPrefix)
    {
        final int vCode = context.getVersionCode();
        final ExpandItemList items = Default_empty_ExpandItemList.ifNull(myQuery.getExpandItems());
        if( items.length() == 0 )
        {
            return "";
        }

        CharBuffer buffer = new CharBuffer();
        buffer.add(appendPrefix);
        buffer.append("$expand=");

        boolean firstOuter = true;
        for( int i = 0, length = items.length(); i < length; i++ )
        {
            final ExpandItem it = items.get(i);
            buffer.append(firstOuter ? "" : ",");
            if( vCode < DataVersion.ODATA_V4 )
            {
                final StringList paths = new StringList();
                v3ExpandPaths(it, paths, "");
                // The flattened paths of a single item are joined with ',', and the loop adds ','
                // between items, so all paths end up in one flat comma list.
                buffer.append(paths.join(","));
            }
            else
            {
                buffer.append(formatExpandItem(it, context));
            }
            firstOuter = false;
        }

        return buffer.toString();
    }

    /**
     * Writes the path, then, when the item has its own query, a parenthesised list of nested
     * options joined by ';', as in "Orders($select=Id;$filter=...;$expand=Items)". An item with a
     * query but no options still gets "()".
     */
    static String formatExpandItem(final ExpandItem expand, final DataContext context)
    {
        CharBuffer buffer = new CharBuffer();
        final DataPath path = expand.getPath();
        final DataQuery myQuery = expand.getQuery();

        buffer.append(formatDataPath(path, context));
        if( myQuery != null )
        {
            String optSelect = "";
            final SelectItemList select = Default_empty_SelectItemList.ifNull(myQuery.getSelectItems());
            if( select.length() != 0 )
            {
                // $select is the only nested option without a leading ';', so when it is present
                // no stripping is needed. When it is absent, the next option's ';' is removed
                // further down.
                optSelect = "$select=";
                boolean firstSelect = true;
                for( int i = 0, slen = select.length(); i < slen; i++ )
                {
                    final SelectItem it = select.get(i);
                    optSelect = CharBuffer.join3(optSelect, firstSelect ? "" : ",", formatSelectItem(it, context));
                    firstSelect = false;
                }
            }

            String optExpand = "";
            final ExpandItemList expandList = Default_empty_ExpandItemList.ifNull(myQuery.getExpandItems());
            if( expandList.length() != 0 )
            {
                optExpand = ";$expand=";
                boolean firstExpand = true;
                for( int i = 0, elen = expandList.length(); i < elen; i++ )
                {
                    final ExpandItem it = expandList.get(i);
                    // Nested expands recurse through this method, so their options nest in further
                    // parentheses.
                    optExpand = CharBuffer.join3(optExpand, firstExpand ? "" : ",", formatExpandItem(it, context));
                    firstExpand = false;
                }
            }

            // The order here fixes the order of the nested options, with $expand always last.
            // formatInlineCount is not included, so $count is never written inside an expand.
            String opts = CharBuffer.join7(
                optSelect,
                formatCustom(myQuery, context, ';'),
                formatFilter(myQuery, context, ';'),
                formatSearch(myQuery, context, ';'),
                formatOrderBy(myQuery, context, ';'),
                formatSkipTop(myQuery, context, ';'),
                optExpand);

            if( StringOperator.notEqual(opts, "") && StringFunction.startsWith(opts, CharFunction.toString(';')) )
            {
                opts = StringFunction.substring(opts, 1);
            }

            buffer.add('(');
            buffer.append(opts);
            buffer.add(')');
        }

        return buffer.toString();
    }

    /**
     * The filter is left out whenever the query has a method call, even if the query also holds a
     * filter.
     */
    static String formatFilter(final DataQuery myQuery, final DataContext context, final char appendPrefix)
    {
        if( myQuery.getQueryFilter() == null || myQuery.getMethodCall() != null )
        {
            return "";
        }

        CharBuffer buffer = new CharBuffer();
        buffer.add(appendPrefix);
        buffer.append("$filter=");
        final DataValue filterValue = myQuery.getQueryFilter();
        buffer.append(formatDataValue(filterValue, context));
        return buffer.toString();
    }

    static String formatInlineCount(final DataQuery myQuery, final DataContext context, final char appendPrefix)
    {
        if( !myQuery.getCountInline() )
        {
            return "";
        }

        final String inlineCountOption;

        // Before V4 the inline count is requested as "$inlinecount=allpages", and from V4 on as
        // "$count=true".
        if( context.getVersionCode() < DataVersion.ODATA_V4 )
        {
            inlineCountOption = CharBuffer.join2(CharFunction.toString(appendPrefix), "$inlinecount=allpages");
        }
        else
        {
            inlineCountOption = CharBuffer.join2(CharFunction.toString(appendPrefix), "$count=true");
        }

        return inlineCountOption;
    }

    static String formatOrderBy(final DataQuery myQuery, final DataContext context, final char appendPrefix)
    {
        final SortItemList opt = myQuery.getSortItems();
        // A null sort list and an empty one both count as zero and yield "".
        final int orderbyCount = (opt == null) ? 0 : ((SortItemList)NullableObject.getValue(opt)).length();
        if( orderbyCount == 0 )
        {
            return "";
        }

        final SortItemList orderbyList = (SortItemList)NullableObject.getValue(opt);
        CharBuffer buffer = new CharBuffer();
        buffer.add(appendPrefix);
        buffer.append("$orderby=");

        for( int i = 0; i < orderbyCount; i++ )
        {
            final SortItem item = orderbyList.get(i);
            final QueryValue orderbyValue = item.getValue();
            final SortOrder orderbyOrder = item.getOrder();
            if( i > 0 )
            {
                buffer.add(',');
            }

            buffer.append(formatDataValue(orderbyValue, context));

            if( orderbyOrder == SortOrder.DESCENDING )
            {
                // Descending items get an encoded space and "desc", as in "Name%20desc". Ascending
                // items get nothing, so the order is left to the server's default.
                buffer.append("%20desc");
            }
        }

        return buffer.toString();
    }

    /**
     * The output depends on the argument count: none gives "name()", and one to three give the
     * arguments separated by commas. Four or more throw UndefinedException.
     */
    static String formatQueryFunction(final QueryFunctionCall call, final DataContext context)
    {
        final int vCode = context.getVersionCode();

        final QueryFunction queryFunction = call.getQueryFunction();
        final int code = queryFunction.getCode();
        final String funcName = queryFunction.getName();
        final DataValueList args = call.getCallArguments();

        String result = "";

        switch( args.length() )
        {
        case 0:
            return CharBuffer.join2(funcName, "()");

        case 1:
        {
            final DataValue arg0 = args.get(0);
            return CharBuffer.join4(funcName, "(", formatDataValue(arg0, context), ")");
        }

        case 2:
        {
            final DataValue arg0 = args.get(0);
            final DataValue arg1 = args.get(1);

            // Only function code 1 before V4 is rewritten. Its name becomes "substringof" and its
            // two arguments are swapped, so f(x,y) is written as substringof(y,x).
            if( code == 1 && vCode < DataVersion.ODATA_V4 )
            {
                // before v4, substringof takes the two arguments in reverse order
                result =
                    CharBuffer.join6(
                        "substringof", "(",
                        formatDataValue(arg1, context), ",",
                        formatDataValue(arg0, context), ")");
                break;
            }

            result =
                CharBuffer.join6(
                    funcName, "(",
                    formatDataValue(arg0, context), ",",
                    formatDataValue(arg1, context), ")");
            break;
        }

        case 3:
        {
            final DataValue arg0 = args.get(0);
            final DataValue arg1 = args.get(1);
            final DataValue arg2 = args.get(2);

            result =
                CharBuffer.join8(
                    funcName, "(",
                    formatDataValue(arg0, context), ",",
                    formatDataValue(arg1, context), ",",
                    formatDataValue(arg2, context), ")");
            break;
        }

        default:
        {
            throw new UndefinedException();
        }
        }

        return result;
    }

    static String formatQueryOperator(final QueryOperatorCall call, final DataContext context)
    {
        final QueryOperator queryOperator = call.getQueryOperator();
        final String operatorName = queryOperator.getName();
        final DataValueList args = call.getCallArguments();

        // Codes 16 and 17 take the lambda form "left/name(var:expr)", where the second argument
        // must be a DataPath naming the variable. This check comes before the argument-count
        // switch, so these codes always read three arguments.
        switch( queryOperator.getCode() )
        {
            case 16:
            case 17:
            {
                final DataValue arg0 = args.get(0); // left operand
                final DataPath arg1 = Any_as_data_DataPath.cast(args.get(1)); // lambda variable
                final DataValue arg2 = args.get(2); // lambda expression
                return CharBuffer.join8(formatDataValue(arg0, context), "/", queryOperator.getName(), "(", formatDataPath(arg1, context), ":", formatDataValue(arg2, context), ")");
            }
        }

        final int alen = args.length();
        switch( alen )
        {
        case 1:
        {
            final DataValue arg0 = args.getNullable(0); // right-hand operand only
            final String rhs = formatDataValue(arg0, context);
            // A single operand gives "(name%20rhs)", using an encoded space. Code 10 alone gets no
            // space, giving "(namerhs)".
            final String spaceBeforeOperand = queryOperator.getCode() == 10 ? "" : "%20";
            return CharBuffer.join5("(", operatorName, spaceBeforeOperand, rhs, ")");
        }

        case 2:
        {
            final DataValue arg0 = args.getNullable(0); // left operand
            final DataValue arg1 = args.getNullable(1); // right operand
            // A binary operator gives "(lhs%20name%20rhs)". The parentheses keep nested operators
            // grouped without any need for precedence rules.
            return CharBuffer.join7("(", formatDataValue(arg0, context), "%20", operatorName, "%20", formatDataValue(arg1, context), ")");
        }

        default:
        {
            throw new UndefinedException();
        }
        }
    }

    static String formatSearch(final DataQuery myQuery, final DataContext context, final char appendPrefix)
    {
        Ignore.valueOf_any(context);

        // Null and empty search text both give "". Otherwise the encoded text is wrapped as
        // "$search=(text)".
        String filter = StringDefault.emptyIfNull(myQuery.getSearchText());
        if (filter.length() == 0)
        {
            return "";
        }

        return CharBuffer.join4(CharFunction.toString(appendPrefix), "$search=(",StringFunction.percentEncode(filter), ")");
    }

    static String formatSelect(final DataQuery myQuery, final DataContext context, final char appendPrefix)
    {
        final SelectItemList items = Default_empty_SelectItemList.ifNull(myQuery.getSelectItems());
        // An option is written when there are select items, or when keys or all properties are
        // selected. The items come first, then the key properties, then "*".
        if( items.length() == 0 && !myQuery.getAllSelected() && !myQuery.getKeySelected() )
        {
            return "";
        }

        CharBuffer buffer = new CharBuffer();
        buffer.add(appendPrefix);
        buffer.append("$select=");

        boolean isFirst = true;
        for( int i = 0, objectsLength = items.length(); i < objectsLength; i++ )
        {
            final SelectItem it = items.get(i);
            buffer.append(isFirst ? "" : ",");
            buffer.append(formatSelectItem(it, context));
            isFirst = false;
        }

        if( myQuery.getKeySelected() )
        {
            // Selecting keys needs the query's entity set, which is obtained through
            // getRequiredEntitySet. Each key property is written as a path, so this may repeat a
            // property already in the items.
            final EntitySet entitySet = myQuery.getRequiredEntitySet();
            final PropertyInfoList keyProperties = entitySet.getEntityType().getKeyProperties();
            for( int i = 0, length = keyProperties.length(); i < length; i++ )
            {
                final PropertyInfo keyProperty = keyProperties.get(i);
                buffer.append(isFirst ? "" : ",");
                buffer.append(formatSelectItem(SelectItem.of(keyProperty), context));
                isFirst = false;
            }
        }

        if( myQuery.getAllSelected() )
        {
            buffer.append(isFirst ? "" : ",");
            buffer.add('*');
        }

        return buffer.toString();
    }

    static String formatSelectItem(final SelectItem item, final DataContext context)
    {
        Ignore.valueOf_any(context);

        return formatDataPath(item.getPath(), context);
    }

    static String formatSkipTop(final DataQuery myQuery, final DataContext context, final char appendPrefix)
    {
        Ignore.valueOf_any(context);

        final Integer skip = myQuery.getSkipCount();
        final Integer top  = myQuery.getTopCount();

        // Each of skip and top is written only when it is set, with skip before top. For example,
        // skip 10 and top 5 give "&$skip=10&$top=5".
        if (skip == null && top == null)
        {
            return "";
        }

        CharBuffer buffer = new CharBuffer();
        if (skip != null)
        {
            final int skipVal = NullableInt.getValue(skip);
            buffer.add(appendPrefix);
            buffer.append("$skip=");
            buffer.append(IntFunction.toString(skipVal));
        }

        if (top != null)
        {
            final int topVal = NullableInt.getValue(top);
            buffer.add(appendPrefix);
            buffer.append("$top=");
            buffer.append(IntFunction.toString(topVal));
        }

        return buffer.toString();
    }

    /**
     * Converts the value to JSON through the context, then encodes the JSON text so it can sit
     * inside a URL.
     */
    private static String jsonInURL(final DataValue value, final DataContext context)
    {
        final JsonElement jsonBody = JsonValue.fromDataValue(value, context);
        return StringFunction.percentEncode(jsonBody.toString());
    }

    private static String singleQuotedText(final String description)
    {
        // characters in literal strings (such as single quotes) are percent encoded.
        final String escapedText = StringFunction.percentEncode(description);
        // The text is encoded first. Any quote the encoder writes as "%27" is then turned into two
        // single quotes, so "it's" is written as 'it''s' in place of a raw or encoded quote.
        final String innerText = StringFunction.replaceAll(escapedText, "%27", "''");
        final String result = CharBuffer.join3("'", innerText, "'");
        return result;
    }

    /**
     * Adds this item's path, joined under prefix with '/', then recurses depth-first into the
     * nested expand items, with the new path as their prefix. Paths are formatted with
     * DataContext.forConversionToString() rather than the caller's context.
     */
    private static void v3ExpandPaths(final ExpandItem expandItem, final StringList paths, final String prefix)
    {
        String path = formatDataPath(expandItem.getPath(), DataContext.forConversionToString());
        if( prefix.length() != 0 )
        {
            path = CharBuffer.join3(prefix, "/", path);
        }

        paths.add(path);
        final DataQuery query = expandItem.getQuery();
        if( query != null )
        {
            final ExpandItemList expandItems = Default_empty_ExpandItemList.ifNull(query.getExpandItems());
            if( expandItems.length() != 0 )
            {
                final int length = expandItems.length();
                for( int i = 0; i < length; i++ )
                {
                    v3ExpandPaths(expandItems.get(i), paths, path);
                }
            }
        }
    }
}
