/*
 * Runs the OData runtime over the sample files in examples/odata. It parses a CSDL metadata
 * document and builds a typed query on the Products set. It formats that query as a URL, parses
 * the URL back, and formats the parsed query again. It then reads one product from JSON and one
 * from Atom XML and writes each back, and ends with pretty-printed JSON and XML. The CsdlDocument
 * and the DataContext built from it are shared by every step. The Products entity type, with its
 * Name and Price properties, drives the query, the parsing and the entity conversion.
 */
import com.sap.xscript.atom.AtomValue;
import com.sap.xscript.csdl.CsdlDocument;
import com.sap.xscript.csdl.CsdlParser;
import com.sap.xscript.data.DataContext;
import com.sap.xscript.data.DataQuery;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.EntityValue;
import com.sap.xscript.data.PropertyInfo;
import com.sap.xscript.data.QueryFormatter;
import com.sap.xscript.data.QueryParser;
import com.sap.xscript.json.JsonElement;
import com.sap.xscript.json.JsonPretty;
import com.sap.xscript.json.JsonValue;
import com.sap.xscript.xml.XmlDocument;
import com.sap.xscript.xml.XmlPretty;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The OData runtime (com.sap.xscript) at work on the files in examples/odata. Run from the
 * project folder: mvn -q -o compile && java -cp target/classes examples/ODataExample.java
 */
public class ODataExample {
    public static void main(String[] args) throws Exception {
        CsdlDocument csdl = new CsdlParser().parse(read("metadata.xml"), "examples/odata/metadata.xml");
        System.out.println("$metadata: OData " + csdl.getVersionText() + ", entity sets " + csdl.getEntitySets().keys()
                + ", types " + csdl.getEntityTypes().keys() + csdl.getComplexTypes().keys() + csdl.getEnumTypes().keys());

        // The DataContext built from the parsed metadata is handed to every formatter, parser and
        // converter below.
        DataContext context = new DataContext(csdl);
        // The entity set is looked up by the name "Shop.Container/Products", and Name and Price
        // are then taken from its entity type.
        EntitySet products = csdl.getEntitySet("Shop.Container/Products");
        EntityType product = products.getEntityType();
        PropertyInfo name = product.getProperty("Name");
        PropertyInfo price = product.getProperty("Price");
        // Selects Name and Price of products whose Name starts with "Ch" and whose Price is below
        // 20, ordered by Name, at most 5 of them.
        DataQuery query = new DataQuery().from(products).select(name, price)
                .filter(name.startsWith("Ch").and(price.lessThan(20))).orderBy(name).top(5);
        String url = QueryFormatter.format(query, context);
        System.out.println("query URL: " + url);

        // The formatted URL must contain '?', since with indexOf returning -1 the call
        // substring(0, -1) throws. The path before the mark and the query string from the mark on,
        // '?' included, go to the parser separately.
        int mark = url.indexOf('?');
        DataQuery parsed = new QueryParser(context).parse(url.substring(0, mark), url.substring(mark));
        System.out.println("parsed back: set " + parsed.getEntitySet().getLocalName() + ", $top " + parsed.getTopCount()
                + ", $filter " + parsed.getQueryFilter());
        // The request path and query string are cleared before the query is formatted a second
        // time, so that its output can be set beside the URL printed above.
        parsed.setRequestPath(null);
        parsed.setQueryString(null);
        System.out.println("parsed query formatted again: " + QueryFormatter.format(parsed, context));

        // The JSON and Atom conversions use the same product type and context, and getDataValue
        // reads a value through its PropertyInfo.
        EntityValue fromJson = JsonValue.toEntityValue(JsonElement.parse(read("product.json")), product, context);
        System.out.println("from JSON: " + fromJson.getDataValue(name) + " at " + fromJson.getDataValue(price));
        System.out.println("written as JSON: " + JsonValue.fromEntityValue(fromJson, context));

        EntityValue fromAtom = AtomValue.toEntityValue(XmlDocument.parse(read("product.xml")).getRootElement(), product, context);
        // Only the Atom entity is placed in the Products set before it is written; the JSON entity
        // is written without a set.
        fromAtom.inSet(products);
        System.out.println("from Atom: " + fromAtom.getDataValue(name) + " at " + fromAtom.getDataValue(price));
        System.out.println("written as Atom:\n" + XmlPretty.printDocument(AtomValue.formatDocument(fromAtom, context)));

        // product.json is read and parsed a second time just for printing, apart from the entity
        // conversion above.
        System.out.println("JSON pretty-printed:\n" + JsonPretty.print(JsonElement.parse(read("product.json"))));
        System.out.println("XML pretty-printed:\n" + XmlPretty.printDocument(XmlDocument.parse(
                "<order id=\"7\"><item sku=\"A1\">2</item><item sku=\"B2\">1</item><note>ring twice</note></order>")));
    }

    private static String read(String file) throws Exception {
        // The path is relative to the working directory, hence the run from the project folder;
        // the bytes are decoded as UTF-8 whatever the platform charset.
        return new String(Files.readAllBytes(Paths.get("examples/odata", file)), StandardCharsets.UTF_8);
    }
}
