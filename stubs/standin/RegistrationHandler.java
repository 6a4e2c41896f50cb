// Stand-in (part of standin.StandInServer, see there): the registration service under /odata/applications/v1/.
// POST .../APP/Connections registers a device: it keeps the d:* properties of the posted Atom entry with a new
// d:ApplicationConnectionId and answers 201 with the entry. GET .../Connections('ID') answers the kept entry,
// POST with X-HTTP-METHOD: MERGE merges the posted properties into it, DELETE removes it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RegistrationHandler implements HttpHandler {
    /**
     * Properties are found by the literal prefix d: and by matching text, not by parsing XML. So,
     * unlike a real OData service, this stub misses properties written under another prefix for
     * the data services namespace and self-closing property elements, and keeps entity references
     * such as &amp; undecoded.
     */
    private static final Pattern PROPERTY = Pattern.compile("<(d:\\w+)[^>/]*>([^<]*)</\\1>");
    private static final Pattern CONNECTION = Pattern.compile("/Connections\\('([^']*)'\\)$");

    private final StandInServer server;
    /** Properties (as written in XML) of each registered connection, by its id. */
    private final Map<String, Map<String, String>> connections = new ConcurrentHashMap<>();

    RegistrationHandler(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(StandInServer.read(ex.getRequestBody()), StandardCharsets.UTF_8);
        Matcher connection = CONNECTION.matcher(path);
        if (path.endsWith("/Connections") && "POST".equals(ex.getRequestMethod())) {
            String id = UUID.randomUUID().toString();
            Map<String, String> properties = properties(body, new LinkedHashMap<>());
            properties.put("d:ApplicationConnectionId", id);
            properties.put("d:ProxyPushEndpoint", server.url() + "/push");
            connections.put(id, properties);
            entry(ex, 201, properties);
        } else if (!connection.find() || !connections.containsKey(connection.group(1))) {
            StandInServer.answer(ex, 404, null, null);
        } else if ("GET".equals(ex.getRequestMethod())) {
            entry(ex, 200, connections.get(connection.group(1)));
        } else if ("DELETE".equals(ex.getRequestMethod())) {
            connections.remove(connection.group(1));
            StandInServer.answer(ex, 204, null, null);
        } else if ("MERGE".equals(ex.getRequestHeaders().getFirst("X-HTTP-METHOD"))) {
            properties(body, connections.get(connection.group(1)));
            StandInServer.answer(ex, 204, null, null);
        } else {
            StandInServer.answer(ex, 405, null, null);
        }
    }

    private static Map<String, String> properties(String entry, Map<String, String> into) {
        Matcher m = PROPERTY.matcher(entry);
        while (m.find()) {
            into.put(m.group(1), m.group(2));
        }
        return into;
    }

    private static void entry(HttpExchange ex, int status, Map<String, String> properties) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<entry xmlns=\"http://www.w3.org/2005/Atom\""
                + " xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\""
                + " xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">\n<content type=\"application/xml\">\n<m:properties>\n");
        for (Map.Entry<String, String> p : properties.entrySet()) {
            xml.append('<').append(p.getKey()).append('>').append(p.getValue()).append("</").append(p.getKey()).append(">\n");
        }
        xml.append("</m:properties>\n</content>\n</entry>\n");
        StandInServer.answer(ex, status, "application/atom+xml", xml.toString().getBytes(StandardCharsets.UTF_8));
    }
}
