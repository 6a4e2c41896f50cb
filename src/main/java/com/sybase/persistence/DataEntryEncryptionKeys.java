package com.sybase.persistence;

import javax.crypto.SecretKey;

/**
 * Internal. Part of the Data Vault API.
 * <p>The pair of keys derived from the password: one encrypts the names of entries, the other
 * their values.</p>
 */
final class DataEntryEncryptionKeys {

    final SecretKey keyOfEntryKeys;
    final SecretKey keyOfEntryValues;

    /**
     * The names key comes first, then the values key; both are SecretKey, so a swap compiles
     * without error.
     */
    DataEntryEncryptionKeys(SecretKey keyOfEntryKeys, SecretKey keyOfEntryValues) {
        this.keyOfEntryKeys = keyOfEntryKeys;
        this.keyOfEntryValues = keyOfEntryValues;
    }
}
