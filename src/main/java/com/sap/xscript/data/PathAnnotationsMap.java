/*
 * String-keyed map from keys to PathAnnotations, backed by a MapFromString that getUntypedMap also
 * exposes to MapBase. Lookups and updates forward to the WithString methods: get turns a missing
 * key into null, while getRequired leaves the missing case to getRequiredWithString. entries, keys
 * and values each build new lists from the current contents, and entries wraps every key and value
 * in a fresh PathAnnotationsMap_Entry.
 */
package com.sap.xscript.data;

public class PathAnnotationsMap extends com.sap.xscript.data.MapBase
{
    public static final PathAnnotationsMap empty = new PathAnnotationsMap(java.lang.Integer.MIN_VALUE);

    private com.sap.xscript.core.MapFromString _untyped_;

    public PathAnnotationsMap()
    {
    
        this(16);
    }

    public PathAnnotationsMap(final int capacity)
    {
    
        // Integer.MIN_VALUE selects an EmptyMapFromString, which is how the shared empty instance
        // gets its backing. Any other capacity creates a MapFromString of that size, such as the
        // default constructor's 16.
        set_untyped(capacity == java.lang.Integer.MIN_VALUE ? com.sap.xscript.data.Any_as_core_MapFromString.cast(new com.sap.xscript.core.EmptyMapFromString()) : new com.sap.xscript.core.MapFromString(capacity));
    }

    public boolean delete(final java.lang.String key)
    {
        return get_untyped().deleteWithString(key);
    }

    public com.sap.xscript.data.PathAnnotationsMap_EntryList entries()
    {
        // The result is presized to the map's size, and entries are appended in the order the
        // iterator yields keys, each as a new Entry object.
        final com.sap.xscript.data.PathAnnotationsMap_EntryList result = new com.sap.xscript.data.PathAnnotationsMap_EntryList(get_untyped().size());
        final com.sap.xscript.core.MapIteratorFromString iter = get_untyped().iteratorFromString();
        while (iter.next())
        {
            final java.lang.String key = iter.getKey();
            result.add(_new1(com.sap.xscript.data.Any_as_data_PathAnnotations.cast(iter.getValue()), key));
        }
        return result;
    }

    public com.sap.xscript.data.PathAnnotations get(final java.lang.String key)
    {
        final java.lang.Object obj = get_untyped().getWithString(key);
        // A null from the untyped map is returned as null and is not passed to cast.
        if (obj != null)
        {
            return com.sap.xscript.data.Any_as_data_PathAnnotations.cast(obj);
        }
        else
        {
            return null;
        }
    }

    public com.sap.xscript.data.PathAnnotations getRequired(final java.lang.String key)
    {
        return com.sap.xscript.data.Any_as_data_PathAnnotations.cast(get_untyped().getRequiredWithString(key));
    }

    @Override
    public com.sap.xscript.core.UntypedMap getUntypedMap()
    {
        return get_untyped();
    }

    private com.sap.xscript.core.MapFromString get_untyped()
    {
        // Both constructors set _untyped_, but reads still go through CheckProperty.isDefined
        // under the name PathAnnotationsMap._untyped.
        return (com.sap.xscript.core.MapFromString)com.sap.xscript.core.CheckProperty.isDefined(this, "PathAnnotationsMap._untyped", _untyped_);
    }

    public boolean has(final java.lang.String key)
    {
        return get_untyped().hasWithString(key);
    }

    public com.sap.xscript.data.StringList keys()
    {
        final com.sap.xscript.data.StringList result = new com.sap.xscript.data.StringList(size());
        get_untyped().copyKeysTo(result.getUntypedList());
        return result;
    }

    public void set(final java.lang.String key, final com.sap.xscript.data.PathAnnotations value)
    {
        get_untyped().setWithString(key, value);
    }

    /**
     * Stores the pair the same way set does, then returns this so calls can be chained.
     */
    public com.sap.xscript.data.PathAnnotationsMap setThis(final java.lang.String key, final com.sap.xscript.data.PathAnnotations value)
    {
        get_untyped().setWithString(key, value);
        return this;
    }

    private void set_untyped(final com.sap.xscript.core.MapFromString value)
    {
        _untyped_ = value;
    }

    public com.sap.xscript.data.PathAnnotationsList values()
    {
        // Values are copied into a new list sized by size(), so the list is not tied to later
        // changes of the map's membership.
        final com.sap.xscript.data.PathAnnotationsList result = new com.sap.xscript.data.PathAnnotationsList(size());
        get_untyped().copyValuesTo(result.getUntypedList());
        return result;
    }

    private static com.sap.xscript.data.PathAnnotationsMap_Entry _new1(final com.sap.xscript.data.PathAnnotations value, final java.lang.String key)
    {
        final com.sap.xscript.data.PathAnnotationsMap_Entry meta = new com.sap.xscript.data.PathAnnotationsMap_Entry();
        meta.setValue(value);
        meta.setKey(key);
        return meta;
    }

}
