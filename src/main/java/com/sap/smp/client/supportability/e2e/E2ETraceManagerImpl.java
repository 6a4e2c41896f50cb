/*
 * Tracks one active end-to-end trace transaction, maps trace levels to and from the trace
 * controller's flags, and uploads the transaction's BTX document. startTransaction replaces the
 * active transaction under the write lock and sets the client log manager's root context to the
 * transaction's GUID. uploadBTX writes the BTX to a private file and gives the Uploader a provider
 * that reopens that file. The uploadRunning flag admits one upload at a time. It is cleared either
 * when uploadBTX fails before handing off, or by BTXUploaderListener once the uploader finishes,
 * which also drops the uploaded transaction if it is still active. init must run before anything
 * touches the file, because the file helpers throw without a Context.
 */
package com.sap.smp.client.supportability.e2e;

import android.content.Context;
import android.util.Log;

import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.E2ETrace;
import com.sap.smp.client.supportability.E2ETraceException;
import com.sap.smp.client.supportability.E2ETraceLevel;
import com.sap.smp.client.supportability.E2ETraceManager;
import com.sap.smp.client.supportability.E2ETraceStep;
import com.sap.smp.client.supportability.E2ETraceTransaction;
import com.sap.smp.client.supportability.Supportability;
import com.sap.smp.client.supportability.UploadListener;
import com.sap.smp.client.supportability.UploadResult;
import com.sap.smp.client.supportability.Uploader;
import com.sap.smp.client.supportability.UploaderListener;
import com.sap.smp.client.supportability.e2e.btxmodel.BusinessTransaction;
import com.sap.smp.client.version.e2etrace.ComponentVersion;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class E2ETraceManagerImpl implements E2ETraceManager {

	private static final String LOG_TAG = "SAP-E2ETraceManager";

	private static final String LOGGER_ID = "com.sap.smp.e2etrace";
	/**
	 * The trace flags live in this shared singleton, so getE2ETraceLevel and setE2ETraceLevel read
	 * and change its state rather than anything held by this instance.
	 */
	private final TraceController btxController = TraceController.getInstance();
	/**
	 * True from the winning compareAndSet in uploadBTX until either uploadBTX fails before
	 * hand-off or BTXUploaderListener.onFinished runs; while it is true, startTransaction leaves
	 * the persisted file in place.
	 */
	private final AtomicBoolean uploadRunning = new AtomicBoolean();
	/**
	 * Guards replacement and clearing of activeTransaction, which take the write lock, against
	 * lookups, which take the read lock.
	 */
	private final ReadWriteLock rwl = new ReentrantReadWriteLock();
	private static final String BTX_FILENAME = "BTX.xml";
	/**
	 * Null until the first startTransaction, and again after an upload of that same transaction
	 * finishes; volatile so that reads outside the lock still see the latest reference.
	 */
	private volatile E2ETraceTransactionImpl activeTransaction;
	private Context ctx;
	/**
	 * Substituted in uploadBTX when the caller passes a null listener, so every outcome path can
	 * call the listener without null checks; it only logs.
	 */
	private UploadListener defaultUploadListener = new UploadListener() {
		@Override
		public void onUploadSuccess() {
			Log.i(LOG_TAG, "No callback on successful upload.");
		}

		@Override
		public void onUploadFailure(UploadResult result) {
			Log.w(LOG_TAG, "No callback on failed upload");
		}
	};
	/**
	 * HTTP status to hint, used by onResponseReceived; a status not listed here gets a generic
	 * hint instead.
	 */
	private static Map<Integer, String> errorMap = new HashMap<Integer, String>();

	static {
		errorMap.put(400, "Wrong content type");
		errorMap.put(401, "Authentication failure");
		errorMap.put(403, "Registration failure");
		errorMap.put(404, "Missing or wrong registration ID");
		errorMap.put(405, "Only POST operation is allowed");
		Log.i(LOG_TAG, ComponentVersion.getAllInfo());
	}

	@Override
	public void init(Context ctx) {
		if (ctx == null) {
			throw new IllegalArgumentException("Context must not be null");
		}

		this.ctx = ctx;

		// Starts true so that if getting the logger or reading its level throws, the finally still
		// writes the version info to the Android log before the exception propagates.
		boolean bypassLoggerWriteCall = true;
		try {
			ClientLogger logger = Supportability.getInstance().getClientLogger(ctx, LOGGER_ID);

			if (ClientLogLevel.INFO.isEnabled(logger.getLogLevel())) {
				logger.logInfo(ComponentVersion.getAllInfo());
				bypassLoggerWriteCall = false;
			}
		}
		finally {
			if (bypassLoggerWriteCall) {
				Log.i(LOGGER_ID, ComponentVersion.getAllInfo());
			}
		}
	}

	@Override
	public E2ETraceLevel getE2ETraceLevel() {
		// Only four exact flag values map to a level; any other value held by the controller reads
		// back as NONE, with a warning.
		int allFlags = btxController.getTraceFlags();
		return traceFlags2Level(allFlags);
	}

	@Override
	public void setE2ETraceLevel(E2ETraceLevel traceLevel) {
		// A null level is stored as NONE, which becomes Integer.MIN_VALUE in the controller.
		if (traceLevel == null) {
			traceLevel = E2ETraceLevel.NONE;
		}

		int level = traceLevel2Flags(traceLevel);
		btxController.setTraceFlags(level);
	}

	@Override
	public E2ETrace getActiveTrace() {
		// A trace is returned only when both an active transaction and an active step on it exist;
		// otherwise the result is null.
		E2ETraceTransactionImpl transaction = (E2ETraceTransactionImpl) getActiveTransaction();
		if (transaction != null) {
			E2ETraceStepImpl step = (E2ETraceStepImpl) transaction.getActiveStep();
			if (step != null) return step;
		}
		return null;
	}

	@Override
	public E2ETraceTransaction getActiveTransaction() {
		rwl.readLock().lock();
		try {
			return activeTransaction;
		}
		finally {
			rwl.readLock().unlock();
		}
	}

	@Override
	public E2ETraceTransaction startTransaction(String name) {

		if (name == null) {
			throw new IllegalArgumentException("Transaction name must not be null");
		}

		rwl.writeLock().lock();
		try {
			// A transaction that has not ended is ended before it is replaced; one that has
			// already ended is simply dropped.
			if (activeTransaction != null &&
					activeTransaction.getStatus() != E2ETraceTransaction.TransactionStatus.Ended) {
				Log.w(LOG_TAG,
						"startTransaction() was called while the currently active is not yet ended. Ending the current and starting this new transaction.");
				activeTransaction.endTransaction();
			}
			// The BTX file is shared with a running upload, whose payload provider reopens it, so
			// it is deleted only when no upload is in progress.
			if (!uploadRunning.get()) {
				deletePersistedBTX();
			}

			BusinessTransaction transaction = btxController.createTransaction(name, null);
			activeTransaction = new E2ETraceTransactionImpl(this, transaction, ctx);
			String guid = transaction.getGuid().toHexBinary();
			// The transaction GUID in hex becomes the root context ID of the client log manager,
			// so later log entries can be tied to this transaction.
			Supportability.getInstance().getClientLogManager(ctx).setRootContextId(guid);
			return activeTransaction;
		}
		finally {
			rwl.writeLock().unlock();
		}
	}

	@Override
	public void endTransaction(E2ETraceTransaction transaction) {
		if (transaction != null) {
			transaction.endTransaction();
		}
	}

	@Override
	public String getBTX() throws E2ETraceException {
		if (activeTransaction != null) {
			return activeTransaction.getBTX();
		}
		return null;
	}

	@Override
	public void uploadBTX(Uploader uploader, UploadListener uploadListener)
			throws E2ETraceException {
		if (uploader == null) {
			throw new IllegalArgumentException("Uploader must not be null");
		}

		// Only one caller can flip the flag from false to true; a concurrent second call gets
		// false and is rejected before touching the lock or the flag.
		boolean started = uploadRunning.compareAndSet(false, true);

		if (!started) {
			throw new E2ETraceException("BTX upload rejected as a previous upload is still running. Make "
					+ "sure to track the state of the upload using the UploadListener to prevent this in the future.");
		}

		if (uploadListener == null) {
			uploadListener = defaultUploadListener;
		}

		// Once the upload has been handed over, the running flag is reset by the uploader listener.
		boolean success = false;
		// Each branch releases the write lock itself before calling the uploader or the listener,
		// so those calls run without it held. The finally unlocks only when an exception came
		// first, for example from persistBTX.
		boolean locked = true;
		rwl.writeLock().lock();
		try {
			// With no active transaction, a file left by an earlier unsuccessful upload is sent
			// again; the transaction passed is null, so onFinished clears nothing.
			if (activeTransaction == null) {
				if (getPersistedBTX() != null) {
					rwl.writeLock().unlock();
					locked = false;
					performUpload(uploader, uploadListener, null);
					success = true;
				}
				else {
					rwl.writeLock().unlock();
					locked = false;
					UploadResult result = new UploadResultImpl(null,
							"uploadBTX() was called while having no active transaction!");
					uploadListener.onUploadFailure(result);
					Log.w(LOG_TAG, result.getHint());
				}
			}
			else {
				// Only a transaction holding at least one request is uploaded. Its BTX is written
				// to the file before unlocking, so the provider reads this transaction's content.
				if (activeTransaction.containsRequest()) {
					persistBTX(activeTransaction.getBTX());
					// Captured while locked so that onFinished can later compare it with
					// activeTransaction, even if startTransaction has replaced it in the meantime.
					E2ETraceTransactionImpl transaction = activeTransaction;
					rwl.writeLock().unlock();
					locked = false;
					performUpload(uploader, uploadListener, transaction);
					success = true;
				}
				else {
					rwl.writeLock().unlock();
					locked = false;
					UploadResult result = new UploadResultImpl(null,
							"Can\u2019t upload BTX: missing requests.");
					uploadListener.onUploadFailure(result);
					Log.w(LOG_TAG, result.getHint());
				}
			}
		}
		finally {
			if (locked) {
				rwl.writeLock().unlock();
			}
			// A false success means nothing was handed to the uploader (a failure was reported or
			// an exception was thrown), so the flag is cleared here; otherwise onFinished clears
			// it.
			if (!success) {
				uploadRunning.set(false);
			}
		}
	}

	private void performUpload(Uploader uploader, UploadListener uploadListener,
			final E2ETraceTransactionImpl transaction) {

		Map<String, String> requestHeaders = new HashMap<String, String>();
		requestHeaders.put("Content-Type", "multipart/form-data");

		BTXUploaderListener listener = new BTXUploaderListener(uploadListener, transaction);
		// The provider reopens BTX.xml on every call instead of holding the string, so it returns
		// the file's content at that moment, or null if the file is gone.
		Uploader.PayloadProvider payloadProvider = new Uploader.PayloadProvider() {
			@Override
			public InputStream providePayload() throws IOException {
				return getPersistedBTX();
			}
		};

		uploader.send(requestHeaders, payloadProvider, listener);
	}

	/**
	 * Turns the uploader's raw outcome into UploadListener callbacks, then releases the upload
	 * state whatever the outcome.
	 */
	private class BTXUploaderListener implements UploaderListener {

		private UploadListener uploadListener;
		private final E2ETraceTransactionImpl transaction;

		private BTXUploaderListener(UploadListener uploadListener,
				E2ETraceTransactionImpl transaction) {
			this.uploadListener = uploadListener;
			this.transaction = transaction;
		}

		@Override
		public void onFinished(boolean processingError, UploadResult result) {
			try {
				if (processingError) {
					onProcessingError(result);
				}
				else {
					onResponseReceived(result);
				}
			}
			finally {
				// Runs even if the listener throws. The active transaction is cleared only if it
				// is still the uploaded one, so a transaction started during the upload survives;
				// then the next upload is allowed.
				rwl.writeLock().lock();
				try {
					if (activeTransaction == transaction) {
						activeTransaction = null;
					}
				}
				finally {
					rwl.writeLock().unlock();
				}
				uploadRunning.set(false);
			}
		}

		private void onResponseReceived(UploadResult result) {
			int status = result.getResponseStatusCode();
			// Only 201 Created counts as success and deletes the file. Any other status, including
			// 200, is reported as a failure and keeps the file, so a later uploadBTX with no
			// active transaction can resend it.
			if (status == HttpURLConnection.HTTP_CREATED) {
				deletePersistedBTX();
				Log.i(LOG_TAG, "Upload was successful.");
				uploadListener.onUploadSuccess();
			}
			else {
				// For example, 401 yields "Authentication failure", while 500 yields "Unexpected
				// server status received"; the listener gets a new result with the status and
				// hint, not the uploader's result.
				String hint = errorMap.get(status);
				if (hint == null) hint = "Unexpected server status received";

				Log.e(LOG_TAG, "Upload failed. Result: " + result);
				uploadListener.onUploadFailure(new UploadResultImpl(status, hint));
			}
		}

		private void onProcessingError(UploadResult result) {
			Log.e(LOG_TAG, "Upload failed with processing error. Result: " + result);
			uploadListener.onUploadFailure(result);
		}
	}

	/**
	 * Result for failures reported by this class; responseCode is null when no HTTP status exists,
	 * as in uploadBTX's early failures.
	 */
	private static class UploadResultImpl implements UploadResult {

		private final Integer responseCode;
		private final String hint;

		private UploadResultImpl(Integer responseCode, String hint) {
			this.responseCode = responseCode;
			this.hint = hint;
		}

		@Override
		public Integer getResponseStatusCode() {
			return responseCode;
		}

		@Override
		public String getHint() {
			return hint;
		}

		@Override
		public String toString() {
			return "ResponseCode:" + responseCode +
					", Hint:" + this.hint;
		}
	}

	/**
	 * Determines whether requests may currently be traced, based on the active transaction and its active step.
	 */
	RequestTracingStatus getRequestTracingStatus() {
		// Conditions are checked in a fixed order: no transaction, transaction ended, no step,
		// step ended. The transaction checks run under the read lock, while the step is checked
		// after unlocking, against its own state.
		E2ETraceTransactionImpl activeTransaction;
		E2ETraceStepImpl activeStep;
		rwl.readLock().lock();
		try {
			activeTransaction = this.activeTransaction;

			if (activeTransaction == null) {
				return RequestTracingStatus.NoActiveTransaction;
			}

			if (activeTransaction.getStatus() == E2ETraceTransaction.TransactionStatus.Ended) {
				return RequestTracingStatus.ActiveTransactionEnded;
			}

			activeStep = (E2ETraceStepImpl) activeTransaction.getActiveStep();
		}
		finally {
			rwl.readLock().unlock();
		}

		if (activeStep == null) {
			return RequestTracingStatus.NoActiveStep;
		}

		if (activeStep.getStatus() == E2ETraceStep.StepStatus.Ended) {
			return RequestTracingStatus.ActiveStepEnded;
		}

		return RequestTracingStatus.Allowed;
	}

	private int traceLevel2Flags(E2ETraceLevel traceLevel) {
		int level;

		switch (traceLevel) {
			case HIGH:
				// These flag values must match traceFlags2Level exactly, since the reverse mapping
				// compares for equality; any mismatch makes a level read back as NONE.
				level = 3487;
				break;
			case MEDIUM:
				level = 2697;
				break;
			case LOW:
				level = 0;
				break;
			case NONE:
				// Deliberately fall through to default.
			default:
				// NONE reaches the default branch silently; only an enum constant without a case
				// here logs a warning. Both store Integer.MIN_VALUE.
				if (traceLevel != E2ETraceLevel.NONE) {
					Log.w(LOG_TAG, "No matching traceflag for level:" + traceLevel + ", setting NONE.");
				}

				level = Integer.MIN_VALUE;
		}
		return level;
	}

	private E2ETraceLevel traceFlags2Level(int traceFlags) {
		E2ETraceLevel traceLevel;
		if (traceFlags == Integer.MIN_VALUE) {
			traceLevel = E2ETraceLevel.NONE;
		}
		else if (traceFlags == 0) {
			traceLevel = E2ETraceLevel.LOW;
		}
		else if (traceFlags == 2697) {
			traceLevel = E2ETraceLevel.MEDIUM;
		}
		else if (traceFlags == 3487) {
			traceLevel = E2ETraceLevel.HIGH;
		}
		else {
			Log.w(LOG_TAG, "No matching tracelevel for flag:" + traceFlags + ", setting NONE.");
			traceLevel = E2ETraceLevel.NONE;
		}

		return traceLevel;
	}

	private InputStream getPersistedBTX() {
		if (ctx == null) {
			throw new IllegalStateException("Context is not initialized.");
		}

		try {
			// A missing file is returned as null, which uploadBTX takes to mean there is nothing
			// left to resend.
			return ctx.openFileInput(BTX_FILENAME);
		}
		catch (FileNotFoundException e) {
			return null;
		}
	}

	private void persistBTX(String BTX) throws E2ETraceException {
		if (ctx == null) {
			throw new IllegalStateException("Context is not initialized.");
		}

		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any earlier file, so only the latest BTX is kept; the text is
			// written as UTF-8.
			fos = ctx.openFileOutput(BTX_FILENAME, Context.MODE_PRIVATE);
			fos.write(BTX.getBytes("UTF-8"));
		}
		catch (Exception e) {
			throw new E2ETraceException("Failed to persist BTX", e);
		}
		finally {
			if (fos != null) {
				closeQuietly(fos);
			}
		}
	}

	/**
	 * A failure to close is not swallowed but rethrown as E2ETraceException, which then propagates
	 * out of persistBTX.
	 */
	private static void closeQuietly(OutputStream os) throws E2ETraceException {
		try {
			os.close();
		}
		catch (IOException e) {
			throw new E2ETraceException("Failed to close BTX output stream after persisting", e);
		}
	}

	private void deletePersistedBTX() {
		if (ctx == null) {
			throw new IllegalStateException("Context is not initialized.");
		}
		// Deleting when no file exists is not treated as an error here.
		ctx.deleteFile(BTX_FILENAME);
	}
}
