package com.sybase.persistence;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Iterator;

import javax.crypto.SecretKey;

/* 
 * Manages the internal storage of DataVault configuration parameters.
 */
final class MetaInformation {
	private static final String NAME_IV_KEY = "ivKey";
	private static final String NAME_SALT_KEY = "saltK";
	private static final String NAME_SALT_VALUE = "saltV";

	private static final String NAME_VERSION_NUMBER = "VersionNumber";
	private static final String NAME_DEFAULT_PASSWORD_ALLOWED = "DefaultPasswordAllowed";

	private static final String NAME_MIN_LENGTH = "MinLength";
	private static final String NAME_HAS_DIGITS = "HasDigits";
	private static final String NAME_HAS_UPPER = "HasUpper";
	private static final String NAME_HAS_LOWER = "HasLower";
	private static final String NAME_HAS_SPECIAL = "HasSpecial";
	private static final String NAME_MIN_UNIQUE_CHARS = "MinUniqueChars";

	private static final String NAME_PASSWORD_TIMEOUT = "PasswordTimeout";
	private static final String NAME_LAST_PASSWORD_RESET_TIME = "LastPasswordResetTime";
	private static final String NAME_LAST_UNLOCK_TIME = "LastUnlockTime";

	private static final String NAME_LOCK_TIMEOUT = "LockTimeout";

	private static final String NAME_RETRY_LIMIT = "RetryLimit";
	private static final String NAME_RETRY_COUNT = "RetryCount";

	private static final String NAME_PREFERRED_DERIVATION_FINGERPRINT = "PreferredDerivationFingerprint";
	private static final String NAME_FINGERPRINT_ALLOWED = "FingerprintAllowed";

	private static final int DEFAULT_RETRY_LIMIT = 0;
	private static final int DEFAULT_RETRY_COUNT = 0;
	private static final int DEFAULT_LAST_UNLOCK = 0;
	private static final int DEFAULT_LAST_PASSWORD_RESET = 0;
	private static final int DEFAULT_PASSWORD_TIMEOUT = 0;
	private static final int DEFAULT_LOCK_TIMEOUT = 0;

	final EncryptionLayer encryptionLayer;

	private final LowLevelStorage lowLevelStorage;

	/**
	 * Keys used for encrypting/decrypting the retry parameters (retry limit
	 * and retry count). They are derived from the retry parameter password.
	 */
	private DataEntryEncryptionKeys retryParameterKeys;

	MetaInformation(final String cipherTransformation,
			final LowLevelStorage lowLevelStorage) {
		this.lowLevelStorage = lowLevelStorage;
		// The IV read here is null for a vault that does not exist yet. setup() later stores
		// encryptionLayer.entryKeyIv, so the stored IV is always the one the layer was built with.
		this.encryptionLayer = new EncryptionLayer(cipherTransformation,
				getEntryKeyIv(), lowLevelStorage);
	}

	/**
	 * Verifies the internal consistency of the metadata when an existing data
	 * vault is accessed. A partially existing data vault is deleted.
	 * 
	 * @return {@code true} if all of the expected fields are present,
	 *         {@code false} if the data vault does not exist or was only
	 *         partially created.
	 */
	boolean checkProperExistence() {
		// The IV and both salts are written together by setup(). Any other combination means
		// creation stopped partway.
		final byte[] entryKeyIv = getEntryKeyIv();
		final byte[] entryKeySalt = getEntryKeySalt();
		final byte[] entryValueSalt = getEntryValueSalt();
		if (entryKeyIv != null && entryKeySalt != null && entryValueSalt != null) {
			return true;
		}
		boolean noneExists = true;
		// Only keys are needed to tell whether any entry exists, so values are neither loaded nor
		// fetched eagerly.
		Iterator<DataEntry> it = lowLevelStorage.rawEntries(true, false);
		try {
			// The vault counts as absent only when all three metadata values are missing and the
			// storage holds no entries at all.
			noneExists = entryKeyIv == null && entryKeySalt == null
					&& entryValueSalt == null && !it.hasNext();
		} finally {
			// The iterator may hold a database cursor, so it is closed even when the check throws.
			// A close failure is only logged because the answer is already known.
			if (it instanceof Closeable) {
				try {
					((Closeable) it).close();
				} catch (IOException e) {
					Log.e("DataVault",
							"Unexpected error checking proper data vault existence",
							e);
				}
			}
		}
		if (noneExists) {
			return false;
		}
		Log.w("DataVault",
				"A halfway-existing data vault is found whose contents are inconsistent.");
		// Leftovers are wiped and false is returned, so setup() recreates the salts and IV from
		// scratch.
		lowLevelStorage.delete();
		return false;
	}

	byte[] getPreferredDerivationFingerprint() {
		return getUnencryptedParameter(NAME_PREFERRED_DERIVATION_FINGERPRINT);
	}

	void setPreferredDerivationFingerprint(
			EncryptionKeyDerivation preferredDerivation) {
		setUnencryptedParameter(NAME_PREFERRED_DERIVATION_FINGERPRINT,
				preferredDerivation.fingerprint());
	}

	/**
	 * Retrieves the salt used for deriving PBKDF2 key for data entries.
	 * 
	 * @return the salt, or null if it does not exist.
	 */
	byte[] getEntryKeySalt() {
		return getUnencryptedParameter(NAME_SALT_KEY);
	}

	private void setEntryKeySalt(byte[] salt) {
		setUnencryptedParameter(NAME_SALT_KEY, salt);
	}

	/**
	 * Retrieves the salt used for deriving PBKDF2 key for entry values.
	 * 
	 * @return the salt, or null if it does not exist.
	 */
	byte[] getEntryValueSalt() {
		return getUnencryptedParameter(NAME_SALT_VALUE);
	}

	private void setEntryValueSalt(byte[] salt) {
		setUnencryptedParameter(NAME_SALT_VALUE, salt);
	}

	/**
	 * The maximum number of wrong password entries allowed.
	 * 
	 * @return the number of allowed retries.
	 */
	long getRetryLimit() {
		// retryParameterKeys stays null until setup() or reEncryptAll() has run, so the retry
		// parameters must not be read or written before then.
		byte[] value = getEncryptedParameter(retryParameterKeys,
				NAME_RETRY_LIMIT);
		if (value != null) {
			return LowLevelStorage.entryValueToLong(value);
		}
		// A vault with no stored limit reports 0.
		return DEFAULT_RETRY_LIMIT; // hard-coded default
	}

	void setRetryLimit(long retryLimit) {
		setEncryptedParameter(retryParameterKeys, NAME_RETRY_LIMIT,
				LowLevelStorage.longToEntryValue(retryLimit));
	}

	/**
	 * How many password retries so far that failed.
	 * 
	 * @return the number of retries.
	 */
	long getRetryCount() {
		byte[] value = getEncryptedParameter(retryParameterKeys,
				NAME_RETRY_COUNT);
		if (value != null) {
			return LowLevelStorage.entryValueToLong(value);
		}
		return DEFAULT_RETRY_COUNT; // hard-coded default
	}

	void setRetryCount(long retryCount) {
		setEncryptedParameter(retryParameterKeys, NAME_RETRY_COUNT,
				LowLevelStorage.longToEntryValue(retryCount));
	}

	/**
	 * Checks whether the metadata entry that is supposed to contain the
	 * version number is present and readable with the given key. This is used
	 * for detecting metadata that is inconsistent with the actual data
	 * entries.
	 */
	boolean isVersionNumberReadable(SecretKey keyOfEntryKeys) {
		// The version number is written with the data entry keys, so a readable entry shows that
		// the metadata and the given key belong together.
		return encryptionLayer.containsEntry(keyOfEntryKeys,
				NAME_VERSION_NUMBER, 1);
	}

	void setVersionNumber(DataEntryEncryptionKeys dataEntryKeys,
			long versionNumber) {
		setEncryptedParameter(dataEntryKeys, NAME_VERSION_NUMBER,
				LowLevelStorage.longToEntryValue(versionNumber));
	}

	/**
	 * When the vault was last unlocked.
	 * 
	 * @return when it was last unlocked.
	 */
	long getLastUnlockTime(DataEntryEncryptionKeys dataEntryKeys) {
		byte[] value = getEncryptedParameter(dataEntryKeys,
				NAME_LAST_UNLOCK_TIME);
		if (value != null) {
			return LowLevelStorage.entryValueToLong(value);
		}
		return DEFAULT_LAST_UNLOCK;
	}

	void setLastUnlockTime(DataEntryEncryptionKeys dataEntryKeys,
			long lastUnlockTime) {
		setEncryptedParameter(dataEntryKeys, NAME_LAST_UNLOCK_TIME,
				LowLevelStorage.longToEntryValue(lastUnlockTime));
	}

	/**
	 * When the password was last reset.
	 * 
	 * @return when it was last reset.
	 */
	long getLastPasswordResetTime(DataEntryEncryptionKeys dataEntryKeys) {
		byte[] value = getEncryptedParameter(dataEntryKeys,
				NAME_LAST_PASSWORD_RESET_TIME);
		if (value != null) {
			return LowLevelStorage.entryValueToLong(value);
		}
		return DEFAULT_LAST_PASSWORD_RESET;
	}

	void setLastPasswordResetTime(DataEntryEncryptionKeys dataEntryKeys,
			long lastPasswordResetTime) {
		// A negative time is written as null rather than encoded, which clears the entry; later
		// reads then return DEFAULT_LAST_PASSWORD_RESET.
		setEncryptedParameter(dataEntryKeys, NAME_LAST_PASSWORD_RESET_TIME,
				lastPasswordResetTime >= 0 ? LowLevelStorage.longToEntryValue(lastPasswordResetTime)
						: null);
	}

	long getLockTimeout(DataEntryEncryptionKeys dataEntryKeys) {
		byte[] value = getEncryptedParameter(dataEntryKeys, NAME_LOCK_TIMEOUT);
		if (value != null) {
			return LowLevelStorage.entryValueToLong(value);
		}
		return DEFAULT_LOCK_TIMEOUT;
	}

	void setLockTimeout(DataEntryEncryptionKeys dataEntryKeys, long lockTimeout) {
		setEncryptedParameter(dataEntryKeys, NAME_LOCK_TIMEOUT,
				LowLevelStorage.longToEntryValue(lockTimeout));
	}

	/**
	 * setPolicy() always writes DefaultPasswordAllowed in the clear, so its presence marks the
	 * whole policy as stored unencrypted.
	 */
	boolean isPolicyStoredUnencrypted() {
		return getUnencryptedParameter(NAME_DEFAULT_PASSWORD_ALLOWED) != null;
	}

	void ensurePolicyIsStoredUnencrypted(
			DataEntryEncryptionKeys dataEntryKeys) {
		if (!isPolicyStoredUnencrypted()) {
			// Order matters. The policy is read while it is still encrypted, because once
			// setPolicy() writes the clear copies, getPolicy() switches to reading them. The
			// encrypted copies are cleared only afterwards.
			setPolicy(dataEntryKeys, getPolicy(dataEntryKeys));
			setEncryptedParameter(dataEntryKeys,
					NAME_DEFAULT_PASSWORD_ALLOWED, null);
			setEncryptedParameter(dataEntryKeys, NAME_MIN_LENGTH, null);
			setEncryptedParameter(dataEntryKeys, NAME_HAS_DIGITS, null);
			setEncryptedParameter(dataEntryKeys, NAME_HAS_UPPER, null);
			setEncryptedParameter(dataEntryKeys, NAME_HAS_LOWER, null);
			setEncryptedParameter(dataEntryKeys, NAME_HAS_SPECIAL, null);
			setEncryptedParameter(dataEntryKeys, NAME_MIN_UNIQUE_CHARS, null);
			setEncryptedParameter(dataEntryKeys, NAME_FINGERPRINT_ALLOWED, null);
		}
	}

	DataVault.DVPasswordPolicy getPolicy(DataEntryEncryptionKeys dataEntryKeys) {
		final boolean isUnencrypted = isPolicyStoredUnencrypted();
		// An encrypted policy cannot be read without keys.
		if (!isUnencrypted && dataEntryKeys == null) {
			return null;
		}
		DataVault.DVPasswordPolicy policy = new DataVault.DVPasswordPolicy();
		// The retry limit is always read with retryParameterKeys, independent of dataEntryKeys.
		// The cast to int keeps only the low 32 bits.
		policy.setRetryLimit((int) this.getRetryLimit());

		byte[] value;

		if (isUnencrypted) {
			value = getUnencryptedParameter(NAME_DEFAULT_PASSWORD_ALLOWED);
		} else {
			value = getEncryptedParameter(dataEntryKeys,
					NAME_DEFAULT_PASSWORD_ALLOWED);
		}
		// A missing field leaves the DVPasswordPolicy default in place.
		if (value != null) {
			policy.setIsDefaultPasswordAllowed(LowLevelStorage.entryValueToBoolean(value));
		}

		if (isUnencrypted) {
			value = getUnencryptedParameter(NAME_MIN_LENGTH);
		} else {
			value = getEncryptedParameter(dataEntryKeys, NAME_MIN_LENGTH);
		}
		if (value != null) {
			policy.setMinLength((int) LowLevelStorage.entryValueToLong(value));
		}

		if (isUnencrypted) {
			value = getUnencryptedParameter(NAME_HAS_DIGITS);
		} else {
			value = getEncryptedParameter(dataEntryKeys, NAME_HAS_DIGITS);
		}
		if (value != null) {
			policy.setHasDigits(LowLevelStorage.entryValueToBoolean(value));
		}

		if (isUnencrypted) {
			value = getUnencryptedParameter(NAME_HAS_UPPER);
		} else {
			value = getEncryptedParameter(dataEntryKeys, NAME_HAS_UPPER);
		}
		if (value != null) {
			policy.setHasUpper(LowLevelStorage.entryValueToBoolean(value));
		}

		if (isUnencrypted) {
			value = getUnencryptedParameter(NAME_HAS_LOWER);
		} else {
			value = getEncryptedParameter(dataEntryKeys, NAME_HAS_LOWER);
		}
		if (value != null) {
			policy.setHasLower(LowLevelStorage.entryValueToBoolean(value));
		}

		if (isUnencrypted) {
			value = getUnencryptedParameter(NAME_HAS_SPECIAL);
		} else {
			value = getEncryptedParameter(dataEntryKeys, NAME_HAS_SPECIAL);
		}
		if (value != null) {
			policy.setHasSpecial(LowLevelStorage.entryValueToBoolean(value));
		}

		if (isUnencrypted) {
			value = getUnencryptedParameter(NAME_MIN_UNIQUE_CHARS);
		} else {
			value = getEncryptedParameter(dataEntryKeys, NAME_MIN_UNIQUE_CHARS);
		}
		if (value != null) {
			policy.setMinUniqueChars((int) LowLevelStorage.entryValueToLong(value));
		}

		// The fingerprint flag is read only from the clear store, whatever the storage mode of the
		// rest of the policy.
		value = getUnencryptedParameter(NAME_FINGERPRINT_ALLOWED);
		if (value != null) {
			policy.setFingerprintEnabled(LowLevelStorage.entryValueToBoolean(value));
		}

		// Expiration and lock timeout are always encrypted. Without keys they keep the
		// DVPasswordPolicy defaults.
		if (dataEntryKeys != null) {
			policy.setExpirationDays((int) getPasswordTimeout(dataEntryKeys));
			policy.setLockTimeout((int) getLockTimeout(dataEntryKeys));
		}

		return policy;
	}

	void setPolicy(DataEntryEncryptionKeys dataEntryKeys, DataVault.DVPasswordPolicy policy) {
		// A null policy stores the defaults of a new DVPasswordPolicy.
		if (policy == null) {
			policy = new DataVault.DVPasswordPolicy();
		}
		// This needs retryParameterKeys, so setup() must have run.
		setRetryLimit(policy.getRetryLimit());
		// Every policy field is written in the clear. The first write also makes
		// isPolicyStoredUnencrypted() true.
		setUnencryptedParameter(NAME_DEFAULT_PASSWORD_ALLOWED, LowLevelStorage.booleanToEntryValue(policy.getIsDefaultPasswordAllowed()));
		setUnencryptedParameter(NAME_MIN_LENGTH, LowLevelStorage.longToEntryValue(policy.getMinLength()));
		setUnencryptedParameter(NAME_HAS_DIGITS, LowLevelStorage.booleanToEntryValue(policy.getHasDigits()));
		setUnencryptedParameter(NAME_HAS_UPPER, LowLevelStorage.booleanToEntryValue(policy.getHasUpper()));
		setUnencryptedParameter(NAME_HAS_LOWER, LowLevelStorage.booleanToEntryValue(policy.getHasLower()));
		setUnencryptedParameter(NAME_HAS_SPECIAL, LowLevelStorage.booleanToEntryValue(policy.getHasSpecial()));
		setUnencryptedParameter(NAME_MIN_UNIQUE_CHARS, LowLevelStorage.longToEntryValue(policy.getMinUniqueChars()));
		setUnencryptedParameter(NAME_FINGERPRINT_ALLOWED, LowLevelStorage.booleanToEntryValue(policy.getFingerprintEnabled()));
		// Without keys the stored expiration and lock timeout are left unchanged.
		if (dataEntryKeys != null) {
			setEncryptedParameter(dataEntryKeys, NAME_PASSWORD_TIMEOUT, LowLevelStorage.longToEntryValue(policy.getExpirationDays()));
			setLockTimeout(dataEntryKeys, policy.getLockTimeout());
		}
	}

	/**
	 * Sets up the metadata. If the metadata does not properly exist yet,
	 * creates the salts and the entry key IV in the data store. In every case,
	 * derives the keys of the retry parameters.
	 * 
	 * @param retryParameterPassword
	 *            the password to be used for retrieving the antibruteforce
	 *            parameters, assumed to be already verified
	 */
	void setup(char[] retryParameterPassword,
			EncryptionKeyDerivation preferredDerivation) {
		if (!checkProperExistence()) {
			// Each salt is 32 bytes from SecureRandom, and each is generated separately.
			byte[] entryKeySalt = new byte[32];
			new SecureRandom().nextBytes(entryKeySalt);
			this.setEntryKeySalt(entryKeySalt);

			byte[] entryValueSalt = new byte[32];
			new SecureRandom().nextBytes(entryValueSalt);
			this.setEntryValueSalt(entryValueSalt);

			// The IV is stored only here, together with the salts, so checkProperExistence() sees
			// all three or none.
			setEntryKeyIv(encryptionLayer.entryKeyIv);
		}
		// keys protecting the antibruteforce parameters
		retryParameterKeys = calculateRetryParameterKeys(
				retryParameterPassword, preferredDerivation);
	}

	/**
	 * Re-encrypts all metadata.
	 * 
	 * @param currentDataEntryKeys
	 *            the current data entry keys
	 * @param newDataEntryKeys
	 *            the new data entry keys
	 * @param retryParameterPassword
	 *            the password to be used for retrieving the antibruteforce
	 *            parameters, assumed to be already verified
	 * @param currentDerivation
	 *            the current key derivation encapsulation
	 * @param newDerivation
	 *            the new key derivation encapsulation
	 */
	void reEncryptAll(DataEntryEncryptionKeys currentDataEntryKeys,
			DataEntryEncryptionKeys newDataEntryKeys,
			char[] retryParameterPassword,
			EncryptionKeyDerivation currentDerivation,
			EncryptionKeyDerivation newDerivation) {
		// The retry parameters are keyed by the password and the derivation, not by the data entry
		// keys, so they are moved separately. After this, retryParameterKeys holds the new keys.
		reEncryptRetryParameters(retryParameterPassword, currentDerivation,
				newDerivation);
		reEncryptRegularParameters(currentDataEntryKeys, newDataEntryKeys);
	}

	/**
	 * Retrieves the initialization vector of the entry keys, which is used in
	 * encrypting/decrypting entry keys. This one is always stored in the clear,
	 * in binary form.
	 * 
	 * @return the IV, or null if it does not exist.
	 */
	private byte[] getEntryKeyIv() {
		return getUnencryptedParameter(NAME_IV_KEY);
	}

	/**
	 * @param entryKeyIv
	 *            the IV used for encrypting/decrypting entry keys.
	 */
	private void setEntryKeyIv(byte[] entryKeyIv) {
		setUnencryptedParameter(NAME_IV_KEY, entryKeyIv);
	}

	private long getPasswordTimeout(DataEntryEncryptionKeys dataEntryKeys) {
		byte[] value = getEncryptedParameter(dataEntryKeys,
				NAME_PASSWORD_TIMEOUT);
		if (value != null) {
			return LowLevelStorage.entryValueToLong(value);
		}
		return DEFAULT_PASSWORD_TIMEOUT;
	}

	private void reEncryptRetryParameters(char[] retryParameterPassword,
			EncryptionKeyDerivation currentDerivation,
			EncryptionKeyDerivation newDerivation) {
		// Both key sets use the same password and the entry key salt, so only the derivation
		// differs.
		DataEntryEncryptionKeys oldKeys = calculateRetryParameterKeys(
				retryParameterPassword, currentDerivation);
		retryParameterKeys = calculateRetryParameterKeys(
				retryParameterPassword, newDerivation);
		reEncryptConfigValue(NAME_RETRY_LIMIT, oldKeys, retryParameterKeys);
		reEncryptConfigValue(NAME_RETRY_COUNT, oldKeys, retryParameterKeys);
	}

	private void reEncryptRegularParameters(
			DataEntryEncryptionKeys currentDataEntryKeys,
			DataEntryEncryptionKeys newDataEntryKeys) {
		// Only encrypted entries are moved. Policy fields already in the clear are not found here
		// and are skipped. FingerprintAllowed is not listed because getPolicy() reads it only from
		// the clear store.
		reEncryptConfigValue(NAME_VERSION_NUMBER, currentDataEntryKeys,
				newDataEntryKeys);
		reEncryptConfigValue(NAME_LAST_UNLOCK_TIME, currentDataEntryKeys,
				newDataEntryKeys);
		reEncryptConfigValue(NAME_DEFAULT_PASSWORD_ALLOWED,
				currentDataEntryKeys, newDataEntryKeys);
		reEncryptConfigValue(NAME_MIN_LENGTH, currentDataEntryKeys,
				newDataEntryKeys);
		reEncryptConfigValue(NAME_HAS_DIGITS, currentDataEntryKeys,
				newDataEntryKeys);
		reEncryptConfigValue(NAME_HAS_UPPER, currentDataEntryKeys,
				newDataEntryKeys);
		reEncryptConfigValue(NAME_HAS_LOWER, currentDataEntryKeys,
				newDataEntryKeys);
		reEncryptConfigValue(NAME_HAS_SPECIAL, currentDataEntryKeys,
				newDataEntryKeys);
		reEncryptConfigValue(NAME_PASSWORD_TIMEOUT, currentDataEntryKeys,
				newDataEntryKeys);
		reEncryptConfigValue(NAME_MIN_UNIQUE_CHARS, currentDataEntryKeys,
				newDataEntryKeys);
		reEncryptConfigValue(NAME_LOCK_TIMEOUT, currentDataEntryKeys,
				newDataEntryKeys);
	}

	private DataEntryEncryptionKeys calculateRetryParameterKeys(
			char[] retryParameterPassword, EncryptionKeyDerivation derivation) {
		// This depends on the entry key salt, so setup() creates the salts before deriving these
		// keys.
		SecretKey kek = derivation.derive(retryParameterPassword,
				getEntryKeySalt());
		// the same derived key serves as both keys
		return new DataEntryEncryptionKeys(kek, kek);
	}

	private byte[] getUnencryptedParameter(String entryKey) {
		// Every metadata entry, clear or encrypted, uses entry type 1.
		return lowLevelStorage.loadEntry(entryKey, 1);
	}

	private void setUnencryptedParameter(String entryKey, byte[] entryValue) {
		lowLevelStorage.saveEntry(entryKey, entryValue, 1);
	}

	private byte[] getEncryptedParameter(DataEntryEncryptionKeys dataEntryKeys,
			String entryKey) {
		return encryptionLayer.loadAndDecryptEntry(dataEntryKeys, entryKey,
				1);
	}

	private void setEncryptedParameter(DataEntryEncryptionKeys dataEntryKeys,
			String entryKey, byte[] entryValue) {
		encryptionLayer.saveAndEncryptEntry(dataEntryKeys, entryKey,
				entryValue, 1);
	}

	private void reEncryptConfigValue(String configKey,
			DataEntryEncryptionKeys oldKeys, DataEntryEncryptionKeys newKeys) {
		byte[] plainValue = getEncryptedParameter(oldKeys, configKey);
		// Absent entries are skipped, so no empty value is written under the new keys.
		if (plainValue != null) { // has been set previously, is re-set
			// The value is already in memory, so the copy under the old keys is cleared first.
			// This leaves no entry encrypted with the old keys.
			setEncryptedParameter(oldKeys, configKey, null);
			setEncryptedParameter(newKeys, configKey, plainValue);
		}
	}
}
