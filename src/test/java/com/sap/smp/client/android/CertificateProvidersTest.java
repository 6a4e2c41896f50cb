/*
 * Runs two certificate providers, CDSProvider and AfariaCertificateProvider, against one
 * StandInServer shared by the class, whose certificate policy is stored by a PUT before any test.
 * Each provider gets a host Activity as androidContext, starts its own login Activity from it, and
 * reports through a Listener whose latch the test awaits while idling the main looper. CDSProvider
 * goes through an OAuth 2.0 authorize redirect and token endpoint, AfariaCertificateProvider
 * through a user and password form. Results are checked on the client certificate chain of the key
 * manager each provider yields.
 */
package com.sap.smp.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.sap.smp.client.android.afariaprovider.AfariaCertificateProvider;
import com.sap.smp.client.android.afariaprovider.ProviderActivity;
import com.sap.smp.client.android.cdsprovider.CDSProvider;
import com.sap.smp.client.android.cdsprovider.CDSProviderActivity;
import com.sap.smp.client.android.certificateprovider.CertificateProviderListenerPlus;
import com.sap.mp.cordova.app.R;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509KeyManager;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CertificateProvidersTest {
    /**
     * Set in startServer and stopped in stopServer, so every test in the class talks to the same
     * server and policy.
     */
    static StandInServer server;

    /** The stand-in server, with the certificate service's policy. */
    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start(0);
        // The PUT stores the policy at this path and 201 confirms it; its Subject is the subject
        // the tests expect on the certificates they get.
        HttpURLConnection put = (HttpURLConnection) new URL(server.url() + "/policies/certificate").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write("{\"requiredKeyType\":\"RSA\",\"minimumKeyStrength\":\"2048\",\"Subject\":\"CN=alice\"}".getBytes("UTF-8"));
        }
        assertEquals(201, put.getResponseCode());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Key stores as on Android, where PKCS12 comes from Bouncy Castle (a key stored without password gets the store's). */
    @Before
    public void bouncyCastleFirst() {
        // insertProviderAt does nothing for a provider that is already installed, so it is removed
        // first to be sure it ends up at position 1.
        Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME);
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    /** Records what a provider hands to its listener. */
    static class Listener implements CertificateProviderListenerPlus {
        /**
         * A count of one: whichever initialization callback fires first releases await, and the
         * later ones change nothing.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * The fields are volatile because the provider may call back on another thread than the
         * test thread that reads them.
         */
        volatile Map<Object, Object> parameters;
        volatile X509KeyManager keyManager;
        volatile String failure;

        public void initializationComplete(Map<Object, Object> provisioningParameters) {
            parameters = provisioningParameters;
            done.countDown();
        }

        public void initializationComplete() {
            done.countDown();
        }

        public void initializationFailed(int errorCode, String message) {
            failure = message;
            done.countDown();
        }

        /**
         * This callback does not count down the latch, so a test reading keyManager right after
         * getCertificate relies on it having run by the time that call returns.
         */
        public void onGetCertificateSuccess(X509KeyManager keyManager) {
            this.keyManager = keyManager;
        }

        public void onGetCertificateFailure(int errorCode, String message) {
        }

        public void showUI(Object ui) {
        }

        void await() throws InterruptedException {
            // Up to 1000 rounds of idling the main looper then waiting 10 ms, about 10 seconds,
            // since completion may need both main-thread tasks and background work.
            for (int i = 0; i < 1000 && done.getCount() > 0; i++) {
                ShadowLooper.idleMainLooper();
                done.await(10, TimeUnit.MILLISECONDS);
            }
            assertEquals("provider did not complete", 0, done.getCount());
        }
    }

    /**
     * Runs pending main-thread work, takes the next Intent the host started, checks that it
     * targets type, and builds and fully sets up that Activity with the same Intent so it gets
     * what the provider put into it.
     */
    static <T extends Activity> T started(Activity host, Class<T> type) {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in at the CDS provider's page on the stand-in OAuth 2.0 server and waits for the listener. */
    static CDSProvider cdsLogin(Listener listener, String tokenPath) throws Exception {
        // The bare host Activity is only there to start the provider's page from and to record the
        // Intent it uses.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Map<Object, Object> parameters = new HashMap<Object, Object>();
        parameters.put("androidContext", host);
        parameters.put("authorizationEndpoint", server.url() + "/oauth2/api/v1/authorize");
        parameters.put("tokenEndpoint", server.url() + tokenPath);
        parameters.put("com.sap.mobilesecure.certificateService.attributesEndpoint", server.url() + "/oauth2/cds/attributes");
        parameters.put("com.sap.mobilesecure.certificateService.requestEndpoint", server.url() + "/oauth2/cds/certificate");
        // Nothing serves the redirect URI; the test hands the redirect's Location to the page's
        // WebViewClient instead of loading it.
        parameters.put("redirect_uri", "http://app.example.com/cds");
        parameters.put("client_id", "cds-client");
        CDSProvider provider = new CDSProvider();
        provider.setParameters(parameters);
        provider.initialize(listener);

        CDSProviderActivity page = started(host, CDSProviderActivity.class);
        // The provider's WebView is the first child of the page's content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // The Robolectric WebView does not fetch pages, so the test requests the authorize URL
        // itself without following redirects, keeping the 302 and its Location readable.
        authorize.setInstanceFollowRedirects(false);
        assertEquals(302, authorize.getResponseCode());
        // Reporting the redirect target as a finished page lets the provider take the result from
        // that URL, as the WebView would once it arrived there.
        shadowOf(web).getWebViewClient().onPageFinished(web, authorize.getHeaderField("Location"));
        listener.await();
        return provider;
    }

    @Test
    public void cdsProviderFetchesCertificateThroughOAuth2AndHandsItOver() throws Exception {
        Listener listener = new Listener();
        CDSProvider provider = cdsLogin(listener, "/oauth2/api/v1/token");

        // A completed login passes a data vault password among the provisioning parameters.
        assertNotNull(listener.parameters.get("cds_datavault_pass"));
        provider.getCertificate(listener);
        // chooseClientAlias with key type RSA finds the stored alias, and element 0 of its chain
        // is the issued certificate itself.
        X509Certificate certificate = listener.keyManager.getCertificateChain(listener.keyManager.chooseClientAlias(new String[] {"RSA"}, null, null))[0];
        assertEquals("CN=alice", certificate.getSubjectX500Principal().getName());
        assertEquals("CN=Stand-in CA", certificate.getIssuerX500Principal().getName());
    }

    @Test
    public void cdsProviderTellsListenerOfFailedDownload() throws Exception {
        Listener listener = new Listener();
        // The token path given here is one the server answers with 401, so the provider must
        // report the failure instead of a certificate.
        cdsLogin(listener, "/oauth2/api/v1/none");
        assertTrue(listener.failure, listener.failure.startsWith("Unable to request access token from server. Response status code: 401"));
    }

    @Test
    public void afariaProviderGetsCertificateForTheUser() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Map<Object, Object> parameters = new HashMap<Object, Object>();
        parameters.put("androidContext", host);
        AfariaCertificateProvider provider = new AfariaCertificateProvider();
        provider.setParameters(parameters);
        Listener listener = new Listener();
        provider.initialize(listener);

        ProviderActivity page = started(host, ProviderActivity.class);
        ((EditText) page.findViewById(R.id.afariauser_input)).setText("alice");
        ((EditText) page.findViewById(R.id.afariapassword_input)).setText("secret");
        // Clicking the get button submits the typed user and password; the provider then calls the
        // listener, which releases await.
        page.findViewById(R.id.cert_provider_get).performClick();
        listener.await();

        X509KeyManager keyManager = provider.getStoredCertificate();
        String alias = keyManager.chooseClientAlias(new String[] {"RSA"}, null, null);
        assertEquals("CN=alice", keyManager.getCertificateChain(alias)[0].getSubjectX500Principal().getName());
    }

    @Test
    public void afariaProviderKeepsARenewedCertificate() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Map<Object, Object> parameters = new HashMap<Object, Object>();
        parameters.put("androidContext", host);
        AfariaCertificateProvider provider = new AfariaCertificateProvider();
        provider.setParameters(parameters);
        // The first round initializes the provider and the second asks for a renewed certificate
        // through getCertificate, and both pass through the same login page.
        for (int download = 0; download < 2; download++) {
            Listener listener = new Listener();
            if (download == 0) {
                provider.initialize(listener);
            } else {
                provider.getCertificate(listener);
            }
            ProviderActivity page = started(host, ProviderActivity.class);
            ((EditText) page.findViewById(R.id.afariauser_input)).setText("alice");
            ((EditText) page.findViewById(R.id.afariapassword_input)).setText("secret");
            page.findViewById(R.id.cert_provider_get).performClick();
            listener.await();
        }
        assertNotNull("the renewed certificate was not stored", provider.getStoredCertificate());
    }
}
