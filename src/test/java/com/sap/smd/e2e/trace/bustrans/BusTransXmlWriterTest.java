/*
 * Records one business transaction through the TraceController singleton and reads it back from
 * BusTransXmlWriter as XML, checking that the name, device id, transaction id, return code and
 * duration appear in it. The writer reports tracing as started only between startTransactionResult
 * and stopTransactionResult, and the step, transaction id and message are all added in that
 * window.
 */
package com.sap.smd.e2e.trace.bustrans;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.smd.e2e.trace.bustrans.impl.Request;
import com.sap.smd.e2e.trace.bustrans.impl.Response;
import com.sap.smd.e2e.trace.bustrans.impl.TraceController;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class BusTransXmlWriterTest {

    @Test
    public void recordedTransactionIsWrittenAsBtx() {
        TraceController controller = TraceController.getInstance();
        controller.setDeviceId("device-1");
        controller.startTransactionResult("app1");
        assertTrue(BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted());

        Request request = new Request();
        Response response = new Response();
        // The step is created for the request before the request gets its content and headers.
        controller.createStep(request);
        request.setContent("GET http://127.0.0.1/odata HTTP/1.1");
        request.setHeaders(Collections.singletonMap("SAP-PASSPORT", "2A54482A"));
        response.setResponseCode(201);
        // The transaction id given here appears in the XML as the dsrGuid attribute.
        controller.addTransactionId(request, "TRANS1");
        // The two times differ by 1250 - 1000 = 250, which is the duration asserted below.
        controller.addMessage(request, response, 1000L, 1250L);
        controller.stopTransactionResult();
        assertFalse(BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted());

        String btx = new String(BusTransXmlWriter.getInstance().getTransactionXML(), StandardCharsets.UTF_8);
        assertTrue(btx.contains("<BusinessTransaction name=\"app1\""));
        assertTrue(btx.contains("clientHost=\"device-1\""));
        assertTrue(btx.contains("dsrGuid=\"TRANS1\""));
        assertTrue(btx.contains("<returnCode>201</returnCode>"));
        assertTrue(btx.contains("<duration>250</duration>"));
    }
}
