/*
 * Records and plays voice audio for a Cordova web view through one static AudioRecorder, and hands
 * out random AES keys. execute maps the JS action name to ActionEnum and runs the work on
 * Cordova's thread pool. Every action except getEncryptionKeyAsString, initAudioRecorder and
 * closeDialog needs a recorder that initAudioRecorder created and that close, closeDialog or
 * onPause has not yet dropped. Missing permissions are requested under a fresh sequence number,
 * and a stored PermissionResultWrapper resumes the original work when the grant arrives. The init
 * callback is kept open so that later events (maxLengthExceeded, playStopped, closed, interrupted)
 * reach the same JS callback. The "smp-reset-data" message deletes the plugin's data directory.
 */
package com.sap.mp.cordova.plugins.recording;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.sap.mp.cordova.plugins.core.SMPBasePlugin;
import com.sap.smp.client.supportability.ClientLogger;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.spec.SecretKeySpec;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRecording extends SMPBasePlugin {

	/**
	 * Name of the folder under the app's internal files directory. Both init and reset build their
	 * path from it.
	 */
	public static final String FILE_DIRECTORY = "VoiceRecordingPluginData";

	/**
	 * These are internal kinds of request, not the codes passed to Android. They choose which
	 * action resumes after a grant and which "extra" text a denial reports.
	 */
	private final int STORAGE_REQ_CODE = 1;
	private final int MIC_REQ_CODE = 2;
	private final int INIT_REQ_CODE = 3;
	private final int RESET_REQ_CODE = 4;

	/**
	 * Starts at 0, so the first incrementAndGet returns 1. Each permission request gets its own
	 * Android request code, so requests that overlap do not overwrite each other in the map.
	 */
	private AtomicInteger pendingPermissionSequence = new AtomicInteger();
	/**
	 * Keyed by the Android request code from the sequence above. An entry is removed when its
	 * result arrives.
	 */
	private ConcurrentHashMap<Integer, PermissionResultWrapper> pendingPermissions =
			new ConcurrentHashMap<Integer, VoiceRecording.PermissionResultWrapper>();

	/**
	 * Static, so it is shared by every instance of the plugin. Null means no recorder is active,
	 * and the execute guard then answers most actions with "invalid".
	 */
	private static AudioRecorder audioRecorder;
	private static SecureRandom s_oRand = new SecureRandom(); 
	private static MessageDigest s_oMessageDigest = null; 

	private static final int ERROR_NO_ALGORITHM_AVAILABLE = 0x00000001;
	/**
	 * The callback of the last successful init. Events from playback, recording limits, close and
	 * closeDialog are pushed to it rather than to the caller of that action.
	 */
	private static CallbackContext initCallbackContext;

	private Context context;
	/**
	 * Cached once init has ensured the folder exists. removeAllFiles sets it back to null so that
	 * the next init checks for the folder and creates it again.
	 */
	private File directory;

	public static final String LOGGER_TAG = "SMP_VOICE_RECORDING";
	/**
	 * Static so that the static createErrorObject can log. It is set in initialize.
	 */
	static ClientLogger clientLogger;

	/**
	 * toString returns the JS action name, and recognizeAction matches against that text.
	 */
	private enum ActionEnum {
		GET_KEY("getEncryptionKeyAsString"),
		INIT_RECORDER("initAudioRecorder"),
		START_RECORD("startRecord"),
		START_PLAY("startPlay"),
		PAUSE("pause"),
		SEEK_PLAY("seekPlay"),
		CLOSE("close"),
		CLOSE_DIALOG("closeDialog"),
		GET_PLAY_POSITION("getPlayPosition"),
		GET_RECORD_DURATION("getRecordDuration"),
		GET_STATE("getState");
		private final String action;

		private ActionEnum(String action) {
			this.action =action;
		}
		public String toString(){
			return action;
		}
	}

	@Override
	public void onPause(boolean multitasking) {
		super.onPause(multitasking);

		// release the recorder when the app is paused
		if (null != audioRecorder) {
			// The recorder is suspended and dropped on pause. Any action after resuming, other
			// than getEncryptionKeyAsString, init or closeDialog, is answered "invalid" until init
			// runs again.
			audioRecorder.onSuspend(this.context);
			audioRecorder = null;
		}
	}

	/**
	 * Reacts only to the "smp-reset-data" id and always returns null. Files are deleted at once
	 * when both storage permissions are held. Otherwise the missing ones are requested first; for
	 * example, if only WRITE_EXTERNAL_STORAGE is missing, a one-element array is requested.
	 */
	@Override
	public Object onMessage( String id, Object data )
	{		
		if( id.equals( "smp-reset-data" ) )
		{
			// This local list shadows the field of the same name, which is reached below as
			// this.pendingPermissions.
			List<String> pendingPermissions = new ArrayList<String>();
			if (!cordova.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
				pendingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if (!cordova.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (pendingPermissions.size() == 0) {
				removeAllFiles();
			} else {
				int requestCode = this.pendingPermissionSequence.incrementAndGet();
				String[] permissions = new String[pendingPermissions.size()];
				for (int i = 0 ; i < pendingPermissions.size() ; i++) {
					permissions[i] = pendingPermissions.get(i);
				}
				// Uses the one-argument wrapper, so the callback context is null. A denial on this
				// path reports nothing, as there is no callback.
				this.pendingPermissions.put(requestCode, new PermissionResultWrapper(RESET_REQ_CODE));
				cordova.requestPermissions(this, requestCode, permissions);
			}
		}
		return null;
	}

	/**
	 * Rebuilds the path instead of trusting the cached field, deletes the folder and everything in
	 * it, then clears the cache.
	 */
	private void removeAllFiles()
	{
		String dirPath = context.getFilesDir().getAbsolutePath() + "/" + FILE_DIRECTORY;	
		directory = new File(dirPath);
		if ( directory.exists() ) 
		{
			removeAllFilesRecursion( directory );
		}
		directory = null;
	}
	
	/**
	 * Depth-first, so children are deleted before their parent. File.delete does not remove a
	 * directory that still has entries.
	 */
	private void removeAllFilesRecursion( final File directory )
	{
		if ( directory.isDirectory() )
		{
			File[] children = directory.listFiles();
			for ( File child : children )
			{
				removeAllFilesRecursion( child );
			}
		}
		directory.delete();
	}
	
	/**
	 * Must run before any action, because context is used for folder paths and for onSuspend.
	 */
	@Override
	public void initialize(final CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		clientLogger = super.getLogger(LOGGER_TAG);
		this.context = cordova.getActivity().getApplicationContext(); 
	}

	/**
	 * The wrapper is removed first, so each request code is handled at most once, and a code not
	 * in the map is ignored. A single denied entry stops the resumption. An empty grantResults
	 * array passes the loop and counts as granted.
	 */
	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, 
			int[] grantResults) throws JSONException
	{
		PermissionResultWrapper prw = pendingPermissions.remove(requestCode);
		if (prw == null) {
			return;
		}
		int reqCode = prw.getRequestCode();
		for(int r:grantResults)
		{
			if(r == PackageManager.PERMISSION_DENIED)
			{
				if (null != prw.getCallbackContext()) {
					signalPermissionDenied(reqCode, prw.getCallbackContext());
				}
				return;
			}
		}

		// all permissions granted, now continue with the original action
		switch (reqCode) {
		case STORAGE_REQ_CODE:
			jsInitRecorder(prw.getArgs(), prw.getCtx(), prw.getCallbackContext());
			break;
		case MIC_REQ_CODE:
			jsStartRecord(prw.getCallbackContext());
			break;
		case INIT_REQ_CODE:
			jsInitRecorder(prw.getArgs(), prw.getCtx(), prw.getCallbackContext());
			break;
		case RESET_REQ_CODE:
			removeAllFiles();
		}
	}

	/**
	 * Sends {"code":"permission_denied","extra":...}. For example, INIT_REQ_CODE gives extra
	 * "storage_and_microphone". If the JSON cannot be built, the plain string "permission_denied"
	 * is sent instead.
	 */
	private void signalPermissionDenied(int requestCode, CallbackContext callbackContext)
	{
		JSONObject jsonError = new JSONObject();
		try 
		{
			jsonError.put("code", "permission_denied");
			switch (requestCode) {
			case STORAGE_REQ_CODE:
				jsonError.put("extra", "storage");
				break;
			case MIC_REQ_CODE:
				jsonError.put("extra", "microphone");
				break;
			case INIT_REQ_CODE:
				jsonError.put("extra", "storage_and_microphone");
				break;
			default:
				jsonError.put("extra", "unrecognized");
			}
		} catch (JSONException je1) 
		{
			callbackContext.error("permission_denied");
			return;
		}
		callbackContext.error(jsonError);
	}

	/**
	 * With read storage, write storage and record audio all held, ensures the folder exists,
	 * builds the recorder, stores the callback as the init callback, and sends an "initOK" event
	 * with state, file path and duration. If any permission is missing, only the missing ones are
	 * requested, and onRequestPermissionResult calls back in here after a grant.
	 */
	private void jsInitRecorder(final JSONArray args, final Context ctx, final CallbackContext callbackContext)
	{
		List<String> pendingPermissions = new ArrayList<String>();
		if (!cordova.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
			pendingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (!cordova.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (!cordova.hasPermission(Manifest.permission.RECORD_AUDIO)) {
			pendingPermissions.add(Manifest.permission.RECORD_AUDIO);
		}
		if (pendingPermissions.size() == 0) {
			try{
				// mkdir creates one level only, directly under the files directory, which always
				// exists for the app.
				if (null == directory)
				{
					String dirPath = context.getFilesDir().getAbsolutePath() + "/" + FILE_DIRECTORY;
					directory = new File(dirPath);
					if (!directory.exists()){
						if (!directory.mkdir()){
							// Cleared so that the next init tries to create the folder again.
							directory = null;
							callbackContext.error("file_system");
							return;
						}
					}
				}
				// Assigning the static field here is what makes the other actions valid. If the
				// constructor throws, the steps after it are skipped.
				audioRecorder = new AudioRecorder(clientLogger, args, ctx);
				// Stored only after construction succeeds, so a failed init leaves the earlier
				// init callback in place.
				VoiceRecording.initCallbackContext = callbackContext;	
				JSONObject params = new JSONObject();
				try {
					params.put("event", "initOK");
					params.put("newState", audioRecorder.getState());
					params.put("filePath", audioRecorder.getFilePath());
					params.put("duration", audioRecorder.getRecordDuration());
				} catch (JSONException e) {
					clientLogger.logError("initOK json error", e);
				}
				PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, params);
				// Keeping the callback open lets later events arrive on this same JS callback.
				pluginResult.setKeepCallback(true);
				callbackContext.sendPluginResult(pluginResult);    
			}catch(JSONException e){
				clientLogger.logError("init failed", e);
				callbackContext.error("init failed");
			} catch (IllegalArgumentException e) {
				clientLogger.logError("init failed", e);
				callbackContext.error("init failed");
			} catch (IllegalStateException e) {
				clientLogger.logError("init failed", e);
				callbackContext.error("init failed");
			} catch (SecurityException e) {
				clientLogger.logError("init failed", e);
				callbackContext.error("init failed");
			} catch (IOException e) {
				clientLogger.logError("init failed", e);
				callbackContext.error("init failed");
			}
		} else {
			int requestCode = this.pendingPermissionSequence.incrementAndGet();
			String[] permissions = new String[pendingPermissions.size()];
			for (int i = 0 ; i < pendingPermissions.size() ; i++) {
				permissions[i] = pendingPermissions.get(i);
			}
			this.pendingPermissions.put(requestCode, new PermissionResultWrapper(INIT_REQ_CODE, args, ctx, callbackContext));
			cordova.requestPermissions(this, requestCode, permissions);
		}
	}

	/**
	 * Replies at once with the state and duration from startRecord. The listener passed in fires
	 * later, when the maximum length is exceeded, and reports on the init callback.
	 */
	private void jsStartRecord(CallbackContext callbackContext)
	{
		try {
			String state = audioRecorder.startRecord(new AudioRecorder.MaxLengthExceededListener() {
				@Override
				public void maxLengthExceeded(String errMsg) {
					JSONObject params = new JSONObject();
					try {
						params.put("event", "maxLengthExceeded");
						params.put("duration", audioRecorder.getRecordDuration());
						params.put("newState", audioRecorder.getState());
					} catch (JSONException e) {
						clientLogger.logError("maxLengthExceeded json error", e);
					}
					PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, params);
					pluginResult.setKeepCallback(true);
					// This goes to the long-lived init callback, not to the startRecord caller,
					// whose callback is already spent.
					initCallbackContext.sendPluginResult(pluginResult);
				}
			});
			JSONObject result = new JSONObject();
			try {
				result.put("state", state);
				result.put("duration", audioRecorder.getRecordDuration());
			} catch (JSONException e) {
				clientLogger.logError("initOK json error", e);
			}
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
			callbackContext.sendPluginResult(pluginResult);    
		} catch (IOException e) {
			clientLogger.logError("startRecord() failed", e);
			callbackContext.error("startRecord() failed");
		} catch (IllegalStateException e) {
			// A message of "muted", in any case, is passed back as-is, so JS can tell a muted
			// microphone apart from other failures.
			if(e.getMessage().equalsIgnoreCase("muted")){
				clientLogger.logError("microphone muted", e);
				callbackContext.error(e.getMessage());
				return;
			}
			clientLogger.logError("startRecord() failed", e);
			callbackContext.error("startRecord() failed");
		}
	}

	/**
	 * Holds what is needed to resume an action after a permission grant. The constructors chain,
	 * so fields not given stay null; the reset path passes only the kind and has no callback.
	 */
	private class PermissionResultWrapper
	{
		private int requestCode;
		private JSONArray args;
		private Context ctx;
		private CallbackContext callbackContext;
		
		public PermissionResultWrapper(final int reqCode) 
		{
			this.requestCode = reqCode;
		}
		
		public PermissionResultWrapper(final int reqCode, final JSONArray _args, 
				final CallbackContext _callbackContext) 
		{
			this(reqCode);
			this.args = _args;
			this.callbackContext = _callbackContext;
		}
		
		public PermissionResultWrapper(final int reqCode, final JSONArray _args, 
				final Context _ctx, final CallbackContext _callbackContext) 
		{
			this(reqCode, _args, _callbackContext);
			this.ctx = _ctx;
		}
		
		public int getRequestCode() {
			return requestCode;
		}

		public JSONArray getArgs() {
			return args;
		}
		
		public Context getCtx() {
			return ctx;
		}
		
		public CallbackContext getCallbackContext() {
			return callbackContext;
		}
	}

	/**
	 * Unknown names return false and are left to Cordova to answer. Known names return true at
	 * once and are answered asynchronously from the thread pool.
	 */
	@Override
	public boolean execute(String a, final JSONArray args, CallbackContext cb) throws JSONException {
		final ActionEnum action = recognizeAction(a);
		if(action== null){
			return false;
		}
		// Copied into final locals so the anonymous Runnable can capture them.
		final Context ctx=context;
		final CallbackContext callbackContext = cb;
		cordova.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				// The three exempt actions either create the recorder or work without one.
				if (null == audioRecorder && action != ActionEnum.GET_KEY
						&& action != ActionEnum.INIT_RECORDER && action != ActionEnum.CLOSE_DIALOG) {
					callbackContext.error("invalid");
					return;
				}
				switch (action) {
				case GET_KEY: getEncryptionKeyAsString(args,callbackContext);
				break;
				case INIT_RECORDER: jsInitRecorder(args, ctx, callbackContext);
				break;
				case GET_STATE: {
					String result = audioRecorder.getState();
					callbackContext.success(result);					
				}	
				break;
				// The cast keeps the low 32 bits, so a value above Integer.MAX_VALUE would reach
				// JS as a wrapped number.
				case GET_PLAY_POSITION: try {
					long position = audioRecorder.getPlayPosition();
					callbackContext.success((int)position);
				} catch (IllegalStateException e) {
					clientLogger.logError("getPlayPosition failed", e);
					callbackContext.error("getPlayPosition failed");
				}	
				break;
				case GET_RECORD_DURATION: try {
					long duration = audioRecorder.getRecordDuration();
					callbackContext.success((int)duration);
				} catch (IllegalStateException e) {
					clientLogger.logError("getRecordDuration failed", e);
					callbackContext.error("getRecordDuration failed");
				}	
				break;
				case START_RECORD:  jsStartRecord(callbackContext);
				break;
				// Replies with the state and duration at once. When playback finishes, the
				// listener sends "playStopped" with the new state on the init callback.
				case START_PLAY:try {
					String stateResult = audioRecorder.startPlay(new AudioRecorder.PlayCompletionListener() {
						@Override
						public void finished(String errMsg) {
							JSONObject params = new JSONObject();
							try {
								params.put("event", "playStopped");
								params.put("duration", audioRecorder.getRecordDuration());
								params.put("newState", audioRecorder.getState());
							} catch (JSONException e) {
								clientLogger.logError("playStopped json error", e);
							}
							PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, params);
							pluginResult.setKeepCallback(true);
							initCallbackContext.sendPluginResult(pluginResult);
						}
					});
					JSONObject result = new JSONObject();
					try {
						result.put("state", stateResult);
						result.put("duration", audioRecorder.getRecordDuration());
					} catch (JSONException e) {
						clientLogger.logError("initOK json error", e);
					}
					PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
					callbackContext.sendPluginResult(pluginResult);
				} catch (IllegalStateException e) {
					clientLogger.logError("startPlay Failed", e);
					callbackContext.error("startPlay Failed");
				} catch (SecurityException e) {
					clientLogger.logError("startPlay Failed", e);
					callbackContext.error("startPlay Failed");
				} catch (IOException e) {
					clientLogger.logError("startPlay Failed", e);
					callbackContext.error("startPlay Failed");
				} catch (IllegalArgumentException e) {
					clientLogger.logError("startPlay Failed", e);
					callbackContext.error("startPlay Failed");
				}	
				break;
				// Unlike the other actions, the duration reported here comes from getPauseTime. An
				// IllegalStateException from pause is reported as "invalid".
				case PAUSE: try {
					String state = audioRecorder.pause();
					JSONObject result = new JSONObject();
					try {
						result.put("state", state);
						result.put("duration",audioRecorder.getPauseTime());
					} catch (JSONException e) {
						clientLogger.logError("initOK json error", e);
					}
					PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
					callbackContext.sendPluginResult(pluginResult);
				} catch (IllegalStateException e) {
					clientLogger.logError("invalid", e);
					callbackContext.error("invalid");
				} catch (IOException e) {
					clientLogger.logError("pause failed", e);
					callbackContext.error("pause failed");
				}  
				break;
				// The JS arguments are handed to seekPlay unchanged. A JSONException from them is
				// answered with "seek failed".
				case SEEK_PLAY: try {
					String state = audioRecorder.seekPlay(args);
					JSONObject result = new JSONObject();
					try {
						result.put("state", state);
						result.put("duration", audioRecorder.getRecordDuration());
					} catch (JSONException e) {
						clientLogger.logError("initOK json error", e);
					}
					PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
					callbackContext.sendPluginResult(pluginResult);
				} catch (IllegalStateException e) {
					clientLogger.logError("invalid", e);
					callbackContext.error("invalid");
				} catch (JSONException e) {
					clientLogger.logError("seek failed", e);
					callbackContext.error("seek failed");
				}
				break;
				// Sends two results. The caller gets newState, changed and duration. Then the init
				// callback gets a "closed" event with keepCallback false, which ends it. The
				// recorder is dropped only after both sends; if close throws, it stays in place.
				case CLOSE: try {
					String state = audioRecorder.close();
					JSONObject result = new JSONObject();
					try {
						result.put("newState", state);
						result.put("changed", audioRecorder.isChanged());
						result.put("duration", audioRecorder.getRecordDuration());
					} catch (JSONException e) {
						clientLogger.logError("close json error", e);
					}
					PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
					pluginResult.setKeepCallback(false);
					callbackContext.sendPluginResult(pluginResult);
					JSONObject state2 = new JSONObject();
					try {
						state2.put("event", "closed");
						state2.put("newState", audioRecorder.getState());
					} catch (JSONException e) {
						clientLogger.logError("close json error", e);
					}
					PluginResult pluginResult2 = new PluginResult(PluginResult.Status.OK, state2);
					pluginResult2.setKeepCallback(false);
					initCallbackContext.sendPluginResult(pluginResult2);
					audioRecorder = null;
				} catch (IllegalStateException e) {
					clientLogger.logError("invalid", e);
					callbackContext.error("invalid");
				} catch (IOException e) {
					clientLogger.logError("invalid", e);
					callbackContext.error("invalid");
				}		
				break;
				// With a recorder, suspends it and ends the init callback with an ERROR result
				// whose code is "interrupted", carrying changed and duration. The caller gets
				// success whether or not a recorder existed.
				case CLOSE_DIALOG: if(audioRecorder != null)
				{
					audioRecorder.onSuspend(context);
					JSONObject cancledParam = new JSONObject();
					JSONObject extraParam = new JSONObject();
					try {
						extraParam.put("newState", "interrupted");
						extraParam.put("changed", audioRecorder.isChanged());
						extraParam.put("duration", audioRecorder.getRecordDuration());
						
						cancledParam.put("code", "interrupted");
						cancledParam.put("extra", extraParam);
					} catch (JSONException e) {
						clientLogger.logError("close json error", e);
					}
					PluginResult pluginResultCanceled = new PluginResult(PluginResult.Status.ERROR, cancledParam);
					pluginResultCanceled.setKeepCallback(false);
					initCallbackContext.sendPluginResult(pluginResultCanceled);
					
					audioRecorder = null;
				}
				callbackContext.success();
				break;
				default:
					break;
				}
			}

		});

		return true;		
	}

	/**
	 * Exact, case-sensitive match on the JS name. Returns null when nothing matches, which execute
	 * turns into false.
	 */
	private ActionEnum recognizeAction(String actionName) {
		ActionEnum[] values = ActionEnum.values();
		for (ActionEnum a : values) {
			if(a.toString().equals(actionName)){
				return a;
			}
		}
		return null;
	}

	/**
	 * Draws 32 random bytes and hashes them with SHA-256 into a 32-byte AES key. Base64.DEFAULT
	 * then gives 44 characters followed by a newline. The args are not read.
	 */
	private void getEncryptionKeyAsString(JSONArray args, CallbackContext callbackContext) {

		String oEncodedKeyAsString;
		byte[] oKeyAsBytes;

		oKeyAsBytes = getNewAESKey(generateRandomByteArray(),callbackContext).getEncoded();
		oEncodedKeyAsString = Base64.encodeToString(oKeyAsBytes, Base64.DEFAULT);
		callbackContext.success(oEncodedKeyAsString);
	}

	/**
	 * A null input returns null. Otherwise the 32-byte digest becomes the raw bytes of an AES key
	 * spec. If the digest cannot be created, an error object with code 1 is sent to the callback.
	 */
	private static synchronized SecretKeySpec getNewAESKey(byte[] oBaseBytes,CallbackContext callbackContext) {
		if (null == oBaseBytes) {
			return null;
		}
		// The digest is created once and shared. reset() clears any leftover state before each
		// use. Calls from different pool threads use the same instance, one at a time.
		if (null == s_oMessageDigest) {
			try {
				s_oMessageDigest = MessageDigest.getInstance("SHA256");
			} catch (NoSuchAlgorithmException e) {
				callbackContext.error(createErrorObject(ERROR_NO_ALGORITHM_AVAILABLE, e.toString()));
			} 
		}
		s_oMessageDigest.reset();
		s_oMessageDigest.update(oBaseBytes);
		return new SecretKeySpec(s_oMessageDigest.digest(), "AES");
	}

	/**
	 * A fresh array on each call, filled from the shared SecureRandom.
	 */
	private static byte[] generateRandomByteArray() {
		byte[] oResult = null;
		oResult = new byte[32];
		s_oRand.nextBytes(oResult);
		return oResult;
	}

	/**
	 * Builds {"code": errType, "message": errMsg}. If the JSON cannot be built, the error is
	 * logged and null is returned.
	 */
	private static JSONObject createErrorObject(int errType, String errMsg) {
		JSONObject oError = new JSONObject();

		try{
			oError.put("code", errType);
			oError.put("message", errMsg);
			return oError;
		}
		catch ( JSONException jsonEx ) {
			clientLogger.logError(jsonEx.getMessage());
			return null;
		}
	}
}
