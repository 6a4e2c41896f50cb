package com.sap.smp.client.httpc.utils.keymanagers;

import com.sap.smp.client.httpc.utils.InputStreamWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.X509KeyManager;

/**
 * Load a PKCS12 formatted key store.
 * The latter contains one certificate with its private key.
 *
 */
public final class Pkcs12FileKeyManager implements X509KeyManager {

    /**
     * Just access wrapper that returns an input stream.
     */
    private final InputStreamWrapper is;

    /**
     * Key store access information.
     */
    private final IKeyStoreAccessInfo accessInfo;

    /**
     * Key store alias.
     */
    private String alias;
    /**
     * Alias access was made.
     */
    private boolean aliasCached;
    /**
     * Key store containing the client's certificate and private key.
     * Stays null if the key store could not be loaded.
     */
    private KeyStore keyStore;

    /**
     * Key store opened attempt was made.
     */
    private boolean keyStoreOpened;

    /**
     * Constructor.
     *
     * @param is key store input stream wrapper
     * @param accessInfo key store access information
     */
    public Pkcs12FileKeyManager(final InputStreamWrapper is, final IKeyStoreAccessInfo accessInfo) {
        this.is = is;
        this.accessInfo = accessInfo;
    }

    @Override
    public String[] getClientAliases(final String keyType, final Principal[] issuers) {
        // Key types are passed on as a one-element array; a null alias from the access info gives
        // null rather than an empty array.
        String alias = getAlias(new String[]{keyType}, issuers);
        if (alias == null)
            return null;
        return new String[]{alias};
    }

    @Override
    public String chooseClientAlias(final String[] keyTypes, final Principal[] issuers, final Socket socket) {
        return getAlias(keyTypes, issuers);
    }

    @Override
    public String[] getServerAliases(final String keyType, final Principal[] issuers) {
        return null;
    }

    @Override
    public String chooseServerAlias(final String keyType, final Principal[] issuers, final Socket socket) {
        return null;
    }

    @Override
    public X509Certificate[] getCertificateChain(final String alias) {
        // Only the alias chosen by getAlias is served; any other alias yields null. A null
        // argument throws a NullPointerException here, because equals is called on it.
        if (!alias.equals(this.alias))
            return null;
        // The chain is always read for the cached alias field, which equals the argument at this
        // point.
        return getCertificateChain();
    }

    @Override
    public PrivateKey getPrivateKey(final String alias) {
        if (!alias.equals(this.alias))
            return null;
        // The alias is also passed to getPrivateKeyPassword, so each alias can have its own key
        // password.
        return getPrivateKeyFromAccessInfo(alias);
    }

    // private implementations
    /**
     * Get the alias of a certificate with a specified key type and
     * issued by a specified issuer. The result is cached after the first call.
     *
     * @param keyTypes requested key types
     * @param issuers requested issuers
     * @return alias
     */
    private String getAlias(final String[] keyTypes, final Principal[] issuers) {
        // The aliasCached flag is what keeps a null result cached: the access info is asked once,
        // and later calls return the same alias even if they pass other key types or issuers.
        if (!aliasCached) {
            alias = accessInfo.getCertificateAlias(keyTypes, issuers);
            aliasCached = true;
        }
        return alias;
    }

    /**
     * Get certificate chain.
     *
     * @return the certificate chain of the certificate associated with the cached
     *         alias; or null if the key store could not be opened
     */
    private X509Certificate[] getCertificateChain() {
        // The key store is opened lazily and at most once. If the alias is still null when this
        // runs, it stays null for the lifetime of this instance.
        ensureKeyStoreOpen();
        if (keyStore != null) {
            try {
                Certificate[] certificateChain = keyStore.getCertificateChain(alias);
                // Only the first element is checked here. A later element that is not X.509 fails
                // in the cast below with a ClassCastException.
                if (certificateChain.length > 0 && !(certificateChain[0] instanceof X509Certificate))
                    throw new IllegalStateException("Certificate chain returned from the file is not a chain of X.509 certificates: "
                            + Arrays.toString(certificateChain));

                // The chain is copied into a typed array, because X509KeyManager must return
                // X509Certificate[].
                X509Certificate[] result = new X509Certificate[certificateChain.length];
                for (int i = 0; i < certificateChain.length; i++) {
                    result[i] = (X509Certificate)certificateChain[i];
                }
                return result;
            } catch (KeyStoreException e) {
                throw new IllegalStateException("Error accessing key store", e);
            }
        }
        // A null return means no key store is available, either because loading was skipped or
        // because it failed earlier.
        return null;
    }

    /**
     * Get private key.
     *
     * @param alias key alias
     * @return private key
     */
    private PrivateKey getPrivateKeyFromAccessInfo(final String alias) {

        ensureKeyStoreOpen();
        if (keyStore != null) {
            try {
                Key key = keyStore.getKey(alias, accessInfo.getPrivateKeyPassword(alias));
                // A null key, meaning nothing is stored under the alias, also ends in the
                // IllegalStateException below.
                if (key instanceof PrivateKey)
                    return (PrivateKey)key;
                throw new IllegalStateException("Key returned from the file is not a private key");
            } catch (KeyStoreException e) {
                throw new IllegalStateException("Error accessing key store", e);
            } catch (UnrecoverableKeyException e) {
                throw new IllegalStateException("Error recovering key", e);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException("No algorithm found", e);
            }
        }
        return null;
    }

    /**
     * Load key store from its stream unless it was already attempted.
     */
    private void ensureKeyStoreOpen() {
        if (!keyStoreOpened) {
            // The flag is set before anything is attempted, so a failed or skipped load is never
            // retried; later calls see keyStore as null.
            keyStoreOpened = true;
            // Any early return or exception leaves loaded false, and the outer finally then sets
            // keyStore back to null.
            boolean loaded = false;
            try {
                // alias has been just initilized and if equal null
                // no certificates can be returned
                if (alias == null)
                    return;
                InputStream in;
                try {
                    // Only PKCS12 is accepted. The store format comes from this constant, not from
                    // the stream content.
                    keyStore = KeyStore.getInstance("PKCS12");
                    in = null;
                    try {
                        in = is.get();
                        // no certiicate input stream has been obtained
                        if (in == null)
                            return;
                        char[] password = accessInfo.getPasswordToLoad();
                        // Loading uses the store password, which is separate from the per-alias
                        // key password read in getPrivateKeyFromAccessInfo.
                        keyStore.load(in, password);
                        loaded = true;
                    } finally {
                        // The stream is closed even when load fails. An IOException from close is
                        // wrapped like any other IO error.
                        if (in != null)
                            in.close();
                    }
                } catch (KeyStoreException e1) {
                    throw new IllegalStateException("Error accessing key store", e1);
                } catch (CertificateException e1) {
                    throw new IllegalStateException("Certificate related error", e1);
                } catch (NoSuchAlgorithmException e1) {
                    throw new IllegalStateException("No algorithm found", e1);
                } catch (IOException e1) {
                    throw new IllegalStateException("IO error accessing key store", e1);
                }
            } finally {
                // a key store that was not loaded completely is not used
                if (!loaded)
                    keyStore = null;
            }

        }
    }
}
