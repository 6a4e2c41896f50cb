package com.sap.smp.client.supportability.e2e;

import android.content.Context;
import android.util.Log;

import com.sap.smp.client.supportability.E2ETraceException;
import com.sap.smp.client.supportability.E2ETraceStep;
import com.sap.smp.client.supportability.E2ETraceStep.StepStatus;
import com.sap.smp.client.supportability.E2ETraceTransaction;
import com.sap.smp.client.supportability.Supportability;
import com.sap.smp.client.supportability.e2e.btxmodel.BusinessTransaction;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Represents one single end-to-end transaction consisting of several functional steps (*E2ETraceStep*).
 */
class E2ETraceTransactionImpl implements E2ETraceTransaction {
	private static final String LOG_TAG = "SAP-E2ETraceTransaction";

	private final BusinessTransaction bt;
	private final Context ctx;
	private final E2ETraceManagerImpl enclosingManager;
	private final TraceController btxController = TraceController.getInstance();

	private volatile E2ETraceStepImpl activeStep;

	// Synchronization mechanism to ensure proper and reliable access to state.
	// Not using synchronized() also permits the use of a tryLock() mechanism
	private final ReadWriteLock rwl = new ReentrantReadWriteLock();
	private volatile TransactionStatus status = TransactionStatus.Started;
	/**
	 * This field is not volatile and is written without this transaction's lock; it only ever
	 * changes from false to true.
	 */
	private boolean requestAdded;

	/*-----------------------*
	 * Constructors 
	 *-----------------------*/

	/**
	 * 
	 * @param creator The owner *E2ETraceManager*
	 * @param btx The business transaction object
	 * @param ctx Application context
	 */
	E2ETraceTransactionImpl(E2ETraceManagerImpl creator, BusinessTransaction btx, Context ctx) {
		this.enclosingManager = creator;
		this.bt = btx;
		this.ctx = ctx;
	}

	/**
	 * Sets the transaction status to *Ended*.
	 */
	@Override
	public void endTransaction() {

		// readLocks cannot be upgraded, so directly acquire a write lock.
		rwl.writeLock().lock();

		try {
			if (status == TransactionStatus.Ended) {
				return;
			}
			status = TransactionStatus.Ended;

			//Clears the current root context
			Supportability.getInstance().getClientLogManager(ctx).setRootContextId(null);

			// Only the current step is ended here. Earlier steps were already ended by startStep()
			// before it replaced them.
			if (activeStep != null) {
				activeStep.endStep();
			}
		} finally {
			rwl.writeLock().unlock();
		}
	}

	/**
	 * Generates the BTX message.
	 * 
	 *  Note: The transaction and its active step get ended first.
	 *  
	 *  @return the serialized BTX
	 *  @throws E2ETraceException if the BTX generation fails
	 */
	@Override
	public String getBTX() throws E2ETraceException {
		// Ending first freezes the steps and requests, so the BTX is serialized from closed data.
		// This also makes the transaction Ended, so no new steps can start afterwards.
		endTransaction(); // ensures that all steps and requests within are ended.

		// A missing request is only logged. Serialization still goes ahead, and generateBTX()
		// removes steps that have no messages.
		if (!requestAdded) {
			Log.e(LOG_TAG, "BTX validation failure: at least one request shall be part of the BTX.");
		}
		try {
			return btxController.generateBTX(this.bt);
		} catch (BTXSerializationException be) {
			throw new E2ETraceException("BTX generation failed for transaction: " + this.bt.getName(), be);
		}
	}

	/**
	 * Returns the currently active step.
	 */
	@Override
	public E2ETraceStep getActiveStep() {
		rwl.readLock().lock();

		try {
			return this.activeStep;
		} finally {
			rwl.readLock().unlock();
		}

	}

	/**
	 * Registers a new step on this transaction.
	 * 
	 * If a previous step is already started (and not ended), it is ended before the new step is created.
	 * 
	 * Note: This method returns null if called on an ended transaction.
	 * 
	 * @return the newly started step
	 */
	@Override
	public E2ETraceStep startStep() {
		rwl.writeLock().lock();

		try {
			if (status == TransactionStatus.Ended) {
				Log.w(LOG_TAG, "Step could not be started as the active transaction has already been ended.");
				return null;
			}

			// check if there was a previous step active that hasn't been ended
			if (activeStep != null && activeStep.getStatus() != StepStatus.Ended) {
				Log.w(LOG_TAG, "startStep() was called while the currently active step is in started status. Ending it and starting a new step.");
				activeStep.endStep();
			}

			// create a new E2ETraceStep (SDK-specific) representing the TransactionStep and return a reference to it.
			activeStep = new E2ETraceStepImpl(this, btxController.createStep(this.bt));
			return activeStep;

		} finally {
			rwl.writeLock().unlock();
		}
	}

	/**
	 * Ends a specific step. 
	 * 
	 * @param traceStep Step retrieved by the caller of "startStep()".
	 */
	@Override
	public void endStep(E2ETraceStep traceStep) {
		if (traceStep == null) {
			return;
		}
		// no need to synchronize here as the additional checks on state are done
		// in E2ETraceStep.endStep()
		traceStep.endStep();
	}

	/**
	 * Returns the status of this transaction.
	 */
	@Override
	public TransactionStatus getStatus() {

		rwl.readLock().lock();

		try {
			return this.status;
		} finally {
			rwl.readLock().unlock();
		}
	}

	/*---------------------*
	 * Internal methods 
	 *---------------------*/

	E2ETraceManagerImpl getTraceManager() {
		return this.enclosingManager;
	}

	void requestAdded() {
		requestAdded = true;
	}

	boolean containsRequest() {
		return requestAdded;
	}
}
