/*
 * Thin wrapper over a ReentrantLock: the owning thread may lock again and must unlock as often as
 * it locked.
 */
package com.sap.xscript.core;

import java.util.concurrent.locks.ReentrantLock;

public class ReentrantMutex
{
    final ReentrantLock mutex = new ReentrantLock();

    public void lock()
    {
        mutex.lock();
    }

    public void unlock()
    {
        mutex.unlock();
    }
}
