package com.sybase.persistence;

import android.database.Cursor;

/**
 * Internal. Part of the Data Vault API.
 * <p>The storage of a legacy vault: its config entries by (encrypted) name and a cursor over its
 * data entries (name, value, type).</p>
 */
interface LegacyLowLevelStorage {

    boolean exists();

    void saveConfigEntry(String key, byte[] value);

    byte[] loadConfigEntry(String key);

    /**
     * Returns an Android Cursor that the caller must close after reading its rows.
     */
    Cursor allDataEntries();

    void delete();
}
