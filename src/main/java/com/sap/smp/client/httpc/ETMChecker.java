package com.sap.smp.client.httpc;

/**
 * Tells whether the elapsed time meter (com.sap.smp.client.etm) is on the class path; the manager measures its
 * conversations only then.
 */
final class ETMChecker {

    /**
     * Computed once at class initialization and never changed afterwards.
     */
    private static final boolean PRESENT = present();

    private ETMChecker() {
    }

    static boolean isETMPresent() {
        return PRESENT;
    }

    private static boolean present() {
        try {
            // Looked up by name, so this class has no compile-time reference to the meter.
            Class.forName("com.sap.smp.client.etm.ElapsedTimeMeter");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
