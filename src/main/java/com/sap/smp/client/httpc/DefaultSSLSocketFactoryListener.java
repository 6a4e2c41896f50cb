package com.sap.smp.client.httpc;

import android.content.Context;

import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.listeners.ISSLSocketFactoryListener;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

/**
 * The manager's socket factory listener: a factory of the given protocol over the manager's key and trust managers,
 * or the connection's default when it has none.
 */
final class DefaultSSLSocketFactoryListener implements ISSLSocketFactoryListener {

    private final String protocol;

    DefaultSSLSocketFactoryListener(Context context, String protocol) {
        this.protocol = protocol;
    }

    @Override
    public SSLSocketFactory onFactoryNeeded(ISendEvent event, X509TrustManager[] trustManagers, X509KeyManager[] keyManagers) {
        // null leaves the connection with its default factory.
        if (trustManagers == null && keyManagers == null) {
            return null;
        }
        try {
            // A new context on every call, so each factory reflects the managers passed in.
            final SSLContext sslContext = SSLContext.getInstance(this.protocol);
            // A null array makes SSLContext use the default for that side, so only one of the two
            // needs to be given. A null random source means the default SecureRandom.
            sslContext.init(keyManagers, trustManagers, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // An unknown protocol name fails here, on first use, not at construction.
            throw new IllegalStateException("Unable to create SSL socket factory", e);
        }
    }
}
