// Stand-in: a multipart/mixed batch endpoint (as HTTP batch services have) for the multipart request and response
// of com.sap.smp.client.httpc.utils. Each part carries one HTTP request (application/http, its URL relative to the
// server root); the server runs them in order against itself and answers one part with the HTTP response for each.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

final class BatchHandler {
    private final StandInServer server;

    BatchHandler(StandInServer server) {
        this.server = server;
    }

    void handle(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            StandInServer.answer(ex, 400, null, null);
            return;
        }
        String boundary = "--" + type.substring(b + 9).trim();
        String body = new String(StandInServer.read(ex.getRequestBody()), StandardCharsets.UTF_8);
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        // This splits at the delimiter wherever it occurs, even inside a part's body, while RFC
        // 2046 recognizes it only at the start of a line. The body is also decoded as UTF-8, so
        // binary parts are altered.
        for (String part : body.split(Pattern.quote(boundary))) {
            int mimeEnd = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || mimeEnd < 0) {
                continue;
            }
            part = part.endsWith("\r\n") ? part.substring(0, part.length() - 2) : part;
            answer.write((boundary + "\r\nContent-Type: application/http\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            answer.write(run(part.substring(mimeEnd + 4)));
        }
        answer.write((boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        StandInServer.answer(ex, 200, "multipart/mixed; boundary=" + boundary.substring(2), answer.toByteArray());
    }

    /** Runs one request (request line, headers, empty line, body) and gives its response in HTTP form. */
    byte[] run(String request) throws IOException {
        int headEnd = request.indexOf("\r\n\r\n");
        String[] head = request.substring(0, headEnd < 0 ? request.length() : headEnd).split("\r\n");
        String payload = headEnd < 0 ? "" : request.substring(headEnd + 4);
        String[] line = head[0].split(" ");
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/" + line[1]).openConnection();
        c.setRequestMethod(line[0]);
        for (int i = 1; i < head.length; i++) {
            int colon = head[i].indexOf(':');
            if (colon > 0 && !head[i].regionMatches(true, 0, "Host", 0, 4)) {
                c.setRequestProperty(head[i].substring(0, colon), head[i].substring(colon + 1).trim());
            }
        }
        if (!payload.isEmpty()) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(payload.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
        byte[] content = in == null ? new byte[0] : StandInServer.read(in);
        StringBuilder response = new StringBuilder("HTTP/1.1 " + status + " " + c.getResponseMessage() + "\r\n");
        if (c.getContentType() != null) {
            response.append("Content-Type: ").append(c.getContentType()).append("\r\n");
        }
        response.append("\r\n").append(new String(content, StandardCharsets.UTF_8)).append("\r\n");
        c.disconnect();
        return response.toString().getBytes(StandardCharsets.UTF_8);
    }
}
