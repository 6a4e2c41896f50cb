package com.sap.smd.e2e.trace.bustrans;

import com.sap.smd.e2e.trace.bustrans.impl.TraceController;
import com.sap.smp.client.supportability.e2e.BTXSerializationException;

import java.nio.charset.Charset;

/**
 * Writes the business transaction recorded by the {@link TraceController} as BTX XML.
 */
public class BusTransXmlWriter {
	private static final BusTransXmlWriter INSTANCE = new BusTransXmlWriter();

	public static BusTransXmlWriter getInstance() {
		return INSTANCE;
	}

	public boolean isBusinessTransactionTracingStarted() {
		return TraceController.getInstance().isStarted();
	}

	/**
	 * @return the UTF-8 BTX XML of the last started transaction
	 * @throws IllegalStateException if no transaction was started or it cannot be serialized
	 */
	public byte[] getTransactionXML() {
		try {
			// The transaction comes from this package's TraceController, and the E2E library's
			// controller serializes it.
			return com.sap.smp.client.supportability.e2e.TraceController.getInstance()
					.generateBTX(TraceController.getInstance().getTransaction()).getBytes(Charset.forName("UTF-8"));
		} catch (BTXSerializationException | IllegalArgumentException e) {
			throw new IllegalStateException(e);
		}
	}
}
