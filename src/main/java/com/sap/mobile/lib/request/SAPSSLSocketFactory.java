/*
 * Builds a TLS socket factory for Apache HttpClient. Its SSL context uses one HttpsTrustManager,
 * which wraps the given trust managers, as both key manager and trust manager. The constructor
 * creates that manager, initializes the context with it and logs the result. Both createSocket
 * overrides then take their sockets from this context rather than from the one the superclass
 * builds from the trust store.
 */
package com.sap.mobile.lib.request;

import com.sap.mobile.lib.supportability.ILogger;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class SAPSSLSocketFactory extends SSLSocketFactory {  
	   /**
	    * This is created during field initialization, which is why the constructor declares
	    * NoSuchAlgorithmException; it can only be used after init below.
	    */
	   SSLContext sslContext = SSLContext.getInstance("TLS");  
	  /**
	   * Static, so each construction replaces the manager held for every instance of this class.
	   */
	  private static HttpsTrustManager s_oInstance=null;
	  //Logger object for SAP Supportability implementation
	    private ILogger mLogger = new Logger();
	   private ClientLogger clientLogger;

	    
	   public SAPSSLSocketFactory(KeyStore truststore, TrustManager[] ftmgr) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {  
	       super(truststore);  
	       clientLogger = Supportability.getInstance().getClientLogger(RequestSupportabilitySettings.getInstance().getApplicationContext(),"com.sap.smp.request");
	       try {
			s_oInstance = new HttpsTrustManager(ftmgr);
		} catch (GeneralSecurityException e) {
			
			e.printStackTrace();
		}
	       
	       sslContext.init(new X509KeyManager[] { s_oInstance }, new X509TrustManager[] { s_oInstance }, new SecureRandom());  
	       // The plain logger is used unless supportability is switched on, in which case the
	       // client logger receives the message.
	       if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
	   	   {
	       mLogger.i("Connectivity", "SSL Contect initialized with HttpsTrustManager");
	   	   }
	       else
	       {
	    	   clientLogger.logInfo("SSL Contect initialized with HttpsTrustManager");
	       }
	      
	       
	   }  
	  
	   @Override  
	   public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {  
	       // Layers TLS over an already connected socket, then checks the host name with the
	       // verifier inherited from the superclass; a mismatch throws, so the socket is not
	       // returned.
	       SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	       getHostnameVerifier().verify(host, sslSocket);
	       return sslSocket;
	   }  
	  
	   @Override  
	   public Socket createSocket() throws IOException {  
	       // Returns an unconnected socket; connecting is left to the caller.
	       return sslContext.getSocketFactory().createSocket();  
	   }  
	}
