/*
 * Typed list of QueryOperatorMap_Entry, the element type of QueryOperatorMap.entries results,
 * built on the untyped list of ListBase. Every method delegates to getUntypedList and reads
 * elements back through Any_as_data_QueryOperatorMap_Entry.cast. copy, slice and share return new
 * lists rather than changing this one.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class QueryOperatorMap_EntryList extends ListBase implements Iterable<QueryOperatorMap_Entry> {

   /**
    * Without an argument the capacity is 4.
    */
   public QueryOperatorMap_EntryList()
   {
      this(4);
   }

   public QueryOperatorMap_EntryList(final int capacity)
   {
      super(capacity);
   }

   public void add(final QueryOperatorMap_Entry item)
   {
      this.getUntypedList().add(item);
   }

   public void addAll(final QueryOperatorMap_EntryList list)
   {
      this.getUntypedList().addAll(list.getUntypedList());
   }

   /**
    * Calls add and returns this list so several entries can be added in one expression.
    */
   public QueryOperatorMap_EntryList addThis(final QueryOperatorMap_Entry item)
   {
      this.add(item);

      return this;
   }

   public QueryOperatorMap_EntryList copy()
   {
      return this.slice(0);
   }

   public QueryOperatorMap_Entry first()
   {
      return Any_as_data_QueryOperatorMap_Entry.cast(this.getUntypedList().first());
   }

   /**
    * Converts a java.util.List through GenericList.toAnyList and share, so elements that are not
    * entries are dropped.
    */
   public static QueryOperatorMap_EntryList from(final List<QueryOperatorMap_Entry> list)
   {
      return QueryOperatorMap_EntryList.share(new GenericList<QueryOperatorMap_Entry>(list).toAnyList());
   }

   public QueryOperatorMap_Entry get(final int index)
   {
      return Any_as_data_QueryOperatorMap_Entry.cast(this.getUntypedList().get(index));
   }

   /**
    * Searches from index 0; indexOf returns -1 when the item is absent.
    */
   public boolean includes(final QueryOperatorMap_Entry item)
   {
      return -1 != this.indexOf(item);
   }

   public int indexOf(final QueryOperatorMap_Entry item)
   {
      return this.indexOf(item, 0);
   }

   public int indexOf(final QueryOperatorMap_Entry item,
                      final int begin)
   {
      return this.getUntypedList().indexOf(item, begin);
   }

   public void insertAll(final int index,
                         final QueryOperatorMap_EntryList list)
   {
      this.getUntypedList().insertAll(index, list.getUntypedList());
   }

   public void insertAt(final int index,
                        final QueryOperatorMap_Entry item)
   {
      this.getUntypedList().insertAt(index, item);
   }

   /**
    * Each call wraps this list in a new GenericList and iterates that.
    */
   @Override
   public Iterator<QueryOperatorMap_Entry> iterator()
   {
      return this.toGeneric().iterator();
   }

   public QueryOperatorMap_Entry last()
   {
      return Any_as_data_QueryOperatorMap_Entry.cast(this.getUntypedList().last());
   }

   public int lastIndexOf(final QueryOperatorMap_Entry item)
   {
      return this.lastIndexOf(item, Integer.MAX_VALUE);
   }

   public int lastIndexOf(final QueryOperatorMap_Entry item,
                          final int end)
   {
      return this.getUntypedList().lastIndexOf(item, end);
   }

   public void set(final int index,
                   final QueryOperatorMap_Entry item)
   {
      this.getUntypedList().set(index, item);
   }

   /**
    * Keeps origin elements that are QueryOperatorMap_Entry instances, in order, and skips the
    * others, including null, which fails instanceof. Any skipped element sets neverShared before
    * shareWith is called with the origin and that flag. Example: three entries and one string give
    * a list of three entries with the flag true.
    */
   public static QueryOperatorMap_EntryList share(final ListBase originList)
   {
      final UntypedList origin = originList.getUntypedList();
      final int n = origin.length();
      final QueryOperatorMap_EntryList shared = new QueryOperatorMap_EntryList(n);
      boolean neverShared = false;

      for (int index = 0; index < n; ++ index)
      {
         final Object any = origin.get(index);

         if (any instanceof QueryOperatorMap_Entry)
         {
            shared.add((QueryOperatorMap_Entry) any);
         }
         else
         {
            neverShared = true;
         }
      }

      shared.shareWith(originList, neverShared);

      return shared;
   }

   public QueryOperatorMap_Entry single()
   {
      return Any_as_data_QueryOperatorMap_Entry.cast(this.getUntypedList().single());
   }

   public QueryOperatorMap_EntryList slice(final int begin)
   {
      return this.slice(begin, Integer.MAX_VALUE);
   }

   /**
    * Bounds come from startRange and endRange on the untyped list, and the new list is sized upper
    * - lower and filled by addRange. slice(begin), and copy through it, pass Integer.MAX_VALUE as
    * end.
    */
   public QueryOperatorMap_EntryList slice(final int begin,
                                           final int end)
   {
      final UntypedList list = this.getUntypedList();
      final int lower        = list.startRange(begin);
      final int upper        = list.endRange(end);

      final QueryOperatorMap_EntryList result = new QueryOperatorMap_EntryList(upper - lower);
      result.getUntypedList().addRange(list, lower, upper);

      return result;
   }

   public List<QueryOperatorMap_Entry> toGeneric()
   {
      return new GenericList<QueryOperatorMap_Entry>(this);
   }

   /**
    * Shared empty instance created with the Integer.MIN_VALUE capacity marker.
    */
   public final static QueryOperatorMap_EntryList empty = new QueryOperatorMap_EntryList(Integer.MIN_VALUE);

}
