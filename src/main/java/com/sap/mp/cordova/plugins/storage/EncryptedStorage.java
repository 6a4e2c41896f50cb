/*
 * Exposes an encrypted key/value store and file encryption to a Cordova web app. execute checks
 * the action name, then hands the work to a Cordova pool thread. Each action reads positional JSON
 * arguments, calls StorageDb or EncryptionHelper inside a lock on this plugin, and answers through
 * the CallbackContext with a value or an integer error code. DataEncryptionException codes are
 * turned into the ERROR_* constants below. A "smp-reset-data" message wipes the stored data.
 * Static native helpers give Java callers the same shared-key file encryption without a callback.
 */
package com.sap.mp.cordova.plugins.storage;

import com.sap.mp.cordova.plugins.core.SMPBasePlugin;
import com.sap.smp.client.supportability.ClientLogger;

import javax.crypto.spec.SecretKeySpec;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * StorageDb plugin class
 *
 */
public class EncryptedStorage extends SMPBasePlugin {

    /**
     * Tag under which the shared logger is obtained in initialize.
     */
    public static final String  LOGGER_TAG            = "SMP_ENCRYPTED_STORAGE";
    /**
     * These codes are the single integer that each failure sends to the JavaScript error callback,
     * so their values are part of the contract with the web side.
     */
    static final int            ERROR_UNKNOWN         = 0;
    static final int            ERROR_JSON            = 1;
    static final int            ERROR_BAD_PASSWORD    = 2;
    static final int            ERROR_GREATER_THAN_MAXIMUM_SIZE = 3;
    static final int            ERROR_DATAVAULT_LOCKED = 4;
    static final int            ERROR_DATAVAULT_NOT_ACCESSIBLE = 6;
    static final int            ERROR_FILE_DOES_NOT_EXISTS = 7;
    static final int            ERROR_WRITE_TO_FILE_FAILED = 8;

    /**
     * Action names as sent from JavaScript; both actionRecognized and the dispatch in execute
     * compare against them.
     */
    private static final String ACTION_LENGTH                                 = "length";
    private static final String ACTION_KEY                                    = "key";
    private static final String ACTION_GET_ITEM                               = "getItem";
    private static final String ACTION_SET_ITEM                               = "setItem";
    private static final String ACTION_REMOVE_ITEM                            = "removeItem";
    private static final String ACTION_CLEAR                                  = "clear";
    private static final String ACTION_DELETE_STORE                           = "deleteStore";
    private static final String ACTION_ENCRYPT_FILE                           = "encryptFile";
    private static final String ACTION_DECRYPT_FILE                           = "decryptFile";
    private static final String ACTION_ENCRYPT_FILE_WITH_PASSWORD             = "encryptFileWithPassword";
    private static final String ACTION_DECRYPT_FILE_WITH_PASSWORD             = "decryptFileWithPassword";


    /**
     * Logger instance (static as it is shared between the plugin functions)
     */
    static ClientLogger clientLogger;

    /**
     * Besides the base setup, this assigns the static logger that the catch blocks, the static
     * native helpers and SecureStorageDatabase.onUpgrade all write to, so it must run before any
     * of them log.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        clientLogger = super.getLogger(LOGGER_TAG);
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        // Returning false for an unknown name lets Cordova report an invalid action, and no pool
        // work is queued for it.
        if (!actionRecognized(action)) {
            return false;
        }

        // The storage and crypto work runs on a Cordova pool thread so the caller's thread is not
        // blocked; the outcome reaches JavaScript only through callbackContext.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (action.equals(ACTION_LENGTH)) {
                    length(args, callbackContext);
                }
                else if (action.equals(ACTION_KEY)) {
                    key(args, callbackContext);
                }
                else if (action.equals(ACTION_GET_ITEM)) {
                    getItem(args, callbackContext);
                }
                else if (action.equals(ACTION_SET_ITEM)) {
                    setItem(args, callbackContext);
                }
                else if (action.equals(ACTION_REMOVE_ITEM)) {
                    removeItem(args, callbackContext);
                }
                else if (action.equals(ACTION_CLEAR)) {
                    clear(args, callbackContext);
                }
                else if (action.equals(ACTION_DELETE_STORE)) {
                    deleteStore(args, callbackContext);
                }
                else if (action.equals(ACTION_ENCRYPT_FILE)) {
                    encryptFile(args, callbackContext);
                }
                else if (action.equals(ACTION_DECRYPT_FILE)) {
                    decryptFile(args, callbackContext);
                }
                else if (action.equals(ACTION_ENCRYPT_FILE_WITH_PASSWORD)) {
                    encryptFileWithPassword(args, callbackContext);
                }
                else if (action.equals(ACTION_DECRYPT_FILE_WITH_PASSWORD)) {
                    decryptFileWithPassword(args, callbackContext);
                }
            }});

        // True means only that the action was accepted; success or error is delivered later by the
        // pool task.
        return true;
    }

    /**
     * Must list exactly the actions handled in execute's dispatch chain: a name added only here is
     * accepted but never answered, and one added only there is rejected before dispatch.
     */
    private boolean actionRecognized(final String action) {

        if (action.equals(ACTION_LENGTH)) {
            return true;
        }
        else if (action.equals(ACTION_KEY)) {
            return true;
        }
        else if (action.equals(ACTION_GET_ITEM)) {
            return true;
        }
        else if (action.equals(ACTION_SET_ITEM)) {
            return true;
        }
        else if (action.equals(ACTION_REMOVE_ITEM)) {
            return true;
        }
        else if (action.equals(ACTION_CLEAR)) {
            return true;
        }
        else if (action.equals(ACTION_DELETE_STORE)) {
            return true;
        }
        else if (action.equals(ACTION_ENCRYPT_FILE)) {
            return true;
        }
        else if (action.equals(ACTION_DECRYPT_FILE)) {
            return true;
        }
        else if (action.equals(ACTION_ENCRYPT_FILE_WITH_PASSWORD)) {
            return true;
        }
        else if (action.equals(ACTION_DECRYPT_FILE_WITH_PASSWORD)) {
            return true;
        }

        return false;
    }

    /*
     * usage: StorageDb.length( successCallback, errorCallback, "myStore"); StorageDb.length(
     * successCallback, errorCallback, "myStore", "password");
     */
    private void length(JSONArray args, CallbackContext context) {

        // Arguments: index 0 store name, index 1 optional password.
        try {
            String store = args.getString(0);
            // isNull is also true when the index is past the end of the array, so an omitted
            // password and an explicit null both become Java null.
            String password = args.isNull(1) ? null : args.getString(1);
            // Every storage call in this class locks this plugin instance, so concurrent pool
            // tasks touch StorageDb one at a time.
            synchronized(this) {
                // The count from StorageDb is sent as a plain integer success result.
                int len = StorageDb.getStorage(this.cordova.getActivity()).length(store, password);
                context.success(len);
            }
        }
        catch (final JSONException e) {
            clientLogger.logError(e.toString());
            error(ERROR_JSON, context);
        } catch (EncryptionHelper.DataEncryptionException e) {
            clientLogger.logError(e.toString());
            // The lock state and a wrong password get their own codes; every other encryption
            // error code becomes ERROR_UNKNOWN.
            if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_LOCKED) {
                error(ERROR_DATAVAULT_LOCKED, context);
            } else if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_PASSWORD) {
                error(ERROR_BAD_PASSWORD, context);
            } else {
                error(ERROR_UNKNOWN, context);
            }
        }
    }

    /*
     * usage: StorageDb.key( successCallback, errorCallback, "myStore", 1);
     * StorageDb.key( successCallback, errorCallback, "myStore", 1, "password");
     */
    private void key(JSONArray args, CallbackContext context) {
        try {
            String store = args.getString(0);
            // Arguments: index 0 store, index 1 key position, index 2 optional password; the
            // position is read after the password but from the earlier index.
            String password = args.isNull(2) ? null : args.getString(2);
            int keyNum = args.getInt(1);
            synchronized(this) {

                String key = StorageDb.getStorage(this.cordova.getActivity()).key(store, password, keyNum);

                JSONObject resultObject = new JSONObject();
                // A null key is sent as an explicit JSON null, so the success object always
                // carries a "result" property.
                if (key != null) {
                    resultObject.put("result", key);
                }
                else {
                    resultObject.put("result", JSONObject.NULL);
                }

                context.success(resultObject);
            }
        }
        catch (JSONException e) {
            clientLogger.logError(e.toString());
            error(ERROR_JSON, context);
        } catch (EncryptionHelper.DataEncryptionException e) {
            clientLogger.logError(e.toString());
            if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_LOCKED) {
                error(ERROR_DATAVAULT_LOCKED, context);
            } else if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_PASSWORD) {
                error(ERROR_BAD_PASSWORD, context);
            } else {
                error(ERROR_UNKNOWN, context);
            }
        }
    }

    /*
     * args: store, keyName, password (optional)
     */
    private void getItem(JSONArray args, CallbackContext context) {

        try {
            String store = args.getString(0);
            // Arguments: index 0 store, index 1 key name, index 2 optional password.
            String password = args.isNull(2) ? null : args.getString(2);
            String keyName = args.getString(1);
            synchronized(this) {
                String keyValuePair = StorageDb.getStorage(this.cordova.getActivity()).getItem(store, password, keyName);

                JSONObject resultObject = new JSONObject();
                // As in key, a missing item gives {"result": null} instead of an error.
                if (keyValuePair != null) {
                    resultObject.put("result", keyValuePair);
                }
                else {
                    resultObject.put("result", JSONObject.NULL);
                }

                context.success(resultObject);
            }
        }
        catch (JSONException e) {
            clientLogger.logError(e.toString());
            error(ERROR_JSON, context);
        } catch (EncryptionHelper.DataEncryptionException e) {
            clientLogger.logError(e.toString());
            if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_LOCKED) {
                error(ERROR_DATAVAULT_LOCKED, context);
            } else if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_PASSWORD) {
                error(ERROR_BAD_PASSWORD, context);
            } else {
                error(ERROR_UNKNOWN, context);
            }
        }
    }

    /*
     * args: store, keyName, password (optional), value
     */
    private void setItem(JSONArray args, CallbackContext context) {
        try {
            String store = args.getString(0);
            // Arguments: index 0 store, index 1 key name, index 2 optional password, index 3
            // value; a missing or null value is passed on as null.
            final String keyValuePair = args.isNull(3) ? null : args.getString(3);
            String keyName = args.getString(1);
            String password = args.isNull(2) ? null : args.getString(2);

            synchronized(this) {
                int dataLen = StorageDb.getStorage(this.cordova.getActivity()).setItem(store, password,
                        keyName, keyValuePair);
                // The int from StorageDb.setItem is a status: 0 means success, 2 means the value
                // is over the maximum size (error 3), and any other value, such as 1, is reported
                // as error 0.
                if (dataLen == 0) {
                    context.success();
                } else if (dataLen == 2) {
                    // context.error is called directly here; this has the same effect as the error
                    // helper.
                    context.error(ERROR_GREATER_THAN_MAXIMUM_SIZE);
                } else {
                    context.error(ERROR_UNKNOWN);
                }
            }
        }
        catch (final JSONException e) {
            clientLogger.logError(e.toString());
            error(ERROR_JSON, context);
        } catch (EncryptionHelper.DataEncryptionException e) {
            clientLogger.logError(e.toString());
            if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_LOCKED) {
                error(ERROR_DATAVAULT_LOCKED, context);
            } else if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_PASSWORD) {
                error(ERROR_BAD_PASSWORD, context);
            } else {
                error(ERROR_UNKNOWN, context);
            }
        }
    }

    /*
     * usage: StorageDb.removeItem( successCallback, errorCallback, "myStore", "test12");
     */
    private void removeItem(JSONArray args, CallbackContext context) {
        try {
            String store = args.getString(0);
            String password = args.isNull(2) ? null : args.getString(2);
            String keyName = args.getString(1);
            synchronized(this) {
                // Arguments: index 0 store, index 1 key name, index 2 optional password; on
                // success the callback carries no value.
                StorageDb.getStorage(this.cordova.getActivity()).removeItem(store,password, keyName);
                context.success();
            }
        }
        catch (final JSONException e) {
            clientLogger.logError(e.toString());
            error(ERROR_JSON, context);
        } catch (EncryptionHelper.DataEncryptionException e) {
            clientLogger.logError(e.toString());
            if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_LOCKED) {
                error(ERROR_DATAVAULT_LOCKED, context);
            } else if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_PASSWORD) {
                error(ERROR_BAD_PASSWORD, context);
            } else {
                error(ERROR_UNKNOWN, context);
            }
        }
    }

    /*
     * usage: StorageDb.clear( successCallback, errorCallback, "myStore"); StorageDb.clear(
     * successCallback, errorCallback, "myStore", "password");
     */
    private void clear(JSONArray args, CallbackContext context) {
        try {
            String store = args.getString(0);
            String password = args.isNull(1) ? null : args.getString(1);
            synchronized(this) {
                // clear empties a store with the same StorageDb.deleteStore call that the
                // deleteStore action uses.
                StorageDb.getStorage(this.cordova.getActivity()).deleteStore(store, password);
                context.success();
            }
        }
        catch (final JSONException e) {
            clientLogger.logError(e.toString());
            error(ERROR_JSON, context);
        } catch (EncryptionHelper.DataEncryptionException e) {
            clientLogger.logError(e.toString());
            if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_LOCKED) {
                error(ERROR_DATAVAULT_LOCKED, context);
            } else if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_PASSWORD) {
                error(ERROR_BAD_PASSWORD, context);
            } else {
                error(ERROR_UNKNOWN, context);
            }
        }
    }

    /*
     * usage: StorageDb.deleteStore(successCallback, errorCallback, "demo"); StorageDb.deleteStore(
     * successCallback, errorCallback, "demo", "password");
     */
    private void deleteStore(final JSONArray args, final CallbackContext context) {
        try {
            String store = args.getString(0);
            String password = args.isNull(1) ? null : args.getString(1);
            synchronized(this) {
                // Arguments: index 0 store name, index 1 optional password.
                StorageDb.getStorage(this.cordova.getActivity()).deleteStore(store, password);
                context.success();
            }
        }
        catch (final JSONException e) {
            clientLogger.logError(e.toString());
            error(ERROR_JSON, context);
        } catch (EncryptionHelper.DataEncryptionException e) {
            clientLogger.logError(e.toString());
            if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_LOCKED) {
                error(ERROR_DATAVAULT_LOCKED, context);
            } else if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_PASSWORD) {
                error(ERROR_BAD_PASSWORD, context);
            } else {
                error(ERROR_UNKNOWN, context);
            }
        }

        context.success();
    }

    /**
     * Sends the bare integer code as the error result; used by every catch block.
     */
    private void error(int errorCode, CallbackContext context) {
        context.error(errorCode);
    }


    /*
     * (non-Javadoc)
     *
     * @see org.apache.cordova.CordovaPlugin#onMessage(java.lang.String, java.lang.Object)
     */
    @Override
    public Object onMessage(String id, Object data) {

        // Only this message id has an effect; all others fall through to return null.
        if (id.equals("smp-reset-data")) {
            clientLogger.logDebug("reset data message received.");
            // The storage helper is fetched from the current activity just as the actions do, but
            // this path takes no lock on the plugin.
            StorageDb.StorageHelper db = StorageDb.getStorage(this.cordova.getActivity());

            try {
                db.resetData();
            }
            catch (EncryptionHelper.DataEncryptionException e) {
                // A failed reset is only logged; the sender of the message gets no indication of
                // it.
                clientLogger.logError("Exception resetting data: " + e.toString());
            }
        }

        return null;
    }

    // Encrypts a file using the shared key
    private void encryptFile(JSONArray args, CallbackContext context) {
        String inputLocation;
        String outputLocation;

        try {
            inputLocation  = args.getString(0);
            outputLocation = args.getString(1);

            synchronized(this) {
                // Arguments: index 0 input path, index 1 output path; whatever string
                // EncryptionHelper returns is passed to the success callback unchanged.
                final String encryptionResult = EncryptionHelper.encryptFile(inputLocation,
                                                                             outputLocation,
                                                                             null);
                context.success(encryptionResult);
            }
        }
        catch (final JSONException e) {
            clientLogger.logError(e.toString());
            error(ERROR_JSON, context);
        } catch (EncryptionHelper.DataEncryptionException e) {
            clientLogger.logError(e.toString());
            // The file actions add two mappings to the usual ones: file not found becomes 7 and an
            // I/O failure becomes 8.
            if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_LOCKED) {
                error(ERROR_DATAVAULT_LOCKED, context);
            } else if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_FILE_NOT_FOUND) {
                error(ERROR_FILE_DOES_NOT_EXISTS, context);
            } else if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_IO) {
                error(ERROR_WRITE_TO_FILE_FAILED, context);
            } else if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_PASSWORD) {
                error(ERROR_BAD_PASSWORD, context);
            } else {
                error(ERROR_UNKNOWN, context);
            }
        }
    }

    /**
     * Static form for Java callers: same call as encryptFile but with no lock, no callback and no
     * error code, so any DataEncryptionException turns into a null return after logging, which
     * relies on initialize having set the logger.
     */
    public static String encryptFileNative(String inputLocation, String outputLocation) {
        try {
            final String encryptionResult = EncryptionHelper.encryptFile(inputLocation,
                                                                         outputLocation,
                                                                         null);
            return encryptionResult;
        } catch (EncryptionHelper.DataEncryptionException e) {
            clientLogger.logError(e.toString());

            return null;
        }
    }

    // Decrypts a file using the shared key
    private void decryptFile(JSONArray args, CallbackContext context) {
        String inputLocation;
        String outputLocation;

        try {
            inputLocation  = args.getString(0);
            outputLocation = args.getString(1);

            synchronized(this) {
                // Mirror of encryptFile through EncryptionHelper.decryptFile, with the same
                // arguments and error mapping.
                final String encryptionResult = EncryptionHelper.decryptFile(inputLocation,
                                                                             outputLocation,
                                                                             null);
                context.success(encryptionResult);
            }

                    }
        catch (final JSONException e) {
            clientLogger.logError(e.toString());
            error(ERROR_JSON, context);
        } catch (EncryptionHelper.DataEncryptionException e) {
            clientLogger.logError(e.toString());
            if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_LOCKED) {
                error(ERROR_DATAVAULT_LOCKED, context);
            } else if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_FILE_NOT_FOUND) {
                error(ERROR_FILE_DOES_NOT_EXISTS, context);
            } else if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_IO) {
                error(ERROR_WRITE_TO_FILE_FAILED, context);
            } else if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_PASSWORD) {
                error(ERROR_BAD_PASSWORD, context);
            } else {
                error(ERROR_UNKNOWN, context);
            }

        }
    }

    /**
     * Decrypting counterpart of encryptFileNative: null on any DataEncryptionException, otherwise
     * EncryptionHelper's result string.
     */
    public static String decryptFileNative(String inputLocation, String outputLocation) {
    	try {
            final String encryptionResult = EncryptionHelper.decryptFile(inputLocation,
                                                                         outputLocation,
                                                                         null);

            return encryptionResult;

                    }
        catch (EncryptionHelper.DataEncryptionException e) {
            clientLogger.logError(e.toString());

            return null;
        }
    }


    /*
     * args: store, file location, string length (optional), password (optional)
     */
    private void encryptFileWithPassword(JSONArray args, CallbackContext context) {
        String inputLocation;
        String outputLocation;
        String stringLengthString;
        String password;

        try {
            // The value at index 0 is not used as a file here: it only goes to the key supplier
            // and to checkPassword, and the path at index 1 is the only file handed to
            // EncryptionHelper.
            inputLocation          = args.getString(0);
            outputLocation         = args.getString(1);
            // The optional length string at index 2 is passed through to EncryptionHelper as is,
            // null when omitted.
            stringLengthString     = args.isNull(2) ? null : args.getString(2);
            password               = args.isNull(3) ? null : args.getString(3);

            EncryptionHelper.KeySupplier keySupplier;

            // With no password the key material comes from the secure-store supplier, and
            // otherwise from the given password; both are keyed by the index 0 value.
            if(password == null) {
                keySupplier = EncryptionHelper.KeySuppliers.secureStore(inputLocation);
            } else {
                keySupplier = EncryptionHelper.KeySuppliers.password(inputLocation, password);
            }

            // Runs before any key is built, so if it throws, the encrypt step below is never
            // reached and the catch maps the error code.
            StorageDb.getStorage(this.cordova.getActivity()).checkPassword(inputLocation, keySupplier);

            // An AES key spec is built from the supplier's bytes and used directly with the file,
            // instead of the shared key that encryptFile relies on.
            final SecretKeySpec secretKey = EncryptionHelper.getNewAESKey(keySupplier.getBytes());

            final String encryptionResult;
            // Only the file operation holds the plugin lock; the password check and key derivation
            // above run without it.
            synchronized(this) {
                encryptionResult = EncryptionHelper.encryptFile(outputLocation,
                                                                secretKey,
                                                                stringLengthString);
            }
            context.success(encryptionResult);

                    }
        catch (final JSONException e) {
            clientLogger.logError(e.toString());
            error(ERROR_JSON, context);
        } catch (EncryptionHelper.DataEncryptionException e) {
            clientLogger.logError(e.toString());
            if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_LOCKED) {
                error(ERROR_DATAVAULT_LOCKED, context);
            } else if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_FILE_NOT_FOUND) {
                error(ERROR_FILE_DOES_NOT_EXISTS, context);
            } else if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_IO) {
                error(ERROR_WRITE_TO_FILE_FAILED, context);
            } else if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_PASSWORD) {
                error(ERROR_BAD_PASSWORD, context);
            } else {
                error(ERROR_UNKNOWN, context);
            }
        }
    }

    /*
     * args: store, file location, string length (optional), password (optional)
     */
    private void decryptFileWithPassword(JSONArray args, CallbackContext context) {
        String inputLocation;
        String outputLocation;
        String stringLengthString;
        String password;

        try {
            // Same layout as encryptFileWithPassword: index 0 feeds the key supplier and the
            // check, index 1 is the file, index 2 is the length string, index 3 is the password.
            inputLocation          = args.getString(0);
            outputLocation         = args.getString(1);
            stringLengthString     = args.isNull(2) ? null : args.getString(2);
            password               = args.isNull(3) ? null : args.getString(3);

            EncryptionHelper.KeySupplier keySupplier;

            if(password == null) {
                keySupplier = EncryptionHelper.KeySuppliers.secureStore(inputLocation);
            } else {
                keySupplier = EncryptionHelper.KeySuppliers.password(inputLocation, password);
            }

            // Checks the supplier against StorageDb before decrypting; if this throws, no
            // decryption is attempted.
            StorageDb.getStorage(this.cordova.getActivity()).checkPassword(inputLocation, keySupplier);

            final SecretKeySpec secretKey = EncryptionHelper.getNewAESKey(keySupplier.getBytes());

            final String encryptionResult;
            synchronized(this) {
                // Same key and lock handling as encryptFileWithPassword, but through
                // EncryptionHelper.decryptFile.
                encryptionResult = EncryptionHelper.decryptFile(outputLocation,
                                                                secretKey,
                                                                stringLengthString);
            }
            context.success(encryptionResult);

                    }
        catch (final JSONException e) {
            clientLogger.logError(e.toString());
            error(ERROR_JSON, context);
        } catch (EncryptionHelper.DataEncryptionException e) {
            clientLogger.logError(e.toString());
            if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_LOCKED) {
                error(ERROR_DATAVAULT_LOCKED, context);
            } else if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_FILE_NOT_FOUND) {
                error(ERROR_FILE_DOES_NOT_EXISTS, context);
            } else if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_IO) {
                error(ERROR_WRITE_TO_FILE_FAILED, context);
            } else if (e.getErrorCode() == EncryptionHelper.DataEncryptionException.ERR_CODE_BAD_PASSWORD) {
                error(ERROR_BAD_PASSWORD, context);
            } else {
                error(ERROR_UNKNOWN, context);
            }
        }
    }
}
