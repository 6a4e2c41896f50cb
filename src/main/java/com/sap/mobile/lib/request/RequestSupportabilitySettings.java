/*
 * Process-wide switch, reached through a lazily created singleton, that selects whether request
 * logging uses the supportability client logger or the Android logger; it also keeps the context
 * given with that choice.
 */
package com.sap.mobile.lib.request;

import android.content.Context;

@Deprecated
public class RequestSupportabilitySettings
{
    private static RequestSupportabilitySettings inst;
    private boolean use_new_library = false;
    private Context ctx = null;
    private RequestSupportabilitySettings()
    {

    }

    public static RequestSupportabilitySettings getInstance()
    {
        if (inst == null)
        {
            inst = new RequestSupportabilitySettings();
        }

        return inst;
    }

    public boolean isUsingSupportability()
    {
        return use_new_library;
    }

    /**
     * A context is required only when enabling; disabling accepts null and still replaces the
     * stored context.
     */
    public void useSupportability(boolean uselib, Context ctx)
    {
        if (uselib && ctx == null)
            throw new IllegalArgumentException("Context cannot be null in case new supportability library is used.");

        use_new_library = uselib;
        this.ctx = ctx;
    }

    public Context getApplicationContext()
    {
        return ctx;
    }
}
