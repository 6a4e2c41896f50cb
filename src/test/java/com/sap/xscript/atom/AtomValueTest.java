/*
 * Checks Atom reading and writing against the example service. One test parses an entry into an
 * entity value, writes it back and parses the output again. The other reads a delta feed that
 * holds only a deleted link.
 */
package com.sap.xscript.atom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.xscript.Shop;
import com.sap.xscript.data.CharStream;
import com.sap.xscript.data.DataContext;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.EntityValue;
import com.sap.xscript.xml.XmlDocument;

import org.junit.Test;

public class AtomValueTest {
    @Test
    public void readsAndWritesEntry() {
        DataContext context = Shop.context();
        EntityType product = context.getCsdlDocument().getEntityType("Shop.Product");
        // Parses product.xml into a Shop.Product entity using the shared data context.
        EntityValue entity = AtomValue.toEntityValue(XmlDocument.parse(Shop.read("product.xml")).getRootElement(), product, context);
        assertEquals("Blue", entity.getDataValue(product.getProperty("Color")).toString());
        // Attaches the entity to the Products set before it is written.
        entity.inSet(context.getCsdlDocument().getEntitySet("Shop.Container/Products"));
        String written = AtomValue.formatDocument(entity, context).toString();
        // The written text is passed as the assertion message, so a failure shows the actual
        // output. ID must be written first, typed Int32, and followed directly by Name.
        assertTrue(written, written.contains("<m:properties><d:ID m:type=\"Int32\">2</d:ID><d:Name>Chang</d:Name>"));
        // Parsing the written document again must give back the same Name, which closes the round
        // trip.
        assertEquals("Chang", AtomValue.toEntityValue(XmlDocument.parse(written).getRootElement(), product, context)
                .getDataValue(product.getProperty("Name")).toString());
    }

    @Test
    public void readsDeletedLinkWithoutContext() {
        // The m:context marks the feed as a Products delta. Its only item is a deleted link
        // between Products(1) and Suppliers(2), with no entry around it.
        AtomDeltaStream stream = AtomDeltaStream.fromStream(CharStream.fromString("<feed xmlns=\"http://www.w3.org/2005/Atom\" "
                + "xmlns:m=\"http://docs.oasis-open.org/odata/ns/metadata\" m:context=\"$metadata#Products/$delta\">"
                + "<m:deleted-link source=\"Products(1)\" relationship=\"Supplier\" target=\"Suppliers(2)\"/></feed>"), Shop.context());
        // next() must find that one item, and getLink() must report it as deleted.
        assertTrue(stream.next());
        assertTrue(stream.getLink().isDeleted());
        stream.close();
    }
}
