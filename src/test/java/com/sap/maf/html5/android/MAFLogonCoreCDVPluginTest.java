/*
 * Drives the logon plug-in's actions through PluginCalls, each returning its result as text such
 * as "OK: 0" or text starting with ERROR. A local HTTP server is started for each test, and setUp
 * adds a test user to it. The first test walks a registration from creation through secure store
 * use to deletion. The second test uses a secure store with no registration at all.
 */
package com.sap.maf.html5.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.mp.cordova.app.PluginCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.StandInServer;

/** The logon plug-in's actions through Cordova's bridge, against the stand-in registration service. */
@RunWith(RobolectricTestRunner.class)
public class MAFLogonCoreCDVPluginTest {
    private static final String LOGON = "MAFLogonCoreCDVPlugin";

    private StandInServer server;
    private PluginCalls calls;

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed here; the test reads the port actually used from server.port() when
        // building the registration context.
        server = StandInServer.start(0);
        // The PUT creates the test user with the password that the registration context sends
        // later, so registration depends on it.
        HttpURLConnection user = (HttpURLConnection) new URL(server.url() + "/users/joe").openConnection();
        user.setRequestMethod("PUT");
        user.setDoOutput(true);
        user.getOutputStream().write("secret1".getBytes("UTF-8"));
        // Any status below 300 counts as success.
        assertTrue(user.getResponseCode() < 300);
        // A fresh PluginCalls for each test keeps plug-in state from carrying over between tests.
        calls = new PluginCalls();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerPersistUseAndDeleteTheRegistration() throws Exception {
        // Initialises the plug-in for an application id before any other action; "OK: 0" is its
        // result.
        assertEquals("OK: 0", calls.call(LOGON, "initWithApplicationId", "[\"com.example.plugin\"]"));
        // Every value in the context is a JSON string, including serverPort, which is built from
        // the live port.
        String context = "{\"serverHost\":\"127.0.0.1\",\"serverPort\":\"" + server.port()
                + "\",\"https\":\"false\",\"user\":\"joe\",\"password\":\"secret1\",\"communicatorId\":\"REST\",\"resourcePath\":\"smp\"}";
        assertTrue(calls.call(LOGON, "registerWithContext", "[" + context + "]").contains("\"status\":\"registered\""));
        // Persisting moves the status from registered to fullRegistered and sets the passcode that
        // later unlocks the store.
        assertTrue(calls.call(LOGON, "persistRegistration", "[{\"passcode\":\"Passcode1\"}]").contains("\"status\":\"fullRegistered\""));
        assertEquals("OK: OK", calls.call(LOGON, "setSecureStoreObject", "[\"color\",\"blue\"]"));
        assertEquals("OK: OK", calls.call(LOGON, "lockSecureStore", "[]"));
        // A wrong passcode has to fail while the store is locked. The right one then opens it, and
        // the value stored before locking reads back.
        assertTrue(calls.call(LOGON, "unlockSecureStore", "[\"Wrong1234\"]").startsWith("ERROR"));
        assertTrue(calls.call(LOGON, "unlockSecureStore", "[\"Passcode1\"]").startsWith("OK"));
        assertEquals("OK: blue", calls.call(LOGON, "getSecureStoreObject", "[\"color\"]"));
        // Deleting the registration returns the status to new.
        assertTrue(calls.call(LOGON, "deleteRegistration", "[]").contains("\"status\":\"new\""));
    }

    @Test
    public void secureStoreWithoutRegistration() throws Exception {
        assertEquals("OK: 0", calls.call(LOGON, "initWithSecureStoreId", "[\"com.example.local\"]"));
        // The lockTimeout of 60 given in the policy context is what getTimeout then returns as
        // "OK: 60".
        assertTrue(calls.call(LOGON, "createSecureStore",
                "[{\"passcode\":\"Passcode1\",\"policyContext\":{\"lockTimeout\":\"60\"}}]").startsWith("OK"));
        assertEquals("OK: 60", calls.call(LOGON, "getTimeout", "[]"));
        assertEquals("OK: OK", calls.call(LOGON, "lockSecureStore", "[]"));
        assertTrue(calls.call(LOGON, "unlockSecureStore", "[\"Passcode1\"]").startsWith("OK"));
        // Deleting the store is confirmed by hasSecureStore being false.
        assertTrue(calls.call(LOGON, "deleteSecureStore", "[]").contains("\"hasSecureStore\":false"));
    }
}
