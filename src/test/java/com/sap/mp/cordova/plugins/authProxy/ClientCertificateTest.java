package com.sap.mp.cordova.plugins.authProxy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.sap.mp.cordova.app.PluginCalls;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import standin.ClientCertServer;

@RunWith(RobolectricTestRunner.class)
public class ClientCertificateTest {
    /**
     * The one password for every key entry and saved store; the requests pass it as "pw", so the
     * two must stay equal for the client file to load.
     */
    private static final char[] PASSWORD = "pw".toCharArray();

    /** A key store with one self-signed key (alias: cn) for 127.0.0.1. */
    private static KeyStore keyStore(String cn) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // Issuer and subject are the same name, so the certificate is self-signed and is only
        // trusted where trusting() puts it in a store.
        X500Name name = new X500Name("CN=" + cn);
        // Serial 1 for every certificate; validity starts one minute in the past so a check right
        // after creation passes, and ends 86400000 ms (one day) later.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000), name, pair.getPublic());
        // The non-critical IP-address alternative name lets hostname checks pass for a server
        // reached at 127.0.0.1.
        builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        KeyStore store = KeyStore.getInstance("PKCS12");
        // load(null, null) initialises an empty in-memory store; entries can only be set after a
        // KeyStore is loaded.
        store.load(null, null);
        // The alias is the common name, which is why the request's CertificateKey "client" selects
        // this entry.
        store.setKeyEntry(cn, pair.getPrivate(), PASSWORD, new Certificate[] {cert});
        return store;
    }

    /**
     * Builds a store holding only the certificate under alias, with no private key, for use as
     * trust material.
     */
    private static KeyStore trusting(KeyStore keys, String alias) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry(alias, keys.getCertificate(alias));
        return store;
    }

    /**
     * Writes the store to a fresh temp file ending in .p12, protected by PASSWORD; the file is not
     * deleted here.
     */
    private static File save(KeyStore store, String name) throws Exception {
        File file = File.createTempFile(name, ".p12");
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, PASSWORD);
        }
        return file;
    }

    @Test
    public void sendRequestPresentsTheClientCertificateOfAFile() throws Exception {
        KeyStore serverKeys = keyStore("server");
        KeyStore clientKeys = keyStore("client");
        ClientCertServer server = ClientCertServer.start(serverKeys, PASSWORD, trusting(clientKeys, "client"));
        // The platform's trust store trusts the server.
        System.setProperty("javax.net.ssl.trustStore", save(trusting(serverKeys, "server"), "trust").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "pw");
        try {
            PluginCalls calls = new PluginCalls();
            // The plugin reads the certificate from a file path, so storage read permission is
            // granted on the shadowed application first.
            shadowOf(calls.activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            String file = save(clientKeys, "client").getPath();
            // Positional arguments: method, URL, headers, three nulls, a timeout of 10, then the
            // certificate source naming the file, its password and the alias.
            String answer = calls.call("AuthProxy", "sendRequest", "[\"GET\",\"" + server.url() + "/\",{},null,null,null,10,"
                    + "{\"Source\":\"FILE\",\"Path\":\"" + file + "\",\"Password\":\"pw\",\"CertificateKey\":\"client\"}]");
            // substring(4) drops "OK: "; the server answers with the subject of the certificate it
            // received, so "CN=client" proves that certificate was sent.
            assertEquals("CN=client", new JSONObject(answer.substring(4)).getString("responseText"));

            // Without the file the request goes without a certificate, and the server refuses it.
            answer = calls.call("AuthProxy", "sendRequest", "[\"GET\",\"" + server.url() + "/\",{},null,null,null,10,"
                    + "{\"Source\":\"FILE\",\"Path\":\"/no/such.p12\",\"Password\":\"pw\"}]");
            // substring(7) drops "ERROR: "; with no readable file and no CertificateKey the
            // handshake carries no client certificate, and the plugin reports error code -110.
            assertEquals(-110, new JSONObject(answer.substring(7)).getInt("errorCode"));
        } finally {
            // Runs even when an assertion fails, so the trust-store properties do not leak into
            // other tests in the same JVM.
            server.stop();
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
        }
    }
}
