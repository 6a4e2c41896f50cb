package com.sap.mobile.lib.request;

import android.content.ContentValues;
import android.content.Context;

import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.persistence.PersistenceManagerImpl;
import com.sap.mobile.lib.persistence.dao.model.IDbSchema;
import com.sap.mobile.lib.persistence.dao.model.RequestSchema;
import com.sap.mobile.lib.persistence.dao.model.RouteManagerSchema;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Wraps database related operations, provides logic for using the correct database or none at all
 * in case of an Online Queue
 * 
 * @deprecated The OfflineQueue implementation is deprecated
 */
@Deprecated
public class DBWrapper  {

	public static final String BLOB_ID_COUMN = "BLOB_ID";
	public static final String NAME_COLUMN = "NAME";
	public static final String PRIMARY_KEY = "ID";
	public static final String STATE_COLUMN = "STATE";
	public static final String BLOB_COUMN = "REQUEST_BLOB";
	public static final String TABLE_MASTER = "TABLE_MASTER";
	private static final String TAG = "Connectivity";

	private ILogger logger;
	private PersistenceManagerImpl pm;

	private String tableName;
	private ClientLogger clientLogger;


	/**
	 * Defines the different states the requests from the queue can have
	 */
	public enum STATE {
		PROCESSING  ("PROCESSING"),
		NOT_PROCESSED  ("NOT_PROCESSED");

		private final String text;

		private STATE(final String text) {
			this.text = text;
		}

		/* (non-Javadoc)
		 * @see java.lang.Enum#toString()
		 */
		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * Creates a table in the supplied endpoint, if needed. Does nothing when the endpoint is null.
	 * 
	 * @param logger to log info, debug and error messages
	 * @param context to access system resources
	 * @param endpoint name of the table in the backend
	 * @throws Exception indicates an Illegal request
	 */
	public DBWrapper(final ILogger logger, final Context context, final String endpoint) throws Exception{	  


		// The client logger is fetched before the null check, so even a null endpoint leaves it
		// set, while logger and pm stay null and any later instance method then fails.
		clientLogger = Supportability.getInstance().getClientLogger(context, "com.sap.smp.request");

		if(endpoint != null){

			// "ROUTE_MANAGER" skips the offline check and table creation: it only opens the
			// persistence manager, and tableName stays null because route data goes through
			// RouteManagerSchema instead.
			if(!endpoint.equals("ROUTE_MANAGER")){//to handle Route Manager 
				if(!RequestManager.isOffline()){
					// Request queues exist only in offline mode; building one while RequestManager
					// reports online fails here, before any database is opened.
					throw new Exception("Not an offline queue. Unable to create");
				}			
	
				pm=new PersistenceManagerImpl(context, logger);
			
				this.logger = logger;
	
				String urlMinimizd;
				if(endpoint != null){
					// Table names are wrapped in brackets so an endpoint URL can serve as an
					// identifier; an endpoint already starting with "[" is used unchanged, e.g.
					// "a/b" becomes "[a/b]" and "[a/b]" stays "[a/b]".
					if(endpoint.startsWith("["))
						urlMinimizd = endpoint;
					else
						urlMinimizd = "["+endpoint+"]";
	
					RequestSchema r1=new RequestSchema(urlMinimizd,null,null,null);
	
					try {
						// A failed createTable is only logged, so construction still succeeds and
						// tableName is still set; later reads and writes then go to that table
						// anyway.
						pm.createTable(r1);
					} catch (PersistenceException e) {
	
						if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
							logger.e(TAG, "Error occurred "+e);
						} else {
							clientLogger.logError("Error occurred "+e);
						}
					}
	
					// Every per-request operation below keys on this bracketed name, so it must
					// match what createTable received.
					tableName = urlMinimizd;
				}	 
			}else{
				pm=new PersistenceManagerImpl(context, logger);
				this.logger = logger;
			}
		}

	}

	/**
	 * Persists request to the database<br>
	 * The request gets serialized and is stored as a blob in the database
	 * 
	 * @param offLineObject the request to be serialized and persisted
	 */
	public synchronized void persistRequest(final SerializableOfflineObject offLineObject){

		if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
			logger.d(TAG, "persistRequest");
		} else {
			clientLogger.logDebug("persistRequest");
		}

		// A null object, null request or null blob id returns silently; nothing is written and
		// nothing is logged beyond the debug line.
		if (offLineObject==null) return;
		if (offLineObject.getRequest()==null) return;
		if (offLineObject.getRequest().getBlobId()==null) return;


		byte[] persistData=null;
		ByteArrayOutputStream baos;

		try {
			baos = new ByteArrayOutputStream();
			ObjectOutputStream oos;

			oos = new ObjectOutputStream(baos);
			oos.writeObject(offLineObject);
			// The bytes are taken before close; if serialization throws, persistData stays null
			// and an entry with a null blob is still persisted below, as the handler waits for the
			// row; readRequests skips it.
			persistData=baos.toByteArray();
			oos.close();

		} catch (IOException e) {
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
				logger.d(TAG, "persistRequest error"+e);
			} else {
				clientLogger.logDebug("persistRequest error"+e);
			}
		}
		RequestSchema r2=new RequestSchema();
		r2.setBlobCloumn(persistData);
		// New entries start as PROCESSING, not NOT_PROCESSED, so readRequests does not return them
		// until updateRequestStatus marks them NOT_PROCESSED.
		r2.setStateColumn(STATE.PROCESSING.toString());
		r2.setBlobIdColumn(offLineObject.getRequest().getBlobId());
		r2.setTableName(tableName);
		try {
			pm.persistEntry(r2);

		} catch (PersistenceException e) {
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
				logger.e(TAG, "Error occurred "+e);
			} else {
				clientLogger.logDebug("persistRequest error"+e);
			}
		}

	}

	/**
	 * Persists RouteManager to the database<br>
	 * The RouteManager gets serialized and is stored as a blob in the database
	 */
	public synchronized void persistRouteManager(){
		if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
			logger.d(TAG, "persistRouteManager");
		} else {
			clientLogger.logDebug("persistRouteManager");
		}

		HashMap<String, SUPRoute> routes = RouteManager.getAllRoutes();
		
		// A null or empty route map writes nothing, so the previously stored routes stay in the
		// database.
		if(routes != null && !routes.isEmpty()){
			//write it to the database

			byte[] persistData=null;
			ByteArrayOutputStream baos;

			try {
				baos = new ByteArrayOutputStream();
				ObjectOutputStream oos;

				oos = new ObjectOutputStream(baos);
				oos.writeObject(routes);
				persistData= baos.toByteArray();
				oos.close();

			} catch (IOException e) {
				if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
					logger.d(TAG, "readRequests error"+e);
				} else {
					clientLogger.logDebug("readRequests error"+e);
				}
				return;
			}
			RouteManagerSchema r2=new RouteManagerSchema();
			r2.setBlobCloumn(persistData);
			try {
				// replace rather than persistEntry keeps route storage to a replaced entry instead
				// of a growing list of snapshots.
				pm.replace(r2);

			} catch (PersistenceException e) {
				if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
					logger.e(TAG, "Error occurred "+e);
				} else {
					clientLogger.logError("Error occurred "+e);
				}
			}
		}

	}


	public static synchronized void dropRequestTable(final ILogger logger, final Context context) {

		ClientLogger clientLogger = Supportability.getInstance().getClientLogger(context, "com.sap.smp.request");

		PersistenceManagerImpl pm;

		try {

			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
				logger.d(TAG, "dropRequestTable");
			} else {
				clientLogger.logDebug("dropRequestTable");
			}

			pm = new PersistenceManagerImpl(context, logger);

			// The cast assumes getTableNames returns an ArrayList; another List type would throw
			// ClassCastException here, which the PersistenceException handler does not catch.
			ArrayList<String> tables=(ArrayList<String>) pm.getTableNames();

			// Only the entries of each table are dropped, not the tables; the route table is
			// cleared as well because it is among the listed names.
			for(String tablename:tables) {
				RequestSchema requestSchema=new RequestSchema();
				requestSchema.setTableName(tablename);
				pm.dropEntries(requestSchema);
			}
		} catch (PersistenceException e) {
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
				logger.e(TAG, "Error Occurred in RequestManager"+e);
			} else {
				clientLogger.logError("Error Occurred in RequestManager"+e);
			}
		}
	}


	/**
	 * Returns a list of all the table names in the database
	 * 
	 * @param logger to log info, debug and error messages
	 * @param context to access system resources
	 * @return a list of strings with all the table names in the database
	 */
	public static synchronized List<String> getTables(final ILogger logger, final Context context) {

		ClientLogger clientLogger = Supportability.getInstance().getClientLogger(context, "com.sap.smp.request");

		PersistenceManagerImpl pm;
		try {
			pm = new PersistenceManagerImpl(context, logger);
			return pm.getTableNames();
		} catch (PersistenceException e) {
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
				logger.e(TAG, "Error Occurred in RequestManager"+e);
			} else {
				clientLogger.logError("Error Occurred in RequestManager"+e);
			}
		}
		// Null, not an empty list, signals a persistence error.
		return null;
	}

	/**
	 * Retrieves all requests created during the lifetime of the request manager
	 * or retrieves all uncommitted requests
	 * 
	 * @return vector of persisted requests
	 */
	public synchronized Vector<SerializableOfflineObject> readRequests(){
		if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
			logger.d(TAG, "readRequests");
		} else {
			clientLogger.logDebug("readRequests");
		}

		Vector<SerializableOfflineObject> vec = new Vector<SerializableOfflineObject>();

		String notProcessedState = STATE.NOT_PROCESSED.toString();

		RequestSchema requestSchema=new RequestSchema();
		requestSchema.setTableName(tableName);
		requestSchema.setStateColumn(STATE.NOT_PROCESSED.toString());

		List<IDbSchema> lst = null;
		String queryLimit = null;
		try {
			// A null query limit reads every NOT_PROCESSED row.
			lst = pm.getEntry(requestSchema, queryLimit);
		} catch (PersistenceException e) {

			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
				logger.e(TAG, "Error occurred "+e);
			} else {
				clientLogger.logError("Error occurred "+e);

			}
		}

		if (lst!=null){
			Iterator<IDbSchema> it = lst.iterator();
			ByteArrayInputStream bais;

			while(it.hasNext()) {

				IDbSchema schema = it.next();
				// A request that could not be serialized was stored without a blob.
				if(schema != null && ((RequestSchema)schema).getBlobCloumn() != null) {
					bais = new ByteArrayInputStream(((RequestSchema)schema).getBlobCloumn());
					try {			      
						// A blob that fails to deserialize is logged and skipped; the other
						// requests are still returned.
						vec.add((SerializableOfflineObject)new ObjectInputStream(bais).readObject());
					} catch (StreamCorruptedException e) {
						if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
							logger.d(TAG, "readRequests error"+e);
						} else {
							clientLogger.logDebug("readRequests error"+e);
						}
					} catch (IOException e) {	  
						if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
							logger.d(TAG, "readRequests error"+e);
						} else {
							clientLogger.logDebug("readRequests error"+e);
						}
					} catch (ClassNotFoundException e) {
						if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
							logger.d(TAG, "readRequests error"+e);
						} else {
							clientLogger.logDebug("readRequests error"+e);
						}
					}
				}
			}

			// All rows still NOT_PROCESSED are then marked PROCESSING, including ones whose blob
			// failed to deserialize, so each row is returned at most once until
			// updateRequestStatus resets it.
			ContentValues contentValues= new ContentValues();
			contentValues.put(STATE_COLUMN, STATE.PROCESSING.toString());

			requestSchema = new RequestSchema();
			requestSchema.setTableName(tableName);

			try {
				// The state is written straight into the where clause; this stays valid only while
				// the STATE texts contain no quote.
				pm.update(requestSchema, contentValues, STATE_COLUMN + "='" + notProcessedState + "'",null);
			} catch (PersistenceException e) {

				if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
					logger.e(TAG, "Error occurred "+e);
				} else {
					clientLogger.logError("Error occurred "+e);
				}


			}
		}else{

			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
				logger.d(TAG, "readRequests() list is empty");
			} else {
				clientLogger.logDebug("readRequests() list is empty");
			}
		}
		return vec;		
	}

	/**
	 * Retrieves all RouteManages stored
	 * 
	 * @return HashMap of persisted RouteManager
	 */
	public synchronized HashMap<String, SUPRoute> readRoutes()
	{

		if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
			logger.d(TAG, "readRoutes");
		} else {
			clientLogger.logDebug("readRoutes");
		}

		HashMap<String, SUPRoute> routes = null;
		RouteManagerSchema routeSchema = new RouteManagerSchema();

		List<IDbSchema> lst = null;
		// A null query limit reads every stored route entry.
		String queryLimit = null;

		try {
			lst = pm.getEntry(routeSchema, queryLimit);
		} catch (PersistenceException e) {

			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
				logger.e(TAG, "Error occurred "+e);
			} else {
				clientLogger.logError("Error occurred "+e);
			}
		}

		if (lst!=null){
			Iterator<IDbSchema> it = lst.iterator();
			ByteArrayInputStream bais;

			while(it.hasNext()) {
				IDbSchema schema = it.next();
				if(schema != null) {
					bais = new ByteArrayInputStream(((RouteManagerSchema)schema).getBlobCloumn());
					try {	
						ObjectInputStream o= new ObjectInputStream(bais);
						// With several stored entries, each one overwrites routes, so the last
						// readable blob wins; null is returned when none is found or readable.
						routes = (HashMap<String, SUPRoute>)o.readObject();
					} catch (StreamCorruptedException e) {
						if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
							logger.d(TAG, "readRequests error"+e);
						} else {
							clientLogger.logDebug("readRequests error"+e);
						}
					} catch (IOException e) {	  
						if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
							logger.d(TAG, "readRequests error"+e);
						} else {
							clientLogger.logDebug("readRequests error"+e);
						}
					} catch (ClassNotFoundException e) {
						if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
							logger.d(TAG, "readRequests error"+e);
						} else {
							clientLogger.logDebug("readRequests error"+e);
						}
					}
				}
			}
		}

		return routes;
	}

	/**
	 * Checks if specified request is already inserted in the table
	 * 
	 * @param requestId unique identifier of the request
	 * @return true is the request was inserted, and false if not
	 */
	public synchronized boolean isRequestInserted(final String requestId)
	{	   
		if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
			logger.d(TAG, "isRequestInserted");
		} else {
			clientLogger.logDebug("isRequestInserted");
		}

		RequestSchema requestSchema = new RequestSchema();
		requestSchema.setTableName(tableName);
		requestSchema.setBlobIdColumn(requestId);

		boolean result = false;
		try {
			// A persistence error is reported as not inserted.
			result = pm.isRequestInserted(requestSchema);
		} catch (PersistenceException e)
		{
			e.printStackTrace();

		}
		return result;
	}   

	/**
	 * Changes the status of the request to not processed.
	 * 
	 * @param requestId unique identifier of the request
	 */
	public synchronized void updateRequestStatus(final String requestId)
	{
		if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
			logger.d(TAG, "updateRequestStatus");
		} else {
			clientLogger.logDebug("updateRequestStatus");
		}

		RequestSchema requestSchema = new RequestSchema();
		requestSchema.setStateColumn(STATE.NOT_PROCESSED.toString());
		requestSchema.setTableName(tableName);
		requestSchema.setBlobIdColumn(requestId);
		try
		{
			// This sets the state back to NOT_PROCESSED so the next readRequests returns the
			// request again.
			pm.updateEntry(requestSchema);	    
		}
		catch (PersistenceException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes a request from the queue
	 * 
	 * @param requestId the offline request to remove from the database table
	 */
	public synchronized void deleteRequest(final String requestId)
	{

		if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
			logger.d(TAG, "deleteFromQueue() : deleteing blob "+ requestId);
		} else {
			clientLogger.logDebug("deleteFromQueue() : deleteing blob "+ requestId);
		}

		RequestSchema requestSchema = new RequestSchema();
		requestSchema.setBlobIdColumn(requestId);
		requestSchema.setTableName(tableName);

		try
		{
			pm.deleteEntry(requestSchema);
		}
		catch (PersistenceException e)
		{
			e.printStackTrace();
		}
	}

}
