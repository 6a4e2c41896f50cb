/*
 * Builds client-certificate key managers for TLS from PKCS12 files on device storage, and wraps
 * them so that a configured alias can be forced. loadCertificates reads the file, first at the
 * given path and then under "mnt/sdcard/". It returns the first X509KeyManager that the default
 * KeyManagerFactory yields. If storage permission is missing, it requests it, blocks until
 * userPermissionResult signals, and retries. The wrapper's constructor checks that the configured
 * alias has a private key; chooseClientAlias prefers that alias, and the other client methods
 * delegate to the wrapped manager.
 */
package com.sap.mp.cordova.plugins.authProxy;

import android.Manifest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509KeyManager;

/*
 * "Decorator" that appends a alias filter to a KeyManager in order to enable
 * use of certificates stored in the device's file system.
 */
final class FileKeyManager implements X509KeyManager {
	/**
	 * Monitor shared by the thread blocked in loadCertificates and the thread calling
	 * userPermissionResult; _notified is the condition checked under it, and being volatile it is
	 * visible across both threads.
	 */
	final static Object _fileKeyManagerLock = new Object();
	static volatile boolean _notified = false;

	private X509KeyManager _keyManager;
	private CertSource _certSource;

	/**
	 * Fails with -104 when the cert source names an alias for which the wrapped manager returns no
	 * private key; with no alias configured, nothing is checked.
	 */
	FileKeyManager(X509KeyManager keyManager, CertSource certSource) throws AuthProxyException {
		_keyManager = keyManager;
		_certSource = certSource;

		String alias = CertSource.getCertAlias(certSource);
		if (alias != null && this.getPrivateKey(alias) == null) {
			AuthProxy.clientLogger.logWarning("Attempted to use certificate from keystore, but " + alias + " is not in the keystore.");
            throw new AuthProxyException(-104, String.format("Certificate key \"%s\" not found in the keystore.", alias));
		}
	}

	/**
	 * Returns null when the factory produces no X509KeyManager. A missing file maps to -105, a
	 * parse or read failure to -106, denied permission to -122, and other security errors to -1.
	 */
	static X509KeyManager loadCertificates(String path, String pswd) throws AuthProxyException {
		GeneralSecurityException gse;

		if (AuthProxy.getCordovaInterface().hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
			FileInputStream fileInputStream = null;

			// Load the certificates
			try {
				// Try retrieving the specified certificate - with an absolute path.
				AuthProxy.clientLogger.logDebug("Loading certificate from file with path: " + path);

				KeyStore ks = KeyStore.getInstance("PKCS12");
				char[] password;

				// A null password becomes an empty char array, which is used both to open the
				// store and to initialise the factory.
				if (pswd == null) {
					password = new char[0];
				} else {
					password = pswd.toCharArray();
				}

				try {
					fileInputStream = new FileInputStream(new File(path));
					ks.load(fileInputStream, password);
				} catch (FileNotFoundException fnfe) {
					// Only FileNotFoundException triggers this fallback, which prefixes a relative
					// "mnt/sdcard/" to the given path, so "certs/a.p12" becomes
					// "mnt/sdcard/certs/a.p12".
					AuthProxy.clientLogger.logDebug("Certificate not found, trying path: " + "mnt/sdcard/" + path);
					FileInputStream sdcardFileInputStream = null;
					try {
						sdcardFileInputStream = new FileInputStream(new File("mnt/sdcard/" + path));
						ks.load(sdcardFileInputStream, password);
					} catch (FileNotFoundException fnfe2) {
						// Could not find the certificate file at the specified location
						AuthProxy.clientLogger.logError("Attempted to use certificate from file, but file does not exist.");
						throw new AuthProxyException(-105, String.format("Certificate file does not exist: %s.", path), fnfe2);
					} catch (CertificateException ce) {
						// Format of the certificate file was invalid.
						AuthProxy.clientLogger.logError("Attempted to use certificate from file, but format of file is invalid.");
						throw new AuthProxyException(-106, "Incorrect certificate file format.", ce);
					} catch (IOException ioe) {
						// Format of the certificate file was invalid.
						AuthProxy.clientLogger.logError("Attempted to use certificate from file, but format of file is invalid.");
						throw new AuthProxyException(-106, "Incorrect certificate file format.", ioe);
					} finally {
						// Each stream is closed in its own finally block, and a close failure is
						// only logged, so it never replaces the result or the exception already in
						// flight.
						if (sdcardFileInputStream != null) {
							try {
								sdcardFileInputStream.close();
							} catch (IOException ioe4) {
								AuthProxy.clientLogger.logError("IOException while closing FileInputStream (SD card): " + ioe4.getLocalizedMessage());
							}
						}
					}
				} catch (CertificateException ce) {
					// Format of the certificate file was invalid.
					AuthProxy.clientLogger.logError("Attempted to use certificate from file, but format of file is invalid.");
					throw new AuthProxyException(-106, "Incorrect certificate file format.", ce);
				} catch (IOException ioe2) {
					// Format of the certificate file was invalid (could be incorrect password).
					AuthProxy.clientLogger.logError("Attempted to use certificate from file, but format of file is invalid.");
					throw new AuthProxyException(-106, "Incorrect certificate file format.", ioe2);
				} finally {
					if (fileInputStream != null) {
						try {
							fileInputStream.close();
						} catch (IOException ioe3) {
							AuthProxy.clientLogger.logError("IOException while closing FileInputStream: " + ioe3.getLocalizedMessage());
						}
					}
				}
				
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				// The same password must also unlock the private keys inside the store.
				kmf.init(ks, password);
				KeyManager[] kms = kmf.getKeyManagers();
				   
				for (KeyManager km : kms) {
					if (km instanceof X509KeyManager) {
						return (X509KeyManager) km;
					}
				}
				
				return null;
			} catch (GeneralSecurityException gse2) {
				// Security errors from getInstance, load or init land here and fall through to the
				// -1 error below the if/else.
				gse = gse2;
			}
		} else {
			// Permission to read external storage - needs to be re-requested.
			// Set up a way to block on the permission result.
			_notified = false;
			// _notified is cleared before the request so that a signal left over from an earlier
			// request cannot end this wait. The loop then rewaits on spurious wakeups until
			// userPermissionResult sets the flag.
			AuthProxy.getCordovaInterface().requestPermission(AuthProxy.getAnInstance(), 0, Manifest.permission.READ_EXTERNAL_STORAGE);
			try {
				synchronized(_fileKeyManagerLock) {
					while (!_notified) {
						_fileKeyManagerLock.wait();
					}
				}
			} catch (InterruptedException ie) {
				// An interrupt ends the wait early, and the permission is then rechecked below, so
				// the method either retries or fails with -122.
				AuthProxy.clientLogger.logError("InteruptedException: " + ie.toString());
			}

			if (AuthProxy.getCordovaInterface().hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
				// try loading the certificate again
				return loadCertificates(path, pswd);
			} else {
                throw new AuthProxyException(-122, "Permission to read external storage was denied.");
			}
		}

		AuthProxy.clientLogger.logError("GeneralSecurityException while loading certificates: " + gse.toString());

        throw new AuthProxyException(-1, String.format("Unknown Error. Details : %s.", gse.getLocalizedMessage()), gse);
	}

	static void userPermissionResult() {
	    // Called when the user either allows or denies access to read external storage
	    // - this call then returns control back to thread that called loadCertificates().

	    synchronized (_fileKeyManagerLock) {
			// The flag is set under the lock before notifyAll, so a caller that has not yet
			// reached wait sees it and skips blocking.
			_notified = true;
		    _fileKeyManagerLock.notifyAll();
		}
	}

	/**
	 * A configured alias is returned without looking at keyTypes or issuers; the constructor has
	 * already confirmed that its private key exists.
	 */
	@Override
	public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
		String alias = CertSource.getCertAlias(this._certSource);
		if (alias != null) {
			return alias;
		} else {
			return this._keyManager.chooseClientAlias(keyTypes, issuers, socket);
		}
	}

	@Override
	public X509Certificate[] getCertificateChain(String alias) {
		return _keyManager.getCertificateChain(alias);
	}

	@Override
	public String[] getClientAliases(String keyType, Principal[] issuers) {
		return _keyManager.getClientAliases(keyType, issuers);
	}

	@Override
	public PrivateKey getPrivateKey(String alias) {
		return _keyManager.getPrivateKey(alias);
	}

	/**
	 * Server alias selection always yields null, so this manager supplies only client
	 * certificates.
	 */
	@Override
	public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
		return null;
	}

	@Override
	public String[] getServerAliases(String keyType, Principal[] issuers) {
		return null;
	}
}
