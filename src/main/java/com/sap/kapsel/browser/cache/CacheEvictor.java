package com.sap.kapsel.browser.cache;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compares the cachebuster files kept in the cache with the server's, to tell whether UI5 or an app changed.
 */
public class CacheEvictor {

    /** What changed: UI5 (the whole cache goes) or one app (its directory goes). */
    public static class EvictorResult {
        /**
         * Both start false, and each method of CacheEvictor sets only one of them.
         */
        public boolean ui5changed;
        public boolean appchanged;
    }

    private final File _dataDir;

    /**
     * @param applicationUrl the application the cache belongs to (the files compared carry their own urls)
     * @param dataDir where the server's copy of the UI5 cachebuster file is downloaded to be compared
     */
    public CacheEvictor(String applicationUrl, File dataDir) {
        _dataDir = dataDir;
    }

    /**
     * Downloads the UI5 cachebuster file at ui5Url and compares it with the cached copy: any difference is a change.
     */
    public EvictorResult ui5Changed(File localManifest, String ui5Url) throws IOException {
        EvictorResult result = new EvictorResult();
        // The temp file lives in the data directory and is deleted in the finally block, even when
        // the download throws.
        File serverManifest = File.createTempFile("ui5manifest", ".json", _dataDir);
        try {
            DownloadHelper.getInstance().downloadFile(ui5Url, serverManifest);
            // Any byte difference counts, including whitespace or key order.
            result.ui5changed = !Arrays.equals(Files.readAllBytes(localManifest.toPath()),
                    Files.readAllBytes(serverManifest.toPath()));
        } finally {
            serverManifest.delete();
        }
        return result;
    }

    /**
     * Compares the cached cachebuster file of an app with the server's: a resource whose timestamp differs, or that
     * only one of them lists, is a change of the app.
     */
    public EvictorResult appChanged(File localCacheBusterFile, JSONObject serverCacheBusterFile)
            throws JSONException, IOException {
        EvictorResult result = new EvictorResult();
        JSONObject local = new JSONObject(new String(Files.readAllBytes(localCacheBusterFile.toPath()), "UTF-8"));
        // Different sizes are a change without looking at entries. With equal sizes, a key only
        // the server has implies a key only the local file has, so checking local keys is enough.
        result.appchanged = local.length() != serverCacheBusterFile.length();
        // The loop stops at the first differing resource.
        for (Iterator<String> it = local.keys(); it.hasNext() && !result.appchanged; ) {
            String resource = it.next();
            // A resource missing on the server gives opt null, compared as the text "null". Values
            // compare as text, so 5 and "5" match.
            result.appchanged = !local.get(resource).toString().equals(serverCacheBusterFile.opt(resource) + "");
        }
        return result;
    }
}
