package com.sybase.persistence;

import android.content.Context;
import android.util.Log;

import com.sap.smp.client.version.datavaultlib.ComponentVersion;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public abstract class DataVault {

    private static final int    EXT_MAX_CHUNK_SIZE                                   = 32768;
    private static final String DBKEY_EXTERNALKEY                                    = "EXTERNALKEY";
    private static final String ERR_MSG_ERROR_DURING_STREAM_ENCRYPTION               = "Error during stream encryption";
    private static final String ERR_MSG_UNENCRYPTED_STREAM_IS_NULL                   = "Unencrypted stream is null.";
    private static final String ERR_MSG_ENCRYPT_DECRYPT_LISTENER_IS_NOT_SPECIFIED    = "Encrypt-decrypt listener is not specified.";
    private static final String ERR_MSG_ERROR_DURING_STREAM_DECRYPTION               = "Error during stream decryption";
    private static final String ERR_MSG_ENCRYPTED_STREAM_IS_NULL                     = "Encrypted stream is null.";
    private static final String PASSWORD_FOR_RETRY_PARAMS                            = "{DDB45DB3-2637-4dd1-9031-00113148FE44}";
    private static final String ERR_MSG_FIRST_POLICY_ACCESS_NEEDS_UNLOCK             = "The password policy has been saved with an earlier version of this library. "
                                                                                             + "It must be unlocked first before the policy can be returned or modified.";
    private static final String ERR_MSG_BAD_VALUE                                    = "Numeric argument may not be negative";
    protected static final String ERR_MSG_INVALID_PARAMETER                          = "Invalid parameter";
    private static final String ERR_MSG_INVALID_CREDENTIALS                          = "Invalid Credentials";
    private static final String ERR_MSG_BAD_NAME_ARGUMENT                            = "Name argument may not be empty or null";
    private static final String ERR_MSG_VAULT_IS_LOCKED                              = "Vault is locked";
    protected static final String ERR_MSG_VAULT_DELETED                              = "Vault deleted";
    private static final String ERR_MSG_VAULT_DOES_NOT_EXIST                         = "Vault does not exist";
    protected static final String ERR_MSG_VAULT_EXISTS                               = "Vault already exists";

    protected static final String LOG_TAG                                            = "DataVault";
    static final int            VERSION_NUMBER                                       = 2;

    static {
        // Log the version information of this component.
        Log.i(LOG_TAG, ComponentVersion.getAllInfo());
    }

    protected final ReadWriteLock      lock                                          = new ReentrantReadWriteLock();
    private final LowLevelStorage      lowLevelStorage;

    private final EncryptionKeyDerivation preferredDerivation;
    private final MetaInformation         metaInformation;
    private final Gatekeeper              gatekeeper;

    protected final String           id;

    private ILegacyDataVault         legacy;

    private Boolean            canBeOpenedWithDefaultPassword;

    private volatile SecretKey externalKey;

    protected DataVault(String dataVaultId, boolean mustExist, char[] initialPassword, ILegacyDataVault legacyVault,
            String transformationToUse, LowLevelStorage storage, EncryptionKeyDerivation preferredKeyDerivation,
            EncryptionKeyDerivation... oldDerivations) {

        // A legacy vault is kept only when it is actually present; otherwise legacy stays null.
        if (legacyVault != null && legacyVault.isLegacyVaultPresent()) {
            legacy = legacyVault;
        }

        boolean legacyVaultPresent = legacy != null;

        metaInformation = new MetaInformation(transformationToUse, storage);

        boolean vaultExists = metaInformation.checkProperExistence();
        // Either variant counts as existing. mustExist true requires one of them, false requires
        // neither.
        if ((vaultExists || legacyVaultPresent) != mustExist) {
            if (mustExist) {
                throw new DataVaultException(ERR_MSG_VAULT_DOES_NOT_EXIST, 3);
            } else {
                throw new DataVaultException(ERR_MSG_VAULT_EXISTS, 1);
            }
        }

        // Initialization of final fields is done after the existence check.
        id = dataVaultId;
        preferredDerivation = preferredKeyDerivation;
        gatekeeper = new Gatekeeper(dataVaultId, getLifecycleManager(), metaInformation, preferredDerivation, oldDerivations);
        lowLevelStorage = storage;

        if (vaultExists) {
            // If both a legacy and a latest variant exist, the legacy data vault is deleted.
            if (legacyVaultPresent) {
                Log.w(LOG_TAG,
                        "Both a legacy and a latest variant exists of the same data vault. Destroying the legacy data vault. Identifier: "
                                + dataVaultId);
                legacyVault.delete();
                legacy = null;
            }

            setupMetaInformation();
        }
        else {
            // With only a legacy vault present nothing is written here; its data is migrated on
            // the first successful unlock.
            if (!legacyVaultPresent) {
                // This is a brand new data vault: initialize necessary keys and values in "meta
                // table".
                setupMetaInformation();
                // A new vault starts unlocked with keys from initialPassword, and those keys are
                // needed to write the encrypted meta values below.
                gatekeeper.unlockDirectly(initialPassword);
                long currentTime = System.currentTimeMillis();
                DataEntryEncryptionKeys newKeys = gatekeeper.getKeys();
                metaInformation.setLastPasswordResetTime(newKeys, currentTime);
                metaInformation.setLastUnlockTime(newKeys, currentTime);
                metaInformation.setVersionNumber(newKeys, VERSION_NUMBER);
                // Null stands for the default policy, as in setPasswordPolicy.
                metaInformation.setPolicy(newKeys, null);
            }
        }

        // The caller's password array is overwritten with zeros once construction completes, so
        // callers must not use it afterwards.
        if (initialPassword != null) {
            Arrays.fill(initialPassword, (char) 0);
        }
    }

    /**
     * This is called from this constructor, before subclass fields are initialized, so
     * implementations must not depend on them.
     */
    abstract DataVaultLifecycleManager<?> getLifecycleManager();

    /**
     * Initializes this data vault engine in the specified application context. This method must
     * always be called from within your app's Application.onCreate() callback
     * {@link android.app.Application#onCreate()}
     *
     * @param context
     *            represents the application's context, must not be null.
     *
     * @see android.app.Application#onCreate()
     */
    public static void init(Context context) {
        SharedDataVault.init(context);
    }

    /**
     * Creates a data vault with specified identifier and protected by specified password. If a data
     * vault with such identifier already exists, {@link DataVaultException} is thrown.
     *
     * When the data vault is created, its state is unlocked
     *
     * @param id
     *            the identifier for the data vault.
     * @param password
     *            the password used to encrypt the data vault. The data vault will be initialized to
     *            unlocked state.
     * @return an instance of the data vault.
     * @see DataVault#unlock(char[])
     */
    public static DataVault createVault(String id, char[] password) {
        return SharedDataVault.createVault(id, password);
    }

    /**
     * @deprecated Salt is ignored. Use {@link #createVault(String, char[])}.
     * @param id
     *            the identifier for the data vault.
     * @param password
     *            the password used to encrypt the data vault.
     * @param salt
     *            ignored.
     * @return an instance of the data vault.
     * @see DataVault#createVault(String, char[])
     */
    @Deprecated
    public static DataVault createVault(String id, String password, String salt) {
        return createVault(id, password.toCharArray());
    }

    /**
     * Gets (opens) the data vault with specified identifier.
     *
     * @param id
     *            the identifier for the data vault.
     * @return an instance of the data vault.
     */
    public static DataVault getVault(String id) {
        return SharedDataVault.getVault(id);
    }

    /**
     * Deletes data vault with the specified identifier. After deletion, the data vault no longer
     * exists and any operation on its previously opened instance will fail.
     *
     * @param id
     *            the identifier for the data vault to be deleted.
     */
    public static void deleteVault(String id) {
        SharedDataVault.deleteVault(id);
    }

    /**
     * Checks if a vault with the specified identifier exists.
     *
     * @param id
     *            the data vault identifier to check.
     * @return true if data vault with such identifier exists, false otherwise.
     */
    public static boolean vaultExists(String id) {
        return SharedDataVault.vaultExists(id);
    }

    /**
     * Unlock a data vault using the password specified.
     *
     * @param password
     *            the password with which the data vault is to be unlocked.
     */
    public final void unlock(char[] password) {
        doUnlock(password, null, true);
    }

    /**
     * Unlock a data vault using the password specified. This is a legacy implementation of unlock
     * that is left here for backward compatibility. Salt parameter is only used when unlocking a
     * legacy data vault.
     *
     * @deprecated use {@link #unlock(char[])}.
     * @param password
     *            the password with which the data vault is to be unlocked.
     * @param salt
     *            salt passed to a legacy data vault.
     * @see DataVault#unlock(char[])
     */
    @Deprecated
    public final void unlock(String password, String salt) {
        doUnlock(password != null ? password.toCharArray() : null, salt != null ? salt.toCharArray() : null, true);
    }

    /**
     * Locks a data vault. All future operations on this data vault requiring its unlocked state
     * will fail, until {@link DataVault#unlock(char[])} or
     * {@link DataVault#unlock(String, String)} is called.
     */
    public final void lock() {
        Lock acquiredLock = lock.writeLock();
        acquiredLock.lock();
        try {
            // Locking requires that the vault exists but not that it is unlocked.
            checkIfExists();
            gatekeeper.lock();
        }
        finally {
            acquiredLock.unlock();
        }
    }

    /**
     * Indicates if a data vault is locked or not.
     *
     * @return true if data vault is locked, false otherwise.
     */
    public final boolean isLocked() {
        Lock acquiredLock = lock.readLock();
        acquiredLock.lock();
        try {
            // A legacy vault that has not been migrated is always reported as locked; migration
            // happens on unlock.
            if (legacy != null) {
                return true;
            }

            checkIfExists();
            if (gatekeeper.getKeys() == null) {
                return true;
            }
            // ReentrantReadWriteLock cannot upgrade a read lock to a write lock, so the read lock
            // is released before the write lock is taken. Taking the write lock while this thread
            // still held the read lock would deadlock it.
            acquiredLock.unlock();

            acquiredLock = lock.writeLock();
            acquiredLock.lock();

            // Another thread may have locked or deleted the vault between releasing the read lock
            // and getting the write lock, so both checks are repeated.
            checkIfExists();
            if (gatekeeper.getKeys() == null) { // This is needed because we released and
                                              // reacquired the lock
                return true;
            }

            // checkLockTimeout can lock the vault once the timeout has passed. That changes state,
            // so it needs the write lock, and the keys are read again afterwards.
            gatekeeper.checkLockTimeout();
            return gatekeeper.getKeys() == null;
        }
        finally {
            // This releases whichever lock is held at this point: the read lock on the early
            // returns, the write lock after the switch.
            acquiredLock.unlock();
        }
    }

    /**
     * Resets the lock timeout (time until which the data vault remains unlocked). If lock timeout
     * has expired, the data vault will be left in locked state.
     */
    public final void resetLockTimeout() {
        Lock acquiredLock = lock.writeLock();
        acquiredLock.lock();
        try {
            checkIfExists();
            // checkIfUnlocked applies an expired timeout first, so an expired vault throws instead
            // of being extended.
            checkIfUnlocked();
            doResetLockTimeout();
        }
        finally {
            acquiredLock.unlock();
        }
    }

    /**
     * Modify the password used to encrypt the data vault.
     *
     * @param password
     *            the new password that will be applied to the data vault.
     * @throws DataVaultException
     *             if password doesn't match the set password policy.
     */
    public final void modifyPassword(char[] password) {
        Lock acquiredLock = lock.writeLock();
        acquiredLock.lock();
        try {
            checkIfExists();
            checkIfUnlocked();

            doModifyPassword(password);
        }
        finally {
            acquiredLock.unlock();
        }
    }

    /**
     * Modify the password used to encrypt the data vault.
     *
     * @param password
     *            the new password that will be applied to the data vault.
     * @throws DataVaultException
     *             if password doesn't match the set password policy.
     * @deprecated Use {@link #modifyPassword(char[])}
     * @see #modifyPassword(char[])
     */
    @Deprecated
    public final void changePassword(String password, String salt) {
        modifyPassword(password != null ? password.toCharArray() : null);
    }

    /**
     * Modify the password used to encrypt the data vault. If the data vault was locked, it will be
     * unlocked.
     *
     * @param oldPassword
     *            the password used to encrypt the data vault.
     * @param newPassword
     *            the new password that will be applied to the data vault.
     * @throws DataVaultException
     *             if
     *             <ul>
     *             <li>oldPassword is wrong.</li>
     *             <li>newPassword doesn't match the set password policy.</li>
     *             </ul>
     */
    public final void modifyPassword(char[] oldPassword, char[] newPassword) {
        doUnlockAndModifyPassword(oldPassword, null, newPassword);
    }

    /**
     * Modify password in a manner suitable for com.sybase.persistence.DataVault port of LibDG.
     *
     * @param oldPassword
     *            password used to encrypt the data vault.
     * @param oldSalt
     *            salt passed to a legacy data vault on unlock.
     * @param newPassword
     *            the new password that will be applied to the data vault.
     * @param newSalt
     *            ignored.
     * @throws DataVaultException
     *             if:
     *             <ul>
     *             <li>oldPassword is wrong.</li>
     *             <li>newPassword doesn't match the set password policy.</li>
     *             </ul>
     * @deprecated this method is for compatibility with LibDG. Use {@link #modifyPassword(char[])} or
     *             {@link #modifyPassword(char[], char[])} if you use com.sybase.persistence.DataVault port
     *             only.
     * @see #modifyPassword(char[], char[])
     */
    @Deprecated
    public final void changePassword(String oldPassword, String oldSalt, String newPassword, String newSalt) {
        doUnlockAndModifyPassword(oldPassword != null ? oldPassword.toCharArray() : null,
                oldSalt != null ? oldSalt.toCharArray() : null,
                newPassword != null ? newPassword.toCharArray() : null);
    }

    /**
     * The {@code DVPasswordPolicy} object contains the password policy settings.
     *
     * @return The password policy settings.
     * @throws DataVaultException
     *             if the policy was saved with an earlier version of this library and the data
     *             vault has not been unlocked yet.
     */
    public final DVPasswordPolicy getPasswordPolicy() {
        Lock acquiredLock = lock.readLock();
        acquiredLock.lock();
        try {
            checkIfExists();

            // Keys are null while locked; a policy saved encrypted by an earlier version then
            // cannot be read, and null comes back.
            DVPasswordPolicy policy = metaInformation.getPolicy(gatekeeper.getKeys());
            if (policy == null) {
                throw new DataVaultException(ERR_MSG_FIRST_POLICY_ACCESS_NEEDS_UNLOCK, 8);
            }

            return policy;
        }
        finally {
            acquiredLock.unlock();
        }
    }

    /**
     * The {@code DVPasswordPolicy} object contains the password policy settings. This method is
     * also used to reset the settings to default, in which case, pass in null for the policy
     * parameter.
     *
     * @param policy
     *            The password policy settings. To reset to default values, pass in null for this
     *            parameter.
     * @throws DataVaultException
     *             for invalid settings in the password policy.
     * @see DVPasswordPolicy#validate()
     */
    public final void setPasswordPolicy(DVPasswordPolicy policy) {
        // Invalid values are rejected before any lock is taken.
        if (policy != null)
            policy.validate();

        Lock acquiredLock = lock.writeLock();
        acquiredLock.lock();
        try {
            checkIfExists();

            DataEntryEncryptionKeys keys = gatekeeper.getKeys();
            // Without keys, writing is allowed only when the stored policy is already unencrypted;
            // keys are then passed on as null.
            if (!metaInformation.isPolicyStoredUnencrypted() && keys == null) {
                throw new DataVaultException(ERR_MSG_FIRST_POLICY_ACCESS_NEEDS_UNLOCK, 8);
            }
            else {
                metaInformation.setPolicy(keys, policy);
            }
        }
        finally {
            acquiredLock.unlock();
        }
    }

    /**
     * Check whether default password is used to encrypt the data vault. A vault whose password is
     * <code>null</code> or <code>""</code> is said to have a default password.
     *
     * @return <code>true</code> if data vault has default password and <code>false</code> otherwise.
     */
    public final boolean isDefaultPasswordUsed() {
        Lock acquiredLock = lock.readLock();
        acquiredLock.lock();
        try {
            // The answer is cached after it is first computed, and doModifyPassword updates it
            // when the password changes.
            if (canBeOpenedWithDefaultPassword != null) {
                return canBeOpenedWithDefaultPassword;
            }
        }
        finally {
            acquiredLock.unlock();
        }

        // This follows the same pattern as isLocked: the read lock is released before taking the
        // write lock, and the cache is checked again because another thread may have filled it in
        // between.
        acquiredLock = lock.writeLock();
        acquiredLock.lock();
        try {
            if (canBeOpenedWithDefaultPassword != null) {
                return canBeOpenedWithDefaultPassword;
            }

            if (legacy != null) {
                canBeOpenedWithDefaultPassword = legacy.canBeOpenedWithDefaultPassword();
            }
            else {
                checkIfExists();
                canBeOpenedWithDefaultPassword = gatekeeper.canBeOpenedWithDefaultPassword();
            }

            return canBeOpenedWithDefaultPassword;
        }
        finally {
            acquiredLock.unlock();
        }
    }

    /**
     * Store data in byte array form in the data vault under the specified name.
     *
     * @param name
     *            the name under which data is stored.
     * @param data
     *            the data to be stored.
     */
    public final void setValue(String name, byte[] data) {
        if (name == null) {
            throw new DataVaultException(ERR_MSG_BAD_NAME_ARGUMENT, 4);
        }

        doSetValue(name, data, 3);
    }

    /**
     * Get data stored in byte array form in the data vault under the specified name.
     *
     * @param name
     *            the name used when the data was stored.
     * @return an array of bytes stored under the specified name.
     */
    public final byte[] getValue(String name) {
        if (name == null) {
            throw new DataVaultException(ERR_MSG_BAD_NAME_ARGUMENT, 4);
        }

        return doGetValue(name, 3);
    }

    /**
     * Store data in string form in the data vault under the specified name.
     *
     * @param name
     *            the name under which data is stored.
     * @param data
     *            the string data to be stored.
     */
    public final void setString(String name, String data) {
        if (name == null) {
            throw new DataVaultException(ERR_MSG_BAD_NAME_ARGUMENT, 4);
        }

        // Strings are stored as UTF-8 bytes with type 2, byte arrays with type 3. Because
        // doSetValue clears the other types, setString on a name that held a byte array replaces
        // it, and getValue on it then returns null.
        byte[] rawData = data != null ? data.getBytes(Charset.forName("UTF-8")) : null;
        doSetValue(name, rawData, 2);
    }

    /**
     * Get data stored in string form in the data vault under the specified name.
     *
     * @param name
     *            the name used when the data was stored.
     * @return string data stored under the specified name.
     */
    public final String getString(String name) {
        if (name == null) {
            throw new DataVaultException(ERR_MSG_BAD_NAME_ARGUMENT, 4);
        }

        byte[] data = doGetValue(name, 2);
        return data != null ? new String(data, Charset.forName("UTF-8")) : null;
    }

    /**
     * Delete the data stored in the data vault under the specified name. This is equivalent to
     * setValue(name, null).
     *
     * @param name
     *            the name used when the data was stored.
     */
    public final void deleteValue(String name) {
        if (name == null) {
            throw new DataVaultException(ERR_MSG_BAD_NAME_ARGUMENT, 4);
        }
        // setValue with null clears the name under every type.
        setValue(name, null);
    }

    /**
     * The {@link DVDataName} class represents a named data entry in a vault. Name of the data and
     * its type (string or binary) can be retrieved from objects of this class.
     */
    public static class DVDataName {
        private String name;
        private int    type;

        /**
         * Retrieve the name of data represented by this object.
         *
         * @return name of data represented by this object.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Retrieve the type of data represented by this object: string or binary.
         *
         * @return the data type of the entry.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Returns an array of names under which some value is stored in this data vault.
     *
     * @return an array of names under which some value is stored in this data vault.
     */
    public final DVDataName[] getDataNames() {
        List<DVDataName> result = new ArrayList<DVDataName>();

        Lock acquiredLock = lock.readLock();
        acquiredLock.lock();
        try {
            checkIfExists();
            checkIfUnlocked();

            Iterator<DataEntry> values = getEncryptionLayer().entries(gatekeeper.getKeys(), false, false);
            while (values.hasNext()) {
                DataEntry value = values.next();
                DVDataName name = new DVDataName();
                name.setName(value.key);
                name.setType(value.type);
                result.add(name);
            }
        }
        finally {
            acquiredLock.unlock();
        }
        return result.toArray(new DVDataName[result.size()]);
    }

    /**
     * Gets the lock timeout in seconds for the data vault. A lock timeout of zero means no timeout:
     * the data vault remains unlocked until it is explicitly locked.
     *
     * @return the lock timeout in seconds. Returns 0 if there is no timeout.
     */
    public final int getLockTimeout() {
        Lock acquiredLock = lock.readLock();
        acquiredLock.lock();
        try {
            checkIfExists();
            checkIfUnlocked();
            // The stored timeout is narrowed to int.
            return (int) metaInformation.getLockTimeout(gatekeeper.getKeys());
        }
        finally {
            acquiredLock.unlock();
        }
    }

    /**
     * Set the lock timeout in seconds for the data vault. During this lock timeout, the vault will
     * remain unlocked. A lock timeout of zero means no timeout.
     *
     * @param timeoutInSeconds
     *            the new lock timeout in seconds. Must not be negative.
     */
    public void setLockTimeout(int timeoutInSeconds) {
        // Negative values are rejected before locking; zero means no timeout.
        if (timeoutInSeconds < 0)
            throw new DataVaultException(ERR_MSG_BAD_VALUE, 4);

        Lock acquiredLock = lock.writeLock();
        acquiredLock.lock();
        try {
            checkIfExists();
            checkIfUnlocked();
            metaInformation.setLockTimeout(gatekeeper.getKeys(), timeoutInSeconds);
        }
        finally {
            acquiredLock.unlock();
        }
    }

    /**
     * Gets the retry limit configured for the data vault.
     *
     * @return number of the wrong passwords to be tolerated before making it impossible for
     *         unlocking the data vault.
     */
    public int getRetryLimit() {
        Lock acquiredLock = lock.readLock();
        acquiredLock.lock();
        try {
            // A legacy vault answers directly, without the existence check.
            if (legacy != null) {
                return legacy.getRetryLimit();
            }
            checkIfExists();
            // This does not need the vault to be unlocked, since retry parameters are not
            // protected by the data keys.
            return (int) metaInformation.getRetryLimit();
        }
        finally {
            acquiredLock.unlock();
        }
    }

    /**
     * Set the retry limit for the data vault. Once the retry limit is reached, any unlock attempts
     * will fail, regardless of whether the correct password is used. This limit is used to prevent
     * "password guessing attacks." A retry limit of zero means that the data vault never goes into
     * this perpetual locked state, and you can keep trying to unlock it with the correct password
     * indefinitely.
     *
     * @param retryLimit
     *            the new retry limit. Must not be negative.
     */
    public void setRetryLimit(int retryLimit) {
        if (retryLimit < 0)
            throw new DataVaultException(ERR_MSG_BAD_VALUE, 4);

        Lock acquiredLock = lock.writeLock();
        acquiredLock.lock();
        try {
            checkIfExists();
            checkIfUnlocked();
            // The retry limit is stored without the data keys, unlike the lock timeout, but
            // changing it still requires an unlocked vault.
            metaInformation.setRetryLimit(retryLimit);
        }
        finally {
            acquiredLock.unlock();
        }
    }

    /**
     * Encrypt a byte sequence using the data vault's external key. The external key is a random
     * AES key that is securely stored in the data vault. It is generated on first use.
     *
     * @param data
     *            the bytes to be encrypted
     * @return the encrypted bytes, or null if data is null
     */
    public final byte[] encrypt(byte[] data) {
        // Null input returns null without loading the key, so it does not fail on a locked vault.
        if (data == null) {
            return null;
        }

        ensureExternalKeyIsLoaded();
        return getEncryptionLayer().encryptionHelper.encryptWithInternalIv(externalKey, data);
    }

    /**
     * Decrypt a byte sequence previously encrypted using {@link #encrypt(byte[])}
     *
     * @param data
     *            the encrypted bytes
     * @return the decrypted bytes, or null if data is null
     */
    public final byte[] decrypt(byte[] data) {
        if (data == null) {
            return null;
        }

        ensureExternalKeyIsLoaded();
        return getEncryptionLayer().encryptionHelper.decryptWithInternalIv(externalKey, data);
    }

    /**
     * <p>
     * Encrypts the content read from the provided stream and writes it to the encrypted stream.
     * This operation is performed asynchronously. The result, including any error during
     * encryption, is reported to the listener.
     * </p>
     *
     * <p>
     * The content stored in encrypted-stream can be decrypted later using {@code decrypt} API. Note
     * that the two APIs are only compatible with each other and the content encrypted/decrypted by
     * any other API may result in an error.
     * </p>
     *
     * <p>
     * While the operation is still in progress, you can only safely call {@code lock} and
     * {@code unlock} on the data vault, Otherwise, either it will cause the operation to fail, or
     * the operation will continue using the old unlocked state.
     * </p>
     *
     * @param unencryptedStream
     *            Data-input-stream for data to be encrypted. Cannot be null.
     * @param encryptedStream
     *            Data-output-stream for storing encrypted data. Cannot be null.
     * @param listener
     *            The callback listener containing encryption result. Cannot be null.
     * @throws DataVaultException
     *             if the listener or any of the streams is null.
     */
    public final void encrypt(final InputStream unencryptedStream, final OutputStream encryptedStream,
            final EncrypDecryptListener listener)
            throws DataVaultException {

        if (listener == null) {
            throw new DataVaultException(ERR_MSG_ENCRYPT_DECRYPT_LISTENER_IS_NOT_SPECIFIED, 4);
        }

        if (unencryptedStream == null) {
            throw new DataVaultException(ERR_MSG_UNENCRYPTED_STREAM_IS_NULL, 4);
        }

        if (encryptedStream == null) {
            throw new DataVaultException(ERR_MSG_ENCRYPTED_STREAM_IS_NULL, 4);
        }

        // The key is loaded on the calling thread, so a locked or missing vault throws here
        // instead of on the worker thread.
        ensureExternalKeyIsLoaded();

        // Each call starts its own thread. The streams are neither closed nor flushed here and
        // stay with the caller.
        Thread encryptionThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // externalKey was loaded before the thread was started, so it is not null
                    // here.
                    SecretKey keyToUse = externalKey;
                    EncryptionHelper helper = getEncryptionLayer().encryptionHelper;
                    DataOutputStream dos = new DataOutputStream(encryptedStream);
                    byte[] buffer = new byte[EXT_MAX_CHUNK_SIZE];
                    // Each chunk is written as a 4-byte big-endian length from writeInt, followed
                    // by the ciphertext, and decrypt reads this framing back. read may return
                    // fewer bytes than the buffer holds, so chunk sizes vary. For example, a
                    // 40000-byte input read in full buffers becomes plaintext chunks of 32768 and
                    // 7232 bytes. A return of 0 or -1 ends the loop.
                    for (int read = unencryptedStream.read(buffer); read > 0; read = unencryptedStream.read(buffer)) {
                        // A short read is copied so that only the bytes actually read are
                        // encrypted; a full buffer is passed as it is.
                        byte[] result = read < buffer.length ? helper.encryptWithInternalIv(keyToUse,
                                Arrays.copyOf(buffer, read)) : helper.encryptWithInternalIv(keyToUse, buffer);
                        dos.writeInt(result.length);
                        encryptedStream.write(result);
                    }
                    if (listener != null) {
                        listener.onSucces(unencryptedStream, encryptedStream);
                    }
                }
                catch (IOException e) {
                    if (listener != null) {
                        DataVaultException dataVaultError =
                                new DataVaultException(ERR_MSG_ERROR_DURING_STREAM_ENCRYPTION, 6, e);
                        listener.onFailure(unencryptedStream, encryptedStream, dataVaultError);
                    }
                    else {
                        Log.e(DataVault.LOG_TAG, ERR_MSG_ERROR_DURING_STREAM_ENCRYPTION, e);
                    }
                }
            }
        }
                );
        encryptionThread.setName(getClass().getSimpleName() + "(" + id + ")-StreamEncryption");
        encryptionThread.start();

    }

    /**
     * <p>
     * Decrypts content read from encrypted stream and writes it to the unencrypted-stream. This
     * operation is performed asynchronously. The result, including any error during decryption,
     * is reported to the listener.
     * </p>
     *
     * <p>
     * Note that the two APIs encrypt/decrypt are only compatible with each other and an API other
     * than those may result in an error.
     * </p>
     *
     * <p>
     * While the operation is still in progress, you can only safely call {@code lock} and
     * {@code unlock} on the data vault, Otherwise, either it will cause the operation to fail, or
     * the operation will continue using the old unlocked state.
     * </p>
     *
     * @param encryptedStream
     *            Data-input-stream for data to be decrypted. Cannot be null.
     * @param unencryptedStream
     *            Data-output-stream for storing decrypted data. Cannot be null.
     * @param listener
     *            The callback listener containing decryption result. Cannot be null.
     * @throws DataVaultException
     *             if the listener or any of the streams is null.
     */
    public final void decrypt(final InputStream encryptedStream, final OutputStream unencryptedStream,
            final EncrypDecryptListener listener)
            throws DataVaultException {

        if (listener == null) {
            throw new DataVaultException(ERR_MSG_ENCRYPT_DECRYPT_LISTENER_IS_NOT_SPECIFIED, 4);
        }

        if (unencryptedStream == null) {
            throw new DataVaultException(ERR_MSG_UNENCRYPTED_STREAM_IS_NULL, 4);
        }

        if (encryptedStream == null) {
            throw new DataVaultException(ERR_MSG_ENCRYPTED_STREAM_IS_NULL, 4);
        }

        // As in the stream encrypt, loading the key here makes a locked or missing vault fail
        // before any thread starts.
        ensureExternalKeyIsLoaded();

        Thread decryptionThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SecretKey keyToUse = externalKey;
                    EncryptionHelper helper = getEncryptionLayer().encryptionHelper;
                    DataInputStream dis = new DataInputStream(encryptedStream);
                    // The ciphertext of a full plaintext chunk is the largest chunk the stream
                    // encrypt can write.
                    int maxEncryptedChunkLength =
                            helper.encryptWithInternalIv(keyToUse, new byte[EXT_MAX_CHUNK_SIZE]).length;
                    // Chunks are read until the stream reports no more bytes available.
                    while (encryptedStream.available() > 0) {
                        int encryptedDataLength = dis.readInt();
                        // A length outside 1 to maxEncryptedChunkLength is rejected as an
                        // IOException before any buffer is allocated for it.
                        if (encryptedDataLength > 0 && encryptedDataLength <= maxEncryptedChunkLength) {
                            byte[] encryptedData = new byte[encryptedDataLength];
                            // InputStream.read may return fewer bytes than asked, so the chunk is
                            // read in a loop; reaching the end of the stream mid-chunk is an
                            // error.
                            for (int readSoFar = 0; readSoFar < encryptedDataLength;) {
                                int read = encryptedStream.read(encryptedData, readSoFar,
                                        encryptedDataLength - readSoFar);
                                if (read > 0) {
                                    readSoFar += read;
                                }
                                else {
                                    throw new IOException(
                                            "Unable to read a chunk from the encrypted stream completely.");
                                }
                            }

                            byte[] decryptedData = helper.decryptWithInternalIv(keyToUse, encryptedData);
                            unencryptedStream.write(decryptedData);
                        }
                        else {
                            throw new IOException(
                                    "Unexpected chunk size in encrypted stream: " + encryptedDataLength);
                        }
                    }
                    if (listener != null) {
                        listener.onSucces(encryptedStream, unencryptedStream);
                    }
                }
                catch (IOException e) {
                    if (listener != null) {
                        DataVaultException dataVaultError =
                                new DataVaultException(ERR_MSG_ERROR_DURING_STREAM_DECRYPTION, 6, e);
                        listener.onFailure(encryptedStream, unencryptedStream, dataVaultError);
                    }
                    else {
                        Log.e(DataVault.LOG_TAG, ERR_MSG_ERROR_DURING_STREAM_DECRYPTION, e);
                    }
                }
            }
        });
        decryptionThread.setName(getClass().getSimpleName() + "(" + id + ")-StreamDecryption");
        decryptionThread.start();
    }

    protected final void delete() {
        Lock acquiredLock = lock.writeLock();
        acquiredLock.lock();
        try {
            if (legacy != null) {
                legacy.delete();
            }
            // Both variants are removed when both are present; storage is deleted only if the
            // current format exists.
            if (metaInformation.checkProperExistence()) {
                lowLevelStorage.delete();
            }
        }
        finally {
            acquiredLock.unlock();
        }
    }

    final boolean exists() {
        Lock acquiredLock = lock.readLock();
        acquiredLock.lock();
        try {
            if (legacy != null) {
                return legacy.isLegacyVaultPresent();
            }
            return metaInformation.checkProperExistence();
        }
        finally {
            acquiredLock.unlock();
        }
    }

    private EncryptionLayer getEncryptionLayer() {
        return metaInformation.encryptionLayer;
    }

    private void checkIfExists() {
        // This is checked on nearly every call because another instance may have deleted the
        // vault.
        if (!metaInformation.checkProperExistence()) {
            throw new DataVaultException(ERR_MSG_VAULT_DOES_NOT_EXIST, 3);
        }
    }

    private void checkIfUnlocked() {
        // The lock timeout is applied before the keys are checked, so an expired vault counts as
        // locked.
        gatekeeper.checkLockTimeout();
        if (gatekeeper.getKeys() == null) {
            throw new DataVaultException(ERR_MSG_VAULT_IS_LOCKED, 8);
        }
    }

    private void doUnlock(char[] password, char[] salt, boolean setUnlockTime) {
        // This uses the same normalization as doModifyPassword, so a vault given "" as its
        // password opens with null and vice versa.
        if (password != null && password.length == 0) {
            password = null;
        }

        Lock acquiredLock = lock.writeLock();
        acquiredLock.lock();
        try {
            // Legacy migration comes first because it needs the plain password. For a vault that
            // so far exists only in legacy form, the existence check below passes only after
            // migration.
            ensureLegacyIsMigrated(password, salt);

            checkIfExists();

            Gatekeeper.UnlockProcess unlockProcess = gatekeeper.beginUnlock(password);

            // A null process means the password was not accepted.
            if (unlockProcess == null) {
                throw new DataVaultException(ERR_MSG_INVALID_CREDENTIALS, 4);
            }

            // Data still encrypted with keys from an older derivation is re-encrypted with the
            // preferred keys here, while the password is at hand.
            if (!unlockProcess.isEncryptedWithPreferredKeys()) {
                reEncryptDataVault(unlockProcess.successfulKeys, unlockProcess.preferredKeys,
                        unlockProcess.successfulDerivation);
            }
            // A policy saved encrypted is rewritten unencrypted here. Later, setPasswordPolicy can
            // then write it without keys.
            metaInformation.ensurePolicyIsStoredUnencrypted(unlockProcess.successfulKeys);
            // setUnlockTime is false only when called from doUnlockAndModifyPassword;
            // doModifyPassword then records the unlock time itself.
            unlockProcess.complete(setUnlockTime, true);
        }
        finally {
            acquiredLock.unlock();
        }
    }

    private void doModifyPassword(char[] newPassword) {
        // An empty array is treated like null, so "" and null give the same default password.
        if (newPassword != null && newPassword.length == 0) {
            newPassword = null;
        }

        // The current keys must be captured before unlockDirectly replaces them, because
        // reEncryptDataVault needs both the old and the new keys.
        DataEntryEncryptionKeys currentKeys = gatekeeper.getKeys();

        DVPasswordPolicy policy = metaInformation.getPolicy(currentKeys);
        // The policy is checked before any stored state changes, so a rejected password leaves the
        // vault as it was.
        policy.validatePassword(newPassword); // Throws if wrong

        // Meta information is set up again before the new password is applied, in the same order
        // the constructor uses for a new vault.
        setupMetaInformation();

        gatekeeper.unlockDirectly(newPassword);
        reEncryptDataVault(currentKeys, gatekeeper.getKeys(), preferredDerivation);

        // This keeps the isDefaultPasswordUsed cache in step. An empty password was already turned
        // into null above, so both "" and null count as default.
        canBeOpenedWithDefaultPassword = newPassword == null;

        // A password change also restarts the lock timeout.
        doResetLockTimeout();
    }

    private void doResetLockTimeout() {
        // Restarting the timeout means recording now as the last unlock time, stored under the
        // current keys.
        metaInformation.setLastUnlockTime(gatekeeper.getKeys(), System.currentTimeMillis());
    }

    private void doUnlockAndModifyPassword(char[] oldPassword, char[] oldSalt, char[] newPassword) {
        // doUnlock and doModifyPassword take this write lock again, which works because the write
        // lock is reentrant. Holding it across both steps keeps other threads from seeing the
        // vault unlocked with the old password between them.
        Lock acquiredLock = lock.writeLock();
        acquiredLock.lock();
        try {
            // this open may throw if old password is wrong
            doUnlock(oldPassword, oldSalt, false);

            // This function will throw if new password doesn't match the policy
            doModifyPassword(newPassword);
        }
        finally {
            acquiredLock.unlock();
        }
    }

    private void reEncryptDataVault(DataEntryEncryptionKeys oldKeys, DataEntryEncryptionKeys newKeys,
            EncryptionKeyDerivation derivationToBeUsed) {

        // Storage that supports transactions runs all re-encryption steps in one transaction.
        // Other storage is written step by step and can be left partly re-encrypted if a step
        // fails.
        LowLevelTransactionalStorage transactionalStorage = null;
        if (lowLevelStorage instanceof LowLevelTransactionalStorage) {
            transactionalStorage = (LowLevelTransactionalStorage) lowLevelStorage;
        }

        if (transactionalStorage != null) {
            transactionalStorage.begin();
        }

        try {
            EncryptionLayer encLayer = getEncryptionLayer();
            Iterator<DataEntry> entries = encLayer.entries(oldKeys, false, true);

            while (entries.hasNext()) {
                DataEntry entry = entries.next();
                // Each entry is first removed under the old keys by saving null, then written
                // under the new keys, so no copy stays stored under the old keys.
                encLayer.saveAndEncryptEntry(oldKeys, entry.key, null, entry.type);
                encLayer.saveAndEncryptEntry(newKeys, entry.key, entry.value, entry.type);
            }
            // Meta values are moved to the new keys inside the same transaction as the entries.
            metaInformation.reEncryptAll(oldKeys, newKeys, getRetryParameterPassword(), derivationToBeUsed, preferredDerivation);
            // This is needed to update meta information at this point.
            metaInformation.setPreferredDerivationFingerprint(preferredDerivation);

            metaInformation.setLastPasswordResetTime(oldKeys, -1);
            metaInformation.setLastPasswordResetTime(newKeys, System.currentTimeMillis());

            if (transactionalStorage != null) {
                transactionalStorage.commit();
            }
        }
        catch (RuntimeException | Error e) {
            // On failure the transaction, if any, is undone and the vault is locked. The caller
            // must then unlock again instead of working on with keys that may not match the stored
            // data.
            if (transactionalStorage != null) {
                transactionalStorage.rollback();
            }
            gatekeeper.lock();
            throw e;
        }
    }

    private void ensureLegacyIsMigrated(char[] password, char[] salt) {
        if (legacy != null) {
            // A failed legacy unlock is reported as "deleted" when the legacy vault is no longer
            // present, and as wrong credentials otherwise.
            if (!legacy.unlock(password, salt)) {
                if (!legacy.isLegacyVaultPresent()) {
                    legacy = null;
                    throw new DataVaultException(ERR_MSG_VAULT_DELETED, 3);
                }
                // Pass-through as user error
                throw new DataVaultException(ERR_MSG_INVALID_CREDENTIALS, 4);
            }

            // Meta information must be set up before its salts are read below.
            setupMetaInformation();

            // The new keys come from the same password and the preferred derivation, so the next
            // unlock with that password can open the migrated data.
            SecretKey entryKey = preferredDerivation.derive(password, metaInformation.getEntryKeySalt());
            SecretKey entryValue = preferredDerivation.derive(password, metaInformation.getEntryValueSalt());
            DataEntryEncryptionKeys dataEntryEncryptionKeys = new DataEntryEncryptionKeys(entryKey, entryValue);

            Iterator<DataEntry> entries = legacy.retrieveAllDataEntries();
            // A null iterator means there are no legacy entries to copy.
            if (entries != null) {
                while (entries.hasNext()) {
                    DataEntry el = entries.next();
                    getEncryptionLayer().saveAndEncryptEntry(dataEntryEncryptionKeys, el.key, el.value, el.type);
                }
            }

            // The retry count and last unlock time are copied only when the legacy vault has them;
            // otherwise the values from setup stay.
            Long retryCount = legacy.getRetryCount();
            if (retryCount != null) {
                metaInformation.setRetryCount(retryCount);
            }

            Long legacyLastUnlockTime = legacy.getLastUnlockTime();
            if (legacyLastUnlockTime != null) {
                metaInformation.setLastUnlockTime(dataEntryEncryptionKeys, legacyLastUnlockTime);
            }

            metaInformation.setPolicy(dataEntryEncryptionKeys, legacy.getPasswordPolicy());
            metaInformation.setLastPasswordResetTime(dataEntryEncryptionKeys, System.currentTimeMillis());
            metaInformation.setVersionNumber(dataEntryEncryptionKeys, VERSION_NUMBER);

            // The legacy vault is deleted only after everything has been copied. A failure above
            // therefore leaves it in place for the next unlock attempt.
            legacy.delete();
            legacy = null;
        }
    }

    private void setupMetaInformation() {
        metaInformation.setup(getRetryParameterPassword(), preferredDerivation);
    }

    /**
     * Retry parameters are protected by a password built from the vault id and a fixed suffix, not
     * by the user's password. That is why getRetryLimit works while the vault is locked.
     */
    private char[] getRetryParameterPassword() {
        return (id + PASSWORD_FOR_RETRY_PARAMS).toCharArray();
    }

    private void doSetValue(String name, byte[] data, int type) {
        Lock acquiredLock = lock.writeLock();
        acquiredLock.lock();
        try {
            checkIfExists();
            checkIfUnlocked();
            DataEntryEncryptionKeys keys = gatekeeper.getKeys();
            // Every other type is cleared under this name first, so a name holds a value of at
            // most one type. Passing null as data deletes the entry.
            for (int allocatedType : LowLevelStorage.DV_ALL_DATA_TYPES) {
                if (allocatedType != type) {
                    getEncryptionLayer().saveAndEncryptEntry(keys, name, null, allocatedType);
                }
            }
            getEncryptionLayer().saveAndEncryptEntry(keys, name, data, type);
        }
        finally {
            acquiredLock.unlock();
        }
    }

    private byte[] doGetValue(String name, int type) {
        Lock acquiredLock = lock.readLock();
        acquiredLock.lock();
        try {
            checkIfExists();
            checkIfUnlocked();
            DataEntryEncryptionKeys keys = gatekeeper.getKeys();
            if (type == 0) {
                // Any type: return the first stored value found.
                for (int allocatedType : LowLevelStorage.DV_ALL_DATA_TYPES) {
                    byte[] result = getEncryptionLayer().loadAndDecryptEntry(keys, name, allocatedType);
                    if (result != null) {
                        return result;
                    }
                }
                return null;
            }
            else {
                return getEncryptionLayer().loadAndDecryptEntry(keys, name, type);
            }
        }
        finally {
            acquiredLock.unlock();
        }
    }

    private void ensureExternalKeyIsLoaded() {
        // This is a fast path without locking; externalKey is volatile, so a key set by another
        // thread is seen here.
        if (externalKey != null) {
            return;
        }

        Lock acquiredLock = lock.writeLock();
        acquiredLock.lock();
        try {
            checkIfExists();
            checkIfUnlocked();

            byte[] encodedExternalKey =
                    getEncryptionLayer().loadAndDecryptEntry(gatekeeper.getKeys(), DBKEY_EXTERNALKEY, 3);
            // On first use a new key is made from 32 random bytes and a 32-byte random salt, then
            // stored so later calls and sessions load the same key.
            if (encodedExternalKey == null) {
                byte[] salt = new byte[32];
                new SecureRandom().nextBytes(salt);
                byte[] keyBytes = new byte[32];
                new SecureRandom().nextBytes(keyBytes);
                externalKey = preferredDerivation.derive(new String(keyBytes, Charset.forName("UTF-8")).toCharArray(), salt);
                // The key is kept as an ordinary entry of type 3, the type setValue uses, under
                // the name in DBKEY_EXTERNALKEY. A setValue or deleteValue on that name replaces
                // it.
                getEncryptionLayer().saveAndEncryptEntry(gatekeeper.getKeys(), DBKEY_EXTERNALKEY, externalKey.getEncoded(),
                        3);
            }
            else {
                // The stored bytes are the raw encoding of the key and are wrapped again as an AES
                // key.
                externalKey = new SecretKeySpec(encodedExternalKey, 0, encodedExternalKey.length, "AES");
            }
        }
        finally {
            acquiredLock.unlock();
        }
    }

    /**
     * The field defaults define the default policy that DEFAULT_POLICY and isDefaultPasswordPolicy
     * compare against. Any new field must also go into equals and hashCode; otherwise policies
     * that differ only in that field compare equal.
     */
    public static class DVPasswordPolicy implements Serializable {

        private static final DVPasswordPolicy DEFAULT_POLICY =             // Default policy.
                                                                                 new DVPasswordPolicy();

        private boolean                       isDefaultPasswordAllowed = true;
        private int                           minLength                = 0;
        private boolean                       hasDigits                = false;
        private boolean                       hasUpper                 = false;
        private boolean                       hasLower                 = false;
        private boolean                       hasSpecial               = false;
        private int                           expirationDays           = 0;
        private int                           minUniqueChars           = 0;
        private int                           lockTimeout              = 0;
        private int                           retryLimit               = 0;
        private boolean                       fingerprintEnabled       = true;

        private static final String           ERR_MSG_BAD_VALUE              = "Numeric argument may not be negative";
        private static final String           ERR_MSG_INCOMPATIBLE_PASSWORD  = "Password Violates set password policy";

        /**
         * Determines if the data vault can be created with the default password. The default
         * password for a data vault is the empty string ("").
         *
         * @return True if the data vault can be created with the default password, false otherwise.
         */
        public final boolean getIsDefaultPasswordAllowed() {
            return isDefaultPasswordAllowed;
        }

        public final void setIsDefaultPasswordAllowed(boolean isDefaultPasswordAllowed) {
            this.isDefaultPasswordAllowed = isDefaultPasswordAllowed;
        }

        /**
         * Retrieves the minimum password length for validating a password.
         *
         * @return The minimum password length for validating a password.
         */
        public final int getMinLength() {
            return minLength;
        }

        public final void setMinLength(int minLength) {
            this.minLength = minLength;
        }

        /**
         * Determines if the password must have at least one digit for validating a password.
         *
         * @return True if the password must have at least one digit for validating a password, false
         *         otherwise.
         */
        public final boolean getHasDigits() {
            return hasDigits;
        }

        public final void setHasDigits(boolean hasDigits) {
            this.hasDigits = hasDigits;
        }

        /**
         * Determines if the password must have at least one uppercase letter for validating a
         * password.
         *
         * @return True if the password must have at least one uppercase letter for validating a
         *         password, false otherwise.
         */
        public final boolean getHasUpper() {
            return hasUpper;
        }

        public final void setHasUpper(boolean hasUpper) {
            this.hasUpper = hasUpper;
        }

        /**
         * Determines if the password must have at least one lowercase letter for validating a
         * password.
         *
         * @return True if the password must have at least one lowercase letter for validating a
         *         password, false otherwise.
         */
        public final boolean getHasLower() {
            return hasLower;
        }

        public final void setHasLower(boolean hasLower) {
            this.hasLower = hasLower;
        }

        /**
         * Determines if the password must have at least one character that is neither an ASCII
         * letter nor an ASCII digit for validating a password.
         *
         * @return True if the password must have at least one such special character for
         *         validating a password, false otherwise.
         */
        public final boolean getHasSpecial() {
            return hasSpecial;
        }

        public final void setHasSpecial(boolean hasSpecial) {
            this.hasSpecial = hasSpecial;
        }

        /**
         * Retrieves the password expiration time in number of days. The value 0 indicates that the
         * password never expires.
         *
         * @return The password expiration time in number of days.
         */
        public final int getExpirationDays() {
            return expirationDays;
        }

        public final void setExpirationDays(int expirationDays) {
            this.expirationDays = expirationDays;
        }

        /**
         * Retrieves the minimum number of unique characters for validating a password.
         *
         * @return The minimum number of unique characters for validating a password.
         */
        public final int getMinUniqueChars() {
            return minUniqueChars;
        }

        public final void setMinUniqueChars(int minUniqueChars) {
            this.minUniqueChars = minUniqueChars;
        }

        /**
         * Retrieves the lock timeout in seconds for the data vault. Upon the data vault unlocking,
         * the lock timeout has the data vault automatically transition to the locked state after
         * the timeout period has passed and no operation has been performed on the data vault
         *
         * @return The lock timeout in seconds for the data vault.
         */
        public final int getLockTimeout() {
            return lockTimeout;
        }

        public final void setLockTimeout(int lockTimeout) {
            this.lockTimeout = lockTimeout;
        }

        /**
         * Retrieves the retry limit. Once the retry limit is reached, unlocking the data vault will
         * cause it to be perpetually locked, regardless of whether the correct password is used.
         * This limit is used to prevent "password guessing" attacks. A retry limit of zero means
         * that the data vault never goes into this perpetual locked state and you can keep trying
         * to unlock it with the correct password indefinitely.
         *
         * @return The retry limit.
         */
        public final int getRetryLimit() {
            return retryLimit;
        }

        public final void setRetryLimit(int retryLimit) {
            this.retryLimit = retryLimit;
        }

        /**
         * Determines if Fingerprint reader should be used to activate the data vault.
         *
         * @return True if Fingerprint reader should be used to activate the data vault.
         */
        public final boolean getFingerprintEnabled() {
            return fingerprintEnabled;
        }

        public final void setFingerprintEnabled(boolean fingerprintEnabled) {
            this.fingerprintEnabled = fingerprintEnabled;
        }

        /**
         * Determines if this instance of {@link DataVault.DVPasswordPolicy} represents the default password
         * policy or not.
         *
         * @return {@code true} if the current instance represents the default policy.
         */
        public final boolean isDefaultPasswordPolicy() {
            // This compares with a fresh default instance, so any field set away from its default
            // makes the result false.
            return this.equals(DEFAULT_POLICY);
        }

        @Deprecated
        public boolean compares(DVPasswordPolicy dvPasswordPolicy) {
            return this.equals(dvPasswordPolicy);
        }

        /**
         * Validate a group of data vault policy values. If the values are invalid,
         * {@link DataVaultException} is thrown.
         *
         * @throws DataVaultException
         *             when an unvalidated DV Password Policy is presented to DataVault engine
         */
        public final void validate() {
            // Only negative numbers are rejected. Combinations such as minUniqueChars above
            // minLength pass.
            if (getMinLength() < 0) {
                throw new DataVaultException(ERR_MSG_BAD_VALUE, 4);
            }
            if (getExpirationDays() < 0) {
                throw new DataVaultException(ERR_MSG_BAD_VALUE, 4);
            }
            if (getMinUniqueChars() < 0) {
                throw new DataVaultException(ERR_MSG_BAD_VALUE, 4);
            }
            if (getLockTimeout() < 0) {
                throw new DataVaultException(ERR_MSG_BAD_VALUE, 4);
            }
            if (getRetryLimit() < 0) {
                throw new DataVaultException(ERR_MSG_BAD_VALUE, 4);
            }
        }

        public final void validatePassword(char[] password) {
            // Null and an empty array both count as length 0.
            final int plen = (password == null) ? 0 : password.length;
            // A zero-length password is accepted only when the default password is allowed. It
            // then skips all other rules, even a positive minLength.
            if (plen == 0) {
                if (!getIsDefaultPasswordAllowed()) {
                    throw new DataVaultException(ERR_MSG_INCOMPATIBLE_PASSWORD, 50, this);
                }
                return; // nothing to test against a zero length password
            }

            boolean hasNumeric = false;
            boolean hasUpperCase = false;
            boolean hasLowerCase = false;
            boolean hasSpecialChar = false;
            int uniqueCharacterCount = 0;

            for (int i = 0; i < plen; i++) {
                char c = password[i];

                // The classes are ASCII only: any other character, including non-ASCII letters and
                // digits, counts as special.
                if (c >= '0' && c <= '9') {
                    hasNumeric = true;
                }
                else if (c >= 'A' && c <= 'Z') {
                    hasUpperCase = true;
                }
                else if (c >= 'a' && c <= 'z') {
                    hasLowerCase = true;
                }
                else {
                    hasSpecialChar = true;
                }

                // find out whether this character is unique within the string
                boolean uniqueWithinString = true;
                // A character counts as unique on its first occurrence only. For example, "aAb1!a"
                // has length 6, five unique characters, and all four classes.
                for (int j = 0; j < i; j++) {
                    if (password[j] == password[i]) {
                        uniqueWithinString = false;
                        break;
                    }
                }
                if (uniqueWithinString) {
                    ++uniqueCharacterCount;
                }
            }

            // The rules are checked in this order and the first failure is thrown. A value of 0
            // for minLength or minUniqueChars turns that rule off.
            if (getMinLength() > 0 && plen < getMinLength()) {
                throw new DataVaultException(ERR_MSG_INCOMPATIBLE_PASSWORD, 51, this);
            }
            if (getHasDigits() && !hasNumeric) {
                throw new DataVaultException(ERR_MSG_INCOMPATIBLE_PASSWORD, 52, this);
            }
            if (getHasUpper() && !hasUpperCase) {
                throw new DataVaultException(ERR_MSG_INCOMPATIBLE_PASSWORD, 53, this);
            }
            if (getHasLower() && !hasLowerCase) {
                throw new DataVaultException(ERR_MSG_INCOMPATIBLE_PASSWORD, 54, this);
            }
            if (getHasSpecial() && !hasSpecialChar) {
                throw new DataVaultException(ERR_MSG_INCOMPATIBLE_PASSWORD, 55, this);
            }
            if (getMinUniqueChars() > 0 && uniqueCharacterCount < getMinUniqueChars()) {
                throw new DataVaultException(ERR_MSG_INCOMPATIBLE_PASSWORD, 56, this);
            }
        }

        @Override
        public final int hashCode() {
            // This uses the same fields as equals, so equal policies hash alike.
            int result = (isDefaultPasswordAllowed ? 1 : 0);
            result = 31 * result + minLength;
            result = 31 * result + (hasDigits ? 1 : 0);
            result = 31 * result + (hasUpper ? 1 : 0);
            result = 31 * result + (hasLower ? 1 : 0);
            result = 31 * result + (hasSpecial ? 1 : 0);
            result = 31 * result + expirationDays;
            result = 31 * result + minUniqueChars;
            result = 31 * result + lockTimeout;
            result = 31 * result + retryLimit;
            result = 31 * result + (fingerprintEnabled ? 1 : 0);
            return result;
        }

        @Override
        public final boolean equals(Object obj) {
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            if (this == obj) {
                return true;
            }
            DVPasswordPolicy policy2 = (DVPasswordPolicy) obj;

            // Return false if any of the fields are different.
            //
            if (isDefaultPasswordAllowed != policy2.isDefaultPasswordAllowed) {
                return false;
            }
            if (minLength != policy2.minLength) {
                return false;
            }
            if (hasDigits != policy2.hasDigits) {
                return false;
            }
            if (hasUpper != policy2.hasUpper) {
                return false;
            }
            if (hasLower != policy2.hasLower) {
                return false;
            }
            if (hasSpecial != policy2.hasSpecial) {
                return false;
            }
            if (expirationDays != policy2.expirationDays) {
                return false;
            }
            if (minUniqueChars != policy2.minUniqueChars) {
                return false;
            }
            if (lockTimeout != policy2.lockTimeout) {
                return false;
            }
            if (retryLimit != policy2.retryLimit) {
                return false;
            }
            if (fingerprintEnabled != policy2.fingerprintEnabled) {
                return false;
            }

            return true;
        }
    }
}
