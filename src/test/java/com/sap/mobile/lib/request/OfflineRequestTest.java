package com.sap.mobile.lib.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.persistence.PersistenceManagerImpl;
import com.sap.mobile.lib.persistence.dao.model.RequestSchema;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smp.client.supportability.Supportability;

import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineRequestTest {

    private StandInServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Offline mode and the store's connection are kept statically for the process.
        set(RequestManager.class, "isOffline", false);
        set(PersistenceManagerImpl.class, "database", null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void requestMadeWhileTheServerIsUnreachableIsKeptAndSentLater() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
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
                    results.add(response.getStatusLine().getStatusCode() + " " + EntityUtils.toString(response.getEntity()));
                } catch (Exception e) {
                    results.add(e.toString());
                }
            }

            @Override
            public void onError(IRequest request, IResponse response, IRequestStateElement state) {
                results.add("error " + state.getErrorCode());
            }
        });
        BaseRequest request = new BaseRequest();
        String url = "http://127.0.0.1:" + port + "/app/later";
        request.setRequestUrl(url);
        request.setRequestMethod(2);
        request.setData("sent once the server is back".getBytes());
        manager.makeRequest(request);

        RequestSchema pending = new RequestSchema("[" + RequestManager.getTableName(url) + "]", null, "NOT_PROCESSED", null);
        PersistenceManagerImpl store = new PersistenceManagerImpl(context, logger);
        for (int i = 0; i < 200 && store.getEntry(pending, null).isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, store.getEntry(pending, null).size());

        server = StandInServer.start(port);
        new PendingRequestProcessor(context).run();
        assertEquals("201 sent once the server is back", results.poll(20, TimeUnit.SECONDS));
        pending.setStateColumn(null);
        for (int i = 0; i < 50 && !store.getEntry(pending, null).isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(store.getEntry(pending, null).isEmpty());
    }
}
