// Stand-in: a small HTTP server on loopback for what the client libraries talk to (the real back ends can't be had
// here). It keeps what is posted or put under its path and answers GET from it; DELETE removes. Parts add handlers
// for their own paths in their own files beside this one, registered by one line in start().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

public class StandInServer {
    private final HttpServer server;

    /** What was posted or put, by path: the body and its content type. */
    final Map<String, Stored> store = new ConcurrentHashMap<>();

    static final class Stored {
        final byte[] body;
        final String contentType;

        Stored(byte[] body, String contentType) {
            this.body = body;
            this.contentType = contentType;
        }
    }

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1 at port (0: any free port). */
    public static StandInServer start(int port) throws IOException {
        return start(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
    }

    /**
     * Starts the server over TLS with the keys and trust of context; it asks every client for a certificate, and
     * /echo tells its subject (X-Echo-Client-Certificate).
     */
    public static StandInServer startTls(int port, SSLContext context) throws IOException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters ssl = context.getDefaultSSLParameters();
                ssl.setNeedClientAuth(true);
                params.setSSLParameters(ssl);
            }
        });
        return start(https);
    }

    private static StandInServer start(HttpServer http) {
        StandInServer s = new StandInServer(http);
        http.createContext("/", s::keep);
        http.createContext("/echo", StandInServer::echo);
        // Handlers of the parts, one line each: http.createContext("/path", new SomeHandler(s));
        LogonRegistrationHandler logon = new LogonRegistrationHandler(s);
        http.createContext("/smp/", logon);
        http.createContext("/sap/bc/ping", logon);
        http.createContext("/sap-ui-cachebuster-batch", new CacheBusterBatchHandler(s));
        AuthHandlers auth = new AuthHandlers(s);
        http.createContext("/redirect", AuthHandlers::redirect);
        http.createContext("/cookie", AuthHandlers::cookie);
        http.createContext("/basic/", auth::basic);
        http.createContext("/saml/", auth::saml);
        http.createContext("/otp/", auth::otp);
        http.createContext("/oauth2/", auth::oauth2);
        http.createContext("/batch", new BatchHandler(s)::handle);
        http.createContext("/odata/$batch", new ODataBatchHandler(s));
        http.createContext("/odata/applications/v1/", new RegistrationHandler(s));

        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT (https for TLS; no trailing slash). */
    public String url() {
        return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** GET answers what was kept under the path (404 if nothing), POST and PUT keep the body, DELETE removes it. */
    private void keep(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        switch (ex.getRequestMethod()) {
            case "GET":
            case "HEAD":
                Stored s = store.get(path);
                if (s == null) {
                    answer(ex, 404, null, null);
                } else {
                    answer(ex, 200, s.contentType, s.body);
                }
                break;
            case "POST":
            case "PUT":
                boolean known = store.containsKey(path);
                byte[] body = read(ex.getRequestBody());
                store.put(path, new Stored(body, ex.getRequestHeaders().getFirst("Content-Type")));
                answer(ex, known && "PUT".equals(ex.getRequestMethod()) ? 200 : 201, ex.getRequestHeaders().getFirst("Content-Type"), body);
                break;
            case "DELETE":
                answer(ex, store.remove(path) == null ? 404 : 204, null, null);
                break;
            default:
                answer(ex, 405, null, null);
        }
    }

    /** Answers the request body with its content type; each request header comes back as X-Echo-NAME, the method as X-Echo-Method. */
    static void echo(HttpExchange ex) throws IOException {
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            ex.getResponseHeaders().put("X-Echo-" + h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().add("X-Echo-Method", ex.getRequestMethod());
        if (ex instanceof HttpsExchange) {
            ex.getResponseHeaders().add("X-Echo-Client-Certificate", ((HttpsExchange) ex).getSSLSession().getPeerPrincipal().getName());
        }
        answer(ex, 200, ex.getRequestHeaders().getFirst("Content-Type"), read(ex.getRequestBody()));
    }

    /** Sends status, content type and body (either may be null) and closes the exchange. */
    public static void answer(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        boolean empty = body == null || body.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
