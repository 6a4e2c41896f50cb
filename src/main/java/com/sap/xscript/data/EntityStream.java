package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.UsageException;

/**
 * Stream of entities from an odata request result (subset of a DeltaStream).
 * After using the stream, the stream must either be completely consumed with next() and hasNext(), or be closed or aborted. 
 * 
 */
public class EntityStream {
	EntityStream(final DeltaStream deltaStream) {
		setDeltaStream(deltaStream);
	}
	/**
	 * Abort stream and free any associated resources.
	 * 
	 */
	public void abort() {
		getDeltaStream().abort();
		nextEntity = null;
	}
	/**
	 * Close stream and free any associated resources.
	 * Part of the resultset can be lost in the close() call.
	 * 
	 */
	public void close() {
		getDeltaStream().close();
		nextEntity = null;
	}
	/**
	 * Returns a deltaLink if the full updated resultset has been fetched; otherwise returns null.
	 * 
	 */
	public String getDeltaLink() {
		return getDeltaStream().getDeltaLink();
	}
	/**
	 * All public members go through this check, so an EntityStream whose delta stream was never
	 * set fails on the first call instead of returning null.
	 */
	private DeltaStream getDeltaStream() {
		return (DeltaStream) CheckProperty.isDefined(this, "EntityStream.deltaStream", deltaStream_);
	}
	/**
	 * Returns a nextLink if not all data has been fetched; otherwise returns null.
	 * 
	 */
	public String getNextLink() {
		return getDeltaStream().getNextLink();
	}
	/**
	 * Returns the readLink of the underlying delta stream.
	 * 
	 */
	public String getReadLink() {
		return getDeltaStream().getReadLink();
	}
	/**
	 * Returns true if a next entity is available; otherwise returns false.
	 * Advances the underlying delta stream to the next item that has an entity.
	 * 
	 */
	public boolean hasNext() {
		// A closed stream reports no more entities even when an entity was buffered before close()
		// or abort().
		DeltaStream deltaStream = getDeltaStream();
		if (deltaStream.isClosed()) return (false);
		// A buffered entity makes repeated hasNext() calls idempotent; the delta stream advances
		// only when nothing is buffered.
		if (nextEntity != null) return (true);
		for (;;) {
			if (!deltaStream.next()) break;
			// Delta items without an entity, such as deletions, are skipped, so one hasNext() call
			// may advance the delta stream several steps.
			if (deltaStream.hasEntity()) {
				nextEntity = deltaStream.getEntity();
				return (true);
			}
		}
		return (false);
	}
	/**
	 * Returns whether the stream is closed.
	 * 
	 */
	public boolean isClosed() {
		return getDeltaStream().isClosed();
	}
	/**
	 * Returns the entity found by the preceding hasNext() call.
	 * 
	 */
	public EntityValue next() {
		if (isClosed()) throw UsageException.withMessage("No next entity value is available since close() was called.");
		EntityValue nextEntity = this.nextEntity;
		// next() returns only what hasNext() buffered; it never advances the delta stream itself.
		if (nextEntity == null) throw UsageException.withMessage("No next entity value is available since hasNext() was not called.");
		// Clearing the buffer means each buffered entity is returned once and the following next()
		// throws until hasNext() is called again.
		this.nextEntity = null;
		return nextEntity;
	}
	private void setDeltaStream(final DeltaStream value) {
		deltaStream_ = value;
	}
	private DeltaStream deltaStream_;
	private EntityValue nextEntity;
}
