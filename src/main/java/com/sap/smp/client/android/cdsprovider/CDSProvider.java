/*
 * Obtains a client certificate through an OAuth2 authorization-code flow and keeps it, with its
 * private key, in a PKCS12 keystore inside an encrypted PrivateDataVault. setParameters must run
 * first because it fills the static fields that every later step reads: the context, the
 * endpoints, the client id, the logger and the vault password. initialize either reports
 * completion when a shared-preferences flag says a certificate is stored, or starts
 * CDSProviderActivity on the main thread. downloadCertificate then chains four steps, each started
 * from the previous request's response listener: it gets the token, fetches the attributes, builds
 * a key pair and CSR, and requests the certificate, which storeCertificate writes to the vault.
 * getStoredCertificate later rebuilds a single-alias X509KeyManager from the vault.
 */
package com.sap.smp.client.android.cdsprovider;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sap.smp.client.android.certificateprovider.CertificateProvider;
import com.sap.smp.client.android.certificateprovider.CertificateProviderException;
import com.sap.smp.client.android.certificateprovider.CertificateProviderListener;
import com.sap.smp.client.android.certificateprovider.CertificateProviderListenerPlus;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.events.ITransmitEvent;
import com.sap.smp.client.httpc.listeners.IRequestListener;
import com.sap.smp.client.httpc.listeners.IResponseListener;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sybase.persistence.PrivateDataVault;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Scanner;

import javax.net.ssl.X509KeyManager;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemWriter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@linkplain CertificateProvider} implementation for certificate download.
 * <p>
 * Initialization process is the following:
 * <ol>
 * <li> Call {@linkplain #setParameters(Map)} with providers parameters map.
 * <li> Call {@linkplain #initialize(CertificateProviderListener)} with your {@linkplain CertificateProviderListenerPlus} implementation (Must be provided). {@linkplain CDSProviderActivity} will be started.
 * <li> Call {@linkplain #getStoredCertificate()} inside your {@linkplain CertificateProviderListenerPlus#initializationComplete()} override method implementation to get the provided certificate.
 * </ol>
 */
public class CDSProvider implements CertificateProvider {

    /**
     * Receives failures from the download chain; the String overload gets either a fixed text or a
     * message built from the HTTP status code plus the response body.
     */
    public abstract static class OnErrorListener {
        public abstract void onError(Throwable throwable);

        public abstract void onError(String message);
    }

    /**
     * Identifier under which setParameters obtains the ClientLogger that every method logs
     * through.
     */
    public static final String LOGGER_ID = "com.sap.smp.client.android.certificatedelivery";

    /**
     * Parameter-map key for the vault password as a char[]. storeCertificate puts the newly
     * generated password under the same key in the map it hands to initializationComplete, so the
     * caller can pass it back on the next setParameters.
     */
    private static final String ANDROID_CDS_DATAVAULT_PASS = "cds_datavault_pass";

    /**
     * Parameter-map key for the OAuth2 token endpoint, which getAccessToken posts the
     * authorization code to.
     */
    private static final String ANDROID_CDS_OAUTH2_TOKEN_ENDPOINT = "tokenEndpoint";

    /**
     * Parameter-map key for the endpoint that returns the key type, key strength and subject used
     * to build the CSR.
     */
    private static final String ANDROID_CDS_OAUTH2_CERTIFICATE_ATTR_ENDPOINT =
            "com.sap.mobilesecure.certificateService.attributesEndpoint";

    // OAuth2 parameters
    static final String ANDROID_CDS_OAUTH2_AUTH_ENDPOINT = "authorizationEndpoint";

    /**
     * These OAuth2 keys are package-visible because they also serve as the extra names in the
     * Intent built by putExtras.
     */
    static final String ANDROID_CDS_OAUTH2_REDIRECT_URI = "redirect_uri";

    static final String ANDROID_CDS_OAUTH2_CLIENT_ID = "client_id";

    /**
     * Parameter-map key for the endpoint that receives the PEM CSR and answers with the user
     * certificate.
     */
    private static final String ANDROID_CDS_REQUEST_USER_CERT_ENDPOINT =
            "com.sap.mobilesecure.certificateService.requestEndpoint";

    private static final String LISTENER_TYPE_ERROR =
            "CDSProvider expects a CertificateProviderListenerPlus instance as callback!";

    /**
     * Shared-preferences boolean that is true only after storeCertificate has written both the
     * keystore and its password into the vault; initialize, deleteStoredCertificate and
     * requestUserCertificate all branch on it.
     */
    private static final String FLAG_STORED = "initialized";

    /**
     * Used both as the keystore entry name and as the only alias the key manager reports.
     */
    private static final String ALIAS = "mzperx";

    private static final String SHARED_PREFS = "provider_preferences";

    /**
     * Unlike the other endpoint fields this one is per instance, so initialize must be called on
     * the same object that received setParameters for putExtras to see it.
     */
    private String auth_endpoint;

    /**
     * The endpoint and client fields are static because the download chain is made of static
     * methods started from the activity side through downloadCertificate.
     */
    private static String token_endpoint;

    private static String cert_attr_endpoint;

    private static String request_user_cert_endpoint;

    private static String redirect_uri;

    private static String client_id;

    /**
     * Set by parseTokenServerResponse and sent as the Bearer token in the attributes request and
     * the certificate request.
     */
    private static String access_token;

    /**
     * Stays null until setParameters runs, so setParameters is a precondition for every other
     * method here.
     */
    private static ClientLogger logger;

    /**
     * Taken from the "androidContext" entry of the parameter map; it is needed for the vault,
     * shared preferences, HTTP conversations and starting the activity.
     */
    private static Context ctx;

    /**
     * Set by getCertificate and initialize; storeCertificate reports success through
     * initializationComplete(map) on it.
     */
    static CertificateProviderListenerPlus certificateProviderListener = null;

    private static final String DATAVAULT_ID = "CDS_DATAVAULT";

    private static final String DATAVAULT_KEYSTORE_ID = "keystore_id";

    private static final String DATAVAULT_KEYSTORE_PASS = "keystore_pass";

    /**
     * Vault password, either received through setParameters when a vault already exists or
     * regenerated by storeCertificate. It is cloned before each vault call, so the field keeps its
     * own array.
     */
    private static char[] dvpwd;

    /**
     * Whole parameter map kept so storeCertificate can hand its serializable entries back to the
     * listener.
     */
    private static Map<Object, Object> confParams;

    /**
     * @see com.sap.smp.client.android.certificateprovider.CertificateProvider#getCertificate(com.sap.smp.client.android.certificateprovider.CertificateProviderListener)
     */
    @Override
    public void getCertificate(CertificateProviderListener callback) {
        // Only a CertificateProviderListenerPlus is accepted; any other listener is only logged
        // and gets neither callback.
        if (callback instanceof CertificateProviderListenerPlus) {
            certificateProviderListener = (CertificateProviderListenerPlus) callback;
            // Reads only from the local vault and makes no network request.
            X509KeyManager manager = getStoredCertificate();
            if (manager != null) {
                callback.onGetCertificateSuccess(manager);
            } else {
                // A missing vault or any keystore error surfaces here with error code 0.
                callback.onGetCertificateFailure(0, "Could not retrieve stored certificate.");
            }
        } else {
            logger.logError(LISTENER_TYPE_ERROR);
        }
    }

    /**
     * 
     * @see com.sap.smp.client.android.certificateprovider.CertificateProvider#getStoredCertificate()
     */
    @Override
    public X509KeyManager getStoredCertificate() {
        // The vault library is initialized with the context before any existence check or lookup.
        PrivateDataVault.init(ctx);
        MyX509KeyManager keyManager = null;
        X509Certificate cer = null;
        PrivateKey pk = null;
        // Without a vault the method returns null without logging.
        if (PrivateDataVault.vaultExists(DATAVAULT_ID)) {
            PrivateDataVault vault = PrivateDataVault.getVault(DATAVAULT_ID);
            // dvpwd must already hold the vault password, either from setParameters or from a
            // storeCertificate call in this process.
            if (vault.isLocked()) {
                vault.unlock(dvpwd.clone());
            }

            try {
                byte[] keybuf = vault.getValue(DATAVAULT_KEYSTORE_ID);
                if (keybuf == null) {
                    logger.logError("Key Store array retreived from secure store, must be not null.");
                    return null;
                }
                ByteArrayInputStream keystrm = new ByteArrayInputStream(keybuf);
                KeyStore keystore = KeyStore.getInstance("PKCS12");
                // The keystore password was stored as UTF-8 bytes by storeCertificate and is
                // decoded the same way here; the same characters unlock both the keystore and the
                // key entry.
                char[] pwd =
                        new String(vault.getValue(DATAVAULT_KEYSTORE_PASS), "UTF-8")
                                .toCharArray();
                keystore.load(keystrm, pwd);
                // Certificate and private key are both read under ALIAS, matching the single key
                // entry that storeCertificate wrote.
                cer = (X509Certificate) keystore.getCertificate(ALIAS);
                pk = (PrivateKey) keystore.getKey(ALIAS, pwd);
                keyManager = new MyX509KeyManager(ALIAS, pk, cer);

            } catch (KeyStoreException e) { // Keystore only used to retrieve key
                // and cert to create key manager
                logger.logError("Error occurred during accessing keystore!", e);
            } catch (CertificateException e) {
                logger.logError("Exception occurred while loading the certificate from keystore!", e);
            } catch (NoSuchAlgorithmException e) {
                logger.logError("Required algorithm is not available!", e);
            } catch (IOException e) {
                logger.logError("Exception occurred while reading keystore from stream", e);
            } catch (UnrecoverableKeyException e) {
                logger.logError("KeyStore private key is not recoverable!", e);
            }
        }
        // Null when no vault exists, when the keystore bytes are missing, or when any of the
        // caught exceptions occurred.
        return keyManager;
    }

    /**
     * 
     * @see com.sap.smp.client.android.certificateprovider.CertificateProvider#deleteStoredCertificate()
     */
    @Override
    public void deleteStoredCertificate() {
        // When the flag is already false nothing is deleted, even if a vault is present.
        if (!readStoredFlag()) {
            return;
        }
        // The flag is cleared before the vault is removed, so readers never see "stored" once
        // deletion has started.
        writeStoredFlag(false);
        PrivateDataVault.init(ctx);
        if (PrivateDataVault.vaultExists(DATAVAULT_ID)) {
            PrivateDataVault.deleteVault(DATAVAULT_ID);
        }
    }

    /**
     * 
     * @see com.sap.smp.client.android.certificateprovider.CertificateProvider#initialize(CertificateProviderListener)
     */
    @Override
    public void initialize(final CertificateProviderListener callback) throws CertificateProviderException {
        // A listener that is not a CertificateProviderListenerPlus is rejected with error code 0
        // before any other work.
        boolean isValidListener = callback instanceof CertificateProviderListenerPlus;
        if (!isValidListener) {
            logger.logError(LISTENER_TYPE_ERROR);
            throw new CertificateProviderException(0, LISTENER_TYPE_ERROR);
        } else {
            certificateProviderListener = (CertificateProviderListenerPlus) callback;
        }

        // A certificate is already stored, so the no-argument initializationComplete is called on
        // a new thread and initialize returns without starting the activity. The fresh-download
        // path instead calls the map variant from storeCertificate.
        if (readStoredFlag()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    certificateProviderListener.initializationComplete();
                }
            }).start();
            return;
        }

        if (ctx == null) {
            String message = "Certificate couldn't be downloaded, context is null!";
            logger.logError(message);
            throw new CertificateProviderException(0, message);
        }

        // Builds and starts the activity on the main thread, posting to the main looper when
        // initialize is called from another thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Intent intent = new Intent(ctx, CDSProviderActivity.class);
            putExtras(intent);
            ctx.startActivity(intent);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent(ctx, CDSProviderActivity.class);
                    putExtras(intent);
                    ctx.startActivity(intent);
                }
            });
        }

    }

    /**
     * Passes only the authorization endpoint, redirect URI and client id to the activity; the
     * remaining endpoints stay in static fields that the download chain reads.
     */
    private void putExtras(Intent ds) {
        ds.putExtra(ANDROID_CDS_OAUTH2_AUTH_ENDPOINT, auth_endpoint);
        ds.putExtra(ANDROID_CDS_OAUTH2_REDIRECT_URI, redirect_uri);
        ds.putExtra(ANDROID_CDS_OAUTH2_CLIENT_ID, client_id);
    }

    /**
     * @see com.sap.smp.client.android.certificateprovider.CertificateProvider#setParameters(Map).
     */
    @Override
    public void setParameters(Map<Object, Object> parameterMap) {
        // Each value is cast to its expected type, so a wrongly typed entry throws
        // ClassCastException and a missing key leaves the field null.
        ctx = (Context) parameterMap.get("androidContext");
        auth_endpoint = (String) parameterMap.get(ANDROID_CDS_OAUTH2_AUTH_ENDPOINT);
        token_endpoint = (String) parameterMap.get(ANDROID_CDS_OAUTH2_TOKEN_ENDPOINT);
        cert_attr_endpoint = (String) parameterMap.get(ANDROID_CDS_OAUTH2_CERTIFICATE_ATTR_ENDPOINT);
        redirect_uri = (String) parameterMap.get(ANDROID_CDS_OAUTH2_REDIRECT_URI);
        client_id = (String) parameterMap.get(ANDROID_CDS_OAUTH2_CLIENT_ID);
        request_user_cert_endpoint = (String) parameterMap.get(ANDROID_CDS_REQUEST_USER_CERT_ENDPOINT);
        // The logger is created after ctx is set because it needs the context.
        logger = Supportability.getInstance().getClientLogger(ctx, LOGGER_ID);

        confParams = parameterMap;

        // The password is only taken when a vault already exists; on a first run the vault is
        // created later by storeCertificate with a generated password.
        PrivateDataVault.init(ctx);
        if (PrivateDataVault.vaultExists(DATAVAULT_ID)) {
            char[] param = (char[]) parameterMap.get(ANDROID_CDS_DATAVAULT_PASS);
            // A missing or empty password leaves dvpwd as it was and is only logged.
            if (param != null && param.length > 0) {
                dvpwd = param;
            } else {
                logger.logError("Provider datavault password isn't received");
            }
        }
    }

    /**
     * Downloads certificate for SAP mobile secure
     * 
     * @param authorizationCode authorization code from authorization server
     * @param onErrorListener gets notified in case of an error
     */
    static void downloadCertificate(String authorizationCode, OnErrorListener onErrorListener) {
        // Entry point of the four-step chain; each later step is started from the response
        // listener of the previous request.
        getAccessToken(authorizationCode, onErrorListener);
    }

    /**
     * Retrives access token from authorization server
     * 
     * @param code authorization code
     */
    private static void getAccessToken(final String code, final OnErrorListener listener) {
        logger.logInfo("Getting access token.");
        IHttpConversation conversation;
        HttpConversationManager hcm = new HttpConversationManager(ctx);
        try {
            // Endpoint strings come from setParameters; a malformed URL is logged in the catch
            // below and ends the chain there.
            conversation = hcm.create(new URL(token_endpoint));
            conversation.setMethod(HttpMethod.POST);
            conversation
                    .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            conversation.addHeader("Accept", "application/json");
            // Sets body
            conversation.setRequestListener(new IRequestListener() {

                @Override
                public Object onRequestHeaderSending(ISendEvent event) {
                    return null;
                }

                @Override
                public Object onRequestBodySending(ITransmitEvent event) throws IOException {
                    // Form url encoded request parameters
                    String accessTokenBody =
                            "grant_type=authorization_code" +
                                    "&client_id=" + client_id +
                                    "&redirect_uri=" + redirect_uri +
                                    "&code=" + code;
                    // The authorization code is left out of the log
                    logger.logDebug("Access token request body grant_type=authorization_code&client_id="
                            + client_id + "&redirect_uri=" + redirect_uri);
                    event.getWriter().write(accessTokenBody);
                    return null;
                }
            });
            // Checks response
            conversation.setResponseListener(new IResponseListener() {

                @Override
                public void onResponseReceived(IReceiveEvent receiveEvent) throws IOException {
                    InputStream in = receiveEvent.getStream();
                    // The "\A" delimiter makes the whole stream a single token, so the full body
                    // is read at once; an empty body yields "".
                    Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
                    String response = s.hasNext() ? s.next() : "";
                    // Only HTTP 200 continues the chain; any other status is logged together with
                    // the body and passed to listener.onError.
                    if (receiveEvent.getResponseStatusCode() == HttpURLConnection.HTTP_OK) {
                        // Stores access_token for the two following requests before the attributes
                        // request is started.
                        parseTokenServerResponse(response, listener);
                        logger.logInfo("Access token successfully fetched.");
                        // Request certificate attributes
                        getCertificateAttributes(listener);
                    } else {
                        String msg = "Unable to request access token from server. Response status " +
                                "code: " + receiveEvent.getResponseStatusCode() + "\n" + response;
                        logger.logError(msg);
                        listener.onError(msg);
                    }
                }
            });
            // starts connection
            conversation.start();
        } catch (MalformedURLException e) {
            logger.logError("Malformed token endpoint.", e);
        }
    }

    /**
     * Parses response from authorization server
     * 
     * @param response json payload from server.
     */
    private static void parseTokenServerResponse(String response, OnErrorListener onErrorListener) {
        try {
            // Expects a JSON object with a string field "access_token"; a missing field or invalid
            // JSON raises JSONException.
            JSONObject jobj = new JSONObject(response);
            access_token = jobj.getString("access_token");
        } catch (JSONException e) {
            logger.logError("Invalid Json payload format.", e);
            onErrorListener.onError("Invalid Json payload format.");
        }
    }

    /**
     * Gets attributes to be included in user certificate (key algorithm and strength,
     * subject etc.)
     */
    private static void getCertificateAttributes(final OnErrorListener listener) {
        // Posts client_id and redirect_uri as form fields, authenticated with the Bearer token
        // from the previous step.
        logger.logInfo("Getting certificate attributes.");
        IHttpConversation conversation;
        HttpConversationManager hcm = new HttpConversationManager(ctx);
        try {
            conversation = hcm.create(new URL(cert_attr_endpoint));
            conversation.setMethod(HttpMethod.POST);
            conversation
                    .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            conversation.addHeader("Authorization", "Bearer " + access_token);
            conversation.addHeader("Accept", "application/json");
            // Sets payload
            conversation.setRequestListener(new IRequestListener() {

                @Override
                public Object onRequestHeaderSending(ISendEvent event) {
                    return null;
                }

                @Override
                public Object onRequestBodySending(ITransmitEvent event) throws IOException {
                    // Form url encoded request parameters
                    String certAttrRequestBody =
                            "client_id=" + client_id +
                                    "&redirect_uri=" +
                                    redirect_uri;
                    logger.logDebug("Certificate attributes request body: " + certAttrRequestBody);
                    event.getWriter().write(certAttrRequestBody);
                    return null;
                }
            });

            // Checks response
            conversation.setResponseListener(new IResponseListener() {

                @Override
                public void onResponseReceived(IReceiveEvent receiveEvent) throws IOException {
                    InputStream in = receiveEvent.getStream();
                    Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
                    String response = s.hasNext() ? s.next() : "";
                    // The raw JSON body is passed unchanged to createCertificateSigningRequest.
                    if (receiveEvent.getResponseStatusCode() == HttpURLConnection.HTTP_OK) {
                        logger.logDebug("Certificate attributes: " + response);

                        // Create certificate signing request
                        createCertificateSigningRequest(response, listener);
                    } else {
                        String msg = "Unable to request certificate attributes from server. " +
                                "Response status code: " + receiveEvent.getResponseStatusCode() +
                                "\n" + response;
                        logger.logError(msg);
                        listener.onError(msg);
                    }
                }
            });
            // starts connection
            conversation.start();
        } catch (MalformedURLException e) {
            logger.logError("Malformed certificate attributes endpoint.", e);
        }
    }

    /**
     * Creates certificate signing request based on attributes delivered from server.
     * Generates public/private key pair and creates certificate signing request based on
     * the keys
     * 
     * @param certificateAttributes Json payload.
     */
    private static void createCertificateSigningRequest(String certificateAttributes,
            OnErrorListener listener) {
        logger.logInfo("Creating certificate signing request.");
        try {
            // Expects string fields requiredKeyType, minimumKeyStrength and Subject. For example,
            // {"requiredKeyType":"RSA","minimumKeyStrength":"2048","Subject":"CN=user"} produces a
            // 2048-bit RSA key pair and a CSR with subject CN=user.
            JSONObject jobj = new JSONObject(certificateAttributes);

            String keyAlgorithm = jobj.getString("requiredKeyType");
            int keyLength = Integer.valueOf(jobj.getString("minimumKeyStrength"));

            String subjectDN = jobj.getString("Subject");

            // The algorithm name comes straight from the server; an unknown name ends in the
            // NoSuchAlgorithmException branch and reports "No such encryption algorithm."
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(keyAlgorithm);
            if (keyGen != null) {
                keyGen.initialize(keyLength);

                KeyPair keyPair = keyGen.generateKeyPair();
                X500Name subject = new X500Name(subjectDN);
                PrivateKey privKey = keyPair.getPrivate();
                PublicKey pubKey = keyPair.getPublic();

                PKCS10CertificationRequestBuilder csrBuilder =
                        new JcaPKCS10CertificationRequestBuilder(
                                subject,
                                pubKey);

                // The signature algorithm is fixed, so the CSR is signed as SHA256withRSA whatever
                // requiredKeyType named.
                JcaContentSignerBuilder sb = new JcaContentSignerBuilder("SHA256withRSA");
                ContentSigner signer = sb.build(privKey);
                // Signing with the private key lets the server check that the requester holds the
                // key matching the public key in the CSR.
                PKCS10CertificationRequest csr = csrBuilder.build(signer);

                // To request certificate from the server
                requestUserCertificate(csr, privKey, listener);
            }
        } catch (OperatorCreationException e) {
            String msg = "Unable to create certificate signing request.";
            logger.logError(msg, e);
            listener.onError(msg);
        } catch (JSONException e) {
            String msg = "Invalid Json payload format.";
            logger.logError(msg, e);
            listener.onError(msg);
        } catch (NoSuchAlgorithmException e) {
            String msg = "No such encryption algorithm.";
            logger.logError(msg, e);
            listener.onError(msg);
        }
    }

    /**
     * Requests user certificate based on certificate signing certificate request
     * 
     * @param request certificate signing request.
     * @param privateKey key to create for keystore.
     */
    private static void requestUserCertificate(PKCS10CertificationRequest request,
            final PrivateKey privateKey,
            final OnErrorListener listener) {
        final String csr;
        try {
            // PEM encoding wraps the DER bytes of the CSR in base64 between "CERTIFICATE REQUEST"
            // header and footer lines.
            PemObject pem = new PemObject("CERTIFICATE REQUEST", request.getEncoded());
            StringWriter w = new StringWriter();
            PemWriter pw = new PemWriter(w);
            pw.writeObject(pem);
            // Closing the PemWriter flushes its buffered output into the StringWriter before
            // toString reads it.
            pw.close();
            w.close();
            csr = w.toString();
        } catch (IOException e) {
            String msg = "Cannot serialize certificate signing request into String.";
            logger.logError(msg, e);
            listener.onError(msg);
            // A CSR that cannot be serialized ends the chain before any request is sent.
            return;
        }

        logger.logInfo("Getting user certificate.");
        IHttpConversation conversation;
        HttpConversationManager hcm = new HttpConversationManager(ctx);
        try {
            conversation = hcm.create(new URL(request_user_cert_endpoint));
            conversation.setMethod(HttpMethod.POST);
            // This request sets only the Authorization header; its body is JSON rather than form
            // fields.
            conversation.addHeader("Authorization", "Bearer " + access_token);
            // Sets payload
            conversation.setRequestListener(new IRequestListener() {

                @Override
                public Object onRequestHeaderSending(ISendEvent event) {
                    return null;
                }

                @Override
                public Object onRequestBodySending(ITransmitEvent event) throws IOException {
                    JSONObject jobj;
                    jobj = new JSONObject();
                    // Body has the form {"csr":"<PEM text>"}.
                    try {
                        jobj.put("csr", csr);
                    } catch (JSONException e) {
                        String msg = "The certificate signing request body has an invalid JSON format.";
                        logger.logError(msg);
                        listener.onError(msg);
                    }
                    event.getWriter().write(jobj.toString());
                    logger.logDebug("Certificate signing request body: " + jobj.toString());
                    return null;
                }
            });
            // Checks response
            conversation.setResponseListener(new IResponseListener() {

                @Override
                public void onResponseReceived(IReceiveEvent receiveEvent) throws IOException {
                    InputStream in = receiveEvent.getStream();
                    Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
                    String response = s.hasNext() ? s.next() : "";
                    if (receiveEvent.getResponseStatusCode() == HttpURLConnection.HTTP_OK) {
                        String userCertificate;
                        try {
                            JSONObject jobj = new JSONObject(response);
                            // The certificate text from the "userCertificate" field is parsed by
                            // CertificateFactory inside storeCertificate.
                            userCertificate = jobj.getString("userCertificate");
                            logger.logInfo("User certificate fetched.");
                            logger.logDebug("User certificate: " + userCertificate);
                            storeCertificate(userCertificate, privateKey);
                            // storeCertificate sets the flag only after all of its steps succeed,
                            // so a false flag here means storing failed; the partly written vault
                            // is deleted and the error is reported. apply() in writeStoredFlag
                            // updates the in-memory preferences at once, so this read sees the
                            // latest value.
                            if (!readStoredFlag()) {
                                PrivateDataVault.deleteVault(DATAVAULT_ID);
                                listener.onError("Unable to store user certificate.");
                            }
                        } catch (JSONException e) {
                            String msg = "Certificate body has an invalid JSON format.";
                            logger.logError(msg, e);
                            listener.onError(msg);
                        }
                    } else {
                        String msg = "Unable to request user certificate from server. Response " +
                                "status code: " + receiveEvent.getResponseStatusCode() + "\n" +
                                response;
                        logger.logError(msg);
                        listener.onError(msg);
                    }
                }
            });
            // starts connection
            conversation.start();
        } catch (MalformedURLException e) {
            logger.logError("Malformed user certificate request endpoint.", e);
        }
    }

    /**
     * Stores certificate into datavault
     * 
     * @param certificate certificate body
     */

    private static void storeCertificate(String certificate, PrivateKey privateKey) {
        // Each call replaces any existing vault and uses a new random vault password.
        logger.logInfo("Storing user certificate into datavault.");
        dvpwd = generateRandomString().toCharArray();
        PrivateDataVault.init(ctx);
        // The old vault is deleted and the flag cleared first, so if a later step throws, the flag
        // stays false and requestUserCertificate cleans up.
        if (PrivateDataVault.vaultExists(DATAVAULT_ID))
            PrivateDataVault.deleteVault(DATAVAULT_ID);
        writeStoredFlag(false);

        PrivateDataVault dv = PrivateDataVault.createVault(DATAVAULT_ID, dvpwd.clone());
        if (dv.isLocked()) {
            dv.unlock(dvpwd.clone());
        }
        try {
            // generateCertificate parses the certificate text the server returned into an
            // X509Certificate.
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            X509Certificate x509 = (X509Certificate) cf.generateCertificate(
                    new ByteArrayInputStream(certificate.getBytes("UTF-8")));
            KeyStore keystore = KeyStore.getInstance("PKCS12");
            // Loading with a null stream initializes an empty keystore that entries can be added
            // to.
            keystore.load(null, null);

            // setKeyEntry below uses the same alias and so replaces this entry with a key entry
            // whose chain holds the same certificate.
            keystore.setCertificateEntry(ALIAS, x509);

            // The chain has length one: only the user certificate, without issuer certificates.
            Certificate[] cc = new Certificate[1];
            cc[0] = x509;
            keystore.setKeyEntry(ALIAS, privateKey, null, cc);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The keystore gets its own random password, stored in the vault beside the keystore
            // bytes so getStoredCertificate can open it.
            String pwd = generateRandomString();
            keystore.store(baos, pwd.toCharArray());
            dv.setValue(DATAVAULT_KEYSTORE_PASS, pwd.getBytes("UTF-8"));
            dv.setValue(DATAVAULT_KEYSTORE_ID, baos.toByteArray());

            // Set only after both vault values are written; this is the condition
            // requestUserCertificate checks.
            writeStoredFlag(true);
            logger.logInfo("User certificate stored into datavault");
            Map<Object, Object> map = new HashMap<>();
            // Only entries whose key and value are both Serializable are copied, so objects such
            // as the Android Context are left out of the map given to the listener.
            for (Entry<Object, Object> entry : confParams.entrySet()) {
                Class<? extends Serializable> cl = Serializable.class;
                if (cl.isAssignableFrom(entry.getValue().getClass()) &&
                        Serializable.class.isAssignableFrom(entry.getKey().getClass())) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
            // The caller needs this password to unlock the vault later; passing it back to
            // setParameters under the same key lets getStoredCertificate work in a new process.
            map.put(ANDROID_CDS_DATAVAULT_PASS, dvpwd.clone());
            // Completion is reported with the map variant, unlike the no-argument call initialize
            // makes when a certificate is already stored.
            certificateProviderListener.initializationComplete(map);
        } catch (CertificateException e) {
            // These exceptions are only logged here; the flag stays false, so the caller deletes
            // the vault and calls onError.
            logger.logError("Certificate exception", e);
        } catch (KeyStoreException e) {
            logger.logError("Key store exception", e);
        } catch (NoSuchAlgorithmException e) {
            logger.logError("No such algorithm exception", e);
        } catch (IOException e) {
            logger.logError("IO Exception", e);
        }
    }

    private static void writeStoredFlag(boolean isStored) {
        // MODE_PRIVATE limits the preferences file to this application.
        SharedPreferences preferences = ctx.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(FLAG_STORED, isStored);
        // apply() updates the in-memory value immediately and writes to disk in the background.
        editor.apply();
    }

    private static boolean readStoredFlag() {
        SharedPreferences preferences = ctx.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Defaults to false when the flag was never written, for example on first use.
        return preferences.getBoolean(FLAG_STORED, false);
    }

    /**
     * Produces 64 lowercase hex characters by hashing a random number with SHA-256; returns "" if
     * SHA-256 or UTF-8 is unavailable.
     */
    private static String generateRandomString() {
        SecureRandom rand;
        try {
            rand = new SecureRandom();
            // 256 random bits as the seed of the hash
            String uid = new BigInteger(256, rand).toString();
            MessageDigest cript;
            cript = MessageDigest.getInstance("SHA-256");
            cript.reset();
            cript.update(uid.getBytes("UTF-8"));
            byte[] mdbuf = cript.digest();
            String ret = hexEncode(mdbuf);
            return ret;
        } catch (NoSuchAlgorithmException e) {
            logger.logError("No such algorithm", e);
        } catch (UnsupportedEncodingException e) {
            logger.logError("Unsupported encoding", e);
        }
        return "";
    }

    /**
     * Writes two hex digits per byte, high nibble first.
     */
    private static String hexEncode(byte[] aInput) {
        StringBuilder result = new StringBuilder();
        final char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
                'e', 'f'};
        for (int idx = 0; idx < aInput.length; ++idx) {
            byte b = aInput[idx];
            // Masking before shifting avoids sign extension: byte 0xA7 becomes int 0xFFFFFFA7, and
            // & 0xf0 gives 0xA0, >> 4 gives 10, so 'a' is written, then & 0x0f gives 7, giving
            // "a7".
            result.append(digits[(b & 0xf0) >> 4]);
            result.append(digits[b & 0x0f]);
        }
        return result.toString();
    }

    /**
     * Client-side key manager holding one alias, one private key and a one-certificate chain; the
     * server-side methods return null.
     */
    private static class MyX509KeyManager implements X509KeyManager {

        private Map<String, PrivateKey> pKeys = new HashMap<String, PrivateKey>();
        private Map<String, X509Certificate[]> certChains = new HashMap<String, X509Certificate[]>();
        private String alias;

        public MyX509KeyManager(String alias, PrivateKey pKey, X509Certificate cert) {
            super();
            this.alias = alias;
            pKeys.put(alias, pKey);
            certChains.put(alias, new X509Certificate[] { cert });
        }

        @Override
        public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
            return alias;
        }

        @Override
        public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            return null;
        }

        @Override
        public X509Certificate[] getCertificateChain(String alias) {
            return certChains.get(alias);
        }

        @Override
        public String[] getClientAliases(String keyType, Principal[] issuers) {
            // The array is sized to the map, so toArray fills it in place; with this constructor
            // it always holds exactly one alias.
            String[] ret = new String[pKeys.size()];
            pKeys.keySet().toArray(ret);
            return ret;
        }

        @Override
        public PrivateKey getPrivateKey(String alias) {
            return pKeys.get(alias);
        }

        @Override
        public String[] getServerAliases(String keyType, Principal[] issuers) {
            return null;
        }

    }

}
