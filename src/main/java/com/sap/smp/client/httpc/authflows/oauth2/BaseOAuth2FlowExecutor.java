package com.sap.smp.client.httpc.authflows.oauth2;

import android.content.Context;

import com.sap.smp.client.httpc.events.IReceiveEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Future;

/**
 * An OAuth 2.0 flow that ends in a token request (RFC 6749, sections 4.1.3 and 6).
 */
abstract class BaseOAuth2FlowExecutor {

    protected final Context appContext;
    protected final OAuth2Config config;

    BaseOAuth2FlowExecutor(Context appContext, OAuth2Config config) {
        this.appContext = appContext;
        this.config = config;
    }

    /** Runs the flow; the future gives the tokens, {@code null} when the flow failed. */
    abstract Future<OAuth2TokenWrapper> executeFlow();

    /**
     * Posts the grant (name, value pairs) with the client's credentials to the token endpoint. The tokens of a 200
     * answer; {@code null} otherwise. A missing refresh token in the answer keeps refreshToken.
     */
    static OAuth2TokenWrapper requestTokens(OAuth2AuthCodeGrantConfig config, String refreshToken, String... grant) {
        try {
            // Example: clientId "a b" gives client_id=a+b; URLEncoder writes spaces as plus, as
            // form encoding expects.
            final StringBuilder form = new StringBuilder("client_id=").append(URLEncoder.encode(config.clientId, "UTF-8"));
            // The secret is sent only when configured.
            if (config.clientSecret != null) {
                form.append("&client_secret=").append(URLEncoder.encode(config.clientSecret, "UTF-8"));
            }
            // grant must have even length: names are appended as given, values encoded; an odd
            // length throws ArrayIndexOutOfBoundsException, which is not caught here.
            for (int i = 0; i < grant.length; i += 2) {
                form.append('&').append(grant[i]).append('=').append(URLEncoder.encode(grant[i + 1], "UTF-8"));
            }
            final HttpURLConnection connection = (HttpURLConnection) new URL(config.accessTokenUrl.toString()).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Accept", "application/json");
                final OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
                // Any status other than 200 yields null, whatever the body says.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                final InputStream in = connection.getInputStream();
                final JSONObject answer = new JSONObject(IReceiveEvent.Util.getResponseBody(new InputStreamReader(in, "UTF-8")));
                in.close();
                // A missing access_token throws JSONException and yields null. Example: answer
                // {"access_token":"A"} with refreshToken R gives tokens A and R.
                return new OAuth2TokenWrapper(answer.getString("access_token"), answer.optString("refresh_token", refreshToken));
            } finally {
                // Runs on every path, including the early null return.
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }
}
