/*
 * Creates an instance of the encryption key manager class named by the constant, using reflection
 * so this code compiles without that library. The constructor loads the class, instantiates it
 * through its no-argument constructor, and indexes its declared methods by signature text such as
 * "getEncryptionKey(android.content.Context)". setEncryptionKey and getEncryptionKey look up their
 * exact key in that map and invoke it on the stored instance. Reflection failures are logged
 * rather than thrown.
 */
package com.sap.maf.tools.logon.core.util;

import android.content.Context;

import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * This class is using reflection to mask the direct dependence on the
 * persistence library, in order to allow for running applications that
 * do not include it.
 * 
 * @deprecated
 */
@Deprecated
public class EncryptionManagerReflection {
  private static final String EncryptionManagerClassName = "com.sap.mobile.lib.persistence.EncryptionKeyManager";

  private static final String LOG_TAG = "EncryptionKeyManagerReflectionHandler";

  private static final String CAUSE = " Cause: ";

  /**
   * Holds one map per object, filled once by the constructor. Keys are the method name followed by
   * fully qualified parameter type names, joined by commas with no spaces.
   */
  private volatile HashMap<String, Method> EncryptionManagerClassMethods;

  /**
   * This field is static, so every construction replaces the instance used by all objects of this
   * class. Each object still keeps its own method map.
   */
  private static Object EncryptionManager;

  /**
   * Throws ClassNotFoundException when the library is absent. Throws InstantiationException or
   * IllegalAccessException when the class has no accessible no-argument constructor.
   */
  public EncryptionManagerReflection() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
    Class<?> EncryptionKeyManagerClass = Class.forName(EncryptionManagerClassName);
    EncryptionManager = EncryptionKeyManagerClass.newInstance();
    // Create methods cache for later lookup of methods associated with this class
    initializeMethodCache(EncryptionKeyManagerClass.getDeclaredMethods());
  }

  /**
   * getDeclaredMethods lists the class's own methods of any visibility, but not inherited ones.
   * Two methods that produce the same key leave only the later one in the map.
   */
  private void initializeMethodCache(final Method[] methods) {
    EncryptionManagerClassMethods = new HashMap<String, Method>();

    for (final Method method : methods) {
      final StringBuilder methodSignature = new StringBuilder();
      methodSignature.append(method.getName());
      methodSignature.append('(');
      final Type[] types = method.getGenericParameterTypes();
      // For each parameter in a method, append its type name or varargs or array type
      for (int j = 0; j < types.length; j++) {
        final Type type = types[j];
        String className;
        // Non-generic parameter types are plain classes
        if (type instanceof Class<?>)
          className = ((Class<?>) type).getName();
        else
          className = type.toString();
        // Check if the parameter is a varargs that is of array type
        if (method.isVarArgs() && j == types.length - 1)
          className = className.replaceFirst("\\[\\]$", "...");
        methodSignature.append(className);
        // Separate parameters using comma
        if (j < (types.length - 1))
          methodSignature.append(',');
      }
      methodSignature.append(')');

      EncryptionManagerClassMethods.put(methodSignature.toString(), method);
    }

  }

  public void setEncryptionKey(String eKey, Context context) {
    ClientLogger smpLogger = Supportability.getInstance().getClientLogger(context, "com.sap.smp.logoncore");
    try {
      // The key must match the text built by initializeMethodCache exactly. If it is absent, get
      // returns null, and the resulting NullPointerException is not caught by the handlers below.
      EncryptionManagerClassMethods.get("setEncryptionKey(java.lang.String,android.content.Context)").invoke(EncryptionManager, eKey, context);
    } catch (IllegalAccessException e) {
      if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
        MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        MAFLogger.e(LOG_TAG, CAUSE + e.getCause());
      } else {
        smpLogger.logError(e.getLocalizedMessage() + CAUSE + e.getCause());
      }
    } catch (IllegalArgumentException e) {
      if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
        MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        MAFLogger.e(LOG_TAG, CAUSE + e.getCause());
      } else {
        smpLogger.logError(e.getLocalizedMessage() + CAUSE + e.getCause());
      }
    } catch (InvocationTargetException e) {
      // Here getCause() holds the exception thrown inside the library's setEncryptionKey, so the
      // logged cause is the library's own error.
      if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
        MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        MAFLogger.e(LOG_TAG, CAUSE + e.getCause());
      } else {
        smpLogger.logError(e.getLocalizedMessage() + CAUSE + e.getCause());
      }
    }
  }

  public String getEncryptionKey(Context context) {
    ClientLogger smpLogger = Supportability.getInstance().getClientLogger(context, "com.sap.smp.logoncore");
    try {
      // Returns the reflected getter's result cast to String. Each caught failure below logs and
      // returns null, so callers see null both for an error and for a null key.
      return (String) EncryptionManagerClassMethods.get("getEncryptionKey(android.content.Context)").invoke(EncryptionManager, context);
    } catch (IllegalAccessException e) {
      if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
        MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        MAFLogger.e(LOG_TAG, " Cause: " + e.getCause());
      } else {
        smpLogger.logError(e.getLocalizedMessage() + CAUSE + e.getCause());
      }
      return null;
    } catch (IllegalArgumentException e) {
      if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
        MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        MAFLogger.e(LOG_TAG, " Cause: " + e.getCause());
      } else {
        smpLogger.logError(e.getLocalizedMessage() + CAUSE + e.getCause());
      }
      return null;
    } catch (InvocationTargetException e) {
      if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
        MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        MAFLogger.e(LOG_TAG, " Cause: " + e.getCause());
      } else {
        smpLogger.logError(e.getLocalizedMessage() + CAUSE + e.getCause());
      }
      return null;
    }
  }
}
