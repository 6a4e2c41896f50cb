/*
 * Adapts the private SQLite legacy table to the DataVaultLegacy base by giving it a storage object
 * that forwards each call to a PrivateDataVaultDao, bound to one vault id. Config entries are read
 * and written with is_config set to 1.
 */
package com.sybase.persistence;

import android.database.Cursor;

final class PrivateDataVaultLegacy extends DataVaultLegacy {

    private final PrivateDataVaultDao dao;

    PrivateDataVaultLegacy(final String id, final PrivateDataVaultDao dao) {
        super(id, new PrivateLegacyLowLevelStorage(id, dao));
        this.dao = dao;
    }

    private static final class PrivateLegacyLowLevelStorage implements LegacyLowLevelStorage {

        private final String id;
        private final PrivateDataVaultDao dao;

        public PrivateLegacyLowLevelStorage(final String id, final PrivateDataVaultDao dao) {
            this.id = id;
            this.dao = dao;
        }

        @Override
        public boolean exists() {
            return dao.exists(id);
        }

        @Override
        public void saveConfigEntry(final String key, final byte[] value) {
            // Updating first and inserting only when no row matched makes a save overwrite an
            // existing key instead of hitting the primary key.
            final int updated = dao.updateEntry(id, key, value, 1);

            if (0 == updated) {
                dao.insertEntry(id, key, value, 1);
            }
        }

        @Override
        public byte[] loadConfigEntry(final String key) {
            return dao.queryEntry(id, key, 1);
        }

        @Override
        public Cursor allDataEntries() {
            // The returned cursor is open and belongs to the caller, who must close it.
            return dao.queryAllDataEntries(id);
        }

        @Override
        public void delete() {
            dao.deleteAll(id);
        }

    }
}
