package com.sybase.persistence;

import android.util.Log;

import java.util.Arrays;

import javax.crypto.SecretKey;

/**
 * Internal. Part of the Data Vault API.
 * <p>Decides whether or not a user is allowed to access a vault. The main task
 * of this class is the maintenance of the set of {@link EncryptionKeyDerivation}
 * which was used to encrypt the data of the vault. Another task is to ensure
 * that the vault is deleted after too many unsuccessful attempts to unlock the
 * vault. Moreover, it ensure that a vault is locked after a certain time of
 * inactivity.</p>
 */
final class Gatekeeper {

    private final DataVaultLifecycleManager<?> lifecycleManager;
    private final MetaInformation metaInformation;
    private final EncryptionKeyDerivation preferredDerivation;
    private final EncryptionKeyDerivation[] additionalDerivations;
    private final String dataVaultId;
    private DataEntryEncryptionKeys keys;

    private static final String ERR_MSG_PASSWORD_EXPIRED =
            "Password has expired.";
    private static final String ERR_MSG_USED_DERIVATION_UNKNOWN =
            "The method using which the encryption keys were computed for this" +
                    " data vault are not known. This can happen in case the data " +
                    "vault is corrupted or the library is malfunctioning.";

    Gatekeeper(String dataVaultId,
               DataVaultLifecycleManager<?> lifecycleManager,
               MetaInformation metaInformation,
               EncryptionKeyDerivation preferredDerivation,
               EncryptionKeyDerivation... additionalDerivations) {
        this.dataVaultId = dataVaultId;
        this.lifecycleManager = lifecycleManager;
        this.metaInformation = metaInformation;
        this.preferredDerivation = preferredDerivation;
        this.additionalDerivations = additionalDerivations == null ||
                additionalDerivations.length <= 0 ? null :
                additionalDerivations;
    }

    final void unlockDirectly(char[] password) {
        this.keys = createKeys(password, preferredDerivation, false);
    }

    final UnlockProcess beginUnlock(char[] password) {

        EncryptionKeyDerivation successfulDerivation = null;
        DataEntryEncryptionKeys currentKeys, preferredKeys = null;

        final byte[] preferredDerivationFingerprint =
                metaInformation.getPreferredDerivationFingerprint();

        if (preferredDerivationFingerprint == null) {

            // time to find out which keys were used to encrypt
            // the data even though we aren't completely sure
            // we have right keys...let's at least try the
            // preferred ones first
            currentKeys = preferredKeys = createKeys(password,
                    preferredDerivation, true);
            if (currentKeys != null)
                successfulDerivation = preferredDerivation;
            else if (additionalDerivations != null) {
                for (EncryptionKeyDerivation additionalDerivation :
                        additionalDerivations) {
                    currentKeys = createKeys(password,
                            additionalDerivation, true);
                    if (currentKeys != null) {
                        successfulDerivation = additionalDerivation;
                        preferredKeys = createKeys(password,
                                preferredDerivation, false);
                        break;
                    }
                }
            }

        } else {

            // if the fingerprint hasn't changed we are immediately
            // able to check if our keys are usable for decryption
            if (Arrays.equals(preferredDerivationFingerprint,
                              preferredDerivation.fingerprint()))
                successfulDerivation = preferredDerivation;
            else if (additionalDerivations != null) {
                for (EncryptionKeyDerivation ad : additionalDerivations)
                    if (Arrays.equals(preferredDerivationFingerprint,
                            ad.fingerprint())) {
                        successfulDerivation = ad;
                        break;
                    }
            }

            // if we didn't find anything, preferred and additional derivation
            // might have changed; we might have a fingerprint in legacy mode,
            // so let's try that as well before giving up
            if (successfulDerivation == null) {

                if (Arrays.equals(preferredDerivationFingerprint,
                        preferredDerivation.legacyFingerPrint()))
                    successfulDerivation = preferredDerivation;
                else if (additionalDerivations != null)
                    for (EncryptionKeyDerivation ad :
                            additionalDerivations)
                        if (Arrays.equals(preferredDerivationFingerprint,
                                ad.legacyFingerPrint())) {
                            successfulDerivation = ad;
                            break;
                        }

                // if we found something, we'll only store the modern
                // fingerprint to re-use the new fingerprint algorithm
                if (successfulDerivation != null)
                    metaInformation.setPreferredDerivationFingerprint(
                            successfulDerivation);
            }

            if (successfulDerivation == null)
                throw new DataVaultException(ERR_MSG_USED_DERIVATION_UNKNOWN,
                        0);

            currentKeys = createKeys(password, successfulDerivation, true);
            if (currentKeys != null)
                preferredKeys = preferredDerivation.equals(
                        successfulDerivation) ? currentKeys :
                        createKeys(password, preferredDerivation, false);
        }


        if (currentKeys != null && successfulDerivation != null)
            return new UnlockProcess(currentKeys,
                    successfulDerivation, preferredKeys, password);


        long retrys = metaInformation.getRetryCount() + 1;
        metaInformation.setRetryCount(retrys);
        long limit = metaInformation.getRetryLimit();

        if (limit > 0 && retrys > limit) {
            Log.w("DataVault", "Destroying data vault due to " +
                    "too many failed unlock attempts.");
            lifecycleManager.deleteVault(dataVaultId);
            throw new DataVaultException("Vault deleted", 3);
        }

        return null;

    }

    final void lock() {
        this.keys = null;
    }

    final DataEntryEncryptionKeys getKeys() {
        return keys;
    }

    final void checkLockTimeout() {
        if (keys != null) {
            long timeoutSec = metaInformation.getLockTimeout(keys);
            if (timeoutSec == 0) return;

            long lastUnlock = metaInformation.getLastUnlockTime(keys);
            long currentTime = System.currentTimeMillis();

            if (lastUnlock > currentTime ||
                    (currentTime - lastUnlock) > (timeoutSec * 1000))
                lock();
        }
    }

    // Tries to open the vault with the default password
    final boolean canBeOpenedWithDefaultPassword() {
        byte[] entryKeySalt = metaInformation.getEntryKeySalt();
        SecretKey defaultPasswordEntryKeyKey =
                preferredDerivation.derive(null, entryKeySalt);
        if (metaInformation.isVersionNumberReadable(defaultPasswordEntryKeyKey))
            return true;
        if (additionalDerivations != null)
            for (EncryptionKeyDerivation ad : additionalDerivations) {
                defaultPasswordEntryKeyKey = ad.derive(null, entryKeySalt);
                if (metaInformation.isVersionNumberReadable(
                        defaultPasswordEntryKeyKey))
                    return true;
            }
        return false;
    }

    private DataEntryEncryptionKeys createKeys(
            char[] password,
            EncryptionKeyDerivation keyDerivation,
            boolean checkForCorrectness) {

        SecretKey keyOfEntryKeys = keyDerivation.derive(password,
                metaInformation.getEntryKeySalt());
        if (checkForCorrectness) {
            if (!metaInformation.isVersionNumberReadable(keyOfEntryKeys))
                return null;
        }

        SecretKey keyOfEntryValues = keyDerivation.derive(password,
                metaInformation.getEntryValueSalt());
        return new DataEntryEncryptionKeys(keyOfEntryKeys, keyOfEntryValues);
    }

    final class UnlockProcess {

        final DataEntryEncryptionKeys successfulKeys;
        final EncryptionKeyDerivation successfulDerivation;
        final DataEntryEncryptionKeys preferredKeys;
        private final char[] password;

        private UnlockProcess(
                DataEntryEncryptionKeys successfulKeys,
                EncryptionKeyDerivation successfulDerivation,
                DataEntryEncryptionKeys preferredKeys,
                char[] password) {
            this.successfulKeys = successfulKeys;
            this.successfulDerivation = successfulDerivation;
            this.preferredKeys = preferredKeys;
            this.password = password;
        }

        boolean isEncryptedWithPreferredKeys() {
            return successfulKeys == preferredKeys;
        }

        void complete(boolean passwordCheck, boolean alsoReencrypt) {
            try {
                if (passwordCheck && this.password == null) {
                    DataVault.DVPasswordPolicy policy =
                            metaInformation.getPolicy(successfulKeys);
                    policy.validatePassword(this.password);
                } else if (passwordCheck && this.password != null) {
                    DataVault.DVPasswordPolicy policy =
                            metaInformation.getPolicy(successfulKeys);
                    long maxPassLifeMillis = policy.getExpirationDays() * 24 *
                            60 * 60 * 1000;
                    long currentTimeMillis = System.currentTimeMillis();

                    // Do not check if expiration days are set to zero
                    if (maxPassLifeMillis != 0L &&
                            (currentTimeMillis -
                                    metaInformation.getLastPasswordResetTime(
                                            successfulKeys))
                                    > maxPassLifeMillis)
                        throw new DataVaultException(ERR_MSG_PASSWORD_EXPIRED,
                                57, policy);

                    policy.validatePassword(this.password);
                }
                metaInformation.setRetryCount(0);
                metaInformation.setLastUnlockTime(alsoReencrypt ?
                                preferredKeys : successfulKeys,
                        System.currentTimeMillis());
                keys = preferredKeys;
            } finally {
                // clean up the security critical copy of the password
                // passed to the DV.unlock method
                if (this.password != null)
                    Arrays.fill(this.password, '\u0000');
            }
        }

    }

}
