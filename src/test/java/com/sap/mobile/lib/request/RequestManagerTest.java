/*
 * Sends requests through RequestManager to a local StandInServer and checks what listeners
 * receive: single requests, an OData batch with a change set, bundles kept in order, a 307 answer,
 * bodies read while end-to-end tracing runs, and a certificate check made from two threads. The
 * shared listener turns each callback into a string, "status body" on success and "error code" on
 * failure, and adds it to a blocking queue. Each test polls that queue for at most 20 seconds, so
 * a missing callback fails by timeout. readDelay holds each onSuccess before it reads the body.
 */
package com.sap.mobile.lib.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smd.e2e.trace.bustrans.impl.TraceController;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.util.EntityUtils;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.net.ssl.TrustManagerFactory;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private StandInServer server;
    private RequestManager manager;
    /**
     * Filled by callbacks on the manager's threads and drained by the test thread, hence a
     * blocking queue.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    /**
     * Zero unless a test sets it, which gives no delay.
     */
    private long readDelay;

    private final INetListener listener = new INetListener() {
        @Override
        public void onSuccess(IRequest request, IResponse response) {
            try {
                Thread.sleep(readDelay);
                results.add(response.getStatusLine().getStatusCode() + " "
                        + (response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity())));
            } catch (Exception e) {
                results.add(e.toString());
            }
        }

        @Override
        public void onError(IRequest request, IResponse response, IRequestStateElement state) {
            // A null response means no HTTP answer arrived, so the state's error code is recorded;
            // otherwise the HTTP status is recorded.
            results.add("error " + (response == null ? state.getErrorCode() : response.getStatusLine().getStatusCode()));
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        Logger logger = new Logger();
        // A fresh manager for each test, terminated in tearDown.
        manager = new RequestManager(logger, new Preferences(RuntimeEnvironment.getApplication(), logger), new ConnectivityParameters(), 1);
    }

    @After
    public void tearDown() {
        manager.terminate();
        server.stop();
    }

    private BaseRequest request(int method, String path, String body) {
        BaseRequest request = new BaseRequest();
        request.setRequestUrl(server.url() + path);
        request.setRequestMethod(method);
        // A null body leaves the request without data, as the GET requests here use.
        if (body != null) {
            request.setData(body.getBytes());
        }
        request.setListener(listener);
        return request;
    }

    @Test
    public void postThenGetThroughTheStandInServer() throws Exception {
        manager.makeRequest(request(2, "/app/item", "hello stand-in server"));
        // The test expects method 2 to be answered 201 and method 1 to be answered 200, each
        // carrying the body stored at that path.
        assertEquals("201 hello stand-in server", results.poll(20, TimeUnit.SECONDS));
        manager.makeRequest(request(1, "/app/item", null));
        assertEquals("200 hello stand-in server", results.poll(20, TimeUnit.SECONDS));
    }

    @Test
    public void batchWithAChangeSetGetsOneResponsePerRequest() throws Exception {
        BatchRequest batch = new BatchRequest(server.url() + "/odata/$batch");
        // The POST goes in the change set and the GET is added as a separate retrieve part of the
        // same batch.
        batch.addRequestToChangeset(request(2, "/app/a", "created in a change set"));
        batch.addRetrieveRequestToBatch(request(1, "/app/a", null));
        batch.setListener(new INetListener() {
            @Override
            public void onSuccess(IRequest request, IResponse response) {
                StringBuilder codes = new StringBuilder();
                for (IResponse part : response.getBatchResponse()) {
                    codes.append(part.getStatusLine().getStatusCode()).append(' ');
                }
                // Records the outer status followed by each part's status, for example "202 201
                // 200" for the outer answer, the POST and the GET.
                results.add(response.getStatusLine().getStatusCode() + " " + codes.toString().trim());
            }

            @Override
            public void onError(IRequest request, IResponse response, IRequestStateElement state) {
                results.add("error");
            }
        });
        manager.makeRequest(batch);
        assertEquals("202 201 200", results.poll(20, TimeUnit.SECONDS));
    }

    @Test
    public void bundleSendsItsRequestsInOrder() throws Exception {
        BundleRequest bundle = new BundleRequest();
        bundle.addRequest(request(2, "/app/b", "kept by the stand-in server"));
        bundle.addRequest(request(1, "/app/b", null));
        manager.makeRequest(bundle);
        // The POST's result must come before the GET's, and the GET must already see the body the
        // POST stored.
        assertEquals("201 kept by the stand-in server", results.poll(20, TimeUnit.SECONDS));
        assertEquals("200 kept by the stand-in server", results.poll(20, TimeUnit.SECONDS));
    }

    @Test
    public void bundleGivesEveryListenerItsBodyInOrderEvenWhenShorterThanTheReasonPhrase() throws Exception {
        // Each listener waits 300 ms before reading, so every body is read well after its response
        // arrived.
        readDelay = 300;
        BundleRequest bundle = new BundleRequest();
        bundle.addRequest(request(2, "/app/short", "sour"));
        bundle.addRequest(request(2, "/app/long", "a body longer than its reason phrase"));
        bundle.addRequest(request(1, "/app/short", null));
        bundle.addRequest(request(1, "/app/long", null));
        bundle.addRequest(request(1, "/app/missing", null));
        manager.makeRequest(bundle);
        // Results are matched with endsWith in bundle order; the POST results begin with their
        // status, and the last GET, for a path never stored, must end in error 404.
        for (String expected : new String[] {"sour", "a body longer than its reason phrase", "200 sour",
                "200 a body longer than its reason phrase", "error 404"}) {
            String result = results.poll(20, TimeUnit.SECONDS);
            assertTrue(result, result.endsWith(expected));
        }
    }

    @Test
    public void postAnsweredWithTemporaryRedirectIsReportedToItsListener() throws Exception {
        // A JDK HTTP server on loopback and a free port answers every path with 307, no body (-1),
        // and a Location pointing at the StandInServer.
        HttpServer moved = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        moved.createContext("/", ex -> {
            ex.getResponseHeaders().set("Location", server.url() + "/app/moved");
            ex.sendResponseHeaders(307, -1);
            ex.close();
        });
        moved.start();
        try {
            BaseRequest request = request(2, "/app/moved", "moved for a while");
            // The URL is switched to the redirecting server, and the test expects the listener to
            // get onError with 307 rather than the redirect being followed.
            request.setRequestUrl("http://127.0.0.1:" + moved.getAddress().getPort() + "/app/moved");
            manager.makeRequest(request);
            assertEquals("error 307", results.poll(20, TimeUnit.SECONDS));
        } finally {
            moved.stop(0);
        }
    }

    @Test
    public void listenerReadsTheWholeBodyWhileTracingRuns() throws Exception {
        manager.makeRequest(request(2, "/app/traced", "read by the trace and the listener"));
        assertEquals("201 read by the trace and the listener", results.poll(20, TimeUnit.SECONDS));
        // Tracing starts only after the body has been stored, so the GET below runs while tracing
        // reads the response and must still give the listener the full body.
        TraceController.getInstance().startTransactionResult("app1");
        try {
            manager.makeRequest(request(1, "/app/traced", null));
            assertEquals("200 read by the trace and the listener", results.poll(20, TimeUnit.SECONDS));
        } finally {
            // Stopped in finally so tracing stays off for later tests even if the assertion fails.
            TraceController.getInstance().stopTransactionResult();
        }
    }

    @Test
    public void theServerCertificateIsCheckedAgainstTheHostOfTheRequestOnItsThreadWhileAnotherThreadCallsAnotherHost() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X500Name localhost = new X500Name("CN=localhost");
        // A self-signed certificate with subject and issuer CN=localhost, valid for 3600000 ms
        // (one hour).
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(localhost,
                BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 3600000), localhost, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null) gives an empty key store, so this certificate is its only trusted entry.
        trusted.load(null);
        trusted.setCertificateEntry("localhost", certificate);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        HttpsTrustManager trustManager = new HttpsTrustManager(trust.getTrustManagers());
        ConnectionFactory factory = new ConnectionFactory(new Logger(), manager, manager.getPreferences());
        factory.setRequestMethod(IRequest.REQUEST_METHOD_GET);
        ExecutorService requestThread = Executors.newSingleThreadExecutor();
        try {
            // The executor's single thread first calls host localhost, then the test thread calls
            // the server's own URL; the final check on the executor thread with the CN=localhost
            // certificate is expected to pass for that thread's host. get() rethrows any failure
            // as ExecutionException, which fails the test.
            requestThread.submit(() -> factory.makeRequest("http://localhost:" + server.port() + "/echo", null)).get();
            factory.makeRequest(server.url() + "/echo", null);
            requestThread.submit(() -> {
                trustManager.checkServerTrusted(new X509Certificate[] {certificate}, "RSA");
                return null;
            }).get();
        } finally {
            // Shut down in finally so the executor's thread does not outlive the test.
            requestThread.shutdown();
        }
    }
}
