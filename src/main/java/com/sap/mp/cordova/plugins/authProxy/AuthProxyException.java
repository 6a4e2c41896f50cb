package com.sap.mp.cordova.plugins.authProxy;

/**
 * An AuthProxy failure with the error code the JS side receives (for example -2 invalid parameter, -121 whitelist
 * rejection) and, when there is one, the native error code.
 */
class AuthProxyException extends Exception {

    private static final long serialVersionUID = 1L;
    private final int errorCode;
    /**
     * An Integer, so it is null when there is no native code.
     */
    private final Integer nativeErrorCode;

    AuthProxyException(int errorCode, String description) {
        this(errorCode, description, null);
    }

    AuthProxyException(int errorCode, String description, Throwable cause) {
        this(errorCode, description, cause, null);
    }

    AuthProxyException(int errorCode, String description, Throwable cause, Integer nativeErrorCode) {
        super(description, cause);
        this.errorCode = errorCode;
        this.nativeErrorCode = nativeErrorCode;
    }

    int getErrorCode() {
        return errorCode;
    }

    Integer getNativeErrorCode() {
        return nativeErrorCode;
    }

    @Override
    public String toString() {
        // Puts the code first, for example "AuthProxyException -2: Invalid Parameter Value for
        // parameter: url.", as shown in suppressed warnings.
        return "AuthProxyException " + errorCode + ": " + getMessage();
    }
}
