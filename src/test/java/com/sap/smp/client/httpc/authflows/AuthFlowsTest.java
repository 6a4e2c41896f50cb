/*
 * Drives each authentication flow (basic, SAML2, OTP and OAuth 2.0) end to end against one local
 * server that is shared by the whole class. A test registers its provider on the configurator, and
 * start() applies that configurator to the manager and begins a GET. finish() then pumps the
 * Robolectric main looper until the Outcome's latch reports completion. Flows that open a browser
 * page are driven by two helpers: webPage() waits for the started activity and builds it, and
 * reach() reports a finished page load to the page's WebView client. Logins themselves are posted
 * directly with post(), outside the WebView.
 */
package com.sap.smp.client.httpc.authflows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.authflows.oauth2.InMemoryOAuth2TokenStorage;
import com.sap.smp.client.httpc.authflows.oauth2.OAuth2AuthCancellation;
import com.sap.smp.client.httpc.authflows.oauth2.OAuth2AuthActivity;
import com.sap.smp.client.httpc.authflows.oauth2.OAuth2ServerSupport;
import com.sap.smp.client.httpc.authflows.oauth2.OAuth2TokenManager;
import com.sap.smp.client.httpc.authflows.oauth2.SAPOAuth2ServerSupport;
import com.sap.smp.client.httpc.authflows.webstrategies.DefaultOAuth2WebStrategy;
import com.sap.smp.client.httpc.events.ICancellationEvent;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.listeners.IResponseListener;
import com.sap.smp.client.httpc.utils.EmptyFlowListener;
import com.sap.smp.client.supportability.Supportability;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AuthFlowsTest {
    /**
     * Started once in startServer and stopped in stopServer, so the values posted there are in
     * place for every test.
     */
    static StandInServer server;
    /**
     * Recreated in setUp for each test, so providers registered by one test never reach the next.
     */
    HttpConversationManager manager;
    CommonAuthFlowsConfigurator flows;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 is passed, and every later use reads the actual address back through url() and
        // port().
        server = StandInServer.start(0);
        // Posts the password and the one-time code that the basic, SAML2 and OTP tests later log
        // in with.
        post(server.url() + "/users/alice", "secret");
        post(server.url() + "/codes/otp", "123456");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Other hosts (the OAuth 2.0 server's) are reached through the stand-in server as proxy; loopback goes direct. */
    @Before
    public void setUp() {
        manager = new HttpConversationManager(RuntimeEnvironment.getApplication());
        flows = new CommonAuthFlowsConfigurator(RuntimeEnvironment.getApplication());
        // System properties are process-wide, so tearDown clears them again after each test.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * A host outside loopback, so requests to it take the proxy set in setUp; oauth2() registers
     * support for this same host.
     */
    static final String RESOURCE = "http://acct-tenant.example.com/oauth2/res/data";

    /**
     * Registers OAuth 2.0 support for the RESOURCE host, with client id client1 and a callback on
     * app.example.com, keeping tokens in the given storage. The support object is returned so a
     * test can build a token manager over it or query its URL mapping.
     */
    OAuth2ServerSupport oauth2(InMemoryOAuth2TokenStorage storage) {
        OAuth2ServerSupport support = new SAPOAuth2ServerSupport(Uri.parse("http://acct-tenant.example.com"), "client1", null, null,
                Uri.parse("http://app.example.com/callback"));
        flows.supportOAuth2Using(storage, support);
        return support;
    }

    /** Posts a form the way a web page would, through the shared cookie jar. */
    static int post(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so a 302 is returned as 302 instead of the status of its
        // target.
        c.setInstanceFollowRedirects(false);
        // With a body, setDoOutput makes HttpURLConnection send a POST; with a null form the
        // request stays a GET.
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        // The status is read before disconnect, because getResponseCode needs the open connection.
        int status = c.getResponseCode();
        c.disconnect();
        return status;
    }

    /** The outcome of a conversation run on the manager's threads. */
    static class Outcome extends EmptyFlowListener implements IResponseListener {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * volatile because the manager's threads write these fields while the test thread reads
         * them.
         */
        volatile int status;
        volatile Object cancellation;

        public void onResponseReceived(IReceiveEvent event) {
            status = event.getResponseStatusCode();
        }

        public void onCancellationByResponseFilter(ICancellationEvent event) {
            cancellation = event.getResult();
        }

        public void onCompletion() {
            done.countDown();
        }
    }

    Outcome start(String url) throws IOException {
        // Configures at most once per manager, even though the OAuth 2.0 test calls start three
        // times. A test must therefore register its providers before its first start call.
        if (!manager.isConfiguredBy(flows)) {
            flows.configure(manager);
        }
        Outcome outcome = new Outcome();
        IHttpConversation conversation = manager.create(new URL(url)).setMethod(HttpMethod.GET);
        conversation.setResponseListener(outcome).setFlowListener(outcome).start();
        return outcome;
    }

    static Outcome finish(Outcome outcome) throws InterruptedException {
        // Under Robolectric the main looper runs only when idled, so each pass idles it and then
        // waits 10 ms. With 500 passes this gives about five seconds. The method returns even if
        // the latch never reached zero, so a timeout shows up as a failed assertion on status or
        // cancellation.
        for (int i = 0; i < 500 && outcome.done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            outcome.done.await(10, TimeUnit.MILLISECONDS);
        }
        return outcome;
    }

    /** Waits for the flow to open its web page and builds that activity. */
    static <T extends Activity> ActivityController<T> webPage(Class<T> type) throws InterruptedException {
        Intent intent = null;
        // Same polling budget as finish. getNextStartedActivity consumes the intent, so a second
        // call sees only later pages.
        for (int i = 0; i < 500 && intent == null; i++) {
            ShadowLooper.idleMainLooper();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull("no web page opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the create-to-resume lifecycle, so the page's WebView exists before a test
        // looks it up.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The web view of the page reaches url. */
    static void reach(Activity page, String url) {
        // Assumes the activity's content view holds the WebView as its first child. onPageFinished
        // is called directly, so the flow sees only the URL and nothing is loaded.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    static UsernamePasswordProvider once(final String user, final String password) {
        return new UsernamePasswordProvider() {
            public Object onCredentialsNeededForChallenge(IReceiveEvent event) {
                // putIfAbsent returns null only on the first call for a conversation, so the first
                // challenge gets the token and any later challenge gets null.
                if (event.getConversationContext().getStateMap("test", true).putIfAbsent("tried", true) != null) {
                    return null;
                }
                return new UsernamePasswordToken(user, password);
            }

            // No credentials are sent upfront, so they go out only in answer to a challenge.
            public Object onCredentialsNeededUpfront(ISendEvent event) {
                return null;
            }
        };
    }

    @Test
    public void basicAuthAsksProviderOn401() throws Exception {
        // The first request is challenged, the provider answers with the posted password, and the
        // retried request gets 200.
        flows.supportBasicAuthUsing(once("alice", "secret"));
        assertEquals(200, finish(start(server.url() + "/basic/data")).status);
    }

    @Test
    public void basicAuthCancelsWhenProviderHasNoMoreCredentials() throws Exception {
        // The wrong password draws a second challenge, once() then returns null, and the flow
        // cancels before any response reaches the listener, so status keeps its 0.
        flows.supportBasicAuthUsing(once("alice", "wrong"));
        Outcome outcome = finish(start(server.url() + "/basic/data"));
        assertEquals(BasicAuthCancellation.NO_CREDENTIALS, outcome.cancellation);
        assertEquals(0, outcome.status);
    }

    @Test
    public void saml2LoginInTheWebViewThenRestarts() throws Exception {
        final String login = server.url() + "/saml/login";
        // The third argument is what the finishing URL must contain; reach() later reports login +
        // "?finished=true".
        flows.supportSAML2Using(new SAML2ConfigProvider() {
            public SAML2Config onSAML2Challenge(IReceiveEvent event) {
                return new SAML2Config(null, login, "finished=true");
            }
        });
        Outcome outcome = start(server.url() + "/saml/data");
        SAML2AuthActivity page = webPage(SAML2AuthActivity.class).get();
        // The page must first load the configured login URL.
        assertEquals(login, shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
        // Logs in outside the WebView; the page is only told afterwards that it reached the
        // finishing URL.
        assertEquals(200, post(login, "user=alice&password=secret"));
        reach(page, login + "?finished=true");
        assertEquals(200, finish(outcome).status);
    }

    @Test
    public void saml2CancelsWhenTheUserLeavesTheLogin() throws Exception {
        flows.supportSAML2Using(new SAML2ConfigProvider() {
            public SAML2Config onSAML2Challenge(IReceiveEvent event) {
                return new SAML2Config(null, server.url() + "/saml/login", "finished=true");
            }
        });
        // The page is torn down without ever reaching a URL containing finished=true, which the
        // flow reports as UNSUCCESSFUL_AUTH.
        Outcome outcome = start(server.url() + "/saml/other");
        webPage(SAML2AuthActivity.class).pause().stop().destroy();
        assertEquals(SAML2AuthCancellation.UNSUCCESSFUL_AUTH, finish(outcome).cancellation);
    }

    @Test
    public void otpPageThenRestarts() throws Exception {
        flows.supportOTPUsing(new OTPConfigProvider() {
            public OTPConfig onOTPChallenge(IReceiveEvent event) {
                // The four strings are passed as they stand; the page is later reported at a URL
                // containing the third.
                return new OTPConfig("x-smp-authentication", "otp-challenge", "finished=true", "redirecttooriginalurl=false");
            }
        });
        Outcome outcome = start(server.url() + "/otp/data");
        OTPAuthActivity page = webPage(OTPAuthActivity.class).get();
        assertEquals(200, post(server.url() + "/otp/login", "otp=123456"));
        reach(page, server.url() + "/otp/data?finished=true");
        assertEquals(200, finish(outcome).status);
    }

    @Test
    public void oauth2CodeGrantThenStoredTokenThenRefresh() throws Exception {
        InMemoryOAuth2TokenStorage storage = new InMemoryOAuth2TokenStorage();
        OAuth2ServerSupport support = oauth2(storage);
        Outcome first = start(RESOURCE);
        OAuth2AuthActivity page = webPage(OAuth2AuthActivity.class).get();
        // The authorization request URL is read from the intent extra keyed by the package name
        // plus the strategy's constant. It is then requested directly instead of through the
        // WebView.
        HttpURLConnection authorize = (HttpURLConnection) new URL(page.getIntent().getStringExtra(
                page.getPackageName() + DefaultOAuth2WebStrategy.EXTRA_AUTHORIZATION_REQUEST_URL)).openConnection();
        authorize.setInstanceFollowRedirects(false);
        // The authorize step must answer with a redirect. Its Location is then handed to the page
        // as the URL it finished on, which lets the flow complete the grant.
        assertEquals(302, authorize.getResponseCode());
        reach(page, authorize.getHeaderField("Location"));
        assertEquals(200, finish(first).status);

        // A second token manager over the same storage and support reads what the flow stored for
        // RESOURCE.
        OAuth2TokenManager tokens = new OAuth2TokenManager(storage, java.util.Collections.singletonList(support),
                Supportability.getInstance().getClientLogger(RuntimeEnvironment.getApplication(), "test"));
        String stored = tokens.tokensForUrl(Uri.parse(RESOURCE)).get().accessToken;
        // The second request runs with the stored token already present in storage.
        assertEquals(200, finish(start(RESOURCE)).status);

        // Has the server drop the stored access token. The third request must still succeed, and a
        // token must still be stored afterwards.
        HttpURLConnection revoke = (HttpURLConnection) new URL(server.url() + "/oauth2/api/v1/token?token=" + stored).openConnection();
        revoke.setRequestMethod("DELETE");
        assertEquals(204, revoke.getResponseCode());
        assertEquals(200, finish(start(RESOURCE)).status);
        assertNotNull(tokens.tokensForUrl(Uri.parse(RESOURCE)).get());
    }

    @Test
    public void oauth2PassesOnAnErrorOfAServerItDoesNotCover() throws Exception {
        // Support is registered only for the RESOURCE host, so the local server's 404 reaches the
        // listener unchanged and nothing is cancelled.
        oauth2(new InMemoryOAuth2TokenStorage());
        Outcome outcome = finish(start(server.url() + "/notes/missing"));
        assertEquals(404, outcome.status);
        assertNull(outcome.cancellation);
    }

    @Test
    public void oauth2TokensOfABackendPathAreKeptByBackend() {
        assertEquals("http://acct-tenant.example.com/backend?client_id=client1", oauth2(new InMemoryOAuth2TokenStorage())
                .transformRequestUrlToStorageUrl(Uri.parse("http://acct-tenant.example.com/odata/applications/app/backend")).toString());
    }

    @Test
    public void oauth2CancelsWhenAuthorizationIsAbandoned() throws Exception {
        oauth2(new InMemoryOAuth2TokenStorage());
        Outcome outcome = start(RESOURCE);
        // The authorization page is destroyed before any redirect is reported, which cancels the
        // flow with UNSUCCESSFUL_AUTH.
        webPage(OAuth2AuthActivity.class).pause().stop().destroy();
        assertEquals(OAuth2AuthCancellation.UNSUCCESSFUL_AUTH, finish(outcome).cancellation);
    }
}
