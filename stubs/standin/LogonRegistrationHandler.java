// Stand-in: the mobile platform server that LogonCore registers with (it can't be had here), at the resource path
// /smp/ (what SMPChannel and AppSettings call), and the ping of a gateway (GET /sap/bc/ping, for GatewayChannel).
// GET /smp/mobileservices/management/versions tells the onboarding version it serves (1);
// under /smp/odata/applications/v1/APPID/: $metadata (the CSDL of the Connection entity), POST Connections registers
// (HTTP Basic against the users kept in the store at /users/NAME, the body is the password; any other gets 401),
// GET, PUT/PATCH
// (merge) and DELETE Connections('ID'). A new connection takes the application's settings below, then what was
// posted; it is kept under its path in the server's store as JSON and answered from there. GET /smp/APPID/ is the
// application's endpoint (HTTP Basic, same users: LogonCore.changeBackendPassword asks it).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LogonRegistrationHandler implements HttpHandler {
    private static final Pattern PATH = Pattern.compile("(/smp/odata/applications/v1/[^/]+)/(\\$metadata|Connections(?:\\('([^']+)'\\))?)/?");
    private static final Pattern APPLICATION = Pattern.compile("/smp/[^/]+/");
    private static final Pattern ATOM_PROPERTY = Pattern.compile("<d:(\\w+)>([^<]*)</d:\\1>");

    /** The settings of the application (name: Edm type and value), which a new connection starts from. */
    private static final Map<String, Object[]> SETTINGS = new LinkedHashMap<>();

    static {
        for (String name : new String[] {"ApplicationConnectionId", "UserName", "DeviceType", "DeviceModel",
                "DeviceSubType", "DevicePhoneNumber", "DeviceIMSI", "FormFactor", "ProxyApplicationEndpoint",
                "CustomCustom1"}) {
            SETTINGS.put(name, new Object[] {"Edm.String", null});
        }
        SETTINGS.put("PasswordPolicyEnabled", new Object[] {"Edm.Boolean", true});
        SETTINGS.put("PasswordPolicyDefaultPasswordAllowed", new Object[] {"Edm.Boolean", false});
        SETTINGS.put("PasswordPolicyMinLength", new Object[] {"Edm.Int32", 8});
        SETTINGS.put("PasswordPolicyDigitRequired", new Object[] {"Edm.Boolean", true});
        SETTINGS.put("PasswordPolicyUpperRequired", new Object[] {"Edm.Boolean", false});
        SETTINGS.put("PasswordPolicyLowerRequired", new Object[] {"Edm.Boolean", false});
        SETTINGS.put("PasswordPolicySpecialRequired", new Object[] {"Edm.Boolean", false});
        SETTINGS.put("PasswordPolicyMinUniqueChars", new Object[] {"Edm.Int32", 0});
        SETTINGS.put("PasswordPolicyExpiresInNDays", new Object[] {"Edm.Int32", 0});
        SETTINGS.put("PasswordPolicyRetryLimit", new Object[] {"Edm.Int32", 3});
        SETTINGS.put("PasswordPolicyLockTimeout", new Object[] {"Edm.Int32", 300});
        SETTINGS.put("PasswordPolicyFingerprintEnabled", new Object[] {"Edm.Boolean", false});
        SETTINGS.put("FeatureVectorPolicy", new Object[] {"Collection(applications.FeatureVectorPolicy)", "{\"results\":[]}"});
    }

    private final StandInServer server;

    LogonRegistrationHandler(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (path.equals("/smp/mobileservices/management/versions")) {
            StandInServer.answer(ex, 200, "application/json", "{\"services\":{\"onboarding\":\"1\"}}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("/sap/bc/ping") || APPLICATION.matcher(path).matches()) {
            if (user(ex) != null) {
                StandInServer.answer(ex, 200, null, null);
            }
            return;
        }
        Matcher m = PATH.matcher(path);
        if (!m.matches()) {
            StandInServer.answer(ex, 404, null, null);
        } else if (m.group(2).equals("$metadata")) {
            StandInServer.answer(ex, 200, "application/xml", metadata().getBytes(StandardCharsets.UTF_8));
        } else if (m.group(3) == null && method.equals("POST")) {
            register(ex, m.group(1));
        } else if (m.group(3) == null) {
            StandInServer.answer(ex, 405, null, null);
        } else {
            connection(ex, m.group(1) + "/Connections('" + m.group(3) + "')");
        }
    }

    /** The user of the request's Basic credentials, or null after answering 401. */
    private String[] user(HttpExchange ex) throws IOException {
        String[] user = basicUser(ex.getRequestHeaders().getFirst("Authorization"));
        StandInServer.Stored kept = user == null ? null : server.store.get("/users/" + user[0]);
        if (kept == null || !user[1].equals(new String(kept.body, StandardCharsets.UTF_8))) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"registration\"");
            StandInServer.answer(ex, 401, null, null);
            return null;
        }
        return user;
    }

    private void register(HttpExchange ex, String application) throws IOException {
        String[] user = user(ex);
        if (user == null) {
            return;
        }
        JSONObject connection = new JSONObject();
        try {
            for (Map.Entry<String, Object[]> s : SETTINGS.entrySet()) {
                Object value = s.getValue()[1];
                connection.put(s.getKey(), value == null ? JSONObject.NULL
                        : s.getKey().equals("FeatureVectorPolicy") ? new JSONObject((String) value) : value);
            }
            merge(connection, StandInServer.read(ex.getRequestBody()));
            String id = UUID.randomUUID().toString();
            connection.put("ApplicationConnectionId", id);
            connection.put("UserName", user[0]);
            connection.put("ProxyApplicationEndpoint", "http://" + ex.getRequestHeaders().getFirst("Host") + application);
            ex.getResponseHeaders().add("Set-Cookie", "X-SMP-APPCID=" + id + "; Path=/");
            keep(application + "/Connections('" + id + "')", connection);
            answer(ex, 201, connection);
        } catch (JSONException e) {
            StandInServer.answer(ex, 400, null, null);
        }
    }

    private void connection(HttpExchange ex, String path) throws IOException {
        StandInServer.Stored stored = server.store.get(path);
        if (stored == null) {
            StandInServer.answer(ex, 404, null, null);
            return;
        }
        try {
            JSONObject connection = new JSONObject(new String(stored.body, StandardCharsets.UTF_8));
            switch (ex.getRequestMethod()) {
                case "GET":
                    answer(ex, 200, connection);
                    break;
                // PUT merges here like PATCH, while in OData a PUT replaces the whole entity and
                // resets the properties it leaves out.
                case "PUT":
                case "PATCH":
                case "MERGE":
                    merge(connection, StandInServer.read(ex.getRequestBody()));
                    keep(path, connection);
                    // This answers 200 with the entry, while an OData V2 update answers 204 with
                    // no body.
                    answer(ex, 200, connection);
                    break;
                case "DELETE":
                    server.store.remove(path);
                    // This answers 200, while OData answers a successful delete with 204.
                    StandInServer.answer(ex, 200, null, null);
                    break;
                default:
                    StandInServer.answer(ex, 405, null, null);
            }
        } catch (JSONException e) {
            StandInServer.answer(ex, 400, null, null);
        }
    }

    /** Sets the known settings given in an Atom entry or a JSON object (plain or under "d"). */
    private static void merge(JSONObject connection, byte[] body) throws JSONException {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JSONObject given = new JSONObject(text);
            given = given.has("d") ? given.getJSONObject("d") : given;
            for (Iterator<String> names = given.keys(); names.hasNext(); ) {
                String name = names.next();
                if (SETTINGS.containsKey(name)) {
                    connection.put(name, given.get(name));
                }
            }
            return;
        }
        // Atom values are taken raw, so entity references such as &amp; are not unescaped as an
        // XML parser would do. Properties that carry attributes (m:type, m:null) or are
        // self-closing are skipped.
        Matcher p = ATOM_PROPERTY.matcher(text);
        while (p.find()) {
            Object[] setting = SETTINGS.get(p.group(1));
            if (setting != null) {
                String value = p.group(2);
                connection.put(p.group(1), setting[0].equals("Edm.Int32") ? (Object) Integer.valueOf(value)
                        : setting[0].equals("Edm.Boolean") ? (Object) Boolean.valueOf(value) : value);
            }
        }
    }

    private void keep(String path, JSONObject connection) {
        server.store.put(path, new StandInServer.Stored(connection.toString().getBytes(StandardCharsets.UTF_8), "application/json"));
    }

    private static void answer(HttpExchange ex, int status, JSONObject connection) throws IOException, JSONException {
        byte[] body = new JSONObject().put("d", connection).toString().getBytes(StandardCharsets.UTF_8);
        StandInServer.answer(ex, status, "application/json", body);
    }

    /** User and password of a Basic Authorization header, or null. */
    private static String[] basicUser(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String userPassword = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = userPassword.indexOf(':');
        return colon < 0 ? null : new String[] {userPassword.substring(0, colon), userPassword.substring(colon + 1)};
    }

    private static String metadata() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<edmx:Edmx Version=\"1.0\" xmlns:edmx=\"http://schemas.microsoft.com/ado/2007/06/edmx\">\n"
                + "<edmx:DataServices m:DataServiceVersion=\"2.0\" xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">\n"
                + "<Schema Namespace=\"applications\" xmlns=\"http://schemas.microsoft.com/ado/2008/09/edm\">\n"
                + "<ComplexType Name=\"FeatureVectorPolicy\">\n");
        for (String name : new String[] {"Id", "Name", "PluginName", "Description", "JSModule", "DisplayName", "WhiteList", "Version"}) {
            xml.append("<Property Name=\"").append(name).append("\" Type=\"Edm.String\" Nullable=\"true\"/>\n");
        }
        xml.append("</ComplexType>\n<EntityType Name=\"Connection\">\n<Key><PropertyRef Name=\"ApplicationConnectionId\"/></Key>\n");
        for (Map.Entry<String, Object[]> s : SETTINGS.entrySet()) {
            xml.append("<Property Name=\"").append(s.getKey()).append("\" Type=\"").append(s.getValue()[0])
                    .append(s.getKey().equals("ApplicationConnectionId") ? "\" Nullable=\"false\"/>\n" : "\" Nullable=\"true\"/>\n");
        }
        return xml.append("</EntityType>\n<EntityContainer Name=\"Container\" m:IsDefaultEntityContainer=\"true\">\n"
                + "<EntitySet Name=\"Connections\" EntityType=\"applications.Connection\"/>\n</EntityContainer>\n"
                + "</Schema>\n</edmx:DataServices>\n</edmx:Edmx>\n").toString();
    }
}
