/*
 * Holds one DataMetric for each measured aspect of work on an entity set, kept in twenty-seven
 * private fields under download, offline and online name prefixes. Every field has a getter and a
 * setter. The setter stores the given reference without any check. The getter passes the instance,
 * a qualified property name and the field to CheckProperty.isDefined, then casts the result back
 * to DataMetric. No method reads or combines another field, so properties can be set in any order.
 * A getter only sees what its own setter last stored.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

/**
 * Data metrics for an entity set.
 */
public class EntitySetMetrics {

    /**
     * The string handed to CheckProperty.isDefined is the class name and the property name joined
     * by a dot, here "EntitySetMetrics.downloadCreateEntityTime". Every getter below repeats this
     * pattern with its own field. Adding a metric therefore needs a matching string here, as well
     * as a new field and setter.
     */
    public DataMetric getDownloadCreateEntityTime() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.downloadCreateEntityTime", downloadCreateEntityTime_);
    }

    public DataMetric getDownloadDeleteEntityTime() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.downloadDeleteEntityTime", downloadDeleteEntityTime_);
    }

    /**
     * Despite the Count suffix, this returns a DataMetric like the timing properties. The class
     * does not tell counts, times, rows or bytes apart by type; only the property name does.
     */
    public DataMetric getDownloadFollowedNextCount() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.downloadFollowedNextCount", downloadFollowedNextCount_);
    }

    public DataMetric getDownloadOfflineQueryTime() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.downloadOfflineQueryTime", downloadOfflineQueryTime_);
    }

    public DataMetric getDownloadOfflineResultRows() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.downloadOfflineResultRows", downloadOfflineResultRows_);
    }

    public DataMetric getDownloadOnlineQueryTime() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.downloadOnlineQueryTime", downloadOnlineQueryTime_);
    }

    public DataMetric getDownloadOnlineResultBytes() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.downloadOnlineResultBytes", downloadOnlineResultBytes_);
    }

    /**
     * The property string keeps the _gzip suffix exactly as the field has it. The name passed to
     * the check thus matches the field, even though it breaks the camel-case pattern of the other
     * names.
     */
    public DataMetric getDownloadOnlineResultBytes_gzip() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.downloadOnlineResultBytes_gzip",
                downloadOnlineResultBytes_gzip_);
    }

    /**
     * This is the only download property that is not tied to one kind of query or entity
     * operation.
     */
    public DataMetric getDownloadPhaseTime() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.downloadPhaseTime", downloadPhaseTime_);
    }

    public DataMetric getDownloadUpdateEntityTime() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.downloadUpdateEntityTime", downloadUpdateEntityTime_);
    }

    /**
     * The offline group mirrors the entity create, delete, update, query-time and result-row
     * properties of the online group. It has no link, followed-next, HTTP or byte properties.
     */
    public DataMetric getOfflineCreateEntityTime() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.offlineCreateEntityTime", offlineCreateEntityTime_);
    }

    public DataMetric getOfflineDeleteEntityTime() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.offlineDeleteEntityTime", offlineDeleteEntityTime_);
    }

    public DataMetric getOfflineExecuteQueryTime() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.offlineExecuteQueryTime", offlineExecuteQueryTime_);
    }

    public DataMetric getOfflineQueryResultRows() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.offlineQueryResultRows", offlineQueryResultRows_);
    }

    public DataMetric getOfflineUpdateEntityTime() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.offlineUpdateEntityTime", offlineUpdateEntityTime_);
    }

    /**
     * The online group holds twelve of the twenty-seven properties. It is the only group with link
     * create, update and delete times and an HTTP response time.
     */
    public DataMetric getOnlineCreateEntityTime() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.onlineCreateEntityTime", onlineCreateEntityTime_);
    }

    public DataMetric getOnlineCreateLinkTime() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.onlineCreateLinkTime", onlineCreateLinkTime_);
    }

    public DataMetric getOnlineDeleteEntityTime() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.onlineDeleteEntityTime", onlineDeleteEntityTime_);
    }

    public DataMetric getOnlineDeleteLinkTime() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.onlineDeleteLinkTime", onlineDeleteLinkTime_);
    }

    public DataMetric getOnlineExecuteQueryTime() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.onlineExecuteQueryTime", onlineExecuteQueryTime_);
    }

    public DataMetric getOnlineFollowedNextCount() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.onlineFollowedNextCount", onlineFollowedNextCount_);
    }

    public DataMetric getOnlineHttpResponseTime() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.onlineHttpResponseTime", onlineHttpResponseTime_);
    }

    public DataMetric getOnlineQueryResultBytes() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.onlineQueryResultBytes", onlineQueryResultBytes_);
    }

    /**
     * The gzip variant is a separate property from onlineQueryResultBytes. Setting one never fills
     * in the other, so each must be set on its own.
     */
    public DataMetric getOnlineQueryResultBytes_gzip() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.onlineQueryResultBytes_gzip", onlineQueryResultBytes_gzip_);
    }

    public DataMetric getOnlineQueryResultRows() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.onlineQueryResultRows", onlineQueryResultRows_);
    }

    public DataMetric getOnlineUpdateEntityTime() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.onlineUpdateEntityTime", onlineUpdateEntityTime_);
    }

    public DataMetric getOnlineUpdateLinkTime() {
        return (DataMetric) CheckProperty.isDefined(this, "EntitySetMetrics.onlineUpdateLinkTime", onlineUpdateLinkTime_);
    }

    /**
     * Setters assign the reference directly. Passing null is accepted and returns the property to
     * its unset state, which only the getter's check will then notice. The stored DataMetric is
     * the caller's object, not a copy, so later changes made through it show up here.
     */
    public void setDownloadCreateEntityTime(final DataMetric value) {
        downloadCreateEntityTime_ = value;
    }

    public void setDownloadDeleteEntityTime(final DataMetric value) {
        downloadDeleteEntityTime_ = value;
    }

    public void setDownloadFollowedNextCount(final DataMetric value) {
        downloadFollowedNextCount_ = value;
    }

    public void setDownloadOfflineQueryTime(final DataMetric value) {
        downloadOfflineQueryTime_ = value;
    }

    public void setDownloadOfflineResultRows(final DataMetric value) {
        downloadOfflineResultRows_ = value;
    }

    public void setDownloadOnlineQueryTime(final DataMetric value) {
        downloadOnlineQueryTime_ = value;
    }

    public void setDownloadOnlineResultBytes(final DataMetric value) {
        downloadOnlineResultBytes_ = value;
    }

    /**
     * Like its getter, this setter keeps the _gzip spelling of the field name.
     */
    public void setDownloadOnlineResultBytes_gzip(final DataMetric value) {
        downloadOnlineResultBytes_gzip_ = value;
    }

    public void setDownloadPhaseTime(final DataMetric value) {
        downloadPhaseTime_ = value;
    }

    public void setDownloadUpdateEntityTime(final DataMetric value) {
        downloadUpdateEntityTime_ = value;
    }

    /**
     * The offline setters write only offline fields. Setting a download or online metric never
     * changes an offline one, even where the names describe the same operation.
     */
    public void setOfflineCreateEntityTime(final DataMetric value) {
        offlineCreateEntityTime_ = value;
    }

    public void setOfflineDeleteEntityTime(final DataMetric value) {
        offlineDeleteEntityTime_ = value;
    }

    public void setOfflineExecuteQueryTime(final DataMetric value) {
        offlineExecuteQueryTime_ = value;
    }

    public void setOfflineQueryResultRows(final DataMetric value) {
        offlineQueryResultRows_ = value;
    }

    public void setOfflineUpdateEntityTime(final DataMetric value) {
        offlineUpdateEntityTime_ = value;
    }

    public void setOnlineCreateEntityTime(final DataMetric value) {
        onlineCreateEntityTime_ = value;
    }

    public void setOnlineCreateLinkTime(final DataMetric value) {
        onlineCreateLinkTime_ = value;
    }

    public void setOnlineDeleteEntityTime(final DataMetric value) {
        onlineDeleteEntityTime_ = value;
    }

    public void setOnlineDeleteLinkTime(final DataMetric value) {
        onlineDeleteLinkTime_ = value;
    }

    public void setOnlineExecuteQueryTime(final DataMetric value) {
        onlineExecuteQueryTime_ = value;
    }

    public void setOnlineFollowedNextCount(final DataMetric value) {
        onlineFollowedNextCount_ = value;
    }

    public void setOnlineHttpResponseTime(final DataMetric value) {
        onlineHttpResponseTime_ = value;
    }

    public void setOnlineQueryResultBytes(final DataMetric value) {
        onlineQueryResultBytes_ = value;
    }

    public void setOnlineQueryResultBytes_gzip(final DataMetric value) {
        onlineQueryResultBytes_gzip_ = value;
    }

    public void setOnlineQueryResultRows(final DataMetric value) {
        onlineQueryResultRows_ = value;
    }

    public void setOnlineUpdateEntityTime(final DataMetric value) {
        onlineUpdateEntityTime_ = value;
    }

    public void setOnlineUpdateLinkTime(final DataMetric value) {
        onlineUpdateLinkTime_ = value;
    }

    /**
     * All twenty-seven fields start as null until their setter runs. They are the whole state of
     * the class, and only their own setter writes each one.
     */
    private DataMetric downloadCreateEntityTime_;
    private DataMetric downloadDeleteEntityTime_;
    private DataMetric downloadFollowedNextCount_;
    private DataMetric downloadOfflineQueryTime_;
    private DataMetric downloadOfflineResultRows_;
    private DataMetric downloadOnlineQueryTime_;
    private DataMetric downloadOnlineResultBytes_;
    private DataMetric downloadOnlineResultBytes_gzip_;
    private DataMetric downloadPhaseTime_;
    private DataMetric downloadUpdateEntityTime_;
    private DataMetric offlineCreateEntityTime_;
    private DataMetric offlineDeleteEntityTime_;
    private DataMetric offlineExecuteQueryTime_;
    private DataMetric offlineQueryResultRows_;
    private DataMetric offlineUpdateEntityTime_;
    private DataMetric onlineCreateEntityTime_;
    private DataMetric onlineCreateLinkTime_;
    private DataMetric onlineDeleteEntityTime_;
    private DataMetric onlineDeleteLinkTime_;
    private DataMetric onlineExecuteQueryTime_;
    private DataMetric onlineFollowedNextCount_;
    private DataMetric onlineHttpResponseTime_;
    private DataMetric onlineQueryResultBytes_;
    private DataMetric onlineQueryResultBytes_gzip_;
    private DataMetric onlineQueryResultRows_;
    private DataMetric onlineUpdateEntityTime_;
    private DataMetric onlineUpdateLinkTime_;
}
