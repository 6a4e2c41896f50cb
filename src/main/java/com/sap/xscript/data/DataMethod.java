/*
 * A mutable description of a callable service method: its parameters, return type, facets such as
 * length, precision and nullability, flags for function, action, bound and imported, and its
 * overloads and annotations. Every property is set through a public setter and read back
 * unchanged, except for a few derived getters. Parameters and return type start out unset and are
 * checked when read, so both must be assigned before getTypeSignature or isOverloaded is used.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;

public class DataMethod
{
    
    // methods
    
    public Annotation getAnnotation(String term)
    {
        // The lookup goes through the annotation map and passes this method as the caller.
        // Annotations must therefore be registered in getAnnotationMap, not only in the list.
        return getAnnotationMap().getRequiredForCaller(term, this);
    }
    
    public AnnotationList getAnnotationList()
    {
        return annotationList_;
    }
    
    public AnnotationMap getAnnotationMap()
    {
        return annotationMap_;
    }
    
    public String getBoundName()
    {
        return boundName_;
    }
    
    public boolean getCanBeRemoved()
    {
        return canBeRemoved_;
    }
    
    public EntitySet getEntitySet()
    {
        return entitySet_;
    }
    
    /**
     * The length is fixed only when min equals max and is non-zero. Min 10 and max 10 gives true.
     * The defaults of 0 and 0 give false, because 0 means no length was set.
     */
    public boolean getFixedLength()
    {
        int minLength = getMinLength();
        return minLength == getMaxLength() && minLength != 0;
    }
    
    public String getHttpMethod()
    {
        return httpMethod_;
    }
    
    public String getImportedName()
    {
        // The imported name is not stored separately. It is always the resource path.
        return getResourcePath();
    }
    
    public String getLocalName()
    {
        return localName_;
    }
    
    public int getMaxLength()
    {
        return maxLength_;
    }
    
    public DataMethodMetrics getMetrics()
    {
        return metrics_;
    }
    
    public int getMinLength()
    {
        return minLength_;
    }
    
    public String getName()
    {
        // The display name used by toString and in error messages is the qualified name, not the
        // local name.
        return getQualifiedName();
    }
    
    public DataMethodList getOverloadList()
    {
        return overloadList_;
    }
    
    public DataMethodMap getOverloadMap()
    {
        return overloadMap_;
    }
    
    public ParameterList getParameters()
    {
        // Parameters are checked through CheckProperty.isDefined under the name
        // "DataMethod.parameters", because the field is null until setParameters is called.
        return (ParameterList)CheckProperty.isDefined(this, "DataMethod.parameters", parameters_);
    }
    
    public int getPrecision()
    {
        return precision_;
    }
    
    public String getQualifiedName()
    {
        return qualifiedName_;
    }
    
    public String getResourcePath()
    {
        return resourcePath_;
    }
    
    public DataType getReturnType()
    {
        // The return type is checked in the same way. A method with no result must be given
        // DataType.unknown, not left null.
        return (DataType)CheckProperty.isDefined(this, "DataMethod.returnType", returnType_);
    }
    
    public int getScale()
    {
        return scale_;
    }
    
    public int getSrid()
    {
        return srid_;
    }
    
    public String getTargetPath()
    {
        return targetPath_;
    }
    
    /**
     * Builds the text "(name:Type,...):Return". For nullable parameters p, whose type is named A,
     * and q, a list whose item type is named B, with return type unknown, the result is
     * "(p:A?,q:(B?)*):void".
     */
    public String getTypeSignature()
    {
        CharBuffer buffer = new CharBuffer();
        buffer.append("(");
        ParameterList parameters = getParameters();
        int length = parameters.length();
        String separator = "";
        for (int i = 0; i < length; i++)
        {
            Parameter parameter = parameters.get(i);
            buffer.append(separator);
            buffer.append(parameter.getName());
            buffer.append(":");
            // On a list, nullability belongs to each item, so the list is written as "(Item?)*". A
            // non-nullable list is written with the list type's own name.
            if (parameter.getType().isList() && parameter.isNullable())
            {
                buffer.append("(");
                buffer.append(parameter.getType().getItemType().getName());
                buffer.append("?)*");
            }
            else
            {
                buffer.append(parameter.getType().getName());
                if (parameter.isNullable())
                {
                    buffer.append("?");
                }
            }
            separator = ",";
        }
        buffer.append("):");
        // A return type of unknown is written as "void" whatever the nullable flag says.
        if (getReturnType() == DataType.unknown)
        {
            buffer.append("void");
        }
        else if (getReturnType().isList() && isNullable())
        {
            buffer.append("(");
            buffer.append(getReturnType().getItemType().getName());
            buffer.append("?)*");
        }
        else
        {
            buffer.append(getReturnType().getName());
            if (isNullable())
            {
                buffer.append("?");
            }
        }
        return buffer.toString();
    }
    
    public String getUnboundMethod()
    {
        return unboundMethod_;
    }
    
    public boolean isAction()
    {
        return isAction_;
    }
    
    public boolean isBound()
    {
        return isBound_;
    }
    
    public boolean isComposable()
    {
        return isComposable_;
    }
    
    public boolean isExtension()
    {
        return isExtension_;
    }
    
    public boolean isFunction()
    {
        return isFunction_;
    }
    
    public boolean isImported()
    {
        return isImported_;
    }
    
    public boolean isNullable()
    {
        return isNullable_;
    }
    
    public boolean isOverloaded()
    {
        // A method counts as overloaded only when its overload list holds more than one entry.
        return getOverloadList().length() > 1;
    }
    
    public boolean isRemoved()
    {
        return isRemoved_;
    }
    
    public boolean isUnicode()
    {
        return isUnicode_;
    }
    
    public void setAction(boolean value)
    {
        isAction_ = value;
    }
    
    public void setBound(boolean value)
    {
        isBound_ = value;
    }
    
    public void setBoundName(String value)
    {
        boundName_ = value;
    }
    
    public void setCanBeRemoved(boolean value)
    {
        canBeRemoved_ = value;
    }
    
    public void setComposable(boolean value)
    {
        isComposable_ = value;
    }
    
    public void setEntitySet(EntitySet value)
    {
        entitySet_ = value;
    }
    
    public void setExtension(boolean value)
    {
        isExtension_ = value;
    }
    
    public void setFunction(boolean value)
    {
        isFunction_ = value;
    }
    
    public void setHttpMethod(String value)
    {
        httpMethod_ = value;
    }
    
    public void setImported(boolean value)
    {
        isImported_ = value;
    }
    
    public void setLocalName(String value)
    {
        localName_ = value;
    }
    
    public void setMaxLength(int value)
    {
        maxLength_ = value;
    }
    
    public void setMinLength(int value)
    {
        minLength_ = value;
    }
    
    public void setNullable(boolean value)
    {
        isNullable_ = value;
    }
    
    public void setParameters(ParameterList value)
    {
        parameters_ = value;
    }
    
    public void setPrecision(int value)
    {
        precision_ = value;
    }
    
    public void setQualifiedName(String value)
    {
        qualifiedName_ = value;
    }
    
    public void setRemoved(boolean value)
    {
        isRemoved_ = value;
    }
    
    public void setResourcePath(String value)
    {
        resourcePath_ = value;
    }
    
    public void setReturnType(DataType value)
    {
        returnType_ = value;
    }
    
    public void setScale(int value)
    {
        scale_ = value;
    }
    
    public void setSrid(int value)
    {
        srid_ = value;
    }
    
    public void setTargetPath(String value)
    {
        targetPath_ = value;
    }
    
    public void setUnboundMethod(String value)
    {
        unboundMethod_ = value;
    }
    
    public void setUnicode(boolean value)
    {
        isUnicode_ = value;
    }
    
    @Override
    public String toString()
    {
        return CharBuffer.join3("method(", getName(), ")");
    }
    
    // fields
    
    private EntitySet entitySet_;
    private String httpMethod_;
    /**
     * Null until set. Reading it through getParameters before then goes to the CheckProperty
     * check.
     */
    private ParameterList parameters_;
    private DataType returnType_;
    private String unboundMethod_;
    private boolean canBeRemoved_ = false;
    private boolean isRemoved_ = false;
    private String localName_ = "";
    private String qualifiedName_ = "";
    private String resourcePath_ = "";
    private String targetPath_ = "";
    private String boundName_ = "";
    private boolean isExtension_ = false;
    /**
     * Each instance gets its own overload and annotation containers. The getters return these
     * objects themselves, so callers fill them in place.
     */
    private DataMethodList overloadList_ = new DataMethodList();
    private DataMethodMap overloadMap_ = new DataMethodMap();
    private AnnotationList annotationList_ = new AnnotationList();
    private AnnotationMap annotationMap_ = new AnnotationMap();
    private boolean isImported_ = false;
    private boolean isFunction_ = false;
    private boolean isAction_ = false;
    private boolean isBound_ = false;
    private boolean isComposable_ = false;
    private DataMethodMetrics metrics_ = new DataMethodMetrics();
    /**
     * Unicode and nullable both default to true. The remaining flags and numeric facets default to
     * false and 0.
     */
    private boolean isUnicode_ = true;
    private int minLength_ = 0;
    private int maxLength_ = 0;
    private int precision_ = 0;
    private int scale_ = 0;
    private int srid_ = 0;
    private boolean isNullable_ = true;
}
