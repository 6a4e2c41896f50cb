package com.sap.maf.html5.android;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.RestrictionsManager;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;

import androidx.appcompat.app.AppCompatActivity;

import com.sap.maf.tools.logon.core.GenericErrorOutcome;
import com.sap.maf.tools.logon.core.HttpFailureOutcome;
import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCore.AfariaStatus;
import com.sap.maf.tools.logon.core.LogonCore.Channel;
import com.sap.maf.tools.logon.core.LogonCore.DVType;
import com.sap.maf.tools.logon.core.LogonCore.MCIMStatus;
import com.sap.maf.tools.logon.core.LogonCore.UserCreationPolicy;
import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.LogonCoreListener2;
import com.sap.maf.tools.logon.core.LogonState;
import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.tools.logon.core.RegistrationSuccessOutcome;
import com.sap.maf.tools.logon.core.URLValidationListener;
import com.sap.maf.tools.logon.core.reg.AppSettings.SETTINGS_VERSION;
import com.sap.maf.tools.logon.core.reg.IRegistrationOutcome;
import com.sap.mobile.lib.request.RouteManager;
import com.sap.mobile.lib.request.SUPRoute;
import com.sap.mp.cordova.plugins.core.SMPBasePlugin;
import com.sap.smp.client.android.certificateprovider.CertificateProvider;
import com.sap.smp.client.android.certificateprovider.CertificateProviderException;
import com.sap.smp.client.android.certificateprovider.CertificateProviderListenerPlus;
import com.sap.smp.client.httpc.SAPCookieManager;
import com.sap.smp.client.supportability.ClientLogger;
import com.sybase.persistence.DataVault;
import com.sybase.persistence.DataVault.DVPasswordPolicy;
import com.sybase.persistence.DataVaultException;
import com.sybase.persistence.PrivateDataVault;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieStore;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidParameterSpecException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.net.ssl.X509KeyManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.Config;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.ICordovaCookieManager;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin for native MAF library LogonCore for Android.
 *
 */
@SuppressWarnings({"deprecation", "unchecked"})
public class MAFLogonCoreCDVPlugin extends SMPBasePlugin implements LogonCoreListener2, URLValidationListener,
        CertificateProviderListenerPlus {
    private static final String LOG_TAG = "MAFLogonCoreCDVPlugin";
    // Alias of the AES key that createKey generates in the Android keystore and getKey loads;
    // initEncryptCipher deletes this entry when the key no longer works, after which any
    // ciphertext stored under KEY_PASSWORD was made with a key that is gone.
    private static final String KEY_NAME = "com.sap.maf.html5.android.fingerprint.key";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    // Private preferences file holding the fingerprintScanEnabled flag plus the Base64 ciphertext
    // and IV of the passcode under KEY_PASSWORD and KEY_PASSWORD_IV; clearFingerprintScanData
    // resets all three together.
    private static final String MY_PREFS_NAME = "fingerprintPrefs";
    private static final String KEY_PASSWORD = "EncryptedPassword";
    private static final String KEY_PASSWORD_IV = "EncryptedPasswordIV";
    // Tag under which the fingerprint dialog fragment is added to the activity's fragment manager
    // by both scanFingerprint and encryptPasscodeWithFingerprint.
    private static final String DIALOG_FRAGMENT_TAG = "myFragment";
    // Secure store key for provisioning parameters: createSecureStore writes them as bytes from
    // LogonCoreContext.mapToBytes, and unlockSecureStore reads and decodes them with mapFromBytes
    // in passcode-only mode.
    private static final String PROV_PARAM_KEY = "provParams";
    // Static and assigned in initialize, so the static helpers that log (getContextMap,
    // pluginResultWithReturnObject) rely on initialize having run first.
    static ClientLogger clientLogger;
    static String packageName;
    static String LOGON_TAG = "SMP_LOGON";
    // Compared with the error code of a failed unlock in both modes; a match triggers
    // deleteEncryptedStorage after the error has been sent.
    static String UNLOCK_PASSCODE_POLICY_ERROR = "3";
    // Static application id set by initWithApplicationId, initWithSecureStoreId and
    // initWithLocalStorage, cleared by deleteRegistration, and exposed through getAppID;
    // initWithApplicationId compares against it to decide whether LogonCore needs a fresh init.
    private static String _appId;
    // Null until an init path assigns it; checkInitialization tests exactly this field, and it is
    // volatile because thread-pool tasks (registerWithContext, initWithLocalStorage) read and
    // assign it.
    private static volatile LogonCore logonCore;
    // Context map reused by pluginResultWithReturnObject while the state is fullRegistered; it
    // holds the backend password, so changePassword and setBackendPassword set it to null to force
    // a rebuild.
    private static HashMap<String, Object> _cachedContextMap;
    // Default preferences, assigned in initialize, carrying the flags defaultPasscodeUsed,
    // logonCoreUsed, provParamsExist, samlConfigurationUsed, certificateProviderName and appID
    // that canSkipIndex, bootstrap and initialize read back.
    private static SharedPreferences defaultSharedPreferences;
    // Last plugin object whose initialize ran, returned by getInstance.
    private static MAFLogonCoreCDVPlugin instance;
    // Local-storage credentials object with "user" and "password" keys; it is kept in memory after
    // setCredentialWithKeyStore or getCredentialsWithKeyStore so later reads skip decryption.
    private JSONObject jsonCredentials;
    // URL text used both as the storage key for the encrypted credentials and, once parsed, as the
    // source of localStoreHost and localStorePort.
    private String localStoreCredentialsKey;
    private String localStoreHost;
    private String localStorePort;
    // Starts as an empty object and is replaced whenever the getMDMConfiguration action runs;
    // applyPasscodePolicy and the passcode-only unlock failure path read its passcodePolicy entry.
    private JSONObject mdmConfig = new JSONObject();
    // Replaced only when the applyLocalPasscodePolicy action carries an argument; otherwise the
    // previous object is applied again.
    private JSONObject localConfig = new JSONObject();
    // Set when a policy arrived while the passcode-only store was locked; unlockSecureStore
    // applies the pending policy after a successful unlock and the apply method clears the flag.
    private boolean dvPolicyMustBeAppliedOnUnlock = false;
    private boolean dvLocalPolicyMustBeAppliedOnUnlock = false;
    // Pending caller of deleteRegistration or cancelRegistration, answered and cleared by
    // deregistrationFinished.
    private CallbackContext deletionCallbackContext;
    // Pending registerWithContext caller; both registrationFinished overloads answer it and set it
    // to null, and a callback that finds it null only logs.
    private CallbackContext registrationCallbackContext;
    // Pending changePassword caller; either setBackendPassword or backendPasswordChanged answers
    // it, whichever finds it non-null first, and sets it to null.
    private CallbackContext passwordChangeCallbackContext;
    // Registration context held from registerWithContext until registrationFinished clears it, so
    // getRegistrationDetails only returns data while a registration is in flight.
    @SuppressWarnings("FieldCanBeLocal")
    private LogonCoreContext registrationContext;
    // Listener registered with ForegroundLifecycle in initialize and removed in onDestroy; it
    // forwards foreground and background changes to whichever store the current mode uses.
    ForegroundLifecycle.Listener foregroundListener;
    private SharedPreferences mSharedPreferences;
    private FingerprintManager mFingerprintManager;
    private KeyStore mKeyStore;
    private KeyGenerator mKeyGenerator;
    // Ciphers prepared on the UI thread before the dialog is shown and handed to the fragment,
    // which later passes them back to tryEncrypt or tryDecrypt.
    private Cipher mEncryptCipher;
    private Cipher mDecryptCipher;
    // Passcode waiting to be encrypted; set by the first queued encryptPasscodeWithFingerprint
    // caller and read by tryEncrypt.
    private String secret;
    private FingerprintAuthenticationDialogFragment mFragment;
    private KapselSecureStoreManager secureStoreManager;
    // True for the passcode-only mode backed by secureStoreManager; false for the LogonCore mode.
    // Most handlers branch on it before touching either store.
    private boolean noSMPRegistration;
    // While true, certificate provider results are sent as a bare integer (1 for a certificate, 0
    // for none) to the initWithApplicationId caller instead of a full state result.
    private boolean gettingCertificateFromProviderDuringInitialization = false;
    private CertificateProvider certificateProvider;
    // Becomes true only in initializationComplete() when a caller was waiting; it selects the
    // provisioned branch in initWithApplicationId and the parameter restore after an unlock.
    private boolean isCertProviderProvisioned = false;
    private boolean useLocalStorage = false;
    private CallbackContext getCertificateFromProviderCallbackContext;
    // Provisioning parameters most recently reported by the certificate provider or read back from
    // a store; they are merged into the map given to the provider and into a new LogonCore
    // context.
    private Map<Object, Object> provParams;
    // Guard for setBackendPassword: true while a password is being applied, so a second call that
    // sees true returns without changing anything.
    private Boolean changingPassword = new Boolean(false);
    // Fingerprint callers waiting on one dialog; the first entry starts the dialog, and
    // scanSuccess or scanError answers every entry and then empties the list so the next caller
    // starts a new dialog. All access synchronizes on this list.
    private LinkedList<CallbackContext> scanCallbackContexts = new LinkedList<>();

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // The base class must initialize first because getLogger and the cordova and webView
        // fields used below come from it.
        super.initialize(cordova, webView);
        instance = this;

        // Set the Logger
        clientLogger = super.getLogger(LOGON_TAG);

        // Set the default channel to REST
        Activity activity = this.cordova.getActivity();
        // The preferred channel is overwritten with REST on every plugin start; commit writes
        // synchronously, so the value is stored before initialize goes on.
        SharedPreferences sp = activity.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_PREFERRED_CHANNEL.toString(), LogonCore.Channel.REST.toString());
        ed.commit();

        // FG/BG
        if (ForegroundLifecycle.getInstance() == null) {
            ForegroundLifecycle.init(cordova.getActivity().getApplication());
        }
        // ForegroundLifecycle is created once per process above; each plugin object adds its own
        // listener, which onDestroy removes again.
        foregroundListener = new LogonForegroundListener();
        ForegroundLifecycle.getInstance().addListener(foregroundListener);

        MAFLogonCoreSupportabilitySettings.getInstance().useSupportability(true, cordova.getActivity());

        // Runs before canSkipIndex and before any action, so mSharedPreferences is ready for
        // clearFingerprintScanData, which reset calls.
        initializeFingerprint();
        MAFLogonCoreCDVPlugin.packageName = cordova.getActivity().getApplicationContext().getPackageName();

        // For certificate provider
        MAFLogonCoreCDVPlugin.defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(cordova.getActivity());
        // canSkipIndex reads defaultSharedPreferences, so the assignment just above has to come
        // first. When index skipping is allowed, the provider saved by provisionCertificate is
        // rebuilt from its stored name and initialized with this plugin as listener, because the
        // page that would normally do this is skipped.
        if (this.canSkipIndex()) {
            String certificateProviderName = defaultSharedPreferences.getString("certificateProviderName", null);
            if (certificateProviderName != null) {
                this.instantiateCertificateProvider(certificateProviderName);
            }
            if (certificateProviderName != null && this.certificateProvider != null) {
                // A fresh map holding only the Android context; provisioning parameters are not
                // merged on this path.
                Map<Object, Object> initParams = new HashMap<Object, Object>();
                initParams.put("androidContext", this.getActivity());
                this.certificateProvider.setParameters(initParams);

                try {
                    this.certificateProvider.initialize(this);
                } catch (CertificateProviderException cpe) {
                    // Initialization failures here are only logged; the plugin keeps running
                    // without a provisioned provider.
                    clientLogger.logError("CertificateProviderException while initializing certificate provider: "
                        + cpe.getLocalizedMessage());
                    logStackTrace(clientLogger, cpe);
                }
            }
        }

    }

    // Exposed JS methods
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        // Each branch compares the action text exactly and returns true once handled; an unmatched
        // action falls to the final false, which Cordova reports to JavaScript as an invalid
        // action.
        if (action.equals("initWithApplicationId")) {
            this.initWithApplicationId(args, callbackContext);
            return true;
        }
        if (action.equals("initWithSecureStoreId")) {
            this.initWithSecureStoreId(args, callbackContext);
            return true;
        }
        if (action.equals("getState")) {
            this.getState(args, callbackContext);
            return true;
        }
        if (action.equals("getContext")) {
            this.getContext(args, callbackContext);
            return true;
        }
        if (action.equals("registerWithContext")) {
            this.registerWithContext(args, callbackContext);
            return true;
        }
        if (action.equals("cancelRegistration")) {
            this.cancelRegistration(args, callbackContext);
            return true;
        }
        if (action.equals("persistRegistration")) {
            this.persistRegistration(args, callbackContext);
            return true;
        }
        if (action.equals("deleteRegistration")) {
            this.deleteRegistration(args, callbackContext);
            return true;
        }
        if (action.equals("changePasscode")) {
            this.changePasscode(args, callbackContext);
            return true;
        }
        if (action.equals("changePassword")) {
            this.changePassword(args, callbackContext);
            return true;
        }
        if (action.equals("lockSecureStore")) {
            this.lockSecureStore(args, callbackContext);
            return true;
        }
        if (action.equals("unlockSecureStore")) {
            this.unlockSecureStore(args, callbackContext);
            return true;
        }
        if (action.equals("setSecureStoreObject")) {
            this.setSecureStoreObject(args, callbackContext);
            return true;
        }
        if (action.equals("getSecureStoreObject")) {
            this.getSecureStoreObject(args, callbackContext);
            return true;
        }
        if (action.equals("setSSOPasscode")) {
            this.setSSOPasscode(args, callbackContext);
            return true;
        }
        if (action.equals("skipClientHub")) {
            this.skipClientHub(callbackContext);
            return true;
        }
        if (action.equals("onEvent")) {
            this.onEvent(args, callbackContext);
            return true;
        }
        if (action.equals("setTimeout")) {
            this.setTimeout(args, callbackContext);
            return true;
        }
        if (action.equals("getTimeout")) {
            this.getTimeout(callbackContext);
            return true;
        }
        if (action.equals("setAfariaCredential")) {
            this.setAfariaCredential(args, callbackContext);
            return true;
        }
        if (action.equals("getCertificateFromProvider")) {
            this.getCredentialFromProvider(args, callbackContext);
            return true;
        }
        if (action.equals("setParametersForProvider")) {
            this.setParametersForCertificateProvider(args, callbackContext);
            return true;
        }
        if (action.equals("createSecureStore")) {
            this.createSecureStore(args, callbackContext);
            return true;
        }
        if (action.equals("deleteSecureStore")) {
            this.deleteSecureStore(args, callbackContext);
            return true;
        }
        if (action.equals("setUserCreationPolicy")) {
            this.setUserCreationPolicy(args, callbackContext);
            return true;
        }
        if (action.equals("isRegistered")) {
            this.isRegistered(args, callbackContext);
            return true;
        }
        if (action.equals("reset")) {
            this.reset(args, callbackContext);
            return true;
        }
        if (action.equals("hasSecureStore")) {
            this.hasSecureStore(args, callbackContext);
            return true;
        }
        if (action.equals("provisionCertificate")) {
            this.provisionCertificate(args, callbackContext);
            return true;
        }
        if (action.equals("deleteStoredCertificate")) {
            this.deleteStoredCertificate(args, callbackContext);
            return true;
        }
        if (action.equals("getMDMConfiguration")) {
            // The result is stored in mdmConfig so applyPasscodePolicy and the unlock failure path
            // can read its passcodePolicy; the reply carries the JSON as text, not as an object.
            mdmConfig = this.getMDMConfiguration();
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, mdmConfig.toString()));
            return true;
        }
        if (action.equals("applyPasscodePolicy")) {
            // Success is sent whether the policy was applied at once or deferred until the next
            // unlock through dvPolicyMustBeAppliedOnUnlock.
            applyPasscodePolicy();
            callbackContext.success();
        } else if (action.equals("applyLocalPasscodePolicy")) {
            // Without an argument localConfig keeps its previous value, so the last local policy
            // sent is applied again.
            if ((args != null) && (args.length() != 0)) {
                localConfig = args.optJSONObject(0);
            }
            applyLocalPasscodePolicy();
            callbackContext.success();
        } else if(action.equals("loadStartPage")) {
            this.loadStartPage(callbackContext);
            return true;
        } else if(action.equals("checkServerPasscodePolicyUpdate")) {
            this.checkServerPasscodePolicyUpdate(callbackContext);
            return true;
        } else if(action.equals("getNativeAppName")) {
            this.getNativeAppName(callbackContext);
            return true;
        } else if(action.equals("isFingerprintAvailable")) {
            this.isFingerprintAvailable(callbackContext);
            return true;
        } else if(action.equals("scanFingerprint")) {
            this.scanFingerprint(args, callbackContext);
            return true;
        } else if(action.equals("setFingerprintEnabled")) {
            this.setFingerprintEnabled(args, callbackContext);
            return true;
        } else if(action.equals("setCredentialToKeyChain")) {
            this.setCredentialWithKeyStore(args, callbackContext);
            return true;
        } else if(action.equals("initWithLocalStorage")) {
            this.initWithLocalStorage(args, callbackContext);
            return true;
        } else if(action.equals("getCredentialFromKeyChain")) {
            this.getCredentialsWithKeyStore(args, callbackContext);
            return true;
        } else if(action.equals("getPasswordPolicyForUser")) {
            this.getPasswordPolicyForUser(args, callbackContext);
            return true;
        }

        return false;
    }

    // Runs on the Cordova thread pool and answers with the "policyContext" object that
    // dvPolicyToHashMap builds, using whichever store matches the mode.
    private void getPasswordPolicyForUser(final JSONArray args, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (noSMPRegistration) {
                    // Creates and initializes the passcode-only manager with the current _appId
                    // when no init action has done so yet.
                    if (secureStoreManager == null) {
                        secureStoreManager = KapselSecureStoreManager.getInstance();
                        secureStoreManager.init(getActivity(), _appId);
                    }
                    DataVault.DVPasswordPolicy passwordPolicy = secureStoreManager.getSecureStorePasswordPolicy();

                    HashMap<String, Object> tempHashMap = dvPolicyToHashMap(passwordPolicy);
                    // dvPolicyToHashMap wraps the fields under "policyContext"; only that inner
                    // object is returned. A null policy yields an empty object, not an error.
                    JSONObject result = (JSONObject) tempHashMap.get("policyContext");
                    callbackContext.success(result);
                    return;
                }

                try {
                    // Only fetches the LogonCore singleton here; no init is done, so the policy
                    // read depends on LogonCore having been initialized earlier.
                    if (logonCore == null) {
                        logonCore = LogonCore.getInstance();
                    }
                    DataVault.DVPasswordPolicy passwordPolicy = logonCore.getSecureStorePasswordPolicy();
                    HashMap<String, Object> tempHashMap = dvPolicyToHashMap(passwordPolicy);
                    JSONObject result = (JSONObject) tempHashMap.get("policyContext");
                    callbackContext.success(result);
                } catch (LogonCoreException e) {
                    // Only LogonCoreException is turned into an error reply; the message text is
                    // the exception's localized message.
                    callbackContext.error("Error due to exception: " + e.getLocalizedMessage());
                    return;
                }
            }
        });
    }

    /**
     * Applies the passcode policy obtained from the mdm config.
     * return If the store was available, and thus the DV policy updated; false otherwise.
     */
    private boolean applyPasscodePolicy() {
        // Only the passcode-only mode has a policy to apply here; in LogonCore mode this returns
        // false and changes nothing.
        if (this.noSMPRegistration) {
            try {
                // Throws JSONException when mdmConfig has no passcodePolicy, for example when
                // getMDMConfiguration returned an empty object because appID or fioriURL was
                // missing; that case is only logged and leaves the deferral flag as it was.
                JSONObject passcodePolicy = mdmConfig.getJSONObject("passcodePolicy");
                DataVault.DVPasswordPolicy policy = convertJSONToDVPolicy(passcodePolicy);
                // secureStoreManager must already exist here, which initWithSecureStoreId,
                // initWithLocalStorage or hasSecureStore ensures. A locked store cannot take a
                // policy, so the flag asks unlockSecureStore to call this method again.
                if (secureStoreManager.isStoreOpen()) {
                    secureStoreManager.setSecureStorePasswordPolicy(policy);
                    dvPolicyMustBeAppliedOnUnlock = false;
                    return true;
                } else {
                    dvPolicyMustBeAppliedOnUnlock = true;
                    return false;
                }
            } catch (JSONException e) {
                clientLogger.logError("JSONException while applying mdm password policy");
            }
        }
        return false;
    }

    /**
     * Applies the passcode policy obtained from the local config.
     *
     * @return If the store was available, and thus the DV policy updated; false otherwise.
     */
    private boolean applyLocalPasscodePolicy() {
        // Same flow as applyPasscodePolicy but fed from localConfig and tracked with its own
        // deferral flag, so a pending MDM policy and a pending local policy are applied
        // independently on unlock.
        if (this.noSMPRegistration) {
            try {
                JSONObject passcodePolicy = localConfig.getJSONObject("passcodePolicy");
                DataVault.DVPasswordPolicy policy = convertJSONToDVPolicy(passcodePolicy);
                if (secureStoreManager.isStoreOpen()) {
                    secureStoreManager.setSecureStorePasswordPolicy(policy);
                    dvLocalPolicyMustBeAppliedOnUnlock = false;
                    return true;
                } else {
                    dvLocalPolicyMustBeAppliedOnUnlock = true;
                    return false;
                }
            } catch (JSONException e) {
                clientLogger.logError("JSONException while applying local password policy");
            }
        }
        return false;
    }

    /**
     * Initializes the LogonManager with the required values for accessing SMP
     * through the REST or OData channel. Also pass an URLValidationListener
     * that will be used to check on the connection urls.
     *
     * @param args: The fully-qualified name of the CertificateProvider can be provided (optional).
     * @param callbackContext: The callbackContext to be used to send an error result.
     */
    private void initWithApplicationId(JSONArray args, CallbackContext callbackContext) {
        // An empty argument list gets the error code "3" that this class sends for missing or
        // unparsable arguments, before any state changes.
        if ((args == null) || (args.length() == 0)) {
            PluginError error = new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain");
            callbackContext.error(error.getJSONObject());
            return;
        }

        // A JSON null or missing first element yields null, which the overload below rejects after
        // it has resolved the certificate provider.
        String appId = this.getStringOrNullFromArray(args, 0);
        // The provider key is optional; optString turns a missing element into the empty string,
        // which the overload treats as no provider.
        String certificateProviderKey = args.optString(1, "");

        // Store information about whether it is the saml case or not...
        JSONObject configuration = args.optJSONObject(4);
        // Position 4 optionally holds the app configuration. When its first "auth" entry has type
        // saml2.web.post (any case), samlConfigurationUsed is stored, which makes canSkipIndex
        // return false from then on; this method never sets the flag back to false.
        if(configuration != null) {
            JSONArray authArray = configuration.optJSONArray("auth");
            if(authArray != null) {
                JSONObject authObject = authArray.optJSONObject(0);
                if(authObject != null) {
                    String type = authObject.optString("type");
                    if(type != null && type.equalsIgnoreCase("saml2.web.post")) {
                        // Put this value in defaultSharedPrefs...
                        MAFLogonCoreCDVPlugin.defaultSharedPreferences.edit().putBoolean("samlConfigurationUsed", true).apply();
                    }
                }
            }
        }

        initWithApplicationId(appId, certificateProviderKey, callbackContext);
    }

    // Sends success with 0 or 1, where 1 marks that a certificate path was taken, or defers the
    // reply to the certificate provider. callbackContext may be null when bootstrap calls this.
    private void initWithApplicationId(String appId, String certificateProviderKey, CallbackContext callbackContext) {
        int retVal = 0;

        // Initialize as a normal (SMP-integration) application.
        noSMPRegistration = false;

        // Distinguish between no certificate provider needed, one that's already deployed with the app,
        // or one named in the manifest metadata.
        if (certificateProviderKey != null && certificateProviderKey.length() > 0 && !certificateProviderKey.equals("null")) {
            // The key is neither empty nor the literal text "null", which is how a null from
            // JavaScript can arrive through optString.
            clientLogger.logDebug("CertificateProviderKey: " + certificateProviderKey);

            //First check if this is a deployed certificate provider
            CordovaPlugin pe = webView.getPluginManager().getPlugin(certificateProviderKey);
            // A loaded Cordova plugin that implements CertificateProvider wins; otherwise the key
            // is looked up in the manifest meta-data to get a class name.
            if (pe != null && pe instanceof CertificateProvider) {
                certificateProvider = (CertificateProvider) pe;
            } else {
                //Value does not match a deployed provider. Get class name from metadata so one can be instantiated.
                ApplicationInfo appInfo;
                String certProvClassName = null;
                try {
                    // GET_META_DATA is needed for metaData to be filled; without it metaData would
                    // be null and no class name could be read.
                    appInfo = cordova.getActivity().getPackageManager().getApplicationInfo(cordova.getActivity().getPackageName(), PackageManager.GET_META_DATA);
                    if (appInfo != null && appInfo.metaData != null) {
                        certProvClassName = appInfo.metaData.getString(certificateProviderKey);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    clientLogger.logError("Name given for CertificateProvider does not match any in the AndroidManifest.xml file.");
                }

                // Reflection is attempted only when no provider is held yet, so a provider set
                // earlier (for example by provisionCertificate) is kept even when the key names
                // another one.
                if (certProvClassName != null && certificateProvider == null) {
                    try {
                        // newInstance needs a public no-argument constructor; each failure is only
                        // logged and leaves certificateProvider as it was.
                        certificateProvider = (CertificateProvider) Class.forName(certProvClassName).newInstance();
                    } catch (InstantiationException e) {
                        clientLogger.logError("InstantiationException while instantiating the CertificateProvider: "
                                + e.getLocalizedMessage());
                    } catch (IllegalAccessException e) {
                        clientLogger.logError("IllegalAccessException while instantiating the CertificateProvider: "
                                + e.getLocalizedMessage());
                    } catch (ClassNotFoundException e) {
                        clientLogger.logError("ClassNotFoundException while instantiating the CertificateProvider: "
                                + e.getLocalizedMessage());
                    }
                }
            }
        }

        // This check comes after provider resolution, so a provider may be stored even when the
        // call fails for a missing application id.
        if (appId == null) {
            if (callbackContext != null)
          callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
          .getJSONObject());
            return;
        }

        // Same id as before: LogonCore is not initialized again, only the listeners are re-bound,
        // so the certificate logic below runs only when the id changes or after deleteRegistration
        // cleared _appId.
        if (_appId != null && _appId.equals(appId)) {
            logonCore = LogonCore.getInstance();
            logonCore.setLogonCoreListener(this);
            logonCore.setUrlValidationListener(this);
        } else {
            _appId = appId;
            logonCore = LogonCore.getInstance();
            AppCompatActivity activity = cordova.getActivity();
            // init binds the singleton to this activity and application id; provisioning
            // parameters are pushed into its context right after, before the listeners are
            // attached.
            logonCore.init(activity, appId);

            if (provParams != null && provParams.size() > 0) {
                logonCore.getLogonContext().setProvParameters(provParams);
            }

            logonCore.setLogonCoreListener(this);
            logonCore.setUrlValidationListener(this);

            //get certificate
            if (this.isCertProviderProvisioned && certificateProvider != null) {
                // Provisioned provider and not yet registered: the provider gets a copy of the
                // context's provisioning parameters plus androidContext, so the context's own map
                // is left untouched.
                if (!LogonCore.getInstance().isRegistered()) {
                    Map<Object, Object> provParameters = logonCore.getLogonContext().getProvParameters();
                    Map<Object, Object> initParams = provParameters != null ? new HashMap<Object, Object>(provParameters) : new HashMap<Object, Object>();
                    initParams.put("androidContext", this.getActivity());
                    certificateProvider.setParameters(initParams);

                    //see if a certificate was stored from last time app was used.
                    X509KeyManager certificate = certificateProvider.getStoredCertificate();
                    // No certificate kept from a previous run, so the provider is initialized on
                    // this thread and the result awaited.
                    if (certificate == null) {
                        try {
                            // This thread blocks until the provider calls one of its
                            // initializationComplete methods or initializationFailed. Those
                            // callbacks release the latch.
                            final CountDownLatch cdl = new CountDownLatch(1);
                            // An inline listener is used instead of this plugin so that
                            // initializationComplete here does not answer
                            // getCertificateFromProviderCallbackContext; it only records
                            // parameters and releases the latch.
                            certificateProvider.initialize(new CertificateProviderListenerPlus() {
                                @Override
                                public void initializationComplete(Map<Object, Object> provisioningParameters) {
                                    provParams = provisioningParameters;
                                    cdl.countDown();
                                }

                                @Override
                                public void initializationComplete() {
                                    cdl.countDown();
                                }

                                @Override
                                public void initializationFailed(int i, String s) {
                                    cdl.countDown();
                                }

                                @Override
                                public void onGetCertificateFailure(int i, String s) {
                                }

                                @Override
                                public void onGetCertificateSuccess(X509KeyManager x509KeyManager) {
                                }

                                @Override
                                public void showUI(Object o) throws CertificateProviderException {
                                }
                            });

                            // await has no timeout, so this call returns only after one of the
                            // three release callbacks above has run.
                            cdl.await();
                            // Whatever the provider has stored after initialization, possibly
                            // null, is handed to LogonCore.
                            logonCore.setCertificate(certificateProvider.getStoredCertificate());

                        } catch (CertificateProviderException ex) {
                            clientLogger.logError(ex.getLocalizedMessage(), ex);
                        } catch (InterruptedException e) {
                            clientLogger.logError(e.getLocalizedMessage(), e);
                        }
                    } else {
                        logonCore.setCertificate(certificate);
                    }
                }
                // In the provisioned branch the reply value is 1 whether or not a certificate was
                // found.
                retVal = 1;
            } else if (certificateProvider != null) {
                // Registered but not provisioned in this session: reuse the provider's stored
                // certificate, or, when the secure store is open and can supply provisioning
                // parameters, initialize the provider and read the certificate afterwards.
                if (logonCore.isRegistered()) {
                    X509KeyManager certificate = certificateProvider.getStoredCertificate();
                    clientLogger.logDebug("Got stored certificate from provider, giving it to Logon Core.");
                    if (certificate != null) {
                        logonCore.setCertificate(certificate);
                        retVal = 1;
                    } else {
                        LogonState state = logonCore.getLogonState();
                        if (state.isSecureStoreOpen()) {
                            Map<Object, Object> provParameters = logonCore.getLogonContext().getProvParameters();
                            // This uses the logon context's own map when there is one, so the
                            // androidContext entry is added to it directly.
                            Map<Object, Object> initParams = provParameters != null ? provParameters : new HashMap<Object, Object>();
                            // initParams may be the logon context's own map here, so
                            // androidContext is written into that map as well.
                            initParams.put("androidContext", this.getActivity());
                            certificateProvider.setParameters(initParams);
                            try {
                                final CountDownLatch cdl = new CountDownLatch(1);
                                certificateProvider.initialize(new CertificateProviderListenerPlus() {
                                    @Override
                                    public void initializationComplete(Map<Object, Object> provisioningParameters) {
                                        provParams = provisioningParameters;
                                        cdl.countDown();
                                    }

                                    @Override
                                    public void initializationComplete() {
                                        cdl.countDown();
                                    }

                                    @Override
                                    public void initializationFailed(int i, String s) {
                                        cdl.countDown();
                                    }

                                    @Override
                                    public void onGetCertificateFailure(int i, String s) {
                                    }

                                    @Override
                                    public void onGetCertificateSuccess(X509KeyManager x509KeyManager) {
                                    }

                                    @Override
                                    public void showUI(Object o) throws CertificateProviderException {
                                    }
                                });

                                // Same unbounded wait as in the provisioned branch; retVal becomes
                                // 1 only when initialization returned without an exception.
                                cdl.await();
                                logonCore.setCertificate(certificateProvider.getStoredCertificate());
                                retVal = 1;
                            } catch (CertificateProviderException ex) {
                                clientLogger.logError(ex.getLocalizedMessage(), ex);
                            } catch (InterruptedException e) {
                                clientLogger.logError(e.getLocalizedMessage(), e);
                            }
                        }
                    }
                    // Ask for a new certificate, if it was not available from provider
                    if (certificate == null) {
                        // Reached whenever the certificate read first was null, even if the
                        // initialization above set one. The caller is saved and answered later:
                        // onGetCertificateSuccess sends 1, onGetCertificateFailure sends 0, and a
                        // "cancelled" parameter in setParametersForCertificateProvider sends 0.
                        gettingCertificateFromProviderDuringInitialization = true;
                        getCertificateFromProviderCallbackContext = callbackContext;
                        certificateProvider.getCertificate(this);
                        // Returning here skips the success below, because the provider's callbacks
                        // answer the caller.
                        return;
                    }
                } else {
                    // This is a fresh registration -- remove any cert from the store
                    certificateProvider.deleteStoredCertificate();
                }
            }
        }
        // Reached for the reuse path, a new id without a provider, and the provider paths that did
        // not hand the reply over; bootstrap passes null and gets no reply.
        if (callbackContext != null) {
      callbackContext.success(retVal);
        }
    }

    /**
     * Initializes the LogonManager for an online application (no SMP backend). 
     * @param args: Will always contain the application id.
     * @param callbackContext: The callbackContext to be used to send an error result.
     */
    private void initWithSecureStoreId(JSONArray args, CallbackContext callbackContext) {
        // Initialize as an online application.
        noSMPRegistration = true;
        // Switches every later handler to the passcode-only path backed by
        // KapselSecureStoreManager; LogonCore is not touched.
        clientLogger.logDebug("Initialized as an online application.");

        _appId = args.optString(0);
        // The manager is a singleton, so init here rebinds it to the given application id for all
        // later store calls.
        secureStoreManager = KapselSecureStoreManager.getInstance();
        secureStoreManager.init(cordova.getActivity(), _appId);
        // Success 0 matches the no-certificate reply of initWithApplicationId, so JavaScript can
        // treat both inits alike.
        if (callbackContext != null)
            callbackContext.success(0);

    }

    // Answers with a state object; in LogonCore mode an uninitialized plugin gets error "2" from
    // checkInitialization instead.
    private void getState(JSONArray args, CallbackContext callbackContext) {
        HashMap<String, Object> tempHashMap;

        if (noSMPRegistration) {
            tempHashMap = getStateOnlineApp();
        } else {
            if (!checkInitialization(callbackContext)) {
                return;
            }

            tempHashMap = getStateMap();
        }

        JSONObject result = new JSONObject(tempHashMap);
        callbackContext.success(result);
    }

    // Builds state for the passcode-only mode with the same keys and status strings as
    // getStateMap, so JavaScript reads both the same way.
    private HashMap<String, Object> getStateOnlineApp() {
        HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
        tempHashMap.put("applicationId", _appId);

        boolean hasSecureStore = secureStoreManager.isStoreAvailable();
        tempHashMap.put("hasSecureStore", hasSecureStore);

        if (hasSecureStore) {
            boolean isSecureStoreOpen = secureStoreManager.isStoreOpen();
            tempHashMap.put("secureStoreOpen", isSecureStoreOpen);
            // defaultPasscodeUsed is the inverse of getPwdOn: a store opened without a user
            // passcode reports true.
            tempHashMap.put("defaultPasscodeUsed", !secureStoreManager.getPwdOn());
            tempHashMap.put("status", "fullRegistered");
            // The stored policy can only be read while the store is open; a locked store reports
            // defaultPasscodeAllowed as true without consulting it.
            if (isSecureStoreOpen) {
                tempHashMap.put("defaultPasscodeAllowed", secureStoreManager.getSecureStorePasswordPolicy().getIsDefaultPasswordAllowed());
            } else {
                tempHashMap.put("defaultPasscodeAllowed", true);
            }
        } else {
            // No store yet means status "new" and both passcode flags false.
            tempHashMap.put("secureStoreOpen", false);
            tempHashMap.put("defaultPasscodeUsed", false);
            tempHashMap.put("status", "new");
        }

        return tempHashMap;
    }

    /**
     * gets the context for an online application
     */
    private HashMap<String, Object> getContextOnlineApp() {
        // Builds {"policyContext": {...}} for the passcode-only mode.
        HashMap<String, Object> policyContextMap = new HashMap<String, Object>();

        DataVault.DVPasswordPolicy policy;
        if (secureStoreManager.isStoreAvailable()) {
            policy = secureStoreManager.getSecureStorePasswordPolicy();
        } else {
            // An empty JSON object makes convertJSONToDVPolicy return null, so with no store the
            // policyContext ends up as an empty object.
            policy = convertJSONToDVPolicy(new JSONObject());
        }

        if (policy != null) {
            policyContextMap.put("defaultAllowed", policy.getIsDefaultPasswordAllowed());
            policyContextMap.put("expirationDays", policy.getExpirationDays());
            policyContextMap.put("hasDigits", policy.getHasDigits());
            policyContextMap.put("hasLowerCaseLetters", policy.getHasLower());
            policyContextMap.put("hasSpecialLetters", policy.getHasSpecial());
            policyContextMap.put("hasUpperCaseLetters", policy.getHasUpper());
            // lockTimeout comes from the manager's timeout setting, not from the policy object.
            policyContextMap.put("lockTimeout", secureStoreManager.getTimeout());
            policyContextMap.put("minLength", policy.getMinLength());
            policyContextMap.put("minUniqueChars", policy.getMinUniqueChars());
            policyContextMap.put("retryLimit", policy.getRetryLimit());
            policyContextMap.put("allowFingerprint", policy.getFingerprintEnabled());
        }

        HashMap<String, Object> tempHashMap = new HashMap();
        JSONObject policyContextObject = new JSONObject(policyContextMap);
        tempHashMap.put("policyContext", policyContextObject);
        return tempHashMap;
    }

    private void getContext(JSONArray args, CallbackContext callbackContext) {
        // Passcode-only mode answers with both state and context; LogonCore mode answers through
        // pluginResultWithReturnObject, which also returns both.
        if (noSMPRegistration) {
            PluginResult result = this.pluginResultWithStateNoServer();
            callbackContext.sendPluginResult(result);
            return;
        }

        if (!checkInitialization(callbackContext)) {
            return;
        }

        PluginResult result = pluginResultWithReturnObject(false, null);
        callbackContext.sendPluginResult(result);
    }


    /*
     * args exptected in the following format:
     * <contextDictionary containing all LogonCoreContext values>
     * successful: will send set state as JSON object
     * faliure: will send PluginError JSON object
     */
    private void registerWithContext(final JSONArray args, final CallbackContext callbackContext) {

        // Expects one string argument holding the registration context JSON; the outcome arrives
        // later through registrationFinished.
        if (!checkInitialization(callbackContext)) {
            return;
        }

        // Saved before the worker starts; a second call before registrationFinished replaces it,
        // so only the latest caller hears the outcome. Argument errors below answer
        // callbackContext directly and leave this field set.
        registrationCallbackContext = callbackContext;
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                if ((args == null) || (args.length() == 0)) {
                  callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
                    return;
                }

                String contextString = getStringOrNullFromArray(args, 0);
                if (contextString == null) {
                  callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
                    return;
                }

                // Unwrap the JSON parameters and init the LogonCoreContext with them.
                LogonCoreContext context;
                try {
                    JSONObject contextObject = new JSONObject(contextString);
                    // Missing keys leave fields unset and JSON null values become empty strings,
                    // as getValueForKeyInJSONObject decides.
                    context = convertJSONToRegistrationContext(contextObject);

                    // When no Afaria user was given, both Afaria credentials become empty arrays
                    // so the context never carries null for them.
                    if (context.getAfariaUser() == null) {
                        char[] emptyArray = {};
                        context.setAfariaUser(emptyArray);
                        context.setAfariaPassword(emptyArray);
                    }

                    // Fills farmId and resourcePath from the current LogonCore context when the
                    // request left them empty.
                    context = updateRegistrationContext(context);
                    registrationContext = context;
                } catch (JSONException ex) {
                  callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
                    return;
                } catch (LogonCoreException lce) {
                  // LogonCoreException during conversion (for example from a setter) keeps its own
                  // error code and message, in the MAFLogonCoreErrorDomain.
                  callbackContext.error((new PluginError(lce.getErrorCode(), lce.getLocalizedMessage(), "MAFLogonCoreErrorDomain")).getJSONObject());
                    return;
                }

                // register returns before completion; the success or error reply is sent from
                // registrationFinished.
                logonCore.register(context);
            }

            /*
             * For the lack of especially farmID and resourcePath, this method makes sure that context is complete.
             * */
            private LogonCoreContext updateRegistrationContext(LogonCoreContext context) {
                // Only empty request values are filled: if the core context has farmId "f1", a
                // request with "" gets "f1", while a request with "f2" keeps "f2". resourcePath
                // follows the same rule.
                LogonCoreContext coreContext = logonCore.getLogonContext();

                // set farmID if it was not already set
                String farmID = coreContext.getFarmId();
                if (farmID != null && farmID.length() > 0) {
                    String contextFarmID = context.getFarmId();
                    if (contextFarmID == null || contextFarmID.length() == 0) {
                        context.setFarmId(farmID);
                    }
                }
                // set resourcePath if it was not already set
                String path = coreContext.getResourcePath();
                if (path != null && path.length() > 0) {
                    String contextPath = context.getResourcePath();
                    if (contextPath == null || contextPath.length() == 0) {
                        context.setResourcePath(path);
                    }
                }

                return context;
            }
        });
    }

    /*
     * cordova exposed method to cancel registration and reset the state to New.
     */
    private void cancelRegistration(JSONArray args, CallbackContext callbackContext) {
        // The success or error reply is not sent here; it is expected through
        // deregistrationFinished, which answers deletionCallbackContext.
        if (!checkInitialization(callbackContext)) {
            return;
        }

        try {
            // Stored before the call so any deregistrationFinished triggered by cancelRegistration
            // finds this caller.
            deletionCallbackContext = callbackContext;
            logonCore.cancelRegistration(logonCore.getLogonContext());
        } catch (LogonCoreException lce) {
            callbackContext.error((new PluginError(lce.getErrorCode(), lce.getLocalizedMessage(), "MAFLogonCoreErrorDomain")).getJSONObject());
            return;
        }
    }

    /*
     * args exptected in the following format:
     * {
     * "policyContext": [<policy JSON object>]
     * "passcode": [<passcode JSON object, possibly including the SSO passcode and/or client hub PIN>]
     * }
     * successful: will send set state as JSON object
     * faliure: will send PluginError JSON object
     */
    private void persistRegistration(final JSONArray args, final CallbackContext callbackContext) { 
        // Creates the LogonCore secure store, applies the policy, unlocks it and persists the
        // registration, all on the thread pool; each step runs only if the one before succeeded.
        if (!checkInitialization(callbackContext)) {
            return;
        }

        cordova.getThreadPool().execute(new Runnable() {
            public void run() {

                DataVault.DVPasswordPolicy policy;
                String passcode;
                if ((args == null) || (args.length() == 0)) {
                  callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
                    return;
                }
                String contextString = getStringOrNullFromArray(args, 0);
                if (contextString == null) {
                  callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
                    return;
                }
                try {
                    JSONObject contextDict = new JSONObject(contextString);
                    // Both keys are optional: a missing policyContext yields a null policy, and a
                    // missing or null passcode means the default passcode is used.
                    JSONObject policyObject = getObjectOrNullFromObject(contextDict, "policyContext");
                    policy = convertJSONToDVPolicy(policyObject);
                    passcode = getStringOrNullFromObject(contextDict, "passcode");
                } catch (JSONException ex) {
                  callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
                    return;
                }

                // Determine if default was being used

                try {
                    // The second argument says whether a user passcode was given.
                    logonCore.createStore(passcode, passcode != null);
                } catch (LogonCoreException lce) {
                  callbackContext.error(getSecureStoreError(lce).getJSONObject());
                    return;
                }

                try {
                    // The policy is set before the first unlock; either call failing leads to the
                    // removal of the just-created store below.
                    logonCore.setSecureStorePasswordPolicy(policy);
                    logonCore.unlockStore(passcode);

                    SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                    if (passcode == null) {
                        // With the default passcode, a defaulton type is stored as defaultoff,
                        // which getStateMap then reports as defaultPasscodeUsed true.
                        if (logonCore.getLogonContext().getDVType() == DVType.defaulton) {
                            logonCore.getLogonContext().setDVType(DVType.defaultoff);
                            logonCore.persistDVType();
                        }
                        editor.putBoolean("defaultPasscodeUsed", true);
                    } else {
                        editor.putBoolean("defaultPasscodeUsed", false);
                    }
                    // logonCoreUsed true makes bootstrap take the LogonCore path, and
                    // defaultPasscodeUsed feeds canSkipIndex.
                    editor.putBoolean("logonCoreUsed", true);
                    editor.apply();
                } catch (LogonCoreException lce) {
                    // Unable to unlock.  (Or unable to set policy.)  Need to remove store.
                    try {
                        // The store is removed so a later attempt starts from a clean state; a
                        // removal failure is only logged because the create or unlock error is
                        // what the caller gets.
                        logonCore.removeStore();
                    } catch (LogonCoreException ex) {
                        // No reason to give callback error based on unsuccessful remove because the create store is
                        // the actual error.
                        Log.e(LOG_TAG, "Deletion of secure store failed.");
                    }
                    callbackContext.error(getSecureStoreError(lce).getJSONObject());
                    return;
                }

                try {
                    // Runs only after the store is open; a failure here leaves the store in place
                    // and reports the LogonCore error code.
                    logonCore.persistRegistration();
                } catch (LogonCoreException lce) {
                    callbackContext.error((new PluginError(lce.getErrorCode(), lce.getLocalizedMessage(), "MAFLogonCoreErrorDomain")).getJSONObject());
                    return;
                }

                PluginResult result = MAFLogonCoreCDVPlugin.pluginResultWithReturnObject(true, null);
                callbackContext.sendPluginResult(result);
            }
        });
    }

    /*
     * Cordova accessible API for creating secure store when an online app is used.
     * args: Array whose first element is a JSON string with "passcode" and "policyContext".
     * passcode can be null
     * policyContext should be of the format for a DVPasswordPolicy, as noted in the DVPasswordPolicy class.
     * success/error object identical to that for registration with a servver.
     */
    private void createSecureStore(JSONArray args, CallbackContext callbackContext) {
        // A LogonCore-mode call is only logged; the store is still created through
        // secureStoreManager.
        if (!noSMPRegistration) {
            clientLogger.logError("createSecureStore invoked when noSMPRegistration is false.");
        }

        DataVault.DVPasswordPolicy policy;
        String passcode;
        String lockTimeoutString;
        // Timeout used when policyContext has no lockTimeout or it is not an integer: "300"
        // becomes 300, "abc" keeps DEFAULT_TIMEOUT.
        int lockTimeout = KapselSecureStoreManager.DEFAULT_TIMEOUT;

        if ((args == null) || (args.length() == 0)) {
          callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
            return;
        }

        String contextString = getStringOrNullFromArray(args, 0);
        if (contextString == null) {
          callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
            return;
        }

        try {
            JSONObject contextDict = new JSONObject(contextString);
            JSONObject policyObject = getObjectOrNullFromObject(contextDict, "policyContext");
            policy = convertJSONToDVPolicy(policyObject);
            passcode = getStringOrNullFromObject(contextDict, "passcode");
            // These flags are written before the store is created, so they stay even when creation
            // fails below. logonCoreUsed false makes bootstrap take the passcode-only path.
            SharedPreferences.Editor editor = defaultSharedPreferences.edit();
            if (passcode == null) {
                editor.putBoolean("defaultPasscodeUsed", true);
            } else {
                editor.putBoolean("defaultPasscodeUsed", false);
            }
            editor.putBoolean("logonCoreUsed", false);
            editor.apply();

            if (policyObject != null) {
                lockTimeoutString = getStringOrNullFromObject(policyObject, "lockTimeout");
            } else {
                lockTimeoutString = null;
            }

            if (lockTimeoutString != null) {
                try {
                    lockTimeout = Integer.parseInt(lockTimeoutString);
                } catch (NumberFormatException ne) {
                    clientLogger.logWarning("Invalid format for lockTimeout; using default value = " + KapselSecureStoreManager.DEFAULT_TIMEOUT);
                }
            }
        } catch (JSONException ex) {
          callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
            return;
        }

        try {
            // Order matters: the store must exist before a policy is set, and must be unlocked
            // before data can be added and the timeout applied.
            secureStoreManager.createStore(passcode, _appId);
            // A null policy (no or empty policyContext) leaves the store's own policy in place.
            if (policy != null) {
                secureStoreManager.setSecureStorePasswordPolicy(policy);
            }
            secureStoreManager.unlockStore(passcode);
            // Keep the certificate provider parameters in the store so they can be restored on unlock
            if (provParams != null && provParams.size() > 0) {
                // Provisioning parameters are saved only when some exist, so unlockSecureStore
                // finds nothing to restore otherwise.
                byte[] serializedParams = LogonCoreContext.mapToBytes(provParams);
                secureStoreManager.addDataToStore(PROV_PARAM_KEY, serializedParams);
            }
            secureStoreManager.setTimeout(lockTimeout);
        } catch (DataVaultException ex) {
            // Any DataVaultException in the sequence removes the store so the next attempt starts
            // fresh; the reply uses the translated secure store error.
            clientLogger.logError("Exception creating secure store: "+ ex.getLocalizedMessage());
            try {
                secureStoreManager.removeStore();
            } catch (DataVaultException ex2) {
                clientLogger.logError("Exception removing store: " + ex2.getLocalizedMessage());
            }
            callbackContext.error(getSecureStoreError(ex).getJSONObject());
            return;
        }

        PluginResult result = pluginResultWithStateNoServer();
        callbackContext.sendPluginResult(result);
    }

    // Clears the stored certificate, preferences or store entries, fingerprint data, cookies and
    // web history, then reloads the start page with fiorireset=true. After scheduling the UI work
    // it calls deregistrationFinished(true) directly when LogonCore is registered, which removes
    // the LogonCore store and answers any pending deletion caller.
    private void reset(JSONArray args, final CallbackContext callbackContext) {

        // Get the certProvider properly initialized for this application and clear state
        if (certificateProvider != null) {
            // The provider gets only the Android context before deleting, so the deletion does not
            // depend on earlier provisioning parameters.
            Map<Object, Object> initParams = new HashMap<Object, Object>();
            initParams.put("androidContext", this.getActivity());
            this.certificateProvider.setParameters(initParams);
            certificateProvider.deleteStoredCertificate();
        }

        clientLogger.logDebug("reset() called");

        JSONObject optionsObj = null;
        boolean resetCredential = false;
        JSONObject bootstrapConfig = null;

        // The first argument is an optional JSON object of preferences to restore; text that isn't
        // JSON is logged and ignored.
        String jsonArg0 = args.optString(0);
        try {
            bootstrapConfig = new JSONObject(jsonArg0);
        } catch (JSONException ex) {
            clientLogger.logWarning("JSONException while parsing argument in call to reset: " + ex.getLocalizedMessage());
        }

        cordova.getThreadPool().submit(new Runnable() {        
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch(InterruptedException ex) {
                    clientLogger.logDebug("InterruptedException waiting before clearing cookie on supRoute");
                }
                HashMap<String,SUPRoute> routes;
                if ( (routes = RouteManager.getAllRoutes()) != null) {
                    for (String s : routes.keySet()) {
                        SUPRoute route = routes.get(s);

                        
                    }
                }
            }
        });

        // Get other reset options
        String jsonArg1 = args.optString(1);
        if (jsonArg1 != null) {
            try {
                optionsObj = new JSONObject(jsonArg1);
            } catch (JSONException ex) {
                clientLogger.logWarning("JSONException reading options for reset: " + ex.getLocalizedMessage());
            }

            if (optionsObj != null) {
                // optBoolean treats a missing key or non-boolean value as false, which selects the
                // preference wipe below.
                resetCredential = optionsObj.optBoolean("resetCredential");
            }
        }

        // resetCredential true keeps preferences and deletes every secure store entry except
        // allowSavingFormCredentials; false clears all default preferences instead and rewrites
        // each bootstrap key as a string, so {"appID":"x","n":5} stores "x" and "5".
        if (resetCredential) {
            // Delete everything in securestore except for allowSavingFormCredentials
            if (this.secureStoreManager != null) {
                HashSet<String> ignoreKeys = new HashSet<>();
                String allowSavingFormsString = "allowSavingFormCredentials";
                ignoreKeys.add(allowSavingFormsString);
                this.secureStoreManager.deleteAll(ignoreKeys);
            }
        } else {
            // Remove all entries and re-add anything given in the first argument
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cordova.getActivity());
            // Clearing removes defaultPasscodeUsed, logonCoreUsed, provParamsExist,
            // samlConfigurationUsed, certificateProviderName and appID, so canSkipIndex returns
            // false until they are set again.
            prefs.edit().clear().commit();
            if (bootstrapConfig != null) {
                Iterator<String> iter = bootstrapConfig.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    try {
                        String value = bootstrapConfig.getString(key);
                        prefs.edit().putString(key, value).apply();
                    } catch (JSONException ex) {
                        clientLogger.logWarning("JSONException while resaving preferences: " + ex.getLocalizedMessage());
                    }
                }
            }
        }

        // Fingerprint data is cleared in both branches, so a stored encrypted passcode never
        // outlives a reset.
        clearFingerprintScanData();

        // Clear all cookies 
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {

                // Runs on the UI thread because WebView and its CookieManager have to be used
                // there; success is sent only after the reload has been requested.
                CookieManager cookieManager = CookieManager.getInstance();
                if (cookieManager != null) {
                    cookieManager.removeAllCookie();
                    cookieManager.removeSessionCookie();
                }
                // And the same goes for the CookieManager associated with the threads
                // running the request      
                CookieHandler pcHandler = CookieHandler.getDefault();
                // The default java.net handler is cleared too, since requests made outside the
                // WebView keep cookies there.
                if (pcHandler != null) {
                    if (pcHandler instanceof java.net.CookieManager)
                    {
                        java.net.CookieManager cm = (java.net.CookieManager) pcHandler;
                        CookieStore cs = cm.getCookieStore();
                        if (cs != null) 
                            cs.removeAll();
                    }
                }

                webView.clearCache(true);
                webView.clearHistory();
                String startUrl = Config.getStartUrl();
                Uri uri = Uri.parse(startUrl);
                // Appends one query parameter to the configured start URL, for example index.html
                // becomes index.html?fiorireset=true.
                uri = uri.buildUpon().appendQueryParameter("fiorireset", "true").build();
                startUrl = uri.toString();

                webView.loadUrlIntoView(startUrl, false);

                callbackContext.success();

            }
        });

        // Properly clean up and shut down plugin
        if (logonCore != null && logonCore.isRegistered())
            logonCore.deregistrationFinished(true);
    }

    private void loadStartPage(CallbackContext callbackContext) {
        // Loads the configured start URL without clearing history.
        String indexPage = Config.getStartUrl();
        webView.loadUrlIntoView(indexPage, false);
        if (callbackContext != null)
            callbackContext.success();
    }

    // Answers with the launcher label of this application.
    private void getNativeAppName(CallbackContext callbackContext) {
        PackageManager pm = cordova.getActivity().getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(cordova.getActivity().getPackageName(), 0);
            String res = (String) pm.getApplicationLabel(ai);
            callbackContext.success(res);
        } catch (final PackageManager.NameNotFoundException e) {
            callbackContext.error(e.getMessage());
        }
    }

    // Each step may fail on devices without the fingerprint API; the failure is logged and later
    // fields stay null. mSharedPreferences is set first, so it is available even when the later
    // steps fail.
    private void initializeFingerprint() {
        try {
            mSharedPreferences = cordova.getActivity().getApplicationContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

            mFingerprintManager = cordova.getActivity().getApplicationContext().getSystemService(FingerprintManager.class);
            mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            mKeyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        } catch (NoClassDefFoundError e) {
            clientLogger.logDebug("Fingerprint only works for Android API 23 or above");
        } catch (NoSuchMethodError e) {
            clientLogger.logDebug("Fingerprint only works for Android API 23 or above");
        } catch (NoSuchAlgorithmException | NoSuchProviderException | KeyStoreException e) {
            clientLogger.logDebug("Fingerprint only works for Android API 23 or above");
        }
    }

    // Enabling writes the flag first and then starts the encrypt dialog with the given passcode; a
    // failed encryption clears the flag again through onScannedEncrypt. Disabling removes the flag
    // and the stored ciphertext at once.
    private void setFingerprintEnabled(JSONArray args, CallbackContext callbackContext) {
        try {
            JSONObject options = args.getJSONObject(0);
            if (options.getBoolean("fingerprintScanEnabled") == true) {

                SharedPreferences.Editor ed = mSharedPreferences.edit();
                ed.putBoolean("fingerprintScanEnabled", true);
                ed.commit();
                encryptPasscodeWithFingerprint(options.getString("passcode"), callbackContext);
            } else {
                clearFingerprintScanData();
                callbackContext.success();
            }

        } catch (JSONException e) {
            clientLogger.logDebug("JSON arg exception");
            clientLogger.logError("JSON arg exception: " + e.getMessage());

            callbackContext.error(e.getMessage());
        }
    }

    // isAvailable needs detected hardware and at least one enrolled fingerprint; isEnabled is the
    // stored flag. Any exception, such as a manager left null by initializeFingerprint, is
    // returned as the error message.
    private void isFingerprintAvailable(CallbackContext callbackContext) {
        try {
            boolean isAvailable = false;

            if (mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints()) {
                isAvailable = true;
            }

            boolean isEnabled = mSharedPreferences.getBoolean("fingerprintScanEnabled", false);
            JSONObject res = new JSONObject();
            res.put("isAvailable", isAvailable);
            res.put("isEnabled", isEnabled);
            callbackContext.success(res);

        } catch (SecurityException se) {
            callbackContext.error(se.getMessage());
        } catch (Exception se) {

            callbackContext.error(se.getMessage());
        }
    }

    private void scanFingerprint(JSONArray args, CallbackContext callbackContext) {
        // The first queued caller creates the dialog; later callers only join the list and get the
        // same result from scanSuccess or scanError.
        synchronized (scanCallbackContexts) {
            scanCallbackContexts.add(callbackContext);
            if (scanCallbackContexts.size() == 1) {
                mFragment = new FingerprintAuthenticationDialogFragment();
                mFragment.setCancelable(false);
                // The fragment calls back into onScannedDecrypt, onCancelled, onError and
                // tryDecrypt on this plugin.
                mFragment.setParent(this);
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Needs the stored IV and the keystore key; when the cipher can't be
                        // built, onInvalidated clears the stored data and errors every queued
                        // caller. If initDecryptCipher already sent an error, the list is empty by
                        // then and nobody is answered twice.
                        if (initDecryptCipher()) {
                            mFragment.setDecryptCipher(mDecryptCipher);
                            mFragment.setStage(
                                    FingerprintAuthenticationDialogFragment.Stage.FINGERPRINT_DECRYPT
                            );
                            FragmentTransaction ft = cordova.getActivity().getFragmentManager().beginTransaction();
                            ft.add(mFragment, DIALOG_FRAGMENT_TAG);
                            // commitAllowingStateLoss lets the dialog be added even after the
                            // activity has saved its instance state.
                            ft.commitAllowingStateLoss();
                        } else { // This happens if the lock screen has been disabled or a fingerprint got enrolled.
                            onInvalidated();
                        }
                    }
                });
            }
        }
    }

    private void encryptPasscodeWithFingerprint(String secret, CallbackContext callbackContext) {
        synchronized (scanCallbackContexts) {
            scanCallbackContexts.add(callbackContext);
            if (scanCallbackContexts.size() == 1) {
                // Only the first queued caller's passcode is kept; passcodes from callers that
                // join while the dialog is open are not used.
                this.secret = secret;
                mFragment = new FingerprintAuthenticationDialogFragment();
                mFragment.setCancelable(false);
                mFragment.setParent(this);
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // true allows one retry with a new key if the current one no longer works.
                        if (initEncryptCipher(true)) {
                            mFragment.setEncryptCipher(mEncryptCipher);
                            mFragment.setStage(
                                    FingerprintAuthenticationDialogFragment.Stage.FINGERPRINT_ENCRYPT
                            );
                            FragmentTransaction ft = cordova.getActivity().getFragmentManager().beginTransaction();
                            ft.add(mFragment, DIALOG_FRAGMENT_TAG);
                            ft.commitAllowingStateLoss();

                        } else { // This happens if the lock screen has been disabled or a fingerprint got enrolled.
                            onInvalidated();
                        }
                    }
                });
            }
        }
    }

    // Called by the fragment after tryEncrypt; a failure removes the half-set flag and data, then
    // errors every waiting caller with "-12".
    void onScannedEncrypt(boolean encrypted) {
        if (encrypted) {
            scanSuccess();
        } else {
            clearFingerprintScanData();
            scanError((new PluginError("-12", "Encryption not successful", "MAFLogonCoreErrorDomain")).getJSONObject());
        }
    }

    void onScannedDecrypt(String decryptedString) {

        // A null result from tryDecrypt means the stored ciphertext cannot be recovered, so it is
        // deleted and every waiter gets "-13".
        if (decryptedString != null) {
            scanSuccess(decryptedString);
        } else {
            // unrecoverable error
            clearFingerprintScanData();

            scanError((new PluginError("-13", "Decryption not successful", "MAFLogonCoreErrorDomain")).getJSONObject());

        }
    }

    void onCancelled(String fragmentStage) {
        // Cancelling while enabling drops the flag set by setFingerprintEnabled; cancelling while
        // decrypting keeps the stored passcode for the next scan.
        if (fragmentStage.equals("FINGERPRINT_ENCRYPT")) {
            clearFingerprintScanData();
        }
        scanError((new PluginError("-128", "User cancelled", "MAFLogonCoreErrorDomain")).getJSONObject());
    }

    void onError() {
        // Errors every waiting caller and leaves the stored data untouched.
        scanError((new PluginError("-1", "Fingerprint error", "MAFLogonCoreErrorDomain")).getJSONObject());
    }

    // Fingerprint API only available on from Android 6.0 (API level 23)
    void onInvalidated() {
        // Stored data is dropped because a new key will be needed; all waiting callers get "-11".
        clearFingerprintScanData();
        scanError((new PluginError("-11", "Fingerprint Invalidated by Android OS", "MAFLogonCoreErrorDomain")).getJSONObject());
    }

    private void clearFingerprintScanData() {
        // Set the scan to false and remove the encypted value of the passcode
        SharedPreferences.Editor ed = mSharedPreferences.edit();
        // The flag and both encrypted values are removed together so isFingerprintAvailable never
        // reports enabled without a ciphertext.
        ed.putBoolean("fingerprintScanEnabled", false);
        ed.remove(KEY_PASSWORD);
        ed.remove(KEY_PASSWORD_IV);
        ed.commit();
    }

    // Fingerprint API only available on from Android 6.0 (API level 23)

    private boolean initEncryptCipher(boolean shouldRetryWithNewKey) {
        // Builds an AES/CBC/PKCS7 cipher with the keystore key; the cipher picks its own IV, which
        // tryEncrypt later saves next to the ciphertext.
        try {
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES +
                                "/" + KeyProperties.BLOCK_MODE_CBC +
                                "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey());
            mEncryptCipher = cipher;
            return true;
        } catch (NoSuchAlgorithmException ex) {
            clientLogger.logError("Failed to get encryption Cipher.", ex);
            scanError((new PluginError("-14", "Unknown Fingerprint environment error.", "MAFLogonCoreErrorDomain")).getJSONObject());
            return false;
        } catch (NoSuchPaddingException ex) {
            clientLogger.logError("Failed to get encryption Cipher.", ex);
            scanError((new PluginError("-14", "Unknown Fingerprint environment error.", "MAFLogonCoreErrorDomain")).getJSONObject());
            return false;
        } catch (InvalidKeyException ex) {
            // When the key can't be used, the alias is deleted and the method calls itself once
            // with false, so getOrCreateKey makes a new key; a second failure returns false
            // without another retry.
            if (shouldRetryWithNewKey) {
                try {
                    mKeyStore.deleteEntry(KEY_NAME);
                    return initEncryptCipher(false);
                } catch (KeyStoreException ex2) {
                    clientLogger.logError("Failed to get encryption Cipher.", ex);
                    clientLogger.logError("Failed to delete invalidated key.", ex2);
                    return false;
                }
            }
            clientLogger.logError("Failed to get encryption Cipher.", ex);
            return false;
        }
    }

    private boolean initDecryptCipher() {
        try {
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES +
                                "/" + KeyProperties.BLOCK_MODE_CBC +
                                "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // The IV saved by tryEncrypt is needed because CBC decryption must use the same IV as
            // encryption.
            byte[] encryptionIv = Base64.decode(mSharedPreferences.getString(KEY_PASSWORD_IV, ""), Base64.DEFAULT);

            IvParameterSpec spec = new IvParameterSpec(encryptionIv);

            // getKey only loads and never creates, so without a stored key this cipher cannot be
            // built and the caller treats the data as invalidated.
            cipher.init(Cipher.DECRYPT_MODE, getKey(), spec);
            mDecryptCipher = cipher;
            return true;
        } catch (NoSuchAlgorithmException ex) {
            clientLogger.logError("Failed to get decryption Cipher.", ex);
            scanError((new PluginError("-14", "Unknown Fingerprint environment error.", "MAFLogonCoreErrorDomain")).getJSONObject());
            return false;
        } catch (NoSuchPaddingException ex) {
            clientLogger.logError("Failed to get decryption Cipher.", ex);
            scanError((new PluginError("-14", "Unknown Fingerprint environment error.", "MAFLogonCoreErrorDomain")).getJSONObject());
            return false;
        } catch (InvalidKeyException ex) {
            clientLogger.logError("Failed to get decryption Cipher.", ex);
            return false;
        } catch (InvalidAlgorithmParameterException ex) {
            clientLogger.logError("Failed to get decryption Cipher.", ex);
            logStackTrace(clientLogger, ex);
            return false;
        }
    }

    // Called by the fragment with a cipher that fingerprint authentication has unlocked; the
    // secret is encoded in the platform default charset, and tryDecrypt uses the same charset to
    // rebuild it.
    boolean tryEncrypt(Cipher cipher) {
        try {
            byte[] encrypted = cipher.doFinal(secret.getBytes(Charset.defaultCharset()));
            // The IV is read back from the cipher parameters after doFinal and stored in Base64
            // next to the ciphertext.
            byte[] IV = cipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV();
            String IVString = Base64.encodeToString(IV, Base64.DEFAULT);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putString(KEY_PASSWORD, Base64.encodeToString(encrypted, Base64.DEFAULT));
            ed.putString(KEY_PASSWORD_IV, IVString);
            // commit writes synchronously, so a scan started right after success can already read
            // both values.
            ed.commit();

            return true;
        } catch (BadPaddingException ex) {
            clientLogger.logError("Failed to encrypt the data with the generated key.", ex);
        } catch (IllegalBlockSizeException ex) {
            clientLogger.logError("Failed to encrypt the data with the generated key.", ex);
        } catch (InvalidParameterSpecException ex) {
            clientLogger.logError("Failed to encrypt the data with the generated key.", ex);
        }
        return false;
    }

    // Decodes the stored Base64 ciphertext and decrypts it with the authenticated cipher; null on
    // failure.
    String tryDecrypt(Cipher cipher) {
        try {
            byte[] decoded = Base64.decode(mSharedPreferences.getString(KEY_PASSWORD, ""), Base64.DEFAULT);
            byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted, Charset.defaultCharset());
        } catch (BadPaddingException ex) {
            clientLogger.logError("Failed to decrypt the data with the generated key.", ex);
        } catch (IllegalBlockSizeException ex) {
            clientLogger.logError("Failed to decrypt the data with the generated key.", ex);
        }
        return null;
    }

    private SecretKey getKey() {

        try {
            // An AndroidKeyStore instance must be loaded before entries can be queried, and it
            // takes a null parameter.
            mKeyStore.load(null);
            // Returns null when the alias is missing, which makes getOrCreateKey generate a new
            // key.
            if (mKeyStore.isKeyEntry(KEY_NAME)) {
                return (SecretKey) mKeyStore.getKey(KEY_NAME, null);
            }
            return null;
        } catch (IOException e) {
            clientLogger.logError("Failed to get SecretKey.", e);
        } catch (NoSuchAlgorithmException e) {
            clientLogger.logError("Failed to get SecretKey.", e);
        } catch (CertificateException e) {
            clientLogger.logError("Failed to get SecretKey.", e);
        } catch (UnrecoverableKeyException e) {
            clientLogger.logError("Failed to get SecretKey.", e);
        } catch (KeyStoreException e) {
            clientLogger.logError("Failed to get SecretKey.", e);
        }
        return null;
    }

    // Reuses the existing key so data encrypted earlier stays readable, and creates one only when
    // none exists.
    private SecretKey getOrCreateKey() {
        SecretKey key = getKey();
        if (key == null) {
            return createKey();
        } else {
            return key;
        }
    }

    // Fingerprint API only available on from Android 6.0 (API level 23)
    private SecretKey createKey() {
        try {
            // The key needs user authentication, so the ciphers built from it only work through
            // the fingerprint dialog; block mode and padding here must match the cipher
            // transformation in initEncryptCipher and initDecryptCipher, or cipher init fails.
            mKeyGenerator.init(
                    new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setUserAuthenticationRequired(true)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .build());
           return mKeyGenerator.generateKey();
        } catch (InvalidAlgorithmParameterException ex) {
            clientLogger.logError("Failed to get SecretKey.", ex);
            scanError((new PluginError("-14", "Unknown Fingerprint environment error.", "MAFLogonCoreErrorDomain")).getJSONObject());
            return null;
        }
    }

    private void scanError(JSONObject pluginError) {
        synchronized (scanCallbackContexts) {
            // Every waiting caller gets the same error, and clearing afterwards lets the next scan
            // show a new dialog.
            for(CallbackContext callbackContext : scanCallbackContexts) {
                callbackContext.error(pluginError);
            }
            scanCallbackContexts.clear();
        }
    }

    private void scanSuccess(String message) {
        synchronized (scanCallbackContexts) {
            for(CallbackContext callbackContext : scanCallbackContexts) {
                callbackContext.success(message);
            }
            scanCallbackContexts.clear();
        }
    }

    private void scanSuccess() {
        synchronized (scanCallbackContexts) {
            for(CallbackContext callbackContext : scanCallbackContexts) {
                callbackContext.success();
            }
            scanCallbackContexts.clear();
        }
    }

    private void deleteSecureStore(JSONArray args, CallbackContext callbackContext) {
        // A LogonCore-mode call is only logged; the passcode-only store is still removed.
        if (!noSMPRegistration) {
            clientLogger.logError("deleteSecureStore invoked when noSMPRegistration is false.");
        }

        if (certificateProvider != null)
            certificateProvider.deleteStoredCertificate();

        if (secureStoreManager != null) {
            // A locked store is not removed; the caller gets error "4" with a message and nothing
            // is changed.
            if (secureStoreManager.isStoreOpen()) {
                secureStoreManager.removeStore();
            } else {
              callbackContext.error((new PluginError("4", "Cannot delete datavault while it is locked.", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
                return;
            }
        }

        // The reply carries the new state, which reports status "new" once the store is gone.
        PluginResult result = pluginResultWithStateNoServer();
        callbackContext.sendPluginResult(result);
    }

    /**
     * Allows user to check if a specific DV has been created on a device without
     * needing to switch context
     *
     * @param args The DVname to search for.
     * @param callbackContext The callbackContext to be used to send a success Javascript result.
     */
    private void isRegistered(JSONArray args, CallbackContext callbackContext) {
        // Looks up a vault by name directly through PrivateDataVault, whatever the current mode;
        // the reply is 1 when it exists and 0 otherwise.
        String dvName = args.optString(0);

        PrivateDataVault.init(cordova.getActivity().getApplicationContext());

        boolean exists = PrivateDataVault.vaultExists(dvName);
        if (exists) {
          callbackContext.success(1);
        } else {
          callbackContext.success(0);
        }
    }

    /**
     * Allows other plugins to set the user creation policy and other parameters
     * needed for use with Afaria, without the need for SMP registration.
     * @param args For positional parameters
     * First is an LogonCore.UserCreationPolicy. May be null, equivalent to LogonCore.UserCreationPolicy.automatic
     * Second is a secure store identifier. Possibly null.
     * Third is an object with key/value pairs for connection information.  Keys include serverHost, serverPort,
     * https, farmId and resourcePath.
     * @param callbackContext The callbackContext to be used to send the result.
     */
    private void setUserCreationPolicy(JSONArray args, CallbackContext callbackContext) {
        // Writes the user creation policy and connection settings into MAF_PREFERENCE_FILE under
        // LogonCore's preference keys; the policy text defaults to automatic when the first
        // argument is missing.
        String userCreationPolicy = args.optString(0, LogonCore.UserCreationPolicy.automatic.toString());
        String secureStoreID = args.optString(1);
        JSONObject hostObject = args.optJSONObject(2);

        SharedPreferences sp = cordova.getActivity().getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);

        // Store the user creation policy
        sp.edit().putString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY.toString(), userCreationPolicy).apply();

        // Double-check that this shared pref value was set properly
        userCreationPolicy = sp.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY.toString(), LogonCore.UserCreationPolicy.automatic.toString());

        // Store the host, port, and https values
        if (hostObject != null) {
            String host = hostObject.optString("serverHost");
            // Only non-empty values are written, so a key left out keeps whatever was stored
            // before.
            if (host != null && !host.isEmpty()) {
                sp.edit().putString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL.toString(), host).apply();
            }

            String port = hostObject.optString("serverPort");
            if (port != null && !port.isEmpty()) {
                sp.edit().putString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT.toString(), port).apply();
            }

            String https = hostObject.optString("https");
            if (https != null && !https.isEmpty()) {
                // Any text other than "true" in any case is stored as false, so "yes" becomes
                // false.
                boolean secure = https.equalsIgnoreCase("true");
                sp.edit().putBoolean(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS.toString(), secure).apply();
            }

            // See if there is farmId and resourcePath specified in the host object
            String farmId = hostObject.optString("farmId");
            if (farmId != null && !farmId.isEmpty()) {
                sp.edit().putString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID.toString(), farmId).apply();
            }
            String resourcePath = hostObject.optString("resourcePath");
            if (resourcePath != null && !resourcePath.isEmpty()) {
                sp.edit().putString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX.toString(), resourcePath).apply();
            }
        }

        // The secure store identifier is not used.
        PluginResult result = new PluginResult(PluginResult.Status.OK);
        callbackContext.sendPluginResult(result);
    }

    void sendJSEvent(String event) {
        // Runs the given JavaScript text in the web view.
        webView.sendJavascript(event);
    }

    private void deleteEncryptedStorage() {
        // Broadcasts smp-reset-data to all plugins through the plugin manager; this class's
        // onMessage only passes it to the superclass.
        webView.getPluginManager().postMessage("smp-reset-data", null);
    }

    private void deleteRegistration(JSONArray args, CallbackContext callbackContext) {
        // Cleared first in both modes, so the next initWithApplicationId sees a new id and runs
        // LogonCore init again.
        _appId = null;

        // Passcode-only mode answers at once with the new context, without a state object;
        // LogonCore mode answers later through deregistrationFinished.
        if ((noSMPRegistration) && (secureStoreManager != null)) {
            secureStoreManager.removeStore();
            deleteEncryptedStorage();

            // Create a JSON object to return the new context.
            JSONObject returnObject = new JSONObject();
            try {
                returnObject.put("context", new JSONObject(getContextOnlineApp()));
            } catch (JSONException ex) {
                clientLogger.logDebug("JSONException while getting context: " + ex);
            }

            if (certificateProvider != null) {
                Map<Object, Object> initParams = new HashMap<Object, Object>();
                initParams.put("androidContext", this.getActivity());
                this.certificateProvider.setParameters(initParams);
                certificateProvider.deleteStoredCertificate();
            }

            callbackContext.success(returnObject);
            return;
        }

        if (!checkInitialization(callbackContext)) {
            return;
        }

        // Saved before the worker starts, so deregistrationFinished can answer this caller.
        deletionCallbackContext = callbackContext;
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                // deregister runs on the thread pool; the stored certificate is deleted once
                // deregister returns.
                logonCore.deregister();

                if (certificateProvider != null) {
                    Map<Object, Object> initParams = new HashMap<Object, Object>();
                    initParams.put("androidContext", MAFLogonCoreCDVPlugin.this.getActivity());
                    certificateProvider.setParameters(initParams);
                    certificateProvider.deleteStoredCertificate();
                }
            }
        });
    }

    private void changePasscode(JSONArray args, CallbackContext callbackContext) {
        // Two elements are needed, but either may be a JSON null, which is passed on as a null
        // passcode.
        if ((args == null) || (args.length() < 2)) {
          callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
            return;
        }

        String oldPasscode = getStringOrNullFromArray(args, 0);
        String newPasscode = getStringOrNullFromArray(args, 1);

        if (noSMPRegistration) {
            try {
                secureStoreManager.changeApplicationPassword(oldPasscode, newPasscode);
            } catch (DataVaultException ex) {
                callbackContext.error(getSecureStoreError(ex).getJSONObject());
                return;
            }

            PluginResult result = pluginResultWithStateNoServer();
            callbackContext.sendPluginResult(result);
            return;
        }

        if (!checkInitialization(callbackContext)) {
            return;
        }

        try {
            DVType dvType = logonCore.getLogonContext().getDVType();
            // Reset is allowed only for the alwayson and defaulton types; other types pass false.
            boolean allowReset = (dvType == DVType.alwayson || dvType == DVType.defaulton);
            logonCore.changeApplicationPassword(oldPasscode, newPasscode, allowReset);
        } catch (LogonCoreException lce) {
            callbackContext.error(getSecureStoreError(lce).getJSONObject());
            return;
        }

        PluginResult result = pluginResultWithReturnObject(true, null);
        callbackContext.sendPluginResult(result);
    }

    // Translates LogonCore secure store error codes to the plugin's codes: "50" becomes "9", "57"
    // becomes "8", "3" becomes "16", while "0" and "5" stay as they are. Codes in the table get an
    // empty message; any other code is kept and carries the exception's message.
    private PluginError getSecureStoreError(LogonCoreException lce) {
        String errorCode = lce.getErrorCode();
        String errorMessage = "";

        if (errorCode.equals("0")) {
            errorCode = "0";
        } else if (errorCode.equals("50")) {
            errorCode = "9";
        } else if (errorCode.equals("51")) {
            errorCode = "14";
        } else if (errorCode.equals("52")) {
            errorCode = "10";
        } else if (errorCode.equals("53")) {
            errorCode = "13";
        } else if (errorCode.equals("54")) {
            errorCode = "11";
        } else if (errorCode.equals("55")) {
            errorCode = "12";
        } else if (errorCode.equals("56")) {
            errorCode = "15";
        } else if (errorCode.equals("57")) {
            errorCode = "8";
        } else if (errorCode.equals("5")) {
            errorCode = "5";
        } else if (errorCode.equals("3")) {
            errorCode = "16";
        } else {
            errorMessage = lce.getLocalizedMessage();
        }

        PluginError error = new PluginError(errorCode, errorMessage, "MAFSecureStoreManagerErrorDomain");
        return error;
    }

    // Same table as the LogonCoreException overload, but for "57" the exception's policy is
    // attached as JSON text through the four-argument PluginError constructor.
    private PluginError getSecureStoreError(DataVaultException ex) {

        String errorCode = String.valueOf(ex.getErrorCode());
        String errorMessage = "";
        String passcodePolicy = null;

        if (errorCode.equals("0")) {
            errorCode = "0";
        } else if (errorCode.equals("50")) {
            errorCode = "9";
        } else if (errorCode.equals("51")) {
            errorCode = "14";
        } else if (errorCode.equals("52")) {
            errorCode = "10";
        } else if (errorCode.equals("53")) {
            errorCode = "13";
        } else if (errorCode.equals("54")) {
            errorCode = "11";
        } else if (errorCode.equals("55")) {
            errorCode = "12";
        } else if (errorCode.equals("56")) {
            errorCode = "15";
        } else if (errorCode.equals("57")) {
            DVPasswordPolicy passPolicy = ex.getDvPasswordPolicy();
            if (passPolicy != null) {
                HashMap<String, Object> policyMap = dvPolicyToHashMap(passPolicy);
                passcodePolicy = new JSONObject(policyMap).toString();
            }
            errorCode = "8";
        } else if (errorCode.equals("5")) {
            errorCode = "5";
        } else if (errorCode.equals("3")) {
            errorCode = "16";
        } else {
            errorMessage = ex.getLocalizedMessage();
        }

        PluginError error = new PluginError(errorCode, errorMessage, "MAFSecureStoreManagerErrorDomain", passcodePolicy);
        return error;
    }

    private void changePassword(final JSONArray args, final CallbackContext callbackContext) {
        // Takes one element, the new backend password, and applies it on the thread pool through
        // setBackendPassword.
        if (!checkInitialization(callbackContext)) {
            return;
        }

        // Saved before the argument check, so an empty argument list leaves this field set to a
        // caller that has already received an error.
        passwordChangeCallbackContext = callbackContext;
        if ((args == null) || (args.length() == 0)) {
          callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
            return;
        }

        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                String password;
                try {
                    // A JSON null password is applied as the empty string.
                    if (!args.isNull(0)) {
                        password = args.getString(0);
                    } else {
                        password = "";
                    }
                } catch (JSONException e) {
                  callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
                    return;
                }

                setBackendPassword(password);

                // The cached context holds the old password, so it is dropped and the next result
                // rebuilds it.
                _cachedContextMap = null;
            }
        });
    }
    
    // Public so other plugins can update the backend password. In local storage mode the stored
    // credentials are re-encrypted with the current user; then the LogonCore context takes the
    // password and the pending changePassword caller is answered.
    public void setBackendPassword(String password) {
        // If using local storage, re-encrypt the backend password used there
        if(useLocalStorage) {
            KeyStoreEncryption encryption = new KeyStoreEncryption(cordova.getActivity());
            // build json value
            JSONObject jsonObj = new JSONObject();
            try {
                // In local storage mode getSecureStoreObject answers this key from
                // jsonCredentials, so the user stays the one last saved.
                jsonObj.put("user", getSecureStoreObject("VK_ENDPOINT_USER"));
                jsonObj.put("password",password);
            } catch (JSONException e) {
                clientLogger.logError("Could not set backend password for localstorage due to JSONException: " + e.getLocalizedMessage());
                logStackTrace(clientLogger, e);
            } catch (LogonCoreException e) {
                clientLogger.logError("Could not set backend password for localstorage due to LogonCoreException: " + e.getLocalizedMessage());
                logStackTrace(clientLogger, e);
            }
            
            // Save new backend password to encrypted storage
            encryption.encryptAndStore(localStoreCredentialsKey, jsonObj.toString());
            // The in-memory credentials are replaced as well, so getCredentialsWithKeyStore
            // returns the new password without decrypting.
            jsonCredentials = jsonObj;
        }
        
        if (logonCore != null) {
            LogonCoreContext context = logonCore.getLogonContext();
            if (context != null) {
                synchronized (changingPassword) {
                    // A call that finds the flag set returns without touching the context or the
                    // pending callback.
                    if (changingPassword.booleanValue()) {
                        clientLogger.logDebug("Ignoring duplicate request to change password.");
                        return;
                    } else {
                        changingPassword = new Boolean(true);
                    }
                }
                try {
                    context.setBackendPassword(password);
                    // Dropped because getContextMap copies the backend password into the cached
                    // context.
                    _cachedContextMap = null;
                    // Whoever finds the pending callback first answers it, this method or
                    // backendPasswordChanged, and sets it to null so the other one only logs.
                    if (passwordChangeCallbackContext != null) {
                        passwordChangeCallbackContext.success();
                        passwordChangeCallbackContext = null;
                    }
                    synchronized (changingPassword) {
                        changingPassword = new Boolean(false);
                    }
                    
                } catch (LogonCoreException e) {
                    clientLogger.logError("LogonCoreException while setting backend password.");
                    logStackTrace(clientLogger, e);
                    if (passwordChangeCallbackContext != null) {
                        passwordChangeCallbackContext.error("LogonCoreException while setting backend password.");
                        passwordChangeCallbackContext = null;
                    }
                    synchronized (changingPassword) {
                        changingPassword = new Boolean(false);
                    }
                }
            }
        }
    }

    private void lockSecureStore(JSONArray args, CallbackContext callbackContext) {
        // Passcode-only mode locks its manager and maps a failure through the secure store error
        // table; LogonCore mode keeps LogonCore's own error code.
        if (noSMPRegistration) {
            try {
                secureStoreManager.lockStore();
            } catch (DataVaultException ex) {
                clientLogger.logError("DataVaultException while locking secure store: "
                    + ex.getLocalizedMessage());
                callbackContext.error(getSecureStoreError(ex).getJSONObject());
                return;
            }
            callbackContext.success();
            return;
        }

        if (!checkInitialization(callbackContext)) {
            return;
        }

        try {
            logonCore.lockStore();
        } catch (LogonCoreException lce) {
            callbackContext.error((new PluginError(lce.getErrorCode(), lce.getLocalizedMessage(), "MAFLogonCoreErrorDomain")).getJSONObject());
            return;
        }

        callbackContext.success();
    }

    private void unlockSecureStore(JSONArray args, CallbackContext callbackContext) {
        // callbackContext may be null when bootstrap calls this, so every reply below checks for
        // null first.
        if ((args == null) || (args.length() == 0)) {
            if (callbackContext != null)
          callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
            return;
        }

        // A JSON null first element becomes a null passcode, which means the default passcode.
        String passcode = getStringOrNullFromArray(args, 0);

        if (noSMPRegistration) {
            try {
                secureStoreManager.unlockStore(passcode);
                // After a passcode-only unlock the provisioning parameters saved by
                // createSecureStore are decoded and merged with androidContext into the provider;
                // with nothing stored, setParameters is not called.
                if (certificateProvider != null && isCertProviderProvisioned) {
                    Map<Object, Object> initParams = new HashMap<Object, Object>();
                    initParams.put("androidContext", this.getActivity());
                    byte[] params = secureStoreManager.getByteDataFromStore(PROV_PARAM_KEY);
                    if (params != null && params.length > 0) {
                        provParams = LogonCoreContext.mapFromBytes(params);
                        if (provParams != null && provParams.size() > 0) {
                            initParams.putAll(provParams);
                        }
                        this.certificateProvider.setParameters(initParams);
                    }
                }
                // Deferred policies are applied now that the store is open; each apply method
                // clears its own flag.
                if (dvPolicyMustBeAppliedOnUnlock) {
                    applyPasscodePolicy();
                }
                if (dvLocalPolicyMustBeAppliedOnUnlock) {
                    applyLocalPasscodePolicy();
                }
            } catch (DataVaultException ex) {
                clientLogger.logError("DataVaultException while unlocking secure store: " + ex.getLocalizedMessage());

                // Prepare MAPP error object.
                DVPasswordPolicy passPolicy = ex.getDvPasswordPolicy();
                // When the failure carries no policy, the MDM passcodePolicy is used; while
                // mdmConfig is still empty the lookup throws and is only logged.
                if (passPolicy == null && this.mdmConfig != null) {
                    try {
                        passPolicy = convertJSONToDVPolicy(this.mdmConfig.getJSONObject("passcodePolicy"));
                    } catch (JSONException jsonE) {
                        clientLogger.logWarning("JSONException getting passcodePolicy from mdmConfig: "
                            + jsonE.getLocalizedMessage());
                    }
                }

                // Only these eight fields are sent; a missing policy yields an empty object.
                HashMap<String, Object> policyMap = new HashMap<String, Object>();
                if (passPolicy != null) {
                    policyMap.put("defaultAllowed", passPolicy.getIsDefaultPasswordAllowed());
                    policyMap.put("hasDigits", passPolicy.getHasDigits());
                    policyMap.put("hasLowerCaseLetters", passPolicy.getHasLower());
                    policyMap.put("hasSpecialLetters", passPolicy.getHasSpecial());
                    policyMap.put("hasUpperCaseLetters", passPolicy.getHasUpper());
                    policyMap.put("minLength", passPolicy.getMinLength());
                    policyMap.put("minUniqueChars", passPolicy.getMinUniqueChars());
                    policyMap.put("allowFingerprint", passPolicy.getFingerprintEnabled());
                }

                JSONObject error = getSecureStoreError(ex).getJSONObject();
                try {
                    // This replaces any passcodePolicy text set by getSecureStoreError for code
                    // "57" with the map built above.
                    error.put("passcodePolicy", new JSONObject(policyMap));
                    if (passcode == null)
                        error.put("defaultPasscodeUsed", true); // This case will only happen is still using default.
                } catch (JSONException jsonE) {
                    clientLogger.logError("JSONException putting passcode policy in error object: "
                        + jsonE.getLocalizedMessage());
                }

                if (callbackContext != null)
                    callbackContext.error(error);

                // On the passcode policy error, clear the encrypted storage.
                if (String.valueOf(ex.getErrorCode()).equals(UNLOCK_PASSCODE_POLICY_ERROR)) {
                    // Runs after the error reply has been sent, so the caller is answered before
                    // the other plugins reset their data.
                    deleteEncryptedStorage();
                }

                return;
            }

            if (callbackContext != null)
                callbackContext.sendPluginResult(pluginResultWithStateNoServer());
            return;
        }

        if (callbackContext != null) {
            if (!checkInitialization(callbackContext)) {
                return;
            }
        }

        // The default cookie handler is removed while unlocking and restored afterwards.
        CookieHandler cookieHandler = CookieHandler.getDefault();
        // Restored in the finally block below on both success and failure, so the default handler
        // comes back whatever unlockStore does.
        CookieHandler.setDefault(null);

        try {
            logonCore.unlockStore(passcode);
        } catch (LogonCoreException lce) {
            // get policy from error object.
            DVPasswordPolicy passPolicy = null;
            // The policy is taken only from a DataVaultException cause; other causes leave the
            // policy object empty.
            if (lce.getCause() instanceof DataVaultException) {
                passPolicy = ((DataVaultException) lce.getCause()).getDvPasswordPolicy();
            }

            HashMap<String, Object> policyMap = new HashMap<String, Object>();
            if (passPolicy != null) {
                policyMap.put("defaultAllowed", passPolicy.getIsDefaultPasswordAllowed());
                policyMap.put("hasDigits", passPolicy.getHasDigits());
                policyMap.put("hasLowerCaseLetters", passPolicy.getHasLower());
                policyMap.put("hasSpecialLetters", passPolicy.getHasSpecial());
                policyMap.put("hasUpperCaseLetters", passPolicy.getHasUpper());
                policyMap.put("minLength", passPolicy.getMinLength());
                policyMap.put("minUniqueChars", passPolicy.getMinUniqueChars());
                policyMap.put("allowFingerprint", passPolicy.getFingerprintEnabled());
            }

            // Prepare MAPP error object.
            JSONObject error = getSecureStoreError(lce).getJSONObject();
            try {
                error.put("passcodePolicy", new JSONObject(policyMap));
            } catch (JSONException jsonE) {
                clientLogger.logError("JSONException putting passcode policy in error object: "
                    + jsonE.getLocalizedMessage());
            }

            if (callbackContext != null)
                callbackContext.error(error);

            // LogonCoreException codes are strings, so they compare directly without
            // String.valueOf.
            if (lce.getErrorCode().equals(UNLOCK_PASSCODE_POLICY_ERROR)) {
                // On the passcode policy error, clear the encrypted storage.
                deleteEncryptedStorage();
            }
            return;
        } finally {
            CookieHandler.setDefault(cookieHandler);
        }

        // After a LogonCore unlock the provider gets the context's provisioning parameters, and
        // those also replace provParams; the provider's stored certificate, possibly null, then
        // goes to LogonCore.
        if (isCertProviderProvisioned && certificateProvider != null) {
            Map<Object, Object> initParams = new HashMap<Object, Object>();
            initParams.put("androidContext", this.getActivity());
            Map<Object, Object> temp = LogonCore.getInstance().getLogonContext().getProvParameters();
            if (temp != null && temp.size() > 0) {
                provParams = temp;
                initParams.putAll(provParams);
            }
            this.certificateProvider.setParameters(initParams);
            //get certificate

            LogonCore.getInstance().setCertificate(certificateProvider.getStoredCertificate());
        }

        if (callbackContext != null) {
            // Passing null makes pluginResultWithReturnObject read the policy from the now open
            // store.
            PluginResult result = pluginResultWithReturnObject(true, null);
            callbackContext.sendPluginResult(result);
        }
    }

    private void setSecureStoreObject(JSONArray args, CallbackContext callbackContext) {
        // Needs a key and a value, both non-null; passcode-only mode skips the LogonCore check
        // since logonCore may still be null there.
        if ((args == null) || (args.length() < 2)) {
          callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
            return;
        }

        String key = getStringOrNullFromArray(args, 0);
        String value = getStringOrNullFromArray(args, 1);
        if ((key == null) || (value == null)) {
          callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
            return;
        }

        if (noSMPRegistration) {
            // No call to checkInitialization will succeed here since LogonManager has not been initialized.
        } else {
            if (!checkInitialization(callbackContext)) {
                return;
            }
        }

        try {
            // The String overload picks local storage, the passcode-only store or LogonCore, in
            // that order.
            setSecureStoreObject(key, value);
        } catch (DataVaultException dve) {
            clientLogger.logError("DataVaultException while settings secure store object: " + dve.getLocalizedMessage());
            callbackContext.error(getSecureStoreError(dve).getJSONObject());
            return;
        } catch (LogonCoreException lce) {
            callbackContext.error((new PluginError(lce.getErrorCode(), lce.getLocalizedMessage(), "MAFLogonCoreErrorDomain")).getJSONObject());
            return;
        }

        callbackContext.success();
    }

        /* checkServerPasscodePolicyUpdate
        *
        * Register a callback to check if the device has updated passcode policy
        * If so, download the policy and call the callback accordingly
        * 
        * @params callbackContext
        *      response of javascript to return back to calling procedure specifying success or failure of the opreation
        *
        *  Result: success, or error -1 on failure
        */
    public void checkServerPasscodePolicyUpdate(final CallbackContext callbackContext) {
        // Listener that answers the caller once: success when LogonCore reports an updated policy,
        // error -1 when the download fails. logonCore must already be set by an init action.
        class ChangeListener implements LogonCore.PasscodePolicyChangedListener {
            @Override
            public void passcodePolicyUpdated(LogonCore.PasscodePolicyState policyStatteChange, DVPasswordPolicy dvPasswordPolicy) {
                clientLogger.logDebug("Passcode policy is being updated");
                callbackContext.success();
            }

            @Override
            public void passcodePolicyDownloadFailed() {
                clientLogger.logDebug("Passcode policy download failed");
                // return failure -1
                callbackContext.error(-1);
            }
        };
        ChangeListener listener = new ChangeListener();
        try {
            // A LogonCoreException thrown before any listener call is answered with the same -1 as
            // a failed download.
            logonCore.hasPasscodePolicyChanged(listener);
        } catch (LogonCoreException e) {
            clientLogger.logDebug("Passcode policy download failed");
            callbackContext.error(-1);
        }        
    }

    public void setSecureStoreObject(String name, String value) throws DataVaultException, LogonCoreException {
        // useLocalStorage is checked before noSMPRegistration, so local storage wins even when the
        // passcode-only flag is also set.
        if (useLocalStorage) {
            KeyStoreEncryption encryption = new KeyStoreEncryption(cordova.getActivity());
            encryption.encryptAndStore(name, value);
        } else if (noSMPRegistration) {
            secureStoreManager.addDataToStore(name, value);
        } else {
            logonCore.addObjectToStore(name, value);
        }
    }

    public void setSecureStoreBytes(String name, byte[] data) throws DataVaultException, LogonCoreException {
        // Unlike setSecureStoreObject there is no local storage branch; bytes always go to the
        // passcode-only store or LogonCore.
        if (noSMPRegistration) {
            secureStoreManager.addDataToStore(name, data);
        } else {
            logonCore.addObjectToStore(name, data);
        }
    }

    private void getSecureStoreObject(JSONArray args, CallbackContext callbackContext) {
        if ((args == null) || (args.length() == 0)) {
          callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
            return;
        }

        String key = getStringOrNullFromArray(args, 0);
        if (key == null) {
          callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
            return;
        }

        // Passcode-only mode skips checkInitialization because logonCore may be null there.
        if (noSMPRegistration) {
            // No call to checkInitialization will succeed here since LogonManager has not been initialized.
        } else {
            if (!checkInitialization(callbackContext)) {
                return;
            }
        }

        String result;
        try {
            result = getSecureStoreObject(key);
        } catch (DataVaultException dve) {
            clientLogger.logError("DataVaultException while gettings secure store object: " + dve.getLocalizedMessage());
            callbackContext.error(getSecureStoreError(dve).getJSONObject());
            return;
        } catch (LogonCoreException lce) {
            callbackContext.error((new PluginError(lce.getErrorCode(), lce.getLocalizedMessage(), "MAFLogonCoreErrorDomain")).getJSONObject());
            return;
        }

        callbackContext.success(result);
    }
    
    // Provide way for secure storage plugin to get secure store details for encrypted local storage
    public String getSecureStoreObject(String key) throws DataVaultException, LogonCoreException {
        // In local storage mode four keys are served from memory: the endpoint user and password
        // from jsonCredentials, and the host and port parsed from the credentials key, where a URL
        // without a port gives "-1". Any other key is decrypted from KeyStoreEncryption.
        if (useLocalStorage) {
            try {
                if (key.equals("VK_ENDPOINT_USER")) {
                    return jsonCredentials.getString("user");
                } else if (key.equals("VK_ENDPOINT_PASSWORD")) {
                    return jsonCredentials.getString("password");
                } else if (key.equals("VK_HOST_NAME")) {
                    return localStoreHost;
                }  else if (key.equals("VK_HOST_PORT")) {
                    return localStorePort;
                } else {
                    KeyStoreEncryption encryption = new KeyStoreEncryption(cordova.getActivity());
                    return encryption.retrieveAndDecrypt(key);
                }
            } catch (JSONException e) {
                // A missing user or password in jsonCredentials is logged and answered with null
                // instead of an exception.
                clientLogger.logError("JSONException using localstorage to mimic secure store: " + e.getLocalizedMessage());
                logStackTrace(clientLogger, e);
            }
            return null;
        } else if (noSMPRegistration) {
            return secureStoreManager.getDataFromStore(key);
        } else {
            return logonCore.getObjectFromStore(key);
        }
    }

    public String[] getRegistrationDetails() {
        if (registrationContext != null) {
            // Order is host, port as text, backend user, backend password; null when no
            // registration is in flight or the context can't supply the credentials.
            String[] creds = new String[4];
            creds[0] = registrationContext.getHost();
            creds[1] = String.valueOf(registrationContext.getPort());
            try {
                creds[2] = registrationContext.getBackendUser();
                creds[3] = registrationContext.getBackendPassword();
                return creds;
            } catch (LogonCoreException e) {
                clientLogger.logDebug("LogonCoreException while getting registration details: " + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    public byte[] getSecureStoreBytes(String name) throws DataVaultException, LogonCoreException {
        byte[] bytes;

        if (noSMPRegistration) {
            bytes = secureStoreManager.getByteDataFromStore(name);
        } else {
            // LogonCore mode throws code "4" when uninitialized instead of failing on a null
            // reference.
            if (logonCore == null) {
                throw new LogonCoreException("4", "Logon is not initialized.");
            }

            bytes = logonCore.getByteObjectFromStore(name);
        }
        return bytes;
    }

    private void setSSOPasscode(final JSONArray args, final CallbackContext callbackContext) {
        // Runs the passcode update on the thread pool after checking that LogonCore is
        // initialized; the reply carries the new state and context.
        if (!checkInitialization(callbackContext)) {
            return;
        }

        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                if ((args == null) || (args.length() == 0)) {
                  callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
                    return;
                }

                String passcode = getStringOrNullFromArray(args, 0);
                if (passcode == null) {
                  callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
                    return;
                }

                try {
                    logonCore.setSSOPasscode(passcode);
                } catch (LogonCoreException lce) {
                  // Uses getMessage rather than the localized message used elsewhere.
                  callbackContext.error((new PluginError(lce.getErrorCode(), lce.getMessage(), "MAFLogonCoreErrorDomain"))
            .getJSONObject());
                    return;
                }

                PluginResult result = pluginResultWithReturnObject(true, null);
                callbackContext.sendPluginResult(result);
            }
        });
    }

    private void skipClientHub(CallbackContext callbackContext) {
        if (!checkInitialization(callbackContext)) {
            return;
        }

        // Answers with the full state and context after LogonCore marks the SSO passcode as
        // skipped.
        logonCore.skipSSOPasscode();

        PluginResult result = pluginResultWithReturnObject(true, null);
        callbackContext.sendPluginResult(result);
    }

    private void onEvent(JSONArray args, CallbackContext callbackContext) {
        // Local storage mode answers success at once, before any argument check.
        if (useLocalStorage) {
            callbackContext.success();
            return;
        }
        
        if (!noSMPRegistration) {
            if (!checkInitialization(callbackContext)) {
                return;
            }
        }

        if ((args == null) || (args.length() == 0)) {
          callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
            return;
        }

        // The event text is only checked for presence; the reply is the current state and context
        // for the mode.
        String event = getStringOrNullFromArray(args, 0);
        if (event == null) {
          callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
            return;
        }

        PluginResult result;

        if (noSMPRegistration) {
            result = pluginResultWithStateNoServer();
        } else {
            result = pluginResultWithReturnObject(true, null);
        }

        callbackContext.sendPluginResult(result);
    }

    private void setTimeout(JSONArray args, CallbackContext callbackContext) {
        if (!checkInitialization(callbackContext)) {
            return;
        }

        if ((args == null) || (args.length() == 0)) {
          callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
            return;
        }

        String timeout = getStringOrNullFromArray(args, 0);
        if (timeout == null) {
          callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
            return;
        }

        // The argument must be an integer string; negative values are clamped, so "-5" stores 0
        // and "300" stores 300.
        int timeoutInt = Integer.parseInt(timeout);
        if (timeoutInt < 0)
            timeoutInt = 0;
        // Written to the LogonCore context only; the passcode-only store's timeout is set in
        // createSecureStore instead.
        logonCore.getLogonContext().setVaultTimeout(timeoutInt);

        PluginResult result = pluginResultWithReturnObject(true, null);
        callbackContext.sendPluginResult(result);
    }

    private void getTimeout(CallbackContext callbackContext) {
        int vaultTimeout;
        // Passcode-only mode reads the manager's timeout without an initialization check.
        if (noSMPRegistration) {
            vaultTimeout = secureStoreManager.getTimeout();
        } else {
            if (!checkInitialization(callbackContext)) {
                return;
            }
            vaultTimeout = logonCore.getLogonContext().getVaultTimeout();
        }
        PluginResult result = new PluginResult(PluginResult.Status.OK, vaultTimeout);
        callbackContext.sendPluginResult(result);
        return;
    }

    private void setAfariaCredential(final JSONArray args, final CallbackContext callbackContext) {
        if (!checkInitialization(callbackContext)) {
            return;
        }

        cordova.getThreadPool().execute(new Runnable() {
            public void run() {

                String afariaUser = null;
                String afariaPassword = null;

                if ((args == null) || (args.length() == 0)) {
                    callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
                            .getJSONObject());
                    return;
                }

                String contextString = getStringOrNullFromArray(args, 0);
                if (contextString == null) {
                    callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
                            .getJSONObject());
                    return;
                }

                try {
                    JSONObject contextDict = new JSONObject(contextString);
                    // Missing keys give null and JSON nulls give the empty string, both passed to
                    // setAfariaCredentials as they are.
                    afariaUser = getValueForKeyInJSONObject(contextDict, "afariaUser");
                    afariaPassword = getValueForKeyInJSONObject(contextDict, "afariaPassword");
                } catch (JSONException ex) {
                  callbackContext.error((new PluginError("3", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
                    return;
                }

                logonCore.setAfariaCredentials(afariaUser, afariaPassword);

                // If LogonCore still asks for credentials after they were set, the caller gets an
                // error with empty code and message.
                if (logonCore.getLogonState().getAfariaState() == LogonCore.AfariaStatus.kAfariaStatusCredentialsNeeded) {
                  PluginError error = new PluginError("", "", "MAFLogonCoreCDVPluginErrorDomain");
                  callbackContext.error(error.getJSONObject());
                    return;
                } else {
                    PluginResult result = pluginResultWithReturnObject(true, null);
                    callbackContext.sendPluginResult(result);
                }
            }
        });
    }

    // Copies the registration JSON into a new LogonCoreContext; keys that are missing stay at the
    // context's defaults, while JSON nulls arrive as empty strings.
    private static LogonCoreContext convertJSONToRegistrationContext(JSONObject contextDict) throws LogonCoreException {

        LogonCoreContext context = new LogonCoreContext();

        // Unwrap the JSON parameters and init the LogonCoreContext with them.
        String serverHost = getValueForKeyInJSONObject(contextDict, "serverHost");
        context.setHost(serverHost);

        String resourcePath = getValueForKeyInJSONObject(contextDict, "resourcePath");
        context.setResourcePath(resourcePath);

        // https is set before the port so the port fallback below can read it.
        String httpsString = getValueForKeyInJSONObject(contextDict, "https");
        if (httpsString != null) {
            boolean https = false;
            try {
                https = Boolean.parseBoolean(httpsString);
            } catch (NumberFormatException e) {
                Log.d("MAFLogonCDVPlugin", "Could not format https value.");
            }
            context.setHttps(https);
        }

        String value = getValueForKeyInJSONObject(contextDict, "serverPort");
        if (value != null) {
            int serverPort = 443;
            try {
                // A port that isn't a number falls back by scheme: "abc" with https true gives
                // 443, with https false gives 80.
                serverPort = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Log.d("MAFLogonCDVPlugin", "Could not format integer value from given port, using default port.");
                serverPort = context.isHttps() ? 443 : 80;
            }

            context.setPort(serverPort);
        }

        value = getValueForKeyInJSONObject(contextDict, "user");
        context.setBackendUser(value);

        value = getValueForKeyInJSONObject(contextDict, "password");
        context.setBackendPassword(value);

        value = getValueForKeyInJSONObject(contextDict, "farmId");
        context.setFarmId(value);

        value = getValueForKeyInJSONObject(contextDict, "domain");
        context.setDomain(value);

        value = getValueForKeyInJSONObject(contextDict, "communicatorId");
        // communicatorId must be empty or the exact name of a Channel constant, because valueOf
        // rejects any other text.
        LogonCore.Channel channel = value != null && !value.equals("") ? LogonCore.Channel.valueOf(value) : null;
        context.setChannel(channel);

        value = getValueForKeyInJSONObject(contextDict, "securityConfig");
        context.setSecurtityConfig(value);

        value = getValueForKeyInJSONObject(contextDict, "mobileUser");
        context.setSupUserName(value);

        value = getValueForKeyInJSONObject(contextDict, "activationCode");
        context.setSupPassword(value);

        value = getValueForKeyInJSONObject(contextDict, "registrationServiceVersion");
        // Matched without regard to case against short names and the enum names, so "V3" selects
        // VERSION_V3; unmatched text leaves the version unset, while a missing key selects
        // VERSION_DEFAULT.
        if (value != null) {
            if (value.equalsIgnoreCase("latest") ||
                    value.equalsIgnoreCase(SETTINGS_VERSION.VERSION_LATEST.toString())) {
                context.setRegistrationServiceVersion(SETTINGS_VERSION.VERSION_LATEST);
            } else if (value.equalsIgnoreCase("v1") ||
                    value.equalsIgnoreCase(SETTINGS_VERSION.VERSION_V1.toString())) {
                context.setRegistrationServiceVersion(SETTINGS_VERSION.VERSION_V1);
            } else if (value.equalsIgnoreCase("v2") ||
                    value.equalsIgnoreCase(SETTINGS_VERSION.VERSION_V2.toString())) {
                context.setRegistrationServiceVersion(SETTINGS_VERSION.VERSION_V2);
            } else if (value.equalsIgnoreCase("v3") ||
                    value.equalsIgnoreCase(SETTINGS_VERSION.VERSION_V3.toString())) {
                context.setRegistrationServiceVersion(SETTINGS_VERSION.VERSION_V3);
            } else if (value.equalsIgnoreCase("v4") ||
                    value.equalsIgnoreCase(SETTINGS_VERSION.VERSION_V4.toString())) {
                context.setRegistrationServiceVersion(SETTINGS_VERSION.VERSION_V4);
            }
        } else {
            context.setRegistrationServiceVersion(SETTINGS_VERSION.VERSION_DEFAULT);
        }

        // Only disablePasscode is read from the "custom" object; anything other than "true" in any
        // case gives false.
        JSONObject customDict = contextDict.optJSONObject("custom");
        if (customDict != null) {
            value = getValueForKeyInJSONObject(customDict, "disablePasscode");
            if (value != null) {
                boolean disablePasscode = false;
                try {
                    disablePasscode = Boolean.parseBoolean(value);
                } catch (NumberFormatException e) {
                    Log.d("MAFLogonCDVPlugin", "Could not format disablePasscode value.");
                }

                context.setDisablePasscode(disablePasscode);
            }
        }

        return context;
    }

    private static String getValueForKeyInJSONObject(JSONObject object, String key) {
        String value;

        try {
            // Returns "" for an explicit JSON null and null when the key is missing, and callers
            // rely on this distinction.
            value = object.isNull(key) ? "" : object.getString(key);
        } catch (JSONException e) {
            Log.w("MAFLogonCDVPlugin", "Could not find value for key " + key + " in registration context.");
            value = null;
        }

        return value;
    }

    private static DVPasswordPolicy convertJSONToDVPolicy(JSONObject policyObject) {

        // null or {} returns null, which callers treat as no policy.
        if ((policyObject == null) || (policyObject.length() == 0))
            return null;

        // Defaults before the overrides: default passcode allowed, minimum length 8, retry limit
        // 20.
        DataVault.DVPasswordPolicy policy = new DataVault.DVPasswordPolicy();
        policy.setIsDefaultPasswordAllowed(true);
        policy.setMinLength(8);
        policy.setRetryLimit(20);

        // Set passcode policy.
        if (!(policyObject.isNull("expirationDays")))
            policy.setExpirationDays(getIntegerFromJSONObject(policyObject, "expirationDays"));
        // Every value is read as a string and parsed, so 8 and "8" both work; {"minLength":"abc"}
        // sets 0 and {"hasDigits":"yes"} sets false.
        if (!(policyObject.isNull("hasDigits")))
            policy.setHasDigits(getBooleanFromJSONObject(policyObject, "hasDigits"));
        if (!(policyObject.isNull("hasLowerCaseLetters")))
            policy.setHasLower(getBooleanFromJSONObject(policyObject, "hasLowerCaseLetters"));
        if (!(policyObject.isNull("hasSpecialLetters")))
            policy.setHasSpecial(getBooleanFromJSONObject(policyObject, "hasSpecialLetters"));
        if (!(policyObject.isNull("hasUpperCaseLetters")))
            policy.setHasUpper(getBooleanFromJSONObject(policyObject, "hasUpperCaseLetters"));
        if (!(policyObject.isNull("defaultAllowed")))
            policy.setIsDefaultPasswordAllowed(getBooleanFromJSONObject(policyObject, "defaultAllowed"));
        if (!(policyObject.isNull("lockTimeout")))
            policy.setLockTimeout(getIntegerFromJSONObject(policyObject, "lockTimeout"));
        if (!(policyObject.isNull("minLength")))
            policy.setMinLength(getIntegerFromJSONObject(policyObject, "minLength"));
        if (!(policyObject.isNull("minUniqueChars")))
            policy.setMinUniqueChars(getIntegerFromJSONObject(policyObject, "minUniqueChars"));
        if (!(policyObject.isNull("retryLimit")))
            policy.setRetryLimit(getIntegerFromJSONObject(policyObject, "retryLimit"));
        if (!(policyObject.isNull("allowFingerprint")))
            policy.setFingerprintEnabled(getBooleanFromJSONObject(policyObject, "allowFingerprint"));

        return policy;
    }

    // Static and relies on logonCore being initialized; builds the context map with a
    // registrationContext object, a policyContext object and flags derived from the MCIM status
    // and the logon context.
    private static HashMap<String, Object> getContextMap(DataVault.DVPasswordPolicy policy) throws LogonCoreException {

        HashMap<String, Object> contextMap = new HashMap<String, Object>();

        // Creating registration context.
        HashMap<String, Object> registrationMap = new HashMap<String, Object>();

        LogonCoreContext coreContext = logonCore.getLogonContext();

        registrationMap.put("activationCode", coreContext.getSupPassword());
        Channel channel = coreContext.getChannel();
        registrationMap.put("communicatorId", channel == null ? null : channel.toString());
        registrationMap.put("domain", coreContext.getDomain());
        String farmId = coreContext.getFarmId();
        // A farmId of "0" is reported as null, while any other value is copied as it is.
        farmId = (farmId != null) && farmId.equals("0") ? null : farmId;
        registrationMap.put("farmId", farmId);
        registrationMap.put("https", coreContext.isHttps());
        registrationMap.put("mobileUser", coreContext.getSupUserName());
        // The backend password ends up in the map that pluginResultWithReturnObject caches and
        // returns to JavaScript.
        registrationMap.put("password", coreContext.getBackendPassword());
        registrationMap.put("resourcePath", coreContext.getResourcePath());
        registrationMap.put("securityConfig", coreContext.getSecurtityConfig());
        registrationMap.put("serverHost", coreContext.getHost());
        registrationMap.put("serverPort", coreContext.getPort());
        registrationMap.put("user", coreContext.getBackendUser());
        registrationMap.put("registrationServiceVersion", coreContext.getRegistrationServiceVersion().toString());
        registrationMap.put("serviceVersionForRegistration", coreContext.getServiceVersionForRegistration().toString());

        contextMap.put("registrationContext", new JSONObject(registrationMap));

        // Put policy into contextMap
        DVType dvType = coreContext.getDVType();
        // When no policy was passed in, the open store's policy is used; a read failure is logged
        // and leaves policyContext empty.
        if (policy == null) {
            try {
                policy = logonCore.getSecureStorePasswordPolicy();
            } catch (LogonCoreException ex) {
                Log.e("MAFLogonCoreCDVPlugin", "CORECDVPlugin: Could not retrieve secure store policy.");
            }
        }
        putPolicyIntoContextMap(contextMap, policy, dvType);

        // Set registration read only.
        MCIMStatus status = logonCore.getLogonState().getMcimState();

        // registrationReadOnly is true for mcimProvisionedLogonData and mcimProvisionComplete, and
        // credentialsByClientHub for mcimProvisionedCredentials and mcimProvisionComplete.
        contextMap.put("registrationReadOnly", (status == MCIMStatus.mcimProvisionedLogonData || status == MCIMStatus.mcimProvisionComplete));
        contextMap.put("credentialsByClientHub", (status == MCIMStatus.mcimProvisionedCredentials || status == MCIMStatus.mcimProvisionComplete));
        contextMap.put("applicationConnectionId", coreContext.getConnId());
        contextMap.put("applicationEndpointURL", coreContext.getAppEndPointUrl());
        contextMap.put("policyReadOnly", !coreContext.isVaultTimeoutWritable());
        // The DVType enum is stored as an object so pluginResultWithReturnObject can later refresh
        // policyContext from the cached map.
        contextMap.put("dvType", dvType);

        // Store the user creation policy in LogonCoreContext for use by III
        UserCreationPolicy userPolicy = logonCore.getLogonContext().getUserCreationPolicy();
        if (userPolicy == null) {
            clientLogger.logWarning("UserCreationPolicy on Logon context is null.");
        }
        contextMap.put("afariaRegistration", userPolicy != null ? userPolicy.toString() : "null");

        return contextMap;
    }

    // Replaces the map's policyContext; with a null policy it becomes an empty object, and the
    // DVType booleans are only added alongside a policy.
    private static void putPolicyIntoContextMap(final Map contextMap, DVPasswordPolicy policy, DVType dvType) {
        // Put policy into contextMap
        HashMap<String, Object> policyContextMap = new HashMap<String, Object>();
        if (policy != null) {
            // MAPP requires four extra booleans for deciding the DVType.
            policyContextMap.put("alwaysOff", (dvType == DVType.alwaysoff));
            // Exactly one of the three type flags is true for alwaysoff, alwayson and defaulton;
            // defaultoff leaves all three false.
            policyContextMap.put("alwaysOn", (dvType == DVType.alwayson));
            policyContextMap.put("defaultAllowed", policy.getIsDefaultPasswordAllowed());
            policyContextMap.put("defaultOn", (dvType == DVType.defaulton));

            policyContextMap.put("expirationDays", policy.getExpirationDays());
            policyContextMap.put("hasDigits", policy.getHasDigits());
            policyContextMap.put("hasLowerCaseLetters", policy.getHasLower());
            policyContextMap.put("hasSpecialLetters", policy.getHasSpecial());
            policyContextMap.put("hasUpperCaseLetters", policy.getHasUpper());
            // lockTimeout comes from the LogonCore vault timeout, not from the policy.
            policyContextMap.put("lockTimeout", logonCore.getLogonContext().getVaultTimeout());
            policyContextMap.put("minLength", policy.getMinLength());
            policyContextMap.put("minUniqueChars", policy.getMinUniqueChars());
            policyContextMap.put("retryLimit", policy.getRetryLimit());
            policyContextMap.put("allowFingerprint", policy.getFingerprintEnabled());
        }
        contextMap.put("policyContext", new JSONObject(policyContextMap));
    }

    // Same fields as putPolicyIntoContextMap without the DVType flags; the timeout comes from
    // whichever store the mode uses.
    private HashMap<String, Object> dvPolicyToHashMap(DVPasswordPolicy policy) {
        HashMap<String, Object> policyContextMap = new HashMap<String, Object>();

        if (policy != null) {
            policyContextMap.put("defaultAllowed", policy.getIsDefaultPasswordAllowed());
            policyContextMap.put("expirationDays", policy.getExpirationDays());
            policyContextMap.put("hasDigits", policy.getHasDigits());
            policyContextMap.put("hasLowerCaseLetters", policy.getHasLower());
            policyContextMap.put("hasSpecialLetters", policy.getHasSpecial());
            policyContextMap.put("hasUpperCaseLetters", policy.getHasUpper());

            // The -1 is always replaced by one of the two branches below.
            int timeout = -1;
            if (noSMPRegistration) {
                timeout = KapselSecureStoreManager.getInstance().getTimeout();
            } else {
                timeout = logonCore.getLogonContext().getVaultTimeout();
            }

            policyContextMap.put("lockTimeout", timeout);
            policyContextMap.put("minLength", policy.getMinLength());
            policyContextMap.put("minUniqueChars", policy.getMinUniqueChars());
            policyContextMap.put("retryLimit", policy.getRetryLimit());
            policyContextMap.put("allowFingerprint", policy.getFingerprintEnabled());
        }
        HashMap<String, Object> contextMap = new HashMap<String, Object>();
        contextMap.put("policyContext", new JSONObject(policyContextMap));

        return contextMap;
    }

    // Static and needs logonCore; builds the state map read by getState and
    // pluginResultWithReturnObject.
    private static HashMap<String, Object> getStateMap() {

        HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
        LogonState state = logonCore.getLogonState();
        String afariaState = null;
        String clientHubState = null;

        tempHashMap.put("applicationId", state.getAppId());

	    boolean isSecureStoreOpen = state.isSecureStoreOpen();
        tempHashMap.put("secureStoreOpen", isSecureStoreOpen);

        AfariaStatus sts = state.getAfariaState();
        boolean afariaCredentialsProvided = state.isAfariaCredentialsProvided();
        if (sts != null) {
            afariaState = convertAfariaState(sts);
        }

        // When Afaria credentials were given, states "initializationNotStarted" and
        // "provisionDataUnavailable" are reported as "initializationSuccessful".
        if (afariaCredentialsProvided && afariaState != null && (afariaState.equals("initializationNotStarted") || afariaState.equals("provisionDataUnavailable"))) {
            afariaState = "initializationSuccessful";
        }

        tempHashMap.put("stateAfaria", afariaState);

        String status = "new";
        // "new" when not registered, "registered" when registered without a secure store, and
        // "fullRegistered" when both hold.
        if (logonCore.isRegistered()) {
            status = logonCore.isStoreAvailable() ? "fullRegistered" : "registered";
        }

        tempHashMap.put("status", status);

        tempHashMap.put("isAfariaCredentialsProvided", afariaCredentialsProvided);
        MCIMStatus mcimStatus = state.getMcimState();
        if (mcimStatus != null)
            clientHubState = convertMCIMState(mcimStatus);

        tempHashMap.put("stateClientHub", clientHubState);

        DVType dvType = logonCore.getLogonContext().getDVType();
        // alwaysoff and defaultoff count as the default passcode; alwayson and defaulton do not.
        tempHashMap.put("defaultPasscodeUsed", dvType == DVType.alwaysoff || dvType == DVType.defaultoff);

        return tempHashMap;
    }

    private static String convertMCIMState(MCIMStatus mcimStatus) {
        // Five states, including mcimNoInformation, all map to availableValidSSOPin; any state not
        // listed maps to "error".
        switch (mcimStatus) {
        case mcimNotInstalled:
            return "notAvailable";
        case mcimNoInformation:
        case mcimProvisionComplete:
        case mcimProvisionedCredentials:
        case mcimProvisionedLogonData:
        case mcimValidPin:
            return "availableValidSSOPin";
        case mcimInvalidPin:
            return "availableInvalidSSOPin";
        case mcimNoPin:
            return "availableNoSSOPin";
        case mcimSkipped:
            return "skipped";
        default:
            return "error";
        }
    }

    private static String convertAfariaState(AfariaStatus afariaStatus) {
        // Five failure states map to initializationFailed; states not listed fall to
        // initializationNotStarted.
        switch (afariaStatus) {
        case kAfariaStatusSettingsProvisioningNotImplemented:
        case kAfariaStatusProvisionDataVaultLocked:
        case kAfariaStatusProvisionFormatError:
        case kAfariaStatusProvisionUnexpectedError:
        case kAfariaStatusProvisionUrlNotFromAfaria:
            return "initializationFailed";
        case kAfariaStatusProvisionRequestedFromAfaria:
            return "initializationInProgress";
        case kAfariaStatusProvisionDataNotAvailable:
            return "provisionDataUnavailable";
        case kAfariaStatusProvisionedPartially:
        case kAfariaStatusProvisionComplete:
            return "initializationSuccessful";
        case kAfariaStatusCredentialsNeeded:
            return "credentialNeeded";
        default:
            return "initializationNotStarted";
        }
    } 

    // Sends error "2" in the CDV plugin domain and returns false when no init action has assigned
    // logonCore.
    private boolean checkInitialization(CallbackContext callbackContext) {
        if (logonCore == null) {
          callbackContext.error((new PluginError("2", "", "MAFLogonCoreCDVPluginErrorDomain"))
            .getJSONObject());
            return false;
        }
        return true;
    }   

    /* CertificateProviderListener methods */
    @Override
    public void initializationComplete(Map<Object, Object> provisioningParameters) {
        // A non-null parameter map sets provParamsExist, which makes canSkipIndex return false;
        // the parameters are then handled like any other completion.
        this.provParams = provisioningParameters;
        if (this.provParams != null) {
            MAFLogonCoreCDVPlugin.defaultSharedPreferences.edit().putBoolean("provParamsExist", true).apply();
        }
        initializationComplete();
    }

    @Override
    public void initializationComplete() {
        // Marks the provider as provisioned only when a caller is waiting for this completion; a
        // completion nobody waits for is just logged.
        if (getCertificateFromProviderCallbackContext != null) {
            isCertProviderProvisioned = true;
            getCertificateFromProviderCallbackContext.success();
            getCertificateFromProviderCallbackContext = null;
        } else {
            clientLogger.logWarning("CertificateProvider finished initialization, but it was not expected.");
        }
    }

    @Override
    public void initializationFailed(int error, String message) {

    }

    /*CordovaPlugin methods */
    @SuppressWarnings("nls")
    @Override
    public Object onMessage(String id, Object data) {
        return super.onMessage(id, data);
    }

    // Builds {state, context}; the success flag only matters when building fails, so a
    // LogonCoreException gives status OK with the error object when success is true and status
    // ERROR otherwise.
    private static PluginResult pluginResultWithReturnObject(boolean success, DataVault.DVPasswordPolicy policy) {
        PluginResult result;
        JSONObject returnObject = new JSONObject();

        if (policy == null) {
            try {
                policy = logonCore.getSecureStorePasswordPolicy();
            } catch (LogonCoreException ex) {
                clientLogger.logWarning("LogonCoreException when getting passcode policy: " + ex.getLocalizedMessage());
                logStackTrace(clientLogger, ex);
            }
        }

        try {

            // And now tell Cordova that the callback was a success and provide data.
            HashMap<String, Object> stateMap = getStateMap();

            String status;  
            // The cache is rebuilt when it is empty or the state isn't fullRegistered; otherwise
            // only its policyContext is refreshed, and even that only when a policy is known.
            if ((_cachedContextMap == null) || ((status = (String) stateMap.get("status")) == null) || !(status.equals("fullRegistered"))) {
                // Not able to update with cachedContext.
                _cachedContextMap = getContextMap(policy);
            } else {
                // Can simply use cachedContext.  Just need to update the policy part.
                if (policy != null)
                    putPolicyIntoContextMap(_cachedContextMap, policy, (DVType) _cachedContextMap.get("dvType"));
            }

            try {
                returnObject.put("state", new JSONObject(stateMap));
                returnObject.put("context", new JSONObject(_cachedContextMap));
            } catch (JSONException e) {
                Log.e("MAFLogonCoreCDVPlugin", "JSONException when creating JSON return object.");
            }

            result = new PluginResult(PluginResult.Status.OK, returnObject);
        } catch (LogonCoreException lce) {
            JSONObject errorObject = (new PluginError(lce.getErrorCode(), lce.getLocalizedMessage(), "MAFLogonCoreErrorDomain")).getJSONObject();
            result = new PluginResult(success ? PluginResult.Status.OK : PluginResult.Status.ERROR, errorObject);
        }

        return result;
    }

    // For an online application.  Used to return state and policy.
    private PluginResult pluginResultWithStateNoServer() {
        // Passcode-only counterpart that always reports status OK; a JSON failure leaves the
        // missing parts out of the object.
        JSONObject returnObject = new JSONObject();
        try {
            // And now tell Cordova that the callback was a success and provide data.
            returnObject.put("state", new JSONObject(getStateOnlineApp()));
            returnObject.put("context", new JSONObject(getContextOnlineApp()));
        } catch (JSONException ex) {
            clientLogger.logError("JSONException while setting the state for an online app: "
                + ex.getLocalizedMessage());
        }

        return new PluginResult(PluginResult.Status.OK, returnObject);
    }

    // Returns null for an index that is out of range or holds JSON null, and the element as text
    // otherwise.
    private String getStringOrNullFromArray(JSONArray array, int index) {
        if (!array.isNull(index)) {
            try {
                return array.getString(index);
            } catch (JSONException e) {
                Log.d("MAFLogonCoreCDVPlugin", "JSONException when getting JSONarray element.");
            }
        }
        return null;
    }

    private JSONObject getObjectOrNullFromObject(JSONObject object, String key) {
        if (!object.isNull(key)) {
            try {
                return object.getJSONObject(key);
            } catch (JSONException e) {
                Log.d("MAFLogonCoreCDVPlugin", "JSONException when getting JSONObject element.");
            }
        }
        return null;
    }

    private static String getStringOrNullFromObject(JSONObject object, String key) {
        if (!object.isNull(key)) {
            try {
                return object.getString(key);
            } catch (JSONException e) {
                Log.d("MAFLogonCoreCDVPlugin", "JSONException when getting JSONObject element.");
            }
        }
        return null;
    }

    private static Integer getIntegerFromJSONObject(JSONObject policyObject, String string) {
        String stringValue = getStringOrNullFromObject(policyObject, string);
        // Missing or non-integer values return 0, not null.
        Integer value = 0;
        if (stringValue != null) {
            try {
                value = Integer.parseInt(stringValue);
            } catch (NumberFormatException e) {
                Log.d("MAFLogonCoreCDVPlugin", "Could not parse integer value.");
            }
        }
        return value != null ? value.intValue() : 0;
    }

    private static Boolean getBooleanFromJSONObject(JSONObject policyObject, String string) {
        String stringValue = getStringOrNullFromObject(policyObject, string);
        // Only the text "true" in any case gives true; everything else, including a missing key,
        // gives false.
        Boolean value = false;
        if (stringValue != null) {
            try {
                value = Boolean.parseBoolean(stringValue);
            } catch (NumberFormatException e) {
                Log.d("LOG_TAG", "Could not parse boolean value");
            }
        }
        return value != null ? value : false;
    }

    @Override
    public void applicationSettingsUpdated() {
    }

    @Override
    public void backendPasswordChanged(boolean success) {
        // Answers the pending changePassword caller with full state on success or an error with
        // empty fields; a callback with no pending caller is only logged.
        if (passwordChangeCallbackContext != null)
        {
            if (success) {
                PluginResult result = pluginResultWithReturnObject(true, null);
                passwordChangeCallbackContext.sendPluginResult(result);
            } else {
                passwordChangeCallbackContext.error((new PluginError("", "", "")).getJSONObject());
            }
            passwordChangeCallbackContext = null;
        } else {
            clientLogger.logDebug("backendPasswordChanged invoked unexpectedly - the callback context is null.");
        }
    }

    @Override
    public void deregistrationFinished(boolean success)
    {
        // Removes the LogonCore store after both a successful and a failed deregistration; only
        // success also resets other plugins' data and clears cookies before answering.
        if (success) {
            // Remove the secure store of the registration.

            try {
                logonCore.removeStore();
            } catch (LogonCoreException ex) {
                Log.e("LOG_TAG", "Could not remove store after deregistration.");
            }

            // Make sure cookies for this application are deleted.
            webView.getPluginManager().postMessage("smp-reset-data", null);
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null) {
               cookieManager.removeExpiredCookie();
               cookieManager.removeSessionCookie();
            }
            // Clears the cookies of Cordova's own web view engine in addition to the system
            // CookieManager above.
            webView.getCookieManager().clearCookies();

            if (deletionCallbackContext != null) {
                PluginResult result = pluginResultWithReturnObject(true, null);
                deletionCallbackContext.sendPluginResult(result);
                // Set to null after answering so a later deregistrationFinished, such as the one
                // reset calls, doesn't reply twice.
                deletionCallbackContext = null; }
        } else {
            // Error!
            // Must remove the store even though deregister failed.
            try {
                logonCore.removeStore();
            } catch (LogonCoreException ex) {
                Log.e("LOG_TAG", "Could not remove store after deregistration.");
            }

            if (deletionCallbackContext != null) {
                deletionCallbackContext.error((new PluginError("", "", "MAFLogonCoreCDVPluginErrorDomain")).getJSONObject());
                deletionCallbackContext = null;
            }
        }
    }

    @Override
    public void registrationFinished(boolean success, String extendedInfo, int errorCode, DVPasswordPolicy dvPasswordPolicy) {
        // Older callback form: success copies session cookies and replies with the given policy;
        // failure uses the numeric code and extended text.
        clientLogger.logWarning("Old registrationFinished method called.");

        clientLogger.logDebug("registrationFinished with success=" + success + ", message: "
            + extendedInfo + ", and code: " + errorCode);
        if (registrationCallbackContext != null) {
            if (success) {
                // Copy the session cookies into the Crosswalk cookie manager.
                putCookiesIntoXWalCookieManager();
                PluginResult result = pluginResultWithReturnObject(true, dvPasswordPolicy);
                registrationCallbackContext.sendPluginResult(result);
            } else {
                registrationCallbackContext.error((new PluginError(String.valueOf(errorCode), extendedInfo, "MAFLogonCoreErrorDomain")).getJSONObject());
            }

            registrationContext = null;
            registrationCallbackContext = null;
        } else {
            clientLogger.logWarning("MAFLogonCoreCDVPlugin registrationFinished called unexpectedly.");
        }
    }

    @Override
    public void registrationFinished(IRegistrationOutcome outcome) {
        clientLogger.logDebug("registrationFinished, success: " + outcome.isSuccessful() + " with message: " + outcome.getMessage());


        // Answers the pending registration caller and then clears both the caller and
        // registrationContext; a call with no pending caller is only logged.
        if (registrationCallbackContext != null) {
            if (outcome.isSuccessful()) {
                // Copy the session cookies into the Crosswalk cookie manager.
                putCookiesIntoXWalCookieManager();

                // Success.  Get policy from outcome.
                DVPasswordPolicy policy = null;
                // Only a RegistrationSuccessOutcome carries a policy; with any other outcome type
                // the policy is read from the store instead.
                if (outcome instanceof RegistrationSuccessOutcome)
                    policy = ((RegistrationSuccessOutcome) outcome).getPolicy();
                else
                    clientLogger.logWarning("Could not get passcode policy because RegistrationOutcome object was not" +
                        " an instance of RegistrationSuccessOutcome.");

                PluginResult result = pluginResultWithReturnObject(true, policy);
                registrationCallbackContext.sendPluginResult(result);
            } else {
                // Error.  Determine error code.
                int errorCode = 0;

                // Error codes: an HTTP failure gives -1, and a GenericErrorOutcome maps 5000 to
                // -7, 5001 to -4, 5002 to -2, 5003 to -5, 5004 to -3 and other codes to -6; any
                // other outcome type keeps 0.
                if (outcome instanceof com.sap.maf.tools.logon.core.HttpFailureOutcome) {
                    HttpFailureOutcome temp = (HttpFailureOutcome) outcome;
                    errorCode = -1;
                } else if (outcome instanceof GenericErrorOutcome) {
                    switch (((GenericErrorOutcome) outcome).getDetailedErrorCode()) {
                    case 5000:
                        errorCode = -7;
                        break;
                    case 5001:
                        errorCode = -4;
                        break;
                    case 5002:
                        errorCode = -2;
                        break;
                    case 5003:
                        errorCode = -5;
                        break;
                    case 5004:
                        errorCode = -3;
                        break;
                    default:
                        errorCode = -6;
                        break;
                    }
                }
                registrationCallbackContext.error((new PluginError(String.valueOf(errorCode),
                    outcome.getMessage(), "MAFLogonCoreErrorDomain")).getJSONObject());
            }

            // Clear concurrency controls.
            registrationContext = null;
            this.registrationCallbackContext = null;
        } else {
            clientLogger.logWarning("MAFLogonCoreCDVPlugin registrationFinished called unexpectedly.");
        }
    }

    private void putCookiesIntoXWalCookieManager() {
        // Copies the SMP session cookies from SAPCookieManager into the Crosswalk cookie manager.

        ICordovaCookieManager cm = webView.getCookieManager();
        // Acts only when the web view's cookie manager is the Crosswalk one; other engines are
        // left alone.
        if ((cm != null) && (cm.getClass().getName().equals("org.crosswalk.engine.XWalkCordovaCookieManager"))) {
            java.net.CookieManager sm = SAPCookieManager.getInstance();
            String host = logonCore.getLogonContext().getHost();
            int port = logonCore.getLogonContext().getPort();
            boolean https = logonCore.getLogonContext().isHttps();

            String url = (https ? "https://" : "http://") + host + ":" + String.valueOf(port);

            URI hostUri = URI.create(url);
            try {
                Map<String, List<String>> cookieMap = sm.get(hostUri, new HashMap<String, List<String>>());

                if (cookieMap != null) {
                    List<String> cookieList = cookieMap.get("Cookie");
                    // A Cookie line may hold several cookies separated by semicolons, so each part
                    // is checked separately.
                    for (String cookieLine : cookieList) {
                        // Cookie line might have more than one cookie.  Need to look at each one.
                        String[] newCookies = cookieLine.split(";");

                        if (newCookies != null) {
                            for (int i = 0; i < newCookies.length; i++) {
                                // Only parts whose text contains X-SMP-SESSID are copied, which
                                // also matches X-SMP-SESSIDSSO; each is stored with Path=/, Secure
                                // and HttpOnly appended.
                                if (newCookies[i].contains("X-SMP-SESSID") || newCookies[i].contains("X-SMP-SESSIDSSO")) {
                                    // These cookies are good to keep.  Put into XWalk's cookie manager.
                                    String cookie = newCookies[i].trim() + "; Path=/; Secure; HttpOnly";
                                    cm.setCookie(url, cookie);
                                }
                            }
                        }
                    }
                }
            } catch(IOException ex) {
                clientLogger.logError("IOException getting cookies from SAPCookieManager after registration: " + ex.getLocalizedMessage());
            }
        }
    }

    @Override
    public boolean isValidURL(String url) {
        // URL validation defers to Cordova's allow-list through the plugin manager.
        return webView.getPluginManager().shouldAllowRequest(url);
    }

     /* Certificate Provider methods*/
    private void getCredentialFromProvider(final JSONArray args, final CallbackContext callbackContext) {
        clientLogger.logDebug("getCredentialsFromProvider invoked");
        // The caller is answered later by onGetCertificateSuccess or onGetCertificateFailure; a
        // provider must already exist, because this method calls it without a null check.
        getCertificateFromProviderCallbackContext = callbackContext;
        boolean removeCurrent = args.optBoolean(0, false);
        if (removeCurrent)
            certificateProvider.deleteStoredCertificate();

        certificateProvider.getCertificate(this);
    }

    private void setParametersForCertificateProvider(final JSONArray args, final CallbackContext callbackContext) {
        clientLogger.logDebug("setParametersForCertificateProvider invoked.");
        try {
            Map<Object, Object> credentialParameters = new HashMap<Object, Object>();
            String appID = null;
            // Strings and objects are handled differently: the quoted text "cancelled" ends a
            // pending initialization request with 0, and each JSON object is searched for an appID
            // and flattened into the parameter map.
            for (int i = 0; i < args.length(); i++) {
                Object param = args.get(i);
                if (param instanceof String) {
                    // Could one of the strings be "cancelled"?
                    if (((String) param).equals("\"cancelled\"") && gettingCertificateFromProviderDuringInitialization) {
                        if (getCertificateFromProviderCallbackContext != null) {
                            // Report to the pending initialization that no certificate was obtained.
                            gettingCertificateFromProviderDuringInitialization = false;
                            // The pending initWithApplicationId caller gets 0, meaning no
                            // certificate, and no parameters are passed to the provider.
                            getCertificateFromProviderCallbackContext.success(0);
                            return;
                        }
                    }
                } else if (param instanceof JSONObject) {
                    String temp = getAppIDFromConfiguration((JSONObject) param);
                    if (temp != null) {
                        appID = temp;
                    }
                    collectCertificateProviderParameters((JSONObject) param, credentialParameters);
                }
            }

            if (certificateProvider == null) {
                clientLogger.logError("Certificate provider was not initialized.");
                callbackContext.error("Certificate provider was not initialized.");
                return;
            }

            //Get the certProvider properly initialized for this application.
            credentialParameters.put("androidContext", this.getActivity());
            // Previously known provisioning parameters overwrite keys collected from the
            // arguments.
            if (provParams != null && provParams.size() > 0) {
                credentialParameters.putAll(provParams);
            }

            // With an appID, LogonCore is initialized here if needed and its stored provisioning
            // parameters overwrite everything else. Without one the caller gets an error, but the
            // collected parameters are still passed to the provider below.
            if (appID != null) {
                if (logonCore == null) {
                    logonCore = LogonCore.getInstance();
                    logonCore.init(cordova.getActivity().getApplicationContext(), appID);
                }

                //Overwrite any key/values we received if we've got some from LogonCore in case we've logged in before
                //If configured to use provisioning server for the certificate, there can be information stored and retrieved
                //before the certProvider is used.
                Map<Object, Object> temp = LogonCore.getInstance().getLogonContext().getProvParameters();
                if (temp != null && temp.size() > 0) {
                    provParams = temp;
                    credentialParameters.putAll(provParams);
                }
            } else {
                clientLogger.logError("AppID must be not null!");
                callbackContext.error("AppID must be not null!");
            }

            certificateProvider.setParameters(credentialParameters);
        } catch (JSONException j) {
            String s = "JSONException while processing parameters for the CertificateProvider: "
                + j.getLocalizedMessage();
            clientLogger.logError(s);
            callbackContext.error(s);
        }
    }

    // Depth-first search in the order of object.names(): an appID key at the current level is
    // returned before nested objects are searched; its value must be a string.
    private String getAppIDFromConfiguration(JSONObject object) throws JSONException {
        JSONArray names = object.names();
        if (names == null)
            return null;

        for (int i = 0; i < names.length(); i++) {
            String key = names.getString(i);
            Object value = object.get(key);

            if (key.equals("appID"))
                return (String) value;

            //If JSONObject, recurse
            if (value instanceof JSONObject) {
                String temp = getAppIDFromConfiguration((JSONObject) value);
                if (temp != null)
                    return temp;
            }
        }

        return null;
    }

    // Flattens nested objects into one map, so {"a":{"b":1},"c":2} yields b=1 and c=2; a key seen
    // later overwrites an earlier one, and arrays are stored as they are.
    private void collectCertificateProviderParameters(JSONObject object, Map<Object, Object> credentialParameters) throws JSONException {
        JSONArray names = object.names();
        if (names == null)
            return;

        for (int i = 0; i < names.length(); i++) {
            String key = names.getString(i);
            Object value = object.get(key);

            //If JSONObject, recurse
            if (value instanceof JSONObject)
                collectCertificateProviderParameters((JSONObject) value, credentialParameters);
            else
                credentialParameters.put(key, value);
        }
    }

    @Override
    public void onGetCertificateFailure(int errorCode, String errorMsg) {
        clientLogger.logError("CertificateProvider called onGetCertificateFailure with error code " + errorCode + " and error message: " + errorMsg);
        if (getCertificateFromProviderCallbackContext != null) {
            // During initialization a failure is not an error for the caller: it gets 0 and the
            // flag is cleared. Otherwise it gets an object with code and message. The callback
            // field is not cleared in either case.
            if (gettingCertificateFromProviderDuringInitialization) {
                gettingCertificateFromProviderDuringInitialization = false;
                getCertificateFromProviderCallbackContext.success(0);

            } else {
                JSONObject error = new JSONObject();
                try {
                    error.put("code", errorCode);
                    error.put("message", errorMsg);
                } catch (JSONException j) {
                    clientLogger.logError("JSONException while processing CertificateProvider onGetCertificateFailure: "
                        + j.getLocalizedMessage());
                }
                getCertificateFromProviderCallbackContext.error(error);
            }
        }
    }

    @Override
    public void onGetCertificateSuccess(X509KeyManager keyManager) {
        if (getCertificateFromProviderCallbackContext != null) {
            clientLogger.logDebug("CertificateProvider delivered certificate, now setting it with Logon core.");
            // The certificate goes to LogonCore before replying; the initialization caller gets 1,
            // other callers get the full state and context.
            LogonCore.getInstance().setCertificate(keyManager);
            if (gettingCertificateFromProviderDuringInitialization) {
                gettingCertificateFromProviderDuringInitialization = false;
                getCertificateFromProviderCallbackContext.success(1);
            } else {
                PluginResult result = pluginResultWithReturnObject(true, null);
                getCertificateFromProviderCallbackContext.sendPluginResult(result);
            }
        } else {
            clientLogger.logError("CertificateProvider delivered certificate, but it was not expected.");
        }
    }

    @Override
    public void showUI(Object jsonObject) throws CertificateProviderException {
        // Ask the JS layer to show the certificate provider screen.

        if (jsonObject instanceof Map) {
            // Only Map payloads are forwarded; any other object is ignored.
            JSONObject object = new JSONObject((Map<String, ? extends Object>) jsonObject);
            // Backslashes are escaped before single quotes so the quote escapes aren't doubled,
            // which keeps the JSON intact inside a single-quoted JavaScript string: O'Brien
            // becomes O\'Brien.
            webView.sendJavascript("sap.Logon.showCertificateProviderScreen('" + object.toString().replace("\\", "\\\\").replace("'", "\\'") + "');");
        }
        return;
    }
    /* Certificate Provider Methods */

    public Activity getActivity() {
        return this.cordova.getActivity();
    }

    /**
     * Get the LogonManager certificate
     * To be exposed as a method of LogonManager
     *
     * @param alias The certificate alias.
     */
    public synchronized X509KeyManager getLogonCertificate(String alias) throws LogonManagerKeyManagerException {
        clientLogger.logDebug("getLogonCertificate invoked.");
        X509KeyManager x509KeyManager;
        if (this.certificateProvider == null) {
            clientLogger.logDebug("Returning a certificate from Afaria.");
            x509KeyManager = new LogonManagerKeyManager(alias);
        } else {
            clientLogger.logDebug("Returning a certificate from provider.");
            x509KeyManager = this.certificateProvider.getStoredCertificate();
            if (x509KeyManager == null) {
                Map<Object, Object> initParams;
                // The logon context's provisioning parameters are used only while the store is
                // open; androidContext is then written into that map itself.
                if (logonCore.getLogonState().isSecureStoreOpen() && logonCore.getLogonContext().getProvParameters() != null) {
                    initParams = logonCore.getLogonContext().getProvParameters();
                } else {
                    initParams = new HashMap<Object, Object>();
                }
                initParams.put("androidContext", this.getActivity());
                this.certificateProvider.setParameters(initParams);
                try {
                    final CountDownLatch cdl = new CountDownLatch(1);
                    certificateProvider.initialize(new CertificateProviderListenerPlus() {
                        @Override
                        public void initializationComplete(Map<Object, Object> provisioningParameters) {
                            provParams = provisioningParameters;
                            cdl.countDown();
                        }

                        @Override
                        public void initializationComplete() {
                            cdl.countDown();
                        }

                        @Override
                        public void initializationFailed(int i, String s) {
                            cdl.countDown();
                        }

                        @Override
                        public void onGetCertificateFailure(int i, String s) {
                        }

                        @Override
                        public void onGetCertificateSuccess(X509KeyManager x509KeyManager) {
                        }

                        @Override
                        public void showUI(Object o) throws CertificateProviderException {
                        }
                    });

                    // Unbounded wait as in initWithApplicationId; the certificate read afterwards
                    // may still be null and is returned and given to LogonCore either way.
                    cdl.await();
                    x509KeyManager = certificateProvider.getStoredCertificate();
                    logonCore.setCertificate(x509KeyManager);
                } catch (CertificateProviderException ex) {
                    clientLogger.logError(ex.getLocalizedMessage(), ex);
                } catch (InterruptedException e) {
                    clientLogger.logError(e.getLocalizedMessage(), e);
                }
            }
        }
        return x509KeyManager;
    }

    // Reads the stored %%providedContext JSON and returns the config of the last saml2.web.post
    // auth entry, or null when there is none or reading fails.
    public JSONObject getSAMLSettings() {
        JSONObject samlConfig = null;
        try {
            // The mode decides where the key is read from, through getSecureStoreObject.
            String context = getSecureStoreObject("%%providedContext");
            JSONObject contextObject = new JSONObject(context);
            JSONArray authArray = contextObject.getJSONArray("auth");
            for (int i = 0; i < authArray.length(); i++) {
                JSONObject authObject = authArray.getJSONObject(i);
                String type = authObject.optString("type");
                if (type.equals("saml2.web.post")) {
                    samlConfig = authObject.getJSONObject("config");
                }
            }
        } catch (DataVaultException dve) {
            clientLogger.logError("DataVaultException while getting SAML configuration: " + dve.getLocalizedMessage());
            SMPBasePlugin.logStackTrace(clientLogger, dve);
        } catch (LogonCoreException lce) {
            clientLogger.logError("LogonCoreException while getting SAML configuration: " + lce.getLocalizedMessage());
            SMPBasePlugin.logStackTrace(clientLogger, lce);
        } catch (JSONException je) {
            clientLogger.logWarning("JSONException while getting SAML configuration (probably there is no stored SAML configuration): " + je.getLocalizedMessage());
        }

        return samlConfig;
    }

    public static MAFLogonCoreCDVPlugin getInstance() {
        return instance;
    }

    @Override
    public void onDestroy() {
        // Only expired cookies are removed on destroy; the foreground listener is removed so it no
        // longer refers to this plugin.
        super.onDestroy();

        CookieManager cookieManager = CookieManager.getInstance();

        if (cookieManager != null) {
            cookieManager.removeExpiredCookie();
        }

        if (foregroundListener != null) {
            ForegroundLifecycle.getInstance().removeListener(foregroundListener);
        }
    }

    public static String getAppID() {
        return MAFLogonCoreCDVPlugin._appId;
    }

    // No need to check if cert provider is available. This method already does that.
    private void deleteStoredCertificate(JSONArray args, CallbackContext callbackContext) {
        // Regardless, remove remnant client certificate contents persisted (ie with SAPCertProvider)
        if (certificateProvider != null)
            certificateProvider.deleteStoredCertificate();

        // Succeeds even without a provider.
        callbackContext.success();
    }

    /**
     * Returns configuration from EMM/MDM
     *
     * @return Configuration in JSON format. If EMM/MDM key not present, value will match default value.
     * If appID or fioriURL is missing, an empty object is returned.
     */
    private JSONObject getMDMConfiguration() {
        // Reads the app restrictions bundle from the RestrictionsManager; an empty object is
        // returned unless both appID and fioriURL are non-empty.
        JSONObject config = new JSONObject();

        RestrictionsManager restrictionsManager = (RestrictionsManager) getActivity()
                .getSystemService(Context.RESTRICTIONS_SERVICE);

        Bundle bundle = restrictionsManager.getApplicationRestrictions();
        
        try {
            String appId = bundle.getString("appID", "");
            clientLogger.logError("getMDMConfiguration appID = " + appId);
            String fioriURL = bundle.getString("fioriURL", "");
            clientLogger.logError("getMDMConfiguration fioriURL = " + fioriURL);

            if (appId == null || appId.length() <= 0 || fioriURL == null || fioriURL.length() <= 0) {
                clientLogger.logError("getMDMConfiguration config = " + config.toString());
                return config;
            }

            config.put("appID", appId);
            config.put("fioriURL", fioriURL);

            String appName = bundle.getString( "appName", "" );
            clientLogger.logError("getMDMConfiguration appName = " + appName);
            if (appName != null)
            {
                // appName is added only when it has non-blank text.
                if (appName.trim().length() > 0)
                {
                    config.put("appName", appName);
                }
            }
            boolean fioriURLIsSMP = bundle.getBoolean("fioriURLIsSMP", false);
            clientLogger.logError("getMDMConfiguration fioriURLIsSMP = " + fioriURLIsSMP);
            config.put("fioriURLIsSMP", fioriURLIsSMP);

            boolean prefetch = bundle.getBoolean("prefetch", false);
            clientLogger.logError("getMDMConfiguration prefetch = " + prefetch);
            config.put("prefetch", prefetch);

            String certificate = bundle.getString("certificate", "");
            clientLogger.logError("getMDMConfiguration certificate = " + certificate);
            config.put("certificate", certificate);

            boolean autoSelectSingleCert = bundle.getBoolean("autoSelectSingleCert", false);
            clientLogger.logError("getMDMConfiguration autoSelectSingleCert = " + autoSelectSingleCert);
            config.put("autoSelectSingleCert", autoSelectSingleCert);

            String communicatorId = bundle.getString("communicatorId", "");
            clientLogger.logError("getMDMConfiguration communicatorId = " + communicatorId);
            config.put("communicatorId", communicatorId);

            // getInt without a default gives 0 when the restriction is absent.
            int keysize = bundle.getInt("keysize");
            clientLogger.logError("getMDMConfiguration keysize = " + keysize);
            config.put("keysize", keysize);

            String idpLogonURL = bundle.getString("idpLogonURL", "");
            clientLogger.logError("getMDMConfiguration idpLogonURL = " + idpLogonURL);
            config.put("idpLogonURL", idpLogonURL);

            boolean enableCacheManager = bundle.getBoolean("enableCacheManager", true);
            clientLogger.logError("getMDMConfiguration enableCacheManager = " + enableCacheManager);
            config.put("enableCacheManager", enableCacheManager);

            boolean allowSavingFormCredentials = bundle.getBoolean("allowSavingFormCredentials", false);
            clientLogger.logError("getMDMconfiguration allowSavingFormCredentials = " + allowSavingFormCredentials);
            config.put("allowSavingFormCredentials", allowSavingFormCredentials);

            boolean disablePasscode = bundle.getBoolean("disablePasscode", false);
            clientLogger.logError("getMDMConfiguration disablePasscode = " + disablePasscode);
            config.put("disablePasscode", disablePasscode);

            String resourcePath = bundle.getString("resourcePath", "");
            clientLogger.logError("getMDMConfiguration resourcePath = " + resourcePath);
            config.put("resourcePath", resourcePath);
            
            String logoffHandler = bundle.getString("logoffHandler", "client" /* default value */);
            clientLogger.logError("getMDMConfiguration logoffHandler = " + logoffHandler);
            config.put("logoffHandler", logoffHandler);

            // Every policy field is always present, with defaults when the restriction is missing:
            // lockTimeout 300, minLength 8, retryLimit 10, minUniqueChars 0, defaultAllowed and
            // allowFingerprint true. Through convertJSONToDVPolicy these values replace that
            // method's defaults, so retryLimit ends up 10, not 20.
            JSONObject passcodePolicy = new JSONObject();

            int expires = bundle.getInt("passcodePolicyExpirationDays");
            clientLogger.logError("getMDMConfiguration passcodePolicyExpirationDays = " + expires);
            passcodePolicy.put("expirationDays", expires);

            boolean hasDigits = bundle.getBoolean("passcodePolicyHasDigits", false);
            clientLogger.logError("getMDMConfiguration passcodePolicyHasDigits = " + hasDigits);
            passcodePolicy.put("hasDigits", hasDigits);

            boolean hasLower = bundle.getBoolean("passcodePolicyHasLowerCaseLetters", false);
            clientLogger.logError("getMDMConfiguration passcodePolicyHasLowerCaseLetters = " + hasLower);
            passcodePolicy.put("hasLowerCaseLetters", hasLower);

            boolean hasSpecial = bundle.getBoolean("passcodePolicyHasSpecialLetters", false);
            clientLogger.logError("getMDMConfiguration passcodePolicyHasSpecialLetters = " + hasSpecial);
            passcodePolicy.put("hasSpecialLetters", hasSpecial);

            boolean hasUpper = bundle.getBoolean("passcodePolicyHasUpperCaseLetters", false);
            clientLogger.logError("getMDMConfiguration passcodePolicyHasUpperCaseLetters = " + hasUpper);
            passcodePolicy.put("hasUpperCaseLetters", hasUpper);

            boolean defaultAllowed = bundle.getBoolean("passcodePolicyDefaultAllowed", true);
            clientLogger.logError("getMDMConfiguration passcodePolicyDefaultAllowed = " + defaultAllowed);
            passcodePolicy.put("defaultAllowed", defaultAllowed);

            int lockTimeout = bundle.getInt("passcodePolicyLockTimeout", 300);
            clientLogger.logError("getMDMConfiguration passcodePolicyLockTimeout = " + lockTimeout);
            passcodePolicy.put("lockTimeout", lockTimeout);

            int minLength = bundle.getInt("passcodePolicyMinLength", 8);
            clientLogger.logError("getMDMConfiguration passcodePolicyMinLength = " + minLength);
            passcodePolicy.put("minLength", minLength);

            int minUniqueChars = bundle.getInt("passcodePolicyMinUniqueChars", 0);
            clientLogger.logError("getMDMConfiguration passcodePolicyMinUniqueChars = " + minUniqueChars);
            passcodePolicy.put("minUniqueChars", minUniqueChars);

            int retryLimit = bundle.getInt("passcodePolicyRetryLimit", 10);
            clientLogger.logError("getMDMConfiguration passcodePolicyRetryLimit = " + retryLimit);
            passcodePolicy.put("retryLimit", retryLimit);

            boolean allowFingerprint = bundle.getBoolean("passcodePolicyAllowFingerprint", true);
            clientLogger.logError("getMDMConfiguration passcodePolicyAllowFingerprint = " + allowFingerprint);
            passcodePolicy.put("allowFingerprint", allowFingerprint);

            config.put("passcodePolicy", passcodePolicy);

            String authType = bundle.getString("authType");
            clientLogger.logError("getMDMConfiguration authType: " + authType);
            // oauth2 in any case adds one auth entry with the four oauth2 settings, each
            // defaulting to the empty string.
            if( authType != null && authType.equalsIgnoreCase("oauth2")) {
                JSONObject oauthConfig = new JSONObject();

                String authorizationEndpoint = bundle.getString( "oauth2.authorizationEndpoint","");
                clientLogger.logError("getMDMConfiguration authorizationEndpoint: " + authorizationEndpoint);
                oauthConfig.put("oauth2.authorizationEndpoint", authorizationEndpoint );

                String tokenEndpoint  = bundle.getString( "oauth2.tokenEndpoint", "");
                clientLogger.logError("getMDMConfiguration tokenEndpoint: " + tokenEndpoint);
                oauthConfig.put("oauth2.tokenEndpoint", tokenEndpoint);

                String grantType = bundle.getString("oauth2.grantType", "");
                clientLogger.logError("getMDMConfiguration grandType: " + grantType);
                oauthConfig.put("oauth2.grantType", grantType);

                String clientID  = bundle.getString( "oauth2.clientID", "");
                clientLogger.logError("getMDMConfiguration clientID: " + clientID);
                oauthConfig.put("oauth2.clientID", clientID);

                // JSONObject for auth
                JSONObject authConfig = new JSONObject();
                authConfig.put("type", authType);
                authConfig.put("config", oauthConfig);

                // JSONArray for auth
                JSONArray auth = new JSONArray();
                auth.put( 0, authConfig);

                config.put("auth", auth);
            } else if("saml2.web.post".equalsIgnoreCase(authType)) {
                JSONObject samlConfig = new JSONObject();

                String authCh = bundle.getString("saml2.authChallengeHeader", "");
                if (!"".equals(authCh)) {
                    clientLogger.logError("getMDMConfiguration saml2.authChallengeHeader = " + authCh);
                    samlConfig.put("saml2.web.post.authchallengeheader.name", authCh);
                }
                String finishEndpoint = bundle.getString("saml2.finishEndpoint", "");
                if (!"".equals(finishEndpoint)) {
                    clientLogger.logError("getMDMConfiguration saml2.finishEndpoint = " + finishEndpoint);
                    samlConfig.put("saml2.web.post.finish.endpoint.uri", finishEndpoint);
                }
                
                String redirectParam  = bundle.getString("saml2.redirectParam", "");
                if (!"".equals(redirectParam)) {
                    clientLogger.logError("getMDMConfiguration saml2.redirectParam = " + redirectParam);
                    samlConfig.put("saml2.web.post.finish.endpoint.redirectparam", redirectParam);
                }

                JSONObject authConfig = new JSONObject();
                authConfig.put("type", authType);
                authConfig.put("config", samlConfig);

                JSONArray auth = new JSONArray();
                auth.put(authConfig);

                config.put("auth", auth);
            }
            boolean handleX509 = bundle.getBoolean("handleX509", true);
            clientLogger.logError("getMDMConfiguration handleX509 = " + handleX509);
            config.put("handleX509", handleX509);
            
            String webviewType = bundle.getString("webviewType", "");
            clientLogger.logError("getMDMConfiguration webviewType = " + webviewType);
            config.put("webviewType", webviewType);

        } catch (JSONException ex) {
            clientLogger.logError("getMDMConfiguration JSONException:  ", ex);
        }

        // Logs the full assembled configuration before returning it.
        clientLogger.logError("getMDMConfiguration config = " + config.toString());

        return config;
    }

    private void hasSecureStore(JSONArray args, CallbackContext callbackContext) {
        // Only use appID parameter (first one) as test to see if a store exists for the given appID.
        // If a secureStoreManager has already been initialized, it is used as is.
        // Otherwise, if one is not yet initialized, it must be initialized.
        boolean storeAvailable = false;

        // The first argument is used only when no manager exists yet; an existing manager answers
        // for the id it was initialized with, whatever id is passed.
        if (secureStoreManager == null) {
            String appID = args.optString(0);
            if (appID != null) {
                secureStoreManager = KapselSecureStoreManager.getInstance();
                secureStoreManager.init(cordova.getActivity(), appID);
                
                storeAvailable = secureStoreManager.isStoreAvailable();
            }
        } else {
            storeAvailable = secureStoreManager.isStoreAvailable();
        }

        PluginResult result = new PluginResult(PluginResult.Status.OK, storeAvailable);
        callbackContext.sendPluginResult(result);
    }
    public boolean isPasscodeManager() {
        // True in the passcode-only mode.
        return noSMPRegistration;
    }

    // Saves the provider name for initialize, creates the provider, passes the arguments on as
    // parameters, and initializes it on the thread pool with this plugin as listener, so the
    // caller is answered by initializationComplete or by an error.
    private void provisionCertificate(final JSONArray args, final CallbackContext callbackContext) {
        //provision certificate
        String certProviderName = args.optString(0);

        // Stored before the provider is created, so initialize uses this name on the next start
        // whenever canSkipIndex allows it.
        MAFLogonCoreCDVPlugin.defaultSharedPreferences.edit().putString("certificateProviderName", certProviderName).apply();
        
        boolean removeCurrent = args.optBoolean(1);
        // Saved first so that instantiation errors, a "cancelled" argument and
        // initializationComplete all reach this caller.
        getCertificateFromProviderCallbackContext = callbackContext;
        instantiateCertificateProvider(certProviderName);
        if (this.certificateProvider != null) {
            // The same argument array is scanned again, so JSON objects among the arguments become
            // provider parameters.
            setParametersForCertificateProvider(args, callbackContext);
            if (removeCurrent)
                certificateProvider.deleteStoredCertificate();
            
                final MAFLogonCoreCDVPlugin that = this;
                cordova.getThreadPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                             // Initialization runs off the calling thread; an exception is
                             // reported with the provider's code and message.
                             that.certificateProvider.initialize(that);

                        } catch (CertificateProviderException cpe) {
                            String s = "CertificateProviderException while initializing: " + cpe.getLocalizedMessage()
                                + "\nCertificateProvider error code: " + cpe.getErrorCode() + "\nCertificateProvider message: "
                                + cpe.getMessage();
                            clientLogger.logError(s);
                            callbackContext.error(s);
                        }
                    }
                });

        } else {
            clientLogger.logError("certificateProvider is still null; cannot provision certificate.");
            callbackContext.error("certificateProvider is still null; cannot provision certificate.");
        }
    }

    private void instantiateCertificateProvider(String certProviderName) {
        // Does nothing when a provider is already held or the name is empty or the text "null"; a
        // loaded Cordova plugin is preferred over a class named in the manifest meta-data.
        if (this.certificateProvider == null && certProviderName != null && !certProviderName.isEmpty() && !certProviderName.equals("null")) {
            CordovaPlugin pe = webView.getPluginManager().getPlugin(certProviderName);
            if (pe != null && pe instanceof CertificateProvider) {
                certificateProvider = (CertificateProvider) pe;
            } else {
                ApplicationInfo appInfo;
                String classString = null;
                try {
                    appInfo = this.getActivity().getPackageManager()
                            .getApplicationInfo(this.getActivity().getPackageName(), PackageManager.GET_META_DATA);
                    if (appInfo.metaData != null)
                        classString = appInfo.metaData.getString(certProviderName);
                } catch (PackageManager.NameNotFoundException e) {
                    clientLogger.logError("Name given for CertificateProvider does not match any in the AndroidManifest.xml file.");
                    if (getCertificateFromProviderCallbackContext != null)
                        getCertificateFromProviderCallbackContext.error("Name given for CertificateProvider does not match any in the AndroidManifest.xml file.");
                }

                // With no matching meta-data entry there is nothing to instantiate, and no error
                // is sent for this case.
                if (classString == null) {
                    return;
                }
                try {
                    certificateProvider = (CertificateProvider) Class.forName(classString).newInstance();
                } catch (InstantiationException e) {
                    String errString = "InstantiationException while instantiating the CertificateProvider: "
                        + e.getLocalizedMessage();
                    clientLogger.logError(errString);
                    if (getCertificateFromProviderCallbackContext != null)
                        getCertificateFromProviderCallbackContext.error(errString);


                } catch (IllegalAccessException e) {
                    String errString = "IllegalAccessException while instantiating the CertificateProvider: "
                        + e.getLocalizedMessage();
                    clientLogger.logError(errString);
                    if (getCertificateFromProviderCallbackContext != null)
                        getCertificateFromProviderCallbackContext.error(errString);

                } catch (ClassNotFoundException e) {
                    String errString = "ClassNotFoundException while instantiating the CertificateProvider:" + e.getLocalizedMessage();
                    clientLogger.logError(errString);
                    if (getCertificateFromProviderCallbackContext != null)
                        getCertificateFromProviderCallbackContext.error(errString);
                }
            }
        }
    }
    
    private void setCredentialWithKeyStore(JSONArray args, CallbackContext callbackContext) {
        
        try {
            // Switches to local storage mode before parsing, so the flag stays set even when the
            // arguments turn out to be invalid.
            useLocalStorage = true;
            localStoreCredentialsKey = args.getString(0);
            try {
                // The key is a URL: with an explicit port 8443 the port becomes "8443", without a
                // port it becomes "-1". A malformed key is only logged and leaves the host and
                // port unchanged.
                URL url = new URL( localStoreCredentialsKey );
                localStoreHost = url.getHost();
                localStorePort = Integer.toString(url.getPort());
            } catch (MalformedURLException e) {
                clientLogger.logError("Unable to get host and port from localstore credentials key due to MalformedURLException: " + e.getLocalizedMessage());
                logStackTrace(clientLogger, e);
            }
            jsonCredentials = args.getJSONObject(1);

            KeyStoreEncryption encryption = new KeyStoreEncryption(cordova.getActivity());
            // The credentials are stored as JSON text, encrypted under the URL key.
            encryption.encryptAndStore(localStoreCredentialsKey, jsonCredentials.toString());
            callbackContext.success();
        } catch (JSONException e) {
            clientLogger.logError("Error setting credentials due to JSONException: " + e.getLocalizedMessage());
            logStackTrace(clientLogger, e);
            callbackContext.error("Error due to JSONException: " + e.getLocalizedMessage());
        }
    }
    
    private void getCredentialsWithKeyStore(JSONArray args, CallbackContext callbackContext) {
        // Cached credentials are returned without decrypting; otherwise they are read and
        // decrypted under the given key, which also sets the host and port.
        if (jsonCredentials != null) {
            callbackContext.success(jsonCredentials);
        } else {
            try {
                localStoreCredentialsKey = args.getString(0);
                try {
                    URL url = new URL( localStoreCredentialsKey );
                    localStoreHost = url.getHost();
                    localStorePort = Integer.toString(url.getPort());
                } catch (MalformedURLException e) {
                    clientLogger.logError("Unable to get host and port from localstore credentials key due to MalformedURLException: " + e.getLocalizedMessage());
                    logStackTrace(clientLogger, e);
                }

                KeyStoreEncryption encryption = new KeyStoreEncryption(cordova.getActivity());

                String jsonString = encryption.retrieveAndDecrypt(localStoreCredentialsKey);
                jsonCredentials = new JSONObject(jsonString);           
                callbackContext.success(jsonCredentials);
            } catch (JSONException e) {
                clientLogger.logError("Error getting credentials due to JSONException: " + e.getLocalizedMessage());
                logStackTrace(clientLogger, e);
                callbackContext.error("Error due to JSONException: " + e.getLocalizedMessage());
            }
        }
    }
    
    private void initWithLocalStorage(final JSONArray args, final CallbackContext callbackContext) {
        try {
            // All three settings change only when at least six arguments arrive; otherwise the
            // current mode flags are kept.
            if (args.length() >= 6)  {
                JSONObject configObj = args.getJSONObject(4);
                useLocalStorage = configObj.optBoolean("useLocalStorage");
                _appId = args.getString(0);
                noSMPRegistration = args.getBoolean(5);
            }
        } catch (JSONException e) {
            clientLogger.logError("Could not get useLocalStorage value due to JSONException: " + e.getLocalizedMessage());
            logStackTrace(clientLogger, e);
        }

        if (noSMPRegistration) {
            secureStoreManager = KapselSecureStoreManager.getInstance();
            secureStoreManager.init(cordova.getActivity(), _appId);
            // The passcode-only store is opened with the default passcode, and success is sent at
            // once.
            secureStoreManager.unlockStore(null);
            callbackContext.success(0);
        } else  {
            final MAFLogonCoreCDVPlugin that = this;
            final String finalAppID = _appId;
            // LogonCore is initialized once and unlocked with the default passcode on the thread
            // pool; success 0 is sent before that task has run.
            cordova.getThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    if (logonCore == null) {
                        logonCore = LogonCore.getInstance();
                        AppCompatActivity activity = cordova.getActivity();
                        logonCore.init(activity, finalAppID);
                    }
                    if (!logonCore.isStoreOpen()) {
                        try {
                            logonCore.unlockStore(null);
                        } catch (LogonCoreException e) {
                            clientLogger.logError("LogonCoreException while unlocking store in localStorage case: " + e.getLocalizedMessage());
                            logStackTrace(clientLogger, e);
                        }
                    }
                    
                    logonCore.setLogonCoreListener(that);
                }
            });
           callbackContext.success(0);
        }
    }

    public boolean canSkipIndex() {
        boolean provParamsExist = MAFLogonCoreCDVPlugin.defaultSharedPreferences.getBoolean("provParamsExist", false);
        boolean defaultPasscodeUsed = MAFLogonCoreCDVPlugin.defaultSharedPreferences.getBoolean("defaultPasscodeUsed", false);
        boolean samlConfigurationUsed = MAFLogonCoreCDVPlugin.defaultSharedPreferences.getBoolean("samlConfigurationUsed", false);
        // Skipping is allowed only with the default passcode and with neither provisioning
        // parameters nor a SAML configuration recorded, so defaultPasscodeUsed true with
        // provParamsExist true gives false.
        boolean skip = (defaultPasscodeUsed && !provParamsExist && !samlConfigurationUsed);
        clientLogger.logDebug("Logon plugin configuration allows for skipping index.html: " + skip);
        return skip;
    }

    public void bootstrap() {
        clientLogger.logDebug("Bootstrapping Logon in preparation to skip index.html");

        // A missing logonCoreUsed flag selects the LogonCore path; createSecureStore stores false
        // for the passcode-only path.
        boolean smp = MAFLogonCoreCDVPlugin.defaultSharedPreferences.getBoolean("logonCoreUsed", true);
        // As of now, this case always defaultPasscodeUsed also, going to run the bootstrap method assuming defaultPasscode
        String appId = MAFLogonCoreCDVPlugin.defaultSharedPreferences.getString("appID", "");
        if (smp) {
            try {
                LogonCore lCore = LogonCore.getInstance();
                // A null callback keeps every reply silent; the certificate provider key is null,
                // so no provider is resolved here.
                initWithApplicationId(appId, null, null);
                lCore.unlockStore(null);
            } catch (LogonCoreException e) {
                clientLogger.logError("LogonCoreException while bootstrapping Logon: " + e.getLocalizedMessage());
                logStackTrace(clientLogger, e);
            }
        } else {
            JSONArray args = new JSONArray();
            args.put(appId);
            initWithSecureStoreId(args, null);
            args = new JSONArray();
            args.put((String) null /* null value out of necessity */);
            // The argument array holds a JSON null, which unlockSecureStore reads as a null
            // passcode, that is the default passcode.
            unlockSecureStore(args, null);
        }
    }

    // Listener whose every callback does nothing.
    public static class EmptyCertificateProviderListener implements CertificateProviderListenerPlus {

        @Override
        public void initializationComplete(Map<Object, Object> provisioningParameters) {

        }

        @Override
        public void initializationComplete() {
        }

        @Override
        public void initializationFailed(int i, String s) {

        }

        @Override
        public void onGetCertificateFailure(int i, String s) {
        }

        @Override
        public void onGetCertificateSuccess(X509KeyManager x509KeyManager) {
        }

        @Override
        public void showUI(Object o) throws CertificateProviderException {
        }
    }

    // Error value sent to JavaScript; getJSONObject turns it into an object with errorCode,
    // errorMessage and errorDomain as strings, plus passcodePolicy only when one was set.
    private static class PluginError {
        private String errorCode;
        private String errorMessage;
        private String errorDomain;
        //Optional item.
        private String passcodePolicy;

        public PluginError(String code, String message, String domain) {
            errorCode = code;
            errorMessage = message;
            errorDomain = domain;
        }

        /**
         * This constructor should only be used when error is secure store based.
         */
        public PluginError(String code, String message, String domain, String passcodePolicy) {
            errorCode = code;
            errorMessage = message;
            errorDomain = domain;
            this.passcodePolicy = passcodePolicy;
        }

        /**
         * A null code or message is put into the map as it is, and the optional policy is left out
         * when null.
         */
        public JSONObject getJSONObject() {
            HashMap<String, String> returnMap = new HashMap<String, String>();
            returnMap.put("errorCode", errorCode);
            returnMap.put("errorMessage", errorMessage);
            returnMap.put("errorDomain", errorDomain);
            if (passcodePolicy != null)
                returnMap.put("passcodePolicy", passcodePolicy);
            return new JSONObject(returnMap);
        }
    }

    private class LogonForegroundListener implements ForegroundLifecycle.Listener {
        @Override
        public void onBecameForeground() {
            setForegroundState(true);
        }

        @Override
        public void onBecameBackground() {
            setForegroundState(false);
        }

        /**
         * Forwards the change only to the store the current mode uses; nothing happens when that
         * store hasn't been set up yet.
         */
        private void setForegroundState(boolean fg) {
            if (secureStoreManager != null && noSMPRegistration) {
                if (fg)
                    secureStoreManager.setAppInForeground();
                else
                    secureStoreManager.setAppInBackground();
            } else if (logonCore != null && !noSMPRegistration) {
                logonCore.setAppInForegroundState(fg);
            }
        }
    }
}
