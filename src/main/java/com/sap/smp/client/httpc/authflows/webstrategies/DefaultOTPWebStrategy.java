/*
 * Starts the OTP authentication activity in a new task and later reports success or failure to the
 * caller's callback. startOTPAuthentication stores the callback on the single enum instance and
 * passes the endpoint values as intent extras. completeOTPAuthentication then relays the result to
 * that stored callback.
 */
package com.sap.smp.client.httpc.authflows.webstrategies;

import android.content.Context;
import android.content.Intent;

import com.sap.smp.client.httpc.authflows.OTPAuthActivity;
import com.sap.smp.client.httpc.authflows.OTPResponseFilter;

/**
 * The default implementation of the application in-app browser for OTP authentication. Invoked if no other implementation can be
 * resolved.
 *
 */
public enum DefaultOTPWebStrategy implements OTPWebStrategy
{
  inst;

  public static final String EXTRA_FINISH_ENDPOINT = ".FinishEndpoint";
  public static final String EXTRA_FINISH_ENDPOINT_PARAM = ".FinishEndpointParam";
  public static final String EXTRA_REDIRECT_TO_ORIGINAL_URL_PARAM = ".RedirectToOriginalURL";

  @SuppressWarnings("CanBeFinal")
  private OTPAuthenticationCompleteCallback callback;

  @Override
  public void startOTPAuthentication(Context appContext, String finishEndpoint, String finishEndpointParam, String redirectToOriginalURLParam,
      OTPAuthenticationCompleteCallback callback)
  {
    this.callback = callback;

    Intent aIntent = new Intent(appContext, OTPAuthActivity.class);
    // The extra keys are prefixed with the package name, a dot and the fully qualified
    // OTPResponseFilter class name. The reading side must build the same prefix to find them.
    String extraParamName = appContext.getPackageName() + "." + OTPResponseFilter.class.getName();
    aIntent.putExtra(extraParamName + EXTRA_FINISH_ENDPOINT, finishEndpoint);
    aIntent.putExtra(extraParamName + EXTRA_FINISH_ENDPOINT_PARAM, finishEndpointParam);
    aIntent.putExtra(extraParamName + EXTRA_REDIRECT_TO_ORIGINAL_URL_PARAM, redirectToOriginalURLParam);
    aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    appContext.startActivity(aIntent);
  }

  /**
   * Relies on the callback stored by the preceding startOTPAuthentication call.
   */
  public void completeOTPAuthentication(boolean isOK)
  {
    callback.onComplete(isOK);
  }
}
