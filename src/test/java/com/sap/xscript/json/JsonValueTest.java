/*
 * Converts between JSON and entity values of the Shop model. It reads and writes a product,
 * streams a delta payload with one changed and one deleted entry, rejects an unknown enum member,
 * and reads a navigation link and nested error details.
 */
package com.sap.xscript.json;

import static org.junit.Assert.assertEquals;

import com.sap.xscript.Shop;
import com.sap.xscript.data.CharStream;
import com.sap.xscript.data.DataContext;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.EntityValue;
import com.sap.xscript.data.ErrorResponse;
import com.sap.xscript.data.YearMonthDuration;

import org.junit.Test;

public class JsonValueTest {
    @Test
    public void readsAndWritesEntity() {
        DataContext context = Shop.context();
        EntityType product = context.getCsdlDocument().getEntityType("Shop.Product");
        EntityValue entity = JsonValue.toEntityValue(JsonElement.parse(Shop.read("product.json")), product, context);
        assertEquals("Chai", entity.getDataValue(product.getProperty("Name")).toString());
        // The expected text lists the properties as Color, ID, Name, Price, Tags, with the enum
        // value written as its member name.
        assertEquals("{\"Color\":\"Red\",\"ID\":1,\"Name\":\"Chai\",\"Price\":18.5,\"Tags\":[\"tea\",\"organic\"]}",
                JsonValue.fromEntityValue(entity, context).toString());
    }

    @Test
    public void readsDeltaStream() {
        String delta = "{\"@odata.context\":\"$metadata#Products/$delta\",\"value\":[{\"ID\":1,\"Name\":\"Chai\"},"
                + "{\"@odata.context\":\"$metadata#Products/$deletedEntity\",\"id\":\"Products(2)\",\"reason\":\"deleted\"}],"
                + "\"@odata.deltaLink\":\"Products?$deltatoken=abc\"}";
        // Entries are pulled one at a time with next(). The entry whose @odata.context ends in
        // $deletedEntity must come back flagged deleted, carrying only ID 2, taken from
        // Products(2).
        JsonDeltaStream stream = JsonDeltaStream.fromStream(CharStream.fromString(delta), Shop.context());
        StringBuilder items = new StringBuilder();
        while (stream.next()) {
            items.append(stream.getEntity().isDeleted() ? "deleted " : "changed ").append(stream.getEntity()).append(';');
        }
        stream.close();
        assertEquals("changed {\"ID\":1,\"Name\":\"Chai\"};deleted {\"ID\":2};", items.toString());
        // The deltaLink follows the value array in the payload and is checked once next() has
        // returned false.
        assertEquals("Products?$deltatoken=abc", stream.getDeltaLink());
    }

    @Test(expected = JsonException.class)
    public void rejectsUnknownEnumMember() {
        // The test expects Green not to be a member of the Color enum type, so the conversion
        // throws JsonException.
        DataContext context = Shop.context();
        JsonValue.toEntityValue(JsonElement.parse("{\"ID\":1,\"Color\":\"Green\"}"),
                context.getCsdlDocument().getEntityType("Shop.Product"), context);
    }

    @Test
    public void readsNavigationLinkAndErrorDetailsWritesYearMonthDuration() {
        DataContext context = Shop.context();
        EntityType product = context.getCsdlDocument().getEntityType("Shop.Product");
        EntityValue entity = JsonValue.toEntityValue(JsonElement.parse("{\"ID\":1,\"Supplier\":{},\"Supplier@odata.navigationLink\":\"Suppliers(2)\"}"), product, context);
        assertEquals("Suppliers(2)", ((EntityValue) entity.getDataValue(product.getProperty("Supplier"))).getReadLink());
        ErrorResponse error = JsonValue.errorResponse(JsonElement.parse("{\"error\":{\"code\":\"1\",\"message\":\"Bad\",\"details\":[{\"code\":\"2\",\"message\":\"Worse\"}]}}"), context);
        assertEquals("Worse", error.getDetails().get(0).getMessage());
        // The duration built from (1, 1, 2) must be written as the quoted string P1Y2M.
        assertEquals("\"P1Y2M\"", JsonValue.fromDataValue(YearMonthDuration.of(1, 1, 2), context).toString());
    }
}
