package com.sap.smd.jdsr.passport;

import com.sap.smd.jdsr.statistics.DSRConvert;
import com.sap.smd.jdsr.statistics.DsrIPassport;
import com.sap.smd.jdsr.util.ConvertHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class encodes and decodes passports. These passports are needed for the DSR records. 
 *
 */
public class DSRPassport implements DsrIPassport, Serializable {
	static final private int headerLength = 6;
	private static final long serialVersionUID = -647412149440979208L;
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
	
	protected int connectionCounter = 0;
	private byte[] systemIdByte = null;
	private byte[] prevSystemIdByte = null;
	private byte[] actionByte = null;
	private byte[] userIdByte = null;
	private byte[] transIdByte = null;
	private byte[] clientByte = null;
	protected byte[] connectionIdByte = null;
	private int systemType = 2;
	private byte[] rootContextIdByte = null;
	private int version = 0;
	private ArrayList varItems = new ArrayList();
	private int varItemsLength = 0;
	private int varItemsCount = 0;

	/**
	 * The default constructor. The passport fields can be filled
	 * afterwards with the set methods.
	 */
	public DSRPassport() {
		super();
	}

	/**
	 * @param version Passport Version
	 * @param traceFlag Trace flag
	 * @param systemId  System identifier
	 * @param serviceType Service type
	 * @param userId Passport-User
	 * @param action Action
	 * @param actionType Action type
	 * @param prevSystemId Previous system identifier
	 * @param transId Transaction identifier
	 * @param client Client number
	 * @param systemType System type 
	 * @param rootContextId Root context id    
	 * @param connectionId Connection id
	 * @param connectionCounter Connection counter
	 */
	public DSRPassport(
			int version,
			int traceFlag,
			String systemId,
			int serviceType,
			String userId,
			String action,
			int actionType,
			String prevSystemId,
			String transId,
			String client,
			int systemType,
			byte[] rootContextId,
			byte[] connectionId,
			int connectionCounter) {
				
				// Strings are turned into bytes with the platform default charset, so non-ASCII
				// values may give different bytes on different hosts.
				setByFields(
					version,
					traceFlag,
					(systemId != null) ? systemId.getBytes() : null,
					serviceType,
					(userId != null) ? userId.getBytes() : null,
					(action != null) ? action.getBytes() : null,
					actionType,
					(prevSystemId != null) ? prevSystemId.getBytes() : null,
					(transId != null) ? transId.getBytes() : null,
					(client != null) ? client.getBytes() : null, 
					systemType,
					rootContextId,
					connectionId,
					connectionCounter);
		}

	/** @param version
	 * @param traceFlag
	 * @param systemIdBytes
	 * @param serviceType
	 * @param userIdBytes
	 * @param actionBytes
	 * @param actionType
	 * @param prevSystemIdBytes
	 * @param transIdBytes
	 * @param clientBytes
	 * @param systemType
	 * @param rootContextIdBytes
	 * @param connectionIdBytes
	 * @param connectionCounter
	 */
	public DSRPassport(
		int version,
		int traceFlag,
		byte[] systemIdBytes,
		int serviceType,
		byte[] userIdBytes,
		byte[] actionBytes,
		int actionType,
		byte[] prevSystemIdBytes,
		byte[] transIdBytes,
		byte[] clientBytes,
		int systemType,
		byte[] rootContextIdBytes,
		byte[] connectionIdBytes,
		int connectionCounter) {

		setByFields(
			version,
			traceFlag,
			systemIdBytes,
			serviceType,
			userIdBytes,
			actionBytes,
			actionType,
			prevSystemIdBytes,
			transIdBytes,
			clientBytes, 
			systemType,
			rootContextIdBytes,
			connectionIdBytes,
			connectionCounter);
	}
	
	
/**
 * Returns the passport as byte array.
 */
@Override
public byte[] getNetPassport(){
  return EncodeDecode.encodeBytePassport(this);
}
/**
 * @param passportBuffer array to store data
 * @param passportBufferOffset offset in array
 * @return encoded passport data
 */
public byte[] getNetPassport(byte[] passportBuffer,int passportBufferOffset){
  return EncodeDecode.encodeBytePassport(this,passportBuffer,passportBufferOffset);
}
	/**
	 * @return The transaction Id
	 */
	@Override
	public String getTransId() {
		// The string is built once from the bytes and cached. Later byte setters reset the cache
		// to null so it is built again.
		if (transId == null && transIdByte != null) {
			transId = new String(transIdByte, 0, transIdByte.length);
		}

		return transId;
	}
	/**
	 * The traceFlag is a combination of a set of optional trace parts.
	 * @param traceFlag The Value of the trace flag
	 */
	@Override
	public void setTraceFlag(int traceFlag) {
		this.traceFlag = traceFlag;
	}
	/**
	 * The traceFlag is a combination of a set of optional trace parts.
	 * @return The Value of the trace flag
	 */
	@Override
	public int getTraceFlag() {
		return (traceFlag);
	}
	/**
	 * @return The service of the call.
	 */
	@Override
	public int getService() {
		return serviceType;
	}
	/**
	 * @return Action type of current call.
	 */
	@Override
	public int getActionType() {
		return actionType;
	}
	/**
	 * @return The system Id of current system.
	 */
	@Override
	public String getCompName() {
		if (systemId != null){
			return systemId;
		}
		if (systemId == null && systemIdByte != null) {
			systemId = new String(systemIdByte);
		}

		return systemId;
	}
	/**
	 * @return The system Id of last system.
	 */
	@Override
	public String getPrevCompName() {
		if (prevSystemId != null){
			return prevSystemId;
		}
		if (prevSystemId == null && prevSystemIdByte != null) {
			prevSystemId = new String(prevSystemIdByte);
		}

		return prevSystemId;
	}
	/**
	 * @return The action of current call.
	 */
	@Override
	public String getAction() {
		if (action != null){
			return action;
		}
		if (actionByte != null) {
			action = new String(actionByte);
		}

		return action;
	}
	/**
	 * @return The user id of current call.
	 */
	@Override
	public String getUserId() {
		if (userId != null){
			return userId;
		}
		if (userIdByte != null) {
			userId = new String(userIdByte);
		}

		return userId;
	}
	
	/**
	 * @return The connection counter of current system and client.
	 */
	@Override
	public int getConnectionCounter(){
	  return connectionCounter;
	}
	
	/**
	 * @return The client number of current system.
	 */
	public byte[] getClientNumberBytes() {
		return (clientByte);
	}

	/**
	 * @return The client number of current system.
	 */
	@Override
	public String getClientNumber() {
		if (client == null && clientByte != null) {
			client = new String(clientByte);
		}

		return (client);
	}

	/**
	 * @return System type of current system.
	 */
	@Override
	public int getSystemType() {
		return systemType;
	}

	/**
	 * @return The system-id of current system.
	 */
	public byte[] getSystemIdBytes() {
		return systemIdByte;
	}
	/**
	 * @return The system-id of previous system.
	 */
	public byte[] getPrevSystemIdBytes() {
		return prevSystemIdByte;
	}

	/**
	 * @return The user-id of current user.
	 */
	public byte[] getUserIdBytes() {
		return userIdByte;
	}

	/**
	 * @return The transaction id of current system.
	 */
	public byte[] getTransIdBytes() {
		return transIdByte;
	}
	/**
	 * @return The action name of current action.
	 */
	public byte[] getActionBytes(){
	    return actionByte;
	}
	/**
	 * @return The Root Context Id of current scope.
	 */
	@Override
	public byte[] getRootContextIdBytes() {
		return rootContextIdByte;
	}

	/**
	 * @return The connection id of current scope.
	 */
	@Override
	public byte[] getConnectionIdBytes() {
		return connectionIdByte;
	}
	
	/**
	 * @return The connection id as hex string of current scope.
	 */
	@Override
	public String getConnectionIdHex() {
		// The hex string is cached after the first call. Setting new connection id bytes through
		// the setter clears the cache.
		if (connectionId == null && connectionIdByte != null) {
			connectionId =  ConvertHelper.byteArrayToHex(connectionIdByte);   
		}

		return connectionId;
	}
	
	/**
	 * @return The Root Context Id as hex string of current scope.
	 */
	@Override
	public String getRootContextIdHex() {
		if (rootContextId == null && rootContextIdByte != null) {
			rootContextId =  ConvertHelper.byteArrayToHex(rootContextIdByte);   
		}

		return rootContextId;
	}
	
	
	
	/**
	 * Sets the passport version.
	 * @param version The value of the version.
	 */
	public void setVesrionInternal(int version) {
		this.version = version;
	}

	/**
	 * Sets the traceFlag.
	 * @param traceFlag The Value of the trace flag
	 */
	public void setTraceFlagInternal(int traceFlag) {
		this.traceFlag = traceFlag;
	}

	/**
	 * Sets the system id.
	 * @param systemId The system Id of current system.
	 */
	public void setSystemIdInternal(String systemId) {
		this.systemId = systemId;
		systemIdByte = (systemId != null) ? systemId.getBytes() : null;
	}

	/**
	 * Sets the service type.
	 * @param service The service of the call.
	 */
	public void setServiceTypeInternal(int service) {
		serviceType = service;
	}

    /**
     * Set  user id of current call.
     * @param user  user id of current call
     */
    public void setUserIdInternal(String user){
        userId = user;
        userIdByte = (user != null) ? user.getBytes() : null;
    }
	
    /**
	 * Sets the action.
	 * @param actionStr The action of current call.
	 */
	public void setActionInternal(String actionStr) {
		action = actionStr;
		actionByte = (actionStr != null) ? actionStr.getBytes() : null;
	}

	/**
	 * Sets the action type.
	 * @param actionType The action type of current call.
	 */
	public void setActionTypeInternal(int actionType) {
		this.actionType = actionType;
	}

	/**
	 * Sets the system id of last system.
	 * @param prevCompName The system id of a previous called system.
	 */
	public void setPrevSystemIdInternal(String prevCompName) {
		this.prevSystemId = prevCompName;
		prevSystemIdByte = (prevCompName != null) ? prevCompName.getBytes() : null;
	}
	
	/**
	 * Sets the transaction id, limited to 32 bytes.
	 * @param transid The transaction id of current call.
	 */

	public void setTransIdInternal(String transid) {
		
		if (transid == null) {
			return;
		}
		
		// The cut is based on the character count, not the byte count. With multibyte characters,
		// the first 32 bytes of the encoding are copied, and transId keeps the full string.
		int iLen = transid.length();
		if (iLen > 32 ) {iLen = 32;} 
	    this.transId = transid;
	   	transIdByte = new byte[iLen];
		// If the encoding is shorter than the character count, arraycopy throws.
		System.arraycopy(transid.getBytes(), 0, transIdByte, 0, iLen);
	}

	/**
	 * Sets the transaction id, limited to 32 bytes.
	 * @param transIdBytes The transaction id of current call.
	 */
	public  void setTransIdBytesInternal(byte transIdBytes[]) {
		
		// A null array throws a NullPointerException here, unlike in setByFields, where null is
		// skipped.
		int iLen = transIdBytes.length;
		if (iLen > 32 ) {iLen = 32;} 
	   	transIdByte = new byte[iLen];
		System.arraycopy(transIdBytes, 0, transIdByte, 0, iLen);
	    // Clearing the cached string makes getTransId rebuild it from the new bytes.
	    transId = null; 
	}

	/**
	 * Sets the client number, limited to 3 bytes.
	 * @param clientBytes Represents a array of bytes corresponding to client number
	 */
	public  void setClientBytesInternal(byte clientBytes[]) {
		
		int iLen = clientBytes.length;
		if (iLen > 3 ) {iLen = 3;} 
	   	clientByte = new byte[iLen];
		System.arraycopy(clientBytes, 0, clientByte, 0, iLen);
	    client = null; 
	}

	/**
	 * Sets the system type.
	 * @param systemType  The system type of current system.
	 */
	public void setSystemTypeInternal(int systemType) {
		this.systemType = systemType;
	}

	/**
	 * Sets the root-context-id, limited to 16 bytes.
	 * @param contextIdBytes The contextId of current call.
	 */
	public void setRootContextIdBytesInternal(byte contextIdBytes[]) {
		int len = contextIdBytes.length;
		
		if (len > 16) {len = 16;}
	
		rootContextIdByte = new byte[len];
		System.arraycopy(contextIdBytes, 0, rootContextIdByte, 0, len);
	   	rootContextId = null;
	
	}
	/**
	 * Sets the connection-id, limited to 16 bytes.
	 * @param connectionIdBytes The connection-id of current call.
	 */
	public  void setConnectionIdBytesInternal(byte[] connectionIdBytes) {
		int len = connectionIdBytes.length;
		
		if (len > 16) {len = 16;}
	
	    connectionIdByte = new byte[len];
		System.arraycopy(connectionIdBytes, 0, connectionIdByte, 0, len);
		connectionId = null;
	}
	
	/**
	 * Set connection counter.
	 * @param connCount Current connection counter.
	 */
	public void setConnectionCounterInternal(int connCount) {
		this.connectionCounter = connCount;		
	}
	
	
	
	/**
	 * Sets the passport to an already existing passport. The connection id
	 * and connection counter are not taken over.
	 * @param  passport contains the existing passport data
	 */
	public void setPassport(DSRPassport passport) {
		// The version is always forced to 3, whatever the source passport's version is. A null
		// connection id leaves this passport's own connectionIdByte unchanged, because setByFields
		// skips null arrays, but the counter is reset to 0.
		setByFields(
			3,
			passport.getTraceFlag(),
			passport.getSystemIdBytes(),
			passport.getService(),
			passport.getUserIdBytes(),
			passport.getActionBytes(),
			passport.getActionType(),
			passport.getPrevSystemIdBytes(),
			passport.getTransIdBytes(),
			passport.getClientNumberBytes(),
			passport.getSystemType(),
			passport.getRootContextIdBytes(),
			null,
			0);
		// Var items are copied only when the source has some. They are appended to this passport's
		// existing items, not used to replace them.
		if (passport.getVarItemsCount() != 0 ){
		  byte[] buf = passport.getBytesVarItems();
		  setVarItems(passport.getVarItemsCount(),buf);
		}
	}
	/**
	 * Sets all variable of a passport. Byte arrays are copied and truncated
	 * to their maximum field length.
	 * @param version version id
	 * @param traceFlag Trace Flag
	 * @param systemIdBytes SystemId
	 * @param serviceType ServiceType
	 * @param userIdBytes User ID
	 * @param actionBytes action bytes
	 * @param actionType ActionType
	 * @param prevSystemIdBytes prev system id bytes
	 * @param transIdBytes transaction id
	 * @param clientBytes client number
	 * @param systemType system type of current system
	 * @param rootContextIdBytes The root context id of current call
	 * @param connectionIdBytes connection id
	 * @param connectionCounter the connection counter
	 */
	
	public void setByFields(
		int version,
		int traceFlag,
		byte[] systemIdBytes,
		int serviceType,
		byte[] userIdBytes,
		byte[] actionBytes,
		int actionType,
		byte[] prevSystemIdBytes,
		byte[] transIdBytes,
		byte[] clientBytes,
		int systemType,
		byte[] rootContextIdBytes,
		byte[] connectionIdBytes,
		int connectionCounter) {

		// Each array is copied and cut to its maximum length: 32 for the ids, 40 for the action, 3
		// for the client, and 16 for the context and connection ids. A null argument leaves the
		// current field as it is. The cached String form of each field set here is cleared, so
		// getters decode the new bytes.
		int bufferLen = 0;
		
        this.version = version;
		this.traceFlag = traceFlag;
		if (systemIdBytes != null) {
			bufferLen = systemIdBytes.length;
			if (bufferLen > 32) {
				bufferLen = 32;
			}
			systemIdByte = new byte[bufferLen];
			System.arraycopy(systemIdBytes, 0, systemIdByte, 0, bufferLen);
			this.systemId = null;
		}
		this.serviceType = serviceType;
		if (userIdBytes != null) {
			bufferLen = userIdBytes.length;
			if (bufferLen > 32) {
				bufferLen = 32;
			}
			userIdByte = new byte[bufferLen];
			System.arraycopy(userIdBytes, 0, userIdByte, 0, bufferLen);
			this.userId = null;
		}
		if (actionBytes != null) {
			bufferLen = actionBytes.length;
			if (bufferLen > 40) {
				bufferLen = 40;
			}
			actionByte = new byte[bufferLen];
			System.arraycopy(actionBytes, 0, actionByte, 0, bufferLen);
			this.action = null;
		}
		this.actionType = actionType;
		if (prevSystemIdBytes != null) {
			bufferLen = prevSystemIdBytes.length;
			if (bufferLen > 32) {
				bufferLen = 32;
			}

			prevSystemIdByte = new byte[bufferLen];
			System.arraycopy(prevSystemIdBytes, 0, prevSystemIdByte, 0, bufferLen);
			this.prevSystemId = null;
		}
		if (transIdBytes != null) {
			bufferLen = transIdBytes.length;
			if (bufferLen > 32) {
				bufferLen = 32;
			}

			transIdByte = new byte[bufferLen];
			System.arraycopy(transIdBytes, 0, transIdByte, 0, bufferLen);
			this.transId = null;
		}
		if (clientBytes != null) {
			bufferLen = clientBytes.length;
			if (bufferLen > 3) {
				bufferLen = 3;
			}

			clientByte = new byte[bufferLen];
			System.arraycopy(clientBytes, 0, clientByte, 0, bufferLen);
			this.client = null;
		}
		this.systemType = systemType;
		if (rootContextIdBytes != null) {
			bufferLen = rootContextIdBytes.length;
			if (bufferLen > 16) {
				bufferLen = 16;
			}

			rootContextIdByte = new byte[bufferLen];
			System.arraycopy(rootContextIdBytes, 0, rootContextIdByte, 0, bufferLen);
			this.rootContextId = null;
		}
		if (connectionIdBytes != null) {
			bufferLen = connectionIdBytes.length;
			if (bufferLen > 16) {
				bufferLen = 16;
			}

			connectionIdByte = new byte[bufferLen];
			System.arraycopy(connectionIdBytes, 0, connectionIdByte, 0, bufferLen);
			this.connectionId = null;
		}
		this.connectionCounter = connectionCounter;
	}
	
	/******************************************************************/
	/* Writes the passport into the given array, returns its length.  */
	/******************************************************************/
	public int getData(byte data[], int wOffset) {

		int passportLength = 0;
		int fieldLen = 0;

		try {
			//Header
			DSRConvert.int2FourByte(234565432, data, wOffset);
			wOffset += headerLength;
			passportLength += headerLength;

			// Numeric fields have a 6 byte layout: tag, type 0, then a 4 byte value. A value of 0
			// is never written, so a reader cannot tell 0 apart from an absent field.
			if (traceFlag != 0) {
				data[wOffset] = 26;
				data[wOffset + 1] = 0;
				DSRConvert.int2FourByte(traceFlag, data, (wOffset + 2));

				passportLength += 6;
				wOffset += 6;
			}

			if (serviceType != 0) {
				data[wOffset] = 11;
				data[wOffset + 1] = 0;
				DSRConvert.int2FourByte(serviceType, data, (wOffset + 2));

				passportLength += 6;
				wOffset += 6;
			}

			if (actionType != 0) {
				data[wOffset] = 1;
				data[wOffset + 1] = 0;
				DSRConvert.int2FourByte(actionType, data, (wOffset + 2));

				passportLength += 6;
				wOffset += 6;
			}
			
			if (connectionCounter != 0) {
				data[wOffset] = 34;
				data[wOffset + 1] = 0;
				DSRConvert.int2FourByte(connectionCounter, data, (wOffset + 2));

				passportLength += 6;
				wOffset += 6;
			}
			
			if (systemType != 0) {
				data[wOffset] = 38;
				data[wOffset + 1] = 0;
				DSRConvert.int2FourByte(systemType, data, (wOffset + 2));

				passportLength += 6;
				wOffset += 6;
			}

			// Byte fields have a layout of tag, type 2, a 2 byte length and then the raw bytes, so
			// each one takes its length plus 4. A null array is left out, but an empty array is
			// still written as a 4 byte field with length 0.
			if (systemIdByte != null) {
				data[wOffset] = 17;
				data[wOffset + 1] = 2;
				fieldLen = systemIdByte.length;
				DSRConvert.int2TwoByte(fieldLen, data, (wOffset + 2));

				System.arraycopy(
					systemIdByte,
					0,
					data,
					(wOffset + 4),
					systemIdByte.length);

				fieldLen += 4;
				passportLength += fieldLen;
				wOffset += fieldLen;
			}

			if (prevSystemIdByte != null) {
				data[wOffset] = 27;
				data[wOffset + 1] = 2;
				fieldLen = prevSystemIdByte.length;
				DSRConvert.int2TwoByte(fieldLen, data, (wOffset + 2));

				System.arraycopy(
					prevSystemIdByte,
					0,
					data,
					(wOffset + 4),
					prevSystemIdByte.length);

				fieldLen += 4;
				passportLength += fieldLen;
				wOffset += fieldLen;
			}

			if (actionByte != null) {
				data[wOffset] = 0;
				data[wOffset + 1] = 2;
				fieldLen = actionByte.length;
				DSRConvert.int2TwoByte(fieldLen, data, (wOffset + 2));

				System.arraycopy(
						actionByte,
					0,
					data,
					(wOffset + 4),
					actionByte.length);

				fieldLen += 4;
				passportLength += fieldLen;
				wOffset += fieldLen;
			}
			
			
			if (userIdByte != null) {
				data[wOffset] = 14;
				data[wOffset + 1] = 2;
				fieldLen = userIdByte.length;
				DSRConvert.int2TwoByte(fieldLen, data, (wOffset + 2));

				System.arraycopy(
					userIdByte,
					0,
					data,
					(wOffset + 4),
					userIdByte.length);

				fieldLen += 4;
				passportLength += fieldLen;
				wOffset += fieldLen;
			}

			if (transIdByte != null) {
				data[wOffset] = 13;
				data[wOffset + 1] = 2;
				fieldLen = transIdByte.length;
				DSRConvert.int2TwoByte(fieldLen, data, (wOffset + 2));

				System.arraycopy(
					transIdByte,
					0,
					data,
					(wOffset + 4),
					transIdByte.length);

				fieldLen += 4;
				passportLength += fieldLen;

				wOffset += fieldLen;
			}
			
			if (clientByte != null) {
				data[wOffset] = 33;
				data[wOffset + 1] = 2;
				fieldLen = clientByte.length;
				DSRConvert.int2TwoByte(fieldLen, data, (wOffset + 2));

				System.arraycopy(clientByte,
					0,
					data,
					(wOffset + 4),
					clientByte.length);

				fieldLen += 4;
				passportLength += fieldLen;
				wOffset += fieldLen;
			}

			if (connectionIdByte != null) {
				data[wOffset] = 35;
				data[wOffset + 1] = 2;
	
				fieldLen = connectionIdByte.length;
				DSRConvert.int2TwoByte(fieldLen, data, (wOffset + 2));

				System.arraycopy(
					connectionIdByte,
					0,
					data,
					(wOffset + 4),
					connectionIdByte.length);

				fieldLen += 4;
				passportLength += fieldLen;
				wOffset += fieldLen;
			}

			if (rootContextIdByte != null) {
				data[wOffset] = 39;
				data[wOffset + 1] = 2;
	
				fieldLen = rootContextIdByte.length;
				DSRConvert.int2TwoByte(fieldLen, data, (wOffset + 2));

				System.arraycopy(
					rootContextIdByte,
					0,
					data,
					(wOffset + 4),
					rootContextIdByte.length);

				fieldLen += 4;
				passportLength += fieldLen;
				wOffset += fieldLen;
			}
			

			// The length is written two bytes into the header, which started passportLength bytes
			// back from wOffset. For example, a header plus a traceFlag field gives 12, so the
			// length goes at start + 4. Any field added to this method must also add to
			// passportLength, or the stored length will not match the bytes written.
			DSRConvert.int2TwoByte(passportLength, data, wOffset - passportLength + 4);
			
			return passportLength;

		} catch (Exception ex) {
			return 0;
		}

	}

	/**
	 * Returns all data in a array structure
	 * @param data Array for storage
	 * @param dataOffset offset in array
	 * @return Length of data
	 */
	
	public int getPassportArrayData(byte[] data, int dataOffset) {

		int passportLength = 0;
		int fieldLen = 0;

		try {

			//Header
			DSRConvert.int2FourByte(567898765, data, dataOffset);
			dataOffset += DSRPassport.headerLength;
			passportLength += DSRPassport.headerLength;

			// The full network passport is nested as a single type 3 field. If encoding returns
			// null, only the 6 byte header is written.
			byte[] netPassport = EncodeDecode.encodeBytePassport(this);

			if (netPassport != null) {
				data[dataOffset] = 36;
				data[dataOffset + 1] = 3;
				fieldLen = netPassport.length;
				DSRConvert.int2TwoByte(fieldLen, data, (dataOffset + 2));

				System.arraycopy(
					netPassport,
					0,
					data,
					(dataOffset + 4),
					netPassport.length);

				fieldLen += 4;
				passportLength += fieldLen;

				dataOffset += fieldLen;
			}
			// This back-patches the total length into this structure's own header, the same way
			// getData does. The value counts the header plus the wrapped passport and its 4 byte
			// field header.
			DSRConvert.int2TwoByte(passportLength, data, dataOffset - passportLength + 4);
			
			return passportLength;
		} catch (Exception ex) {
			return 0;
		}
	}

/**
 *  @return Returns all vars items of the passport. The passport-var-items provides a set of named parameters.
 */
public DSRPassportApplVarPart[] getVarItems() {
   DSRPassportApplVarPart[] ret = new DSRPassportApplVarPart[varItems.size()];
	return (DSRPassportApplVarPart[])varItems.toArray(ret);    
}
/**
 * Current value is added to current passport as byte array.
 * @param appl
 * @param nameID key
 * @param value value as byte array
 */
@Override
public void addVarItemBytes(int appl, int nameID, byte[] value) {
	DSRPassportApplVarPart item = new DSRPassportApplVarPart(appl, nameID, value);
	varItems.add(item);
	varItemsLength += item.getLength();
	varItemsCount++;
}
/**
 * Current value is added to current passport as integer.
 * @param appl
 * @param nameID key
 * @param value value as integer
 */
@Override
public void addVarItemInteger(int appl, int nameID, int value) {
	DSRPassportApplVarPart item = new DSRPassportApplVarPart(appl, nameID, value);
	varItems.add(item);
	varItemsLength += item.getLength();
	varItemsCount++;
}
/**
 * Current value is added to current passport as string.
 * @param appl
 * @param nameID key
 * @param value value as string
 */
@Override
public void addVarItemString(int appl, int nameID, String value) {
	DSRPassportApplVarPart item = new DSRPassportApplVarPart(appl, nameID, value);
	varItems.add(item);
	varItemsLength += item.getLength();
	varItemsCount++;
}
/**
 * Current value is added to current passport as guid, truncated to 16 bytes.
 * @param appl
 * @param nameID key
 * @param value value as GUID array
 */
@Override
public void addVarItemGUID(int appl, int nameID, byte[] value) {

	byte[] tmp;
	DSRPassportApplVarPart item;
	
	// GUID values are cut to their first 16 bytes, and shorter values are stored as given. The
	// item type is set to 3 after construction, so getLength is read only after that.
	if (value.length > 16) {
	
		tmp =new byte[16];
		System.arraycopy(value, 0, tmp, 0, 16);
		
		item = new DSRPassportApplVarPart(appl, nameID, tmp);
	} else {
		item = new DSRPassportApplVarPart(appl, nameID, value);
	}

	item.setType(3);
	varItems.add(item);
	varItemsLength += item.getLength();
	varItemsCount++;
}
/**
 * Returns a PassportApplVarPart based on its id and name.
 * @param applId The id of the application adding this item
 * @param nameId The name of the item
 * @return the item based on the name and id or null of no such property
 */
public DSRPassportApplVarPart getItem(int applId, int nameId){
		DSRPassportApplVarPart item = null;

		// Returns the first match in insertion order. Duplicate application and name pairs are
		// allowed, so later duplicates are never returned here.
		for (int i = 0; i < varItems.size(); i++) {
			item = (DSRPassportApplVarPart) varItems.get(i);

			if (item.getApplId() == applId
				&& item.getKey() == nameId) {
				return item;
			}
		}
		return null;
	
}

/**
 * @param nItems
 * @param buf
 * 
 * Sets the VAR items from a byte buffer.
 */
public void setVarItems(int nItems,byte[] buf){
	// Items are decoded one after another, each from where the previous one ended. nItems must
	// match the number of items actually in buf, or decoding reads beyond the valid data.
	int ofs = 0;
	for (int i=0;i< nItems;i++){
	  ofs = setVarItem(buf,ofs);
	}
}
/**
 * @param buf
 * @param ofs Offset in byte array
 * @return next position within byte array
 * Internal method to decode a buffer structure and to fill it in the var-items buffer  
 */
private int setVarItem(byte[] buf,int ofs){
	int applId = ConvertHelper.twoByte2Int(buf,ofs);
	ofs+=2;
	int nameId = ConvertHelper.twoByte2Int(buf,ofs);
	ofs+=2;
	int type = ConvertHelper.oneByte2Int(buf,ofs);
	ofs +=1;
	int len = ConvertHelper.twoByte2Int(buf,ofs);
	ofs+=2;
	
	// type 2: integer, 1: bytes, 4: string, 3: GUID
	if (type == 2){
	    // Integer items always take 4 value bytes, and their len field is not read, so offsets
	    // rely on that fixed width.
	    addVarItemInteger(applId,nameId,ConvertHelper.fourByte2Int(buf, ofs));
		ofs+=4;
	}else{
		// the stored length includes the 7 byte item header
		int vLen = len-7;
		byte[] value = new byte[vLen];
		System.arraycopy(buf,ofs,value,0,vLen);
		if (type == 1){
			addVarItemBytes(applId,nameId,value);
		}else if (type == 4){
			String strVal = new String(value);
			addVarItemString( applId, nameId, strVal);
		}else if (type == 3){
			addVarItemGUID(applId, nameId, value);
		} 
		ofs+=vLen;
	}
	return ofs;
}
/**
 * Returns the total passport length of the var items
 * @return total length
 */
public int getVarItemsLength() {
	return varItemsLength;
}
/**
 * Returns the count of variable items
 * @return count
 */
public int getVarItemsCount() {
	return varItemsCount;
}

/**
 * @return Returns the encoded item structure as byte array.
 */
public byte[] getBytesVarItems() {
	int n = varItems.size();
	int pos = 0;
	// The buffer is sized from the running varItemsLength total, so that total must stay equal to
	// the sum of the items' getByteArray lengths. Items are only ever added, never removed, which
	// keeps the two in step.
	byte[] b = new byte[varItemsLength];
	for (int i = 0; i < n; i++) {
		DSRPassportApplVarPart item = (DSRPassportApplVarPart)varItems.get(i);
		byte[] bb = item.getByteArray();
		System.arraycopy(bb,0,b,pos,bb.length);
		pos+=bb.length;
	}

	return b;
}


/**
 * @return passport version of current instance
 */
public int getPassportVersion ()
{
     return version;
}


/**
 * The interface methods from here on do nothing. The setters leave the state unchanged and return
 * fixed values, so fields can only be changed through the Internal setters and setByFields.
 */
@Override
public void addSATToTraceFlag() {
}


@Override
public void clear() {
}


@Override
public boolean isSATSetInTraceFlag() {
	// The trace flag is never checked, so this is false even when traceFlag has bits set.
	return false;
}


@Override
public boolean isValid() {
	return true;
}


@Override
public void removeSATFromFraceFlag() {
}


@Override
public boolean setAction(String action) {
	return false;
}


@Override
public void setActionType(int actionType) {
}


@Override
public boolean setByNetPassport(byte[] netPassport) {
	return false;
}


@Override
public void setByPassport(DsrIPassport passport) {
}


@Override
public boolean setCompName(String compName) {
	return false;
}


@Override
public void setConnectionCounter(int connectionCounter) {
}


@Override
public void setConnectionIdBytes(byte[] connectionIdBytes) {
}


@Override
public boolean setPrevCompName(String prevCompName) {
	return false;
}


@Override
public void setService(int service) {
}


@Override
public boolean setTransId(String transId) {
	return true;
}


@Override
public boolean setUserId(String userId) {
	return false;
}
}
