/*
 * Handles downloads started in the web view (plain or Crosswalk) by choosing a mime type and then
 * copying the resource into an app-private attachments directory on a background task. The copy is
 * opened in an external viewer through a content URI. Each copied file's absolute path is appended
 * to a private list file, and deleteFiles empties that list at initialize (on the thread pool) and
 * on every resume, keeping only paths it could not delete. Blob URLs are handed back to page
 * script, one action launches a fixed external activity, and on the system engine a file-picking
 * chrome client receives the permission results.
 */
package com.sap.mp.cordova.plugins.attachmentViewer;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.sap.mp.cordova.plugins.core.Common;
import com.sap.mp.cordova.plugins.core.SMPBasePlugin;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.listeners.IResponseListener;
import com.sap.smp.client.httpc.utils.SynchronousExecutor;
import com.sap.smp.client.supportability.ClientLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkDownloadListener;
import org.xwalk.core.XWalkView;

/**
 * Besides the listeners set in initialize, the plugin is itself a DownloadListener whose callback
 * goes to the same helper, so every download path shares one handling routine.
 */
public class AttachmentViewer extends SMPBasePlugin implements DownloadListener {
    private static final String GENERIC_MIMETYPE = "application/octet-stream";
    private static final String ATTACHMENT_VIEWER_TAG = "SMP_ATTACHMENT_VIEWER";
    private static final String DELETE_LIST_FILE = "ATTACHMENT_VIEWER_DELETE_LIST";
	/**
	 * Assigned in initialize only when the engine is the system web view engine;
	 * onRequestPermissionResult forwards to it.
	 */
	private ExtendedFilePickerChromeClient extendedFilePickerChromeClient;

    
    /**
     * Both statics are set in initialize and read by the static helpers and the inner task, so
     * none of them can run before initialize has run.
     */
    static ClientLogger clientLogger;
    static CordovaInterface cordovaInterface;

    @Override
    public void initialize(final CordovaInterface cordova, final CordovaWebView webView) {
        super.initialize(cordova, webView);
        clientLogger = super.getLogger(ATTACHMENT_VIEWER_TAG);
        cordovaInterface = cordova;
        // Crosswalk and the plain WebView need different listener types, but both forward the same
        // five arguments to onDownloadStartHelper.
        if (Common.crosswalkInUse(webView)) {
            ((XWalkView)webView.getView()).setDownloadListener(new XWalkDownloadListener(cordova.getActivity()){
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    onDownloadStartHelper(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            });
        } else {
            ((WebView)webView.getView()).setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    onDownloadStartHelper(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            });
        }
        // Files left over from an earlier run are removed off the calling thread; onResume repeats
        // the same cleanup later.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                deleteFiles();
            }
        });

		// enables support for accessing file system from Web Content
		CordovaWebViewEngine engine = webView.getEngine();
		// Other engines keep their own chrome client; only the system engine's view is given the
		// extended one.
		if(engine instanceof SystemWebViewEngine) {
			SystemWebViewEngine sysWebViewEngine = (SystemWebViewEngine) engine;
			SystemWebView sysWebView = (SystemWebView) sysWebViewEngine.getView();
			WebChromeClient webChromeClient = new ExtendedFilePickerChromeClient(this,sysWebViewEngine);
			sysWebView.setWebChromeClient(webChromeClient);
			this.extendedFilePickerChromeClient = (ExtendedFilePickerChromeClient)webChromeClient;
		}
    }

	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Every permission result is passed through unchanged, with the same request code and
		// arrays.
		extendedFilePickerChromeClient.onRequestPermissionResult(requestCode,permissions, grantResults);
	}

	@Override
	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
		// Any other action returns false, which Cordova reports as an invalid action. This one
		// returns true at once, before the launch runs on the UI thread, and callbackContext is
		// never answered.
		if (action.equals("sapauthenticator")) {
			final String sapAuthenticatorUrl = args.getString(0);
			cordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						clientLogger.logDebug("SAP Authenticator is being launched...");
						PackageManager pm = cordovaInterface.getActivity().getPackageManager();
						Uri sapAuthenticatorUri = Uri.parse(sapAuthenticatorUrl);
						Intent sapIntent = new Intent(Intent.ACTION_VIEW, sapAuthenticatorUri);
						sapIntent.addCategory(Intent.CATEGORY_BROWSABLE);
						sapIntent.setClassName("com.sap.csi.authenticator", "com.sap.csi.authenticator.ui.CustomSchemeLauncherActivity");
						// Querying first turns a missing target app into a logged error instead of
						// an exception; the catch still covers a start that fails anyway.
						boolean intentValid = pm.queryIntentActivities(sapIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
						if (intentValid) {
							cordovaInterface.getActivity().startActivity(sapIntent);
						} else {
							clientLogger.logError("Failed to start application because there is no application to match with intent.");
						}
					}
					catch(ActivityNotFoundException anfe){
						clientLogger.logError("Exception to launch sap authenticator: " + anfe.toString());
					}
				}
			});
			return true;
		}

		return false;
	}

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        onDownloadStartHelper(url, userAgent, contentDisposition, mimetype, contentLength);
    }

	/**
	 * Native code cannot read a blob URL, so page script fetches it, reads it as a data URL and
	 * opens that. JSONObject.quote turns the URL into a quoted, escaped JavaScript string literal,
	 * so quotes inside it cannot break the script. A blob whose type starts with "data:" is
	 * re-wrapped with that prefix removed before it is read.
	 */
	private void handleBlobUrl(String blobDataUrlOrHttpUrl){
		String blobJavaScriptUrl = String.format("javascript:(function(blobUrl) {\n" +
				"    fetch(blobUrl).then(function(response) {\n" +
				"        var reader = new FileReader;\n" +
				"\n" +
				"        reader.onload = function () {\n" +
				"            var blobAsDataUrl = reader.result;\n" +
				"            window.open(blobAsDataUrl);\n" +
				"        };\n" +
				"\n" +
				"        response.blob().then(function(recoveredBlob) {\n" +
				"            if (recoveredBlob.type && recoveredBlob.type.startsWith('data:')) {" +
				"                recoveredBlob = new Blob([recoveredBlob], { type : recoveredBlob.type.split('data:')[1] });\n" +
				"            }\n" +
				"            reader.readAsDataURL(recoveredBlob);\n" +
				"        });\n" +
				"    });\n" +
				"})(%s);", JSONObject.quote(blobDataUrlOrHttpUrl));
		webView.getEngine().evaluateJavascript(blobJavaScriptUrl, null);
	}

    @SuppressWarnings("deprecation")
    private void onDownloadStartHelper(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Uri u = Uri.parse(url);
        Intent viewAttachmentIntent = new Intent(Intent.ACTION_VIEW, u);

		// Blob downloads stop here; no task is started for them.
		if ("blob".equals(u.getScheme())) {
			handleBlobUrl(url);
			return;
        } else if ((mimetype == null || mimetype.length() == 0) && !"http".equals(u.getScheme()) && !"https".equals(u.getScheme())) {
            mimetype = (webView.getResourceApi()).getMimeType(u);
        }
        if (mimetype != null) {
            // Intent.setType clears the data set by the constructor, so the availability check
            // below matches on type alone.
            viewAttachmentIntent.setType(mimetype);
        }
        // isIntentAvailable returns false for a null or octet-stream type, so a generic server
        // type always falls through to the filename and URL guesses.
        boolean canViewAttachment = isIntentAvailable(cordovaInterface.getActivity().getApplicationContext(), viewAttachmentIntent);
        // mime type handed to the viewer if a matching viewer is found
        String viewerMimetype = mimetype;

        //For us the filename is always in the content desposition so we can still be agnostic to 
        //the actual headers sent for each type of attachment. We get the file extension 
        //from the filename and use that to determine what we pass to the viewer
        if(!canViewAttachment && contentDisposition != null){
            String filename = null;
            // RFC 5987 form: for attachment; filename*=UTF-8''report.pdf the last apostrophe comes
            // just before the name, giving "report.pdf". A "*=" at index 0 is not accepted.
            if(contentDisposition.indexOf("*=") > 0){
                int index = contentDisposition.lastIndexOf('\'');
                filename = contentDisposition.substring(index+1);
            } else {
                // Quoted form: for attachment; filename="my file.docx" the text between the first
                // and last double quote gives "my file.docx". Both quotes must come after index 0
                // and differ.
                int indexStart = contentDisposition.indexOf('"');
                int indexEnd = contentDisposition.lastIndexOf('"');
                if(indexStart > 0 && indexEnd > 0 && indexEnd > indexStart){
                    filename = contentDisposition.substring(indexStart+1, indexEnd);
                }
            }
            if(!TextUtils.isEmpty(filename)){

                //Replace spaces with underscores before building the file URI.
                filename = filename.replace(" ", "_");
                String filePath = cordovaInterface.getActivity().getApplicationContext().getFilesDir() + "/attachments/" + filename;
                Uri fileUri = FileProvider.getUriForFile(cordovaInterface.getActivity().getApplicationContext(), cordovaInterface.getActivity().getApplicationContext().getPackageName() + ".KapselAttachmentViewer", new File(filePath));
                // This intent is used only to test for a viewer; the task below still copies from
                // url and builds its own intent.
                viewAttachmentIntent = new Intent(Intent.ACTION_VIEW, fileUri);
                String mimetypeByFilename = guessMimeTypeFromFilename(filename);
                if(mimetypeByFilename != null){
                    clientLogger.logDebug("Could not find a viewer for the given mime type (" + mimetype + "), attempting to find a viewer for a mimetype inferred from the filename (" + mimetypeByFilename + ")");
                    viewAttachmentIntent.setType(mimetypeByFilename);
                    viewerMimetype = mimetypeByFilename; //If a viewer can be found for the new mimetype then we should be using that for the viewer.
                }
                // If the filename gave no type, the new intent has no type and this check is
                // false.
                canViewAttachment = isIntentAvailable(cordovaInterface.getActivity().getApplicationContext(), viewAttachmentIntent);
            }
        }

        //Fall back to inferring the mime type from the URL's extension.
		if(!canViewAttachment && url != null && url.length()>0){
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			String extension = mime.getFileExtensionFromUrl(url);
			viewerMimetype = getMimeTypeFromExtension(extension);

			if(viewerMimetype != null){
				viewAttachmentIntent.setType(viewerMimetype);
				canViewAttachment = isIntentAvailable(cordovaInterface.getActivity().getApplicationContext(), viewAttachmentIntent);
			}
		}
        // HTML is passed on even without a viewer because launchActivity has a browser fallback
        // for it. Each branch passes a non-null type: a true check implies a typed intent, and the
        // else branch blanks a null type.
        if(canViewAttachment || (viewerMimetype != null && viewerMimetype.equals("text/html")) ){
            ViewAttachmentTask vat = new ViewAttachmentTask(viewerMimetype,webView);
			vat.execute(url);
        } else {
            if(mimetype == null){
                mimetype = ""; // if mimetype is null we need it to not be to be passed to the ViewAttachmentTask so we set to blank string.
            }
            // With no viewer the original type is kept, so a failed launch shows it in the
            // no-viewer dialog.
            ViewAttachmentTask vat = new ViewAttachmentTask(mimetype,webView);
			vat.execute(url);
        }
    }

    /**
     * Checks a fixed table first and otherwise asks MimeTypeMap with the extension in its original
     * case; null or empty input returns null. Example: "JPE" lowercases to "jpe" and returns
     * image/jpeg.
     */
    private String getMimeTypeFromExtension(String extension){
		if(extension == null || extension.length()<=0)
			return null;

		String lowerCaseExtension = extension.toLowerCase(Locale.getDefault());
		switch (lowerCaseExtension) {
			case "gif":
				return "image/gif";
			case "png":
				return "image/png";
			case "tif":
			case "tiff":
				return "image/tiff";
			case "jpg":
			case "jpe":
			case "jpeg":
				return "image/jpeg";
			case "mp4":
				return "video/mp4";
			case "ppt":
				return "application/vnd.ms-powerpoint";
			case "pptx":
				return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
			case "doc":
				return "application/msword";
			case "docx":
				return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
			case "xls":
				return "application/vnd.ms-excel";
			case "xlsx":
				return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
			case "msg":
				return "application/vnd.ms-outlook";
			case "html":
				return "text/html";
			case "pdf":
				return "application/pdf";
			default:
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				return mime.getMimeTypeFromExtension(extension);
		}

	}

    /**
     * The filename is treated as a URL to pull out its extension, which then goes through the same
     * table as URL extensions.
     */
    private String guessMimeTypeFromFilename(String filename){
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String extension = mime.getFileExtensionFromUrl(filename);
		return getMimeTypeFromExtension(extension);
    }

    /**
     * Null and the generic octet-stream type count as no viewer without a package query; otherwise
     * at least one default-category activity must match.
     */
    static boolean isIntentAvailable(Context context, Intent intent) {

        String mimetype = intent.getType();
        if (mimetype != null && !mimetype.equals(GENERIC_MIMETYPE)) {
            return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        }
        return false;
    }

    /**
     * Shown from onPostExecute and launchActivity, which run on the UI thread. The dialog cannot
     * be cancelled by back or an outside tap, only by its single OK button, and the mime type
     * fills the format slot of the message string.
     */
    static void showNoViewerDialog(String mimetype) {
        AlertDialog.Builder builder = new AlertDialog.Builder(cordovaInterface.getActivity());
        builder.setTitle(cordovaInterface.getActivity().getString(R.string.no_viewer_title));
        builder.setMessage(String.format(cordovaInterface.getActivity().getString(R.string.no_viewer_message),mimetype));
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Runs the cleanup synchronously on the thread that delivers the resume.
     */
    @Override
    public void onResume(boolean multitasking) {
        deleteFiles();
    }

    /**
     * The list file holds absolute paths, one per line, appended by addFileToDeleteList; a single
     * read of up to 64000 bytes is taken.
     */
    private static void deleteFiles() {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            int numberBytesRead;
            byte[] input = new byte[64000];

            fis = cordovaInterface.getActivity().openFileInput(DELETE_LIST_FILE);
            numberBytesRead = fis.read(input);

            if (numberBytesRead > 0) {
                // The string is built from the whole buffer, not just the bytes read, so the piece
                // after the last newline is the unused zero tail. Its delete fails and isFile is
                // false, so it is never kept.
                String inputString = new String(input, Charset.defaultCharset());
                String[] filesToDelete = inputString.split("\n");
                clientLogger.logDebug("There are " + filesToDelete.length + " files to delete.");

                List<String> filesNotDeleted = new LinkedList<String>();
                // delete each listed file
                for (int index = 0; index < filesToDelete.length; index++) {
                    File fileToDelete = new File(filesToDelete[index]);
                    // A path is kept only if delete fails and the file still exists. A file
                    // already gone, for example one removed by a previous run, is dropped from the
                    // list.
                    if (!fileToDelete.delete() && fileToDelete.isFile()) {
                        // we were not able to delete the file
                        clientLogger.logDebug("failed to delete attachment file " + fileToDelete.getAbsolutePath());
                        filesNotDeleted.add(fileToDelete.getAbsolutePath());
                    }
                }
                //Write out any files not deleted back to the deleteList file.
                if (filesNotDeleted.size() > 0) {
                    Iterator<String> iter = filesNotDeleted.iterator();
                    StringBuilder sb = new StringBuilder();
                    while (iter.hasNext()) {
                        sb.append(iter.next() + "\n");
                    }
                    String toWrite = sb.toString();
                    // MODE_PRIVATE replaces the old contents, so the list now holds only the
                    // survivors; with no survivors the list file is removed instead.
                    fos = cordovaInterface.getActivity().openFileOutput(DELETE_LIST_FILE, Context.MODE_PRIVATE);
                    fos.write(toWrite.getBytes(Charset.defaultCharset()));
                } else {
                    cordovaInterface.getActivity().deleteFile(DELETE_LIST_FILE);
                }
            }
        } catch (FileNotFoundException fnfe) {
            // No list file means nothing has been recorded since the last full cleanup.
            clientLogger.logDebug("FileNotFoundException while reading delete list file, must be no files to delete.");
        } catch (IOException ioe) {
            clientLogger.logError("IOException while reading delete list file: " + ioe.getLocalizedMessage());
            logStackTrace(clientLogger, ioe);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioe) {
                    clientLogger.logError("IOException while closing delete list file: " + ioe.getLocalizedMessage());
                    logStackTrace(clientLogger, ioe);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                    clientLogger.logError("IOException while closing delete list file: " + ioe.getLocalizedMessage());
                    logStackTrace(clientLogger, ioe);
                }
            }
        }
    }

    /**
     * Created once per download with a fixed mime type. doInBackground copies the resource into a
     * new file off the UI thread, and onPostExecute, on the UI thread, opens it or shows the
     * no-viewer dialog.
     */
    class ViewAttachmentTask extends AsyncTask<String, String, File> {
        private File _baseDir;
        private String _mimeType;
        private CordovaWebView _webView;

        public ViewAttachmentTask(String mimeType, CordovaWebView webView) {
            _mimeType = mimeType;
            _webView = webView;
            //File to store attachments in until being deleted onResume
            _baseDir = new File(cordovaInterface.getActivity().getApplicationContext().getFilesDir(), "attachments");
            // mkdir returns false when the directory already exists, so an error is logged only if
            // there is still no directory afterwards.
            if (!_baseDir.mkdir() && !_baseDir.isDirectory()) {
                clientLogger.logError("Could not create base directory for AttachmentViewer.");
            }
        }

        /**
         * Gives the copy a file extension matching its type so viewers can recognise it; any type
         * outside this list, including the blank type, adds no extension.
         */
        private String getExtension(String mimeType) {
			switch (mimeType.toLowerCase()) {
				case "application/msword":
					return ".doc";
				case "application/vnd.ms-excel":
					return ".xls";
				case "application/vnd.ms-powerpoint":
					return ".ppt";
				case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
					return ".docx";
				case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
					return ".xlsx";
				case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
					return ".pptx";
				case "application/pdf":
					return ".pdf";
				case "image/jpeg":
					return ".jpg";
				case "image/png":
					return ".png";
				case "text/html":
					return ".html";
			}

            return "";
        }

        @Override
        protected File doInBackground(String... uris) {
            File dest = null;
            try {
                // The name is the nanoTime value plus the extension, e.g. "123456789.pdf"; the
                // extension comes from the type chosen in onDownloadStartHelper, not from the URL.
                dest = new File(_baseDir, String.valueOf(System.nanoTime()) + getExtension(_mimeType)); //create a temp file
                dest.createNewFile(); // create a new file
                Uri source = Uri.parse(uris[0]);
                int i = CordovaResourceApi.getUriType(source);
                // HTTP and HTTPS go through the conversation manager set up by the base plugin's
                // configurator, with the body streamed into dest by the response listener. Other
                // schemes are copied through Cordova's resource API.
                if(i == CordovaResourceApi.URI_TYPE_HTTP || i == CordovaResourceApi.URI_TYPE_HTTPS) {
                    HttpConversationManager hcm = new HttpConversationManager(cordovaInterface.getActivity().getApplicationContext());

                    hcm.setExecutor(SynchronousExecutor.inst);

                    getConversationManagerConfigurator().configure(hcm);

                    URL url = new URL(source.toString());

                    IHttpConversation hc = hcm.create(url);

                    hc.setMethod(HttpMethod.GET);
                    final File finalDestFile = dest;
                    hc.setResponseListener(new IResponseListener() {
                        @Override
                        public void onResponseReceived(IReceiveEvent e) throws IOException {
                            FileOutputStream fos = new FileOutputStream(finalDestFile);
                            try {
                                InputStream in = e.getStream();

                                byte[] buffer = new byte[8192];
                                int len = 0;

                                // Copies in 8 KB chunks until read returns 0 or -1; the finally
                                // closes the output even if the stream fails.
                                while ((len = in.read(buffer, 0, buffer.length)) > 0) {
                                    fos.write(buffer, 0, len);
                                }
                            } finally {
                                fos.close();
                            }
                        }
                    });

                    hc.start();
                }else {
                    CordovaResourceApi.OpenForReadResult openForReadResult = _webView.getResourceApi().openForRead(source);
                    FileOutputStream os = new FileOutputStream(dest);
                    _webView.getResourceApi().copyResource(openForReadResult, os);
                }
                // Only a copy that finished without an IOException is recorded for deletion. On
                // failure the partial file is removed and null is returned, which makes
                // onPostExecute show the no-viewer dialog.
                addFileToDeleteList(dest);

            } catch (IOException e) {
                if (dest != null) {
                    dest.delete();
                }
                dest = null;
                clientLogger.logError("Error downloading file: (" + uris[0] + ") due to :" + e.toString());
            }

            return dest;
        }


        /**
         * MODE_APPEND adds one absolute path and a newline per call, the format deleteFiles splits
         * on. Failures are only logged, and then that file is not deleted on resume.
         */
        private void addFileToDeleteList(File file) {
            FileOutputStream fos = null;
            try {
                fos = cordovaInterface.getActivity().openFileOutput(DELETE_LIST_FILE, Context.MODE_APPEND);
                String absolutePath = file.getAbsolutePath();
                String addPathWithNewLine = absolutePath + "\n";
                fos.write(addPathWithNewLine.getBytes(Charset.defaultCharset()));
            } catch (FileNotFoundException fnfe) {
                clientLogger.logError("FileNotFoundException while adding file to delete list: " + fnfe.getLocalizedMessage());
                logStackTrace(clientLogger, fnfe);
            } catch (IOException ioe) {
                clientLogger.logError("IOException while adding file to delete list: " + ioe.getLocalizedMessage());
                logStackTrace(clientLogger, ioe);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ioe) {
                        clientLogger.logError("IOException while closing delete list file: " + ioe.getLocalizedMessage());
                        logStackTrace(clientLogger, ioe);
                    }
                }
            }
        }

        private void launchActivity(File file) {
            //Make the intent to view the downloaded file.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
            // Always true for the types passed in this file, so the file URI is replaced by a
            // content URI from the provider authority package name plus ".KapselAttachmentViewer",
            // and the type is set with it.
            if (_mimeType != null) {
                Context context = cordovaInterface.getActivity().getApplicationContext();
                intent.setDataAndType(FileProviderWithWorkaround.getUriForFile(context, context.getPackageName() + ".KapselAttachmentViewer", file), _mimeType);
            }

            //allow used of new file
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                // The read grant lets the external viewer open the content URI. An
                // ActivityNotFoundException here means no app accepted the type.
                cordovaInterface.getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Figure out if this is an HTML file and if so load it in a new browser.
                if (_mimeType != null && _mimeType.equals("text/html")) {
                    // The HTML fallback runs script in the plugin's web view, posted to that
                    // view's thread, to open the local file URI with the '_system' target.
                    _webView.getView().post(() -> {
                        _webView.loadUrl("javascript:window.open('" + Uri.fromFile(file).toString() + "','_system')");
                    });
                } else {
                    showNoViewerDialog(_mimeType);
                    clientLogger.logError("No viewer found for file type " + _mimeType);
                }
            }
        }

        @Override
        protected void onPostExecute(File file) {
            // A null file means doInBackground failed; a missing file means it is gone since the
            // copy. Either way the no-viewer dialog is shown.
            if (file != null && file.exists()) {
                launchActivity(file);
            } else {
                showNoViewerDialog(_mimeType);
            }
        }
    }
}
