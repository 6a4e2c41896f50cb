/*
 * Mutable description of one parameter, held in plain fields with a getter and setter for each. It
 * records a name, a mode, a DataType and a DataValue, along with length, precision, scale, SRID,
 * Unicode and nullability settings. The two annotation containers are created lazily on first
 * access, and getFixedLength derives its answer from the minimum and maximum lengths. A
 * package-private flags word carries bits such as FLAG_SAVE_SRID.
 */
package com.sap.xscript.data;

public class Parameter 
{
    /**
     * Mode codes; numerically, MODE_IN_OUT equals MODE_IN | MODE_OUT. mode_ starts at 0, which
     * matches none of these codes until setMode is called.
     */
    public static final int MODE_IN = 1;
    public static final int MODE_OUT = 2;
    public static final int MODE_IN_OUT = 3;

    /**
     * Bit value for flags_, which is read and written only through the package-private getFlags
     * and setFlags.
     */
    static final int FLAG_SAVE_SRID = 1;

    private AnnotationList my_annotationList;
    private AnnotationMap my_annotationMap;
    private int flags_ = 0;
    private com.sap.xscript.data.DataType type_;
    private com.sap.xscript.data.DataValue value_;
    private java.lang.String name_ = "";
    private int mode_ = 0;
    private boolean isUnicode_ = true;
    private int minLength_ = 0;
    private int maxLength_ = 0;
    private int precision_ = 0;
    private int scale_ = 0;
    private int srid_ = 0;
    private boolean isNullable_ = true;


    /**
     * Creates the AnnotationList on the first call and keeps it, so later calls return the same
     * object; getAnnotationMap works the same way.
     */
    public com.sap.xscript.data.AnnotationList getAnnotationList()
    {
        com.sap.xscript.data.AnnotationList tmp = my_annotationList;
        if (tmp == null) {
            tmp = new com.sap.xscript.data.AnnotationList();
            my_annotationList = tmp;
        }
        return tmp;
    }

    public com.sap.xscript.data.AnnotationMap getAnnotationMap()
    {
        com.sap.xscript.data.AnnotationMap tmp = my_annotationMap;
        if (tmp == null) {
            tmp = new com.sap.xscript.data.AnnotationMap();
            my_annotationMap = tmp;
        }
        return tmp;
    }

    /**
     * The length counts as fixed only when min and max are equal and non-zero. Examples:
     * min=max=10 gives true, the defaults min=max=0 give false, and min=5 with max=10 gives false.
     */
    public boolean getFixedLength()
    {
        final int min = getMinLength();
        final boolean isFixedLength;
        if (min == getMaxLength()) {
            isFixedLength = (min != 0);
        } else {
            isFixedLength = false;
        }
        return isFixedLength;
    }

    int getFlags()
    {
        return flags_;
    }

    public int getMaxLength()
    {
        return maxLength_;
    }

    public int getMinLength()
    {
        return minLength_;
    }

    public int getMode()
    {
        return mode_;
    }

    public java.lang.String getName()
    {
        return name_;
    }

    public int getPrecision()
    {
        return precision_;
    }

    public int getScale()
    {
        return scale_;
    }

    public int getSrid()
    {
        return srid_;
    }

    public com.sap.xscript.data.DataType getType()
    {
        // type_ may never have been set, so instead of being returned directly it goes through
        // CheckProperty.isDefined, tagged with the property name Parameter.type.
        return (com.sap.xscript.data.DataType)com.sap.xscript.core.CheckProperty.isDefined(this, "Parameter.type", type_);
    }

    public com.sap.xscript.data.DataValue getValue()
    {
        return value_;
    }

    public boolean isNullable()
    {
        return isNullable_;
    }

    public boolean isUnicode()
    {
        return isUnicode_;
    }

    void setFlags(final int value)
    {
        flags_ = value;
    }

    public void setMaxLength(final int value)
    {
        maxLength_ = value;
    }

    public void setMinLength(final int value)
    {
        minLength_ = value;
    }

    public void setMode(final int value)
    {
        mode_ = value;
    }

    public void setName(final java.lang.String value)
    {
        name_ = value;
    }

    public void setNullable(final boolean value)
    {
        isNullable_ = value;
    }

    public void setPrecision(final int value)
    {
        precision_ = value;
    }

    public void setScale(final int value)
    {
        scale_ = value;
    }

    public void setSrid(final int value)
    {
        srid_ = value;
    }

    public void setType(final com.sap.xscript.data.DataType value)
    {
        type_ = value;
    }

    public void setUnicode(final boolean value)
    {
        isUnicode_ = value;
    }

    public void setValue(final com.sap.xscript.data.DataValue value)
    {
        value_ = value;
    }

    @Override
    public java.lang.String toString()
    {
        // Only the name is written: StringFunction.toJSON converts it, and it sits between a fixed
        // type prefix and a closing brace.
        return com.sap.xscript.core.CharBuffer.join3("{\"@type\":\"Parameter\",\"name\":", com.sap.xscript.core.StringFunction.toJSON(getName()), "}");
    }

}
