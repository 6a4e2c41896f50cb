// Stand-in (part of standin.StandInServer, see there): answers an OData $batch POST at /odata/$batch, as the batch
// requests of com.sap.mobile.lib.request send it. Every request in the multipart/mixed body, change sets included,
// is run in order against the server itself, as BatchHandler runs its parts, and answered as one application/http
// part of a 202 response.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class ODataBatchHandler implements HttpHandler {
    private static final String BOUNDARY = "batchresponse";

    private final BatchHandler requests;

    ODataBatchHandler(StandInServer server) {
        this.requests = new BatchHandler(server);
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
    private void run(String body, String contentType, StringBuilder answer) throws IOException {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).trim();
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            String trimmed = part.trim();
            if (trimmed.isEmpty() || trimmed.equals("--")) {
                continue;
            }
            String firstLine = trimmed.split("\r?\n", 2)[0];
            // A change set's requests run one by one and are answered as flat parts. Unlike OData,
            // nothing rolls back when one fails, and no nested changeset response is written.
            if (firstLine.contains("multipart/mixed")) {
                run(trimmed.substring(firstLine.length()), firstLine, answer);
            } else {
                answer.append("--").append(BOUNDARY).append("\r\nContent-Type: application/http\r\n")
                        .append("Content-Transfer-Encoding: binary\r\n\r\n").append(request(trimmed));
            }
        }
    }

    /** Runs one application/http part (its MIME headers, then the request) and gives its response as text. */
    private String request(String part) throws IOException {
        String[] lines = part.split("\r?\n", -1);
        int at = 0;
        while (!lines[at].contains(" HTTP/1.1")) {
            at++;
        }
        String[] requestLine = lines[at].trim().split(" ");
        lines[at] = requestLine[0] + " " + URI.create(requestLine[1]).getPath().substring(1) + " HTTP/1.1";
        String request = String.join("\r\n", Arrays.copyOfRange(lines, at, lines.length)).trim();
        return new String(requests.run(request), StandardCharsets.UTF_8);
    }
}
