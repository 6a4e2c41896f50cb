/*
 * Typed list of QueryOperator over the untyped list kept by ListBase. Each method delegates to
 * getUntypedList and reads elements back through Any_as_data_QueryOperator.cast. copy and slice
 * build new lists sized to the copied range. share rebuilds a typed list from any ListBase, and
 * iteration goes through a GenericList wrapped around this list.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class QueryOperatorList extends ListBase implements Iterable<QueryOperator> {

   public QueryOperatorList()
   {
      this(4);
   }

   public QueryOperatorList(final int capacity)
   {
      super(capacity);
   }

   public void add(final QueryOperator item)
   {
      this.getUntypedList().add(item);
   }

   public void addAll(final QueryOperatorList list)
   {
      this.getUntypedList().addAll(list.getUntypedList());
   }

   public QueryOperatorList addThis(final QueryOperator item)
   {
      this.add(item);

      return this;
   }

   /**
    * Delegates to slice(0), which runs with Integer.MAX_VALUE as its end.
    */
   public QueryOperatorList copy()
   {
      return this.slice(0);
   }

   public QueryOperator first()
   {
      return Any_as_data_QueryOperator.cast(this.getUntypedList().first());
   }

   /**
    * Wraps the java.util.List in a GenericList, converts it with toAnyList and passes the result
    * through share, so only QueryOperator elements end up in the new list.
    */
   public static QueryOperatorList from(final List<QueryOperator> list)
   {
      return QueryOperatorList.share(new GenericList<QueryOperator>(list).toAnyList());
   }

   public QueryOperator get(final int index)
   {
      return Any_as_data_QueryOperator.cast(this.getUntypedList().get(index));
   }

   public boolean includes(final QueryOperator item)
   {
      return -1 != this.indexOf(item);
   }

   public int indexOf(final QueryOperator item)
   {
      return this.indexOf(item, 0);
   }

   public int indexOf(final QueryOperator item,
                      final int begin)
   {
      return this.getUntypedList().indexOf(item, begin);
   }

   public void insertAll(final int index,
                         final QueryOperatorList list)
   {
      this.getUntypedList().insertAll(index, list.getUntypedList());
   }

   public void insertAt(final int index,
                        final QueryOperator item)
   {
      this.getUntypedList().insertAt(index, item);
   }

   @Override
   public Iterator<QueryOperator> iterator()
   {
      return this.toGeneric().iterator();
   }

   public QueryOperator last()
   {
      return Any_as_data_QueryOperator.cast(this.getUntypedList().last());
   }

   /**
    * The default end is Integer.MAX_VALUE, past any index, so the search is not cut short at the
    * tail.
    */
   public int lastIndexOf(final QueryOperator item)
   {
      return this.lastIndexOf(item, Integer.MAX_VALUE);
   }

   public int lastIndexOf(final QueryOperator item,
                          final int end)
   {
      return this.getUntypedList().lastIndexOf(item, end);
   }

   public void set(final int index,
                   final QueryOperator item)
   {
      this.getUntypedList().set(index, item);
   }

   /**
    * Copies every QueryOperator element of the origin, in order, and skips the rest. A null
    * element fails instanceof too, and any skipped element sets neverShared, which is passed to
    * shareWith along with the origin. Example: an origin of eq, a string, or gives a list of eq
    * and or with the flag true.
    */
   public static QueryOperatorList share(final ListBase originList)
   {
      final UntypedList origin = originList.getUntypedList();
      final int n = origin.length();
      final QueryOperatorList shared = new QueryOperatorList(n);
      boolean neverShared = false;

      for (int index = 0; index < n; ++ index)
      {
         final Object any = origin.get(index);

         if (any instanceof QueryOperator)
         {
            shared.add((QueryOperator) any);
         }
         else
         {
            neverShared = true;
         }
      }

      shared.shareWith(originList, neverShared);

      return shared;
   }

   public QueryOperator single()
   {
      return Any_as_data_QueryOperator.cast(this.getUntypedList().single());
   }

   public QueryOperatorList slice(final int begin)
   {
      return this.slice(begin, Integer.MAX_VALUE);
   }

   /**
    * startRange and endRange turn begin and end into the copied bounds. The result is allocated
    * with exactly upper - lower slots before addRange fills it.
    */
   public QueryOperatorList slice(final int begin,
                                  final int end)
   {
      final UntypedList list = this.getUntypedList();
      final int lower        = list.startRange(begin);
      final int upper        = list.endRange(end);

      final QueryOperatorList result = new QueryOperatorList(upper - lower);
      result.getUntypedList().addRange(list, lower, upper);

      return result;
   }

   public List<QueryOperator> toGeneric()
   {
      return new GenericList<QueryOperator>(this);
   }

   /**
    * Shared instance built with the Integer.MIN_VALUE capacity marker, the same value
    * QueryOperatorMap uses for its empty instance.
    */
   public final static QueryOperatorList empty = new QueryOperatorList(Integer.MIN_VALUE);

}
