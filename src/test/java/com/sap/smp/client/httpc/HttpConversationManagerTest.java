/*
 * Tests HttpConversationManager against a local server started once for the class. Each test
 * builds conversations with create(), starts them with run(), and reads the status, headers, body
 * and the way the conversation ended from an Outcome that is both its response and flow listener.
 * Most tests use SynchronousExecutor.inst and read their Outcome right after start() returns;
 * others use a queueing executor, one daemon thread, or a pool of 60 threads. On the server /notes
 * and /docs keep what is posted to a path, /echo reflects the request into X-Echo-* headers and
 * its body, and other paths cover redirects, cookies, batches and uploads.
 */
package com.sap.smp.client.httpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sap.smp.client.httpc.events.ICancellationEvent;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.events.ITransmitEvent;
import com.sap.smp.client.httpc.exceptions.InvalidRedirectUrlException;
import com.sap.smp.client.httpc.filters.IRequestFilter;
import com.sap.smp.client.httpc.filters.IRequestFilterChain;
import com.sap.smp.client.httpc.filters.IResponseFilter;
import com.sap.smp.client.httpc.filters.IResponseFilterChain;
import com.sap.smp.client.httpc.listeners.IRequestListener;
import com.sap.smp.client.httpc.listeners.IResponseListener;
import com.sap.smp.client.httpc.utils.EmptyFlowListener;
import com.sap.smp.client.httpc.utils.MultipartRequestFacade;
import com.sap.smp.client.httpc.utils.MultipartResponseFacade;
import com.sap.smp.client.httpc.utils.SynchronousExecutor;
import com.sap.smp.client.supportability.UploadResult;
import com.sap.smp.client.supportability.UploaderListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpConversationManagerTest {
    /**
     * Shared by every test in the class, so tests keep what they store under distinct paths.
     */
    static StandInServer server;
    HttpConversationManager manager;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system choose a free port; url() supplies the base address for every
        // request.
        server = StandInServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // A new manager for each test, so filters, a whitelist or an executor set by one test do
        // not reach the next.
        manager = new HttpConversationManager(RuntimeEnvironment.getApplication()).setExecutor(SynchronousExecutor.inst);
    }

    /** Records the response and how the conversation ended. */
    static class Outcome extends EmptyFlowListener implements IResponseListener {
        int status;
        String body;
        Map<String, List<String>> headers;
        /**
         * Synchronized because ends may be filled from executor threads while tests read it on
         * their own thread.
         */
        final List<Object> ends = Collections.synchronizedList(new ArrayList<Object>());

        @Override
        public void onResponseReceived(IReceiveEvent event) throws IOException {
            status = event.getResponseStatusCode();
            headers = event.getResponseHeaders();
            // Without a reader the raw stream is read and decoded as UTF-8; otherwise the text
            // comes from the reader, which the charset tests depend on.
            body = event.getReader() == null ? new String(StandInServer.read(event.getStream()), "UTF-8")
                    : IReceiveEvent.Util.getResponseBody(event.getReader());
        }

        @Override
        public void onCancellationByRequestFilter(ICancellationEvent event) {
            ends.add("request filter " + event.getResult());
        }

        @Override
        public void onCancellationByRequestListener(ICancellationEvent event) {
            ends.add("request listener " + event.getResult());
        }

        @Override
        public void onCancellationByResponseFilter(ICancellationEvent event) {
            // Results of response-filter cancellations are recorded bare, with no prefix.
            ends.add(event.getResult());
        }

        @Override
        public void onExternalCancellation(ICancellationEvent event) {
            ends.add("external");
        }

        @Override
        public void onMaximumRestartsReached(ICancellationEvent event) {
            ends.add("maximum restarts");
        }

        @Override
        public void onCommunicationError(IOException e) {
            // The exception class is recorded, so a list prints as "[class java.io.IOException]",
            // matching the expected strings built with IOException.class.
            ends.add(e.getClass());
        }

        String header(String name) {
            // Looks up the name exactly as given and returns its first value, or null when that
            // header is absent.
            return headers.get(name) == null ? null : headers.get(name).get(0);
        }
    }

    /** Sends a text body through the request listener. */
    static IRequestListener body(final String text) {
        return new IRequestListener() {
            @Override
            public Object onRequestHeaderSending(ISendEvent event) {
                // Returning null lets the conversation go on; a non-null result cancels it, as the
                // test returning "stop" shows.
                return null;
            }

            @Override
            public Object onRequestBodySending(ITransmitEvent event) throws IOException {
                event.getWriter().write(text);
                return null;
            }
        };
    }

    /**
     * Both listener roles are set before start, since the callbacks can fire during start itself.
     */
    Outcome run(IHttpConversation conversation) {
        Outcome outcome = new Outcome();
        conversation.setResponseListener(outcome).setFlowListener(outcome).start();
        return outcome;
    }

    IHttpConversation create(String path) throws IOException {
        return manager.create(new URL(server.url() + path));
    }

    @Test
    public void postsAndGetsWithHeadersAndBody() throws IOException {
        Outcome posted = run(create("/notes/1").setMethod(HttpMethod.POST).setChunkSize(0).setRequestListener(body("first note")));
        assertEquals(201, posted.status);

        // addParameter adds q to the request; the X-Note header is sent along.
        Outcome got = run(create("/echo").addHeader("X-Note", "1").addParameter("q", "a b"));
        assertEquals(200, got.status);
        // The echoed header comes back under the name X-Echo-X-note, and lookups must use that
        // exact name.
        assertEquals("1", got.header("X-Echo-X-note"));
        assertEquals("GET", got.header("X-Echo-Method"));
        // A later GET on the same path returns the body stored by the POST.
        assertEquals("first note", run(create("/notes/1")).body);
    }

    @Test
    public void runsFiltersInOrderAndEachResponseFilterReadsTheWholeBody() throws IOException {
        final List<String> seen = new ArrayList<String>();
        // Two rounds register a request and a response filter numbered 1 and then 2.
        for (final String n : new String[] {"1", "2"}) {
            manager.addFilter(new IRequestFilter() {
                public Object filter(ISendEvent event, IRequestFilterChain chain) {
                    String before = event.getRequestHeaders().get("X-Order");
                    // Each request filter appends its number to X-Order, so the server sees "12"
                    // when the filters run in registration order.
                    event.getRequestHeaders().put("X-Order", before == null ? n : before + n);
                    return chain.filter();
                }

                public Object getDescriptor() {
                    return "request " + n;
                }
            });
            manager.addFilter(new IResponseFilter() {
                public Object filter(IReceiveEvent event, IResponseFilterChain chain) throws IOException {
                    // Both response filters read the whole body through the reader, yet the
                    // listener still gets "payload", so reading in a filter must not use it up for
                    // later readers.
                    seen.add(n + ":" + IReceiveEvent.Util.getResponseBody(event.getReader()));
                    return chain.filter();
                }

                public Object getDescriptor() {
                    return "response " + n;
                }
            });
        }
        Outcome outcome = run(create("/echo").setMethod(HttpMethod.PUT).setChunkSize(0).setRequestListener(body("payload")));
        assertEquals("12", outcome.header("X-Echo-X-order"));
        assertEquals("[1:payload, 2:payload]", seen.toString());
        assertEquals("payload", outcome.body);
        // Filters are found by the value their getDescriptor returns.
        assertTrue(manager.hasRequestFilter("request 2"));
    }

    @Test
    public void cancelledConversationSendsNoBody() throws IOException {
        final List<Runnable> queued = new ArrayList<Runnable>();
        // This executor only queues tasks, so nothing runs until the test runs the queued task
        // itself.
        manager = new HttpConversationManager(RuntimeEnvironment.getApplication()).setExecutor(new Executor() {
            public void execute(Runnable r) {
                queued.add(r);
            }
        });
        IHttpConversation conversation = create("/notes/cancelled").setMethod(HttpMethod.POST).setChunkSize(0).setRequestListener(body("x"));
        Outcome outcome = run(conversation);
        // cancel() comes between start and the queued task, so when the task runs the conversation
        // ends with onExternalCancellation only.
        conversation.cancel();
        queued.get(0).run();

        assertTrue(conversation.isCancelled());
        assertEquals("[external]", outcome.ends.toString());
        // A second manager reads the same path back and gets an empty body, so the body "x" was
        // never stored.
        assertEquals("", run(new HttpConversationManager(RuntimeEnvironment.getApplication()).setExecutor(SynchronousExecutor.inst)
                .create(new URL(server.url() + "/notes/cancelled"))).body);
    }

    @Test
    public void cancellationsByListenerAndFilterResults() throws IOException {
        manager.addFilter(new IResponseFilter() {
            public Object filter(IReceiveEvent event, IResponseFilterChain chain) throws IOException {
                // A 404 makes the filter return RESTART_SIGNAL so the conversation starts over;
                // any other status passes on down the chain.
                return event.getResponseStatusCode() == 404 ? RESTART_SIGNAL : chain.filter();
            }

            public Object getDescriptor() {
                return "restart";
            }
        });
        Outcome byListener = run(create("/echo").setRequestListener(new IRequestListener() {
            public Object onRequestHeaderSending(ISendEvent event) {
                // Cancelling at header time delivers the returned "stop" to the flow listener as
                // the cancellation result.
                return "stop";
            }

            public Object onRequestBodySending(ITransmitEvent event) {
                return null;
            }
        }));
        assertEquals("[request listener stop]", byListener.ends.toString());

        // /notes/missing was never stored and keeps answering 404, so after two restarts the limit
        // is reached and no response arrives, leaving status 0.
        Outcome restarted = run(create("/notes/missing").setMaximumRestarts(2));
        assertEquals("[maximum restarts]", restarted.ends.toString());
        assertEquals(0, restarted.status);
    }

    @Test
    public void followsRedirectsOnlyIntoTheWhitelist() throws IOException {
        // The whitelist holds only the /echo URL.
        manager.setRedirectWhitelist(new RedirectWhitelist(server.url() + "/echo"));
        // /redirect sends the client to the URL in its to parameter, and the followed request must
        // reach /echo as a GET.
        Outcome allowed = run(create("/redirect?to=" + server.url() + "/echo"));
        assertEquals(200, allowed.status);
        assertEquals("GET", allowed.header("X-Echo-Method"));

        Outcome refused = run(create("/redirect?to=" + server.url() + "/notes/1"));
        // A redirect to /notes/1, outside the whitelist, ends with InvalidRedirectUrlException
        // passed to onCommunicationError and no response.
        assertEquals("[" + InvalidRedirectUrlException.class + "]", refused.ends.toString());
        assertEquals(0, refused.status);
    }

    @Test
    public void endsWithAnErrorWhenTwoUrlsRedirectToEachOther() throws Exception {
        // A separate JDK HttpServer where /a redirects to /b and every other path to /a, an
        // endless loop.
        HttpServer loop = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        loop.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Location", exchange.getRequestURI().getPath().equals("/a") ? "/b" : "/a");
            // A length of -1 sends the 302 with no body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        loop.start();
        // A daemon thread cannot keep the JVM alive if the conversation never ends; shutdown and
        // awaitTermination wait up to 30 s for it.
        ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
        manager = new HttpConversationManager(RuntimeEnvironment.getApplication()).setExecutor(thread);
        try {
            Outcome outcome = run(manager.create(new URL("http://127.0.0.1:" + loop.getAddress().getPort() + "/a")));
            thread.shutdown();
            assertTrue(thread.awaitTermination(30, TimeUnit.SECONDS));
            // The loop must end as a plain IOException with no response received.
            assertEquals("[" + IOException.class + "]", outcome.ends.toString());
            assertEquals(0, outcome.status);
        } finally {
            loop.stop(0);
        }
    }

    @Test
    public void keepsCookiesOfResponsesForLaterRequests() throws IOException {
        // The /cookie response sets session=abc, and the same manager must send it with the later
        // /echo request, which echoes it in X-Echo-Cookie.
        run(create("/cookie?session=abc"));
        Outcome later = run(create("/echo"));
        assertTrue(later.header("X-Echo-Cookie"), later.header("X-Echo-Cookie").contains("session=abc"));
    }

    @Test
    public void sendsMultipartRequestAndReadsMultipartResponse() throws IOException {
        // Each row holds the method, the path under the server and the body, or null for none.
        final String[][] requests = {{"PUT", "notes/m1", "in a batch"}, {"GET", "notes/m1", null}};
        final List<String> parts = new ArrayList<String>();
        IHttpConversation batch = create("/batch").setMethod(HttpMethod.POST).setChunkSize(0);
        batch.setRequestListener(new MultipartRequestFacade(MultipartRequestFacade.TypeSelector.HttpRequests) {
            // Index of the current row; onSendingBody advances it after writing, so nextPart and
            // the parameter callback see the same row until then.
            int next;

            protected PartType nextPart() {
                // Returning null ends the batch after both rows.
                return next < requests.length ? PartType.SimpleRequest : null;
            }

            protected void onSettingSimpleRequestParameters(HttpRequestParameters header) {
                try {
                    header.method = HttpMethod.valueOf(requests[next][0]);
                    header.url = new URL(server.url() + "/" + requests[next][1]);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }

            protected void onSendingBody(ITransmitEvent event) throws IOException {
                if (requests[next][2] != null) {
                    event.getStream().write(requests[next][2].getBytes("UTF-8"));
                }
                next++;
            }
        });
        batch.setResponseListener(new MultipartResponseFacade() {
            protected void onErrorReceived(IReceiveEvent event) {
                parts.add("error " + event.getResponseStatusCode());
            }

            protected void onEmptyBody(IReceiveEvent event) {
                parts.add("empty");
            }

            protected void onPartReceived(int status, String contentType, Map<String, List<String>> headers, String s) {
                parts.add(status + " " + s);
            }

            protected void onResponseHandlingFinished(IReceiveEvent event) {
                parts.add("finished");
            }
        });
        batch.start();
        // The PUT answers 201, the GET reads back the body the PUT just stored, and
        // onResponseHandlingFinished runs once after both parts.
        assertEquals("[201 in a batch, 200 in a batch, finished]", parts.toString());
    }

    @Test
    public void readsMultipartResponseWithAQuotedBoundary() throws IOException {
        // The stored body uses the boundary b1, quoted in its content type; the read below must
        // yield one part with status 200 and body hello.
        postBytes("/docs/quoted", "multipart/mixed; boundary=\"b1\"",
                "--b1\r\nContent-Type: application/http\r\n\r\nHTTP/1.1 200 OK\r\n\r\nhello\r\n--b1--\r\n".getBytes("UTF-8"));
        final List<String> parts = new ArrayList<String>();
        create("/docs/quoted").setResponseListener(new MultipartResponseFacade() {
            protected void onErrorReceived(IReceiveEvent event) {}

            protected void onEmptyBody(IReceiveEvent event) {}

            protected void onPartReceived(int status, String contentType, Map<String, List<String>> headers, String s) {
                parts.add(status + " " + s);
            }

            protected void onResponseHandlingFinished(IReceiveEvent event) {}
        }).start();
        assertEquals("[200 hello]", parts.toString());
    }

    @Test
    public void skipPassesOverBytesAlreadyBuffered() throws IOException {
        // Stores abcdef for the read below.
        run(create("/notes/skip").setMethod(HttpMethod.POST).setChunkSize(0).setRequestListener(body("abcdef")));
        final String[] read = new String[1];
        create("/notes/skip").setResponseListener(new IResponseListener() {
            public void onResponseReceived(IReceiveEvent event) throws IOException {
                InputStream in = event.getStream();
                char first = (char) in.read();
                // After a is read, skip(2) must drop b and c even when they already sit in a
                // buffer, leaving def.
                in.skip(2);
                read[0] = first + new String(StandInServer.read(in), "UTF-8");
            }
        }).start();
        assertEquals("adef", read[0]);
    }

    @Test
    public void uploadsSupportabilityPayload() throws IOException {
        final UploadResult[] result = new UploadResult[1];
        // The uploader sends the supplied stream with the given header to /logs/client and reports
        // through onFinished.
        new SupportabilityUploaderImpl(create("/logs/client"), RuntimeEnvironment.getApplication()).send(
                Collections.singletonMap("Content-Type", "text/plain; charset=UTF-8"),
                () -> new ByteArrayInputStream("log line".getBytes("UTF-8")),
                new UploaderListener() {
                    public void onFinished(boolean processingError, UploadResult uploadResult) {
                        result[0] = uploadResult;
                    }
                });
        assertEquals(Integer.valueOf(201), result[0].getResponseStatusCode());
        // A 201 upload comes back with no hint.
        assertNull(result[0].getHint());
        assertEquals("log line", run(create("/logs/client")).body);
    }

    /** Posts bytes with a content type (no charset) through a request listener. */
    Outcome postBytes(String path, String type, final byte[] bytes) throws IOException {
        // The content length is the byte count, and the bytes are written to the stream as they
        // are, with no charset conversion.
        return run(create(path).setMethod(HttpMethod.POST).addHeader("Content-Type", type).setContentLength(bytes.length)
                .setRequestListener(new IRequestListener() {
                    public Object onRequestHeaderSending(ISendEvent event) {
                        return null;
                    }

                    public Object onRequestBodySending(ITransmitEvent event) throws IOException {
                        event.getStream().write(bytes);
                        return null;
                    }
                }));
    }

    @Test
    public void detectsCharsetOfXmlAndJsonResponsesWithoutCharsetHeader() throws IOException {
        // The header names no charset but the XML declares ISO-8859-1, where é is the single byte
        // 0xE9; the body must decode back to the same string.
        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>caf\u00e9</a>";
        postBytes("/docs/a.xml", "application/xml", xml.getBytes("ISO-8859-1"));
        assertEquals(xml, run(create("/docs/a.xml")).body);

        String json = "{\"a\":\"caf\u00e9\"}";
        // JSON in UTF-16LE with no charset in the header and no byte order mark must still decode
        // to the original text.
        postBytes("/docs/a.json", "application/json", json.getBytes("UTF-16LE"));
        assertEquals(json, run(create("/docs/a.json")).body);
    }

    @Test
    public void detectsCharsetOfConcurrentConversationsOnOneManager() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>caf\u00e9</a>";
        String json = "{\"a\":\"caf\u00e9\"}";
        postBytes("/docs/c.xml", "application/xml", xml.getBytes("ISO-8859-1"));
        postBytes("/docs/c.json", "application/json", json.getBytes("UTF-16LE"));
        // Sixty threads for sixty conversations alternating XML and JSON, so detection runs
        // concurrently on one manager.
        ExecutorService threads = Executors.newFixedThreadPool(60);
        manager = new HttpConversationManager(RuntimeEnvironment.getApplication()).setExecutor(threads);
        List<Outcome> outcomes = new ArrayList<Outcome>();
        for (int i = 0; i < 60; i++) {
            // With the pool, run returns at once and a pool thread fills the Outcome later.
            outcomes.add(run(create(i % 2 == 0 ? "/docs/c.xml" : "/docs/c.json")));
        }
        threads.shutdown();
        // Waits up to 30 s for every conversation before any body is checked.
        assertTrue(threads.awaitTermination(30, TimeUnit.SECONDS));
        for (int i = 0; i < 60; i++) {
            // On failure the message shows how the conversation ended.
            assertEquals(outcomes.get(i).ends.toString(), i % 2 == 0 ? xml : json, outcomes.get(i).body);
        }
    }
}
