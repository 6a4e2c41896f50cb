/*
 * Loads a seed-data client library through reflection once, when the singleton is first requested,
 * so the rest of the code compiles and runs without it. The constructor resolves the three classes
 * named by the constants, then stores the needed Method objects and the credentials Constructor in
 * fields. A missing class or member, or a SecurityException, clears isAfaria and logs a warning
 * instead of failing. createAfariaCredential builds the credentials object that
 * getSeedDataLocation and getX509Certificate pass on to the library. Those helpers use the fields
 * without checks, so they only work when isAfaria() is true.
 */
package com.sap.maf.tools.logon.core.util;

import android.content.Context;

import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * This class is using reflection to mask the direct dependence on the Afaria
 * client library, in order to allow for running non-Afaria applications on
 * Afaria-compatible devices.
 * 
 *         This class is a singleton.
 * 
 * @deprecated
 */
@Deprecated
public class AfariaAccessHelper {

  private static final String LOG_TAG = "AFARIA_ACCESS_HELPER";
  public static final String SEED_DATA_API = "com.sybase.afaria.SeedDataAPI";
  public static final String SEED_DATA_API_EXCEPTION = "com.sybase.afaria.SeedDataAPI$SeedDataAPIException";
  public static final String SEED_DATA_CREDENTIALS = "com.sybase.afaria.SeedDataCredentials";
  // REF - Reflections
  private Class<?> SeedDataApi_REF = null;
  private Class<?> SeedDataAPIException_REF = null;
  private Class<?> SeedDataCredentials_REF = null;
  private Method seedInit = null;
  private Method seedRetrieve = null;
  private Method getErrorCode = null;
  private Method certRetrieve = null;
  private Constructor<?> seedCreds = null;
  /**
   * Starts true and is cleared only by the constructor's catch blocks. A lookup that fails partway
   * leaves the earlier fields set but this flag false.
   */
  private boolean isAfaria = true;
  private ClientLogger smpLogger = null;

  /**
   * Runs once, from SingletonHolder. The logger is fetched only if the application context is
   * already set at that moment. Otherwise smpLogger stays null for the life of the singleton, and
   * every warning goes to MAFLogger.
   */
  private AfariaAccessHelper() {
    // This is a singleton
    Context context = MAFLogonCoreSupportabilitySettings.getInstance().getApplicationContext();
    if (context != null)
      smpLogger = Supportability.getInstance().getClientLogger(context, "com.sap.smp.logoncore");
    try {
      SeedDataApi_REF = Class.forName(SEED_DATA_API);
      SeedDataAPIException_REF = Class.forName(SEED_DATA_API_EXCEPTION);
      SeedDataCredentials_REF = Class.forName(SEED_DATA_CREDENTIALS);
      // Methods
      seedInit = SeedDataApi_REF.getMethod("initialize", Context.class);
      seedRetrieve = SeedDataApi_REF.getMethod("retrieveSeedData", SeedDataCredentials_REF);
      seedCreds = SeedDataCredentials_REF.getConstructor(String.class, String.class);
      getErrorCode = SeedDataAPIException_REF.getMethod("getErrorCode");
      certRetrieve = SeedDataApi_REF.getMethod("retrieveUserCertificate", RSAPublicKey.class, RSAPrivateKey.class, SeedDataCredentials_REF, String.class);
    } catch (ClassNotFoundException e) {
      // Not Afaria !
      isAfaria = false;
      if (smpLogger == null || !MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
        MAFLogger.w(LOG_TAG, "Afaria client library isn't found!");
      else
        smpLogger.logWarning("Afaria client library isn't found!");
    } catch (NoSuchMethodException e) {
      isAfaria = false;
      if (smpLogger == null || !MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
        MAFLogger.w(LOG_TAG, "Afaria client library methods couldn't be accessed!");
      else
        smpLogger.logWarning("Afaria client library methods couldn't be accessed!");
    } catch (SecurityException e) {
      isAfaria = false;
      if (smpLogger == null || !MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
        MAFLogger.w(LOG_TAG, "Afaria client library security exception!");
      else
        smpLogger.logWarning("Afaria client library security exception!");
    }
  }

  public static AfariaAccessHelper getInstance() {
    return SingletonHolder.HELPER;
  }

  /** This class follows the "Initialization On Demand Holder" idiom.
   */
  private static class SingletonHolder {
    /**
     * Built when getInstance first touches this holder class. JVM class initialization makes that
     * construction happen once, even with concurrent callers.
     */
    private static AfariaAccessHelper HELPER = new AfariaAccessHelper();
  }

  public boolean isAfaria() {
    return isAfaria;
  }

  // Helpers
  public void init(Context ctx) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    // The null receiver makes invoke call initialize as a static method. Exceptions thrown inside
    // initialize arrive wrapped in InvocationTargetException.
    seedInit.invoke(null, ctx);
  }

  public Object createAfariaCredential(String aUser, String aPwd) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    // String.valueOf turns a null argument into the text "null" rather than passing null. So a
    // null aUser builds credentials for the user name "null".
    return seedCreds.newInstance(String.valueOf(aUser), String.valueOf(aPwd));
  }

  public String getSeedDataLocation(Object cred) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    return (String) seedRetrieve.invoke(null, cred);
  }

  public X509Certificate getX509Certificate(RSAPublicKey pubKey, RSAPrivateKey privKey, Object cert) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    // The cert argument fills the library's credentials parameter, and the trailing String
    // parameter always receives null. The cast throws ClassCastException if anything other than a
    // certificate comes back.
    return (X509Certificate) certRetrieve.invoke(null, pubKey, privKey, cert, null);
  }

  public int getErrorCode(Throwable e) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    // e must be an instance of the reflected exception class, or invoke throws
    // IllegalArgumentException. The boxed Integer result is unboxed on return.
    return (Integer) getErrorCode.invoke(e);
  }

}
