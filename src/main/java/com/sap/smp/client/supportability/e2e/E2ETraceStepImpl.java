package com.sap.smp.client.supportability.e2e;

import android.util.Log;

import com.sap.smp.client.supportability.E2ETrace;
import com.sap.smp.client.supportability.E2ETraceLevel;
import com.sap.smp.client.supportability.E2ETraceRequest;
import com.sap.smp.client.supportability.E2ETraceStep;
import com.sap.smp.client.supportability.e2e.btxmodel.TransactionStep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Represents a single sequence of requests; once the step is ended, no further requests
 * can be started on it.
 */
class E2ETraceStepImpl implements E2ETraceStep, E2ETrace {
	private static final String LOG_TAG = "SAP-E2ETraceStep";

	private final List<E2ETraceRequest> requests = new ArrayList<E2ETraceRequest>();
	private final E2ETraceTransactionImpl transaction;
	private final TraceController btxController = TraceController.getInstance();
	private final TransactionStep tStep;

	// Synchronization mechanism to ensure proper and reliable access to state.
	// Not using synchronized() also permits the use of a tryLock() mechanism
	private final ReadWriteLock rwl = new ReentrantReadWriteLock();


	// internal state field that is only mutated from within this class.
	private volatile StepStatus status = StepStatus.Started;

	/**
	 * The status starts as Started; the only transition is to Ended, in endStep().
	 */
	E2ETraceStepImpl(E2ETraceTransactionImpl parentTransaction, TransactionStep tStep) {
		this.transaction = parentTransaction;
		this.tStep = tStep;
	}

	/**
	 * Ends this trace step and all associated requests in this step. 
	 * Apps can specify details of the individual requests through the request objects directly.
	 */
	@Override
	public void endStep() {

		// readLocks cannot be upgraded, so directly acquire a write lock.
		rwl.writeLock().lock();

		try {
			if (status == StepStatus.Ended) {
				return;
			}
			status = StepStatus.Ended;

			// The requests are ended while the write lock is held, so startRequest() cannot add to
			// the list during this loop.
			for (E2ETraceRequest request : requests) {
				request.endRequest();
			}

		} finally {
			rwl.writeLock().unlock();
		}
	}

	/**
	 * Starts a new request on this step; returns null if the step has already been ended.
	 */
	@Override
	public E2ETraceRequest startRequest() {
		E2ETraceRequestImpl request = null;
		rwl.writeLock().lock();

		try {
			if (status == StepStatus.Ended) {
				Log.w(LOG_TAG, "startRequest() was called while this step has already been ended, returning silently.");
				return null;
			}
			// register a new request on this step and tell enclosing transaction that a request has been added
			// so that upon BTX serialization proper validation can be done.
			request = new E2ETraceRequestImpl(btxController.addMessage(tStep));
			transaction.requestAdded();
			requests.add(request);
		} finally {
			rwl.writeLock().unlock();
		}
		return request;
	}

	// no need to lock - the synchronization of the requests' states is up to the caller
	@Override
	public void endRequest(E2ETraceRequest traceRequest) {
		if (traceRequest != null) {
			traceRequest.endRequest();
		}
	}


	@Override
	public List<E2ETraceRequest> getRequests() {
		rwl.readLock().lock();

		// The returned view is backed by the live list, so requests added later show up in it. The
		// lock only guards creating the view, not reading it afterwards.
		try {
			return Collections.unmodifiableList(requests);
		} finally {
			rwl.readLock().unlock();
		}
	}

	@Override
	public StepStatus getStatus() {
		rwl.readLock().lock();

		try {
			return status;
		} finally {
			rwl.readLock().unlock();
		}
	}

	@Override
	public E2ETraceLevel getE2ETraceLevel() {
		return transaction.getTraceManager().getE2ETraceLevel();
	}

	@Override
	public void endTraceRequest(E2ETraceRequest traceRequest) {
		if (traceRequest != null) {
			traceRequest.endRequest();
		}
	}

}
