package com.sap.maf.tools.logon.core.reg;

/**
 * The outcome of a registration attempt.
 * 
 */
@Deprecated
public interface IRegistrationOutcome {

	/**
	 * The outcomes shown answer a constant: true for success, false for failures.
	 */
	boolean isSuccessful();

	String getMessage();
}
