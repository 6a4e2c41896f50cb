package com.sybase.persistence;

import java.nio.charset.Charset;
import java.util.Iterator;

/**
 * Internal. Part of the Data Vault API.
 * <p>Manages the data of a vault on the lowest level. It neither manages
 * the vault as a whole (lifecycle management) nor it does hold
 * protocol-specific methods (such as {@link DataVault#getConfigOption(String)}).
 * This class assumes there are named shelves (groups of entries) in a vault
 * which give the different types of data in which keys can be interoperable
 * for the higher levels. The DV_* constants in this class give the valid
 * data types.</p>
 */
abstract class LowLevelStorage {

    /**
     * One of the low-level data types (or "shelves") where an entry
     * can be stored (along with its name).
     */
    static final int DV_DATA_TYPE_UNKNOWN = 0;
    /**
     * One of the low-level data types (or "shelves") where an entry
     * can be stored (along with its name).
     */
    static final int DV_DATA_TYPE_CONFIG = 1;
    /**
     * One of the low-level data types (or "shelves") where an entry
     * can be stored (along with its name).
     */
    static final int DV_DATA_TYPE_STRING = 2;
    /**
     * One of the low-level data types (or "shelves") where an entry
     * can be stored (along with its name).
     */
    static final int DV_DATA_TYPE_BINARY = 3;

    /**
     * An array of all different possible entry types.
     */
    static final int[] DV_ALL_DATA_TYPES = {DV_DATA_TYPE_UNKNOWN,
            DV_DATA_TYPE_BINARY, DV_DATA_TYPE_STRING};

    /**
     * Saves the given entry in the vault at the store specified by
     * the entry type.
     *
     * @param entryKey
     *      The name of the entry. The combination of the name and
     *      the given entry type uniquely identify an entry in the vault.
     *
     * @param entryValue
     *      The value (raw data) of the entry.
     *
     * @param entryType
     *      The shelf of the vault where this entry should be written to.
     *      Must be one of {@link #DV_DATA_TYPE_BINARY},
     *      {@link #DV_DATA_TYPE_STRING}, {@link #DV_DATA_TYPE_CONFIG} or
     *      {@link #DV_DATA_TYPE_UNKNOWN}.
     */
    abstract void saveEntry(String entryKey, byte[] entryValue, int entryType);

    /**
     * Loads pending data from the vault or <code>null</code> if no such entry
     * could be found. The entry type identifies a certain store which can be
     * thought of as a shelf for a certain type of data.
     *
     * @param entryKey
     *      The name of the entry.
     *
     * @param entryType
     *      One of the types defined in {@link LowLevelStorage}.
     *
     * @return
     *      The raw data of the entry. Might be <code>null</code> if the
     *      entry could not be found.
     */
    abstract byte[] loadEntry(String entryKey, int entryType);

    /**
     * Returns entries as stored, with encrypted names and values. EncryptionLayer decrypts them.
     */
    abstract Iterator<DataEntry> rawEntries(
            boolean onlyStringData, boolean sorted);

    /**
     * Removes the entries from the vault permanently. A new instance needs
     * to be created in order to use this vault again.
     */
    abstract void delete();

    /**
     * Stores the decimal text in UTF-8, e.g. -42 becomes the three bytes of "-42". A reader
     * expecting a binary long would misread it.
     */
    static byte[] longToEntryValue(long longValue) {
        return Long.toString(longValue).getBytes(Charset.forName("UTF-8"));
    }

    /**
     * Throws NumberFormatException if the bytes are not decimal text that fits in a long, and a
     * NullPointerException on null.
     */
    static long entryValueToLong(byte[] entryValue) {
        return Long.parseLong(new String(entryValue, Charset.forName("UTF-8")));
    }

    /**
     * Stored as "1" or "0" via longToEntryValue, so it reads back with entryValueToLong too.
     */
    static byte[] booleanToEntryValue(boolean booleanValue) {
        return longToEntryValue(booleanValue ? 1 : 0);
    }

    /**
     * Any nonzero number reads as true, e.g. "2" or "-1", and not only "1".
     */
    static boolean entryValueToBoolean(byte[] entryValue) {
        return entryValueToLong(entryValue) != 0;
    }

}
