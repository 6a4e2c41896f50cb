/*
 * Converts between OData JSON payloads and the typed data model in both directions, covering
 * entities, entity lists, complex values, primitive values, links, method calls and error
 * responses. Parsing starts at parseDocument, parseLink or errorResponse, which strip the outer
 * wrapper and hand the body to toDataValue. toDataValue dispatches by type code to toEntityList,
 * toEntityValue, toComplexValue and the list readers, which recurse through toStructureProperties
 * for each property. Formatting mirrors this: formatDocument calls fromDataValue, which recurses
 * through fromEntityValue, fromComplexValue and fromStructureProperties, steered by the context's
 * bind-option bits. Every step branches on the context's protocol version: V4 uses "@odata.*"
 * annotations, while earlier versions use "__metadata" objects and a "d" wrapper. The DataContext
 * also carries a stack of expected entity sets that callers push before nested parsing and pop
 * afterwards.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.Base64Binary;
import com.sap.xscript.core.BooleanArray;
import com.sap.xscript.core.ByteFunction;
import com.sap.xscript.core.CharFunction;
import com.sap.xscript.core.ClassName;
import com.sap.xscript.core.DebugConsole;
import com.sap.xscript.core.DecimalFunction;
import com.sap.xscript.core.DoubleConstant;
import com.sap.xscript.core.DoubleFunction;
import com.sap.xscript.core.DoubleMath;
import com.sap.xscript.core.FloatConstant;
import com.sap.xscript.core.FloatFunction;
import com.sap.xscript.core.Ignore;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.IntegerFunction;
import com.sap.xscript.core.LongFunction;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.NullableBoolean;
import com.sap.xscript.core.NullableByte;
import com.sap.xscript.core.NullableChar;
import com.sap.xscript.core.NullableDouble;
import com.sap.xscript.core.NullableFloat;
import com.sap.xscript.core.NullableInt;
import com.sap.xscript.core.NullableLong;
import com.sap.xscript.core.NullableObject;
import com.sap.xscript.core.NullableShort;
import com.sap.xscript.core.NullableString;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.SchemaFormat;
import com.sap.xscript.core.ShortFunction;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.UndefinedException;
import com.sap.xscript.core.UntypedList;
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
import com.sap.xscript.data.PropertyInfoMap;
import com.sap.xscript.data.QueryFormatter;
import com.sap.xscript.data.QueryParser;
import com.sap.xscript.data.ShortValue;
import com.sap.xscript.data.StreamLink;
import com.sap.xscript.data.StringList;
import com.sap.xscript.data.StringValue;
import com.sap.xscript.data.StructureBase;
import com.sap.xscript.data.StructureType;
import com.sap.xscript.data.UnsignedByte;
import com.sap.xscript.data.UnsignedShort;
import com.sap.xscript.data.YearMonthDuration;
import com.sap.xscript.xml.XmlDuration;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * JSON type mapping and serialization of values.
 */
public abstract class JsonValue {

	static final String AT_ODATA_ID = "@odata.id";
	static final String AT_ODATA_CONTEXT = "@odata.context";
	static final String AT_ODATA_READ_LINK = "@odata.readLink";
	static final String AT_ODATA_EDIT_LINK = "@odata.editLink";
	static final String AT_ODATA_MEDIA_READ_LINK = "@odata.mediaReadLink";
	static final String AT_ODATA_MEDIA_EDIT_LINK = "@odata.mediaEditLink";
	static final String AT_ODATA_MEDIA_CONTENT_TYPE = "@odata.mediaContentType";
	static final String AT_ODATA_MEDIA_ENTITY_TAG = "@odata.mediaETag";
	static final String AT_ODATA_ETAG = "@odata.etag";
	static final String AT_ODATA_COUNT = "@odata.count";
	static final String AT_ODATA_DELTA_LINK = "@odata.deltaLink";
	static final String AT_ODATA_NEXT_LINK = "@odata.nextLink";
	static final String AT_ODATA_NAVIGATION_LINK = "@odata.navigationLink";
	static final String AT_ODATA_BIND = "@odata.bind";
	static final String AT_ODATA_TYPE = "@odata.type";
	static final String AT_SAP_IS_LOCAL = "@sap.isLocal";
	static final String AT_SAP_IS_CREATED = "@sap.isCreated";
	static final String AT_SAP_IS_UPDATED = "@sap.isUpdated";
	static final String AT_SAP_IS_DELETED = "@sap.isDeleted";
	static final String AT_SAP_IN_ERRORSTATE = "@sap.inErrorState";

	/**
	 * Field names used before V4. Most of them sit inside a "__metadata" object; "__count",
	 * "__next", "__delta" and "__read" sit next to the "results" array of a list.
	 */
	static final String V3_TYPE = "type";
	static final String V3_ID = "id";
	static final String V3_URI = "uri";
	static final String V3_METADATA = "__metadata";
	static final String V3_CONTENT_TYPE = "content_type";
	static final String V3_ETAG = "etag";
	static final String V3_EDIT_MEDIA = "edit_media";
	static final String V3_MEDIA_SRC = "media_src";
	static final String V3_MEDIA_ETAG = "media_etag";
	static final String V3_COUNT = "__count";
	static final String V3_NEXT = "__next";
	static final String V3_DEFERRED = "__deferred";
	static final String V3_DELTA = "__delta";
	static final String V3_READ = "__read";

	/**
	 * Epoch anchors for the "/Date(ms)/" tick format used before V4. Ticks are added to these when
	 * parsing and subtracted from them when formatting.
	 */
	private static final LocalDateTime LDT_1970 = LocalDateTime.parse("1970-01-01T00:00:00");
	private static final GlobalDateTime GDT_1970 = GlobalDateTime.parse("1970-01-01T00:00:00Z");

	/**
	 * Name of the array field in a list or value payload: "results" below V4 and "value" from V4
	 * on. Both parsing and formatting use it, so the two sides agree for each version.
	 */
	static String valueField(int versionCode) {
		return versionCode < DataVersion.ODATA_V4 ? "results" : "value";
	}

	/**
	 * Reads an entity collection from either a wrapper object, which carries the item array plus
	 * paging and count annotations, or a bare JSON array. Each item goes through
	 * JsonDeltaStream.parseItem, so a delta payload can mix entities and changed links in one
	 * list. Throws when expected is not an entity-list type. A null element yields an empty list
	 * of that type rather than null.
	 */
	public static EntityValueList toEntityList(JsonElement element,
			DataType expected, DataContext context) {
		if (!expected.isEntityList()) {
			throw JsonException.withMessage("Expected entity list type (parameter), found " + ObjectFunction.toString(expected) + ".");
		}
		// Missing element is treated as an empty collection, unlike toEntityValue, which returns
		// null for a missing entity.
		if (element == null) {
			return new EntityValueList(0).withType(expected);
		}
		int versionCode = context.getVersionCode();
		JsonArray array = JsonArray.empty;
		String deltaQuery = null;
		String nextQuery = null;
		String readQuery = null;
		Integer totalCount = null;
		// Placeholder only; both branches below replace it with a list sized to the array length.
		EntityValueList list = EntityValueList.empty;
		if (element instanceof JsonObject) {
			JsonObject map = (JsonObject) element;
			// getArray is used, not a nullable getter, so a wrapper object must contain the value
			// or results field.
			array = map.getArray(valueField(versionCode));
			deltaQuery = map.getNullableString(versionCode >= DataVersion.ODATA_V4
					? AT_ODATA_DELTA_LINK : V3_DELTA);
			nextQuery = map.getNullableString(versionCode >= DataVersion.ODATA_V4
					? AT_ODATA_NEXT_LINK : V3_NEXT);
			readQuery = map.getNullableString(versionCode >= DataVersion.ODATA_V4
					? AT_ODATA_READ_LINK : V3_READ);
			// The count is read as an int through toNullableInt and widened to long when stored
			// below.
			totalCount = toNullableInt(map.get(versionCode >= DataVersion.ODATA_V4
					? AT_ODATA_COUNT : V3_COUNT));
			list = new EntityValueList(array.length()).withType(expected);
			// A V4 context URL may name the entity set. When inferEntitySet accepts it, the top of
			// the expected stack now holds that set, and its entity type becomes the list's item
			// type.
			if (versionCode >= DataVersion.ODATA_V4) {
				String context_uri = map.getNullableString(AT_ODATA_CONTEXT);
				if (context.inferEntitySet(context_uri)) {
					list.withItemType(context.topExpected().getEntitySet().getEntityType());
				}
			}
		} else {
			// Bare array form, which has no paging links, count or context URL.
			array = JsonArray.fromElement(element);
			list = new EntityValueList(array.length()).withType(expected);
		}
		// Link texts go through maybeRelative before they are stored, and only links that are
		// present are set, so the list keeps whatever defaults it already had.
		if (deltaQuery != null) {
			list.setDeltaLink(context.maybeRelative(deltaQuery));
		}
		if (nextQuery != null) {
			list.setNextLink(context.maybeRelative(nextQuery));
		}
		if (readQuery != null) {
			list.setReadLink(context.maybeRelative(readQuery));
		}
		if (totalCount != null) {
			list.setTotalCount((long) NullableInt.getValue(totalCount));
		}
		// getObject is used for each item, so each array entry must be a JSON object.
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JsonObject item = array.getObject(i);
			// parseItem decides per item whether it is an entity or a changed or deleted link.
			// Anything else falls through to the UndefinedException below.
			Object o = JsonDeltaStream.parseItem(item, context, Any_as_data_EntityType.cast(expected.getItemType()));
			if (o instanceof ChangedLink) {
				ChangedLink link = (ChangedLink) o;
				// The list's changed-link collection starts as the shared ChangedLinkList.empty.
				// It is swapped for a new list on the first link, so items are never added to the
				// shared instance.
				if (list.getChangedLinks() == ChangedLinkList.empty) {
					list.setChangedLinks(new ChangedLinkList());
				}
				list.getChangedLinks().add(link);
			} else if (o instanceof EntityValue) {
				EntityValue entity = (EntityValue) o;
				list.add(entity);
			} else {
				throw new UndefinedException();
			}
		}
		return list;
	}

	/**
	 * Parses one entity object, choosing the most specific entity type from the expected-set
	 * stack, a derived-type hint and any type annotation. It then reads version-specific metadata,
	 * reads properties through toStructureProperties, and finally snapshots the parsed state with
	 * rememberOld. A null element returns null.
	 */
	public static EntityValue toEntityValue(JsonElement element,
			EntityType expected, DataContext context) {
		if (element == null) {
			return null;
		}
		int versionCode = context.getVersionCode();
		JsonObject map = JsonObject.fromElement(element);
		ExpectedItem top = context.topExpected();
		EntitySet entity_set = top.getEntitySet();
		// The context URL is consulted only when no entity set is known yet. When it resolves, the
		// inferred set's type replaces the expected type passed in by the caller.
		if (entity_set == EntitySet.undefined && context.inferEntitySet(map.getNullableString(AT_ODATA_CONTEXT))) {
			top = context.topExpected();
			entity_set = top.getEntitySet();
			expected = entity_set.getEntityType();
		}
		// A derived entity type recorded on the stack entry wins over the expected type.
		// actualEntityType may still replace the result from a type annotation in the payload.
		StructureType derived = top.getDerivedType();
		expected = actualEntityType(map, derived instanceof EntityType ? (EntityType) derived : expected, context);
		EntityValue entity = EntityValue.ofType(expected).inSet(entity_set);
		// Clears all system flags first, so only the flag annotations present in this payload are
		// set afterwards.
		entity.setSystemFlags(0);
		if (versionCode >= DataVersion.ODATA_V4) {
			entity.setEntityID(context.maybeRelative(map.getNullableString(AT_ODATA_ID)));
			entity.setReadLink(context.maybeRelative(map.getNullableString(AT_ODATA_READ_LINK)));
			entity.setEditLink(context.maybeRelative(map.getNullableString(AT_ODATA_EDIT_LINK)));
			entity.setEntityTag(map.getNullableString(AT_ODATA_ETAG));
			if (expected.isMedia()) {
				entity.getMediaStream().setMediaType(map.getNullableString(AT_ODATA_MEDIA_CONTENT_TYPE));
				entity.getMediaStream().setEntityTag(map.getNullableString(AT_ODATA_MEDIA_ENTITY_TAG));
				entity.getMediaStream().setEditLink(context.maybeRelative(map.getNullableString(AT_ODATA_MEDIA_EDIT_LINK)));
				entity.getMediaStream().setReadLink(context.maybeRelative(map.getNullableString(AT_ODATA_MEDIA_READ_LINK)));
			}
			// Each flag is true only when the annotation is the JSON true literal. Any other
			// value, or a missing key, leaves it false.
			entity.setLocal(map.get(AT_SAP_IS_LOCAL) == JsonBoolean.TRUE);
			entity.setCreated(map.get(AT_SAP_IS_CREATED) == JsonBoolean.TRUE);
			entity.setUpdated(map.get(AT_SAP_IS_UPDATED) == JsonBoolean.TRUE);
			entity.setDeleted(map.get(AT_SAP_IS_DELETED) == JsonBoolean.TRUE);
			entity.setInErrorState(map.get(AT_SAP_IN_ERRORSTATE) == JsonBoolean.TRUE);
		} else {
			// Before V4, identity, links and tags come from the nested "__metadata" object. An
			// entity without it keeps null links.
			JsonObject meta = map.getNullableObject(V3_METADATA);
			if (meta != null) {
				String v3entityID = context.maybeRelative(meta.getNullableString(V3_ID));
				String v3editLink = context.maybeRelative(meta.getNullableString(V3_URI));
				// When "id" is absent, the "uri" doubles as the entity ID, but only for versions
				// up to V2. For V3 the ID stays null. The same uri is used for both the read link
				// and the edit link.
				entity.setEntityID(v3entityID != null ? v3entityID : (versionCode <= DataVersion.ODATA_V2 ? v3editLink : null));
				entity.setReadLink(v3editLink);
				entity.setEditLink(v3editLink);
				entity.setEntityTag(meta.getNullableString(V3_ETAG));
				if (expected.isMedia()) {
					entity.getMediaStream().setMediaType(meta.getNullableString(V3_CONTENT_TYPE));
					entity.getMediaStream().setEntityTag(meta.getNullableString(V3_MEDIA_ETAG));
					entity.getMediaStream().setEditLink(context.maybeRelative(meta.getNullableString(V3_EDIT_MEDIA)));
					entity.getMediaStream().setReadLink(context.maybeRelative(meta.getNullableString(V3_MEDIA_SRC)));
				}
			}
			// Falls back to a top-level "@odata.etag" when __metadata had no etag.
			if (entity.getEntityTag() == null) {
				entity.setEntityTag(map.getNullableString(AT_ODATA_ETAG));
			}
		}
		// Properties are read only after the final type is chosen, so properties of a derived type
		// are recognised.
		toStructureProperties(map, entity, expected, context);
		// Snapshots the parsed values as the entity's old state. fromStructureProperties later
		// compares against this snapshot when writing a patch, and throws for an entity that has
		// none.
		entity.rememberOld();
		return entity;
	}

	/**
	 * Resolves the entity type named in the payload, if any. With service metadata the name must
	 * resolve; lookup failures are rethrown as JsonException. Without metadata, findActualEntity
	 * is tried from the expected type, and the expected type is kept when it finds nothing.
	 */
	private static EntityType actualEntityType(JsonObject map,
			EntityType expected, DataContext context) {
		String odataType = actualTypeName(map, context);
		if (odataType != null) {
			// With metadata, a name that cannot be resolved is an error rather than a fallback to
			// the expected type.
			if (context.hasMetadata()) {
				try {
					expected = context.getEntityType(odataType);
				} catch(RuntimeException e) {
					throw JsonException.withCause(e);
				}
			} else {
				EntityType nominal = DataContext.findActualEntity(expected, odataType);
				if (nominal != null) {
					expected = nominal;
				}
			}
		}
		return expected;
	}

	/**
	 * Same resolution as actualEntityType, but for complex types, through getComplexType and
	 * findActualComplex.
	 */
	private static ComplexType actualComplexType(JsonObject map,
			ComplexType expected, DataContext context) {
		String odataType = actualTypeName(map, context);
		if (odataType != null) {
			if (context.hasMetadata()) {
				try {
					expected = context.getComplexType(odataType);
				} catch(RuntimeException e) {
					throw JsonException.withCause(e);
				}
			} else {
				ComplexType nominal = DataContext.findActualComplex(expected, odataType);
				if (nominal != null) {
					expected = nominal;
				}
			}
		}
		return expected;
	}

	private static String actualTypeName(JsonObject map, DataContext context) {
		if (context.getVersionCode() < DataVersion.ODATA_V4) {
			JsonObject meta = map.getNullableObject(V3_METADATA);
			if (meta != null) {
				String type = meta.getNullableString(V3_TYPE);
				if (type != null) {
					return type;
				}
			}
		} else {
			String type = map.getNullableString(AT_ODATA_TYPE);
			if (type != null) {
				int ix = StringFunction.indexOf(type, "#");
				if (ix != -1) {
					return StringFunction.substring(type, ix + 1);
				}
			}
		}
		return null;
	}

	/**
	 * Parses a complex value after picking its actual type from the payload's type annotation. A
	 * null element returns null.
	 */
	public static ComplexValue toComplexValue(JsonElement element,
			ComplexType expected, DataContext context) {
		if (element == null) {
			return null;
		}
		JsonObject map = JsonObject.fromElement(element);
		expected = actualComplexType(map, expected, context);
		ComplexValue complex = ComplexValue.ofType(expected);
		toStructureProperties(map, complex, expected, context);
		return complex;
	}

	/**
	 * Fills a structure's property slots and presence flags from a JSON object. It first reads
	 * stream-property annotations, then walks every JSON key. Known properties are parsed by type;
	 * navigation properties honour navigation links or deferred objects; unknown keys become
	 * dynamic properties on open types. Null is rejected for non-nullable properties.
	 */
	private static void toStructureProperties(JsonObject map,
			StructureBase value, StructureType expected, DataContext context) {
		// Stream properties are handled here from their "<name>@odata.media*" annotations. The
		// main loop below skips the stream property key itself.
		PropertyInfoList streams = expected.getStreamProperties();
		int stream_count = streams.length();
		for (int stream_ix = 0; stream_ix < stream_count; stream_ix++) {
			PropertyInfo property = streams.get(stream_ix);
			StreamLink link = value.getStreamLink(property);
			link.setMediaType(map.getNullableString(property.getName() + AT_ODATA_MEDIA_CONTENT_TYPE));
			link.setEntityTag(map.getNullableString(property.getName() + AT_ODATA_MEDIA_ENTITY_TAG));
			link.setEditLink(context.maybeRelative(map.getNullableString(property.getName() + AT_ODATA_MEDIA_EDIT_LINK)));
			link.setReadLink(context.maybeRelative(map.getNullableString(property.getName() + AT_ODATA_MEDIA_READ_LINK)));
		}
		boolean v4 = context.getVersionCode() >= DataVersion.ODATA_V4;
		// DataValueMap.empty stands in for non-open types. The loop only writes dynamic values
		// when the type is open, so it is never written to.
		DataValueMap dynamic_values = expected.isOpenType()
				? value.getDynamicProperties() : DataValueMap.empty;
		// The structure's value slots and its parallel presence array, both indexed by property
		// id. A slot counts as present only when its flag is set.
		UntypedList list = DataInternal.structureDataList(value).getUntypedList();
		BooleanArray esm_array = DataInternal.structureHasArray(value);
		PropertyInfoMap properties = expected.getPropertyMap();
		MapIteratorFromString iter = Any_as_core_MapFromString.cast(map.getUntypedMap()).iteratorFromString();
		// Iterates the JSON keys in the map's own order. A key is matched to a property by exact
		// name.
		while (iter.next()) {
			String token = iter.getKey();
			JsonElement element = Any_asNullable_json_JsonElement.cast(iter.getValue());
			PropertyInfo property = properties.get(token);
			if (property == null) {
				if (expected.isOpenType()) {
					if (!StringFunction.includes(token, "@")	// Annotation
							&& (v4 || !StringFunction.startsWith(token, "__"))) {	// Metadata
						// The dynamic value's type comes from a sibling "<name>@odata.type"
						// annotation when there is one. Otherwise resolveOpenType infers it from
						// the JSON kind.
						DataValue dynamic = toDataValue(element, resolveOpenType(map.getNullableString(token + AT_ODATA_TYPE), element, context), context);
						dynamic_values.set(token, dynamic);
					}
				}
				continue;
			}
			// Stream properties are handled before this loop, from their annotations.
			if (property.isStream()) {
				continue;
			}
			DataType property_type = property.getType();
			int index = property.getId();
			// An explicit JSON null is stored as a present null, which is distinct from a property
			// that is absent from the payload.
			if (element == null) {
				if (!property.isNullable()) {
					throw JsonException.withMessage("Server returned a null value for non-nullable property " + property.getQualifiedName() + ".");
				}
				list.set(index, null);
				esm_array.set(index, true);
				continue;
			}
			DataValue dv;
			switch (property_type.getCode()) {
			// Single-valued navigation. The child's entity set is the parent set's path binding
			// for this property, or EntitySet.undefined when there is no parent entity or no
			// binding. It is pushed around each nested parse so inner context inference starts
			// from it.
			case DataType.ENTITY_VALUE:
				EntitySet main_set = EntitySet.undefined;
				if ((value) instanceof EntityValue) {
					main_set = ((EntityValue) value).getEntitySet();
				}
				EntitySet child_set = Default_undefined_EntitySet.ifNull(
						main_set.getPathBindings().get(property.getName()));
				EntityValue child;
				if (context.getVersionCode() >= DataVersion.ODATA_V4) {
					// A V4 navigation link means the child is not expanded. Even if the property
					// value is present, the link is turned into a reference entity instead of
					// being parsed inline.
					String query = context.maybeRelative(map.getNullableString(property.getName() + AT_ODATA_NAVIGATION_LINK));
					if (query == null) {
						context.pushExpected(child_set);
						dv = toEntityValue(element, Any_as_data_EntityType.cast(property_type), context);
						context.popExpected();
					} else {
						context.pushExpected(child_set);
						child = QueryParser.parseCanonicalURL(query, context);
						context.popExpected();
						// parseCanonicalURL returns null when the link cannot be mapped to an
						// entity key. The reference is then an empty entity of the property's type
						// that only carries the read link.
						if (child != null) {
							child.setReference(true);
							child.setReadLink(query);
						} else {
							child = EntityValue.ofType(property.getEntityType());
							child.setReference(true);
							child.setReadLink(query);
						}
						dv = child;
					}
				} else if (!(element instanceof JsonObject)) {
					context.pushExpected(child_set);
					dv = toEntityValue(element, Any_as_data_EntityType.cast(property_type), context);
					context.popExpected();
				} else {
					JsonObject child_map = (JsonObject) element;
					JsonObject deferred = child_map.getNullableObject(V3_DEFERRED);
					if (deferred == null) {
						context.pushExpected(child_set);
						dv = toEntityValue(element, Any_as_data_EntityType.cast(property_type), context);
						context.popExpected();
					} else {
						// A deferred navigation must carry "uri" (getString is required), which
						// becomes the reference's read link.
						String query = deferred.getString(V3_URI);
						context.pushExpected(child_set);
						child = QueryParser.parseCanonicalURL(query, context);
						context.popExpected();
						if (child != null) {
							child.setReference(true);
							child.setReadLink(context.maybeRelative(query));
						} else {
							child = EntityValue.ofType(property.getEntityType());
							child.setReference(true);
							child.setReadLink(context.maybeRelative(query));
						}
						dv = child;
					}
				}
				break;
			// Collection-valued navigation, which follows the same rules as the single-valued
			// case. A navigation link or deferred uri yields an empty reference list that holds
			// only the read link, without trying to parse keys.
			case DataType.ENTITY_VALUE_LIST:
				main_set = EntitySet.undefined;
				if ((value) instanceof EntityValue) {
					main_set = ((EntityValue) value).getEntitySet();
				}
				child_set = Default_undefined_EntitySet.ifNull(
						main_set.getPathBindings().get(property.getName()));
				if (context.getVersionCode() >= DataVersion.ODATA_V4) {
					String query = context.maybeRelative(map.getNullableString(property.getName() + AT_ODATA_NAVIGATION_LINK));
					if (query == null) {
						context.pushExpected(child_set);
						dv = toEntityList(element, property_type, context);
						context.popExpected();
					} else {
						EntityValueList child_list = new EntityValueList().withType(property.getType());
						child_list.setReference(true);
						child_list.setReadLink(query);
						dv = child_list;
					}
				} else if (!(element instanceof JsonObject)) {
					context.pushExpected(child_set);
					dv = toEntityList(element, property_type, context);
					context.popExpected();
				} else {
					JsonObject child_map = (JsonObject) element;
					JsonObject deferred = child_map.getNullableObject(V3_DEFERRED);
					if (deferred == null) {
						context.pushExpected(child_set);
						dv = toEntityList(element, property_type, context);
						context.popExpected();
					} else {
						String query = context.maybeRelative(deferred.getString(V3_URI));
						EntityValueList child_list = new EntityValueList().withType(property.getType());
						child_list.setReference(true);
						child_list.setReadLink(query);
						dv = child_list;
					}
				}
				break;
			default:
				dv = toDataValue(element, property_type, context);
				break;
			}
			// Only non-null results are stored and marked present.
			if (dv != null) {
				list.set(index, dv);
				esm_array.set(index, true);
			}
		}
	}

	/**
	 * Public entry points that delegate unchanged to the matching to* reader.
	 */
	public static DataValue getValue(JsonElement value, DataType expected,
			DataContext context) {
		return toDataValue(value, expected, context);
	}

	public static EntityValue getEntity(JsonElement value, EntityType expected,
			DataContext context) {
		return toEntityValue(value, expected, context);
	}

	public static EntityValueList getEntityList(JsonElement value, DataType expected,
			DataContext context) {
		return toEntityList(value, expected, context);
	}

	public static ComplexValue getComplex(JsonElement value, ComplexType expected,
			DataContext context) {
		return toComplexValue(value, expected, context);
	}

	public static ComplexValueList getComplexList(JsonElement value, DataType expected,
			DataContext context) {
		return toComplexList(value, expected, context);
	}

	public static DataValueList getValueList(JsonElement value, DataType expected,
			DataContext context) {
		return toBasicList(value, expected, context);
	}

	private static Object hideQuery(DataContext context) {
		Ignore.valueOf_any(context);
		return null;
	}

	private static void restoreQuery(DataContext context, Object query) {
		Ignore.valueOf_any(context);
		Ignore.valueOf_any(query);
	}

	/**
	 * Overload with both flags false: every related entity is written in full, inline, with no
	 * bindings.
	 */
	private static void expandChildren(JsonObject map, PropertyInfo property,
			DataValue dv, DataContext context) {
		expandChildren(map, property, dv, context, false, false);
	}

	private static void expandChildren(JsonObject map, PropertyInfo property,
			DataValue dv, DataContext context, boolean create) {
		expandChildren(map, property, dv, context, create, false);
	}

	/**
	 * Deep insert: new or locally created children are written inline, and existing ones are
	 * written as bindings.
	 */
	private static void deepInsert(JsonObject map, PropertyInfo property,
			DataValue dv, DataContext context) {
		expandChildren(map, property, dv, context, true, false);
	}

	/**
	 * Deep update: like deep insert, but existing children that are not references, or that are
	 * deleted, produce warnings instead of plain bindings.
	 */
	private static void deepUpdate(JsonObject map, PropertyInfo property,
			DataValue dv, DataContext context) {
		expandChildren(map, property, dv, context, false, true);
	}

	private static void expandChildren(JsonObject map, PropertyInfo property,
			DataValue dv, DataContext context, boolean create, boolean update) {
		boolean ignore_flags = !create && !update;
		int versionCode = context.getVersionCode();
		// A null navigation value is written as JSON null only in the plain inline case. Insert
		// and update leave the key out.
		if (dv == null) {
			if (ignore_flags) {
				map.set(property.getName(), null);
			}
		} else if (property.getType().isList()) {
			// A collection is written as an array of inline entities. In V4 it also gets a
			// separate bind array, so the two kinds never share one array.
			EntityValueList list = Any_as_data_EntityValueList.cast(dv);
			if (versionCode >= DataVersion.ODATA_V4) {
				// Phase 1 writes expanded entities, phase 2 writes bindings.
				int loop_start = 1;
				// With no flags only phase 1 runs, and every item is inline. With flags, phase 1
				// collects embedded items and phase 2 collects entity-ID strings.
				int loop_end = ignore_flags ? 1 : 2;
				for (int phase = loop_start; phase <= loop_end; phase++) {
					JsonArray array = new JsonArray();
					int list_count = list.length();
					for (int ix = 0; ix < list_count; ix++) {
						EntityValue item = list.get(ix);
						// An item is embedded when it is new, or local and created, or when flags
						// are ignored. Every other item is a binding candidate in phase 2.
						if (item.isNew() || item.isLocal() && item.isCreated() || ignore_flags) {
							if (phase == 1) {
								Object save; {
								save = hideQuery(context);
								}
								array.add(fromEntityValue(item, context));
								restoreQuery(context, save);
							}
						} else if (phase == 2) {
							// During update a binding is emitted only for reference items that are
							// not deleted. The other cases log a warning and add nothing.
							if (update && !item.isReference()) {
								DebugConsole.warn("JsonValue: cannot bind entity (" + item.getEntityType().getName() + ") to collection-valued navigation property (" + property.getQualifiedName() + ") with OData " + DataVersion.asText(versionCode) + ".");
							} else if (update && item.isDeleted()) {
								DebugConsole.warn("JsonValue: cannot unbind entity (" + item.getEntityType().getName() + ") from collection-valued navigation property (" + property.getQualifiedName() + ") with OData " + DataVersion.asText(versionCode) + ".");
							} else {
								array.add(JsonString.of(QueryFormatter.formatEntityID(item, context)));
							}
						}
					}
					// With flags, an empty phase writes no key at all, so a deep insert without
					// bindings has no "@odata.bind" entry. Without flags, an empty list still
					// writes an empty array.
					if (array.length() != 0 || ignore_flags) {
						if (phase == 1) {
							map.set(property.getName(), array);
						} else {
							map.set(property.getName() + AT_ODATA_BIND, array);
						}
					}
				}
			} else {
				// Before V4 there is a single array: embedded entities and
				// {"__metadata":{"uri":id}} binding objects appear side by side under the property
				// name.
				JsonArray array = new JsonArray();
				int list_count = list.length();
				for (int ix = 0; ix < list_count; ix++) {
					EntityValue item = list.get(ix);
					if (item.isNew() || item.isLocal() && item.isCreated() || ignore_flags) {
						Object save; {
						save = hideQuery(context);
						}
						array.add(fromEntityValue(item, context));
						restoreQuery(context, save);
					} else {
						if (update && !item.isReference()) {
							DebugConsole.warn("JsonValue: cannot bind entity (" + item.getEntityType().getName() + ") to collection-valued navigation property (" + property.getQualifiedName() + ") with OData " + DataVersion.asText(versionCode) + ".");
						}
						if (update && item.isDeleted()) {
							DebugConsole.warn("JsonValue: cannot unbind entity (" + item.getEntityType().getName() + ") from collection-valued navigation property (" + property.getQualifiedName() + ") with OData " + DataVersion.asText(versionCode) + ".");
						} else {
							String key = QueryFormatter.formatEntityID(item, context);
							JsonObject bind = new JsonObject();
							JsonObject meta = new JsonObject();
							meta.set(V3_URI, JsonString.of(key));
							bind.set(V3_METADATA, meta);
							array.add(bind);
						}
					}
				}
				// As in V4, an empty array is written only in the plain inline case.
				if (array.length() != 0 || ignore_flags) {
					map.set(property.getName(), array);
				}
			}
		} else {
			// Single-valued navigation. A default (placeholder) entity writes nothing at all.
			EntityValue item = Any_as_data_EntityValue.cast(dv);
			if (item.isDefault()) {
				return;
			}
			if (versionCode >= DataVersion.ODATA_V4) {
				if (item.isNew() || item.isLocal() && item.isCreated() || ignore_flags) {
					Object save; {
					save = hideQuery(context);
					}
					map.set(property.getName(), fromEntityValue(item, context));
					restoreQuery(context, save);
				} else {
					if (update && !item.isReference()) {
						DebugConsole.warn("JsonValue: cannot bind entity (" + item.getEntityType().getName() + ") to single-valued navigation property (" + property.getQualifiedName() + ") with OData " + DataVersion.asText(versionCode) + ".");
					} else if (update && item.isDeleted()) {
						// In V4 a deleted reference during update is written as an explicit null
						// bind, which unlinks the target.
						map.set(property.getName() + AT_ODATA_BIND, null);
					} else {
						String key = QueryFormatter.formatEntityID(item, context);
						map.set(property.getName() + AT_ODATA_BIND, JsonString.of(key));
					}
				}
			} else {
				if (item.isNew() || item.isLocal() && item.isCreated() || ignore_flags) {
					Object save; {
					save = hideQuery(context);
					}
					map.set(property.getName(), fromEntityValue(item, context));
					restoreQuery(context, save);
				} else {
					if (update && !item.isReference()) {
						DebugConsole.warn("JsonValue: cannot bind entity (" + item.getEntityType().getName() + ") to single-valued navigation property (" + property.getQualifiedName() + ") with OData " + DataVersion.asText(versionCode) + ".");
					} else if (update && item.isDeleted()) {
						DebugConsole.warn("JsonValue: cannot unbind entity (" + item.getEntityType().getName() + ") from single-valued navigation property (" + property.getQualifiedName() + ") with OData " + DataVersion.asText(versionCode) + ".");
					} else {
						// Below V4 a single binding is a nested object holding only
						// __metadata.uri, written under the property name itself.
						String query = QueryFormatter.formatEntityID(item, context);
						JsonObject bind = new JsonObject();
						JsonObject meta = new JsonObject();
						meta.set(V3_URI, JsonString.of(query));
						bind.set(V3_METADATA, meta);
						map.set(property.getName(), bind);
					}
				}
			}
		}
	}

	/**
	 * Reads a complex collection from a wrapper object's value or results array, or from a bare
	 * array. Throws unless expected is a complex-list type. A null element yields an empty list.
	 * Null array entries stay as null items through addNullable.
	 */
	public static ComplexValueList toComplexList(JsonElement element,
			DataType expected, DataContext context) {
		if (!expected.isComplexList()) {
			throw JsonException.withMessage("Expected complex list type (parameter), found " + ObjectFunction.toString(expected) + ".");
		}
		if (element == null) {
			return new ComplexValueList(0).withType(expected);
		}
		int versionCode = context.getVersionCode();
		JsonArray array = JsonArray.empty;
		ComplexValueList list = new ComplexValueList();
		if (element instanceof JsonObject) {
			array = ((JsonObject) element).getArray(valueField(versionCode));
			list = new ComplexValueList(array.length()).withType(expected);
		} else {
			array = JsonArray.fromElement(element);
			list = new ComplexValueList(array.length()).withType(expected);
		}
		// The item type is the declared one. Each element may still narrow it through its own type
		// annotation in toComplexValue.
		ComplexType item_type = Any_as_data_ComplexType.cast(expected.getItemType());
		int count = array.length();
		for (int i = 0; i < count; i++) {
			list.addNullable(toComplexValue(array.get(i), item_type, context));
		}
		return list;
	}

	/**
	 * Determines the type of a dynamic property. Without an annotation, JSON booleans map to
	 * boolean, numbers to double and everything else to string. "Collection(X)" recurses on X
	 * (slice from 11, the length of "Collection(", to drop the closing parenthesis). A leading '#'
	 * is stripped; an unqualified name gets "Edm." prefixed. Names that do not resolve throw.
	 */
	private static DataType resolveOpenType(String odataType, JsonElement element,
			DataContext context) {
		if (odataType == null) {
			if (element != null) {
				if (element instanceof JsonBoolean) {
					return BasicType.BOOLEAN;
				} else if (element instanceof JsonNumber) {
					return BasicType.DOUBLE;
				}
			}
			return BasicType.STRING;
		} else if (StringFunction.startsWith(odataType, "Collection(")
				&& StringFunction.endsWith(odataType, ")")) {
			// The element is passed as null, so an item type must be named explicitly;
			// "Collection()" falls back to string items.
			DataType item = resolveOpenType(StringFunction.slice(odataType, 11, -1), null, context);
			return DataType.listOf(item);
		} else {
			DataType actual;
			if (StringFunction.startsWith(odataType, "#")) {
				actual = resolveOpenType(StringFunction.substring(odataType, 1), element, context);
			} else if (StringFunction.startsWith(odataType, "Edm.")) {
				actual = context.resolveAnyType(odataType);
			} else if (StringFunction.includes(odataType, ".")) {
				actual = context.resolveAnyType(odataType);
			} else {
				// An unqualified name such as "Int32" is looked up as "Edm.Int32".
				actual = context.resolveAnyType("Edm." + odataType);
			}
			if (actual == null) {
				throw JsonException.withMessage("Unknown data type: " + odataType + ".");
			} else {
				return actual;
			}
		}
	}

	/**
	 * Reads a primitive collection in the same wrapper-or-array way as toComplexList, converting
	 * each entry with toDataValue for the declared item type.
	 */
	public static DataValueList toBasicList(JsonElement element,
			DataType expected, DataContext context) {
		if (!expected.isList()) {
			throw JsonException.withMessage("Expected value list type (parameter), found " + ObjectFunction.toString(expected) + ".");
		}
		if (element == null) {
			return new DataValueList(0).withType(expected);
		}
		int versionCode = context.getVersionCode();
		JsonArray array = JsonArray.empty;
		DataValueList list = new DataValueList(0);
		if (element instanceof JsonObject) {
			array = ((JsonObject) element).getArray(valueField(versionCode));
			list = new DataValueList(array.length()).withType(expected);
		} else {
			array = JsonArray.fromElement(element);
			list = new DataValueList(array.length()).withType(expected);
		}
		DataType item_type = expected.getItemType();
		int count = array.length();
		for (int i = 0; i < count; i++) {
			list.addNullable(toDataValue(array.get(i), item_type, context));
		}
		return list;
	}

	/**
	 * Converts one JSON element to a value of the expected type by dispatching on the type code.
	 * Number types accept JSON numbers or strings through getNumberText. Text-based types require
	 * JSON strings. A null element returns null. Any case that ends with a null value, such as
	 * failed parsing, a spatial type given a non-object, or an unlisted type code, throws
	 * cannotParse.
	 */
	public static DataValue toDataValue(JsonElement element,
			DataType expected, DataContext context) {
		if (element == null) {
			return null;
		}
		int versionCode = context.getVersionCode();
		DataValue value = null;
		switch (expected.getCode()) {
		case DataType.BINARY:
			value = BinaryValue.of(toBinary(element));
			break;
		case DataType.BOOLEAN:
			value = BooleanValue.of(toBoolean(element));
			break;
		case DataType.BYTE:
			value = ByteValue.ofNullable(SchemaFormat.parseByte(getNumberText(element)));
			break;
		case DataType.CHAR:
			value = CharValue.of(toChar(element));
			break;
		case DataType.DECIMAL:
			value = DecimalValue.ofNullable(SchemaFormat.parseDecimal(getNumberText(element)));
			break;
		// The special texts "INF", "-INF" and "NaN" arrive as JSON strings, because JSON numbers
		// cannot express them. They are matched exactly before normal parsing.
		case DataType.DOUBLE: {
			String number = getNumberText(element);
			if (number.equals("INF")) {
				value = DoubleValue.of(DoubleConstant.positiveInfinity());
			} else if (number.equals("-INF")) {
				value = DoubleValue.of(DoubleConstant.negativeInfinity());
			} else if (number.equals("NaN")) {
				value = DoubleValue.of(DoubleConstant.nan());
			} else {
				value = DoubleValue.ofNullable(SchemaFormat.parseDouble(number));
			}
			break;
			}
		// Enum values are matched by member name; an unknown name throws through enumValue.
		case DataType.ENUM_VALUE:
			value = enumValue(Any_as_data_EnumType.cast(expected), toString(element));
			break;
		case DataType.COMPLEX_VALUE:
			value = toComplexValue(element, Any_as_data_ComplexType.cast(expected), context);
			break;
		case DataType.FLOAT: {
			String number = getNumberText(element);
			if (number.equals("INF")) {
				value = FloatValue.of(FloatConstant.positiveInfinity());
			} else if (number.equals("-INF")) {
				value = FloatValue.of(FloatConstant.negativeInfinity());
			} else if (number.equals("NaN")) {
				value = FloatValue.of(FloatConstant.nan());
			} else {
				value = FloatValue.ofNullable(SchemaFormat.parseFloat(number));
			}
			break;
			}
		case DataType.INT:
			value = IntValue.ofNullable(SchemaFormat.parseInt(getNumberText(element)));
			break;
		case DataType.INTEGER:
			value = IntegerValue.ofNullable(SchemaFormat.parseInteger(getNumberText(element)));
			break;
		case DataType.LONG:
			value = LongValue.ofNullable(SchemaFormat.parseLong(getNumberText(element)));
			break;
		case DataType.SHORT:
			value = ShortValue.ofNullable(SchemaFormat.parseShort(getNumberText(element)));
			break;
		case DataType.STRING:
			value = StringValue.of(toString(element));
			break;
		case DataType.GUID_VALUE:
			value = GuidValue.parse(toString(element));
			break;
		case DataType.UNSIGNED_BYTE:
			value = UnsignedByte.ofNullable(SchemaFormat.parseUnsignedByte(getNumberText(element)));
			break;
		case DataType.UNSIGNED_SHORT:
			value = UnsignedShort.ofNullable(SchemaFormat.parseUnsignedShort(getNumberText(element)));
			break;
		case DataType.LOCAL_DATE:
			value = LocalDate.parse(toString(element));
			break;
		case DataType.LOCAL_TIME: {
			String text = toString(element);
			if (versionCode < DataVersion.ODATA_V4) {
				value = parseTimeV3(text);
			} else {
				value = LocalTime.parse(text);
			}
			break;
			}
		case DataType.LOCAL_DATE_TIME:
			// Before V4, date-times in string form may use "/Date(ms)/" ticks. A non-string
			// element, or any V4 payload, is parsed as ISO text.
			if (versionCode < DataVersion.ODATA_V4 && (element instanceof JsonString)) {
				value = parseTicksLDT(Any_as_json_JsonString.cast(element).unquoted());
			} else {
				value = LocalDateTime.parse(toString(element));
			}
			break;
		case DataType.GLOBAL_DATE_TIME:
			if (versionCode < DataVersion.ODATA_V4 && (element instanceof JsonString)) {
				value = parseTicksGDT(Any_as_json_JsonString.cast(element).unquoted());
			} else {
				value = GlobalDateTime.parse(toString(element));
			}
			break;
		case DataType.DAY_TIME_DURATION:
			value = DayTimeDuration.parse(toString(element));
			break;
		case DataType.YEAR_MONTH_DURATION:
			value = YearMonthDuration.parse(toString(element));
			break;
		// Spatial types.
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
			// Spatial values must be GeoJSON objects. Anything else leaves value null and falls
			// into the cannotParse below.
			if (element instanceof JsonObject) {
				value = GeoJson.parseObject((JsonObject) element, expected);
			}
			break;
		case DataType.DATA_VALUE_LIST:	// basic list
			value = toBasicList(element, expected, context);
			break;
		case DataType.COMPLEX_VALUE_LIST:
			value = toComplexList(element, expected, context);
			break;
		case DataType.ENTITY_VALUE:
			value = toEntityValue(element, Any_as_data_EntityType.cast(expected), context);
			break;
		case DataType.ENTITY_VALUE_LIST:
			value = toEntityList(element, expected, context);
			break;
		}
		// One final check covers parse failures from every case above.
		if (value == null) {
			throw JsonException.cannotParse(element.toString(), expected.getName());
		}
		return value;
	}

	/**
	 * Looks up an enum member by name and throws when the type has no such member.
	 */
	private static EnumValue enumValue(EnumType type, String name) {
		EnumValue member = type.findMember(name);
		if (member == null) {
			throw JsonException.withMessage("Undefined enum member: " + type.getName() + ", " + name);
		}
		return member;
	}

	/**
	 * Before V4, a time of day is sent as a duration such as "PT13H20M" and converted to a local
	 * time. Returns null when the text is not a valid duration.
	 */
	private static LocalTime parseTimeV3(String text) {
		XmlDuration duration = XmlDuration.parse(text);
		if (duration != null) {
			return duration.toTime();
		}
		return null;
	}

	/**
	 * Parses a local date-time but also accepts text with a zone. Such text is parsed as global,
	 * normalized, and converted to local time.
	 */
	private static LocalDateTime parseLocalDT(String text) {
		// The search for '+' or '-' starts at index 10, so the hyphens of a "yyyy-mm-dd" date part
		// (at indices 4 and 7) are not mistaken for an offset sign.
		if (!StringFunction.endsWith(text, "Z") && StringFunction.indexOf(text, "+", 10) == -1
				&& StringFunction.indexOf(text, "-", 10) == -1) {
			return LocalDateTime.parse(text);
		}
		// Text with a zone offset is parsed as global date-time and converted.
		GlobalDateTime global = GlobalDateTime.parse(text);
		if (global != null) {
			return global.normalize().toLocal();
		}
		return null;
	}

	/**
	 * Accepts either "/Date(ms)/" tick text, which is added to the UTC epoch, or plain ISO text.
	 * Malformed tick text returns null, and the caller reports it.
	 */
	private static GlobalDateTime parseTicksGDT(String text) {
		if (StringFunction.startsWith(text, "/Date(") && StringFunction.endsWith(text, ")/")) {
			Long millis = parseTicksMS(text);
			if (millis != null) {
				return GDT_1970.plusMillis(NullableLong.getValue(millis));
			}
			return null;
		}
		return GlobalDateTime.parse(text);
	}

	/**
	 * Tick variant for local date-times. Non-tick text goes through parseLocalDT, so a zoned ISO
	 * string is also accepted.
	 */
	private static LocalDateTime parseTicksLDT(String text) {
		if (StringFunction.startsWith(text, "/Date(") && StringFunction.endsWith(text, ")/")) {
			Long millis = parseTicksMS(text);
			if (millis != null) {
				return LDT_1970.plusMillis(NullableLong.getValue(millis));
			}
			return null;
		}
		return parseLocalDT(text);
	}

	/**
	 * Parses "/Date(ticks)/" text, optionally with an offset in minutes, into milliseconds.
	 */
	private static Long parseTicksMS(String text) {
		// Starting the offset search after a leading minus keeps the sign of negative ticks from
		// being read as an offset. The ticks themselves are always cut from index 6, so that sign
		// stays part of the number.
		int start = StringFunction.startsWith(text, "/Date(-") ? 7 : 6;
		int plus = StringFunction.indexOf(text, "+", start);
		// A '-' offset is looked for only when there is no '+'.
		int minus = plus == -1 ? StringFunction.indexOf(text, "-", start) : -1;
		long millis;
		// Example: "/Date(1500+0060)/" gives ticks "1500" and offset "0060" (60 minutes), so
		// millis = 1500 - 60 * 60000 = -3598500. A '-' offset adds the minutes instead.
		if (plus != -1) {
			Long ticks = SchemaFormat.parseLong(StringFunction.substring(text, 6, plus));
			if (ticks == null) {
				return null;
			}
			Integer offset = SchemaFormat.parseInt(StringFunction.slice(text, plus + 1, -2));
			if (offset == null) {
				return null;
			}
			millis = NullableLong.getValue(ticks) - NullableInt.getValue(offset) * 60000;
		} else if (minus != -1) {
			Long ticks = SchemaFormat.parseLong(StringFunction.substring(text, 6, minus));
			if (ticks == null) {
				return null;
			}
			Integer offset = SchemaFormat.parseInt(StringFunction.slice(text, minus + 1, -2));
			if (offset == null) {
				return null;
			}
			millis = NullableLong.getValue(ticks) + NullableInt.getValue(offset) * 60000;
		} else {
			// No offset: "/Date(1500)/" takes slice(6, -2) = "1500", and "/Date(-1500)/" gives
			// "-1500".
			Long ticks = SchemaFormat.parseLong(StringFunction.slice(text, 6, -2));
			if (ticks == null) {
				return null;
			}
			millis = NullableLong.getValue(ticks);
		}
		return millis;
	}

	private static void setDynamicType(JsonObject map, String name, DataValue value, DataContext context) {
		if (value != null) {
			DataType type = value.getDataType();
			int code = type.getCode();
			boolean forced = (context.getBindOptions() & 0x20) != 0;
			// Strings, booleans and doubles are implied by their JSON form.
			boolean typed = forced || code != DataType.STRING && code != DataType.BOOLEAN && code != DataType.DOUBLE;
			if (typed && context.getVersionCode() >= DataVersion.ODATA_V4) {
				map.setString(name + AT_ODATA_TYPE, odataName(type, context));
			}
		}
	}

	/**
	 * Type name as written into payloads. The version decides both flags passed to
	 * DataInternal.odataTypeName.
	 */
	private static String odataName(DataType type, DataContext context) {
		boolean v3 = context.getVersionCode() < DataVersion.ODATA_V4;
		return DataInternal.odataTypeName(type, context, v3, !v3);
	}

	/**
	 * Writes a stream property's media annotations. It runs only when bind-option bit 8 is set.
	 * Content type and entity tag are copied when present. Links are written only when the link
	 * has a value path. When bit 0x20 is set, missing links are filled from the value path and
	 * kept. Without bit 0x20, links that match the value path as judged by NullableString.hasValue
	 * are dropped, and a read link equal to the edit link is dropped too.
	 */
	private static void fromStream(PropertyInfo property, StreamLink link,
			JsonObject map, DataContext context) {
		int options = context.getBindOptions();
		if ((options & 8) != 0) {
			boolean ref = (options & 0x20) != 0;
			String type = link.getMediaType();
			String etag = link.getEntityTag();
			String edit = link.getEditLink();
			String read = link.getReadLink();
			String key = link.getValuePath();
			if (type != null) {
				map.setString(property.getName() + AT_ODATA_MEDIA_CONTENT_TYPE, type);
			}
			if (etag != null) {
				map.setString(property.getName() + AT_ODATA_MEDIA_ENTITY_TAG, etag);
			}
			if (key != null) {
				// The edit link falls back to the value path only when bit 0x20 is set; the read
				// link below falls back in both cases.
				if (edit == null && ref) {
					edit = key;
				}
				if (NullableString.hasValue(edit, key) && !ref) {
					edit = null;
				}
				if (read == null) {
					read = key;
				}
				if (NullableString.hasValue(read, key) && !ref) {
					read = null;
				}
				// Avoids writing the same URL twice as both edit and read link when bit 0x20 is
				// not set.
				if (read != null && NullableString.equal(read, edit) && !ref) {
					read = null;
				}
				if (edit != null) {
					map.setString(property.getName() + AT_ODATA_MEDIA_EDIT_LINK, edit);
				}
				if (read != null) {
					map.setString(property.getName() + AT_ODATA_MEDIA_READ_LINK, read);
				}
			}
		}
	}

	/**
	 * Writes a structure's properties into map according to the bind options. Bit 1 writes keys
	 * only, bits 2 or 4 mean a patch against the old snapshot, bit 4 also keeps keys in a patch,
	 * and bit 8 expands navigation properties. A new entity writes its navigations as deep
	 * inserts; an existing one with changed bindings writes them as deep updates during a patch.
	 * Open types then write their dynamic properties, and a patch includes nulls for removed ones.
	 */
	private static void fromStructureProperties(JsonObject map,
			StructureBase value, StructureType type, DataContext context) {
		int der_options = context.getBindOptions();
		// Convert binding option flags into boolean conditions:
		boolean ref = (der_options & 1) != 0;
		boolean update = (der_options & 2) != 0
				|| (der_options & 4) != 0;
		boolean key = ref || (der_options & 4) != 0;
		boolean deep = (der_options & 8) != 0;
		PropertyInfoList properties = type.getPropertyList();
		// The old snapshot recorded by rememberOld, or null when none exists. A patch compares
		// each value against it.
		StructureBase old;
		if (value instanceof ComplexValue) {
			old = ((ComplexValue) value).getOldComplex();
		} else if (value instanceof EntityValue) {
			old = ((EntityValue) value).getOldEntity();
		} else {
			old = null;
		}
		// With bit 8, every present navigation value is written inline with no flags. The property
		// loop below may then overwrite the same key for deep insert or update.
		if (deep) {
			PropertyInfoList navigations = type.getNavigationProperties();
			int count = navigations.length();
			for (int i = 0; i < count; i++) {
				PropertyInfo property = navigations.get(i);
				if (value.hasDataValue(property)) {
					expandChildren(map, property, value.getDataValue(property), context);
				}
			}
		}
		int count = properties.length();
		for (int i = 0; i < count; i++) {
			PropertyInfo property = properties.get(i);
			// Absent properties are never written. This is distinct from a present null.
			if (!value.hasDataValue(property)) {
				continue;
			}
			DataValue dv = value.getDataValue(property);
			// A null in a non-nullable slot is skipped rather than written as JSON null.
			if (dv == null && !property.isNullable()) {
				continue;
			}
			context.prepareToFormat(dv);
			if (value instanceof EntityValue) {
				EntityValue entity = (EntityValue) value;
				// New or locally created entities write navigation values as deep inserts.
				// Existing entities do so only during an update and when hasChangedBindings
				// reports a change.
				if (entity.isNew() || (entity.isLocal() && entity.isCreated())) {
					if (property.isNavigation() && dv != null) {
						deepInsert(map, property, dv, context);
						continue;
					}
				} else if (update && entity.hasChangedBindings()
						&& property.isNavigation() && dv != null) {
					deepUpdate(map, property, dv, context);
					continue;
				}
			}
			// Navigation properties that reach this point are not structural and are not written
			// here.
			if (property.isStructural()) {
				boolean write = false;
				// With bit 1 only key properties are written, for example to identify an entity.
				if (ref) {
					write = property.isKey();
				} else if (!update) {
					write = true;
				} else if (!property.isKey() || key) {
					// Without an old snapshot, an entity patch is a usage error. A complex value
					// is written in full instead.
					if (old == null) {
						if (type.isEntity()) {
							throw UsageException.withMessage("Attempted to update (patch) an entity without \'old\' values.");
						}
						write = true;
					} else if (property.isKey()) {
						write = true;
					} else {
						// A non-key property is written only when it differs from the old value.
						// Example: old Name "A" and new Name "A" writes nothing, while new Name
						// "B" writes "B" after prepareToPatch.
						DataValue old_data = property.getOptionalValue(old);
						if (!DataEquality.singleton.equal(dv, old_data)) {
							context.prepareToPatch(dv, old_data);
							write = true;
						}
					}
				}
				if (write) {
					// Stream properties are expressed through annotations by fromStream, never as
					// a direct value.
					if (property.getType().isStream()) {
						fromStream(property, Any_as_data_StreamLink.cast(dv), map, context);
					} else {
						map.set(property.getName(), fromDataValue(dv, context));
					}
				}
			}
		}
		// Open types write their dynamic properties after the declared ones.
		if (type.isOpenType()) {
			DataValueMap dynamic = value.getDynamicProperties();
			if (update && old != null) {
				// Removed dynamic properties are written as null.
				StringList old_keys = old.getDynamicProperties().keys();
				int old_count = old_keys.length();
				for (int i = 0; i < old_count; i++) {
					String key2 = old_keys.get(i);
					if (!dynamic.has(key2)) {
						dynamic.set(key2, null);
					}
				}
			}
			// Entries are written in the map's entry order. During a patch, unchanged entries are
			// skipped. Null entries are written only during an update, so a plain write omits
			// them.
			DataValueMap_EntryList properties2 = dynamic.entries();
			int count2 = properties2.length();
			for (int i = 0; i < count2; i++) {
				DataValueMap_Entry prop = properties2.get(i);
				String key2 = prop.getKey();
				DataValue dv = prop.getValue();
				if (update && old != null) {
					DataValue old_data = old.getDynamicProperties().get(key2);
					if (DataEquality.singleton.equal(dv, old_data)) {
						continue;
					}
					context.prepareToPatch(dv, old_data);
				}
				if (update || dv != null) {
					map.set(key2, fromDataValue(dv, context));
					setDynamicType(map, key2, dv, context);
				}
			}
		}
	}

	/**
	 * Formats a top-level value as a complete request body. Primitive values and primitive or
	 * complex lists that do not become objects are wrapped under the version's value field. In V4,
	 * when bind-option bit 8 is set and the expected stack names an entity set, entity and
	 * entity-list bodies get a "$metadata#<set>" context URL. Finally the body is wrapped in "d"
	 * for earlier versions.
	 */
	public static JsonElement formatDocument(DataValue value, DataContext context) {
		int versionCode = context.getVersionCode();
		JsonElement body = fromDataValue(value, context);
		DataType type = value.getDataType();
		// Example: a primitive 5 in V4 becomes {"value":5}, and in V3 it becomes
		// {"d":{"results":5}} after wrapDocument.
		if (type.isBasic() || type.isBasicList() || type.isComplexList()) {
			if (!(body instanceof JsonObject)) {
				JsonObject wrapped = new JsonObject();
				wrapped.set(valueField(versionCode), body);
				body = wrapped;
			}
		}
		if (body instanceof JsonObject) {
			JsonObject map = (JsonObject) body;
			ExpectedItem last = context.topExpected();
			EntitySet set = last.getEntitySet();
			boolean links = (context.getBindOptions() & 8) != 0;
			// Lists get "#<path>" or "#<path>/$delta" for delta lists; single entities get
			// "#<path>/$entity". The resource path is percent-encoded first.
			if (set != EntitySet.undefined
					&& links && versionCode >= DataVersion.ODATA_V4) {
				if (value instanceof EntityValueList) {
					EntityValueList list = (EntityValueList) value;
					String path = StringFunction.percentEncode(set.getResourcePath());
					String context_url = "$metadata#" + path;
					if (list.isDelta()) {
						context_url += "/$delta";
					}
					map.setString(AT_ODATA_CONTEXT, context_url);
				} else if (value instanceof EntityValue) {
					String path = StringFunction.percentEncode(set.getResourcePath());
					String context_url = "$metadata#" + path + "/$entity";
					map.setString(AT_ODATA_CONTEXT, context_url);
				}
			}
			// Empty name, so a top-level value that needs a type gets a bare "@odata.type" key.
			setDynamicType(map, "", value, context);
		}
		return wrapDocument(body, context);
	}

	public static JsonElement formatLink(EntityValue value, DataContext context) {
		String id = QueryFormatter.formatEntityID(value, context);
		JsonObject map = new JsonObject();
		if (context.getVersionCode() >= DataVersion.ODATA_V4) {
			map.setString(AT_ODATA_CONTEXT, "http://odata.host/service/$metadata#$ref");
			map.setString(AT_ODATA_ID, id);
		} else {
			map.setString(V3_URI, id);
		}
		return map;
	}

	/**
	 * Formats action or function parameters as one object with a key per parameter name. Null
	 * parameter values are written as JSON null.
	 */
	public static JsonElement formatCall(DataMethodCall value, DataContext context) {
		JsonObject map = new JsonObject();
		ParameterList parameters = value.getParameters();
		int count = parameters.length();
		for (int ix = 0; ix < count; ix++) {
			Parameter parameter = parameters.get(ix);
			map.set(parameter.getName(), fromDataValue(parameter.getValue(), context));
		}
		return map;
	}

	/**
	 * Reads an error payload of the form {"error":{...}}; "error" and "code" are required. Each
	 * non-null entry of "details" is wrapped as {"error":detail} and parsed recursively with the
	 * same rules, so each detail also needs a code. "innererror" is kept only as text.
	 */
	public static ErrorResponse errorResponse(JsonElement document, DataContext context) {
		JsonObject error = JsonObject.fromElement(document).getObject("error");
		ErrorResponse response = new ErrorResponse();
		String code = error.getString("code");
		JsonElement message = error.get("message");
		String target = error.getNullableString("target");
		JsonArray details = error.getNullableArray("details");
		response.setCode(code);
		// The message is either an object with "value" and an optional "lang", or a plain string.
		// Any other JSON kind makes toString throw.
		if (message instanceof JsonObject) {
			JsonObject message_map = (JsonObject) message;
			response.setMessage(message_map.getString("value"));
			response.setLanguage(message_map.getNullableString("lang"));
		} else {
			response.setMessage(toString(message));
		}
		response.setTarget(target);
		if (details != null) {
			response.setDetails(new ErrorResponseList());
			int count = details.length();
			for (int i = 0; i < count; i++) {
				JsonElement detail = details.get(i);
				if (detail != null) {
					JsonObject wrapper = new JsonObject();
					wrapper.set("error", detail);
					response.getDetails().add(errorResponse(wrapper, context));
				}
			}
		}
		JsonElement inner = error.get("innererror");
		if (inner != null) {
			response.setInnerDetails(ObjectFunction.toString(inner));
		}
		return response;
	}

	/**
	 * Parses a whole response body for an expected type after removing the "d" wrapper. Primitive
	 * values, and complex values before V4, are read from one field of the body object. A null
	 * document returns null.
	 */
	public static DataValue parseDocument(JsonElement document, DataType type, DataContext context) {
		if (document == null) {
			return null;
		}
		int versionCode = context.getVersionCode();
		boolean v3 = versionCode < DataVersion.ODATA_V4;
		JsonElement element = unwrapDocument(document, context);
		// Example: V3 body {"Name":"x"} has one field that is neither "results" nor "__metadata",
		// so "Name" is used. {"results":"x"} uses "results". Any other shape requires the value
		// field to be present.
		if ((type.isBasic() || v3 && type.isComplex()) && element instanceof JsonObject) {
			JsonObject map = (JsonObject) element;
			String field = valueField(versionCode);
			// In V3, a single field other than the value field holds the value.
			element = map.getRequiredField(v3 && map.size() == 1 && !map.has(field)
					&& !map.has(V3_METADATA) ? map.keys().first() : field);
		}
		return toDataValue(element, type, context);
	}

	public static EntityValue parseLink(JsonElement document, EntityType type, DataContext context) {
		int versionCode = context.getVersionCode();
		JsonObject map = JsonObject.fromElement(unwrapDocument(document, context));
		EntitySet entity_set = context.topExpected().getEntitySet();
		String link = map.getString(versionCode < DataVersion.ODATA_V4 ? V3_URI : AT_ODATA_ID);
		// A link starting with '$' is a Content-ID reference, which has no meaning outside a
		// batch, so it is rejected.
		if (StringFunction.startsWith(link, "$")) {
			throw JsonException.withMessage("Invalid Content-ID reference in link: " + link + ".");
		}
		EntityValue entity = QueryParser.parseCanonicalURL(link, context);
		if (entity != null) {
			entity.setReadLink(QueryFormatter.formatCanonicalURL(entity, context));
			entity.setReference(true);
			return entity;
		}
		EntityValue reference = EntityValue.ofType(type).inSet(entity_set);
		reference.setReadLink(context.maybeRelative(link));
		reference.setReference(true);
		return reference;
	}

	/**
	 * Reads a list of entity references from a wrapper object's value field or a bare array. Null
	 * entries are skipped, and each item goes through parseLink.
	 */
	public static EntityValueList parseLinks(JsonElement document, EntityType type, DataContext context) {
		String field = valueField(context.getVersionCode());
		JsonElement element = unwrapDocument(document, context);
		JsonArray array;
		if (element instanceof JsonObject) {
			array = JsonObject.fromElement(element).getArray(field);
		} else {
			array = JsonArray.fromElement(element);
		}
		EntityValueList list = new EntityValueList().withItemType(type);
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JsonElement item = array.get(i);
			if (item != null) {
				list.add(parseLink(item, type, context));
			}
		}
		return list;
	}

	/**
	 * Before V4 the body sits under "d". A V3 document without "d" is used as it is, and V4
	 * documents are never unwrapped.
	 */
	private static JsonElement unwrapDocument(JsonElement document, DataContext context) {
		boolean v3 = context.getVersionCode() < DataVersion.ODATA_V4;
		JsonObject map = JsonObject.fromElement(document);
		// V3 documents are wrapped in a "d" field.
		JsonElement body = v3 ? map.get("d") : map;
		return body != null ? body : map;
	}

	/**
	 * Counterpart of unwrapDocument: only versions before V4 add the "d" wrapper.
	 */
	private static JsonElement wrapDocument(JsonElement document, DataContext context) {
		if (context.getVersionCode() < DataVersion.ODATA_V4) {
			JsonObject wrapper = new JsonObject();
			wrapper.set("d", document);
			return wrapper;
		}
		return document;
	}

	public static JsonElement fromBoolean(boolean value) {
		return JsonBoolean.of(value);
	}

	public static JsonElement fromString(String value) {
		return JsonString.of(value);
	}

	public static JsonElement fromNullableString(String value) {
		return value == null ? null : fromString(value);
	}

	/**
	 * Zero returns the shared JsonNumber.zero; other values are formatted as decimal text. The
	 * same pattern applies to the int, short and byte variants.
	 */
	public static JsonElement fromLong(long value) {
		return value == 0 ? JsonNumber.zero : JsonNumber.of(LongFunction.toString(value));
	}

	public static JsonElement fromNullableLong(Long value) {
		return value == null ? null : fromLong(NullableLong.getValue(value));
	}

	public static JsonElement fromInt(int value) {
		return value == 0 ? JsonNumber.zero : JsonNumber.of(IntFunction.toString(value));
	}

	public static JsonElement fromNullableInt(Integer value) {
		return value == null ? null : fromInt(NullableInt.getValue(value));
	}

	public static JsonElement fromShort(short value) {
		return value == 0 ? JsonNumber.zero : JsonNumber.of(ShortFunction.toString(value));
	}

	public static JsonElement fromNullableShort(Short value) {
		return value == null ? null : fromShort(NullableShort.getValue(value));
	}

	public static JsonElement fromByte(byte value) {
		return value == 0 ? JsonNumber.zero : JsonNumber.of(ByteFunction.toString(value));
	}

	public static JsonElement fromNullableByte(Byte value) {
		return value == null ? null : fromByte(NullableByte.getValue(value));
	}

	public static JsonElement fromInteger(BigInteger value) {
		return JsonNumber.of(IntegerFunction.toString(value));
	}

	public static JsonElement fromNullableInteger(BigInteger value) {
		return value == null ? null : fromInteger(value);
	}

	public static JsonElement fromDecimal(BigDecimal value) {
		return JsonNumber.of(DecimalFunction.toString(value));
	}

	public static JsonElement fromNullableDecimal(BigDecimal value) {
		return value == null ? null : fromDecimal(value);
	}

	/**
	 * NaN and infinities are not valid JSON numbers, so they are emitted as strings holding
	 * FloatFunction's text. fromDouble below does the same.
	 */
	public static JsonElement fromFloat(float value) {
		if (FloatFunction.isNaN(value) || FloatFunction.isInfinite(value)) {
			return JsonString.of(FloatFunction.toString(value));
		} else {
			return value == 0 ? JsonNumber.zero : JsonNumber.of(FloatFunction.toString(value));
		}
	}

	public static JsonElement fromNullableFloat(Float value) {
		return value == null ? null : fromFloat(NullableFloat.getValue(value));
	}

	public static JsonElement fromDouble(double value) {
		if (DoubleFunction.isNaN(value) || DoubleFunction.isInfinite(value)) {
			return JsonString.of(DoubleFunction.toString(value));
		} else {
			return value == 0 ? JsonNumber.zero : JsonNumber.of(DoubleFunction.toString(value));
		}
	}

	public static JsonElement fromNullableDouble(Double value) {
		return value == null ? null : fromDouble(NullableDouble.getValue(value));
	}

	public static JsonElement fromChar(char value) {
		return JsonString.of(CharFunction.toString(value));
	}

	public static JsonElement fromNullableChar(Character value) {
		return value == null ? null : fromChar(NullableChar.getValue(value));
	}

	/**
	 * Always calls formatPadSafe with both flags true. fromDataValue instead passes the version
	 * check as the third flag.
	 */
	public static JsonElement fromBinary(byte[] value) {
		return JsonString.of(Base64Binary.formatPadSafe(value, true, true));
	}

	public static JsonElement fromNullableBinary(byte[] value) {
		return value == null ? null : fromBinary(value);
	}

	public static JsonElement fromNullableBoolean(Boolean value) {
		return value == null ? null : fromBoolean(NullableBoolean.getValue(value));
	}

	/**
	 * Converts a data value to JSON by type code. Before V4, decimals, big integers and longs are
	 * written as strings, while smaller integers stay numbers. Dates, times, durations, GUIDs,
	 * enums and path types become strings; spatial values become GeoJSON. Before V4, date-times
	 * become "/Date(ms)/" tick strings. Null returns null, and unknown type codes throw.
	 */
	public static JsonElement fromDataValue(DataValue value, DataContext context) {
		if (value == null) {
			return null;
		}
		JsonElement entry = null;
		switch (value.getTypeCode()) {
		case DataType.BINARY:
			// The third formatPadSafe flag follows the version, so binary text may differ between
			// V4 and earlier payloads.
			boolean v4 = context.getVersionCode() >= DataVersion.ODATA_V4;
			entry = fromString(Base64Binary.formatPadSafe(BinaryValue.unwrap(value), true, v4));
			break;
		case DataType.BOOLEAN:
			entry = fromBoolean(BooleanValue.unwrap(value));
			break;
		case DataType.BYTE:
			entry = fromByte(ByteValue.unwrap(value));
			break;
		case DataType.CHAR:
			entry = fromChar(CharValue.unwrap(value));
			break;
		case DataType.DECIMAL:
			// Before V4 these wide numbers are quoted, as value.toString() inside a JSON string.
			// From V4 on they are written as bare numbers.
			if (context.getVersionCode() > DataVersion.ODATA_V3) {
				entry = fromDecimal(DecimalValue.unwrap(value));
			} else {
				entry = fromString(value.toString());
			}
			break;
		case DataType.DOUBLE: {
			double number = DoubleValue.unwrap(value);
			// Non-finite doubles use the value's toString3 text rather than fromDouble's string
			// form.
			if (DoubleFunction.isNaN(number) || DoubleFunction.isInfinite(number)) {
				entry = fromString(Any_as_data_DoubleValue.cast(value).toString3());
			} else {
				entry = fromDouble(number);
			}
			break;
			}
		case DataType.ENUM_VALUE:
			return fromString(value.toString());
		case DataType.COMPLEX_VALUE:
			entry = fromComplexValue(Any_as_data_ComplexValue.cast(value), context);
			break;
		case DataType.FLOAT: {
			float number = FloatValue.unwrap(value);
			if (FloatFunction.isNaN(number) || FloatFunction.isInfinite(number)) {
				entry = fromString(Any_as_data_FloatValue.cast(value).toString3());
			} else {
				entry = fromFloat(number);
			}
			break;
			}
		case DataType.INT:
			entry = fromInt(IntValue.unwrap(value));
			break;
		case DataType.INTEGER:
			if (context.getVersionCode() > DataVersion.ODATA_V3) {
				entry = fromInteger(IntegerValue.unwrap(value));
			} else {
				entry = fromString(value.toString());
			}
			break;
		case DataType.LONG:
			if (context.getVersionCode() > DataVersion.ODATA_V3) {
				entry = fromLong(LongValue.unwrap(value));
			} else {
				entry = fromString(value.toString());
			}
			break;
		case DataType.SHORT:
			entry = fromShort(ShortValue.unwrap(value));
			break;
		case DataType.STRING:
			entry = fromString(StringValue.unwrap(value));
			break;
		case DataType.GUID_VALUE:
			return fromString(value.toString());
		case DataType.UNSIGNED_BYTE:
			entry = fromInt(UnsignedByte.unwrap(value));
			break;
		case DataType.UNSIGNED_SHORT:
			entry = fromInt(UnsignedShort.unwrap(value));
			break;
		case DataType.LOCAL_DATE:
			return fromString(value.toString());
		case DataType.LOCAL_TIME:
			// Before V4 a time of day is written as a day-time duration built from the hour,
			// minute, second and nano fields.
			if (context.getVersionCode() <= DataVersion.ODATA_V3) {
				LocalTime time = Any_as_data_LocalTime.cast(value);
				return fromString(DayTimeDuration.of(1, 0, time.getHour(), time.getMinute(), time.getSecond(), time.getNano()).toString());
			} else {
				return fromString(value.toString());
			}
		case DataType.LOCAL_DATE_TIME:
			if (context.getVersionCode() <= DataVersion.ODATA_V3) {
				// Days since 1970 converted to milliseconds.
				double diff = Any_as_data_LocalDateTime.cast(value).minus(LDT_1970);
				// Example: a value 1.5 days after the epoch gives 1.5 * 86400000 = 129600000, so
				// the tick text is "Date(129600000)" rounded to a whole millisecond.
				long millis = (long) DoubleMath.round(diff * 8.64E07);
				String tick = "Date(" + LongFunction.toString(millis) + ")";
				return JsonTickString.ofTick(tick);
			} else {
				return fromString(value.toString());
			}
		case DataType.GLOBAL_DATE_TIME:
			if (context.getVersionCode() <= DataVersion.ODATA_V3) {
				// Days since 1970 converted to milliseconds.
				double diff = Any_as_data_GlobalDateTime.cast(value).minus(GDT_1970);
				long millis = (long) DoubleMath.round(diff * 8.64E07);
				String tick = "Date(" + LongFunction.toString(millis) + ")";
				return JsonTickString.ofTick(tick);
			} else {
				return fromString(value.toString());
			}
		case DataType.DAY_TIME_DURATION:
		case DataType.YEAR_MONTH_DURATION:
			return fromString(value.toString());
		// Spatial types.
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
			return GeoJson.formatObject(value);
		case DataType.DATA_VALUE_LIST:	// basic list
			return fromBasicList(Any_as_data_DataValueList.cast(value), context);
		case DataType.COMPLEX_VALUE_LIST:
			return fromComplexList(Any_as_data_ComplexValueList.cast(value), context);
		case DataType.ENTITY_VALUE:
			return fromEntityValue(Any_as_data_EntityValue.cast(value), context);
		case DataType.ENTITY_VALUE_LIST:
			return fromEntityList(Any_as_data_EntityValueList.cast(value), context);
		// Formatted as text.
		case DataType.PATH:
		case DataType.PATH_EXPRESSION:
		case DataType.ANNOTATION_PATH:
		case DataType.STRUCTURAL_PATH:
		case DataType.NAVIGATION_PATH:
		case DataType.DYNAMIC_PATH:
			return fromString(value.toString());
		default:
			throw JsonException.withMessage("Unexpected type code: " + IntFunction.toString(value.getTypeCode()) + ".");
		}
		return entry;
	}

	/**
	 * One array slot per list item, with null items kept as JSON null.
	 */
	public static JsonElement fromBasicList(DataValueList basicList,
			DataContext context) {
		int count = basicList.length();
		JsonArray array = new JsonArray(count);
		for (int i = 0; i < count; i++) {
			array.add(fromDataValue(basicList.getNullable(i), context));
		}
		return array;
	}

	public static JsonElement fromComplexList(ComplexValueList complex_list,
			DataContext context) {
		int count = complex_list.length();
		JsonArray array = new JsonArray(count);
		for (int i = 0; i < count; i++) {
			array.add(fromComplexValue(complex_list.getNullable(i), context));
		}
		return array;
	}

	public static JsonElement fromComplexValue(ComplexValue complex,
			DataContext context) {
		if (complex == null) {
			return null;
		}
		JsonObject map = new JsonObject();
		ComplexType complex_type = complex.getComplexType();
		fromStructureProperties(map, complex, complex_type, context);
		int versionCode = context.getVersionCode();
		int options = context.getBindOptions();
		boolean ids = (options & 0x20) != 0;
		boolean types = (options & 0x40) != 0;
		if (versionCode >= DataVersion.ODATA_V4) {
			if (ids || types || complex_type.hasSupertype() || complex_type.hasSubtypes()) {
				map.setString(AT_ODATA_TYPE, "#" + complex_type.getQualifiedName());
			}
		} else {
			JsonObject meta = new JsonObject();
			if (ids || types || complex_type.hasSupertype() || complex_type.hasSubtypes()) {
				meta.setString(V3_TYPE, complex_type.getQualifiedName());
			}
			if (meta.size() != 0) {
				map.setObject(V3_METADATA, meta);
			}
		}
		return map;
	}

	/**
	 * Writes an entity list as an object with the item array under the value field, followed by
	 * delta, next and read links and the count under version-specific names. For delta lists, each
	 * entity gets its own context URL, deleted entities shrink to a "$deletedEntity" stub, and
	 * changed links are appended as extra array items after all entities.
	 */
	public static JsonElement fromEntityList(EntityValueList entity_list,
			DataContext context) {
		int versionCode = context.getVersionCode();
		int count = entity_list.length();
		JsonArray array = new JsonArray(count);
		for (int i = 0; i < count; i++) {
			EntityValue item = entity_list.getNullable(i);
			JsonElement element = fromEntityValue(item, context);
			if (entity_list.isDelta() && item != null
					&& (element instanceof JsonObject)) {
				JsonObject map = (JsonObject) element;
				// A deleted entry drops all its properties and keeps only the context URL, id and
				// reason. The reason is "changed" when the item is also marked updated, and
				// "deleted" otherwise.
				if (item.isDeleted()) {
					String path = StringFunction.percentEncode(item.getEntitySet().getResourcePath());
					String context_url = "#" + path + "/$deletedEntity";
					map.clear();
					map.setString(AT_ODATA_CONTEXT, context_url);
					map.setString("id", QueryFormatter.formatEntityID(item, context));
					map.setString("reason", item.isUpdated() ? "changed" : "deleted");
				} else {
					String path = StringFunction.percentEncode(item.getEntitySet().getResourcePath());
					String context_url = "#" + path + "/$entity";
					map.setString(AT_ODATA_CONTEXT, context_url);
					map.setString(AT_ODATA_ID, QueryFormatter.formatEntityID(item, context));
				}
			}
			array.add(element);
		}
		JsonObject map = new JsonObject();
		if (entity_list.isDelta()) {
			ChangedLinkList changed_links = entity_list.getChangedLinks();
			int link_count = changed_links.length();
			for (int ix = 0; ix < link_count; ix++) {
				ChangedLink id_link = changed_links.get(ix);
				EntityValue source = id_link.getSource();
				EntityValue target = id_link.getTarget();
				JsonObject link_map = new JsonObject();
				String path = source.getEntitySet().getResourcePath();
				// Changed links use "$link" or "$deletedLink" under the source's entity-set path.
				// "target" is written only when the target has a defined type and a key.
				String context_url = "#" + path + (id_link.isDeleted() ? "/$deletedLink" : "/$link");
				link_map.setString(AT_ODATA_CONTEXT, context_url);
				link_map.setString("source", QueryFormatter.formatEntityID(source, context));
				link_map.setString("relationship", id_link.getSourceProperty().getName());
				if (target.getEntityType() != EntityType.undefined && target.hasKey()) {
					link_map.setString("target", QueryFormatter.formatEntityID(target, context));
				}
				array.add(link_map);
			}
		}
		map.set(valueField(versionCode), array);
		String deltaQuery = entity_list.getDeltaLink();
		String nextQuery = entity_list.getNextLink();
		String readQuery = entity_list.getReadLink();
		Long totalCount = entity_list.getTotalCount();
		if (deltaQuery != null) {
			map.setString(versionCode >= DataVersion.ODATA_V4
					? AT_ODATA_DELTA_LINK : V3_DELTA, deltaQuery);
		}
		if (nextQuery != null) {
			map.setString(versionCode >= DataVersion.ODATA_V4
					? AT_ODATA_NEXT_LINK : V3_NEXT, nextQuery);
		}
		if (readQuery != null) {
			map.setString(versionCode >= DataVersion.ODATA_V4
					? AT_ODATA_READ_LINK : V3_READ, readQuery);
		}
		if (totalCount != null) {
			map.set(versionCode >= DataVersion.ODATA_V4
					? AT_ODATA_COUNT : V3_COUNT, fromLong(NullableLong.getValue(totalCount)));
		}
		return map;
	}

	/**
	 * Writes an entity's properties, then its control information. In V4 that means the
	 * system-flag annotations (bit 0x800), the type, ids and links (bits 0x20 and 8), the etag
	 * (bit 8), a read link for keyless references (bit 0x10), and media annotations. Earlier
	 * versions collect the same kind of data into a __metadata object that is added only when
	 * non-empty. Null returns null.
	 */
	public static JsonElement fromEntityValue(EntityValue entity,
			DataContext context) {
		if (entity == null) {
			return null;
		}
		JsonObject map = new JsonObject();
		EntityType entity_type = entity.getEntityType();
		fromStructureProperties(map, entity, entity_type, context);
		int versionCode = context.getVersionCode();
		int options = context.getBindOptions();
		boolean ids = (options & 0x20) != 0;
		boolean types = (options & 0x40) != 0;
		boolean links = (options & 8) != 0;
		boolean read = (options & 0x10) != 0;
		boolean sap = (options & 0x800) != 0;
		if (versionCode >= DataVersion.ODATA_V4) {
			if (sap) {
				if (entity.isLocal()) {
					map.set(AT_SAP_IS_LOCAL, JsonBoolean.TRUE);
				}
				if (entity.isCreated()) {
					map.set(AT_SAP_IS_CREATED, JsonBoolean.TRUE);
				}
				if (entity.isUpdated()) {
					map.set(AT_SAP_IS_UPDATED, JsonBoolean.TRUE);
				}
				if (entity.isDeleted()) {
					map.set(AT_SAP_IS_DELETED, JsonBoolean.TRUE);
				}
				if (entity.getInErrorState()) {
					map.set(AT_SAP_IN_ERRORSTATE, JsonBoolean.TRUE);
				}
			}
			// The type is annotated when ids or types are requested, or when the type belongs to a
			// hierarchy, so the reader can pick the right subtype.
			if (ids || types || entity_type.hasSupertype() || entity_type.hasSubtypes()) {
				map.setString(AT_ODATA_TYPE, "#" + entity_type.getQualifiedName());
			}
			if (links) {
				if (ids) {
					String value = entity.getEntityID();
					if (value != null) {
						map.setString(AT_ODATA_ID, value);
					}
					value = entity.getReadLink();
					if (value != null) {
						map.setString(AT_ODATA_READ_LINK, value);
					}
					value = entity.getEditLink();
					// The edit link is omitted when it equals the entity ID.
					if (value != null && NullableString.notEqual(value, entity.getEntityID())) {
						map.setString(AT_ODATA_EDIT_LINK, value);
					}
				}
				String value = entity.getEntityTag();
				if (value != null) {
					map.setString(AT_ODATA_ETAG, value);
				}
			}	// End of 'links'.
			// A reference entity without a key can only be identified by its read link. It is
			// written here unless the ids branch above already did so.
			if (read && entity.isReference() && !entity.hasKey() && !(links && ids)) {
				String value = entity.getReadLink();
				if (value != null) {
					map.setString(AT_ODATA_READ_LINK, value);
				}
			}
			if (entity_type.isMedia() && links) {
				String value = entity.getMediaStream().getMediaType();
				if (value != null) {
					map.setString(AT_ODATA_MEDIA_CONTENT_TYPE, value);
				}
				value = entity.getMediaStream().getEntityTag();
				if (value != null) {
					map.setString(AT_ODATA_MEDIA_ENTITY_TAG, value);
				}
				if (ids) {
					value = entity.getMediaStream().getReadLink();
					if (value != null) {
						map.setString(AT_ODATA_MEDIA_READ_LINK, value);
					}
					value = entity.getMediaStream().getEditLink();
					if (value != null) {
						map.setString(AT_ODATA_MEDIA_EDIT_LINK, value);
					}
				}
			}
		} else {
			JsonObject meta = new JsonObject();
			if (ids || types || entity_type.hasSupertype() || entity_type.hasSubtypes()) {
				meta.setString(V3_TYPE, entity_type.getQualifiedName());
			}
			if (links) {
				String value = entity.getEntityID();
				if (value != null) {
					meta.setString(V3_ID, value);
				}
				value = entity.getReadLink();
				if (value != null) {
					meta.setString(V3_URI, value);
				}
				// Before V4 both links share "uri", so when both are present the edit link
				// overwrites the read link.
				value = entity.getEditLink();
				if (value != null) {
					meta.setString(V3_URI, value);
				}
				value = entity.getEntityTag();
				if (value != null) {
					meta.setString(V3_ETAG, value);
				}
			}	// End of 'links'.
			if (entity_type.isMedia()) {
				String value = entity.getMediaStream().getMediaType();
				// When bit 8 is set, a missing media type defaults to "application/binary" and a
				// missing media read link defaults to the entity's canonical URL plus "/$value".
				if (value == null && links) {
					value = "application/binary";
				}
				if (value != null) {
					meta.setString(V3_CONTENT_TYPE, value);
				}
				value = entity.getMediaStream().getEntityTag();
				if (value != null) {
					meta.setString(V3_MEDIA_ETAG, value);
				}
				value = entity.getMediaStream().getReadLink();
				if (value == null && links) {
					value = QueryFormatter.formatCanonicalURL(entity, context) + "/$value";
				}
				if (value != null) {
					meta.setString(V3_MEDIA_SRC, value);
				}
				value = entity.getMediaStream().getEditLink();
				if (value != null) {
					meta.setString(V3_EDIT_MEDIA, value);
				}
			}
			if (meta.size() != 0) {
				map.setObject(V3_METADATA, meta);
			}
		}
		return map;
	}

	public static JsonElement fromArray(JsonArray value) {
		return value;
	}

	public static JsonElement fromObject(JsonObject value) {
		return value;
	}

	/**
	 * Numbers may arrive as JSON numbers or as JSON strings, for example quoted longs before V4 or
	 * "INF". The raw text is returned for the caller to parse. Any other kind, including null, is
	 * logged and throws.
	 */
	private static String getNumberText(JsonElement element) {
		if (element instanceof JsonNumber) {
			return ((JsonNumber) element).getValue();
		} else if (element instanceof JsonString) {	// Allow anything (eg. "NaN") for numbers.
			return ((JsonString) (element)).getValue();
		} else {
			DebugConsole.warn("Unexpected JSON element while looking for number: " + NullableObject.toString(element));
			throw JsonException.withMessage("Cannot obtain number text from " + ClassName.of(element) + ".");
		}
	}

	public static boolean toBoolean(JsonElement element) {
		if (element instanceof JsonBoolean) {
			return ((JsonBoolean) element).getValue();
		} else {
			throw JsonException.cannotParse(NullableObject.toString(element),
					"boolean");
		}
	}

	/**
	 * Only JSON strings are accepted. Numbers and booleans are not converted to text, and null
	 * throws as well.
	 */
	private static String getStringText(JsonElement element) {
		if (element instanceof JsonString) {
			return ((JsonString) element).getValue();
		} else {
			DebugConsole.warn("Unexpected JSON element while looking for string: " + NullableObject.toString(element));
			throw JsonException.withMessage("Cannot obtain string text from " + ClassName.of(element) + ".");
		}
	}

	public static String toString(JsonElement element) {
		return getStringText(element);
	}

	public static String toNullableString(JsonElement element) {
		return element == null ? null : toString(element);
	}

	/**
	 * Strict readers: each takes number text, parses it with SchemaFormat, and throws cannotParse
	 * with the target type name when parsing returns null. The toNullable* variants return null
	 * for a null element instead of throwing.
	 */
	public static long toLong(JsonElement element) {
		String text = getNumberText(element);
		Long value = SchemaFormat.parseLong(text);
		if (value == null) {
			throw JsonException.cannotParse(text, "long");
		}
		return NullableLong.getValue(value);
	}

	public static Long toNullableLong(JsonElement element) {
		return element == null ? null : toLong(element);
	}

	public static int toInt(JsonElement element) {
		String text = getNumberText(element);
		Integer value = SchemaFormat.parseInt(text);
		if (value == null) {
			throw JsonException.cannotParse(text, "int");
		}
		return NullableInt.getValue(value);
	}

	public static Integer toNullableInt(JsonElement element) {
		return element == null ? null : toInt(element);
	}

	public static short toShort(JsonElement element) {
		String text = getNumberText(element);
		Short value = SchemaFormat.parseShort(text);
		if (value == null) {
			throw JsonException.cannotParse(text, "short");
		}
		return NullableShort.getValue(value);
	}

	public static Short toNullableShort(JsonElement element) {
		return element == null ? null : toShort(element);
	}

	public static byte toByte(JsonElement element) {
		String text = getNumberText(element);
		Byte value = SchemaFormat.parseByte(text);
		if (value == null) {
			throw JsonException.cannotParse(text, "byte");
		}
		return NullableByte.getValue(value);
	}

	public static Byte toNullableByte(JsonElement element) {
		return element == null ? null : toByte(element);
	}

	/**
	 * Line breaks are removed before decoding, so Base64 text wrapped over several lines still
	 * parses. Text that does not decode throws.
	 */
	public static byte[] toBinary(JsonElement element) {
		String text = getStringText(element);
		text = StringFunction.replaceAll(text, "\r", "");	// Remove line breaks.
		text = StringFunction.replaceAll(text, "\n", "");
		byte[] value = Base64Binary.parse(text);
		if (value == null) {
			throw JsonException.cannotParse(NullableObject.toString(element), "binary");
		}
		return value;
	}

	public static byte[] toNullableBinary(JsonElement element) {
		return element == null ? null : toBinary(element);
	}

	public static Boolean toNullableBoolean(JsonElement element) {
		return element == null ? null : toBoolean(element);
	}

	public static Character toNullableChar(JsonElement element) {
		return element == null ? null : toChar(element);
	}

	/**
	 * The text must be exactly one character long; longer or shorter text throws cannotParse.
	 */
	public static char toChar(JsonElement element) {
		String text = getStringText(element);
		char value = StringFunction.toChar(text);
		if (text.length() != 1) {
			throw JsonException.cannotParse(text, "char");
		}
		return value;
	}

	public static BigDecimal toDecimal(JsonElement element) {
		String text = getNumberText(element);
		BigDecimal value = SchemaFormat.parseDecimal(text);
		if (value == null) {
			throw JsonException.cannotParse(text, "decimal");
		}
		return value;
	}

	public static BigDecimal toNullableDecimal(JsonElement element) {
		return element == null ? null : toDecimal(element);
	}

	/**
	 * NaN and infinities are accepted here only in whatever forms SchemaFormat.parseDouble
	 * accepts. toDataValue's double case matches "INF", "-INF" and "NaN" itself.
	 */
	public static double toDouble(JsonElement element) {
		String text = getNumberText(element);
		Double value = SchemaFormat.parseDouble(text);
		if (value == null) {
			throw JsonException.cannotParse(text, "double");
		}
		return NullableDouble.getValue(value);
	}

	public static Double toNullableDouble(JsonElement element) {
		return element == null ? null : toDouble(element);
	}

	public static float toFloat(JsonElement element) {
		String number = getNumberText(element);
		Float value = SchemaFormat.parseFloat(number);
		if (value == null) {
			throw JsonException.cannotParse(number, "float");
		}
		return NullableFloat.getValue(value);
	}

	public static Float toNullableFloat(JsonElement element) {
		return element == null ? null : toFloat(element);
	}

	public static BigInteger toInteger(JsonElement element) {
		String number = getNumberText(element);
		BigInteger value = SchemaFormat.parseInteger(number);
		if (value == null) {
			throw JsonException.cannotParse(number, "integer");
		}
		return value;
	}

	public static BigInteger toNullableInteger(JsonElement element) {
		return element == null ? null : toInteger(element);
	}

}
