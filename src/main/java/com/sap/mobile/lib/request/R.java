package com.sap.mobile.lib.request;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int library_android_database_sqlcipher_author = 2131755098;
        public static final int library_android_database_sqlcipher_authorWebsite = 2131755099;
        public static final int library_android_database_sqlcipher_isOpenSource = 2131755100;
        public static final int library_android_database_sqlcipher_libraryDescription = 2131755101;
        public static final int library_android_database_sqlcipher_libraryName = 2131755102;
        public static final int library_android_database_sqlcipher_libraryVersion = 2131755103;
        public static final int library_android_database_sqlcipher_libraryWebsite = 2131755104;
        public static final int library_android_database_sqlcipher_licenseLink = 2131755105;
        public static final int library_android_database_sqlcipher_repositoryLink = 2131755106;
    }
}
