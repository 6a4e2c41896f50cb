/*
 * Starts a Runnable on a new thread, as a daemon that does not keep the JVM alive or as a normal
 * thread that does. Each task is wrapped so that a RuntimeException it throws is logged to
 * DebugConsole and flushed rather than escaping the thread.
 */
package com.sap.xscript.core;

public class ThreadStart
{
    private static final String UNHANDLED_EXCEPTION = "Unhandled Thread Exception";

    public static void inBackground(final Runnable task)
    {
        Thread thread = new Thread(ThreadStart.addHandler(task))
        {{
            this.setDaemon(true);
        }};
        thread.start();
    }

    public static void inForeground(final Runnable task)
    {
        Thread thread = new Thread(ThreadStart.addHandler(task))
        {{
            this.setDaemon(false);
        }};
        thread.start();
    }

    // =======================================================================
    //  INTERNAL API
    // =======================================================================

    private static Runnable addHandler(final Runnable task)
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                try { task.run(); }
                catch (RuntimeException e)
                {
                    DebugConsole.error(UNHANDLED_EXCEPTION, e, true);
                    DebugConsole.flush();
                }
            }
        };
    }
}
