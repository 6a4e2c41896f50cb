/*
 * Reads an OData delta response one item at a time from a character stream. fromStream consumes
 * the JSON envelope up to the opening bracket of the items array, skipping annotation fields, and
 * returns a stream positioned before the first item. Each next call reads one object and turns it
 * through parseItem into an entity value or a changed link. close then reads the fields after the
 * array to pick up the delta, next and read links, consumes the closing braces and closes the
 * character stream. abort closes without reading further. The closed flag makes both close and
 * abort run only once.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.Ignore;
import com.sap.xscript.core.NullableObject;
import com.sap.xscript.core.NullableString;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.StringOperator;
import com.sap.xscript.data.ChangedLink;
import com.sap.xscript.data.CharStream;
import com.sap.xscript.data.DataContext;
import com.sap.xscript.data.DataVersion;
import com.sap.xscript.data.DeltaStream;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.EntityValue;
import com.sap.xscript.data.ExpectedItem;
import com.sap.xscript.data.PropertyInfo;
import com.sap.xscript.data.QueryParser;
import com.sap.xscript.data.StructureType;

/**
 * Represents a delta stream that holds one or multiple delta items and lets you iterate through them.
 * When the iteration has finished, the stream provides a deltaLink URL which represents the delta link for the next delta request.
 */
public class JsonDeltaStream extends DeltaStream {
    /**
     * The underlying source, closed by either close or abort once the stream is finished with.
     */
    private CharStream charStream_;
    private DataContext dataContext_;
    /**
     * Parser shared by next and close; between calls it is positioned inside the items array.
     */
    private JsonElementStream jsonStream_;
    /**
     * True until the first item is read, so next does not expect a comma before the first object.
     */
    private boolean firstItem;

    /**
     * Private constructor.
     */
    private JsonDeltaStream() {
        super();
        this.firstItem = false;
    }

    /**
     * Closes the stream and discards the remaining data.
     */
    @Override
    public void abort() {
        if (this.isClosed()) {
            return;
        }
        // Discards unread input, so no delta, next or read link is set on this path.
        this.getCharStream().close();
        this.setDeltaItem(null);
        this.setClosed(true);
    }

    /**
     * Closes the stream, reading the delta, next and read links that follow the items.
     */
    @Override
    public void close() {
        if (this.isClosed()) {
            return;
        }
        final JsonElementStream $stream = this.getJsonStream();
        final DataContext $dataContext = this.getDataContext();
        final int $version = $dataContext.getVersionCode();
        // Consumes the end of the items array. The envelope fields that follow it are read below.
        $stream.endArray();
        // The first trailing field is read without an expectComma call; each later field needs a
        // comma before it.
        boolean $first = true;
        while (!$stream.isEndObject()) {
            if ($first == true) {
                $first = false;
            } else {
                $stream.expectComma();
            }
            final String $name = $stream.readString();
            $stream.expectColon();
            // Field names depend on the protocol version. V4 and above use "@odata.deltaLink",
            // "@odata.nextLink" and "@odata.readLink", while V3 and below use "__delta" and
            // "__next" and have no read link. Each link is passed through maybeRelative before it
            // is stored.
            if (StringOperator.equal($name, ($version >= DataVersion.ODATA_V4) ? "@odata.deltaLink" : "__delta")) {
                this.setDeltaLink(NullableString.getValue($dataContext.maybeRelative($stream.readString())));
            } else if (StringOperator.equal($name, ($version >= DataVersion.ODATA_V4) ? "@odata.nextLink" : "__next")) {
                this.setNextLink(NullableString.getValue($dataContext.maybeRelative($stream.readString())));
            } else if (($version >= DataVersion.ODATA_V4) && StringOperator.equal($name, "@odata.readLink")) {
                this.setReadLink(NullableString.getValue($dataContext.maybeRelative($stream.readString())));
            } else {
            	// Values of unrecognized fields are read and dropped, which keeps the parser
            	// aligned for the next field name.
            	Ignore.valueOf_any($stream.readElement());
            }
        }
        // V3 and below wrap the payload in an extra "d" object, so two closing braces must be
        // consumed instead of one.
        if ($version <= DataVersion.ODATA_V3) {
            $stream.endObject();
        }
        $stream.endObject();
        // The character stream is closed only after the envelope has been read completely.
        this.getCharStream().close();
        this.setDeltaItem(null);
        this.setClosed(true);
    }

    /**
     * Parses a JSON string of a delta request.
     *
     * @param charStream - Stream of a JSON string of a delta request
     * @param dataContext - The delta request's data context
     * @return the parsed JSON stream
     */
    public static JsonDeltaStream fromStream(final CharStream charStream, final DataContext dataContext) {
        final int $version = dataContext.getVersionCode();
        final JsonElementStream $stream = JsonElementStream.fromStream(charStream);
        Ignore.valueOf_any($stream.beginObject());
        // The V3 envelope has the form {"d":{...,"results":[ ... ]}}, and the first field of the
        // outer object must be "d".
        if ($version <= DataVersion.ODATA_V3) {
            if (StringOperator.notEqual($stream.expectString().getValue(), "d")) {
                throw JsonException.withMessage("Expected \"d\" field.");
            }
            $stream.expectColon();
            Ignore.valueOf_any($stream.beginObject());
            // Fields whose names start with "__" are skipped. Each one must be followed by a comma
            // because "results" still has to come. For example, {"d":{"__count":"3","results":[
            // skips __count and stops at results. Any other name throws.
            while (true) {
                final String $name = $stream.expectString().getValue();
                if (StringOperator.equal($name, "results")) {
                    $stream.expectColon();
                    break;
                } else if (StringFunction.startsWith($name, "__")) {
                    $stream.expectColon();
                    Ignore.valueOf_any($stream.readElement());
                    $stream.expectComma();
                } else {
                    throw JsonException.withMessage(CharBuffer.join2(CharBuffer.join2("Expected \"results\" field, found: ", ObjectFunction.toString(JsonString.of($name))), "."));
                }
            }
            Ignore.valueOf_any($stream.beginArray());
            // firstItem is true because the parser sits just after the opening bracket.
            return JsonDeltaStream.create(charStream, dataContext, $stream, true);
        } else {
            // The V4 envelope is {"@...":...,"value":[ ... ]}. Every field before "value" must
            // start with "@", and anything else throws.
            while (true) {
                final String $name = $stream.expectString().getValue();
                if (StringOperator.equal($name, "value")) {
                    $stream.expectColon();
                    break;
                } else if (StringFunction.startsWith($name, "@")) {
                    $stream.expectColon();
                    final JsonElement $item = $stream.readElement();
                    $stream.expectComma();
                    // A context annotation is passed to inferEntitySet so the data context learns
                    // the entity set before any item is parsed.
                    if (StringOperator.equal($name, "@context") || StringOperator.equal($name, "@odata.context")) {
                    	Ignore.valueOf_boolean(dataContext.inferEntitySet(JsonValue.toString($item)));
                    }
                } else {
                    throw JsonException.withMessage(CharBuffer.join2(CharBuffer.join2("Expected \"value\" field, found: ", ObjectFunction.toString(JsonString.of($name))), "."));
                }
            }
            Ignore.valueOf_any($stream.beginArray());
            return JsonDeltaStream.create(charStream, dataContext, $stream, true);
        }
    }

    /**
     * Internal implementation.
     */
    private CharStream getCharStream() {
        return (CharStream)CheckProperty.isDefined(this, "JsonDeltaStream.charStream", this.charStream_);
    }

    /**
     * Internal implementation.
     */
    private DataContext getDataContext() {
        return (DataContext)CheckProperty.isDefined(this, "JsonDeltaStream.dataContext", this.dataContext_);
    }

    /**
     * Internal implementation.
     */
    private JsonElementStream getJsonStream() {
        return (JsonElementStream)CheckProperty.isDefined(this, "JsonDeltaStream.jsonStream", this.jsonStream_);
    }

    /**
     * Skips to the next item of the stream. Use the deltaItem property to access the current item directly after this method.
     *
     * @return true if an item was read, false at the end of the stream
     */
    @Override
    public boolean next() {
        if (this.isClosed()) {
            return false;
        }
        final JsonElementStream $stream = this.getJsonStream();
        // When the array has ended, no item is consumed and deltaItem is cleared.
        if (!$stream.isEndArray()) {
            if (this.firstItem) {
                this.firstItem = false;
            } else {
                $stream.expectComma();
            }
            // Each item is read as a whole object before it is converted, so the conversion itself
            // does not drive the parser.
            this.setDeltaItem(JsonDeltaStream.parseItem($stream.readObject(), this.getDataContext()));
            return true;
        } else {
            this.setDeltaItem(null);
            return false;
        }
    }

    /**
     * Parses the specified JsonObject into a delta item using the specified DataContext.
     *
     * @param $item - the item as JsonObject
     * @param $context - the data context
     * @return the parsed object
     */
    static Object parseItem(final JsonObject $item, final DataContext $context) {
        return JsonDeltaStream.parseItem($item, $context, null);
    }

    /**
     * Parses the specified JsonObject into a delta item using the specified DataContext.
     *
     * @param $item - the item as JsonObject
     * @param $context - the data context
     * @param $typeFromContext - the entity type to use if the context has none
     * @return the parsed object
     */
    static Object parseItem(final JsonObject $item, final DataContext $context, final EntityType $typeFromContext) {
        // The type comes from the top of the context's expected stack and is replaced by a derived
        // type when that is an EntityType. The argument is used only when that type is
        // EntityType.undefined and the argument is non-null.
        EntityType $type = $typeFromContext;
        final ExpectedItem $expected = $context.topExpected();
        EntityType $entityType = $expected.getEntitySet().getEntityType();
        final StructureType $derivedType = $expected.getDerivedType();
        if ($derivedType instanceof EntityType) {
            $entityType = (EntityType)$derivedType;
        }
        if (($entityType != EntityType.undefined) || ($type == null)) {
            $type = $entityType;
        }
        // A per-item context URL selects the kind of item: deleted entity, entity from another
        // set, link or deleted link.
        final String $contextURL = $item.getNullableString("@odata.context");
        boolean $deleted = false;
        EntitySet $deltaSet = null;
        Object $result = null;
        if ($contextURL != null) {
            // The URL is percent-decoded before the suffix checks so that encoded forms match.
            final String $fixed = StringFunction.percentDecode($contextURL);
            if (StringFunction.endsWith($fixed, "/$deletedEntity")) {
                $deleted = true;
            } else if (StringFunction.endsWith($fixed, "/$entity")) {
                // 8 is the length of "/$entity". For example, "$metadata#Orders/$entity" becomes
                // "$metadata#Orders", and the text after "#" gives "Orders".
                String $setURL = StringFunction.substring($fixed, 0, $fixed.length() - 8);
                final int $fragmentIndex = StringFunction.indexOf($setURL, "#");
                if ($fragmentIndex != -1) {
                    $setURL = StringFunction.substring($setURL, $fragmentIndex + 1);
                }
                $deltaSet = $context.getEntitySet($setURL);
                $result = $deltaSet;
            } else {
                String $setParam = "";
                ChangedLink $link = null;
                if (StringFunction.endsWith($fixed, "/$deletedLink")) {
                    $link = JsonDeltaStream.createLink(true);
                    // 13 is the length of "/$deletedLink"; the prefix that remains names the
                    // source set.
                    $setParam = StringFunction.substring($fixed, 0, $fixed.length() - 13);
                } else if (StringFunction.endsWith($fixed, "/$link")) {
                    $link = new ChangedLink();
                    // 6 is the length of "/$link".
                    $setParam = StringFunction.substring($fixed, 0, $fixed.length() - 6);
                }
                if ($link != null) {
                    final int $fragmentIndex = StringFunction.indexOf($setParam, "#");
                    // The set name is taken after "#" when a fragment is present; otherwise the
                    // whole prefix is used.
                    final EntitySet $sourceSet = $context.getEntitySet(($fragmentIndex != -1) ? StringFunction.substring($setParam, $fragmentIndex + 1) : $setParam);
                    final EntityType $sourceType = $sourceSet.getEntityType();
                    final String $sourceURL = $item.getString("source");
                    final String $relationship = $item.getString("relationship");
                    final String $targetURL = $item.getNullableString("target");
                    // The expected stack is pushed and popped around the parse so the source URL
                    // is resolved against the source set.
                    $context.pushExpected($sourceSet);
                    EntityValue $source = QueryParser.parseCanonicalURL($sourceURL, $context);
                    $context.popExpected();
                    // When the URL does not parse to an entity, a placeholder of the source type
                    // in the source set stands in for it.
                    if ($source == null) {
                        $source = EntityValue.ofType($sourceType).inSet($sourceSet);
                    }
                    ((EntityValue)NullableObject.getValue($source)).setNew(false);
                    final PropertyInfo $property = $sourceType.getProperty($relationship);
                    // A link that is not deleted counts as created when the relationship is an
                    // entity list and as updated otherwise.
                    if (!$link.isDeleted()) {
                        if ($property.getType().isEntityList()) {
                            $link.setCreated(true);
                        } else {
                            $link.setUpdated(true);
                        }
                    }
                    // The target set is found through the source set's path binding for the
                    // relationship; without one the target cannot be resolved, so the method
                    // throws.
                    EntitySet $targetSet = $sourceSet.getPathBindings().get($relationship);
                    if ($targetSet == null) {
                        throw JsonException.withMessage(CharBuffer.join4("Cannot determine target entity set for relationship '", $relationship, "' with Context URL: ", $fixed));
                    }
                    $targetSet = (EntitySet)NullableObject.getValue($targetSet);
                    final EntityType $targetType = $targetSet.getEntityType();
                    $context.pushExpected($targetSet);
                    EntityValue $target = (EntityValue)null;
                    // The target is optional in the payload. When it is missing or does not parse,
                    // a placeholder in the target set is used.
                    if ($targetURL != null) {
                        $target = QueryParser.parseCanonicalURL(NullableString.getValue($targetURL), $context);
                    }
                    $context.popExpected();
                    if ($target == null) {
                        $target = EntityValue.ofType($targetType).inSet($targetSet);
                    }
                    ((EntityValue)NullableObject.getValue($target)).setNew(false);
                    // Both entity IDs are set to the raw URLs from the item; the target's ID may
                    // be null.
                    $source.setEntityID($sourceURL);
                    $target.setEntityID($targetURL);
                    $link.setSource((EntityValue)NullableObject.getValue($source));
                    $link.setSourceProperty($property);
                    $link.setTarget((EntityValue)NullableObject.getValue($target));
                }
                // The changed link is returned here. It is null when the context URL ended with
                // neither link suffix.
                return $link;
            }
        }
        EntityValue $entity;
        // $result is non-null only for an "/$entity" context URL. In that case the item is
        // converted with that set's type while the set is the expected one.
        if ($result != null) {
            $context.pushExpected($deltaSet);
            $entity = JsonValue.toEntityValue($item, $deltaSet.getEntityType(), $context);
            $context.popExpected();
        } else {
            $entity = JsonValue.toEntityValue($item, $type, $context);
        }
        $entity = (EntityValue)NullableObject.getValue($entity);
        // A deleted entity is flagged and takes its ID, made relative, from "id". A "reason" of
        // "changed" also marks it as updated.
        if ($deleted) {
            $entity.setDeleted(true);
            $entity.setEntityID($context.makeRelative($item.getString("id")));
            if (NullableString.hasValue($item.getNullableString("reason"), "changed")) {
                $entity.setUpdated(true);
            }
        }
        // When the payload has no key, the key is derived by parsing the entity ID as a canonical
        // URL of the entity's set, and it is copied only if that parse succeeds.
        if (!$entity.hasKey()) {
            final String $url = $entity.getEntityID();
            final EntitySet $set = $entity.getEntitySet();
            if (($url != null) && ($set != EntitySet.undefined)) {
                $context.pushExpected($set);
                final EntityValue $key = QueryParser.parseCanonicalURL($url, $context);
                $context.popExpected();
                if ($key != null) {
                    $entity.copyKey($key);
                }
            }
        }
        return $entity;
    }

    /**
     * Internal implementation.
     *
     * @param value the new value
     */
    private void setCharStream(final CharStream value) {
        this.charStream_ = value;
    }

    /**
     * Internal implementation.
     *
     * @param value the new value
     */
    private void setDataContext(final DataContext value) {
        this.dataContext_ = value;
    }

    /**
     * Internal implementation.
     *
     * @param value the new value
     */
    private void setJsonStream(final JsonElementStream value) {
        this.jsonStream_ = value;
    }

    /**
     * Internal implementation.
     */
    private static JsonDeltaStream create(final CharStream $in, final DataContext $dataContext, final JsonElementStream $jsonStream, final boolean $firstItem) {
        // Only fromStream calls this, and always after the envelope has been read up to the items
        // array.
        final JsonDeltaStream $delta = new JsonDeltaStream();
        $delta.setCharStream($in);
        $delta.setDataContext($dataContext);
        $delta.setJsonStream($jsonStream);
        $delta.firstItem = $firstItem;
        return $delta;
    }

    /**
     * Internal implementation.
     */
    private static ChangedLink createLink(final boolean $deleted) {
        // A link created here is already flagged as deleted before parseItem fills in its source,
        // property and target.
        final ChangedLink $link = new ChangedLink();
        $link.setDeleted($deleted);
        return $link;
    }
}
