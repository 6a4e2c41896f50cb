/*
 * Tests PassportDecoder.main by capturing what it prints to System.out. Called with no arguments
 * it prints a built-in passport; given an encoded passport it prints that passport's fields. The
 * second test builds a passport from fresh ids and a trace flag, encodes it, and checks both the
 * decoded output and DsrUtils' trace level check on the encoding.
 */
package com.sap.smd.e2e.trace.passport;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class PassportDecoderTest {

    private static String decoded(String... args) {
        // The real System.out is restored in finally, so a main that throws does not leave later
        // output going into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        try {
            PassportDecoder.main(args);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    public void mainPrintsItsPassportDecoded() {
        String printed = decoded();
        assertTrue(printed.contains("Action: SAP_E2E_TA_Request"));
        assertTrue(printed.contains("TraceFlag: 2697 MEDIUM=0x0001|0x0008|0x0080|0x0200|0x0800"));
        assertTrue(printed.contains("RootContextId: 4635000000311DEFB1A9C211F6AFD2FB"));
        assertTrue(printed.contains("VarItemsCount: 1"));
    }

    @Test
    public void encodedPassportDecodesToItsFields() {
        IGuid root = GuidGenerator.generateBusinessTransactionId();
        IGuid trans = GuidGenerator.generateBusinessTransactionId();
        IPassport passport = PassportFactory.createPassport();
        passport.setRootContextId(root);
        passport.setTransactionId(trans);
        passport.setTraceFlag(3487);

        // getEncoded yields a hex string, which is the form main takes as its argument below.
        String encoded = passport.getEncoded();
        assertTrue(encoded.startsWith("2A54482A03"));
        assertTrue(DsrUtils.trcLevelIsAtLeastMedium(encoded));
        String printed = decoded(encoded);
        // getHex of each id is what the decoder prints, so both ids must survive the encoding
        // unchanged.
        assertTrue(printed.contains("RootContextId: " + root.getHex()));
        assertTrue(printed.contains("TransId: " + trans.getHex()));
        assertTrue(printed.contains("TraceFlag: 3487 HIGH="));
    }
}
