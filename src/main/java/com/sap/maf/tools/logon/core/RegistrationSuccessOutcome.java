package com.sap.maf.tools.logon.core;

import com.sap.maf.tools.logon.core.reg.IRegistrationOutcome;
import com.sybase.persistence.DataVault;

/**
 * A successful registration, with the password policy received from the server (may be null).
 * 
 */
@Deprecated
public class RegistrationSuccessOutcome implements IRegistrationOutcome {

	private final String message;
	private final DataVault.DVPasswordPolicy policy;

	public RegistrationSuccessOutcome(String message, DataVault.DVPasswordPolicy policy) {
		this.message = message;
		this.policy = policy;
	}

	@Override
	public boolean isSuccessful() {
		// A success outcome always answers true here.
		return true;
	}

	@Override
	public String getMessage() {
		return message;
	}

	/**
	 * May be null when the server sent no password policy; check before applying it.
	 */
	public DataVault.DVPasswordPolicy getPolicy() {
		return policy;
	}
}
