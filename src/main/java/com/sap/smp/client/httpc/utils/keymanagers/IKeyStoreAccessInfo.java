package com.sap.smp.client.httpc.utils.keymanagers;

import java.security.Principal;

/**
 * What {@link Pkcs12FileKeyManager} needs to open its key store: the alias to use and the passwords.
 */
public interface IKeyStoreAccessInfo {

    /** The alias of the client certificate ({@code null}: none). */
    String getCertificateAlias(String[] keyTypes, Principal[] issuers);

    /**
     * Password for loading the key store itself, distinct from each private key's password.
     */
    char[] getPasswordToLoad();

    /**
     * Asked per alias, so each private key can have its own password.
     */
    char[] getPrivateKeyPassword(String alias);
}
