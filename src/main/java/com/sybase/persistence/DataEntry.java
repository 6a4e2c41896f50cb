package com.sybase.persistence;

/**
 * Internal. Part of the Data Vault API.
 * <p>One entry of a vault: its name, its raw value and the shelf (entry type) it is kept on.</p>
 */
final class DataEntry {

    final String key;
    final byte[] value;
    final int type;

    DataEntry(String key, byte[] value, int type) {
        this.key = key;
        // The array is kept as given, not copied, so later changes by the caller show here.
        this.value = value;
        this.type = type;
    }
}
