/*
 * Typed string-keyed map of QueryOperator over a MapFromString, the type of QueryOperator's name
 * table. Reads cast stored values back through Any_as_data_QueryOperator. entries walks the map's
 * string iterator into an entry list, and keys and values copy into new lists sized to the map.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.UntypedMap;

public class QueryOperatorMap extends MapBase {

   public QueryOperatorMap()
   {
      this(16);
   }

   /**
    * Integer.MIN_VALUE selects an EmptyMapFromString, as for the shared empty instance; any other
    * value becomes the capacity of a new MapFromString, 16 by default.
    */
   public QueryOperatorMap(final int capacity)
   {
      this.set_untyped(capacity == Integer.MIN_VALUE
                       ? Any_as_core_MapFromString.cast(new EmptyMapFromString())
                       : new MapFromString(capacity));
   }

   public boolean delete(final String key)
   {
      return this.get_untyped().deleteWithString(key);
   }

   /**
    * The loop reads key and value only after next() returns true, casting each value before
    * createEntry pairs it with its key; the result list is presized to the map's size.
    */
   public QueryOperatorMap_EntryList entries()
   {
      final QueryOperatorMap_EntryList result = new QueryOperatorMap_EntryList(this.get_untyped().size());
      final MapIteratorFromString iterator = this.get_untyped().iteratorFromString();

      while (iterator.next())
      {
         final String key = iterator.getKey();
         final QueryOperator value = Any_as_data_QueryOperator.cast(iterator.getValue());

         result.add(QueryOperatorMap.createEntry(value, key));
      }

      return result;
   }

   /**
    * A missing key yields null without going through the cast; QueryOperator.forName relies on
    * that null to raise its error.
    */
   public QueryOperator get(final String key)
   {
      final Object any = this.get_untyped().getWithString(key);

      if (any != null)
      {
         return Any_as_data_QueryOperator.cast(any);
      }
      else
      {
         return null;
      }
   }

   public QueryOperator getRequired(final String key)
   {
      return Any_as_data_QueryOperator.cast(this.get_untyped().getRequiredWithString(key));
   }

   @Override
   public UntypedMap getUntypedMap() {
      return this.get_untyped();
   }

   public boolean has(final String key)
   {
      return this.get_untyped().hasWithString(key);
   }

   public StringList keys()
   {
      final StringList result = new StringList(this.size());
      this.get_untyped().copyKeysTo(result.getUntypedList());

      return result;
   }

   /**
    * set and setThis store the same way; setThis also returns the map so calls can be chained.
    */
   public void set(final String key,
                   final QueryOperator value)
   {
      this.get_untyped().setWithString(key, value);
   }

   public QueryOperatorMap setThis(final String key,
                                   final QueryOperator value)
   {
      this.get_untyped().setWithString(key, value);

      return this;
   }

   public QueryOperatorList values()
   {
      final QueryOperatorList result = new QueryOperatorList(this.size());
      this.get_untyped().copyValuesTo(result.getUntypedList());

      return result;
   }

   private static QueryOperatorMap_Entry createEntry(final QueryOperator value,
                                                     final String key)
   {
      final QueryOperatorMap_Entry result = new QueryOperatorMap_Entry();
      result.setValue(value);
      result.setKey(key);

      return result;
   }

   /**
    * Every other method reads the backing map through this getter and its CheckProperty.isDefined
    * check.
    */
   private MapFromString get_untyped()
   {
      return (MapFromString) CheckProperty.isDefined(this,
                                                     "QueryOperatorMap._untyped",
                                                     this._untyped_);
   }

   private void set_untyped(final MapFromString value)
   {
      this._untyped_ = value;
   }

   public static final QueryOperatorMap empty = new QueryOperatorMap(Integer.MIN_VALUE);
   private MapFromString _untyped_;

}
