package com.sybase.persistence;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Told when a stream given to {@link DataVault#encrypt(InputStream, OutputStream, EncrypDecryptListener)}
 * or {@link DataVault#decrypt(InputStream, OutputStream, EncrypDecryptListener)} has been processed
 * on its own thread.
 */
public interface EncrypDecryptListener {

    void onSucces(InputStream input, OutputStream output);

    /**
     * Receives the same streams as onSucces, so the listener can tell which job failed.
     */
    void onFailure(InputStream input, OutputStream output, DataVaultException error);
}
