/*
 * Parses JSON, checks that compact formatting reproduces the input exactly, and checks
 * JsonPretty's layout; a member with no value must throw JsonException.
 */
package com.sap.xscript.json;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JsonTest {
    @Test
    public void parsesFormatsAndPrettyPrints() {
        JsonElement e = JsonElement.parse("{\"a\":[1,2.5,true,null,\"x\\n\"],\"b\":{\"c\":\"d\"}}");
        assertEquals("{\"a\":[1,2.5,true,null,\"x\\n\"],\"b\":{\"c\":\"d\"}}", JsonElement.format(e));
        // Arrays stay on one line, while a nested object starts on its own line under its key.
        assertEquals("{\n  \"a\": [1, 2.5, true, null, \"x\\n\"],\n  \"b\":\n  {\n    \"c\": \"d\"\n  }\n}", JsonPretty.print(e));
    }

    @Test(expected = JsonException.class)
    public void rejectsMissingValue() {
        JsonElement.parse("{\"a\":}");
    }
}
