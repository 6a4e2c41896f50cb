/*
 * Takes outgoing requests and either holds them in memory queues or, while offline mode is on,
 * persists non-GET requests on a background thread and puts them on a separate modifying queue.
 * makeRequest prepares each request (batch body and content type, passport headers while tracing
 * runs, delta handling for GETs), queues it and then calls prepareSocketHandler so that a running
 * handler exists for that kind of queue. Handlers are built by reflection and given this manager,
 * so they can take work through getRequest. A finished response reaches sendOnSuccess, which
 * records the CSRF token and cookies and passes a SuccessObject to one SuccessThread that calls
 * the listeners in order. Offline mode, the offline listener, the context and the library-probe
 * states are static, so every instance shares them; setListener needs a constructed instance
 * first, because only the constructor sets the context.
 */
package com.sap.mobile.lib.request;

import android.content.Context;
import android.util.Log;

import com.sap.mobile.lib.configuration.IPreferenceChangeListener;
import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.performance.android.lib.PerformanceAgent;
import com.sap.performance.android.lib.PerformanceAgentImpl;
import com.sap.performance.android.lib.intervals.IntervalsType;
import com.sap.smd.e2e.trace.bustrans.BusTransXmlWriter;
import com.sap.smd.e2e.trace.bustrans.impl.TraceController;
import com.sap.smd.e2e.trace.passport.GuidGenerator;
import com.sap.smd.e2e.trace.passport.IGuid;
import com.sap.smd.e2e.trace.passport.IPassport;
import com.sap.smd.e2e.trace.passport.PassportFactory;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sap.smp.client.version.request.ComponentVersion;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HeaderIterator;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeaderIterator;

/**
 * Handles the communication with the connection handlers.
 * It receives requests from clients and queue them. When a connection handler
 * becomes idle, RequestManager supplies it with requests.
 */
@Deprecated
public class RequestManager implements IRequestManager, IPreferenceChangeListener{
	// Maximum thread number
	public static final int MAX_THREADS = 4;
	protected static final String TAG = "Connectivity";

	/**
	 * Connectivity parameters, gets from constructor.
	 */
	private IConnectivityParameters mParameters = null;

	/**
	 * Requests will be placed here if there is no read handler waiting for a request
	 */
	protected Vector<Object> mQueue = new Vector<Object>();
	/**
	 * High-priority requests. getRequest empties this queue before it takes anything from mQueue,
	 * and getAllRequests lists these entries first.
	 */
	protected Vector<IRequest> mHQueue = new Vector<IRequest>();

	/**
	 * Number of threads.
	 */
	private int mThreads;

	/**
	 * Reference to logger object, gets from constructor.
	 */
	protected static ILogger mLogger;

	/**
	 * Created only in the constructor, and only when supportability logging is on. Log sites that
	 * branch on that setting write here instead of mLogger in that case.
	 */
	private ClientLogger clientLogger = null;

	/**
	 * Reference to preferences object, gets from constructor.
	 */
	private final IPreferences mPreferences;

	/**
	 * Instance(s) of the connection handler.
	 */
	protected IConnectionHandler[] mMainHandler;

	/**
	 * Name (fully qualified) of the handler class
	 */
	protected String mMainHandlerClassName = "com.sap.mobile.lib.request.SocketConnectionHandler";

	/**
	 * Whether or not SAP passport is enabled.
	 */
	protected boolean mPassportEnabled = false;

	/**
	 * Request Queue for Modifying Requests
	 */
	protected Vector<IRequest> modifyingRequestQueue = new Vector<IRequest>();

	/**
	 * Timing values shared by the performance-level log lines in several methods and in
	 * SuccessObject. Each measurement sets mPerfStart and then stores the elapsed milliseconds in
	 * mPerfValue.
	 */
	private volatile long mPerfStart = 0;// start time
	private volatile long mPerfValue = 0; // Time spent
	/**
	 * Set by enablePerformanceLogging. No code here resets it, so once it is on, every later
	 * makeRequest opens an interval and every sendOnSuccess closes one.
	 */
	protected boolean isPerformanceLoggingEnabled = false;
	private final String PERFORMANCE_TAG = "PERF";

	int prevThreadSelected = 0;

	/**
	 * Static, so the wrapper installed by setAuthenticationChallengeListener is one for the whole
	 * process, not one per manager.
	 */
	public static AuthenticationChallengeListener authenticationListener; 
	MutualSSLChallengeListener msslListener;
	SSLChallengeListener sslListener;
	/**
	 * Static flag. After one call to setListener, every RequestManager in the process sends
	 * non-GET, non-core requests to persistence. No code here sets it back to false.
	 */
	private static boolean isOffline = false;
	/**
	 * Records a classpath probe in three states. LOAD means not checked yet. PRESENT or MISSING
	 * stops further Class.forName calls for delta handling.
	 */
	private static LIBRARY Persistence_Cache_LibraryEnum = LIBRARY.LOAD;
	/**
	 * The same probe for the persistence library on its own. processPersistRequest and
	 * clearPendingRequests read it.
	 */
	private static LIBRARY Persistence_LibraryEnum = LIBRARY.LOAD;
	/**
	 * Static and overwritten by each new instance with its preferences' context. setListener needs
	 * it to start the pending-request processor.
	 */
	private static Context context;
	PerformanceAgent pa;
	/**
	 * Listener that receives results for offline requests. makeRequest uses it instead of a
	 * request's own listener when it reports handler start failures for offline, non-core
	 * requests.
	 */
	private static INetListener iNetListener;

	/**
	 * States of the library probes held in the two static fields above.
	 */
	private enum LIBRARY
	{
		LOAD,
		MISSING,
		PRESENT
	}
	
	/**
	 * Created the first time prepareSocketHandler runs on this instance. sendOnSuccess hands every
	 * success to it, so successes can only be delivered after a handler has been prepared.
	 */
	protected SuccessThread successNotifier = null;
	
	/**
	 * A null logger is rejected at once. Null preferences are logged and then rejected. The
	 * component version info is printed once, then the constructor registers for preference
	 * changes, limits the thread count and reads the handler class name and passport flag.
	 */
	public RequestManager(ILogger aLogger, IPreferences aPreferences, IConnectivityParameters aParameters, int aThreads) {
		if (aLogger == null) {
			throw new IllegalArgumentException("Argument 'logger' must not be null.");
		}
		if (aPreferences == null) {
			aLogger.w(TAG, "Preferences can not be null! RequestManager will not work.");
			throw new IllegalArgumentException("Preferences can not be null! RequestManager will not work.");
		}
		mLogger = aLogger;
		mParameters = aParameters;
		mPreferences = aPreferences;

		// Records whether a configured logger printed the version info. The finally block falls
		// back to the platform log, so the info is still printed when the log level is too high or
		// a logger call throws.
		boolean logged = false;
		try {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				if (aLogger.canLog() && aLogger.getLogLevel() <= ILogger.INFO) {
					aLogger.i("com.sap.smp.request", ComponentVersion.getAllInfo());
					logged = true;
				}
			} else {
				// Only this branch creates clientLogger. Later log sites reach it only while
				// supportability is still reported as in use.
				clientLogger = Supportability.getInstance().getClientLogger(aPreferences.getContext(), "com.sap.smp.request");;
				if (ClientLogLevel.INFO.isEnabled(clientLogger.getLogLevel())) {
					clientLogger.logInfo(ComponentVersion.getAllInfo());
					logged = true;
				}
			}
		} finally {
			if(!logged) {
				// always print the SDK info in finally block
				Log.i("com.sap.smp.request", ComponentVersion.getAllInfo());
			}
		}
		
		
		if(aPreferences != null)
		{
			// The preferences were already checked for null above. Storing the context here is
			// what lets a later setListener start offline processing.
			context = aPreferences.getContext();
		}

		if (aPreferences != null) {
			// Registering lets onPreferenceChanged replace the handler class name and the passport
			// flag at runtime. LOG_LEVEL is registered too, but onPreferenceChanged acts only on
			// the other two keys.
			aPreferences.registerPreferenceChangeListener("LOG_LEVEL", this);
			aPreferences.registerPreferenceChangeListener("CONNECTIVITY_HANDLER_CLASS_NAME", this);
			aPreferences.registerPreferenceChangeListener("SAPPASSPORT_ENABLED", this);
		}

		// Limits the thread count to the range 1..MAX_THREADS. For example, 9 becomes 4, and 0 or
		// -2 becomes 1.
		if (aThreads > MAX_THREADS) {
			mThreads = MAX_THREADS;
		} else {
			mThreads = aThreads;
		}
		if (mThreads < 1) {
			mThreads = 1;
		}

		try {
			// The reads run in order. If the boolean read throws, the new class name is kept and
			// the passport flag stays false. If the first read throws, both fields keep their
			// defaults.
			mMainHandlerClassName = aPreferences.getStringPreference("CONNECTIVITY_HANDLER_CLASS_NAME");
			mPassportEnabled = aPreferences.getBooleanPreference("SAPPASSPORT_ENABLED");
		} catch (PreferencesException e) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.e(TAG, "Preferences error!", e);
			} else {
				clientLogger.logError("Preferences error!", e);
			}
		}
		// 3: debug log level
		if (mLogger.getLogLevel() <= ILogger.DEBUG) {
			// Built only at debug level. A null parameters object is printed as "null!" so that
			// the string concatenation cannot fail.
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("Starting ");
			stringBuilder.append(RequestManager.class.getSimpleName());
			stringBuilder.append(" with Logger:");
			stringBuilder.append(aLogger.getClass().getName());
			stringBuilder.append(" Preferences:");
			stringBuilder.append(aPreferences.toString());
			stringBuilder.append(" ConnectivityParameters:");
			stringBuilder.append(aParameters == null ? "null!" : aParameters.toString());
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.d(TAG, stringBuilder.toString());
			} else {
				clientLogger.logDebug(stringBuilder.toString());
			}
		}
	}

	@Override
	public void setModifyingRequestQueue(Vector<IRequest> reqeustQueue)
	{
		// The given vector itself becomes the live modifying queue; it is not copied. Offline
		// requests are then appended to the caller's vector, and getRequest(true) removes entries
		// from it.
		modifyingRequestQueue = reqeustQueue;
	}

	@Override
	public IConnectivityParameters getConnectivityParameters() {
		return mParameters;
	}
	

	/**
	 * Method to return all pending requests in the Queue. 
	 * request queue used may be the modifying request queue or normal queue as specified by the boolean param
	 * 
	 *
	 * @param isModifyingRequestQueue
	 * @return
	 */
	@Override
	public synchronized Vector<IRequest> getAllRequests(final boolean isModifyingRequestQueue){
		// Builds a new vector each time. It holds either the modifying requests alone, or the
		// high-priority requests followed by the normal ones, in the order getRequest would hand
		// them out. The entries are the same request objects as in the queues.
		final Vector<IRequest> aList = new Vector<IRequest>();
		if(isModifyingRequestQueue)
		{
			for (int i = 0; i < modifyingRequestQueue.size(); i++) {
				aList.add(modifyingRequestQueue.elementAt(i));
			}
		}else {
			aList.addAll(mHQueue);
			for (int i = 0; i < mQueue.size(); i++) {
				aList.add((IRequest) mQueue.elementAt(i));
			}
		}
		return aList;
	}

	/**
	 * Method to return whether there are items in the queue.
	 * request queue used may be the modifying request queue or normal queue as specified by the boolean param
	 *
	 * @param isModifyingRequestQueue
	 * @return
	 */
	@Override
	public synchronized boolean hasRequests(final boolean isModifyingRequestQueue){
		// Same split as getAllRequests. The in-memory answer is true when either the high-priority
		// queue or the normal queue is non-empty.
		if(isModifyingRequestQueue)
		{
			return modifyingRequestQueue.size()>0;
		}else {
			return mHQueue.size()>0 || mQueue.size()>0;
		}
	}

	@Override
	public void makeRequest(final IRequest aRequest) {
		// A null request is ignored without any callback, and no handler is started for it.
		if (aRequest == null) {
			return;
		}

		// Each call opens an interval under the single name "makeRequest-E2E". sendOnSuccess
		// closes it.
		if(isPerformanceLoggingEnabled)
		{
			pa = PerformanceAgentImpl.getInstance();
			pa.startInterval("makeRequest-E2E", IntervalsType.HttpRequest);
		}

		// batch request handling

		if(aRequest instanceof BatchRequest)
		{
			try {
				// The cast assumes the batch request keeps its headers in a HashMap. The edited
				// map is set back so the multipart type with its boundary replaces any earlier
				// Content-Type.
				Map<String, String> headerMap = (HashMap<String, String>)aRequest.getHeaders();
				if (headerMap.containsKey("Content-Type")) {
					headerMap.remove("Content-Type");
				}
				headerMap.put("Content-Type", "multipart/mixed; boundary=" + BatchRequest.BATCH_BOUNDARY_TEXT);
				aRequest.setHeaders(headerMap);

				((BatchRequest)(aRequest)).buildPostBody();

			} catch (ConnectivityException exp) {
				// State 5 is reported to the request's own listener, and the request is not
				// queued.
				RequestStateElement stateElement = new RequestStateElement(5, exp);
				// A batch whose body cannot be built is reported only to its own listener, on the
				// caller's thread. A null listener means the failure is silent.
				INetListener listener = aRequest.getListener();
				if(listener != null)
				{
					listener.onError(aRequest, null, stateElement);
				}
				return;
			}
		}

		// Passport and correlation headers are added only while business transaction tracing is
		// running, and before the request is queued or persisted.
		if(BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted())
		{
			addPassport(aRequest);
		}

		// Set to true only when the request was persisted. prepareSocketHandler then looks for a
		// handler that serves the modifying queue, not the in-memory queues.
		boolean isOfflineRequest  = false;

		aRequest.getHeaders();

		// request method 1 (GET) is never persisted offline
		if(isOffline && (1 != aRequest.getRequestMethod()) && !aRequest.isCoreServiceRequest()){

			// If the persistence library is missing, this call neither queues nor stores the
			// request, yet isOfflineRequest is still set below.
			processPersistRequest(aRequest);
			isOfflineRequest = true;

		} else {
			//add the request to the appropriate queue depending on its priority
			if (aRequest.getPriority() == IRequest.PRIORITY_HIGH) {
				// Priority decides the queue only. getRequest always serves mHQueue first, so
				// high-priority requests overtake the normal ones already waiting.
				mHQueue.add(aRequest);

			} else {
				mQueue.add(aRequest);

			}

			// Logged after the queue has changed, so the message matches the queue the request
			// actually went to.
			if (mLogger.getLogLevel() <= ILogger.DEBUG) {
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("A ");
				if (aRequest.getPriority() == IRequest.PRIORITY_HIGH) {
					stringBuilder.append("high priority ");
				}
				stringBuilder.append("request has been added to the in-memory queue.");
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.d(TAG, stringBuilder.toString());
				} else {
					clientLogger.logDebug(stringBuilder.toString());
				}
			}
		}

		//Delta Link Handling
		if(1 == aRequest.getRequestMethod() && !aRequest.isCoreServiceRequest() && !aRequest.isDeltaHandlingDisabled()){
			// Delta handling runs for GET requests that are not core-service requests and do not
			// disable it, whether or not the app is offline.
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.d(TAG, " deltaLink Handling");
			} else {
				clientLogger.logDebug(" deltaLink Handling");
			}
			// The probe runs only while the state is LOAD. After that, MISSING logs an error on
			// every eligible GET, and PRESENT goes straight to DeltaLinkHandler.
			if(Persistence_Cache_LibraryEnum == LIBRARY.LOAD){
				try{
					// check if persistence and cache library are present in classpath
					Class.forName("com.sap.mobile.lib.cache.Cache");
					Class.forName("com.sap.mobile.lib.persistence.PersistenceManagerImpl");
					Persistence_Cache_LibraryEnum = LIBRARY.PRESENT;
				}
				catch (ClassNotFoundException e) {
					Persistence_Cache_LibraryEnum = LIBRARY.MISSING;
					if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
						mLogger.e(TAG, "Persistence/Cache library is missing.Delta handling will be disabled. Please add Persistence & Cache libraries to enable it. " + e);
					} else {
						clientLogger.logDebug("Persistence/Cache library is missing.Delta handling will be disabled. Please add Persistence & Cache libraries to enable it. " +  e);
					}
				}
			}
			else if (Persistence_Cache_LibraryEnum == LIBRARY.MISSING){
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.e(TAG, "Delta handling is disabled. Please add Persistence & Cache libraries to enable it. ");
				} else {
					clientLogger.logError("Delta handling is disabled. Please add Persistence & Cache libraries to enable it. ");
				}
			}

			if(Persistence_Cache_LibraryEnum == LIBRARY.PRESENT){
				// Runs after the request is already queued and before this call starts any
				// handler.
				DeltaLinkHandler.handle(aRequest, mLogger, mPreferences);
			}
		}

		// Start the handler
		try {
			// true makes handlers clean up requests on error, and false is passed as
			// letThreadTimeOut. The offline flag chooses which kind of handler must be running.
			prepareSocketHandler(true, false, isOfflineRequest);
		} catch (final InvalidHandlerClassException e) {
			// The listener is chosen before the thread starts. Persisted offline, non-core
			// requests report to the process-wide offline listener, and all others report to their
			// own listener.
			final IRequest request = aRequest;
			final INetListener listener;
			// The thread below notifies this listener.
			if(isOffline && !request.isCoreServiceRequest()){
				listener = getListener();
			} else {
				listener = request.getListener();
			}

			// The error is delivered on a new thread, so the caller is never called back from
			// inside makeRequest. The request stays in its queue.
			new Thread(new Runnable() {

				@Override
				public void run() {
					RequestStateElement stateElement = new RequestStateElement(5, e);
					INetListener listener1 = listener;
					if (listener1 != null) {
						listener1.onError(request, null, stateElement);
					}
				}
			}).start();
		}
	}



	/**
	 * Gives the request a new random blob id, appends it to the modifying queue at once, and
	 * writes it to the database on a background thread. If the persistence library is missing, the
	 * request is neither queued nor stored, and only an error is logged.
	 */
	private void processPersistRequest(final IRequest aRequest) {
		final IRequest request =  aRequest;

		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			mLogger.d(TAG, " creating queue manager");
		} else {
			clientLogger.logDebug(" creating queue manager");
		}

		if(Persistence_LibraryEnum == LIBRARY.LOAD) {
			try{
				Class.forName("com.sap.mobile.lib.persistence.PersistenceManagerImpl");
				Persistence_LibraryEnum = LIBRARY.PRESENT;
			} catch (ClassNotFoundException e) {
				Persistence_LibraryEnum = LIBRARY.MISSING;
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.e(TAG, "Exception in RequestManager.Persistence library is missing. Please add persistence library when offline is enabled. " +e);
				} else {
					clientLogger.logError("Exception in RequestManager.Persistence library is missing. Please add persistence library when offline is enabled. " +e);
				}
				return;
			}
		}
		else if (Persistence_LibraryEnum == LIBRARY.MISSING){
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.e(TAG, "Persistence library is missing. Please add persistence library when offline is enabled. ");
			} else {
				clientLogger.logError("Persistence library is missing. Please add persistence library when offline is enabled. ");
			}
			return;
		}

		// The blob id is set before queueing and persisting, so the queue entry and the stored row
		// can be matched by it.
		request.setBlobId(UUID.randomUUID().toString());

		// The request is queued before its database write finishes. A thread that must wait for
		// the write can wait on the request object, which the background thread notifies after
		// persisting.
		modifyingRequestQueue.add(request);

		final String requestURL = aRequest.getRequestUrl();

		try {
			// persist the request in the background
			new Thread(new Runnable() {

				@Override
				public void run() {
					try{
						// getTableName returns an empty string for URLs with fewer than four
						// slash-separated parts. In that case nothing is persisted and no notify
						// is sent.
						String appID = getTableName(requestURL);
						if(!"".equalsIgnoreCase(appID)) {
							if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
								mLogger.d(TAG, "appID" + appID);
							} else {
								clientLogger.logDebug("appID" + appID);
							}

							DBWrapper dbWrapper = new DBWrapper(mLogger,mPreferences.getContext(),appID);
							// Locking the request is required to call notify on it. The lock also
							// keeps the serialization and the notify together against other code
							// that holds the same monitor.
							synchronized (aRequest) {
								// Stores the request together with a snapshot of all preferences
								// and the connectivity parameters, so it can be rebuilt later.
								dbWrapper.persistRequest(new SerializableOfflineObject(aRequest, mPreferences.getAllPreferences(), mParameters));
								if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
									mLogger.d(TAG, "Notifying waiting thread for "+aRequest.getBlobId());
								} else {
									clientLogger.logDebug("Notifying waiting thread for "+aRequest.getBlobId());
								}
								aRequest.notify();
							}
						}

					} catch (PreferencesException e) {
						if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
							mLogger.d(TAG, " Unable to persist request" + e);
						} else {
							clientLogger.logDebug(" Unable to persist request" + e);
						}
					} catch (Exception e) {
						if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
							mLogger.d(TAG, " Error occured.Unable to persist request" + e);
						} else {
							clientLogger.logDebug(" Error occured.Unable to persist request" + e);
						}
					}
				}
			}). start();
		} catch (Exception e) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.e(TAG, "Persistence exception in RequestManager " +e);
			} else {
				clientLogger.logError("Persistence exception in RequestManager " + e);
			}
		}

	}




	/*
	 * Queues the requests of the bundle with a passport added to each.
	 * Only done while business transaction tracing is started.
	 */
	@Override
	public void makeRequest(final IBundleRequest aBundleRequest) {
		// A null bundle, or one with a null or empty request array, returns before any interval,
		// queueing or handler start.
		if (aBundleRequest == null) {
			return;
		}

		// The array is taken before clearRequests, so the loop below can add each element back to
		// the bundle in its original order.
		final IRequest[] requests = aBundleRequest.getRequests();

		if (requests == null || requests.length == 0) {
			return;
		}

		if(isPerformanceLoggingEnabled)
		{
			pa = PerformanceAgentImpl.getInstance();
			pa.startInterval("makeRequest-E2E", IntervalsType.HttpRequest);
		}

		{
			// The bundle is rebuilt in the same order, each request carrying its passport headers
			// while business transaction tracing is started.
			aBundleRequest.clearRequests();
			// Only the first handler start failure starts an error thread. That one thread reports
			// to every request in the original array, including requests the loop has not reached
			// yet.
			boolean handlerErrorReported = false;
			for (int i=0; i<requests.length; i++) {
				IRequest request = requests[i];
				if(BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted())
					addPassport(request);
				aBundleRequest.addRequest(request);

				boolean isOfflineRequest  = false;

				// Same routing rule as the single-request makeRequest. Unlike that method, this
				// loop does no batch preparation and writes no queue log.
				if(isOffline && (1 != request.getRequestMethod()) && !request.isCoreServiceRequest()){

					processPersistRequest(request);

					isOfflineRequest = true;

				} else {
					if (request.getPriority() == IRequest.PRIORITY_HIGH) {
						mHQueue.add(request);
					} else {
						mQueue.add(request);
					}

				}
				//Delta Link Handling
				if( 1 == request.getRequestMethod() && !request.isCoreServiceRequest() && !request.isDeltaHandlingDisabled()){
					if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
						mLogger.d(TAG, " deltaLink Handling");
					} else {
						clientLogger.logDebug(" deltaLink Handling");
					}

					if(Persistence_Cache_LibraryEnum == LIBRARY.LOAD){
						try{
							// check if persistence and cache library are present in classpath
							Class.forName("com.sap.mobile.lib.cache.Cache");
							Class.forName("com.sap.mobile.lib.persistence.PersistenceManagerImpl");
							Persistence_Cache_LibraryEnum = LIBRARY.PRESENT;
						}
						catch (ClassNotFoundException e) {
							Persistence_Cache_LibraryEnum = LIBRARY.MISSING;
							if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
								mLogger.e(TAG, "Persistence/Cache library is missing.Delta handling will be disabled. Please add Persistence & Cache libraries to enable it. " + e);
							} else {
								clientLogger.logError("Persistence/Cache library is missing.Delta handling will be disabled. Please add Persistence & Cache libraries to enable it. " + e);
							}
						}
					}
					else if (Persistence_Cache_LibraryEnum == LIBRARY.MISSING){
						if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
							mLogger.e(TAG, "Delta handling is disabled. Please add Persistence & Cache libraries to enable it. ");
						} else {
							clientLogger.logError("Delta handling is disabled. Please add Persistence & Cache libraries to enable it. ");
						}
					}
					// The library probe state is shared with the single-request path, so whichever
					// path runs first decides for both.
					if(Persistence_Cache_LibraryEnum == LIBRARY.PRESENT){
						DeltaLinkHandler.handle(request, mLogger, mPreferences);
					}
				}

				// Start the handler
				try {
					// Called once for every request. After the first call has started handlers,
					// later calls usually find a live handler and return without doing anything.
					prepareSocketHandler(true, false, isOfflineRequest);
				} catch (final InvalidHandlerClassException e) {
					if (handlerErrorReported) {
						continue;
					}
					handlerErrorReported = true;
					// The offline listener is read once, when the failure happens. Each request
					// then gets either this listener or its own, depending on offline mode when
					// the thread runs.
					final INetListener listener = getListener();
					new Thread(new Runnable() {

						@Override
						public void run() {
							RequestStateElement stateElement = new RequestStateElement(5, e);
							// Iterates the original array, not the rebuilt bundle, so null entries
							// are skipped here and get no callback.
							for (final IRequest request : requests) {
								if (request != null) {
									if(isOffline && !request.isCoreServiceRequest()){
										if (listener != null) {
											listener.onError(request, null, stateElement);
										}
									} else {
										INetListener listener1 = request.getListener();
										if (listener1 != null) {
											listener1.onError(request, null, stateElement);
										}
									}
								}
							}
						}
					}).start();
				}
			}
		}
	}

	/**
	 * Returns and removes the first request from the queue.
	 * 
	 * @return Request object or null if queue is empty
	 */
	@Override
	public synchronized Object getRequest(boolean ismodiyingrequest) {
		// Removes and returns the head of the modifying queue when asked. Otherwise it takes the
		// head of the high-priority queue, or of the normal queue when the high-priority queue is
		// empty. Returns null when the chosen queue is empty.
		mLogger.p(TAG, "Entering REquestManager.getRequest()");

		Object requestObject = null;
		if (ismodiyingrequest) 
		{
			if (modifyingRequestQueue.size() > 0) 
			{
				requestObject = modifyingRequestQueue.firstElement();
				modifyingRequestQueue.removeElementAt(0);
			}
		} else 
		{
			try {
				if(mHQueue.size()>0){
					requestObject = mHQueue.firstElement();
					mHQueue.removeElementAt(0);
				} else {
					// When both in-memory queues are empty, firstElement throws
					// NoSuchElementException. The catch below absorbs it, so null is returned.
					requestObject = mQueue.firstElement();
					mQueue.removeElementAt(0);
				}


			} catch (NoSuchElementException e) {

			}
		}

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("Exiting REquestManager.getRequest() with ");
		stringBuilder.append(requestObject == null ? "null." : "a request.");

		mLogger.p(TAG, stringBuilder.toString());

		return requestObject;
	}

	/**
	 * Starts the connection handler thread(s).
	 *
	 * @param aAskRequest Whether the connection handlers clean up their requests on error.
	 * @throws InvalidHandlerClassException when connection handler class does not exist.
	 */
	@Override
	public void prepareSocketHandler(boolean aAskRequest, boolean letThreadTimeOut, boolean isModifyingRequestQueue) throws InvalidHandlerClassException {
		// A new set of handlers starts when no array exists, or when no handler that is still
		// running serves the same queue kind. For example, if only normal handlers are alive, an
		// offline request starts mThreads new modifying-queue handlers.
		if (mMainHandler != null) {
			// check if we have at least one "alive" connection handler
			boolean startNewHandler = true;
			for (IConnectionHandler connectionHandler : mMainHandler) {
				if (connectionHandler != null && !connectionHandler.isStopped() && connectionHandler.isModifyingRequestQueue() == isModifyingRequestQueue) {
					startNewHandler = false;
					break;
				}
			}
			if (startNewHandler) {
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.d(TAG, "Starting connection handler instance.");
				} else {
					clientLogger.logDebug("Starting connection handler instance.");
				}
				startSocketHandler(aAskRequest, letThreadTimeOut, isModifyingRequestQueue);
			}
		} else {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.d(TAG, "Starting connection handler instance(s).");
			} else {
				clientLogger.logDebug("Starting connection handler instance(s).");
			}
			startSocketHandler(aAskRequest, letThreadTimeOut, isModifyingRequestQueue);
		}

		// The success thread is started once per instance, on the first call. An
		// InvalidHandlerClassException thrown above skips this, so the thread waits for a later
		// call that succeeds.
		if (successNotifier == null) {
			// 1: performance log level
			if (mLogger.getLogLevel() <= ILogger.PERFORMANCE)
				mPerfStart = System.currentTimeMillis();

			successNotifier = new SuccessThread();
			successNotifier.start();

			if (mLogger.getLogLevel() <= ILogger.PERFORMANCE) {
				mPerfValue = System.currentTimeMillis() - mPerfStart;
				mLogger.p(TAG, "SuccessThread started in " + mPerfValue + "ms");
			}
		}
	}

	/**
	 * Builds mThreads handlers of the configured class by reflection, through a constructor that
	 * takes (IRequestManager, ILogger, IPreferences, Boolean). Each handler is configured and
	 * started as a Thread, placed after the handlers that are still running.
	 */
	private void startSocketHandler(boolean aAskRequest, boolean letThreadTimeOut, boolean isModifyingRequestQueue) throws InvalidHandlerClassException {
		if (mLogger.getLogLevel() <= ILogger.PERFORMANCE)
			mPerfStart = System.currentTimeMillis();

		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			mLogger.d(TAG, "Connection handler is '" + mMainHandlerClassName + "' threads=" + mThreads);
		} else {
			clientLogger.logDebug("Connection handler is '" + mMainHandlerClassName + "' threads=" + mThreads);
		}

		// Builds a new handler array. Handlers from the previous array that are still running are
		// kept in it, so terminate() reaches them as well as the new set.
		IConnectionHandler[] previous = mMainHandler;
		int kept = 0;
		// Example: four earlier handlers with one stopped and mThreads 2 give a 6-slot scratch
		// array and kept 3. copyOf then trims it to 5 slots, with new handlers going into slots 3
		// and 4.
		IConnectionHandler[] handlers = new IConnectionHandler[(previous == null ? 0 : previous.length) + mThreads];
		if (previous != null) {
			for (IConnectionHandler handler : previous) {
				if (handler != null && !handler.isStopped()) {
					handlers[kept++] = handler;
				}
			}
		}
		// The array is replaced before the class lookup. If the lookup fails, mMainHandler keeps
		// the surviving handlers followed by null slots, which terminate skips.
		mMainHandler = Arrays.copyOf(handlers, kept + mThreads);

		Class<?> classHandler = null;
		// The boolean is boxed to Boolean so that it matches the Boolean.class entry of the
		// constructor signature.
		Object[] args = new Object[] {this, mLogger, mPreferences, isModifyingRequestQueue};
		Class<?>[] signature = {IRequestManager.class, ILogger.class, IPreferences.class,Boolean.class};

		Constructor<?> constructor = null;
		try {
			// The class name may have been changed since construction by setMainHandlerClassName
			// or a preference change. The current value is used.
			classHandler = Class.forName(mMainHandlerClassName);
			constructor = classHandler.getConstructor(signature);
		} catch (final ClassNotFoundException e) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.e(getClass().getName(), "Can't find class: " + mMainHandlerClassName, e);
			} else {
				clientLogger.logError("Can't find class: " + mMainHandlerClassName, e);
			}
			throw new InvalidHandlerClassException("Handler class can not be found: " + mMainHandlerClassName, e);
		} catch (final SecurityException e) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.e(getClass().getName(), "Can't find access class or constructor: " + mMainHandlerClassName, e);
			} else {
				clientLogger.logError("Can't find access class or constructor: " + mMainHandlerClassName, e);
			}
			throw new InvalidHandlerClassException("Handler class or constructor can not be accessed", e);
		} catch (final NoSuchMethodException e) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.e(getClass().getName(), "Can't find cunstuctor: " + mMainHandlerClassName, e);
			} else {
				clientLogger.logError("Can't find cunstuctor: " + mMainHandlerClassName, e);
			}
			throw new InvalidHandlerClassException("No valid constructor can be found for Handler class:  " + mMainHandlerClassName, e);
		}

		// Fills only the new slots, from kept up to kept + mThreads - 1.
		for (int i = kept; i < kept + mThreads; i++) {
			try {
				// The cast to Thread below requires that the handler class extends Thread. If it
				// does not, the catch logs the error and the handler is never started.
				mMainHandler[i] = (IConnectionHandler) constructor.newInstance(args);
				mMainHandler[i].setCleanupRequestsOnError(aAskRequest);
				if (mMainHandler[i] instanceof SocketConnectionHandler) {
					((SocketConnectionHandler)mMainHandler[i]).setLetThreadTimeOut(letThreadTimeOut);
				}
				((Thread) mMainHandler[i]).start();
			} catch (final Exception e) {
				// A failure leaves this slot null, or holding an unstarted handler, and the loop
				// moves on to the next slot. No exception reaches the caller.
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.e(getClass().getName(), "Error calling ctor of " + mMainHandlerClassName, e);
				} else {
					clientLogger.logError("Error calling ctor of " + mMainHandlerClassName, e);
				}
			}
		}

		if (mLogger.getLogLevel() <= ILogger.PERFORMANCE) {
			mPerfValue = System.currentTimeMillis() - mPerfStart;
			mLogger.p(TAG, "RequestManager.startSocketHandler() was done in " + mPerfValue + "ms");
		}

	}

	/**
	 * Removes all pending requests. Stops (turns down) connection handler.
	 */
	@Override
	public synchronized void terminate() {
		// Clears all queued requests and stops every handler. When offline, it also empties the
		// modifying queue and drops the persisted request table.
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			mLogger.d(TAG, "RequestManager terminate() ");
		} else {
			clientLogger.logDebug("RequestManager terminate() ");
		}
		// Offline requests are dropped from memory, and from the request table via
		// clearPendingRequests.
		if(isOffline){
			modifyingRequestQueue.removeAllElements();
			clearPendingRequests(mLogger,mPreferences.getContext());
		}else{
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.d(TAG, "app is not offline ");
			} else {
				clientLogger.logDebug("app is not offline ");
			}
		}
		// The in-memory queues are cleared in both modes. Requests already taken by a handler are
		// not affected here.
		mQueue.removeAllElements();
		mHQueue.removeAllElements();
		
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			mLogger.d(TAG, "RequestManager terminated!");
		} else {
			clientLogger.logDebug("RequestManager terminated!");
		}
		if (mMainHandler == null) {
			return;
		}
		// Every non-null handler in the array is terminated, including ones kept from earlier
		// sets. Setting the array to null makes the next prepareSocketHandler start a fresh set.
		for (int i = 0; i < mMainHandler.length; i++) {
			if (mMainHandler[i] != null) {
				mMainHandler[i].terminate();
			}
		}
		mMainHandler = null;
	}

	/**
	 * Returns the IPreferences object, which was used when
	 * the RequestManager has been initialize in the constructor
	 * @return reference to IPreferences implementation
	 */
	@Override
	public IPreferences getPreferences() {
		return mPreferences;
	}

	/**
	 * Returns the Logger object, which was used when
	 * the RequestManager has been initialize in the constructor
	 * @return reference to ILogger implementation
	 */
	public ILogger getLogger() {
		return mLogger;
	}

	/**
	 * Return the number of requests in queue.
	 * 
	 * @return Number of requests in the queue.
	 */
	@Override
	public int getQueueSize(boolean isModifyingRequestQueue) {
		// The in-memory count adds the normal and high-priority queues. For example, 3 normal and
		// 1 high-priority request give 4.
		if(isModifyingRequestQueue) {
			return modifyingRequestQueue.size();
		}
		return mQueue.size() + mHQueue.size();
	}

	/**
	 * Notifies caller (INetListener) from another thread.
	 * 
	 * @param aListener Destination listener
	 * @param aRequest Original request object
	 * @param aResponse Response object
	 */
	@Override
	public void sendOnSuccess(final INetListener aListener, final IRequest aRequest, final IResponse aResponse) {
		// A null listener returns before the token and cookie capture, the interval stop and the
		// queueing of the notification.
		if (aListener == null) {
			return;
		}


		try{
			// XCSRF handling is controlled by a static flag on ConnectivityParameters, so it
			// applies to every manager.
			if (true == ConnectivityParameters.isXcsrfEnabled) {

				// Only GET responses that carry the header update the token. All other responses
				// leave the stored value as it is.
				if ((1 == aRequest.getRequestMethod()) && aResponse.containsHeader("x-csrf-token")) {

					// The first header value goes into a static field of BaseRequest, so every
					// request made afterwards shares the latest token.
					BaseRequest.xsrfToken=aResponse.getHeaders("x-csrf-token")[0].getValue();

					// Cookies are captured only when the configured handler class matches this
					// exact name, compared without regard to case.
					if (mMainHandlerClassName.equalsIgnoreCase("com.sybase.mobile.lib.client.IMOConnectionHandler")) {
						HeaderIterator it = new BasicHeaderIterator(aResponse.getAllHeaders(), "set-cookie");
						// The list is emptied first, so it holds only the set-cookie values of
						// this response, in header order.
						if (BaseRequest.setCookie.size() != 0) {
							while (!BaseRequest.setCookie.isEmpty()) {
								BaseRequest.setCookie.remove(0);
							}
						}
						while (it.hasNext()) {
							BaseRequest.setCookie.add (it.nextHeader().getValue());
						}
					}
				}
			}
		}catch(Exception e){
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.d(TAG, "either xsrf or set-cookie not obtained from server");
			} else {
				clientLogger.logDebug("either xsrf or set-cookie not obtained from server");
			}
		}

		// The listener is called later, on the SuccessThread, not on the thread that calls
		// sendOnSuccess.
		SuccessObject so = new SuccessObject(aListener, aRequest, aResponse);
		successNotifier.notify(so);

		// Closes the interval opened in makeRequest. All requests share that interval name.
		if(isPerformanceLoggingEnabled)
		{
			pa = PerformanceAgentImpl.getInstance();
			pa.stopInterval("makeRequest-E2E");

			mLogger.p(PERFORMANCE_TAG, "RR-Headers:" + pa.getInterval("makeRequest-E2E").getIntervalDescriptionAsString());
			mLogger.p(PERFORMANCE_TAG, "RR-Readings:" + pa.getInterval("makeRequest-E2E").getIntervalDataAsString());		}

		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			if (mLogger.getLogLevel() <= ILogger.DEBUG) {
				mLogger.d(TAG, "Sending success notification to " + aListener.toString());
			}
		} else {
			clientLogger.logDebug("Sending success notification to " + aListener.toString());
		}
	}

	/**
	 * Sets the value of main handler class name. The new value takes effect when the handler will started.
	 * If there is running handler, it is necessary to stop it first.
	 * 
	 * @param aClassName Name of the class
	 */
	@Override
	public final void setMainHandlerClassName(final String aClassName) {
		// Logged before the field changes, so the message shows both the old and the new value.
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			if (mLogger.getLogLevel() <= ILogger.DEBUG) {
				mLogger.d(TAG, "mainHandlerClassName value old:" + mMainHandlerClassName + " new:" + aClassName);
			}
		} else {
			clientLogger.logDebug("mainHandlerClassName value old:" + mMainHandlerClassName + " new:" + aClassName);
		}
		// Running handlers are not touched. The new class is used only when startSocketHandler
		// next builds handlers.
		mMainHandlerClassName = aClassName;
	}

	// implementing the IPreferenceChangeListener
	@Override
	public void onPreferenceChanged(String aKey, Object aValue) {
		// A null key or value is ignored. The casts below assume a String class name and a Boolean
		// flag; any other type throws ClassCastException to the notifier.
		if (aKey != null && aValue != null) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.d(TAG, "Got preference change notification: '" + aKey + "' to value '" + aValue + "'");
			} else {
				clientLogger.logDebug("Got preference change notification: '" + aKey + "' to value '" + aValue + "'");
			}
			if ("CONNECTIVITY_HANDLER_CLASS_NAME".equals(aKey)) {
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.d(TAG, "Changing main handler by preference from '" + mMainHandlerClassName + "' to '" + aValue + "'");
				} else {
					clientLogger.logDebug("Changing main handler by preference from '" + mMainHandlerClassName + "' to '" + aValue + "'");
				}
				mMainHandlerClassName = (String) aValue;
			}
			if ("SAPPASSPORT_ENABLED".equals(aKey)) {
				// Auto-unboxing. The new flag value is simply stored in the field.
				mPassportEnabled = (Boolean) aValue;
			}
		}
	}


	/**
	 * Holds the encoded passport header value and the correlation id built for one request.
	 */
	public class PassportAndCorrId {
		public String passport;
		public String corrId;
		public PassportAndCorrId(final String aPassport, final String aCorrId)
		{
			passport = aPassport;
			corrId   = aCorrId;
		}
	}

	/**
	 * Builds a new passport with a fresh business transaction id and the trace controller's root
	 * context id and trace flag. Records the transaction id hex on the request, then returns the
	 * encoded passport with the root context id hex as correlation id.
	 */
	public synchronized PassportAndCorrId getNetPassport(final IRequest aRequest) {

		if (mLogger.getLogLevel() <= ILogger.PERFORMANCE)
			mPerfStart = System.currentTimeMillis();

		IPassport newPassport = PassportFactory.createPassport();
		IGuid newTransId = GuidGenerator.generateBusinessTransactionId();
		newPassport.setTransactionId(newTransId);
		newPassport.setRootContextId(TraceController.getInstance().getRootContextId());
		newPassport.setTraceFlag(TraceController.getInstance().getTraceFlag());

		String passPortHeader = newPassport.getEncoded();
		String correlationId = TraceController.getInstance().getRootContextId().getHex();

		// Side effect: the request keeps the transaction id hex, so it can be matched with its
		// passport later.
		aRequest.setTransId(newTransId.getHex());

		PassportAndCorrId passportAndCorrId = new PassportAndCorrId(passPortHeader, correlationId);
		if (mLogger.getLogLevel() <= ILogger.PERFORMANCE) {
			mPerfValue = System.currentTimeMillis() - mPerfStart;
			mLogger.p(TAG, "getNetPassPort() was done in " + mPerfValue + "ms");
		}

		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			if (mLogger.getLogLevel() <= ILogger.DEBUG) {
				mLogger.d(TAG, "Returning passport '" + passportAndCorrId.passport + "' with correlation ID '" + passportAndCorrId.corrId + "'");
			}
		} else {
			clientLogger.logDebug("Returning passport '" + passportAndCorrId.passport + "' with correlation ID '" + passportAndCorrId.corrId + "'");
		}

		return passportAndCorrId;
	}

	/**
	 * Adds a POST of the logger's string form straight to the normal queue, with no passport,
	 * offline check or handler start. It is sent once a handler is running or the next makeRequest
	 * starts one.
	 */
	public void sendLog(final String aDestinationURL) {
		IRequest newReq = new BaseRequest();
		// 2: POST
		newReq.setRequestMethod(IRequest.REQUEST_METHOD_POST);
		newReq.setRequestUrl(aDestinationURL);
		try
		{
			// Every Java platform must support UTF-8, so the catch does not run in practice.
			newReq.setData(mLogger.toString().getBytes("UTF-8"));
		} catch(UnsupportedEncodingException usee){};
		mQueue.add(newReq);
	}

	/**
	 * Adds a passport and a correlation ID to the headers of the specified request object.
	 * 
	 * @param aRequest The request object
	 */
	public void addPassport(final IRequest aRequest) {
		// The passport's own correlation id is only logged. The header is rebuilt from the root
		// context id, the logger's e2e step and a fixed suffix; for example, root hex ABC and step
		// 3 give ABC-3-1.
		PassportAndCorrId passportAndCorrId = getNetPassport(aRequest);
		Map<String, String> headerMap = aRequest.getHeaders();
		// A request without headers gets a new map. setHeaders below stores it, whether or not the
		// map was new.
		if (headerMap == null) {
			headerMap = new HashMap<String, String>();
		}
		headerMap.put("SAP-PASSPORT", passportAndCorrId.passport);
		headerMap.put("X-CorrelationID", TraceController.getInstance().getRootContextId() .getHex() + "-" + Logger.e2eStep + "-1");
		aRequest.setPassport(passportAndCorrId.passport);
		aRequest.setHeaders(headerMap);

		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			mLogger.d(TAG, "Added Correlation ID and SAP Passport: " + passportAndCorrId.corrId + ", " + passportAndCorrId.passport);
		} else {
			clientLogger.logDebug("Added Correlation ID and SAP Passport: " + passportAndCorrId.corrId + ", " + passportAndCorrId.passport);
		}

	}

	public static void setAuthenticationChallengeListener(
			HttpChannelListeners.IAuthenticationChallengeListner olistener) {
		try{
			// Replaces the static wrapper each time. Any exception is printed and leaves the
			// wrapper created here without a delegate.
			authenticationListener = new AuthenticationChallengeListener();
			authenticationListener.setAuthenticationChallenge(olistener);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void setSSLChallengeListener(HttpChannelListeners.ISSLChallengeListener olistener) {
		try{
			// Installs the wrapper in HttpsTrustManager through a static setter, so the app
			// listener decides server trust for every connection that uses that trust manager.
			sslListener = new SSLChallengeListener();
			sslListener.setsslChallenge(olistener);
			HttpsTrustManager.setTrustManagerListener(sslListener);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void setMutualSSLChallengeListener(HttpChannelListeners.IMutualSSLChallengeListener olistener) {
		try{
			// A null listener is sent to the catch on purpose, so nothing is installed and only an
			// error is logged.
			if(olistener==null) throw new Exception();
			msslListener = new MutualSSLChallengeListener();
			msslListener.setmSSLChallenge(olistener);
			HttpsTrustManager.setClientCertificateListener(msslListener);
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.i(TAG,"Setting application Client Certificate Listener");
			} else {
				clientLogger.logInfo("Setting application Client Certificate Listener");
			}

		}catch(Exception e){
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.e(TAG,"Error eetting application Client Certificate Listener");
			} else {
				clientLogger.logError("Error eetting application Client Certificate Listener");
			}
			e.printStackTrace();
		}

	}



	/**
	 * Adapter that forwards authentication failures to the app listener. The listener can only be
	 * set through the outer static setter.
	 */
	public static final class AuthenticationChallengeListener implements HttpChannelListeners.IAuthenticationChallengeListner{
		private HttpChannelListeners.IAuthenticationChallengeListner httpauthentication_Listener = null;

		private void setAuthenticationChallenge(HttpChannelListeners.IAuthenticationChallengeListner htp_listener){
			httpauthentication_Listener = htp_listener;
		}

		@Override
		public HttpChannelListeners.ICredential OnAuthenticationFailed(HttpChannelListeners.Authenticationschema authScheme, HttpResponse response){
			return	httpauthentication_Listener.OnAuthenticationFailed(authScheme, response);
		}
	}

	/**
	 * Adapter that forwards the server trust decision for a certificate chain to the app's SSL
	 * listener.
	 */
	public static final class SSLChallengeListener implements HttpsTrustManager.TrustManagerListener {
		private HttpChannelListeners.ISSLChallengeListener sslchallenge_Listener = null;

		private void setsslChallenge(HttpChannelListeners.ISSLChallengeListener htp_listener){
			sslchallenge_Listener = htp_listener;
		}

		@Override
		public boolean  checkServerTrusted(X509Certificate[] chain) {
			return sslchallenge_Listener.isServerTrusted(chain);
		}
	}


	/**
	 * Adapter for client certificate requests. The alias is ignored, and the app listener returns
	 * one certificate for every alias.
	 */
	public static final class MutualSSLChallengeListener implements HttpsTrustManager.ClientCertListener {
		private HttpChannelListeners.IMutualSSLChallengeListener  msslchallenge_Listener = null;

		private void setmSSLChallenge(HttpChannelListeners.IMutualSSLChallengeListener htp_listener){
			msslchallenge_Listener = htp_listener;
		}

		@Override
		public HttpsTrustManager.HttpsClientCertInfo getClientCertificate(String certAlias) {
			return  msslchallenge_Listener.getClientCertificate();
		}
	}

	public static String getTableName(final String url){
		String[] tableNameSplit = url.split("/");
		String tableName = null;
		String tableNameWithAppId = "";
		if(tableNameSplit != null) {
			if (tableNameSplit.length >= 4) {
				tableName = tableNameSplit[3];
				if (tableName == null) return "";
				int index = url.indexOf(tableName);
				int length = tableName.length();
				tableNameWithAppId = url.substring(0, index + length);
			}
		}
		return tableNameWithAppId;

	}

	/**
	 * When offline and the persistence library is present, drops the persisted request table for
	 * the given context. When not offline, it only logs.
	 */
	@Override
	public void clearPendingRequests(ILogger logger, Context context) {

		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			logger.d(TAG, "clearPendingRequests");
		} else {
			clientLogger.logDebug("clearPendingRequests");
		}

		if(isOffline){
			if(Persistence_LibraryEnum == LIBRARY.LOAD) {
				try{
					logger.d(TAG, "attempting load persistence");
					Class.forName("com.sap.mobile.lib.persistence.PersistenceManagerImpl");
					Persistence_LibraryEnum = LIBRARY.PRESENT;
				} catch (ClassNotFoundException e) {
					Persistence_LibraryEnum = LIBRARY.MISSING;
					if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
						logger.d(TAG, " persistence lib load failed");
					} else {
						clientLogger.logDebug(" persistence lib load failed");
					}
					if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
						logger.e(TAG, "Exception in RequestManager.Persistence library is missing. Please add persistence library when offline is enabled. " +e);
					} else {
						clientLogger.logError("Exception in RequestManager.Persistence library is missing. Please add persistence library when offline is enabled. " +e);
					}
					return;
				}
			}
			else if (Persistence_LibraryEnum == LIBRARY.MISSING){
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.e(TAG, "Persistence library is missing. Please add persistence library when offline is enabled. ");
				} else {
					clientLogger.logError("Persistence library is missing. Please add persistence library when offline is enabled. ");
				}
				return;
			}
			// Uses the context argument for the table but mLogger for its logging.
			DBWrapper.dropRequestTable(mLogger, context);
		}else{
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				logger.d(TAG, "Not offline");
			} else {
				clientLogger.logDebug("Not offline");
			}
		}

	}



	/**
	 * Turns offline mode on for the whole process and stores the listener for offline results.
	 * Then starts a PendingRequestProcessor on the static context. If no instance has set that
	 * context yet, only an error is logged, but offline mode and the listener stay set.
	 */
	public void setListener(INetListener listener) {
		isOffline = true;
		iNetListener = listener;
		if(context != null) {
			PendingRequestProcessor sync = new PendingRequestProcessor(context);
			sync.start();
		} else {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.e(TAG, "Error in RequestManager. Please create RequestManager.class instance before setting the listner.");
			} else {
				clientLogger.logError("Error in RequestManager. Please create RequestManager.class instance before setting the listner.");
			}
		}

	}
	
	@Override
	public INetListener getListener() {
		return iNetListener;
	}
	
	@Override
	public void enablePerformanceLogging() {
		isPerformanceLoggingEnabled = true;
	}
	
	@Override
	public boolean isPerformanceLoggingEnabled() {
		return isPerformanceLoggingEnabled;
	}

	/**
	 * Static, so it reports the process-wide state set by setListener.
	 */
	public static boolean isOffline() {
		return isOffline;
	}


	/**
	 * Inner class rather than static, so it can read the outer loggers and the timing fields. It
	 * captures one listener call for the SuccessThread.
	 */
	protected class SuccessObject 
	{
		private final INetListener listener;
		private final IRequest     request;
		private final IResponse    response;

		SuccessObject(final INetListener listener, final IRequest request, final IResponse response) {
			this.listener = listener;
			this.request  = request;
			this.response = response;
			// The listener is never null here, because sendOnSuccess returns early on null. The
			// request and response may be null and are printed as such.
			if (mLogger.getLogLevel() <= ILogger.DEBUG) {
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("A ");
				stringBuilder.append(SuccessObject.class.getSimpleName());
				stringBuilder.append(" has born Listener:");
				stringBuilder.append(listener.toString());
				stringBuilder.append(" Request:");
				stringBuilder.append(request == null ? "null (push)" : request.toString());
				stringBuilder.append(" Response:");
				stringBuilder.append(response == null ? "null" : response.toString());
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.d(TAG, stringBuilder.toString());
				} else {
					clientLogger.logDebug(stringBuilder.toString());
				}
			}
		}

		/**
		 * Calls the listener's onSuccess, timed at performance level. Any exception from the
		 * listener is logged, so the SuccessThread loop keeps running.
		 */
		public void execute() {
			try {
				StringBuilder stringBuilder = new StringBuilder();
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					if (mLogger.getLogLevel() <= ILogger.DEBUG) {
						stringBuilder.append("Notifying ");
						stringBuilder.append(listener.toString());
						stringBuilder.append(" with response:");
						stringBuilder.append(response == null ? "null!" : response.toString());
						mLogger.d(TAG, stringBuilder.toString());
					}
				} else {
					clientLogger.logDebug(stringBuilder.toString());
				}
				if (mLogger.getLogLevel() <= ILogger.PERFORMANCE)
					mPerfStart = System.currentTimeMillis();

				listener.onSuccess(request, response);

				if (mLogger.getLogLevel() <= ILogger.PERFORMANCE) {
					mPerfValue = System.currentTimeMillis() - mPerfStart;
					mLogger.p(TAG, "Listener notification was done in " + mPerfValue + "ms");
				}
			} catch (Exception err) {
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.e(TAG, "Error during calling OnSuccess()!", err);
				} else {
					clientLogger.logError("Error during calling OnSuccess()!", err);
				}
			}
		}
	}


	/**
	 * A single delivery thread whose queue is filled by sendOnSuccess. die() clears the pending
	 * items and ends the loop after waking the thread.
	 */
	protected static class SuccessThread extends Thread 
	{
		final ConcurrentLinkedQueue<SuccessObject> queue;
		private boolean run = true; 

		private SuccessThread() {
			queue = new ConcurrentLinkedQueue<SuccessObject>();
			setName("SuccessThread");
		}

		/**
		 * Overload taking a SuccessObject, separate from Object.notify(). It adds the item first
		 * and then wakes the thread, so the thread finds it once it runs.
		 */
		public void notify(final SuccessObject aSo) {
			queue.add(aSo);
			synchronized (this) {
				// The no-argument Object.notify() must be called while holding this thread's
				// monitor, which is why the synchronized block is needed.
				notify();
			} 
		}

		public void die() {
			queue.clear();
			run = false;
			synchronized (this) {
				notify();
			}  
		}

		/**
		 * Loops until the queue is empty, then blocks in wait() until notify(aSo) or die() wakes
		 * it. Listener calls therefore run one at a time, in queue order, on this thread. An item
		 * leaves the queue only after it has been delivered.
		 */
		@Override
		public void run() {
			// Polls until the queue is empty, then blocks in wait() until notify(aSo) or die()
			// wakes it. Listener callbacks therefore run one at a time, in the order they were
			// queued, on this single thread. An item leaves the queue once delivered.
			while (run) {             
				// peek, then remove after execute, keeps the item in the queue while its listener
				// runs.
				final SuccessObject successObject = queue.peek();
				if (successObject != null) {
					successObject.execute();
					queue.remove(successObject);
				} else {
					try {
						// wait() waits until thread.notify() called
						synchronized (this) {
							// Checking again under the lock avoids losing a wake-up: the producer
							// adds before it takes the lock, so an item added after this check
							// arrives as a notify once wait releases the monitor.
							if (queue.isEmpty()) {
								wait();
							}
						}   
					} catch (InterruptedException e) {}
				} 
			}
		}   
	}

	/**
	 * Thrown by startSocketHandler when the handler class or its four-argument constructor cannot
	 * be found or accessed. makeRequest turns it into state-5 error callbacks.
	 */
	static final class InvalidHandlerClassException extends Exception {
		private static final long serialVersionUID = 17593987L;

		public InvalidHandlerClassException() {
			super();
		}

		public InvalidHandlerClassException(String detailMessage) {
			super(detailMessage);
		}

		public InvalidHandlerClassException(Throwable cause) {
			super(cause);
		}

		public InvalidHandlerClassException(String detailMessage, Throwable cause) {
			super(detailMessage, cause);
		}
	}
}
