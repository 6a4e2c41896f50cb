package com.sap.mp.cordova.plugins.authProxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a change of network the proxy settings may differ: AuthProxy reads them again.
 */
public class WifiChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called for its effect; the returned value is not used.
        AuthProxy.getSystemProxyInfo();
    }
}
