package com.sap.smp.client.android.afariaprovider;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sap.smp.client.android.certificateprovider.CertificateProvider;
import com.sap.smp.client.android.certificateprovider.CertificateProviderException;
import com.sap.smp.client.android.certificateprovider.CertificateProviderListener;
import com.sap.smp.client.android.certificateprovider.CertificateProviderListenerPlus;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sybase.afaria.SeedDataAPI;
import com.sybase.afaria.SeedDataCredentials;
import com.sybase.persistence.DataVault;
import com.sybase.persistence.DataVaultException;
import com.sybase.persistence.PrivateDataVault;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.Socket;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.X509KeyManager;

/**
 * The certificate provider implementations which retrieves the certificate
 * necessary for building a SAP mobile connection from the Sybase Afaria server
 * In addition to client certificate connection, the Afaria server credentials
 * are required.
 */
public class AfariaCertificateProvider implements CertificateProvider {
	private static final String LOGGER_ID = "com.sap.smp.client.android.afariaprovider";
	public static final String SHARED_PREFS = "provider_preferences";
	/**
	 * Name of the flag to store in shared preferences
	 */
	public static final String FLAG_STORED = "initialized";
	
	private static final String DV_ID = "AfariaCertificateProviderDV";
	private static final String KEY_DV_PWD = "dv_pwd";
	public static final String VAULT_KEY_KEYSTORE = "VK_KEYSTORE";
	public static final String VAULT_KEY_KEYSTORE_PASSWORD = "VK_KEYSTORE_PASSWORD";
	/**
	 * Password of the internal data vault. It is created fresh in initialize, or handed back by
	 * the host through setParameters, and must be set before any vault read or write, which unlock
	 * with a copy of it.
	 */
	private static char[] dvpwd;

	private static final String CERT_ALIAS = "mzperx";
	private static final String PKI_RSA = "RSA";

	private static final String ANDOIRD_KEY_LENGHT = "keysize";

	// default key size in bits
	private static int keySize = 2048;

	/**
	 * Holds the key manager from the last successful download; it is cleared by
	 * deleteStoredCertificate and read by storeCertificate.
	 */
	private static X509KeyManager km = null;
	private static CertificateProviderListenerPlus listener = null;
	private static ClientLogger logger = null;
	private static Context ctx = null;

	private static final String LISTENER_TYPE_ERROR = "AfariaProvider expects a CertificateProviderListenerPlus instance as callback!";
	
	// error listener class to indicate certificate downloading errors 
	private static OnErrorListener onErrorListener;

	/**
	 * Callback the provider invokes when a step of the download or store fails; the provider keeps
	 * only the most recent one in a static field.
	 */
	public static abstract class OnErrorListener {
		public abstract void onError(Throwable t);
	};

	public AfariaCertificateProvider() {}
	
	@Override
	public X509KeyManager getStoredCertificate() {
		X509KeyManager keyManager = null;
		try {
			// A null result means the vault is missing or holds no keystore; in that case the
			// method logs and returns null instead of throwing.
			byte[] keyStoreData = getDataFromSecureStore(VAULT_KEY_KEYSTORE);

			if (keyStoreData != null) {
				ByteArrayInputStream in = new ByteArrayInputStream(keyStoreData);
				KeyStore ks = KeyStore.getInstance("PKCS12");
				// The keystore password is stored as UTF-8 bytes by storeCertificate, so it is
				// decoded the same way here. If the keystore entry exists but the password entry
				// does not, this line fails.
				String pwd = new String(getDataFromSecureStore(VAULT_KEY_KEYSTORE_PASSWORD), "UTF-8");
				char[] pwdChars = pwd.toCharArray();
				ks.load(in, pwdChars);

				X509Certificate cert = (X509Certificate) ks.getCertificate(CERT_ALIAS);
				PrivateKey key = (PrivateKey) ks.getKey(CERT_ALIAS, pwdChars);

				// The loaded certificate alone becomes the chain, matching the single-certificate
				// chain that was stored.
				keyManager = new MyX509KeyManager(CERT_ALIAS, key, cert);
			} else {
				logger.logError("Key Store array retrieved from secure store, must be not null!");
			}

		} catch (KeyStoreException e) {
			logger.logError("Error occurred during accessing keystore!", e);
		} catch (NoSuchAlgorithmException e) {
			logger.logError("Required algorithm is not available!", e);
		} catch(CertificateException e) {
			logger.logError("Exception occurred while loading the certificate from keystore!", e);
		} catch(IOException e) {
			logger.logError("Exception occurred while reading keystore from stream", e);
		} catch (UnrecoverableKeyException e) {
			logger.logError("KeyStore private key is not recoverable!", e);
		} catch (IllegalArgumentException e) {
			logger.logError("Illegal argument", e);
		} catch (IllegalAccessException e) {
			logger.logError("Underlying method is inaccessible!", e);
		} catch (InvocationTargetException e) {
			logger.logError("Underlying method raised an exception!", e);
		}

		return keyManager;
	}

	@Override
	public void deleteStoredCertificate() {
		// Clearing the flag first makes a later initialize start a fresh download even if deleting
		// the vault fails.
		km = null;
		writeStoredFlag(false);
		// reset the Data Vault
		try {
			if (PrivateDataVault.vaultExists(DV_ID)) {
				PrivateDataVault.deleteVault(DV_ID);
			}
		} catch (IllegalArgumentException e) {
			logger.logError("Illegal secure store access!", e);
			// onErrorListener is set only by a download, so on a first call it may still be null.
			onErrorListener.onError(e);
		}

	}

	@Override
	public void getCertificate(CertificateProviderListener csl) {
		if (csl instanceof CertificateProviderListenerPlus) {
			listener = (CertificateProviderListenerPlus) csl;
			// Any stored certificate is discarded before the login screen opens, so a failed retry
			// leaves nothing stored.
			deleteStoredCertificate();
			if (ctx != null) {
				// A new vault with a new password receives the downloaded certificate; the password
				// reaches the host through initializationComplete.
				try {
					dvpwd = generateRandomString().toCharArray();
					createDataVault(ctx, dvpwd.clone());
				} catch (DataVaultException e) {
					logger.logError("Internal data vault couldn't be created!");
					csl.onGetCertificateFailure(0, "Internal data vault couldn't be created!");
					return;
				}
				Intent showUI = new Intent(ctx, ProviderActivity.class);
				ctx.startActivity(showUI);
			} else {
				// The failure code 0 is the same one initialize uses for its own errors.
				csl.onGetCertificateFailure(0, "Certificate couldn't be downloaded, context is null!");
				logger.logError("Certificate couldn't be downloaded, context is null!");
			}
		} else {
			logger.logError(LISTENER_TYPE_ERROR);
		}
	}

	@Override
	/**
	 * If the provider has not stored the certificate, the Provider Activity is 
	 * launched to retrieve it with username and password. Otherwise, Certificate is 
	 * retrieved from the Data Vault.
	 */
	public void initialize(CertificateProviderListener csl) throws CertificateProviderException {
		if (csl instanceof CertificateProviderListenerPlus) {
			listener = (CertificateProviderListenerPlus) csl;
			if (ctx != null) {
				// if the flag is saved that means the certificate is already downloaded from before...
				if (readStoredFlag()) {
					// calling certificate created must be executed on a new background thread outside the activity main thread (when resuming after a put in background situation).
					new Thread(new Runnable() {
						public void run() {	listener.initializationComplete(); }
					}).start();					
				} else {
					// initialize Data Vault
					try {
						// Every fresh download gets a new vault password. The old vault is
						// replaced, and the password reaches the host through
						// initializationComplete so it can be passed back later.
						dvpwd = generateRandomString().toCharArray();
						// A clone is passed so the vault cannot alter the copy that is kept for
						// later unlocks.
						createDataVault(ctx, dvpwd.clone());
					} catch (DataVaultException e) {
						logger.logError("Internal data vault couldn't be created!");
						throw new CertificateProviderException(0, "Internal data vault couldn't be created!");
					}			
					// Thread-safe activity is launcher to retrieve the certificate from the Afaria server
					if (Looper.myLooper() == Looper.getMainLooper()) {
						// main thread
						Intent showUI = new Intent(ctx, ProviderActivity.class);
						ctx.startActivity(showUI);
					} else {
						// background thread
						new Handler(Looper.getMainLooper()).post(new Runnable() {								
							// Activities must be started from the main thread, so a caller on a
							// background thread posts the start to the main looper.
							@Override
							public void run() {
								Intent showUI = new Intent(ctx, ProviderActivity.class);
								ctx.startActivity(showUI);
							}
						});
					}
				}
			} else {
				logger.logError("Certificate couldn't be downloaded, context is null!");
				throw new CertificateProviderException(0, "Certificate couldn't be downloaded, context is null!"); 
			}
		} else {
			logger.logError(LISTENER_TYPE_ERROR);
			throw new CertificateProviderException(0, LISTENER_TYPE_ERROR); 
		}
	}

	@Override
	public void setParameters(Map<Object, Object> params) {
		// The context must be supplied here before initialize or getCertificate is called; both of
		// those methods, and the logger, rely on it.
		ctx = (Context) params.get("androidContext");
		Object size = params.get(ANDOIRD_KEY_LENGHT);
		if (size != null) {
			// Rules for the key size: an Integer is used as given. A String falls back to 2048 if
			// it cannot be parsed. A negative value or any other type leaves the current size
			// unchanged, and the default is 2048.
			int k = -1;
			if (size instanceof Integer) k = (Integer) size;
			else if (size instanceof String) {
				k = 2 * 1024;
				try {
					k = Integer.parseInt((String) size);
				} catch (NumberFormatException e) {
					// ignore the exception and use the default value instead
				}
			}
			if (k >= 0) keySize = k;
		}

		logger = Supportability.getInstance().getClientLogger(ctx, LOGGER_ID);

		// reading the password of the Internal data vault
		PrivateDataVault.init(ctx);
		// The password is only needed if a vault already exists from an earlier run; otherwise
		// initialize will create one.
		if (PrivateDataVault.vaultExists(DV_ID)) {
			char[] pwd = (char[]) params.get(KEY_DV_PWD);
			if (pwd != null && pwd.length > 0) {
				dvpwd = pwd;
			} else {
				logger.logError("Provider datavault password isn't recieved!");
			}
		}
	}

	/**
	 * Downloads the certificate from Afaria server
	 * @param aUser
	 * @param aPwd
	 * @param errorListener
	 */
	static void downloadAfariaCertificate(String aUser, String aPwd, OnErrorListener errorListener) {
		// The listener is stored before any work starts, because every error path below reports
		// through it.
		onErrorListener = errorListener;
		// get the KeyManager from Afaria provider containing the client certificate
		km = getAfariaCertificate(ctx, aUser, aPwd);
		// A null result means the error has already been reported; initializationComplete is then
		// not called and the activity shows an error.
		if (km != null) {
			// store the client certificate 
			storeCertificate();
			Map<Object, Object> initData = new HashMap<Object, Object>();
			// This is the same password that setParameters expects back under KEY_DV_PWD on the
			// next start.
			initData.put(KEY_DV_PWD, dvpwd.clone());
			listener.initializationComplete(initData);
		}
	}

	/**
	 * Saves the certificate obtained from the Afaria Server, in the Secure Store (The DataVault).
	 * In case of an error, onErrorListener is called to custom handle the error.
	 */
	private static void storeCertificate() {
		if (km != null) {
			// Only the leaf certificate, at index 0, is stored, since the key manager holds a
			// chain of one.
			X509Certificate clientCert = km.getCertificateChain(CERT_ALIAS)[0];
			PrivateKey key = km.getPrivateKey(CERT_ALIAS);
			try {
				KeyStore ks = KeyStore.getInstance("PKCS12");
				// Loading with a null stream creates an empty keystore that can then be filled.
				ks.load(null, null);
				// create the keystore
				ks.setCertificateEntry(CERT_ALIAS, clientCert);
				Certificate[] certArray = {clientCert};
				ks.setKeyEntry(CERT_ALIAS, key, null, certArray);
				// write down the keystore
				ByteArrayOutputStream fos = new ByteArrayOutputStream();
				// The keystore gets its own random password, which is kept next to it in the
				// vault. An empty string is used if the digest fails.
				String pwd = generateRandomString();
				ks.store(fos, pwd.toCharArray());
				// store the keystore password and the keystore in the Data Vault  
				addDataToSecureStore(VAULT_KEY_KEYSTORE_PASSWORD, pwd.getBytes("UTF-8"));
				addDataToSecureStore(VAULT_KEY_KEYSTORE, fos.toByteArray());
				// write the flag
				writeStoredFlag(true);
			} catch (KeyStoreException e) {
				logger.logError("Error occurred during accessing keystore!", e);
				onErrorListener.onError(e);
			} catch (NoSuchAlgorithmException e) {
				logger.logError("Required algorithm is not available!", e);
				onErrorListener.onError(e);
			} catch(CertificateException e) {
				logger.logError("Exception occurred while loading the certificate from keystore!", e);
				onErrorListener.onError(e);
			} catch(IOException e) {
				logger.logError("Exception occurred while reading keystore from stream", e);
				onErrorListener.onError(e);
			} catch (IllegalAccessException e) {
				logger.logError("Underlying method is inaccessible!", e);
				onErrorListener.onError(e);
			} catch (IllegalArgumentException e) {
				logger.logError("Illegal argument", e);
				onErrorListener.onError(e);
			} catch (InvocationTargetException e) {
				logger.logError("Underlying method raised an exception!", e);
				onErrorListener.onError(e);
			}
		}
	}

	/**
	 * Retrieves the Certificate from the Afaria server using the SeedDataAPI and return it
	 * @param context
	 * @param aUserStr
	 * @param aPwdStr
	 * @return KeyManager that contains the client certificate retrieved from the Afaria server
	 */
	private static X509KeyManager getAfariaCertificate(Context context, String aUserStr, String aPwdStr) {
		KeyPairGenerator kpg = null;
		X509Certificate cert = null;
		try {
			kpg = KeyPairGenerator.getInstance(PKI_RSA);
		} catch (NoSuchAlgorithmException e) {
			logger.logError("Error in initializing KeyPairGenerator", e);
			onErrorListener.onError(e);
		}
		if (kpg != null) {
			long time = System.currentTimeMillis();
			try {
				// If this key size is rejected, the error is reported, but generation still goes
				// ahead with the provider's default size.
				kpg.initialize(keySize);
				logger.logDebug("Afaria certificate key size: " + keySize);
			} catch (InvalidParameterException e) {
				logger.logError(e.getMessage(), e);
				onErrorListener.onError(e);
			}
			KeyPair kp  = kpg.generateKeyPair();
			long timeTaken = System.currentTimeMillis() - time;
			logger.logInfo("KEY GENERATION: " + timeTaken);
			RSAPublicKey pubKey = (RSAPublicKey) kp.getPublic();
			RSAPrivateKey privKey = (RSAPrivateKey) kp.getPrivate();
			SeedDataAPI.initialize(context);
			char[] aUser =  aUserStr.toCharArray();
			char[] aPwd = aPwdStr.toCharArray();
			SeedDataCredentials credentials;
			// If either the user name or the password is empty, both are sent as null instead of
			// partial credentials.
			if ((aUser != null) && (aPwd != null) && (aUser.length > 0) && (aPwd.length > 0)) {
				credentials = new SeedDataCredentials(String.valueOf(aUser), String.valueOf(aPwd));
			} else {
				credentials = new SeedDataCredentials(null, null);
			}
			try {
				// A failure here leaves cert null, so the method returns null after the error has
				// been reported.
				cert = SeedDataAPI.retrieveUserCertificate(pubKey, privKey, credentials, null);
			} catch (SeedDataAPI.SeedDataAPIException e) {
				logger.logError(e.getMessage(), e);
				onErrorListener.onError(e);
			}
			if (cert != null) {
				// only the leaf certificate is put into the chain
				return new MyX509KeyManager(CERT_ALIAS, privKey, cert);
			}
		}
		return null;
	}

	/**
	 * Creates the Internal data vault with a new generated password
	 * @param ctx
	 * @param pwd
	 * @throws DataVaultException
	 */
	private static void createDataVault(Context ctx, char[] pwd) throws DataVaultException {
		DataVault.DVPasswordPolicy dvPolicy = new DataVault.DVPasswordPolicy();
		PrivateDataVault.init(ctx);
		// Any existing vault is replaced, so earlier contents and the earlier password are
		// discarded.
		if (PrivateDataVault.vaultExists(DV_ID)) {
			PrivateDataVault.deleteVault(DV_ID);
		}
		DataVault dv = PrivateDataVault.createVault(DV_ID, pwd);
		dv.setPasswordPolicy(dvPolicy);
	}

	/**
	 * Generates a random password
	 * @return
	 */
	private static String generateRandomString() {
		try {
			// The hash covers the hex text of 32 random bytes. Each result is a 64-character
			// lowercase hex string.
			byte[] randomBytes = new byte[32];
			new SecureRandom().nextBytes(randomBytes);
			String seed = hexEncode(randomBytes);

			byte[] bytesOfMessage = seed.getBytes("UTF-8");

			MessageDigest md = MessageDigest.getInstance("SHA-256");

			byte[] digestedBytes = md.digest(bytesOfMessage);

			return hexEncode(digestedBytes);
		} catch (NoSuchAlgorithmException e) {
			logger.logError("No such algorithm", e);
		} catch (UnsupportedEncodingException e) {
			logger.logError("Unsupported encoding", e);
		}
		// An empty string is returned if hashing fails; callers use it as a password without
		// checking.
		return "";
	}

	/**
	 * Converts the bytes into a lower-case HEX String
	 * @param input
	 * @return
	 */
	private static String hexEncode(byte[] input) {
		StringBuilder output = new StringBuilder();
		char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f' };
		int msb;
		int lsb = 0;
		int i;

		for (i=0; i<input.length; i++) {
			// Each byte is masked to 0..255 and split into its high and low nibble. For example,
			// byte -1 becomes 255, which gives 15 and 15, so "ff".
			msb = ((int)input[i] & 0x000000FF) / 16;
			lsb = ((int)input[i] & 0x000000FF) % 16;
			output.append(digits[msb]);
			output.append(digits[lsb]);
		}
		return output.toString();
	}

	/**
	 * Reads from a key-value pair's value as byte array
	 * @param key
	 * @return
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	private static byte[] getDataFromSecureStore(String key) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		byte[] data = null;
		// A missing vault yields null instead of an error.
		if(PrivateDataVault.vaultExists(DV_ID)) {
			DataVault dv = PrivateDataVault.getVault(DV_ID);
			if (dv.isLocked()) {
				dv.unlock(dvpwd.clone());
			}
			data = dv.getValue(key);
		}
		return data;
	}

	/**
	 * Writes to the Secure Storage, a byte[] with the provided key as its key-value pair's key
	 * @param key
	 * @param data
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	private static void addDataToSecureStore(String key, byte[] data) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// If no vault exists the write is silently skipped, and the stored flag can still be set
		// afterwards.
		if(PrivateDataVault.vaultExists(DV_ID)) {
			DataVault dv = PrivateDataVault.getVault(DV_ID);
			if (dv.isLocked()) {
				dv.unlock(dvpwd.clone());
			}
			dv.setValue(key, data);
		}
	}

	private static void writeStoredFlag(boolean flag) {
		SharedPreferences sp = ctx.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(FLAG_STORED, flag);
		// commit writes synchronously, so the flag has been saved before the method returns.
		editor.commit();
	}

	private static boolean readStoredFlag() {
		SharedPreferences sp = ctx.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
		// The default is false, so a missing preference leads to a new download.
		return sp.getBoolean(FLAG_STORED, false);
	}

	/**
	 * Custom implementation of the KeyManager
	 *
	 */
	private static class MyX509KeyManager implements X509KeyManager {

		private String alias;

		private Map<String, PrivateKey> pKeys;
		private Map<String, X509Certificate[]> certChains;

		public MyX509KeyManager(String alias, PrivateKey key, X509Certificate cert) {
			pKeys = new HashMap<String, PrivateKey>();
			certChains = new HashMap<String, X509Certificate[]>();

			this.alias = alias;

			pKeys.put(alias, key);
			certChains.put(alias, new X509Certificate[]{cert});
		}

		@Override
		public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
			return alias;
		}

		@Override
		public X509Certificate[] getCertificateChain(String alias) {
			return certChains.get(alias);
		}

		@Override
		public String[] getClientAliases(String keyType, Principal[] issuers) {
			// The array has exactly one alias, because the constructor adds only one key.
			String[] res = new String[pKeys.size()];
			pKeys.keySet().toArray(res);
			return res;
		}

		@Override
		public PrivateKey getPrivateKey(String alias) {
			return pKeys.get(alias);
		}

		@Override
		public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
			// This manager serves client authentication only and offers no server aliases.
			return null;
		}

		@Override
		public String[] getServerAliases(String keyType, Principal[] issuers) {
			return null;
		}
	}
}
