/*
 * Starts the SAML 2.0 authentication activity in a new task and later reports the outcome to the
 * caller's callback. An optional certificate request handler is parked in
 * WebCertificateRequestHandlerHolder, and only its integer id is passed in the intent. After the
 * callback runs, completeSaml2Authentication removes that handler from the holder. The callback
 * and handler id live in fields of the single enum instance, so one flow at a time is tracked.
 */
package com.sap.smp.client.httpc.authflows.webstrategies;

import android.content.Context;
import android.content.Intent;

import com.sap.smp.client.httpc.authflows.SAML2AuthActivity;
import com.sap.smp.client.httpc.authflows.WebCertificateRequestHandler;

/**
 * The default implementation of the application in-app WebView for SAML 2.0 authentication. Invoked if no other implementation can be
 * resolved.
 * 
 */
public enum DefaultSAML2WebStrategy implements SAML2WebStrategy
{
  inst;

  public static final String EXTRA_WEB_CERT_REQ_HANDLER_ID = ".WebCertificateRequestHandlerId";
  public static final String EXTRA_FINISH_ENDPOINT = ".FinishEndpoint";
  public static final String EXTRA_FINISH_ENDPOINT_PARAM = ".FinishEndpointParam";

  @SuppressWarnings("CanBeFinal")
  private SAML2AuthenticationCompleteCallback callback;
  private Integer             handlerId;

  @Override
  public void startSaml2Authentication(Context appContext, String finishEndpoint, String finishEndpointParam,
      WebCertificateRequestHandler certificateRequestHandler, SAML2AuthenticationCompleteCallback callback)
  {
    this.callback = callback;

    Intent aIntent = new Intent(appContext, SAML2AuthActivity.class);
    aIntent.putExtra(appContext.getPackageName() + EXTRA_FINISH_ENDPOINT, finishEndpoint);
    aIntent.putExtra(appContext.getPackageName() + EXTRA_FINISH_ENDPOINT_PARAM, finishEndpointParam);
    // The handler object is not put into the intent. It is stored in the holder, and the id
    // returned by storeHandler is passed as the extra instead.
    if (certificateRequestHandler != null)
    {
      handlerId = WebCertificateRequestHandlerHolder.inst.storeHandler(certificateRequestHandler);
      aIntent.putExtra(appContext.getPackageName() + EXTRA_WEB_CERT_REQ_HANDLER_ID, handlerId);
    }
    aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    appContext.startActivity(aIntent);
  }

  public void completeSaml2Authentication(boolean success)
  {
    callback.onComplete(success);
    // Runs after the callback and releases the handler stored at start, so the holder does not
    // keep it.
    if (handlerId != null)
    {
      WebCertificateRequestHandlerHolder.inst.pullHandler(handlerId);
    }
  }
}
