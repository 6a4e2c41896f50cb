/*
 * Checks the EncryptedStorage plug-in through PluginCalls: items kept in named stores under a
 * password, files encrypted with a password or a given key, and the error codes of refused calls.
 * Answers are compared as literal strings such as "OK: ..." and "ERROR: n". One test calls
 * EncryptionHelper.getNewAESKey directly from two threads to check that each password keeps giving
 * its own key while both run.
 */
package com.sap.mp.cordova.plugins.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sap.mp.cordova.app.PluginCalls;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptedStorageTest {
    /**
     * Passed unchanged to both encryptFile and decryptFile, so the round trip must restore the
     * original bytes.
     */
    private static final String KEY = "AAECAwQFBgcICQoLDA0ODxAREhMUFRYXGBkaGxwdHh8=";

    @Test
    public void keepsItemsOfAStoreUnderItsPassword() throws Exception {
        PluginCalls calls = new PluginCalls();
        // setItem takes the store, the item name, the password and the value.
        assertEquals("OK: OK", calls.call("EncryptedStorage", "setItem", "[\"contacts\",\"name\",\"pw\",\"Alice\"]"));
        assertEquals("OK: {\"result\":\"Alice\"}", calls.call("EncryptedStorage", "getItem", "[\"contacts\",\"name\",\"pw\"]"));
    }

    @Test
    public void firstPasswordOfAStoreIsTheOnlyOneItTakes() throws Exception {
        PluginCalls calls = new PluginCalls();
        calls.call("EncryptedStorage", "setItem", "[\"s\",\"a\",\"pw\",\"1\"]");
        calls.call("EncryptedStorage", "setItem", "[\"s\",\"b\",\"pw\",\"2\"]");
        // The store was first used with pw, so any other password gets error 2.
        assertEquals("ERROR: 2", calls.call("EncryptedStorage", "getItem", "[\"s\",\"a\",\"other\"]"));
        // Two items are counted, and index 1 yields the name b.
        assertEquals("OK: 2", calls.call("EncryptedStorage", "length", "[\"s\",\"pw\"]"));
        assertEquals("OK: {\"result\":\"b\"}", calls.call("EncryptedStorage", "key", "[\"s\",1,\"pw\"]"));
        calls.call("EncryptedStorage", "removeItem", "[\"s\",\"a\",\"pw\"]");
        // Once a is removed its value reads back null, and index 1 no longer exists, so key gives
        // null too.
        assertEquals("OK: {\"result\":null}", calls.call("EncryptedStorage", "getItem", "[\"s\",\"a\",\"pw\"]"));
        assertEquals("OK: {\"result\":null}", calls.call("EncryptedStorage", "key", "[\"s\",1,\"pw\"]"));

        // Deleted, the store takes a new password.
        assertEquals("OK: OK", calls.call("EncryptedStorage", "deleteStore", "[\"s\",\"pw\"]"));
        // After deleteStore the first password used again, "other", opens an empty store and
        // becomes its password, so pw now gets error 2.
        assertEquals("OK: 0", calls.call("EncryptedStorage", "length", "[\"s\",\"other\"]"));
        assertEquals("ERROR: 2", calls.call("EncryptedStorage", "length", "[\"s\",\"pw\"]"));
    }

    @Test
    public void filesComeBackAsTheyWereWithPasswordAndWithKey() throws Exception {
        PluginCalls calls = new PluginCalls();
        File plain = new File(calls.activity.getFilesDir(), "note.txt");
        byte[] text = "meeting at noon".getBytes(StandardCharsets.UTF_8);
        Files.write(plain.toPath(), text);
        // The target is the source path plus .encr, and encryptFileWithPassword answers with that
        // path.
        String sealed = plain.getPath() + ".encr";

        // An item is stored first so the store files already exists under pw before its password
        // is used for the file.
        calls.call("EncryptedStorage", "setItem", "[\"files\",\"a\",\"pw\",\"1\"]");
        assertEquals("OK: " + sealed, calls.call("EncryptedStorage", "encryptFileWithPassword",
                "[\"files\",\"" + plain.getPath() + "\",\"" + sealed + "\",\"pw\"]"));
        // ISO-8859-1 maps each byte to one char, so any plaintext left in the file would show up
        // as noon.
        assertFalse(new String(Files.readAllBytes(new File(sealed).toPath()), StandardCharsets.ISO_8859_1).contains("noon"));
        // A wrong password gives error 2, as with items.
        assertEquals("ERROR: 2", calls.call("EncryptedStorage", "decryptFileWithPassword",
                "[\"files\",\"" + sealed + "\",\"" + plain.getPath() + "\",\"wrong\"]"));
        // The plain file is deleted first, so its bytes afterwards can only come from decryption.
        plain.delete();
        calls.call("EncryptedStorage", "decryptFileWithPassword", "[\"files\",\"" + sealed + "\",\"" + plain.getPath() + "\",\"pw\"]");
        assertArrayEquals(text, Files.readAllBytes(plain.toPath()));

        // encryptFile takes no target yet answers with the same .encr path, and decryptFile writes
        // back to the path without the suffix.
        assertEquals("OK: " + sealed, calls.call("EncryptedStorage", "encryptFile", "[\"" + plain.getPath() + "\",\"" + KEY + "\"]"));
        plain.delete();
        assertEquals("OK: " + plain.getPath(), calls.call("EncryptedStorage", "decryptFile", "[\"" + sealed + "\",\"" + KEY + "\"]"));
        assertArrayEquals(text, Files.readAllBytes(plain.toPath()));
    }

    @Test
    public void keysOfTwoStoresMadeAtTheSameTimeAreEachRight() throws Exception {
        // encryptFileWithPassword makes its key outside the lock that setItem holds while making its own
        final byte[] pw = "pw".getBytes(StandardCharsets.UTF_8), other = "other".getBytes(StandardCharsets.UTF_8);
        // Expected keys are computed once per password before the threads start; every later call
        // for the same password must give the same bytes.
        final byte[] pwKey = EncryptionHelper.getNewAESKey(pw).getEncoded(), otherKey = EncryptionHelper.getNewAESKey(other).getEncoded();
        final AtomicInteger wrong = new AtomicInteger();
        // Each thread derives 100000 keys for its own password; any mismatch or exception adds to
        // the shared AtomicInteger, which must stay 0.
        Thread second = new Thread(() -> countWrongKeys(other, otherKey, wrong));
        second.start();
        countWrongKeys(pw, pwKey, wrong);
        second.join();
        assertEquals(0, wrong.get());
    }

    private static void countWrongKeys(byte[] password, byte[] key, AtomicInteger wrong) {
        for (int i = 0; i < 100000; i++) {
            try {
                if (!Arrays.equals(key, EncryptionHelper.getNewAESKey(password).getEncoded())) {
                    wrong.incrementAndGet();
                }
            } catch (Exception e) {
                wrong.incrementAndGet();
            }
        }
    }

    @Test
    public void missingFileLockedSecureStoreAndUnknownActionsAreErrors() throws Exception {
        PluginCalls calls = new PluginCalls();
        String missing = new File(calls.activity.getFilesDir(), "missing.txt").getPath();
        // A source file that does not exist gives error 7.
        assertEquals("ERROR: 7", calls.call("EncryptedStorage", "encryptFile", "[\"" + missing + "\",\"" + KEY + "\"]"));
        // Without a password the key is in the logon plug-in's secure store, locked here.
        assertEquals("ERROR: 4", calls.call("EncryptedStorage", "getItem", "[\"vault\",\"a\"]"));
        // The store name alone, with no item name, gives error 1.
        assertEquals("ERROR: 1", calls.call("EncryptedStorage", "getItem", "[\"vault\"]"));
        // size is not an action of the plug-in, so the answer is INVALID_ACTION.
        assertEquals("INVALID_ACTION: Invalid action", calls.call("EncryptedStorage", "size", "[]"));
    }
}
