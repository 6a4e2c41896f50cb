// Stand-in: the batch service for UI5 cachebuster files that CacheManager's DynamicCacheManager asks when it checks
// its cache (the real server can't be had here). It answers from the cachebuster files put on the stand-in server.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST, one app URL a line (each ending in "/"): answers {"batch":"true", APP: its sap-ui-cachebuster-info.json, ...}
 * for each app whose file was put on the server.
 */
class CacheBusterBatchHandler implements HttpHandler {
    private final StandInServer server;

    CacheBusterBatchHandler(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            answer.put("batch", "true");
            for (String app : new String(StandInServer.read(ex.getRequestBody()), StandardCharsets.UTF_8).split("\n")) {
                StandInServer.Stored file = app.isEmpty() ? null
                        : server.store.get(URI.create(app).getPath() + "sap-ui-cachebuster-info.json");
                if (file != null) {
                    answer.put(app, new JSONObject(new String(file.body, StandardCharsets.UTF_8)));
                }
            }
        } catch (JSONException e) {
            StandInServer.answer(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        StandInServer.answer(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
