/*
 * Declares what a DSR writer does with a passport: clearing it, filling it from another passport,
 * a network passport byte array or a certificate sub record, setting its single fields, and
 * adding, removing or testing the SAT trace flag.
 */
package com.sap.jdsr.writer;

/**
 * A passport as the DSR writer sets it.
 */
public interface DsrIPassport {

	void addSATToTraceFlag();

	void clear();

	DsrISubRecordCert getSubRecordCert();

	boolean isSATSetInTraceFlag();

	boolean isValid();

	void removeSATFromFraceFlag();

	boolean setAction(String action);

	void setActionType(int actiontype);

	void setByCert(DsrISubRecordCert cert);

	boolean setByNetPassport(byte[] netpassport);

	void setByPassport(DsrIPassport passport);

	boolean setCompName(String compname);

	void setConnectionCounter(int connectioncounter);

	void setConnectionIdBytes(byte[] bytes);

	boolean setPrevCompName(String prevcompname);

	void setService(int srv);

	boolean setTransId(String transid);

	boolean setUserId(String userid);
}
