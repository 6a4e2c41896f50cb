package com.sap.maf.tools.logon.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sap.maf.tools.logon.core.config.ConfigurationManager;
import com.sap.maf.tools.logon.core.reg.AppSettings;
import com.sap.maf.tools.logon.core.reg.IRegistrationOutcome;
import com.sap.maf.tools.logon.core.reg.RegistrationManager;
import com.sap.maf.tools.logon.core.store.SecureStoreManager;
import com.sap.maf.tools.logon.core.util.ClientHubAccessHelper;
import com.sap.maf.tools.logon.core.util.EncryptionManagerReflection;
import com.sap.maf.uicontrols.settingscreen.MAFSecureStoreManager;
import com.sap.maf.utilities.logger.IMAFLogger;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.clientHubSLL.ClientHub;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.request.HttpsTrustManager;
import com.sap.mobile.lib.request.RouteManager;
import com.sap.mobile.lib.request.SUPRoute;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.authflows.CommonAuthFlowsConfigurator;
import com.sap.smp.client.httpc.authflows.OTPConfig;
import com.sap.smp.client.httpc.authflows.OTPConfigProvider;
import com.sap.smp.client.httpc.authflows.UsernamePasswordProvider;
import com.sap.smp.client.httpc.authflows.UsernamePasswordToken;
import com.sap.smp.client.httpc.events.ICancellationEvent;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.events.ITransmitEvent;
import com.sap.smp.client.httpc.listeners.IRequestListener;
import com.sap.smp.client.httpc.listeners.IResponseListener;
import com.sap.smp.client.httpc.utils.EmptyFlowListener;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sap.smp.client.version.maflogoncore.ComponentVersion;
import com.sybase.persistence.DataVault;
import com.sybase.persistence.DataVaultException;
import com.sybase.persistence.PrivateDataVault;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.X509KeyManager;

import org.apache.http.cookie.Cookie;

/**
 * Interface to perform several actions during the device registration and its security store settings.
 * 
 * An object of this class must be initialized by using {@link #init} method before any call to other methods, since the first method calls several initializations.
 * 
 * An Application should have only one instance of {@link LogonCore} class.
 * <p> 
 *
 */
@Deprecated
public class LogonCore implements LogonCoreListener2 {   // implements an "almost" singleton pattern => constructor must stay private
 
    /**
     * MAF_PREFERENCE_FILE is used as a file name, and from the documentation we know that as long as the context is the same, we won't have multiple files. That way we avoid
     * the danger of storing the file name in a non-private variable. However, in case the user chooses to also save values in shared preferences through other objects, 
     * then they should be aware of that - they will be using the same file to store their values. Use carefully! 
     */
    public static final String PREFERENCE_FILE_NAME="MAF_PREFERENCE_FILE";
    public static final String X509_KEY = "x509";
    public static final String PK_KEY = "pkey";
    public static final String LOGGER_ID = "com.sap.smp.logoncore";  // MAF Logger component ID;
    public static final String basicAutoSecurityConfigName="BASIC";
    public static final String basicManualSecurityConfigName="BASIC";
    public static final String certificateSecurityConfigName="X509";
    public static final String ssoSecurityConfigName="SSO";

    // keys of the entries persisted in the secure store
    public static final String VAULT_KEY_AFARIA_PASSWORD = "VK_AFARIA_PASSWORD";
    public static final String VAULT_KEY_AFARIA_USER = "VK_AFARIA_USER";
    public static final String VAULT_KEY_APP_SETTINGS = "VK_APP_SETTINGS";
    public static final String VAULT_KEY_APP_SETTINGS_FORMAT = "VK_APP_SETTINGS_FORMAT";
    public static final String VAULT_KEY_APP_SETTINGS_VERSION = "VK_APP_SETTINGS_VERSION";
    public static final String VAULT_KEY_CERTIFICATE = "VK_CERTIFICATE";
    public static final String VAULT_KEY_CONNECTION_ID = "VK_CONNECTION_ID";
    public static final String VAULT_KEY_DOMAIN = "VK_DOMAIN";
    public static final String VAULT_KEY_ENDPOINT_PASSWORD = "VK_ENDPOINT_PASSWORD";
    public static final String VAULT_KEY_ENDPOINT_URL = "VK_ENDPOINT_URL";
    public static final String VAULT_KEY_ENDPOINT_USER = "VK_ENDPOINT_USER";
    public static final String VAULT_KEY_FARMID = "VK_FARMID";
    public static final String VAULT_KEY_GATEWAYCLIENT = "VK_GATEWAYCLIENT";
    public static final String VAULT_KEY_HOST_NAME = "VK_HOST_NAME";
    public static final String VAULT_KEY_HOST_PORT = "VK_HOST_PORT";
    public static final String VAULT_KEY_ISHTTPS = "VK_ISHTTPS";
    public static final String VAULT_KEY_KEYSTORE = "VK_KEYSTORE";
    public static final String VAULT_KEY_MCIM_PASSOCDE = "VK_MCIM_PASSOCDE";
    public static final String VAULT_KEY_PROVIDER_PARAMETERS = "VK_PROVIDER_PARAMETERS";
    public static final String VAULT_KEY_RESOURCEPATH = "VK_RESOURCEPATH";
    public static final String VAULT_KEY_SEC_CONFIG = "VK_SEC_CONFIG";
    public static final String VAULT_KEY_SMP_KEY = "VK_SMP_KEY";
    public static final String VAULT_KEY_TIMEOUT = "VK_TIMEOUT";
    public static final String VAULT_KEY_USER_IDENTITY = "VK_USER_IDENTITY";
    public static final String VAULT_KEY_VERSION = "VK_VERSION";

    private static final int DEFAULT_POLICY_RETRYLIMIT=3;
    private static final int DEFAULT_POLICY_MIN_LENGTH=8;
    private static final String SLASH="/";
    private static final String LOG_TAG="LOGON_CORE";   
    private static final String DATA_VAULT_EXCEPTION = "Data vault exception: ";
    private static final String EMPTY = "";
    private ClientLogger smpLogger = null;
    private static final String PKI_RSA = "RSA";
    private String appId;
    private LogonCoreListener lcListener;
    private URLValidationListener urlValidationListener;
    private Context ctx;
    private LogonCoreContext lgcCtx;
    private SharedPreferences prefs;
    private DataVault.DVPasswordPolicy policy;
    private boolean isPolicyWritable = false;
    private EncryptionManagerReflection cryptRef;
    private AppSettings appSettings = null;
    /**
     * Application's conversation manager, can be set from outside.
     * It would be used for the LogonCore connections.
     */
    private HttpConversationManager lgCoreConvManager = null;
    /**
     * Is Application's conversation manager set from outside?
     */
    private boolean isConvMngrConfiguredFromOutside = false;
    // component internal references
    private final SecureStoreManager storeMan = new SecureStoreManager();
    private final RegistrationManager regMan = new RegistrationManager();
    private final ConfigurationManager confMan = new ConfigurationManager();
    
    // object constructor
    private LogonCore() {
        regMan.setLogonCoreListener(this);        // handler for registration response from incoming registration
        storeMan.setLogonCoreListener(this);     // handler for password change or removing the store
    }
    
    /*Check if the password policy can be updated by calling setSecureStorePasswordPolicy method*/
    public boolean isPolicyWritable() {
        return isPolicyWritable;
    }
    
    /**
     * The holder class is loaded only on the first getInstance call. The JVM's class
     * initialization makes creating the single instance thread-safe.
     */
    private static class SingletonHolder { 
         private static final LogonCore INSTANCE = new LogonCore();
    }
     
    /**
     * Retrieves the LogonCore object (singleton). It does not perform any initialization yet! The init(...) method needs to be executed prior to usage. 
     * <p> This method needs to be executed outside UI thread
     * @return the LogonCore singleton object
     */
    public static LogonCore getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    /**
     * Initializes the flow that:
     * 1. Initializes the secure store.
     * 2. Initializes the LogonCoreContext object.
     * 3. Initializes the registration manager.
     * @param ctx the application context
     * @param appId the application Id
     * 
     * <p> This method needs to be executed outside UI thread
     */
    public void init(Context ctx, String appId) {
        this.ctx = ctx;
        this.appId = appId;

        Context sbCtx = MAFLogonCoreSupportabilitySettings.getInstance().getApplicationContext();
        if (sbCtx == null){
            MAFLogonCoreSupportabilitySettings.getInstance().useSupportability(true, ctx);
        }
        boolean maflogged = false;
        try {
            if(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                smpLogger = Supportability.getInstance().getClientLogger(ctx, LOGGER_ID);
                if(ClientLogLevel.INFO.isEnabled(smpLogger.getLogLevel())){
                    smpLogger.logInfo(ComponentVersion.getAllInfo());
                    maflogged = true;
                }
            } else {
                if(MAFLogger.getLogger().canLog() && MAFLogger.getLogLevel() <= IMAFLogger.INFO){
                    MAFLogger.i(LOG_TAG, ComponentVersion.getAllInfo());
                    maflogged = true;
                }
            }
        } finally {
            // If neither logger accepted the version info, it still goes to logcat, even when an
            // exception escapes.
            if(maflogged == false){
                //instead of logging through MAFLogger use logcat
                Log.i(LOGGER_ID, ComponentVersion.getAllInfo());
            }
        }
        
        // MODE_PRIVATE keeps the file visible to this app only. The same file name within the same
        // context always gives the same file.
        this.prefs = ctx.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        try {
        this.cryptRef = new EncryptionManagerReflection();
        } catch (ClassNotFoundException e) {
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.i(LOG_TAG, "EncryptionKeyManager not found, offline caching disabled");
            }else{
                logWithSmpLogger(ClientLogLevel.INFO, "EncryptionKeyManager not found, offline caching disabled");
            }
        } catch (InstantiationException e) {
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.e(LOG_TAG,e.getLocalizedMessage());
            }else{
                logWithSmpLogger(ClientLogLevel.ERROR, e.getLocalizedMessage());
            }
        } catch (IllegalAccessException e) {
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.e(LOG_TAG,e.getLocalizedMessage());
            }else{
                logWithSmpLogger(ClientLogLevel.ERROR, e.getLocalizedMessage());
            }
        }

        // The store must be set up before initLogonContext, which checks whether the store is
        // available and open.
        storeMan.init(ctx, appId);    // first try to init the store instance
        confMan.init(ctx, appId);
     
        // again, in case that init method is not run in UI thread, this will need to be run outside UI too!
        initLogonContext(ctx);
        
        // The registration manager needs the context that initLogonContext has just built, so this
        // call comes last.
        regMan.init(ctx, appId, lgcCtx);
    }
    
    /**
     * Sets additional registration preferences to the Channel.
     * 
     * @param regPrefs - Pair Registration preference ID/Value
     */
    public void addRegistrationPreferences(Map<String, Object> regPrefs) {
        regMan.addRegistrationPreferences(regPrefs);
    }
    
    private void initLogonContext(Context ctx) {
        if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
            MAFLogger.i(LOG_TAG,"Core logon context is initialized.");
        }else{
            logWithSmpLogger(ClientLogLevel.INFO, "Core logon context is initialized.");
        }            
        
        lgcCtx = new LogonCoreContext(smpLogger);
        String channelLoad;
        String policyLoad;
        String hostLoad;
        String portLoad;
        String resPathLoad;
        String afariaStatusLoad;
        boolean isUserRegisteredLoad;
        String farmIDLoad;
        String userCreationPolicyLoad;
        String mcimLoad;
        boolean mcimRequired;
        String gatewayClientLoad;
        String secConfigLoad;
        String domainLoad;
        boolean httpsStatusLoad;
        boolean disablePasscodeLoad;

        // A stored registration flag is trusted only if this app's vault still exists. Otherwise
        // the flag is reset to false and written back.
        if(prefs.contains(SharedPreferenceKeys.PREFERENCE_ID_ISUSERREGISTERED.toString())) {
            isUserRegisteredLoad = prefs.getBoolean(SharedPreferenceKeys.PREFERENCE_ID_ISUSERREGISTERED.toString(), false);
            // we have to verify it as well
            if(!PrivateDataVault.vaultExists(appId)) {  // something is wrong, there should be a vault associated with this app
                isUserRegisteredLoad = false;
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean(SharedPreferenceKeys.PREFERENCE_ID_ISUSERREGISTERED.toString(), false);
                prefsEditor.commit();
            }
        } else {
            // A vault with no flag means preferences from an older layout. Registration is
            // assumed, the channel is set to IMO, and the old Afaria key is moved to
            // PREFERENCE_ID_AFARIASTATUS.
            if(PrivateDataVault.vaultExists(appId)) {
                // a vault exists without the registration flag: migrate the preferences of an older version
                isUserRegisteredLoad = true;
                // we have to create all the other preferences that we are yet to introduce
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean(SharedPreferenceKeys.PREFERENCE_ID_ISUSERREGISTERED.toString(), isUserRegisteredLoad);
                // Represents older IMO type registration done through onboarding service
                prefsEditor.putString(SharedPreferenceKeys.PREFERENCE_ID_CHANNEL.toString(), Channel.IMO.toString());   
                prefsEditor.putString(SharedPreferenceKeys.PREFERENCE_ID_APPID.toString(), appId);
                String afariaStatus = prefs.getString("PREFERENCE_ID_AFARIAPROVISION", AfariaStatus.kAfariaStatusProvisionAfariaNotInstalled.toString());
                prefsEditor.putString(SharedPreferenceKeys.PREFERENCE_ID_AFARIASTATUS.toString(), afariaStatus);
                // The legacy key is removed so this migration runs only once.
                prefsEditor.remove("PREFERENCE_ID_AFARIAPROVISION");
                prefsEditor.commit();
            } else {
                isUserRegisteredLoad = false;
            }
        }

        SharedPreferences.Editor prefsEditor = prefs.edit();
        channelLoad = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_CHANNEL.toString(), Channel.REST.toString());
        policyLoad = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_VAULTPOLICY.toString(), DVType.defaulton.toString());
        farmIDLoad = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID.toString(), "0");
        hostLoad = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL.toString(), EMPTY);
        portLoad = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT.toString(), "0");
        resPathLoad = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX.toString(), EMPTY);
        secConfigLoad = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG.toString(), EMPTY); 
        gatewayClientLoad = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_GATEWAYCLIENT.toString(), EMPTY);
        domainLoad = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERDOMAIN.toString(), EMPTY);
        httpsStatusLoad = prefs.getBoolean(SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS.toString(), true);  
        afariaStatusLoad = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_AFARIASTATUS.toString(), AfariaStatus.kAfariaStatusProvisionAfariaNotInstalled.toString());
        userCreationPolicyLoad = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY.toString(),UserCreationPolicy.automatic.toString());
        disablePasscodeLoad = prefs.getBoolean(SharedPreferenceKeys.PREFERENCE_ID_DISABLEPASSCODE.toString(), false);
        
        // check mcim data
        mcimRequired = confMan.isMCIM(ctx);  // check whether MCIM is present on the device
        if(mcimRequired) {
            mcimLoad = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_MCIMSTATUS.toString(), MCIMStatus.mcimNoPin.toString());
            // make sure that store is not opened, if it is not available
            if(mcimLoad.equals(MCIMStatus.mcimNotInstalled.toString())) { // something is wrong
                mcimLoad = MCIMStatus.mcimNoPin.toString();
            } else if(!isStoreAvailable() && (mcimLoad.equals(MCIMStatus.mcimProvisionComplete.toString()) ||
                    mcimLoad.equals(MCIMStatus.mcimProvisionedCredentials.toString()) ||
                    mcimLoad.equals(MCIMStatus.mcimProvisionedLogonData.toString()))) {
                // something is wrong
                mcimLoad = MCIMStatus.mcimNoPin.toString();
            }
        } else {
            mcimLoad = MCIMStatus.mcimNotInstalled.toString();
        }
        // The corrected MCIM state is always written back, including mcimNotInstalled when MCIM is
        // absent.
        prefsEditor.putString(SharedPreferenceKeys.PREFERENCE_ID_MCIMSTATUS.toString(), mcimLoad);

        prefsEditor.commit();
        
        lgcCtx.setRegistered(isUserRegisteredLoad);
        // valueOf throws IllegalArgumentException if a stored name does not match an enum
        // constant. Renaming constants therefore breaks existing preferences.
        lgcCtx.setChannel(Channel.valueOf(channelLoad));
        lgcCtx.setDVType(DVType.valueOf(policyLoad));
        lgcCtx.setFarmId(farmIDLoad);
        lgcCtx.setUserCreationPolicy(UserCreationPolicy.valueOf(userCreationPolicyLoad));
        lgcCtx.setAfaria(false);
        lgcCtx.setHttps(httpsStatusLoad);
        lgcCtx.setHost(hostLoad);
        // The port is kept as a string in the preferences, and "0" is the default when none is
        // stored.
        lgcCtx.setPort(Integer.valueOf(portLoad));
        lgcCtx.setResourcePath(resPathLoad);
        lgcCtx.setAppId(appId);
        lgcCtx.setGatewayClient(gatewayClientLoad);
        lgcCtx.setDomain(domainLoad);
        lgcCtx.setSecurtityConfig(secConfigLoad);
        lgcCtx.setAfariaState(AfariaStatus.valueOf(afariaStatusLoad));
        lgcCtx.setMCIMState(MCIMStatus.valueOf(mcimLoad));
        lgcCtx.setSecureStoreOpen(isStoreOpen());
        lgcCtx.setDisablePasscode(disablePasscodeLoad);
        
        String logMsg = "isRegistered: " + isUserRegisteredLoad + " --- channel: "+ channelLoad;
        if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
            MAFLogger.i(LOG_TAG,logMsg);
        }else{
            logWithSmpLogger(ClientLogLevel.INFO, logMsg);
        }    

        // For unregistered users, Afaria provisioning may rewrite the Afaria status in the
        // preferences. That is why the status is read again afterwards.
        if(!isUserRegisteredLoad) {
            if(!mcimRequired) {     // provision from Afaria, if postponed earlier
                if(!afariaStatusLoad.equals(AfariaStatus.kAfariaStatusProvisionComplete.toString())) {  // this call also loads the credentials
                    confMan.provisionFromAfaria(ctx, lgcCtx);
                } else { //credentials already loaded into lgcCtx
                    // it has no encrypted data in the store to provision from, so let's just load from shared preference
                    confMan.readProvisionedData(ctx, lgcCtx);
                }
            }
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.i(LOG_TAG,"Setting Afaria state");
            }else{
                logWithSmpLogger(ClientLogLevel.INFO,"Setting Afaria state");
            }
            
            afariaStatusLoad = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_AFARIASTATUS.toString(), AfariaStatus.kAfariaStatusProvisionAfariaNotInstalled.toString());
            lgcCtx.setAfariaState(AfariaStatus.valueOf(afariaStatusLoad));
        }
    }
    
    /**
     * Registers the device by using the LogonCoreContext object passed as a parameter 
     * of this method, whose fields were filled with the parameters that define backend related 
     * parameters and security parameters.
     * <p> This method needs to be executed outside UI thread
     * @param lgcCtx The LogonCoreContext object to be used in the logon process.
     */
    public void register(LogonCoreContext lgcCtx) {
        updateLogonContext(lgcCtx);
        // This checks the registration flag of the caller's context, not the flag of the internal
        // context.
        if(lgcCtx.isRegistered()) {
            LogonCoreHelper.registrationFinished(this, new GenericErrorOutcome("Already registered!", 0, 0));
        } else {
            regMan.register(this.lgcCtx, appId);
        }
    }
    
    /**
     * Backend user and password live in protected storage. If they cannot be read, the rest of the
     * context is still copied.
     */
    private void updateLogonContext(LogonCoreContext lgcCtx) {
        try {
            this.lgcCtx.setBackendUser(lgcCtx.getBackendUser());
            this.lgcCtx.setBackendPassword(lgcCtx.getBackendPassword());
        } catch (LogonCoreException exc) {
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.e(LOG_TAG,"Datavault is closed, sensitive data isn't available!");
            }else{
                logWithSmpLogger(ClientLogLevel.ERROR, "Datavault is closed, sensitive data isn't available!");
            }
        } 
        this.lgcCtx.setDomain(lgcCtx.getDomain());
        this.lgcCtx.setSecurtityConfig(lgcCtx.getSecurtityConfig());
        this.lgcCtx.setHost(lgcCtx.getHost());
        this.lgcCtx.setPort(lgcCtx.getPort());
        this.lgcCtx.setFarmId(lgcCtx.getFarmId());
        this.lgcCtx.setResourcePath(lgcCtx.getResourcePath());
        this.lgcCtx.setGatewayClient(lgcCtx.getGatewayClient());
        this.lgcCtx.setDomain(lgcCtx.getDomain());
        this.lgcCtx.setHttps(lgcCtx.isHttps());
        this.lgcCtx.setSupUserName(lgcCtx.getSupUserName());
        this.lgcCtx.setSupPassword(lgcCtx.getSupPassword());
        this.lgcCtx.setServiceVersionForRegistration(lgcCtx.getServiceVersionForRegistration());
        // A null creation policy from the caller keeps the current one. All other fields are
        // copied as they are, null included.
        if (lgcCtx.getUserCreationPolicy() != null) {
            this.lgcCtx.setUserCreationPolicy(lgcCtx.getUserCreationPolicy());
        }
        this.lgcCtx.setChannel(lgcCtx.getChannel());
        this.lgcCtx.setUserIdentity(lgcCtx.getUserIdentity());
        this.lgcCtx.setDisablePasscode(lgcCtx.isDisablePasscode());
        
    }
    
    /**
     * Checks whether or not the device is already registered within the application backend. 
     * It uses the registration flag of the logon context, which is initialized from the SharedPreferences.
     * @return the registration flag
     * 
     * <p> This method needs to be executed outside UI thread
     */
    public boolean isRegistered() {
        // The context is built lazily if this is called before init finished, and init stores the
        // Context it needs.
        if( this.lgcCtx == null ) { 
            this.initLogonContext(ctx);
        }
        return lgcCtx.isRegistered();
    }
    
    /**
     * Deregisters the device from the application backend and calls back {@link LogonCoreListener#deregistrationFinished(boolean)}.
     * Removes all persisted information related to the registration and security store, except the one relate to the AfariaAgent, if it is still running.
     * <p> After this method some information will be lost (LCCtx object and vault password and these cannot be recovered)!
     * <p> This method needs to be executed outside UI thread
     */
    public void deregister() {
        if(!isRegistered()) {
            return;
        }
        regMan.deregister(lgcCtx);
        // MCIM: after deregistration we have to change the mcim status
        MCIMStatus mcimState = lgcCtx.getMCIMState();
        // Only states showing that MCIM was absent or skipped survive deregistration. Every other
        // state is reset to mcimNoPin.
        switch(mcimState) {
            case mcimNotInstalled:
            case mcimSkipped:
                break;
            default:
                lgcCtx.setMCIMState(MCIMStatus.mcimNoPin);
                confMan.setMCIMState(MCIMStatus.mcimNoPin);
                break;
        }
    }
    
    /**
     * Cancels the single sequential registration and cleans up the device from security point of view.
     * All steps of registration can be canceled e.g. onboarding, registration step 1 and 2.
     * 
     * @throws LogonCoreException 
     * in case store removal has been unsuccessful and the steps of registration were 
     * successful. SystemErrorException contains more specific error description
     */
    public void cancelRegistration(LogonCoreContext lgcCtx) throws LogonCoreException {
        //due to architecture and registration steps, same cleanup actions can be done
        deregister();
        // The store is removed only if the caller's context reports not registered after the
        // deregistration attempt.
        if(!lgcCtx.isRegistered()) {
            removeStore();
        }
    }
    
    /**
     * Returns state of current logon
     * @return {@link LogonState} object
     */
    public LogonState getLogonState() {
        // refresh the secure store open flag before returning the state
        lgcCtx.setSecureStoreOpen(isStoreOpen());
        return lgcCtx.getLogonState();
    }
    
   /**
     * Creates a LOCAL secure store in
     * the device with the password specified.
     *
     * @param pwd the password to protect the secure store.
     * @param isPwdOn should the password be switched on, which is the default if anything besides defaulton has been set
     * @throws LogonCoreException 
     */
    public void createStore(String pwd, boolean isPwdOn) throws LogonCoreException {
        try {
            storeMan.createStore(pwd, appId);
        } catch (DataVaultException error) {
        	String errMsg = DATA_VAULT_EXCEPTION + error.getErrorCode();
        	if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
        	    MAFLogger.e(LOG_TAG,errMsg);
        	}else{
        	    logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
        	}
            throw new LogonCoreException(String.valueOf(error.getErrorCode()),  error.getMessage(), error);
        }
        // we have to overwrite the DVType taken from prefs, depending on whether a password is given
        DVType dvt = lgcCtx.getDVType();
        // Creating a store without a password turns defaulton into defaultoff, and creating one
        // with a password turns defaultoff into defaulton. The "always" modes are never changed
        // here.
        if(pwd == null) {       // no password will be set
            if(dvt == DVType.defaulton) {
                dvt = DVType.defaultoff;
            }
        } else {
            if(dvt == DVType.defaultoff) {
                dvt = DVType.defaulton;
            }
        }
        lgcCtx.setDVType(dvt);
        persistDVType();
    } 

    /**
     * Unlocks the secure store using the password specified
     * @param pwd the password to unlock the data vault
     * @throws LogonCoreException if the store couldn't be unlocked (e.g. incorrect passcode)
     */
    public void unlockStore(String pwd) throws LogonCoreException {
        try {
            storeMan.unlockStore(pwd);
            // create AppSettings also after unlock, if registration process is over.
            if(lgcCtx.isRegistered()) {
                try {
                    // After unlocking, the stored app settings are rebuilt and passed to the
                    // registration manager. A failure is only logged, so the unlock still
                    // succeeds.
                    regMan.setAppSettings(getInstance().getAppSettings());
                    lgcCtx.setUserIdentity(regMan.getLogonChannel().getApplicationSettings().getUserName());              
                } catch (LogonCoreException e) {
                    if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                        MAFLogger.w(LOG_TAG,e.getLocalizedMessage());
                    }else{
                        logWithSmpLogger(ClientLogLevel.WARNING,e.getLocalizedMessage());
                    }
                }                
            }
            // ClientHub interaction: validate SSO pin, etc., synchronizeMCIM runs mcim ops whatsoever
            if(ClientHubAccessHelper.getInstance().isLibrary() && ClientHub.getInstance().isAvailable()){
                if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                    MAFLogger.i(LOG_TAG,"ClientHub is accessible.");
                }else{
                    logWithSmpLogger(ClientLogLevel.INFO,"ClientHub is accessible.");
                }
                // An SSO pin counts as invalid only when MCIM is in use, a pin is set, MCIM was
                // not skipped and ClientHub rejects the pin. In that case the MCIM sync is
                // skipped.
                boolean ssoPasscodeIsInvalid = lgcCtx.getLogonState().isMCIM() && lgcCtx.getSSOPin() != null && !MCIMStatus.mcimSkipped.equals(lgcCtx.getLogonState().getMcimState()) && !ClientHub.getInstance().validateSSOPasscode(lgcCtx.getSSOPin());
                if(ssoPasscodeIsInvalid) {
                    // we have to change the MCIMState to reflect this
                    lgcCtx.getLogonState().setMcimState(MCIMStatus.mcimInvalidPin);
                    prefs = ctx.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putString(SharedPreferenceKeys.PREFERENCE_ID_MCIMSTATUS.toString(), MCIMStatus.mcimInvalidPin.toString());
                    prefsEditor.commit();
                } else {
                    synchronizeMCIM();
                }
            } else{
                if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                    MAFLogger.i(LOG_TAG,"ClientHub isn't accessible!");
                }else{
                    logWithSmpLogger(ClientLogLevel.INFO,"ClientHub isn't accessible!");
                }
            }
            
        } catch (DataVaultException error) {
        	String errMsg = DATA_VAULT_EXCEPTION + error.getErrorCode();
        	if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.e(LOG_TAG,errMsg);
            }else{
                logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
            }
            // If the vault failed and no longer exists, the registration cannot be used, so the
            // device is deregistered before the error is rethrown.
            if(!isStoreAvailable()) {
                deregister();
            }
            throw new LogonCoreException(String.valueOf(error.getErrorCode()), error.getMessage(), error);
        }
    }

    /**
     * Locks the data vault that is holding all related configuration data, credentials and certificates, if anything is available.
     * @throws LogonCoreException if the operation cannot be carried out
     */
    public void lockStore() throws LogonCoreException {
        try {
            storeMan.lockStore();
        } catch (DataVaultException error) {
        	String errMsg = DATA_VAULT_EXCEPTION + error.getErrorCode();
        	if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.e(LOG_TAG,errMsg);
            }else{
                logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
            }
            throw new LogonCoreException(String.valueOf(error.getErrorCode()), error.getMessage(), error);
        }
    }
    
    /**
     * Checks whether the secure store exists. It does not require user authentication. This method is only for PrivateDatavault.
     * @return true if the secure store has been created, false otherwise due to a DataVaultException. See Logcat.
     */
    public boolean isStoreAvailable() {
        boolean res = false;
        try {
            res = storeMan.isStoreAvailable();
        } catch (DataVaultException error) {
        	String errMsg = DATA_VAULT_EXCEPTION + error.getErrorCode();
        	if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.e(LOG_TAG,errMsg);
            }else{
                logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
            }
        }
        return res;
    }

    /**
     * Checks whether the secure store is open.  Only applicable to the PrivateDataVault
     * 
     * @return true if the secure store is open; false otherwise. May return false if a dataVault exception occurs. Error message is printed in the Logcat.
     */
    public boolean isStoreOpen() {
        boolean res = false;
        try {
            res = storeMan.isStoreOpen();
        } catch (DataVaultException error) {
        	String errMsg = DATA_VAULT_EXCEPTION + error.getErrorCode();
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.e(LOG_TAG,errMsg);
            }else{
                logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
            }
        }
        return res;
    }

    /**
     * Changes the secure store password (application password). 
     * @param oldPwd  the old password.
     * @param newPwd  the new password.
     * @param pwdOn should the password be switched on, which is the default if anything besides defaulton has been set
     * @throws LogonCoreException if the operation cannot be carried out
     */
    public void changeApplicationPassword(String oldPwd, String newPwd, boolean pwdOn) throws LogonCoreException {
        try {
            storeMan.changeApplicationPassword(oldPwd, newPwd);
            // 1. we need to overwrite the DVType taken from prefs
            if(!storeMan.getPwdOn() && DVType.defaulton.equals(lgcCtx.getDVType())) {
                lgcCtx.setDVType(DVType.defaultoff);
            } else if(storeMan.getPwdOn() && DVType.defaultoff.equals(lgcCtx.getDVType())) {
                lgcCtx.setDVType(DVType.defaulton);
            }
            //2. now persist 
            persistDVType();
        } catch (DataVaultException error) {
            String errMsg = DATA_VAULT_EXCEPTION + error.getErrorCode();
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.e(LOG_TAG,errMsg);
            }else{
                logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
            }
            throw new LogonCoreException(String.valueOf(error.getErrorCode()), error.getMessage(), error);
        }
    }

    /**
     * Changes password of backend user
     * @param newPwd New backend user password to be set for this application.
     * @throws com.sap.mobile.lib.configuration.PreferencesException Will be thrown in case the password could not be changed.
     * <p> This method needs to be executed outside UI thread
     */
    public void changeBackendPassword(final String newPwd) throws PreferencesException {
        // Create connection manager
        String suffix,endpoint,farmId;
        int port;
        boolean isHttps;
        Channel channel = getLogonContext().getChannel();

        isHttps = getLogonContext().isHttps();
        endpoint = getLogonContext().getHost();
        port = getLogonContext().getPort();
        suffix = getLogonContext().getResourcePath();
        farmId =  getLogonContext().getFarmId();
        // A farm id of null, "0" or "" becomes empty, so buildAddress leaves out the farm segment.
        // "0" is also the default stored in the preferences.
        farmId = (farmId == null || "0".equals(farmId) || "".equals(farmId))? "" : farmId;
        String appID = getLogonContext().getAppId();

        // copy reference to HttpConversationManager and update it with new Basic Auth conf
        HttpConversationManager mng = getLogonCoreConversationManager().copy();

        // Basic authentication is configured here only for the internally created manager. An
        // outside manager has to supply its own authentication.
        if (!isConvMngrConfiguredFromOutside()) {
            /**
             * This code is needed only in LogonCore single instance configuration mode.
             * In multiple instances configuration mode, the authentication handler is
             * added through the HttpConversationManager configuration interface
             * {@link com.sap.smp.client.httpc.IHttpAbstractModuleSetter}
             */
            CommonAuthFlowsConfigurator builder = new CommonAuthFlowsConfigurator(ctx);
            builder.supportBasicAuthUsing(new UsernamePasswordProvider() {
                @Override
                public Object onCredentialsNeededForChallenge(IReceiveEvent event) {
                    Object credentials = null;
                    try {
                        credentials = new UsernamePasswordToken(getLogonContext().getBackendUser(), newPwd);
                    } catch (LogonCoreException e) {
                        if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                            MAFLogger.e(LOG_TAG,e.getLocalizedMessage());
                        }else{
                            logWithSmpLogger(ClientLogLevel.ERROR,e.getLocalizedMessage());
                        }
                    }
                    return credentials;
                }

                @Override
                public Object onCredentialsNeededUpfront(ISendEvent event) {
                    // unable to provide credentials up-front
                    return null;
                }
            });
            builder.configure(mng);
        }


        IHttpConversation conv = null;
        // REST builds the address from the host parts. GATEWAY and IMO use the stored application
        // endpoint URL.
        if (channel == Channel.REST) {
            String address = buildAddress(isHttps, endpoint, suffix, port, farmId, appID);
            String msg = "REST changeBackendPassword request sent to: " + address;
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.i(LOG_TAG,msg);
            }else{
                logWithSmpLogger(ClientLogLevel.INFO,msg);
            }

            // check if URL is valid in case listener is registered
            if(urlValidationListener != null && !urlValidationListener.isValidURL(address)) {
                if(lcListener == null) {
                    MAFLogger.d(LOG_TAG,"BackendPasswordChange failed but LogonCoreListener is null.");
                } else {
                    lcListener.backendPasswordChanged(false);
                }
            } else {
                try {
                    conv = mng.create(new URL(address));
                } catch (MalformedURLException e) {
                    if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                        MAFLogger.e(LOG_TAG,e.getLocalizedMessage());
                    }else{
                        logWithSmpLogger(ClientLogLevel.ERROR,e.getLocalizedMessage());
                    }
                    lcListener.backendPasswordChanged(false);
                }
            }
        } else if (channel == Channel.GATEWAY) {

            // check if URL is valid in case listener is registered
            try {
                if(urlValidationListener != null && !urlValidationListener.isValidURL(lgcCtx.getAppEndPointUrl())) {
                    if(lcListener == null) {
                        MAFLogger.d(LOG_TAG,"BackendPasswordChange failed but LogonCoreListener is null.");
                    } else {
                        lcListener.backendPasswordChanged(false);
                    }
                } else {

                    try {
                        conv = mng.create(new URL(lgcCtx.getAppEndPointUrl()));
                    } catch (MalformedURLException e) {
                        if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                            MAFLogger.e(LOG_TAG,e.getLocalizedMessage());
                        }else{
                            logWithSmpLogger(ClientLogLevel.ERROR,e.getLocalizedMessage());
                        }
                        lcListener.backendPasswordChanged(false);
                    }

                    String msg = "GATEWAY changeBackendPassword request sent to: " + lgcCtx.getAppEndPointUrl();
                    if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                        MAFLogger.i(LOG_TAG,msg);
                    }else{
                        logWithSmpLogger(ClientLogLevel.INFO,msg);
                    }
                }
            } catch (LogonCoreException e1) {
                if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                    MAFLogger.e(LOG_TAG,e1.getLocalizedMessage());
                }else{
                    logWithSmpLogger(ClientLogLevel.ERROR,e1.getLocalizedMessage());
                }
                lcListener.backendPasswordChanged(false);
            }

        }
        else {
            if (channel == Channel.IMO) {
                try {
                    // check if URL is valid in case listener is registered
                    if(urlValidationListener != null && !urlValidationListener.isValidURL(lgcCtx.getAppEndPointUrl())) {
                        if(lcListener == null) {
                            MAFLogger.d(LOG_TAG,"BackendPasswordChange failed but LogonCoreListener is null.");
                        } else {
                            lcListener.backendPasswordChanged(false);
                        }
                    } else {

                        try {
                            conv = mng.create(new URL(lgcCtx.getAppEndPointUrl()));
                        } catch (MalformedURLException e) {
                            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                                MAFLogger.e(LOG_TAG,e.getLocalizedMessage());
                            }else{
                                logWithSmpLogger(ClientLogLevel.ERROR,e.getLocalizedMessage());
                            }
                            lcListener.backendPasswordChanged(false);
                        }

                        String msg = "GATEWAY changeBackendPassword request sent to: " + lgcCtx.getAppEndPointUrl();
                        if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                            MAFLogger.i(LOG_TAG,msg);
                        }else{
                            logWithSmpLogger(ClientLogLevel.INFO,msg);
                        }
                    }
                } catch (LogonCoreException e) {
                    if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                        MAFLogger.e(LOG_TAG,e.getLocalizedMessage());
                    }else{
                        logWithSmpLogger(ClientLogLevel.ERROR,e.getLocalizedMessage());
                    }
                    lcListener.backendPasswordChanged(false);
                }

            }
        }



        // A null conversation means the URL failed validation or could not be parsed. The listener
        // gets false at this point. If it was already notified above, it receives a second false.
        if (conv != null) {
            // set HTTP method
            conv.setMethod(HttpMethod.GET);

            // attach a request listener
            conv.setRequestListener(new IRequestListener() {
                @Override
                public Object onRequestHeaderSending(ISendEvent sendEvent) {
                    Map<String, String> headers = sendEvent.getRequestHeaders();
                    // Add X-SUP-Domain header if domain is not empty.
                    String domain = lgcCtx.getDomain();
                    if (domain != null && !domain.isEmpty()) {
                        headers.put("X-SUP-Domain", domain);
                    }
                    return null;
                }

                @Override
                public Object onRequestBodySending(ITransmitEvent transmitEvent) throws IOException {
                    // Request payload not needed for GET method
                    return null;
                }
            });

            // attach a response listener
            conv.setResponseListener(new IResponseListener() {
                @Override
                public void onResponseReceived(IReceiveEvent responseEvent) throws IOException {
                    int sc = responseEvent.getResponseStatusCode();
                    String msg = "Response status code:" + sc;
                    if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
                        MAFLogger.i(LOG_TAG, msg);
                    } else {
                        logWithSmpLogger(ClientLogLevel.INFO, msg);
                    }

                    // Only HTTP 200 counts as success. The new password is stored in the context
                    // and pushed to MCIM only in that case.
                    if (sc==200) {
                        msg = "Change backend password succeeded.";
                        if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                            MAFLogger.i(LOG_TAG,msg);
                        }else{
                            logWithSmpLogger(ClientLogLevel.INFO,msg);
                        }
                        try {
                            lgcCtx.setBackendPassword(newPwd);
                        } catch (LogonCoreException e) {
                            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                                MAFLogger.e(LOG_TAG,e.getLocalizedMessage());
                            }else{
                                logWithSmpLogger(ClientLogLevel.ERROR,e.getLocalizedMessage());
                            }
                        }

                        // implement provisioning into mcim
                        confMan.updateMCIM(ctx, lgcCtx, ConfigurationManager.CredentialType.Basic);

                        if(lcListener == null) {
                            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                                MAFLogger.d(LOG_TAG,"Backend password changed but LogonCoreListener is null.");
                            }else{
                                logWithSmpLogger(ClientLogLevel.DEBUG,"Backend password changed but LogonCoreListener is null.");
                            }
                        } else {
                            lcListener.backendPasswordChanged(true);
                        }
                    } else {
                        msg = "Failed to change backend password";
                        if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                            MAFLogger.e(LOG_TAG,msg);
                        }else{
                            logWithSmpLogger(ClientLogLevel.ERROR,msg);
                        }
                        if(lcListener == null) {
                            MAFLogger.d(LOG_TAG,"BackendPasswordChange failed but LogonCoreListener is null.");
                        } else {
                            lcListener.backendPasswordChanged(false);
                        }
                    }
                }
            });

            // set a flow listener to capture other interesting events
            conv.setFlowListener(new EmptyFlowListener() {
                @Override
                public void onMaximumRestartsReached(ICancellationEvent cancellationEvent) {
                    // if communication restart triggered more than max number of times
                    lcListener.backendPasswordChanged(false);
                }
                @Override
                public void onCommunicationError(IOException e) {
                    lcListener.backendPasswordChanged(false);
                }
            });

            // start the request conversation - request is sent
            conv.start();
        } else {
            if(lcListener == null) {
                MAFLogger.d(LOG_TAG,"BackendPasswordChange failed but LogonCoreListener is null.");
            } else {
                lcListener.backendPasswordChanged(false);
            }
        }
    }

    /**
     * Builds the REST endpoint address of the application.
     * @param isHttpsConnection whether https is used
     * @param host the server host
     * @param suffix the resource path, may be empty
     * @param port the server port
     * @param farmID the farm id, empty if not used
     * @param appID the application id
     * @return the address ending with a slash
     */
    private String buildAddress(boolean isHttpsConnection, String host, String suffix, int port, String farmID, String appID) {
        StringBuilder address = new StringBuilder();

        if(isHttpsConnection){
            address.append("https://");
        }else{
            address.append("http://");
        }
        address.append(host)
        .append(":")
        .append(port)
        .append(SLASH);

        if (suffix != null && ! suffix.isEmpty()) {
            String s = suffix.replaceFirst("^\\/*", "");

            address.append(s);
            if (! s.endsWith(SLASH)) {
                address.append(SLASH);
            }
        }

        // The farm segment is added only when farmID is non-empty. A null farmID is not filtered
        // here, so callers pass "" for no farm.
        if (!"".equals(farmID)) {
            address.append(farmID)
            .append(SLASH);
        }

        address.append(appID).append(SLASH);
        return address.toString();
    }

    /**
     * Should be executed after successful credential validation (basic/certificate)
     * @throws LogonCoreException
     */
    public void persistRegistration() throws LogonCoreException {
    	//retrieve the pin and timeout before the sensitive data of the context is cleared
        String ssoPin = lgcCtx.getSSOPin();
        // The pin and timeout must be read now, because clearSensitiveData below wipes them from
        // the context before the end of this method.
        int vaultTimeout = lgcCtx.getVaultTimeout();
        
        persistAppSettings();
        addObjectToStore(VAULT_KEY_HOST_NAME, lgcCtx.getHost());
        addObjectToStore(VAULT_KEY_HOST_PORT, Integer.toString(lgcCtx.getPort()));
        addObjectToStore(VAULT_KEY_ISHTTPS, String.valueOf(lgcCtx.isHttps()));
        addObjectToStore(VAULT_KEY_ENDPOINT_URL, lgcCtx.getAppEndPointUrl());
        addObjectToStore(VAULT_KEY_CONNECTION_ID, lgcCtx.getConnId());
        addObjectToStore(VAULT_KEY_ENDPOINT_USER, lgcCtx.getBackendUser());
        addObjectToStore(VAULT_KEY_ENDPOINT_PASSWORD, lgcCtx.getBackendPassword());
        // Afaria credentials are stored only if they are present and non-empty, so an earlier
        // stored value is not overwritten with nothing.
        if (lgcCtx.getAfariaUser() != null && lgcCtx.getAfariaUser().length > 0) {
            addObjectToStore(VAULT_KEY_AFARIA_USER, String.valueOf(lgcCtx.getAfariaUser()));            
        }
        if (lgcCtx.getAfariaPassword() != null && lgcCtx.getAfariaPassword().length > 0) {
            addObjectToStore(VAULT_KEY_AFARIA_PASSWORD, String.valueOf(lgcCtx.getAfariaPassword()));
        }
        addObjectToStore(VAULT_KEY_RESOURCEPATH, lgcCtx.getResourcePath());
        addObjectToStore(VAULT_KEY_GATEWAYCLIENT, lgcCtx.getGatewayClient());
        addObjectToStore(VAULT_KEY_DOMAIN, lgcCtx.getDomain());
        addObjectToStore(VAULT_KEY_SEC_CONFIG, lgcCtx.getSecurtityConfig());
        addObjectToStore(VAULT_KEY_FARMID, lgcCtx.getFarmId());
        addObjectToStore(VAULT_KEY_CERTIFICATE, lgcCtx.getCertificate());
        addObjectToStore(VAULT_KEY_KEYSTORE, regMan.getKeyStoreArray());
        addObjectToStore(VAULT_KEY_MCIM_PASSOCDE, ssoPin);
        addObjectToStore(VAULT_KEY_TIMEOUT, String.valueOf(vaultTimeout));
        addObjectToStore(VAULT_KEY_PROVIDER_PARAMETERS, lgcCtx.getProvParametersAsBytes());
        addObjectToStore(VAULT_KEY_USER_IDENTITY, lgcCtx.getUserIdentity());
        lgcCtx.setPersisted(true);
        
        // MCIM is updated only when an SSO pin exists and the state shows provisioned or unknown
        // data. Certificate users push Afaria-type credentials, and all other users push Basic.
        if(ssoPin != null) {
            MCIMStatus mcimState = lgcCtx.getMCIMState();
            if(mcimState == MCIMStatus.mcimProvisionedLogonData || 
                mcimState == MCIMStatus.mcimProvisionUnexpectedError ||
                mcimState == MCIMStatus.mcimNoInformation ||
                mcimState == MCIMStatus.mcimValidPin ||
                mcimState == MCIMStatus.mcimProvisionComplete) {
                if(UserCreationPolicy.certificate.equals(lgcCtx.getUserCreationPolicy())) {
                    confMan.updateMCIM(ctx, lgcCtx, ConfigurationManager.CredentialType.Afaria);
                } else {
                    confMan.updateMCIM(ctx, lgcCtx, ConfigurationManager.CredentialType.Basic);
                }
            }
        }

        //remove temporary data from memory, which was provisioned by the regManager 
        regMan.cleanKeyStoreArray();
        // This runs only after every sensitive value above has been written to the vault. Moving
        // it earlier would persist cleared values.
        lgcCtx.clearSensitiveData();
        
        //get encryption key and save it into datavault
        if(cryptRef!=null){
            // The encryption key is saved only when the optional encryption manager could be
            // loaded in init.
            String encryptionKey = cryptRef.getEncryptionKey(ctx);
            if (encryptionKey != null) {
                addObjectToStore(VAULT_KEY_SMP_KEY, encryptionKey);
            }
        }
        
        try{
            // This probes for the optional settings-screen class. If it is missing, the secure
            // store proxy is simply not registered.
            Class.forName ("com.sap.maf.uicontrols.settingscreen.MAFSecureStoreManager");
            MAFSecureStoreManager.getInstance().setSecureStore(new SecureStoreProxy());
        } catch (ClassNotFoundException e) {
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.w(LOG_TAG,"Setting screen isn't found!");
            }else{
                logWithSmpLogger(ClientLogLevel.WARNING, "Setting screen isn't found!");
            }
        }
        
    }
    
    // Creates a Map containing X.509 certificate and private key for the purpose
    // of mutual HTTPS authentication
    private Map<String, Object> getInnerClientCertInfoMap(String appId) throws LogonCoreException{
        Map<String, Object> certMap = null;
        X509Certificate mClientAuthCert = null;
        PrivateKey mClientAuthKey = null;

        X509KeyManager keyManager = regMan.getCertificate();

        if(keyManager != null) {
            String alias[] = keyManager.getClientAliases(PKI_RSA, null);
            // Exactly one RSA client alias is accepted. Zero or several aliases make the choice of
            // certificate ambiguous, so the call fails.
            if(alias.length != 1) {
                MAFLogger.e(LOG_TAG,"Exactly a single alias should be present in the X509KeyManager!");
                logWithSmpLogger(ClientLogLevel.ERROR,"Exactly a single alias should be present in the X509KeyManager!");
                throw new LogonCoreException("INVALID_X509KEYMANAGER","Exactly a single alias should be present in the X509KeyManager!");
            }
            // Index 0 of the chain is the client's own certificate, which is sent for mutual
            // authentication.
            mClientAuthCert = keyManager.getCertificateChain(alias[0])[0];
            mClientAuthKey = keyManager.getPrivateKey(alias[0]);

        } else {
            // The application id is compared ignoring case, and only on the key-store path. The
            // key-manager path does not check it.
            if(appId.equalsIgnoreCase(this.appId) == false) {
                throw new LogonCoreException("", "Given application ID does not match the stored one.");
            }

            byte[] keyStoreData = regMan.getKeyStoreArray();
            if (keyStoreData == null) {
                return null;
            }
            ByteArrayInputStream keyStoreInputStream = new ByteArrayInputStream(keyStoreData);

            try {
                // the P12 format requires a password to protect the key
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                // The PKCS12 store is opened with the backend password, and the entry is looked up
                // under the backend user as its alias.
                char[] pin = lgcCtx.getBackendPassword().toCharArray();
                keyStore.load(keyStoreInputStream, pin);

                mClientAuthCert = (X509Certificate) keyStore.getCertificate(lgcCtx.getBackendUser());
                mClientAuthKey = (PrivateKey) keyStore.getKey(lgcCtx.getBackendUser(), lgcCtx.getBackendPassword().toCharArray());

            } catch (NoSuchAlgorithmException e) {
                if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                    MAFLogger.e(LOG_TAG,e.getLocalizedMessage());
                }else{
                    logWithSmpLogger(ClientLogLevel.ERROR,e.getLocalizedMessage());
                }
            } catch (CertificateException e) {
                if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                    MAFLogger.e(LOG_TAG,e.getLocalizedMessage());
                }else{
                    logWithSmpLogger(ClientLogLevel.ERROR,e.getLocalizedMessage());
                }
            } catch (IOException e) {
                if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                    MAFLogger.e(LOG_TAG,e.getLocalizedMessage());
                }else{
                    logWithSmpLogger(ClientLogLevel.ERROR,e.getLocalizedMessage());
                }
            } catch (LogonCoreException e) {
                if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                    MAFLogger.e(LOG_TAG,e.getLocalizedMessage());
                }else{
                    logWithSmpLogger(ClientLogLevel.ERROR,e.getLocalizedMessage());
                }
            } catch (KeyStoreException e) {
                if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                    MAFLogger.e(LOG_TAG,e.getLocalizedMessage());
                }else{
                    logWithSmpLogger(ClientLogLevel.ERROR,e.getLocalizedMessage());
                }
            } catch (UnrecoverableKeyException e) {
                if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                    MAFLogger.e(LOG_TAG,e.getLocalizedMessage());
                }else{
                    logWithSmpLogger(ClientLogLevel.ERROR,e.getLocalizedMessage());
                }
            }

        }

        // The map is built even if the key store could not be read. In that case the exceptions
        // above were only logged, and both entries may be null.
        certMap = new HashMap<String,Object>();
        certMap.put(X509_KEY, mClientAuthCert);
        certMap.put(PK_KEY, mClientAuthKey);

        return certMap;
    }

    /**
     * Retrieves client certificate, which is required by HttpsClient.
     *
     * @param appID Application ID
     * @return null if client certificate could not be retrieved, otherwise the {@link HttpsTrustManager.HttpsClientCertInfo} object.
     * @throws LogonCoreException 
     */
    public static HttpsTrustManager.HttpsClientCertInfo getClientCertInfo(String appID) throws LogonCoreException {
        HttpsTrustManager.HttpsClientCertInfo certInfo = null;
        Map<String, Object> certMap = getInstance().getInnerClientCertInfoMap(appID);
        if(certMap != null) {
            X509Certificate certificate = (X509Certificate)certMap.get(X509_KEY);
            PrivateKey privateKey = (PrivateKey)certMap.get(PK_KEY);
            certInfo = new HttpsTrustManager.HttpsClientCertInfo(certificate, privateKey);
        }
        return certInfo;
    }

    /**
     * The same as getClientCertInfo but instead of the {@link HttpsTrustManager.HttpsClientCertInfo} object, the whole map containing the info is returned.
     * @param appID Application ID
     * @return the map with the certificate and the private key, or null if no key store is available
     * @throws LogonCoreException 
     */
    public static Map<String, Object> getClientCertInfoMap(String appID) throws LogonCoreException{
        return LogonCore.getInstance().getInnerClientCertInfoMap(appID);
    }

    /**
     * Gets LogonCoreContext.
     * Note that this object is not valid after the persistRegistration call
     * since the sensitive data inside this object is cleared.
     * <p> This method needs to be executed outside UI thread
     * @return the LogonCoreContext
     */
    public LogonCoreContext getLogonContext() {
        if( lgcCtx == null ) { 
            initLogonContext(ctx);
        }
        return lgcCtx;
    }
    
    /**
     * If the application settings are in use, updates them from the server. 
     * <p>If the settings are not available, then it writes a message into the LogCat with Warning level.
     */
    @Deprecated
    public void updateApplicationSettings() {
            try {
                getAppSettings().downloadAppSettings();
            } catch (LogonCoreException e) {
                if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                    MAFLogger.w(LOG_TAG,e.getLocalizedMessage());
                }else{
                    logWithSmpLogger(ClientLogLevel.WARNING, e.getLocalizedMessage());
                }
            }
    }
    
    
    /**
    * Retrieve the latest passcode policy from the server.
    * You will need to implement {@link PasscodePolicyChangedListener} to handle passcode policy
    * @param passcodePolicyChangedListener {@link PasscodePolicyChangedListener}
    * @throws LogonCoreException if retrieval of passcode policy failed
    */
    public void hasPasscodePolicyChanged(final PasscodePolicyChangedListener passcodePolicyChangedListener) throws LogonCoreException {
        if (passcodePolicyChangedListener == null) {
            throw new IllegalArgumentException("passcodePolicyChangedListener argument cannot be null");
        }
        final DataVault.DVPasswordPolicy currentPolicy = getSecureStorePasswordPolicy();
        // The store's own policy carries a lock timeout of 0 (see the update branch below). The
        // real timeout is read back from the vault so that compares() sees the same value the
        // server sends. Integer.parseInt throws NumberFormatException if the entry is missing or
        // not numeric.
        currentPolicy.setLockTimeout(Integer.parseInt(getObjectFromStore(VAULT_KEY_TIMEOUT)));        
        getAppSettings().setPasscodePolicyDownloadListener(new AppSettings.IPasscodePolicyDownloadListener() {
            
            @Override
            public void passcodePolicySettingsDownloadFinished() {
                HashMap<String, String> passcodePolicyMap = (HashMap<String, String>)getLogonContext().getConfPropMap();
                boolean isPasswordPolicyEnabled = Boolean.parseBoolean(passcodePolicyMap.get("PasswordPolicyEnabled"));
                DataVault.DVPasswordPolicy newPolicy = new DataVault.DVPasswordPolicy();
                // A disabled policy, or a disabled passcode on the device, maps to the
                // 8-character, 3-retry default. All other fields keep their defaults.
                if(!isPasswordPolicyEnabled || lgcCtx.isDisablePasscode()) {
                    newPolicy.setMinLength(DEFAULT_POLICY_MIN_LENGTH);
                    newPolicy.setRetryLimit(DEFAULT_POLICY_RETRYLIMIT);
                } else {
                    boolean isDefaultPasscodeAllowed = Boolean.parseBoolean(passcodePolicyMap.get("PasswordPolicyDefaultPasswordAllowed"));
                    newPolicy.setIsDefaultPasswordAllowed(isDefaultPasscodeAllowed);
                    // Integer.parseInt throws NumberFormatException if one of these server keys is
                    // missing.
                    int minLength = Integer.parseInt(passcodePolicyMap.get("PasswordPolicyMinLength"));
                    newPolicy.setMinLength(minLength);
                    boolean hasDigits = Boolean.parseBoolean(passcodePolicyMap.get("PasswordPolicyDigitRequired"));
                    newPolicy.setHasDigits(hasDigits);
                    boolean hasUpper = Boolean.parseBoolean(passcodePolicyMap.get("PasswordPolicyUpperRequired"));
                    newPolicy.setHasUpper(hasUpper);
                    boolean hasLower = Boolean.parseBoolean(passcodePolicyMap.get("PasswordPolicyLowerRequired"));
                    newPolicy.setHasLower(hasLower);
                    boolean hasSpecial = Boolean.parseBoolean(passcodePolicyMap.get("PasswordPolicySpecialRequired"));
                    newPolicy.setHasSpecial(hasSpecial);
                    int expirationDays = Integer.parseInt(passcodePolicyMap.get("PasswordPolicyExpiresInNDays"));
                    newPolicy.setExpirationDays(expirationDays);
                    int minUniqueChars = Integer.parseInt(passcodePolicyMap.get("PasswordPolicyMinUniqueChars"));
                    newPolicy.setMinUniqueChars(minUniqueChars);
                    int lockTimeOutPolicy = Integer.parseInt(passcodePolicyMap.get("PasswordPolicyLockTimeout"));
                    newPolicy.setLockTimeout(lockTimeOutPolicy);
                    int retryLimit = Integer.parseInt(passcodePolicyMap.get("PasswordPolicyRetryLimit"));
                    newPolicy.setRetryLimit(retryLimit);
                    // A missing fingerprint setting means fingerprint is enabled. Only an explicit
                    // value can turn it off.
                    if(passcodePolicyMap.get("PasswordPolicyFingerprintEnabled") == null) {
                        newPolicy.setFingerprintEnabled(true);
                    } else {
                        boolean isFingerPrintEnabled = Boolean.parseBoolean(passcodePolicyMap.get("PasswordPolicyFingerprintEnabled"));
                        newPolicy.setFingerprintEnabled(isFingerPrintEnabled);
                    }
                }
                PasscodePolicyState newPasscodePolicyState = PasscodePolicyState.UNKNOWN;
                if (newPolicy.compares(currentPolicy)) { //no change detected
                    newPasscodePolicyState = PasscodePolicyState.UNCHANGED;
                } else { //update detected in new passcode policy
                    try {
                        addObjectToStore(VAULT_KEY_TIMEOUT, String.valueOf(newPolicy.getLockTimeout()));
                        // The lock timeout is kept in the vault under VAULT_KEY_TIMEOUT and
                        // applied by setAppInForegroundState when the app goes to the background.
                        // The policy handed to the store therefore always carries a timeout of 0.
                        // Without this reset the store would also enforce the timeout itself.
                        newPolicy.setLockTimeout(0);
                        storeMan.setSecureStorePasswordPolicy(newPolicy);
                        newPasscodePolicyState = PasscodePolicyState.UPDATED;
                    } catch (LogonCoreException e) {
                        MAFLogger.w(LOG_TAG, "Password policy lock timeout update could not be added to DataVault.", e);
                        // A null policy combined with UNKNOWN tells the listener the update could
                        // not be stored.
                        newPolicy = null;
                    }
                }

                passcodePolicyChangedListener.passcodePolicyUpdated(newPasscodePolicyState, newPolicy);
            }
            
            @Override
            public void passcodePolicyDownloadFailed() {
                passcodePolicyChangedListener.passcodePolicyDownloadFailed();
            }
        });
        // This call triggers the listener registered above. The result arrives through that
        // listener, not from this method.
        getAppSettings().downloadAppSettings();
    }
    
    /**
     * Writes a String variable in the secure store. If an entry with the specified
     * key exists, then its value is replaced with the data.
     *
     * @param key the value of the key for the corresponding data item to put.
     * @param data the data to put in the secure store.
     * @throws LogonCoreException 
     */
    
    public void addObjectToStore(String key, String data) throws LogonCoreException {
        // A null string is skipped and leaves any existing entry unchanged. The byte[] overload
        // has no such check.
        if (data == null) {
            return;
        }
        try { 
            storeMan.addDataToStore(key, data);
        } catch (DataVaultException error) {
        	String errMsg = DATA_VAULT_EXCEPTION + error.getErrorCode();
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.e(LOG_TAG,errMsg);
            }else{
                logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
            }
            throw new LogonCoreException(String.valueOf(error.getErrorCode()), error.getMessage(), error);
        }
    }
    
    /**
     * Reads a String variable from the secure store.
     *
     * @param key the value of the key for the corresponding data item to retrieve.
     * @return the data from the secure store.
     * @throws LogonCoreException 
     */
    
    public String getObjectFromStore(String key) throws LogonCoreException {
        String data = null;
        try {
          data = storeMan.getDataFromStore(key);
        } catch (DataVaultException error) {
        	String errMsg = DATA_VAULT_EXCEPTION + error.getErrorCode();
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.e(LOG_TAG,errMsg);
            }else{
                logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
            }
            throw new LogonCoreException(String.valueOf(error.getErrorCode()), error.getMessage(), error);
        }
        return data;
    }
    
    /**
     * Writes an array of byte type variable in the secure store. If an entry with 
     * the specified key exists, then its value is replaced with the data.
     *
     * @param key the value of the key for the corresponding data item to put.
     * @param data the data to put in the secure store.
     * @throws LogonCoreException 
     */
    
    public void addObjectToStore(String key, byte[] data) throws LogonCoreException {
        try {
            storeMan.addDataToStore(key, data);
        } catch (DataVaultException error) {
            String errMsg = DATA_VAULT_EXCEPTION + error.getErrorCode();
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.e(LOG_TAG,errMsg);
            }else{
                logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
            }
            throw new LogonCoreException(String.valueOf(error.getErrorCode()), error.getMessage(), error);
        }
    }
    
    /**
     * Reads an array of bytes variable from the secure store.
     *
     * @param key the value of the key for the corresponding data item to retrieve.
     * @return the array of byte data.
     * @throws LogonCoreException 
     */
    
    public byte[] getByteObjectFromStore(String key) throws LogonCoreException {
        byte[] data = null;
        try {
            data = storeMan.getByteDataFromStore(key);
        } catch (DataVaultException error) {
        	String errMsg = DATA_VAULT_EXCEPTION + error.getErrorCode();
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.e(LOG_TAG,errMsg);
            }else{
                logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
            }
            throw new LogonCoreException(String.valueOf(error.getErrorCode()), error.getMessage(), error);
        }
        return data;
    }
    
    
    /**
     * Gets the application id for which the storage is used
     * @return the application Id
     */
    public String getApplicationId() {
        return this.appId;
    }

    /**
     * Accepts a new {@link LogonCoreListener}
     * @param listener
     */
     
    public void setLogonCoreListener(LogonCoreListener listener) {
        this.lcListener = listener;
    }

    /**
     * Registers an URLValidationListener for backend URL validation during HTTP operations triggered by LogonCore.
     * Only URL validation for password change operations and during the whole registration process subsequent 
     * HTTP communication is supported.
     * @param urlValidationListener a URLValidationListener implementation
     */
    public void setUrlValidationListener(URLValidationListener urlValidationListener) {
        this.urlValidationListener = urlValidationListener;
        regMan.setUrlValidationListener(urlValidationListener);
    }
    
    /**
     * Sets the ds password policy. 
     * If the policy isn't writable or the given policy is null, the stored default policy is set.
     * @param policy a DVPasswordPolicy object
     * @throws LogonCoreException 
     */
    public void setSecureStorePasswordPolicy(DataVault.DVPasswordPolicy policy) throws LogonCoreException {
        try {
            // A caller's policy takes effect only when no server policy was received and it is
            // non-null. Otherwise the stored policy is reapplied.
            if(isPolicyWritable && policy != null) {
                storeMan.setSecureStorePasswordPolicy(policy);
            } else {
                storeMan.setSecureStorePasswordPolicy(this.policy);
                if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                    MAFLogger.w(LOG_TAG,"Vault policy isn't writable, default was set!");
                }else{
                    logWithSmpLogger(ClientLogLevel.WARNING, "Vault policy isn't writable, default was set!");
                }
            }
            
        } catch (DataVaultException error) {
        	String errMsg = DATA_VAULT_EXCEPTION + error.getErrorCode();
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.e(LOG_TAG,errMsg);
            }else{
                logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
            }
            throw new LogonCoreException(String.valueOf(error.getErrorCode()), error.getMessage(), error);
        }
    }
    
    /**
     * Retrieves the data vault password policy
     * @return DVPasswordPolicy object
     * @throws LogonCoreException 
     */
    public DataVault.DVPasswordPolicy getSecureStorePasswordPolicy() throws LogonCoreException {
        DataVault.DVPasswordPolicy policy = null;
        try {
           policy = storeMan.getSecureStorePasswordPolicy();
        } catch (DataVaultException error) {
            String errMsg = DATA_VAULT_EXCEPTION + error.getErrorCode();
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.e(LOG_TAG,errMsg);
            }else{
                logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
            }
            throw new LogonCoreException(String.valueOf(error.getErrorCode()), error.getMessage(), error);
        }
        return policy;
    }
    
    
    /**
     * Removes the entire secured data store on the device
     * @throws LogonCoreException 
     *    in case of a data vault error
     */
    public void removeStore() throws LogonCoreException {
        try {
            storeMan.removeStore();
        } catch (DataVaultException error) {
            String errMsg = DATA_VAULT_EXCEPTION + error.getErrorCode();
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.e(LOG_TAG,errMsg);
            }else{
                logWithSmpLogger(ClientLogLevel.ERROR, errMsg);
            }
            throw new LogonCoreException(String.valueOf(error.getErrorCode()), error.getMessage(), error);
        }
    }
    
    private void copyCookies(String endpointAddr) throws URISyntaxException, MalformedURLException {      
        if (endpointAddr==null)
        {
            return;
        }    

        URL url=new URL(endpointAddr);
        
        SUPRoute route=RouteManager.getRoute(url.toString());
        
        if(null == route){
            return;
        }
        
        Map<String, Object> supRoute= route.supRoute;
        
        if(null == supRoute){
            return;
        }
        
        // Routes keep their cookies under the "Cookie" key. Without a default CookieHandler, one
        // that accepts all cookies is installed so they can be copied into it.
        List<Cookie> cookies=(List<Cookie>) supRoute.get("Cookie");
        
        if(null == cookies){
            return;
        }
        
        if(null==CookieHandler.getDefault())
            CookieHandler.setDefault(new CookieManager(null,CookiePolicy.ACCEPT_ALL));
        
        CookieManager manager=(CookieManager) CookieHandler.getDefault();        
        CookieStore store = manager.getCookieStore();
        
        for (Cookie cookie : cookies)
        {
            HttpCookie httpCookie = new HttpCookie(cookie.getName(), cookie.getValue());
            httpCookie.setPath(cookie.getPath());
            httpCookie.setDomain(cookie.getDomain());
            httpCookie.setVersion(cookie.getVersion());
            Date exp = cookie.getExpiryDate();

            if (exp != null)
            {
                long date = exp.getTime();
                // Seconds remaining until expiry. For example, an expiry 90000 ms ahead gives
                // 90000 / 1000 = 90. An expiry already in the past gives a negative max-age.
                long expires = (date - (new Date()).getTime()) / 1000;
                httpCookie.setMaxAge(expires);
            }
            store.add(url.toURI(), httpCookie);
        }
    }
    
    // interface implementation
    /**
     * React to the registration finished event.
     * @param registrationOutcome the outcome of the registration attempt
     */

    @Override
    public void registrationFinished(IRegistrationOutcome registrationOutcome) {
        boolean isRegistered = registrationOutcome.isSuccessful();
        String message = registrationOutcome.getMessage();
        
        try {
            copyCookies(lgcCtx.getAppEndPointUrl());
        } catch (MalformedURLException | URISyntaxException | LogonCoreException e) {
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.e(LOG_TAG,"Can not copy to java.net.CookieManager.", e);
            }else{
                logWithSmpLogger(ClientLogLevel.ERROR, "Can not copy to java.net.CookieManager.",e);
            }
        }        
                
        lgcCtx.setRegistered(isRegistered);
        if(isRegistered) {
            // A successful outcome is cast to RegistrationSuccessOutcome. Any other successful
            // outcome type would throw ClassCastException here.
            DataVault.DVPasswordPolicy policy = ((RegistrationSuccessOutcome)registrationOutcome).getPolicy();

            Map<String,String> confPropMap = lgcCtx.getConfPropMap();
            // 1. Check the password policy
            if(confPropMap != null && confPropMap.get("PasswordPolicyEnabled") != null
                    && confPropMap.get("PasswordPolicyEnabled").equalsIgnoreCase("false")) {
                // A server setting of PasswordPolicyEnabled=false (case-insensitive) discards the
                // server policy. The default policy is then used instead.
                policy = null;
            }
            
            if(lgcCtx.isDisablePasscode()){
                policy = null;
            }
            
            // 2. get the AppSettings
            appSettings = regMan.getLogonChannel().getApplicationSettings();
            
            // 3.Set dv status
            SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
            // "defvalue" marks a missing vault policy preference. setPasscodeStatus treats it the
            // same as defaulton.
            String dvStatusAfaria = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_VAULTPOLICY.toString(), "defvalue");
            setPasscodeStatus(policy, dvStatusAfaria);
            
            //4. Complete persising shared preference with those which were not set (they could be overwritten)
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean(SharedPreferenceKeys.PREFERENCE_ID_ISUSERREGISTERED.toString(), true);
            prefsEditor.putString(SharedPreferenceKeys.PREFERENCE_ID_CHANNEL.toString(), regMan.getLogonChannel().getChannelId().toString());
            prefsEditor.putString(SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX.toString(), lgcCtx.getResourcePath());
            prefsEditor.putString(SharedPreferenceKeys.PREFERENCE_ID_APPID.toString(), lgcCtx.getAppId());
            String domain = lgcCtx.getDomain();
            if (domain != null && domain.length() > 0) {
                prefsEditor.putString(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERDOMAIN.toString(), lgcCtx.getDomain());
            }
            // 4. disable passcode
            prefsEditor.putBoolean(SharedPreferenceKeys.PREFERENCE_ID_DISABLEPASSCODE.toString(), lgcCtx.isDisablePasscode());

            prefsEditor.commit();

            // 5. Set password policy
            if(policy != null) {
                // Status set by setPasscodeStatus
            	this.policy = policy;
                // A policy received from the server is fixed. setSecureStorePasswordPolicy then
                // ignores caller policies and reapplies this one.
                isPolicyWritable = false;  // cannot be changed
                int lockTimeoutPolicy = policy.getLockTimeout();
                // The server's lock timeout is kept in the context so that persistRegistration can
                // store it under VAULT_KEY_TIMEOUT.
                lgcCtx.setVaultTimeout(lockTimeoutPolicy);
            } else {
                this.policy = new DataVault.DVPasswordPolicy();
                this.policy.setRetryLimit(DEFAULT_POLICY_RETRYLIMIT);
                this.policy.setMinLength(DEFAULT_POLICY_MIN_LENGTH);
                if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                    MAFLogger.i(LOG_TAG,"No password policy has been retrieved from server, setting default policy.");
                }else{
                    logWithSmpLogger(ClientLogLevel.INFO,"No password policy has been retrieved from server, setting default policy.");
                }
                // Without a server policy the 8-character, 3-retry default is used. The caller may
                // replace it through setSecureStorePasswordPolicy.
                isPolicyWritable = true;  // is changeable after initial creation
            }
        }

        if(this.lcListener == null) {
            MAFLogger.d(LOG_TAG,"RegistrationFinished:" + isRegistered + " but LogonCoreListener is null.");
        } else {
            // On success the listener gets a new outcome carrying the effective policy, which may
            // be the default one, instead of the server's policy.
            if(isRegistered) {
                registrationOutcome = new RegistrationSuccessOutcome(message, this.policy);
            }
            // call the method of registered LogonCore listener
            LogonCoreHelper.registrationFinished(this.lcListener, registrationOutcome);
        }
    }
    
       // the outcome based registrationFinished method must be used instead of this one
       @Override
       public void registrationFinished(boolean success, String message, int errorCode, DataVault.DVPasswordPolicy policy) {
           String errMsg = "registrationFinished() method of LogonCoreListener2 interface must be used.";
           throw new UnsupportedOperationException(errMsg);
       }

    /**
     * (non-Javadoc)
     * @see LogonCoreListener#deregistrationFinished
     **/
    @Override
    public void deregistrationFinished(boolean success) {
        // A successful deregistration resets the preferences to their initial defaults: not
        // registered, automatic user creation, defaulton and passcode enabled.
        if(success == true) {
            lgcCtx.setRegistered(false);
            lgcCtx.setPersisted(false);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean(SharedPreferenceKeys.PREFERENCE_ID_ISUSERREGISTERED.toString(), false);
            prefsEditor.putString(SharedPreferenceKeys.PREFERENCE_ID_AFARIASTATUS.toString(), AfariaStatus.kAfariaStatusProvisionAfariaNotInstalled.toString());
            prefsEditor.putString(SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY.toString(), UserCreationPolicy.automatic.toString());
            prefsEditor.putString(SharedPreferenceKeys.PREFERENCE_ID_VAULTPOLICY.toString(), DVType.defaulton.toString());
            prefsEditor.putBoolean(SharedPreferenceKeys.PREFERENCE_ID_DISABLEPASSCODE.toString(), false);
            prefsEditor.commit();

            // also the Afaria characteristics
            lgcCtx.setAfaria(false);
            lgcCtx.getLogonState().setIsAfariaCredentialsProvided(false);

            try{
                Class.forName("com.sap.maf.uicontrols.settingscreen.MAFSecureStoreManager");
                MAFSecureStoreManager.getInstance().setSecureStore(null);
            } catch (ClassNotFoundException e) {
                if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                    MAFLogger.w(LOG_TAG,"Setting screen isn't found!");
                }else{
                    logWithSmpLogger(ClientLogLevel.WARNING, "Setting screen isn't found!");
                }
            }
        }
        
        // Routes and cookies are cleared whether or not deregistration succeeded.
        RouteManager.getAllRoutes().clear();
        CookieManager mng=(CookieManager) CookieHandler.getDefault();
        if(null != mng)
        {
            CookieStore store = mng.getCookieStore();
            if(null != store)
            {
                    store.removeAll();
            }
        }
               
        if(this.lcListener==null) {
            MAFLogger.d(LOG_TAG,"DeregistrationFinished" + success + " but LogonCoreListener is null.");
        } else {
            this.lcListener.deregistrationFinished(success);
        }
    }

    /**
     * (non-Javadoc)
     * @see LogonCoreListener#backendPasswordChanged
     **/
    @Override
    public void backendPasswordChanged(boolean success) {
        if(this.lcListener==null) {
            MAFLogger.d(LOG_TAG,"BackendPasswordChanged:" + success + " but LogonCoreListener is null.");
        } else {
            this.lcListener.backendPasswordChanged(success);
        }
    }
    /**
     * @see LogonCoreListener#applicationSettingsUpdated
     **/
    @Override
    public void applicationSettingsUpdated() {
        if(this.lcListener==null) {
            MAFLogger.d(LOG_TAG,"ApplicationSettingsUpdated but LogonCoreListener is null.");
        } else {
            this.lcListener.applicationSettingsUpdated();
        }
    }

    /**
     * @see LogonCoreListener#traceUploaded
     **/
    @Override
    public void traceUploaded() {
        if(this.lcListener == null) {
            MAFLogger.d(LOG_TAG,"TraceUploaded but LogonCoreListener is null.");
        } else {
            this.lcListener.traceUploaded();
        }
    }

    /*
     *  Derives the DVType from the password policy and the stored passcode mode and persists it
     */
    private void setPasscodeStatus(DataVault.DVPasswordPolicy appPolicy, String dvlAfaria) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        DVType dvType = null;
        
        // The checks below run in sequence, and a later match overrides an earlier one. For
        // example, a policy that allows the default password combined with "alwaysoff" gives
        // alwaysoff. A policy that forbids it gives alwayson from this first block, and no later
        // block changes that.
        if(appPolicy != null) { 
            // A server policy that forbids the default password forces alwayson whatever the
            // stored mode is.
            if(!appPolicy.getIsDefaultPasswordAllowed() || "alwayson".equalsIgnoreCase(dvlAfaria)) {
                dvType = DVType.alwayson;
                prefsEditor.putBoolean(SharedPreferenceKeys.PREFERENCE_ID_PASSCODESTATUS.toString(), true);
            }           
        } else {
            if("alwayson".equalsIgnoreCase(dvlAfaria)) {
                    dvType = DVType.alwayson;
                    prefsEditor.putBoolean(SharedPreferenceKeys.PREFERENCE_ID_PASSCODESTATUS.toString(), true);
            }            
        }
        
        if("alwaysoff".equalsIgnoreCase(dvlAfaria)) {
            if(appPolicy == null) {
                dvType = DVType.alwaysoff;
                prefsEditor.putBoolean(SharedPreferenceKeys.PREFERENCE_ID_PASSCODESTATUS.toString(), false);
            } else {
                if(appPolicy.getIsDefaultPasswordAllowed()) {
                    dvType = DVType.alwaysoff;
                    prefsEditor.putBoolean(SharedPreferenceKeys.PREFERENCE_ID_PASSCODESTATUS.toString(), false);
                }                
            }           
        }
        
        if("defvalue".equalsIgnoreCase(dvlAfaria) || "defaulton".equalsIgnoreCase(dvlAfaria)) {
            if(appPolicy == null) {
                dvType = DVType.defaulton;
            } else {
                if(appPolicy.getIsDefaultPasswordAllowed()) {
                    dvType = DVType.defaulton;
                }                
            }           
        }
        
        if("defaultoff".equalsIgnoreCase(dvlAfaria)) {
            if(appPolicy == null) {
                dvType = DVType.defaultoff;
            } else {
                if(appPolicy.getIsDefaultPasswordAllowed()) {
                    dvType = DVType.defaultoff;
                }
            }
        }
        
        // persist
        prefsEditor.commit();

        // set the status in the LogonCoreContext
        lgcCtx.setDVType(dvType);
        // set the private dvType into prefs as well
        persistDVType();
    }

    /**
     * It persists DVType depending on the lgcCtx one
     */
    public void persistDVType() {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(SharedPreferenceKeys.PREFERENCE_ID_VAULTPOLICY.toString(), lgcCtx.getDVType().toString());
        prefsEditor.commit();
    }

    /**
     * Sets the SSOPasscode specified by the user
     * @param ssoPasscode the user application passcode
     * @throws LogonCoreException 
     */
    public void setSSOPasscode(String ssoPasscode) throws LogonCoreException {
        try {
            lgcCtx.setSSOPin(ssoPasscode);
        } catch (LogonCoreException exc) {
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.e(LOG_TAG, "Unexpected error setting SSO passcode", exc);
            }else{
                if(smpLogger != null){
                    smpLogger.logError("Unexpected error setting SSO passcode", exc);
                }
            }
        }
        confMan.provisionFromMCIM(ctx, lgcCtx, ssoPasscode);  // actual retrieval from MCIM
        synchronizeMCIM();
    }

    /**
     * Method persists the "SkipMCIM" user action
     */
    public void skipSSOPasscode() {
        lgcCtx.setMCIMState(MCIMStatus.mcimSkipped);
        confMan.setMCIMState(MCIMStatus.mcimSkipped);
    }

    /**
     * This method must be called when the application enters or leaves the foreground.
     * @param foreground
     */
    public void setAppInForegroundState(boolean foreground) {
        // if the application is in foreground, then reset the timeout in the store, so that the new value can be used
        int timeout = 0;
        
        if(foreground) {
            if(isStoreOpen()) {
                // The timestamp is reset on both transitions so the timeout counts from the moment
                // of the switch.
                storeMan.resetTimestamp();
                // While in the foreground the store gets no timeout. The stored timeout is applied
                // again only when the app goes to the background.
                storeMan.setTimeout(0);

                //reset the encryption key in case of log on data cache
                String encryptionKey = storeMan.getDataFromStore(VAULT_KEY_SMP_KEY);
                if(encryptionKey!=null){
                    if(cryptRef!=null){
                        cryptRef.setEncryptionKey(encryptionKey, ctx);
                    }
                }
                
                //synchronize mcim (the store can be opened anytime when the application is in foreground)
                synchronizeMCIM();
            }
        } else {    // going to background: apply the stored timeout or lock the store
            if(isStoreOpen()) {
                storeMan.resetTimestamp();
                String timeoutS = storeMan.getDataFromStore(VAULT_KEY_TIMEOUT);
                if (timeoutS  != null) {
                    try {
                        timeout = Integer.valueOf(timeoutS);
                    } catch (NumberFormatException exc) {
                        if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                            MAFLogger.e(LOG_TAG,"Invalid timeout value in data vault!");
                        }else{
                            logWithSmpLogger(ClientLogLevel.ERROR, "Invalid timeout value in data vault!");
                        }
                    }
                }

                if(timeout != 0) {
                    storeMan.setTimeout(timeout);
                } else {
                    // A stored timeout of 0, or a missing or unparsable one, locks the store at
                    // once on entering the background.
                    storeMan.lockStore();
                }
            }
            if(cryptRef!=null){
                // The encryption key is cleared on every background transition, even if the store
                // was already closed.
                cryptRef.setEncryptionKey(null, ctx); // reset the key so that decryption will not work after entering background
            }
        }
    }


    /**
     * Sets the Afaria credentials into logon core context.
     * @param aUser the user name to be used to contact the Afaria server
     * @param aPwd the password to be used to contact the Afaria server
     */
    public void setAfariaCredentials(String aUser, String aPwd) {
        try {
            lgcCtx.setAfariaUser(aUser.toCharArray());
            lgcCtx.setAfariaPassword(aPwd.toCharArray());
            lgcCtx.getLogonState().setIsAfariaCredentialsProvided(true);        // set this as its state
        } catch (LogonCoreException exc) {
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.e(LOG_TAG,"Afaria credentials couldn't be saved!");
            }else{
                logWithSmpLogger(ClientLogLevel.ERROR, "Afaria credentials couldn't be saved!");
            }
        }
        confMan.provisionFromAfaria(ctx, lgcCtx); // here we try to update onboarding status
    }

    // ClientHub functionality: provisions from MCIM if ClientHub is available and MCIM wasn't skipped
    private void synchronizeMCIM(){
        // MCIM provisioning runs only when ClientHub is present and the user did not skip MCIM.
        if(ClientHubAccessHelper.getInstance().isLibrary() && ClientHub.getInstance().isAvailable()){
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.i(LOG_TAG,"ClientHub is accessible.");
            }else{
                logWithSmpLogger(ClientLogLevel.INFO,"ClientHub is accessible.");
            }
            boolean satisfied = ClientHub.getInstance().isAvailable() && !MCIMStatus.mcimSkipped.equals(lgcCtx.getMCIMState());
            if(satisfied) {
                try {
                    confMan.provisionFromMCIM(ctx, lgcCtx, lgcCtx.getSSOPin());
                    MCIMStatus mcimState = lgcCtx.getMCIMState();
                    // Credentials are written back to MCIM only for registered users, and only
                    // when MCIM returned logon data, an error or no information.
                    if((mcimState == MCIMStatus.mcimProvisionedLogonData ||
                            mcimState == MCIMStatus.mcimProvisionUnexpectedError ||
                            mcimState == MCIMStatus.mcimNoInformation)
                            && lgcCtx.isRegistered()) {
                        if(UserCreationPolicy.certificate.equals(lgcCtx.getUserCreationPolicy())) {
                            confMan.updateMCIM(ctx, lgcCtx, ConfigurationManager.CredentialType.Afaria);
                        } else {
                            confMan.updateMCIM(ctx, lgcCtx, ConfigurationManager.CredentialType.Basic);
                        }

                        if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                            MAFLogger.i(LOG_TAG,"MCIM state has been refreshed");
                        }else{
                            logWithSmpLogger(ClientLogLevel.INFO,"MCIM state has been refreshed");
                        }
                    }
                } catch (LogonCoreException exc) {
                    String msg ="Datavault error: " + exc.getErrorCode();
                    if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                        MAFLogger.e(LOG_TAG,msg);
                    }else{
                        logWithSmpLogger(ClientLogLevel.ERROR, msg);
                    }
                }
            }
        }else{
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                MAFLogger.i(LOG_TAG,"ClientHub isn't accessible!");
            }else{
                logWithSmpLogger(ClientLogLevel.INFO,"ClientHub isn't accessible!");
            }
        }        
    }

    public void setCertificate(X509KeyManager keyManager){ 
        regMan.setCertificate(keyManager);
    }

    public ClientLogger getSMPLogger(){
        return this.smpLogger;
    }
    
    private void logWithSmpLogger(ClientLogLevel loglevel,String msg){
        logWithSmpLogger(loglevel, msg, null);
    }
    
    private void logWithSmpLogger(ClientLogLevel loglevel,String msg, Throwable e){
        if(this.smpLogger != null){
            smpLogger.log(loglevel, msg, e);
        }else{
            // When the SMP logger was never created, the message is dropped and only a generic
            // error is written.
            MAFLogger.e(LOG_TAG, "LogonCore isn't initialized!");
        }
    }
    
    /**
     * Returns {@link AppSettings} object which contains all information related to security
     * configuration the user belongs to. It is only available if is user registered,
     * else LogonCoreException is thrown.
     * @return {@link AppSettings} object containing configuration information
     * @throws LogonCoreException
     */
    public AppSettings getAppSettings() throws LogonCoreException{
        
        // App settings exist only for registered users. The object is built once from the vault
        // and then cached.
        if(!this.lgcCtx.isRegistered()) {
            throw new LogonCoreException("getAppSettings", "User is not registered");
        }
        
        //appSettings created already
        if(this.appSettings != null) {
            return this.appSettings;
        } else {
            //create new app settings object, the user is registered It's ensured by previous checkup
            try {
                this.appSettings = new AppSettings(this.regMan.getLogonChannel());

                //generate map for AppSettings
                byte[] settingsMapBytes = storeMan.getByteDataFromStore(VAULT_KEY_APP_SETTINGS);
                // The format and version are stored as UTF-8 bytes by persistAppSettings under
                // their own keys.
                String settingsFormat = new String(storeMan.getByteDataFromStore(VAULT_KEY_APP_SETTINGS_FORMAT), "UTF-8");
                String settingsServiceVersion = new String(storeMan.getByteDataFromStore(VAULT_KEY_APP_SETTINGS_VERSION), "UTF-8");

                // The result is null if the bytes cannot be deserialized. configure then receives
                // a null map.
                HashMap<String, Object> settingsMap =  generateSettingsMap(settingsMapBytes);          
                this.appSettings.configure(settingsFormat, settingsMap,
                        settingsServiceVersion);

            } catch (UnsupportedEncodingException e) {
                if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                    MAFLogger.e(LOG_TAG,e.getMessage());    
                }else{
                    logWithSmpLogger(ClientLogLevel.ERROR, e.getMessage());
                }
                
            }
        }
        return this.appSettings;
    }
    
    /**
     * Initiate storing AppSettings to the vault, it is used when reading app settings from server
     */
    void persistAppSettings() {
        byte[] settingsMapBytes = generateByteArray(this.appSettings.getSettingsForPersist());
        // Nothing is written if serialization fails, so any earlier settings stay in the vault.
        if (settingsMapBytes != null) {
            storeMan.addDataToStore(VAULT_KEY_APP_SETTINGS, settingsMapBytes);
            storeMan.addDataToStore(VAULT_KEY_APP_SETTINGS_FORMAT, 
                    this.appSettings.settingsFormat.name());
            storeMan.addDataToStore(VAULT_KEY_APP_SETTINGS_VERSION, 
                    this.appSettings.serviceVersionForRegistration.name());
        }
    }
    
    /**
     * Creates a map for appsettings, which is used for persiting
     * @param settingsMapBytes has to be the byte array the application get from the encrypted store, which was originaly persisted by the application
     */
    private HashMap<String, Object> generateSettingsMap(byte[] settingsMapBytes) {

        HashMap<String, Object> settingsMapCore = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(settingsMapBytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            settingsMapCore = (HashMap<String, Object>) ois.readObject();
        } catch (Exception e) {
            // Errors are swallowed, and null is returned instead.
            e.getMessage();
        }

        return settingsMapCore;
    }
    
    /**
     * Creates a byte array from given object
     * Appsettings map has to be the applications map through getSettingsMap API, which has to be persisted into store 
     * @return byte array of the map
     */
    private byte[] generateByteArray(HashMap<String, Object> settingsMap) {

        byte[] bArray = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(settingsMap);
            bArray = baos.toByteArray();
        } catch (IOException e) {
            e.getMessage();
        }

        return bArray;
    }
    
    /**
     * Returns whether the conversation manager was set from outside
     * @return booleanvalue
     */
    public boolean isConvMngrConfiguredFromOutside() {
        return isConvMngrConfiguredFromOutside;
    }
    
    /**
     * Sets Application's conversation manager.
     * It will be used for the LogonCore connections.
     * Use non-null object only in multiple instances configuration mode to set a custom HttpConversationManager object.
     * If null is passed a new object of this type is created by the LogonCore.
     * @param convMng  {@link com.sap.smp.client.httpc.HttpConversationManager} object
     */
    public void setLogonCoreConversationManager(HttpConversationManager convMng) {
        this.lgCoreConvManager = convMng;
        // The flag is set even when null is passed. The getter then creates a default manager, but
        // the basic-auth setup in changeBackendPassword stays skipped.
        this.isConvMngrConfiguredFromOutside = true;
    }
    
    /**
     * Gets Application's conversation manager.
     * It will be used for the LogonCore connections.
     * @return  HttpConversationManager object.
     */
    public HttpConversationManager getLogonCoreConversationManager() {
        //  if no http conversation manager is set from outside, then create new one
        if (lgCoreConvManager == null) {
            // A manager created here is kept and reused on every later call.
            lgCoreConvManager = new HttpConversationManager(ctx);
            
        }
        return lgCoreConvManager;
    }
    
    /**
     * Callback act as an event handler to notify when the passcode policy has been changed on the server.
     * @see {@link LogonCore#hasPasscodePolicyChanged(PasscodePolicyChangedListener)}
     * 
     *
     */
    public interface PasscodePolicyChangedListener {
        public void passcodePolicyUpdated(PasscodePolicyState passcodePolicyState, DataVault.DVPasswordPolicy passcodePolicy);
        public void passcodePolicyDownloadFailed();
    }

    /**
     * OTP configuration provider used for the OTP challenge of the logon.
     */
    public static class LogonCoreOTPProvider implements OTPConfigProvider {
        private static final String OTP_FINISH_ENDPOINT_PARAM = "finished=true";
        private static final String OTP_HEADER = "x-smp-authentication";
        private static final String OTP_HEADER_VALUE = "otp-challenge";
        private static final String OTP_REDIRECT_TO_ORIGINAL_URL = "redirecttooriginalurl=false";

        @Override
        public OTPConfig onOTPChallenge(IReceiveEvent event) {
            return new OTPConfig(OTP_HEADER, OTP_HEADER_VALUE, OTP_FINISH_ENDPOINT_PARAM,
                    OTP_REDIRECT_TO_ORIGINAL_URL);
        }
    }

    /**
     * Provides the backend credentials of the logon core context once per conversation.
     */
    public static class LogonCoreUserNamePasswordProvider implements UsernamePasswordProvider {
        private final LogonCoreContext logonCoreContext;
        private final ClientLogger clientLogger;

        public LogonCoreUserNamePasswordProvider(LogonCoreContext logonCoreContext, ClientLogger clientLogger) {
            this.logonCoreContext = logonCoreContext;
            this.clientLogger = clientLogger;
        }

        @Override
        public Object onCredentialsNeededForChallenge(IReceiveEvent event) {
            try {
                // the credentials are offered only at the first challenge of a conversation
                if (event.getConversationContext().getStateMap("logonUserNamePasswordProvider", true).get("hasTried") == null) {
                    event.getConversationContext().getStateMap("logonUserNamePasswordProvider", true).put("hasTried", true);
                    return new UsernamePasswordToken(logonCoreContext.getBackendUser(), logonCoreContext.getBackendPassword());
                }
                return null;
            } catch (LogonCoreException e) {
                if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()){
                    MAFLogger.e(LOG_TAG, "Cannot read backend user and password from logon core context");
                }else{
                    clientLogger.logError("Cannot read backend user and password from logon core context");
                }
                return null;
            }
        }

        @Override
        public Object onCredentialsNeededUpfront(ISendEvent event) {
            return null;
        }
    }
    
    /**
     * Provides the individual of passcode policy states used in {@link PasscodePolicyChangedListener} callback
     */
    public static enum PasscodePolicyState {
        /**
         * Passcode policy state is not known - an error might have occured
         */
        UNKNOWN
        /**
         * The passcode policy is unchanged
         */
        ,UNCHANGED
        /**
         * The passcode policy has changed
         */
        ,UPDATED
    }
    
    /**
     * I represent valid values for the different secure configuration definitions MCIM can provide
     */
    public static enum MCIMStatus {
        mcimSkipped,
        mcimInvalidPin,
        mcimValidPin,
        mcimNoPin,
        mcimProvisionComplete,
        mcimProvisionedCredentials,
        mcimProvisionedLogonData,
        mcimNotInstalled,
        mcimProvisionUnexpectedError,
        mcimNoInformation
    };
    /**
     * Keys used to persist information inside {@link SharedPreferences} (MAF_PREFERENCE_FILE).
     */
    public static enum SharedPreferenceKeys {  
          PREFERENCE_ID_CHALLENGECODE,  
          PREFERENCE_ID_USEAFARIA, 
          PREFERENCE_ID_KEYSIZE, 
          PREFERENCE_ID_CERT_PROVIDER,
          PREFERENCE_ID_MCIMSTATUS,
          
          PREFERENCE_ID_APPID, 
          PREFERENCE_ID_URLSUFFIX, 
          PREFERENCE_ID_SUPSERVERURL, 
          PREFERENCE_ID_SUPSERVERPORT,
          PREFERENCE_ID_SUPSERVERFARMID,        
          
          PREFERENCE_ID_LOGONPROCESS,
          PREFERENCE_ID_SECCONFIG, 
          PREFERENCE_ID_VAULTPOLICY, 
          PREFERENCE_ID_USERCREATIONPOLICY, 
          PREFERENCE_ID_AFARIASTATUS,
          
          PREFERENCE_ID_HTTPSSTATUS, 
          PREFERENCE_ID_PASSCODESTATUS,
          PREFERENCE_ID_ISUSERREGISTERED, 
          PREFERENCE_ID_PREFERRED_CHANNEL, 
          PREFERENCE_ID_CHANNEL, 
          
          PREFERENCE_ID_SUPSERVERDOMAIN, 
          PREFERENCE_ID_MOBILEUSER, 
          PREFERENCE_ID_ACTIVATIONCODE, 
          PREFERENCE_ID_USERNAME, 
          PREFERENCE_ID_PASSWORD, 
          
          PREFERENCE_ID_GATEWAYCLIENT,
          PREFERENCE_ID_PINGPATH,
          PREFERENCE_ID_MOBILEPLACE,
          PREFERENCE_CLIENT_VERSION,
          PREFERENCE_ID_GWONLY,
          
          PREFERENCE_ID_REGISTRATIONSERVICEVERSION,
          PREFERENCE_ID_DISABLEPASSCODE
    };

    /**
     * Afaria provisioning statuses. The status of older versions was stored under
     * the shared preference name PREFERENCE_ID_AFARIAPROVISION.
     */
    public static enum AfariaStatus {
        kAfariaStatusProvisionComplete(0),
        kAfariaStatusProvisionedPartially(1),
        kAfariaStatusProvisionDataNotAvailable(2),
        kAfariaStatusProvisionRequestedFromAfaria(3),
        kAfariaStatusProvisionAfariaNotInstalled(4),
        kAfariaStatusProvisionUrlNotFromAfaria(5),
        kAfariaStatusProvisionDataVaultLocked(6),
        kAfariaStatusProvisionUnexpectedError(7),
        kAfariaStatusProvisionFormatError(8),
        kAfariaStatusSettingsProvisioningNotImplemented(9),
        kAfariaStatusCredentialsNeeded(10);
        
        private int position;
        /**
         * Each position equals the declaration order, 0 to 10.
         */
        AfariaStatus(int position) {
            this.position = position;
        }
	public int getPosition() {
		return position;
	} 
    };
    /**
     * User creation policy definition, this is originally defined by the corresponding property of settings.
     */
    public static enum UserCreationPolicy {
    	/**
		 * User creation policy is manual, so login page with credential field
		 * should be displayed.
		 */
         manual,
        /**
		 * User creation policy is automatic, so create user name and password in
		 * the background for the access to the backend system.
		 */
    	 automatic,
    	 certificate
    };
    
    
    public static enum DVType {
        /**
         * "always" types are never switched by createStore or changeApplicationPassword. Only the
         * "default" types follow whether a password is set.
         */
        defaultoff,             // default secure store, WITHOUT password - CURRENT PASSWORD IS NULL
        defaulton,              // default secure store, WITH password
        alwaysoff,              // non-default secure store, WITHOUT password
        alwayson                // non-default secure store, WITH password
    };
    
    //channel definitions
    public static enum Channel{
        IMO,
        REST, 
        GATEWAY
    };
    
    
}
