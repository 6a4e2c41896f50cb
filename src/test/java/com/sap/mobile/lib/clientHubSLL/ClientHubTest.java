/*
 * Checks ClientHub's exchange with the client hub app under Robolectric. Without a package named
 * HUB installed, getCredentials throws ClientHubException. Once HUB is installed with the same
 * signing certificate as this app, each ClientHub call shows up as a started service and waits for
 * a broadcast answer, which a background thread sends in the hub's place. The second test shows
 * that interrupting a caller stuck in that wait makes isAvailable return false and leaves the
 * thread's interrupt flag set.
 */
package com.sap.mobile.lib.clientHubSLL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ClientHubTest {

    private static final String HUB = "com.sap.mobile.clientHub";

    @Test
    public void readsTheCredentialsSharedByTheClientHubApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // initInstance must run before getInstance returns the hub for "app1".
        ClientHub.initInstance("app1", app);
        ClientHub hub = ClientHub.getInstance();
        try {
            hub.getCredentials();
            fail();
        } catch (ClientHubException notInstalled) {
        }

        // The client hub app, signed like this app, answers each call with a broadcast.
        installHub(app);
        Thread hubApp = new Thread(() -> {
            // Three answers match the three hub calls below: validateSSOPasscode,
            // updateSecurityConfig and getCredentials.
            for (int answered = 0; answered < 3; ) {
                Intent call = shadowOf(app).getNextStartedService();
                // No call has been started yet, so the thread yields and polls again.
                if (call == null) {
                    Thread.yield();
                    continue;
                }
                answered++;
                // isValidPincode is true only for pincode "1234", and result is true only when
                // methodType is getCredentials; the user name and password go with every answer.
                Intent answer = new Intent(ClientHub.MCIM_LIB_BROADCAST_URI).addCategory(Intent.CATEGORY_DEFAULT)
                        .putExtra("isValidPincode", "1234".equals(call.getStringExtra("pincode")))
                        .putExtra("result", "getCredentials".equals(call.getStringExtra("methodType")))
                        .putExtra("UserName", "anna").putExtra("Password", "pw");
                // The broadcast needs HUB + ".CLIENTHUB_ACCESS_PERMISSION", so only receivers that
                // hold that permission get it.
                app.sendBroadcast(answer, HUB + ".CLIENTHUB_ACCESS_PERMISSION");
            }
        });
        hubApp.start();
        assertTrue(hub.validateSSOPasscode("1234"));
        hub.updateSecurityConfig("SSO");
        UserCredentials credentials = hub.getCredentials();
        // Joining ensures the thread has sent all three answers before the credentials are
        // checked.
        hubApp.join();
        assertEquals("anna", credentials.getUsername());
        assertEquals("pw", credentials.getPassword());
    }

    @Test
    public void anInterruptEndsTheWaitForAClientHubThatNeverAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClientHub.initInstance("app1", app);
        installHub(app);
        // The values start as the opposite of what the test expects, so the assertions prove that
        // the caller thread wrote both.
        final boolean[] outcome = {true, false};
        Thread caller = new Thread(() -> {
            outcome[0] = ClientHub.getInstance().isAvailable();
            outcome[1] = Thread.currentThread().isInterrupted();
        });
        caller.setDaemon(true);
        caller.start();
        // Waits until the caller has started its service call, so the interrupt lands during the
        // wait for an answer and not before it.
        while (shadowOf(app).getNextStartedService() == null) {
            Thread.yield();
        }
        caller.interrupt();
        // Bounded at 10 seconds; isAlive being false shows that the interrupt ended the wait.
        caller.join(10000);
        assertFalse(caller.isAlive());
        assertFalse(outcome[0]);
        assertTrue(outcome[1]);
    }

    private static void installHub(Application app) throws Exception {
        Signature signature = new Signature(selfSignedCertificate());
        // This app's own signatures are set to the same certificate given to HUB, so the two
        // packages' signatures match.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {signature};
        PackageInfo hubPackage = new PackageInfo();
        hubPackage.packageName = HUB;
        hubPackage.signatures = new Signature[] {signature};
        shadowOf(app.getPackageManager()).installPackage(hubPackage);
    }

    private static byte[] selfSignedCertificate() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X500Name name = new X500Name("CN=app");
        // Fresh RSA key pair, self-signed with subject and issuer CN=app, valid for 86400000 ms
        // (one day), and returned in encoded form as the Signature bytes.
        return new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86400000L),
                name, keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded();
    }
}
