/*
 * Holds one token of query text as a type code plus its text, with predicates that test the type
 * and, for names and symbols, the exact text. The words true, false and null are name tokens
 * recognised by their text. toString formats string tokens through QueryFormatter as a StringValue
 * and returns the text of other tokens unchanged.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.StringOperator;

class QueryToken {

   public String getText()
   {
      return this.text_;
   }

   public int getType()
   {
      return this.type_;
   }

   public boolean hasName(final String name)
   {
      return this.getType() == QueryToken.TYPE_NAME
             && StringOperator.equal(this.getText(), name);
   }

   /**
    * Matches only a symbol token whose text is exactly that one character; a symbol token with
    * longer text never matches.
    */
   public boolean hasSymbol(final char symbol)
   {
      return this.getType() == QueryToken.TYPE_SYMBOL
             && this.getText().length() == 1
             && this.getText().charAt(0) == symbol;
   }

   public boolean isBoolean()
   {
      return this.isTrue() || this.isFalse();
   }

   public boolean isFalse()
   {
      return this.hasName("false");
   }

   public boolean isGuid()
   {
      return this.getType() == QueryToken.TYPE_GUID;
   }

   public boolean isJson()
   {
      return this.getType() == QueryToken.TYPE_JSON;
   }

   public boolean isName()
   {
      return this.getType() == QueryToken.TYPE_NAME;
   }

   public boolean isNull()
   {
      return this.hasName("null");
   }

   public boolean isNumber()
   {
      return this.getType() == QueryToken.TYPE_NUMBER;
   }

   public boolean isPath()
   {
      return this.getType() == QueryToken.TYPE_PATH;
   }

   public boolean isSpace()
   {
      return this.getType() == QueryToken.TYPE_SPACE;
   }

   public boolean isString()
   {
      return this.getType() == QueryToken.TYPE_STRING;
   }

   public boolean isSymbol()
   {
      return this.getType() == QueryToken.TYPE_SYMBOL;
   }

   public boolean isTrue()
   {
      return this.hasName("true");
   }

   public void setText(final String value)
   {
      this.text_ = value;
   }

   public void setType(final int value)
   {
      this.type_ = value;
   }

   @Override
   public String toString()
   {
      if (this.isString())
      {
         return QueryFormatter.formatDataValue(StringValue.of(this.getText()), TO_STRING_CONTEXT);
      }

      return this.getText();
   }

   /**
    * Context for formatting string tokens in toString, created once from
    * DataContext.forConversionToString.
    */
   private static final DataContext TO_STRING_CONTEXT = DataContext.forConversionToString();

   /**
    * Type codes run from 1 to 8. The initial type_ of 0 matches none of them, so a token whose
    * type is never set fails every type test.
    */
   public static final int TYPE_GUID   = 7;
   public static final int TYPE_JSON   = 8;
   public static final int TYPE_NAME   = 1;
   public static final int TYPE_NUMBER = 2;
   public static final int TYPE_PATH   = 3;
   public static final int TYPE_SPACE  = 6;
   public static final int TYPE_STRING = 4;
   public static final int TYPE_SYMBOL = 5;

   private int    type_ = 0;
   private String text_ = "";

}
