/*
 * Tests the AuthProxy plug-in against a local HTTP server. It covers requests with basic
 * credentials, redirects, error answers for bad input and the system proxy. It also covers the web
 * strategies, where a challenged request waits until the JS side hands in an OAuth2 token or
 * reports a SAML2 or OTP login as complete. Each test gets a fresh server and app in start, which
 * first PUTs the user and password the basic requests use, and stop turns SAML2 off again.
 */
package com.sap.mp.cordova.plugins.authProxy;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.sap.mp.cordova.app.PluginCalls;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.authflows.CommonAuthFlowsConfigurator;
import com.sap.smp.client.httpc.authflows.OTPAuthCancellation;
import com.sap.smp.client.httpc.authflows.OTPConfig;
import com.sap.smp.client.httpc.events.ICancellationEvent;
import com.sap.smp.client.httpc.utils.EmptyFlowListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AuthProxyTest {
    private StandInServer server;
    private PluginCalls calls;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(0);
        calls = new PluginCalls();
        // The sendRequest arguments are method, URL, headers, body, user, password and timeout;
        // here the body "secret" is the password the basic requests later send.
        calls.call("AuthProxy", "sendRequest", "[\"PUT\",\"" + server.url() + "/users/alice\",{},\"secret\",null,null,10]");
    }

    @After
    public void stop() throws Exception {
        // The web strategies are registered for the process: the SAML2 one must not stay enabled.
        calls.call("AuthProxy", "disableSAML2", "[]");
        server.stop();
    }

    private JSONObject send(String action, String args) throws Exception {
        String answer = calls.call("AuthProxy", action, args);
        // Drops the status before ": ", so OK: {"status":200} leaves {"status":200}; a call with
        // no final answer within 10 s gives null and fails here.
        return new JSONObject(answer.substring(answer.indexOf(": ") + 2));
    }

    @Test
    public void sendRequestAuthenticatesWithTheGivenUser() throws Exception {
        // The server echoes each request header back as X-echo- plus its lower-case name.
        JSONObject response = send("sendRequest", "[\"GET\",\"" + server.url() + "/basic/a\",{\"X-Note\":\"1\"},null,\"alice\",\"secret\",10]");
        assertEquals(200, response.getInt("status"));
        assertEquals("1", response.getJSONObject("headers").getString("X-echo-x-note"));
        assertEquals("KAPSDKAND-4.7.9", response.getJSONObject("headers").getString("X-echo-x-smp-sdk-version"));

        // sendRequest2 takes method, URL, headers, body, timeout and a configuration object, which
        // here carries the basic credentials.
        response = send("sendRequest2", "[\"POST\",\"" + server.url() + "/basic/b\",{},\"a note\",10,{\"basic\":{\"user\":\"alice\",\"password\":\"secret\"}}]");
        assertEquals("a note", response.getString("responseText"));
        // With handleChallenges off, the 401 is handed back unanswered and still arrives as an OK
        // answer, hence substring(4) to skip "OK: ".
        assertEquals(401, new JSONObject(calls.call("AuthProxy", "sendRequest2", "[\"GET\",\"" + server.url()
                + "/basic/c\",{},null,10,{\"handleChallenges\":false}]").substring(4)).getInt("status"));
    }

    @Test
    public void redirectsAreFollowedUnlessTheConfigurationSaysNot() throws Exception {
        String redirect = server.url() + "/redirect?to=/echo";
        // followRedirects set to false returns the 302 itself, while a null configuration follows
        // it to /echo.
        assertEquals(302, send("sendRequest2", "[\"GET\",\"" + redirect + "\",{},null,10,{\"followRedirects\":false}]").getInt("status"));
        assertEquals(200, send("sendRequest2", "[\"GET\",\"" + redirect + "\",{},null,10,null]").getInt("status"));
    }

    @Test
    public void wrongCredentialsBadArgumentsAndUnlistedHostsAreErrors() throws Exception {
        // Each bad input comes back as an answer whose errorCode is checked: a wrong password, a
        // timeout that is not a number, an unknown method and a host the app does not list.
        assertEquals(-110, send("sendRequest", "[\"GET\",\"" + server.url() + "/basic/a\",{},null,\"alice\",\"wrong\",10]").getInt("errorCode"));
        assertEquals(-2, send("sendRequest", "[\"GET\",\"" + server.url() + "/echo\",{},null,null,null,\"soon\"]").getInt("errorCode"));
        assertEquals(-2, send("sendRequest", "[\"FETCH\",\"" + server.url() + "/echo\",{},null,null,null,10]").getInt("errorCode"));
        assertEquals(-121, send("sendRequest", "[\"GET\",\"http://example.org/\",{},null,null,null,10]").getInt("errorCode"));
        // An endpoint that is not a URL fails the call itself instead of answering with an
        // errorCode.
        assertEquals("ERROR: Invalid config", calls.call("AuthProxy", "enableOAuth2", "[{\"protectedEndpointURL\":\"no url\"}]"));
        assertEquals("INVALID_ACTION: Invalid action", calls.call("AuthProxy", "refresh", "[]"));
    }

    @Test
    public void requestsGoThroughTheSystemProxyWithThePrefixedUserAgent() throws Exception {
        // The proxy points at the server's own port, so every request lands there whatever its
        // host.
        AuthProxy.setOriginalHttpProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", new URL(server.url()).getPort())));
        // Nothing listens on port 9: the stand-in answers as the proxy.
        JSONObject headers = send("sendRequest", "[\"GET\",\"http://localhost:9/echo\",{},null,null,null,10]").getJSONObject("headers");
        // The Host header keeps the requested host and port.
        assertEquals("localhost:9", headers.getString("X-echo-host"));
        // config.xml's useragentprefix
        assertEquals("KapselApp/1.0 Java/" + System.getProperty("java.version"), headers.getString("X-echo-user-agent"));
    }

    @Test
    public void aMissingUrlAndAnUnknownCertSourceAreBadArguments() throws Exception {
        // A null URL, arguments that end after the method, and an unknown certSource all give the
        // same errorCode.
        assertEquals(-2, send("sendRequest", "[\"GET\",null,{},null,null,null,10]").getInt("errorCode"));
        assertEquals(-2, send("sendRequest2", "[\"GET\"]").getInt("errorCode"));
        assertEquals(-2, send("sendRequest2", "[\"GET\",\"" + server.url() + "/echo\",{},null,10,{\"certSource\":{\"Source\":\"NOPE\"}}]")
                .getInt("errorCode"));
    }

    @Test
    public void anOAuth2ChallengeWaitsForTheTokenOfTheJsSide() throws Exception {
        // Left open: this call answers once for each challenge, giving the challenge type.
        String strategies = calls.send("AuthProxy", "initWebStrategies", "[]");
        String protectedUrl = server.url() + "/oauth2/data";
        assertEquals("OK: OK", calls.call("AuthProxy", "enableOAuth2", "[{\"protectedEndpointURL\":\"" + protectedUrl + "\"}]"));
        // Sent rather than called, because the request stays unanswered while the challenge waits
        // for a token.
        String request = calls.send("AuthProxy", "sendRequest", "[\"GET\",\"" + protectedUrl + "\",{},null,null,null,10]");
        waitForAnswer(strategies);
        assertEquals("OK: {\"type\":\"oauth2\"}", calls.answers(strategies).get(0));

        // The JS side gets a token from the authorization server (here through AuthProxy too) and hands it in.
        String location = send("sendRequest2", "[\"GET\",\"" + server.url() + "/oauth2/api/v1/authorize?client_id=c&redirect_uri="
                + server.url() + "/done\",{},null,10,{\"followRedirects\":false}]").getJSONObject("headers").getString("Location");
        // The code from the Location of the authorize redirect is exchanged for the token.
        String token = new JSONObject(send("sendRequest", "[\"POST\",\"" + server.url() + "/oauth2/api/v1/token\",{},\"grant_type="
                + "authorization_code&client_id=c&code=" + Uri.parse(location).getQueryParameter("code") + "\",null,null,10]")
                .getString("responseText")).getString("access_token");
        assertEquals("OK: OK", calls.call("AuthProxy", "setOAuth2AccessToken", "[\"" + token + "\"]"));
        // The token lets the held request go on.
        waitForAnswer(request);
        JSONObject response = new JSONObject(calls.answers(request).get(0).substring(4));
        assertEquals(200, response.getInt("status"));
        // The request sent again carries the token as a Bearer authorization.
        assertEquals("Bearer " + token, response.getJSONObject("headers").getString("X-echo-authorization"));
    }

    @Test
    public void twoChallengedRequestsBothGoOnWithTheToken() throws Exception {
        String strategies = calls.send("AuthProxy", "initWebStrategies", "[]");
        String protectedUrl = server.url() + "/oauth2/data";
        calls.call("AuthProxy", "enableOAuth2", "[{\"protectedEndpointURL\":\"" + protectedUrl + "\"}]");
        String first = calls.send("AuthProxy", "sendRequest", "[\"GET\",\"" + protectedUrl + "\",{},null,null,null,10]");
        String second = calls.send("AuthProxy", "sendRequest", "[\"GET\",\"" + protectedUrl + "\",{},null,null,null,10]");
        // Waits, for at most 10 s, until both challenges have been reported to the strategies
        // call; nothing is asserted here, and the final status checks cover it.
        calls.answers(strategies, 2);
        String location = send("sendRequest2", "[\"GET\",\"" + server.url() + "/oauth2/api/v1/authorize?client_id=c&redirect_uri="
                + server.url() + "/done\",{},null,10,{\"followRedirects\":false}]").getJSONObject("headers").getString("Location");
        String token = new JSONObject(send("sendRequest", "[\"POST\",\"" + server.url() + "/oauth2/api/v1/token\",{},\"grant_type="
                + "authorization_code&client_id=c&code=" + Uri.parse(location).getQueryParameter("code") + "\",null,null,10]")
                .getString("responseText")).getString("access_token");
        calls.call("AuthProxy", "setOAuth2AccessToken", "[\"" + token + "\"]");
        waitForAnswer(first);
        // One token releases both held requests.
        waitForAnswer(second);
        assertEquals(200, new JSONObject(calls.answers(first).get(0).substring(4)).getInt("status"));
        assertEquals(200, new JSONObject(calls.answers(second).get(0).substring(4)).getInt("status"));
    }

    @Test
    public void aSAML2ChallengeWaitsForTheLoginOfTheJsSide() throws Exception {
        String strategies = calls.send("AuthProxy", "initWebStrategies", "[]");
        // The configuration names the challenge header, the login endpoint and the finish
        // parameter.
        assertEquals("OK: OK", calls.call("AuthProxy", "enableSAML2", "[{\"challengeHeaderName\":\"x-saml\","
                + "\"authorizationEndpointURL\":\"" + server.url() + "/saml/login\",\"finishEndpointURLParam\":\"finish\"}]"));
        String request = calls.send("AuthProxy", "sendRequest", "[\"GET\",\"" + server.url() + "/saml/data\",{},null,null,null,10]");
        waitForAnswer(strategies);
        assertEquals("saml2", new JSONObject(calls.answers(strategies).get(0).substring(4)).getString("type"));

        // The JS side logs in at the identity provider, then tells AuthProxy the authentication is complete.
        send("sendRequest", "[\"POST\",\"" + server.url() + "/saml/login\",{\"Content-Type\":\"application/x-www-form-urlencoded\"},"
                + "\"user=alice&password=secret\",null,null,10]");
        // The held request is only waited on after this call.
        assertEquals("OK: OK", calls.call("AuthProxy", "strategiesSAML2Complete", "[false]"));
        waitForAnswer(request);
        JSONObject response = new JSONObject(calls.answers(request).get(0).substring(4));
        // The echoed method shows that the original GET was sent again, not the login POST.
        assertEquals("GET", response.getJSONObject("headers").getString("X-echo-method"));
    }

    @Test
    public void anOTPChallengeOfAnyConversationGoesToTheJsSide() throws Exception {
        String strategies = calls.send("AuthProxy", "initWebStrategies", "[]");
        calls.send("AuthProxy", "enableOTP", "[]");
        // A conversation manager of its own, outside the calls of AuthProxy, shows that OTP
        // challenges from any conversation reach the JS side.
        HttpConversationManager manager = new HttpConversationManager(calls.activity);
        new CommonAuthFlowsConfigurator(calls.activity).supportOTPUsing(
                event -> new OTPConfig("x-smp-authentication", "otp-challenge", "finish", "redirect")).configure(manager);
        // Filled by the flow listener when the response filter cancels the conversation.
        final Object[] end = new Object[1];
        try {
            manager.create(new URL(server.url() + "/otp/data")).setResponseListener(event -> { }).setFlowListener(new EmptyFlowListener() {
                @Override
                public void onCancellationByResponseFilter(ICancellationEvent event) {
                    end[0] = event.getResult();
                }
            }).start();
            waitForAnswer(strategies);
            assertEquals("otp", new JSONObject(calls.answers(strategies).get(0).substring(4)).getString("type"));

            // The user cancels the one-time password page.
            assertEquals("OK: OK", calls.call("AuthProxy", "strategiesOTPComplete", "[true]"));
            // Up to 250 polls at 20 ms, about 5 s, idling the main looper so the cancellation can
            // arrive.
            for (int i = 0; i < 250 && end[0] == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(OTPAuthCancellation.UNSUCCESSFUL_AUTH, end[0]);
        } finally {
            // Turns OTP off even when an assertion fails, since stop only disables SAML2.
            calls.send("AuthProxy", "disableOTP", "[]");
        }
    }

    private void waitForAnswer(String id) throws Exception {
        // Each check idles the main looper and reads new messages; after about 5 s the loop
        // returns quietly, and the caller's get(0) then fails.
        for (int i = 0; i < 250 && calls.answers(id).isEmpty(); i++) {
            Thread.sleep(20);
        }
    }
}
