package com.sap.mp.cordova.plugins.authProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a request's client certificate comes from, as the JS side describes it:
 * {"Source":"FILE","Path":..,"Password":..,"CertificateKey":..} (a PKCS12 file), {"Source":"SYSTEM","CertificateKey":..}
 * (the Android key chain) or {"Source":"LOGON"} (the Logon plug-in's certificate). Equal sources share their
 * SSL socket factories.
 */
class CertSource {
    enum Type { FILE, SYSTEM, LOGON }

    final Type type;
    final String path;
    final String password;
    final String certificateKey;

    private CertSource(Type type, String path, String password, String certificateKey) {
        this.type = type;
        this.path = path;
        this.password = password;
        this.certificateKey = certificateKey;
    }

    /**
     * Null for no description (no client certificate); an unknown source throws.
     */
    static CertSource create(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        Type type;
        try {
            // The source name is matched without regard to case ("file" gives FILE), and Locale.US
            // keeps the case mapping the same in every locale. A missing Source makes getString
            // throw.
            type = Type.valueOf(json.getString("Source").toUpperCase(java.util.Locale.US));
        } catch (IllegalArgumentException e) {
            // valueOf's IllegalArgumentException becomes a JSONException, which AuthConfiguration
            // reports as error -2.
            throw new JSONException("Unknown certificate source: " + json.getString("Source"));
        }
        if (type == Type.FILE) {
            // FILE requires a Path; leaving it out throws.
            return new CertSource(type, json.getString("Path"), json.optString("Password", null), json.optString("CertificateKey", null));
        }
        // SYSTEM and LOGON keep only the key; path and password stay null.
        return new CertSource(type, null, null, json.optString("CertificateKey", null));
    }

    /** The alias of the certificate to use, null to let the key manager choose (also for no source). */
    static String getCertAlias(CertSource certSource) {
        return certSource != null ? certSource.certificateKey : null;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and the hash both come from toString, so they stay consistent. Sources match
        // when type, path, password hash and key match.
        return o instanceof CertSource && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // The password enters only as its hashCode. For example, "FILE a.p12 <hash> null" for a
        // file with no CertificateKey.
        return type + " " + path + " " + (password != null ? password.hashCode() : 0) + " " + certificateKey;
    }
}
