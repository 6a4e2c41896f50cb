package com.sap.xscript.json;

import com.sap.xscript.core.NullableObject;
import com.sap.xscript.data.CharStream;

/**
 * Represents a JSON element.
 */
abstract public class JsonElement {
    /**
     * JSON element type constants
     */
    public static final int TYPE_BOOLEAN = 1;
    /**
     * These codes are the values returned by getType() in the subclasses.
     */
    public static final int TYPE_NUMBER = 2;
    public static final int TYPE_STRING = 3;
    public static final int TYPE_ARRAY = 4;
    public static final int TYPE_OBJECT = 5;

    /**
     * Creates a human-readable JSON string representation of the element by using the toString method.
     *
     * @param element - JSON element
     * @return the JSON string
     */
    public static String format(final JsonElement element) {
        return NullableObject.toString(element);
    }

    /**
     * Parses a JSON string and converts it to a JsonElement object.
     *
     * @param source - JSON string to be parsed
     * @return Resulting JSON element
     */
    public static JsonElement parse(final String source) {
        // Plain parsing always passes false for optimizeDates.
        return JsonElement.parseOptimized(source, false);
    }

    /**
     * Parses a JSON string and converts it to a JsonArray object.
     *
     * @param source - JSON string to parse, must represent an array
     * @return Resulting JSON array
     */
    public static JsonArray parseArray(final String source) {
        // Throws JsonException when the root element is not an array. parseObject behaves the same
        // way for objects.
        return JsonArray.fromElement(JsonElement.parse(source));
    }

    /**
     * Parses a JSON string and converts it to a JsonObject object.
     *
     * @param source - JSON string to parse, must represent an object
     * @return Resulting JSON object
     */
    public static JsonObject parseObject(final String source) {
        return JsonObject.fromElement(JsonElement.parse(source));
    }

    /**
     * Parses a JSON string and converts it to a JsonElement object.
     *
     * @param source - JSON string to be parsed
     * @param optimizeDates - passed to the element stream as its optimization flag
     * @return Resulting JSON element
     */
    public static JsonElement parseOptimized(final String source, final boolean optimizeDates) {
        final JsonTokenStream $stream = JsonTokenStream.fromStream(CharStream.fromString(source));
        final JsonElementStream $parseStream = JsonElementStream.fromTokens($stream, optimizeDates);
        // Exactly one element is read. Any further token, as in "[1] 2", is reported as expecting
        // the end of the element.
        final JsonElement $e = $parseStream.readElement();
        final JsonToken $t = $stream.read();
        if ($t.getType() != JsonToken.END_STREAM) {
            $t.throwExpected("end of element");
        }
        return $e;
    }

    /**
     * Obtains one of the JSON element type constants (TYPE_STRING, TYPE_NUMBER, etc.).
     *
     * @return the JSON element type
     */
    abstract public int getType();

    /**
     * Converts the JSON element to a JSON string.
     *
     * @return JSON string
     */
    @Override
    abstract public String toString();
}
