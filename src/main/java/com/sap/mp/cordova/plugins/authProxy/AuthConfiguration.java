/*
 * Reads the sendRequest2 authentication JSON into final fields, once, at construction. A null
 * object, or left-out members, give these defaults: challenge handling on, redirect following on,
 * no user or password, and no certificate source.
 */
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

    AuthConfiguration(JSONObject json) throws AuthProxyException {
        JSONObject config = json != null ? json : new JSONObject();
        handleChallenges = config.optBoolean("handleChallenges", true);
        followRedirects = config.optBoolean("followRedirects", true);
        JSONObject basic = config.optJSONObject("basic");
        // User and password are each null when "basic" or that member is absent, because optString
        // is given a null default.
        user = basic != null ? basic.optString("user", null) : null;
        password = basic != null ? basic.optString("password", null) : null;
        try {
            // CertSource.create throws JSONException for a missing or unknown Source. The error is
            // logged and rethrown as code -2, naming certSource as the bad parameter.
            certSource = CertSource.create(config.optJSONObject("certSource"));
        } catch (JSONException e) {
            AuthProxy.clientLogger.logError("Invalid certSource in the authentication configuration: " + e.getMessage());
            throw new AuthProxyException(-2, String.format("Invalid Parameter Value for parameter: %s.", "certSource"), e);
        }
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
