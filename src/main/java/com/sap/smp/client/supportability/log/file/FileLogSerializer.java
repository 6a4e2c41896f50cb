package com.sap.smp.client.supportability.log.file;

import android.util.Log;

import com.sap.smp.client.supportability.ClientLogEntry;
import com.sap.smp.client.supportability.log.ClientLogEntryImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A utility class responsible for Log Entry Serialization and Deserialization.
 * 
 */
class FileLogSerializer {

    private static final String TAG = "SAP-FileLogSerializer";

    /**
     * Converts a {@link ClientLogEntryImpl} into a byte array. This array can then be written into any stream.
     * 
     * If the exception of the entry cannot be serialized, it is replaced with a plain {@link Exception} carrying the
     * same message and stack trace. If the object still cannot be serialized, it will return null;
     * 
     * @param logEntry
     *            Log entry to serialize.
     * @return serialized logEntry, null if serialization was unsuccessful.
     * 
     */
    static byte[] serialize(ClientLogEntryImpl logEntry) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] data = null;
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            // nothing but the stream header is written for a null entry
            if (logEntry != null) {
                oos.writeObject(logEntry);
            }
            data = baos.toByteArray();
        } catch (NotSerializableException nse) {
            // This catch must come before the IOException one because NotSerializableException is
            // a subclass. The entry's exception is treated as the part that cannot be serialized.
            Log.w(TAG, "Not serializable exception: ", logEntry.getException());
            Exception swapEx = new Exception(logEntry.getException().getMessage());
            swapEx.setStackTrace(logEntry.getException().getStackTrace());
            // This changes the caller's entry permanently: afterwards only the message and stack
            // trace remain, not the original type or cause.
            logEntry.setException(swapEx);
            try {
                if (oos != null) {
                    closeQuietly(oos);
                }
                // drop the output of the failed attempt
                baos.reset();
                oos = new ObjectOutputStream(baos);
                oos.writeObject(logEntry);
                data = baos.toByteArray();
                Log.d(TAG, "Succesfully serialized entry by replacing exception with custom exception");
            } catch (Exception e) {
                // A second failure is only logged, so data stays null and the caller drops the
                // entry.
                Log.e(TAG, "Error serializing log entry with custom exception", e);
            }
        } catch (IOException ioe) {
            // Any other write failure is rethrown unchecked.
            Log.e(TAG, "Error serializing log entry", ioe);
            throw new IllegalStateException(ioe);
        } finally {
            if (oos != null) {
                closeQuietly(oos);
            }
        }
        return data;
    }

    /**
     * Converts a byte array into a {@link ClientLogEntry}.
     * 
     * @param logDataBytes
     *            Log data in serialized form.
     * @return The de-serialized {@link ClientLogEntry}, null if the data holds no log entry.
     */
    static ClientLogEntry deserialize(byte[] logDataBytes) {
        ByteArrayInputStream bais = new ByteArrayInputStream(logDataBytes);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            // Exactly one object is read, and any bytes after it are ignored.
            Object obj = ois.readObject();

            // Any other object type gives null, which the reader skips like a non-matching entry.
            return (obj instanceof ClientLogEntry) ? (ClientLogEntry) obj : null;

        } catch (IOException ioe) {
            Log.e(TAG, "Error during deserialization of log records", ioe);
            // Corrupt or truncated data ends the read with an unchecked exception.
            throw new IllegalStateException(ioe);
        } catch (ClassNotFoundException cnfe) {
            Log.e(TAG, "Error during deserialization of log records", cnfe);
            throw new IllegalStateException(cnfe);
        } finally {
            try {
                bais.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Closes an output stream and wraps the {@link IOException} into a {@link IllegalStateException}.
     * 
     * @param stream
     *            Stream.
     */
    private static void closeQuietly(ObjectOutputStream stream) {
        try {
            stream.close();
        } catch (IOException e) {
            Log.e(TAG, "Error closing output stream during log entry serialization", e);
            // A close failure is logged and rethrown unchecked, not swallowed.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Private constructor to prevent caller to instantiate this class since it is meant to have only static methods.
     */
    private FileLogSerializer() {
    }
}
