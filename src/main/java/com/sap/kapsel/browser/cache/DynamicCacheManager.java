/*
 * Keeps a local cache of cache buster manifest files under the app's data directory and clears
 * cached content when the server reports changes. getCachedFile spots component scripts and starts
 * a background download of that app's cache buster file and the file from getCacheBusterUrlForUI5;
 * each download is stored in an encoded directory tree and recorded in two append-only list files.
 * checkCacheInvalidation later reads the recorded list on a new thread and compares stored files
 * with the server's copies through CacheEvictor. It evicts the whole cache or one app's directory,
 * then tells the CacheListener. init must run first, because it sets the context and the static
 * logger that almost every method uses.
 */
package com.sap.kapsel.browser.cache;

import android.content.Context;
import android.net.Uri;

import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that maintains a dynamic cache of Fiori resources: it downloads the cachebuster files, stores them in the
 * local file system and evicts cached files when the server reports changes.
 */
public class DynamicCacheManager implements Serializable {

    private static final long serialVersionUID = -3047515229203162213L;

    private static final String CACHE_ROOT = "/www/cache/fiori";

    /**
     * Single shared instance, created lazily by getInstance under the class lock.
     */
    private static DynamicCacheManager _manager;

    /**
     * Guards init so that the logger, context and directory setup run only the first time.
     */
    private boolean _initComplete = false;

    private transient Context _context;

    // for invoking the evict all method of caching layer
    private transient CacheListener _cacheListener;

    /**
     * Both list files live directly in the cache root, so a full eviction deletes them along with
     * the cached content.
     */
    private static final String FILE_MIME_LIST = "keb_mime.txt";
    private static final String FILE_CACHEBUSTER_LIST = "keb_cachebusterlist.txt";

    /**
     * Fair lock; each eviction takes the write lock so that directory deletions are not
     * interleaved.
     */
    private ReadWriteLock _rwLock = new ReentrantReadWriteLock(true);

    /**
     * Static and set only by init; methods that log before init would find it null.
     */
    static ClientLogger clientLogger;

    /**
     * @return an instance of {@link DynamicCacheManager}
     */
    public synchronized static DynamicCacheManager getInstance() {
        if (_manager == null) {
            _manager = new DynamicCacheManager();
        }
        return _manager;
    }

    /**
     * Initializes the cacheManager with a context. Later calls have no effect.
     * 
     * @param context The application context.
     */
    public void init(Context context) {
        // The flag is set only after initializeCache returns, so an exception there leaves the
        // manager uninitialized and a later call retries.
        if (!_initComplete) {
            clientLogger = Supportability.getInstance().getClientLogManager(context)
                    .getLogger("SMP_CACHE_MANAGER");

            _context = context;

            initializeCache();

            _initComplete = true;
        }
    }

    private void initializeCache() {
        createCacheDirectory();
    }

    private void createCacheDirectory() {
        File dir = getCacheRootDir(null);
        if (!dir.exists()) {
            // mkdirs returns false when the directory could not be made, and that is only logged;
            // later writes into it will fail in their own try blocks.
            if (!dir.mkdirs()) {
                clientLogger.logError("Could not create cache root directory!");
            }
        }
    }

    private void evictCache(String url) {
        Lock writeLock = _rwLock.writeLock();
        try {
            // The lock is reentrant, so clearCache can call this while it already holds the write
            // lock.
            writeLock.lock();
            if (url != null) {
                String dirPath = getDirPath(url);
                File cacheDir = getCacheRootDir(dirPath);
                // When the derived path names a file rather than a directory, its containing
                // directory is purged instead.
                if (cacheDir.isFile()) {
                    purgeDirectory(cacheDir.getParentFile());
                } else {
                    purgeDirectory(cacheDir);
                }
            } else {
                purgeDirectory(getCacheRootDir(null));

                // Re-create the caching directory.
                initializeCache();
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Depth-first delete: children are removed before their directory, because File.delete fails
     * on a non-empty directory.
     */
    private void purgeDirectory(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (File item : children) {
                purgeDirectory(item);
            }
        }
        if (!dir.delete()) {
            clientLogger.logError("could not delete cached file: " + dir);
        }
    }

    /**
     * Tells the cache listener, if any, to evict its entire cache.
     */
    private void fireEvictAll() {
        if (_cacheListener != null) {
            _cacheListener.evictAll();
        }
    }

    /**
     * Each call starts a separate thread, so the network and disk work never runs on the caller's
     * thread.
     */
    public void checkCacheInvalidation() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                clientLogger.logDebug("Cache Invalidation started");
                invalidateCache();
                clientLogger.logDebug("Cache Invalidation complete");
            }
        });
        thread.start();
    }

    /**
     * Sends one POST whose body lists the app names and returns a map from app name to that app's
     * manifest JSON, in response order.
     */
    private Map<String, JSONObject> getManifestFiles(String batchRequestUrl, List<String> appNames)
            throws MalformedURLException, IOException, JSONException {

        try {
            String postData = getBatchRequestPostData(appNames);
            String responseString = DownloadHelper.getInstance().postData(batchRequestUrl, postData);

            JSONObject jsonResponse = new JSONObject(responseString);
            boolean isBatchedResponse = false;
            // A top-level "batch" key marks a batched response; getString throws when the key is
            // absent, which leaves the flag false.
            try {
                String batchResponseString = jsonResponse.getString("batch");
                if (batchResponseString != null) {
                    isBatchedResponse = true;
                }
            } catch (JSONException e) {
            }
            Map<String, JSONObject> batchEntries = new LinkedHashMap<String, JSONObject>();

            if (isBatchedResponse) {
                JSONArray jsonNames = jsonResponse.names();
                if (jsonNames != null) {
                    for (int i = 0; i < jsonNames.length(); i++) {
                        String name = jsonNames.getString(i);
                        // Every other top-level key is an app name; a key whose value is not a
                        // JSON object is logged and skipped.
                        if (!name.equalsIgnoreCase("batch")) {
                            try {
                                JSONObject object = jsonResponse.getJSONObject(name);
                                batchEntries.put(name, object);
                            } catch (JSONException e) {
                                clientLogger.logDebug("Invalid response from batch request. Details: " + e.toString());
                                clientLogger.logDebug("PostBody = " + postData);
                                clientLogger.logDebug(responseString);
                            }
                        }
                    }
                }
            } else {
                if (appNames != null) {
                    if (appNames.size() == 1) {
                        batchEntries.put(appNames.get(0), jsonResponse);
                    } else {
                        clientLogger.logDebug("Invalid server response for batch request. Enable debug logging for details.");
                        clientLogger.logDebug("PostBody = " + postData);
                        clientLogger.logDebug(responseString);
                    }
                }
            }

            clientLogger.logDebug("(Batch) found " + batchEntries.size() + "app manifests");

            return batchEntries;
        } catch (JSONException e) {
            clientLogger.logError("Batch request to get manifest files failed. Details: " + e.toString());
            // Rethrown after logging so that invalidateCache abandons the per-app check.
            throw e;
        }
    }

    /**
     * The batch request goes to the first key the property set yields, which is a recorded cache
     * buster URL; null when the list is null or empty.
     */
    private String getBatchRequestUrl(Properties cacheBusterList) {
        if (cacheBusterList != null && cacheBusterList.size() > 0) {
            Set<String> keys = cacheBusterList.stringPropertyNames();
            for (String key : keys) {
                return key;
            }
        }
        return null;
    }

    private List<String> getAppNames(Properties cacheBusterList) {
        List<String> appList = new ArrayList<String>();
        if (cacheBusterList != null && cacheBusterList.size() > 0) {
            Set<String> keys = cacheBusterList.stringPropertyNames();
            for (String key : keys) {
                int index = key.lastIndexOf("/");
                StringBuilder sb = new StringBuilder();
                if (index != -1) {
                    sb.append(   key.substring(0, index));
                    sb.append("/");
                }
                else {
                    sb.append(key);
                }
                
                appList.add(sb.toString());
            }
        }
        return appList;
    }

    /**
     * One app name per line, each ending in a newline; null gives an empty body.
     */
    private String getBatchRequestPostData(List<String> appNames) {
        if (appNames != null) {
            StringBuilder builder = new StringBuilder();
            for (String appName : appNames) {
                builder.append(appName);
                builder.append("\n");
            }
            return builder.toString();
        }
        return "";
    }

    private String getQueryString(String url) {
        return getQuery(url);
    }

    private void invalidateCache() {
        // The recorded list is read before the first check, so it reflects what was on disk when
        // this run began.
        CacheEvictor cacheEvictor = new CacheEvictor(getApplicationUrl(), new File(_context.getApplicationInfo().dataDir));
        Properties cacheBusterList = readCacheBusterList();

        boolean cacheCleared = false;

        // check ui5 invalidation
        String ui5Url = FioriUrlHelper.getCacheBusterUrlForUI5(getApplicationUrl());
        if (ui5Url != null) {
            // make sure the ui5 manifest files exists before we start evaluating for cache invalidation
            try {
                clientLogger.logDebug("UI5 Processing " + ui5Url);
                long start = System.currentTimeMillis();
                // The stored copy must exist before it can be compared, so it is downloaded first
                // if it is missing.
                downloadUI5ManifestIfNotExists();
                File ui5ManifestFile = getLocalFile(ui5Url);
                if (ui5ManifestFile != null) {                
                    CacheEvictor.EvictorResult result = cacheEvictor.ui5Changed(ui5ManifestFile, ui5Url);
                    long end = System.currentTimeMillis();
                    clientLogger.logDebug("UI5 Time (ms): " + (end - start));
                    // A change here wipes the whole cache, so the per-app checks below are
                    // skipped.
                    if (result.ui5changed) {
                        evictCache(null);
                        cacheCleared = true;
                        clientLogger.logDebug("UI5 changed ... blowing away the kapsel and browser cache");
                    }
                }
            } catch (MalformedURLException e) {
                clientLogger.logDebug("Could not check invalidation for UI5 url path: " + ui5Url + " due to "
                        + e.toString());
            } catch (IOException e) {
                clientLogger.logDebug("Could not check invalidation for UI5 url path: " + ui5Url + " due to "
                        + e.toString());

            }
        }

        if (!cacheCleared) {
            String batchRequestUrl = getBatchRequestUrl(cacheBusterList);
            // No recorded cache buster URLs means nothing can be compared; the early return also
            // skips fireEvictAll.
            if (batchRequestUrl == null) {
                return;
            }

            List<String> appNames = getAppNames(cacheBusterList);
            String queryString = getQueryString(batchRequestUrl);

            Map<String, JSONObject> manifestFiles = null;
            try {
                manifestFiles = getManifestFiles(batchRequestUrl, appNames);
            } catch (MalformedURLException e) {
                clientLogger.logError("Cache Invalidation FAILURE. Details: " + e.toString());
                return;
            } catch (IOException e) {
                clientLogger.logError("Cache Invalidation FAILURE. Details: " + e.toString());
                return;
            } catch (JSONException e) {
                clientLogger.logError("Cache Invalidation FAILURE. Details: " + e.toString());
                return;
            }

            if (manifestFiles == null) {
                return;
            }

            Set<String> appNamesForCacheEvaluation = manifestFiles.keySet();
            for (String appName : appNamesForCacheEvaluation) {
                String cacheBusterInfoFileName = appName + "sap-ui-cachebuster-info.json";
                if (queryString != null) {
                    cacheBusterInfoFileName += "?" + queryString;
                }
                // The recorded value is a local file path, not a URL.
                String url = cacheBusterList.getProperty(cacheBusterInfoFileName);
                if (url == null) {
                    continue;
                }
                File file = new File(url);
                if (!file.exists()) {
                    continue;
                }

                JSONObject serverCacheBusterFile = manifestFiles.get(appName);

                try {
                    clientLogger.logDebug("Processing ... " + appName);
                    long start = System.currentTimeMillis();
                    // Compares the stored manifest with the server's copy from the batch response.
                    CacheEvictor.EvictorResult result = cacheEvictor.appChanged(file, serverCacheBusterFile);
                    long end = System.currentTimeMillis();
                    clientLogger.logDebug("Time (ms): " + (end-start));                    
                    if (result.ui5changed) {
                        evictCache(null);
                        cacheCleared = true;
                        clientLogger.logDebug("UI5 changed ... deleting browser cache");
                        // the whole cache is gone, no need to check the remaining apps
                        break;
                    }
                    else if (result.appchanged) {
                            // Only this app's directory is purged; the loop goes on to check the
                            // remaining apps.
                            evictCache(appName);
                            cacheCleared = true;
                            clientLogger.logDebug("app changed ... deleting browser cache");
                    }
                } catch (JSONException jsonEx) {
                    clientLogger.logError("Could not check invalidation for url path: " + appName + " due to: "
                            + jsonEx.toString());
                } catch (IOException ioex) {
                    clientLogger.logError("Could not check invalidation for url path: " + appName + " due to: "
                            + ioex.toString());
                }
            }
        }

        // The listener is notified once, however many evictions happened in this run.
        if (cacheCleared) {
            fireEvictAll();
        }
    }

    /**
     * A null or empty path gives the cache root itself; otherwise the path is appended with
     * exactly one separating slash, so "app/x" and "/app/x" both end up at the root plus /app/x.
     */
    private File getCacheRootDir(String appPath) {
        File dir = null;
        if (appPath == null || appPath.isEmpty()) {
            dir = new File(_context.getApplicationInfo().dataDir + CACHE_ROOT + "/");
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(_context.getApplicationInfo().dataDir);
            builder.append(CACHE_ROOT);
            if (!appPath.startsWith("/")) {
                builder.append("/");
            }

            builder.append(appPath);

            dir = new File(builder.toString());
        }

        return dir;
    }

    /**
     * Returns true if the url points to a component.js or component-preload.js file.
     */
    private boolean isNewResource(String fileName) {
        // Compares only the last path segment in lower case, so a query string or a name such as
        // Component-preload.js still matches.
        String _fileName = getFileName(fileName);
        boolean ret = _fileName != null
                && (_fileName.toLowerCase(Locale.getDefault()).endsWith("component.js") || _fileName
                        .toLowerCase(Locale.getDefault()).endsWith("component-preload.js"));

        return ret;
    }

    /**
     * Downloads a cache buster file required for invalidation and records it in the cachebuster list.
     */
    private void downloadCacheBusterFile(String cacheBusterFileUrl) {
        if (cacheBusterFileUrl != null) {
            // writeToFile also returns a file that is already present, so the entry is appended
            // again; when the list is loaded, a later duplicate key replaces the earlier one.
            File destFile = writeToFile(cacheBusterFileUrl);
            if (destFile != null) {
                logCacheBuster(cacheBusterFileUrl);
            }
        } else {
            clientLogger.logError("Invalid url for cachebuster file: " + null);
        }
    }

    /**
     * Downloads the cachebuster files on an asynchronous thread.
     */
    private void downloadCacheBusterFiles(final String requestUrl) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the caller's thread because both steps can download over the network.
                String cacheBusterUrl = FioriUrlHelper.getCacheBusterUrl(requestUrl);

                downloadCacheBusterFile(cacheBusterUrl);

                // also make sure UI5 cache buster file exists
                downloadUI5ManifestIfNotExists();
            }
        });
        thread.start();
    }

    public Uri getCachedFile(String url) {
        Uri uri = null;
        // Only component scripts trigger the background fetch of cache buster files.
        if (isNewResource(url)) {
            // Fetch the cachebuster files for this resource in the background.
            downloadCacheBusterFiles(url);
        }
        return uri;
    }

    private File getLocalFile(String originalUrl) {
        File urlFile = null;

        String fileName = getFileName(originalUrl);

        String dirPath = encode(getDirPath(originalUrl));
        File destDir = getCacheRootDir(dirPath);

        if (!destDir.exists()) {
            // A false result from mkdirs can also mean another thread created the directory first,
            // so existence is checked again before treating it as a failure.
            if (!destDir.mkdirs()) {
                if (!destDir.exists()) {
                    clientLogger.logError("Couldn't create the destination directory!  Url: " + originalUrl
                            + " destDir: " + destDir.getAbsolutePath());
                    return urlFile;
                }
            }
        }

        urlFile = new File(destDir, encode(fileName));

        return urlFile;
    }

    /**
     * Download a file locally and save to the local cache.
     */
    private File writeToFile(String originalUrl) {
        File urlFile = null;
        try {
            urlFile = getLocalFile(originalUrl);
            if (urlFile != null) {
                // Downloads only when no copy is stored, so an existing file is never refreshed
                // here.
                if (!urlFile.exists()) {
                    DownloadHelper helper = DownloadHelper.getInstance();
                    HttpURLConnection conn = helper.downloadFile(originalUrl, urlFile);

                    // The response content type is recorded next to the file path in the mime
                    // list.
                    String mime = conn.getContentType();
                    writeToMimeFile(mime, urlFile);
                } else {
                    clientLogger.logDebug("Exists: " + urlFile.toString());
                }
                // Returns both fresh and existing files; null only on an error or when the
                // directory could not be made.
                return urlFile;
            }
        } catch (MalformedURLException e) {
            clientLogger.logError("Cannot create file :(" + (urlFile != null ? urlFile.toString() : "null")
                    + ") due to : " + e.toString());
        } catch (IOException e) {
            clientLogger.logError("Cannot create file :(" + (urlFile != null ? urlFile.toString() : "null")
                    + ") due to : " + e.toString());
        }
        return null;
    }

    /*
     * Downloads the UI5 root cache buster file if it is not cached yet.
     */
    private void downloadUI5ManifestIfNotExists() {
        String cacheBusterUrlForUI5 = FioriUrlHelper.getCacheBusterUrlForUI5(getApplicationUrl());
        if (cacheBusterUrlForUI5 != null) {
            File file = getLocalFile(cacheBusterUrlForUI5);

            // file is null when the directory could not be made; writeToFile would then return
            // null too, and that is logged.
            if (file == null || !file.exists()) {
                // download the cache buster file
                File destFile = writeToFile(cacheBusterUrlForUI5);
                if (destFile == null) {
                    clientLogger.logError("Could not download the UI5 manifest file at : " + cacheBusterUrlForUI5);
                }
            }
        }
    }

    private void writeToMimeFile(String mime, File urlFile) {
        try {
            // Opens the list in append mode, adding one "path=mime" line per download.
            PrintWriter writer = new PrintWriter(
                    new BufferedWriter(new FileWriter(new File(getCacheRootDir(null), FILE_MIME_LIST), true)));

            writer.println(urlFile.toString() + "=" + mime);
            writer.flush();
            writer.close();

        } catch (IOException e) {
            clientLogger.logError("Error writing to the mime list file");
        }
    }

    /**
     * Log the location of the cachebuster files. This will be used during invalidation to get the app name and the
     * local location of the files.
     * 
     * @param url The cachebuster url. Provides the app name.
     */
    private void logCacheBuster(String url) {
        Properties properties = new Properties();
        File file = getLocalFile(url);

        if (file == null) {
            return;
        }

        String cacheBusterFileLocation = file.toString();
        // The key is the remote cache buster URL and the value is the local file path;
        // invalidateCache relies on this pairing.
        properties.put(url, cacheBusterFileLocation);
        PrintWriter writer = null;
        try {
            // Appends in Properties format; each store writes its own header comment, which load
            // ignores.
            writer = new PrintWriter(new FileWriter(new File(getCacheRootDir(null), FILE_CACHEBUSTER_LIST), true));
            properties.store(writer, null);
            return;
        } catch (IOException ex) {
            clientLogger
                    .logError("Cannot add cachebuster entry to list. Application invalidation may be affected.");
        } finally {
            if (writer != null) {
                writer.flush();
                writer.close();
            }
        }
    }

    private Properties readCacheBusterList() {
        Properties properties = new Properties();
        FileReader reader = null;
        try {
            // A missing list, such as on first run or after a full eviction, is logged and gives
            // an empty Properties.
            reader = new FileReader(new File(getCacheRootDir(null), FILE_CACHEBUSTER_LIST));
            properties.load(reader);

        } catch (FileNotFoundException ex) {
            clientLogger.logError("cannot read from cachebuster list  due to: " + ex.toString());
        } catch (IOException ex) {
            clientLogger.logError("cannot read from cachebuster list  due to: " + ex.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    clientLogger.logDebug("Cannot close cachebuster file due to : " + ex.toString());
                }
            }
        }
        return properties;
    }

    public void setCacheListener(CacheListener cacheListener) {
        this._cacheListener = cacheListener;
    }

    /**
     * Takes the write lock itself before the full eviction; it does not notify the cache listener.
     */
    public void clearCache() {
        Lock writeLock = _rwLock.writeLock();
        try {
            writeLock.lock();
            evictCache(null);
            clientLogger.logDebug("Cache cleared successfully");
        } finally {
            writeLock.unlock();
        }
    }

    public void setApplicationUrl(String applicationUrl) {
        if (applicationUrl == null) {
            throw new IllegalArgumentException("setApplicationUrl(); URL cannot be null");
        } else {
            // Stored trimmed; invalidation and the cache buster URL lookups use this value.
            _applicationUrl = applicationUrl.trim();
        }
    }

    public String getApplicationUrl() {
        return _applicationUrl;
    }

    private String _applicationUrl;

    /**
     * Replaces every "~" with "tt" in directory and file names of the cache path, e.g. "a~b"
     * becomes "attb".
     */
    public static String encode(String input) {
        String tmp = input.replace("~", "tt");
        return tmp;
    }

    public static String decode(String input) {
        String tmp = input.replace("tt", "~");
        return tmp;
    }

    private static String getFileName(String url) {
        Uri uri = Uri.parse(url);
        // Null when the URL has no path segments.
        String fileName = uri.getLastPathSegment();
        return fileName;
    }

    /**
     * Drops the last path segment and its slash, e.g. /app/x/f.json gives /app/x.
     */
    private static String getDirPath(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        int idx = path.lastIndexOf("/");
        String dirPath = path.substring(0, idx);
        return dirPath;
    }

    private static String getQuery(String url) {
        Uri uri = Uri.parse(url);
        // Null when the URL has no query, and then no "?" suffix is added to the lookup key in
        // invalidateCache.
        String query = uri.getQuery();
        return query;
    }
}
