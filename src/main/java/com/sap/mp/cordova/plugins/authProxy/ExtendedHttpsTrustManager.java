/*
 * Passes every trust check, and getAcceptedIssuers, unchanged to the platform's default trust
 * manager from HttpsTrustManager.systemTrustManager. The manager is cast to the extended type, so
 * the socket and engine overloads reach the platform's own checks of host name and algorithm
 * constraints. If fetching the manager fails, the error is only logged.
 */
package com.sap.mp.cordova.plugins.authProxy;

import java.net.Socket;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedTrustManager;

/**
 * {@link HttpsTrustManager} for Android 7 and later, where the platform checks a server's host name and
 * algorithm constraints through the extended trust manager.
 */
class ExtendedHttpsTrustManager extends X509ExtendedTrustManager {

    /**
     * Set once, in the constructor, and used by every check.
     */
    private X509ExtendedTrustManager systemTrustManager;

    ExtendedHttpsTrustManager() {
        try {
            // The cast relies on the platform's default manager being an X509ExtendedTrustManager,
            // as it is on the Android versions this class is for.
            systemTrustManager = (X509ExtendedTrustManager) HttpsTrustManager.systemTrustManager();
        } catch (AuthProxyException e) {
            HttpsConnection.suppressException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType, socket);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
        // The socket carries the connection's peer host, which the platform uses for the host name
        // check.
        systemTrustManager.checkServerTrusted(chain, authType, socket);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType, engine);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
        // The engine variant gives the same host information for SSLEngine-based connections.
        systemTrustManager.checkServerTrusted(chain, authType, engine);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Without a socket or engine, the platform has no connection from which to take the host
        // name.
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }
}
