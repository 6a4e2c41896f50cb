// Stand-in for the Afaria device-management client library (com.sybase.afaria), which can't be had: the
// credentials the user gives for the Afaria server.
package com.sybase.afaria;

public class SeedDataCredentials {
    final String user;
    final String password;

    public SeedDataCredentials(String user, String password) {
        this.user = user;
        this.password = password;
    }
}
