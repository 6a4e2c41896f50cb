/*
 * Holds the metadata model of one CSDL document: schemas, built-in, simple, enum, complex and
 * entity types, entity sets, singletons, containers, annotations and XML namespaces, each kept in
 * a collection the constructor creates empty. The get-by-name methods look up a qualified name and
 * throw UndefinedException instead of returning null. Entity sets and singletons are also searched
 * in separate lookup maps, and data methods only there. resolveEntity walks an entity and the
 * entities reached through its navigation properties, giving each one an entity set taken from the
 * path bindings of its parent's set. The rest are flags, texts and version values with plain
 * setters.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.UndefinedException;
import com.sap.xscript.data.AnnotationTermMap;
import com.sap.xscript.data.ComplexType;
import com.sap.xscript.data.ComplexTypeMap;
import com.sap.xscript.data.DataMethod;
import com.sap.xscript.data.DataMethodMap;
import com.sap.xscript.data.DataSchema;
import com.sap.xscript.data.DataSchemaList;
import com.sap.xscript.data.DataSchemaMap;
import com.sap.xscript.data.DataServiceException;
import com.sap.xscript.data.DataTypeMap;
import com.sap.xscript.data.EntityContainer;
import com.sap.xscript.data.EntityContainerMap;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.EntitySetMap;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.EntityTypeMap;
import com.sap.xscript.data.EntityValue;
import com.sap.xscript.data.EntityValueList;
import com.sap.xscript.data.EnumType;
import com.sap.xscript.data.EnumTypeMap;
import com.sap.xscript.data.PathAnnotationsMap;
import com.sap.xscript.data.PropertyInfo;
import com.sap.xscript.data.PropertyInfoList;
import com.sap.xscript.data.SimpleType;
import com.sap.xscript.data.SimpleTypeMap;
import com.sap.xscript.data.StringMap;

public class CsdlDocument
{
	private boolean canChangeAnything_;
	private boolean canRemoveAnything_;
	private boolean hasGeneratedProxies_;
	private boolean hasOpenEnumerations_;
	/**
	 * Start as "" and 0 and are set independently by setVersionText and setVersionCode, so nothing
	 * here keeps the two in step.
	 */
	private String versionText_;
	private int versionCode_;
	private DataSchema mainSchema_;
	private DataSchemaList topSchemas_;
	private DataSchemaMap dataSchemas_;
	private DataMethodMap dataMethods_;
	private DataTypeMap builtinTypes_;
	private SimpleTypeMap simpleTypes_;
	private EnumTypeMap enumTypes_;
	private ComplexTypeMap complexTypes_;
	private EntityTypeMap entityTypes_;
	private EntitySetMap entitySets_;
	private EntitySetMap singletons_;
	private AnnotationTermMap annotationTerms_;
	private PathAnnotationsMap pathAnnotations_;
	private EntityContainerMap entityContainers_;
	private EntityContainer defaultContainer_;
	private StringMap xmlNamespaces_;
	/**
	 * Secondary maps used by getDataMethod, getEntitySet, getSingleton and resolveEntity.
	 * resolveEntity reads lookupSets_ with an entity type's qualified name as the key.
	 */
	private DataMethodMap lookupMethods_;
	private EntitySetMap lookupSets_;
	private EntitySetMap lookupSingletons_;
	private String originalText_;
	private String proxyVersion_;
	private String resolvedText_;
	/**
	 * The main schema, default container and the three text fields stay null until their setters
	 * run, while every collection starts empty.
	 */
	public CsdlDocument()
	{
		canChangeAnything_ = false;
		canRemoveAnything_ = false;
		hasGeneratedProxies_ = false;
		hasOpenEnumerations_ = false;
		versionText_ = "";
		versionCode_ = 0;
		topSchemas_ = new DataSchemaList();
		dataSchemas_ = new DataSchemaMap();
		dataMethods_ = new DataMethodMap();
		builtinTypes_ = new DataTypeMap();
		simpleTypes_ = new SimpleTypeMap();
		enumTypes_ = new EnumTypeMap();
		complexTypes_ = new ComplexTypeMap();
		entityTypes_ = new EntityTypeMap();
		entitySets_ = new EntitySetMap();
		singletons_ = new EntitySetMap();
		annotationTerms_ = new AnnotationTermMap();
		pathAnnotations_ = new PathAnnotationsMap();
		entityContainers_ = new EntityContainerMap();
		xmlNamespaces_ = new StringMap();
		lookupMethods_ = new DataMethodMap();
		lookupSets_ = new EntitySetMap();
		lookupSingletons_ = new EntitySetMap();
	}

	public AnnotationTermMap getAnnotationTerms()
	{
		return annotationTerms_;
	}

	public DataTypeMap getBuiltinTypes()
	{
		return builtinTypes_;
	}

	public boolean getCanChangeAnything()
	{
		return canChangeAnything_;
	}

	public boolean getCanRemoveAnything()
	{
		return canRemoveAnything_;
	}

	public ComplexType getComplexType(final String qualifiedName)
	{
		ComplexType result;
		if ((result = getComplexTypes().get(qualifiedName)) == null)
			throw UndefinedException.withMessage(CharBuffer.join3("Undefined complex type: ", qualifiedName, "."));
		return result;
	}

	public ComplexTypeMap getComplexTypes()
	{
		return complexTypes_;
	}

	/**
	 * Searches only the lookup map, not getDataMethods(), so a method held only in dataMethods_ is
	 * reported as undefined.
	 */
	public DataMethod getDataMethod(final String qualifiedName)
	{
		DataMethod result;
		if ((result = getLookupMethods().get(qualifiedName)) == null)
			throw UndefinedException.withMessage(CharBuffer.join3("Undefined data method: ", qualifiedName, "."));
		return result;
	}

	public DataMethodMap getDataMethods()
	{
		return dataMethods_;
	}

	public DataSchema getDataSchema(final String namespace)
	{
		DataSchema result;
		if ((result = getDataSchemas().get(namespace)) == null)
			throw UndefinedException.withMessage(CharBuffer.join3("Undefined data schema: ", namespace, "."));
		return result;
	}

	public DataSchemaMap getDataSchemas()
	{
		return dataSchemas_;
	}

	public EntityContainer getDefaultContainer()
	{
		return defaultContainer_;
	}

	public EntityContainerMap getEntityContainers()
	{
		return entityContainers_;
	}

	/**
	 * Tries the entity set map first and falls back to the lookup sets. UndefinedException is
	 * thrown only when both miss, and an entry in entitySets_ wins over one of the same name in
	 * lookupSets_.
	 */
	public EntitySet getEntitySet(final String qualifiedName)
	{
		EntitySet result;
		if ((result = getEntitySets().get(qualifiedName)) == null)
			result = getLookupSets().get(qualifiedName);
		if (result == null)
			throw UndefinedException.withMessage(CharBuffer.join3("Undefined entity set: ", qualifiedName, "."));
		return result;
	}

	public EntitySetMap getEntitySets()
	{
		return entitySets_;
	}

	public EntityType getEntityType(final String qualifiedName)
	{
		EntityType result;
		if ((result = getEntityTypes().get(qualifiedName)) == null)
			throw UndefinedException.withMessage(CharBuffer.join3("Undefined entity type: ", qualifiedName, "."));
		return result;
	}

	public EntityTypeMap getEntityTypes()
	{
		return entityTypes_;
	}

	public EnumType getEnumType(final String qualifiedName)
	{
		EnumType result;
		if ((result = getEnumTypes().get(qualifiedName)) == null)
			throw UndefinedException.withMessage(CharBuffer.join3("Undefined enum type: ", qualifiedName, "."));
		return result;
	}

	public EnumTypeMap getEnumTypes()
	{
		return enumTypes_;
	}

	public DataMethodMap getLookupMethods()
	{
		return lookupMethods_;
	}

	public EntitySetMap getLookupSets()
	{
		return lookupSets_;
	}

	public EntitySetMap getLookupSingletons()
	{
		return lookupSingletons_;
	}

	public DataSchema getMainSchema()
	{
		return mainSchema_;
	}

	public String getOriginalText()
	{
		return originalText_;
	}

	public PathAnnotationsMap getPathAnnotations()
	{
		return pathAnnotations_;
	}

	public String getProxyVersion()
	{
		return proxyVersion_;
	}

	public String getResolvedText()
	{
		return resolvedText_;
	}

	public SimpleType getSimpleType(final String qualifiedName)
	{
		SimpleType result;
		if ((result = getSimpleTypes().get(qualifiedName)) == null)
			throw UndefinedException.withMessage(CharBuffer.join3("Undefined simple type: ", qualifiedName, "."));
		return result;
	}

	public SimpleTypeMap getSimpleTypes()
	{
		return simpleTypes_;
	}

	/**
	 * Same two-step search as getEntitySet, using singletons_ and then lookupSingletons_.
	 */
	public EntitySet getSingleton(final String qualifiedName)
	{
		EntitySet result;
		if ((result = getSingletons().get(qualifiedName)) == null)
			result = getLookupSingletons().get(qualifiedName);
		if (result == null)
			throw UndefinedException.withMessage(CharBuffer.join3("Undefined singleton: ", qualifiedName, "."));
		return result;
	}

	public EntitySetMap getSingletons()
	{
		return singletons_;
	}

	public DataSchemaList getTopSchemas()
	{
		return topSchemas_;
	}

	public int getVersionCode()
	{
		return versionCode_;
	}

	public String getVersionText()
	{
		return versionText_;
	}

	public StringMap getXmlNamespaces()
	{
		return xmlNamespaces_;
	}

	public boolean hasGeneratedProxies()
	{
		return hasGeneratedProxies_;
	}

	public boolean hasOpenEnumerations()
	{
		return hasOpenEnumerations_;
	}

	/**
	 * Assigns entity sets across an entity graph. An entity with no set takes the one stored in
	 * the lookup sets under its type's qualified name, or a DataServiceException is thrown. Then
	 * each navigation property that holds a value is followed into the set bound to the property
	 * name, and the linked entities are resolved recursively.
	 */
	public void resolveEntity(final EntityValue entity)
	{
		final EntityType entityType = entity.getEntityType();
		EntitySet entitySet = entity.getEntitySet();
		// EntitySet.undefined is compared by reference and marks an entity not yet placed in a
		// set.
		if (entitySet == EntitySet.undefined)
		{
			entitySet = this.getLookupSets().get(entityType.getQualifiedName());
			if (entitySet == null)
				throw DataServiceException.withMessage(CharBuffer.join3("Entity of type ", entityType.getQualifiedName(), " belongs to unknown entity set."));
			entity.inSet(entitySet);
		}
		// resolve the navigation properties
		final PropertyInfoList navigationProperties = entityType.getNavigationProperties();
		for (int i = 0, length = navigationProperties.length(); i < length; i++)
		{
			final PropertyInfo navigationProperty = navigationProperties.get(i);
			if (entity.hasDataValue(navigationProperty))
			{
				// the navigation property must be in the list of path bindings
				// of the given entity set
				EntitySet linkedEntitySet = entitySet.getPathBindings().get(navigationProperty.getName());
				// Navigation properties with no path binding on this set are skipped, so their
				// linked entities are neither assigned a set nor visited.
				if (linkedEntitySet != null)
				{
					// Collection-valued navigation: every linked entity is visited, whether or not
					// it already had a set.
					if (navigationProperty.getType().isList())
					{
						final EntityValueList linkedEntityList = navigationProperty.getEntityList(entity);
						for (int j = 0, count = linkedEntityList.length(); j < count; j++)
						{
							final EntityValue linkedEntity = linkedEntityList.get(j);
							// Only an unset entity receives the bound set. One already placed
							// elsewhere keeps its own, and the recursive call then follows that
							// set's bindings.
							if (linkedEntity.getEntitySet() == EntitySet.undefined)
								linkedEntity.setEntitySet(linkedEntitySet);
							resolveEntity(linkedEntity);
						}
					}
					else
					{
						if (entity.hasDataValue(navigationProperty))
						{
							// A single-valued navigation may hold null, which is skipped.
							final EntityValue linkedEntity = navigationProperty.getNullableEntity(entity);
							if (linkedEntity != null)
							{
								if (linkedEntity.getEntitySet() == EntitySet.undefined)
									linkedEntity.setEntitySet(linkedEntitySet);
								resolveEntity(linkedEntity);
							}
						}
					}
				}
			}
		}
	}

	public void setCanChangeAnything(final boolean value)
	{
		canChangeAnything_ = value;
	}

	public void setCanRemoveAnything(final boolean value)
	{
		canRemoveAnything_ = value;
	}

	public void setDefaultContainer(final EntityContainer value)
	{
		defaultContainer_ = value;
	}

	public void setGeneratedProxies(final boolean value)
	{
		hasGeneratedProxies_ = value;
	}

	public void setMainSchema(final DataSchema value)
	{
		mainSchema_ = value;
	}

	public void setOpenEnumerations(final boolean value)
	{
		hasOpenEnumerations_ = value;
	}

	public void setOriginalText(final String value)
	{
		originalText_ = value;
	}

	public void setProxyVersion(final String value)
	{
		proxyVersion_ = value;
	}

	public void setResolvedText(final String value)
	{
		resolvedText_ = value;
	}

	/**
	 * Stores the given list object itself, so getTopSchemas returns the caller's list after this
	 * call.
	 */
	public void setTopSchemas(final DataSchemaList value)
	{
		topSchemas_ = value;
	}

	public void setVersionCode(final int value)
	{
		versionCode_ = value;
	}

	public void setVersionText(final String value)
	{
		versionText_ = value;
	}
}
