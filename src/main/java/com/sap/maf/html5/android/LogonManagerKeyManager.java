/*
 * Gives TLS client authentication one certificate and private key, read once in the constructor
 * from LogonCore's client certificate map for the plugin's application id. The alias given to the
 * constructor is offered for every request, whatever key types or issuers are asked for. Server
 * aliases are always null, so the key manager serves only the client side.
 */
package com.sap.maf.html5.android;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreException;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.X509KeyManager;

/**
 * An X509KeyManager with the client certificate and private key that LogonCore keeps for the
 * registered application (e.g. the one provisioned by Afaria), under the given alias.
 */
public class LogonManagerKeyManager implements X509KeyManager {
    private final String alias;
    private final X509Certificate certificate;
    private final PrivateKey privateKey;

    public LogonManagerKeyManager(String alias) throws LogonManagerKeyManagerException {
        this.alias = alias;
        Map<String, Object> certMap;
        try {
            // A LogonCoreException is wrapped, and its message is kept.
            certMap = LogonCore.getClientCertInfoMap(MAFLogonCoreCDVPlugin.getAppID());
        } catch (LogonCoreException e) {
            throw new LogonManagerKeyManagerException(e.getMessage(), e);
        }
        // A missing map or certificate stops construction, so every instance has a certificate;
        // the private key is not checked and may be null.
        if (certMap == null || certMap.get(LogonCore.X509_KEY) == null) {
            throw new LogonManagerKeyManagerException("No client certificate is stored.");
        }
        certificate = (X509Certificate) certMap.get(LogonCore.X509_KEY);
        privateKey = (PrivateKey) certMap.get(LogonCore.PK_KEY);
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        // keyType and issuers are ignored, so the one alias is offered for any request.
        return new String[] { alias };
    }

    @Override
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
        return alias;
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return null;
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return null;
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        // The chain holds only this certificate, whatever alias is asked for.
        return new X509Certificate[] { certificate };
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return privateKey;
    }
}
