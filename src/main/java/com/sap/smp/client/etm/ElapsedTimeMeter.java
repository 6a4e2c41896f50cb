package com.sap.smp.client.etm;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Measures nested intervals of the current thread and logs each one's elapsed time (tag "ETM", verbose) when it
 * stops. A meter started while others run is nested in them and stops with them.
 */
public final class ElapsedTimeMeter {

    private static final ElapsedTimeMeter INSTANCE = new ElapsedTimeMeter();

    private static final class Meter {
        final String id;
        final String description;
        /**
         * Taken when the meter is constructed, so creating it is what starts it.
         */
        final long start = System.nanoTime();

        Meter(String id, String description) {
            this.id = id;
            this.description = description;
        }
    }

    /** Nested meters of each thread, innermost first. */
    private final ThreadLocal<Deque<Meter>> running = new ThreadLocal<Deque<Meter>>() {
        @Override
        protected Deque<Meter> initialValue() {
            return new ArrayDeque<Meter>();
        }
    };

    /** Meters started as independent: they don't nest and stop only by their own id. */
    private final ThreadLocal<Map<String, Meter>> independent = new ThreadLocal<Map<String, Meter>>() {
        @Override
        protected Map<String, Meter> initialValue() {
            return new HashMap<String, Meter>();
        }
    };

    private ElapsedTimeMeter() {
    }

    public static ElapsedTimeMeter getInstance() {
        return INSTANCE;
    }

    /** Starts meter id, nested in the running ones unless independent. */
    public void start(String id, String description, boolean independent) {
        if (independent) {
            // Starting an id that is already running independently replaces that meter without
            // reporting it.
            this.independent.get().put(id, new Meter(id, description));
        } else {
            this.running.get().push(new Meter(id, description));
        }
    }

    /** Stops the innermost running meter and starts meter id in its place. */
    public void next(String id, String description) {
        // poll rather than pop, so with no running meter nothing is reported and id simply starts.
        final Meter top = this.running.get().poll();
        if (top != null) {
            report(top);
        }
        start(id, description, false);
    }

    /** Stops meter id and the meters nested in it. */
    public void stop(String id) {
        // Independent meters are checked first. An id that is both independent and nested stops
        // only the independent one.
        final Meter single = this.independent.get().remove(id);
        if (single != null) {
            report(single);
            return;
        }
        final Deque<Meter> stack = this.running.get();
        // Iteration runs innermost first, so with duplicate ids the innermost match stops. An
        // unknown id stops nothing. The loop returns right after the pops, so the iterator never
        // advances over the changed deque.
        for (Meter each : stack) {
            if (each.id.equals(id)) {
                Meter top;
                do {
                    top = stack.pop();
                    report(top);
                } while (top != each);
                return;
            }
        }
    }

    private static void report(Meter meter) {
        // Integer division truncates: 1,999,999 ns logs as 1 ms.
        Log.v("ETM", meter.description + " (" + meter.id + "): " + (System.nanoTime() - meter.start) / 1000000 + " ms");
    }
}
