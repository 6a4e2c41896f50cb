/*
 * Hands out passports; each createPassport call builds a new PassportImplJdsr.
 */
package com.sap.smd.e2e.trace.passport;

import com.sap.smd.e2e.trace.passport.impl.PassportImplJdsr;

/**
 * Creates passports.
 */
public class PassportFactory {

	public static IPassport createPassport() {
		return new PassportImplJdsr();
	}
}
