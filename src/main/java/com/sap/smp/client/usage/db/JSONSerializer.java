/*
 * Builds JSON text by string concatenation for timers, records, device info, info maps and
 * reports, and formats dates as ISO 8601 with a colon in the zone offset. serializeRecord embeds a
 * record's stored info text as it is, so that text must already be a JSON object. serializeReport
 * returns a template whose placeholders are filled afterwards with the info object and the
 * records.
 */
package com.sap.smp.client.usage.db;

import com.sap.smp.client.usage.Timer;
import com.sap.smp.client.usage.model.DeviceInfo;
import com.sap.smp.client.usage.model.Record;
import com.sap.smp.client.usage.model.Report;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class JSONSerializer {

    public static String formatDate(final Date startTime) {
        // A new formatter per call means no SimpleDateFormat instance, which is not thread-safe,
        // is shared between threads. It uses the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ") {
            @Override
            public StringBuffer format(Date date, StringBuffer sb, FieldPosition pos) {
                StringBuffer date1 = super.format(date, sb, pos);
                // The Z pattern yields an offset such as +0200. Inserting ":" two characters from
                // the end turns ...00.123+0200 into ...00.123+02:00.
                return date1.insert(date1.length() - 2, ":");
            }
        };
        return sdf.format(startTime);
    }

    public static String serializeTimer(Timer timer) {
        StringBuilder serializedTimer = new StringBuilder("{");
        serializedTimer.append("\"start\":\"");
        serializedTimer.append(formatDate(timer.getStart()));
        serializedTimer.append("\",");
        serializedTimer.append("\"duration\":");
        // Duration is appended as a double, so 2500 ms is written as 2500.0.
        serializedTimer.append(timer.getDuration());
        serializedTimer.append("}");
        return serializedTimer.toString();
    }

    public static String serializeRecord(Record record) {
        StringBuilder serializedUsage = new StringBuilder("{");
        serializedUsage.append("\"").append("recordID").append("\":\"").append(record.getRecordUUId()).append("\",");
        serializedUsage.append("\"").append("type").append("\":\"").append(record.getType()).append("\",");
        serializedUsage.append("\"").append("key").append("\":\"").append(record.getKey()).append("\",");
        serializedUsage.append("\"").append("info").append("\":");
        // An empty info string becomes {} so the output stays valid JSON. Any other value is
        // embedded unquoted.
        if (record.getInfo().isEmpty()) {
            serializedUsage.append("{}");
        } else {
            serializedUsage.append(record.getInfo());
        }
        // userSessionId is written only when the record belongs to a session.
        if(record.getUserSession() != null) {
            serializedUsage.append(",").append("\"").append("userSessionId").append("\":\"");
            serializedUsage.append(record.getUserSession()).append('"');
        }
        serializedUsage.append(",").append("\"").append("timestamp").append("\":\"").append(formatDate(new Date(record.getTimestamp()))).append("\"").append("}");
        return serializedUsage.toString();
    }

    public static String serializeDeviceInfo(DeviceInfo info) {
        StringBuilder serializedInfo = new StringBuilder("{");
        serializedInfo.append("\"").append("Platform").append("\":\"").append(info.getPlatform()).append("\",");
        serializedInfo.append("\"").append("Version").append("\":\"").append(info.getVersion()).append("\",");
        serializedInfo.append("\"").append("Model").append("\":\"").append(info.getModel()).append("\",");
        serializedInfo.append("\"").append("Application").append("\":\"").append(info.getApplication()).append("\",");
        serializedInfo.append("\"").append("AppVersion").append("\":\"").append(info.getApplicationVersion()).append("\"}");
        return serializedInfo.toString();
    }

    public static String serializeReport(Report r) {
        StringBuilder serializedReport = new StringBuilder("{");
        serializedReport.append("\"").append("reportID").append("\":\"").append(r.getReportUUId()).append("\",");
        serializedReport.append("\"").append("type").append("\":\"").append(r.getType()).append("\",");
        serializedReport.append("\"").append("info").append("\":");
        // The two %s placeholders make the result a format string. The info object fills the first
        // and the records value the second.
        serializedReport.append(" %s,");
        serializedReport.append("\"records\":");
        serializedReport.append(" %s}");
        return serializedReport.toString();
    }

    public static String serializeInfo(Map<String, String> info) {
        StringBuilder serializedInfo = new StringBuilder("{");
        // i counts the keys visited so a comma follows every entry except the last. An empty map
        // gives {}, and screen=a plus view=b gives {"screen":"a","view":"b"}. Only the values pass
        // through escaping.
        int i = 0;
        for (String key : info.keySet()) {
            i++;
            serializedInfo.append("\"").append(key).append("\":\"").append(escapeSpecialCharachters(info.get(key))).append("\"");
            if (i != info.keySet().size())
                serializedInfo.append(",");
        }
        return serializedInfo.append("}").toString();
    }

    private static String escapeSpecialCharachters(String serializedInfo) {
        // each character is replaced by its JSON escape sequence; the backslash goes first
        String[] charachtersToEscape = {"\\", "\b", "\f", "\n", "\r", "\t", "\""};
        String[] escapeSequences = {"\\\\", "\\b", "\\f", "\\n", "\\r", "\\t", "\\\""};
        for (int i = 0; i < charachtersToEscape.length; i++) {
            // For example, a"b followed by a tab and c becomes a\"b\tc.
            serializedInfo = serializedInfo.replace(charachtersToEscape[i], escapeSequences[i]);
        }
        return serializedInfo;
    }
}
