/*
 * Exercises offline queueing in the request package. Requests that cannot reach the server are
 * stored in a database table derived from their URL, and PendingRequestProcessor sends them later
 * and clears the table. A queued request whose object cannot be serialized is skipped when the
 * queue is read back. Route cookies written to the database and read back are still sent together
 * with a cookie credential added afterwards. Static state in RequestManager and
 * PersistenceManagerImpl is reset by reflection after each test, so one test's offline mode or
 * database connection does not reach the next.
 */
package com.sap.mobile.lib.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.persistence.PersistenceManagerImpl;
import com.sap.mobile.lib.persistence.dao.model.RequestSchema;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smp.client.supportability.Supportability;

import org.apache.http.HttpResponse;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineRequestTest {

    /**
     * Each test starts its own server, and tearDown stops it.
     */
    private StandInServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Offline mode and the store's connection are kept statically for the process.
        set(RequestManager.class, "isOffline", false);
        set(PersistenceManagerImpl.class, "database", null);
    }

    /**
     * field.set with a null receiver only works for static fields, which are the only ones passed
     * here.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void requestsMadeBackToBackWhileTheServerIsUnreachableAreKeptAndAllSentLater() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The server is started and stopped only to get a port where nothing listens; the same
        // port is reused later so the stored URLs reach the restarted server.
        server = StandInServer.start(0);
        int port = server.port();
        server.stop();
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        Logger logger = new Logger();
        // The client log manager is set up here first: set up by two threads at once, one of
        // them may find it without its context (Supportability.initClientLogger).
        Supportability.getInstance().getClientLogger(context, "com.sap.smp.request");
        RequestManager manager = new RequestManager(logger, new Preferences(context, logger), new ConnectivityParameters(), 1);
        manager.setListener(new INetListener() {
            @Override
            public void onSuccess(IRequest request, IResponse response) {
                try {
                    results.add(EntityUtils.toString(response.getEntity()));
                } catch (Exception e) {
                    results.add(e.toString());
                }
            }

            @Override
            public void onError(IRequest request, IResponse response, IRequestStateElement state) {
                results.add("error " + state.getErrorCode());
            }
        });
        String url = "http://127.0.0.1:" + port + "/app/later";
        // The three requests are made back to back while the server is down, so each one fails and
        // is kept.
        for (int i = 1; i <= 3; i++) {
            BaseRequest request = new BaseRequest();
            request.setRequestUrl(url);
            request.setRequestMethod(2);
            request.setData(("sent once the server is back " + i).getBytes());
            manager.makeRequest(request);
        }

        // Selects the entries still in state NOT_PROCESSED from the bracketed table named by
        // getTableName for this URL.
        RequestSchema pending = new RequestSchema("[" + RequestManager.getTableName(url) + "]", null, "NOT_PROCESSED", null);
        PersistenceManagerImpl store = new PersistenceManagerImpl(context, logger);
        store.createTable(pending); // the insert threads may not have made it yet
        // Polls at most 200 times 100 ms, so it waits up to 20 seconds for all three entries.
        for (int i = 0; i < 200 && store.getEntry(pending, null).size() < 3; i++) {
            Thread.sleep(100);
        }
        assertEquals(3, store.getEntry(pending, null).size());

        server = StandInServer.start(port);
        // Run directly on this thread rather than waiting for it to be scheduled.
        new PendingRequestProcessor(context).run();
        // A TreeSet sorts the bodies, so the check does not depend on the order in which the three
        // results arrive.
        Set<String> sent = new TreeSet<>();
        for (int i = 0; i < 3; i++) {
            sent.add(results.poll(20, TimeUnit.SECONDS));
        }
        assertEquals("[sent once the server is back 1, sent once the server is back 2, sent once the server is back 3]", sent.toString());
        // With no state column the query matches entries in any state; the loop waits up to 5
        // seconds for the table to empty once the requests are sent.
        pending.setStateColumn(null);
        for (int i = 0; i < 50 && !store.getEntry(pending, null).isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(store.getEntry(pending, null).isEmpty());
    }

    @Test
    public void aRequestThatCannotBeSerializedIsSkippedWhenTheQueueIsRead() throws Exception {
        server = StandInServer.start(0);
        set(RequestManager.class, "isOffline", true);
        DBWrapper store = new DBWrapper(new Logger(), RuntimeEnvironment.getApplication(), server.url() + "/app");
        // The field's type, Object, is not Serializable, so Java serialization of this request
        // fails.
        BaseRequest request = new BaseRequest() {
            final Object notSerializable = new Object();
        };
        // The same blob id is passed to updateRequestStatus below to mark this stored entry.
        request.setBlobId("not serializable");
        store.persistRequest(new SerializableOfflineObject(request, new HashMap<String, Object>(), new ConnectivityParameters()));
        store.updateRequestStatus("not serializable");
        // Reading the queue must skip the broken entry and give an empty result, not throw.
        assertTrue(store.readRequests().isEmpty());
    }

    @Test
    public void cookiesOfARouteReadBackFromTheDatabaseAreStillSentAfterACookieCredentialIsAdded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = StandInServer.start(0);
        Logger logger = new Logger();
        RequestManager manager = new RequestManager(logger, new Preferences(context, logger), new ConnectivityParameters(), 1);
        ConnectionFactory factory = new ConnectionFactory(logger, manager, manager.getPreferences());
        factory.setRequestMethod(IRequest.REQUEST_METHOD_GET);
        try {
            // The server's answer to /cookie sets the cookie first=1, which the final echo expects
            // to see.
            factory.makeRequest(server.url() + "/cookie?first=1", null);
            // Writes the routes, including the stored Cookie header list, to the database under
            // "ROUTE_MANAGER".
            new DBWrapper(logger, context, "ROUTE_MANAGER").persistRouteManager();
            // the app starts again: its cookie jar is empty and the routes are read from the database
            new CookieJar().clear();
            // Reading back runs SUPRoute.readObject, which rebuilds each route's transient cookie
            // jar from its stored "Cookie" list.
            RouteManager.routeManager = new DBWrapper(logger, context, "ROUTE_MANAGER").readRoutes();
            BasicClientCookie credential = new BasicClientCookie("second", "2");
            credential.setDomain("127.0.0.1");
            credential.setPath("/");
            new HttpChannelListeners.Authenticationschema().processChallenge(new HttpChannelListeners.CookieCredetials(credential), null);
            HttpResponse echoed = factory.makeRequest(server.url() + "/echo", null);
            // The server echoes the Cookie header it received, so both cookies must be sent,
            // first=1 before second=2.
            assertEquals("first=1; second=2", echoed.getFirstHeader("X-Echo-Cookie").getValue());
        } finally {
            manager.terminate();
        }
    }
}
