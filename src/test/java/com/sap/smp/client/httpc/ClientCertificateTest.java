/*
 * Checks that HttpConversationManager presents a client certificate read from PKCS #12 bytes
 * during a TLS handshake. The test makes a self-signed server key and a client key store, starts a
 * TLS StandInServer, and sets up the manager with a synchronous executor, a trust manager that
 * accepts any chain, a Pkcs12FileKeyManager over the stored bytes, a hostname check for loopback
 * and an observer recording the chosen alias. The /echo response names the subject of the client
 * certificate the server received, which shows the key manager's alias reached the server.
 */
package com.sap.smp.client.httpc;

import static org.junit.Assert.assertEquals;

import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.listeners.IConnectionConfigurationListener;
import com.sap.smp.client.httpc.observers.IClientCertificateObserver;
import com.sap.smp.client.httpc.utils.SynchronousExecutor;
import com.sap.smp.client.httpc.utils.keymanagers.IKeyStoreAccessInfo;
import com.sap.smp.client.httpc.utils.keymanagers.Pkcs12FileKeyManager;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ClientCertificateTest {

    /** A PKCS #12 key store holding a self-signed certificate for CN=name under alias name. */
    static KeyStore keyStore(String name, char[] password) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name subject = new X500Name("CN=" + name);
        // The certificate is valid from one minute back to one hour ahead so a small clock offset
        // cannot make it not yet valid; issuer and subject are the same name, the serial is 1, and
        // it is signed with its own private key.
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(subject,
                BigInteger.ONE, new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 3600000), subject,
                keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        KeyStore store = KeyStore.getInstance("PKCS12");
        // load with null initializes an empty store, which KeyStore requires before setKeyEntry.
        store.load(null, null);
        store.setKeyEntry(name, keys.getPrivate(), password, new Certificate[] {certificate});
        return store;
    }

    /**
     * Accepts any chain and names no issuers, and is used on both ends because both certificates
     * are self-signed.
     */
    static final X509TrustManager TRUST_ALL = new X509TrustManager() {
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    @Test
    public void sendsClientCertificateFromPkcs12File() throws Exception {
        final char[] password = "changeit".toCharArray();
        KeyManagerFactory serverKeys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        serverKeys.init(keyStore("server", password), password);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        // The server trusts any client certificate, so the self-signed client certificate gets
        // through the handshake.
        serverContext.init(serverKeys.getKeyManagers(), new TrustManager[] {TRUST_ALL}, null);
        StandInServer server = StandInServer.startTls(0, serverContext);

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // The client store is written out as bytes, and the lambda given to Pkcs12FileKeyManager
        // opens a fresh stream over them on each call.
        keyStore("alice", password).store(file, password);
        final List<String> observed = new ArrayList<String>();
        HttpConversationManager manager = new HttpConversationManager(RuntimeEnvironment.getApplication())
                .setExecutor(SynchronousExecutor.inst)
                .addTrustManager(TRUST_ALL)
                .addKeyManager(new Pkcs12FileKeyManager(() -> new ByteArrayInputStream(file.toByteArray()), new IKeyStoreAccessInfo() {
                    // Returns the same alias whatever key types or issuers the server asks for.
                    public String getCertificateAlias(String[] keyTypes, Principal[] issuers) {
                        return "alice";
                    }

                    public char[] getPasswordToLoad() {
                        return password;
                    }

                    public char[] getPrivateKeyPassword(String alias) {
                        return password;
                    }
                }))
                .setHostnameVerifierListener(new IConnectionConfigurationListener<HostnameVerifier>() {
                    public HostnameVerifier onConfigRequired(ISendEvent event) {
                        // Only the loopback host passes, since the server's certificate names no
                        // host that would match 127.0.0.1.
                        return (host, session) -> "127.0.0.1".equals(host);
                    }
                })
                .addObserver(new IClientCertificateObserver() {
                    // Called with the alias the key manager picked, so the list shows how many
                    // times a certificate was chosen and which one.
                    public void observeClientCertificate(String managerName, String conversationName, URL url, X509KeyManager km, String alias) {
                        observed.add(alias);
                    }
                });
        try {
            HttpConversationManagerTest.Outcome outcome = new HttpConversationManagerTest.Outcome();
            // With the synchronous executor, start runs the whole request on this thread, so
            // outcome is filled in when the asserts run.
            manager.create(new URL(server.url() + "/echo")).setResponseListener(outcome).setFlowListener(outcome).start();
            // outcome.ends serves as the failure message, so a status other than 200 shows how the
            // flow ended.
            assertEquals(outcome.ends.toString(), 200, outcome.status);
            assertEquals("CN=alice", outcome.header("X-Echo-Client-Certificate"));
            // Exactly one observation, of the configured alias.
            assertEquals("[alice]", observed.toString());
        } finally {
            server.stop();
        }
    }
}
