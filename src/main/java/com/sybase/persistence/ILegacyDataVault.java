package com.sybase.persistence;

import java.util.Iterator;

/**
 * Internal. Part of the Data Vault API.
 * <p>A vault in the format of an earlier version of this library, read once to migrate it.</p>
 */
interface ILegacyDataVault {

    boolean isLegacyVaultPresent();

    boolean canBeOpenedWithDefaultPassword();

    boolean unlock(char[] password, char[] salt);

    Iterator<DataEntry> retrieveAllDataEntries();

    /**
     * Long rather than long, so a value may be missing as null; getRetryLimit returns a plain int.
     */
    Long getRetryCount();

    int getRetryLimit();

    Long getLastUnlockTime();

    DataVault.DVPasswordPolicy getPasswordPolicy();

    void delete();
}
