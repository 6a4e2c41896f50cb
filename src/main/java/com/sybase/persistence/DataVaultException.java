package com.sybase.persistence;

/**
 * Thrown by the data vault. The error code tells the kind of failure (for example 3: the vault
 * does not exist, 4: invalid parameter or credentials, 8: the vault is locked, 50 to 57: the
 * password violates the password policy, which then comes with it).
 */
public class DataVaultException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int errorCode;
    private final DataVault.DVPasswordPolicy dvPasswordPolicy;

    public DataVaultException(String message, int errorCode) {
        // The cast picks the Throwable overload, since a bare null would match both three-argument
        // constructors.
        this(message, errorCode, (Throwable) null);
    }

    public DataVaultException(String message, int errorCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        // Only the policy constructor sets a policy; with a cause it is always null.
        this.dvPasswordPolicy = null;
    }

    public DataVaultException(String message, int errorCode, DataVault.DVPasswordPolicy dvPasswordPolicy) {
        // A policy cannot be given together with a cause.
        super(message);
        this.errorCode = errorCode;
        this.dvPasswordPolicy = dvPasswordPolicy;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The policy the password violated, or null.
     */
    public DataVault.DVPasswordPolicy getDvPasswordPolicy() {
        return dvPasswordPolicy;
    }
}
