package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.UndefinedException;

/**
 * Represents a value in an EnumType, including a value and name.
 */
public class EnumValue extends DataValue
{
    /**
     * Indicates whether the EnumValue can be removed.
     */
    private boolean canBeRemoved_ = false;

    /**
     * Indicates whether the EnumValue was marked as removed.
     */
    private boolean isRemoved_ = false;

    private long my_number = 0L;

    private String my_string = "";

    private EnumType my_type_;

    /**
     * Extension flag to identify whether the EnumValue has been provided from an
     * extension schema or not.
     */
    private boolean isExtension_ = false;

    /**
     * Additional annotations for this EnumValue.
     */
    private AnnotationList annotationList_ = AnnotationList.empty;

    /**
     * Additional annotations for this EnumValue (stored as a Map).
     */
    private AnnotationMap annotationMap_ = AnnotationMap.empty;

    /**
     * Initializes an instance of EnumValue.
     *
     * @param number The number of the value.
     * @param value  The text name of the value.
     * @param type   The EnumType this value belongs to.
     */
    public EnumValue(long number, String value, EnumType type)
    {
        // The type is stored here without a check; getMy_type checks it on every later read.
        this.my_number = number;
        this.my_string = value;
        this.setMy_type(type);
    }

    public byte byteValue()
    {
        // Keeps only the low 8 bits of the number: 300 gives 44.
        return (byte) my_number;
    }

    public static EnumValue castOptional(DataValue value)
    {
        return Any_asNullable_data_EnumValue.cast(value);
    }

    public static EnumValue castRequired(DataValue value)
    {
        return Any_as_data_EnumValue.cast(value);
    }

    public static int compare(final EnumValue x, final EnumValue y)
    {
        final long diff = x.longValue() - y.longValue();

        if (diff < 0)
        {
            return -1;
        }
        if (diff == 0)
        {
            return 0;
        }
        return 1;
    }

    public static boolean equal(EnumValue x, EnumValue y)
    {
        // Two nulls are equal and one null is not. Otherwise only the numbers are compared, so
        // values with different names or EnumTypes but the same number count as equal.
        if (x == null || y == null)
        {
            if ((x == null) != (y == null))
            {
                return false;
            }
        }
        else
        {
            if (x.longValue() != y.longValue())
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Retrieves the current EnumValue's annotation for a specific term.
     *
     * @param term The ID of the term to retrieve the annotation for.
     *
     * @return The annotation; a missing annotation is reported as an error.
     */
    public Annotation getAnnotation(String term)
    {
        // A term with no annotation is handled by getRequiredForCaller, which receives this value
        // as the caller.
        return getAnnotationMap().getRequiredForCaller(term, this);
    }

    /**
     * Retrieves the current EnumValue's annotation list.
     *
     * @return The annotation list.
     */
    public AnnotationList getAnnotationList()
    {
        return this.annotationList_;
    }

    /**
     * Retrieves the current EnumValue's annotation map.
     *
     * @return The annotation map.
     */
    public AnnotationMap getAnnotationMap()
    {
        return this.annotationMap_;
    }

    /**
     * Gets whether the EnumValue can be removed.
     */
    public boolean getCanBeRemoved()
    {
        return this.canBeRemoved_;
    }

    @Override
    public DataType getDataType()
    {
        return getMy_type();
    }

    /**
     * Gets the type of this EnumValue.
     *
     * @return The type of this EnumValue.
     */
    public EnumType getEnumType()
    {
        return getMy_type();
    }

    private EnumType getMy_type()
    {
        // An unset type is reported as EnumValue.my_type; getDataType, getEnumType and getValue
        // all read the type through here.
        return (EnumType) CheckProperty.isDefined(this, "EnumValue.my_type", this.my_type_);
    }

    /**
     * Gets the text name of the value.
     *
     * @return The text name of the value.
     */
    public String getName()
    {
        return this.my_string;
    }

    /**
     * Returns the number of this value as a data value of the enum's base type.
     */
    public DataValue getValue()
    {
        // The number is narrowed to fit the enum's base type, chosen by that type's code.
        int code = this.getMy_type().getBaseType().getCode();
        switch (code)
        {
            // Each case label is a base type code; the case wraps the number in the matching value
            // class.
            case DataType.BYTE:
                return ByteValue.of(this.byteValue());
            case DataType.SHORT:
                return ShortValue.of(this.shortValue());
            case DataType.INT:
                return IntValue.of(this.intValue());
            case DataType.LONG:
                return LongValue.of(this.longValue());
            // The unsigned cases take intValue, so a number of 200 stays 200 instead of the -56
            // that byteValue would give.
            case DataType.UNSIGNED_BYTE:
                return UnsignedByte.of(this.intValue());
            case DataType.UNSIGNED_SHORT:
                return UnsignedShort.of(this.intValue());
            // Any other base type is an error whose message names that base type.
            default:
                throw UndefinedException.withMessage(CharBuffer.join2("getValue: base type = ",
                    ObjectFunction.toString(getMy_type().getBaseType())));
        }
    }

    public int intValue()
    {
        // Keeps only the low 32 bits of the number.
        return (int) this.my_number;
    }

    /**
     * Identifies whether the EnumValue is provided from an extension schema.
     */
    public boolean isExtension()
    {
        return this.isExtension_;
    }

    /**
     * Gets whether the EnumValue was marked as removed.
     */
    public boolean isRemoved()
    {
        return this.isRemoved_;
    }

    public long longValue()
    {
        return this.my_number;
    }

    /**
     * Sets the EnumValue's annotation list.
     *
     * @param value The new annotation list.
     */
    public void setAnnotationList(AnnotationList value)
    {
        // The annotation list and map are separate fields; setting one leaves the other as it was.
        this.annotationList_ = value;
    }

    /**
     * Sets the EnumValue's annotation map.
     *
     * @param value The new annotation map.
     */
    public void setAnnotationMap(AnnotationMap value)
    {
        this.annotationMap_ = value;
    }

    /**
     * Sets whether the EnumValue can be removed.
     */
    public void setCanBeRemoved(boolean value)
    {
        this.canBeRemoved_ = value;
    }

    /**
     * Sets the value indicating whether the EnumValue has been provided from an extension schema.
     */
    public void setExtension(boolean value)
    {
        this.isExtension_ = value;
    }

    private void setMy_type(EnumType value)
    {
        this.my_type_ = value;
    }

    /**
     * Sets the EnumValue's removed value
     */
    public void setRemoved(boolean value)
    {
        this.isRemoved_ = value;
    }

    public short shortValue()
    {
        // Keeps only the low 16 bits of the number: 70000 gives 4464.
        return (short) this.my_number;
    }

    /**
     * Gets the text name of the value.
     *
     * @return The text name of the value.
     */
    @Override
    public String toString()
    {
        // Returns the name, not the number.
        return this.my_string;
    }
}
