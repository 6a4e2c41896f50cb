/*
 * String-keyed map of CsdlAssociation values layered over a MapFromString held in a private field.
 * Writes store values as given. get, getRequired and entries cast stored values back, so they fail
 * with CastException on a foreign value. The shared empty instance is built with capacity
 * Integer.MIN_VALUE, which makes the constructor use an EmptyMapFromString.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.UntypedMap;
import com.sap.xscript.data.MapBase;
import com.sap.xscript.data.StringList;

class CsdlAssociationMap extends MapBase {

	/* public: constructors */
	public CsdlAssociationMap() {
		// Default capacity is 16.
		this(16);
	}

	public CsdlAssociationMap(final int capacity) {
		// Integer.MIN_VALUE as capacity marks the shared empty instance
		set_untyped(capacity == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString())
				: new MapFromString(capacity));
	}

	public static final CsdlAssociationMap empty = new CsdlAssociationMap(Integer.MIN_VALUE);

	/* public: methods */
	public boolean delete(final String key) {
		return get_untyped().deleteWithString(key);
	}

	public CsdlAssociationMap_EntryList entries() {
		// Presized to the map size. Each key and value pair becomes a new
		// CsdlAssociationMap_Entry, in the iteration order of the untyped map.
		final CsdlAssociationMap_EntryList list = new CsdlAssociationMap_EntryList(get_untyped().size());
		MapIteratorFromString iter = get_untyped().iteratorFromString();
		while (iter.next()) {
			final String key = iter.getKey();
			final CsdlAssociation value = Any_as_csdl_CsdlAssociation.cast(iter.getValue());

			list.add(newEntry(value, key));
		}
		return list;
	}

	public CsdlAssociation get(final String key) {
		final Object value = get_untyped().getWithString(key);
		// A null from the untyped lookup is returned as null without casting. getRequired below
		// casts unconditionally, so it throws if it receives null.
		return value != null ? Any_as_csdl_CsdlAssociation.cast(value) : null;
	}

	public CsdlAssociation getRequired(final String key) {
		final Object value = get_untyped().getRequiredWithString(key);
		return Any_as_csdl_CsdlAssociation.cast(value);
	}

	@Override
	public UntypedMap getUntypedMap() {
		return get_untyped();
	}

	public boolean has(final String key) {
		return get_untyped().hasWithString(key);
	}

	public StringList keys() {
		final StringList list = new StringList(size());
		// Keys are copied straight into the presized list's untyped storage, without per-item
		// casts; values does the same.
		get_untyped().copyKeysTo(list.getUntypedList());
		return list;
	}

	public void set(final String key, final CsdlAssociation value) {
		get_untyped().setWithString(key, value);
	}

	public CsdlAssociationMap setThis(final String key, final CsdlAssociation value) {
		get_untyped().setWithString(key, value);
		return this;
	}

	public CsdlAssociationList values() {
		final CsdlAssociationList list = new CsdlAssociationList(size());
		get_untyped().copyValuesTo(list.getUntypedList());
		return list;
	}

	/* private: properties */
	private MapFromString get_untyped() {
		// Every map method reaches the backing map through this accessor, which passes the field
		// and its name to CheckProperty.isDefined.
		return (MapFromString) CheckProperty.isDefined(this, "CsdlAssociationMap._untyped", _untyped_);
	}

	private void set_untyped(final MapFromString value) {
		_untyped_ = value;
	}

	/* private: methods */
	private static CsdlAssociationMap_Entry newEntry(final CsdlAssociation value, final String key) {
		final CsdlAssociationMap_Entry entry = new CsdlAssociationMap_Entry();
		entry.setValue(value);
		entry.setKey(key);
		return entry;
	}

	/* private: fields */
	private MapFromString _untyped_;

}
