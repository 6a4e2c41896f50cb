package com.sap.mp.cordova.plugins.authProxy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.security.KeyChainException;

import java.net.InetAddress;
import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.net.ssl.X509KeyManager;

/** SystemKeyManager uses the KeyChain in Android to select client certificates for the user.
 * If AuthProxy is set to remember the system certificate selection, the most recently used
 * client certificate alias is stored based on the server host and port and reused without prompting.
 */
class SystemKeyManager implements X509KeyManager
{
	private Activity _containerActivity;

	private CertSource _certSource;
	private String _hostAndPort;
	private boolean _notified = false;
	private String _tempAliasForDialog;	// This is just so we can notify other threads of the alias in a safe multi-threaded manner
	private volatile boolean _userSelectedNullCertificate = false; // this is such that we know NOT to give the user the dialog again if they already selected "no certificate"
	private static SharedPreferences _sharedPrefs;
	private String[] _keyTypes;
	private Principal[] _issuers;
	private Socket _socket;

	private static final String SYSTEM_KEY_MANAGER_SHARED_PREFERENCES = "SYSTEM_KEY_MANAGER_SHARED_PREFERENCES";

	SystemKeyManager(Activity containerActivity, CertSource certSource, String loggerIdentifier, int port) throws AuthProxyException
	{
		_containerActivity = containerActivity;
		_certSource = certSource;
		// The key is lower-cased so that host names differing only in case share one stored alias,
		// for example "Host.Example" and port 443 both give "host.example:443".
		_hostAndPort = loggerIdentifier.toLowerCase(Locale.getDefault()) + ":" + port;

		// The preferences object is static and shared by every instance, so it is fetched only
		// once, from the first activity that builds a key manager.
		if(_sharedPrefs == null)
		{
			_sharedPrefs = _containerActivity.getSharedPreferences(SYSTEM_KEY_MANAGER_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		}

		return;
	}

	public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket)
	{
		return (initializeKeyChain(keyTypes, issuers, socket, CertSource.getCertAlias(_certSource)));
	}

	public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket)
	{
		return (null);
	}

	public String[] getClientAliases(String keyType, Principal[] issuers)
	{
		return (null);
	}

	public String[] getServerAliases(String keyType, Principal[] issuers)
	{
		return (null);
	}

	public X509Certificate[] getCertificateChain (String alias)
	{
		try
		{
			return (KeyChain.getCertificateChain(_containerActivity, alias));
		}
		catch(KeyChainException ke)
		{
		}
		catch(InterruptedException ie)
		{
		}

		return (null);
	}

	public PrivateKey getPrivateKey(String alias)
	{
		PrivateKey pk = null;

		// Matches any release string that starts with "4.1", so "4.10" would also take this
		// branch.
		if (Build.VERSION.RELEASE.startsWith("4.1"))
		{
			// Getting the key from the KeyChain on Android 4.1 would crash the app,
			// so we log a message and return the pk initialized at the declaration.
			AuthProxy.clientLogger.logError("Returning null for the private key. " + 
					"Due to an issue with Android 4.1, getting the real private key would cause this app to crash.");
		}
		else
		{
			try
			{
				pk = KeyChain.getPrivateKey(_containerActivity, alias);
			}
			catch(KeyChainException e)
			{
				// we do not want to throw a private key exception yet
				// so that we can attempt to reinitialize the keychain.
				AuthProxy.clientLogger.logWarning("KeyChainException while getting private key: " + e.toString());

				// the stored alias for this host and port may point to a certificate that no longer exists,
				// so remove it before choosing again.
				if(_sharedPrefs != null)
				{
					_sharedPrefs.edit()
							.remove(_hostAndPort)
							.apply();
				}

				// then we need attempt to initialize the keychain again (reprompting the user if we have to).
				String reacquiredAlias = initializeKeyChain(_keyTypes, _issuers, _socket, null);
				if(reacquiredAlias != null)
				{
					try
					{
						pk = KeyChain.getPrivateKey(_containerActivity, reacquiredAlias);
					}
					catch(KeyChainException e2)
					{
						AuthProxy.clientLogger.logError("KeyChainException while getting private key, even after reinitializing the keychain: " + e2.toString());
					}
					catch(InterruptedException e2)
					{
						AuthProxy.clientLogger.logError("InteruptedException while getting private key: " + e2.toString());
					}
				}
			}
			catch(InterruptedException e)
			{
				AuthProxy.clientLogger.logError("InteruptedException while getting private key: " + e.toString());
			}
			catch(AssertionError e)
			{
				AuthProxy.clientLogger.logError("AssertionError while getting private key: " + e.getLocalizedMessage());
			}
		}

		return pk;
	}

	static void removeStoredAlias(RequestInfo requestInfo)
	{
		Uri uri = Uri.parse(requestInfo.getUrl());
		String hostString = uri.getHost().toLowerCase(Locale.getDefault());
		// Uri.getPort returns -1 when the URL has no explicit port, so the key becomes "host:-1"
		// and matches only entries stored under that same port.
		String portString = Integer.toString(uri.getPort());
		String hostAndPort = hostString + ":" + portString;

		if(_sharedPrefs != null)
		{
			_sharedPrefs.edit()
					.remove(hostAndPort)
					.apply();
		}

		return;
	}

	static void removeAllStoredAliases()
	{
		if (_sharedPrefs != null) 
		{
			_sharedPrefs.edit()
					.clear()
					.apply();
		}
		
		return;
	}

	// Only ever call this function from a public, overridden method from X509KeyManager.
	// Returns the stored alias when it can be reused, otherwise shows the KeyChain dialog
	// and blocks until the user has chosen an alias.
	private String initializeKeyChain(String[] keyTypes, Principal[] issuers, Socket socket, String certAlias)
	{
		_keyTypes = keyTypes;
		_issuers = issuers;
		_socket = socket;
		_userSelectedNullCertificate = false;
		
		// With no preferences the stored alias counts as null, and the dialog is always shown.
		String defaultAlias = _sharedPrefs != null? _sharedPrefs.getString(_hostAndPort, null) : null;
		String alias = null;
		if(AuthProxy.getRememberSystemCertificateSelection() == true)
		{
			// reuse the stored alias if none was explicitly specified
			if(certAlias == null && defaultAlias != null)
			{
				return defaultAlias;
			}
			else if(certAlias != null && certAlias.equals(defaultAlias) == true)
			{
				return certAlias;
			}
			else // (defaultAlias == null || defaultAlias.equals(certAlias) == false)
			{
				alias = certAlias;
			}
		}
		else if(certAlias == null && defaultAlias != null)
		{
			// preselect the stored alias in the dialog
			alias = defaultAlias;
		}
		else
		{
			alias = certAlias;
		}

		synchronized (SystemKeyManager.class) 
		{
			if(keyTypes == null)
			{
				keyTypes = new String[1];
				keyTypes[0] = "RSA";
			}

			String host = null;
			int port = -1;
			if(socket != null)
			{
				InetAddress hostAddress = socket.getInetAddress();
				host = hostAddress.toString();
				port = socket.getPort();
			}

			_notified = false;
			// _userSelectedNullCertificate is reset to false at the top of this method, so this
			// early return is reached only if another thread sets it between that reset and this
			// check.
			if(_userSelectedNullCertificate == true && _sharedPrefs.getString(_hostAndPort, null) == null)
			{
				return null;
			}

			final SystemKeyManager keyManager = this;
			// choosePrivateKeyAlias returns at once and reports the choice later through the
			// callback, so the calling thread has to block below until the callback has run.
			KeyChain.choosePrivateKeyAlias(_containerActivity, new KeyChainAliasCallback()
			{
				@Override
				public void alias(String actuallySelectedAlias)
				{
					// The alias is written before _notified is set, so a waiter that sees
					// _notified as true also finds the chosen alias in place.
					keyManager._tempAliasForDialog = actuallySelectedAlias;
					keyManager._notified = true;
					synchronized(keyManager) 
					{
						keyManager.notifyAll();
					}
				}
			}, keyTypes, issuers, host, port, alias);

			try
			{
				synchronized(this)
				{
					// The loop guards against spurious wakeups, and it also covers a callback that
					// runs before this thread starts waiting.
					while(_notified == false)
					{
						wait();
					}
				}
			}
			catch(InterruptedException e)
			{
				AuthProxy.clientLogger.logError("InteruptedException: " + e.toString());
			}
			
			// The choice is stored even when it is null, so a "no certificate" answer is
			// remembered for this host and port as well.
			_sharedPrefs.edit()
					.putString(_hostAndPort, _tempAliasForDialog)
					.apply();
			
			if(_tempAliasForDialog == null)
			{
				_userSelectedNullCertificate = true;
			}
			else
			{
				_userSelectedNullCertificate = false;
			}

			return(_tempAliasForDialog);
		}
	}
}
