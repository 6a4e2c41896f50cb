/*
 * Drives LogonCore end to end against a local StandInServer that each test starts on a free port.
 * It covers registration over the REST and GATEWAY channels, keeping the registration in a
 * passcode-protected secure store, locking and unlocking, passcode and back-end password changes,
 * stored values, the app settings upload, and deregistration. Asynchronous results arrive through
 * the one Listener, and reset() gives it new latches before each call, so a wait counts only that
 * call's callback. Tests read and write server state directly with the get and put helpers, and
 * tearDown removes any store that a test created.
 */
package com.sap.maf.tools.logon.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.maf.tools.logon.core.reg.AppSettings;
import com.sap.maf.tools.logon.core.reg.AppSettingsProperty;
import com.sap.maf.tools.logon.core.reg.IAppSettingsUploadListener;
import com.sap.maf.tools.logon.core.reg.IRegistrationOutcome;
import com.sybase.persistence.DataVault;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** LogonCore against the stand-in registration service: register, persist, secure store, settings, deregister. */
@RunWith(RobolectricTestRunner.class)
public class LogonCoreTest {
    /**
     * The application id given to init, which also forms part of the server's connection path in
     * deleteRegistration and in the settings check.
     */
    private static final String APP = "com.example.logon";
    /**
     * Nine characters, so it meets the minimum length of 8 that the server's policy reports in
     * registerGetsConnectionIdAndServerPolicy.
     */
    private static final String PASSCODE = "Passcode1";

    private StandInServer server;
    private LogonCore core;
    /**
     * Shared by every helper; its latches are replaced by reset() and never reused once counted
     * down.
     */
    private final Listener listener = new Listener();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and server.port() later gives the port that was
        // actually bound.
        server = StandInServer.start(0);
        // Gives the server user joe with password secret1, which registerAndPersist uses; tests
        // that register with "other" expect 401 because of this value.
        put("/users/joe", "secret1");
        core = LogonCore.getInstance();
        // The listener set next receives the callbacks of register, deregister and
        // changeBackendPassword.
        core.init(RuntimeEnvironment.getApplication(), APP);
        core.setLogonCoreListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        // Several tests never create a store, so removeStore runs only when one exists.
        if (core.isStoreAvailable()) {
            core.removeStore();
        }
        server.stop();
    }

    private IRegistrationOutcome register(String user, String password, int port) throws Exception {
        return register(user, password, port, LogonCore.Channel.REST);
    }

    private IRegistrationOutcome register(String user, String password, int port, LogonCore.Channel channel) throws Exception {
        LogonCoreContext context = new LogonCoreContext();
        context.setHost("127.0.0.1");
        context.setPort(port);
        context.setHttps(false);
        context.setResourcePath("smp");
        context.setBackendUser(user);
        context.setBackendPassword(password);
        context.setChannel(channel);
        // Resetting before register makes the await below wait for this registration's callback
        // and not for one from an earlier call.
        listener.reset();
        core.register(context);
        // If registrationFinished never arrives within 20 seconds, the assertion fails rather than
        // the test blocking.
        assertTrue(listener.registered.await(20, TimeUnit.SECONDS));
        return listener.outcome;
    }

    /**
     * The steps run in this order: a successful registration, then the store is created with
     * PASSCODE, then unlocked, and only then does persistRegistration write into the open store.
     */
    private void registerAndPersist() throws Exception {
        assertTrue(register("joe", "secret1", server.port()).isSuccessful());
        core.createStore(PASSCODE, true);
        core.unlockStore(PASSCODE);
        core.persistRegistration();
    }

    private void deleteRegistration() throws Exception {
        // The path is built from the connection id before deregister runs, so the check afterwards
        // looks up the same connection.
        String connection = "/smp/odata/applications/v1/" + APP + "/Connections('" + core.getLogonContext().getConnId() + "')";
        listener.reset();
        core.deregister();
        assertTrue(listener.done.await(20, TimeUnit.SECONDS));
        assertTrue(listener.deregistered);
        assertFalse(core.isRegistered());
        // get returns null for any non-200 answer, so null means the server no longer serves that
        // connection.
        assertNull(get(connection));
    }

    @Test
    public void initLeavesTheApplicationUnregistered() {
        assertFalse(core.isRegistered());
        assertFalse(core.isStoreAvailable());
        assertEquals(APP, core.getApplicationId());
    }

    @Test
    public void registerGetsConnectionIdAndServerPolicy() throws Exception {
        IRegistrationOutcome outcome = register("joe", "secret1", server.port());
        assertTrue(outcome.getMessage(), outcome.isSuccessful());
        // The policy comes from the server's answer to registration, not from any value the test
        // sets.
        DataVault.DVPasswordPolicy policy = ((RegistrationSuccessOutcome) outcome).getPolicy();
        assertEquals(8, policy.getMinLength());
        assertNotNull(core.getLogonContext().getConnId());
    }

    @Test
    public void persistRegistrationKeepsItInTheSecureStore() throws Exception {
        registerAndPersist();
        assertTrue(core.isRegistered());
        assertEquals(core.getLogonContext().getConnId(), core.getObjectFromStore(LogonCore.VAULT_KEY_CONNECTION_ID));
        assertEquals("joe", core.getObjectFromStore(LogonCore.VAULT_KEY_ENDPOINT_USER));
    }

    @Test
    public void lockAndUnlockWithThePasscode() throws Exception {
        registerAndPersist();
        // After locking, a wrong passcode must throw LogonCoreException and leave the store
        // closed; the right one opens it again.
        core.lockStore();
        assertFalse(core.isStoreOpen());
        try {
            core.unlockStore("Wrong1234");
            fail("a wrong passcode opened the store");
        } catch (LogonCoreException expected) {
            assertFalse(core.isStoreOpen());
        }
        core.unlockStore(PASSCODE);
        assertTrue(core.isStoreOpen());
    }

    @Test
    public void changePasscodeAndBackendPassword() throws Exception {
        registerAndPersist();
        // Locking and then unlocking with "Passcode2" proves that the new passcode replaced the
        // old one.
        core.changeApplicationPassword(PASSCODE, "Passcode2", true);
        core.lockStore();
        core.unlockStore("Passcode2");
        put("/users/joe", "secret2"); // the user's password changed at the back end
        listener.reset();
        // The result arrives through backendPasswordChanged, which counts down the shared done
        // latch.
        core.changeBackendPassword("secret2");
        assertTrue(listener.done.await(20, TimeUnit.SECONDS));
        assertTrue(listener.passwordChanged);
        assertEquals("secret2", core.getLogonContext().getBackendPassword());
    }

    @Test
    public void changePasscodeOnAnOpenStoreNeedsTheOldPasscode() throws Exception {
        registerAndPersist();
        try {
            // On an open store, a wrong old passcode is rejected with error code "5", and the
            // original passcode still opens the store afterwards.
            core.changeApplicationPassword("Wrong1234", "Passcode2", true);
            fail("the passcode was changed with a wrong old passcode");
        } catch (LogonCoreException expected) {
            assertEquals("5", expected.getErrorCode());
        }
        core.lockStore();
        core.unlockStore(PASSCODE);
        assertTrue(core.isStoreOpen());
    }

    @Test
    public void secureStoreValues() throws Exception {
        registerAndPersist();
        // The value must survive a lock and unlock cycle, and a key that was never stored reads
        // back as null.
        core.addObjectToStore("color", "blue");
        core.lockStore();
        core.unlockStore(PASSCODE);
        assertEquals("blue", core.getObjectFromStore("color"));
        assertNull(core.getObjectFromStore("size"));
    }

    @Test
    public void downloadAndUploadAppSettings() throws Exception {
        registerAndPersist();
        final AppSettings settings = core.getAppSettings();
        // A latch separate from Listener, because the upload reports through
        // IAppSettingsUploadListener.
        final CountDownLatch uploaded = new CountDownLatch(1);
        settings.setListener(new UploadListener(uploaded));
        HashMap<String, AppSettingsProperty> changed = settings.getWritableSettings();
        // The test expects the server to offer a writable setting named CustomCustom1.
        changed.get("CustomCustom1").setValue("green");
        settings.updateAppSettings(changed);
        assertTrue(uploaded.await(20, TimeUnit.SECONDS));
        assertEquals("green", settings.getSettingProperties().get("CustomCustom1").getValue());
        // Reads the connection resource on the server to show the uploaded value reached it, not
        // only the local settings object.
        assertTrue(get("/smp/odata/applications/v1/" + APP + "/Connections('" + settings.getApplicationConnectionId() + "')").contains("green"));
    }

    @Test
    public void passcodePolicyOfTheServerIsApplied() throws Exception {
        registerAndPersist();
        core.setSecureStorePasswordPolicy(null); // the server's policy is applied, whatever is given
        try {
            // "short1" has 6 characters, below the policy's 8, so the change must fail with an
            // error code starting with "5".
            core.changeApplicationPassword(PASSCODE, "short1", true);
            fail("a passcode shorter than the policy's 8 characters was taken");
        } catch (LogonCoreException expected) {
            assertTrue(expected.getErrorCode(), expected.getErrorCode().startsWith("5"));
        }
    }

    @Test
    public void deleteRegistrationRemovesTheConnection() throws Exception {
        registerAndPersist();
        deleteRegistration();
    }

    @Test
    public void aSecondRegistrationIsDeletedAndAWrongGatewayPasswordFails() throws Exception {
        // A full second cycle after removeStore shows that a deregistered app with a new store can
        // register again; a GATEWAY registration with the wrong password then fails with 401.
        registerAndPersist();
        deleteRegistration();
        core.removeStore();
        registerAndPersist();
        deleteRegistration();
        IRegistrationOutcome outcome = register("joe", "other", server.port(), LogonCore.Channel.GATEWAY);
        assertEquals(401, ((HttpFailureOutcome) outcome).getStatusCode());
    }

    @Test
    public void registerWithAGateway() throws Exception {
        assertTrue(register("joe", "secret1", server.port(), LogonCore.Channel.GATEWAY).isSuccessful());
        assertEquals(LogonCore.Channel.GATEWAY, core.getLogonContext().getChannel());
    }

    @Test
    public void wrongPasswordIsRefusedWith401() throws Exception {
        IRegistrationOutcome outcome = register("joe", "other", server.port());
        assertFalse(outcome.isSuccessful());
        assertEquals(401, ((HttpFailureOutcome) outcome).getStatusCode());
    }

    @Test
    public void registrationWithoutHostFails() throws Exception {
        LogonCoreContext context = new LogonCoreContext();
        context.setChannel(LogonCore.Channel.REST);
        listener.reset();
        // register runs on a daemon thread, so if it blocks, the test fails on the latch timeout
        // instead of hanging, and the thread cannot keep the JVM alive.
        Thread registration = new Thread(() -> core.register(context));
        registration.setDaemon(true);
        registration.start();
        assertTrue("register without a host hangs", listener.registered.await(20, TimeUnit.SECONDS));
        assertFalse(listener.outcome.isSuccessful());
    }

    @Test
    public void serverDownAndBadUrlFail() throws Exception {
        // The port is kept before stop, so the registration targets a port where nothing listens
        // and must end in a GenericErrorOutcome with code 80003.
        int port = server.port();
        server.stop();
        IRegistrationOutcome down = register("joe", "secret1", port);
        assertFalse(down.isSuccessful());
        assertEquals(80003, ((GenericErrorOutcome) down).getErrorCode());
        IRegistrationOutcome badUrl = register("joe", "secret1", -5);
        assertFalse(badUrl.isSuccessful());
        // Restarted so that tearDown has a running server to stop.
        server = StandInServer.start(0);
    }

    private String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        // Decodes the body as UTF-8 only for status 200; any other status gives null.
        return c.getResponseCode() == 200 ? new String(StandInServer.read(c.getInputStream()), "UTF-8") : null;
    }

    private void put(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        // Any status from 300 up fails the calling test at once.
        assertTrue(c.getResponseCode() < 300);
    }

    private static class Listener implements LogonCoreListener2 {
        /**
         * done is shared by deregistrationFinished and backendPasswordChanged, while registered
         * and outcome belong to the registration callback.
         */
        CountDownLatch done;
        CountDownLatch registered;
        IRegistrationOutcome outcome;
        boolean deregistered;
        boolean passwordChanged;

        void reset() {
            done = new CountDownLatch(1);
            registered = new CountDownLatch(1);
        }

        @Override
        public void registrationFinished(IRegistrationOutcome registrationOutcome) {
            outcome = registrationOutcome;
            registered.countDown();
        }

        @Override
        public void registrationFinished(boolean success, String message, int errorCode, DataVault.DVPasswordPolicy policy) {
        }

        @Override
        public void deregistrationFinished(boolean success) {
            deregistered = success;
            done.countDown();
        }

        @Override
        public void backendPasswordChanged(boolean success) {
            passwordChanged = success;
            done.countDown();
        }

        @Override
        public void applicationSettingsUpdated() {
        }
    }

    private static class UploadListener implements IAppSettingsUploadListener {
        private final CountDownLatch done;

        UploadListener(CountDownLatch done) {
            this.done = done;
        }

        @Override
        public void updateAppSettingsFinished() {
            done.countDown();
        }

        /**
         * A failed upload does not count down, so downloadAndUploadAppSettings fails on its 20
         * second wait.
         */
        @Override
        public void updateAppSettingsFailed() {
        }
    }
}
