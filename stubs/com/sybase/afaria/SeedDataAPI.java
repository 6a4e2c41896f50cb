// Stand-in for the Afaria device-management client library (com.sybase.afaria), which can't be had. The real
// client asks the Afaria server (and its certificate authority) for a user certificate of the given key pair; this
// stand-in issues it itself: a certificate for CN=<user>, signed with the key pair, as the device-management
// server would for a user with credentials. Empty credentials are refused as the server would.
package com.sybase.afaria;

import android.content.Context;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;

public final class SeedDataAPI {

    public static class SeedDataAPIException extends Exception {
        public SeedDataAPIException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private SeedDataAPI() {
    }

    public static void initialize(Context context) {
    }

    public static X509Certificate retrieveUserCertificate(RSAPublicKey publicKey, RSAPrivateKey privateKey, SeedDataCredentials credentials,
            String caChallenge) throws SeedDataAPIException {
        if (credentials.user == null || credentials.user.isEmpty() || credentials.password == null || credentials.password.isEmpty()) {
            throw new SeedDataAPIException("The Afaria server needs user credentials", null);
        }
        try {
            X500Name subject = new X500Name("CN=" + credentials.user);
            long now = System.currentTimeMillis();
            return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(now),
                    new Date(now - 60000), new Date(now + 365L * 24 * 3600 * 1000), subject, publicKey)
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(privateKey)));
        } catch (Exception e) {
            throw new SeedDataAPIException("Certificate couldn't be issued", e);
        }
    }
}
