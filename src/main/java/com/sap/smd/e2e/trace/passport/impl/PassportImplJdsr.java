/*
 * Adapts a jdsr DSRPassport to the IPassport interface by forwarding every getter and setter to a
 * wrapped delegate, converting GUID fields through IGuid and GuidGenerator. The two update methods
 * record a hop by storing three things: a previous system id with the connection counter appended,
 * the connection id, and the counter. getEncoded and getBytes expose serialized forms, and print
 * writes a readable dump using private hex and trace-flag helpers. The delegate is the only state,
 * and every instance method dereferences it, so it must be non-null.
 */
package com.sap.smd.e2e.trace.passport.impl;

import com.sap.smd.e2e.trace.passport.DsrUtils;
import com.sap.smd.e2e.trace.passport.GuidGenerator;
import com.sap.smd.e2e.trace.passport.IGuid;
import com.sap.smd.e2e.trace.passport.IPassport;
import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.DSRPassportApplVarPart;
import com.sap.jdsr.passport.EncodeDecode;
import com.sap.jdsr.util.ConvertHelper;

import java.io.PrintStream;

public class PassportImplJdsr implements IPassport {

	/**
	 * Holds all passport state; it is protected so subclasses can reach it directly.
	 */
	protected DSRPassport	delegate;

	/**
	 * @param P_passport   Delegate to delegate all work
	 */
	public PassportImplJdsr(DSRPassport P_passport) {
		delegate = P_passport;
	}

	/**
	 * Starts from a fresh DSRPassport instead of wrapping an existing one.
	 */
	public PassportImplJdsr() {
		delegate = null;
		delegate = new DSRPassport();
	}

	/**
	 * Serializes the delegate with EncodeDecode.encodeBytePassport and turns those bytes into a
	 * string with ConvertHelper.byteArrayToHex; getBytes instead returns the delegate's net
	 * passport bytes unconverted.
	 */
	public String getEncoded() {
		return ConvertHelper.byteArrayToHex(EncodeDecode
				.encodeBytePassport(delegate));
	}

	/**
	 * The previous system id becomes in_systemId with the counter merged in. The full counter is
	 * also stored unchanged, while the copy inside the id is reduced modulo 1000.
	 */
	public void update(String in_systemId, IGuid in_connectionId,
			int in_connectionCounter) {
		delegate.setPrevSystemIdInternal(mergeConnCntAndPreSysId(in_systemId,
				in_connectionCounter));
		delegate.setConnectionIdBytesInternal(in_connectionId.getBytes());
		delegate.setConnectionCounterInternal(in_connectionCounter);
	}

	/**
	 * Same as the IGuid variant, except that the connection id is the decimal text of
	 * in_connectionId encoded with the platform default charset, so 42 is stored as the bytes of
	 * "42".
	 */
	public void update(String in_systemId, int in_connectionCounter,
			long in_connectionId) {
		String newSystemId = mergeConnCntAndPreSysId(in_systemId,
				in_connectionCounter);
		delegate.setPrevSystemIdInternal(newSystemId);
		delegate.setConnectionCounterInternal(in_connectionCounter);
		delegate
				.setConnectionIdBytesInternal(Long.toString(in_connectionId)
						.getBytes());

	}

	/**
	 * Merge connnCounter with prevSystemId. connnCounter is normalized to
	 * its absolute value and taken modulo 1000. If it has less than 3
	 * characters, these are padded from the left with 0.
	 */
	private String mergeConnCntAndPreSysId(String prevSystemId, int connnCounter) {
		// abs then % 1000 keeps at most three digits: 1234 gives "234", -7 gives "7".
		String ccntr = Integer.toString(Math.abs(connnCounter) % 1000);
		// The capacity covers the id plus the dash and three digits; a null prevSystemId throws at
		// the length() call.
		StringBuffer sb = new StringBuffer(prevSystemId.length() + 4).append(
				prevSystemId).append("-");

		// Takes 3 - length zeros as left padding: for "7" that is "00", so "SYS" with counter -7
		// yields "SYS-007".
		sb.append("000".substring(0, 3 - ccntr.length()));
		sb.append(ccntr);

		return sb.toString();
	}

	public String getAction() {

		return delegate.getAction();
	}

	public int getActionType() {
		return delegate.getActionType();
	}

	public byte[] getBytes() {
		return delegate.getNetPassport();
	}

	public String getClient() {
		return delegate.getClientNumber();
	}

	public String getComponentName() {
		return delegate.getCompName();
	}

	public int getComponentType() {
		return delegate.getSystemType();
	}

	public int getConnectionCounter() {
		return delegate.getConnectionCounter();
	}

	/**
	 * GUID fields are kept as bytes in the delegate and wrapped back into an IGuid by
	 * GuidGenerator on each read.
	 */
	public IGuid getConnectionId() {
		return GuidGenerator.getGuid(delegate.getConnectionIdBytes());
	}

	public String getPreviousComponentName() {
		return delegate.getPrevCompName();
	}

	public IGuid getRootContextId() {
		return GuidGenerator.getGuid(delegate.getRootContextIdBytes());
	}

	public int getService() {
		return delegate.getService();
	}

	public int getTraceFlag() {
		return delegate.getTraceFlag();
	}

	public IGuid getTransactionId() {
		return GuidGenerator.getGuid(delegate.getTransId());
	}

	public String getUserId() {
		return delegate.getUserId();
	}

	/**
	 * Writes one labelled line per field. The PrevSystemId and SystemId lines go through this
	 * class's getters, so they repeat the PrevCompName and CompName values.
	 */
	public void print(PrintStream out) {
		out.println("Action: " + delegate.getAction());
		out.println("ActionType: " + delegate.getActionType());
		out.println("Client: " + delegate.getClientNumber());
		out.println("CompName: " + delegate.getCompName());
		out.println("ConnCounter: " + delegate.getConnectionCounter());
		out.println("ConnId: " + delegate.getConnectionIdHex() + " "
				+ hexDump(delegate.getConnectionIdBytes()));
		out.println("PrevCompName: " + delegate.getPrevCompName());
		out.println("RootContextId: " + delegate.getRootContextIdHex() + " "
				+ hexDump(delegate.getRootContextIdBytes()));
		out.println("Service: " + delegate.getService());
		out.println("SystemType: " + delegate.getSystemType());
		out.println("TraceFlag: " + delegate.getTraceFlag() + " "
				+ decodeTraceFlag(delegate.getTraceFlag()));
		out.println("TransId: " + delegate.getTransId() + " "
				+ hexDump(delegate.getTransIdBytes()));
		out.println("UserId: " + delegate.getUserId());
		out.println("PrevSystemId: " + getPreviousComponentName());
		out.println("SystemId: " + getComponentName());
		out.println("VarItemsCount: " + delegate.getVarItemsCount());
		out.println("VarItemsLength: " + delegate.getVarItemsLength());

	}

	/**
	 * Produces "[length] " followed by space-separated hex values without zero padding, or "null"
	 * for a null array.
	 */
	private String hexDump(byte[] bytes) {
		if (bytes == null)
			return "null";
		StringBuffer sb = new StringBuffer("[");
		sb.append(bytes.length);
		sb.append("] ");
		for (int i = 0; i < bytes.length; ++i) {
			if (i != 0)
				sb.append(' ');
			sb.append(Integer.toHexString(ConvertHelper.oneByte2Int(bytes, i)));
		}
		return sb.toString();
	}

	public void setAction(String name) {
		delegate.setActionInternal(name);
	}

	public void setActionType(int type) {
		delegate.setActionTypeInternal(type);
	}

	public void setClient(String client) {
		delegate.setClientBytesInternal(client.getBytes());
	}

	/**
	 * Writes through setSystemIdInternal, while getComponentName reads getCompName;
	 * setPreviousComponentName likewise pairs setPrevSystemIdInternal with getPrevCompName.
	 */
	public void setComponentName(String componentName) {
		delegate.setSystemIdInternal(componentName);
	}

	public void setComponentType(int type) {
		delegate.setSystemTypeInternal(type);
	}

	public void setConnectionCounter(int count) {
		delegate.setConnectionCounterInternal(count);
	}

	public void setConnectionId(IGuid connectionId) {
		delegate.setConnectionIdBytesInternal(connectionId.getBytes());
	}

	public void setPreviousComponentName(String systemId) {
		delegate.setPrevSystemIdInternal(systemId);
	}

	public void setRootContextId(IGuid contextId) {
		delegate.setRootContextIdBytesInternal(contextId.getBytes());
	}

	public void setService(int service) {
		delegate.setServiceTypeInternal(service);
	}

	public void setTraceFlag(int flag) {
		delegate.setTraceFlagInternal(flag);
	}

	/**
	 * The transaction id reaches the delegate as its hex string, not as bytes like the other GUID
	 * setters.
	 */
	public void setTransactionId(IGuid transactionId) {
		delegate.setTransIdInternal(transactionId.getHex());
	}

	public void setUserId(String userId) {
		delegate.setUserIdInternal(userId);
	}

	private static String formatVarItem(DSRPassportApplVarPart p) {
		return "AppVarItem: key=" + p.getKey() + " type=" + p.getType()
				+ " str=" + p.getStrValue() + " applid=" + p.getApplId()
				+ " int=" + p.getIntValue();
	}

	/**
	 * Builds the readable form in two parts: first the name of any trace level whose value equals
	 * the whole flag, followed by "=", then the names of the set bits joined by "|".
	 */
	private static String decodeTraceFlag(int traceFlag) {
		String result = "";
		// TRACE_LEVEL_NAMES is indexed with the same i, so the two arrays are read as parallel.
		for (int i = 0; i < DsrUtils.TraceFlags.TRACE_LEVELS.length; ++i) {
			if (traceFlag == DsrUtils.TraceFlags.TRACE_LEVELS[i])
				result += DsrUtils.TraceFlags.TRACE_LEVEL_NAMES[i] + "=";
		}
		int flag = 1;
		boolean first = true;
		// flag doubles on each pass, so name i matches bit i. For example, a flag of 5 with at
		// least three names yields the names at indices 0 and 2 separated by "|".
		for (int i = 0; i < DsrUtils.TraceFlags.TRACE_FLAG_NAMES.length; ++i, flag <<= 1) {
			if ((traceFlag & flag) > 0) {
				// first suppresses the separator before the first matched name.
				if (first)
					first = false;
				else
					result += "|";
				result += DsrUtils.TraceFlags.TRACE_FLAG_NAMES[i];
			}
		}
		return result;
	}

}
