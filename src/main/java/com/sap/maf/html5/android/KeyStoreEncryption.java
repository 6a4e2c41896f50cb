/*
 * Stores values in shared preferences encrypted with AES/CBC/PKCS7 under one key held in the
 * Android key store. The key is created on first use and reused after that. Each value is kept
 * Base64-encoded under its own name, with the IV of its encryption beside it under the name plus
 * "IV". Failures are logged. When encryption fails, nothing is written. When decryption fails,
 * null is returned.
 */
package com.sap.maf.html5.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Keeps values encrypted with a key of the Android key store in shared preferences; used when
 * the application mimics the secure store with local storage (initWithLocalStorage).
 */
public class KeyStoreEncryption {
    private static final String LOG_TAG = "KeyStoreEncryption";
    private static final String KEY_NAME = "com.sap.maf.html5.android.localstorage.key";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String PREFS_NAME = "keyStoreEncryptionPrefs";
    /**
     * The IV of the value "pin" is kept under "pinIV".
     */
    private static final String IV_SUFFIX = "IV";
    private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES +
            "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;

    private final SharedPreferences prefs;

    public KeyStoreEncryption(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void encryptAndStore(String key, String value) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // No IV is given, so the cipher makes a new one on each call; that is why it is read
            // back with getIV and stored with the value.
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey());
            // Decryption uses the same default charset, so a value comes back as written as long
            // as that charset stays the same.
            byte[] encrypted = cipher.doFinal(value.getBytes(Charset.defaultCharset()));
            // Both entries go into one edit, and commit writes them synchronously.
            prefs.edit()
                    .putString(key, Base64.encodeToString(encrypted, Base64.DEFAULT))
                    .putString(key + IV_SUFFIX, Base64.encodeToString(cipher.getIV(), Base64.DEFAULT))
                    .commit();
        } catch (GeneralSecurityException | java.io.IOException e) {
            // The exception is thrown before the edit, so a value stored earlier under this key
            // stays as it was.
            Log.e(LOG_TAG, "Failed to encrypt the value of " + key, e);
        }
    }

    /**
     * @return the decrypted value, or null if none is stored or it cannot be decrypted
     */
    public String retrieveAndDecrypt(String key) {
        String encrypted = prefs.getString(key, null);
        if (encrypted == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV is taken from the entry written beside the value by encryptAndStore.
            byte[] iv = Base64.decode(prefs.getString(key + IV_SUFFIX, ""), Base64.DEFAULT);
            // getOrCreateKey makes a new key if the key store entry is gone, and values encrypted
            // with the old key cannot be recovered with it.
            cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(), new IvParameterSpec(iv));
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), Charset.defaultCharset());
        } catch (GeneralSecurityException | java.io.IOException e) {
            Log.e(LOG_TAG, "Failed to decrypt the value of " + key, e);
            return null;
        }
    }

    private SecretKey getOrCreateKey() throws GeneralSecurityException, java.io.IOException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // The Android key store is loaded with null, as it reads no stream, and it must be loaded
        // before any lookup.
        keyStore.load(null);
        // The existing key is reused so that values stored earlier stay decryptable.
        if (keyStore.isKeyEntry(KEY_NAME)) {
            return (SecretKey) keyStore.getKey(KEY_NAME, null);
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
        // The key is limited to CBC with PKCS7 padding, matching TRANSFORMATION; a cipher with
        // another mode or padding could not use it.
        keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build());
        return keyGenerator.generateKey();
    }
}
