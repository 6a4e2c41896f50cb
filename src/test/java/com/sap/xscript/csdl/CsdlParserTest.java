/*
 * Parses the example metadata, and variants made from it by string replacement, and checks the
 * resulting model. The checks cover version codes, keys, enum and list types, navigation bindings,
 * data methods, annotations, references loaded through a fetcher, default values, partner paths
 * and the compatibility checker. Each variant depends on exact snippets in
 * examples/odata/metadata.xml. If a replaced snippet is absent, String.replace leaves the text
 * unchanged and the test no longer checks what its name says.
 */
package com.sap.xscript.csdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sap.xscript.Shop;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.EntityValue;

import org.junit.Test;

public class CsdlParserTest {
    @Test
    public void parsesV4Metadata() {
        CsdlDocument csdl = Shop.metadata();
        // A document of version 4.0 reads as 400; the V2 test below expects 200.
        assertEquals(400, csdl.getVersionCode());
        EntitySet products = csdl.getEntitySet("Shop.Container/Products");
        EntityType product = products.getEntityType();
        assertEquals("ID", product.getKeyProperties().get(0).getName());
        // assertSame requires that the property uses the very enum type object the document holds.
        assertSame(csdl.getEnumType("Shop.Color"), product.getProperty("Color").getType());
        assertTrue(product.getProperty("Tags").getType().isBasicList());
        // The Supplier navigation of Products must bind to the Suppliers set.
        assertSame(csdl.getEntitySet("Shop.Container/Suppliers"), products.getBinding("Supplier"));
        assertTrue(csdl.getEntityType("Shop.Supplier").getProperty("Products").getType().isEntityList());
        assertEquals("Shop.TopProducts", csdl.getDataMethod("TopProducts").getQualifiedName());
        assertEquals("Product name", product.getProperty("Name").getAnnotation("Shop.Label").getValue().toString());
        assertEquals("All products", products.getAnnotation("Org.OData.Core.V1.Description").getValue().toString());
    }

    @Test
    public void parsesV2AssociationsAndFunctionImports() {
        // The V2 document models navigation through associations; they must resolve to the same
        // types and bindings as in the V4 model.
        CsdlDocument csdl = new CsdlParser().parse(Shop.read("metadata-v2.xml"), "");
        assertEquals(200, csdl.getVersionCode());
        EntitySet products = csdl.getEntitySet("Shop.Container/Products");
        assertSame(csdl.getEntityType("Shop.Supplier"), products.getEntityType().getProperty("Supplier").getType());
        assertTrue(csdl.getEntityType("Shop.Supplier").getProperty("Products").getType().isEntityList());
        assertSame(csdl.getEntitySet("Shop.Container/Suppliers"), products.getBinding("Supplier"));
        // The function import must report GET as its HTTP method.
        assertEquals("GET", csdl.getDataMethod("Cheapest").getHttpMethod());
    }

    @Test
    public void readsDefaultsPartnersIdentifiersAndReferences() {
        // Adds a reference to units.xml that includes namespace Units. It also adds Stock with
        // DefaultValue 4 plus Unit and Code typed from that namespace, and gives Supplier the
        // partner Products.
        String text = Shop.read("metadata.xml")
                .replace("<edmx:DataServices>", "<edmx:Reference Uri=\"units.xml\"><edmx:Include Namespace=\"Units\"/></edmx:Reference><edmx:DataServices>")
                .replace("<Property Name=\"Tags\"", "<Property Name=\"Stock\" Type=\"Edm.Int32\" Nullable=\"false\" DefaultValue=\"4\"/><Property Name=\"Unit\" Type=\"Units.Unit\"/><Property Name=\"Code\" Type=\"Units.Code\"/><Property Name=\"Tags\"")
                .replace("Type=\"Shop.Supplier\"/>", "Type=\"Shop.Supplier\" Partner=\"Products\"/>");
        CsdlParser parser = new CsdlParser();
        // The fetcher ignores the uri and returns the same Units schema for every reference.
        parser.setCsdlFetcher(new CsdlFetcher() {
            @Override
            public String fetch(String uri) {
                return "<edmx:Edmx xmlns:edmx=\"http://docs.oasis-open.org/odata/ns/edmx\" Version=\"4.0\"><edmx:DataServices><Schema Namespace=\"Units\">"
                        + "<EnumType Name=\"Unit\"><Member Name=\"Piece\"/></EnumType><TypeDefinition Name=\"Code\" UnderlyingType=\"Edm.String\" MaxLength=\"3\"/></Schema></edmx:DataServices></edmx:Edmx>";
            }
        });
        EntityType product = parser.parse(text, "").getEntityType("Shop.Product");
        EntityValue entity = EntityValue.ofType(product);
        // setDefaultValues fills Stock from its DefaultValue, so it reads "4".
        entity.setDefaultValues();
        assertEquals("4", entity.getDataValue(product.getProperty("Stock")).toString());
        assertEquals("Products", product.getProperty("Supplier").getPartnerPath());
        assertEquals("Units.Unit", product.getProperty("Unit").getType().getName());
        // The MaxLength of 3 on the referenced type definition carries over to the property.
        assertEquals(3, product.getProperty("Code").getMaxLength());
        // A property name containing a space must be rejected with a CsdlException.
        assertThrows(CsdlException.class, () -> new CsdlParser().parse(Shop.read("metadata.xml").replace("Name=\"Tags\"", "Name=\"Pay load\""), ""));
    }

    @Test
    public void parsesTwiceWithReferenceLaterTermTypeAndImportAnnotation() {
        // Builds a second variant in four replacements. The non-nullable Int32 property is retyped
        // to Units.Code. The Label term gets type Shop.Text, whose definition follows the term. An
        // annotation with term S.Label is added on TopProducts.
        String text = Shop.read("metadata.xml")
                .replace("<edmx:DataServices>", "<edmx:Reference Uri=\"units.xml\"><edmx:Include Namespace=\"Units\"/></edmx:Reference><edmx:DataServices>")
                .replace("Type=\"Edm.Int32\" Nullable=\"false\"/>", "Type=\"Units.Code\" Nullable=\"false\"/>")
                .replace("<Term Name=\"Label\" Type=\"Edm.String\"/>", "<Term Name=\"Label\" Type=\"Shop.Text\"/><TypeDefinition Name=\"Text\" UnderlyingType=\"Edm.String\"/>")
                .replace("</EntityContainer>", "</EntityContainer><Annotations Target=\"Shop.Container/TopProducts\"><Annotation Term=\"S.Label\" String=\"Top\"/></Annotations>");
        CsdlParser parser = new CsdlParser();
        parser.setCsdlFetcher(new CsdlFetcher() {
            @Override
            public String fetch(String uri) {
                return "<edmx:Edmx xmlns:edmx=\"http://docs.oasis-open.org/odata/ns/edmx\" Version=\"4.0\"><edmx:DataServices><Schema Namespace=\"Units\">"
                        + "<TypeDefinition Name=\"Code\" UnderlyingType=\"Edm.Int32\"/></Schema></edmx:DataServices></edmx:Edmx>";
            }
        });
        // The same parser runs twice and only the second result is checked, so leftovers from the
        // first parse must not break the second.
        parser.parse(text, "");
        CsdlDocument csdl = parser.parse(text, "");
        // The term's type must resolve even though its definition appears after the term.
        assertEquals("Shop.Text", csdl.getAnnotationTerms().get("Shop.Label").getType().getName());
        assertEquals("Units.Code", csdl.getEntityType("Shop.Product").getProperty("ID").getType().getName());
    }

    @Test(expected = CsdlException.class)
    public void rejectsUnknownType() {
        // Edm.Money is not a known type, so parsing must throw.
        new CsdlParser().parse(Shop.read("metadata.xml").replace("Edm.Decimal", "Edm.Money"), "");
    }

    @Test
    public void compatibilityCheckMarksAddedPropertyAsExtension() {
        CsdlDocument added = new CsdlParser().parse(withStock(), "");
        // The checker gets the original model first and the one with Stock second; the added
        // property must come out flagged as an extension.
        new CsdlCompatibilityChecker(Shop.metadata(), added).check();
        assertTrue(added.getEntityType("Shop.Product").getProperty("Stock").isExtension());
    }

    @Test(expected = CsdlException.class)
    public void compatibilityCheckRejectsRemovedProperty() {
        // With the arguments swapped, Stock is missing from the second model, which the checker
        // rejects.
        new CsdlCompatibilityChecker(new CsdlParser().parse(withStock(), ""), Shop.metadata()).check();
    }

    @Test
    public void acceptsIdeographAndHangulNames() {
        // The last character is written as a surrogate pair, so names outside the Basic
        // Multilingual Plane are covered too.
        String name = "\u540d\ud55c\ud842\udfb7";
        EntityType product = new CsdlParser().parse(Shop.read("metadata.xml").replace("Name=\"Tags\"", "Name=\"" + name + "\""), "").getEntityType("Shop.Product");
        assertTrue(product.getProperty(name).getType().isBasicList());
    }

    private static String withStock() {
        // Adds an Int32 Stock property just before Tags, leaving the rest of the metadata
        // unchanged.
        return Shop.read("metadata.xml").replace("<Property Name=\"Tags\"", "<Property Name=\"Stock\" Type=\"Edm.Int32\"/><Property Name=\"Tags\"");
    }
}
