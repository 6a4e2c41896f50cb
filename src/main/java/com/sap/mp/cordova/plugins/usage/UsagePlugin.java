/*
 * Exposes the Usage analytics module to JavaScript through Cordova. execute matches the action
 * name, wraps the work in a Runnable, posts it to one background looper thread that
 * getUsageTaskHandler creates on first use, and returns at once; the task later answers the
 * JavaScript callback from that thread. Tasks posted through that handler run one at a time in
 * posting order, so _usage and the timer map are only read and changed from the worker thread.
 * initialize must run before execute, and the init action is expected before most other actions.
 * onStart and onStop reopen and close the user session once Usage is initialized.
 */
package com.sap.mp.cordova.plugins.usage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.sap.mp.cordova.plugins.core.SMPBasePlugin;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.usage.Timer;
import com.sap.smp.client.usage.Usage;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This plugin provides access to the SAP Mobile Platform SDK Usage module from
 * Cordova.
 */
public class UsagePlugin extends SMPBasePlugin{
	/**
	 * Static, so one logger is shared by all plugin instances; each initialize call reassigns it.
	 */
	private static ClientLogger clientLogger;
    /**
     * Usage singleton fetched in initialize; it stays null until then, which is the case the null
     * branch in execute reports.
     */
    private Usage _usage;

	/**
	 * Tag handed to getLogger in initialize.
	 */
	private static String LOGGER_TAG = "SMP_USAGE";
	/**
	 * Maps String.valueOf(timer.getId()) to the live Timer. makeTimer adds entries and stopTimer
	 * removes them, so an id stays valid for exactly one stop.
	 */
	private HashMap<String, Timer> _timerMap = new HashMap<String, Timer>();
	/**
	 * Worker thread running the looper; it is created together with usHandler and both are reused
	 * afterwards.
	 */
	private Thread usExecutor;
	/**
	 * Handler bound to the worker thread's looper; every action task is posted through it.
	 */
	private Handler usHandler;


    /**
     * Create looper thread and return Handler to run tasks in the NON-UI thread.
     * @return Handler - handler to run tasks in the NON-UI thread.
     */
    private Handler getUsageTaskHandler() {
        // Builds the thread only on the first call; later calls return the same handler.
        if (usExecutor == null || usHandler == null) {
            final CountDownLatch latch;
            // A count of one lets the caller block until the worker has created usHandler; without
            // the wait the method could return null before the thread runs.
            latch = new CountDownLatch(1);

            final Runnable taskRunnable = new Runnable() {
                @Override
                public void run() {
                    // prepare must come before new Handler(), because the no-argument constructor
                    // binds to the current thread's looper.
                    Looper.prepare();

                    usHandler = new Handler();
                    // Counts down before loop(), because loop() blocks for as long as the thread
                    // processes messages.
                    latch.countDown();
                    Looper.loop();
                }
            };

            usExecutor = new Thread(taskRunnable);
            usExecutor.start();
            try {
                // Blocks the calling thread until the worker signals that usHandler is set.
                latch.await();
            } catch (InterruptedException e) {
                logStackTrace(clientLogger, e);
            }
        }

        return usHandler;
    }

    @Override
    public void onStop() {
        super.onStop();
		// Closes the user session on Cordova stop only if init has completed; onStart opens it
		// again under the same condition.
		if (_usage != null && _usage.isInitialized()) {
			_usage.closeUserSession();
		}
    }

    @Override
    public void onStart() {
        super.onStart();
		if (_usage != null && _usage.isInitialized()) {
			_usage.startUserSession();
		}
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
		// Obtained here so the logger exists before any execute call.
		clientLogger = super.getLogger(LOGGER_TAG);
		_usage = Usage.getInstance();
	}

    /**
     * The five actions up to "getRandomBytes" are handled before the _usage null check and do not
     * need init. Every handled action returns true at once and answers later from the worker
     * thread.
     */
    @Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        //Usage Wrapper API

		if ("init".equals(action)) {

			clientLogger.logDebug("Initializing usage");

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Argument 0 is the server URL, 1 the encryption key and 2 the upload
                        // delay. A JSON null key becomes "" and a null delay becomes 7.
                        String URLString = args.getString(0);
                        String encKey = args.isNull(1) ? "" : args.getString(1);
                        int uploadDelay = args.isNull(2) ? 7 : args.getInt(2);
                        // A malformed string throws MalformedURLException, which the second catch
                        // turns into an error callback.
                        URL URL = new URL(URLString);
                        // The base class's configurator sets up the conversation manager before
                        // Usage receives it.
                        HttpConversationManager convMgr = new HttpConversationManager(cordova.getActivity().getApplicationContext());
                        getConversationManagerConfigurator().configure(convMgr);
                        // A repeated init leaves the existing setup in place and ignores the new
                        // URL, key and delay, yet still reports success.
                        if (!_usage.isInitialized()) {
                            _usage.init(cordova.getActivity().getApplicationContext(), URL, convMgr, encKey, uploadDelay);
                            _usage.startUserSession();
                        }
                        callbackContext.success();
                    } catch (org.json.JSONException e) {
                        clientLogger.logDebug(e.getLocalizedMessage());
                        logStackTrace(clientLogger, e);
                        callbackContext.error(e.toString());
                    } catch (MalformedURLException e) {
                        clientLogger.logDebug(e.getLocalizedMessage());
                        logStackTrace(clientLogger, e);
                        callbackContext.error(e.toString());
                    }
                }
            };

            getUsageTaskHandler().post(task);

			// The task reports success or error once initialization has run.
			return true;
		} else if ("isInitialized".equals(action)) {

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    PluginResult result = null;

                    // _usage is null only if execute runs before initialize; the answer is then
                    // false, not an error.
                    if (_usage == null) {
                        result = new PluginResult(PluginResult.Status.OK, false);
                    }
                    else {
                        result = new PluginResult(PluginResult.Status.OK, _usage.isInitialized());
                    }

                    callbackContext.sendPluginResult(result);
                }
            };

            getUsageTaskHandler().post(task);

            return true;
		} else if ("checkExistence".equals(action)) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Calls Usage.getInstance() directly instead of _usage, so this works without
                    // the plugin's own initialize having set the field.
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, Usage.getInstance().checkExistence(cordova.getActivity().getApplicationContext()));
                    callbackContext.sendPluginResult(pluginResult);
                }
            };

            getUsageTaskHandler().post(task);
            return true;
		} else if ("destroy".equals(action)) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Destroy also goes through getInstance(), so it does not depend on _usage
                    // being set.
                    Usage.getInstance().destroy(cordova.getActivity().getApplicationContext());
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                    callbackContext.sendPluginResult(pluginResult);
                }
            };

            getUsageTaskHandler().post(task);
            return true;
		} else if ("getRandomBytes".equals(action)) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // 32 bytes encode to 44 Base64 characters (11 groups of three bytes, the last
                    // padded with one '='). The DEFAULT flag also ends the string with a newline.
                    String value = Base64.encodeToString(generateRandomByteArray(), Base64.DEFAULT);
                    callbackContext.success(value);
                }
            };

            getUsageTaskHandler().post(task);
            return true;
		} else if (_usage == null) {
            reportUninitializedPlugin(callbackContext);
            return false;
        } else if ("changeEncryptionKey".equals(action)) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        // A JSON null for either key is passed on as "".
                        String oldEncKey = args.isNull(0) ? "" : args.getString(0);
                        String newEncKey = args.isNull(1) ? "" : args.getString(1);
                        _usage.changeEncryptionKey(oldEncKey, newEncKey);
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                        callbackContext.sendPluginResult(pluginResult);
                    } catch (JSONException e) {
                        reportJsonException(callbackContext, e);
                    }
                }
            };

            getUsageTaskHandler().post(task);
            return true;
		} else if ("uploadReport".equals(action)) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    _usage.uploadReport();
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                    callbackContext.sendPluginResult(pluginResult);
                }
            };

            getUsageTaskHandler().post(task);
            return true;
            //Usage API
		} else if ("log".equals(action)) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        // If Usage is not initialized, the task returns without sending any result
                        // to the callback.
                        if (!_usage.isInitialized()) {
                            return;
                        }
                        String key = args.getString(0);
                        if (key == null) {
                            reportUndefinedTimerKey(callbackContext);
                            return;
                        }
                        // Argument 1 must be a JSON object of info keys to string values and
                        // argument 2 the application context string; getJSONObject throws
                        // JSONException for anything else, which reportJsonException handles.
                        JSONObject infoJson = args.getJSONObject(1);
                        String appContext = args.getString(2);
                        _usage.log(key,  jsonObjectToMap(infoJson), appContext);
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                        callbackContext.sendPluginResult(pluginResult);
                    } catch (JSONException e) {
                        reportJsonException(callbackContext, e);
                    }

                }
            };

            getUsageTaskHandler().post(task);
            return true;

			//Timer API
		} else if ("makeTimer".equals(action)) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        String key = args.getString(0);
                        if (key == null) {
                            reportUndefinedTimerKey(callbackContext);
                            return;
                        }

                        // Usage may return null here, and that is reported the same way as a
                        // missing init.
                        Timer timer = _usage.makeTimer(key);
                        if (timer == null) {
                            reportUninitializedPlugin(callbackContext);
                            return;
                        }
                        //We using timer id as a key in our timers map
                        String timerId = String.valueOf(timer.getId());
                        _timerMap.put(timerId, timer);
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, timerId);
                        callbackContext.sendPluginResult(pluginResult);
                    } catch (JSONException e) {
                        reportJsonException(callbackContext, e);
                    }
                }
            };

            getUsageTaskHandler().post(task);
            return true;
		} else if ("stopTimer".equals(action)) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        String timerID = args.getString(0);
                        if (timerID == null) {
                            reportUndefinedTimerID(callbackContext);
                            return;
                        }
                        // The info object and context are read before the map lookup, so bad
                        // arguments fail even for an id that is already stopped.
                        JSONObject infoJson = args.getJSONObject(1);
                        String appContext = args.getString(2);

                        // remove both finds and forgets the timer, so a second stop with the same
                        // id takes the branch below.
                        Timer timer = _timerMap.remove(timerID);
                        //Already stopped timer.
                        if (timer == null) {
                            // A repeated or unknown id is answered with OK, not an error.
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                            callbackContext.sendPluginResult(pluginResult);
                            return;
                        }

                        _usage.stopTimer(timer, jsonObjectToMap(infoJson), appContext);
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                        callbackContext.sendPluginResult(pluginResult);
                    } catch (JSONException e) {
                        reportJsonException(callbackContext, e);
                    }

                }
            };

            getUsageTaskHandler().post(task);
            return true;
		} else if ("timeStart".equals(action)) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        String key = args.getString(0);
                        if (key == null) {
                            reportUndefinedTimerKey(callbackContext);
                            return;
                        }
                        // timeStart and timeEnd identify the measurement by key inside Usage and
                        // do not use _timerMap; JavaScript has to pass the same key to both.
                        _usage.timeStart(key);
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                        callbackContext.sendPluginResult(pluginResult);
                    } catch (JSONException e) {
                        reportJsonException(callbackContext, e);
                    }
                }
            };

            getUsageTaskHandler().post(task);
            return true;
		} else if ("timeEnd".equals(action)) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        String key = args.getString(0);
                        if (key == null) {
                            reportUndefinedTimerKey(callbackContext);
                            return;
                        }
                        JSONObject infoJson = args.getJSONObject(1);
                        String appContext = args.getString(2);

                        // The info map and context are attached when the keyed measurement is
                        // closed, just as stopTimer does for id-based timers.
                        _usage.timeEnd(key, jsonObjectToMap(infoJson), appContext);
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                        callbackContext.sendPluginResult(pluginResult);
                    } catch (JSONException e) {
                        reportJsonException(callbackContext, e);
                    }

                }
            };

            getUsageTaskHandler().post(task);
            return true;
        } else  if ("getReports".equals(action)) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // The reports string from Usage is returned unchanged as the success payload.
                    String result = _usage.getReports();
                    callbackContext.success(result);
                }
            };

            getUsageTaskHandler().post(task);
            return true;
		}

		// An unknown action reaches this point and returns false without sending anything through
		// the callback.
		return false;
	}

    /**
	 * Returns random array of bytes
     *
	 * @return array of bytes
	 */
	private static byte[] generateRandomByteArray() {
        // A new SecureRandom is created on each call; 32 bytes gives 256 random bits.
        SecureRandom random = new SecureRandom();
        byte[] temp = new byte[32];
        random.nextBytes(temp);
		return temp;
	}

    /**
     * Used both when _usage is null and when makeTimer gets no Timer back.
     */
    private void reportUninitializedPlugin(CallbackContext callbackContext) {
        String errorMessage = "Usage plugin should be initialized with init function before calling other Usage functions.";
        callbackContext.error(errorMessage);
    }

    /**
     * Logs the message and stack trace before sending the exception's toString text as the error.
     */
    private void reportJsonException(CallbackContext callbackContext, JSONException e) {
        clientLogger.logDebug(e.getLocalizedMessage());
        logStackTrace(clientLogger, e);
        String errorMessage = e.toString();
        callbackContext.error(errorMessage);
    }

    /**
     * Shared by the key-based actions log, makeTimer, timeStart and timeEnd; stopTimer uses the ID
     * variant below.
     */
    private void reportUndefinedTimerKey(CallbackContext callbackContext) {
        String errorMessage = "Timer key must be not null.";
        callbackContext.error(errorMessage);
    }

    private void reportUndefinedTimerID(CallbackContext callbackContext) {
        String errorMessage = "Timer ID must be not null.";
        callbackContext.error(errorMessage);
    }

	/**
	 * Returns null for a null object. Every key must exactly match a Usage.InfoKeys constant name,
	 * and each value must be a JSON string; otherwise a JSONException is thrown.
	 */
	private Map<Usage.InfoKeys, String> jsonObjectToMap(JSONObject jObj) throws JSONException {
		if (jObj == null) {
			return null;
		}

		// Insertion order is not kept. Duplicate keys cannot arise, because a JSONObject holds
		// each key once.
		Map<Usage.InfoKeys, String> map = new HashMap<Usage.InfoKeys, String>();
		Iterator<String> iter = jObj.keys();
		String key;
		while (iter.hasNext()) {
			key = iter.next();
			try {
				// valueOf matches names exactly and is case-sensitive, so a key such as "foo"
				// throws IllegalArgumentException. A number such as 5, or JSON null, is not a
				// String, so the cast throws ClassCastException.
				map.put(Usage.InfoKeys.valueOf(key), (String) jObj.get(key));
			} catch (IllegalArgumentException e) {
				// The first bad key stops the whole conversion; the caller gets no partial map.
				throw new JSONException("Unknown info key: " + key);
			} catch (ClassCastException e) {
				throw new JSONException("Info value must be a string: " + key);
			}
		}

		return map;
	}
}
