/*
 * Builds a CsdlDocument from $metadata text in fixed passes over one growing schema list.
 * References are appended to the list first and aliases are collected. Then types are declared,
 * structures and term types are defined, associations and methods are read, and property lists are
 * rebuilt. Containers are read next, and annotations are read and given their terms last. Each
 * pass can resolve only names that an earlier pass registered. The parser's fields carry data
 * between passes: aliases feed qualifiedName, structures holds type elements until they are
 * defined, and navigations with associations link V2 navigation properties to association ends
 * until bindings are made.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.atom.AtomValue;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.SchemaFormat;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.data.Annotation;
import com.sap.xscript.data.AnnotationList;
import com.sap.xscript.data.AnnotationMap;
import com.sap.xscript.data.AnnotationTerm;
import com.sap.xscript.data.BasicType;
import com.sap.xscript.data.BooleanValue;
import com.sap.xscript.data.ComplexType;
import com.sap.xscript.data.ComplexTypeList;
import com.sap.xscript.data.CustomPathList;
import com.sap.xscript.data.DataContext;
import com.sap.xscript.data.DataMethod;
import com.sap.xscript.data.DataSchema;
import com.sap.xscript.data.DataType;
import com.sap.xscript.data.DataValue;
import com.sap.xscript.data.DecimalValue;
import com.sap.xscript.data.DoubleValue;
import com.sap.xscript.data.EntityContainer;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.EntityTypeList;
import com.sap.xscript.data.EnumType;
import com.sap.xscript.data.EnumValue;
import com.sap.xscript.data.EnumValueList;
import com.sap.xscript.data.EnumValueMap;
import com.sap.xscript.data.LongValue;
import com.sap.xscript.data.Parameter;
import com.sap.xscript.data.ParameterList;
import com.sap.xscript.data.PropertyInfo;
import com.sap.xscript.data.PropertyInfoList;
import com.sap.xscript.data.PropertyInfoMap;
import com.sap.xscript.data.SimpleType;
import com.sap.xscript.data.StringMap;
import com.sap.xscript.data.StringValue;
import com.sap.xscript.data.StructureType;
import com.sap.xscript.data.TypeFacets;
import com.sap.xscript.xml.XmlDocument;
import com.sap.xscript.xml.XmlElement;
import com.sap.xscript.xml.XmlElementList;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Parses an OData $metadata document (CSDL of OData V2, V3 or V4) into a CsdlDocument: schemas
 * with their entity, complex, enum and type definitions, entity containers with entity sets,
 * singletons and their navigation bindings (V2 association sets), V2 associations, and functions
 * and actions with their imports, and annotation terms and constant annotations. Type names may
 * use a schema's namespace or its alias. A type that is neither built in nor defined in the
 * document throws CsdlException. With a CsdlFetcher, the schemas of each edmx:Reference that it
 * accepts and does not ignore are read too, as if written in the document.
 */
public class CsdlParser
{
	/**
	 * May be null; readReferences then only records Include aliases and fetches nothing.
	 */
	private CsdlFetcher csdlFetcher_;
	/**
	 * The document being built; parse replaces it on each call, and every pass writes into it.
	 */
	private CsdlDocument document;
	/**
	 * Reference URIs already fetched in this parse, so that a document referenced more than once,
	 * or through a cycle, is read only once.
	 */
	private final HashSet<String> fetched = new HashSet<String>();
	/**
	 * Constant annotations still waiting for their term; addAnnotations fills the list and
	 * resolveAnnotations works through it once all schemas are read.
	 */
	private AnnotationToResolveList annotations = new AnnotationToResolveList();
	/**
	 * Maps an alias to its namespace, from both Schema Alias and edmx:Include Alias; qualifiedName
	 * uses it to rewrite alias-qualified names.
	 */
	private final HashMap<String, String> aliases = new HashMap<String, String>();
	/**
	 * Maps a qualified type name to its element until the type is defined; defineStructure removes
	 * the entry, so each type is defined once, even when it is first reached as another type's
	 * base.
	 */
	private final HashMap<String, XmlElement> structures = new HashMap<String, XmlElement>();
	/**
	 * V2 associations by qualified name, filled by readAssociations and looked up again by
	 * readBindings.
	 */
	private final CsdlAssociationMap associations = new CsdlAssociationMap();
	/**
	 * V2 navigation properties with their Relationship, FromRole and ToRole; readAssociations uses
	 * these to type the properties, and bindEnd uses them to bind the properties to sets.
	 */
	private final HashMap<PropertyInfo, CsdlNavigation> navigations = new HashMap<PropertyInfo, CsdlNavigation>();

	public CsdlFetcher getCsdlFetcher()
	{
		return csdlFetcher_;
	}

	/**
	 * Must be set before parse, because the fetcher is consulted only while references are read.
	 */
	public void setCsdlFetcher(final CsdlFetcher value)
	{
		csdlFetcher_ = value;
	}

	/**
	 * The url is where the metadata came from; it is kept for nothing else here.
	 */
	public CsdlDocument parse(final String text, final String url)
	{
		// Each call starts from an empty document, and the builtin types are put into it before
		// any type name is resolved.
		document = new CsdlDocument();
		// Per-parse state is reset here, so a later call does not see an earlier document's
		// fetched URIs, aliases or pending annotations.
		fetched.clear();
		aliases.clear();
		annotations = new AnnotationToResolveList();
		document.setOriginalText(text);
		// Builtins must exist before schemas are read, because declareTypes resolves EnumType and
		// TypeDefinition underlying types immediately.
		addBuiltinTypes();
		final XmlElement edmx = XmlDocument.parse(text).getRootElement();
		final XmlElement services = dataServices(edmx);
		// An Edmx Version of 4.0 or 4.01 marks V4; otherwise the DataServiceVersion attribute on
		// DataServices applies, and 2.0 is used when that is absent too.
		String version = edmx.getAttribute("Version");
		if (!"4.0".equals(version) && !"4.01".equals(version))
		{
			version = services.getAttribute("DataServiceVersion");
			version = version == null ? "2.0" : version;
		}
		document.setVersionText(version);
		// The version becomes a whole number of hundredths: "4.01" gives 401, "3.0" gives 300 and
		// "2.0" gives 200. Rounding, rather than truncating, keeps a double product that is
		// slightly off in binary at the intended code.
		document.setVersionCode((int) Math.round(SchemaFormat.toDouble(version) * 100));
		final XmlElementList schemas = services.findElements("Schema");
		// This counts the document's own schemas before readReferences appends referenced ones, so
		// that only the first top schemas become top schemas.
		final int top = schemas.length();
		// Referenced schemas are appended to the same list, so the loops below read them like the
		// document's own; that is why the loops run to schemas.length() and not to top.
		readReferences(edmx, schemas);
		for (int i = 0; i < schemas.length(); i++)
		{
			final XmlElement s = schemas.get(i);
			// All aliases are collected before any name is resolved, so a schema may use an alias
			// that a later schema declares.
			if (s.getAttribute("Alias") != null) aliases.put(s.getAttribute("Alias"), s.getRequiredAttribute("Namespace"));
		}
		// Types are declared in a first pass, so that properties may name types declared later.
		for (int i = 0; i < schemas.length(); i++)
		{
			// The flag is true only for schemas written in the document itself, not for fetched
			// ones.
			declareTypes(schemas.get(i), i < top);
		}
		for (int i = 0; i < schemas.length(); i++)
		{
			final XmlElement s = schemas.get(i);
			final DataSchema schema = document.getDataSchema(s.getRequiredAttribute("Namespace"));
			// The order of the types does not matter here: base types are defined on demand, and
			// property types only need to be declared.
			for (final String kind : new String[] { "ComplexType", "EntityType" })
			{
				final XmlElementList list = s.findElements(kind);
				for (int j = 0; j < list.length(); j++)
				{
					defineStructure(qualify(schema, list.get(j).getRequiredAttribute("Name")));
				}
			}
			final XmlElementList terms = s.findElements("Term");
			for (int j = 0; j < terms.length(); j++)
			{
				// Term types are resolved here rather than in declareTypes, because a term may
				// name a type that a later schema declares.
				document.getAnnotationTerms().get(qualify(schema, terms.get(j).getRequiredAttribute("Name"))).setType(resolveType(terms.get(j).getRequiredAttribute("Type")));
			}
		}
		for (int i = 0; i < schemas.length(); i++)
		{
			final XmlElement s = schemas.get(i);
			final DataSchema schema = document.getDataSchema(s.getRequiredAttribute("Namespace"));
			// Every structure is defined by this point, so association ends and method parameter
			// and return types can all be resolved.
			readAssociations(s, schema);
			readMethods(s, schema);
		}
		// The property lists are sorted again now that the V2 navigation types are known.
		for (final EntityType t : document.getEntityTypes().values())
		{
			// setProperties sorts properties by their type, and V2 navigation properties were only
			// given their real type by readAssociations, so every entity type is sorted again.
			setProperties(t, t.getPropertyList());
		}
		for (int i = 0; i < schemas.length(); i++)
		{
			final XmlElement s = schemas.get(i);
			final XmlElementList containers = s.findElements("EntityContainer");
			for (int j = 0; j < containers.length(); j++)
			{
				// Containers come after methods, because V4 FunctionImport and ActionImport look
				// up the functions and actions read above.
				readContainer(containers.get(j), document.getDataSchema(s.getRequiredAttribute("Namespace")));
			}
		}
		for (int i = 0; i < schemas.length(); i++)
		{
			// Annotations come after containers, because they attach to types, properties, sets
			// and singletons that must already exist.
			readAnnotations(schemas.get(i));
		}
		// Terms are attached only after every schema's Term declarations and annotations have been
		// read.
		resolveAnnotations();
		return document;
	}

	/**
	 * Checks that the root element is Edmx with a DataServices child and returns that child; it is
	 * used for the main document and for each fetched one.
	 */
	private static XmlElement dataServices(final XmlElement edmx)
	{
		final XmlElement services = edmx.getElement("DataServices");
		if (!"Edmx".equals(edmx.getLocalName()) || services == null)
		{
			throw CsdlException.withMessage("Expected edmx:Edmx with edmx:DataServices.");
		}
		return services;
	}

	/**
	 * Adds the aliases of edmx:Include, and the schemas of each referenced document that the
	 * fetcher accepts and does not ignore, and of the documents it references, each fetched once.
	 */
	private void readReferences(final XmlElement edmx, final XmlElementList schemas)
	{
		final XmlElementList references = edmx.findElements("Reference");
		for (int i = 0; i < references.length(); i++)
		{
			final String uri = references.get(i).getRequiredAttribute("Uri");
			final XmlElementList includes = references.get(i).findElements("Include");
			for (int j = 0; j < includes.length(); j++)
			{
				final String namespace = includes.get(j).getRequiredAttribute("Namespace");
				// An Include alias is recorded even when there is no fetcher or it declines the
				// reference, so alias-qualified names are still rewritten.
				if (includes.get(j).getAttribute("Alias") != null) aliases.put(includes.get(j).getAttribute("Alias"), namespace);
				// fetched.add is evaluated last, so a URI is marked only once the fetcher has
				// accepted it and not ignored it. A second Include of the same Reference is then
				// skipped, because its URI is already in fetched.
				if (csdlFetcher_ == null || !csdlFetcher_.accept(uri, namespace) || csdlFetcher_.ignore(uri, namespace) || !fetched.add(uri)) continue;
				final XmlElement referenced = XmlDocument.parse(csdlFetcher_.fetch(uri, namespace)).getRootElement();
				final XmlElement services = dataServices(referenced);
				// The fetched document's own references are read first, so their schemas are
				// appended before its own schemas.
				readReferences(referenced, schemas);
				// These schemas land after index top, so declareTypes never makes them top
				// schemas.
				schemas.addAll(services.findElements("Schema"));
			}
		}
	}

	/**
	 * Registers each Edm primitive name, prefixed with "Edm.", with its DataType; resolveType
	 * looks in these builtins before any declared type.
	 */
	private void addBuiltinTypes()
	{
		// The array holds name and type pairs and is read two entries at a time; Time and
		// TimeOfDay both map to LOCAL_TIME.
		final Object[] types = {
			"String", BasicType.STRING, "Binary", BasicType.BINARY, "Boolean", BasicType.BOOLEAN,
			"Byte", BasicType.UNSIGNED_BYTE, "SByte", BasicType.BYTE, "Int16", BasicType.SHORT,
			"Int32", BasicType.INT, "Int64", BasicType.LONG, "Decimal", BasicType.DECIMAL,
			"Single", BasicType.FLOAT, "Double", BasicType.DOUBLE, "Guid", BasicType.GUID_VALUE,
			"Date", BasicType.LOCAL_DATE, "DateTime", BasicType.LOCAL_DATE_TIME,
			"DateTimeOffset", BasicType.GLOBAL_DATE_TIME, "Time", BasicType.LOCAL_TIME,
			"TimeOfDay", BasicType.LOCAL_TIME, "Duration", BasicType.DAY_TIME_DURATION,
			"Stream", BasicType.STREAM_LINK, "PrimitiveType", BasicType.EDM_PRIMITIVE,
			"AnnotationPath", BasicType.ANNOTATION_PATH, "NavigationPropertyPath", BasicType.NAVIGATION_PATH,
			"PropertyPath", BasicType.PROPERTY_PATH, "ComplexType", ComplexType.abstractBase,
			"EntityType", EntityType.abstractBase
		};
		for (int i = 0; i < types.length; i += 2)
		{
			document.getBuiltinTypes().set(CharBuffer.join2("Edm.", (String) types[i]), (DataType) types[i + 1]);
		}
		// The geospatial types are named as in OData, e.g. "GeographyPoint".
		for (int code = DataType.GEOGRAPHY_VALUE; code <= DataType.GEOMETRY_COLLECTION; code++)
		{
			if (code == 39 || code == 40) continue;
			final DataType type = DataType.forCode(code);
			final String name = type.getName();
			document.getBuiltinTypes().set(CharBuffer.join2("Edm.", name), type);
		}
	}

	/**
	 * Registers a schema and the types, enums, terms and type definitions it declares, without
	 * properties yet; top marks a schema of the document itself.
	 */
	private void declareTypes(final XmlElement s, final boolean top)
	{
		final DataSchema schema = new DataSchema();
		schema.setName(s.getRequiredAttribute("Namespace"));
		schema.setAlias(s.getAttribute("Alias"));
		CsdlIdentifier.checkNamespace("Schema", "Namespace", schema.getName());
		if (schema.getAlias() != null) CsdlIdentifier.check("Schema", "Alias", schema.getAlias());
		document.getDataSchemas().set(schema.getName(), schema);
		if (top) document.getTopSchemas().add(schema);
		final XmlElementList children = s.getElements();
		for (int i = 0; i < children.length(); i++)
		{
			final XmlElement e = children.get(i);
			final String kind = e.getLocalName();
			final String name = e.getAttribute("Name");
			// Name is checked on every named child, including Function, Action and
			// EntityContainer, whatever is done with that child later.
			if (name != null) CsdlIdentifier.check(kind, "Name", name);
			if (kind.equals("EntityType") || kind.equals("ComplexType"))
			{
				final boolean entity = kind.equals("EntityType");
				final StructureType type = entity ? new EntityType() : new ComplexType();
				type.setLocalName(name);
				type.setQualifiedName(qualify(schema, name));
				// Only the exact text "true" sets these flags; any other text, or no attribute,
				// gives false.
				type.setAbstract("true".equals(e.getAttribute("Abstract")));
				type.setOpenType("true".equals(e.getAttribute("OpenType")));
				// The element is kept so that defineStructure can read the properties after every
				// type has been declared.
				structures.put(type.getQualifiedName(), e);
				if (entity)
				{
					final EntityType et = (EntityType) type;
					et.setMedia("true".equals(e.getAttribute("HasStream")));
					// The subtype lists start empty and are filled as defineStructure links each
					// derived type to its base.
					et.setSubtypes(new EntityTypeList());
					et.setCustomPaths(new CustomPathList());
					schema.getEntityTypes().set(type.getQualifiedName(), et);
					document.getEntityTypes().set(type.getQualifiedName(), et);
				}
				else
				{
					final ComplexType ct = (ComplexType) type;
					ct.setSubtypes(new ComplexTypeList());
					schema.getComplexTypes().set(type.getQualifiedName(), ct);
					document.getComplexTypes().set(type.getQualifiedName(), ct);
				}
			}
			else if (kind.equals("EnumType"))
			{
				final EnumType type = new EnumType();
				type.setLocalName(name);
				type.setQualifiedName(qualify(schema, name));
				type.setFlags("true".equals(e.getAttribute("IsFlags")));
				final String underlying = e.getAttribute("UnderlyingType");
				// An enum without UnderlyingType is based on Int32. A written underlying type is
				// resolved at once, so it must be a builtin type or a type declared earlier in
				// this pass.
				type.setDerivedFrom(underlying == null ? BasicType.INT : resolveType(underlying));
				final EnumValueList list = new EnumValueList();
				final EnumValueMap map = new EnumValueMap();
				final XmlElementList members = e.findElements("Member");
				for (int j = 0; j < members.length(); j++)
				{
					final String value = members.get(j).getAttribute("Value");
					// A member without Value takes its position. For A, then B with Value 5, then
					// C, the values are 0, 5 and 2.
					final EnumValue member = new EnumValue(value == null ? j : SchemaFormat.toLong(value), checkedName(members.get(j)), type);
					list.add(member);
					map.set(member.getName(), member);
				}
				type.setMemberList(list);
				type.setMemberMap(map);
				schema.getEnumTypes().set(type.getQualifiedName(), type);
				document.getEnumTypes().set(type.getQualifiedName(), type);
			}
			else if (kind.equals("Term"))
			{
				// Only the name is set here; parse sets the term's type once all types are
				// declared.
				final AnnotationTerm term = new AnnotationTerm();
				term.setLocalName(name);
				term.setQualifiedName(qualify(schema, name));
				schema.getAnnotationTerms().set(term.getQualifiedName(), term);
				document.getAnnotationTerms().set(term.getQualifiedName(), term);
			}
			else if (kind.equals("TypeDefinition"))
			{
				final SimpleType type = new SimpleType();
				type.setLocalName(name);
				type.setQualifiedName(qualify(schema, name));
				// Resolved at once: the underlying type must be a builtin or a type declared
				// earlier in this pass, or CsdlException is thrown.
				type.setDerivedFrom(resolveType(e.getRequiredAttribute("UnderlyingType")));
				type.setTypeFacets(typeFacets(e));
				schema.getSimpleTypes().set(type.getQualifiedName(), type);
				document.getSimpleTypes().set(type.getQualifiedName(), type);
			}
		}
	}

	/**
	 * Fills in a structure type's properties, after those of its base type, which come first with
	 * the same ids.
	 */
	private void defineStructure(final String qualifiedName)
	{
		// Removing the element marks the type as defined; a later call, whether from parse or as
		// another type's base, returns at once.
		final XmlElement e = structures.remove(qualifiedName);
		if (e == null) return;
		final boolean entity = e.getLocalName().equals("EntityType");
		final StructureType type = entity ? document.getEntityType(qualifiedName) : document.getComplexType(qualifiedName);
		final PropertyInfoList all = new PropertyInfoList();
		final PropertyInfoList keys = new PropertyInfoList();
		final String baseName = e.getAttribute("BaseType");
		if (baseName != null)
		{
			// A base name written with an alias is rewritten to the namespace form before it is
			// looked up.
			final String base = qualifiedName(baseName);
			// The base is defined first, so its property list and key list exist to be copied.
			defineStructure(base);
			if (entity)
			{
				final EntityType baseType = document.getEntityType(base);
				((EntityType) type).setSupertype(baseType);
				baseType.getSubtypes().add((EntityType) type);
				// An entity type's keys begin with its base type's key properties.
				keys.addAll(baseType.getKeyProperties());
			}
			else
			{
				final ComplexType baseType = document.getComplexType(base);
				((ComplexType) type).setSupertype(baseType);
				baseType.getSubtypes().add((ComplexType) type);
			}
			// The base properties come first, so ids continue after them: with a base of 3
			// properties, the first derived property gets id 3.
			all.addAll(((StructureType) type.getBaseType()).getPropertyList());
		}
		final XmlElementList children = e.getElements();
		for (int i = 0; i < children.length(); i++)
		{
			final XmlElement p = children.get(i);
			final boolean navigation = p.getLocalName().equals("NavigationProperty");
			if (!navigation && !p.getLocalName().equals("Property")) continue;
			final PropertyInfo property = new PropertyInfo();
			property.setName(checkedName(p));
			property.setOwningType(qualifiedName);
			// The id is the property's position in all, inherited properties included.
			property.setId(all.length());
			// A Relationship attribute marks a V2 navigation property. Its target is known only
			// from the association, so it is typed EntityType.abstractBase here and its link is
			// kept until readAssociations sets the real type.
			if (navigation && p.getAttribute("Relationship") != null)
			{
				final CsdlNavigation link = new CsdlNavigation();
				link.setRelName(qualifiedName(p.getAttribute("Relationship")));
				link.setFromRole(p.getRequiredAttribute("FromRole"));
				link.setToRole(p.getRequiredAttribute("ToRole"));
				navigations.put(property, link);
				property.setType(EntityType.abstractBase);
			}
			else
			{
				// V4 properties and navigation properties name their type directly, using
				// Collection(...) for lists.
				property.setType(resolveType(p.getRequiredAttribute("Type")));
				readFacets(property, p);
				// A V4 navigation property reads facets like any other property, then its
				// navigation attributes.
				if (navigation) readNavigation(property, p);
			}
			all.add(property);
		}
		final XmlElement key = e.getElement("Key");
		if (key != null)
		{
			final XmlElementList refs = key.findElements("PropertyRef");
			for (int i = 0; i < refs.length(); i++)
			{
				// Key references are looked up among all properties, inherited ones included; a
				// name that is not found throws.
				final PropertyInfo property = findProperty(all, refs.get(i).getRequiredAttribute("Name"));
				property.setKey(true);
				keys.add(property);
			}
		}
		// V2 navigation properties still have the abstractBase type here, which is why parse calls
		// setProperties again later.
		setProperties(type, all);
		if (entity) ((EntityType) type).setKeyProperties(keys);
	}

	/**
	 * Searches by exact name and throws CsdlException instead of returning null.
	 */
	private static PropertyInfo findProperty(final PropertyInfoList list, final String name)
	{
		for (int i = 0; i < list.length(); i++)
		{
			if (list.get(i).getName().equals(name)) return list.get(i);
		}
		throw CsdlException.withMessage(CharBuffer.join2("Unknown key property: ", name));
	}

	/**
	 * Facets the property does not write come from its type definition's, if any. A DefaultValue
	 * is read as the text of an Atom property of the property's type.
	 */
	private void readFacets(final PropertyInfo property, final XmlElement p)
	{
		final DataType type = property.getType();
		// The type definition's facets, or empty facets for any other type, are merged with those
		// written on the property itself.
		final TypeFacets facets = TypeFacets.merge(ApplyDefault_TypeFacets.ifNull(type instanceof SimpleType ? ((SimpleType) type).getTypeFacets() : null, new TypeFacets()), typeFacets(p));
		// Nullable is read from the property only, and it is true when absent.
		property.setNullable(ApplyDefault_boolean.ifNull(flag(p, "Nullable"), true));
		// A facet that is still null becomes 0, and Unicode becomes true.
		property.setMaxLength(ApplyDefault_int.ifNull(facets.getMaxLength(), 0));
		property.setPrecision(ApplyDefault_int.ifNull(facets.getPrecision(), 0));
		property.setScale(ApplyDefault_int.ifNull(facets.getScale(), 0));
		property.setSrid(ApplyDefault_int.ifNull(facets.getSrid(), 0));
		property.setUnicode(ApplyDefault_boolean.ifNull(facets.isUnicode(), true));
		// Only ConcurrencyMode="Fixed" sets the optimistic flag.
		property.setOptimistic("Fixed".equals(p.getAttribute("ConcurrencyMode")));
		final String defaultValue = p.getAttribute("DefaultValue");
		// The default text is wrapped in a DefaultValue element and read as Atom content of the
		// property's type, so it ends up in the same value form as data; this needs the type
		// resolved above.
		if (defaultValue != null) property.setDefaultValue(AtomValue.toDataValue(XmlElement.withName("DefaultValue").addText(defaultValue), property.getType(), new DataContext(document)));
	}

	/**
	 * The facets written on a property or type definition; those not written stay null.
	 */
	private static TypeFacets typeFacets(final XmlElement e)
	{
		final TypeFacets facets = new TypeFacets();
		facets.setMaxLength(number(e, "MaxLength"));
		facets.setPrecision(number(e, "Precision"));
		facets.setScale(number(e, "Scale"));
		facets.setSrid(number(e, "SRID"));
		facets.setUnicode(flag(e, "Unicode"));
		return facets;
	}

	/**
	 * Null when the attribute is absent; any text other than "false" counts as true, so
	 * Nullable="0" reads as true.
	 */
	private static Boolean flag(final XmlElement p, final String name)
	{
		final String text = p.getAttribute(name);
		return text == null ? null : Boolean.valueOf(!"false".equals(text));
	}

	/**
	 * Null when not written or not a number, as with MaxLength="max" or Scale="variable".
	 */
	private static Integer number(final XmlElement p, final String name)
	{
		final String text = p.getAttribute(name);
		return text == null ? null : SchemaFormat.parseInt(text);
	}

	/**
	 * V4 Partner, ContainsTarget, OnDelete and ReferentialConstraint of a navigation property.
	 */
	private static void readNavigation(final PropertyInfo property, final XmlElement p)
	{
		// Partner is kept as written, as a path and not a resolved property.
		property.setPartnerPath(p.getAttribute("Partner"));
		property.setContainsTarget("true".equals(p.getAttribute("ContainsTarget")));
		// An Action that is not in the list makes indexOf return -1, which gives 0; "SetNull"
		// gives 4.
		final XmlElement onDelete = p.getElement("OnDelete");
		// The actions in the order of the ON_DELETE constants, 1 to 4.
		if (onDelete != null) property.setOnDeleteAction(Arrays.asList("Cascade", "None", "SetDefault", "SetNull").indexOf(onDelete.getRequiredAttribute("Action")) + 1);
		final XmlElementList constraints = p.findElements("ReferentialConstraint");
		// Without constraints the property's referential constraints are left unset rather than
		// given an empty map.
		if (constraints.length() == 0) return;
		final StringMap map = new StringMap();
		for (int i = 0; i < constraints.length(); i++)
		{
			// Maps each dependent Property to the ReferencedProperty on the other side.
			map.set(constraints.get(i).getRequiredAttribute("Property"), constraints.get(i).getRequiredAttribute("ReferencedProperty"));
		}
		property.setReferentialConstraints(map);
	}

	/**
	 * Rebuilds every derived list from all, keeping its order. Entity or entity-list types are
	 * navigation properties and every other type is structural, so complex and stream properties
	 * also appear in one of those two lists.
	 */
	private static void setProperties(final StructureType type, final PropertyInfoList all)
	{
		final PropertyInfoList structural = new PropertyInfoList();
		final PropertyInfoList navigation = new PropertyInfoList();
		final PropertyInfoList complex = new PropertyInfoList();
		final PropertyInfoList stream = new PropertyInfoList();
		final PropertyInfoMap map = new PropertyInfoMap();
		for (int i = 0; i < all.length(); i++)
		{
			final PropertyInfo p = all.get(i);
			map.set(p.getName(), p);
			final DataType t = p.getType();
			if (t.isEntity() || t.isEntityList()) navigation.add(p);
			else structural.add(p);
			if (t.isComplex() || t.isComplexList()) complex.add(p);
			if (t.getCode() == DataType.STREAM_LINK) stream.add(p);
		}
		type.setPropertyList(all);
		type.setPropertyMap(map);
		type.setStructuralProperties(structural);
		type.setNavigationProperties(navigation);
		type.setComplexProperties(complex);
		type.setStreamProperties(stream);
	}

	/**
	 * V2 associations: each navigation property takes the type of its association's other end,
	 * as a list where that end's multiplicity is "*", nullable where it is "0..1".
	 */
	private void readAssociations(final XmlElement s, final DataSchema schema)
	{
		final XmlElementList list = s.findElements("Association");
		for (int i = 0; i < list.length(); i++)
		{
			// Only the first two End elements are read, as ends 1 and 2.
			final XmlElementList ends = list.get(i).findElements("End");
			final CsdlAssociation a = new CsdlAssociation();
			a.setLocalName(list.get(i).getRequiredAttribute("Name"));
			a.setQualifiedName(qualify(schema, a.getLocalName()));
			a.setEndRole1(ends.get(0).getRequiredAttribute("Role"));
			a.setEndType1(qualifiedName(ends.get(0).getRequiredAttribute("Type")));
			// Multiplicity "*" marks a list end and "0..1" a nullable end; "1" marks neither.
			a.setEndMany1("*".equals(ends.get(0).getAttribute("Multiplicity")));
			a.setEndZero1("0..1".equals(ends.get(0).getAttribute("Multiplicity")));
			a.setEndRole2(ends.get(1).getRequiredAttribute("Role"));
			a.setEndType2(qualifiedName(ends.get(1).getRequiredAttribute("Type")));
			a.setEndMany2("*".equals(ends.get(1).getAttribute("Multiplicity")));
			a.setEndZero2("0..1".equals(ends.get(1).getAttribute("Multiplicity")));
			associations.set(a.getQualifiedName(), a);
		}
		// Each call visits the navigations of every schema, so an association in a later schema
		// can still type a property that an earlier schema declared.
		for (final java.util.Map.Entry<PropertyInfo, CsdlNavigation> entry : navigations.entrySet())
		{
			final CsdlAssociation a = associations.get(entry.getValue().getRelName());
			// The abstractBase test skips properties already typed by an earlier call; a property
			// whose association is not read yet stays for a later call.
			if (a == null || entry.getKey().getType() != EntityType.abstractBase) continue;
			// ToRole picks the end the property leads to: if it equals end 1's role, end 1's type
			// and multiplicity apply, otherwise end 2's.
			final boolean first = a.getEndRole1().equals(entry.getValue().getToRole());
			final EntityType target = document.getEntityType(first ? a.getEndType1() : a.getEndType2());
			final PropertyInfo property = entry.getKey();
			// A property whose ToRole is a "*" end becomes a list of that end's entity type, and
			// otherwise the entity type itself.
			property.setType((first ? a.getEndMany1() : a.getEndMany2()) ? DataType.listOf(target) : target);
			// Nullable only for a "0..1" end; for "1" and "*" ends it is false.
			property.setNullable(first ? a.getEndZero1() : a.getEndZero2());
		}
	}

	/**
	 * V4 functions and actions of a schema; V2 function imports are read with their container.
	 */
	private void readMethods(final XmlElement s, final DataSchema schema)
	{
		final XmlElementList children = s.getElements();
		for (int i = 0; i < children.length(); i++)
		{
			final XmlElement e = children.get(i);
			final boolean function = e.getLocalName().equals("Function");
			if (!function && !e.getLocalName().equals("Action")) continue;
			final DataMethod method = newMethod(e, qualify(schema, e.getRequiredAttribute("Name")));
			method.setFunction(function);
			method.setAction(!function);
			// IsBound and IsComposable are true only when written as exactly "true".
			method.setBound("true".equals(e.getAttribute("IsBound")));
			method.setComposable("true".equals(e.getAttribute("IsComposable")));
			final XmlElement returns = e.getElement("ReturnType");
			// Without ReturnType the return type stays unset.
			if (returns != null) method.setReturnType(resolveType(returns.getRequiredAttribute("Type")));
			schema.getDataMethods().set(method.getQualifiedName(), method);
			document.getDataMethods().set(method.getQualifiedName(), method);
			// Bound methods are also looked up by qualified name; unbound ones get a lookup entry
			// only through an import in the default container.
			if (method.isBound())
			{
				document.getLookupMethods().set(method.getQualifiedName(), method);
			}
		}
	}

	/**
	 * Builds a method's name, paths and parameters from a Function, Action or V2 FunctionImport
	 * element; the target path is the qualified name and the resource path is the local name.
	 */
	private DataMethod newMethod(final XmlElement e, final String qualifiedName)
	{
		final DataMethod method = new DataMethod();
		method.setLocalName(e.getRequiredAttribute("Name"));
		method.setQualifiedName(qualifiedName);
		method.setTargetPath(qualifiedName);
		method.setResourcePath(method.getLocalName());
		final ParameterList parameters = new ParameterList();
		final XmlElementList list = e.findElements("Parameter");
		for (int i = 0; i < list.length(); i++)
		{
			final Parameter parameter = new Parameter();
			parameter.setName(checkedName(list.get(i)));
			parameter.setType(resolveType(list.get(i).getRequiredAttribute("Type")));
			// A parameter is nullable unless Nullable is exactly "false".
			parameter.setNullable(!"false".equals(list.get(i).getAttribute("Nullable")));
			parameters.add(parameter);
		}
		method.setParameters(parameters);
		return method;
	}

	/**
	 * Registers a container with its sets, singletons and method imports, then its bindings; a
	 * default container also fills the document's lookup maps.
	 */
	private void readContainer(final XmlElement c, final DataSchema schema)
	{
		final EntityContainer container = new EntityContainer();
		container.setLocalName(c.getRequiredAttribute("Name"));
		container.setQualifiedName(qualify(schema, container.getLocalName()));
		final String isDefault = c.getAttribute("IsDefaultEntityContainer");
		// Without IsDefaultEntityContainer, a container is default only if none is yet, so of two
		// such containers only the first is default; an explicit value counts only when it is
		// exactly "true".
		container.setDefault(isDefault == null ? document.getDefaultContainer() == null : isDefault.equals("true"));
		schema.getEntityContainers().set(container.getQualifiedName(), container);
		document.getEntityContainers().set(container.getQualifiedName(), container);
		if (container.isDefault())
		{
			document.setDefaultContainer(container);
			document.setMainSchema(schema);
		}
		final XmlElementList children = c.getElements();
		for (int i = 0; i < children.length(); i++)
		{
			final XmlElement e = children.get(i);
			final String kind = e.getLocalName();
			if (kind.equals("EntitySet") || kind.equals("Singleton"))
			{
				final boolean singleton = kind.equals("Singleton");
				final EntitySet set = new EntitySet();
				set.setLocalName(checkedName(e));
				// Sets are qualified as container, slash, set name, for example
				// NS.Container/Products.
				set.setQualifiedName(CharBuffer.join3(container.getQualifiedName(), "/", set.getLocalName()));
				set.setTargetPath(set.getQualifiedName());
				set.setResourcePath(set.getLocalName());
				set.setSingleton(singleton);
				// An EntitySet names its type in EntityType, while a Singleton names it in Type.
				set.setEntityType(document.getEntityType(qualifiedName(e.getRequiredAttribute(singleton ? "Type" : "EntityType"))));
				(singleton ? container.getSingletons() : container.getEntitySets()).set(set.getLocalName(), set);
				(singleton ? schema.getSingletons() : schema.getEntitySets()).set(set.getTargetPath(), set);
				(singleton ? document.getSingletons() : document.getEntitySets()).set(set.getTargetPath(), set);
				// In the default container, sets and singletons can also be looked up by local
				// name.
				if (container.isDefault())
				{
					(singleton ? document.getLookupSingletons() : document.getLookupSets()).set(set.getLocalName(), set);
					// The check keeps the first set or singleton found for an entity type; a later
					// one of the same type does not replace it.
					if (!document.getLookupSets().has(set.getEntityType().getQualifiedName()))
					{
						document.getLookupSets().set(set.getEntityType().getQualifiedName(), set);
					}
				}
			}
			else if (kind.equals("FunctionImport") || kind.equals("ActionImport"))
			{
				// A V4 import names the function or action it imports, while a V2 FunctionImport
				// carries its method inline.
				final String target = e.getAttribute(kind.equals("FunctionImport") ? "Function" : "Action");
				DataMethod method;
				if (target != null)
				{
					// The imported method must have been read by readMethods, and the same method
					// object is shared by the schema and the import.
					method = document.getDataMethods().get(qualifiedName(target));
					if (method == null) throw CsdlException.withMessage(CharBuffer.join2("Unknown function or action: ", target));
				}
				else
				{
					method = newMethod(e, CharBuffer.join3(container.getQualifiedName(), "/", e.getRequiredAttribute("Name")));
					final String returns = e.getAttribute("ReturnType");
					if (returns != null) method.setReturnType(resolveType(returns));
					final String httpMethod = e.getAttribute("HttpMethod");
					// In V2, HttpMethod defaults to GET; only POST makes the import an action, and
					// any other value makes it a function.
					method.setHttpMethod(httpMethod == null ? "GET" : httpMethod);
					method.setFunction(!"POST".equals(httpMethod));
					method.setAction("POST".equals(httpMethod));
					document.getDataMethods().set(method.getQualifiedName(), method);
				}
				method.setImported(true);
				// The container and the default lookup both key the method by its import name, not
				// by its qualified name.
				container.getDataMethods().set(e.getRequiredAttribute("Name"), method);
				if (container.isDefault()) document.getLookupMethods().set(e.getRequiredAttribute("Name"), method);
			}
		}
		// Bindings are read last, because they may name sets that appear after the binding's owner
		// in the container.
		readBindings(c, container);
	}

	/**
	 * V4 NavigationPropertyBinding and V2 AssociationSet give each set the sets its navigation
	 * properties lead to.
	 */
	private void readBindings(final XmlElement c, final EntityContainer container)
	{
		final XmlElementList children = c.getElements();
		for (int i = 0; i < children.length(); i++)
		{
			final XmlElement e = children.get(i);
			// Any child may hold bindings, and its Name must name a set or singleton of this
			// container, or findSet throws.
			final XmlElementList bindings = e.findElements("NavigationPropertyBinding");
			for (int j = 0; j < bindings.length(); j++)
			{
				final EntitySet set = findSet(container, e.getRequiredAttribute("Name"));
				final String target = bindings.get(j).getRequiredAttribute("Target");
				// Only the last segment of Path and Target counts; the added "/" makes afterLast
				// return a name without a slash whole. For example, Target "NS.Container/Orders"
				// gives "Orders".
				set.getPathBindings().set(StringFunction.afterLast(CharBuffer.join2("/", bindings.get(j).getRequiredAttribute("Path")), "/"), findSet(container, StringFunction.afterLast(CharBuffer.join2("/", target), "/")));
			}
			if (!e.getLocalName().equals("AssociationSet")) continue;
			final CsdlAssociation a = associations.get(qualifiedName(e.getRequiredAttribute("Association")));
			final XmlElementList ends = e.findElements("End");
			// Skipped when the association is unknown or the AssociationSet does not have exactly
			// two ends.
			if (a == null || ends.length() != 2) continue;
			// set1 is the set on the association's first role, whichever order the AssociationSet
			// lists its ends in.
			final EntitySet set1 = findSet(container, ends.get(a.getEndRole1().equals(ends.get(0).getAttribute("Role")) ? 0 : 1).getRequiredAttribute("EntitySet"));
			final EntitySet set2 = findSet(container, ends.get(a.getEndRole1().equals(ends.get(0).getAttribute("Role")) ? 1 : 0).getRequiredAttribute("EntitySet"));
			// Each set binds the navigation properties that lead to the other role: set1 toward
			// role 2, and set2 toward role 1.
			bindEnd(set1, set2, a.getQualifiedName(), a.getEndRole2());
			bindEnd(set2, set1, a.getQualifiedName(), a.getEndRole1());
		}
	}

	/**
	 * Binds to the set to each navigation property of from's entity type that belongs to relName
	 * and ends at toRole. The navigation list used was rebuilt in parse, so V2 properties typed by
	 * readAssociations appear in it.
	 */
	private void bindEnd(final EntitySet from, final EntitySet to, final String relName, final String toRole)
	{
		final PropertyInfoList list = from.getEntityType().getNavigationProperties();
		for (int i = 0; i < list.length(); i++)
		{
			final CsdlNavigation link = navigations.get(list.get(i));
			if (link != null && link.getRelName().equals(relName) && link.getToRole().equals(toRole))
			{
				from.getPathBindings().set(list.get(i).getName(), to);
			}
		}
	}

	/**
	 * Entity sets are searched before singletons, so a set wins when both share a name; a name
	 * matching neither throws.
	 */
	private static EntitySet findSet(final EntityContainer container, final String name)
	{
		final EntitySet set = container.getEntitySets().get(name);
		if (set != null) return set;
		final EntitySet singleton = container.getSingletons().get(name);
		if (singleton == null) throw CsdlException.withMessage(CharBuffer.join2("Unknown entity set: ", name));
		return singleton;
	}

	/**
	 * V4 annotations with a constant value (String, Bool, Int, Decimal, Float or EnumMember), on
	 * structure types, their properties, entity sets and singletons, written inside them or in an
	 * Annotations element that names them as Target. Others are left out.
	 */
	private void readAnnotations(final XmlElement s)
	{
		final XmlElementList children = s.getElements();
		for (int i = 0; i < children.length(); i++)
		{
			final XmlElement e = children.get(i);
			final String kind = e.getLocalName();
			if (kind.equals("Annotations"))
			{
				// The target may use an alias; the owner is the part before the first slash, or
				// the whole target when there is no slash.
				final String target = qualifiedName(e.getRequiredAttribute("Target"));
				final int slash = target.indexOf('/');
				final String owner = slash == -1 ? target : target.substring(0, slash);
				final EntityContainer container = document.getEntityContainers().get(owner);
				// For the owner name, entity types are checked before complex types.
				final StructureType type = document.getEntityTypes().has(owner) ? document.getEntityType(owner) : document.getComplexTypes().get(owner);
				// Container/Name targets a set or singleton; a name matching neither is passed
				// over.
				if (container != null && slash != -1)
				{
					EntitySet set = container.getEntitySets().get(target.substring(slash + 1));
					if (set == null) set = container.getSingletons().get(target.substring(slash + 1));
					if (set != null) addAnnotations(e, set.getAnnotationList(), set.getAnnotationMap());
				}
				else if (type != null && slash == -1)
				{
					// A target with no slash that names a type annotates the type itself.
					addAnnotations(e, type.getAnnotationList(), type.getAnnotationMap());
				}
				else if (type != null)
				{
					// Type/Name targets the property of that name on the type.
					final PropertyInfo property = type.getProperty(target.substring(slash + 1));
					addAnnotations(e, property.getAnnotationList(), property.getAnnotationMap());
				}
			}
			else if (kind.equals("EntityType") || kind.equals("ComplexType"))
			{
				// The name is built from Namespace, never from the alias, to match how
				// declareTypes registered the type.
				final String name = CharBuffer.join3(s.getRequiredAttribute("Namespace"), ".", e.getRequiredAttribute("Name"));
				final StructureType type = document.getEntityTypes().has(name) ? document.getEntityType(name) : document.getComplexType(name);
				addAnnotations(e, type.getAnnotationList(), type.getAnnotationMap());
				final PropertyInfoList properties = type.getPropertyList();
				for (int j = 0; j < properties.length(); j++)
				{
					// Each property's own element is found by Name among the type's children; an
					// inherited property has no element here and is skipped.
					final XmlElement p = findNamed(e, properties.get(j).getName());
					if (p != null) addAnnotations(p, properties.get(j).getAnnotationList(), properties.get(j).getAnnotationMap());
				}
			}
			else if (kind.equals("EntityContainer"))
			{
				final EntityContainer container = document.getEntityContainers().get(CharBuffer.join3(s.getRequiredAttribute("Namespace"), ".", e.getRequiredAttribute("Name")));
				final XmlElementList sets = e.getElements();
				for (int j = 0; j < sets.length(); j++)
				{
					final String setKind = sets.get(j).getLocalName();
					if (!setKind.equals("EntitySet") && !setKind.equals("Singleton")) continue;
					final EntitySet set = findSet(container, sets.get(j).getRequiredAttribute("Name"));
					addAnnotations(sets.get(j), set.getAnnotationList(), set.getAnnotationMap());
				}
			}
		}
	}

	/**
	 * Returns the first child whose Name equals name, or null; the element kind is not checked.
	 */
	private static XmlElement findNamed(final XmlElement parent, final String name)
	{
		final XmlElementList children = parent.getElements();
		for (int i = 0; i < children.length(); i++)
		{
			if (name.equals(children.get(i).getAttribute("Name"))) return children.get(i);
		}
		return null;
	}

	/**
	 * Adds each constant annotation under e to the list and to the map; the term is attached later
	 * by resolveAnnotations.
	 */
	private void addAnnotations(final XmlElement e, final AnnotationList list, final AnnotationMap map)
	{
		final XmlElementList children = e.findElements("Annotation");
		for (int i = 0; i < children.length(); i++)
		{
			final XmlElement a = children.get(i);
			final DataValue value = constantValue(a);
			// An annotation that has none of the six constant attributes is skipped entirely.
			if (value == null) continue;
			final String termName = qualifiedName(a.getRequiredAttribute("Term"));
			final Annotation annotation = new Annotation();
			annotation.setQualifier(a.getAttribute("Qualifier"));
			annotation.setValue(value);
			list.add(annotation);
			// The key is the term, plus "#" and the qualifier when there is one: Term
			// Core.Description with Qualifier long gives "Core.Description#long".
			map.set(a.getAttribute("Qualifier") == null ? termName : CharBuffer.join3(termName, "#", a.getAttribute("Qualifier")), annotation);
			final AnnotationToResolve pending = new AnnotationToResolve();
			pending.setAnn(annotation);
			pending.setElement(a);
			// Term resolution waits until every schema's Term declarations have been read.
			annotations.add(pending);
		}
	}

	/**
	 * Gives each annotation read its term, once all schemas are read: the one declared, or else a
	 * term of the annotation value's type.
	 */
	private void resolveAnnotations()
	{
		for (final AnnotationToResolve pending : annotations)
		{
			final String termName = qualifiedName(pending.getElement().getRequiredAttribute("Term"));
			// A term not declared in the document gets a new term built for this annotation:
			// "NS.Label" with a string value gives local name "Label" and the string value's type.
			AnnotationTerm term = document.getAnnotationTerms().get(termName);
			if (term == null)
			{
				term = new AnnotationTerm();
				term.setQualifiedName(termName);
				term.setLocalName(StringFunction.afterLast(termName, "."));
				term.setType(pending.getAnn().getValue().getDataType());
			}
			pending.getAnn().setTerm(term);
		}
	}

	/**
	 * Returns the first attribute present, in the order String, EnumMember, Bool, Int, Decimal,
	 * Float, and null if none is present; EnumMember stays as its text in a string value, and Bool
	 * is true only for "true".
	 */
	private static DataValue constantValue(final XmlElement a)
	{
		String text;
		if ((text = a.getAttribute("String")) != null) return StringValue.of(text);
		if ((text = a.getAttribute("EnumMember")) != null) return StringValue.of(text);
		if ((text = a.getAttribute("Bool")) != null) return BooleanValue.of(text.equals("true"));
		if ((text = a.getAttribute("Int")) != null) return LongValue.of(SchemaFormat.toLong(text));
		if ((text = a.getAttribute("Decimal")) != null) return DecimalValue.of(SchemaFormat.toDecimal(text));
		if ((text = a.getAttribute("Float")) != null) return DoubleValue.of(SchemaFormat.toDouble(text));
		return null;
	}

	/**
	 * Reads the required Name and checks it as an identifier, naming the element's kind in any
	 * error.
	 */
	private static String checkedName(final XmlElement e)
	{
		final String name = e.getRequiredAttribute("Name");
		CsdlIdentifier.check(e.getLocalName(), "Name", name);
		return name;
	}

	/**
	 * Qualifies a local name with the schema's namespace, so NS and Product give NS.Product.
	 */
	private static String qualify(final DataSchema schema, final String name)
	{
		return CharBuffer.join3(schema.getName(), ".", name);
	}

	/**
	 * A name given with a schema alias is turned into one with the schema's namespace.
	 */
	private String qualifiedName(final String name)
	{
		// The split is at the last dot: with alias A for Org.Models, "A.Product" gives
		// "Org.Models.Product"; a name without a dot, or with an unknown prefix, comes back
		// unchanged.
		final int dot = name.lastIndexOf('.');
		final String namespace = dot == -1 ? null : aliases.get(name.substring(0, dot));
		return namespace == null ? name : CharBuffer.join3(namespace, ".", name.substring(dot + 1));
	}

	/**
	 * Resolves a written type name, going into Collection(...) by recursion to build a list type;
	 * an unknown name throws CsdlException.
	 */
	private DataType resolveType(final String name)
	{
		if (StringFunction.startsWith(name, "Collection(") && StringFunction.endsWith(name, ")"))
		{
			// Slicing from 11, the length of "Collection(", to one before the end turns
			// Collection(Edm.String) into Edm.String; nested collections recurse again.
			return DataType.listOf(resolveType(StringFunction.slice(name, 11, -1)));
		}
		final String qualified = qualifiedName(name);
		// Maps are searched in the order builtin, type definition, enum, complex, entity, and the
		// first map that holds the name wins.
		DataType type = document.getBuiltinTypes().get(qualified);
		if (type == null) type = document.getSimpleTypes().get(qualified);
		if (type == null) type = document.getEnumTypes().get(qualified);
		if (type == null) type = document.getComplexTypes().get(qualified);
		if (type == null) type = document.getEntityTypes().get(qualified);
		if (type == null) throw CsdlException.withMessage(CharBuffer.join2("Unknown type: ", name));
		return type;
	}
}
