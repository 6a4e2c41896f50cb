package com.sap.maf.tools.logon.core.reg;

import android.content.Context;

import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.LogonCoreListener;
import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 
 * FOR INTERNAL USE ONLY.
 * 
 * This class manages the interaction between the com.sap.maf.tools.logon.core
 * package and the com.sap.maf.tools.logon.imo package through reflection, so
 * that the core package does not reference the imo package directly.
 * 
 * Each instance loads com.sap.maf.tools.logon.imo.IMOChannel, instantiates it
 * and caches its declared methods by signature.
 *
 */
@Deprecated
public class IMOChannelReflection {

    //#########  Class Variables ##############
    
    private static final String LOG_TAG = "IMOReflectionHandler";
    
    /**
     * Fully qualified name passed to Class.forName, so the imo package is only needed at run time
     * and never at compile time.
     */
    private static final String IMOChannelClassName = "com.sap.maf.tools.logon.imo.IMOChannel";
    
    /**
     * Keys are signatures built by initializeMethodCache, such as "startClient()" or
     * "getInstance(android.content.Context,...)". Lookups must match them character for character,
     * with no spaces after commas.
     */
    private volatile HashMap<String, Method> IMOClassMethods; // Cache reflection methods
    /**
     * Static, so every call to the constructor replaces the instance that all objects of this
     * class invoke on.
     */
    private static Object IMOChannel;                         // Instance of com.sap.maf.tools.logon.imo.IMOChannel
    /**
     * Assigned only in getIMOChannelInstance. The other methods check it for null because they may
     * run before that.
     */
    private ClientLogger smpLogger;                            // ClientLogger instance for SMP supportability

    /**
     * Constructor instantiates {@link #IMOChannel} and caches its declared
     * methods. It throws reflection-specific exceptions when the
     * com.sap.maf.tools.logon.imo.IMOChannel class cannot be loaded or
     * instantiated.
     *  
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public IMOChannelReflection() throws ClassNotFoundException,
    InstantiationException, IllegalAccessException {

        // Throws ClassNotFoundException when the imo package is not on the class path. This lets
        // callers detect that IMO is absent.
        Class<?> cls = Class.forName(IMOChannelClassName);
        // newInstance needs an accessible no-argument constructor. Otherwise it throws
        // InstantiationException or IllegalAccessException.
        IMOChannel = cls.newInstance();

        // Having instantiated IMOChannel, cache its methods
        initializeMethodCache(cls.getDeclaredMethods());

    }

    /**
     * Cache signature and methods of Methods supplied as an array.
     * 
     * @param IMOChannelClassMethods an array of Method objects you wish to cache
     */
    private void initializeMethodCache(final Method[] IMOChannelClassMethods) {
        // Built once per instance and never changed afterwards. Readers see the whole map through
        // the volatile reference.
        IMOClassMethods = new HashMap<String, Method>();

        // Add each Method with its signature to HashMap
        for (Method m : IMOChannelClassMethods) {
            StringBuilder signatureBuilder = new StringBuilder();
            signatureBuilder.append(m.getName());
            signatureBuilder.append('(');
            // Generic parameter types are used so the key shows the declared type. Plain classes
            // give getName, other types give toString.
            Type[] pType = m.getGenericParameterTypes();
            for (int j = 0; j < pType.length; ++j) {

                Type tmp = pType[j];
                String typeName;
                if (tmp instanceof Class)
                    typeName = ((Class<?>) tmp).getName();
                else
                    typeName = tmp.toString();
                if (m.isVarArgs() && (j == (pType.length - 1)))
                    typeName = typeName.replaceFirst("\\[\\]$", "...");
                // Parameter names are joined with ',' only, so a method with no parameters yields
                // "name()".
                signatureBuilder.append(typeName);
                if (j < (pType.length - 1))
                    signatureBuilder.append(',');

            }
            signatureBuilder.append(')');
            // Overloads with the same parameter list cannot exist in one class, so put never
            // replaces an entry with the same key.
            IMOClassMethods.put(signatureBuilder.toString(), m);
        }
    }

    /**
     * Gets and returns an instance of IMOChannel.
     * 
     * @param ctx an Android context instance.
     * @param lcc a com.sap.maf.tools.logon.core.LogonCoreContext instance.
     * @param appName the name of your application.
     * @param lcListener a listener for receiving data relevant to the IMO user registration process.
     * @param rm a com.sap.maf.tools.logon.core.reg.RegistrationManager instance.
     * @return on success, the LogonChannel returned by IMOChannel.getInstance; null on a reflection error.
     */
    public LogonChannel getIMOChannelInstance(Context ctx, LogonCoreContext lcc, String appName, LogonCoreListener lcListener, RegistrationManager rm) {

        // Stays null if invoke returns null, and the cast on return then yields null.
        Object obj = null;
        // initialize supportability logger
        smpLogger = Supportability.getInstance().getClientLogger(ctx, "com.sap.smp.logoncore");
        // The supportability logger is created before the call so the catch blocks below can use
        // it without a null check.
        try {

            // Prepare arguments for the getInstance call (they must be Object
            // types)
            final Object[] args = { ctx, lcc, appName, lcListener, rm };

            // Reconstruct expected method name and signature
            final String signature = "getInstance(android.content.Context,com.sap.maf.tools.logon.core.LogonCoreContext,java.lang.String,com.sap.maf.tools.logon.core.LogonCoreListener,com.sap.maf.tools.logon.core.reg.RegistrationManager)";

            // Look up method in HashMap
            Method m = IMOClassMethods.get(signature);

            // And invoke, returning object
            obj = m.invoke(IMOChannel, args);

        } catch (IllegalArgumentException e) {

            // Errors go to MAFLogger unless supportability logging is switched on, in which case
            // they go to the SMP client logger instead.
            if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
                MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
            }
            else {
                smpLogger.logError(e.getLocalizedMessage());
            }
            // Callers treat a null result as a failed reflection call. No exception is passed on.
            return null;
        } catch (IllegalAccessException e) {

            if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
                MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
            }
            else {
                smpLogger.logError(e.getLocalizedMessage());
            }
            return null;
        } catch (InvocationTargetException e) {

            if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
                MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
            }
            else {
                smpLogger.logError(e.getLocalizedMessage());
            }
            return null;
        }
        // The returned object must implement LogonChannel, or this cast throws ClassCastException.
        return (LogonChannel) obj;
    }

    /**
     * Deletes the IMO user.
     */
    public void deleteIMOUser() {
        // Key for the method with no parameters, matching the form "name()" produced by
        // initializeMethodCache.
        String signature = "deleteIMOUser()";

        // Look up method in HashMap
        Method m = IMOClassMethods.get(signature);

        // Reflection failures are logged and swallowed, so the caller cannot tell whether the user
        // was deleted.
        try {
            m.invoke(IMOChannel);
        } catch (IllegalArgumentException e) {
            if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
                MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
            }
            else if (smpLogger != null) {
                smpLogger.logError(e.getLocalizedMessage());
            }
        } catch (IllegalAccessException e) {
            if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
                MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
            }
            else if (smpLogger != null) {
                smpLogger.logError(e.getLocalizedMessage());
            }
        } catch (InvocationTargetException e) {
            if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
                MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
            }
            else if (smpLogger != null) {
                smpLogger.logError(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Initializes the https procedure.
     * 
     * @param logonCoreListener 
     *         a com.sap.maf.tools.logon.core.LogonCoreListener instance.                
     */

    public void httpsProcedure(com.sap.maf.tools.logon.core.LogonCoreListener logonCoreListener) {

        // The parameter type must be written fully qualified, as Class.getName returns it.
        String signature = "httpsProcedure(com.sap.maf.tools.logon.core.LogonCoreListener)";

        // Look up method in HashMap
        Method m = IMOClassMethods.get(signature);

        try {
            // The listener is passed as the single vararg argument of invoke.
            m.invoke(IMOChannel, logonCoreListener);
        } catch (IllegalArgumentException e) {
            if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
                MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
            }
            else if (smpLogger != null) {
                smpLogger.logError(e.getLocalizedMessage());
            }
        } catch (IllegalAccessException e) {
            if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
                MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
            }
            else if (smpLogger != null) {
                smpLogger.logError(e.getLocalizedMessage());
            }
        } catch (InvocationTargetException e) {
            if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
                MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
            }
            else if (smpLogger != null) {
                smpLogger.logError(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Starts the IMO client by invoking IMOChannel.startClient().
     * 
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public void startClient() throws IllegalArgumentException,
    IllegalAccessException, InvocationTargetException {

        String signature = "startClient()";

        // Look up method in HashMap
        Method m = IMOClassMethods.get(signature);

        // The exceptions declared in the throws clause are caught here, so callers only see them
        // in the logs, never as thrown exceptions.
        try {
            // Invoked on the static instance created by the most recent constructor call.
            m.invoke(IMOChannel);
        } catch (IllegalArgumentException e) {
            if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
                MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
            }
            else if (smpLogger != null) {
                smpLogger.logError(e.getLocalizedMessage());
            }
        } catch (IllegalAccessException e) {
            if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
                MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
            }
            else if (smpLogger != null) {
                smpLogger.logError(e.getLocalizedMessage());
            }
        } catch (InvocationTargetException e) {
            if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
                MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
            }
            else if (smpLogger != null) {
                smpLogger.logError(e.getLocalizedMessage());
            }
        }
    }
}
