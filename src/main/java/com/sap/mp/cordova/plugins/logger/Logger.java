/*
 * Exposes client logging to JavaScript as a Cordova plugin: execute maps action names to writing
 * entries at four levels, reading or setting the level, reading entries as plain text or HTML
 * table rows, emailing them as a text file, uploading them over HTTP, wiping them and choosing
 * destinations. The level is kept in step with the "LogLevel" key of the default
 * SharedPreferences. The class listens to that store, so a change made elsewhere, such as a
 * settings screen, also reaches logManager. Upload runs on the Cordova thread pool; every other
 * action answers on the calling thread.
 */
package com.sap.mp.cordova.plugins.logger;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.sap.mp.cordova.plugins.core.ConnectionInfo;
import com.sap.mp.cordova.plugins.core.SMPBasePlugin;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.SupportabilityUploaderImpl;
import com.sap.smp.client.supportability.ClientLogDestination;
import com.sap.smp.client.supportability.ClientLogEntry;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.UploadListener;
import com.sap.smp.client.supportability.UploadResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Logger extends SMPBasePlugin implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private static final String TAG_LOGGER_ID = "SMP_LOGGER";
    private static final String ERR_MSG_BAD_CONNECTION_INFO = "ERROR Bad connection info";
    /**
     * Format template; %s receives the upload URL string that Cordova's allow-list rejected.
     */
    private static final String ERR_MSG_CORDOVA_WHITELIST_REJECTION = "ERROR whitelist rejection: url='%s'";
    /**
     * Request code passed to startActivityForResult when the email chooser is opened.
     */
    private static final int EMAIL_LOG_REQUEST_CODE = 8852;
    /**
     * Payload of the ERROR result sent when no installed activity can handle the email intent.
     */
    private static final int ERROR_EMAIL_NOT_AVAILABLE = -1;
    /**
     * Payload of the ERROR result sent when the log file could not be turned into a content URI.
     */
    private static final int ERROR_NO_FILE_URI = -2;
    /**
     * Created lazily by getFormattedLogDateFormat and reused by the getFormattedLog and emailLog
     * actions.
     */
    private SimpleDateFormat _formattedLogDateFormat;

    /**
     * Static, so every instance of the plugin shares it; execute fetches it again if it is still
     * null.
     */
    static ClientLogger clientLogger;
    private SharedPreferences _sharedPreferences;

    private ClientLogEntryComparator _clientLogEntryComparator = new ClientLogEntryComparator();

    @Override
    public void initialize(final CordovaInterface cordova, CordovaWebView webView)
    {
        // The base class must be initialized first, because getLogger and logManager come from it.
        super.initialize(cordova, webView);
        clientLogger = super.getLogger(TAG_LOGGER_ID);
        // Sets a starting level before the stored preference is read; setLogLevel then replaces it
        // with the stored value.
        logManager.setLogLevel(ClientLogLevel.ERROR);

        Context context = cordova.getActivity().getApplicationContext();
        _sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        _sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        // A fresh install has no stored value, so it falls back to ERROR, and setLogLevel writes
        // that value back to the preferences.
        setLogLevel(_sharedPreferences.getString("LogLevel", "ERROR"));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only changes to the store opened in initialize count, so an event from another
        // SharedPreferences object is ignored.
        if (sharedPreferences == _sharedPreferences &&
                "LogLevel".equals(key))
        {
            setLogLevel(sharedPreferences.getString(key, "ERROR"));
        } else if (sharedPreferences == _sharedPreferences &&
                "ClearLog".equals(key)){
            // Any change to the ClearLog key wipes the logs, whatever its new value is.
            logManager.wipeClientLogs(null);
        }
    }

    /**
     * Reads the first argument as an array of names and adds CONSOLE and FILESYSTEM to an EnumSet;
     * other names are ignored. For example, ["FILESYSTEM","X"] sets the destination to FILESYSTEM
     * alone. If no name is recognized, the current destination stays as it is.
     */
    private boolean setDestination(JSONArray args){
        JSONArray array = args.optJSONArray(0);
        EnumSet<ClientLogDestination> dest = null;

        for(int i =0 ;i < array.length(); i++){


            if(array.opt(i).equals("CONSOLE")){

                if(dest == null)
                    dest = EnumSet.of(ClientLogDestination.CONSOLE);
                else
                    dest.add(ClientLogDestination.CONSOLE);

            }
            if(array.opt(i).equals("FILESYSTEM")){
                if(dest == null)
                    dest = EnumSet.of(ClientLogDestination.FILESYSTEM);
                else
                    dest.add(ClientLogDestination.FILESYSTEM);

            }
        }
        if(dest != null)
            logManager.setLogDestination(dest);


        return true;
    }

    /**
     * Maps a case-insensitive name to a ClientLogLevel, with WARN becoming WARNING. A null or
     * empty name keeps the level the logger has now. The chosen name is then written to the
     * LogLevel preference.
     */
    private boolean setLogLevel(String level) {
        ClientLogLevel logLevel = clientLogger.getLogLevel();

        if (level == null || level.length() <= 0) {
            // keep the current log level
        } else if (level.equalsIgnoreCase("DEBUG")) {
            logLevel = ClientLogLevel.DEBUG;
        } else if (level.equalsIgnoreCase("INFO")) {
            logLevel = ClientLogLevel.INFO;
        } else if (level.equalsIgnoreCase("WARN")) {
            logLevel = ClientLogLevel.WARNING;
        } else if (level.equalsIgnoreCase("ERROR")) {
            logLevel = ClientLogLevel.ERROR;
        } else {
            level = "ERROR";
        }

        logManager.setLogLevel(logLevel);
        // The listener is removed around the write because apply() notifies registered listeners.
        // Otherwise onSharedPreferenceChanged would call this method again for its own edit.
        _sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putString("LogLevel", level);
        editor.apply();
        _sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        return true;
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException
    {
        // Every action reads these first two arguments, but only the four log actions use them.
        // Example: args ["hi","App"] give the message "[App] hi"; if the second argument is null,
        // the tag is SMP_LOGGER.
        String message = (args.isNull(0)) ? "" : args.getString(0),
               tag = (args.isNull(1)) ? TAG_LOGGER_ID : args.getString(1);

        message = String.format("[%s] %s", tag, message);

        if (clientLogger == null) {
            clientLogger = super.getLogger(TAG_LOGGER_ID);
        }
        if ("logDebug".equals(action))
        {
            clientLogger.logDebug(message);
            callbackContext.success();
            return true;
        }
        else if ("logInfo".equals(action))
        {
            clientLogger.logInfo(message);
            callbackContext.success();
            return true;
        }
        else if ("logWarning".equals(action))
        {
            clientLogger.logWarning(message);
            callbackContext.success();
            return true;
        }
        else if ("logError".equals(action))
        {
            clientLogger.logError(message);
            callbackContext.success();
            return true;
        }
        else if ("setLogLevel".equals(action))
        {
            // Here the first argument is the level name, not a message; null keeps the current
            // level.
            String logLevel = (args.isNull(0)) ? null : args.getString(0);

            if (!setLogLevel(logLevel)) {
                return false;
            }
            callbackContext.success();
            return true;
        }
        else if ("getLogLevel".equals(action))
        {
            // Converts the level's numeric grade into the name that setLogLevel accepts: grade 2
            // gives ERROR, 4 gives INFO, 5 gives DEBUG, and any other grade gives WARN.
            String logLevel = "WARN";

            switch(clientLogger.getLogLevel().getGrade())
            {
                case 2:
                    logLevel = "ERROR";
                    break;
                case 4:
                    logLevel = "INFO";
                    break;
                case 5:
                    logLevel = "DEBUG";
                    break;
            }
            callbackContext.sendPluginResult( new PluginResult(PluginResult.Status.OK, logLevel));
            return true;
        }
        else if ("uploadLog".equals(action))
        {
            final JSONObject connectionInfo = args.getJSONObject(0);
            // The upload does network I/O, so it runs on the thread pool rather than the thread
            // that calls execute. A JSONException while reading the connection info becomes an
            // error callback with statusCode 0.
            cordova.getThreadPool().execute(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        uploadLog(connectionInfo, callbackContext);
                    }
                    catch (JSONException e)
                    {
                        generateErrorCallback(callbackContext, e, ERR_MSG_BAD_CONNECTION_INFO);
                    }
                }
            });
            // Returns before the upload finishes; callbackContext is answered later from the
            // upload listener.
            return true;
        }
        else if ("getLogEntries".equals(action))
        {
            StringBuilder strBuilder = new StringBuilder();
            // Entries stay in the order logManager returns them, with each one's toString ending
            // in a newline.
            List<ClientLogEntry> logEntries = logManager.getLogEntries(ClientLogLevel.ALL);
            for (ClientLogEntry entry : logEntries)
            {
                strBuilder.append(entry.toString()).append("\n");
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, strBuilder.toString()));
            return true;
        }
        else if ("getFormattedLog".equals(action))
        {
            StringBuilder stringBuilder = new StringBuilder(1024);
            List<ClientLogEntry> logEntries = logManager.getLogEntries(ClientLogLevel.ALL);
            // Sorts entries from oldest to newest so the even/odd classes follow time order, then
            // inserts each row at the front. For entries at t1 < t2 < t3, the rows are t1 even, t2
            // odd and t3 even, and the output lists t3, t2, t1. Each field is HTML-escaped so log
            // text cannot break the table markup.
            Collections.sort(logEntries, _clientLogEntryComparator);
            int entryCount = 0;

            for (ClientLogEntry entry : logEntries)
            {
                StringBuilder row = new StringBuilder(80);
                row.append("<tr class=\"");
                row.append(entryCount % 2 == 0 ? "even" : "odd");
                row.append("\"><td>");

                row.append(getFormattedLogDateFormat().format(entry.getDate().getTime())).append(" ");
                row.append(htmlEncode(entry.getSourceName())).append(" ");
                row.append(htmlEncode(entry.getLogLevel())).append(" ");
                row.append(htmlEncode(entry.getMessage()));
                row.append("</td></tr>");
                stringBuilder.insert(0, row.toString());
                entryCount++;
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, stringBuilder.toString()));
            return true;
        }
        else if ("emailLog".equals(action))
        {
            String recipient = (args.isNull(0)) ? "" : args.getString(0);
            String subject = (args.isNull(1)) ? "" : args.getString(1);
            String body = (args.isNull(2)) ? "" : args.getString(2);

            // The file goes under the app's private files directory; the FileProvider URI built
            // below is what lets a mail app read it.
            File tempDir = new File(cordova.getActivity().getApplicationContext().getFilesDir(), "logEmails");

            if (!tempDir.exists() && !tempDir.mkdir()) {
                clientLogger.logError("Could not create directory for emailing log temp file.");
            }

            File f = new File(tempDir, "emailLog.txt");
            FileOutputStream out = null;

            // Any earlier copy is deleted, so the attachment holds only the log as it is now, with
            // entries from oldest to newest.
            if (f.exists()) {
                f.delete();
            }

            try
            {
                f.createNewFile();
                out = new FileOutputStream(f);
                List<ClientLogEntry> entries = logManager.getLogEntries(ClientLogLevel.ALL);
                Collections.sort(entries, _clientLogEntryComparator);
                for (ClientLogEntry entry : entries) {
                    String temp = getFormattedLogDateFormat().format(entry.getDate().getTime()) +
                            " " + entry.getSourceName() +
                            " " + entry.getLogLevel() +
                            " " + entry.getMessage() + "\n";

                    out.write(temp.toString().getBytes(Charset.defaultCharset()));
                }
                out.close();
            }
            catch (IOException e)
            {
                logStackTrace(clientLogger, e);
                try {
                    if (out != null) {
                        out.close();
                    }
                }
                catch (IOException ex) {
                    logStackTrace(clientLogger, e);
                }
            }

            f.setReadable(true, false);
            Uri fileUri = null;
            Context context = cordova.getActivity().getApplicationContext();

            try
            {
                // The authority has to match a provider declared for this package. If the
                // authority or the file's path is not configured, getUriForFile throws
                // IllegalArgumentException, and the caller then gets ERROR_NO_FILE_URI.
                fileUri = LoggerFileProvider.getUriForFile(context, (context.getPackageName() + ".KapselLogger"), f);
            }
            catch (IllegalArgumentException e)
            {
                clientLogger.logError("Failed to resolve URI, email will not be sent.");
                logStackTrace(clientLogger, e);
            }

            PluginResult result = null;
            if (fileUri != null)
            {
                clientLogger.logDebug("About to email this file: " + fileUri.toString());
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, body);
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                // This second setType call replaces text/plain, so the intent is sent as
                // message/rfc822.
                intent.setType("message/rfc822");
                // The read grant lets the chosen mail app open the content URI even though it has
                // no access to this app's files.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (intent.resolveActivity(cordova.getActivity().getPackageManager()) == null)
                {
                    clientLogger.logError("Cannot resolve email activity, email will not be sent.");
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, ERROR_EMAIL_NOT_AVAILABLE));
                }
                else
                {
                    // OK is sent once the chooser is launched; it does not mean an email was
                    // actually sent.
                    cordova.startActivityForResult(this, Intent.createChooser(intent, "Send mail..."), EMAIL_LOG_REQUEST_CODE);
                    result = new PluginResult(PluginResult.Status.OK);
                    callbackContext.sendPluginResult(result);
                }
            }
            else
            {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, ERROR_NO_FILE_URI));
            }
            return true;
        }
        else if ("clearLog".equals(action))
        {
            if (logManager.wipeClientLogs(null)) {
                callbackContext.success();
            } else {
                callbackContext.error("");
            }
            return true;
        }
        else if ("setDestination".equals(action))
        {

            if(!setDestination(args))
                return false;

            callbackContext.success();
            return true;
        }
        // Returning false makes Cordova report the action name as invalid.
        return false;
    }

    private static String htmlEncode(Object value)
    {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * The pattern includes milliseconds and the zone offset, and the English locale keeps the
     * output the same on every device.
     */
    private SimpleDateFormat getFormattedLogDateFormat()
    {
        if (_formattedLogDateFormat == null) {
            _formattedLogDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSSZ", Locale.ENGLISH);
        }
        return _formattedLogDateFormat;
    }

    /**
     * Posts the stored logs to the server's clientlogs endpoint. The URL is getBaseURL() plus
     * "clientlogs", so the base URL has to end with a slash. Cordova's allow-list checks the URL
     * before anything is sent.
     */
    public void uploadLog(JSONObject connectionInfo, final CallbackContext callbackContext) throws JSONException
    {
        URL url = null;

        String urlStr = null;
        ConnectionInfo connectionInfoObject = new ConnectionInfo(connectionInfo);

        try {
            urlStr = connectionInfoObject.getBaseURL() + "clientlogs";
            url = new URL(urlStr);

        } catch (MalformedURLException ex) {
            logStackTrace(clientLogger, ex);
        }

        if (!webView.getPluginManager().shouldAllowRequest(urlStr)) {

            generateErrorCallback(callbackContext, null, String.format( ERR_MSG_CORDOVA_WHITELIST_REJECTION, urlStr));
            return;
        }

        if (url != null)
        {
            HttpConversationManager _manager = new HttpConversationManager(cordova.getActivity());
            // The base plugin's configurator sets up the conversation manager before the request
            // is created.
            getConversationManagerConfigurator().configure(_manager);
            IHttpConversation conversation = _manager.create(url);
            // The connection id from the connection info is sent in this header with the upload
            // request.
            conversation.addHeader("X-SMP-APPCID", connectionInfoObject.connectionId);
            SupportabilityUploaderImpl uploader = new SupportabilityUploaderImpl(conversation, cordova.getActivity());
            logManager.uploadClientLogs(uploader, new UploadListener()
            {
                public void onUploadSuccess()
                {
                    callbackContext.success();
                }

                public void onUploadFailure(UploadResult result)
                {
                    try {
                        JSONObject error = null;

                        if (result != null) {
                            error = new JSONObject();
                            // The server's HTTP status and hint are passed to JavaScript under the
                            // same keys that generateErrorCallback uses.
                            error.put("statusCode", result.getResponseStatusCode());
                            error.put("statusMessage", result.getHint());
                        } else {
                            clientLogger.logError("statusLine is null");
                            generateErrorCallback(callbackContext, null, "statusLine is null");
                        }

                        callbackContext.error(error);

                    } catch (JSONException e) {
                        logStackTrace(clientLogger, e);
                        generateErrorCallback(callbackContext, e, "JSONException error");
                    }
                }
            });
        }
    }

    /**
     * Gives JavaScript a single error shape, {statusCode, statusMessage}. statusCode 0 marks a
     * failure found on the device rather than a status from the server.
     */
    private void generateErrorCallback(CallbackContext callbackContext, Exception e, String msg) {

        JSONObject errObj = new JSONObject();

        try {
            errObj.put("statusCode", 0);
            errObj.put("statusMessage", msg);

        } catch (JSONException jEx) {
            clientLogger.logError(jEx.getMessage());
        }

        callbackContext.error(errObj);
    }

    /**
     * Orders entries by date, oldest first; both getFormattedLog and emailLog sort with it.
     */
    private class ClientLogEntryComparator implements Comparator<ClientLogEntry>
    {
        public int compare(ClientLogEntry o1, ClientLogEntry o2)
        {
            return o1.getDate().compareTo(o2.getDate());
        }
    }
}
