package com.sap.jdsr.passport;

import com.sap.jdsr.statistics.DSRConvert;
import com.sap.jdsr.util.ConvertHelper;
import com.sap.jdsr.writer.DsrIPassport;
import com.sap.jdsr.writer.DsrISubRecordCert;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The class <code>DSRPassport</code> implements the
 * <code>DsrIPassport</code> interface and offers internal methods to set the
 * passport's fields directly.
 *
 */
public class DSRPassport implements DsrIPassport {

	// Const
	private static final String NA_STRING = "N.A";
	/**
	 * Matches the six bytes skipped after the identifier in getPassportArrayData.
	 */
	private static final int headerLength = 6;

	// Scalar and string fields
	private int traceFlag = 0;
	private int serviceType = 0;
	private int actionType = 0;
	private String systemId = null;
	private String prevSystemId = null;
	private String action = null;
	private String userId = null;
	private String transId = null;
	private String client = null;
	private String connectionId = null;
	private String rootContextId = null;

	/**
	 * Written only by constructors, setByFields, setPassport and setConnectionCounterInternal, and
	 * read by getConnectionCounter.
	 */
	protected int connectionCounter = 0;

	// Byte arrays
	private byte[] systemIdByte = null;
	private byte[] prevSystemIdByte = null;
	private byte[] actionByte = null;
	private byte[] userIdByte = null;
	private byte[] transIdByte = null;
	private byte[] clientByte = null;
	protected byte[] connectionIdByte = null;
	/**
	 * Stays 2 unless a constructor, setByFields or setSystemTypeInternal sets it.
	 */
	private int systemType = 2;
	private byte[] rootContextIdByte = null;

	// system variable items
	protected ArrayList<DSRPassportApplVarPart> sysVarItems = new ArrayList<DSRPassportApplVarPart>();

	// application variable items
	protected ArrayList<DSRPassportApplVarPart> appVarItems = new ArrayList<DSRPassportApplVarPart>();

	// accumulated lengths of the variable items
	protected int appVarItemsLength = 0;
	protected int sysVarItemsLength = 0;

	public DSRPassport() {

	}

	/**
	 * Construct a passport
	 * 
	 * @param version
	 *            int DSR version
	 * @param traceFlag
	 *            int trace flag
	 * @param systemId
	 *            String component id
	 * @param serviceType
	 *            int service type
	 * @param userId
	 *            String user id
	 * @param action
	 *            String API action
	 * @param actionType
	 *            int action type
	 * @param prevComp
	 *            String previous component
	 * @param transId
	 *            String global transaction id
	 * @param client
	 *            String client number
	 * @param systemType
	 *            int system type
	 * @param rootContextId
	 *            byte[]
	 * @param connectionId
	 *            byte[]
	 * @param connectionCounter
	 *            int
	 */
	public DSRPassport(int version, int traceFlag, String systemId,
			int serviceType, String userId, String action, int actionType,
			String prevComp, String transId, String client, int systemType,
			byte[] rootContextId, byte[] connectionId, int connectionCounter) {

		// convert all strings to byte arrays
		byte[] sysIdByte = null;
		byte[] usrIdByte = null;
		byte[] actByte = null;
		byte[] prevCompByte = null;
		byte[] transIdBs = null;
		byte[] clientBs = null;

		if (systemId != null) {
			try {
				sysIdByte = systemId.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (userId != null) {
			try {
				usrIdByte = userId.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (action != null) {
			try {
				actByte = action.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (prevComp != null) {
			try {
				prevCompByte = prevComp.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (transId != null) {
			try {
				transIdBs = transId.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (client != null) {
			try {
				clientBs = client.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// initialize the values
		setByFields(version, traceFlag, sysIdByte, serviceType, usrIdByte,
				actByte, actionType, prevCompByte, transIdBs, clientBs,
				systemType, rootContextId, connectionId, connectionCounter);
	}

	public DSRPassport(int version, int traceFlag, byte[] systemId,
			int serviceType, byte[] userId, byte[] action, int actionType,
			byte[] prevComp, byte[] transId, byte[] client, int systemType,
			byte[] rootContextId, byte[] connectionId, int connectionCounter) {

		// initialize the values
		setByFields(version, traceFlag, systemId, serviceType, userId, action,
				actionType, prevComp, transId, client, systemType,
				rootContextId, connectionId, connectionCounter);
	}

	/**
	 * Get the byte array of Netpassport
	 * 
	 * @return byte array
	 */
	public byte[] getNetPassport() {
		// Encodes the current field values on every call, so the result reflects any later setter.
		byte[] netPassByte = EncodeDecode.encodeBytePassport(this);
		return netPassByte;

	}

	/**
	 * Get the byte array of Netpassport
	 * 
	 * @param connectionId
	 *            byte array represents the connection id
	 * @param connectionCounter
	 *            int counts the connection
	 * 
	 * @return byte array
	 */
	public byte[] getNetPassport(byte[] connectionId, int connectionCounter) {
		byte[] netPassByte = EncodeDecode.encodeBytePassport(this,
				connectionId, connectionCounter);
		return netPassByte;
	}

	/**
	 * String transId getter
	 * 
	 * @return the transaction id
	 */
	public String getTransId() {
		// Decoded once from the bytes and cached. setTransIdBytesInternal clears the cache so the
		// next call decodes the new bytes.
		if (transId == null && transIdByte != null) {
			try {
				transId = new String(transIdByte, 0, transIdByte.length, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return transId;
	}

	/**
	 * Set the trace flag for the passport.
	 * 
	 * @param traceflag
	 *            the trace flag
	 */
	public void setTraceFlag(int traceflag) {
		this.traceFlag = traceflag;
	}

	/**
	 * Get the trace flag of the passport
	 * 
	 * @return int representing the trace flag.
	 */
	public int getTraceFlag() {
		return this.traceFlag;
	}

	/**
	 * Returnes the value of the service field from passport
	 * 
	 * @return int
	 */
	public int getService() {
		return this.serviceType;
	}

	/**
	 * Returns the action type of the passport.
	 * 
	 * @return int
	 */
	public int getActionType() {
		return this.actionType;
	}

	/**
	 * Return the compname as String
	 * 
	 * @return component name
	 */
	public String getCompName() {
		// Once set, the cached string is returned without looking at the bytes again.
		if (systemId != null) {
			return systemId;
		}

		if (systemId == null && systemIdByte != null) {
			try {
				systemId = new String(systemIdByte, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return systemId;
	}

	/**
	 * Return the prev compname as String
	 * 
	 * @return prev component name
	 */
	public String getPrevCompName() {
		if (prevSystemId != null) {
			return prevSystemId;
		}

		if (prevSystemId == null && prevSystemIdByte != null) {
			try {
				prevSystemId = new String(prevSystemIdByte, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return prevSystemId;
	}

	/**
	 * Return the action as String
	 * 
	 * @return action
	 */
	public String getAction() {
		if (action != null) {
			return action;
		}

		if (actionByte != null) {
			try {
				action = new String(actionByte, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return action;
	}

	/**
	 * Return the user id as String
	 * 
	 * @return userId
	 */
	public String getUserId() {
		if (userId != null) {
			return userId;
		}

		if (userIdByte != null) {
			try {
				userId = new String(userIdByte, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return userId;
	}

	// Optional fields
	/**
	 * @see DsrIPassport#getConnectionCounter()
	 */

	public int getConnectionCounter() {
		return connectionCounter;
	}

	/**
	 * Returns a copy, so callers cannot change the stored bytes. Returns null when the field was
	 * never set.
	 */
	public byte[] getClientNumberBytes() {
		byte[] result = null;
		if (clientByte != null) {
			result = new byte[clientByte.length];
			System.arraycopy(clientByte, 0, result, 0, clientByte.length);
		}
		return result;
	}

	/**
	 * Return the client number as String
	 * 
	 * @return client number
	 */
	public String getClientNumber() {
		// A leading zero byte is reported as "N.A" instead of being decoded. An empty or missing
		// byte array leaves the result null. The value is cached until setClientBytesInternal
		// clears it.
		if (client == null && clientByte != null && clientByte.length > 0) {
			// if 0x0 ==> N.A
			if (clientByte[0] == 0) {
				client = NA_STRING;
			} else {
				try {
					client = new String(clientByte, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return client;
	}

	/**
	 * Returns the optional system type of the passport
	 * 
	 * @return int system type
	 */
	public int getSystemType() {
		return this.systemType;
	}

	// internal methods
	public byte[] getSystemIdBytes() {
		byte[] result = null;
		if (systemIdByte != null) {
			result = new byte[systemIdByte.length];
			System.arraycopy(systemIdByte, 0, result, 0, systemIdByte.length);
		}
		return result;
	}

	public byte[] getPrevSystemIdBytes() {
		byte[] result = null;
		if (prevSystemIdByte != null) {
			result = new byte[prevSystemIdByte.length];
			System.arraycopy(prevSystemIdByte, 0, result, 0,
					prevSystemIdByte.length);
		}
		return result;
	}

	public byte[] getUserIdBytes() {
		byte[] result = null;
		if (userIdByte != null) {
			result = new byte[userIdByte.length];
			System.arraycopy(userIdByte, 0, result, 0, userIdByte.length);
		}

		return result;
	}

	public byte[] getTransIdBytes() {
		byte[] result = null;
		if (transIdByte != null) {
			result = new byte[transIdByte.length];
			System.arraycopy(transIdByte, 0, result, 0, transIdByte.length);
		}
		return result;
	}

	public byte[] getActionBytes() {
		byte[] result = null;
		if (actionByte != null) {
			result = new byte[actionByte.length];
			System.arraycopy(actionByte, 0, result, 0, actionByte.length);
		}
		return result;
	}

	/**
	 * Get the DSR passport root context id
	 * 
	 * @return byte[] root context id
	 */
	public byte[] getRootContextIdBytes() {
		byte[] result = null;
		if (rootContextIdByte != null) {
			result = new byte[rootContextIdByte.length];
			System.arraycopy(rootContextIdByte, 0, result, 0,
					rootContextIdByte.length);
		}
		return result;
	}

	/**
	 * Gets the connection id byte array
	 * 
	 * @return byte[]
	 */
	public byte[] getConnectionIdBytes() {
		byte[] result = null;
		if (connectionIdByte != null) {
			result = new byte[connectionIdByte.length];
			System.arraycopy(connectionIdByte, 0, result, 0,
					connectionIdByte.length);
		}
		return result;
	}

	/**
	 * @see DsrIPassport#getConnectionIdHex()
	 */
	public String getConnectionIdHex() {
		// The hex form is computed once and cached. setConnectionIdBytesInternal resets it to null
		// so it is rebuilt from the new bytes.
		if (connectionId == null && connectionIdByte != null) {
			connectionId = ConvertHelper.byteArrayToHex(connectionIdByte);
		}

		return connectionId;
	}

	/**
	 * Cached like the connection id. setRootContextIdBytesInternal resets it to null.
	 */
	public String getRootContextIdHex() {
		if (rootContextId == null && rootContextIdByte != null) {
			rootContextId = ConvertHelper.byteArrayToHex(rootContextIdByte);
		}

		return rootContextId;
	}

	// internal setter
	public void setTraceFlagInternal(int traceFlag) {
		this.traceFlag = traceFlag;
	}

	/**
	 * The 32 limit is counted in characters of the string. The string field keeps the full value,
	 * while the byte field holds only the copied prefix. A null argument changes nothing.
	 */
	public void setSystemIdInternal(String systemId) {
		if (systemId != null) {
			int length = systemId.length();
			if (length > 32) {
				length = 32;
			}
			this.systemId = systemId;
			this.systemIdByte = new byte[length];
			byte[] temp = null;
			try {
				temp = systemId.getBytes("UTF-8");
				System.arraycopy(temp, 0, this.systemIdByte, 0, length);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}

	public void setServiceTypeInternal(int serviceType) {
		this.serviceType = serviceType;
	}

	public void setUserIdInternal(String userId) {
		if (userId != null) {
			int length = userId.length();
			if (length > 32) {
				length = 32;
			}
			this.userId = userId;
			this.userIdByte = new byte[length];
			byte[] temp = null;
			try {
				temp = userId.getBytes("UTF-8");
				System.arraycopy(temp, 0, this.userIdByte, 0, length);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as the id setters, but the limit is 40.
	 */
	public void setActionInternal(String action) {
		if (action != null) {
			int length = action.length();
			if (length > 40) {
				length = 40;
			}
			this.action = action;
			this.actionByte = new byte[length];
			byte[] temp = null;
			try {
				temp = action.getBytes("UTF-8");
				System.arraycopy(temp, 0, this.actionByte, 0, length);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	public void setActionTypeInternal(int actionType) {
		this.actionType = actionType;
	}

	public void setPrevSystemIdInternal(String prevSystemId) {
		if (prevSystemId != null) {
			int length = prevSystemId.length();
			if (length > 32) {
				length = 32;
			}
			this.prevSystemId = prevSystemId;
			this.prevSystemIdByte = new byte[length];
			byte[] temp = null;
			try {
				temp = prevSystemId.getBytes("UTF-8");
				System.arraycopy(temp, 0, this.prevSystemIdByte, 0, length);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	public void setTransIdInternal(String transId) {
		if (transId != null) {
			int length = transId.length();
			if (length > 32) {
				length = 32;
			}
			this.transId = transId;
			this.transIdByte = new byte[length];
			byte[] temp = null;
			try {
				temp = transId.getBytes("UTF-8");
				System.arraycopy(temp, 0, this.transIdByte, 0, length);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The argument must not be null. Bytes beyond 32 are dropped, and the cached string is cleared
	 * so it matches the new bytes.
	 */
	public void setTransIdBytesInternal(byte[] transIdBytes) {

		int length = transIdBytes.length;
		if (length > 32) {
			length = 32;
		}
		this.transIdByte = new byte[length];
		System.arraycopy(transIdBytes, 0, this.transIdByte, 0, length);

		/*
		 * Set to null to refresh the binary data on demand, when necessary
		 */
		transId = null;
	}

	/**
	 * The argument must not be null. At most 3 bytes are kept.
	 */
	public void setClientBytesInternal(byte[] clientBytes) {

		int length = clientBytes.length;
		if (length > 3) {
			length = 3;
		}
		this.clientByte = new byte[length];
		System.arraycopy(clientBytes, 0, this.clientByte, 0, length);

		/*
		 * Set to null to refresh the binary data on demand, when necessary
		 */
		client = null;
	}

	public void setSystemTypeInternal(int systemType) {
		this.systemType = systemType;
	}

	/**
	 * The argument must not be null. At most 16 bytes are kept.
	 */
	public void setRootContextIdBytesInternal(byte[] rootContextidBytes) {

		int length = rootContextidBytes.length;
		if (length > 16) {
			length = 16;
		}
		this.rootContextIdByte = new byte[length];
		System.arraycopy(rootContextidBytes, 0, this.rootContextIdByte, 0,
				length);

		/*
		 * Set to null to refresh the binary data on demand, when necessary
		 */
		rootContextId = null;
	}

	/**
	 * The argument must not be null. At most 16 bytes are kept.
	 */
	public void setConnectionIdBytesInternal(byte[] connectionIdBytes) {

		int length = connectionIdBytes.length;
		if (length > 16) {
			length = 16;
		}
		this.connectionIdByte = new byte[length];
		System.arraycopy(connectionIdBytes, 0, this.connectionIdByte, 0, length);

		/*
		 * Set to null to refresh the binary data on demand, when necessary
		 */
		connectionId = null;
	}

	public void setConnectionCounterInternal(int connectionCounter) {

		this.connectionCounter = connectionCounter;
	}

	public void setPassport(DSRPassport pass) {
		// The version is passed as 3, and connectionId is passed as null, so setByFields keeps any
		// connection id already held here. The connection counter is reset to 0. The byte getters
		// of pass return copies, so no arrays are shared with pass.
		setByFields(3, pass.getTraceFlag(),
				pass.getSystemIdBytes(), pass.getService(),
				pass.getUserIdBytes(), pass.getActionBytes(),
				pass.getActionType(), pass.getPrevSystemIdBytes(),
				pass.getTransIdBytes(), pass.getClientNumberBytes(),
				pass.getSystemType(), pass.getRootContextIdBytes(), null, 0);
		// Items are routed back into the system or application list by their var part type. The
		// item objects themselves are shared with pass. The length totals of pass are added to
		// the current totals. This happens only when pass has at least one item.
		DSRPassportApplVarPart[] items = pass.getVarItems();
		if (items.length > 0) {
			for (int i = 0; i < items.length; i++) {
				// var part type 1 marks a system variable item
				if (items[i].getVarPartType() == 1) {
					this.sysVarItems.add(items[i]);
				} else {
					this.appVarItems.add(items[i]);
				}
			}
			sysVarItemsLength += pass.getSysVarItemsLength();
			appVarItemsLength += pass.getAppVarItemsLength();
		}

	}

	/**
	 * Set the passport values by the given parameters.
	 * 
	 * @param version
	 *            int the DSR version
	 * @param traceFlag
	 *            int the passport's trace flag
	 * @param systemId
	 *            byte[] the passport's component name
	 * @param serviceType
	 *            int the passport's service type
	 * @param userId
	 *            byte[] the passport's user id
	 * @param action
	 *            byte[] the passport's action
	 * @param actionType
	 *            int the passport's action type
	 * @param prevSystemId
	 *            byte[] the passports previous systemname
	 * @param transId
	 *            byte[] the global transaction id
	 * @param client
	 *            byte[] the global client number
	 * @param systemType
	 *            int
	 * @param rootContextId
	 *            Byte array represents rootContextId
	 * @param connectionId
	 *            Byte Array represents connectionId
	 * @param connectionCounter
	 *            int counter of the connection
	 */
	public void setByFields(int version, int traceFlag, byte[] systemId,
			int serviceType, byte[] userId, byte[] action, int actionType,
			byte[] prevSystemId, byte[] transId, byte[] client, int systemType,
			byte[] rootContextId, byte[] connectionId, int connectionCounter) {

		// Init the byte value length variable
		int bVlength = 0;

		// Set the trace flag
		this.traceFlag = traceFlag;

		// Set the systemId
		if (systemId != null) {
			bVlength = systemId.length;
			if (bVlength > 32) {
				bVlength = 32;
			}
			this.systemIdByte = new byte[bVlength];
			System.arraycopy(systemId, 0, this.systemIdByte, 0, bVlength);
			this.systemId = null;
		}

		// Set the servicetype
		this.serviceType = serviceType;

		// set the userid.
		if (userId != null) {
			bVlength = userId.length;
			if (bVlength > 32) {
				bVlength = 32;
			}
			this.userIdByte = new byte[bVlength];
			System.arraycopy(userId, 0, this.userIdByte, 0, bVlength);
			this.userId = null;
		}

		// set the action
		if (action != null) {
			// Check if the action fits into the length or must be shortened
			bVlength = action.length;
			if (bVlength > 40) {
				bVlength = 40;
			}
			this.actionByte = new byte[bVlength];
			System.arraycopy(action, 0, this.actionByte, 0, bVlength);
			this.action = null;
		}

		// set the action type
		this.actionType = actionType;

		// set the prevSystemId
		if (prevSystemId != null) {
			bVlength = prevSystemId.length;
			if (bVlength > 32) {
				bVlength = 32;
			}

			this.prevSystemIdByte = new byte[bVlength];
			System.arraycopy(prevSystemId, 0, this.prevSystemIdByte, 0, bVlength);
			this.prevSystemId = null;
		}

		// set the transId
		if (transId != null) {
			bVlength = transId.length;
			if (bVlength > 32) {
				bVlength = 32;
			}
			this.transIdByte = new byte[bVlength];
			System.arraycopy(transId, 0, this.transIdByte, 0, bVlength);
			this.transId = null;
		}

		// set the client number
		if (client != null) {
			bVlength = client.length;
			if (bVlength > 3) {
				bVlength = 3;
			}
			this.clientByte = new byte[bVlength];
			System.arraycopy(client, 0, this.clientByte, 0, bVlength);
			this.client = null;
		}

		// Set the system type
		this.systemType = systemType;

		// set the root context id
		if (rootContextId != null) {
			bVlength = rootContextId.length;
			if (bVlength > 16) {
				bVlength = 16;
			}
			this.rootContextIdByte = new byte[bVlength];
			System.arraycopy(rootContextId, 0, this.rootContextIdByte, 0,
					bVlength);
			this.rootContextId = null;
		}

		// set the connection id.
		if (connectionId != null) {
			bVlength = connectionId.length;
			if (bVlength > 16) {
				bVlength = 16;
			}
			this.connectionIdByte = new byte[bVlength];
			System.arraycopy(connectionId, 0, this.connectionIdByte, 0, bVlength);
			this.connectionId = null;
		}

		// set the connection counter.
		this.connectionCounter = connectionCounter;

	}

	// ..Interface extensions
	public int getPassportArrayData(byte buffer[], int startIdx) {
		int bufIndex = startIdx;
		int length = 0;

		try {
			// Pass port identifier
			bufIndex = startIdx;

			// A six-byte header is reserved first: a four-byte identifier at startIdx and two
			// length bytes at startIdx + 4. The length is only known after encoding, so it is
			// back-filled below.
			DSRConvert.int2FourByte(567898765, buffer, bufIndex);
			bufIndex += headerLength;

			// Encode the passport data.
			byte[] netPassport = EncodeDecode.encodeBytePassport(this);
			if (netPassport != null) {
				// The encoded passport is preceded by two marker bytes and a two-byte length, so
				// this block uses netPassport.length + 4 bytes of the buffer.
				buffer[bufIndex] = 36;
				bufIndex++;
				buffer[bufIndex] = 3;
				bufIndex++;
				DSRConvert.int2TwoByte(netPassport.length, buffer, bufIndex);
				bufIndex += 2;
				// Insert the passport data into the buffer
				System.arraycopy(netPassport, 0, buffer, bufIndex,
						netPassport.length);
				bufIndex += netPassport.length;

			}

			// Pass port Length
			length = bufIndex - startIdx;
			// The length counts the header and everything after it. For example, a 50-byte encoded
			// passport gives 6 + 4 + 50 = 60, written at startIdx + 4. If encoding returned null,
			// only the header was written and the length is 6.
			DSRConvert.int2TwoByte(length, buffer,
					(startIdx + 4));

		} catch (Exception e) {
			// Pass port was not set, so length is 0.
			length = 0;
			// Any exception here, such as a buffer too short for the data, returns 0. Bytes
			// already written stay in the buffer.
			return length;
		}

		return length;
	}

	// Appl variable items

	public DSRPassportApplVarPart[] getVarItems() {
		// System items come first, then application items. setPassport relies on the var part
		// type, not this order, to split them again.
		DSRPassportApplVarPart[] sysItems = new DSRPassportApplVarPart[sysVarItems
				.size()
				+ appVarItems.size()];
		int triple = 0;
		for (int i = 0; i < sysVarItems.size(); i++) {
			sysItems[triple] = sysVarItems.get(i);
			triple++;
		}
		for (int i = 0; i < appVarItems.size(); i++) {
			sysItems[triple] = appVarItems.get(i);
			triple++;
		}
		return sysItems;
	}

	/**
	 * The running total is updated together with the list so that getVarItemsLength stays
	 * consistent with the items.
	 */
	public void addVarItemBytes(int applId, int key, byte[] valuePart) {

		DSRPassportApplVarPart passportItem = new DSRPassportApplVarPart(
				applId, key, valuePart);
		appVarItems.add(passportItem);
		appVarItemsLength += passportItem.getLength();
	}

	public void addVarItemInteger(int applId, int key, int value) {

		DSRPassportApplVarPart passportItem = new DSRPassportApplVarPart(
				applId, key, value);
		appVarItems.add(passportItem);
		appVarItemsLength += passportItem.getLength();
	}

	public void addVarItemString(int applId, int key, String valuePart) {
		DSRPassportApplVarPart passportItem = new DSRPassportApplVarPart(
				applId, key, valuePart);

		appVarItems.add(passportItem);
		appVarItemsLength += passportItem.getLength();
	}

	/**
	 * A value longer than 16 bytes is cut to its first 16 bytes. A shorter value is stored as
	 * given. The item type is then set to 3.
	 */
	public void addVarItemGUID(int applId, int key, byte[] value) {
		DSRPassportApplVarPart passportItem = null;
		// a GUID is truncated to 16 bytes
		if (value.length > 16) {
			byte[] valueTemp = new byte[16];
			System.arraycopy(value, 0, valueTemp, 0, 16);
			passportItem = new DSRPassportApplVarPart(applId, key, valueTemp);
		} else {
			passportItem = new DSRPassportApplVarPart(applId, key, value);
		}

		passportItem.setType(3);
		appVarItems.add(passportItem);
		appVarItemsLength += passportItem.getLength();
	}

	public void addSystemVarItemBytes(int applId, int key, byte[] valuePart) {
		DSRPassportApplVarPart passportItem = new DSRPassportApplVarPart(
				applId, key, valuePart);
		// Var part type 1 is what setPassport uses to put a copied item back into the system list.
		passportItem.setVarPartType(1);
		sysVarItems.add(passportItem);
		sysVarItemsLength += passportItem.getLength();

	}

	public void addSystemVarItemInteger(int applId, int key, int value) {

		DSRPassportApplVarPart passportItem = new DSRPassportApplVarPart(
				applId, key, value);
		passportItem.setVarPartType(1);
		sysVarItems.add(passportItem);
		sysVarItemsLength += passportItem.getLength();

	}

	public void addSystemVarItemString(int applId, int key, String valuePart) {

		DSRPassportApplVarPart passportItem = new DSRPassportApplVarPart(
				applId, key, valuePart);
		passportItem.setVarPartType(1);
		sysVarItems.add(passportItem);
		sysVarItemsLength += passportItem.getLength();

	}

	public void addSystemVarItemGUID(int applId, int key, byte[] value) {
		DSRPassportApplVarPart passportItem = null;
		// a GUID is truncated to 16 bytes
		if (value.length > 16) {
			byte[] valueTemp = new byte[16];
			System.arraycopy(value, 0, valueTemp, 0, 16);
			passportItem = new DSRPassportApplVarPart(applId, key, valueTemp);
		} else {
			passportItem = new DSRPassportApplVarPart(applId, key, value);
		}

		passportItem.setType(3);
		passportItem
				.setVarPartType(1);
		sysVarItems.add(passportItem);
		sysVarItemsLength += passportItem.getLength();

	}

	/**
	 * System items are searched before application items, so when both lists hold the same applId
	 * and key, the system item is returned. Only the first match counts. Returns null when nothing
	 * matches.
	 */
	public DSRPassportApplVarPart getItem(int applId, int key) {
		DSRPassportApplVarPart item = null;
		for (int i = 0; i < sysVarItems.size(); i++) {
			item = sysVarItems.get(i);
			if (item.getApplId() == applId && item.getKey() == key) {
				return item;
			}
		}

		for (int i = 0; i < appVarItems.size(); i++) {
			item = appVarItems.get(i);
			if (item.getApplId() == applId && item.getKey() == key) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Get the complete size of variable items in bytes: for each non-empty
	 * list a 12 byte header plus the accumulated item length.
	 * 
	 * @return int
	 */
	public int getVarItemsLength() {
		// Each non-empty list adds a 12-byte header to its accumulated item length. For example,
		// system items totalling 20 bytes and no application items give 32. Two empty lists give
		// 0.
		int length = 0;
		
		if (sysVarItems.size() > 0) {
			length += sysVarItemsLength + 12;
		}
		
		if (appVarItems.size() > 0) {
			length += appVarItemsLength + 12;
		}
		return length;
	}

	/**
	 * Get the count of variable item lists, where each list can have n variable
	 * items.
	 * 
	 * @return int
	 */
	public int getVarItemsCount() {
		// Counts non-empty lists, not items, so the result is always 0, 1 or 2.
		int iCount = 0;
		if (sysVarItems.size() > 0) {
			iCount = 1;
		}
		if (appVarItems.size() > 0) {
			iCount += 1;
		}
		return iCount;
	}

	// Get Complete System VarItems List as List<>
	public List<DSRPassportApplVarPart> getSystemVariablePartItems() {
		// Returns the live list. Adding or removing items through it does not update
		// sysVarItemsLength.
		return sysVarItems;
	}

	// Get Complete Application VarItems List as List<>
	public List<DSRPassportApplVarPart> getApplicationVariablePartItems() {
		// Returns the live list. Changes made through it do not update appVarItemsLength.
		return appVarItems;
	}

	/**
	 * Gets the complete size of application variable items
	 */
	public int getAppVarItemsLength() {
		return appVarItemsLength;
	}

	/**
	 * Gets the complete size of system variable items
	 */
	public int getSysVarItemsLength() {
		return sysVarItemsLength;
	}

	/**
	 * @see DsrIPassport#addSATToTraceFlag()
	 */
	@Override
	public void addSATToTraceFlag() {
		
	}

	/**
	 * @see DsrIPassport#clear()
	 */
	@Override
	public void clear() {
		
	}

	/**
	 * @see DsrIPassport#getSubRecordCert()
	 */
	@Override
	public DsrISubRecordCert getSubRecordCert() {
		return null;
	}

	/**
	 * @see DsrIPassport#isSATSetInTraceFlag()
	 */
	@Override
	public boolean isSATSetInTraceFlag() {
		return false;
	}

	/**
	 * @see DsrIPassport#isValid()
	 */
	@Override
	public boolean isValid() {
		return true;
	}

	/**
	 * @see DsrIPassport#removeSATFromFraceFlag()
	 */
	@Override
	public void removeSATFromFraceFlag() {
		
	}

	/**
	 * @see DsrIPassport#setAction(java.lang.String)
	 */
	@Override
	public boolean setAction(String action) {
		return false;
	}

	/**
	 * @see DsrIPassport#setActionType(int)
	 */
	@Override
	public void setActionType(int actiontype) {
		
	}

	/**
	 * @see DsrIPassport#setByCert(com.sap.jdsr.writer.DsrISubRecordCert)
	 */
	@Override
	public void setByCert(DsrISubRecordCert cert) {
		
	}

	/**
	 * @see DsrIPassport#setByNetPassport(byte[])
	 */
	@Override
	public boolean setByNetPassport(byte[] netpassport) {
		return false;
	}

	/**
	 * @see DsrIPassport#setByPassport(com.sap.jdsr.writer.DsrIPassport)
	 */
	@Override
	public void setByPassport(DsrIPassport passport) {
		
	}

	/**
	 * @see DsrIPassport#setCompName(java.lang.String)
	 */
	@Override
	public boolean setCompName(String compname) {
		return false;
	}

	/**
	 * @see DsrIPassport#setConnectionCounter(int)
	 */
	@Override
	public void setConnectionCounter(int connectioncounter) {
		
	}

	/**
	 * @see DsrIPassport#setConnectionIdBytes(byte[])
	 */
	@Override
	public void setConnectionIdBytes(byte[] bytes) {
		
	}

	/**
	 * @see DsrIPassport#setPrevCompName(java.lang.String)
	 */
	@Override
	public boolean setPrevCompName(String prevcompname) {
		return false;
	}

	/**
	 * @see DsrIPassport#setService(int)
	 */
	@Override
	public void setService(int srv) {
		
	}

	/**
	 * @see DsrIPassport#setTransId(java.lang.String)
	 */
	@Override
	public boolean setTransId(String transid) {
		return true;
	}

	/**
	 * @see DsrIPassport#setUserId(java.lang.String)
	 */
	@Override
	public boolean setUserId(String userid) {
		return false;
	}

	public void setVesrionInternal(int version) {
	}

}
