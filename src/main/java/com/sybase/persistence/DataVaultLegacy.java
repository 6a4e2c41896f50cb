/*
 * Reads an older vault format kept in LegacyLowLevelStorage. The constructor derives a retry key
 * from the vault id and loads an encrypted password check value. unlock derives a key from the
 * caller's password and salt, accepts it only if it decrypts that check value to a known constant,
 * and then keeps it as encryptionKey. Retry counting uses retryKey, while the policy, last unlock
 * time and data entries read with encryptionKey, so those calls need a successful unlock first.
 */
package com.sybase.persistence;

import android.database.Cursor;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

abstract class DataVaultLegacy implements ILegacyDataVault {
  static {
    try {
      // This single digest is shared by all instances, so deriveEncryptionKey locks on it around
      // reset, update and digest.
      MESSAGE_DIGEST = MessageDigest.getInstance("SHA-256");
      PASSWORD_CHECK_VALUE = DataVaultLegacy.PASSWORD_CHECK_BASE_VALUE.getBytes(UTF_8);
    }
    catch (Exception e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  protected static final MessageDigest MESSAGE_DIGEST;
  protected static final byte[] PASSWORD_CHECK_VALUE;

  private static final String PASSWORD_CHECK_BASE_VALUE = "{32106045-CE45-4c9f-A0D4-DB645755D697}";

  private static final String NAME_MIN_LENGTH ="MinLength";

  private static final String NAME_HAS_DIGITS ="HasDigits";

  private static final String NAME_HAS_UPPER ="HasUpper";

  private static final String NAME_HAS_LOWER ="HasLower";
  private static final String NAME_HAS_SPECIAL ="HasSpecial";
  private static final String NAME_MIN_UNIQUE_CHARS ="MinUniqueChars";
  private static final String NAME_PASSWORD_TIMEOUT ="PasswordTimeout";
  private static final String NAME_DEFAULT_PASSWORD_ALLOWED ="DefaultPasswordAllowed";
  private static final String NAME_LOCK_TIMEOUT ="LockTimeout";

  private static final String NAME_CHECK_VALUE = "CheckValue";
  private static final String NAME_RETRY_COUNT = "RetryCount";
  private static final String NAME_RETRY_LIMIT = "RetryLimit";

  private static final String NAME_LAST_UNLOCK_TIME = "LastUnlockTime";

  /**
   * The same IV is passed to every external-IV call here, so encrypting a given name with a given
   * key always yields the same hex string, which is what lets an encrypted name serve as a storage
   * lookup key.
   */
  protected static final byte[] INIT_VECTOR = new byte[16];

  /**
   * Encodes the chars as UTF-8 and copies only the range from position to limit, since the
   * buffer's backing array can be larger than the encoded bytes.
   */
  private static byte[] charToByteArray(final char[] c) {
    CharBuffer charBuffer = CharBuffer.wrap(c);
    ByteBuffer byteBuffer = UTF_8.encode(charBuffer);
    return Arrays.copyOfRange(byteBuffer.array(), byteBuffer.position(), byteBuffer.limit());
  }

  private static final String PASSWORD_FOR_RETRY_COUNTS = "{DDB45DB3-2637-4dd1-9031-00113148FE44}";
  private static final String SALT_FOR_RETRY_COUNTS = "{C33149A9-AF63-4ba9-838B-4D2AB4775BAA}";

  protected final SecretKey retryKey;

  private final byte[] encryptedPasswordCheckValue;

  protected final String id;

  private final LegacyLowLevelStorage legacyLowLevelStorage;

  protected final EncryptionHelper encryptionHelper;


  private static char[] autoComputePassword(String id) throws DataVaultException {
    String encoded = "!j2H^K)y3i&L5h@6#" + id;
    return encoded.toCharArray();
  }
  private static char[] autoComputeSalt(String id) throws DataVaultException {
    String encoded = "*9yG4n#(2nXY$-3o" + id;
    return encoded.toCharArray();
  }

  /**
   * Construct a new DataVault object associated with a particular id.
   *
   * @param id
   *          A unique ID for a particular data vault.
   * @param legacyLowLevelStorage
   *          The storage holding the legacy vault data.
   */
  DataVaultLegacy(final String id, final LegacyLowLevelStorage legacyLowLevelStorage) {
    this.id = id;
    this.legacyLowLevelStorage = legacyLowLevelStorage;

    // When no legacy data exists, the key, helper and check value are left null and construction
    // stops here.
    if (!legacyLowLevelStorage.exists()) {
      retryKey = null;
      encryptionHelper = null;
      encryptedPasswordCheckValue = null;
      return;
    }

    // initialize retryKey
    final char[] password = (id + PASSWORD_FOR_RETRY_COUNTS).toCharArray();
    final char[] salt = SALT_FOR_RETRY_COUNTS.toCharArray();
    retryKey = deriveEncryptionKey(password, salt);

    encryptionHelper = new EncryptionHelper("AES/CFB/NoPadding");
    // The check value is looked up under its name encrypted with retryKey, not a password-derived
    // key, so it can be read before any unlock.
    encryptedPasswordCheckValue =
            legacyLowLevelStorage.loadConfigEntry(
                    encryptionHelper.encryptWithExternalIv(retryKey, INIT_VECTOR, NAME_CHECK_VALUE));
    // Without a check value no password can be validated, so the storage is deleted and
    // isLegacyVaultPresent then reflects its state after deletion.
    if (encryptedPasswordCheckValue == null) {
      legacyLowLevelStorage.delete();
    }
  }

  @Override
  public final boolean isLegacyVaultPresent() {
    return legacyLowLevelStorage.exists();
  }

  private void setRetryCount(final long val) {
    setConfigValue(NAME_RETRY_COUNT, val, retryKey);
  }

  /**
   * The key bytes are SHA-256 over the UTF-8 password followed by the UTF-8 salt, giving a 32-byte
   * AES key; for example, password "a" with salt "b" hashes the two bytes "ab". A null or empty
   * password or salt falls back to its id-based default, which is how
   * canBeOpenedWithDefaultPassword builds its key by passing null for both.
   */
  private final SecretKey deriveEncryptionKey(char[] password, char[] salt) throws DataVaultException {
    if (password == null || password.length == 0) {
      password = autoComputePassword(id);
    }
    if (salt == null || salt.length == 0) {
      salt = autoComputeSalt(id);
    }
    synchronized (MESSAGE_DIGEST) {
      MESSAGE_DIGEST.reset();
      MESSAGE_DIGEST.update(charToByteArray(password));
      MESSAGE_DIGEST.update(charToByteArray(salt));
      return new SecretKeySpec(MESSAGE_DIGEST.digest(), "AES");
    }
  }

  /**
   * A key is accepted only when the stored check value decrypts to PASSWORD_CHECK_VALUE; a
   * decryption error counts as a mismatch instead of propagating.
   */
  private boolean isKeyValid(SecretKey key) throws DataVaultException {
    try {
      final byte[] decryptedCheckValue = encryptionHelper.decryptWithExternalIv(key, INIT_VECTOR, encryptedPasswordCheckValue);
      return Arrays.equals(decryptedCheckValue, PASSWORD_CHECK_VALUE);
    }
    catch (final DataVaultException e) {
      // unfortunately, exceptions here are the way we find out if the password is wrong. :(
      return false;
    }
  }

  /**
   * Assigned only by a successful unlock and null until then.
   */
  protected SecretKey encryptionKey;

  @Override
  public final boolean canBeOpenedWithDefaultPassword() {
    return isKeyValid(deriveEncryptionKey(null, null));
  }

  @Override
  public final boolean unlock(char[] password, char[] salt) {
    SecretKey key = deriveEncryptionKey(password, salt);
    if (isKeyValid(key)) {
      encryptionKey = key;
      return true;
    } else {
      // Example: with 2 failures stored and a limit of 3, this failure stores 3, and the next
      // failure computes 4, which exceeds 3 and deletes the whole vault. A limit of 0 disables
      // deletion, and a successful unlock leaves the count untouched.
      long count = getRetryCount() + 1;
      final int limit = getRetryLimit();

      if (limit > 0 && count > limit) {
        delete();
      }
      else {
        setRetryCount(count);
      }
      return false;
    }
  }


  @Override
  public final Iterator<DataEntry> retrieveAllDataEntries() {
    final Cursor cursor = legacyLowLevelStorage.allDataEntries();

    // Unlike DataEntryIterator, the record id is a hex string and the blob is ciphertext, both
    // decrypted with encryptionKey, so unlock must have succeeded first; the version is read as
    // stored. The cursor closes once it moves past the last row.
    return new Iterator<DataEntry>() {
      private boolean next;

      {
        this.next = cursor.moveToFirst();
        if (!next) {
          cursor.close();
        }
      }

      @Override
      public boolean hasNext() {
        return next;
      }
      @Override
      public DataEntry next() {
        if (!hasNext()) {
          throw new NoSuchElementException();
        }

        try {
          String recordId = encryptionHelper.decryptWithExternalIv(encryptionKey, INIT_VECTOR, cursor.getString(0));
          byte[] data = encryptionHelper.decryptWithExternalIv(encryptionKey, INIT_VECTOR, cursor.getBlob(1));
          int version = cursor.getInt(2);
          return new DataEntry(recordId, data, version);
        }
        finally {
          if (!(next = cursor.moveToNext())) cursor.close();
        }
      }
    };
  }

  @Override
  public final Long getRetryCount() {
    return getConfigValue(NAME_RETRY_COUNT, 0L, retryKey);
  }

  @Override
  public final int getRetryLimit() {
    return (int) getConfigValue(NAME_RETRY_LIMIT, 0L, retryKey);
  }

  @Override
  public final Long getLastUnlockTime() {
    // Unlike the retry values, this is read under encryptionKey, so it needs a prior unlock.
    return getConfigValue(NAME_LAST_UNLOCK_TIME, 0L, encryptionKey);
  }

  @Override
  public DataVault.DVPasswordPolicy getPasswordPolicy() {

    DataVault.DVPasswordPolicy passwordPolicy = new DataVault.DVPasswordPolicy();

    passwordPolicy.setRetryLimit(getRetryLimit());
    // Each flag is stored as a number where any nonzero value means true, and a missing entry
    // yields 0, meaning false or no limit.
    passwordPolicy.setIsDefaultPasswordAllowed(getConfigValue(NAME_DEFAULT_PASSWORD_ALLOWED, 0L, encryptionKey) != 0);


    passwordPolicy.setMinLength((int) getConfigValue(NAME_MIN_LENGTH, 0L, encryptionKey));
    passwordPolicy.setHasDigits(getConfigValue(NAME_HAS_DIGITS, 0L, encryptionKey) != 0);
    passwordPolicy.setHasUpper(getConfigValue(NAME_HAS_UPPER, 0L, encryptionKey) != 0);
    passwordPolicy.setHasLower(getConfigValue(NAME_HAS_LOWER, 0L, encryptionKey) != 0);
    passwordPolicy.setHasSpecial(getConfigValue(NAME_HAS_SPECIAL, 0L, encryptionKey) != 0);
    passwordPolicy.setExpirationDays((int) getConfigValue(NAME_PASSWORD_TIMEOUT, 0L, encryptionKey));
    passwordPolicy.setMinUniqueChars((int) getConfigValue(NAME_MIN_UNIQUE_CHARS, 0L, encryptionKey));

    passwordPolicy.setLockTimeout((int) getConfigValue(NAME_LOCK_TIMEOUT, 0L, encryptionKey));
    return passwordPolicy;
  }

  @Override
  public final void delete() {
    legacyLowLevelStorage.delete();
  }

  /**
   * The name is encrypted with the fixed IV to find the entry, and the decrypted bytes are parsed
   * as decimal UTF-8 text. With a different key the encrypted name differs, so the lookup misses
   * and the default is returned.
   */
  private long getConfigValue(final String name, final long defaultValue, SecretKey key) {
    final String encryptedName = encryptionHelper.encryptWithExternalIv(key, INIT_VECTOR, name);
    final byte[] encryptedValue = legacyLowLevelStorage.loadConfigEntry(encryptedName);
    if (encryptedValue == null) {
      return defaultValue;
    }
    else {
      final byte[] value = encryptionHelper.decryptWithExternalIv(key, INIT_VECTOR, encryptedValue);
      return Long.parseLong(new String(value, UTF_8));
    }
  }

  /**
   * Mirrors getConfigValue: for example, 3 is written as the UTF-8 text "3" and then encrypted
   * under the encrypted name.
   */
  private void setConfigValue(final String name, final long value, SecretKey key) {
    final String encryptedName = encryptionHelper.encryptWithExternalIv(key, INIT_VECTOR, name);
    final byte[] valueAsBytes = Long.toString(value).getBytes(UTF_8);
    final byte[] encryptedValue = encryptionHelper.encryptWithExternalIv(key, INIT_VECTOR, valueAsBytes);
    legacyLowLevelStorage.saveConfigEntry(encryptedName, encryptedValue);
  }

}
