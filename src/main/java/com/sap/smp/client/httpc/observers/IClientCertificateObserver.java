package com.sap.smp.client.httpc.observers;

import java.net.URL;

import javax.net.ssl.X509KeyManager;

/**
 * Told which client certificate a key manager chose for a request.
 */
public interface IClientCertificateObserver extends IObserver {

    /**
     * alias is the one the key manager picked for this request.
     */
    void observeClientCertificate(String managerName, String conversationName, URL requestUrl, X509KeyManager keyManager, String alias);
}
