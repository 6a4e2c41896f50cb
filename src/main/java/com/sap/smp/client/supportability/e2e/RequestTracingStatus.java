package com.sap.smp.client.supportability.e2e;

/**
 * Whether requests may currently be traced, and if not, why.
 */
enum RequestTracingStatus {
	/**
	 * Only Allowed permits tracing; each other value names the missing precondition.
	 */
	Allowed, NoActiveTransaction, ActiveTransactionEnded, NoActiveStep, ActiveStepEnded
}
