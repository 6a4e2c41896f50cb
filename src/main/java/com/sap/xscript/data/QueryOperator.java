/*
 * Defines the fixed set of query operators and the static factories that turn operands into
 * operator-call nodes. Class initialization builds every operator once. initMap pads a shared list
 * to one slot per code, then stores each operator in that list by code and in operatorMap by name,
 * and initList hands the same filled list to operatorList. forCode and forName look operators up
 * in those two tables. Each factory builds a QueryOperatorCall, whose constructor checks the
 * argument count against the arity, and wraps it in a QueryFilter for logical and comparison
 * operators or in a QueryValue for arithmetic ones.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.Ignore;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.UndefinedException;

public class QueryOperator {

   /**
    * The arithmetic factories (add, subtract, multiply, divide, modulo, negate) return
    * QueryValue.wrap of the call, while the predicates return QueryFilter.from. Each one passes
    * exactly as many operands as the arity registered for its code in initMap, here 2.
    */
   public static QueryValue add(final DataValue left,
                                final DataValue right)
   {
      return QueryValue.wrap(new QueryOperatorCall(forCode(CODE_ADD),
                                                   new DataValueList().addThis(left)
                                                                      .addThis(right)));
   }

   /**
    * Builds a three-operand call in the order value, lambda path, match filter. The path and the
    * filter are cast to DataValue so they fit in the DataValueList, and the count of 3 equals the
    * arity initMap gives all.
    */
   public static QueryFilter all(final DataValue value,
                                 final DataPath lambda,
                                 final QueryFilter match)
   {
      return QueryFilter.from(new QueryOperatorCall(forCode(CODE_ALL),
                                                    new DataValueList().addThis(value)
                                                                       .addThis(Any_as_data_DataValue.cast(lambda))
                                                                       .addThis(Any_as_data_DataValue.cast(match))));
   }

   public static QueryFilter and(final DataValue left,
                                 final DataValue right)
   {
      return QueryFilter.from(new QueryOperatorCall(forCode(CODE_AND),
                                                    new DataValueList().addThis(left)
                                                                       .addThis(right)));
   }

   /**
    * Same three-operand layout as all, registered under code 16 instead of 17.
    */
   public static QueryFilter any(final DataValue value,
                                 final DataPath lambda,
                                 final QueryFilter match)
   {
      return QueryFilter.from(new QueryOperatorCall(forCode(CODE_ANY),
                                                    new DataValueList().addThis(value)
                                                                       .addThis(Any_as_data_DataValue.cast(lambda))
                                                                       .addThis(Any_as_data_DataValue.cast(match))));
   }

   public static QueryValue divide(final DataValue left,
                                   final DataValue right)
   {
      return QueryValue.wrap(new QueryOperatorCall(forCode(CODE_DIVIDE),
                                                   new DataValueList().addThis(left)
                                                                      .addThis(right)));
   }

   /**
    * Unlike the other binary factories, both operands are added with addNullable rather than
    * addThis; notEqual does the same.
    */
   public static QueryFilter equal(final DataValue left,
                                   final DataValue right)
   {
      return QueryFilter.from(new QueryOperatorCall(forCode(CODE_EQUAL),
                                                    new DataValueList().addNullable(left)
                                                                       .addNullable(right)));
   }

   /**
    * Codes 1 to 18 index operatorList directly, and initMap fills each of those slots; any other
    * code, 0 included, leaves result null and throws. Example: forCode(7) gives the and operator
    * (arity 2, priority 7), while forCode(19) throws with message Unknown query operator code: 19.
    */
   public static QueryOperator forCode(final int code)
   {
      final QueryOperator result = ((code >= 1) && (code <= MAX_CODE))
                                   ? operatorList.get(code) : null;

      if (result == null)
      {
         throw UndefinedException.withMessage(CharBuffer.join2("Unknown query operator code: ", IntFunction.toString(code)));
      }
      else
      {
         return result;
      }
   }

   /**
    * Keys are the short names registered in initMap, such as eq, mul or - for negation. An unknown
    * name, for example neg, throws DataQueryException rather than the UndefinedException that
    * forCode uses.
    */
   public static QueryOperator forName(final String name)
   {
      final QueryOperator result = operatorMap.get(name);

      if (result == null)
      {
         throw DataQueryException.withMessage(CharBuffer.join2("Unknown query operator name: ", name));
      }
      else
      {
         return result;
      }
   }

   public int getArity()
   {
      return this.arity_;
   }

   public int getCode()
   {
      return this.code_;
   }

   public String getName()
   {
      return this.name_;
   }

   public int getPriority()
   {
      return this.priority_;
   }

   public static QueryFilter greaterEqual(final DataValue left,
                                          final DataValue right)
   {
      return QueryFilter.from(new QueryOperatorCall(forCode(CODE_GREATER_EQUAL),
                                                    new DataValueList().addThis(left)
                                                                       .addThis(right)));
   }

   public static QueryFilter greaterThan(final DataValue left,
                                         final DataValue right)
   {
      return QueryFilter.from(new QueryOperatorCall(forCode(CODE_GREATER_THAN),
                                                    new DataValueList().addThis(left)
                                                                       .addThis(right)));
   }

   /**
    * Pairs the tested value with an EnumValue of flags, cast to DataValue so both fit in the
    * argument list.
    */
   public static QueryFilter has(final DataValue value,
                                 final EnumValue flags)
   {
      return QueryFilter.from(new QueryOperatorCall(forCode(CODE_HAS),
                                                    new DataValueList().addThis(value)
                                                                       .addThis(Any_as_data_DataValue.cast(flags))));
   }

   public static QueryFilter lessEqual(final DataValue left,
                                       final DataValue right)
   {
      return QueryFilter.from(new QueryOperatorCall(forCode(CODE_LESS_EQUAL),
                                                    new DataValueList().addThis(left)
                                                                       .addThis(right)));
   }

   public static QueryFilter lessThan(final DataValue left,
                                      final DataValue right)
   {
      return QueryFilter.from(new QueryOperatorCall(forCode(CODE_LESS_THAN),
                                                    new DataValueList().addThis(left)
                                                                       .addThis(right)));
   }

   public static QueryValue modulo(final DataValue left,
                                   final DataValue right)
   {
      return QueryValue.wrap(new QueryOperatorCall(forCode(CODE_MODULO),
                                                   new DataValueList().addThis(left)
                                                                      .addThis(right)));
   }

   public static QueryValue multiply(final DataValue left,
                                     final DataValue right)
   {
      return QueryValue.wrap(new QueryOperatorCall(forCode(CODE_MULTIPLY),
                                                   new DataValueList().addThis(left)
                                                                      .addThis(right)));
   }

   public static QueryValue negate(final DataValue value)
   {
      return QueryValue.wrap(new QueryOperatorCall(forCode(CODE_NEGATE),
                                                   new DataValueList().addThis(value)));
   }

   public static QueryFilter not(final DataValue value)
   {
      return QueryFilter.from(new QueryOperatorCall(forCode(CODE_NOT),
                                                    new DataValueList().addThis(value)));
   }

   public static QueryFilter notEqual(final DataValue left,
                                      final DataValue right)
   {
      return QueryFilter.from(new QueryOperatorCall(forCode(CODE_NOT_EQUAL),
                                                    new DataValueList().addNullable(left)
                                                                       .addNullable(right)));
   }

   public static QueryFilter or(final DataValue left,
                                final DataValue right)
   {
      return QueryFilter.from(new QueryOperatorCall(forCode(CODE_OR),
                                                    new DataValueList().addThis(left)
                                                                       .addThis(right)));
   }

   public static QueryValue subtract(final DataValue left,
                                     final DataValue right)
   {
      return QueryValue.wrap(new QueryOperatorCall(forCode(CODE_SUBTRACT),
                                                   new DataValueList().addThis(left)
                                                                      .addThis(right)));
   }

   /**
    * Gives text such as operator 'eq'; QueryOperatorCall embeds it in its bad argument count
    * message.
    */
   @Override
   public String toString()
   {
      return CharBuffer.join3("operator '",
                              this.getName(),
                              "'");
   }

   /**
    * The only place the four fields are assigned; with no setters, an operator's code, arity,
    * priority and name stay as set here.
    */
   private static QueryOperator create(final int code,
                                       final int arity,
                                       final int priority,
                                       final String name)
   {
      final QueryOperator result = new QueryOperator();

      result.code_     = code;
      result.arity_    = arity;
      result.priority_ = priority;
      result.name_     = name;

      return result;
   }

   /**
    * Returns the list it is given. The map parameter is only handed to Ignore.valueOf_any, but
    * taking it makes this initializer read operatorMap, whose initializer has already filled the
    * list.
    */
   private static QueryOperatorList initList(final QueryOperatorList list,
                                             final QueryOperatorMap map)
   {
      Ignore.valueOf_any(map);
      return list;
   }

   /**
    * Appends null to slots 0 to MAX_CODE first so that set(code, ...) stores into an existing
    * index. Slot 0 stays null, which forCode never reads because it rejects code 0.
    */
   private static QueryOperatorMap initMap(final QueryOperatorList list)
   {
      for (int index = 0; index <= MAX_CODE; ++ index)
      {
         list.getUntypedList().add(null);
      }

      final QueryOperatorMap map = new QueryOperatorMap();

      // The two numbers are arity, then priority. Priorities rise from the unary operators (3)
      // through multiplicative (4), additive (5), comparison, eq, ne and has (6), and (7) to or
      // (8); any and all get 0.
      QueryOperator.set(list, map, CODE_NEGATE, "-", 1, 3);
      QueryOperator.set(list, map, CODE_NOT, "not", 1, 3);

      QueryOperator.set(list, map, CODE_MULTIPLY, "mul", 2, 4);
      QueryOperator.set(list, map, CODE_DIVIDE, "div", 2, 4);
      QueryOperator.set(list, map, CODE_MODULO, "mod", 2, 4);

      QueryOperator.set(list, map, CODE_ADD, "add", 2, 5);
      QueryOperator.set(list, map, CODE_SUBTRACT, "sub", 2, 5);

      QueryOperator.set(list, map, CODE_LESS_THAN, "lt", 2, 6);
      QueryOperator.set(list, map, CODE_LESS_EQUAL, "le", 2, 6);
      QueryOperator.set(list, map, CODE_GREATER_THAN, "gt", 2, 6);
      QueryOperator.set(list, map, CODE_GREATER_EQUAL, "ge", 2, 6);

      QueryOperator.set(list, map, CODE_EQUAL, "eq", 2, 6);
      QueryOperator.set(list, map, CODE_NOT_EQUAL, "ne", 2, 6);

      QueryOperator.set(list, map, CODE_HAS, "has", 2, 6);

      QueryOperator.set(list, map, CODE_AND, "and", 2, 7);

      QueryOperator.set(list, map, CODE_OR, "or", 2, 8);

      // Arity 3 matches the three-element lists built by the any and all factories.
      QueryOperator.set(list, map, CODE_ANY, "any", 3, 0);
      QueryOperator.set(list, map, CODE_ALL, "all", 3, 0);

      return map;
   }

   /**
    * Registers one operator in both tables: under its name in the map and at its code in the list.
    * Here arity comes before priority, as in create, while the name comes second rather than last.
    */
   private static void set(final QueryOperatorList list,
                           final QueryOperatorMap map,
                           final int code,
                           final String name,
                           final int arity,
                           final int priority)
   {
      final QueryOperator operator = QueryOperator.create(code, arity, priority, name);
      map.set(name, operator);
      list.set(code, operator);
   }

   // Operator codes, used as indexes into the operator list.
   private static final int CODE_EQUAL         = 1;
   private static final int CODE_NOT_EQUAL     = 2;
   private static final int CODE_GREATER_THAN  = 3;
   private static final int CODE_GREATER_EQUAL = 4;
   private static final int CODE_LESS_THAN     = 5;
   private static final int CODE_LESS_EQUAL    = 6;
   private static final int CODE_AND           = 7;
   private static final int CODE_OR            = 8;
   private static final int CODE_NOT           = 9;
   private static final int CODE_NEGATE        = 10;
   private static final int CODE_ADD           = 11;
   private static final int CODE_SUBTRACT      = 12;
   private static final int CODE_MULTIPLY      = 13;
   private static final int CODE_DIVIDE        = 14;
   private static final int CODE_MODULO        = 15;
   private static final int CODE_ANY           = 16;
   private static final int CODE_ALL           = 17;
   private static final int CODE_HAS           = 18;

   /**
    * Highest code; the list holds MAX_CODE + 1 slots so codes index it directly, and forCode
    * rejects anything above this value.
    */
   private static final int MAX_CODE = 18;

   /**
    * Shared by the two initializers below: initMap fills it and initList returns it as
    * operatorList. Static fields initialize in textual order, so it must stay above both.
    */
   private static final QueryOperatorList myList = new QueryOperatorList(MAX_CODE + 1);

   /**
    * Public name-to-operator table filled by initMap and read by forName.
    */
   public static final QueryOperatorMap operatorMap = QueryOperator.initMap(QueryOperator.myList);

   /**
    * Same object as myList; textual order puts it after operatorMap, so the list is already filled
    * when it is published here.
    */
   private static final QueryOperatorList operatorList = QueryOperator.initList(QueryOperator.myList,
                                                                                QueryOperator.operatorMap);

   private int     code_     = 0;
   private String  name_     = "";
   private int     arity_    = 0;
   private int     priority_ = 0;

}
