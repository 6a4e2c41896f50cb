/*
 * Round-trips OData queries through QueryFormatter and QueryParser with the Shop test context, and
 * checks alias values and the rejection of an incomplete filter.
 */
package com.sap.xscript.data;

import static org.junit.Assert.assertEquals;

import com.sap.xscript.Shop;

import org.junit.Test;

public class QueryTest {
    @Test
    public void formatsAndParsesBack() {
        DataContext context = Shop.context();
        EntitySet products = context.getCsdlDocument().getEntitySet("Shop.Container/Products");
        PropertyInfo name = products.getEntityType().getProperty("Name");
        PropertyInfo price = products.getEntityType().getProperty("Price");
        DataQuery query = new DataQuery().from(products).select(name).filter(name.startsWith("it's").or(price.greaterEqual(2.5))).top(3);
        String url = QueryFormatter.format(query, context);
        // The apostrophe in it's is doubled inside the string literal, spaces become %20, and each
        // binary comparison gets its own parentheses.
        assertEquals("Products?$select=Name&$filter=(startswith(Name,'it''s')%20or%20(Price%20ge%202.5))&$top=3", url);
        DataQuery parsed = new QueryParser(context).parse("Products", url.substring(url.indexOf('?')));
        assertEquals(3, parsed.getTopCount().intValue());
        // Request path and query string are cleared before the second format call, which must then
        // reproduce the first URL exactly.
        parsed.setRequestPath(null);
        parsed.setQueryString(null);
        assertEquals(url, QueryFormatter.format(parsed, context));
    }

    @Test
    public void parsesAliasAfterOption() {
        // The alias @n comes after $top in the query string and must still be read.
        DataQuery parsed = new QueryParser(Shop.context()).parse("Products", "?$top=3&@n='Chai'");
        assertEquals("Chai", parsed.getAliasValues().get("n").toString());
    }

    @Test(expected = DataQueryException.class)
    public void rejectsIncompleteFilter() {
        new QueryParser(Shop.context()).parse("Products", "?$filter=Name eq");
    }
}
