/*
 * Bounded first-in-first-out queue, built as a ring buffer over an UntypedList and guarded by one
 * reentrant mutex that both condition variables share. enqueue waits while the buffer is full and
 * then signals notEmpty. dequeue waits while it is empty and then signals notFull. Both methods
 * change count, getIndex and putIndex only while holding the mutex.
 */
package com.sap.xscript.core;

public class BlockingQueue
{
public BlockingQueue( final int size )
{
	/*  Reentrant mutual exclusion mechanism.
	 */
	final ReentrantMutex mutex = new ReentrantMutex();
	this.setMutex( mutex );
	/*  Backing list, putIndex and getIndex and control vars.
	 */
	this.count = 0;
	this.setQueue( new UntypedList( size ) );
	this.getIndex = 0;
	this.putIndex = 0;
	this.maxCount = size;
	/*  Create condition variables.
	 */
	this.setNotEmpty( new ConditionVariable( mutex ) );
	this.setNotFull( new ConditionVariable( mutex ) );
	// The list is filled with size nulls so that set can write any slot from 0 to size-1.
	for( int i = 0; i < size; i++ )
	{
		this.getQueue().add( null );
	}
}

public BlockingQueue()
{
	this( 16 );
}

public Object dequeue()
{
	final ReentrantMutex mutex = this.getMutex();
	mutex.lock();
	// A loop re-tests the condition after waking, because another consumer may have taken the
	// element first.
	while( this.count == 0 )
	{
		this.getNotEmpty().await();
	}
	final int oldGet = this.getIndex;
	Object result = this.getQueue().get( oldGet );
	// Clearing the slot drops the queue's reference to the returned object. Example with size 3:
	// getIndex 2 wraps to (2+1)%3 = 0.
	this.getQueue().set( oldGet, null );
	this.getIndex = ( oldGet + 1 ) % this.maxCount;
	this.count--;
	this.getNotFull().signal();
	mutex.unlock();
	return result;
}

public void enqueue( final Object object )
{
	final ReentrantMutex mutex = this.getMutex();
	mutex.lock();
	while( this.count == this.maxCount )
	{
		this.getNotFull().await();
	}
	int oldPut = this.putIndex;
	this.getQueue().set( oldPut, object );
	this.putIndex = ( oldPut + 1 ) % this.maxCount;
	this.count++;
	this.getNotEmpty().signal();
	mutex.unlock();
}

private ReentrantMutex getMutex()
{
	return (ReentrantMutex)CheckProperty.isDefined( this, "BlockingQueue.mutex", this.mutex_ );
}

private ConditionVariable getNotEmpty()
{
	return (ConditionVariable)CheckProperty.isDefined( this, "BlockingQueue.notEmpty", this.notEmpty_ );
}

private ConditionVariable getNotFull()
{
	return (ConditionVariable)CheckProperty.isDefined( this, "BlockingQueue.notFull", this.notFull_ );
}

private UntypedList getQueue()
{
	return (UntypedList)CheckProperty.isDefined( this, "BlockingQueue.queue", this.queue_ );
}

private void setMutex( final ReentrantMutex value )
{
	this.mutex_ = value;
}

private void setNotEmpty( final ConditionVariable value )
{
	this.notEmpty_ = value;
}

private void setNotFull( final ConditionVariable value )
{
	this.notFull_ = value;
}

private void setQueue( final UntypedList value )
{
	this.queue_ = value;
}

/**
 * Instance initializers run before the constructor body, which then sets the real starting values.
 */
private int count;
{
	this.count = 0;
}

private int getIndex;
{
	this.getIndex = 0;
}

private int putIndex;
{
	this.putIndex = 0;
}

private int maxCount;
{
	this.maxCount = 0;
}

private ReentrantMutex mutex_;

private ConditionVariable notEmpty_;

private ConditionVariable notFull_;

private UntypedList queue_;

}
