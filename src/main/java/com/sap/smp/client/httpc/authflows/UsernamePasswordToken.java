/*
 * Holds the username and password pair of basic authentication in package-visible fields set once
 * at construction.
 */
package com.sap.smp.client.httpc.authflows;

/**
 * Credentials for basic authentication.
 */
public class UsernamePasswordToken {

    final String username;
    final String password;

    public UsernamePasswordToken(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
