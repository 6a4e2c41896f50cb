/*
 * Fair counting semaphore that turns interruptions into unchecked exceptions.
 */
package com.sap.xscript.core;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class CountingSemaphore {
	public CountingSemaphore(int permits) {
		// At least one permit is required; the true flag makes the semaphore fair, so waiting
		// threads get permits in arrival order.
		Assert.isTrue(permits > 0, "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/core/CountingSemaphore.xs:22:9");
		semaphore = new Semaphore(permits, true);
	}

	public void acquire() {
		try {
			semaphore.acquire();
		}
		catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public void release() {
		semaphore.release();
	}

	/**
	 * timeout is in milliseconds; returns false if no permit became free in time.
	 */
	public boolean tryAcquire(int timeout) {
		try {
			return semaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS);
		}
		catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private Semaphore semaphore;
}
