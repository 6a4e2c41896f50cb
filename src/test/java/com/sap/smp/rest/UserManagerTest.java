/*
 * Tests user registration and application settings against a local server. setUp builds one client
 * connection per test over a request manager and points it at the server with
 * setConnectionProfile. Registration leaves an application connection id on the connection, and
 * the settings object reads and writes through it. Refusals surface as an exception carrying a
 * numeric error code, which the tests compare. tearDown terminates the request manager before
 * stopping the server.
 */
package com.sap.smp.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.request.ConnectivityParameters;
import com.sap.mobile.lib.request.RequestManager;
import com.sap.mobile.lib.supportability.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    private StandInServer server;
    private ClientConnection connection;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        Logger logger = new Logger();
        RequestManager manager = new RequestManager(logger, new Preferences(context, logger), new ConnectivityParameters(), 1);
        connection = new ClientConnection(context, "com.example.app", "default", "SSO", manager);
        connection.setConnectionProfile(server.url());
    }

    @After
    public void tearDown() {
        connection.getDefaultRequestManager().terminate();
        server.stop();
    }

    @Test
    public void registersReadsAndWritesSettingsAndDeletesTheUser() throws Exception {
        UserManager users = new UserManager(connection);
        assertTrue(users.registerUser(true));
        // Read after registration, because registerUser stores the id on the connection.
        String id = connection.getAppConnID();

        AppSettings settings = new AppSettings(connection);
        // The settings report the same id the connection holds.
        assertEquals(id, settings.getConfigProperty("d:ApplicationConnectionId"));
        HashMap<String, String> changed = new HashMap<>();
        changed.put("d:DeviceModel", "Robolectric");
        // Writes one setting and reads it back to confirm the change was kept.
        settings.setConfigProperty(changed);
        assertEquals("Robolectric", settings.getConfigProperty("d:DeviceModel"));

        users.deleteUser();
        assertFalse(users.isUserRegistered());
        // Sets the old id back on the connection, so the next read addresses the deleted
        // registration; the server answers 404.
        connection.setApplicationConnectionID(id);
        try {
            settings.getConfigProperty("d:DeviceModel");
            fail();
        } catch (SMPException e) {
            assertEquals(404, e.getErrorCode());
        }
    }

    @Test
    public void emptyAndUnknownKeysAreRefused() throws Exception {
        assertTrue(new UserManager(connection).registerUser(true));
        AppSettings settings = new AppSettings(connection);
        // The codes are compared as they stand: 70000 for an empty key and 70006 for an unknown
        // one.
        assertEquals(70000, refusal(settings, ""));
        assertEquals(70006, refusal(settings, "d:NoSuchSetting"));
    }

    /**
     * Returns the exception's error code, or 0 when no exception is thrown, so a missing refusal
     * fails the caller's assertion.
     */
    private static int refusal(AppSettings settings, String key) {
        try {
            settings.getConfigProperty(key);
        } catch (SMPException e) {
            return e.getErrorCode();
        }
        return 0;
    }

    @Test
    public void readOnlySettingsAreRefused() throws Exception {
        HashMap<String, String> changed = new HashMap<>();
        // Runs without registering first; the write to ApplicationConnectionId is refused with
        // code 70008.
        changed.put("d:ApplicationConnectionId", "mine");
        try {
            new AppSettings(connection).setConfigProperty(changed);
            fail();
        } catch (SMPException e) {
            assertEquals(70008, e.getErrorCode());
        }
    }
}
