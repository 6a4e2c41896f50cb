package com.sybase.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;

/**
 * The PrivateDataVault manages an encrypted data storage that is local to the
 * running application. Data entries are always stored in an encrypted form, and
 * the encryption keys are derived from a password.
 * <p>
 * There must be one environmental context included for establishing the vault.
 * But otherwise all the rest of methods are static, and thus the calling code
 * does not need to specify the context other than the above case. Note:
 * Currently, the vault restricts to only one {@code Context}. Any new calls
 * after the initial call to {@code init} will be ignored.
 */
public final class PrivateDataVault extends DataVault {
	
	private static final String ERR_MSG_CONTEXT_MISSING = "The context has not been specified. " + 
			"A call to 'PrivateDataVault.init()' is required before anything else. Did you forget to call it?";

	/**
	 * This is shared by all vaults and set once by init().
	 */
	private static PrivateDataVaultDatabase privateDatabase;
	
	private
			static final DataVaultLifecycleManager<PrivateDataVault> LIFECYCLE_MANAGER = new DataVaultLifecycleManager<PrivateDataVault>() {

		@Override
		protected PrivateDataVault initializeNewVault(final String id,
				final char[] password) {
			// A new vault is created with its password. An existing one is opened without one, and
			// the password is verified later.
			return new PrivateDataVault(id, false, password);
		}

		@Override
		protected PrivateDataVault initializeExistingVault(String id) {
			return new PrivateDataVault(id, true, null);
		}
	};

	/**
	 * This method MUST be called to initialize the data store. Only after
	 * that will other methods in this class be available.
	 * 
	 * @param context
	 *            the context passed into this component.
	 */
	public static synchronized void init(Context context) {
		// Only the first context is kept, and later calls leave the database unchanged.
		if (privateDatabase == null) {
			privateDatabase = new PrivateDataVaultDatabase(context);
		}
	}

	/**
	 * Creates a new data vault with a given id and password. A new, empty data
	 * store will be created in the database.
	 * <p>
	 * An app developer needs to decide a reasonable id for the application, for
	 * example, "myid" or "my_sensitive_data".
	 * 
	 * @param id
	 *            the id of the data vault.
	 * @param password
	 *            the password of the data vault.
	 * @return the PrivateDataVault object.
	 */
	public synchronized static PrivateDataVault createVault(String id,
			char[] password) {
		// The id is checked before the context, so a null id fails with code 4 even before init().
		if (id == null) {
			throw new DataVaultException("Invalid parameter", 4);
		}
		checkContext();
		return LIFECYCLE_MANAGER.createVault(id, password);
	}

	/**
	 * Creates a new data vault with a given id and password. A new, empty data
	 * store will be created in the database.
	 * <p>
	 * An app developer needs to decide a reasonable id for the application, for
	 * example, "myid" or "my_sensitive_data".
	 * 
	 * @param id
	 *            the id of the data vault.
	 * @param password
	 *            the password of the data vault.
	 * @param deprecatedArgumentIgoredUseCreateVaultWithoutTheLastArgumentInstead
	 *            this argument is no longer used and will be ignored by the
	 *            vault
	 * @return the PrivateDataVault object.
	 * @deprecated Use
	 *             {@link #createVault(String, char[])} instead and do not
	 *             specify anything for the last argument.
	 */
	@Deprecated
	public static PrivateDataVault createVault(String id, String password,
			String deprecatedArgumentIgoredUseCreateVaultWithoutTheLastArgumentInstead) {
		// A null password is passed on as a null array. The third argument is ignored.
		return createVault(id, password == null ? null
				: password.toCharArray());
	}

	/**
	 * Gets an existing data vault by id. The password needs to be verified
	 * later.
	 * 
	 * @param id
	 *            the id of the data vault.
	 * @return the PrivateDataVault object.
	 */
	public synchronized static PrivateDataVault getVault(String id) {
		if (id == null) {
			throw new DataVaultException("Invalid parameter", 4);
		}
		checkContext();
		return LIFECYCLE_MANAGER.getVault(id);
	}

	/**
	 * Deletes an existing data vault.
	 * 
	 * @param id
	 *            the id of the data vault.
	 */

	public synchronized static void deleteVault(String id) {
		if (id == null) {
			throw new DataVaultException("Invalid parameter", 4);
		}
		checkContext();
		LIFECYCLE_MANAGER.deleteVault(id);
	}

	/**
	 * Checks the existence of a data vault.
	 * 
	 * @param id
	 *            the id of the data vault.
	 * @return true, if the data vault exists, false otherwise.
	 */
	public synchronized static boolean vaultExists(String id) {
		if (id == null) {
			throw new DataVaultException("Invalid parameter", 4);
		}
		checkContext();
		return LIFECYCLE_MANAGER.vaultExists(id);
	}

	private static void checkContext() {
		if (privateDatabase == null) {
			// A missing context is reported with code 0.
			throw new DataVaultException(ERR_MSG_CONTEXT_MISSING,
					0);
		}
	}

	private PrivateDataVault(String id, boolean vaultExists,
			final char[] password) {
		// Entries use AES/CBC/PKCS5Padding. Both derivations use PBKDF2WithHmacSHA1 with 256-bit
		// AES keys and differ only in iteration count: 1000 versus 10000.
		super(id, vaultExists, password, new PrivateDataVaultLegacy(id,
				privateDatabase.createLegacyDao()), "AES/CBC/PKCS5Padding",
				new PrivateLowLevelStorage(id, privateDatabase
						.createCurrentDao()),
				new EncryptionKeyDerivation("PBKDF2WithHmacSHA1", 1000, 256, "AES"),
				new EncryptionKeyDerivation("PBKDF2WithHmacSHA1", 10000, 256, "AES"));
	}

	@Override
	DataVaultLifecycleManager<?> getLifecycleManager() {
		return LIFECYCLE_MANAGER;
	}

	private static final class PrivateLowLevelStorage extends
			LowLevelTransactionalStorage {

		private final String id;

		private final PrivateDataVaultDao dao;

		private PrivateLowLevelStorage(String id,
				final PrivateDataVaultDao currentDao) {
			this.id = id;
			this.dao = currentDao;
		}

		@Override
		void begin() {
			dao.getDb().beginTransaction();
		}

		@Override
		void commit() {
			SQLiteDatabase db = dao.getDb();
			// Marking the transaction successful before ending it is what commits it.
			db.setTransactionSuccessful();
			db.endTransaction();
		}

		@Override
		void rollback() {
			// Ending without setTransactionSuccessful() discards all changes since begin().
			dao.getDb().endTransaction();
		}

		@Override
		void saveEntry(String entryKey, byte[] entryValue, int entryType) {
			if (entryValue != null) {
				// This is an update-or-insert. The insert runs only when no row with this id, key
				// and type was updated.
				if (dao.updateEntry(id, entryKey, entryValue, entryType) == 0) {
					dao.insertEntry(id, entryKey, entryValue, entryType);
				}
			} else {
				// A null value deletes the entry, which is how callers clear parameters.
				dao.deleteEntry(id, entryKey, entryType);
			}
		}

		@Override
		byte[] loadEntry(String entryKey, int entryType) {
			return dao.queryEntry(id, entryKey, entryType);
		}

		@Override
		void delete() {
			// This removes every entry stored under this vault id, data and metadata alike.
			dao.deleteAll(id);
		}

		@Override
		protected Iterator<DataEntry> rawEntries(final boolean keysOnly,
				boolean fetchEagerly) {
			// The returned iterator wraps the cursor, so callers should close it, as
			// checkProperExistence() does.
			return DataEntryIterator.getRawEntriesFromCursor(
					dao.queryAllDataEntries(id), keysOnly, fetchEagerly);
		}
	}
}
