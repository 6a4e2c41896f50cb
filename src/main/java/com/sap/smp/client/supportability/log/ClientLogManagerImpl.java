package com.sap.smp.client.supportability.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sap.smp.client.supportability.ClientLogDestination;
import com.sap.smp.client.supportability.ClientLogEntry;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogManager;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.UploadListener;
import com.sap.smp.client.supportability.UploadResult;
import com.sap.smp.client.supportability.Uploader;
import com.sap.smp.client.supportability.UploaderListener;
import com.sap.smp.client.supportability.WipeLogListener;
import com.sap.smp.client.supportability.log.file.FileLogger;
import com.sap.smp.client.version.clientlog.ComponentVersion;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/*
 * ClientLogManager
 * A manager for client logs that allows retrieving, filtering, uploading, and wiping the logs.
 */
public class ClientLogManagerImpl implements ClientLogManager {
	private static final String HINT_UNEXPECTED_SERVER_STATUS = "Unexpected server status received";

	private final Map<String, ClientLoggerImpl> loggers=new HashMap<String, ClientLoggerImpl>();
	
	private final ReadWriteLock rwl=new ReentrantReadWriteLock();
	/**
	 * Lock order is always traceStateRwl before rwl. ClientLoggerImpl.log takes them in the same
	 * order, so a writer here and a logging thread cannot deadlock.
	 */
	private final ReadWriteLock traceStateRwl=new ReentrantReadWriteLock(); // WriteLock and ReadLocks for changes in trace state (root context ID and correlation ID)
	
	/**
	 * Set by a successful compareAndSet in upload or wipe. It is cleared only when that operation
	 * finishes, either in the uploader callback or in the wiper thread's finally block.
	 */
	private AtomicBoolean exclusiveOperationRunning = new AtomicBoolean(false);
	
	private ClientLogLevel defaultLevel=ClientLogLevel.ERROR;
	private EnumSet<ClientLogDestination> defaultDestinations = EnumSet.of(ClientLogDestination.FILESYSTEM);
	
	private static final String LOGGER_ID = "com.sap.smp.clientlog";
	private static final String TAG = "SAP-ClientLogManager";
		
	
	/****************************
	//HTTP Error mapping
	 ****************************/
	private static Map<Integer,String> errorMap=new HashMap<Integer,String>();
	static{
		errorMap.put(400, "Wrong content type");
		errorMap.put(401, "Authentication failure");
		errorMap.put(403, "Registration failure");
		errorMap.put(404, "Missing or wrong registration ID");
		errorMap.put(405, "Only POST operation is allowed");
	}
		
	/****************************
	//context related 
	 ****************************/
	private Context ctx;
	private String rcId;
	
	private String globalCorrelationId;
	
	
	/****************************
	//threading related
	 ****************************/
	private Handler uploadHandler;
	private Thread uploaderThread;
	
	//need synch primitives for init of file upload handler
	public ClientLogManagerImpl(){
		// The correlation ID exists before init, so getSMPCorrelationId never returns null.
		generateGlobalCorrelationId();
		
		// The uploader thread creates its Handler inside its own Looper. The latch lets the
		// constructor wait until uploadHandler is assigned before any upload can post to it.
		final CountDownLatch latch=new CountDownLatch(1);
		uploaderThread = new Thread(new DelegatingRunnable(
			new Runnable(){
			    public void run() {
			      Looper.prepare();

			      uploadHandler = new Handler();
			      latch.countDown();
			      Looper.loop();
			    }
			}));
		
		uploaderThread.start();
		try {
			// Waits at most one second. If the thread has not started by then, the constructor
			// still returns and uploadHandler may still be null.
			latch.await(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Log.w(TAG,"Waiting for upload handler initialization was interrupted",e);
		}
	}
	
	static{
        Log.i(TAG, ComponentVersion.getAllInfo());
    }
	
	@Override
	public void init(Context context){
		if(context==null)
			throw new IllegalArgumentException("Context is null");
	
		rwl.writeLock().lock();
		try{
			// Keeps the application context rather than the caller's context, so an Activity
			// passed in is not retained.
			ctx=context.getApplicationContext();
		}finally{
			rwl.writeLock().unlock();
		}	
		
		// Raises this manager's own logger to INFO just long enough to record the component
		// version, then restores its previous level. Any level the caller had set for it is kept.
		ClientLogger cl = getLogger(ClientLogManagerImpl.LOGGER_ID);
		ClientLogLevel origLogLevel = cl.getLogLevel();
		setLogLevel(ClientLogLevel.INFO,ClientLogManagerImpl.LOGGER_ID);
		cl.logInfo(ComponentVersion.getAllInfo());
		setLogLevel(origLogLevel,ClientLogManagerImpl.LOGGER_ID);
	}
	
	/****************************
	//CM API methods
	 ****************************/
	
	/*
	 * getLogger
	 * Creates an instance of a ClientLogger for a given logger ID.
	 * Returns a ClientLogger instance.
	 */
	@Override
	public ClientLogger getLogger(/*in*/ String loggerId){
		if(loggerId == null){
			throw new IllegalArgumentException("Logger ID is null");
		}
		else if(ctx==null){
			throw new IllegalStateException("No Android context is present. Have you called init()?");
		}
		// Uses the write lock because a missing logger is created and put into the map inside the
		// same critical section. This avoids creating duplicate loggers for the same ID.
		rwl.writeLock().lock();
		try{
			ClientLogger result=loggers.get(loggerId);
			if(result==null)
				result=createLogger(ctx, loggerId);
			return result;
		}finally{
			rwl.writeLock().unlock();
		}		
	}
	
	
	
	/*
	 * setLogLevel
	 * Sets the global log level. This is the default log level that is valid for all log entries written going forward.
	 *  
	 *  The default log level (per ClientLogManager) is ClientLogLevel.ERROR.
	 */
	@Override
	public void setLogLevel(/*in*/ ClientLogLevel level){
		// A null level falls back to ERROR, the same as the initial default.
		if(level==null)
			level=ClientLogLevel.ERROR;
		
		traceStateRwl.writeLock().lock();
		try{
			rwl.writeLock().lock();
			try{
				defaultLevel=level;
				// Every change of the global level starts a new correlation ID. Entries logged
				// before and after the change therefore carry different IDs.
				generateGlobalCorrelationId();
			}finally{
				rwl.writeLock().unlock();
			}
		}finally{
			traceStateRwl.writeLock().unlock();
		}
		
		// Pushes the new level to every existing logger, overriding any level previously set per
		// logger. The map is iterated without holding rwl.
		for(Map.Entry<String, ClientLoggerImpl> e : loggers.entrySet())
			e.getValue().setLogLevel(level);
	}
	
	/*
	 * setLogLevel
	 * Sets the log level. If a logger with this id doesn't exists, a new logger is created, and registered in the ClientLogManager. 
	 * The log level for this logger will be set to level.
	 */
	@Override
	public void setLogLevel(/*in*/ ClientLogLevel level, /*in*/ String loggerId){
		if(loggerId==null)
			return;
		
		if(level==null)
			level=ClientLogLevel.ERROR;
		
		// Creates the logger if it does not exist yet, so this needs init to have been called.
		ClientLoggerImpl logger=(ClientLoggerImpl)getLogger(loggerId);
		logger.setLogLevel(level);
	}	
	
	/*
	 * setLogDestination
	 *  setLogDestination Sets the global log destination. This is the default log destination that is valid for all log entries written going forward.
	 *  
	 *  The default log destination (per ClientLogManager) is EnumSet.of(Destination.FILESYSTEM).
	 */
	@Override
	public void setLogDestination(/*in*/ EnumSet<ClientLogDestination> destinations){
		// Null means no destination at all, so output from loggers that use these defaults is
		// swallowed.
		if(destinations == null)
			destinations = EnumSet.noneOf(ClientLogDestination.class);
		
		// Stores the caller's set itself, not a copy. Later loggers take this default in
		// createLogger.
		defaultDestinations = destinations;
		for(Map.Entry<String, ClientLoggerImpl> e : loggers.entrySet())
			e.getValue().setDestination(destinations);
	}
	
	/*
	 * setLogDestination
	 * Sets the log destination. If a logger with this id doesn't exists, a new logger is created, and registered in the ClientLogManager. 
	 * The log destination for this logger will be set to destination.
	 * 
	 * When the destination is empty, logging messages with this logger are swallowed.
	 */
	@Override
	public void setLogDestination(/*in*/ EnumSet<ClientLogDestination> destinations, /*in*/ String loggerId){
		if(loggerId==null)
			return;
		
		if(destinations==null)
			destinations = EnumSet.noneOf(ClientLogDestination.class);
		
		ClientLoggerImpl logger=(ClientLoggerImpl)getLogger(loggerId);
		logger.setDestination(destinations);
	}	
		
	/*
	 * getLogEntries
	 * Get all log entries for all loggers at the given logLevel.
	 * NOTE: This method will read all log entries for all loggers, which might cause large memory allocations on the system.
	 */
	@Override
	public List<ClientLogEntry> getLogEntries(/*in*/ ClientLogLevel logLevel){	
		rwl.readLock().lock();
		try{
			// A null logger ID asks FileLogger for entries of all loggers, not just one.
			return FileLogger.getInstance().getLogEntries(null, logLevel);
		}finally{
			rwl.readLock().unlock();
		}
	}
	
	/*
	 * getLogEntries
	 * Get all log entries for this logger. If destination does not include ClientLogDestination.FILESYSTEM, no log entries are returned.
	 * 
	 * If loggerId is unknown no log entries are returned.
	 */
	@Override
	public List<ClientLogEntry> getLogEntriesForLogger(/*in*/ String loggerId, /*in*/ ClientLogLevel logLevel){
		// Unlike getLogger, this never creates a logger. An unknown or null ID yields an empty
		// list.
		if(loggerId==null)	
			return new ArrayList<ClientLogEntry>();
		
		ClientLogger logger=null;		
		rwl.readLock().lock();
		try{
			logger=loggers.get(loggerId);
		}finally{
			rwl.readLock().unlock();
		}
		
		if (logger != null) {
			// Called after rwl is released. The logger only takes its own lock.
			return ((ClientLoggerImpl)logger).getLogEntries(logLevel);
		}
		else{
			Log.w(TAG,"Can't get list of log entries. No logger exists with id '"+loggerId+"'.");
			return new ArrayList<ClientLogEntry>();		
		}
	}
	
	/*
	 * iterateLogEntries
	 * Get an iterator for all log entries for all loggers at the given logLevel.
	 * This method iterates over persisted log entries.
	 */
	@Override
	public Iterator<ClientLogEntry> iterateLogEntries(/*in*/ ClientLogLevel logLevel){
		rwl.readLock().lock();
		try{
			// Only creating the iterator is under the read lock; consuming it happens unlocked.
			return FileLogger.getInstance().iterateLogEntries(null, logLevel);
		}finally{
			rwl.readLock().unlock();
		}
	}
	
	/*
	 * iterateLogEntriesForLogger
	 * Get an iterator for all log entries for this logger with id loggerId at the given logLevel. If destination does not include ClientLogDestination.FILESYSTEM, an empty iterator is returned.
	 * If loggerId is unknown, an empty iterator is returned.
	 * This method iterates over persisted log entries for a specific logger.
	 */
	@Override
	public Iterator<ClientLogEntry> iterateLogEntriesForLogger(/*in*/ String loggerId, /*in*/ ClientLogLevel logLevel){
		if(loggerId==null)	
			return new ArrayList<ClientLogEntry>().iterator();
		
		ClientLogger logger=null;		
		rwl.readLock().lock();
		try{
			logger=loggers.get(loggerId);
		}finally{
			rwl.readLock().unlock();
		}
		
		if (logger != null) {
			return ((ClientLoggerImpl)logger).iterateLogEntries(logLevel);
		}
		else{
			Log.w(TAG,"Can't get iterator for log entries. No logger exists with id '"+loggerId+"'.");
			return new ArrayList<ClientLogEntry>().iterator();		
		}
	}
	
	/*
	 * uploadClientLogs
	 * Uploads the client logs to SMP.
	 */
	@Override
	public void uploadClientLogs(/*in*/ final Uploader uploader, /*in*/ final UploadListener uploadListener) {
		// If another upload or a wipe is running, the listener is told at once with a null status
		// code, and the flag is left untouched.
		if(!exclusiveOperationRunning.compareAndSet(false, true)) {
			String msg = "Failed to upload logs, as currently another exclusive operation is under execution."; 
			Log.w(TAG, msg );
			uploadListener.onUploadFailure(new UploadResultImpl(null, msg));
			return;
		}
	
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "multipart/form-data");
		
		uploader.send(headers, new Uploader.PayloadProvider() {
			
			@Override
			public InputStream providePayload() throws IOException{
				// The payload is streamed. The uploader reads `in` while the uploader thread
				// writes into `out`. Writing on a separate thread is needed because a single
				// thread writing and reading the pipe would block once the pipe buffer fills.
				final PipedInputStream in = new PipedInputStream();
				final PipedOutputStream out = new PipedOutputStream(in);
				
				uploadHandler.post(new DelegatingRunnable(
					new Runnable(){
						
						public void run(){
						    // Notifies FileLogger before the entries are read. uploadFinished
						    // reports the outcome afterwards.
						    FileLogger.getInstance().uploadClientLogs();
						    Iterator<ClientLogEntry> iterator = null;
							    
							try{
								//get the real log entries
								iterator = FileLogger.getInstance().iterateLogEntries(null, ClientLogLevel.ALL);
						
								//upload as uncompressed file
								while(iterator.hasNext()){
									ClientLogEntry entry = iterator.next();
									String entryAfterEncoding = entry.toString();
									byte[] bytesInUTF8 = entryAfterEncoding.getBytes("UTF-8");
									out.write(bytesInUTF8);
								}
							}catch(Exception e){
								Log.e(TAG, "Error during client log upload", e);
							} finally {
								if (out != null) {
									try {
										// Closing the pipe signals end of stream to the reader.
										// Without it the upload would never complete.
										out.close();
									} catch (IOException e) {
										Log.e(TAG, "Error closing output stream of client log upload", e);
									}
								}
							}
						}
					}));
				
				return in;
			}
		},
		new UploaderListener() {
			
			@Override
			public void onFinished(boolean processingError, UploadResult uploadResult) {
				try {
					if(processingError) {
						onProcessingError(uploadResult);
					} else {
						onResponseReceived(uploadResult);
					}
				} finally {
					// Releases the exclusive flag even if a listener callback throws. If the
					// uploader never calls onFinished, no further upload or wipe can ever start.
					exclusiveOperationRunning.set(false);
				}
			}
			
			private void onResponseReceived(UploadResult uploadResult) {
				Integer statusCode = uploadResult.getResponseStatusCode();
				// Only 201 counts as success. Any other status, including 200, is reported as a
				// failure.
				if(statusCode==201){//CREATED
					FileLogger.getInstance().uploadFinished(true);
					uploadListener.onUploadSuccess();
				}
				else {
					FileLogger.getInstance().uploadFinished(false);
					
					String hint = errorMap.get(statusCode);
					if(hint == null)
						hint = HINT_UNEXPECTED_SERVER_STATUS;

					uploadListener.onUploadFailure(new UploadResultImpl(statusCode, hint));
				}
			}
			
			private void onProcessingError(UploadResult uploadResult) {
				uploadListener.onUploadFailure(uploadResult);
			}
			
		});
	}
	
	/*
	 * wipeClientLogs
	 * Wipes all client logs.
	 */
	@Override
	public boolean wipeClientLogs(/*in*/ final WipeLogListener listener) {
		// Returns false at once if an upload or wipe is already running. Otherwise the wipe runs
		// on its own thread and true means it was started, not that it has finished.
		if(exclusiveOperationRunning.compareAndSet(false, true)) {
		
			final Thread wiper = new Thread(new DelegatingRunnable(
					new Runnable() {
						public void run() {
							try {
								FileLogger.getInstance().wipeLogs();
							} catch(Exception e) {
								Log.w(TAG,"Error occured while wiping logs.",e);
							} finally {
								// The flag is cleared before the listener runs, so a listener may
								// start a new upload or wipe.
								exclusiveOperationRunning.set(false);
								if(listener != null) {
									listener.onFinished();
								}
							}						
						}
					}
				)
			);
			
			wiper.start();
			return true;
		} else {
			Log.w(TAG,"Failed to wipe logs, as currently another exclusive operation is under execution.");
			return false;
		}
	}

	/*
	 * getRawLogData
	 *  Get's a byte array representation of all persisted log messages.
	 */
	@Override
	public byte[] getRawLogData(){
		// Builds all entries in memory. Returns null only if UTF-8 is unsupported.
		StringBuffer result = new StringBuffer();
		List<ClientLogEntry> entries = getLogEntries(ClientLogLevel.ALL);
		if(entries != null){
			for (ClientLogEntry entry : entries){
				result.append(entry.toString());
			}
		}
		try{
			return result.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException uee) {
			Log.e(TAG,"Unexpected error getting raw log data", uee);
		}
		return null;
	}
	
	/*
	 * iterateRawLogData
	 * Get's an iterator of strings representing all persisted log messages.
	 */
	@Override
	public Iterator<String> iterateRawLogData(){
		final Iterator<ClientLogEntry> entriesIt = iterateLogEntries(ClientLogLevel.ALL);
		
		return new Iterator<String>(){

			@Override
			public boolean hasNext() {
				return entriesIt.hasNext();
			}

			@Override
			public String next() {
				return entriesIt.next().toString();
			}

			@Override
			public void remove() {
				// Read-only view over the persisted entries.
				throw new UnsupportedOperationException();
			}
			
		};	
	}
	
	/*
	 * void setRootContextId(String rootContextId)
	 * Sets a root context ID that is added to each individual message.
	 * If set, this must be called before calling to any log methods.
	 */
	@Override
	public void setRootContextId(/*in*/ String rootContextId){
		traceStateRwl.writeLock().lock();
		try{
			rwl.writeLock().lock();
			try{
				rcId = rootContextId;
				
				// A new correlation ID is generated only when the global level does not include
				// DEBUG.
				if(!ClientLogLevel.DEBUG.isEnabled(defaultLevel)){
					generateGlobalCorrelationId();
				}
				
				for(ClientLogger l : loggers.values()){
					if(l instanceof ClientLoggerImpl){
						// An empty string is treated like null and clears the root context on each
						// logger. rcId itself still stores the empty string.
						if(rootContextId != null && rootContextId.length() > 0){
							((ClientLoggerImpl)l).setRootContextId(rootContextId);
						}
						else{
							((ClientLoggerImpl)l).setRootContextId(null);
						}		
					}
				}
			}finally{
				rwl.writeLock().unlock();
			}		
		}finally{
			traceStateRwl.writeLock().unlock();
		}
	}
	
	/*
	 * getSMPCorrelationId
	 * Returns the global correlation ID.
	 * 
	 * The app developer can use it to allow correlating the local logs and server-side logs
	 * (The developer would include the id in payload in its communication with its business back end so that both client and server side logs can be correlated)
	 */
	@Override
	public String getSMPCorrelationId(){
		traceStateRwl.readLock().lock();
		try{
			return globalCorrelationId;
		}finally{
			traceStateRwl.readLock().unlock();
		}		
	}
	
	/****************************
	//kernel APIs
	 ****************************/
	
	String internalGetSMPCorrelationId(){
		// Read without a lock. Callers such as ClientLoggerImpl.log already hold the trace-state
		// read lock.
		return globalCorrelationId;
	}
	
	ReadWriteLock getTraceStateLock(){
		return traceStateRwl;
	}
	
	/****************************
	//private impl
	 ****************************/
	
	private void generateGlobalCorrelationId(){
		UUID uuid = UUID.randomUUID();
		// 32 hex characters: the 36-character UUID string with its 4 dashes removed.
		String dashlessId = uuid.toString().replaceAll("-", "");
		
		globalCorrelationId = dashlessId;
	}
	
	/**
	 * Caller must hold the rwl write lock. A new logger inherits the current default level and
	 * destinations and any active root context ID, which forces DEBUG.
	 */
	private ClientLogger createLogger(Context appCtx, String id){
		ClientLoggerImpl result = new ClientLoggerImpl(this, appCtx, id, defaultLevel, defaultDestinations);
		loggers.put(id, result);
		if((rcId != null) && (rcId.length()>0)){
			result.setRootContextId(rcId);
		}
		return result;
	}
	
	/****************************
	//helper classes
	 ****************************/
	
	private final static class DelegatingRunnable implements Runnable {
		private Runnable runnable;
		
		private DelegatingRunnable(Runnable runnable){
			this.runnable = runnable;
		}
		
		@Override
		public void run() {
			try{
				runnable.run();
			} finally {
				// Drops the reference to the wrapped task after it has run, so the Looper thread
				// and wiper thread do not keep it.
				runnable = null;
			}
		}
	}
	
	/**
	 * Failure result built locally. The code is null when the operation was rejected before
	 * contacting the server.
	 */
	private static class UploadResultImpl implements UploadResult {
		private final Integer responseCode;
		private final String hint;
		
		private UploadResultImpl(Integer responseCode, String hint) {
			this.responseCode = responseCode;
			this.hint = hint;
		}
		
		@Override
		public Integer getResponseStatusCode() {
			return responseCode;
		}

		@Override
		public String getHint() {
			return hint;
		}
	}

}
