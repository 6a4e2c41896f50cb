/*
 * Key and value pair built by QueryOperatorMap.entries. The key defaults to "", while the value
 * has no default and is read through a CheckProperty.isDefined check.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class QueryOperatorMap_Entry {

   public String getKey()
   {
      return this.key_;
   }

   public QueryOperator getValue()
   {
      return (QueryOperator) CheckProperty.isDefined(this,
                                                     "QueryOperatorMap$Entry.value",
                                                     this.value_);
   }

   public void setKey(final String value)
   {
      this.key_ = value;
   }

   public void setValue(final QueryOperator value)
   {
      this.value_ = value;
   }

   private String         key_   = "";
   private QueryOperator  value_;

}
