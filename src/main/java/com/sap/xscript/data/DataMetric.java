/*
 * Keeps counters that record how many values were added and their total, minimum and maximum, and
 * prints them as CSV. Each static factory asks for a unit (MICROSECOND, BYTE, ROW or LINK) and
 * goes through getInstance to getMetric. getMetric returns the one registered instance for a
 * component and metric, creating it in the static statsMap_ on first use. Callers feed
 * measurements to add, while writeAll, logAll and resetAll walk every registered instance.
 * writeAll and resetAll take the class lock first and then each instance lock inside it; add,
 * reset and write take only the instance lock.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.DebugConsole;
import com.sap.xscript.core.DoubleFunction;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.LongFunction;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.StringFunction;

public class DataMetric {

    /**
     * Registry of every instance returned by getMetric, keyed by component and metric; writeAll
     * and resetAll reach metrics only through this map.
     */
    private static DataMetricMap statsMap_ = new DataMetricMap();

    private String my_component_ = "";
    private String my_metric_ = "";
    private String my_unit_ = "";
    /**
     * Calls are counted in an int, while total, minimum and maximum are long. Minimum and maximum
     * hold 0 until the first add.
     */
    private int my_calls_ = 0;
    private long my_total_ = 0;
    private long my_minimum_ = 0;
    private long my_maximum_ = 0;

    /**
     * Updates the count, total and bounds under the instance lock, so a concurrent write or reset
     * never sees calls advanced without the matching total. Example: add(5), add(2), add(9) leaves
     * calls 3, total 16, minimum 2 and maximum 9.
     */
    public void add(long value) {
        synchronized (this) {
            setMy_calls(getMy_calls() + 1);
            setMy_total(getMy_total() + value);
            // On the first call since creation or reset there is no earlier bound to compare with,
            // so both bounds take the value. Without this, the 0 left behind would act as a bound:
            // after reset, add(7) must give minimum 7, not 0.
            if (getMy_calls() == 1) {
                setMy_minimum(value);
                setMy_maximum(value);
            }
            else {
                if (value < getMy_minimum()) {
                    setMy_minimum(value);
                }
                if (value > getMy_maximum()) {
                    setMy_maximum(value);
                }
            }
        }
    }

    /**
     * byteInstance, linkInstance, rowInstance and timeInstance differ only in the unit string they
     * pass: BYTE, LINK, ROW and MICROSECOND.
     */
    static DataMetric byteInstance(String component, String metric) {
        return getInstance(component, metric, "BYTE");
    }

    public static DataMetric createDatabaseTime(String component) {
        return timeInstance(component, "createDatabaseTime");
    }

    public static DataMetric createEntityTime(String component) {
        return timeInstance(component, "createEntityTime");
    }

    public static DataMetric createIndexTime(String component) {
        return timeInstance(component, "createIndexTime");
    }

    public static DataMetric createLinkTime(String component) {
        return timeInstance(component, "createLinkTime");
    }

    public static DataMetric createMediaTime(String component) {
        return timeInstance(component, "createMediaTime");
    }

    public static DataMetric createTableTime(String component) {
        return timeInstance(component, "createTableTime");
    }

    public static DataMetric deleteDatabaseTime(String component) {
        return timeInstance(component, "deleteDatabaseTime");
    }

    public static DataMetric deleteEntityTime(String component) {
        return timeInstance(component, "deleteEntityTime");
    }

    public static DataMetric deleteLinkTime(String component) {
        return timeInstance(component, "deleteLinkTime");
    }

    public static DataMetric downloadMediaTime(String component) {
        return timeInstance(component, "downloadMediaTime");
    }

    public static DataMetric downloadPhaseTime(String component) {
        return timeInstance(component, "downloadPhaseTime");
    }

    public static DataMetric downloadStreamTime(String component) {
        return timeInstance(component, "downloadStreamTime");
    }

    public static DataMetric executeQueryTime(String component) {
        return timeInstance(component, "executeQueryTime");
    }

    public static DataMetric fetchMetadataSize(String component) {
        return byteInstance(component, "fetchMetadataSize");
    }

    public static DataMetric fetchMetadataSize_gzip(String component) {
        // The ":gzip" suffix gives keys such as "c:fetchMetadataSize:gzip" for component "c",
        // separate from the plain fetchMetadataSize entry.
        return byteInstance(component, "fetchMetadataSize:gzip");
    }

    public static DataMetric fetchMetadataTime(String component) {
        return timeInstance(component, "fetchMetadataTime");
    }

    public static DataMetric followedNextLink(String component) {
        return linkInstance(component, "followedNextLink");
    }

    public int getCalls() {
        return getMy_calls();
    }

    public String getComponent() {
        return getMy_component();
    }

    public static DataMetric getInstance(String component, String metric, String unit) {
        // Only forwards to getMetric, so the unit matters only when the instance is new.
        return getMetric(component, metric, unit);
    }

    public long getMaximum() {
        return getMy_maximum();
    }

    /**
     * Looks up or creates the shared instance for a component and metric; the returned object is
     * the one later calls to add update and writeAll reports.
     */
    static DataMetric getMetric(String component, String metric, String unit) {
        // The class lock makes lookup and insertion one step, so two threads asking for the same
        // key at once get the same instance instead of each creating one.
        synchronized (DataMetric.class) {
            // The key is component, ":" and metric joined without escaping. Component "a:b" with
            // metric "c" and component "a" with metric "b:c" both give "a:b:c" and share one
            // instance.
            String key = CharBuffer.join3(component, ":", metric);
            DataMetricMap statsMap = getStatsMap();
            DataMetric result = statsMap.get(key);
            // An existing instance is returned unchanged, so the unit argument is ignored after
            // the first creation. Asking for the same component and metric with BYTE after
            // MICROSECOND returns the instance that still reports MICROSECOND.
            if (result != null) {
                return result;
            }
            result = create(component, metric, unit);
            statsMap.set(key, result);
            return result;
        }
    }

    public String getMetric() {
        return getMy_metric();
    }

    public long getMinimum() {
        return getMy_minimum();
    }

    int getMy_calls() {
        return my_calls_;
    }

    String getMy_component() {
        return my_component_;
    }

    long getMy_maximum() {
        return my_maximum_;
    }

    String getMy_metric() {
        return my_metric_;
    }

    long getMy_minimum() {
        return my_minimum_;
    }

    long getMy_total() {
        return my_total_;
    }

    String getMy_unit() {
        return my_unit_;
    }

    static DataMetricMap getStatsMap() {
        return statsMap_;
    }

    public long getTotal() {
        return getMy_total();
    }

    public String getUnit() {
        return getMy_unit();
    }

    static DataMetric linkInstance(String component, String metric) {
        return getInstance(component, metric, "LINK");
    }

    public static DataMetric loadMetadataTime(String component) {
        return timeInstance(component, "loadMetadataTime");
    }

    /**
     * Prints the same report writeAll builds, split into two DebugConsole.log calls.
     */
    public static void logAll() {
        CharBuffer buffer = new CharBuffer();
        writeAll(buffer);
        StringList list = StringList.split(StringFunction.trim(buffer.toString()), "\n");
        // The report ends with the METRICS END line and a newline. Trimming removes that newline,
        // so the last split element is the footer line itself, not an empty string.
        StringList first = list.slice(0, -1);
        String last = list.last();
        // The lines taken by slice(0, -1) are logged together as one message rejoined with
        // newlines; the footer is then logged by itself.
        DebugConsole.log(first.join("\n"));
        DebugConsole.log(last);
    }

    public static DataMetric offlineQueryTime(String component) {
        return timeInstance(component, "offlineQueryTime");
    }

    public static DataMetric offlineResultBytes(String component) {
        return byteInstance(component, "offlineResultBytes");
    }

    public static DataMetric offlineResultBytes_gzip(String component) {
        return byteInstance(component, "offlineResultBytes:gzip");
    }

    public static DataMetric offlineResultRows(String component) {
        return rowInstance(component, "offlineResultRows");
    }

    public static DataMetric onlineQueryTime(String component) {
        return timeInstance(component, "onlineQueryTime");
    }

    public static DataMetric onlineResultBytes(String component) {
        return byteInstance(component, "onlineResultBytes");
    }

    public static DataMetric onlineResultBytes_gzip(String component) {
        return byteInstance(component, "onlineResultBytes:gzip");
    }

    public static DataMetric onlineResultRows(String component) {
        return rowInstance(component, "onlineResultRows");
    }

    public static DataMetric parseMetadataTime(String component) {
        return timeInstance(component, "parseMetadataTime");
    }

    public static DataMetric pingServerTime(String component) {
        return timeInstance(component, "pingServerTime");
    }

    public static DataMetric queryResultBytes(String component) {
        return byteInstance(component, "queryResultBytes");
    }

    public static DataMetric queryResultBytes_gzip(String component) {
        return byteInstance(component, "queryResultBytes:gzip");
    }

    public static DataMetric queryResultRows(String component) {
        return rowInstance(component, "queryResultRows");
    }

    /**
     * Once reset, calls is 0, so write prints nothing for this metric and the next add restarts
     * minimum and maximum.
     */
    public void reset() {
        synchronized (this) {
            setMy_calls(0);
            setMy_total(0);
            setMy_minimum(0);
            setMy_maximum(0);
        }
    }

    public static void resetAll() {
        // Holding the class lock keeps getMetric from adding entries while the registered values
        // are walked.
        synchronized (DataMetric.class) {
            DataMetricList values = getStatsMap().values();
            int length = values.length();
            for (int i = 0; i < length; i++) {
                values.get(i).reset();
            }
        }
    }

    static DataMetric rowInstance(String component, String metric) {
        return getInstance(component, metric, "ROW");
    }

    void setMy_calls(int value) {
        my_calls_ = value;
    }

    void setMy_component(String value) {
        my_component_ = value;
    }

    void setMy_maximum(long value) {
        my_maximum_ = value;
    }

    void setMy_metric(String value) {
        my_metric_ = value;
    }

    void setMy_minimum(long value) {
        my_minimum_ = value;
    }

    void setMy_total(long value) {
        my_total_ = value;
    }

    void setMy_unit(String value) {
        my_unit_ = value;
    }

    /**
     * Replaces the registry that getMetric, writeAll and resetAll read. Instances already returned
     * from the old map stay with their callers, but writeAll and resetAll no longer reach them.
     */
    static void setStatsMap(DataMetricMap value) {
        statsMap_ = value;
    }

    static DataMetric timeInstance(String component, String metric) {
        return getInstance(component, metric, "MICROSECOND");
    }

    public static DataMetric updateEntityTime(String component) {
        return timeInstance(component, "updateEntityTime");
    }

    public static DataMetric updateLinkTime(String component) {
        return timeInstance(component, "updateLinkTime");
    }

    public static DataMetric uploadMediaTime(String component) {
        return timeInstance(component, "uploadMediaTime");
    }

    public static DataMetric uploadStreamTime(String component) {
        return timeInstance(component, "uploadStreamTime");
    }

    public static DataMetric uploadTime(String component) {
        return timeInstance(component, "uploadTime");
    }

    public void write(CharBuffer buffer) {
        synchronized (this) {
            // A metric with no calls writes nothing, which is how writeAll leaves unused metrics
            // out of the report.
            if (getMy_calls() == 0) {
                return;
            }
            buffer.append(getMy_component());
            buffer.append(",");
            buffer.append(getMy_metric());
            buffer.append(",");
            buffer.append(getMy_unit());
            buffer.append(",");
            buffer.append(IntFunction.toString(getMy_calls()));
            buffer.append(",");
            buffer.append(LongFunction.toString(getMy_total()));
            buffer.append(",");
            buffer.append(LongFunction.toString(getMy_minimum()));
            buffer.append(",");
            buffer.append(LongFunction.toString(getMy_maximum()));
            buffer.append(",");
            // The average is total divided by calls in floating point, fixed to two decimals; a
            // total of 16 over 3 calls gives 5.33.
            buffer.append(getMy_calls() == 0 ? "0" : DoubleFunction.toFixed((double)getMy_total() / getMy_calls(), 2));
            buffer.append("\n");
        }
    }

    public static void writeAll(CharBuffer buffer) {
        synchronized (DataMetric.class) {
            // The timestamp string is built once, so the begin and end lines show the same time.
            String now = CharBuffer.join2(" at ", ObjectFunction.toString(GlobalDateTime.now()));
            buffer.append(CharBuffer.join3("--------------- METRICS BEGIN", now, " ---------------\n"));
            // The column order matches the order in which write appends its fields.
            buffer.append("component,metric,unit,#calls,total,minimum,maximum,average\n");
            DataMetricList values = getStatsMap().values();
            int length = values.length();
            for (int i = 0; i < length; i++) {
                DataMetric entry = values.get(i);
                // Each metric writes into its own temporary buffer, and only non-empty output is
                // appended, so metrics with zero calls add no line.
                CharBuffer temp = new CharBuffer();
                entry.write(temp);
                if (temp.getLength() != 0) {
                    buffer.append(temp.toString());
                }
            }
            buffer.append(CharBuffer.join3("--------------- METRICS END", now, " ---------------\n"));
        }
    }

    /**
     * Sets only the identity fields; calls, total, minimum and maximum keep their initial zeros
     * until the first add.
     */
    private static DataMetric create(String component, String metric, String unit) {
        DataMetric result = new DataMetric();
        result.setMy_component(component);
        result.setMy_metric(metric);
        result.setMy_unit(unit);
        return result;
    }

}
