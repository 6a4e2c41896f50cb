/*
 * Wait and signal built on a Condition of the lock inside a ReentrantMutex; as with any
 * java.util.concurrent Condition, callers are expected to hold that lock.
 */
package com.sap.xscript.core;

import java.util.concurrent.locks.Condition;

public class ConditionVariable {
	public ConditionVariable(ReentrantMutex mutex) {
		setMutex(mutex);
		condition = mutex.mutex.newCondition();
	}

	/**
	 * Waiting ignores thread interrupts.
	 */
	public void await() {
		condition.awaitUninterruptibly();
	}

	private ReentrantMutex getMutex() {
		return (ReentrantMutex)CheckProperty.isDefined(this, "ConditionVariable.mutex", mutex_);
	}

	private void setMutex(ReentrantMutex value) {
		mutex_ = value;
	}

	public void signal() {
		condition.signal();
	}

	private ReentrantMutex mutex_;
	private Condition condition;
}
