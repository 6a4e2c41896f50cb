package com.sap.xscript.json;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.UndefinedException;
import com.sap.xscript.data.CharStream;

/**
 * A convenience type for wrapping a JSON token stream. JsonElementStream supports reading and parsing nested array or
 * object elements.
 */
public class JsonElementStream
{
    /**
     * Instances are created only through the from* factories, which all go through newStream and
     * so always set a token stream.
     */
    private JsonElementStream()
    {
    }

    /**
     * Begins reading an array, returning the new array, or ``null`` if the next token ends an array or object (that
     * token is left unread). Throws an error if an array beginning was expected but not encountered.
     */
    public JsonArray beginArray()
    {
        // cache properties
        JsonElementStack stack = this.stack;

        // DATA
        JsonTokenStream tokenstream_expression = this.getTokenStream();
        JsonToken token_id;
        // CONTROL
        JsonToken t;
        // EXPRESSION
        token_id = tokenstream_expression.read();
        // t is checked against the opening and closing token types below. A closing token is
        // pushed back with undoRead so that endArray or endObject can consume it.
        t = token_id;
        // IF
        if (t.getType() == JsonToken.BEGIN_ARRAY)
        {
            // EXPRESSION
            JsonArray a = new JsonArray();
            // EXPRESSION
            stack.add(arrayFrame(a));
            // RETURN
            return a;
        }
        // EXPRESSION
        else
        {
            // IF
            if (t.getType() == JsonToken.END_OBJECT)
            {
                // EXPRESSION
                tokenstream_expression.undoRead(t);
                // IF
                if (stack.length() != 0)
                {
                    // IF
                    if (topStackFrame().getTheObject() == null)
                    {
                        // EXPRESSION
                        throw JsonException.withMessage("Top: expected object, found array.");
                    }
                    else
                    {
                    }
                }
                else
                {
                    // EXPRESSION
                    t.throwExpected("[");
                }
                // RETURN
                return null;
            }
            // EXPRESSION
            else if (t.getType() == JsonToken.END_ARRAY)
            {
                // EXPRESSION
                tokenstream_expression.undoRead(t);
                // IF
                if (stack.length() != 0)
                {
                    // IF
                    if (topStackFrame().getTheArray() != null)
                    {
                    }
                    else
                    {
                        // EXPRESSION
                        throw JsonException.withMessage("Top: expected array, found object.");
                    }
                }
                else
                {
                    // EXPRESSION
                    t.throwExpected("[");
                }
                // RETURN
                return null;
            }
            else
            {
                // EXPRESSION
                t.throwExpected("[");
                // The compiler cannot tell that throwExpected does not return. This throw ends the
                // path so the method needs no return value here.
                throw new UndefinedException();
            }
        }
    }

    /**
     * Begins reading an object, returning the new object, or ``null`` if the next token ends an array or object (that
     * token is left unread). Throws an error if an object beginning was expected but not encountered.
     */
    public JsonObject beginObject()
    {
        // cache properties
        JsonElementStack stack = this.stack;

        // DATA
        JsonTokenStream tokenstream_expression = this.getTokenStream();
        // Same shape as beginArray. Type 8 opens an object, 7 is ']' and 9 is '}'.
        JsonToken token_id;
        // CONTROL
        JsonToken t;
        // EXPRESSION
        token_id = tokenstream_expression.read();
        // As in beginArray, a closing token is pushed back so the matching end call can read it.
        t = token_id;
        // IF
        if (t.getType() == JsonToken.BEGIN_OBJECT)
        {
            // EXPRESSION
            JsonObject o = new JsonObject();
            // EXPRESSION
            stack.add(objectFrame(o));
            // RETURN
            return o;
        }
        // EXPRESSION
        else
        {
            // IF
            if (t.getType() == JsonToken.END_ARRAY)
            {
                // EXPRESSION
                tokenstream_expression.undoRead(t);
                // IF
                if (stack.length() != 0)
                {
                    // IF
                    if (topStackFrame().getTheArray() != null)
                    {
                    }
                    else
                    {
                        // EXPRESSION
                        throw JsonException.withMessage("Top: expected array, found object.");
                    }
                }
                else
                {
                    // EXPRESSION
                    t.throwExpected("{");
                }
                // RETURN
                return null;
            }
            // EXPRESSION
            else if (t.getType() == JsonToken.END_OBJECT)
            {
                // EXPRESSION
                tokenstream_expression.undoRead(t);
                // IF
                if (stack.length() != 0)
                {
                    // IF
                    if (topStackFrame().getTheObject() != null)
                    {
                    }
                    else
                    {
                        // EXPRESSION
                        throw JsonException.withMessage("Top: expected object, found array.");
                    }
                }
                else
                {
                    // EXPRESSION
                    t.throwExpected("{");
                }
                // RETURN
                return null;
            }
            else
            {
                // EXPRESSION
                t.throwExpected("{");
                // Ends the path for the compiler, as in beginArray.
                throw new UndefinedException();
            }
        }
    }

    /**
     * Finishes reading an array. Throws an error if the innermost open element is not an array, or if the next token
     * is not ``]``. Inside a nested element, a comma is expected unless the next token ends an array or object.
     */
    public void endArray()
    {
        // cache properties
        JsonElementStack stack = this.stack;

        // EXPRESSION
        if (topStackFrame().getTheArray() == null)
        {
            // EXPRESSION
            throw JsonException.withMessage("top: expected array, found object");
        }
        // EXPRESSION
        popStackFrame();
        // DATA
        JsonTokenStream tokenstream_expression = this.getTokenStream();
        // CONTROL
        JsonToken token;
        // EXPRESSION
        token = tokenstream_expression.read();
        // IF
        if (token.getType() != JsonToken.END_ARRAY)
        {
            // EXPRESSION
            token.throwExpected("]");
        }
        // IF
        if (stack.length() != 0)
        {
            // QUERY
            // QUERY
            token = tokenstream_expression.read();
            // Read and then undoRead acts as a peek. A sibling must follow a comma unless the
            // parent is closing next. For example, in [[1],[2]] the inner ']' is followed by ',',
            // while in [[1]] it is followed by the outer ']'. The frame is popped before ']' is
            // checked, so a bad closing token throws after the frame has been removed.
            int nt = token.getType();
            // EXPRESSION
            tokenstream_expression.undoRead(token);
            // IF
            if ((nt != JsonToken.END_ARRAY) && (nt != JsonToken.END_OBJECT))
            {
                // EXPRESSION
                expectComma();
            }
            else
            {
            }
        }
    }

    /**
     * Finishes reading an object. Throws an error if the innermost open element is not an object, or if the next
     * token is not ``}``. Inside a nested element, a comma is expected unless the next token ends an array or object.
     */
    public void endObject()
    {
        // cache properties
        JsonElementStack stack = this.stack;

        // EXPRESSION
        if (topStackFrame().getTheObject() == null)
        {
            // EXPRESSION
            throw JsonException.withMessage("Top: expected object, found array.");
        }
        // EXPRESSION
        popStackFrame();
        // DATA
        JsonTokenStream tokenstream_expression = this.getTokenStream();
        // CONTROL
        JsonToken token;
        // EXPRESSION
        token = tokenstream_expression.read();
        // IF
        if (token.getType() != JsonToken.END_OBJECT)
        {
            // EXPRESSION
            token.throwExpected("}");
        }
        // IF
        if (stack.length() != 0)
        {
            // QUERY
            // QUERY
            token = tokenstream_expression.read();
            // Same peek as endArray. Only ']' (7) or '}' (9) may directly follow without a comma.
            // Otherwise expectComma consumes the separator before the next sibling.
            int nt = token.getType();
            // EXPRESSION
            tokenstream_expression.undoRead(token);
            // IF
            if (nt != JsonToken.END_ARRAY)
            {
                // IF
                if (nt != JsonToken.END_OBJECT)
                {
                    // EXPRESSION
                    expectComma();
                }
                else
                {
                }
            }
            else
            {
            }
        }
    }

    /**
     * Reads a JSON token, and returning it as a JSON boolean if it matches that type. Throws an error if the next 
     * value was not a JSON boolean token.
     */
    public JsonBooleanToken expectBoolean()
    {
        // DATA
        JsonTokenStream tokenstream_expression = this.getTokenStream();
        // Types 1, 2 and 3 are boolean, number and string, matching the cases in readElement.
        JsonToken token_id;
        // CONTROL
        JsonToken t;
        // EXPRESSION
        token_id = tokenstream_expression.read();
        // The type is checked before the cast, so the cast below only sees a boolean token when
        // throwExpected throws.
        t = token_id;
        // IF
        if (t.getType() != JsonToken.BOOLEAN_VALUE)
        {
            // EXPRESSION
            t.throwExpected("boolean");
        }
        else
        {
        }
        // RETURN
        return Any_as_json_JsonBooleanToken.cast(t);
    }

    /**
     * Reads a JSON token, and returning if it contains a colon character. Throws an error if no colon was found.
     */
    public void expectColon()
    {
        // DATA
        JsonTokenStream tokenstream_expression = this.getTokenStream();
        // Type 4 is the colon token. The token is consumed even when it does not match.
        JsonToken token;
        // EXPRESSION
        token = tokenstream_expression.read();
        // IF
        if (token.getType() != JsonToken.COLON_CHAR)
        {
            // EXPRESSION
            token.throwExpected(":");
        }
    }

    /**
     * Reads a JSON token, and returning if it contains a comma character. Throws an error if no comma was found.
     */
    public void expectComma()
    {
        // DATA
        JsonTokenStream tokenstream_expression = this.getTokenStream();
        // Type 5 is the comma token. It is read, not peeked, so a successful call always advances
        // the stream.
        JsonToken token;
        // EXPRESSION
        token = tokenstream_expression.read();
        // IF
        if (token.getType() != JsonToken.COMMA_CHAR)
        {
            // EXPRESSION
            token.throwExpected(",");
        }
    }

    /**
     * Reads a JSON token, and returning it as a JSON number if it matches that JSON value type. Throws an error if 
     * the next value was not a JSON number token.
     */
    public JsonNumberToken expectNumber()
    {
        // DATA
        JsonTokenStream tokenstream_expression = this.getTokenStream();
        // The number is returned as a token holding its text. No numeric conversion happens here.
        JsonToken token_id;
        // CONTROL
        JsonToken t;
        // EXPRESSION
        token_id = tokenstream_expression.read();
        // Only type 2 tokens reach the cast below when throwExpected throws.
        t = token_id;
        // IF
        if (t.getType() != JsonToken.NUMBER_VALUE)
        {
            // EXPRESSION
            t.throwExpected("number");
        }
        else
        {
        }
        // RETURN
        return Any_as_json_JsonNumberToken.cast(t);
    }

    /**
     * Reads a JSON token, and returning it as a JSON string if it matches that JSON value type. Throws an error if the 
     * next value was not a JSON string token.
     */
    public JsonStringToken expectString()
    {
        // DATA
        JsonTokenStream tokenstream_expression = this.getTokenStream();
        // Object keys are read through this method in readElement, so a non-string key fails here.
        JsonToken token_id;
        // CONTROL
        JsonToken t;
        // EXPRESSION
        token_id = tokenstream_expression.read();
        // Only type 3 tokens reach the cast below when throwExpected throws.
        t = token_id;
        // IF
        if (t.getType() != JsonToken.STRING_VALUE)
        {
            // EXPRESSION
            t.throwExpected("string");
        }
        else
        {
        }
        // RETURN
        return Any_as_json_JsonStringToken.cast(t);
    }

    /**
     * Creates an element stream from a character stream.
     * @param s The character stream.
     */
    public static JsonElementStream fromStream(final CharStream s)
    {
        // The single-argument factories all use non-optimized mode, where every key goes into the
        // object's map.
        return JsonElementStream.fromStream(s, false);
    }

    /**
     * Creates an element stream from a character stream.
     * @param s The character stream.
     * @param isOptimized If true, object keys without '@' are collected in the object's properties list.
     */
    public static JsonElementStream fromStream(final CharStream s, final boolean isOptimized)
    {
        // RETURN
        return JsonElementStream.newStream(isOptimized, JsonTokenStream.fromStream(s));
    }

    /**
     * Creates an element stream from a string.
     * @param s The JSON string.
     */
    public static JsonElementStream fromString(final String s)
    {
        // Non-optimized, as in fromStream(s).
        return JsonElementStream.fromString(s, false);
    }

    /**
     * Creates an element stream from a string.
     * @param s The JSON string.
     * @param isOptimized If true, object keys without '@' are collected in the object's properties list.
     */
    public static JsonElementStream fromString(final String s, final boolean isOptimized)
    {
        // RETURN
        return JsonElementStream.newStream(isOptimized, JsonTokenStream.fromString(s));
    }

    /**
     * Creates an element stream from a stream of JSON tokens.
     * @param tokenStream The JSON token stream.
     */
    public static JsonElementStream fromTokens(final JsonTokenStream tokenStream)
    {
        // Non-optimized, as in fromStream(s).
        return JsonElementStream.fromTokens(tokenStream, false);
    }

    /**
     * Creates an element stream from a stream of JSON tokens.
     * @param tokenStream The JSON token stream.
     * @param isOptimized If true, object keys without '@' are collected in the object's properties list.
     */
    public static JsonElementStream fromTokens(final JsonTokenStream tokenStream, final boolean isOptimized)
    {
        // RETURN
        return JsonElementStream.newStream(isOptimized, tokenStream);
    }

    /**
     * Stays null until newStream calls setTokenStream. Reads go through getTokenStream rather than
     * this field.
     */
    private JsonTokenStream tokenStream_;

    /**
     * CheckProperty.isDefined guards against use before the token stream is set.
     */
    private JsonTokenStream getTokenStream()
    {
        // RETURN
        return (JsonTokenStream) CheckProperty.isDefined(this, "JsonElementStream.tokenStream", this.tokenStream_);
    }

    /**
     * Whether the next token is an end array marker (``]``).
     */
    public boolean isEndArray()
    {
        // DATA
        JsonTokenStream tokenstream_expression = this.getTokenStream();
        // RETURN
        return tokenstream_expression.nextIs(7);
    }

    /**
     * Whether the next token is an end object marker (``}``).
     */
    public boolean isEndObject()
    {
        // DATA
        JsonTokenStream tokenstream_expression = this.getTokenStream();
        // RETURN
        return tokenstream_expression.nextIs(9);
    }

    /**
     * Checks if the next token matches the `tokenType` param.
     * @param tokenType A numeric constant, as defined by `JsonToken`.
     */
    public boolean lookingAt(final int tokenType)
    {
        // DATA
        JsonTokenStream tokenstream_expression = this.getTokenStream();
        // RETURN
        return tokenstream_expression.peek().getType() == tokenType;
    }

    /**
     * Always true; used as the condition of the read loops.
     */
    private boolean forever()
    {
        // RETURN
        return true;
    }

    /**
     * Copied into a local at the start of each object read in readElement. It only affects how
     * readElement stores object keys.
     */
    private boolean isOptimized = false;

    /**
     * Sets only the array, so a frame's getTheArray() being null is how begin/end calls recognize
     * an object frame.
     */
    private static JsonElementFrame arrayFrame(final JsonArray a)
    {
        // EXPRESSION
        JsonElementFrame frame = new JsonElementFrame();
        // EXPRESSION
        frame.setTheArray(a);
        // RETURN
        return frame;
    }

    /**
     * Sets only the object, so getTheObject() being null identifies an array frame.
     */
    private static JsonElementFrame objectFrame(final JsonObject o)
    {
        // EXPRESSION
        JsonElementFrame frame = new JsonElementFrame();
        // EXPRESSION
        frame.setTheObject(o);
        // RETURN
        return frame;
    }

    /**
     * isOptimized is assigned before the token stream. Neither is changed afterwards by the code
     * here.
     */
    private static JsonElementStream newStream(final boolean isOptimized, final JsonTokenStream tokenstream)
    {
        // EXPRESSION
        JsonElementStream stream = new JsonElementStream();
        // EXPRESSION
        stream.isOptimized = isOptimized;
        // EXPRESSION
        stream.setTokenStream(tokenstream);
        // RETURN
        return stream;
    }

    /**
     * Parameter order is value first, then key, the same as JsonObject.newEntry.
     */
    private static JsonObject_Entry newEntry(final JsonElement value, final String key)
    {
        // EXPRESSION
        JsonObject_Entry entry = new JsonObject_Entry();
        // EXPRESSION
        entry.setValue(value);
        // EXPRESSION
        entry.setKey(key);
        // RETURN
        return entry;
    }

    /**
     * Frames of the arrays and objects currently being read.
     */
    private JsonElementStack stack = new JsonElementStack();

    /**
     * Reads the next element, which must be an array.
     */
    public JsonArray readArray()
    {
        // RETURN
        return Any_as_json_JsonArray.cast(this.readElement());
    }

    /**
     * Reads a single element from the element stream, recursing if beginning a new array or object.
     */
    public JsonElement readElement()
    {
        // DATA
        JsonTokenStream tokenstream_expression = this.getTokenStream();
        // readElement never touches the frame stack. Nesting is handled by recursion, so it can be
        // mixed with begin/end calls only at element boundaries.
        JsonToken token_id;
        // CONTROL
        JsonToken t;
        // EXPRESSION
        token_id = tokenstream_expression.read();
        // The token is consumed here, so a failing read leaves the stream past the bad token.
        t = token_id;
        // JSON null (type 0) is returned as Java null, not as an element object. Callers cannot
        // tell it from "no element" by the result alone.
        int ty = t.getType();
        // SWITCH
        switch (ty)
        {
            // CASE null
            case JsonToken.NULL_VALUE:
            {
                // RETURN
                return null;
            }
            // CASE boolean
            case JsonToken.BOOLEAN_VALUE:
            {
                // RETURN
                return JsonBoolean.of((Any_as_json_JsonBooleanToken.cast(t)).getValue());
            }
            // CASE number
            case JsonToken.NUMBER_VALUE:
            {
                // RETURN
                return JsonNumber.of((Any_as_json_JsonNumberToken.cast(t)).getValue());
            }
            // CASE string
            case JsonToken.STRING_VALUE:
            {
                // RETURN
                return JsonString.of((Any_as_json_JsonStringToken.cast(t)).getValue());
            }
            // CASE array start
            case JsonToken.BEGIN_ARRAY:
            {
                // EXPRESSION
                com.sap.xscript.json.JsonArray a = new JsonArray();
                // FOR
                while (this.forever())
                {
                    // IF
                    if (tokenstream_expression.endArray())
                    {
                        // This check runs before any element is read, so an empty array [] returns
                        // with no elements.
                        break;
                    }
                    // EXPRESSION
                    a.add(readElement());
                    // IF
                    if (tokenstream_expression.endArray())
                    {
                        // After each element the array must either close or continue with a comma.
                        // For example, [1 2] fails in expectComma on the token 2.
                        break;
                    }
                    // EXPRESSION
                    else
                    {
                        // EXPRESSION
                        expectComma();
                    }
                }
                // RETURN
                return a;
            }
            // CASE object start
            case JsonToken.BEGIN_OBJECT:
            {
                // EXPRESSION
                com.sap.xscript.json.JsonObject o = new JsonObject();
                // EXPRESSION
                JsonObject_EntryList entries;
                // EXPRESSION
                final boolean isOptimized = this.isOptimized;
                // EXPRESSION
                entries = JsonObject_EntryList.empty;
                // FOR
                while (this.forever())
                {
                    // IF
                    if (tokenstream_expression.endObject())
                    {
                        // This check runs before the first key, so {} yields an object with an
                        // empty map and the shared empty properties list.
                        break;
                    }
                    // DATA
                    JsonElementStream elements = this;
                    // EXPRESSION
                    final String key = elements.expectString().getValue();
                    // EXPRESSION
                    elements.expectColon();
                    // EXPRESSION
                    final com.sap.xscript.json.JsonElement value = elements.readElement();
                    // IF
                    if (isOptimized)
                    {
                        // IF
                        // PROPERTIES
                        if (StringFunction.indexOfChar(key, '@') == -1)
                        {
                            // The shared empty list is replaced on the first key without '@', so
                            // the shared instance is never added to. In optimized mode those keys
                            // go only into the properties list and not the map. For
                            // {"a":1,"@x":2}, properties holds a:1 while get("a") returns null and
                            // get("@x") returns 2. A repeated key appends a second entry to the
                            // list.
                            if (entries == JsonObject_EntryList.empty)
                            {
                                // EXPRESSION
                                entries = new JsonObject_EntryList();
                                // EXPRESSION
                                o.setProperties(entries);
                            }
                            // EXPRESSION
                            entries.add(newEntry(value, key));
                        }
                        // EXPRESSION
                        else
                        {
                            // PROPERTIES
                            o.set(key, value);
                        }
                    }
                    // EXPRESSION
                    else
                    {
                        // PROPERTIES
                        o.set(key, value);
                    }
                    // IF
                    if (tokenstream_expression.endObject())
                    {
                        // After each value the object must close or continue with a comma. A
                        // trailing comma reaches expectString on the closing token.
                        break;
                    }
                    // EXPRESSION
                    else
                    {
                        // EXPRESSION
                        elements.expectComma();
                    }
                }
                // RETURN
                return o;
            }
            // DEFAULT
            default:
            {
                // EXPRESSION
                t.throwExpected("element");
                // Types 4, 5, 7 and 9 cannot start an element. This throw ends the path for the
                // compiler.
                throw new UndefinedException();
            }
        }
    }

    /**
     * Reads an object from the current position in the element stream.
     */
    public JsonObject readObject()
    {
        // RETURN
        return Any_as_json_JsonObject.cast(this.readElement());
    }

    /**
     * Reads the next element and returns it as a string.
     */
    public String readString()
    {
        // RETURN
        return JsonValue.toString(this.readElement());
    }

    /**
     * Called only from newStream.
     */
    private void setTokenStream(final JsonTokenStream value)
    {
        this.tokenStream_ = value;
    }

    /**
     * Throws on an empty stack instead of returning null, so endArray and endObject fail when
     * nothing is open.
     */
    private JsonElementFrame topStackFrame()
    {
        // EXPRESSION
        JsonElementStack stack = this.stack;
        // METHOD
        if (stack.length() == 0)
        {
            // EXPRESSION
            throw JsonException.withMessage("Top: stack is empty.");
        }
        // RETURN
        return stack.last();
    }

    /**
     * Throws on an empty stack, so an unmatched end call reports an error rather than
     * underflowing.
     */
    private void popStackFrame()
    {
        // EXPRESSION
        JsonElementStack stack = this.stack;
        // METHOD
        if (stack.length() == 0)
        {
            // EXPRESSION
            throw JsonException.withMessage("Pop: stack is empty.");
        }
        // Removes only the innermost frame. Outer frames stay until their own end call.
        stack.removeLast();
    }

}
