/*
 * Supplies a client certificate from the Android system KeyChain to a WebView client-certificate
 * request. The user picks an alias from a system prompt filtered by the request's key types,
 * principals, host and port. The callback then loads that alias's certificate chain and private
 * key and proceeds with them.
 */
package com.sap.smp.client.httpc.authflows;

import android.app.Activity;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.security.KeyChainException;
import android.webkit.ClientCertRequest;

import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * This class implements the 'onClientCertificateRequested' callback which is required
 * for handling the authentication with Client Certificate using the client certificates
 * stored in the system's KeyChain.
 *
 */
public final class SystemKeyChainBasedCertRequestHandler implements WebCertificateRequestHandler {
	
	public void onClientCertificateRequested(final Activity activity, final ClientCertRequest request) {
		ClientLogger logger = Supportability.getInstance().getClientLogger(activity,
				"com.sap.smp.authflows");
		// The final null means no alias is preselected in the system prompt.
		KeyChain.choosePrivateKeyAlias(activity,
				new KeyChainAliasCallback() {

					// A null alias means the user chose none, so the request is ignored; a failure
					// to load either the chain or the key cancels it instead.
					public void alias(String alias) {
						if (alias != null) {
							X509Certificate[] chain;
							try {
								chain = KeyChain.getCertificateChain(activity, alias);
							} catch (final KeyChainException | InterruptedException e) {
								if (logger != null) {
									logger.logError("Unable to retrieve certificate chain from system KeyChain", e);
								}
								request.cancel();
								return;
							}
							PrivateKey privateKey;
							try {
								privateKey = KeyChain.getPrivateKey(activity, alias);
							} catch (final KeyChainException | InterruptedException e) {
								if (logger != null) {
									logger.logError("Unable to retrieve private key from system KeyChain", e);
								}
								request.cancel();
								return;
							}
							// The request proceeds only after both the key and the chain have been
							// loaded.
							request.proceed(privateKey, chain);
						} else {
							request.ignore();
						}
					}
				}, request.getKeyTypes(), request.getPrincipals(), request.getHost(),
				request.getPort(), null);
	}

}
