package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.UndefinedException;

/**
 * Parameters to be applied when expanding several entities for a specific property path.
 * 
 */
public class ExpandItem {
    /**
     * Gets the property 'Path'.
     * @return Value of the property.
     */
    public DataPath getPath() {
        // An unset path causes CheckProperty to fail instead of returning null.
        return (DataPath)CheckProperty.isDefined(this, "ExpandItem.path", path_);
    }
    
    /**
     * Gets the property 'Query'.
     * @return Value of the property.
     */
    public DataQuery getQuery() {
        // This may return null; use getRequiredQuery when a value is needed.
        return query_;
    }
    
    /**
     * Gets the non-null property 'Query'.
     * @return Value of the property.
     */
    public DataQuery getRequiredQuery() {
        // When no query is set, a default DataQuery is returned instead of null.
        return Default_new_DataQuery.ifNull(getQuery());
    }
    
    /**
     * Creates an ExpandItem that expands a single property.
     * @param item Property that is to be expanded
     * @return an ExpandItem that expands a single property
     */
    public static ExpandItem of(final PropertyPath item) {
        // The property path is converted to a DataPath. The query starts as null.
        return create(item.toPath());
    }
    
    /**
     * Sets the property 'Path'.
     * @param value New value of the property.
     */
    public void setPath(final DataPath value) {
        path_ = value;
    }
    
    /**
     * Sets the property 'Query'.
     * @param value New value of the property.
     */
    public void setQuery(final DataQuery value) {
        query_ = value;
    }
    
    /**
     * Retrieves property info for this ExpandItem.
     * @return property info or null if no affected property is defined, or property path is not a single
     * property.
     */
    public PropertyInfo toProperty() {
        DataPath path = getPath();
        // Only a path with no parent names one property directly; nested paths give null.
        return path.getParentPath() == null ? path.getDefinedProperty() : null;
    }
    
    /**
     * Retrieves property info for this ExpandItem.
     * @return property info
     */
    public PropertyInfo toRequiredProperty() {
        PropertyInfo expandProperty = toProperty();
        if (expandProperty == null) {
            // Fails when the path is nested or names no defined property.
            throw UndefinedException.withMessage(
                CharBuffer.join2(
                    "Expand item does not reference a simple property path: ",
                    ObjectFunction.toString(this)));
        }
        return expandProperty;
    }
    
    /**
     * Generates a diagnostic string describing this object.
     * @return Diagnostic string.
     */
    @Override
    public String toString() {
        AnyMap temp = new AnyMap();
        temp.set("@type", StringValue.of("ExpandItem"));
        // getPath fails if no path is set, so toString also fails for an item without a path.
        temp.set("path", StringValue.of(getPath().toString()));
        return temp.toString();
    }
    
    /**
     * Sets the property 'Query'.
     * @param query parameters
     * @return ExpandItem with modified parameters
     */
    public ExpandItem withQuery(final DataQuery query) {
        // This changes and returns the same instance; it does not make a copy.
        setQuery(query);
        return this;
    }
    
    private static ExpandItem create(final DataPath path) {
        ExpandItem newItem = new ExpandItem();
        newItem.setPath(path);
        return newItem;
    }
    
    private DataPath path_;
    private DataQuery query_;
}
