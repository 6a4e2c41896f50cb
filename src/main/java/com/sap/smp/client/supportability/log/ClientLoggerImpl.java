package com.sap.smp.client.supportability.log;

import android.content.Context;

import com.sap.smp.client.supportability.ClientLogDestination;
import com.sap.smp.client.supportability.ClientLogEntry;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.TraceInfo;
import com.sap.smp.client.supportability.log.console.ConsoleLogger;
import com.sap.smp.client.supportability.log.file.FileLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/*
 * ClientLogger
 * A class that exposes interfaces to different log destinations.
 */
class ClientLoggerImpl implements ClientLogger{
	/**
	 * Application field is set to a single space rather than left empty.
	 */
	private static final String EMPTY=" ";
		
	private final String id;
	private final ClientLogManagerImpl manager;
	private String rcId;
	
	private ClientLogLevel level;
	private EnumSet<ClientLogDestination> destinations;
	
	/**
	 * The level to restore once the root context is cleared, because an active root context forces
	 * DEBUG.
	 */
	private ClientLogLevel prevLevel;//used after rcId gets reset, to re-set actual log level
		
	private final ReadWriteLock rwl = new ReentrantReadWriteLock();
	
	/**
	 * All loggers share one FileLogger and one ConsoleLogger instance.
	 */
	private static final FileLogger fLogger=FileLogger.getInstance();
	private static final ConsoleLogger cLogger=ConsoleLogger.getInstance();
	
	/**
	 * ClientLoggerImpl
	 * Creates an instance of ClientLoggerImpl for a given logger ID,
	 * log level, and log destination.
	 */
	ClientLoggerImpl(ClientLogManagerImpl manager, Context ctx, String id, ClientLogLevel level, EnumSet<ClientLogDestination> destinations){
		this.manager = manager;
		this.id = id;
		this.level = level;
		this.prevLevel = level;
		this.destinations = destinations;
		// Every new logger passes its context to the shared FileLogger. The most recent one wins.
		fLogger.setContext(ctx);
	}
	
	/**
	 * getLogLevel
	 * 
	 * Returns an enum for the log level.
	 */
	@Override
	public ClientLogLevel getLogLevel(){
		rwl.readLock().lock();
		try{
			return level;
		}finally{
			rwl.readLock().unlock();
		}	
	}
	
	
	/**
	 * getLogDestinations
	 * 
	 * Returns an enum set for the destinations where this logger writes into.
	 */
	@Override
	public EnumSet<ClientLogDestination> getLogDestinations() {
		rwl.readLock().lock();
		try{
			// Returns the stored set itself, so changes the caller makes are visible to this
			// logger.
			return destinations;
		}finally{
			rwl.readLock().unlock();
		}	
	}
	
	/**
	 * isDestinationSet
	 * 
	 * Returns true if this logger's destinations contains destination, otherwise, false.
	 * 
	 * If destination is null, false is returned.
	 */
	@Override
	public boolean isDestinationSet(ClientLogDestination destination) {
		if(destination==null)
			return false;
		
		rwl.readLock().lock();
		try{
			return destinations.contains(destination);
		}finally{
			rwl.readLock().unlock();
		}
	}
	
	/*
	 * Write a log message for a given log level.
	 */
	@Override
	public void log(/*in*/ ClientLogLevel level, /*in*/ String message){
		log(level, message, null, null);
	}
	
	@Override
	public void logFatal(String message) {
		log(ClientLogLevel.FATAL, message);
	}	
	
	@Override	
	public void logError(String message) {
		log(ClientLogLevel.ERROR, message);
	}
	
	@Override	
	public void logWarning(String message){

		log(ClientLogLevel.WARNING, message);		
	}
	
	@Override	
	public void logDebug(String message){
		log(ClientLogLevel.DEBUG, message);	
	}
	
	@Override	
	public void logInfo(String message){	
		log(ClientLogLevel.INFO, message);
	}
	
	/*
	 * Write a log message for a given log level.
	 * 
	 * The throwable is attached to the log entry.
	 */
	@Override
	public void log(/*in*/ ClientLogLevel level, /*in*/ String message, /*in*/ Throwable tr){
		log(level, message, tr, null);
	}
	
	@Override
	public void logFatal(String message, Throwable e) {
		log(ClientLogLevel.FATAL, message, e);
	}		
	
	@Override
	public void logError(String message, Throwable e) {
		log(ClientLogLevel.ERROR, message, e);
	}
	
	@Override
	public void logWarning(String message, Throwable e){
		log(ClientLogLevel.WARNING, message, e);
	}
	
	@Override
	public void logDebug(String message, Throwable e){
		log(ClientLogLevel.DEBUG, message, e);
	}
	
	@Override
	public void logInfo(String message, Throwable e){
		log(ClientLogLevel.INFO, message, e);
	}
	
	/*
	 * Write a log message for a given log level.
	 * Write the transaction ID of the given trace info.
	 */
	@Override
	public void log(/*in*/ ClientLogLevel level, /*in*/ String message, /*in*/ TraceInfo traceInfo){
		log(level, message, null, traceInfo);
	}
	
	@Override
	public void logFatal(String message, TraceInfo t) {
		log(ClientLogLevel.FATAL, message, t);
	}		

	
	@Override
	public void logError(String message, TraceInfo t) {
		log(ClientLogLevel.ERROR, message, t);
	}

	@Override
	public void logWarning(String message, TraceInfo t){
		log(ClientLogLevel.WARNING, message, t);
	}

	@Override
	public void logDebug(String message, TraceInfo t){
		log(ClientLogLevel.DEBUG, message, t);
	}

	@Override	
	public void logInfo(String message, TraceInfo t){
		log(ClientLogLevel.INFO, message, t);
	}
	
	
	/*
	 * Write a log message for a given log level.
	 * 
	 * The throwable is attached to the log entry.
	 * Write the transaction ID of the given trace info.
	 */
	@Override
	public void log(/*in*/ ClientLogLevel level, /*in*/ String message, /*in*/ Throwable tr, /*in*/ TraceInfo traceInfo){
		// Holds the trace-state read lock so that the root context and correlation ID cannot
		// change while an entry is being built. It is taken before rwl, matching the manager's
		// lock order.
		ReadWriteLock tsrwl=manager.getTraceStateLock();
		tsrwl.readLock().lock();
		try{
			rwl.readLock().lock();
			try{
				
				Calendar cal = Calendar.getInstance();
				Date date=cal.getTime();
				TimeZone zone=TimeZone.getDefault();
				// The entry, including a fresh GUID, is built even when the level filter then
				// drops it.
				ClientLogEntryImpl logEntry=new ClientLogEntryImpl(this.id, level, message, date, zone);
				
				logEntry.setGuid(UUID.randomUUID().toString());
				logEntry.setApplication(EMPTY);
				logEntry.setRootContextId(rcId);
				if(traceInfo != null) {
					logEntry.setTransactionId(traceInfo.getTransactionID());
				}
				logEntry.setCorrelationId(manager.internalGetSMPCorrelationId());
				logEntry.setException(tr);
				
				// Lower grade means more severe. The entry is written when it is at least as
				// severe as this logger's level. A null level argument throws here.
				if(level.getGrade()<=this.level.getGrade()){
					if(destinations.contains(ClientLogDestination.FILESYSTEM))
						fLogger.log(logEntry);
					if(destinations.contains(ClientLogDestination.CONSOLE))
						cLogger.log(logEntry);
				}
				
			}finally{
				rwl.readLock().unlock();
					
			}
		}finally{
			tsrwl.readLock().unlock();
		}
	}
	
	@Override
	public void logFatal(String message, Throwable e, TraceInfo t) {
		log(ClientLogLevel.FATAL, message, e, t);
	}	
	
	@Override
	public void logError(String message, Throwable e, TraceInfo t) {
		log(ClientLogLevel.ERROR, message, e, t);

	}

	@Override
	public void logWarning(String message, Throwable e, TraceInfo t){
		log(ClientLogLevel.WARNING, message, e, t);
	}

	@Override
	public void logDebug(String message, Throwable e, TraceInfo t){
		log(ClientLogLevel.DEBUG, message, e, t);
	}
	
	@Override
	public void logInfo(String message, Throwable e, TraceInfo t){
		log(ClientLogLevel.INFO, message, e, t);
	}
	
	
	/**
	 * Called by the manager. While a root context is active this overrides the forced DEBUG, and
	 * prevLevel is not updated.
	 */
	void setLogLevel(ClientLogLevel level){
		rwl.writeLock().lock();
		try{
			this.level = level;
		}finally{
			rwl.writeLock().unlock();			
		}
	}
	
	void setDestination(EnumSet<ClientLogDestination> destinations){
		rwl.writeLock().lock();
		try{
			this.destinations = destinations;
		}finally{
			rwl.writeLock().unlock();			
		}
	}
	
	//returns an empty list, not a null object
	List<ClientLogEntry> getLogEntries(ClientLogLevel logLevel){	
		List<ClientLogEntry> result=null;
		
		rwl.readLock().lock();
		try{
			// Only the file destination keeps entries. Without FILESYSTEM, nothing is returned
			// even if older entries exist on file.
			if(destinations.contains(ClientLogDestination.FILESYSTEM))
				result=fLogger.getLogEntries(id, logLevel);
		}finally{
			rwl.readLock().unlock();
		}
		
		if(result==null)
			result=new ArrayList<ClientLogEntry>();

		return result;
	}
	
	//returns an empty iterator, not a null object
	Iterator<ClientLogEntry> iterateLogEntries(ClientLogLevel logLevel){
		Iterator<ClientLogEntry> result=null;
	
		rwl.readLock().lock();
		try{
			if(destinations.contains(ClientLogDestination.FILESYSTEM))
				result=fLogger.iterateLogEntries(id, logLevel);
		}finally{
			rwl.readLock().unlock();
		}
		
		if(result==null)
			result=new ArrayList<ClientLogEntry>().iterator();
		
		return result;
	}
			
	
	/**
	 * Called with the manager's locks held but not this logger's rwl. A non-null ID forces DEBUG.
	 * Clearing it restores the level saved when the first root context was set. Setting a second
	 * ID in a row keeps the originally saved level.
	 */
	void setRootContextId(String rootContextId){
		if(rootContextId != null){
			// only remember the actual level when no root context was active yet
			if(rcId == null)
				prevLevel=level;
			level = ClientLogLevel.DEBUG;
		}
		else if(rcId != null){
			level = prevLevel;
		}
		rcId = rootContextId;
	}

}
