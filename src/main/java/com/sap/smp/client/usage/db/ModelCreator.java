/*
 * Turns the current row of a cursor into a model object by reading columns by position. Each
 * method expects the columns in the order DatabaseHelper declares them, as a SELECT * returns
 * them. Moving the cursor to a row is left to the caller.
 */
package com.sap.smp.client.usage.db;

import android.database.Cursor;

import com.sap.smp.client.usage.model.DeviceInfo;
import com.sap.smp.client.usage.model.Record;
import com.sap.smp.client.usage.model.Report;
import com.sap.smp.client.usage.model.UserSession;

import java.util.Date;

class ModelCreator {

    public static UserSession createUserSession(Cursor cursor) {
        UserSession us = new UserSession();
        // Column 3, the duration, is skipped. Column 4 is the session UUID.
        us.setIsCurrent(cursor.getLong(1));
        us.setStart(new Date(cursor.getLong(2)));
        us.setUserSessionId(cursor.getString(4));
        return us;
    }

    public static DeviceInfo createDeviceInfo(Cursor cursor) {
        DeviceInfo deviceInfo = new DeviceInfo();
        // Column 0 (the row id) and the trailing SDK-info key and isCurrent columns are not read.
        deviceInfo.setApplication(cursor.getString(1));
        deviceInfo.setApplicationVersion(cursor.getString(2));
        deviceInfo.setModel(cursor.getString(3));
        deviceInfo.setVersion(cursor.getString(4));
        return deviceInfo;
    }

    public static Record createRecord(Cursor cursor) {
        Record record = new Record();
        record.setInfo(cursor.getString(0));
        record.setKey(cursor.getString(1));
        record.setTimestamp(cursor.getLong(2));
        record.setType(cursor.getString(3));
        record.setReportId(cursor.getLong(4));
        // getString gives null for a NULL column, and serializeRecord then leaves userSessionId
        // out.
        record.setUserSession(cursor.getString(5));
        record.setRecordId(cursor.getLong(6));
        record.setRecordUUId(cursor.getString(7));
        return record;
    }

    public static Report createReport(Cursor cursor) {
        Report report = new Report();
        report.setReportID(cursor.getLong(0));
        report.setIsCurrent(cursor.getLong(1));
        report.setType(cursor.getString(2));
        report.setLastModified(cursor.getLong(3));
        report.setDeviceInfoID(cursor.getLong(4));
        report.setReportUUId(cursor.getString(5));
        return report;
    }
}
