/*
 * Wraps the platform's default X509 trust manager and forwards every client check, server check
 * and accepted-issuer query to it unchanged. The constructor looks that manager up once through
 * systemTrustManager, which other classes in the package can also call directly.
 */
package com.sap.mp.cordova.plugins.authProxy;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the servers the platform trusts (its default trust store); used before Android 7.
 */
class HttpsTrustManager implements X509TrustManager {

    private final X509TrustManager systemTrustManager;

    HttpsTrustManager() throws AuthProxyException {
        systemTrustManager = systemTrustManager();
    }

    static X509TrustManager systemTrustManager() throws AuthProxyException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            // getTrustManagers may return several kinds of manager, and only the first
            // X509TrustManager is used.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            throw new AuthProxyException(-1, "No X509 trust manager on this platform.");
        } catch (GeneralSecurityException e) {
            throw new AuthProxyException(-1, String.format("Unknown Error. Details : %s.", e.getLocalizedMessage()), e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }
}
