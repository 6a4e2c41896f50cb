/*
 * Builds function-call nodes for query expressions. Each builder looks up its function by code and
 * wraps a QueryFunctionCall holding the arguments in the order given. Predicates come back as
 * QueryFilter through QueryFilter.from, and every other result as QueryValue through
 * QueryValue.wrap. The table is built once at class initialisation by initList, which fills a
 * code-indexed list and a name-keyed map. forCode serves the builders and forName serves names
 * read from text.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.UndefinedException;

/**
 * Table of the query functions ($filter and $orderby), each with a numeric code, a name and an
 * arity range. The codes are the ones QueryInternal.applyFunction evaluates; there is one shared
 * object per code and both lookups return it.
 */
public class QueryFunction {

   /**
    * Arguments are added in call order, so contains(Name, 'x') gives code 1 with the list [Name,
    * 'x'].
    */
   public static QueryFilter contains(final DataValue value, final DataValue other)
   {
      return QueryFilter.from(new QueryFunctionCall(forCode(1), new DataValueList().addThis(value).addThis(other)));
   }

   public static QueryFilter endsWith(final DataValue value, final DataValue other)
   {
      return QueryFilter.from(new QueryFunctionCall(forCode(2), new DataValueList().addThis(value).addThis(other)));
   }

   public static QueryFilter startsWith(final DataValue value, final DataValue other)
   {
      return QueryFilter.from(new QueryFunctionCall(forCode(3), new DataValueList().addThis(value).addThis(other)));
   }

   /**
    * The result is a QueryValue, not a filter, so it has to be compared with something to become a
    * filter.
    */
   public static QueryValue length(final DataValue value)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(4), new DataValueList().addThis(value)));
   }

   public static QueryValue indexOf(final DataValue value, final DataValue other)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(5), new DataValueList().addThis(value).addThis(other)));
   }

   public static QueryValue toLower(final DataValue value)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(7), new DataValueList().addThis(value)));
   }

   public static QueryValue toUpper(final DataValue value)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(8), new DataValueList().addThis(value)));
   }

   public static QueryValue trim(final DataValue value)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(9), new DataValueList().addThis(value)));
   }

   public static QueryValue concat(final DataValue value, final DataValue other)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(10), new DataValueList().addThis(value).addThis(other)));
   }

   public static QueryValue year(final DataValue value)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(11), new DataValueList().addThis(value)));
   }

   public static QueryValue month(final DataValue value)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(12), new DataValueList().addThis(value)));
   }

   public static QueryValue day(final DataValue value)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(13), new DataValueList().addThis(value)));
   }

   public static QueryValue hour(final DataValue value)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(14), new DataValueList().addThis(value)));
   }

   public static QueryValue minute(final DataValue value)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(15), new DataValueList().addThis(value)));
   }

   public static QueryValue second(final DataValue value)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(16), new DataValueList().addThis(value)));
   }

   public static QueryValue fractionalSeconds(final DataValue value)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(17), new DataValueList().addThis(value)));
   }

   public static QueryValue date(final DataValue value)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(18), new DataValueList().addThis(value)));
   }

   public static QueryValue time(final DataValue value)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(19), new DataValueList().addThis(value)));
   }

   public static QueryValue totalOffsetMinutes(final DataValue value)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(20), new DataValueList().addThis(value)));
   }

   public static QueryValue round(final DataValue value)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(24), new DataValueList().addThis(value)));
   }

   public static QueryValue floor(final DataValue value)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(25), new DataValueList().addThis(value)));
   }

   public static QueryValue ceiling(final DataValue value)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(26), new DataValueList().addThis(value)));
   }

   /**
    * geo.distance yields a number and is wrapped as a QueryValue, while geo.intersects (code 30)
    * below is a filter.
    */
   public static QueryValue geoDistance(final DataValue value, final DataValue other)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(29), new DataValueList().addThis(value).addThis(other)));
   }

   public static QueryFilter geoIntersects(final DataValue value, final DataValue other)
   {
      return QueryFilter.from(new QueryFunctionCall(forCode(30), new DataValueList().addThis(value).addThis(other)));
   }

   public static QueryValue geoLength(final DataValue value)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(31), new DataValueList().addThis(value)));
   }

   /**
    * Both substring overloads share code 6, and the table gives it an arity of 2 to 3, which
    * admits either form.
    */
   public static QueryValue substring(final DataValue value, final DataValue start)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(6), new DataValueList().addThis(value).addThis(start)));
   }

   public static QueryValue substring(final DataValue value, final DataValue start, final DataValue length)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(6), new DataValueList().addThis(value).addThis(start).addThis(length)));
   }

   /**
    * The type goes last in the call, as in cast(Price,Edm.Decimal).
    */
   public static QueryValue asType(final DataType type, final DataValue value)
   {
      return QueryValue.wrap(new QueryFunctionCall(forCode(28), new DataValueList().addThis(value).addThis(QueryType.of(type))));
   }

   /**
    * The argument order matches asType: value first, then the QueryType. The table allows 1 or 2
    * arguments for isof and cast, but this builder always passes 2.
    */
   public static QueryFilter isType(final DataType type, final DataValue value)
   {
      return QueryFilter.from(new QueryFunctionCall(forCode(27), new DataValueList().addThis(value).addThis(QueryType.of(type))));
   }

   public static QueryFunction forCode(final int code)
   {
      // The range check comes before the lookup, so the index stays inside the 32-slot list.
      // Because initList sets every code from 1 to 31, only a code outside that range throws; for
      // example, forCode(0) and forCode(32) both yield null here and then throw.
      final QueryFunction result = code >= 1 && code <= MAX_CODE ? functionList.get(code) : null;
      if (result == null)
      {
         throw UndefinedException.withMessage(CharBuffer.join2("Unknown query function code: ", IntFunction.toString(code)));
      }
      return result;
   }

   /**
    * Unlike forCode, an unknown name throws DataQueryException, as it comes from a parsed URL.
    */
   public static QueryFunction forName(final String name)
   {
      // Names are the ones registered in initList, such as "tolower" or the dotted "geo.distance".
      // A name not in the table is handled as null by the check below.
      final QueryFunction result = functionMap.get(name);
      if (result == null)
      {
         throw DataQueryException.withMessage(CharBuffer.join2("Unknown query function name: ", name));
      }
      return result;
   }

   public int getCode()
   {
      return code_;
   }

   /**
    * Inclusive upper bound on the argument count; substring gives 3, and now gives 0.
    */
   public int getMaxArity()
   {
      return maxArity_;
   }

   /**
    * Inclusive lower bound; substring gives 2, and isof and cast give 1.
    */
   public int getMinArity()
   {
      return minArity_;
   }

   public String getName()
   {
      return name_;
   }

   /**
    * The registered name, the same string forName accepts, e.g. "geo.length".
    */
   @Override
   public String toString()
   {
      return name_;
   }

   /**
    * Creates the single object for a code and stores it under both its name and its code. This is
    * why both lookups return the same instance.
    */
   private static void set(final QueryFunctionList list, final QueryFunctionMap map, final int code, final String name, final int minArity, final int maxArity)
   {
      final QueryFunction function = new QueryFunction();
      function.code_ = code;
      function.name_ = name;
      function.minArity_ = minArity;
      function.maxArity_ = maxArity;
      // The map entry lets forName find this function by its name.
      map.set(name, function);
      // The list entry sits at index = code, which is the index forCode reads.
      list.set(code, function);
   }

   private static QueryFunctionList initList()
   {
      // The list is sized and padded with MAX_CODE + 1 nulls so that set can write at any index
      // from 1 to 31. Slot 0 is never filled, since codes start at 1.
      final QueryFunctionList list = new QueryFunctionList(MAX_CODE + 1);
      for (int index = 0; index <= MAX_CODE; ++ index)
      {
         list.getUntypedList().add(null);
      }

      set(list, functionMap, 1, "contains", 2, 2);
      set(list, functionMap, 2, "endswith", 2, 2);
      set(list, functionMap, 3, "startswith", 2, 2);
      set(list, functionMap, 4, "length", 1, 1);
      set(list, functionMap, 5, "indexof", 2, 2);
      set(list, functionMap, 6, "substring", 2, 3);
      set(list, functionMap, 7, "tolower", 1, 1);
      set(list, functionMap, 8, "toupper", 1, 1);
      set(list, functionMap, 9, "trim", 1, 1);
      set(list, functionMap, 10, "concat", 2, 2);
      set(list, functionMap, 11, "year", 1, 1);
      set(list, functionMap, 12, "month", 1, 1);
      set(list, functionMap, 13, "day", 1, 1);
      set(list, functionMap, 14, "hour", 1, 1);
      set(list, functionMap, 15, "minute", 1, 1);
      set(list, functionMap, 16, "second", 1, 1);
      set(list, functionMap, 17, "fractionalseconds", 1, 1);
      set(list, functionMap, 18, "date", 1, 1);
      set(list, functionMap, 19, "time", 1, 1);
      set(list, functionMap, 20, "totaloffsetminutes", 1, 1);
      set(list, functionMap, 21, "now", 0, 0);
      set(list, functionMap, 22, "mindatetime", 0, 0);
      set(list, functionMap, 23, "maxdatetime", 0, 0);
      set(list, functionMap, 24, "round", 1, 1);
      set(list, functionMap, 25, "floor", 1, 1);
      set(list, functionMap, 26, "ceiling", 1, 1);
      set(list, functionMap, 27, "isof", 1, 2);
      set(list, functionMap, 28, "cast", 1, 2);
      set(list, functionMap, 29, "geo.distance", 2, 2);
      set(list, functionMap, 30, "geo.intersects", 2, 2);
      set(list, functionMap, 31, "geo.length", 1, 1);
      return list;
   }

   /**
    * Must equal the highest code registered in initList. A higher code would fall outside both the
    * padded list and forCode's range check.
    */
   private static final int MAX_CODE = 31;

   /**
    * Must be declared before functionList. Static initialisers run in textual order, and initList
    * writes into functionMap, which would still be null if this line came later.
    */
   private static final QueryFunctionMap functionMap = new QueryFunctionMap();

   private static final QueryFunctionList functionList = initList();

   /**
    * These four fields are assigned only in set and have no setters, so each function is fixed
    * once the class is initialised.
    */
   private int code_;
   private String name_;
   private int minArity_;
   private int maxArity_;
}
