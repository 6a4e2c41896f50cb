package com.sap.mp.cordova.plugins.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server connection of a registration, read from the logon context that the JS side passes
 * (its "registrationContext" and "applicationConnectionId").
 */
public class ConnectionInfo {
    private final String serverHost;
    private final int serverPort;
    private final boolean https;
    public final String connectionId;

    /**
     * Every key is required. A missing or mistyped value throws JSONException, and no
     * ConnectionInfo is made.
     */
    public ConnectionInfo(JSONObject context) throws JSONException {
        JSONObject registration = context.getJSONObject("registrationContext");
        serverHost = registration.getString("serverHost");
        serverPort = registration.getInt("serverPort");
        https = registration.getBoolean("https");
        connectionId = context.getString("applicationConnectionId");
    }

    /**
     * The server's root URL, e.g. "https://host:443/".
     */
    public String getBaseURL() {
        return (https ? "https" : "http") + "://" + serverHost + ":" + serverPort + "/";
    }
}
