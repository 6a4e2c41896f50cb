/*
 * DataException for query results, made through withCause or withMessage. Each factory passes its
 * argument to the protected constructor and sets it again through setCause or setMessage, leaving
 * the other part null. The public no-argument constructor sets neither.
 */
package com.sap.xscript.data;

public class QueryResultException extends DataException {

   protected QueryResultException(final String message,
                                  final Throwable cause)
   {
      super(message, cause);
   }

   public QueryResultException()
   {
      // empty
   }

   public static QueryResultException withCause(final RuntimeException cause)
   {
      return QueryResultException.create(cause);
   }

   public static QueryResultException withMessage(final String message)
   {
      return QueryResultException.create(message);
   }

   private static QueryResultException create(final RuntimeException cause)
   {
      QueryResultException exception = new QueryResultException(null, cause);
      exception.setCause(cause);
      return exception;
   }

   private static QueryResultException create(final String message)
   {
      QueryResultException exception = new QueryResultException(message, null);
      exception.setMessage(message);
      return exception;
   }

}
