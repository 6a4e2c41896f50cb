/*
 * Holds a structured value typed by a ComplexType. Storage is addressed by property id, with a has
 * flag for each slot, and open types also keep dynamic properties. Constructors bind the type and
 * set up storage before any defaults are applied, and ofType builds instances through the type's
 * object factory when one is set. copyComplex and equal both walk the type's structural property
 * list and then handle dynamic properties. toString renders the value as JSON.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.BooleanArray;
import com.sap.xscript.core.CastException;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.ClassName;
import com.sap.xscript.core.ObjectFactory;
import com.sap.xscript.core.StringOperator;
import com.sap.xscript.core.UntypedList;
import com.sap.xscript.json.JsonValue;

public
class ComplexValue extends StructureBase
{
	public
	ComplexValue()
	{
		this(false, (ComplexType)null);
	}

	public
	ComplexValue(final boolean withDefaults)
	{
		this(withDefaults, (ComplexType)null);
	}

	public
	ComplexValue(final boolean withDefaults, final ComplexType type)
	{
		// The type is bound and storage is set up only when a type is given. The no-argument
		// constructors leave my_type_ null, and getMy_type passes it through
		// CheckProperty.isDefined.
		if(type != null)
		{
			setMy_type(type);
			dataInit();
		}
		// Defaults are set last, after any type binding and dataInit.
		if(withDefaults)
		{
			setDefaultValues(true, true);
		}
	}

	public static
	ComplexValue castOptional(final DataValue value)
	{
		return Any_asNullable_data_ComplexValue.cast(value);
	}

	public static
	ComplexValue castRequired(final DataValue value)
	{
		return Any_as_data_ComplexValue.cast(value);
	}

	public
	ComplexValue copyComplex()
	{
		final ComplexType complexType = getComplexType();
		// Building the copy through ofType keeps a factory-supplied class instead of always making
		// a plain ComplexValue.
		final ComplexValue value = ofType(complexType);
		final BooleanArray has = get_has();
		UntypedList data = get_data().getUntypedList();
		final BooleanArray otherHas = value.get_has();
		UntypedList otherData = value.get_data().getUntypedList();
		final PropertyInfoList properties = complexType.getStructuralProperties();
		for(int i = 0, size = properties.length(); i < size; ++i)
		{
			final int id = properties.get(i).getId();
			// Only slots whose has flag is set are copied, each through DataValue.cloneMutable.
			// Unset slots stay as ofType left them.
			if(has.get(id))
			{
				otherData.set(id, DataValue.cloneMutable(Any_asNullable_data_DataValue.cast(data.get(id))));
				otherHas.set(id, true);
			}
		}
		// Dynamic properties are copied after the structural slots.
		value.copyDynamicProperties(this);
		return value;
	}

	public static
	boolean equal(final ComplexValue first, final ComplexValue second)
	{
		if(first != null && second != null)
		{
			ComplexType complexType = first.getComplexType();
			// Types are compared by reference, so values of two distinct ComplexType objects are
			// unequal even when their properties match.
			if(complexType != second.getComplexType())
			{
				return false;
			}
			PropertyInfoList properties = complexType.getStructuralProperties();
			for(int j = 0, size = properties.length(); j < size; ++j)
			{
				PropertyInfo property = properties.get(j);
				DataValue value = first.getOptionalValue(property);
				DataValue otherValue = second.getOptionalValue(property);
				if(!DataEquality.singleton.equal(value, otherValue))
				{
					return false;
				}
			}
			// Dynamic properties are compared only for open types. For any other type they do not
			// affect the result.
			if(complexType.isOpenType())
			{
				StringList keys = first.getDynamicProperties().keys();
				StringList otherKeys = second.getDynamicProperties().keys();
				if(keys.length() != otherKeys.length())
				{
					return false;
				}
				// Both key lists are sorted so that order does not matter: keys b,a and a,b both
				// compare as a,b.
				keys.sort();
				otherKeys.sort();
				if(StringOperator.notEqual(keys.toString(), otherKeys.toString()))
				{
					return false;
				}
				for(int size = keys.length(), i = 0; i < size; ++i)
				{
					final String key = keys.get(i);
					DataValue value = first.getDynamicProperties().getRequired(key);
					DataValue otherValue = second.getDynamicProperties().getRequired(key);
					if(!DataEquality.singleton.equal(value, otherValue))
					{
						return false;
					}
				}
			}
			return true;
		}
		// This is reached when at least one side is null. Two nulls are equal; one null and one
		// value are not.
		return (first == null) == (second == null);
	}

	public
	ComplexType getComplexType()
	{
		return getMy_type();
	}

	public
	DataType getDataType()
	{
		return getMy_type();
	}

	ComplexType getMy_type()
	{
		return (ComplexType)CheckProperty.isDefined(this, "ComplexValue.my_type", my_type_);
	}

	public
	ComplexValue getOldComplex()
	{
		return oldComplex_;
	}

	public static
	ComplexValue ofType(final ComplexType type)
	{
		final ObjectFactory factory = type.getObjectFactory();
		// A factory result that is not a ComplexValue throws a CastException naming the type and
		// the returned class. Without a factory, a plain ComplexValue is built without defaults.
		if(factory != null)
		{
			Object object = factory.create();
			if(!(object instanceof ComplexValue))
			{
				throw CastException.withMessage(CharBuffer.join5("Object factory for complex type '", type.getName(), "' returned non-complex value of type: ", ClassName.of(object), "."));
			}
			return (ComplexValue)object;
		}
		return new ComplexValue(false, type);
	}

	void setMy_type(final ComplexType value)
	{
		my_type_ = value;
	}

	public
	void setOldComplex(final ComplexValue value)
	{
		oldComplex_ = value;
	}

	public
	String toString()
	{
		return JsonValue.fromComplexValue(this, DataContext.forConversionToString()).toString();
	}

	public
	int getTypeCode()
	{
		return 51;
	}

	private ComplexType my_type_;
	private ComplexValue oldComplex_;
}
