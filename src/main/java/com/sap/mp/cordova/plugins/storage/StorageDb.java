package com.sap.mp.cordova.plugins.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.sap.mp.cordova.plugins.storage.EncryptionHelper.DataEncryptionException;
import com.sap.mp.cordova.plugins.storage.EncryptionHelper.KeySupplier;
import com.sap.mp.cordova.plugins.storage.EncryptionHelper.KeySuppliers;

class StorageDb {
    static final String FLD_VALUE = "value";
    static final String FLD_KEY = "key_string";
    static final String FLD_STORE = "store";
    static final String FLD_MULTI_PART = "multi_part";
    static final String FLD_RECORD_ID = "record_id";
    static final String FLD_SALT = "salt";

    /**
     * Largest byte count stored in one row; longer values are split across several rows that share
     * store and key and are numbered by FLD_MULTI_PART.
     */
    static final int MAX_ITEM_SIZE = 1048558;

    private static final String WHERE_STORE_NOT_MULTI = FLD_STORE + " = ? and " + FLD_MULTI_PART + " = 0";
    static final String WHERE_RECORD = FLD_RECORD_ID + " = ?";
    private static final String WHERE_STORE_KEY = FLD_STORE + " = ? and " + FLD_KEY + " = ?";
    private static final String WHERE_STORE = FLD_STORE + " = ?";
    private static Context androidContext;
    static final String ENCRYPTED_STORAGE_NAME_MANAGER_SHARED_PREFERENCES = "ENCRYPTED_STORAGE_NAME_MANAGER_SHARED_PREFERENCES";

    //Public error codes
    public static final int ERR_SUCCESS = 0;
    public static final int ERR_UNKNOWN_ERROR = 1;
    public static final int ERR_MAX_SIZE_REACHED = 2;

    //Public method for getting the storage object with the android Context.
    public static StorageHelper getStorage(Context threadAndroidContext) {
        // The context is kept in a static field and replaced on every call, so all helpers use the
        // most recently supplied context.
        StorageDb.androidContext = threadAndroidContext;
        return new StorageHelper(threadAndroidContext);
    }

    public static class StorageHelper {
        StorageHelper(Context threadAndroidContext) {
        }

        //Returns number of items in current store.
        public int length(String store) throws DataEncryptionException {
            return length(store, null);
        }

        //Returns number of items in current store.
        public int length(String store, String password) throws DataEncryptionException {
            SQLiteDatabase mDb = SecureStorageDatabase.getInstance(androidContext).getDb();
            int length = 0;
            //A null store name is treated as an empty string.
            Cursor c = null;
            if (store == null) {
                store = "";
            }
            KeySupplier keys = password == null ? KeySuppliers.secureStore(store) : KeySuppliers.password(store, password);
            // A store with no saved password check gets this key supplier's check stored, so the
            // first password used for a store becomes the one later calls are compared against.
            // The result is not used here.
            checkPassword(store, keys);
            logDebug("finding length of store " + store);
            try {
                // Counting only part 0 rows counts each key once, however many chunks its value
                // was split into.
                c = mDb.rawQuery("select COUNT(1) from SECURE_STORAGE WHERE " + WHERE_STORE_NOT_MULTI, new String[] {store});
                if (c.moveToFirst()) {
                    length = c.getInt(0);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return length;
        }

        //Returns key at the specified location.
        public String key(String store, int location) throws DataEncryptionException {
            return key(store, null, location);
        }

        //Returns key at the specified location.
        public String key(String store, String password, int location) throws DataEncryptionException {
            Cursor c = null;
            String key = null;
            SQLiteDatabase mDb = SecureStorageDatabase.getInstance(androidContext).getDb();
            //A null store name is treated as an empty string.
            if (store == null) {
                store = "";
            }
            KeySupplier keys = password == null ? KeySuppliers.secureStore(store) : KeySuppliers.password(store, password);
            checkPassword(store, keys);
            logDebug("key(" + store + ", " + location + ")");
            try {
                // Ordering by record id gives a stable position for each key. Only part 0 rows are
                // read, so every key appears exactly once; an out-of-range location returns null.
                c = mDb.rawQuery("select " + FLD_KEY + " from SECURE_STORAGE where " + WHERE_STORE_NOT_MULTI +
                        " ORDER BY " + FLD_RECORD_ID + " LIMIT 1 OFFSET ?", new String[] {store, Integer.toString(location)});
                if (c.moveToFirst()) {
                    // Keys are stored as Base64 text of the encrypted bytes and are decoded back
                    // before decryption.
                    byte[] encryptedKey = Base64.decode(c.getString(c.getColumnIndex(FLD_KEY)), Base64.DEFAULT);
                    key = toPlaintext(encryptedKey, keys);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return key;
        }

        //Gets value for the key.
        public String getItem(String store, String key) throws DataEncryptionException {
            return getItem(store, null, key);
        }

        //Gets value for the key.
        public String getItem(String store, String password, String key) throws DataEncryptionException {
            String value = null;
            //Null store and key are treated as empty strings.
            if (store == null) {
                store = "";
            }
            if (key == null) {
                key = "";
            }
            KeySupplier keys = password == null ? KeySuppliers.secureStore(store) : KeySuppliers.password(store, password);
            checkPassword(store, keys);
            logDebug("getting item in EncryptedStorage");
            // The key is encrypted with a constant initialization so the same plaintext key always
            // yields the same ciphertext, which is what lets it be matched by equality in the
            // where clause.
            byte[] keyEnc = encryptConstantInitialization(key, keys);
            byte[] valueEnc = getDbValue(store, Base64.encodeToString(keyEnc, Base64.DEFAULT));
            if (valueEnc != null) {
                value = toPlaintext(valueEnc, keys);
            }
            return value;
        }

        //Sets the key-value pair for the current store. If existing key will overwrite.
        public int setItem(String store, String key, String value) throws DataEncryptionException {
            return setItem(store, null, key, value);
        }

        //Sets the key-value pair for the current store. If existing key will overwrite.
        public int setItem(String store, String password, String key, String value) throws DataEncryptionException {
            //Null store and key are treated as empty strings.
            if (store == null) {
                store = "";
            }
            if (key == null) {
                key = "";
            }
            KeySupplier keys = password == null ? KeySuppliers.secureStore(store) : KeySuppliers.password(store, password);
            checkPassword(store, keys);
            byte[] valueEnc = value != null ? encrypt(value, keys) : null;
            logDebug("setting item in EncryptedStorage");
            // A null value passes a null valueEnc, which makes setDbValue delete the key without
            // inserting anything.
            return setDbValue(store, Base64.encodeToString(encryptConstantInitialization(key, keys), Base64.DEFAULT), valueEnc);
        }

        //Removes the item at the key. Will not report if error.
        public void removeItem(String store, String key) throws DataEncryptionException {
            removeItem(store, null, key);
        }

        //Removes the item at the key. Will not report if error.
        public void removeItem(String store, String password, String key) throws DataEncryptionException {
            SQLiteDatabase mDb = SecureStorageDatabase.getInstance(androidContext).getDb();
            //Null store and key are treated as empty strings.
            if (store == null) {
                store = "";
            }
            if (key == null) {
                key = "";
            }
            KeySupplier keys = password == null ? KeySuppliers.secureStore(store) : KeySuppliers.password(store, password);
            checkPassword(store, keys);
            logDebug("removing item from EncryptedStorage");
            String[] whereVal = new String[]{store,
                    Base64.encodeToString(encryptConstantInitialization(key, keys), Base64.DEFAULT)};
            mDb.delete("SECURE_STORAGE", WHERE_STORE_KEY, whereVal);
        }

        //Removes all the current data. Will not report if succeeded.
        public void resetData() throws DataEncryptionException {
            logDebug("Resetting data.");
            SQLiteDatabase mDb = SecureStorageDatabase.getInstance(androidContext).getDb();
            Cursor c = null;
            try {
                // A distinct query yields each store name once.
                c = mDb.query(true, "SECURE_STORAGE", new String[]{FLD_STORE},
                        null, null, null, null, null, null);
                //Delete the rows of each distinct store.
                if (c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        // "is ?" also matches a null store value, which "= ?" would not.
                        mDb.delete("SECURE_STORAGE", FLD_STORE + " is ?", new String[]{ c.getString(0) });
                        c.moveToNext();
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        public void deleteStore(String store) throws DataEncryptionException {
            deleteStore(store, null);
        }

        public void deleteStore(String store, String passwordString) throws DataEncryptionException {
            logDebug("Deleting store " + store);
            SQLiteDatabase mDb = SecureStorageDatabase.getInstance(androidContext).getDb();
            KeySupplier keys;
            if (passwordString == null) {
                keys = KeySuppliers.secureStore(store);
            } else {
                keys = KeySuppliers.password(store, passwordString);
            }

            SharedPreferences sharedPreferences = androidContext.getSharedPreferences(ENCRYPTED_STORAGE_NAME_MANAGER_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            // The saved password check is removed first, so the next access to this store name
            // records a new password.
            sharedPreferences.edit().remove(store).apply();
            EncryptionHelper.deleteStore(keys);
            // Unlike the other methods, a null store is not mapped to an empty string here.
            mDb.delete("SECURE_STORAGE", FLD_STORE + " is ?", new String[]{store});
        }

        boolean checkPassword(String storeName, KeySupplier keys) throws DataEncryptionException {
            SharedPreferences sharedPreferences = androidContext
                    .getSharedPreferences(ENCRYPTED_STORAGE_NAME_MANAGER_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            // A null stored check means the store has not been seen before; this key supplier's
            // check is then saved. A stored check that doesn't match is a bad password.
            String passwordCheck = sharedPreferences.getString(storeName, null);
            if (keys.checkPassword(passwordCheck)) {
                return true;
            } else if (passwordCheck == null) {
                // Saved with apply, so the write reaches disk asynchronously.
                sharedPreferences.edit().putString(storeName, keys.getPasswordCheck()).apply();
                return true;
            } else {
                throw new DataEncryptionException("Invalid Password for store: " + storeName,
                        DataEncryptionException.ERR_CODE_BAD_PASSWORD);
            }
        }

        //Gets value for the key.
        private byte[] getDbValue(String store, String key) {
            SQLiteDatabase mDb = SecureStorageDatabase.getInstance(androidContext).getDb();
            Cursor c = null;
            try {
                c = mDb.query("SECURE_STORAGE", new String[] {FLD_VALUE, FLD_MULTI_PART},
                        WHERE_STORE_KEY, new String[]{store, key}, null, null, null, null);
                if (c.moveToFirst()) {
                    // The array is indexed by FLD_MULTI_PART, so the part numbers of one key must
                    // run 0..count-1 with no gaps or duplicates; otherwise a slot stays null and
                    // combining fails, or the index runs past the end.
                    byte[][] encrypedValues = new byte[c.getCount()][]; //Create an array to store all of the values
                    while (!c.isAfterLast()) {
                        int part = c.getInt(c.getColumnIndex(FLD_MULTI_PART)); //Get the part of the value that was retrived
                        encrypedValues[part] = c.getBlob(c.getColumnIndex(FLD_VALUE)); //Add the value to the array
                        c.moveToNext();
                    }
                    return combineArrayChunks(encrypedValues); //Combine all parts of the value into one array to be returned
                } else {
                    return null;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        //Sets the KeyEnc and ValEnc in the database.
        private int setDbValue(String store, String keyEnc, byte[] valEnc) {
            SQLiteDatabase mDb = SecureStorageDatabase.getInstance(androidContext).getDb();
            // The existence check runs before the transaction starts; the cursor is closed in the
            // finally block along with the transaction.
            Cursor c = mDb.query("SECURE_STORAGE", new String[]{FLD_RECORD_ID}, WHERE_STORE_KEY,
                    new String[]{store, keyEnc}, null, null, null, null);
            try {
                // Delete and insert share one transaction, so a failed insert rolls back the
                // delete and the previous value is kept.
                mDb.beginTransaction(); //We need a transaction because we are doing multiple db operations
                if (c.moveToFirst()) {
                    //If the key is already set then the value will be replaced
                    //One big delete makes this a lot easier as we don't have to update every part.
                    mDb.delete("SECURE_STORAGE", WHERE_STORE_KEY, new String[]{store, keyEnc});
                }
                if (valEnc != null) { //If valEnc is null the user requested a remove operation
                    byte[][] chunkedValEnc = splitArrayIntoStorableChunks(valEnc); //Split valEnc into storable chunks
                    for (int i=0; i<chunkedValEnc.length; i++) {
                        ContentValues vals = new ContentValues();
                        vals.put(FLD_STORE, store);
                        vals.put(FLD_KEY, keyEnc);
                        vals.put(FLD_VALUE, chunkedValEnc[i]);
                        vals.put(FLD_MULTI_PART, i);
                        long res = mDb.insert("SECURE_STORAGE", "", vals);
                        if (res == -1) {
                            // Returning before setTransactionSuccessful makes endTransaction roll
                            // back all parts written so far, and the old value is restored.
                            return ERR_UNKNOWN_ERROR;
                        }
                    }
                }
                // Only reached when every chunk was inserted; any other exit from this block rolls
                // the transaction back.
                mDb.setTransactionSuccessful();
            } finally {
                mDb.endTransaction();
                c.close();
            }
            return ERR_SUCCESS;
        }

        //Encrypts current item with generic key.
        static final byte[] encrypt(String item, String store) throws DataEncryptionException {
	        return encrypt(item, KeySuppliers.secureStore(store));
        }

        static final byte[] encrypt(String item, KeySupplier keys) throws DataEncryptionException {
            try {
                return EncryptionHelper.encryptString(item, keys);
            } catch (DataEncryptionException e) {
                // Encryption failures are logged and passed on, so no value is stored as a removal.
                logError(e.toString());
                throw e;
            }
        }

        static final byte[] encryptConstantInitialization(String item, String store) throws DataEncryptionException {
            return encryptConstantInitialization(item, KeySuppliers.secureStore(store));
        }

        static final byte[] encryptConstantInitialization(String item, KeySupplier keys) throws DataEncryptionException {
            return EncryptionHelper.encryptStringConstantInitialization(item, keys);
        }

        //Converts byte[] to string with generic key.
        static final String toPlaintext(byte[] bytes, String store) throws DataEncryptionException {
            return toPlaintext(bytes, KeySuppliers.secureStore(store));
        }

        static final String toPlaintext(byte[] bytes, KeySupplier keys) throws DataEncryptionException {
            return EncryptionHelper.toPlaintext(bytes, keys);
        }

        static void logDebug(String message) {
            EncryptedStorage.clientLogger.logDebug(message);
        }

        static void logError(String message) {
            EncryptedStorage.clientLogger.logError(message);
        }

        //Splits a large byte[] into an array of smaller byte[]s each at most MAX_ITEM_SIZE bytes long.
        byte[][] splitArrayIntoStorableChunks(byte[] arrayToSplit) {
            // Always one more chunk than length / MAX_ITEM_SIZE, so an exact multiple gets a
            // trailing empty chunk: a length of 2 * 1048558 gives three chunks of 1048558, 1048558
            // and 0 bytes. An empty array gives one empty chunk, so an empty value still writes
            // one row.
            byte[][] chunks = new byte[arrayToSplit.length / MAX_ITEM_SIZE + 1][];
            for (int i=0; i<=arrayToSplit.length / MAX_ITEM_SIZE; i++) {
                byte[] tempChunkContainer;
                // Every chunk is MAX_ITEM_SIZE bytes except the last, which takes the remainder;
                // e.g. 1048600 bytes split into 1048558 and 42.
                int arraySizeToCopy = arrayToSplit.length - i * MAX_ITEM_SIZE < MAX_ITEM_SIZE ? 
                    arrayToSplit.length - i * MAX_ITEM_SIZE : MAX_ITEM_SIZE;
                
                tempChunkContainer = new byte[arraySizeToCopy];
                System.arraycopy(arrayToSplit, MAX_ITEM_SIZE * i, tempChunkContainer, 0, tempChunkContainer.length);
                chunks[i] = tempChunkContainer;
            }
            return chunks;
        }

        //Combines an array of byte[]s into one byte[] again.
        byte[] combineArrayChunks(byte[][] chunksToCombine) {
            int combinedSize = 0;
            for (int i=0; i<chunksToCombine.length; i++) {
                combinedSize += chunksToCombine[i].length;
            }
            byte[] combinedArray = new byte[combinedSize];
            for (int i=0; i<chunksToCombine.length; i++) {
                // The offset relies on every chunk but the last being exactly MAX_ITEM_SIZE bytes,
                // as splitArrayIntoStorableChunks produces; chunks of any other size would be
                // copied to the wrong place.
                System.arraycopy(chunksToCombine[i], 0, combinedArray, MAX_ITEM_SIZE * i, chunksToCombine[i].length);
            }
            return combinedArray;
        }
    }
}
