/*
 * Records a start time and, once stopped, the elapsed milliseconds for one key, under an id that
 * can be reassigned. At construction it copies Usage's usage counter, which Usage.destroy
 * increments, so Usage.stopTimer can refuse a Timer made before the database was deleted.
 */
package com.sap.smp.client.usage;

import com.sap.smp.client.usage.db.UsageDataSource;

import java.util.Arrays;
import java.util.Date;

public class Timer {

    private final String key;
    private Date start;
    private String id;
    private double duration;

    private long usageCounterSnapshot;

    public Timer(String key) {
        this.key = key;
        this.start = new Date();
        this.id = UsageDataSource.generateRandomString();
        usageCounterSnapshot = Usage.getInstance().getUsageCounter().get();
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void stop() {
        // Duration stays 0.0 until this runs. A second call measures again from the same start.
        // For example, a start at 1000 ms and a stop at 3500 ms give 2500.0.
        this.duration = new Date().getTime() - this.start.getTime();
    }

    public String getKey() {
        return key;
    }

    public void setStart(Date date) {
        start = date;
    }

    public Date getStart() {
        return start;
    }

    public double getDuration() {
        return duration;
    }

    long getUsageCounterSnapshot() {
        return usageCounterSnapshot;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Timer timer = (Timer) o;

        if (id != null ? !id.equals(timer.id) : timer.id != null)
            return false;
        if (key != null ? !key.equals(timer.key) : timer.key != null)
            return false;
        return !(start != null ? !start.equals(timer.start) : timer.start != null);

    }

    @Override
    public int hashCode() {
        // Equality and hash cover id, key and start but not duration, so two Timers that differ
        // only in elapsed time are equal.
        return Arrays.hashCode(new Object[]{id, key, start});
    }

    @Override
    public String toString() {
        return "Timer [id=" + id + ", key=" + key + "]";
    }
}
