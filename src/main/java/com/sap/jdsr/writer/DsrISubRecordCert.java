package com.sap.jdsr.writer;

/**
 * Certificate sub record of a DSR record.
 */
public interface DsrISubRecordCert {
}
