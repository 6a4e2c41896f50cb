package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.StringOperator;
import com.sap.xscript.csdl.CsdlDocument;

/**
 * Information available to the OData engine while parsing and formatting requests and responses.
 */
public class DataContext
{
	/**
	 * Constructs a new DataContext.
	 * @param csdl The CSDL document.
	 */
	public DataContext(CsdlDocument csdl)
	{
		// A null csdl throws NullPointerException here. A later withVersion with a non-zero code
		// overrides this version.
		setCsdlDocument(csdl);
		setVersionCode(csdl.getVersionCode());
	}

	/**
	 * Registers an alias for an unnamed value
	 */
	String addAlias(DataValue value)
	{
		// The alias map is created on first use and stored back into the context.
		final DataValueMap aliases = Default_new_DataValueMap.ifNull(getAliasValues());
		setAliasValues(aliases);

		// Aliases are numbered from the map size: the first is "p1", the second "p2". Entries
		// supplied through setAliasValues also count toward the number.
		String alias = CharBuffer.join2("p", IntFunction.toString(aliases.size() + 1));
		aliases.set(alias, value); 
		return alias;
	} 

	/**
	 * If the value is true, causes the <see cref="SUPPORTS_ALIAS" /> flag to be added to the
	 * bind-options.
	 * <param name="value">The Boolean value.</param>
	 * <returns>The current context.</returns>
	 */
	DataContext allowAlias(boolean value)
	{
		// Passing false leaves the flags unchanged. This method never clears SUPPORTS_ALIAS.
		if (value)
			setBindOptions((getBindOptions()|SUPPORTS_ALIAS));
		return this;
	}

	/**
	 * Depth-first search of the formal type and then its subtypes, recursively. It returns the
	 * first type whose name matches, or null if none does.
	 */
	public static ComplexType findActualComplex(ComplexType formalType, String name)
	{
		if (StringOperator.equal(formalType.getName(), name))
			return formalType;

		ComplexTypeList subtypes = formalType.getSubtypes();
		if (subtypes != null)
		{
			for (int i = 0, cnt = subtypes.length(); i < cnt; i++)
			{
				ComplexType ct = findActualComplex(subtypes.get(i), name);
				if (ct != null)
					return ct;
			}
		}
		return null;
	}

	/**
	 * Same depth-first search as findActualComplex, over entity subtypes.
	 */
	public static EntityType findActualEntity(EntityType formalType, String name)
	{
		if (StringOperator.equal(formalType.getName(), name))
			return formalType;

		EntityTypeList subtypes = formalType.getSubtypes();
		if (subtypes != null)
		{
			for (int i = 0, cnt = subtypes.length(); i < cnt; i++)
			{
				EntityType et = findActualEntity(subtypes.get(i), name);
				if (et != null)
					return et;
			}
		}
		return null;
	}

	/**
	 * Creates a new DataContext with the {@code DataContext#VALUE_TO_STRING}
	 * bind option.
	 */
	public static DataContext forConversionToString()
	{
		return new ValueToStringContext();
	}

	/**
	 * If the entity set is non-null, pushes it onto the stack of expected items.
	 * <param name="entitySet">The entity set.</param>
	 * <returns>The current context.</returns>
	 */
	public DataContext forEntity(EntitySet entitySet)
	{
		if (entitySet != null)
			pushExpected(entitySet);
		return this;
	}

	/**
	 * Sets the version code to use when parsing or formatting requests.
	 */
	public DataContext forVersion(int versionCode)
	{
		// Same as withVersion, so a code of zero keeps the current version.
		return withVersion(versionCode);
	}

	/**
	 * Gets the aliases registered in the context.
	 */
	public DataValueMap getAliasValues()
	{
		return aliasValues_;
	}

	public String getAvoidInPaths()
	{
		return avoidInPaths_;
	}

	/**
	 * Gets the flags that control parsing/formatting in the current context.
	 */
	public int getBindOptions()
	{
		return bindOptions_;
	}

	public ComplexType getComplexType(String name)
	{
		return getCsdlDocument().getComplexType(name);
	}

	/** Gets the CSDL document used in the current context. */
	public CsdlDocument getCsdlDocument()
	{
		return (CsdlDocument)CheckProperty.isDefined(this, "DataContext.csdlDocument", csdlDocument_);
	}

	public DataMethod getDataMethod(String name)
	{
		return getCsdlDocument().getDataMethod(name);
	}

	public StructureType getDerivedType()
	{
		return derivedType_;
	}

	public EntitySet getEntitySet(String name)
	{
		return getCsdlDocument().getEntitySet(name);
	}

	public EntityType getEntityType(String name)
	{
		return getCsdlDocument().getEntityType(name);
	}
	
	public boolean getFollowNext()
	{
		return followNext_;
	}

	/** Gets a DataMethod or {@code null} if the data method is not in the service. */
	public DataMethod getOptionalDataMethod(String name)
	{
		return getCsdlDocument().getDataMethods().get(name);
	}

	/** Gets an EntitySet or {@code null} if the entity set is not in the service. */
	public EntitySet getOptionalEntitySet(String name)
	{
		return getCsdlDocument().getLookupSets().get(name);
	}

	/** Gets the version to use when formatting requests or responses. */
	public int getVersionCode()
	{
		return versionCode_;
	}
	
	/** Returns true if a complex or entity type with the given name is defined in the current CSDL document. */ 
	public boolean hasStructureType(String structureType)
	{
		CsdlDocument csdl = getCsdlDocument(); 
		return csdl.getComplexTypes().has(structureType) || csdl.getEntityTypes().has(structureType); 
	}
	
	/**
	 * Infers a set only when a path is given and the stack is empty or holds only the undefined
	 * placeholder. The placeholder is replaced, so one item remains. Returns true only when a set
	 * was pushed.
	 */
	public boolean inferEntitySet(String servicePath)
	{
		if (servicePath != null)
		{
			ExpectedItemList stack = expectedStack;
        	int count = stack.length();
        	if (count == 0 || (count == 1 && stack.get(0).getEntitySet() == EntitySet.undefined))
        	{
            	EntitySet entitySet = QueryParser.inferEntitySet(servicePath, this);
            	if (entitySet != null) 
            	{
               		if (count == 1)
                  		stack.removeLast();
               	pushExpected(entitySet);
                return true; 
            	}
			}
		}		
		return false;
	}

	/** Converts an absolute OData uri to a relative uri. */
	public String makeRelative(String uri)
	{
		if (uri != null)
		{
			// Ignore the host portion if one is present.

			int start = StringFunction.indexOf(uri, "://");
			if (start != -1)
			{
				start += 3;
				start = StringFunction.indexOfChar(uri, '/', start);
				if (start == -1)
					return null;
			}
			else start = 0;

			int count = uri.length();
			int pos;
			// Goes one past the end and treats the end as '/', so the last segment is also tested.
			for (pos = start; pos <= count; pos += 1)
			{
				char ch;
				if (pos == count)
					ch = '/';
				else ch = uri.charAt(pos);

				if (ch == '/' || ch == '?' || ch == '(' || ch ==':')
				{
					String name = StringFunction.percentDecode(StringFunction.substring(uri, start, pos));
					EntitySet entitySet = getOptionalEntitySet(name);
					if (entitySet != null)
						return StringFunction.slice(uri, start);
					DataMethod method = getOptionalDataMethod(name);
					if (method != null)
						return StringFunction.slice(uri, start);

					// Only '/' starts a new segment. After '?', '(' or ':' the segment keeps
					// growing from the same start.
					if (ch == '/')
						start = pos + 1;
				}
			}
		}

		return null;
	}

	/** Converts an absolute OData uri to a relative uri, or returns it unchanged if that is not possible. */
	public String maybeRelative(String uri)
	{
		String result = makeRelative(uri);
		return result != null ? result : uri;
	}
		
	final public void popExpected()
	{
		expectedStack.removeLast();
	}
	
	/**
	 * Clears any old value left on the complex value by prepareToPatch.
	 */
	public void prepareToFormat(DataValue value)
	{
		if (value instanceof ComplexValue)
			((ComplexValue)value).setOldComplex(null);
	}

	public void prepareToPatch(DataValue value, DataValue oldValue)
	{
		if (value instanceof ComplexValue &&
			oldValue instanceof ComplexValue)
		{
			ComplexValue newComplexValue = (ComplexValue)value;
			ComplexValue oldComplexValue = (ComplexValue)oldValue;
			int flags = getBindOptions();
			// The old value is kept only when CHANGES_ONLY or KEY_AND_CHANGES is set, and only
			// when both values are ComplexValue.
			if ((flags & DataContext.CHANGES_ONLY) != 0 || (flags & DataContext.KEY_AND_CHANGES) != 0)
				newComplexValue.setOldComplex(oldComplexValue);
		}
	}

	final public void pushExpected(EntitySet entitySet)
	{
		pushExpected(entitySet, null);
	}

	public final void pushExpected(EntitySet entitySet, StructureType derivedType)
	{
		expectedStack.add(newExpectedItem(derivedType, entitySet));
	}

	/** Resolves a builtin, simple, enum, complex or entity type by name, or returns {@code null}. */
	public DataType resolveAnyType(String name)
	{
		CsdlDocument csdl = getCsdlDocument();
		DataType type;

		// Lookup order is builtin, simple, enum, complex, then entity. If a name is defined in
		// several groups, the first group wins.
		if ((type = csdl.getBuiltinTypes().get(name)) != null)
			return type;
		if ((type = csdl.getSimpleTypes().get(name)) != null)
			return type;
		if ((type = csdl.getEnumTypes().get(name)) != null)
			return type;
		if ((type = csdl.getComplexTypes().get(name)) != null)
			return type;
		if ((type = csdl.getEntityTypes().get(name)) != null)
			return type;

		return null;
	}

	public void setAliasValues(DataValueMap value)
	{
		aliasValues_ = value;
	}

	public void setAvoidInPaths(String value)
	{
		avoidInPaths_ = value;
	}

	public void setBindOptions(int value)
	{
		bindOptions_ = value;
	}

	public void setCsdlDocument(CsdlDocument value)
	{
		csdlDocument_ = value;
	}

	public void setDerivedType(StructureType value)
	{
		derivedType_= value;
	}

	public void setFollowNext(boolean value)
	{
		followNext_ = value;
	}

	public void setVersionCode(int value)
	{
		versionCode_ = value;
	}
	
	public ExpectedItem topExpected()
	{
		ExpectedItemList stack = expectedStack;
		if (stack.length() == 0)
			return newExpectedItem(null, EntitySet.undefined);
		return stack.last();
	}

	public DataContext withExpected(EntitySet entitySet)
	{
		return withExpected(entitySet, null);
	}
	
	public DataContext withExpected(EntitySet entitySet, StructureType derivedType)
	{
		pushExpected(entitySet, derivedType);
		return this;
	}

	/**
	 * Sets the flags that control parsing or formatting in the current context.
	 */
	public DataContext withOptions(int bindOptions)
	{
		setBindOptions(bindOptions);
		return this;
	}

	/**
	 * If {@code versionCode} non-zero, sets the version code to use when parsing or
	 * formatting a request or response.
	 */
	public DataContext withVersion(int versionCode)
	{
		// Zero means keep the current version.
		if (versionCode != 0)
			setVersionCode(versionCode);
		return this;
	}

	private static ExpectedItem newExpectedItem(StructureType derivedType, EntitySet entitySet)
	{
		ExpectedItem item = new ExpectedItem();
		item.setDerivedType(derivedType);
		item.setEntitySet(entitySet);
		return item;
	}
	
	public boolean hasMetadata()
	{
		return true;
	}
	
	public String getServiceRoot()
	{
		 return "http://odata.host/"; 
	}

	private CsdlDocument csdlDocument_;
	private DataValueMap aliasValues_;
	/**
	 * forEntity, withExpected and inferEntitySet push items; only popExpected and inferEntitySet
	 * remove them.
	 */
	private ExpectedItemList expectedStack = new ExpectedItemList();
	private StructureType derivedType_;
	private String avoidInPaths_;
	private int bindOptions_ = 0;
	private int versionCode_ = 0;
	private boolean followNext_ = true; 

	/** Include only the property values which have changed in HTTP PATCH requests */
	public static final int CHANGES_ONLY = 0x00000002; // 2

	/** Include only the key values (not the etag) in expand replies */
	public static final int KEY_ONLY = 0x00000001; // 1

	/** Like CHANGES_ONLY, causes the old complex value to be kept when preparing a patch. */
	public static final int KEY_AND_CHANGES = 0x00000004; // 4

	/** Used with CHANGES_ONLY to show that the data is going to be sent to the client (so computed
	values shouldn't be included) */
	public static final int SEND_TO_CLIENT = 0x00000008; //8

	/**
	 * Add the <code>Value</code> property to one-level JSON responses, as well as the
	 * &lt;Value&gt; elements to Atom. Also suppress the <b>@odata.navigationLink</b> and <b>
	 * .Count</b> properties that are present by default.
	 */
	public static final int VALUE_TO_STRING = 0x00000010; //16

	/** A complete copy of metadata has been requested in the response. */
	public static final int FULL_METADATA = 0x00000020; //32

	/** Property values will show their type in the JSON output. */
	public static final int REQUIRES_TYPE = 0x00000040; //64

	/** Property values can be sent using parameter name or returned as parameter name. */
	public static final int SUPPORTS_ALIAS = 0x00000080; //128

	/** Property values are used in a path */
	public static final int IN_REQUEST_PATH = 0x00000100; //256

	/** Property values are used in a query string */
	public static final int IN_QUERY_STRING = 0x00000200; //512

	/**
	 * An OData message that is being used for synching should include the "@com.sap.is-delta"
	 * property.
	 */
	public static final int IS_DELTA_RESPONSE = 0x00000400; //1024

	/**
	 * OData messages are are being sent to SAP UI and should include SAP annotations for rowState,
	 * rowNumber and created.
	 */
	public static final int SAP_ENTITY_STATE_ANNOTATIONS = 0x00000800; //2048
}
