/*
 * Builds TLS sockets for the Apache HTTP client on top of the platform's
 * SSLCertificateSocketFactory, using one wrapped manager object as both trust manager and key
 * manager. The constructor configures the factory. It then uses reflection on platform internals
 * to pull out the factory's inner delegate and plant the same key manager in it, so client
 * certificates also apply on proxy tunnels. Each socket request goes through createSocket, which
 * picks a direct or tunneled socket, optionally narrows its protocols to TLS, sets the SNI
 * hostname and handshake timeout, performs the handshake and verifies the hostname before
 * returning it. The filtered protocol list and the timeout setter found by reflection are cached
 * in instance fields after first use.
 */
package com.sap.mobile.lib.request;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.util.AndroidRuntimeException;

import com.sap.mobile.lib.supportability.ILogger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.params.HttpParams;

/**
 * The class is a wrapper for SSLCertificateSocketFactory; sockets created on an already connected
 * socket (proxy case) are wrapped through the factory's internal delegate.
 */
final class InternalTlsSocketFactory implements LayeredSocketFactory {
	private final static String TAG = InternalTlsSocketFactory.class.getSimpleName();
	private static final String className = TAG;
	/**
	 * Lowest API level the constructors accept; on older devices construction throws
	 * AndroidRuntimeException.
	 */
	private final static int minApi = 14;
	private final static int buildApi = Build.VERSION.SDK_INT;
	/**
	 * Static, so all instances share it; it is assigned only when a constructor gets no ILogger,
	 * and it is read only in branches where mLogger is null.
	 */
	private static ClientLogger clientLogger = null;

	// SSLSocketFactory instance used for Socket creation and wrapping
	private final SSLCertificateSocketFactory factory;
	// SSLSocketFactory instance from SSLCertificateSocketFactory, used for Tunneling HTTPS support (createSocket(Socket, ...))
	private final SSLSocketFactory factoryWithReflection;

	// Server Name Indication setting
	private final boolean strictSNI;
	// whether to force TLS support
	private final boolean forceTLS;
	// store of enabled TLS protocols
	private String[] enabledTLSProtocols;

	// reflection to access SSLSocket.setHostname
	private Method sslSocketSetHostnameMethod;
	// used to track the reflection access status to setHostname
	private boolean sslSocketSetHostnameDisabled;
	// reflection to access SSLSocket.setHandshakeTimeout
	private Method sslSocketSetHandshakeTimeoutMethod;
	// used to track the reflection access status to setHandshakeTimeout
	private boolean sslSocketSetHandshakeTimeoutDisabled;

	// User defined Handshake timeout in millis
	private final int handshakeTimeoutMillis;

	/**
	 * Optional logger; when it is null, every log call in this class goes to the static
	 * clientLogger instead.
	 */
	private final ILogger mLogger;

	/**
	 * Defaults are a handshake timeout of 0, strict SNI on, TLS-only protocols on and no ILogger.
	 */
	public InternalTlsSocketFactory(final IRequestManager requestManager) throws AndroidRuntimeException,
			GeneralSecurityException {
		this(requestManager, 0, true, true);
	}

	public InternalTlsSocketFactory(final IRequestManager requestManager, int timeout, boolean strictSNI, boolean forceTLS) throws
			AndroidRuntimeException, GeneralSecurityException {
		this(requestManager, timeout, strictSNI, forceTLS, null);
	}


	@SuppressWarnings("deprecation")
	public InternalTlsSocketFactory(final IRequestManager requestManager, int timeout, boolean strictSNI, boolean forceTLS, final ILogger logger)
			throws AndroidRuntimeException, GeneralSecurityException {
		// Compares the running device's API level with minApi (14) before any other work is done.
		if (buildApi < minApi) {
			throw new AndroidRuntimeException(className + "is not supported with API Level " + buildApi);
		}

		this.mLogger = logger;
		// Without an ILogger, falls back to the supportability client logger, which needs the
		// context from the request manager's preferences.
		if (logger == null

		)
			clientLogger = Supportability.getInstance().getClientLogger(requestManager.getPreferences()

					.getContext(), "com.sap.smp.request");


		this.handshakeTimeoutMillis = timeout;
		this.strictSNI = strictSNI;
		this.forceTLS = forceTLS;

		SSLSocketFactory delegate = null;

		// getDefault is given the handshake timeout and a null session cache, so the factory keeps
		// no SSL session cache.
		factory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(timeout, null);

		// init trust and key managers
		TrustManager[] tms = requestManager.getConnectivityParameters().getTrustManagers();
		// The same wrapper serves as the trust manager and the key manager, so server validation
		// and client certificate selection both come from the connectivity trust managers.
		HttpsTrustManager finalTrustManagers = new HttpsTrustManager(tms);
		factory.setTrustManagers(new X509TrustManager[] { finalTrustManagers });
		factory.setKeyManagers(new X509KeyManager[] { finalTrustManagers });

		// derive the internal SSLSocketFactory used for tunneling over a proxy, needed to bind KeyManagers correctly
		try {
			// getDelegate is not public, so it is looked up as a declared method on the factory's
			// runtime class and made accessible before it is invoked.
			Method getDelegateMethod = factory.getClass().getDeclaredMethod("getDelegate");
			getDelegateMethod.setAccessible(true);
			delegate = (SSLSocketFactory) getDelegateMethod.invoke(factory);

			// update key managers
			Field sslParametersField = delegate.getClass().getDeclaredField("sslParameters");
			sslParametersField.setAccessible(true);
			Object sslParameters = sslParametersField.get(delegate);
			// The key manager field has two possible names: the first is tried and, on
			// NoSuchFieldException, the second; if both are missing, the exception reaches the
			// outer catch.
			try {
				// field named keyManager in some SSLParametersImpl versions
				Field x509KeyManagerField = sslParameters.getClass().getDeclaredField("keyManager");
				x509KeyManagerField.setAccessible(true);
				x509KeyManagerField.set(sslParameters, finalTrustManagers);
			} catch (NoSuchFieldException nsfe) {
				// otherwise the field is named x509KeyManager
				Field x509KeyManagerField = sslParameters.getClass().getDeclaredField("x509KeyManager");
				x509KeyManagerField.setAccessible(true);
				x509KeyManagerField.set(sslParameters, finalTrustManagers);
			}
		} catch (Exception e) {
			// discard all errors and log warning
			if (mLogger != null) {
				// Reflection failures are only logged and the constructor still succeeds.
				// factoryWithReflection then stays null, so a later tunneled socket fails inside
				// createSocketThroughTunnel and is reported as an SSLException.
				mLogger.w(TAG, e);
			} else {
				clientLogger.logWarning(TAG, e);
			}
		}

		factoryWithReflection = delegate;
	}


	/**
	 * Only the layered createSocket(Socket, ...) is supported; the plain connect and create entry
	 * points always throw.
	 */
	@Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Socket createSocket() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isSecure(Socket socket) {
		// The && test binds before the ternary: a socket counts as secure only when it is a
		// non-null, connected SSLSocket, and anything else yields false.
		return socket != null && socket instanceof SSLSocket ? socket.isConnected() : false;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws SSLException {
		SSLSocket sslSocket;

		// A missing or unconnected socket means there is no proxy tunnel, so a new socket goes
		// straight to host:port; a connected socket is treated as an established tunnel and TLS is
		// layered over it.
		if (socket == null || !socket.isConnected()) {
			sslSocket = createDirectSocket(host, port);
		} else {
			sslSocket = createSocketThroughTunnel(socket, host, port, autoClose);
		}

		// Protocol filtering, the SNI hostname and the handshake timeout are all applied before
		// startHandshake because each one shapes the handshake.
		if (forceTLS) {
			sslSocketForceTls(sslSocket);
		}

		sslSocketSetHostname(sslSocket, host);

		sslSocketSetHandshakeTimeout(sslSocket, handshakeTimeoutMillis);

		try {
			sslSocket.startHandshake();
			// The handshake has already accepted the certificate chain; this step adds the host
			// name check and closes the socket when it fails. SSLPeerUnverifiedException is an
			// SSLException, so the catch below rethrows it unchanged, while other IOExceptions are
			// wrapped.
			if (!new BrowserCompatHostnameVerifier().verify(host, sslSocket.getSession())) {
				sslSocket.close();
				throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
			}
			return sslSocket;
		} catch (SSLException e) {
			throw e;
		} catch (IOException iex) {
			throw new SSLException("Unable to start handshake ", iex);
		}
	}

	private SSLSocket createDirectSocket(String host, int port) throws SSLException {
		try {
			// The host is resolved first and the socket is created by address; for this path the
			// host name check comes from createSocket after the handshake.
			return (SSLSocket) factory.createSocket(InetAddress.getByName(host), port);
		} catch (SSLException sex) {
			throw sex;
		} catch (Exception ex) {
			throw new SSLException("Unable to create direct TLS socket to " + host + ":" + port, ex);
		}
	}

	private SSLSocket createSocketThroughTunnel(Socket tunnelSocket, String host, int port, boolean autoClose) throws SSLException {
		try {
			// Layers TLS over the connected tunnel through the delegate that carries the injected
			// key manager; autoClose decides whether closing the TLS socket also closes the
			// tunnel.
			return (SSLSocket) factoryWithReflection.createSocket(tunnelSocket, host, port, autoClose);
		} catch (Exception ex) {
			throw new SSLException("Unable to create tunneled TLS socket to " + host + ":" + port, ex);
		}
	}

	private void sslSocketSetHandshakeTimeout(SSLSocket sslSocket, int timeoutInMillis) throws SSLException {
		try {
			// look the method up once, then apply it to every socket
			if (!sslSocketSetHandshakeTimeoutDisabled
					&& sslSocketSetHandshakeTimeoutMethod == null) {
				sslSocketSetHandshakeTimeoutMethod = sslSocket.getClass().getMethod("setHandshakeTimeout",
						int.class);
			}

			if (sslSocketSetHandshakeTimeoutMethod != null) {
				sslSocketSetHandshakeTimeoutMethod.invoke(sslSocket, timeoutInMillis);
			}

		} catch (Exception ex) {
			if (mLogger != null) {
				mLogger.w(TAG, "sslSocketSetHandshakeTimeoutMethod is disabled", ex);
			} else {
				clientLogger.logWarning("sslSocketSetHandshakeTimeoutMethod is disabled", ex);
			}
			// After a failure the lookup is not tried again, but this socket creation still aborts
			// with an SSLException; a method that was already cached keeps being invoked.
			sslSocketSetHandshakeTimeoutDisabled = true;
			throw new SSLException("Unable to set handshake timeout on socket", ex);
		}
	}

	private void sslSocketSetHostname(SSLSocket sslSocket, String host) throws SSLException {

		if (mLogger != null) {
			mLogger.i(TAG, "Hostname: " + host);
		} else {
			clientLogger.logInfo("Hostname: " + host);
		}

		if (mLogger != null) {
			mLogger.i(TAG, "Setting hostname on sslSocket for SNI");
		} else {
			clientLogger.logInfo("Setting hostname on sslSocket for SNI");
		}

		// setHostname enables SNI for host on this socket; the two log lines above run on every
		// call, before it.
		factory.setHostname(sslSocket, host);
	}

	/**
	 * Method to filter out unwanted <code>SSLSocket</code> protocols.
	 */
	private void sslSocketForceTls(SSLSocket sslSocket) {
		// Example: supported {SSLv3, TLSv1, TLSv1.2} upper-case to SSLV3, TLSV1 and TLSV1.2, so
		// SSLV3 is logged as disabled and {TLSv1, TLSv1.2} is kept in its original spelling. If no
		// name starts with TLS, an empty array is stored and applied to every socket.
		if (enabledTLSProtocols == null) {
			String[] protocol = sslSocket.getSupportedProtocols();
			List<String> allowedProtocols = new ArrayList<String>();

			for (int i = 0; i < protocol.length; i++) {
				String p = protocol[i].toUpperCase(Locale.ENGLISH);
				if (p.startsWith("TLS")) {
					allowedProtocols.add(protocol[i]);
				} else {
					if (mLogger != null) {
						mLogger.i(TAG, p + " was disabled for secure sockets.");
					} else {
						clientLogger.logInfo(p + " was disabled for secure sockets.");
					}
				}
			}
			enabledTLSProtocols = allowedProtocols.toArray(new String[allowedProtocols.size()]);
			if (mLogger != null) {
				mLogger.i(TAG, "Enforced protocol set: " + Arrays.toString(enabledTLSProtocols));
			} else {
				clientLogger.logInfo("Enforced protocol set: " + Arrays.toString(enabledTLSProtocols));
			}
		}

		// Enable all listed protocols
		sslSocket.setEnabledProtocols(enabledTLSProtocols);
	}
}
