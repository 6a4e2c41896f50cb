package com.sap.mp.cordova.plugins.authProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The authentication configuration of sendRequest2:
 * {"handleChallenges":true, "followRedirects":true, "basic":{"user":..,"password":..}, "certSource":{...}};
 * each member may be left out (null: all defaults).
 */
class AuthConfiguration {
    private final boolean handleChallenges;
    private final boolean followRedirects;
    private final String user;
    private final String password;
    private final CertSource certSource;

    AuthConfiguration(JSONObject json) {
        JSONObject config = json != null ? json : new JSONObject();
        handleChallenges = config.optBoolean("handleChallenges", true);
        followRedirects = config.optBoolean("followRedirects", true);
        JSONObject basic = config.optJSONObject("basic");
        user = basic != null ? basic.optString("user", null) : null;
        password = basic != null ? basic.optString("password", null) : null;
        CertSource source = null;
        try {
            source = CertSource.create(config.optJSONObject("certSource"));
        } catch (JSONException e) {
            AuthProxy.clientLogger.logError("Invalid certSource in the authentication configuration: " + e.getMessage());
        }
        certSource = source;
    }

    boolean getHandleChallenges() {
        return handleChallenges;
    }

    boolean getFollowRedirects() {
        return followRedirects;
    }

    String getUser() {
        return user;
    }

    String getPassword() {
        return password;
    }

    CertSource getCertSource() {
        return certSource;
    }
}
