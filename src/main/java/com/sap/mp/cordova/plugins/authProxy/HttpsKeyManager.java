/*
 * Picks the X509KeyManager for one request by the CertSource type: a key manager loaded from a
 * certificate file, a SystemKeyManager bound to the request's host and port, or, for any other
 * type, the key manager of Logon. Each failure becomes an AuthProxyException with its own code.
 */
package com.sap.mp.cordova.plugins.authProxy;

import android.net.Uri;

import javax.net.ssl.X509KeyManager;

/**
 * Makes the key manager that gives a request the client certificate its CertSource names.
 */
class HttpsKeyManager {

    static X509KeyManager getKeyManager(CertSource certSource, RequestInfo request) throws AuthProxyException {
        switch (certSource.type) {
            case FILE:
                X509KeyManager fileKeyManager = FileKeyManager.loadCertificates(certSource.path, certSource.password);
                // A null from loadCertificates means the file could not be read as certificates,
                // reported as error -106.
                if (fileKeyManager == null) {
                    throw new AuthProxyException(-106, "Incorrect certificate file format.");
                }
                return new FileKeyManager(fileKeyManager, certSource);
            case SYSTEM:
                Uri uri = Uri.parse(request.getUrl());
                return new SystemKeyManager(AuthProxy.getCordovaActivity(), certSource, uri.getHost(), uri.getPort());
            default:
                X509KeyManager logonKeyManager = AuthProxy.getLogonKeyManager();
                if (logonKeyManager == null) {
                    throw new AuthProxyException(-1, "The certificate of Logon is not available.");
                }
                return logonKeyManager;
        }
    }
}
