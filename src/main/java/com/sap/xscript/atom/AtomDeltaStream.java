package com.sap.xscript.atom;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.Ignore;
import com.sap.xscript.core.NullableObject;
import com.sap.xscript.core.NullableString;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.StringOperator;
import com.sap.xscript.core.UndefinedException;
import com.sap.xscript.data.ChangedLink;
import com.sap.xscript.data.CharStream;
import com.sap.xscript.data.DataContext;
import com.sap.xscript.data.DeltaStream;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.EntityValue;
import com.sap.xscript.data.ExpectedItem;
import com.sap.xscript.data.PropertyInfo;
import com.sap.xscript.data.QueryParser;
import com.sap.xscript.data.StructureType;
import com.sap.xscript.xml.XmlElement;
import com.sap.xscript.xml.XmlParser;

/**
 * Provides sequential access to the data extracted from an OData <code>"application/atom+xml"</code> feed that
 * represents the response ("delta") at a requested delta link.
 */
public class AtomDeltaStream extends DeltaStream {

    /**
     * Constructor.
     */
    private AtomDeltaStream() {
    }

    /**
     * Closes the delta stream.
     */
    @Override
    public void abort() {
        // Aborting only closes the stream, so both share the same idempotent cleanup.
        this.close();
    }

    /**
     * Closes the delta stream.
     */
    @Override
    public void close() {
        // A second close returns here, so the character stream is closed at most once.
        if (isClosed()) {
            return;
        }

        this.getCharStream().close();

        // Clears the current item so no stale entity or link stays readable after closing.
        this.setDeltaItem(null);

        // Mark as closed
        setClosed(true);

        // The base class is closed only after this stream's own resources are released.
        super.close();
    }

    /**
     * Creates a delta stream that accesses the contents of an <code>"application/atom+xml"</code> feed from a string or
     * stream of characters.
     *
     * @param stream the character stream
     * @param context the data context
     * @return the delta stream
     */
    @SuppressWarnings("static-method")
    public static AtomDeltaStream fromStream(final CharStream stream, final DataContext context) {
        // Open the OData-Atom document
        XmlParser atomStream = XmlParser.startDocument(stream, false);
        // The document must have a "feed" root; any other root throws AtomException before a
        // stream is created.
        XmlElement feedElement = atomStream.getRootElement();

        // Check the root element
        if (StringOperator.notEqual(feedElement.getLocalName(), "feed")) {
            throw AtomException.withMessage("expected \"feed\" element");
        }

        // Get the context URL
        String contextURL = feedElement.getAttribute("context");

        // Infer the entity set
        Ignore.valueOf_boolean(context.inferEntitySet(contextURL));

        // Create and return the delta stream
        return AtomDeltaStream.create(stream, context, atomStream, true);
    }

    /**
     * Get the atom document stream.
     *
     * @return the value
     */
    private XmlParser getAtomStream() {
        // Throws via CheckProperty if the field was never set; create always sets it.
        return (XmlParser) CheckProperty.isDefined(this, "AtomDeltaStream.atomStream", this.atomStream_);
    }

    /**
     * Get the character stream.
     *
     * @return the value
     */
    private CharStream getCharStream() {
        return (CharStream) CheckProperty.isDefined(this, "AtomDeltaStream.charStream", this.charStream_);
    }

    /**
     * Get the data context of the delta stream.
     *
     * @return the data context.
     */
    private DataContext getDataContext() {
        return (DataContext) CheckProperty.isDefined(this, "AtomDeltaStream.dataContext", this.dataContext_);
    }

    /**
     * Advances the internal pointer to the next item, making it the current item. Returns <code>true</code> if there is
     * another item in the stream; returns <code>false</code> if the stream doesn't have any items (left).
     */
    @Override
    public boolean next() {
        // Check whether the stream is closed
        if (isClosed()) {
            return false;
        }

        // Check whether the end element has been read
        if (endElement) {
            // Once the feed's children are exhausted, later calls return false without touching
            // the parser again.
            return false;
        }

        // Get the stream of the Atom feed
        XmlParser stream = getAtomStream();

        // Read the next entry or link
        while (true) {
            // Read the next child-element of the feed
            XmlElement item = stream.nextChildElement(stream.getRootElement(), true);
            // No further child element means the end of the feed: the flag is set and the current
            // item is cleared.
            if (item == null) {
                this.endElement = true;
                setDeltaItem(null);
                return false;
            }

            // Transform the XML element into an entity value or link
            Object value = AtomDeltaStream.parseItem(item, getDataContext());
            if (value == null) {
                // parseItem returns null for elements it does not handle, which are skipped.
                continue;
            }

            // Check whether this is an entity value or link
            if (value instanceof AtomLink) {
                AtomLink link = (AtomLink) value;
                // Delta, next and read links only update stream state and reading continues. They
                // are never returned as items. Any other type throws.
                switch (link.getType()) {
                    case AtomLink.DELTA_LINK:
                        setDeltaLink(link.getUrl());
                        continue;
                    case AtomLink.NEXT_LINK:
                        setNextLink(link.getUrl());
                        continue;
                    case AtomLink.READ_LINK:
                        setReadLink(link.getUrl());
                        continue;
                    default:
                        throw new UndefinedException();
                }
            } else {
                setDeltaItem(value);
                return true;
            }
        }
    }

    /**
     * Transform an XML element of an Atom feed into an entity value or AtomLink.
     *
     * @param item The entry or link element
     * @param context The data context
     * @return The entity value or link
     */
    static Object parseItem(final XmlElement item, final DataContext context) {
        // Uses no fallback entity type.
        return parseItem(item, context, null);
    }

    /**
     * Transform an XML element of an Atom feed into an entity value or AtomLink.
     *
     * @param item The entry or link element
     * @param context The data context
     * @param entityType the entity type to use if the expected entity type is undefined (may be null).
     * @return The entity value or link
     */
    static Object parseItem(final XmlElement item, final DataContext context, EntityType entityType) {
        // Determine the expected entity type
        ExpectedItem previouslyExpected = context.topExpected();
        // The expected type comes from the top of the context's expected stack. A derived entity
        // type overrides it, and the parameter is used only if the type is still undefined.
        EntityType expectedType = previouslyExpected.getEntitySet().getEntityType();
        StructureType expectedDerivedType = previouslyExpected.getDerivedType();
        if (expectedDerivedType instanceof EntityType) {
            expectedType = (EntityType) expectedDerivedType;
        }
        if (expectedType == EntityType.undefined && entityType != null) {
            expectedType = entityType;
        }

        // Check whether this is an entry element
        boolean entry = false;
        if (StringOperator.equal(item.getLocalName(), "entry")) {
            entry = true;
        }

        // Check whether this is a deleted entry
        boolean deleted = false;
        // An element counts as deleted only if it is not already an "entry".
        if (!entry && StringOperator.equal(item.getLocalName(), "deleted-entry")) {
            deleted = true;
        }

        // Transform the entry element into an entity value
        if (entry || deleted) {
            EntitySet expectedSet = null;
            Object expected;

            // Check for a context-URL that points to a single entity
            String contextURL = item.getAttribute("context");
            if (contextURL != null) {
                contextURL = StringFunction.percentDecode(contextURL);
                if (StringFunction.endsWith(contextURL, "/$entity")) {
                    // Example: a decoded context "$metadata#Customers/$entity" becomes
                    // "$metadata#Customers", and the set name "Customers" is the text after '#'.
                    String expectedURL = StringFunction.substring(contextURL, 0, contextURL.length() - "/$entity".length());
                    int i = StringFunction.indexOf(expectedURL, "#");
                    expectedSet = context.getEntitySet((i != -1) ? StringFunction.substring(expectedURL, i + 1) : expectedURL);
                    expected = expectedSet;
                } else {
                    expected = null;
                }
            } else {
                expected = null;
            }

            // Transform the properties of the XML element into an entity value
            EntityValue entityValue;

            // Add an <id> element taken from the "ref" attribute of the <deleted-entry>
            if (deleted) {
                // A deleted-entry must carry "ref". It gets an <id> and an empty
                // <content><properties> so it can be parsed like a normal entry. This changes the
                // passed element.
                String deletedRef = item.getRequiredAttribute("ref");
                item.addElement(XmlElement.withName("id").addText(deletedRef));
                // Add an empty <content> (with <properties>) to the <deleted-entry>
                item.addElement(XmlElement.withName("content").addElement(XmlElement.withName("properties")));
            }

            // Transform the entry element into an entity value
            if (expected != null) {
                // Pushing the set lets nested parsing resolve against it; popping restores the
                // previous expectation.
                context.pushExpected(expectedSet);
                entityValue = AtomValue.toEntityValue(item, expectedSet.getEntityType(), context);
                context.popExpected();
            } else {
                entityValue = AtomValue.toEntityValue(item, expectedType, context);
            }
            entityValue = (EntityValue) NullableObject.getValue(entityValue);

            // Mark the entity value as (existing and) deleted in the delta
            if (deleted) {
                entityValue.setDeleted(true);

                // A reason="changed" attribute marks the entity as updated
                String reason = item.getAttribute("reason");
                // A deleted entry with reason="changed" is marked both deleted and updated.
                if (NullableString.hasValue(reason, "changed")) {
                    entityValue.setUpdated(true);
                }
            }

            // Copy the key values from the entity-id
            if (!entityValue.hasKey()) {
                // Keys are parsed from the entity ID only when both the ID and a defined entity
                // set are available.
                String entityID = entityValue.getEntityID();
                EntitySet entitySet = entityValue.getEntitySet();
                if (entityID != null && entitySet != EntitySet.undefined) {
                    context.pushExpected(entitySet);
                    EntityValue keyValue = QueryParser.parseCanonicalURL(entityID, context);
                    context.popExpected();

                    if (keyValue != null) {
                        entityValue.copyKey(keyValue);
                    }
                }
            }

            return entityValue;
        }

        // Transform the link element into a link
        if (StringOperator.equal(item.getLocalName(), "link")) {}
        else if (!(StringOperator.equal(item.getLocalName(), "deleted-link"))) {
            // Elements other than entry, deleted-entry, link or deleted-link return null and are
            // skipped by next().
            return null;
        }

        // Read the relation and URL of the link element
        String relation = item.getAttribute("rel");
        // Both the short and the namespace form of the delta relation fall through to the
        // DELTA_LINK creation at the end.
        if (NullableString.hasValue(relation, "delta")) {} else if (NullableString.hasValue(relation, "http://docs.oasis-open.org/odata/ns/delta")) {
            // Namespace form of the delta relation
        } else if (NullableString.hasValue(relation, "next")) {
            // maybeRelative is applied to href before it is stored.
            return createLink(AtomLink.NEXT_LINK, NullableString.getValue(context.maybeRelative(AtomValue.getRequiredAttribute(item, "href"))));
        } else if (NullableString.hasValue(relation, "self")) {
            return createLink(AtomLink.READ_LINK, NullableString.getValue(context.maybeRelative(AtomValue.getRequiredAttribute(item, "href"))));
        } else {
            // Create a link value for the changed link
            String sourceURL = item.getAttribute("source");
            // A link without a "source" attribute is ignored, and the caller skips it.
            if (sourceURL == null) {
                return null;
            }
            sourceURL = NullableString.getValue(sourceURL);
            ChangedLink changed = new ChangedLink();
            String linkContextAttribute = item.getAttribute("context");
            String linkContextURL;
            // Without a context attribute, the name of the current expected entity set is used.
            if (linkContextAttribute == null) {
                linkContextURL = context.topExpected().getEntitySet().getName();
                if (StringOperator.equal(item.getLocalName(), "deleted-link")) {
                    changed.setDeleted(true);
                }
            } else
                linkContextURL = StringFunction.percentDecode(linkContextAttribute);

            // Example: "$metadata#Orders/$deleted-link" becomes "$metadata#Orders" and marks the
            // link deleted. A "/$link" suffix is only stripped.
            if (StringFunction.endsWith(linkContextURL, "/$link")) {
                linkContextURL = StringFunction.substring(linkContextURL, 0, linkContextURL.length() - "/$link".length());
            } else if (StringFunction.endsWith(linkContextURL, "/$deleted-link")) {
                linkContextURL = StringFunction.substring(linkContextURL, 0, linkContextURL.length() - "/$deleted-link".length());
                changed.setDeleted(true);
            }
            int hashIndex = StringFunction.indexOf(linkContextURL, "#");
            EntitySet entitySetLink = context.getEntitySet((hashIndex != -1) ? StringFunction.substring(linkContextURL, hashIndex + 1) : linkContextURL);

            // Find the property of the changed link relative to source and target (or fail)
            EntityType entityTypeLink = entitySetLink.getEntityType();
            // The "relationship" attribute is required and names the navigation property on the
            // source type.
            String propertyName = AtomValue.getRequiredAttribute(item, "relationship");
            String targetURL = item.getAttribute("target");

            context.pushExpected(entitySetLink);
            EntityValue sourceEntity = QueryParser.parseCanonicalURL(sourceURL, context);
            context.popExpected();

            // An unparsable source URL yields an empty entity of the link's type in that set.
            sourceEntity = (EntityValue) NullableObject.getValue(sourceEntity == null ? EntityValue.ofType(entityTypeLink).inSet(entitySetLink) : sourceEntity);
            // Both ends refer to existing entities, so neither is flagged as new.
            sourceEntity.setNew(false);
            PropertyInfo property = entityTypeLink.getProperty(propertyName);

            // Added links to a collection property count as created, and those to a single-valued
            // property as updated.
            if (!(changed.isDeleted())) {
                if (property.getType().isEntityList()) {
                    changed.setCreated(true);
                } else {
                    changed.setUpdated(true);
                }
            }

            // The target set must come from the source set's path bindings for this property, or
            // an exception is thrown.
            EntitySet targetSet = entitySetLink.getPathBindings().get(propertyName);
            if (targetSet == null) {
                throw AtomException.withMessage(CharBuffer.join4("Cannot determine target entity set for relationship '", propertyName, "' with Context URL: ", linkContextAttribute));
            }
            targetSet = (EntitySet) NullableObject.getValue(targetSet);
            EntityType targetEntityType = targetSet.getEntityType();
            context.pushExpected(targetSet);

            EntityValue targetEntity = null;
            // "target" is optional. Without it, an empty entity of the target type is used.
            if (targetURL != null) {
                targetEntity = QueryParser.parseCanonicalURL(NullableString.getValue(targetURL), context);
            }
            context.popExpected();
            targetEntity = (EntityValue) NullableObject.getValue(targetEntity == null ? EntityValue.ofType(targetEntityType).inSet(targetSet) : targetEntity);
            targetEntity.setNew(false);

            sourceEntity.setEntityID(sourceURL);
            // targetURL may be null here, and it is stored as the entity ID as is.
            targetEntity.setEntityID(targetURL);
            changed.setSource(sourceEntity);
            changed.setSourceProperty(property);
            changed.setTarget(targetEntity);

            return changed;
        }
        // Create and return the link value
        return createLink(AtomLink.DELTA_LINK, NullableString.getValue(context.maybeRelative(AtomValue.getRequiredAttribute(item, "href"))));
    }

    /**
     * Set the atom document stream.
     *
     * @param value the value
     */
    private void setAtomStream(final XmlParser value) {
        this.atomStream_ = value;
    }

    /**
     * Set the character stream.
     *
     * @param value the value
     */
    private void setCharStream(final CharStream value) {
        this.charStream_ = value;
    }

    /**
     * Set the data context for the feed.
     *
     * @param value the data context.
     */
    private void setDataContext(final DataContext value) {
        this.dataContext_ = value;
    }

    /**
     * Creates a delta stream.
     */
    private static AtomDeltaStream create(final CharStream charStream, final DataContext dataContext, final XmlParser atomStream, final boolean firstItem) {
        // Every field is set before the stream is returned, so the guarded getters do not throw
        // for a created stream.
        AtomDeltaStream stream = new AtomDeltaStream();
        stream.setCharStream(charStream);
        stream.setDataContext(dataContext);
        stream.setAtomStream(atomStream);
        stream.firstItem = firstItem;
        return stream;
    }

    /**
     * Create a new atom link.
     *
     * @param type the type.
     * @param url the URL.
     */
    private static AtomLink createLink(final int type, final String url) {
        AtomLink link = new AtomLink();
        link.setType(type);
        link.setUrl(url);
        return link;
    }

    /** The atom document stream. */
    private XmlParser atomStream_;

    /** The character stream. */
    private CharStream charStream_;

    /** The data context of the feed. */
    private DataContext dataContext_;

    /** {@code true} if the end element is already read. */
    private boolean endElement = false;

    /** {@code true} if the first item is still to be read. */
    private boolean firstItem = false;
}
