package com.sap.smp.client.httpc.listeners;

import com.sap.smp.client.httpc.events.ISendEvent;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

/**
 * Gives the SSL socket factory of an HTTPS request ({@code null}: the connection's default).
 */
public interface ISSLSocketFactoryListener {

    /**
     * Return null to keep the connection's default factory; the given managers may be used to
     * build one.
     */
    SSLSocketFactory onFactoryNeeded(ISendEvent event, X509TrustManager[] trustManagers, X509KeyManager[] keyManagers);
}
