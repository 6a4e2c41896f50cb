package com.sap.maf.tools.logon.core.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.LogonCoreListener;
import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.tools.logon.core.reg.AppSettings;
import com.sap.maf.tools.logon.core.util.EncryptionManagerReflection;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sybase.persistence.DataVault;
import com.sybase.persistence.DataVaultException;
import com.sybase.persistence.PrivateDataVault;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

/**
 * This class manages stored endpoint parameters.
 *
 * @deprecated
 */
@Deprecated
public class SecureStoreManager {

    // -- Class -----------------------------------------------------
    private static final String  MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT = "MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT";
    private static final String  MAF_INTERNAL_LOGON_MANAGER_VAULT_PW   = "MAF_INTERNAL_LOGON_MANAGER_VAULT_PW";

    private static final String LOG_TAG                  = "SECURE_STORE_MANAGER";
    private static final String EMPTY                    = "";
    private static final String VERSION                  = "1.3";

    private static final String COOKIE_SMP_APPCID        = "X-SMP-APPCID";
    private static final String COOKIE_SUP_APPCID        = "X-SUP-APPCID";

    // messages
    private static final String MSG_NO_VAULT             = "No vault is present!";

    private static final String VAULT_VARIABLE_ID_ENDPOINTUSER     = "VAULT_VARIABLE_ID_ENDPOINTUSER";
    private static final String VAULT_VARIABLE_ID_ENDPOINTPASSWORD = "VAULT_VARIABLE_ID_ENDPOINTPASSWORD";
    private static final String VAULT_VARIABLE_ID_ENDPOINTURL      = "VAULT_VARIABLE_ID_ENDPOINTURL";


    private ClientLogger smpLogger;

    // -- Instance --------------------------------------------------
    private Context      ctx;

    private String       vaultId;
    private PrivateDataVault dataVault;

    private EncryptionManagerReflection cryptRef;

    private int changePasscodeRetryCount;
    private boolean changePasscodeInitialized;
    private volatile boolean appCidCookieRestored;

    /**
     * The default constructor.
     */
    public SecureStoreManager() {
    }

    /**
     * No SecureStore yet? Create one!
     *
     * @param pwd
     * @param id
     * @throws DataVaultException
     */
    public void createStore(final String pwd, final String id)
        throws DataVaultException {

        if (id != null) {
            vaultId = id;

            if (pwd != null) {
                // create a new vault with the password provided
                dataVault = PrivateDataVault.createVault(id, pwd, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT);

                // save the pw to the vault
                dataVault.setString(MAF_INTERNAL_LOGON_MANAGER_VAULT_PW, Integer.toString(pwd.hashCode()));
            } else {
                // create a new vault with no password (non-passworded)
                dataVault = PrivateDataVault.createVault(id, null, null);

                // if the vault was locked already, unlock it so we can write the version string
                if (dataVault.isLocked()) {

                    dataVault.unlock(null, null);

                }
            }

            // save this secure store version number
            dataVault.setString("VK_VERSION", SecureStoreManager.VERSION);
        } else {
            if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())) {
                MAFLogger.e(LOG_TAG, "Create store was called with null id!");
            } else {
                smpLogger.logError("Create store was called with null id!");
            }

            throw new DataVaultException("Create store was called with null id!", 4);

        }
    }

    /**
     * The store is useless? Remove it!
     *
     * @throws DataVaultException
     */
    public void removeStore() throws DataVaultException {

        if (vaultId != null) {
            if (PrivateDataVault.vaultExists(vaultId)) {
                PrivateDataVault.deleteVault(vaultId);
                dataVault = null;
                vaultId = null;

                if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())) {
                    MAFLogger.i(LOG_TAG, "removeStore: Vault is removed!");
                } else {
                    smpLogger.logInfo("removeStore: Vault is removed!");
                }
            } else {
                if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())) {
                    MAFLogger.w(LOG_TAG, "removeStore: No vault, so nothing is removed!");
                } else {
                    smpLogger.logWarning("removeStore: No vault, so nothing is removed!");
                }
            }
        } else {
            if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())) {
                MAFLogger.w(LOG_TAG, "removeStore: null vault id!");
            } else {
                smpLogger.logWarning("removeStore: null vault id!");
            }
        }
    }

    /**
     * Unlock securestore
     *
     * @throws DataVaultException
     */
    public void unlockStore(final String pwd) throws DataVaultException {
    	if (dataVault != null) {

         // unlock the vault
        	if (getPwdOn()){
        		dataVault.unlock(pwd, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT);

        	} else {
        		dataVault.unlock(null, null);
        	}

         // check the version of the vault (compare it to current version)
        	String version = dataVault.getString("VK_VERSION");

        	if (version != null && version.equals("1.2")){
        		// update the store version number to 1.3
        		dataVault.setString("VK_VERSION", VERSION);

        		upgradeDVFrom12To13();
        	}
        // otherwise, upgrade from any other older version
        	else if (!VERSION.equals(version)) {
        		// update the store version number to 1.3
        		dataVault.setString("VK_VERSION", VERSION);

        		// get the endpoint user name, password, and URL
        		String endpointUser = dataVault.getString(SecureStoreManager.VAULT_VARIABLE_ID_ENDPOINTUSER);
        		String endpointPassword = dataVault.getString(SecureStoreManager.VAULT_VARIABLE_ID_ENDPOINTPASSWORD);
        		String endpointURL = dataVault.getString(SecureStoreManager.VAULT_VARIABLE_ID_ENDPOINTURL);

        		// verify that they are not null
        		if (endpointUser != null && endpointPassword != null && endpointURL != null) {
        			// then add them back to the secure store with the new keys
        			addDataToStore("VK_ENDPOINT_USER", endpointUser);
        			addDataToStore("VK_ENDPOINT_PASSWORD", endpointPassword);
        			addDataToStore("VK_ENDPOINT_URL", endpointURL);

        			// then delete the old values
        			dataVault.deleteValue(VAULT_VARIABLE_ID_ENDPOINTUSER);
        			dataVault.deleteValue(VAULT_VARIABLE_ID_ENDPOINTPASSWORD);
        			dataVault.deleteValue(VAULT_VARIABLE_ID_ENDPOINTURL);
        		}

        		// move the connectivity settings from the shared preferences into the store
        		SharedPreferences sp = ctx.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);

        		addDataToStore("VK_HOST_NAME", sp.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL.toString(), ""));
        		addDataToStore("VK_HOST_PORT", sp.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT.toString(), ""));
        		addDataToStore("VK_ISHTTPS",String.valueOf(sp.getBoolean(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS.toString(), false)));
        		addDataToStore("VK_RESOURCEPATH", sp.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX.toString(), ""));
        		addDataToStore("VK_FARMID", sp.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID.toString(), "0"));
        		addDataToStore("VK_SEC_CONFIG", sp.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG.toString(), ""));
        		addDataToStore("VK_GATEWAYCLIENT", sp.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_GATEWAYCLIENT.toString(), ""));
        		addDataToStore("VK_DOMAIN", sp.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERDOMAIN.toString(), ""));
        		addDataToStore("VK_TIMEOUT", String.valueOf(dataVault.getLockTimeout()));

        		upgradeDVFrom12To13();
        	}

         // reset the timeout timestamp
        	resetTimestamp();

         // reset the timeout length
        	setTimeout(0);

         // updates the SMP encryption key
        	String key = getDataFromStore("VK_SMP_KEY");

        	if (key != null) {
        		if (cryptRef != null) {
        			cryptRef.setEncryptionKey(key, ctx);
        		}
        	}

        	// if we haven't restored the appcid cookie yet
        	if (!appCidCookieRestored) {
        		// mark it as restored
        		appCidCookieRestored = true;

        		// check for a cookie manager
        		CookieHandler manager = CookieHandler.getDefault();
        		if (manager == null) {
        			manager = new CookieManager();
        			CookieHandler.setDefault(manager);
        		}

        		// if there is a cookie manager, restore the appcid
        		if (manager instanceof CookieManager) {
        			String appcid = getDataFromStore("VK_CONNECTION_ID");
        			URI uri = null;

        			try {
        				String endpointUrl = getDataFromStore("VK_ENDPOINT_URL");
        				if (endpointUrl != null) {
        					uri = new URI(endpointUrl);
        				}
        			} catch (URISyntaxException e) {
        				// leave URI as null
        			}

        			// if there is stored cid and endpoint url
        			if (appcid != null && uri != null) {
        				CookieStore store = ((CookieManager) manager).getCookieStore();
        				boolean smpCookie = false;
        				boolean supCookie = false;

        				// determine which cookies exist
        				for (HttpCookie cookie : store.get(uri)) {
        					if (COOKIE_SMP_APPCID.equalsIgnoreCase(cookie.getName())) {
        						smpCookie = true;
        					} else if (COOKIE_SUP_APPCID.equalsIgnoreCase(cookie.getName())) {
        						supCookie = true;
        					}

        					if (smpCookie && supCookie) {
        						break;
        					}
        				}

        				// add any cookie that doesn't exist, using the domain of the endpoint as the domain of the cookie
        				if (!smpCookie) {
        					HttpCookie smpAppCidCookie = new HttpCookie(COOKIE_SMP_APPCID, appcid);
        					smpAppCidCookie.setPath("/");
        					smpAppCidCookie.setMaxAge(864000);
        					smpAppCidCookie.setDomain(uri.getHost());
        					store.add(uri, smpAppCidCookie);
        				}

        				if (!supCookie) {
        					HttpCookie supAppCidCookie = new HttpCookie(COOKIE_SUP_APPCID, appcid);
        					supAppCidCookie.setPath("/");
        					supAppCidCookie.setMaxAge(864000);
        					supAppCidCookie.setDomain(uri.getHost());
        					store.add(uri, supAppCidCookie);
        				}
        			}
        		}
        	}
    	} else {
    		if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())) {
        		MAFLogger.e(LOG_TAG, "Vault doesn't exist!");
        	} else {
        		smpLogger.logError("Vault doesn't exist!");
        	}

        	throw new DataVaultException("Vault doesn't exist!", 3);
        }
    }

    private void upgradeDVFrom12To13() {

		// Check if this is a REST-based application
       if(LogonCore.getInstance().getLogonContext().getChannel() ==  LogonCore.Channel.REST) {

         	// store the app settings version, then download the app settings
          	try {

          		addDataToStore("VK_APP_SETTINGS_VERSION",
	        						AppSettings.SERVICE_REGISTRATION_VERSION.V1.name());

				LogonCore.getInstance().getAppSettings().downloadAppSettings();

			} catch (LogonCoreException e) {
	    		if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) ) {
	        		MAFLogger.e(LOG_TAG, "Upgrade failed! (SMP channel)");
	        	} else {
	        		smpLogger.logError("Upgrade failed! (SMP channel)");
	        	}
			}

       }
       // otherwise, persist default app settings
       else {
    		// Create a new AppSettings object in XML format with the V1 registration version
    		AppSettings appSettings = new AppSettings();
    		appSettings.settingsFormat = AppSettings.SETTINGS_INPUT_FORMAT.XML_FORMAT;
    		appSettings.serviceVersionForRegistration = AppSettings.SERVICE_REGISTRATION_VERSION.V1;

    		// serialize the app settings and save them
    		byte[] array = generateByteArray(appSettings.getSettingsForPersist());

    		if (array != null) {
    			addDataToStore("VK_APP_SETTINGS", array);

    			// store the AppSettings format
    			addDataToStore("VK_APP_SETTINGS_FORMAT", appSettings.settingsFormat.name());

    			// store the AppSettings version
    			addDataToStore("VK_APP_SETTINGS_VERSION", appSettings.settingsVersion.name());
    		}
       }
    }


    private byte[] generateByteArray(HashMap<String, Object> settings) {

    	try {

    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
    		ObjectOutputStream out = new ObjectOutputStream(baos);

    		out.writeObject(settings);

    		return baos.toByteArray();

    	} catch (IOException e) {
    		e.getMessage();
    	}

    	return null;

    }

    /**
     * Lock securestore
     *
     * @throws DataVaultException
     */

    public void lockStore() throws DataVaultException {
        if (dataVault != null && !dataVault.isLocked()) {
            dataVault.lock();
        }

    }

    /**
     *
     * @return boolean
     */
    public boolean isStoreAvailable() {
        if (PrivateDataVault.vaultExists(vaultId)) {
            return true;
        } else {
            if (dataVault != null) {
                removeStore();
            }
        }

        return false;
    }

    /**
     *
     * @return boolean
     */
    public boolean isStoreOpen() throws DataVaultException {

        return dataVault != null && !dataVault.isLocked();
    }

    /**
     * Stores secure data in vault
     *
     * @param key
     * @param value
     * @throws DataVaultException
     */
    public void addDataToStore(final String key, final String value) throws DataVaultException {

        if (dataVault != null) {
            if (dataVault.isLocked()) {
                if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) ) {
                    MAFLogger.e(LOG_TAG, "Vault is locked!");
                } else {
                    smpLogger.logError("Vault is locked!");
                }

                throw new DataVaultException("Vault is locked!", 8);
            } else if (key != null && value != null) {

                try {
                    dataVault.setValue(key, value.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) ) {
                        MAFLogger.e(LOG_TAG , "Unsupported format!", ex);
                    } else {
                        smpLogger.logError("Unsupported format!", ex);
                    }

                    DataVaultException dataVaultException = new DataVaultException("Unsupported format!", 2);
                    dataVaultException.initCause(ex);
                    throw dataVaultException;
                }
            } else {
                if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) ) {
                    MAFLogger.e(LOG_TAG, "Invalid key (null)!");
                } else {
                    smpLogger.logError("Invalid key (null)!");
                }

                throw new DataVaultException("Invalid key (null)!", 4);
            }
        } else {
            if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) ) {
                MAFLogger.e(LOG_TAG, MSG_NO_VAULT);
            } else {
                smpLogger.logError(MSG_NO_VAULT);
            }

            throw new DataVaultException(MSG_NO_VAULT, 3);
        }
    }

    /**
     * Retrieves secure data from vault
     *
     * @param key
     * @return String secure retrieved value
     * @throws DataVaultException
     */
    public String getDataFromStore(final String key) throws DataVaultException {
        byte[] retVal = null;
        if (dataVault != null) {
            if (dataVault.isLocked()) {
                if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())) {
                    MAFLogger.e(LOG_TAG, "Vault is locked!");
                } else {
                    smpLogger.logError("Vault is locked!");
                }

                throw new DataVaultException("Vault is locked!", 8);
            } else {
                try {
                    retVal = dataVault.getValue(key);
                    if (retVal != null) {
                        return new String(retVal, "UTF-8");
                    }
                    return null;
                } catch (UnsupportedEncodingException ex) {
                    if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) ) {
                        MAFLogger.e(LOG_TAG, "Unsupported format!", ex);
                    } else {
                        smpLogger.logError("Unsupported format!", ex);
                    }

                    DataVaultException dataVaultException = new DataVaultException("Unsupported format!", 2);
                    dataVaultException.initCause(ex);
                    throw dataVaultException;
                }
            }
        } else {
            if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) ) {
                MAFLogger.e(LOG_TAG, MSG_NO_VAULT);
            } else {
                smpLogger.logError(MSG_NO_VAULT);
            }

            throw new DataVaultException(MSG_NO_VAULT, 3);
        }
    }

    /**
     * Stores secure data in vault
     *
     * @param key
     * @param value
     * @throws DataVaultException
     */
    public void addDataToStore(final String key, final byte[] value) throws DataVaultException {
        if (dataVault != null) {
            if (dataVault.isLocked()) {
                if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())) {
                    MAFLogger.e(LOG_TAG, "Vault is locked!");
                } else {
                    smpLogger.logError("Vault is locked!");
                }

                throw new DataVaultException("Vault is locked!", 8);
            } else if (key != null) {
                dataVault.setValue(key, value);
            } else {
                if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())) {
                    MAFLogger.e(LOG_TAG, "Invalid key (null)!");
                } else {
                    smpLogger.logError("Invalid key (null)!");
                }

                throw new DataVaultException("Invalid key (null)!", 4);
            }
        } else {
            if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())) {
                MAFLogger.e(LOG_TAG, MSG_NO_VAULT);
            } else {
                smpLogger.logError(MSG_NO_VAULT);
            }

            throw new DataVaultException(MSG_NO_VAULT, 3);
        }
    }

    /**
     * Retrieves secure data from vault
     *
     * @param key
     * @return byte[] secure retrieved value
     * @throws DataVaultException
     */
    public byte[] getByteDataFromStore(final String key) throws DataVaultException {

        if (dataVault != null) {
            if (dataVault.isLocked()) {
                if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())) {
                    MAFLogger.e(LOG_TAG, "Vault is locked!");
                } else {
                    smpLogger.logError("Vault is locked!");
                }

                throw new DataVaultException("Vault is locked!", 8);
            } else {
                return dataVault.getValue(key);
            }
        } else {
            if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())) {
                MAFLogger.e(LOG_TAG, MSG_NO_VAULT);
            } else {
                smpLogger.logError(MSG_NO_VAULT);
            }

            throw new DataVaultException(MSG_NO_VAULT, 3);
        }
    }

    /**
     * 
     * @param ctx
     * @param id
     * @throws DataVaultException
     */
    public void init(final Context ctx, final String id) throws DataVaultException {
        smpLogger = Supportability.getInstance().getClientLogger(ctx,"com.sap.smp.logoncore");

        PrivateDataVault.init(ctx);


        if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())) {
            MAFLogger.i(LOG_TAG, "DataVault initialization successfully finished");
        } else {
            smpLogger.logInfo("DataVault initialization successfully finished");
        }


        if (PrivateDataVault.vaultExists(id)) {
            if (dataVault == null) {
                dataVault = PrivateDataVault.getVault(id);
            }
        } else {
            // vault does not exist so if we have existing cached info from old vault
            // we need to remove it

            if (dataVault != null && vaultId != null) {
                PrivateDataVault.deleteVault(vaultId);
            }

            dataVault = null;
        }

        this.ctx = ctx;
        this.vaultId = id;

        // Since the Encryption Key manager is plug-in, we must load them by reflection.
        // if class not found, this plug-in is not installed.
        try {
        	cryptRef = new EncryptionManagerReflection();
        } catch (ClassNotFoundException e) {
    		if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) ) {
                MAFLogger.i(LOG_TAG , "EncryptionKeyManager not found, offline caching disabled");
            } else {
                smpLogger.logInfo("EncryptionKeyManager not found, offline caching disabled");
            }
        } catch (InstantiationException e) {
        	if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())) {
                MAFLogger.e(LOG_TAG , e.getLocalizedMessage());
            } else {
                smpLogger.logError(e.getLocalizedMessage());
            }
		} catch (IllegalAccessException e) {
			if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())) {
                MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
            } else {
                smpLogger.logError(e.getLocalizedMessage());
            }
		}

    }

    /**
     * Set the password policy of secure store as per provided DVPasswordPolicy
     *
     * @param passwordPolicy
     * @throws DataVaultException
     */
    public void setSecureStorePasswordPolicy(final DataVault.DVPasswordPolicy passwordPolicy) throws DataVaultException {

        if (dataVault != null) {
            dataVault.setPasswordPolicy(passwordPolicy);
        }

    }

    /**
     * Change application password
     *
     * @param oldPasscode
     * @param newPasscode
     * @throws DataVaultException
     */
    public void changeApplicationPassword(final String oldPasscode, final String newPasscode)
        throws DataVaultException {

        if (!changePasscodeInitialized) {
            changePasscodeInitialized = true;
            changePasscodeRetryCount = 0;
        }

        if (dataVault.isLocked()) {
            // the vault is locked.  Unlock the vault and change the password.
            if (newPasscode == null && getPwdOn()){
            	
            	/*Remove the password from a passworded vault*/
            	dataVault.changePassword(oldPasscode, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT, null, null);
            }
            else if (newPasscode != null){
                 if (getPwdOn()) {
                	 /*Change a password on passworded vault*/
                     dataVault.changePassword(oldPasscode, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT, newPasscode,
                                             MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT);
                 } else {
                	 /*Set a password on a non-passworded vault*/
                     dataVault.changePassword(null, null, newPasscode, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT);
                 }               
            }
        } else {
            // validate old passcode if passworded
            if (getPwdOn()){
                if(oldPasscode == null){
                    DataVault.DVPasswordPolicy currentPwdPolicy = dataVault.getPasswordPolicy();
                    currentPwdPolicy.getRetryLimit();

                    changePasscodeRetryCount++;

                    throw new DataVaultException("Invalid passcode.", 5);
                }

                // the vault itself checks the old passcode while changing it, as in the locked case
                try {
                    dataVault.changePassword(oldPasscode, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT, newPasscode,
                                             MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT);
                } catch (DataVaultException e) {
                    if (e.getErrorCode() != 4) {
                        throw e;
                    }
                    DataVault.DVPasswordPolicy currentPwdPolicy = dataVault.getPasswordPolicy();
                    currentPwdPolicy.getRetryLimit();

                    changePasscodeRetryCount++;

                    throw new DataVaultException("Invalid passcode", 5);
                }
            } else if (newPasscode != null) {
                dataVault.changePassword(newPasscode, MAF_INTERNAL_LOGON_MANAGER_VAULT_SALT);
            } else {
                // this is to set the passcode to default
                dataVault.changePassword(null, null);
            }
        }

        //was a good passcode entered? reset the timestamp and timeout
        resetTimestamp();
        setTimeout(0);

        // save the password to the vault
        if (newPasscode != null){
        	dataVault.setString(MAF_INTERNAL_LOGON_MANAGER_VAULT_PW, Integer.toString(newPasscode.hashCode()));
        }

    }

    /**
     * Get secure store password policy
     *
     * @return DVPasswordPolicy secure store's password policy
     * @throws DataVaultException
     */
    public DataVault.DVPasswordPolicy getSecureStorePasswordPolicy() throws DataVaultException {

        if (dataVault != null) {
            return dataVault.getPasswordPolicy();
        } else {
            if (!(MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())) {
                MAFLogger.e(LOG_TAG, "No vault is present!");
            } else {
                smpLogger.logError("No vault is present!");
            }

            throw new DataVaultException(MSG_NO_VAULT, 3);
        }

    }

    /**
     * Checks if passcode is enable on secure store
     *
     * @return
     */
    public boolean getPwdOn() {
        return !(dataVault.isDefaultPasswordUsed());
    }

    /**
     * Resets lock timestamp
     */
    public void resetTimestamp() {
        if (dataVault != null) {
            dataVault.resetLockTimeout();
        }
    }

    /**
     * Set the lock timeout value of the secure store
     *
     * @param timeout
     */
    public void setTimeout(final int timeout) {
        if (dataVault != null) {
            dataVault.setLockTimeout(timeout);
        }
    }

    public void setLogonCoreListener(LogonCoreListener listener) {
    }
}
