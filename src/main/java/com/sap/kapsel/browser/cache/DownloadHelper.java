package com.sap.kapsel.browser.cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the cachebuster files for {@link DynamicCacheManager}: downloads into a file and posts batch requests.
 */
public class DownloadHelper {

    /** The server's batch service for cachebuster files, under the host of the url given to postData. */
    static final String BATCH_PATH = "/sap-ui-cachebuster-batch";

    /**
     * Created lazily by getInstance; synchronized so concurrent callers share one instance.
     */
    private static DownloadHelper _helper;

    public synchronized static DownloadHelper getInstance() {
        if (_helper == null) {
            _helper = new DownloadHelper();
        }
        return _helper;
    }

    /**
     * Writes the body of a GET of url into destFile. An answer other than 200 throws, and no file is written.
     *
     * @return the finished connection, for its content type
     */
    public HttpURLConnection downloadFile(String url, File destFile) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // open() runs before the FileOutputStream is created, so a non-200 answer throws before
        // destFile is created or truncated.
        try (InputStream in = open(conn); OutputStream out = new FileOutputStream(destFile)) {
            copy(in, out);
        }
        // The stream is closed by now; only the status and headers stay readable.
        return conn;
    }

    /**
     * Posts data (text) to the batch service of url's host, with url's query, and returns the body of the answer.
     */
    public String postData(String url, String data) throws IOException {
        URL batchUrl = new URL(url);
        batchUrl = new URL(batchUrl.getProtocol(), batchUrl.getHost(), batchUrl.getPort(),
                BATCH_PATH + (batchUrl.getQuery() != null ? "?" + batchUrl.getQuery() : ""));
        HttpURLConnection conn = (HttpURLConnection) batchUrl.openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
        // The body must be fully written and closed before open() asks for the response code.
        try (OutputStream out = conn.getOutputStream()) {
            out.write(data.getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = open(conn)) {
            copy(in, body);
        }
        // Decoded as UTF-8 whatever charset the answer declares.
        return body.toString("UTF-8");
    }

    private static InputStream open(HttpURLConnection conn) throws IOException {
        int status = conn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + status + " for " + conn.getURL());
        }
        return conn.getInputStream();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read blocks until at least one byte is read or returns -1 at the end, so the loop ends
        // only at end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
