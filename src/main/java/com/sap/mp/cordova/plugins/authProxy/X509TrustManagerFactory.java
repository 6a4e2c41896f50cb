/*
 * Hands out a new X509TrustManager on each call, picking the class by the platform's API level. A
 * single factory instance serves every caller.
 */
package com.sap.mp.cordova.plugins.authProxy;

import android.os.Build;

import javax.net.ssl.X509TrustManager;

/* Android 7 and later use ExtendedHttpsTrustManager, older versions use HttpsTrustManager.
 */
class X509TrustManagerFactory
{
    /**
     * The JVM creates mInstance only when getInstance first touches this holder class, and class
     * initialization is thread-safe, so no locking is needed.
     */
    private static class InstanceHolder
    {
        private static final X509TrustManagerFactory mInstance = new X509TrustManagerFactory();
    }

    public static X509TrustManagerFactory getInstance()
    {
        return InstanceHolder.mInstance;
    }

    public X509TrustManager getX509TrustMangager()
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
        {
            return new ExtendedHttpsTrustManager();
        }
        else
        {
            // If HttpsTrustManager's constructor throws AuthProxyException, the exception goes to
            // HttpsConnection.suppressException and the method falls through to return null.
            try
            {
                return new HttpsTrustManager();
            }
            catch (AuthProxyException e)
            {
                HttpsConnection.suppressException(e);
            }
        }
        return null;
    }
}
