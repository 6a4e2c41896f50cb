// Stand-in: the server side the HTTP conversation library (com.sap.smp.client.httpc) meets: redirects, cookies, and
// the login of basic authentication, a SAML 2.0 identity provider, a one-time password page and an OAuth 2.0
// authorization server. Users are what is kept at /users/NAME (the body is the password), the one-time password
// what is kept at /codes/otp. Protected paths answer like /echo once authenticated.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class AuthHandlers {
    private final StandInServer server;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    /** Authorization codes issued, with their client id. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    private final CertificateHandler certificates;

    AuthHandlers(StandInServer server) {
        this.server = server;
        this.certificates = new CertificateHandler(server);
    }

    /** /redirect?to=URL: 302 to URL. */
    static void redirect(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Location", form(ex.getRequestURI().getRawQuery()).get("to"));
        StandInServer.answer(ex, 302, null, null);
    }

    /** /cookie?NAME=VALUE&...: sets these cookies (path /) and answers like /echo. */
    static void cookie(HttpExchange ex) throws IOException {
        for (Map.Entry<String, String> c : form(ex.getRequestURI().getRawQuery()).entrySet()) {
            ex.getResponseHeaders().add("Set-Cookie", c.getKey() + "=" + c.getValue() + "; Path=/");
        }
        StandInServer.echo(ex);
    }

    /** /basic/...: needs basic credentials of a kept user, else 401 with a basic challenge. */
    void basic(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Basic ")) {
            String[] user = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            if (user.length == 2 && valid(user[0], user[1])) {
                StandInServer.echo(ex);
                return;
            }
        }
        ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"standin\"");
        StandInServer.answer(ex, 401, null, null);
    }

    /**
     * /saml/...: with a session cookie like /echo; POST /saml/login (user, password, a kept user) starts a session;
     * otherwise the identity provider's form carrying a SAMLRequest.
     */
    void saml(HttpExchange ex) throws IOException {
        session(ex, "SAMLSESSION", "/saml/login", "user", "text/html", "<html><body><form method=\"post\" action=\"/saml/login\">"
                + "<input type=\"hidden\" name=\"SAMLRequest\" value=\"" + UUID.randomUUID() + "\"/></form></body></html>");
    }

    /**
     * /otp/...: with a session cookie like /echo; POST /otp/login (otp = the kept one-time password) starts a
     * session; otherwise the one-time password page, marked by the header x-smp-authentication: otp-challenge.
     */
    void otp(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("x-smp-authentication", "otp-challenge");
        session(ex, "OTPSESSION", "/otp/login", "otp", "text/html", "<html><body><form method=\"post\" action=\"/otp/login\">"
                + "<input name=\"otp\"/></form></body></html>");
    }

    private void session(HttpExchange ex, String cookie, String login, String field, String type, String page) throws IOException {
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";\\s*")) {
                if (c.startsWith(cookie + "=") && sessions.contains(c.substring(cookie.length() + 1))) {
                    ex.getResponseHeaders().remove("x-smp-authentication");
                    StandInServer.echo(ex);
                    return;
                }
            }
        }
        if (login.equals(ex.getRequestURI().getPath()) && "POST".equals(ex.getRequestMethod())) {
            Map<String, String> f = form(new String(StandInServer.read(ex.getRequestBody()), StandardCharsets.UTF_8));
            StandInServer.Stored otp = server.store.get("/codes/otp");
            boolean ok = "otp".equals(field) ? otp != null && new String(otp.body, StandardCharsets.UTF_8).equals(f.get("otp"))
                    : valid(f.get("user"), f.get("password"));
            if (ok) {
                String id = UUID.randomUUID().toString();
                sessions.add(id);
                ex.getResponseHeaders().remove("x-smp-authentication");
                ex.getResponseHeaders().add("Set-Cookie", cookie + "=" + id + "; Path=/");
                StandInServer.answer(ex, 200, type, "<html><body>logged in</body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        StandInServer.answer(ex, 200, type, page.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * /oauth2/api/v1/authorize: redirects to redirect_uri with a new code (the user is taken to consent);
     * POST /oauth2/api/v1/token: tokens for a code or a refresh token; DELETE /oauth2/api/v1/token?token=T revokes
     * an access token; any other /oauth2/ path needs a valid bearer token (else 401) and answers like /echo, but for
     * the certificate service of CertificateHandler.
     */
    void oauth2(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/oauth2/api/v1/authorize")) {
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            String code = UUID.randomUUID().toString();
            codes.put(code, q.get("client_id"));
            ex.getResponseHeaders().set("Location", q.get("redirect_uri") + "?code=" + code);
            StandInServer.answer(ex, 302, null, null);
        } else if (path.equals("/oauth2/api/v1/token") && "DELETE".equals(ex.getRequestMethod())) {
            StandInServer.answer(ex, accessTokens.remove(form(ex.getRequestURI().getRawQuery()).get("token")) ? 204 : 404, null, null);
        } else if (path.equals("/oauth2/api/v1/token")) {
            Map<String, String> f = form(new String(StandInServer.read(ex.getRequestBody()), StandardCharsets.UTF_8));
            boolean ok = "authorization_code".equals(f.get("grant_type"))
                    ? f.get("client_id") != null && f.get("client_id").equals(codes.remove(String.valueOf(f.get("code"))))
                    : "refresh_token".equals(f.get("grant_type")) && refreshTokens.contains(f.get("refresh_token"));
            if (!ok) {
                StandInServer.answer(ex, 400, "application/json", "{\"error\":\"invalid_grant\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String access = UUID.randomUUID().toString();
            String refresh = f.containsKey("refresh_token") ? f.get("refresh_token") : UUID.randomUUID().toString();
            accessTokens.add(access);
            refreshTokens.add(refresh);
            StandInServer.answer(ex, 200, "application/json", ("{\"access_token\":\"" + access + "\",\"token_type\":\"bearer\","
                    + "\"refresh_token\":\"" + refresh + "\"}").getBytes(StandardCharsets.UTF_8));
        } else {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ") && accessTokens.contains(auth.substring(7))) {
                if (!certificates.handle(ex)) {
                    StandInServer.echo(ex);
                }
            } else {
                ex.getResponseHeaders().set("WWW-Authenticate", "Bearer");
                StandInServer.answer(ex, 401, null, null);
            }
        }
    }

    private boolean valid(String user, String password) {
        StandInServer.Stored s = user == null ? null : server.store.get("/users/" + user);
        return s != null && new String(s.body, StandardCharsets.UTF_8).equals(password);
    }

    static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> f = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                f.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return f;
    }
}
