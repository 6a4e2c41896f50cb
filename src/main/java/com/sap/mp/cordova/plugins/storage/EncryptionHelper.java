/*
 * Encrypts and decrypts strings, byte arrays and files with AES in CBC mode with PKCS5 padding.
 * The key comes from hashing bytes obtained from a KeySupplier. Two suppliers are built here: one
 * keeps a random 32-byte secret per store in the logon plugin's secure store and creates it on
 * first use; the other uses the bytes of a caller-given password. Byte results are laid out as a
 * 16-byte IV followed by the ciphertext, and toPlaintext splits that layout back apart. The public
 * encrypt and decrypt methods run under one shared lock, which also guards the shared message
 * digest used for key derivation, and checked crypto and I/O failures surface as
 * DataEncryptionException with one of a fixed set of codes.
 */
package com.sap.mp.cordova.plugins.storage;

import android.util.Base64;

import com.sap.maf.html5.android.MAFLogonCoreCDVPlugin;
import com.sap.maf.tools.logon.core.LogonCoreException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class EncryptionHelper {

    /**
     * Single shared random source for both per-call IVs and newly created datavault key material.
     */
    private static SecureRandom s_oRand = new SecureRandom();
    /**
     * Monitor for the public crypto calls and for the digest. Java monitors are reentrant, so init
     * and getNewAESKey taking it again under a caller that already holds it does not block.
     */
    private static Object s_oLock = new Object();
    /**
     * Created lazily by init or getNewAESKey and reset before each use, so no digest ever mixes in
     * input left over from an earlier key.
     */
    private static MessageDigest s_oMessageDigest = null;
    /**
     * Prepended to the store identifier to form the datavault entry name, e.g. store "notes" reads
     * and writes entry "kapsel_es_notes".
     */
    private static final String DATAVAULT_KEY_PREFIX = "kapsel_es_";

    /**
     * Every encryption builds a new Cipher from this transformation. PKCS5 padding always adds 1
     * to 16 bytes, so ciphertext length is the plaintext length rounded up past the next multiple
     * of 16.
     */
    private static final String AES_INIT_STRING = "AES/CBC/PKCS5Padding";

    /**
     * AES block size in bytes, which is also the length of the IV prefix on every byte result and
     * at the head of every encrypted file.
     */
    static final int IV_SIZE = 16;

    /**
     * Factories for the two KeySupplier variants; each anonymous class captures its store
     * identifier, and for the password variant the password, as final values.
     */
    public static final class KeySuppliers {

        /**
         * Marker used for password checks: the secure-store supplier hands it out in the clear,
         * the password supplier hands it out encrypted.
         */
        private final static String TEST_VALUE = "?passwordcheck";

        /**
         * Supplier whose key lives in the logon plugin's datavault, so no password is involved
         * once the vault is reachable.
         */
        public static KeySupplier secureStore(final String storeIdentifier) {
            return new KeySupplier() {

                @Override
                public byte[] getBytes() throws DataEncryptionException {
                    MAFLogonCoreCDVPlugin plugin = null;

                    try {
                        plugin = MAFLogonCoreCDVPlugin.getInstance();
                        if (plugin != null) {
                            byte[] key = plugin.getSecureStoreBytes(DATAVAULT_KEY_PREFIX + storeIdentifier);
                            // On first use of a store, 32 random bytes are generated and
                            // persisted, so later calls for the same identifier return the same
                            // key and earlier data stays decryptable.
                            if (key == null) { // key does not exist in datavault, so create and save
                                key = generateRandomByteArray();
                                plugin.setSecureStoreBytes(DATAVAULT_KEY_PREFIX + storeIdentifier, key);
                            }
                            return key;
                        } else {
                            // A null plugin instance is reported with the locked code, the same as
                            // a vault access failure, so callers handle both alike.
                            throw new DataEncryptionException("Datavault not accessable.",
                                    DataEncryptionException.ERR_CODE_LOCKED);
                        }
                    } catch (LogonCoreException e) {
                        EncryptedStorage.clientLogger.logError("LogonCoreException while getting encryption key: "
                                + e.getLocalizedMessage());
                        // The vault exception is logged and then wrapped with the locked code,
                        // keeping it as the cause.
                        throw new DataEncryptionException("Datavault locked",
                                DataEncryptionException.ERR_CODE_LOCKED, e);
                    }
                }

                @Override
                public byte[] removeBytes() throws DataEncryptionException {
                    MAFLogonCoreCDVPlugin plugin = null;
                    try {
                        plugin = MAFLogonCoreCDVPlugin.getInstance();
                        if (plugin != null) {
                            // get key and remove the store
                            byte[] key = plugin.getSecureStoreBytes(DATAVAULT_KEY_PREFIX
                                    + storeIdentifier);
                            // The entry is cleared by writing null only when a key exists; the old
                            // key, or null if none was stored, is returned.
                            if (key != null) {
                                plugin.setSecureStoreBytes(DATAVAULT_KEY_PREFIX + storeIdentifier,
                                        null);
                            }
                            return key;
                        } else {
                            throw new DataEncryptionException("Datavault not accessible.",
                                    DataEncryptionException.ERR_CODE_LOCKED);
                        }
                    } catch (LogonCoreException e) {
                        EncryptedStorage.clientLogger
                                .logError(
                                        "LogonCoreException while getting encryption key to delete the store: "
                                                + e.getLocalizedMessage());
                        throw new DataEncryptionException("Datavault locked",
                                DataEncryptionException.ERR_CODE_LOCKED, e);
                    }
                }

                @Override
                public boolean checkPassword(String pPassword) throws DataEncryptionException {
                    if (pPassword == null) {
                        return false;
                    }

                    // getPasswordCheck for this supplier returns the marker itself, so the only
                    // accepted input is that exact string. Any other non-null value throws instead
                    // of returning false.
                    if (TEST_VALUE.equals(pPassword)) {
                        return true;
                    }

                    throw new DataEncryptionException("Invalid Password for store: " + storeIdentifier,
                            DataEncryptionException.ERR_CODE_BAD_PASSWORD);

                }

                @Override
                public String getPasswordCheck() throws DataEncryptionException {
                    return TEST_VALUE;
                }

            };
        }

        /**
         * Supplier whose key material is the password text in the platform default charset.
         * getNewAESKey hashes it, so the same password always gives the same AES key.
         */
        public static KeySupplier password(final String storeIdentifier, final String storagePassword) {
            return new KeySupplier() {

                @Override
                public byte[] getBytes() throws DataEncryptionException {
                    return storagePassword.getBytes(Charset.defaultCharset());
                }

                @Override
                public byte[] removeBytes() throws DataEncryptionException {
                    // Nothing is stored for this supplier, so removal clears nothing and returns
                    // the same bytes as getBytes.
                    return storagePassword.getBytes(Charset.defaultCharset());
                }

                @Override
                public String getPasswordCheck() throws DataEncryptionException {
                    // Encrypts the marker under this password with a fresh random IV and
                    // Base64-encodes it. The string differs on every call, yet each one passes
                    // checkPassword for the same password.
                    return Base64.encodeToString(encryptString(TEST_VALUE, this), Base64.DEFAULT);
                }

                @Override
                public boolean checkPassword(String pPassword) throws DataEncryptionException {
                    // The method returns true or throws; false comes back only for null input.
                    if (pPassword == null) {
                        return false;
                    }

                    boolean valid = false;
                    try {
                        // Malformed Base64 raises IllegalArgumentException. Any decryption
                        // failure, whatever its code, is rewrapped as a bad password, and a wrong
                        // key that still unpads cleanly yields text other than the marker, which
                        // the comparison rejects.
                        byte[] testData = Base64.decode(pPassword, Base64.DEFAULT);
                        valid = TEST_VALUE.equals(EncryptionHelper.toPlaintext(testData,
                                this));
                    } catch (IllegalArgumentException e) {
                        throw new DataEncryptionException("Invalid Password for store: " + storeIdentifier,
                                DataEncryptionException.ERR_CODE_BAD_PASSWORD, e);
                    } catch (DataEncryptionException e) {
                        throw new DataEncryptionException("Invalid Password for store: " + storeIdentifier,
                                DataEncryptionException.ERR_CODE_BAD_PASSWORD, e);
                    }

                    if (!valid) {
                        throw new DataEncryptionException("Invalid Password for store: " + storeIdentifier,
                                DataEncryptionException.ERR_CODE_BAD_PASSWORD);
                    }

                    return true;
                }
            };
        }
    }

    /**
     * Source of raw key material for one store; an implementation decides where the bytes come
     * from and how a stored password check is verified.
     */
    public static interface KeySupplier {
        byte[] getBytes() throws DataEncryptionException;

        byte[] removeBytes() throws DataEncryptionException;

        boolean checkPassword(String pPassword) throws DataEncryptionException;

        String getPasswordCheck() throws DataEncryptionException;
    }

    /**
     * Checked exception that carries one of the codes below alongside its message.
     */
    public static class DataEncryptionException extends Exception {

        // Non specified error
        public static final int ERR_CODE_UNKNOWN = 1;
        // Password incorrect
        public static final int ERR_CODE_BAD_PASSWORD = 2;
        // Encryption algorithm is not available
        public static final int ERR_CODE_INITIALIZATION_FAILURE = 3;
        // A problem occurred in the configuration of the encryption/decryption algorithm
        public static final int ERR_CODE_BAD_ALGORITHM = 4;
        // An I/O problem occurred, e.g. can't create a new file or close a non-closed file
        public static final int ERR_CODE_IO = 5;
        // E.g. Password has not yet been set, then for decrypt, it can't go ahead
        public static final int ERR_CODE_PASSWORD_NOT_SET = 6;
        // E.g. store is locked, can't continue
        public static final int ERR_CODE_LOCKED = 7;
        // An input file could not be found
        public static final int ERR_CODE_FILE_NOT_FOUND = 8;

        private static final long serialVersionUID = -2278098535406023035L;

        /**
         * Starts at 1, the unknown code, but every constructor assigns it explicitly.
         */
        private int m_iErrorCode = 1;

        /**
         * Results in ERR_CODE_UNKNOWN
         */
        public DataEncryptionException(final String message) {
            super(message);
            m_iErrorCode = ERR_CODE_UNKNOWN;
        }

        public DataEncryptionException(final String message, final int errorCode) {
            super(message);
            m_iErrorCode = errorCode;
        }

        public DataEncryptionException(final String message, final int errorCode, final Exception originatingEx) {
            super(message);
            m_iErrorCode = errorCode;
            // Attaches the originating exception as the cause, so getCause returns it and stack
            // traces show both.
            this.initCause(originatingEx);
        }

        /**
         * Get the error code from the set of tightly constrained ones defined by this class
         */
        public int getErrorCode() {
            return m_iErrorCode;
        }

    }

    /**
     * Returns 32 fresh random bytes; within this class it is called only to create datavault key
     * material.
     */
    private static byte[] generateRandomByteArray() {
        final byte[] iv = new byte[32];
        s_oRand.nextBytes(iv);
        return iv;
    }

    /**
     * Convenience overload that takes its key from the datavault entry for the given identifier.
     */
    public static byte[] encryptString(final String pStringToEncrypt, final String pEncryptionKeyIdentifier)
            throws EncryptionHelper.DataEncryptionException {
        return encryptString(pStringToEncrypt, KeySuppliers.secureStore(pEncryptionKeyIdentifier));
    }

    public static byte[] encryptString(final String pStringToEncrypt,
            final KeySupplier pEncryptionKeyIdentifier) throws EncryptionHelper.DataEncryptionException {
        // Null input returns null before any key is fetched, so no datavault key gets created for
        // it.
        if (pStringToEncrypt == null) {
            return null;
        }

        synchronized (s_oLock) {
            // Encoded with the platform default charset; toPlaintext decodes with the same
            // default, so both sides must agree on it for text to round-trip.
            final byte[] plaintext = pStringToEncrypt.getBytes(Charset.defaultCharset());
            return encrypt(plaintext, getEncryptionKey(pEncryptionKeyIdentifier));
        }
    }

    /**
     * Fixed-IV variant: equal strings under the same key always produce equal bytes.
     */
    public static byte[] encryptStringConstantInitialization(final String pStringToEncrypt,
            final String pEncryptionKeyIdentifier) throws EncryptionHelper.DataEncryptionException {
        return encryptStringConstantInitialization(pStringToEncrypt,
                KeySuppliers.secureStore(pEncryptionKeyIdentifier));
    }

    public static byte[] encryptStringConstantInitialization(final String pStringToEncrypt,
            final KeySupplier pEncryptionKeyIdentifier)
            throws EncryptionHelper.DataEncryptionException {
        if (pStringToEncrypt == null) {
            return null;
        }

        synchronized (s_oLock) {
            final byte[] plaintext = pStringToEncrypt.getBytes(Charset.defaultCharset());
            return encryptConstantInitialization(plaintext, getEncryptionKey(pEncryptionKeyIdentifier));
        }
    }

    public static byte[] encrypt(final byte[] pBytesToEncrypt, final String pEncryptionKeyIdentifier)
            throws EncryptionHelper.DataEncryptionException {
        return encrypt(pBytesToEncrypt, KeySuppliers.secureStore(pEncryptionKeyIdentifier));
    }

    /**
     * Byte counterpart of encryptString; null returns null without touching the key store.
     */
    public static byte[] encrypt(final byte[] pBytesToEncrypt, final KeySupplier pEncryptionKeyIdentifier)
            throws EncryptionHelper.DataEncryptionException {
        if (pBytesToEncrypt == null) {
            return null;
        }

        synchronized (s_oLock) {
            return encrypt(pBytesToEncrypt, getEncryptionKey(pEncryptionKeyIdentifier));
        }
    }

    /**
     * The decoded Base64 bytes become the AES key directly, with no hashing. They must therefore
     * be 16, 24 or 32 bytes, or cipher init fails with ERR_CODE_BAD_ALGORITHM.
     */
    public static String encryptFile(final String pFileURL, final String pEncryptionKey, final String pOutputURL)
            throws DataEncryptionException {
        if (pFileURL == null) {
            return null;
        }
        final byte[] key = Base64.decode(pEncryptionKey, Base64.DEFAULT);
        final SecretKeySpec spec = new SecretKeySpec(key, 0, key.length, "AES");
        synchronized (s_oLock) {
            return encryptFile(pFileURL, spec, pOutputURL);
        }
    }

    /**
     * Same output layout as encrypt, but the IV is all zero bytes. The output is therefore
     * deterministic and its first 16 bytes are always zero.
     */
    private static byte[] encryptConstantInitialization(final byte[] pBytesToEncrypt, final SecretKey pEncryptionKey)
            throws EncryptionHelper.DataEncryptionException {
        init();

        // A null key leaves the data unencrypted and returns the same array.
        if (pEncryptionKey == null) {
            return pBytesToEncrypt;
        }

        try {
            final byte[] ivArray = new byte[IV_SIZE];
            Arrays.fill(ivArray, (byte) 0);
            final IvParameterSpec ivSpec = new IvParameterSpec(ivArray);
            final Cipher c = Cipher.getInstance(AES_INIT_STRING);
            c.init(Cipher.ENCRYPT_MODE, pEncryptionKey, ivSpec);
            final byte[] encryptedBytes = c.doFinal(pBytesToEncrypt);
            // The IV prefix keeps the format readable by toPlaintextBytes; e.g. 5 plaintext bytes
            // pad to 16 ciphertext bytes, giving a 32-byte result.
            final byte[] data = new byte[encryptedBytes.length + IV_SIZE];
            System.arraycopy(ivArray, 0, data, 0, IV_SIZE);
            System.arraycopy(encryptedBytes, 0, data, IV_SIZE, encryptedBytes.length);

            return data;
        } catch (final InvalidKeyException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final IllegalBlockSizeException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final BadPaddingException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final NoSuchAlgorithmException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final NoSuchPaddingException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final InvalidAlgorithmParameterException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        }
    }

    /**
     * Core encryption: each call draws a fresh 16-byte IV from the shared random source, so
     * encrypting the same bytes twice gives different results.
     */
    private static byte[] encrypt(final byte[] pBytesToEncrypt, final SecretKey pEncryptionKey)
            throws EncryptionHelper.DataEncryptionException {
        init();

        if (pEncryptionKey == null) {
            return pBytesToEncrypt;
        }

        try {
            final byte[] ivArray = new byte[IV_SIZE];
            s_oRand.nextBytes(ivArray);

            final IvParameterSpec ivSpec = new IvParameterSpec(ivArray);

            final Cipher c = Cipher.getInstance(AES_INIT_STRING);
            c.init(Cipher.ENCRYPT_MODE, pEncryptionKey, ivSpec);
            final byte[] encryptedBytes = c.doFinal(pBytesToEncrypt);
            // Result is IV then ciphertext. A 16-byte input gains a full padding block and becomes
            // 32 ciphertext bytes, so 48 bytes come back.
            final byte[] data = new byte[encryptedBytes.length + IV_SIZE];
            System.arraycopy(ivArray, 0, data, 0, IV_SIZE);
            System.arraycopy(encryptedBytes, 0, data, IV_SIZE, encryptedBytes.length);

            return data;
        } catch (final InvalidKeyException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final InvalidAlgorithmParameterException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final IllegalBlockSizeException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final BadPaddingException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final NoSuchAlgorithmException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final NoSuchPaddingException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        }
    }

    /**
     * Streams a file through the cipher 1 KB at a time into an output path and returns that path.
     */
    static String encryptFile(final String pFileURL, final SecretKey pEncryptionKey, String pOutputURL)
            throws EncryptionHelper.DataEncryptionException {
        init();

        final File inputFile;
        try {
            // The input is URL-decoded as UTF-8 before use, e.g. "a%20b.txt" opens "a b.txt". With
            // no output path given, the output becomes the decoded path plus ".encr".
            String decodedInput = URLDecoder.decode(pFileURL, "UTF-8");
            inputFile = new File(decodedInput);

            if (pOutputURL == null) {
                pOutputURL = decodedInput + ".encr";
            }
        } catch (final UnsupportedEncodingException e) {

            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        }

        // With a null key nothing is written, and the original undecoded input string is returned.
        if (pEncryptionKey == null) {
            return pFileURL;
        }

        FileInputStream fis = null;
        CipherOutputStream cos = null;
        try {
            final File outputFile = new File(pOutputURL);

            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }
            final byte[] iv = new byte[IV_SIZE];
            s_oRand.nextBytes(iv);

            final IvParameterSpec ivSpec = new IvParameterSpec(iv);
            final Cipher c = Cipher.getInstance(AES_INIT_STRING);
            c.init(Cipher.ENCRYPT_MODE, pEncryptionKey, ivSpec);

            fis = new FileInputStream(inputFile);

            // Everything written through this stream is encrypted, including the IV written next,
            // so the file holds no plain IV.
            cos = new CipherOutputStream(new FileOutputStream(outputFile), c);

            // Write the IV as the first encrypted block of the file
            cos.write(iv, 0, IV_SIZE);

            final byte[] buff = new byte[1024];
            int r;
            while ((r = fis.read(buff)) != -1) {
                cos.write(buff, 0, r);
            }
        } catch (final InvalidKeyException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final InvalidAlgorithmParameterException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final NoSuchAlgorithmException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final NoSuchPaddingException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final FileNotFoundException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_FILE_NOT_FOUND, e);
        } catch (final IOException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_IO, e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (final IOException e) {
                    EncryptedStorage.clientLogger.logError("IOException closing files: "
                            + e.getLocalizedMessage());
                }
            }
            // Closing the cipher stream runs the final cipher step and writes the last padded
            // block. The output file is only complete once this close succeeds.
            if (cos != null) {
                try {
                    cos.close();
                } catch (final IOException e) {
                    EncryptedStorage.clientLogger.logError("IOException closing files: "
                            + e.getLocalizedMessage());
                }
            }
        }
        return pOutputURL;
    }

    public static String toPlaintext(final byte[] pEncryptedBytes, final String pDecryptionKey) throws
            DataEncryptionException {
        return toPlaintext(pEncryptedBytes, KeySuppliers.secureStore(pDecryptionKey));
    }

    /**
     * Null input returns null. Otherwise the IV-prefixed bytes are decrypted with the supplier's
     * hashed key and decoded with the default charset.
     */
    public static String toPlaintext(final byte[] pEncryptedBytes, final KeySupplier pDecryptionKeyIdentifier)
            throws EncryptionHelper.DataEncryptionException {
        synchronized (s_oLock) {
            if (pEncryptedBytes == null) {
                return null;
            }

            return new String(toPlaintextBytes(pEncryptedBytes, getEncryptionKey(pDecryptionKeyIdentifier)),
                    Charset.defaultCharset());
        }
    }

    /**
     * As in encryptFile, the Base64 key is used directly rather than hashed, so the same key
     * string works for both file calls.
     */
    public static String decryptFile(final String pFileURL, final String pDecryptionKey, final String pOutputURL)
            throws DataEncryptionException {
        synchronized (s_oLock) {
            if (pFileURL == null) {
                return null;
            }
            final byte[] key = Base64.decode(pDecryptionKey, Base64.DEFAULT);
            final SecretKeySpec spec = new SecretKeySpec(key, 0, key.length, "AES");
            return decryptFile(pFileURL, spec, pOutputURL);
        }
    }

    /**
     * Splits the input into a 16-byte IV and the remainder, then decrypts the remainder; a 32-byte
     * input gives 16 bytes of IV and 16 of ciphertext.
     */
    private static byte[] toPlaintextBytes(final byte[] pBytesToDecrypt, final SecretKey pDecryptionKey)
            throws DataEncryptionException {
        init();
        if (pDecryptionKey == null) {
            return pBytesToDecrypt;
        }

        try {
            final byte[] iv = new byte[IV_SIZE];
            // Input shorter than 16 bytes makes this length negative; that is caught below and
            // reported as ERR_CODE_BAD_ALGORITHM.
            final byte[] data = new byte[pBytesToDecrypt.length - IV_SIZE];
            System.arraycopy(pBytesToDecrypt, 0, iv, 0, IV_SIZE);
            System.arraycopy(pBytesToDecrypt, IV_SIZE, data, 0, data.length);

            final IvParameterSpec ivSpec = new IvParameterSpec(iv);

            final Cipher c = Cipher.getInstance(AES_INIT_STRING);
            c.init(Cipher.DECRYPT_MODE, pDecryptionKey, ivSpec);
            return c.doFinal(data);
        } catch (final InvalidKeyException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final InvalidAlgorithmParameterException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final IllegalBlockSizeException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final BadPaddingException e) {
            // A padding failure is the usual result of decrypting with the wrong key, so it gets
            // the bad-password code rather than the algorithm code.
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_PASSWORD, e);
        } catch (final NoSuchAlgorithmException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final NoSuchPaddingException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final NegativeArraySizeException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        }

    }

    /**
     * Reverses encryptFile, using the path as given. Without an output path, the last extension is
     * dropped, e.g. "/x/a.txt.encr" becomes "/x/a.txt".
     */
    static String decryptFile(final String pFileURL, final SecretKey pDecryptionKey, String pOutputFileURL)
            throws EncryptionHelper.DataEncryptionException {
        init();

        FileInputStream fis = null;
        FileOutputStream fos = null;
        CipherInputStream cis = null;
        final File inputFile = new File(pFileURL);

        if (pOutputFileURL == null) {
            final int idx = pFileURL.lastIndexOf(".");
            pOutputFileURL = pFileURL.substring(0, idx == -1 ? pFileURL.length() : idx);
        }

        if (pDecryptionKey == null) {
            return pFileURL;
        }

        try {
            final File outputFile = new File(pOutputFileURL);

            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }

            final byte[] iv = new byte[IV_SIZE];

            fis = new FileInputStream(inputFile);
            // The first stored block is the IV as encrypted by encryptFile. In CBC each block
            // decrypts using the preceding ciphertext block, so taking that stored block as the IV
            // for the rest recovers exactly the contents written after it.
            fis.read(iv, 0, IV_SIZE);

            final IvParameterSpec ivSpec = new IvParameterSpec(iv);

            final Cipher c = Cipher.getInstance(AES_INIT_STRING);
            c.init(Cipher.DECRYPT_MODE, pDecryptionKey, ivSpec);
            cis = new CipherInputStream(fis, c);

            fos = new FileOutputStream(outputFile);

            final byte[] buff = new byte[1024];
            int r;
            while ((r = cis.read(buff)) != -1) {
                fos.write(buff, 0, r);
            }
        } catch (final InvalidKeyException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final InvalidAlgorithmParameterException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final NoSuchAlgorithmException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final NoSuchPaddingException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_ALGORITHM, e);
        } catch (final FileNotFoundException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_FILE_NOT_FOUND, e);
        } catch (final IOException e) {
            throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                    EncryptionHelper.DataEncryptionException.ERR_CODE_IO, e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (final IOException e) {
                    EncryptedStorage.clientLogger.logError("IOException closing files: "
                            + e.getLocalizedMessage());
                }
            }
            if (cis != null) {
                try {
                    cis.close();
                } catch (final IOException e) {
                    EncryptedStorage.clientLogger.logError("IOException closing files: "
                            + e.getLocalizedMessage());
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (final IOException e) {
                    EncryptedStorage.clientLogger.logError("IOException closing files: "
                            + e.getLocalizedMessage());
                }
            }
        }
        return pOutputFileURL;
    }

    /**
     * Creates the shared digest once under the lock; each encrypt and decrypt path calls this
     * first.
     */
    private static void init() throws DataEncryptionException {
        synchronized (s_oLock) {
            try {
                if (s_oMessageDigest == null) {
                    s_oMessageDigest = MessageDigest.getInstance("SHA256");
                }
            } catch (final NoSuchAlgorithmException e) {
                throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                        EncryptionHelper.DataEncryptionException.ERR_CODE_INITIALIZATION_FAILURE, e);
            }
        }
    }

    /**
     * Hashes the key material and uses the digest as the AES key, so material of any length, such
     * as a password, yields a key of fixed length. Null material returns null.
     */
    static SecretKeySpec getNewAESKey(final byte[] pKeyMaterial) throws EncryptionHelper.DataEncryptionException {
        if (pKeyMaterial == null) {
            return null;
        }

        if (s_oMessageDigest == null) {
            try {
                s_oMessageDigest = MessageDigest.getInstance("SHA256");
            } catch (final NoSuchAlgorithmException e) {
                EncryptedStorage.clientLogger.logError("NoSuchAlgorithmException while initializing MessageDigest: "
                        + e.getLocalizedMessage());
                throw new EncryptionHelper.DataEncryptionException(e.getMessage(),
                        EncryptionHelper.DataEncryptionException.ERR_CODE_INITIALIZATION_FAILURE, e);
            }
        }

        // the digest is shared, and EncryptedStorage also calls this outside s_oLock
        final byte[] truncatedKeyBytes;
        synchronized (s_oLock) {
            s_oMessageDigest.reset();
            s_oMessageDigest.update(pKeyMaterial);
            truncatedKeyBytes = s_oMessageDigest.digest();
        }

        return new SecretKeySpec(truncatedKeyBytes, "AES");
    }

    static SecretKey getEncryptionKey(final String pEncryptionKeyIdentifier)
            throws EncryptionHelper.DataEncryptionException {
        return getEncryptionKey(KeySuppliers.secureStore(pEncryptionKeyIdentifier));
    }

    /**
     * Fetches raw bytes from the supplier, hashes a copy and returns the AES key. For the
     * datavault supplier, the first call for a store also creates and saves its key.
     */
    static SecretKey getEncryptionKey(final KeySupplier pEncryptionKeyIdentifier) throws DataEncryptionException {
        final byte[] originalDatavaultBytes = pEncryptionKeyIdentifier.getBytes();
        // The digest works on a copy, so the supplier's own array is never passed to it.
        final byte[] datavaultbytes = new byte[originalDatavaultBytes.length];
        System.arraycopy(originalDatavaultBytes, 0, datavaultbytes, 0, originalDatavaultBytes.length);
        return getNewAESKey(datavaultbytes);
    }

    static void deleteStore(final String pEncryptionKeyIdentifier) throws DataEncryptionException {
        deleteStore(KeySuppliers.secureStore(pEncryptionKeyIdentifier));
    }

    /**
     * Deleting a store only removes its key material. For the datavault supplier the next getBytes
     * generates a new key, so data encrypted before no longer decrypts; for the password supplier
     * nothing changes.
     */
    static void deleteStore(final KeySupplier pEncryptionKeyIdentifier) throws DataEncryptionException {
        pEncryptionKeyIdentifier.removeBytes();
    }
}
