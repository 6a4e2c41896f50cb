package com.sap.maf.utilities.logger;

import java.io.BufferedWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Vector;

/**
 * Reflective Adapter for SDM Logger framework.
 */
@Deprecated
public class MAFSDMLoggerAdapter implements IMAFLogger {

	/*
	 * Exact class name of the wrapped SDMLogger implementation.
	 */
	private  static final String supportedSDMLoggerClass = "com.sap.mobile.lib.supportability.SDMLogger";

	/**
	 * This is filled once per constructor and only read afterwards. Every delegating method looks
	 * up its target here by signature string.
	 */
	private volatile HashMap<String, Method> sdmClassMethods; // cached methods of sdmLogger

	/*
	 * The wrapped SDMLogger instance.
	 */
	private Object sdmLogger;
	/**
	 * This value is only returned by getSupportedSDMVersion. Nothing in this class checks the
	 * loaded class against it.
	 */
	private static final String supportedSDMVersion = "2.2.1";


	/**
	 * CONSTRUCTOR 1: use the known SDMLog implementation with the
	 * argumentless constructor.
	 */
	public MAFSDMLoggerAdapter () throws MAFLoggerImplementationNotFoundException {
		super();		
		try {
			// The class is loaded by its exact name. If it is absent, cannot be instantiated, or
			// has no accessible no-argument constructor, construction fails with
			// MAFLoggerImplementationNotFoundException instead of yielding a half-built adapter.
			Class<?> sdmClass = Class.forName (supportedSDMLoggerClass);
			// The instance must exist before the cache is built. Both constructors leave sdmLogger
			// and the method map set together.
			this.sdmLogger = sdmClass.newInstance();
			// Methods are taken from the loaded class itself, so keys reflect exactly what that
			// class declares.
			initializeMethodCache(sdmClass.getDeclaredMethods());
		} catch (Exception e) {
			// if not available can't be wrapped!
			throw new MAFLoggerImplementationNotFoundException (e);
		} 
	}


	/**
	 * CONSTRUCTOR 2: used to provide a previously instantiated SDMLogger
	 * object.
	 * @param sdmLogger
	 */
	public MAFSDMLoggerAdapter (Object sdmLogger) {
		super();		
		this.sdmLogger = sdmLogger;
		// Methods come from the runtime class of the supplied object, which can be a subclass. A
		// null argument throws NullPointerException here, because this constructor does not catch
		// it.
		initializeMethodCache(sdmLogger.getClass().getMethods());
	}


	/**
	 * Saves the methods passed in <code>methods</code> in a HashMap keyed
	 * by their signature, e.g. name(type,type)
	 * @param methods
	 */
	private void initializeMethodCache(Method[] methods) {
		// initialize method cache
		sdmClassMethods = new HashMap<String, Method>();
		// Only the methods passed in are cached; when they come from getDeclaredMethods, methods
		// that the wrapped class inherits cannot be found by key. Two methods that produce the same key
		// leave only the last one in the map.
		for (Method method : methods) {
			StringBuilder sb = new StringBuilder();
			sb.append(method.getName());
			sb.append('(');
			Type[] params = method.getGenericParameterTypes();
			for (int j = 0; j < params.length; ++j) {
				Type parameter = params[j];
				String typeName;
				// A plain Class uses getName, so primitives appear as "int" or "long" and object
				// types use their fully qualified name. Any other Type uses its toString form.
				if (parameter instanceof Class) {
					Class<?> paramClass = (Class<?>)parameter;
					typeName = paramClass.getName();
				} else {
					typeName = parameter.toString();
				}
				// Only the last parameter of a varargs method is rewritten: a trailing "[]"
				// becomes "...". Lookup keys for such methods must therefore spell the parameter
				// with "...".
				if (method.isVarArgs() && (j == params.length-1)) {
					typeName = typeName.replaceFirst("\\[\\]$", "...");
				}
				sb.append(typeName);
				// No comma follows the last parameter, so a method with no parameters is keyed as
				// "name()".
				if (j < (params.length - 1))
					sb.append(',');
			}
			sb.append(')');
			// The key joins the method name with its parameter type names, separated by commas and
			// with no spaces. For example, d(String,String,Throwable) is stored as
			// "d(java.lang.String,java.lang.String,java.lang.Throwable)". Every lookup string in
			// this class must match this format exactly. If a lookup string does not match, get
			// returns null, the resulting NullPointerException is swallowed, and the call quietly
			// does nothing.
			sdmClassMethods.put(sb.toString(), method);
		}	
	}

	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#canLog()
	 */
	@Override
	public boolean canLog () {
		boolean result = false;
		try {
			// This defaults to false when the method is missing, the call throws, or the result is
			// null. Unboxing a null Boolean throws, and that exception is caught here too.
			result = (Boolean) sdmClassMethods.get("canLog()").invoke(sdmLogger);
		} catch (Exception e) {
		} 
		return result;		
	}


	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#setLogLevel(int)
	 */
	@Override
	public void setLogLevel (int level) {
		try {
			// Every delegating method follows the same pattern: look up the method, invoke it on
			// sdmLogger, and discard any exception. Logging calls therefore never propagate
			// failures to the caller.
			sdmClassMethods.get("setLogLevel(int)").invoke(sdmLogger,level);
		} catch (Exception e) {
		} 
	}

	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#getLogLevel()
	 */
	@Override
	public int getLogLevel () {
		int result = 0;
		try {
			// This defaults to 0 under the same failure conditions as the other getters.
			result = (Integer) sdmClassMethods.get("getLogLevel()").invoke(sdmLogger);
		} catch (Exception e) {
		} 
		return result;		
	}


	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#p(java.lang.String, java.lang.String)
	 */
	@Override
	public void p(String t, String s) {
		try {
			sdmClassMethods.get("p(java.lang.String,java.lang.String)").invoke(sdmLogger,t,s);
		} catch (Exception e) {
		} 
	}

	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#p(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void p(String t, String s, String l) {
		try {
			sdmClassMethods.get("p(java.lang.String,java.lang.String,java.lang.String)").invoke(sdmLogger,t,s,l);
		} catch (Exception e) {
		} 
	}



	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#d(java.lang.String, java.lang.String)
	 */
	@Override
	public void d(String t, String s) {
		try {
			sdmClassMethods.get("d(java.lang.String,java.lang.String)").invoke(sdmLogger,t,s);
		} catch (Exception e) {
		} 
	}

	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#d(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void d(String t, String s, String se) {
		try {
			sdmClassMethods.get("d(java.lang.String,java.lang.String,java.lang.String)").invoke(sdmLogger,t,s,se);
		} catch (Exception e) {
		} 
	}

	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#d(java.lang.String, java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void d(String t, String s, Throwable throwable) {
		try {
			sdmClassMethods.get("d(java.lang.String,java.lang.String,java.lang.Throwable)").invoke(sdmLogger,t,s,throwable);
		} catch (Exception e) {
		} 
	}


	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#d(java.lang.String, java.lang.String, java.lang.Throwable, java.lang.String)
	 */
	@Override
	public void d(String t, String s, Throwable throwable, String location){
		try {
			sdmClassMethods.get("d(java.lang.String,java.lang.String,java.lang.Throwable,java.lang.String)").invoke(sdmLogger,t,s,throwable,location);
		} catch (Exception e) {
		} 
	}


	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#e(java.lang.String, java.lang.String)
	 */
	@Override
	public void e(String t, String s) {
		try {
			sdmClassMethods.get("e(java.lang.String,java.lang.String)").invoke(sdmLogger,t,s);
		} catch (Exception e) {
		} 
	}


	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#e(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void e(String t, String s, String se) {
		try {
			sdmClassMethods.get("e(java.lang.String,java.lang.String,java.lang.String)").invoke(sdmLogger,t,s,se);
		} catch (Exception e) {
		} 
	}



	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#e(java.lang.String, java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void e(String t, String s, Throwable throwable) {
		try {
			sdmClassMethods.get("e(java.lang.String,java.lang.String,java.lang.Throwable)").invoke(sdmLogger,t,s,throwable);
		} catch (Exception e) {
		} 
	}


	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#e(java.lang.String, java.lang.String, java.lang.Throwable, java.lang.String)
	 */
	@Override
	public void e(String t, String s, Throwable throwable, String location){
		try {
			sdmClassMethods.get("e(java.lang.String,java.lang.String,java.lang.Throwable,java.lang.String)").invoke(sdmLogger,t,s,throwable,location);
		} catch (Exception e) {
		} 
	}



	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#i(java.lang.String, java.lang.String)
	 */
	@Override
	public void i(String t, String s) {
		try {
			sdmClassMethods.get("i(java.lang.String,java.lang.String)").invoke(sdmLogger,t,s);
		} catch (Exception e) {
		} 
	}


	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#i(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void i(String t, String s, String se) {
		try {
			sdmClassMethods.get("i(java.lang.String,java.lang.String,java.lang.String)").invoke(sdmLogger,t,s,se);
		} catch (Exception e) {
		} 

	}


	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#i(java.lang.String, java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void i(String t, String s, Throwable throwable) {
		try {
			sdmClassMethods.get("i(java.lang.String,java.lang.String,java.lang.Throwable)").invoke(sdmLogger,t,s,throwable);
		} catch (Exception e) {
		} 
	}


	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#i(java.lang.String, java.lang.String, java.lang.Throwable, java.lang.String)
	 */
	@Override
	public void i(String t, String s, Throwable throwable, String location) {
		try {
			sdmClassMethods.get("i(java.lang.String,java.lang.String,java.lang.Throwable,java.lang.String)").invoke(sdmLogger,t,s,throwable,location);
		} catch (Exception e) {
		} 
	}



	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#v(java.lang.String, java.lang.String)
	 */
	@Override
	public void v(String t, String s) {
		try {
			sdmClassMethods.get("v(java.lang.String,java.lang.String)").invoke(sdmLogger,t,s);
		} catch (Exception e) {
		} 
	}


	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#v(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void v(String t, String s, String se) {
		try {
			sdmClassMethods.get("v(java.lang.String,java.lang.String,java.lang.String)").invoke(sdmLogger,t,s,se);
		} catch (Exception e) {
		} 
	}


	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#v(java.lang.String, java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void v(String t, String s, Throwable throwable) {
		try {
			sdmClassMethods.get("v(java.lang.String,java.lang.String,java.lang.Throwable)").invoke(sdmLogger,t,s,throwable);
		} catch (Exception e) {
		} 
	}


	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#v(java.lang.String, java.lang.String, java.lang.Throwable, java.lang.String)
	 */
	@Override
	public void v(String t, String s, Throwable throwable, String location) {
		try {
			sdmClassMethods.get("v(java.lang.String,java.lang.String,java.lang.Throwable,java.lang.String)").invoke(sdmLogger,t,s,throwable,location);
		} catch (Exception e) {
		} 
	}



	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#w(java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void w(String t, Throwable tr) {
		try {
			sdmClassMethods.get("w(java.lang.String,java.lang.Throwable)").invoke(sdmLogger,t,tr);
		} catch (Exception e) {
		} 
	}


	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#w(java.lang.String, java.lang.Throwable, java.lang.String)
	 */
	@Override
	public void w(String t, Throwable tr, String loc) {
		try {
			sdmClassMethods.get("w(java.lang.String,java.lang.Throwable,java.lang.String)").invoke(sdmLogger,t,tr,loc);
		} catch (Exception e) {
		} 
	}



	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#w(java.lang.String, java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void w(String t, String s, Throwable tr) {
		try {
			sdmClassMethods.get("w(java.lang.String,java.lang.String,java.lang.Throwable)").invoke(sdmLogger,t,s,tr);
		} catch (Exception e) {
		} 
	}



	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#w(java.lang.String, java.lang.String, java.lang.Throwable, java.lang.String)
	 */
	@Override
	public void w(String t, String s, Throwable tr, String loc) {
		try {
			sdmClassMethods.get("w(java.lang.String,java.lang.String,java.lang.Throwable,java.lang.String)").invoke(sdmLogger,t,s,tr,loc);
		} catch (Exception e) {
		} 
	}



	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#w(java.lang.String, java.lang.String)
	 */
	@Override
	public void w(String t, String s) {
		try {
			sdmClassMethods.get("w(java.lang.String,java.lang.String)").invoke(sdmLogger,t,s);
		} catch (Exception e) {
		} 
	}


	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#w(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void w(String t, String s, String loc) {
		try {
			sdmClassMethods.get("w(java.lang.String,java.lang.String,java.lang.String)").invoke(sdmLogger,t,s,loc);
		} catch (Exception e) {
		} 
	}



	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#wtf(java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void wtf(String t, Throwable tr) {
		try {
			sdmClassMethods.get("wtf(java.lang.String,java.lang.Throwable)").invoke(sdmLogger,t,tr);
		} catch (Exception e) {
		} 
	}


	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#wtf(java.lang.String, java.lang.Throwable, java.lang.String)
	 */
	@Override
	public void wtf(String t, Throwable tr, String loc) {
		try {
			sdmClassMethods.get("wtf(java.lang.String,java.lang.Throwable,java.lang.String)").invoke(sdmLogger,t,tr,loc);
		} catch (Exception e) {
		} 
	}



	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#wtf(java.lang.String, java.lang.String)
	 */
	@Override
	public void wtf(String t, String s) {
		try {
			sdmClassMethods.get("wtf(java.lang.String,java.lang.String)").invoke(sdmLogger,t,s);
		} catch (Exception e) {
		} 
	}


	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#wtf(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void wtf(String t, String s, String loc) {
		try {
			sdmClassMethods.get("wtf(java.lang.String,java.lang.String,java.lang.String)").invoke(sdmLogger,t,s,loc);
		} catch (Exception e) {
		} 
	}



	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#wtf(java.lang.String, java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void wtf(String t, String s, Throwable tr) {
		try {
			sdmClassMethods.get("wtf(java.lang.String,java.lang.String,java.lang.Throwable)").invoke(sdmLogger,t,s,tr);
		} catch (Exception e) {
		} 
	}



	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#wtf(java.lang.String, java.lang.String, java.lang.Throwable, java.lang.String)
	 */
	@Override
	public void wtf(String t, String s, Throwable tr, String loc) {
		try {
			sdmClassMethods.get("wtf(java.lang.String,java.lang.String,java.lang.Throwable,java.lang.String)").invoke(sdmLogger,t,s,tr,loc);
		} catch (Exception e) {
		} 
	}


	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#setHeaderData(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void setHeaderData(String osVersion, String appName, String appVersion, String appConfiguration, String deviceModel,
			String user, String timeZone, String language, String uri) {
		try {
			// The nine strings must be passed in this exact order, because invoke matches them by
			// position.
			sdmClassMethods.get("setHeaderData(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String)").
			invoke(sdmLogger, osVersion, appName, appVersion, appConfiguration, deviceModel, user, timeZone, language, uri);
		} catch (Exception e) {
		} 
	}


	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#logsFullLocation()
	 */
	@Override
	public boolean logsFullLocation() {
		boolean result = false;
		try {
			result = (Boolean) sdmClassMethods.get("logsFullLocation()").invoke(sdmLogger);
		} catch (Exception e) {
		} 
		return result;		
	}


	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#logFullLocation(boolean)
	 */
	@Override
	public void logFullLocation(boolean b){
		try {
			// The boolean is boxed and matched against the "boolean" key.
			sdmClassMethods.get("logFullLocation(boolean)").invoke(sdmLogger,b);
		} catch (Exception e) {
		} 
	}



	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#log(int, java.lang.String, java.lang.String, java.lang.Throwable, java.lang.String)
	 */
	@Override
	public void log (int logLevel, String tag, String shortMessage, Throwable throwable, String location){
		try {
			// Arguments are passed in the same order as this method's parameters. The int level is
			// boxed for invoke and unboxed again to match the cached "int" parameter.
			sdmClassMethods.get("log(int,java.lang.String,java.lang.String,java.lang.Throwable,java.lang.String)").invoke(sdmLogger,logLevel,tag,shortMessage,throwable,location);
		}catch (Exception e) {
		} 
	}



	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#cleanUp(int)
	 */
	@Override
	public void cleanUp (int days){
		try {
			// The days value is passed through unchanged. Range checks, if any, happen only in the
			// wrapped logger.
			sdmClassMethods.get("cleanUp(int)").invoke(sdmLogger,days);
		} catch (Exception e) {
		} 
	}



	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#terminate()
	 */
	@Override
	public void terminate () {
		try {
			// Failures during termination are swallowed like every other call. The adapter stays
			// usable afterwards, but its calls may do nothing.
			sdmClassMethods.get("terminate()").invoke(sdmLogger);
		} catch (Exception e) {
		} 
	}



	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#logsToAndroid()
	 */
	@Override
	public boolean logsToAndroid() {
		boolean result = false;
		try {
			result = (Boolean) sdmClassMethods.get("logsToAndroid()").invoke(sdmLogger);
		} catch (Exception e) {
		} 
		return result;
	}



	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#logToAndroid(boolean)
	 */
	@Override
	public void logToAndroid(boolean b) {
		try {
			sdmClassMethods.get("logToAndroid(boolean)").invoke(sdmLogger,b);
		} catch (Exception e) {
		} 
	}



	/**
	 * Here the annotation is placed before the comment. The cast to a wildcard Vector produces no
	 * unchecked warning, so it suppresses nothing.
	 */
	@SuppressWarnings("unchecked")
	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#getLogElements(int)
	 */
	@Override
	public Vector<?> getLogElements(int maximumEntries) {
		Vector<?> logElements = null;
		try {
			// This returns null when the method is missing or the call fails, so callers must
			// handle a null Vector as well as an empty one.
			logElements = (Vector<?>) sdmClassMethods.get("getLogElements(int)").invoke(sdmLogger,maximumEntries);
		} catch (Exception e) {
		} 
		return logElements;
	}

	@SuppressWarnings("unchecked")
	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#getLogElementsByTag(java.lang.String)
	 */
	@Override
	public Vector<?> getLogElementsByTag(String tag) {
		Vector<?> logElements = null;
		try {
			logElements = (Vector<?>) sdmClassMethods.get("getLogElementsByTag(java.lang.String)").invoke(sdmLogger,tag);
		} catch (Exception e) {
		} 
		return logElements;
	}


	@SuppressWarnings("unchecked")
	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#getLogElementsByTimeStamp(long, long)
	 */
	@Override
	public Vector<?> getLogElementsByTimeStamp(long start, long end) {
		Vector<?> logElements = null;
		try {
			// The long arguments are boxed for reflection and must match the "long" key spelling,
			// not "java.lang.Long".
			logElements = (Vector<?>) sdmClassMethods.get("getLogElementsByTimeStamp(long,long)").invoke(sdmLogger,start,end);
		} catch (Exception e) {
		} 
		return logElements;
	}


	@SuppressWarnings("unchecked")
	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#getLogElementsByPID(long)
	 */
	@Override
	public Vector<?> getLogElementsByPID(long pID) {
		Vector<?> logElements = null;
		try {
			logElements = (Vector<?>) sdmClassMethods.get("getLogElementsByPID(long)").invoke(sdmLogger,pID);
		} catch (Exception e) {
		} 
		return logElements;
	}


	@SuppressWarnings("unchecked")
	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#getLogElementsByCorrelationId(java.lang.String)
	 */
	@Override
	public Vector<?> getLogElementsByCorrelationId(String correlationId) {
		Vector<?> logElements = null;
		try {
			logElements = (Vector<?>) sdmClassMethods.get("getLogElementsByCorrelationId(java.lang.String)").invoke(sdmLogger,correlationId);
		} catch (Exception e) {
		} 
		return logElements;
	}

	/* (non-Javadoc)
	 * @see com.sap.maf.utilities.logger.IMAFLogger#write(java.io.Writer)
	 */
	@Override
	public void write(Writer output) {
		try {
			// The key names java.io.BufferedWriter. The invocation only runs if the wrapped class
			// declares a method with exactly that parameter type. A Writer that is not a
			// BufferedWriter is wrapped in one and flushed afterwards. Otherwise the exception is
			// swallowed and nothing is written.
			BufferedWriter buffered = (output instanceof BufferedWriter) ? (BufferedWriter) output : new BufferedWriter(output);
			sdmClassMethods.get("write(java.io.BufferedWriter)").invoke(sdmLogger,buffered);
			if (buffered != output) buffered.flush();
		} catch (Exception e) {
		} 

	}


	/**
	 * Provide access to the wrapped implementation for special methods
	 * that are not implemented explicitly in this adapter class
	 * @return the wrapped SDMLogger instance
	 */
	public Object getSDMLoggerAsObject() {
		// This returns the same object that delegation uses, so calls made through it affect this
		// adapter's logger.
		return sdmLogger;
	}


	/**
	 * This returns the class name that the no-argument constructor loads.
	 */
	public static String getSupportedSDMLoggerClass () {
		return supportedSDMLoggerClass;
	}


	public static String getSupportedSDMVersion () {
		return supportedSDMVersion;
	}


	/**
	 * This is intentionally empty because the wrapped logger offers no such switch.
	 */
	@Override
	public void disableNonCriticalLogging() {
		//SDMLogger has no disable/enable API for non critical logging
	}


	/**
	 * This is intentionally empty for the same reason as disableNonCriticalLogging.
	 */
	@Override
	public void enableNonCriticalLogging() {
		//SDMLogger has no disable/enable API for non critical logging
	}


	/**
	 * This always reports false, regardless of any earlier enable or disable call.
	 */
	@Override
	public boolean isNonCriticalLoggingEnabled() {
		//SDMLogger has no disable/enable API for non critical logging
		return false;
	}

}
