/*
 * Provides DataVault instances whose entries live in a database owned by a separate provider
 * package and reached through a ContentResolver, instead of in a local SQLite file. init must
 * succeed first, because it confirms that the provider package is installed and stores one static
 * resolver. Every public static method checks for that resolver before it delegates to a single
 * lifecycle manager, which builds vaults through the private constructor. Each vault is given a
 * current storage at the provider's v2 URI, a legacy storage at the base URI, a cipher
 * transformation and two PBKDF2 key-derivation settings. The static helpers hold the provider
 * queries that both storages share, so current and legacy rows use the same filter format.
 */
package com.sybase.persistence;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import java.util.Iterator;

/**
 * A variation of a DataVault which uses a shared database managed by a content provider.
 * {@link #init(Context)} has to be called before any other method of this class.
 */
public final class SharedDataVault extends DataVault {

    private static final String ERR_MSG_CONTENT_PROVIDER_NOT_INSTALLED = "Content provider not installed";
    private static final String ERR_MSG_CONTEXT_MISSING = "The context has not been specified. "
            + "A call to 'SharedDataVault.init()' is required before anything else. "
            + "Did you forget to call it?";

    /**
     * Set by the first successful init and never reset, then shared by every vault; while it is
     * null, checkContentResolver throws error code 0.
     */
    private static ContentResolver contentResolver = null;

    /**
     * One manager for all shared vaults; its factory callbacks pass shouldExist as false for a new
     * vault with a password, and as true with no password for an existing vault.
     */
    private static final DataVaultLifecycleManager<SharedDataVault> LIFECYCLE_MANAGER =
            new DataVaultLifecycleManager<SharedDataVault>() {

                @Override
                protected SharedDataVault initializeNewVault(final String id, final char[] password) {
                    return new SharedDataVault(id, false, password);
                }

                @Override
                protected SharedDataVault initializeExistingVault(final String id) {
                    return new SharedDataVault(id, true, null);
                }

            };

    /**
     * The base content URI of the shared data vault provider.
     */
    private static final Uri SHARED_DATAVAULT_CONTENT_URI_BASE =
            Uri.parse("content://com.sybase.dataprovider.datavaultprovider");

    /**
     * Initialize the SharedDataVault. This method has to be called before any other DataVault method.
     *
     * @param context
     *         Context used to obtain the content resolver which performs the operations of all shared data vaults
     */
    public static synchronized void init(final Context context) {
        // A repeated call returns at once, so the resolver from the first context stays in use.
        if (null != contentResolver) {
            return;
        }

        try {
            // If the provider package is absent, the lookup throws, and that becomes error code
            // 100 before any resolver is stored, so a failed init can be retried.
            context.getPackageManager().getPackageInfo("com.sybase.dataprovider", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new DataVaultException(ERR_MSG_CONTENT_PROVIDER_NOT_INSTALLED, 100);
        }

        contentResolver = context.getContentResolver();
    }

    /**
     * Create new DataVault.
     *
     * @param id
     *         Identifier of the new DataVault to be created.
     * @param pass
     *         password used to encrypt the vault entries.
     * @return The new DataVault.
     */
    public static synchronized SharedDataVault createVault(final String id, final char[] pass) {

        // A null id is rejected with code 4 before the resolver check, so it reports the parameter
        // error even when init has not been called.
        if (null == id) {
            throw new DataVaultException("Invalid parameter", 4);
        }
        checkContentResolver();
        return LIFECYCLE_MANAGER.createVault(id, pass);
    }

    @Deprecated
    public static SharedDataVault createVault(
            final String id, final String pass, final String salt) {
        // A null password is passed on as a null array.
        final char[] passArray = pass != null ? pass.toCharArray() : null;
        return createVault(id, passArray);
    }

    /**
     * Retrieve existing DataVault.
     *
     * @param id
     *         Identifier of the existing DataVault to be retrieved.
     * @return The existing DataVault.
     */
    public static synchronized SharedDataVault getVault(final String id) {

        if (null == id) {
            throw new DataVaultException("Invalid parameter", 4);
        }
        checkContentResolver();
        return LIFECYCLE_MANAGER.getVault(id);
    }

    /**
     * Delete existing DataVault.
     *
     * @param id
     *         Identifier of the existing DataVault to be deleted.
     */
    public static synchronized void deleteVault(final String id) {

        if (null == id) {
            throw new DataVaultException("Invalid parameter", 4);
        }
        checkContentResolver();
        LIFECYCLE_MANAGER.deleteVault(id);
    }

    /**
     * Check if DataVault exists.
     *
     * @param id
     *         Identifier of the DataVault to be checked.
     * @return true if DataVault exists. Otherwise returns false.
     */
    public static synchronized boolean vaultExists(final String id) {

        if (null == id) {
            throw new DataVaultException("Invalid parameter", 4);
        }
        checkContentResolver();
        return LIFECYCLE_MANAGER.vaultExists(id);
    }

    /**
     * @param id
     *         unique identifier of the underlying vault
     * @param shouldExist
     *         specifies if underlying vault should exist at the time the instance is created
     * @param pass
     *         password used to encrypt vault entries
     */
    private SharedDataVault(final String id, final boolean shouldExist, final char[] pass) {
        // Both storages capture the static resolver when the vault is built, so init must already
        // have run. The two key derivations differ only in iteration count, 1,000 and 10,000, and
        // both use length 256 and AES.
        super(
                id,
                shouldExist,
                pass,
                new SharedDataVaultLegacy(id, contentResolver),
                "AES/CBC/PKCS5Padding",
                new SharedLowLevelStorage(id, contentResolver),
                new EncryptionKeyDerivation(
                        "PBKDF2WithHmacSHA1",
                        1_000,
                        256,
                        "AES"),
                new EncryptionKeyDerivation(
                        "PBKDF2WithHmacSHA1",
                        10_000,
                        256,
                        "AES"));
    }

    @Override
    DataVaultLifecycleManager<?> getLifecycleManager() {
        return LIFECYCLE_MANAGER;
    }

    private static void checkContentResolver() {
        if (null == contentResolver) {
            throw new DataVaultException(ERR_MSG_CONTEXT_MISSING, 0);
        }
    }

    /**
     * Appends the suffix as a single path segment, so "v2" gives the base URI followed by /v2; a
     * null suffix returns the base URI itself, which the legacy storage uses.
     */
    static Uri getDataProviderUri(final String suffix) {
        if (null != suffix) {
            return SHARED_DATAVAULT_CONTENT_URI_BASE.buildUpon()
                    .appendPath(suffix).build();
        } else {
            return SHARED_DATAVAULT_CONTENT_URI_BASE;
        }
    }

    /**
     * Saves through the provider: a null value deletes the entry, and any other value is written
     * first by update.
     */
    static void saveEntry(
            final Uri contentUri, final ContentResolver contentResolver,
            final String id, final String key, final byte[] value, int isConfig) {
        if (null == value) {
            contentResolver.delete(
                    contentUri,
                    "vault_id = ? and item_key = ? and is_config = ?",
                    new String[] { id, key, Integer.toString(isConfig) }
            );
        } else {
            final ContentValues values = new ContentValues();
            values.put("item_value", value);
            final int updated = contentResolver.update(
                    contentUri,
                    values,
                    "vault_id = ? and item_key = ? and is_config = ?",
                    new String[] { id, key, Integer.toString(isConfig) }
            );

            // When no row was updated, the same ContentValues, which still carries item_value,
            // gains the key columns and is inserted. A returned URI whose id parses to -1 is
            // reported as error code 7.
            if (0 == updated) {
                values.put("vault_id", id);
                values.put("item_key", key);
                values.put("is_config", isConfig);

                final Uri insertedUri = contentResolver.insert(contentUri, values);
                if (ContentUris.parseId(insertedUri) == -1) {
                    throw new DataVaultException("Error inserting row into DB", 7);
                }
            }
        }
    }

    /**
     * Returns item_value of the first matching row, or null when none matches, and closes the
     * cursor in every case.
     */
    static byte[] loadEntry(final Uri contentUri, final ContentResolver contentResolver,
                            final String id, final String key, final int isConfig) {
        byte[] ret;

        final Cursor query = contentResolver.query(
                contentUri,
                new String[] { "item_value", "is_config" },
                "vault_id = ? and item_key = ? and is_config = ?",
                new String[] { id, key, Integer.toString(isConfig) },
                null
        );

        try {
            if (query.moveToFirst()) {
                ret = query.getBlob(0);
            } else {
                ret = null;
            }
        } finally {
            query.close();
        }

        return ret;
    }

    /**
     * Returns an open cursor over the vault's non-config rows, with columns key, value and flag;
     * the caller must close it.
     */
    static Cursor getDataEntries(final Uri contentUri, final ContentResolver contentResolver, final String id) {
        return contentResolver.query(contentUri,
                new String[] { "item_key", "item_value", "is_config" },
                "vault_id = ? and is_config <> 1",
                new String[] { id },
                null
        );
    }

    /**
     * Removes every row of the vault, config and data alike, in one provider call.
     */
    static void deleteSharedDataVault(final Uri contentUri, final ContentResolver contentResolver, final String id) {
        contentResolver.delete(contentUri, "vault_id = ?", new String[] { id });
    }

    /**
     * Current-format storage that sends each call to the static helpers with the v2 URI, while the
     * legacy storage uses the base URI.
     */
    private static final class SharedLowLevelStorage extends LowLevelStorage {

        private static final Uri DATA_VAULT_CONTENT_URI = SharedDataVault.getDataProviderUri("v2");

        private final String id;
        private final ContentResolver contentResolver;

        protected SharedLowLevelStorage(final String id, final ContentResolver contentResolver) {
            this.id = id;
            this.contentResolver = contentResolver;
        }

        @Override
        void saveEntry(final String key, final byte[] value, final int isConfig) {
            SharedDataVault.saveEntry(DATA_VAULT_CONTENT_URI, contentResolver, id, key, value, isConfig);
        }

        @Override
        byte[] loadEntry(final String key, final int isConfig) {
            return SharedDataVault.loadEntry(DATA_VAULT_CONTENT_URI, contentResolver, id, key, isConfig);
        }

        @Override
        void delete() {
            SharedDataVault.deleteSharedDataVault(DATA_VAULT_CONTENT_URI, contentResolver, id);
        }

        /**
         * The data-entry cursor goes straight to DataEntryIterator together with both flags and is
         * not closed here.
         */
        @Override
        protected Iterator<DataEntry> rawEntries(final boolean keysOnly, final boolean fetchEagerly) {
            return DataEntryIterator.getRawEntriesFromCursor(
                    SharedDataVault.getDataEntries(
                            DATA_VAULT_CONTENT_URI, contentResolver, id
                    ), keysOnly, fetchEagerly);
        }

    }

}
