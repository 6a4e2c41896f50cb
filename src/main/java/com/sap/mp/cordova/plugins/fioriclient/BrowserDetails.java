package com.sap.mp.cordova.plugins.fioriclient;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * A browser as the whitelist sees it: its package name, the SHA-256 digests (hex) of its signing
 * certificates and its version name. Serializable, as {@link BrowserWhitelist} is.
 */
public class BrowserDetails implements Serializable {

    /**
     * A fixed value keeps serialized whitelists readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private final String packageName;
    /**
     * Lowercase hex SHA-256 digests, 64 characters each; null when none are known.
     */
    private final String[] signatures;
    private final String version;

    /**
     * The defaults pin the package and the SHA-256 digest of its release signing certificate.
     */
    public static BrowserDetails chrome() {
        // The version is null, so any version of these browsers is allowed.
        return new BrowserDetails("com.android.chrome", new String[] {"f0fd6c5b410f25cb25c3b53346c8972fae30f8ee7411df910480ad6b2d60db83"}, null);
    }

    public static BrowserDetails firefox() {
        return new BrowserDetails("org.mozilla.firefox", new String[] {"a78b62a5165b4494b2fead9e76a280d22d937fee6251aece599446b2ea319b04"}, null);
    }

    public static BrowserDetails samsungBrowser() {
        return new BrowserDetails("com.sec.android.app.sbrowser", new String[] {"34df0e7a9f1cf1892e45c056b4973cd81ccf148a4050d11aea4ac5a65f900a42"}, null);
    }

    public static BrowserDetails edge() {
        return new BrowserDetails("com.microsoft.emmx", new String[] {"01e1999710a82c2749b4d50c445dc85d670b6136089d0a766a73827c82a1eac9"}, null);
    }

    /**
     * @param version the lowest version allowed when this object is a whitelist entry; null allows any
     */
    public BrowserDetails(String packageName, String[] signatures, String version) {
        this.packageName = packageName;
        this.signatures = signatures;
        this.version = version;
    }

    /**
     * Reads the details of the package that handles the resolved activity.
     */
    public BrowserDetails(ResolveInfo info, Context context) {
        this.packageName = info.activityInfo.packageName;
        PackageInfo packageInfo = null;
        try {
            // GET_SIGNATURES is needed for packageInfo.signatures to be filled in.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // unknown package: no signatures and no version
        }
        this.version = packageInfo != null ? packageInfo.versionName : null;
        // Both stay null when the package cannot be found.
        this.signatures = packageInfo != null ? digests(packageInfo.signatures) : null;
    }

    /**
     * Returns null for no signatures or no SHA-256 provider, so null means that no digest is
     * known. Otherwise there is one digest per certificate, in the same order.
     */
    private static String[] digests(Signature[] signatures) {
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        String[] result = new String[signatures.length];
        try {
            for (int i = 0; i < signatures.length; i++) {
                StringBuilder hex = new StringBuilder();
                // Each certificate gets its own digest instance. The 32-byte result becomes 64 hex
                // characters, and %02x keeps leading zeros, e.g. byte 0x0a gives "0a".
                for (byte b : MessageDigest.getInstance("SHA-256").digest(signatures[i].toByteArray())) {
                    hex.append(String.format("%02x", b));
                }
                result[i] = hex.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return result;
    }

    public String getPackageName() {
        return packageName;
    }

    public String[] getSignatures() {
        return signatures;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // A null version or signature list prints as "null".
        return packageName + " " + version + " " + Arrays.toString(signatures);
    }
}
