/*
 * Writes a text file and a binary file under a temporary directory, reads both back, counts the
 * listing and deletes the tree; reading a missing file must raise FileException.
 */
package com.sap.xscript.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;

public class FileTest {
    @Test
    public void writesAndReadsFiles() throws Exception {
        // createTempFile gives a unique name, and deleting that file frees the name so it can
        // serve as a directory path.
        File dir = File.createTempFile("xscript", "");
        dir.delete();
        String text = dir + "/a/notes.txt";
        FileManager.createParent(text);
        TextFileWriter.writeFile(text, "one\ntwo");
        assertEquals("[\"one\",\"two\"]", TextFileReader.readLines(text).toString());
        DataFileWriter.writeFile(dir + "/a/data.bin", new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, DataFileReader.readFile(dir + "/a/data.bin"));
        assertEquals(2, FileManager.listFiles(dir + "/a").length());
        FileManager.deleteDirectory(dir.toString(), true);
    }

    @Test(expected = FileException.class)
    public void rejectsMissingFile() {
        TextFileReader.readFile("/nonexistent/xscript.txt");
    }
}
