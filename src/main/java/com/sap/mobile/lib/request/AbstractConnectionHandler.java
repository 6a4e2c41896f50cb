/*
 * Runs queued HTTP requests for a request manager. processRequestsFromQueue takes one queue item,
 * either a single request or a bundle. It sets mRequest for each request and calls
 * processRequestType. That method either drops a request that has no listener, removing any stored
 * copy, or sends it through the subclass's makeHttpRequest; for offline non-GET requests with a
 * blob id it then deletes the stored copy or marks it for a later run, depending on the result.
 * The methods share mRequest, the timing fields and the static LibraryEnum probe result, and log
 * to mLogger or clientLogger as RequestSupportabilitySettings selects.
 */
package com.sap.mobile.lib.request;

import android.util.Base64;

import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.io.IOException;

import javax.net.ssl.TrustManager;

/**
 * Abstract base class for all connection handlers.
 *
 */
@Deprecated
public abstract class AbstractConnectionHandler extends Thread implements IConnectionHandler {

	/**
	 * Log tag passed on every mLogger call in this class.
	 */
	protected static final String TAG = "Connectivity";

    /**
     * Maximum timeouts. 
     */
    protected final static int MAX_TIMEOUT_COUNT = 900;
	/**
	 * Indicates whether this handler is modifying the request queue.
	 */
	protected boolean isModifyingRequestQueue;
	protected boolean mCleanupRequestsOnError = true;
	/**
	 * isSuccessful returns the negation, so a handler reports success until something sets this
	 * flag to true.
	 */
	protected boolean mError = false;
    protected boolean mUpdateListener = true;
    /**
     * Taken from the request manager in the constructor; supplies the user name, password,
     * language and base URL used for header data, basic auth and the language parameter.
     */
    protected IConnectivityParameters params = null;
    protected ILogger mLogger = null;
	/**
	 * Supportability logger for the "com.sap.smp.request" component; each log site uses it instead
	 * of mLogger whenever supportability is switched on.
	 */
	protected ClientLogger clientLogger=null;
    protected IPreferences mPreferences = null;
    protected int[] codeArray = new int[]{200,
			422,
			405,
			500,
			501,
			201,
			204,
			409,
			403,
			401,
			400,
			404
		};

	/**
	 * The request being worked on. processRequestsFromQueue sets it before each processRequestType
	 * call and clears it once the queue item or its error has been handled; the error path reads
	 * it to find the listener to notify.
	 */
	protected IRequest mRequest;
	/**
	 * Volatile so that a terminate call from another thread is seen by the running handler; in
	 * this class only terminate sets it.
	 */
	protected volatile boolean mStop = false;
	/**
	 * Static, so the probe for the persistence class is shared by all handlers. It stays LOAD
	 * until the first probe and is then PRESENT or MISSING for the rest of the process.
	 */
	protected static LIBRARY LibraryEnum = LIBRARY.LOAD;
	
	/**
     * Instance of the RequestManager, which is managing this ConnectionHandler.
     */
    protected IRequestManager mRequestManager = null;

    /**
     * An array of TrustManager's, for establishing SSL connections.
     */
    protected TrustManager[] mTrustManagers = null;
    
	/**
	 * Constructor.
	 * 
	 * @param requestManager      A request manager reference.
	 * @param logger              A logger reference.
	 * @param preferences         A preferences reference.
	 */
	public AbstractConnectionHandler(final IRequestManager requestManager, final ILogger logger, final IPreferences preferences) {
	    // All three arguments are checked before any field is assigned, so a rejected call leaves
	    // no half-built handler.
	    if (null == logger) {
	        throw new IllegalArgumentException("Argument 'logger' must not be null.");
	    }
	    
	    if (null == requestManager) {
            throw new IllegalArgumentException("Argument 'requestManager' must not be null.");
        }
	    if (null == preferences) {
	        throw new IllegalArgumentException("Preferences can not be null!!! ConnectionHandler will not work.");
	    }
	    mRequestManager = requestManager;
		mLogger = logger;
		clientLogger=Supportability.getInstance().getClientLogger(preferences.getContext(), "com.sap.smp.request");
		mPreferences = preferences;
		// The parameters must be read before the next line, which passes the user name, language
		// and base URL into the logger header and leaves every other header field null.
		params = requestManager.getConnectivityParameters();
		mLogger.setHeaderData(null, null, null, null, null, params.getUserName(), null, params.getLanguage(), params.getBaseUrl());
	}
	
	/**
	 * Returns whether this handler is modifying the request queue.
	 * 
	 * @return true if it is, false if one of the get-elements methods are used.
	 */
	@Override
	public boolean isModifyingRequestQueue() {
		return isModifyingRequestQueue;
	}

	/**
	 * Sets whether this handler is modifying the request queue.
	 * 
	 * @param isModifyingRequestQueue true if it is, false if one of the get-elements methods are used.
	 */
	public void setModifyingRequestQueue(boolean isModifyingRequestQueue) {
		this.isModifyingRequestQueue = isModifyingRequestQueue;
	}
	
	/**
	 * Returns whether the process has been stopped before it was finished.
	 * @return true if connection process has been stopped before it was finished 
	 */
	@Override
	public boolean isStopped() {
		return mStop;
	}
	
    /**
     * Timing fields shared by processRequestsFromQueue, processRequestType and getBasicAuthHeader;
     * they are only written when the log level is PERFORMANCE or lower.
     */
    private volatile long mPerfStart = 0;
    private volatile long mPerfValue = 0;

	/**
	 * This method processes the requests from the request queue.  Different types of processing are 
	 * done depending on the type of request.
	 * @see com.sap.mobile.lib.request.IConnectionHandler#processRequestsFromQueue()
	 */
	@Override
	public void processRequestsFromQueue() {
		// Locking on the handler means two callers on the same object cannot both overwrite
		// mRequest and the timing fields.
		synchronized(this)
		{
            if (mLogger.getLogLevel() <= ILogger.PERFORMANCE)
			{
				mPerfStart = System.currentTimeMillis();
			}
			// get requests and activities from queue.
			Object passedObject = null;
			
			try {
				IRequest thisRequest = null;
				IBundleRequest thisBundleRequest = null;
				
				// Passes isModifyingRequestQueue so the manager knows which kind of queue access
				// this handler makes. A null result means nothing is queued, and the method
				// returns before the timing log.
				passedObject = mRequestManager.getRequest(isModifyingRequestQueue);
				if (passedObject == null) return;
				
				// An object of neither type leaves both locals null, and the else branch runs
				// processRequestType with mRequest still null from the last reset, so it only logs
				// "request is empty".
				if (passedObject instanceof IRequest) {
					thisRequest = (IRequest)passedObject;
					mRequest = thisRequest;
				}
				
				else if (passedObject instanceof IBundleRequest) {
					thisBundleRequest = (IBundleRequest)passedObject;
				}
				
				if (thisBundleRequest != null){
					// Bundle members run in order on this thread. An exception in one member skips
					// the rest and goes to the catch below with mRequest still pointing at the
					// failing member.
					IRequest[] requests = thisBundleRequest.getRequests();
					for (int i=0; i<requests.length; i++)
					{
						mRequest = requests[i];
						processRequestType();
					}
				}
				else {
					// else just process this one
					processRequestType();
				}
				// A bundle's requests are queued one by one: the next request starts once the
				// listeners have been told, as it replaces the response stream they read.
				while (!((RequestManager) mRequestManager).successNotifier.queue.isEmpty()) Thread.sleep(10);
			}catch (Exception e){
				
				if(!RequestSupportabilitySettings.getInstance().isUsingSupportability() ){
					mLogger.e(TAG,"AbstractConnectionHandler::processRequestsFromQueue(): An error has occurred in processRequestsFromQueue.",e);
				}else{
					clientLogger.logError("AbstractConnectionHandler::processRequestsFromQueue(): An error has occurred in processRequestsFromQueue.",e);
				}
				// Wraps the exception in a request state and reports it to the listener of the
				// request that was current when the failure happened.
				RequestStateElement requestState = new RequestStateElement(5,-1,e);
				if(mRequest.getListener() != null) {
					mRequest.getListener().onError(mRequest, null, requestState);
				} else {
					if(!RequestSupportabilitySettings.getInstance().isUsingSupportability() ){
						mLogger.e(TAG,"AbstractConnectionHandler::processRequestsFromQueue():Listener is not set. ..",e);
					}else{
						clientLogger.logError("AbstractConnectionHandler::processRequestsFromQueue():Listener is not set. ..",e);
					}
				}
			}	
			// Cleared so that the next call, or a queue item of unknown type, does not act on a
			// finished request.
			mRequest = null;
			
            if (mLogger.getLogLevel() <= ILogger.PERFORMANCE)
			{
				mPerfValue = System.currentTimeMillis() - mPerfStart;
				mLogger.p(TAG,"AbstractConnectionHandler.processRequestsFromQueue() was done in " + mPerfValue + "ms");
			}
		    return;
		}
		
	}
	
	/**
	 * Handles mRequest in one of two ways. Listener-less requests are dropped and their stored
	 * copy is deleted. All other requests are sent, and stored offline writes are then cleaned up
	 * or kept. It returns early whenever the persistence library cannot be loaded.
	 */
	private void processRequestType(){
		
		if (mRequest==null){
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability() ){
				mLogger.d(TAG," request is empty . aborting");
			}else{
				clientLogger.logDebug(" request is empty . aborting");
			}
			return ;
								
		}
		
		// The table derived from the request URL selects which persistence table each DBWrapper
		// below opens.
		String tableName = RequestManager.getTableName(mRequest.getRequestUrl());
		
		// A request is dropped when it is online with no listener of its own. Offline non-core
		// requests are dropped differently: a non-GET is dropped when the manager has no listener,
		// and a GET when the request itself has none. For example, an offline POST with no
		// listener of its own but a manager listener is still sent. Offline core-service requests
		// are never dropped here.
		if((mRequest.getListener() == null && !RequestManager.isOffline()) || (RequestManager.isOffline() && !mRequest.isCoreServiceRequest() && mRequestManager.getListener() == null && mRequest.getRequestMethod() != IRequest.REQUEST_METHOD_GET)
				||
				(RequestManager.isOffline() && !mRequest.isCoreServiceRequest() && mRequest.getListener() == null && mRequest.getRequestMethod() == IRequest.REQUEST_METHOD_GET) )
			{
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability() ){
				mLogger.d(TAG," No listener . Terminating the request");
			}else{
				clientLogger.logDebug(" No listener . Terminating the request");
			}
				// The first probe loads the persistence implementation by name and caches the
				// outcome. If it is missing, the request is dropped without any database access.
				if(LibraryEnum == LIBRARY.LOAD){
		        	try {
		            	Class.forName("com.sap.mobile.lib.persistence.PersistenceManagerImpl"); //$NON-NLS-1$
		            	LibraryEnum = LIBRARY.PRESENT;
		    		}
		    		catch (ClassNotFoundException e) {
		    			LibraryEnum = LIBRARY.MISSING;
		    			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability() ){
							mLogger.e(TAG, "Exception in AbstractConnectionHandler." +
							"Persistence library is missing. Please add persistence library when offline is enabled. "+e); 
						}else{
							clientLogger.logError("Exception in AbstractConnectionHandler." +
									"Persistence library is missing. Please add persistence library when offline is enabled. "+e);
						}
		    			return;
		    		}
				}
		    	else if (LibraryEnum == LIBRARY.MISSING){
		    		if(!RequestSupportabilitySettings.getInstance().isUsingSupportability() ){
		    			mLogger.e(TAG, "Persistence library is missing. Please add persistence library when offline is enabled. "); 
					
		    		}else{
		    			clientLogger.logError("Persistence library is missing. Please add persistence library when offline is enabled. ");
		    		}
				return;				
			}
				try {
					// A dropped request's stored copy, keyed by its blob id, is deleted so it does
					// not stay in the table. A request without a blob id has no stored copy to
					// remove.
					DBWrapper dbWrapper = new DBWrapper(mLogger, mRequestManager.getPreferences().getContext(),tableName);
					if(mRequest.getBlobId()!=null){
					if(!RequestSupportabilitySettings.getInstance().isUsingSupportability() ){
						mLogger.d(TAG," Deleting the request from db for blob Id " +mRequest.getBlobId());
					}else{
						clientLogger.logDebug(" Deleting the request from db for blob Id " +mRequest.getBlobId());
					}
					dbWrapper.deleteRequest(mRequest.getBlobId());
				}
				} catch (PersistenceException e) {
					if(!RequestSupportabilitySettings.getInstance().isUsingSupportability() ){
					mLogger.e(TAG,"Persistence exception in AbstractConnectionHandler "+e);
					}else{
						clientLogger.logError("Persistence exception in AbstractConnectionHandler "+e);
					}
				}catch(Exception e){
					if(!RequestSupportabilitySettings.getInstance().isUsingSupportability() ){
						mLogger.e(TAG," exception in AbstractConnectionHandler "+e);
					}else{
						clientLogger.logError(" exception in AbstractConnectionHandler "+e);
					}
				}
			return; 
			}
	
	            if (mLogger.getLogLevel() <= ILogger.PERFORMANCE)
				{
					mPerfStart = System.currentTimeMillis();
				}
	                                    
	            // Always true here, since a null mRequest returned at the top.
	            if( mRequest != null )
	            {
	                // The subclass performs the HTTP call. Below, its result is only compared
	                // against -999.
	                int ret = makeHttpRequest();
	                // Stored-copy bookkeeping applies only to offline, non-GET, non-core-service
	                // requests. GETs and online requests are sent without touching the database.
	                if(mRequest.getRequestMethod() != IRequest.REQUEST_METHOD_GET && mRequestManager != null && RequestManager.isOffline() && !mRequest.isCoreServiceRequest() )
	                		{
	                			if(mRequest.getBlobId() != null)
	                			{
	                				try {				
	                					// Same probe as before the drop path. A missing library
	                					// returns before any database access, so the stored row is
	                					// neither deleted nor marked.
	                					if(LibraryEnum == LIBRARY.LOAD){
	                	                	try {
	                	                    	Class.forName("com.sap.mobile.lib.persistence.PersistenceManagerImpl"); //$NON-NLS-1$
	                	                    	LibraryEnum = LIBRARY.PRESENT;
	                							}
	                							catch (ClassNotFoundException e) {
	                								LibraryEnum = LIBRARY.MISSING;
	                								if(!RequestSupportabilitySettings.getInstance().isUsingSupportability() ){
	                									mLogger.e(TAG, "Exception in AbstractConnectionHandler." +
	                									"Persistence library is missing. Please add persistence library when offline is enabled. "+e); 
	                								}else{
	                									clientLogger.logError("Exception in AbstractConnectionHandler." +
	                											"Persistence library is missing. Please add persistence library when offline is enabled. "+e);
	                								}
	                								return;
	                							}
	                						}
	                	                	else if (LibraryEnum == LIBRARY.MISSING){
	                	                		if(!RequestSupportabilitySettings.getInstance().isUsingSupportability() ){
	                	                			mLogger.e(TAG,"Persistence library is missing. Please add persistence library when offline is enabled. "); 
	                						
	                	                		}else{
	                	                			clientLogger.logError("Persistence library is missing. Please add persistence library when offline is enabled. ");
	                	                		}
	                							return;				
	                						}
	                					
	                					DBWrapper dbWrapper = new DBWrapper(mLogger, mRequestManager.getPreferences().getContext(),tableName);
	                					
	                					// Another thread may still be writing this request to the
	                					// table. The handler waits on the request's monitor until
	                					// the row is visible, and relies on that thread to notify
	                					// on the same request object.
	                					if(!dbWrapper.isRequestInserted(mRequest.getBlobId()))
	                					{
	                						synchronized (mRequest){
	                						
												if(!RequestSupportabilitySettings.getInstance().isUsingSupportability() ){
													mLogger.d(TAG,"Waiting for the insert thread to finish for request "+mRequest.getBlobId());
												}else{
													clientLogger.logDebug("Waiting for the insert thread to finish for request "+mRequest.getBlobId());
												}
	                							try{
	                								// The check is repeated after every wake, so a
	                								// spurious wakeup or an early notify just waits
	                								// again. An interrupt ends the wait, and processing
	                								// goes on to delete or mark the row.
	                								while(true)
	                								{
	                									if(dbWrapper.isRequestInserted(mRequest.getBlobId()))
	                										break;
	                									mRequest.wait();
	                								}
	                							}catch(InterruptedException e)
	                							{
												if(!RequestSupportabilitySettings.getInstance().isUsingSupportability() ){
													mLogger.d(TAG,"Execption "+e);
												}else{
													clientLogger.logDebug("Execption "+e);
												}
	                							}
											if(!RequestSupportabilitySettings.getInstance().isUsingSupportability() ){
												mLogger.d(TAG,"Exiting wait "+mRequest.getBlobId());
											}else{
												clientLogger.logDebug("Exiting wait "+mRequest.getBlobId());
											}
	                							}
	                						
	                					}
			                			// -999 signals that the request could not be sent for lack of a connection
			                			if(ret != -999 ){
											if(!RequestSupportabilitySettings.getInstance().isUsingSupportability() ){
												mLogger.d(TAG," Deleting the request from db for blob Id " +mRequest.getBlobId());
											}else{
												clientLogger.logDebug(" Deleting the request from db for blob Id " +mRequest.getBlobId());
											}
											// Any result other than -999, HTTP error codes
											// included, removes the stored copy.
											dbWrapper.deleteRequest(mRequest.getBlobId());
										}else{
											if(!RequestSupportabilitySettings.getInstance().isUsingSupportability() ){
												mLogger.d(TAG," Marking request NOT-PROCESSED to later execution" +mRequest.getBlobId());
											}else{
												clientLogger.logDebug(" Marking request NOT-PROCESSED to later execution" +mRequest.getBlobId());
											}
											// The row is kept and only its status changes, so the
											// request stays stored for a later run.
											dbWrapper.updateRequestStatus(mRequest.getBlobId());
										}
	                				} catch (PersistenceException e) {
	                					if(!RequestSupportabilitySettings.getInstance().isUsingSupportability() ){
	                						mLogger.e(TAG,"Persistence exception in AbstractConnectionHandler "+e);
	                					}else{
	                						clientLogger.logError("Persistence exception in AbstractConnectionHandler "+e);
	                					}
	                				}catch(Exception e){
	                					if(!RequestSupportabilitySettings.getInstance().isUsingSupportability() ){
	                						mLogger.e(TAG," exception in AbstractConnectionHandler "+e);
	                					}else{
	                						clientLogger.logError(" exception in AbstractConnectionHandler "+e);
	                					}
	                				}
	                			}
	                		}
	            }
	                            	
	            	
	            if (mLogger.getLogLevel() <= ILogger.PERFORMANCE)
	    		{
	    			mPerfValue = System.currentTimeMillis() - mPerfStart;
	    			mLogger.p(TAG,"AbstractConnectionHandler.processRequestType() was done in " + mPerfValue + "ms");
	    		}
	            
	}
	
	/**
	 * Tells you if the connection aborted without errors.
	 * @return succesful 
	 * @see com.sap.mobile.lib.request.IConnectionHandler#isSuccessful()
	 */
	@Override
	public boolean isSuccessful() {
		// Reflects only mError, which no method shown here sets.
		return !mError;
	}
	
	/**
	 * Remembers if the request queue should be cleared on errors.
	 * @param value to set
	 * @see com.sap.mobile.lib.request.IConnectionHandler#setCleanupRequestsOnError(boolean)
	 */
	@Override
	public void setCleanupRequestsOnError(boolean value) {
		mCleanupRequestsOnError = value;
	}	
	
	/**
	 * Called once per request by processRequestType; a return of -999 keeps an offline request's
	 * stored copy instead of deleting it.
	 */
	@Override
	public abstract int makeHttpRequest();

	/**
	 * Stops this connection from running.
	 */
	@Override
	public void terminate() {
		// Nothing is interrupted here; the flag only takes effect where running code polls
		// isStopped or mStop.
		if(!RequestSupportabilitySettings.getInstance().isUsingSupportability() )
			mLogger.d(TAG,"Terminating!");
		else
			clientLogger.logDebug("Terminating!");
		mStop = true;
	}	

	/**
	 * Construct basic authentication info
	 * @return basic authentication data
	 * @throws UnsupportedEncodingException 
	 */
	protected String getBasicAuthHeader() throws IOException {
		
		if (mLogger.getLogLevel() <= ILogger.PERFORMANCE)
		{
			mPerfStart = System.currentTimeMillis();
		}
		// The user name and password are joined with a colon, encoded as UTF-8 and then as
		// one-line Base64. For example, user "u" and password "p" give "u:p", which encodes to
		// "dTpw". The result has no "Basic " prefix. A null part is appended as the text "null".
		String sBasicAuth = new StringBuffer().append(params.getUserName()).append(":").append(params.getUserPassword()).toString(); 
		byte[] basicAuthBytes = sBasicAuth.getBytes("UTF-8");
		sBasicAuth = Base64.encodeToString(basicAuthBytes,0, basicAuthBytes.length, Base64.NO_WRAP);
		
		if (mLogger.getLogLevel() <= ILogger.PERFORMANCE)
		{
			mPerfValue = System.currentTimeMillis() - mPerfStart;
			mLogger.p(TAG,"AbstractConnectionHandler.getBasicAuthHeader() was done in " + mPerfValue + "ms");
		}
		if (mLogger.getLogLevel() <= ILogger.DEBUG) {
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability() )
				mLogger.d(TAG,"Generating header data for Basic Authentication");
			else
				clientLogger.logDebug("Generating header data for Basic Authentication");
		}

		return sBasicAuth;
	}

	/** Adds the backend language to the request url.
	 * 
	 * @param sRequestUrl The old request
	 * @return The new request
	 */
	protected String addBackendLanguageToUrl(String sRequestUrl)
	{
	    String newreq = sRequestUrl;
	    
	    // A null or empty URL is returned unchanged and nothing is logged.
	    if (sRequestUrl != null && !sRequestUrl.equals("")) { //$NON-NLS-1$
	        String language = this.params.getLanguage();
    
	        if (language != null && !language.equals("")) //$NON-NLS-1$
	        {
                // With language "EN", "svc/Items" becomes "svc/Items?sap-language=EN".
                // "svc/Items?$top=1/" first loses its trailing slash and becomes
                // "svc/Items?$top=1&sap-language=EN". A trailing slash is only removed when the
                // URL already has a query. An empty language leaves the URL unchanged, but it is
                // still logged.
                char delim = '?';
                if (sRequestUrl.indexOf('?') >= 0) {
                    // already has some parameters 	            
	                if (sRequestUrl.endsWith("/")) {
	                    sRequestUrl = sRequestUrl.substring(0, sRequestUrl.length()-1);
	                }    
                    delim = '&';
                }
	            newreq = sRequestUrl + delim + "sap-language" + "=" + language; //$NON-NLS-1$
	        }
	        if(!RequestSupportabilitySettings.getInstance().isUsingSupportability() ){
				mLogger.d(TAG,"adding backend language to url: " + newreq);
			}else{
				clientLogger.logDebug("adding backend language to url: " + newreq);
			}
	    }
	    return newreq; 
	}

	/**
	 * Get Host name from URL
	 * @param url
	 * @return host
	 */
	protected String getHost(String url){
		// skip the "//" after the scheme and read up to the next '/'
		int start = url.indexOf("/")+2;
		int end = url.indexOf("/",start);
		return url.substring(start, end);
	}

	/**
	 * Placeholder that always returns an empty device identifier.
	 * @return an empty string
	 */
	protected static String getIMEI()
	{	
		return "";
	}

	/**
	 * Method to get the String request method from the Integer value
	 * @param num - int value of the request method 
	 * @return String request method
	 */
	public static String getRequestTypeById(int num){

		// Only the codes 1 to 5 have names; any other value, zero and negatives included, gives
		// "ERROR".
		if (num == 1) return "GET";
		if (num == 2) return "POST";
		if (num == 3) return "PUT";
		if (num == 4) return "DELETE";
		if (num == 5) return "PATCH";
		return "ERROR";
	}
	
    /** Preprocess the URL.
     * 
     * @param sRequest The unprocessed request URL.
     * @return The processed request URL.
     */
    protected String processUrl(final String sRequest) {
        // no implementation here; subclasses can add client lib specific changes
        return sRequest;
    }

	/**
	 * States of the shared persistence probe: LOAD means not yet tried, MISSING means the class
	 * lookup failed, and PRESENT means the class was found.
	 */
	protected enum LIBRARY {
		LOAD,MISSING,PRESENT
	}
	
}
