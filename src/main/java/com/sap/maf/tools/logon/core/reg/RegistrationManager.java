/*
 * Drives device registration through one of several logon channels and prepares the client
 * certificate and keystore used for authentication. register keeps or selects the context's
 * channel, builds the matching LogonChannel in createChannel and hands it the context, while
 * fallbacktoIMO can swap in the reflection-loaded IMO channel once per register call. init must
 * run first: it stores the Android context, creates the supportability logger and probes for the
 * IMO library, whose absence disables the fallback. downloadCert obtains an Afaria-issued
 * certificate for a locally generated RSA key pair, puts a signed Base64 blob of it into the logon
 * context and packs it into a PKCS12 keystore whose bytes getKeyStoreArray and setKeyStoreArray
 * share with the secure store when one is available.
 */
package com.sap.maf.tools.logon.core.reg;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.sap.maf.tools.logon.core.GenericErrorOutcome;
import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.LogonCoreHelper;
import com.sap.maf.tools.logon.core.LogonCoreListener;
import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.tools.logon.core.URLValidationListener;
import com.sap.maf.tools.logon.core.util.AfariaAccessHelper;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.net.ssl.X509KeyManager;

/**
 * this class performs the registration over the selected logon channel
 */
@Deprecated
public class RegistrationManager {

	private static final String AFARIA_ERROR = "Afaria library access error!";
	/**
	 * Alias under which downloadCert reads the Afaria certificate and private key back out of the
	 * MyX509KeyManager built by getAfariaCertificate.
	 */
	private static final String KEY_ALIAS_AFARIA = "MAF_LOGON";
	private static final String PKI_RSA = "RSA";

	private static final String LOG_TAG = "REGISTRATION_MANAGER";
	/**
	 * Set by init; while it is null, the IMO case of createChannel yields no channel and
	 * fallbacktoIMO refuses to switch.
	 */
	private IMOChannelReflection imoChannel;
	/**
	 * Channel currently in use; register and fallbacktoIMO replace it, while deregister and
	 * getLogonChannel create it only when none exists yet.
	 */
	private LogonChannel logonChannel;
	private LogonCoreListener lcListener;

	private LogonCoreContext lgcCtx;

	/**
	 * Single-alias certificate source; null makes the next downloadCert call try Afaria again.
	 */
	private X509KeyManager keyManager;
	private Context ctx;
	/**
	 * Handed by reference to Gateway and REST channels when they are built, so replacing the map
	 * later does not reach a channel that already exists.
	 */
	private Map<String, Object> regPrefs;
	
	/**
	 * In-memory PKCS12 bytes, filled by downloadCert or by setKeyStoreArray when no secure store
	 * is available; getKeyStoreArray falls back to it.
	 */
	private byte[] keyStoreArray;
	
	/**
	 * Allows at most one IMO fallback per register call: register sets it, fallbacktoIMO clears
	 * it, and init clears it when the IMO class is missing.
	 */
	private boolean fallbackEnabled;

	private String appId;
	
	private ClientLogger smpLogger;
	
	private URLValidationListener urlValidationListener;

	/**
	 * this method performs the registration; the result is reported to the
	 * LogonCoreListener
	 * 
	 * @param lgcCtx
	 *            , LogonCoreContext is mandatory
	 * @param appId
	 */
	public void register(final LogonCoreContext lgcCtx, String appId) {
		this.lgcCtx = lgcCtx;
		this.appId = appId;
		
		// Select a channel implicitly if no channel or the REST channel is set.
		if (lgcCtx.getChannel() == null || LogonCore.Channel.REST.equals(lgcCtx.getChannel())) {
			// An explicit REST setting also goes through the selector, which may change the
			// context's channel before createChannel reads it below.
			ChannelSelector.selectChannel(ctx, lgcCtx);
		}
		
		// Re-armed on every registration, so each register call can fall back to IMO once.
		fallbackEnabled = true;
		
		logonChannel = createChannel(lgcCtx.getChannel());

		if (logonChannel != null) {
			logonChannel.register(lgcCtx);
		} else {
			// A null channel means IMO was chosen but the reflection helper is absent, or the enum
			// value is unhandled; the listener gets failure code -3 instead of an exception.
			GenericErrorOutcome gErrorOutcome = new GenericErrorOutcome("No IMO library!", -3, 0);
			LogonCoreHelper.registrationFinished(lcListener, gErrorOutcome);
		}
	}
	
	public void setLogonCoreListener(LogonCoreListener lcListener) {
		this.lcListener = lcListener;
	}
	
	public void setUrlValidationListener(URLValidationListener urlValidationListener) {
		this.urlValidationListener = urlValidationListener;
	}
	
	/**
	 * Builds a new channel on each call from the fields as they are now, so the listeners, context
	 * and preferences must be set before this runs; every channel receives this manager as a back
	 * reference.
	 */
	private LogonChannel createChannel(LogonCore.Channel channel) {
		switch (channel) {	
		case IMO:
			if (imoChannel != null) {
				LogonChannel imo = imoChannel.getIMOChannelInstance(ctx, lgcCtx, appId, lcListener, this);
				MAFLogger.i(LOG_TAG, "IMO selected");
				return imo;
			}
			break;
		case GATEWAY:
			LogonChannel gateway = new GatewayChannel(ctx, lgcCtx, appId, lcListener, this, urlValidationListener, regPrefs);
			MAFLogger.i(LOG_TAG, "Gateway selected");
			return gateway;
		case REST:
			LogonChannel smp = new SMPChannel(ctx, appId, lcListener, this, urlValidationListener, regPrefs);
			MAFLogger.i(LOG_TAG, "SMPChannel selected");
			return smp;
		default:
			MAFLogger.w(LOG_TAG, "Enum not handled in switch: " + channel);
			break;
		}
		
		return null;		
	}
	
	/**
	 * Reuses the channel from the last registration if there is one; otherwise it builds one from
	 * the given context's channel.
	 */
	public void deregister(LogonCoreContext lgcCtx) {
		
		try {
			if (logonChannel == null) {
				logonChannel = createChannel(lgcCtx.getChannel());
			}

			// Any exception here, including one from a missing channel, is reported to the
			// listener as deregistrationFinished(false) rather than thrown.
			logonChannel.deregister(lgcCtx);
		} catch (Exception e) {
			//If anything fails in deregistration, we'll pass false to our listener. No other changes are required here.
			lcListener.deregistrationFinished(false);
		}
		
	}
	
	/**
	 * Switches the context to IMO and starts a fresh IMO registration, but only when fallback is
	 * still armed and the IMO helper exists; it returns true when the switch happens and false
	 * otherwise.
	 */
	public boolean fallbacktoIMO() {
		if(fallbackEnabled && imoChannel != null){
			lgcCtx.setChannel(LogonCore.Channel.IMO);
			logonChannel = imoChannel.getIMOChannelInstance(ctx, lgcCtx, appId, lcListener, this);
			MAFLogger.i(LOG_TAG, "Falling back from Rest to IMO");
			logonChannel.register(lgcCtx);
			// Cleared after the new registration has started, so a second failure during this
			// register call cannot trigger another fallback.
			fallbackEnabled=false;
			return true;
		}
		else{
		return false;
		}
	}

	/**
	 * Lazily creates the channel from the lgcCtx field, which must already have been set by init
	 * or register.
	 */
	public LogonChannel getLogonChannel() {
		if (logonChannel == null) {
			logonChannel = createChannel(lgcCtx.getChannel());
		}
		return logonChannel;
	}

	/**
	 * Must precede register, downloadCert and the channel builders, because it supplies the
	 * Android context and the smpLogger used by every error path.
	 */
	public void init(Context context, String strAppID,
			LogonCoreContext lgcCtx) {

		ctx = context;
		appId = strAppID;
		this.lgcCtx = lgcCtx;
		keyManager = null;
		smpLogger = Supportability.getInstance().getClientLogger(context,
				"com.sap.smp.logoncore");
		
		try {
			imoChannel = new IMOChannelReflection();
			// Builds a throwaway instance only to probe that the IMO classes load; the listener
			// passed is whatever was set before init.
			imoChannel.getIMOChannelInstance(ctx, lgcCtx, appId, lcListener, this);
		} catch (ClassNotFoundException e1) {
			// A missing class disables the fallback; the other reflection failures are only
			// logged, and init returns in every failure case.
			fallbackEnabled = false;
			String errorMessage = e1.getLocalizedMessage() + " library is missing.";
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
				MAFLogger.i(LOG_TAG, errorMessage);
			else
				smpLogger.logInfo(errorMessage);
			
			return;
		} catch (InstantiationException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			else
				smpLogger.logError(e.getLocalizedMessage());
			return;
		} catch (IllegalAccessException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			else
				smpLogger.logError(e.getLocalizedMessage());
			return;
		} catch (IllegalArgumentException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			else
				smpLogger.logError(e.getLocalizedMessage());
			return;
		}
	}
	
	/**
	 * On first use it tries to obtain an Afaria certificate; on later calls it only checks that
	 * the existing key manager still holds exactly one RSA alias.
	 */
	public void downloadCert(Context context, final LogonCoreContext lgCtx) {
		// if not yet initialized with Afaria check for the availability of
		// Afaria and create certificate
		if (keyManager == null) {
			keyManager = getAfariaCertificate(context, lgCtx);
			
			if (keyManager != null) {
				// The chain holds exactly the one certificate that MyX509KeyManager was
				// constructed with.
				X509Certificate cert = keyManager.getCertificateChain(KEY_ALIAS_AFARIA)[0];
				PrivateKey pKey = keyManager.getPrivateKey(KEY_ALIAS_AFARIA);
				
				byte[] eCert = null;
				try {
					eCert = cert.getEncoded();
				} catch (CertificateEncodingException e) {
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
					} else {
						smpLogger.logError(e.getLocalizedMessage());
					}
					return;
				}
				
				byte[] certBlob = null;
				try {
					certBlob = makeCertBlob(eCert, pKey);
				} catch (IOException e) {
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
					} else {
						smpLogger.logError(e.getLocalizedMessage());
					}
					return;
				} catch (GeneralSecurityException e) {
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
					} else {
						smpLogger.logError(e.getLocalizedMessage());
					}
					return;
				}
				
				// Android Base64.DEFAULT inserts line breaks, and removing them yields a
				// single-line string for the context; encodeCertificate applies the same step.
				String responseCert = new String(Base64.encode(certBlob, Base64.DEFAULT), Charset.forName("UTF-8"))
						.replaceAll("[\n\r]", "");
				
				if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.i(LOG_TAG, "Certificate succesfully created.");
				} else {
					smpLogger.logInfo("Certificate succesfully created.");
				}
				
				try {
					// A failure here is only logged, and the keystore is still built below.
					lgcCtx.setCertificate(responseCert);
				} catch (LogonCoreException e) {
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
					} else {
						smpLogger.logError(e.getLocalizedMessage());
					}
				}
				
				// Packs the certificate and private key into an in-memory PKCS12 keystore under
				// the backend user, protected by the backend password. The bytes go only to the
				// field, not through setKeyStoreArray. A null backend user or password skips the
				// keystore.
				try {
					if (lgcCtx.getBackendPassword() == null || lgcCtx.getBackendUser() == null
							|| lgCtx.getBackendPassword() == null) {
						return;
					}
					KeyStore ks = KeyStore.getInstance("PKCS12");
					ks.load(null, lgcCtx.getBackendPassword().toCharArray());
					
					ks.setCertificateEntry(lgcCtx.getBackendUser(), cert);
					
					Certificate[] cc = new Certificate[1];
					cc[0] = cert;			
					ks.setKeyEntry(lgcCtx.getBackendUser(), pKey, lgcCtx.getBackendPassword().toCharArray(),cc);
					
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					ks.store(bos, lgCtx.getBackendPassword().toCharArray());
					keyStoreArray = bos.toByteArray();
				} catch (KeyStoreException e) {
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
					} else {
						smpLogger.logError(e.getLocalizedMessage());
					}
				} catch (NoSuchAlgorithmException e) {
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
					} else {
						smpLogger.logError(e.getLocalizedMessage());
					}
				} catch (CertificateException e) {
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
					} else {
						smpLogger.logError(e.getLocalizedMessage());
					}
				} catch (IOException e) {
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
					} else {
						smpLogger.logError(e.getLocalizedMessage());
					}
				} catch (LogonCoreException e) {
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
					} else {
						smpLogger.logError(e.getLocalizedMessage());
					}
				}
			}
		} else if (keyManager.getClientAliases("RSA", null).length != 1) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG,
						"Exactly a single alias should be present in the X509KeyManager!");
			} else {
				smpLogger.logError("Exactly a single alias should be present in the X509KeyManager!");
			}
			// Dropping the manager makes the next downloadCert call fetch a new Afaria
			// certificate.
			keyManager = null;
		}
	}
	
	/**
	 * Returns a MyX509KeyManager holding a new RSA private key and its Afaria-issued certificate,
	 * or null when Afaria is off, unavailable, fails, or returns no certificate.
	 */
	private X509KeyManager getAfariaCertificate(Context context,
			LogonCoreContext lgCtx) {
		
		SharedPreferences sPref = context.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
		// Afaria use is on by default and the key size defaults to 2048 bits when the preferences
		// lack these keys.
		boolean useAfaria = sPref.getBoolean(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_USEAFARIA.toString(), true);
		int ksize = sPref.getInt(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_KEYSIZE.toString(), 2048);
		
		X509KeyManager manager = null;
		AfariaAccessHelper afariaHelper = AfariaAccessHelper.getInstance();
		
		if (afariaHelper.isAfaria() && useAfaria) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.i(LOG_TAG, "Afaria client library is accessible.");
			} else {
				smpLogger.logInfo("Afaria client library is accessible.");
			}

			try {

				KeyPairGenerator kpg = KeyPairGenerator
						.getInstance(PKI_RSA);
				
				if (kpg == null) {
					return null;
				}

				// The preference value goes straight into the generator; a size it rejects raises
				// InvalidParameterException, which is logged below and yields null.
				kpg.initialize(ksize);
				KeyPair kp = kpg.generateKeyPair();
				RSAPublicKey pub = (RSAPublicKey) kp.getPublic();
				RSAPrivateKey priv = (RSAPrivateKey) kp.getPrivate();

				// initialize Afaria helper
				afariaHelper.init(context);
				
				// get Afaria credentials, if available
				char[] lgcAfuser = null;
				char[] lgcAfpw = null;
					
				try {
					// Credentials come from the lgcCtx field, while the logon state updated in the
					// InvocationTargetException handler comes from the lgCtx parameter.
					lgcAfuser = lgcCtx.getAfariaUser();
					lgcAfpw = lgcCtx.getAfariaPassword();
				} catch (LogonCoreException e) {
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.w(LOG_TAG, "Empty Afaria credentials!");
					} else {
						smpLogger.logWarning("Empty Afaria credentials!");
					}
					lgcAfuser = null;
					lgcAfpw = null;
				}						
				
				// get current cert
				X509Certificate cert;
				
				// create Afaria object
				Object afariaES = null;
				// Credentials are passed on only when both are present and non-empty; otherwise
				// the credential object is created with two nulls.
				if (lgcAfuser != null && lgcAfpw != null && lgcAfuser.length > 0 && lgcAfpw.length > 0 ) {
					afariaES = afariaHelper.createAfariaCredential(String.valueOf(lgcAfuser), String.valueOf(lgcAfpw));
					
				} else {
					afariaES = afariaHelper.createAfariaCredential(null, null);
				}
				
				// Both halves of the key pair go to the helper; the private key is kept in the key
				// manager below for later client authentication.
				cert = afariaHelper.getX509Certificate(pub, priv, afariaES);
				
				if (cert != null) {
					manager = new MyX509KeyManager(KEY_ALIAS_AFARIA, priv, cert);
				}
			} catch (InvalidParameterException e) {
				if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, e.getMessage());
				} else {
					smpLogger.logError(e.getMessage(), e);
				}
			} catch (NoSuchAlgorithmException e) {
				if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, "Error in initializing KeyPairGenerator", e);
				} else {
					smpLogger.logError("Error in initializing KeyPairGenerator", e);
				}
			} catch (IllegalAccessException e) {
				if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, AFARIA_ERROR);
				} else {
					smpLogger.logError(AFARIA_ERROR);
				}
			} catch (IllegalArgumentException e) {
				if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, AFARIA_ERROR);
				} else {
					smpLogger.logError(AFARIA_ERROR);
				}
			} catch (InvocationTargetException e) {
				Throwable t = e.getCause();
				String name = t.getClass().getName();
				// Only this seed data exception marks the Afaria credentials as not provided; any
				// other cause is neither logged nor recorded, and the method returns null.
				if (name.equals("com.sybase.afaria.SeedDataAPI$SeedDataAPIException")) {
					lgCtx.getLogonState().setIsAfariaCredentialsProvided(false);
					
					if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG, t.getMessage(), t);
					} else {
						smpLogger.logError(t.getMessage(), t);
					}
				}
			} catch (InstantiationException e) {
				if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.e(LOG_TAG, AFARIA_ERROR);
				} else {
					smpLogger.logError(AFARIA_ERROR);
				}
			}
		} else {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.i(LOG_TAG, "Afaria client library isn't accessible!");
			} else {
				smpLogger.logInfo("Afaria client library isn't accessible!");
			}
		}
		
		return manager;
	}
	
	/**
	 * Encodes a certificate in Base64 and signs. Returns null if encoding or signing fail.
	 * @param cert the certificate to encode
	 * @param pKey the privateKey to use to for signing of the certificate
	 * @return certificate in BASE64 encoding
	 */
	public String encodeCertificate(X509Certificate cert, PrivateKey pKey) {
		byte[] eCert = null;
		try {
			eCert = cert.getEncoded();
			if (eCert != null) {
				byte[] certBlob = null;
				certBlob = makeCertBlob(eCert, pKey);
				if(certBlob != null) {
					// Null is also returned when the encoded certificate or the blob is null,
					// without any logging.
					return new String(Base64.encode(certBlob, Base64.DEFAULT), Charset.forName("UTF-8"))
						.replaceAll("[\n\r]", "");
				}
			}
				
		} catch (CertificateEncodingException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				smpLogger.logError(e.getLocalizedMessage());
			}
		} catch (IOException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				smpLogger.logError(e.getLocalizedMessage());
			}
		} catch (GeneralSecurityException e) {
			if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			} else {
				smpLogger.logError(e.getLocalizedMessage());
			}
		}
		return null;
	}
	
	/**
	 * Builds a DER-style SEQUENCE of two OCTET STRINGs, the certificate and its signature,
	 * followed by INTEGER 1. For example, a 900-byte certificate and a 256-byte signature give a
	 * length prefix of 82 03 84 and a prefix of 82 01 00, so the inner content is
	 * 1+3+900+1+3+256+3 = 1167 bytes, encoded as 82 04 8F, and the whole blob is 1171 bytes.
	 */
	private static byte[] makeCertBlob(byte[] certBytes, PrivateKey signingKey) throws
			IOException,
			GeneralSecurityException {

		byte[] signature = signBytes(signingKey, certBytes);

		byte[] certLengthBytes = getAsn1LengthBytes(certBytes.length);
		byte[] sigLengthBytes = getAsn1LengthBytes(signature.length);

		// The array is only used to measure the inner content length; its contents are never
		// written.
		byte[] innerBytes = new byte[1 /*0x04 tag*/ + certLengthBytes.length
				+ certBytes.length
				+ 1 /*0x04*/ + sigLengthBytes.length + signature.length
				+ 1 /*0x02*/ + 1 /*[1]*/ + 1 /*[1]*/];
		byte[] totalLengthBytes = getAsn1LengthBytes(innerBytes.length);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x30);
		baos.write(totalLengthBytes);
		baos.write(0x04);
		baos.write(certLengthBytes);
		baos.write(certBytes);
		baos.write(0x04);
		baos.write(sigLengthBytes);
		baos.write(signature);
		// Trailing INTEGER: tag 0x02, length 1, value 1, which makes up the three bytes counted at
		// the end of the size sum above.
		baos.write(0x02);
		baos.write(1);
		baos.write(1);
		return baos.toByteArray();
	}

	/**
	 * Encodes a DER length: values below 128 take one byte, and larger values take 0x80 plus the
	 * byte count, followed by the big-endian bytes. For example, 300 is 0x012C, which needs two
	 * bytes, so the result is 82 01 2C; a value of 0 gives the single byte 00.
	 */
	private static byte[] getAsn1LengthBytes(int length) {
		if (length < 128) {
			return new byte[] { (byte) length };
		}

		int n = length;
		int lengthBytes = 0;
		while (n != 0) {
			lengthBytes++;
			n = n >> 8;
		}

		byte[] result = new byte[lengthBytes + 1];
		result[0] = (byte) (0x80 | lengthBytes);
		n = length;
		int i = lengthBytes;
		// Fills the array from the last index backward, so the most significant byte ends up right
		// after the count byte.
		while (n != 0) {
			result[i] = (byte) (n & 0xFF);
			n = n >> 8;
			i--;
		}
		return result;
	}
	
	/**
	 * Hashes the payload with SHA-512 and encrypts the 64-byte digest with the RSA private key
	 * using PKCS#1 padding. The digest is not wrapped in an algorithm identifier as a Signature
	 * object would do. The output is as long as the key modulus, for example 256 bytes for a
	 * 2048-bit key, and any non-RSA key raises NoSuchAlgorithmException.
	 */
	private static byte[] signBytes(PrivateKey key, byte[] payload)
			throws GeneralSecurityException {
		String algorithm = key.getAlgorithm();
		if (!algorithm.equals(PKI_RSA)) {
			throw new NoSuchAlgorithmException();
		}
		MessageDigest digest = MessageDigest.getInstance("SHA-512");
		digest.update(payload, 0, payload.length);
		byte[] payloadDigest = digest.digest();

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(payloadDigest);
	}

	/**
	 * When the secure store is available, its VK_KEYSTORE entry takes precedence, and the field is
	 * used only if that entry is null; without a store, the field is returned.
	 */
	public byte[] getKeyStoreArray() throws LogonCoreException {
		byte[] keyStoreArray = this.keyStoreArray;
		
		if (LogonCore.getInstance().isStoreAvailable()) {
			keyStoreArray = LogonCore.getInstance().getByteObjectFromStore("VK_KEYSTORE");
			
			if (keyStoreArray == null) {
				keyStoreArray = this.keyStoreArray;
			}
		} else if (keyStoreArray == null) {
			keyStoreArray = this.keyStoreArray;
		}
		
		return keyStoreArray;
	}

	/**
	 * With a secure store the bytes go only to the store and the field keeps its old value;
	 * without one they replace the field.
	 */
	public void setKeyStoreArray(byte[] keyStoreArray) throws LogonCoreException {
		if (LogonCore.getInstance().isStoreAvailable()) {
			LogonCore.getInstance().addObjectToStore("VK_KEYSTORE", keyStoreArray);
		} else {
			this.keyStoreArray = keyStoreArray;
		}
	}
	
	/**
	 * Zeroes the in-memory bytes before dropping them, so any caller still holding the same array
	 * sees zeros; a copy in the secure store is left untouched.
	 */
	public void cleanKeyStoreArray() {
		if (keyStoreArray != null) {
			Arrays.fill(keyStoreArray, (byte) 0);
			keyStoreArray = null;
		}
	}
	
	public void setCertificate(X509KeyManager keyManager) {
		this.keyManager = keyManager;
	}
	
	public X509KeyManager getCertificate() {
		
		return keyManager;
	}
	
	/**
	 * Only channels built after this call see the new map, because createChannel passes the field
	 * when it builds a channel.
	 */
	public void addRegistrationPreferences(Map<String, Object> prefs) {
		regPrefs = prefs;
	}
	
	/**
	 * Sets application settings 
	 * @param applicationSettings 
	 */
	public void setAppSettings(AppSettings applicationSettings) {
		// Creates the channel from the stored context if no registration has built one yet.
		LogonChannel currentChannel = getLogonChannel();
		currentChannel.setApplicationSettings(applicationSettings);
	}
	
	/**
	 * this class uses directly the client certificate for the authentication
	 * with the backend
	 */
	public static class MyX509KeyManager implements X509KeyManager {

		/**
		 * Both maps are keyed by the single alias given to the constructor, so each lookup
		 * succeeds only for that alias and returns null for any other.
		 */
		private Map<String, PrivateKey> pKeys = new HashMap<String, PrivateKey>();
		private Map<String, X509Certificate[]> certChains = new HashMap<String, X509Certificate[]>();
		
		private String alias;

		public MyX509KeyManager(String alias, PrivateKey pKey,
				X509Certificate cert) {
			this.alias = alias;
			pKeys.put(alias, pKey);
			certChains.put(alias, new X509Certificate[] { cert });
		}

		/**
		 * Always answers with the one alias, whatever key types, issuers or socket are given.
		 */
		@Override
		public String chooseClientAlias(String[] type, Principal[] issuers,
				Socket socket) {

			return this.alias;
		}
		
		@Override
		public String chooseServerAlias(String type, Principal[] issuers,
				Socket socket) {
			return this.alias;
		}

		@Override
		public X509Certificate[] getCertificateChain(String alias) {
			return certChains.get(alias);
		}

		/**
		 * Ignores the key type and issuers and returns every alias, which is exactly one for an
		 * instance built by the constructor.
		 */
		@Override
		public String[] getClientAliases(String keyType, Principal[] issuers) {
			String[] aliases = new String[pKeys.size()];
			pKeys.keySet().toArray(aliases);
			return aliases;
		}

		@Override
		public PrivateKey getPrivateKey(String alias) {
			return pKeys.get(alias);
		}

		@Override
		public String[] getServerAliases(String keyType, Principal[] issuers) {
			return new String[] { this.alias };
		}

	}
}
