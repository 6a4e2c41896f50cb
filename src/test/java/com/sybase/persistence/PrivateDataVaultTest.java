/*
 * Runs PrivateDataVault under Robolectric with an Android application context. The tests cover
 * creating, locking, unlocking and deleting vaults, values read by name, password changes with
 * policy error codes, the retry limit, the lock timeout, asynchronous stream encryption, and a
 * vault kept in an older DATA_VAULT table. errorCode turns an expected DataVaultException into its
 * number, so one test can check several failures in turn.
 */
package com.sybase.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class PrivateDataVaultTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Each test has a fresh application; the vault keeps its database in a static field.
        Field db = PrivateDataVault.class.getDeclaredField("privateDatabase");
        // The field is private, so access checks must be lifted before reflection sets it; the
        // null receiver addresses the static field.
        db.setAccessible(true);
        db.set(null, null);
    }

    /**
     * Runs r and returns the code of the DataVaultException it throws; if r ends normally the test
     * fails, and other exceptions pass through.
     */
    private static int errorCode(Runnable r) {
        try {
            r.run();
        } catch (DataVaultException e) {
            return e.getErrorCode();
        }
        fail("no DataVaultException");
        return -1;
    }

    @Test
    public void createdLockedUnlockedAndValuesReadByName() {
        PrivateDataVault.init(context);
        DataVault vault = PrivateDataVault.createVault("v1", "Secret1!".toCharArray());
        vault.setString("user", "anna");
        vault.setValue("blob", new byte[] {1, 2, 3});
        vault.lock();
        assertTrue(vault.isLocked());
        // Reading from a locked vault is expected to fail with code 8.
        assertEquals(8, errorCode(() -> vault.getString("user")));

        // The test expects unlocking through the handle from getVault to make the first handle
        // readable again.
        PrivateDataVault.getVault("v1").unlock("Secret1!".toCharArray());
        assertEquals("anna", vault.getString("user"));
        assertArrayEquals(new byte[] {1, 2, 3}, vault.getValue("blob"));
        assertEquals(2, vault.getDataNames().length);

        vault.modifyPassword("Secret1!".toCharArray(), "Other22?".toCharArray());
        vault.lock();
        // After the change the old password must be refused with code 4, the same code as any
        // wrong password.
        assertEquals(4, errorCode(() -> vault.unlock("Secret1!".toCharArray())));
        vault.unlock("Other22?".toCharArray());
        assertEquals("anna", vault.getString("user"));

        PrivateDataVault.deleteVault("v1");
        assertFalse(PrivateDataVault.vaultExists("v1"));
    }

    @Test
    public void wrongPasswordsPastTheRetryLimitDeleteTheVault() {
        PrivateDataVault.init(context);
        DataVault vault = PrivateDataVault.createVault("v2", "pw".toCharArray());
        // With a limit of 2, the first two wrong passwords give code 4, and the third gives code 3
        // and removes the vault.
        vault.setRetryLimit(2);
        vault.lock();
        assertEquals(4, errorCode(() -> vault.unlock("bad".toCharArray())));
        assertEquals(4, errorCode(() -> vault.unlock("bad".toCharArray())));
        assertEquals(3, errorCode(() -> vault.unlock("bad".toCharArray())));
        assertFalse(PrivateDataVault.vaultExists("v2"));
    }

    @Test
    public void vaultLocksItselfAfterTheLockTimeout() throws Exception {
        PrivateDataVault.init(context);
        DataVault vault = PrivateDataVault.createVault("v4", "pw".toCharArray());
        // A timeout of 1 must have run out after the 1100 ms sleep, so the test takes the unit as
        // seconds; no vault call is made in between.
        vault.setLockTimeout(1);
        assertFalse(vault.isLocked());
        Thread.sleep(1100);
        assertTrue(vault.isLocked());
    }

    @Test
    public void passwordPolicyIsEnforcedOnChange() {
        PrivateDataVault.init(context);
        DataVault vault = PrivateDataVault.createVault("v3", "pw".toCharArray());
        // The policy asks for at least 8 characters, at least one digit, and no default password.
        DataVault.DVPasswordPolicy policy = new DataVault.DVPasswordPolicy();
        policy.setMinLength(8);
        policy.setHasDigits(true);
        policy.setIsDefaultPasswordAllowed(false);
        vault.setPasswordPolicy(policy);
        // Expected codes: 51 for too short, 52 for no digit, and 50 when null is passed;
        // longenough1 meets every rule.
        assertEquals(51, errorCode(() -> vault.modifyPassword("short".toCharArray())));
        assertEquals(52, errorCode(() -> vault.modifyPassword("longenough".toCharArray())));
        assertEquals(50, errorCode(() -> vault.modifyPassword(null)));
        vault.modifyPassword("longenough1".toCharArray());
        assertEquals(8, vault.getPasswordPolicy().getMinLength());
    }

    /**
     * Listener that records any failure and releases the latch on either callback, so the test can
     * wait for an asynchronous encrypt or decrypt to end.
     */
    private static final class Done implements EncrypDecryptListener {
        final CountDownLatch latch = new CountDownLatch(1);
        /**
         * Set before countDown on the callback thread; a read after await has returned true sees
         * it, because the latch orders the two threads.
         */
        DataVaultException error;

        @Override
        public void onSucces(InputStream input, OutputStream output) {
            latch.countDown();
        }

        @Override
        public void onFailure(InputStream input, OutputStream output, DataVaultException e) {
            error = e;
            latch.countDown();
        }
    }

    @Test
    public void streamWithAFullChunkIsDecryptedBack() throws Exception {
        PrivateDataVault.init(context);
        DataVault vault = PrivateDataVault.createVault("v5", "pw".toCharArray());
        byte[] data = new byte[40000];
        Arrays.fill(data, (byte) 'a');
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        Done done = new Done();
        vault.encrypt(new ByteArrayInputStream(data), encrypted, done);
        // The callbacks may come on another thread, so the test waits up to 10 seconds on the
        // latch before it uses the output.
        assertTrue(done.latch.await(10, TimeUnit.SECONDS));
        ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
        // A fresh listener is needed because a CountDownLatch cannot be reset once it has reached
        // zero.
        done = new Done();
        vault.decrypt(new ByteArrayInputStream(encrypted.toByteArray()), decrypted, done);
        assertTrue(done.latch.await(10, TimeUnit.SECONDS));
        assertNull(done.error);
        assertArrayEquals(data, decrypted.toByteArray());
    }

    @Test
    public void legacyVaultIsReadAndMigratedOnUnlock() throws Exception {
        String id = "old";
        // Two keys of the older format: one from the vault id and a fixed suffix, used only for
        // the check entry's name, and one from the password, a fixed prefix and the id, used for
        // everything else.
        SecretKeySpec retryKey = legacyKey(id + "{DDB45DB3-2637-4dd1-9031-00113148FE44}", "{C33149A9-AF63-4ba9-838B-4D2AB4775BAA}");
        SecretKeySpec key = legacyKey("legacyPw", "*9yG4n#(2nXY$-3o" + id);
        SQLiteDatabase db = context.openOrCreateDatabase("DataVault", 0, null);
        db.execSQL("CREATE TABLE DATA_VAULT (vault_id TEXT, item_key TEXT, is_config INT, item_value BLOB)");
        // Row with is_config 1: its key is the hex of CheckValue encrypted with the id key, and
        // its value a fixed string encrypted with the password key.
        db.execSQL("INSERT INTO DATA_VAULT VALUES (?, ?, 1, ?)", new Object[] {id,
                hex(legacyEncrypt(retryKey, "CheckValue")), legacyEncrypt(key, "{32106045-CE45-4c9f-A0D4-DB645755D697}")});
        // Row with is_config 2: the name user and the value bob, both encrypted with the password
        // key, with the name stored as hex.
        db.execSQL("INSERT INTO DATA_VAULT VALUES (?, ?, 2, ?)", new Object[] {id,
                hex(legacyEncrypt(key, "user")), legacyEncrypt(key, "bob")});
        db.close();

        PrivateDataVault.init(context);
        DataVault vault = PrivateDataVault.getVault(id);
        assertTrue(vault.isLocked());
        assertEquals(4, errorCode(() -> vault.unlock("wrong".toCharArray())));
        vault.unlock("legacyPw".toCharArray());
        assertEquals("bob", vault.getString("user"));
    }

    /**
     * SHA-256 of the UTF-8 password followed by the UTF-8 salt gives a 32-byte AES key.
     */
    private static SecretKeySpec legacyKey(String password, String salt) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(password.getBytes(StandardCharsets.UTF_8));
        md.update(salt.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(md.digest(), "AES");
    }

    private static byte[] legacyEncrypt(SecretKeySpec key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
        // CFB without padding keeps the output as long as the UTF-8 input, and the IV is the same
        // on each call, so equal key and text give equal bytes.
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[16]));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Lowercase hex, two digits per byte; %02x prints a negative byte as its unsigned value, so -1
     * gives ff.
     */
    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
