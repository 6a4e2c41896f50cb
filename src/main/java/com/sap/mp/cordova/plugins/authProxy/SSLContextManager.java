package com.sap.mp.cordova.plugins.authProxy;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

/**
 * Keeps track of the SSLSocketFactories for each KeyManager's CertSource.
 *
 * Contains methods for retrieving (and if needed, creating) an SSLSocketFactory
 * to ensure that each connection to the server can use the required certificate.
 */
class SSLContextManager {

	/**
	 * A HashMap of CertSources (or null, if no CertSource
	 * is needed) to another HashMap of SSLSocketFactories,
	 * keyed by host.
	 */
	private static HashMap<Object, HashMap<String, SSLSocketFactory>> _socketFactories;

	/**
	 * Cache keyed first by CertSource (null when no client certificate is used; HashMap accepts a
	 * null key), then by URL host.
	 */
	static
	{
		_socketFactories = new HashMap<Object, HashMap<String, SSLSocketFactory>>();
	}

	/**
	 * Retrieves the SSLSocketFactory, configured to
	 * retrieve the requested certificate (if needed).
	 * Creates the SSLSocketFactory if it does not yet exist.
	 *
	 * @param key
	 *            The required certificate, or null if no certificate
	 *            is required.
	 * @param request
	 *            The request being sent. The URL component is used when
	 *            initializing the factory.
	 * @return SSLSocketFactory configured to retrieve (and send) the
	 *            requested certificate.
	 * @throws AuthProxyException if permission to read the certificate file was denied
	 */
	@SuppressLint("TrulyRandom")
	static SSLSocketFactory getSSLContextFactory(CertSource key, RequestInfo request)
    throws AuthProxyException {

    	/**
    	 * An SSLSocketFactory which ensures that TLS > 1.1 will be enabled
    	 * on TLS connections.
    	 */
    	class SSLSocketFactoryTLSFix extends SSLSocketFactory {

    		/**
    		 * Delegates everything to the wrapped factory and only adds TLS 1.1/1.2 to each
    		 * SSLSocket it returns. Other sockets pass through untouched.
    		 */
    		SSLSocketFactory sslSocketFactory;
    		
    		public SSLSocketFactoryTLSFix(SSLSocketFactory factory) {
    			sslSocketFactory = factory;
    		}

    		@Override
    		public String[] getDefaultCipherSuites() {
    			return sslSocketFactory.getDefaultCipherSuites();
    		}

    		@Override
    		public String[] getSupportedCipherSuites() {
    			return sslSocketFactory.getSupportedCipherSuites();
    		}

    		@Override
    		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
    			Socket socket2 = sslSocketFactory.createSocket(socket, host, port, autoClose);
    			if (socket2 instanceof SSLSocket)
    			{
    				enableTLS12((SSLSocket)socket2);
    			}
    			return socket2;
    		}

    		@Override
    		public Socket createSocket(String host, int port) throws IOException,
    				UnknownHostException {
    			Socket socket = sslSocketFactory.createSocket(host, port);
    			if (socket instanceof SSLSocket)
    			{
    				enableTLS12((SSLSocket)socket);
    			}
    			return socket;
    		}

    		@Override
    		public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException,
    				UnknownHostException {
    			Socket socket = sslSocketFactory.createSocket(host, port, localHost, localPort);
    			if (socket instanceof SSLSocket)
    			{
    				enableTLS12((SSLSocket)socket);
    			}
    			return socket;
    		}

    		@Override
    		public Socket createSocket(InetAddress host, int port) throws IOException {
    			Socket socket = sslSocketFactory.createSocket(host, port);
    			if (socket instanceof SSLSocket)
    			{
    				enableTLS12((SSLSocket)socket);
    			}
    			return socket;
    		}

    		@Override
    		public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    			Socket socket = sslSocketFactory.createSocket(address, port, localAddress, localPort);
    			if (socket instanceof SSLSocket)
    			{
    				enableTLS12((SSLSocket)socket);
    			}
    			return socket;
    		}
    		
    		/**
    		 * Add TLS 1.1+ options to the passed-in TLS connection
    		 * if they are not already enabled.
    		 */
    		private void enableTLS12(SSLSocket socket){
    			// Keeps the socket's own protocols and appends the missing ones, e.g. ["TLSv1"]
    			// becomes ["TLSv1", "TLSv1.1", "TLSv1.2"]. setEnabledProtocols throws
    			// IllegalArgumentException for a name the platform does not support.
    			String[] protocols = socket.getEnabledProtocols();

    			if (protocols != null) {
    				// Rebuild array with updated protocols included
    				ArrayList<String> newProtocols =
    						new ArrayList<String>(Arrays.asList(protocols));
    				boolean changed = false;
    				
    				if (!newProtocols.contains("TLSv1.1")) {
    					newProtocols.add("TLSv1.1");
    					changed = true;
    				}
    				if (!newProtocols.contains("TLSv1.2")) {
    					newProtocols.add("TLSv1.2");
    					changed = true;
    				}

    				// If anything was changed, apply these changes to the socket.
    				if(changed){
    					socket.setEnabledProtocols(newProtocols.toArray(new String[newProtocols.size()]));
    				}
    			}

    		}
    	}
    	
    	// A factory cached for this CertSource and host is reused as is. A malformed URL is only
    	// logged and falls through to building a new context.
    	HashMap<String, SSLSocketFactory> innerFactories = null;
    	innerFactories = _socketFactories.get(key);
    
    	if (innerFactories != null) {
    		try {
    			URL url = new URL(request.getUrl());
    			SSLSocketFactory innerFactory = innerFactories.get(url.getHost());
   
    			if (innerFactory != null) {
    				return innerFactory;
    			}
   
    		} catch (MalformedURLException mue) {
    			AuthProxy.clientLogger.logDebug("MalformedURLException while getting SSLContextFactory.  URL: " + request.getUrl());
    		}   
    	}
   
    	SSLContext sslContext = null;
    	SSLSocketFactory sslSocketFactory = null;
    
    	try {
    		// Failures creating or initialising the context are suppressed and return null, so
    		// callers must handle a null factory.
    		sslContext = SSLContext.getInstance("TLS");
    	} catch (NoSuchAlgorithmException nsae) {
    		HttpsConnection.suppressException(new AuthProxyException(-1, String.format("Unknown Error. Details : %s.", nsae.getLocalizedMessage()), nsae));
    		return null;
    	}
   
    	X509TrustManagerFactory trustManagerFactory = X509TrustManagerFactory.getInstance();
    	X509TrustManager trustManager = trustManagerFactory.getX509TrustMangager();
    
		// Use the auth proxy's trust manager, if one is available.
		X509TrustManager[] trustManagerArray = (trustManager != null ? new X509TrustManager[] {trustManager} : null);
   
		X509KeyManager keyManager = null;
		if (key != null) {
			try {
				keyManager = HttpsKeyManager.getKeyManager(key, request);
			} catch (AuthProxyException ape) {
				// -122 (storage permission denied) propagates so the caller can request permission
				// again. Any other key-manager failure yields a context without a client
				// certificate.
				switch (ape.getErrorCode()) {
					case -122:
						// Rethrow this exception, so that file permissions may be requested.
						throw ape;
					default:
						// Suppress all other exceptions returned from the key manager -
						// if we can't create a valid keymanager, configure the SSLContext
						// without one.
						HttpsConnection.suppressException(ape);
				}
			}
		}
		// Null arrays make SSLContext.init use the platform's default key and trust managers.
		X509KeyManager[] keyManagerArray = (keyManager != null ? new X509KeyManager[] {keyManager} : null);
   
    	try {
    		sslContext.init(keyManagerArray, trustManagerArray, new SecureRandom());
    	} catch (KeyManagementException kme) {
    		HttpsConnection.suppressException(new AuthProxyException(-1, String.format("Unknown Error. Details : %s.", kme.getLocalizedMessage()), kme));
    		return null;
    	}
       
    	SSLSocketFactory factoryTemp = sslContext.getSocketFactory();
    	sslSocketFactory = new SSLSocketFactoryTLSFix(factoryTemp);
    		
    	// Associate this created SSLSocketFactory with the host of the URL it was created with.
    	URL url = null;
    	try
    	{
    		url = new URL(request.getUrl());
    	} catch (MalformedURLException mue)
    	{
    		AuthProxy.clientLogger.logDebug("MalformedURLException while getting SSLContextFactory.  URL: " + request.getUrl());
    	}
    	// With a malformed URL the factory is returned but not cached, so it is rebuilt on the
    	// next call.
    	if (url != null)
    	{
    		// Fetched again because the first lookup may have found no entry for this key. The
    		// factory is cached even when it was built without the requested key manager, and
    		// later calls for the same key and host reuse it.
    		innerFactories = _socketFactories.get(key);
    		// Store the factory under the host, creating the inner HashMap if needed.
    		if (innerFactories != null)
    		{
    			innerFactories.put(url.getHost(), sslSocketFactory);
    		} else
    		{
    			innerFactories = new HashMap<String, SSLSocketFactory>();
    			innerFactories.put(url.getHost(), sslSocketFactory);
    			_socketFactories.put(key, innerFactories);
    		}
    	}
		
    	return sslSocketFactory;
    }
    
    /**
     * Removes all SSLSocketFactories from the cache. (i.e. resets the SSLSocketFactory manager)
     */
    static void clearSocketFactories() {
        // Replaces the map instead of clearing it. Factories already handed out keep working, and
        // only later lookups build new ones.
        _socketFactories = new HashMap<Object, HashMap<String, SSLSocketFactory>>();
    }
}
