package com.sap.maf.tools.logon.core;

import com.sap.maf.tools.logon.core.reg.IRegistrationOutcome;

/**
 * A LogonCoreListener that receives the outcome of the registration as one object.
 * 
 */
@Deprecated
public interface LogonCoreListener2 extends LogonCoreListener {

	/**
	 * Receives the outcome as one object, successful or not, with its message.
	 */
	void registrationFinished(IRegistrationOutcome registrationOutcome);
}
