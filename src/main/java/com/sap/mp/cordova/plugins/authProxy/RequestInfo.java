/*
 * A mutable holder of one request's settings, filled through setters before sending and read back
 * through getters; the url is the only value it checks.
 */
package com.sap.mp.cordova.plugins.authProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One sendRequest/sendRequest2 call: what to send, how to authenticate and whether to follow redirects.
 */
class RequestInfo {
    private String method;
    private String url;
    /**
     * The setter keeps the JSON object passed in, not a copy, so later changes to it show up here.
     */
    private JSONObject headers;
    private String requestBody;
    private String userName;
    private String password;
    /**
     * Stays 0 when setTimeout is never called.
     */
    private int timeout;
    /**
     * HttpsKeyManager.getKeyManager switches on its type to choose the client certificate.
     */
    private CertSource certSource;
    private AuthConfiguration authConfiguration;
    /**
     * Both flags start true, so a request skips challenge handling or redirect following only when
     * a setter turns it off.
     */
    private boolean handleChallenges = true;
    private boolean followRedirects = true;

    String getMethod() {
        return method;
    }

    void setMethod(String method) {
        this.method = method;
    }

    String getUrl() {
        return url;
    }

    /** A null or empty url is a bad argument. */
    void setUrl(String url) throws JSONException {
        // The check runs before the assignment, so a rejected url leaves the previous value, which
        // is null on a fresh object.
        if (url == null || url.isEmpty()) {
            throw new JSONException("No url");
        }
        this.url = url;
    }

    JSONObject getHeaders() {
        return headers;
    }

    void setHeaders(JSONObject headers) {
        this.headers = headers;
    }

    String getRequestBody() {
        return requestBody;
    }

    void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    String getUserName() {
        return userName;
    }

    void setUserName(String userName) {
        this.userName = userName;
    }

    String getPassword() {
        return password;
    }

    void setPassword(String password) {
        this.password = password;
    }

    /** In seconds. */
    int getTimeout() {
        return timeout;
    }

    void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    CertSource getCertSource() {
        return certSource;
    }

    void setCertSource(CertSource certSource) {
        this.certSource = certSource;
    }

    AuthConfiguration getAuthConfiguration() {
        return authConfiguration;
    }

    void setAuthConfiguration(AuthConfiguration authConfiguration) {
        this.authConfiguration = authConfiguration;
    }

    boolean getHandleChallenges() {
        return handleChallenges;
    }

    void setHandleChallenges(boolean handleChallenges) {
        this.handleChallenges = handleChallenges;
    }

    boolean getFollowRedirects() {
        return followRedirects;
    }

    void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }
}
