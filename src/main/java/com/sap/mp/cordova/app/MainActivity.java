package com.sap.mp.cordova.app;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The app that hosts the plug-ins: Cordova loads each <feature> of res/xml/config.xml and the start page.
 */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate, which reads launchUrl from config.xml.
        loadUrl(launchUrl);
    }
}
