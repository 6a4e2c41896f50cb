/*
 * Represents one application of a query operator to its argument list as a DataValue, so a call
 * can itself be passed as an operand to another factory. The constructor stores both parts and
 * then rejects an argument count that differs from the operator's arity. toString renders the node
 * as a JSON-like object.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.UsageException;

public class QueryOperatorCall extends DataValue {

   /**
    * Both fields are set before the count check because the error message reads getQueryOperator.
    * Example: an and operator with one argument throws Bad argument count (1) for operator 'and'
    * (expected 2).
    */
   public QueryOperatorCall(final QueryOperator queryOperator,
                            final DataValueList callArguments)
   {
      this.setQueryOperator(queryOperator);
      this.setCallArguments(callArguments);

      final int m = queryOperator.getArity();
      final int n = callArguments.length();

      if (n != m)
      {
         throw UsageException.withMessage(CharBuffer.join2(CharBuffer.join3(CharBuffer.join3(CharBuffer.join2("Bad argument count (",
                                                                                                              IntFunction.toString(n)),
                                                                                            ") for ",
                                                                                            ObjectFunction.toString(this.getQueryOperator())),
                                                                            " (expected ",
                                                                            IntFunction.toString(m)),
                                                           ")"));
      }
   }

   /**
    * Only the constructor compares the count with the arity; a list stored later through
    * setCallArguments is kept as given.
    */
   public DataValueList getCallArguments()
   {
      return (DataValueList) CheckProperty.isDefined(this,
                                                     "QueryOperatorCall.callArguments",
                                                     this.callArguments_);
   }

   @Override
   public DataType getDataType()
   {
      return TYPE;
   }

   public QueryOperator getQueryOperator()
   {
      return (QueryOperator) CheckProperty.isDefined(this,
                                                     "QueryOperatorCall.queryOperator",
                                                     this.queryOperator_);
   }

   public void setCallArguments(final DataValueList value)
   {
      this.callArguments_ = value;
   }

   public void setQueryOperator(final QueryOperator value)
   {
      this.queryOperator_ = value;
   }

   @Override
   public String toString()
   {
      // For an eq call this yields
      // {"@type":"QueryOperatorCall","queryOperator":"eq","callArguments":...}, with the arguments
      // rendered by ObjectFunction.toString and the name inserted as is.
      return CharBuffer.join2(CharBuffer.join4("{\"@type\":\"QueryOperatorCall\",\"queryOperator\":\"",
                                               this.getQueryOperator().getName(),
                                               "\",\"callArguments\":",
                                               ObjectFunction.toString(this.getCallArguments())),
                              "}");
   }

   /**
    * One DataType shared by every instance and returned by getDataType.
    */
   private static final DataType TYPE = DataType.getBasic(DataType.QUERY_OPERATOR_CALL, "QueryOperatorCall");

   private DataValueList  callArguments_;
   private QueryOperator  queryOperator_;

}
