/*
 * Background flusher for DebugConsole output.
 */
package com.sap.xscript.core;

/**
 * Daemon thread, started once, that flushes DebugConsole's file writer every second.
 */
abstract class DebugConsole_FlushThread
{
    private static Thread thread;

    /**
     * The null check is synchronized, so two callers at once cannot create two threads.
     */
    static synchronized void startOnce()
    {
        // The field is never cleared, so later calls return here and no second thread is created.
        if (thread != null) return;
        thread = new Thread(new Runnable()
        {
            public void run()
            {
                while (true)
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt stops flushing for good, because startOnce will not start a
                        // replacement.
                        return;
                    }
                    DebugConsole.flush();
                }
            }
        }, "DebugConsole_FlushThread");
        // As a daemon, this endless loop does not keep the JVM running at exit.
        thread.setDaemon(true);
        thread.start();
    }
}
