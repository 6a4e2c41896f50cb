/*
 * Chooses the client certificate for one host and port. chooseClientAlias asks the Logon key
 * manager first. When that gives no alias, it builds a SystemKeyManager for the host and port and
 * asks it instead. The manager that answered is kept in chosen, and getCertificateChain and
 * getPrivateKey delegate to it, so both return null until chooseClientAlias has run. The
 * alias-listing and server-side methods always return null.
 */
package com.sap.mp.cordova.plugins.authProxy;

import android.app.Activity;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

/**
 * Picks the client certificate for a web view request: the Logon certificate when Logon has one, otherwise the
 * user's choice from the Android key chain (remembered per host and port).
 */
class AllPurposeKeyManager implements X509KeyManager {

    private final Activity activity;
    private final String host;
    private final int port;
    private X509KeyManager chosen;

    AllPurposeKeyManager(Activity activity, String host, int port) {
        this.activity = activity;
        this.host = host;
        this.port = port;
    }

    @Override
    public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
        X509KeyManager logon = AuthProxy.getLogonKeyManager();
        String alias = logon != null ? logon.chooseClientAlias(keyTypes, issuers, socket) : null;
        if (alias != null) {
            // Remembers which manager gave the alias, so that the chain and the key come from that
            // same manager.
            chosen = logon;
            return alias;
        }
        try {
            chosen = new SystemKeyManager(activity, null, host, port);
        } catch (AuthProxyException e) {
            HttpsConnection.suppressException(e);
            return null;
        }
        return chosen.chooseClientAlias(keyTypes, issuers, socket);
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        return chosen != null ? chosen.getCertificateChain(alias) : null;
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return chosen != null ? chosen.getPrivateKey(alias) : null;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return null;
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return null;
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return null;
    }
}
