/*
 * Holds three DataMetric references, each set and read through its own pair of methods. Each
 * getter passes its field through CheckProperty.isDefined with the property's name. As a result,
 * reading a metric that was never set goes through that check instead of returning the raw field.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class DataMethodMetrics {

    private DataMetric onlineExecuteQueryTime_;
    private DataMetric onlineQueryResultBytes_;
    private DataMetric onlineQueryResultBytes_gzip_;

    public DataMetric getOnlineExecuteQueryTime() {
        return (DataMetric)CheckProperty.isDefined(this, "DataMethodMetrics.onlineExecuteQueryTime", onlineExecuteQueryTime_);
    }

    public DataMetric getOnlineQueryResultBytes() {
        return (DataMetric)CheckProperty.isDefined(this, "DataMethodMetrics.onlineQueryResultBytes", onlineQueryResultBytes_);
    }

    public DataMetric getOnlineQueryResultBytes_gzip() {
        return (DataMetric)CheckProperty.isDefined(this, "DataMethodMetrics.onlineQueryResultBytes_gzip", onlineQueryResultBytes_gzip_);
    }

    public void setOnlineExecuteQueryTime(DataMetric value) {
        onlineExecuteQueryTime_ = value;
    }

    public void setOnlineQueryResultBytes(DataMetric value) {
        onlineQueryResultBytes_ = value;
    }

    public void setOnlineQueryResultBytes_gzip(DataMetric value) {
        onlineQueryResultBytes_gzip_ = value;
    }

}
