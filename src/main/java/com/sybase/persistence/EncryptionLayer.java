/*
 * Encrypts vault entries on their way into a LowLevelStorage and decrypts them on the way back.
 * Entry names are encrypted with the key of entry keys and the fixed entryKeyIv, so a plain name
 * can be turned into its stored name again for every lookup. Values are encrypted with the key of
 * entry values through the helper's internal-IV methods. Iteration wraps the storage's raw
 * iterator and decrypts each name and value lazily as next() is called.
 */
package com.sybase.persistence;

import java.io.Closeable;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Iterator;

import javax.crypto.SecretKey;

/**
 * Internal. Part of the Data Vault API.
 * <p>Mediates between the high level behavior of the vault (
 * {@link DataVault}) and the low level management of vault data (
 * {@link LowLevelStorage}). The main task of this class is to manage the
 * encryption of entries. It uses an {@link EncryptionHelper} for that task.</p>
 * <p>This class relies on the {@link LowLevelStorage} class to load and store
 * entries. Neither does it manage the vault as a whole (lifecycle
 * management) nor it does hold protocol-specific methods (such as
 * {@link DataVault#getConfigOption(String)}).</p>
 */
final class EncryptionLayer {

    final EncryptionHelper encryptionHelper;
    private final LowLevelStorage lowLevelStorage;
    /**
     * Shared IV for every entry-name encryption and decryption; stored names can only be
     * recomputed by a layer built with the same bytes.
     */
    final byte[] entryKeyIv;

    private static final int ENTRY_KEY_IV_SIZE = 16;

    EncryptionLayer(String encryptionTransformation, byte[] entryKeyIv,
                    LowLevelStorage lowLevelStorage) {
        this.lowLevelStorage = lowLevelStorage;
        this.encryptionHelper = new EncryptionHelper(encryptionTransformation);
        // When no IV is given, a fresh random 16-byte one is drawn, so names written through this
        // layer will not match names written under any other IV.
        if (entryKeyIv == null) {
            entryKeyIv = new byte[ENTRY_KEY_IV_SIZE];
            new SecureRandom().nextBytes(entryKeyIv);
        }
        this.entryKeyIv = entryKeyIv;
    }

    final void saveAndEncryptEntry(
            DataEntryEncryptionKeys keys, String entryKey,
            byte[] entryValue, int type) {

        String encryptedEntryKey = encryptEntryKey(keys, entryKey);
        // A null value is handed to storage as null without being encrypted.
        if (entryValue != null) {
            byte[] encryptedEntryValue = encryptEntryValue(
                    keys, entryValue);
            lowLevelStorage.saveEntry(encryptedEntryKey,
                    encryptedEntryValue, type);
        } else
            lowLevelStorage.saveEntry(encryptedEntryKey, null, type);

    }

    final byte[] loadAndDecryptEntry(DataEntryEncryptionKeys keys,
                                     String entryKey, int entryType) {

        byte[] decryptedEntryValue = null;
        String encryptedEntryKey = encryptEntryKey(keys,
                entryKey);

        byte[] entryValue = lowLevelStorage.loadEntry(
                encryptedEntryKey, entryType);
        // A missing entry yields null instead of a decryption attempt.
        if (entryValue != null)
            decryptedEntryValue = decryptEntryValue(keys, entryValue);

        return decryptedEntryValue;
    }

    final boolean containsEntry(
            SecretKey keyOfEntryKeys, String entryKey, int entryType) {
        String encryptedEntryKey = encryptEntryKey(
                keyOfEntryKeys, entryKey);
        // Only presence is tested: the stored value is loaded but never decrypted, which is why
        // this needs just the key of entry keys rather than both keys.
        return lowLevelStorage.loadEntry(encryptedEntryKey,
                                           entryType) != null;
    }

    private String encryptEntryKey(
            DataEntryEncryptionKeys keys, String entryKey) {
        return encryptEntryKey(keys.keyOfEntryKeys, entryKey);
    }

    private String encryptEntryKey(
            SecretKey keyOfEntryKeys, String entryKey) {
        // Save, load and contains all depend on this returning the same string for the same name,
        // key and entryKeyIv on every call.
        return encryptionHelper.encryptWithExternalIv(
                keyOfEntryKeys, entryKeyIv, entryKey);
    }

    private String decryptEntryKey(
            DataEntryEncryptionKeys keys, String entryKey) {
        return encryptionHelper.decryptWithExternalIv(
                        keys.keyOfEntryKeys, entryKeyIv,
                        entryKey);
    }

    private byte[] encryptEntryValue(
            DataEntryEncryptionKeys keys, byte[] entryValue) {

        // The IV for values is handled inside the helper's internal-IV methods rather than taken
        // from entryKeyIv.
        return encryptionHelper.encryptWithInternalIv(
                keys.keyOfEntryValues, entryValue);
    }

    private byte[] decryptEntryValue(DataEntryEncryptionKeys keys,
                                     byte[] entryValue) {
        return encryptionHelper.decryptWithInternalIv(
                keys.keyOfEntryValues, entryValue);
    }

    final Iterator<DataEntry> entries(
            final DataEntryEncryptionKeys keys, final boolean withStringData,
            final boolean sortByKey) {
        Iterator<DataEntry> rawIt = lowLevelStorage.rawEntries(
                withStringData, sortByKey);

        // The wrapper is Closeable exactly when the raw iterator is, so callers can test the
        // result with instanceof and release the storage's resources.
        if (rawIt instanceof Closeable)
            return new CloseableDecryptingDataEntryIterator(rawIt, keys);
        else
            return new DecryptingDataEntryIterator(rawIt, keys);
    }

    private class DecryptingDataEntryIterator implements
            Iterator<DataEntry> {

        protected final Iterator<DataEntry> iterator;
        private final DataEntryEncryptionKeys keys;

        private DecryptingDataEntryIterator(
                Iterator<DataEntry> encryptedMetaInfoIterator,
                DataEntryEncryptionKeys keys) {
            this.iterator = encryptedMetaInfoIterator;
            this.keys = keys;
        }

        @Override
        public boolean hasNext() {
            return iterator.hasNext();
        }

        @Override
        public DataEntry next() {
            final DataEntry resultElement = iterator.next();

            // Each call decrypts both the name and the value of the next raw entry; the type
            // passes through unchanged.
            return new DataEntry(
                    decryptEntryKey(keys, resultElement.key),
                    decryptEntryValue(keys, resultElement.value),
                    resultElement.type);
        }
    }

    private class CloseableDecryptingDataEntryIterator
            extends DecryptingDataEntryIterator
            implements Closeable {

        private CloseableDecryptingDataEntryIterator(
                Iterator<DataEntry> encryptedMetaInfoIterator,
                DataEntryEncryptionKeys keys) {
            super(encryptedMetaInfoIterator, keys);
        }

        /**
         * The cast holds because entries() builds this class only when the raw iterator is
         * Closeable.
         */
        @SuppressWarnings("ConstantConditions")
        @Override
        public void close() throws IOException {
            ((Closeable) iterator).close();
        }
    }

}
