/*
 * Tests that the end-to-end trace manager records a business transaction and renders it as BTX
 * XML. Each test starts a transaction and a step, records requests through them, then inspects the
 * text from getBTX. The first test also decodes the SAP-PASSPORT header written into the XML and
 * checks it against the transaction attributes, then uploads the BTX. The second test checks that
 * Authorization values are masked whatever the header name's case, for both string and map
 * headers.
 */
package com.sap.smp.client.supportability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.EncodeDecode;
import com.sap.jdsr.util.ConvertHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class E2ETraceTest {

    @Test
    public void transactionIsWrittenAsBtxWithPassport() throws Exception {
        E2ETraceManager manager = Supportability.getInstance().getE2ETraceManager(RuntimeEnvironment.getApplication());
        manager.setE2ETraceLevel(E2ETraceLevel.MEDIUM);
        E2ETraceTransaction transaction = manager.startTransaction("Order");
        transaction.startStep();
        // This request is started from the shared trace object rather than from the step, yet its
        // data still appears in this transaction's BTX.
        E2ETraceRequest request = Supportability.getInstance().getE2ETrace().startRequest();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("SAP-PASSPORT", request.getPassportHttpHeader());
        headers.put("Authorization", "Basic dXNlcjpwdw==");
        request.markSending();
        request.setRequestLine("GET http://127.0.0.1/odata HTTP/1.1");
        request.setRequestHeaders(headers);
        request.markSent();
        request.setReturnCode("200");
        request.markReceiving();
        request.markReceived();
        request.endRequest();
        request.setReturnCode("500"); // ignored once ended

        String btx = manager.getBTX();
        assertEquals(E2ETraceTransaction.TransactionStatus.Ended, transaction.getStatus());
        assertNull(manager.getActiveTrace().startRequest());
        assertTrue(btx.startsWith("<?xml"));
        assertTrue(btx.contains("<BusinessTransaction name=\"Order\""));
        assertTrue(btx.contains("traceflags=\"0a89\""));
        assertTrue(btx.contains("<returnCode>200</returnCode>"));
        assertTrue(btx.contains("Authorization: Basic ***************"));

        Matcher m = Pattern.compile("SAP-PASSPORT: ([0-9A-F]+)").matcher(btx);
        assertTrue(m.find());
        DSRPassport passport = EncodeDecode.decodeBytePassport(ConvertHelper.hexToByteArray(m.group(1)));
        assertEquals(2697, passport.getTraceFlag());
        // The transaction id and root context id in the BTX must come from the same passport; the
        // root context id is compared in lowercase.
        assertTrue(btx.contains("dsrGuid=\"" + passport.getTransId() + "\""));
        assertTrue(btx.contains("id=\"" + passport.getRootContextIdHex().toLowerCase() + "\""));

        // The recorder is passed as both uploader arguments, and the test waits on it before
        // checking the outcome and payload.
        RecordingUploader uploader = new RecordingUploader(201);
        manager.uploadBTX(uploader, uploader);
        assertTrue(uploader.await());
        assertTrue(uploader.succeeded);
        assertEquals(btx, uploader.payload);
        // A finished upload leaves no active transaction on the manager.
        assertNull(manager.getActiveTransaction());
    }

    @Test
    public void authorizationInAnyCaseIsMasked() throws Exception {
        E2ETraceManager manager = Supportability.getInstance().getE2ETraceManager(RuntimeEnvironment.getApplication());
        manager.setE2ETraceLevel(E2ETraceLevel.MEDIUM);
        E2ETraceStep step = manager.startTransaction("Case").startStep();
        E2ETraceRequest lines = step.startRequest();
        lines.setRequestLine("GET http://127.0.0.1/a HTTP/1.1");
        lines.setRequestHeaders("authorization: Basic dXNlcjpwdw==\nAccept: */*");
        lines.endRequest();
        E2ETraceRequest map = step.startRequest();
        map.setRequestLine("GET http://127.0.0.1/b HTTP/1.1");
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("AUTHORIZATION", "Bearer s3cr3tT0ken");
        map.setRequestHeaders(headers);
        map.endRequest();

        String btx = manager.getBTX();
        assertFalse(btx, btx.contains("dXNlcjpwdw==") || btx.contains("s3cr3tT0ken"));
        assertTrue(btx, btx.contains("Authorization: Basic ***************"));
        // With map headers the name keeps its original uppercase form in the output.
        assertTrue(btx, btx.contains("AUTHORIZATION: Bearer ***************"));
        // Masking applies only to the recorded copy, so the caller's map still holds the real
        // token.
        assertEquals("Bearer s3cr3tT0ken", headers.get("AUTHORIZATION")); // the caller's map may still be sent
    }
}
