/*
 * Adapts the shared provider's base URI to the DataVaultLegacy base, sending config reads and
 * writes, data listing and deletion to the static helpers of SharedDataVault, with is_config set
 * to 1 for config. Existence is checked with a getType call on a per-vault URI instead of a query,
 * and the returned type string carries the answer.
 */
package com.sybase.persistence;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

final class SharedDataVaultLegacy extends DataVaultLegacy {

    private final ContentResolver contentResolver;

    SharedDataVaultLegacy(final String id, final ContentResolver contentResolver) {
        super(id, new SharedLegacyLowLevelStorage(id, contentResolver));
        this.contentResolver = contentResolver;
    }

    private static final class SharedLegacyLowLevelStorage implements LegacyLowLevelStorage {

        private static final Uri DATA_VAULT_CONTENT_URI = SharedDataVault.getDataProviderUri(null);
        /**
         * In exists, the vault id is appended under this path as one more segment, giving
         * base/existence/<id>.
         */
        private static final Uri DATA_VAULT_EXISTS_URI = DATA_VAULT_CONTENT_URI.buildUpon().appendPath("existence").build();

        private final String id;
        private final ContentResolver contentResolver;

        private SharedLegacyLowLevelStorage(final String id, final ContentResolver contentResolver) {
            this.id = id;
            this.contentResolver = contentResolver;
        }

        @Override
        public boolean exists() {
            final Uri url = DATA_VAULT_EXISTS_URI.buildUpon().appendPath(id).build();
            final String result = contentResolver.getType(url);
            // A result counts as existing when its first character is '1'; a null or empty string
            // counts as not existing.
            return null != result && result.length() > 0 && result.charAt(0) == '1';
        }

        @Override
        public void saveConfigEntry(final String key, final byte[] value) {
            // Because this goes through saveEntry, a null value deletes the config entry instead
            // of storing it.
            SharedDataVault.saveEntry(DATA_VAULT_CONTENT_URI, contentResolver, id, key, value, 1);
        }

        @Override
        public byte[] loadConfigEntry(final String key) {
            return SharedDataVault.loadEntry(DATA_VAULT_CONTENT_URI, contentResolver, id, key, 1);
        }

        @Override
        public Cursor allDataEntries() {
            return SharedDataVault.getDataEntries(DATA_VAULT_CONTENT_URI, contentResolver, id);
        }

        @Override
        public void delete() {
            SharedDataVault.deleteSharedDataVault(DATA_VAULT_CONTENT_URI, contentResolver, id);
        }

    }

}
