package com.sybase.persistence;

/**
 * Internal. Part of the Data Vault API.
 * <p>A {@link LowLevelStorage} that can group its changes in a transaction.</p>
 */
abstract class LowLevelTransactionalStorage extends LowLevelStorage {

    /**
     * Each begin should be followed by exactly one commit or rollback.
     */
    abstract void begin();

    abstract void commit();

    abstract void rollback();
}
