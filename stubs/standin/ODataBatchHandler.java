// Stand-in (part of standin.StandInServer, see there): answers an OData $batch POST at /odata/$batch, as the batch
// requests of com.sap.mobile.lib.request send it. Every request in the multipart/mixed body, change sets included,
// is run in order against what the server keeps (GET answers it, POST and PUT keep the body, DELETE removes) and
// answered as one application/http part of a 202 response.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;

class ODataBatchHandler implements HttpHandler {
    private static final String BOUNDARY = "batchresponse";

    private final StandInServer server;

    ODataBatchHandler(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String body = new String(StandInServer.read(ex.getRequestBody()), StandardCharsets.UTF_8);
        StringBuilder answer = new StringBuilder();
        run(body, ex.getRequestHeaders().getFirst("Content-Type"), answer);
        answer.append("--").append(BOUNDARY).append("--\r\n");
        StandInServer.answer(ex, 202, "multipart/mixed; boundary=" + BOUNDARY, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the parts of a multipart body with the boundary named in its content type. */
    private void run(String body, String contentType, StringBuilder answer) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).trim();
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            String trimmed = part.trim();
            if (trimmed.isEmpty() || trimmed.equals("--")) {
                continue;
            }
            String firstLine = trimmed.split("\r?\n", 2)[0];
            if (firstLine.contains("multipart/mixed")) {
                run(trimmed.substring(firstLine.length()), firstLine, answer);
            } else {
                answer.append("--").append(BOUNDARY).append("\r\nContent-Type: application/http\r\n")
                        .append("Content-Transfer-Encoding: binary\r\n\r\n").append(request(trimmed)).append("\r\n");
            }
        }
    }

    /** Runs one application/http part and gives its response as text. */
    private String request(String part) {
        String[] lines = part.split("\r?\n");
        int at = 0;
        while (!lines[at].contains(" HTTP/1.1")) {
            at++;
        }
        String[] requestLine = lines[at].trim().split(" ");
        String path = URI.create(requestLine[1]).getPath();
        String contentType = "text/plain";
        for (at++; at < lines.length && !lines[at].trim().isEmpty(); at++) {
            if (lines[at].toLowerCase().startsWith("content-type:")) {
                contentType = lines[at].substring("content-type:".length()).trim();
            }
        }
        StringBuilder content = new StringBuilder();
        for (at++; at < lines.length; at++) {
            content.append(content.length() > 0 ? "\n" : "").append(lines[at]);
        }
        String data = content.toString().trim();
        switch (requestLine[0]) {
            case "GET":
                StandInServer.Stored kept = server.store.get(path);
                return kept == null ? "HTTP/1.1 404 Not Found\r\n\r\n"
                        : "HTTP/1.1 200 OK\r\nContent-Type: " + kept.contentType + "\r\n\r\n"
                                + new String(kept.body, StandardCharsets.UTF_8);
            case "POST":
            case "PUT":
            case "PATCH":
                boolean known = server.store.containsKey(path);
                server.store.put(path, new StandInServer.Stored(data.getBytes(StandardCharsets.UTF_8), contentType));
                return (known ? "HTTP/1.1 200 OK" : "HTTP/1.1 201 Created") + "\r\nContent-Type: " + contentType + "\r\n\r\n" + data;
            case "DELETE":
                return server.store.remove(path) == null ? "HTTP/1.1 404 Not Found\r\n\r\n" : "HTTP/1.1 204 No Content\r\n\r\n";
            default:
                return "HTTP/1.1 405 Method Not Allowed\r\n\r\n";
        }
    }
}
