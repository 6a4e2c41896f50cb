/*
 * Launches the OAuth 2.0 authorization activity in a new task and relays the resulting code back
 * to the caller. The single enum instance stores the callback in a shared field, so a second start
 * before completion replaces the first caller's callback.
 */
package com.sap.smp.client.httpc.authflows.webstrategies;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sap.smp.client.httpc.authflows.oauth2.OAuth2AuthActivity;
import com.sap.smp.client.httpc.authflows.oauth2.OAuth2AuthCodeGrantConfig;

/**
 * The default implementation of the application in-app browser for OAuth 2.0 authorization.
 * Invoked if no other implementation can be resolved.
 *
 */
public enum DefaultOAuth2WebStrategy implements OAuth2WebStrategy
{
  inst;

  public static final String EXTRA_REDIRECT_URI = ".RedirectUri";
  public static final String EXTRA_AUTHORIZATION_REQUEST_URL = ".AuthorizationRequestUrl";

  @SuppressWarnings("CanBeFinal")
  private OAuth2AuthorizationCompleteCallback callback;

  @Override
  public void startOAuth2Authorization(Context appContext, OAuth2AuthCodeGrantConfig config, OAuth2AuthorizationCompleteCallback callback)
  {
    this.callback = callback;

    final Uri aRedirectUri = new Uri.Builder().scheme(config.redirectUri.getScheme()).authority(config.redirectUri.getAuthority()).build();

    Intent aIntent = new Intent(appContext, OAuth2AuthActivity.class);
    aIntent.putExtra(appContext.getPackageName() + EXTRA_REDIRECT_URI, aRedirectUri.toString());
    aIntent.putExtra(appContext.getPackageName() + EXTRA_AUTHORIZATION_REQUEST_URL, config.authorizationRequestUrl(null).toString());
    aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    appContext.startActivity(aIntent);
  }

  /**
   * Must follow startOAuth2Authorization, because it hands the code to the callback stored there.
   */
  public void completeOAuth2Authorization(String authCode)
  {
    callback.onComplete(authCode);
  }
}
