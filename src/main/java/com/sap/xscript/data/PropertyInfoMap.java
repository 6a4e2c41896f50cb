/*
 * Typed wrapper over one MapFromString. get casts stored items back to PropertyInfo, while set and
 * has pass string keys straight through. MapBase's clear, size and isEmpty reach the same map
 * through getUntypedMap.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.UntypedMap;

/**
 * String-keyed map of PropertyInfo values (a structure type's properties by name), backed by a
 * MapFromString.
 */
public class PropertyInfoMap extends MapBase {

    /**
     * A default capacity of 16 goes to the MapFromString.
     */
    public PropertyInfoMap() {
        this(16);
    }
    /**
     * Any value other than Integer.MIN_VALUE is taken as the initial capacity of a new
     * MapFromString.
     */
    public PropertyInfoMap(final int dummy) {
        // Integer.MIN_VALUE selects an EmptyMapFromString.
        set_untyped(dummy == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(dummy));
    }
    /**
     * A missing key gives null.
     */
    public PropertyInfo get(final String key) {
        final Object item = get_untyped().getWithString(key);
        // The null check comes before the cast, so an absent key and a stored null both return
        // null; has tells them apart.
        return item == null ? null : Any_as_data_PropertyInfo.cast(item);
    }
    @Override
    public UntypedMap getUntypedMap() {
        return get_untyped();
    }
    private MapFromString get_untyped() {
        return (MapFromString) CheckProperty.isDefined(this, "PropertyInfoMap._untyped", __untyped);
    }
    public boolean has(final String key) {
        return get_untyped().hasWithString(key);
    }
    public void set(final String key, final PropertyInfo value) {
        get_untyped().setWithString(key, value);
    }
    private void set_untyped(final MapFromString p) {
        __untyped = p;
    }

    /**
     * A shared instance built with the MIN_VALUE marker, so it is backed by an EmptyMapFromString.
     */
    public static final PropertyInfoMap empty = new PropertyInfoMap(Integer.MIN_VALUE);

    private MapFromString __untyped;

}
