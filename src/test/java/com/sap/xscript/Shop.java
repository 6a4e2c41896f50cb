/*
 * Loads the OData example files from examples/odata, relative to the working directory, and builds
 * a parsed metadata document and a data context over it for the tests.
 */
package com.sap.xscript;

import com.sap.xscript.csdl.CsdlDocument;
import com.sap.xscript.csdl.CsdlParser;
import com.sap.xscript.data.DataContext;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The example service of examples/odata, for the tests. */
public final class Shop {
    public static String read(String file) {
        try {
            // IOException is wrapped as unchecked, so callers need not declare it.
            return new String(Files.readAllBytes(Paths.get("examples/odata", file)), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static CsdlDocument metadata() {
        // Each call parses afresh, so tests never share one document.
        return new CsdlParser().parse(read("metadata.xml"), "");
    }

    public static DataContext context() {
        return new DataContext(metadata());
    }
}
