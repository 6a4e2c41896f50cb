package com.sap.maf.html5.android;

import android.content.Context;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.store.SecureStoreManager;
import com.sybase.persistence.DataVault;
import com.sybase.persistence.DataVaultException;
import com.sybase.persistence.PrivateDataVault;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * The secure store of an application without SMP registration (createSecureStore,
 * initWithSecureStoreId). It keeps the store in a SecureStoreManager and applies the configured
 * lock timeout when the application goes to the background, the way LogonCore does for a
 * registered application.
 */
public class KapselSecureStoreManager {

    /** Lock timeout in seconds when the policy gives none. */
    public static final int DEFAULT_TIMEOUT = 300;

    /**
     * Entries the store itself needs; deleteAll never deletes them.
     */
    private static final List<String> STORE_KEYS = Arrays.asList("VK_VERSION",
            "MAF_INTERNAL_LOGON_MANAGER_VAULT_PW", LogonCore.VAULT_KEY_TIMEOUT);

    /**
     * One instance for the process; the constructor is private.
     */
    private static final KapselSecureStoreManager INSTANCE = new KapselSecureStoreManager();

    private final SecureStoreManager store = new SecureStoreManager();
    private String vaultId;
    /**
     * Starts at DEFAULT_TIMEOUT, is replaced from the store on unlock, and goes back to
     * DEFAULT_TIMEOUT when the store is removed.
     */
    private int timeout = DEFAULT_TIMEOUT;

    private KapselSecureStoreManager() {
    }

    public static KapselSecureStoreManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx, String id) throws DataVaultException {
        store.init(ctx, id);
        // vaultId is set only after the store call succeeds, so a failed init leaves
        // isStoreAvailable false.
        vaultId = id;
    }

    public void createStore(String pwd, String id) throws DataVaultException {
        store.createStore(pwd, id);
        vaultId = id;
    }

    public void removeStore() throws DataVaultException {
        store.removeStore();
        vaultId = null;
        timeout = DEFAULT_TIMEOUT;
    }

    public void unlockStore(String pwd) throws DataVaultException {
        // unlockStore stops the vault's own timer while the application is in use
        store.unlockStore(pwd);
        // The timeout can only be read once the store is open. A missing entry keeps the current
        // value. A non-numeric one throws NumberFormatException, with the store already unlocked.
        String timeoutS = store.getDataFromStore(LogonCore.VAULT_KEY_TIMEOUT);
        if (timeoutS != null) {
            timeout = Integer.parseInt(timeoutS);
        }
    }

    public void lockStore() throws DataVaultException {
        store.lockStore();
    }

    public boolean isStoreAvailable() {
        // False until init or createStore has succeeded, and again after removeStore.
        return vaultId != null && store.isStoreAvailable();
    }

    public boolean isStoreOpen() throws DataVaultException {
        return store.isStoreOpen();
    }

    public void addDataToStore(String key, String value) throws DataVaultException {
        store.addDataToStore(key, value);
    }

    public void addDataToStore(String key, byte[] value) throws DataVaultException {
        store.addDataToStore(key, value);
    }

    public String getDataFromStore(String key) throws DataVaultException {
        return store.getDataFromStore(key);
    }

    public byte[] getByteDataFromStore(String key) throws DataVaultException {
        return store.getByteDataFromStore(key);
    }

    public void setSecureStorePasswordPolicy(DataVault.DVPasswordPolicy passwordPolicy) throws DataVaultException {
        store.setSecureStorePasswordPolicy(passwordPolicy);
    }

    public DataVault.DVPasswordPolicy getSecureStorePasswordPolicy() throws DataVaultException {
        return store.getSecureStorePasswordPolicy();
    }

    public void changeApplicationPassword(String oldPasscode, String newPasscode) throws DataVaultException {
        store.changeApplicationPassword(oldPasscode, newPasscode);
    }

    public boolean getPwdOn() {
        return store.getPwdOn();
    }

    /**
     * Sets the lock timeout (seconds) applied when the application goes to the background; it is
     * kept in the open store.
     */
    public void setTimeout(int timeout) throws DataVaultException {
        // The field changes even if the store write below throws.
        this.timeout = timeout;
        store.addDataToStore(LogonCore.VAULT_KEY_TIMEOUT, String.valueOf(timeout));
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Deletes every value of the open store except those named in ignoreKeys and the entries the
     * store itself keeps (version, passcode check, timeout).
     */
    public void deleteAll(Set<String> ignoreKeys) {
        // Needs a vaultId from init or createStore and an open store. ignoreKeys must not be null;
        // pass an empty set to keep only the store's own entries.
        DataVault vault = PrivateDataVault.getVault(vaultId);
        for (DataVault.DVDataName name : vault.getDataNames()) {
            if (!ignoreKeys.contains(name.getName()) && !STORE_KEYS.contains(name.getName())) {
                vault.deleteValue(name.getName());
            }
        }
    }

    public void setAppInForeground() {
        // Only an open store is touched: a locked one stays locked until unlocked.
        if (store.isStoreOpen()) {
            store.resetTimestamp();
            // While in the foreground the timer is set to 0; the configured timeout applies only
            // in the background.
            store.setTimeout(0);
        }
    }

    public void setAppInBackground() {
        if (store.isStoreOpen()) {
            store.resetTimestamp();
            // A timeout of 0 means lock at once on going to the background, not a timer of 0.
            if (timeout != 0) {
                store.setTimeout(timeout);
            } else {
                store.lockStore();
            }
        }
    }
}
