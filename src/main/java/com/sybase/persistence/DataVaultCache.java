/*
 * Maps vault ids to weakly held vault objects, so a cached vault can be collected once no caller
 * holds it. Each set and get first sweeps out entries whose referent is already gone, which keeps
 * the map from filling with dead references.
 */
package com.sybase.persistence;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A cache for storing reference to DataVault instances. The cache uses weak references to track vault instances. */
final class DataVaultCache<T extends DataVault> {
  private final Map<String, WeakReference<T>> cache = new HashMap<String, WeakReference<T>>();

  void set(String vaultId, T vault) {
    removeStaleEntries();

    // Passing null removes the id rather than storing a reference to nothing.
    if (vault != null) {
      final WeakReference<T> reference = new WeakReference<T>(vault);
      cache.put(vaultId, reference);
    }
    else {
      cache.remove(vaultId);
    }
  }

  T get(String vaultId) {
    removeStaleEntries();

    final WeakReference<T> reference = cache.get(vaultId);
    if (reference == null) {
      return null;
    }

    final T vault = reference.get();
    // The referent can be collected between the sweep and this read, so a cleared reference is
    // dropped here too and null is returned.
    if (vault == null) {
      cache.remove(vaultId);
    }

    return vault;
  }

  private void removeStaleEntries() {
    Iterator<Map.Entry<String, WeakReference<T>>> iterator = cache.entrySet().iterator();
    while (iterator.hasNext()) {
      WeakReference<T> reference = iterator.next().getValue();
      if (reference.get() == null) {
        iterator.remove();
      }
    }
  }
}
