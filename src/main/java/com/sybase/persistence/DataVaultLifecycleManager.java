/*
 * Creates, opens, checks and deletes vaults by id, holding opened vaults in a DataVaultCache so
 * that repeated lookups of an id reuse the instance while it is still referenced and its storage
 * exists. Subclasses supply initializeNewVault and initializeExistingVault. vaultExists treats a
 * DataVaultException with error code 3 from initializeExistingVault as meaning the vault is
 * absent.
 */
package com.sybase.persistence;

abstract class DataVaultLifecycleManager<T extends DataVault> {
  private final DataVaultCache<T> cache = new DataVaultCache<T>();

  final T createVault(final String dataVaultId, char[] password) {
    // Only the cache is checked here, so a vault that exists in storage but is not cached is left
    // for initializeNewVault to handle.
    if (doGetVault(dataVaultId) != null) {
      throw new DataVaultException("Vault already exists", 1);
    }

    final T vault = initializeNewVault(dataVaultId, password);

    cache.set(dataVaultId, vault);

    return vault;
  }

  final T getVault(final String dataVaultId) {
    T vault = doGetVault(dataVaultId);
    if (vault == null) {
      vault = initializeExistingVault(dataVaultId);
      cache.set(dataVaultId, vault);
    }
    return vault;
  }

  final void deleteVault(final String dataVaultId) {
    // This check can itself open the vault through initializeExistingVault without caching it, and
    // below the vault may be opened again when the cache misses.
    if (!vaultExists(dataVaultId)) {
      return;
    }

    T vault = cache.get(dataVaultId);
    if (vault == null) {
      vault = initializeExistingVault(dataVaultId);
    }
    else {
      // The cache entry is cleared before deleting, so later lookups cannot return the deleted
      // instance.
      cache.set(dataVaultId, null);
    }

    vault.delete();
  }

  final boolean vaultExists(String dataVaultId) {
    if (doGetVault(dataVaultId) != null) {
      return true;
    }
    try {
      initializeExistingVault(dataVaultId);
      return true;
    } catch (DataVaultException e) {
      // error code 3: the vault does not exist
      if (e.getErrorCode() == 3) {
        return false;
      } else {
        throw e;
      }
    }
  }

  private T doGetVault(final String dataVaultId) {
    T vault = cache.get(dataVaultId);
    // A cached object whose storage is gone is evicted, so callers reopen or recreate it instead
    // of using a stale instance.
    if (vault != null && !vault.exists()) {
      cache.set(dataVaultId, null);
      vault = null;
    }
    return vault;
  }

  abstract protected T initializeNewVault(String dataVaultId, char[] password);
  abstract protected T initializeExistingVault(String dataVaultId);
}
