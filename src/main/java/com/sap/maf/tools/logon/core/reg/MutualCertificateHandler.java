package com.sap.maf.tools.logon.core.reg;

/**
 * Handles mutual certificate authentication of SMPChannel (held by it, not used yet).
 * 
 */
@Deprecated
class MutualCertificateHandler {
}
