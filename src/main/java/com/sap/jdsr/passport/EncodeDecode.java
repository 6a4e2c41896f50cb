package com.sap.jdsr.passport;

import com.sap.jdsr.util.ConvertHelper;

import java.io.UnsupportedEncodingException;

/**
 * 
 * Helper class that allows to do the encoding and decoding of the passport. See
 * encodeBytePassport and decodeBytePAssport for details.
 * 
 *
 */
public class EncodeDecode {

	/**
	 * This method converts the passport instance into a byte array.
	 * 
	 * @param pass passport instance to be encoded into the byte array
	 * @return byte[] containing the encoded passport.
	 */
	public static byte[] encodeBytePassport(DSRPassport pass) {
		return encodeBytePassport(pass, null, 0);
	}

	/**
	 * This method converts the passport instance into a byte array.
	 * 
	 * @param pass passport instance to be encoded into the byte array
	 * @param connectionID ID of the connection for which the passport was created
	 * @param connCounter Counter of the connection for which the passport was created
	 * @return byte[] containing the encoded passport.
	 */
	public static byte[] encodeBytePassport(DSRPassport pass, byte[] connectionID, int connCounter) {
		// fixed part of a version 3 passport
		int dataLen = 230;

		// The fixed part is 226 bytes of header fields plus a 4-byte trailing eye catcher, with
		// var items inserted between them. netLength is stored in two bytes, so the total must
		// stay below 65536.
		dataLen += pass.getVarItemsLength();

		// Bytes not written by shorter or null fields must stay zero, because the decoder trims
		// trailing zero bytes from the id and action fields.
		byte[] result = new byte[dataLen];

		// clean not used memory
		for (int i = 0; i < dataLen; i++)
			result[i] = 0x00;

		int offset = 0;
		System.arraycopy(Constants.eyeCatcher, 0, result, 0, 4);
		offset = offset + 4;

		// We always create version 3 passports
		int version = 0x03;

		result[offset++] = (byte) version;
		// netLength
		result[offset++] = (byte) ((dataLen & 0xff00) >> 8);
		result[offset++] = (byte) (dataLen & 0xff);

		// traceFlags
		result[offset++] = (byte) (pass.getTraceFlag() & 0xff);
		// The high byte follows the low byte, unlike the other two-byte fields. The decoder reads
		// them in the same order.
		result[offset++] = (byte) ((pass.getTraceFlag() & 0xff00) >> 8);

		// SystemID
		byte[] systemID = pass.getSystemIdBytes();

		// Each field is copied at its source length while the offset advances by the field width
		// (32 here), so the source must not be longer than that width.
		if (systemID != null)
			System.arraycopy(systemID, 0, result, offset, systemID.length);
		offset = offset + 32;

		// Service
		result[offset++] = (byte) ((pass.getService() & 0xff00) >> 8);
		result[offset++] = (byte) (pass.getService() & 0xff);

		// UserID
		byte[] userID = pass.getUserIdBytes();
		if (userID != null)
			System.arraycopy(userID, 0, result, offset, userID.length);
		offset = offset + 32;

		// Action
		byte[] action = pass.getActionBytes();

		if (action != null)
			System.arraycopy(action, 0, result, offset, action.length);
		offset = offset + 40;

		// ActionType
		result[offset++] = (byte) ((pass.getActionType() & 0xff00) >> 8);
		result[offset++] = (byte) (pass.getActionType() & 0xff);

		// PrvSystemID
		byte[] prvSystemID = pass.getPrevSystemIdBytes();

		if (prvSystemID != null)
			System.arraycopy(prvSystemID, 0, result, offset, prvSystemID.length);
		offset = offset + 32;

		// TransID
		byte[] transID = pass.getTransIdBytes();

		if (transID != null)
			System.arraycopy(transID, 0, result, offset, transID.length);
		offset = offset + 32;

		// ClientNumber
		byte[] clientNumber = pass.getClientNumberBytes();

		if (clientNumber != null)
			System.arraycopy(clientNumber, 0, result, offset, clientNumber.length);
		offset = offset + 3;

		// SystemType
		result[offset++] = (byte) ((pass.getSystemType() & 0xff00) >> 8);
		result[offset++] = (byte) (pass.getSystemType() & 0xff);

		// RootContextID
		byte[] rootContextID = pass.getRootContextIdBytes();

		if (rootContextID != null)
			System.arraycopy(rootContextID, 0, result, offset, rootContextID.length);
		offset = offset + 16;

		// Connection ID
		if (connectionID == null)
			connectionID = pass.getConnectionIdBytes();
		// The connectionID argument wins when given; otherwise the passport's own is used. If both
		// are null the field stays zero.
		if (connectionID != null)
			System.arraycopy(connectionID, 0, result, offset, connectionID.length);
		offset = offset + 16;

		// Zero means "not given", so an explicit counter of 0 cannot override the passport's
		// counter.
		if (connCounter == 0)
			connCounter = pass.getConnectionCounter();

		// Connection Counter
		byte[] connCountByte = new byte[4];
		ConvertHelper.int2FourByte(connCounter, connCountByte, 0);
		System.arraycopy(connCountByte, 0, result, offset, 4);
		offset = offset + 4;

		int numberOfVarItems = pass.getVarItemsCount();
		byte[] bytesVarItems = getBytesVarItems(pass);

		// Without var items the count and start fields stay zero and are skipped, so the trailing
		// eye catcher lands at 226 for a total of 230. With items the offset steps back so they
		// can be written.
		offset = offset + 4;
		if (numberOfVarItems != 0 && bytesVarItems != null) {
			offset = offset - 4;
			// NumberOfVarItems
			result[offset++] = (byte) ((numberOfVarItems & 0xff00) >> 8);
			result[offset++] = (byte) (numberOfVarItems & 0xff);

			// LengthOfVarItems: offset at which the var items start
			result[offset++] = (byte) 0;
			// 226 is the offset of the first var item byte: 222 bytes of fixed fields plus these
			// two 2-byte fields. The decoder drops the var items unless this value matches.
			result[offset++] = (byte) 226;

			// VarItems
			System.arraycopy(bytesVarItems, 0, result, offset, bytesVarItems.length);
			offset = offset + bytesVarItems.length;
		}

		// This lands at dataLen - 4 only if getVarItemsLength equals the number of bytes
		// getBytesVarItems produced.
		System.arraycopy(Constants.eyeCatcher, 0, result, offset, 4);

		return result;

	}

	/**
	 * This method decodes a passport byte array into a DSRPassport instance.
	 * 
	 * @param encodedPassport passport to be decoded
	 * @return DSRPassport instance containing the decoded information
	 */
	public static DSRPassport decodeBytePassport(byte[] encodedPassport) {
		if (encodedPassport == null)
			return null;

		// Seven bytes cover the eye catcher, version and netLength, which are read before the
		// length check.
		if (encodedPassport.length < 7) {
			return null;
		}

		// check eye catcher
		if (arrayCmp(encodedPassport, 0, Constants.eyeCatcher, 0, 4) != 0) {
			return null;
		}

		int offset = 0;

		offset = offset + 4;
		// Java bytes are signed; adding 256 maps -1 to 255.
		int version = (int) encodedPassport[offset];
		if (version < 0)
			version += 256;
		offset++;
		int netLength = ConvertHelper.twoByte2Int(encodedPassport, offset);
		offset = offset + 2;
		// The declared length must equal the array length exactly. Any extra or missing bytes
		// reject the passport.
		if (encodedPassport.length != netLength)
			return null;

		// check length of date (version dependent)
		if (version == 2) {
			// Version 2 holds only the fields up to the transaction id: 181 bytes plus the
			// trailing eye catcher.
			if (185 != netLength)
				return null;
		} else
			// all other versions are not valid in this context
			if (version >= 3) {
				if (netLength < 230)
					return null;
			} else {
				return null;
			}
		// check eye catcher
		if (arrayCmp(encodedPassport, netLength - 4, Constants.eyeCatcher, 0, 4) != 0) {
			return null;
		}

		// traceFlags (low byte first)
		int traceFlag;
		// Low byte first: bytes 0x34, 0x12 give 0x1234. Each byte is corrected for sign on its
		// own.
		traceFlag = (int) encodedPassport[offset + 1];
		if ((int) encodedPassport[offset + 1] < 0)
			traceFlag = traceFlag + 256;
		traceFlag = traceFlag * 256 + (int) encodedPassport[offset];
		if ((int) encodedPassport[offset] < 0)
			traceFlag = traceFlag + 256;

		offset = offset + 2;

		// SystemId
		byte[] systemId = null;
		// Trailing zero bytes are trimmed. An all-zero field gives an empty array, not null.
		int length = 31; // last index of the systemId field
		while (length >= 0 && encodedPassport[offset + length] == 0) {
			length--;
		}
		length++;
		systemId = new byte[length];
		System.arraycopy(encodedPassport, offset, systemId, 0, length);
		offset = offset + 32;

		// Service
		int service;
		service = ConvertHelper.twoByte2Int(encodedPassport, offset);
		offset = offset + 2;

		// UserId
		byte[] userId = null;

		length = 31;
		while (length >= 0 && encodedPassport[offset + length] == 0) {
			length--;
		}
		length++;
		userId = new byte[length];
		System.arraycopy(encodedPassport, offset, userId, 0, length);
		offset = offset + 32;

		// Action
		byte[] action = null;

		length = 39;
		while (length >= 0 && encodedPassport[offset + length] == 0) {
			length--;
		}
		length++;
		action = new byte[length];
		System.arraycopy(encodedPassport, offset, action, 0, length);
		offset = offset + 40;

		// ActionType
		int actionType;
		actionType = ConvertHelper.twoByte2Int(encodedPassport, offset);
		offset = offset + 2;

		// PreviousSystemId
		byte[] previousSystemId = null;

		length = 31;
		while (length >= 0 && encodedPassport[offset + length] == 0) {
			length--;
		}
		length++;
		previousSystemId = new byte[length];
		System.arraycopy(encodedPassport, offset, previousSystemId, 0, length);
		offset = offset + 32;

		// TransactionId
		byte[] transactionID = null;
		if (version >= 2) {

			// From here on, byte fields keep their full width, zeros included.
			transactionID = new byte[32];
			System.arraycopy(encodedPassport, offset, transactionID, 0, 32);
			offset = offset + 32;
		}

		// Client Number
		byte[] clientNumber = null;
		if (version >= 3) {

			clientNumber = new byte[3];
			System.arraycopy(encodedPassport, offset, clientNumber, 0, 3);
			offset = offset + 3;
		}

		// System Type
		int systemType = 0;
		if (version >= 3) {

			systemType = ConvertHelper.twoByte2Int(encodedPassport, offset);
			offset = offset + 2;
		}

		// Root Context ID
		byte[] rootContextID = null;
		if (version >= 3) {

			rootContextID = new byte[16];
			System.arraycopy(encodedPassport, offset, rootContextID, 0, 16);
			offset = offset + 16;
		}

		// Connection ID
		byte[] connectionID = null;
		if (version >= 3) {

			connectionID = new byte[16];
			System.arraycopy(encodedPassport, offset, connectionID, 0, 16);
			offset = offset + 16;
		}

		// Connection Counter
		int connectionCounter = 0;
		if (version >= 3) {

			connectionCounter = ConvertHelper.fourByte2Int(encodedPassport, offset);
			offset = offset + 4;
		}

		// VariableItems
		int numberOfVarItems = 0;
		byte[] bytesVarItems = null;
		if (version >= 3) {

			numberOfVarItems = ConvertHelper.twoByte2Int(encodedPassport, offset);
			offset = offset + 2;

			if (numberOfVarItems != 0) {

				// Var items are read only when this stored start offset equals the current offset
				// (226). Otherwise they are dropped and the passport is still returned.
				int lengthOfVarItems = ConvertHelper.twoByte2Int(encodedPassport, offset);
				offset = offset + 2;

				// right length?
				if (lengthOfVarItems == offset) {
					// yes -> read bytes up to the trailing eye catcher
					int dataLen = encodedPassport.length - offset - 4;
					// dataLen leaves out the trailing eye catcher; a value of zero yields no var
					// items.
					if (dataLen > 0) {
						bytesVarItems = new byte[dataLen];
						System.arraycopy(encodedPassport, offset, bytesVarItems, 0, dataLen);
					}
				}
			}

		}

		DSRPassport pass = new DSRPassport(version, traceFlag, systemId, service, userId, action, actionType,
				previousSystemId, transactionID, clientNumber, systemType, rootContextID, connectionID,
				connectionCounter);

		if (bytesVarItems != null && numberOfVarItems != 0)
			readVarItems(pass, numberOfVarItems, bytesVarItems);
		return pass;
	}

	/**
	 * Extracts all variable items from the passport instance and creates one
	 * single byte array which contains all these items.
	 * 
	 * @param pass passport instance to be analyzed
	 * @return byte[] which contains the serialized variable items
	 */
	private static byte[] getBytesVarItems(DSRPassport pass) {
		// The buffer size comes from getVarItemsLength. Each part below writes a 12-byte header
		// plus its items' getByteArray output, and the two totals must agree.
		byte[] varBytes = new byte[pass.getVarItemsLength()];
		int offsetCount = 0;

		if (pass.getSystemVariablePartItems().size() > 0) {
			System.arraycopy(Constants.eyeCatcher, 0, varBytes, offsetCount, 4);
			offsetCount += 4;
			// version
			varBytes[offsetCount++] = (byte) 0x01;

			// System Var Part length includes header length
			int length = pass.getSysVarItemsLength() + 12;
			// The stored length adds the 12-byte header (eye catcher 4, version 1, length 2, flag
			// 1, type 2, count 2). If getSysVarItemsLength is 11, the value stored is 23.
			ConvertHelper.int2TwoByte(length, varBytes, offsetCount);
			offsetCount += 2;

			// The system part is flagged as continued only when an application part follows it.
			if (pass.getApplicationVariablePartItems().size() > 0)
				varBytes[offsetCount++] = (byte) 0x00; // Part is continued
			else
				varBytes[offsetCount++] = (byte) 0x01; // Part is not continued

			// part type: system
			ConvertHelper.int2TwoByte(1, varBytes, offsetCount);
			offsetCount += 2;
			ConvertHelper.int2TwoByte(pass.getSystemVariablePartItems().size(), varBytes, offsetCount);
			offsetCount += 2;

			for (int i = 0; i < pass.getSystemVariablePartItems().size(); i++) {
				DSRPassportApplVarPart vPart = pass.getSystemVariablePartItems().get(i);
				byte[] bytesVarPart = vPart.getByteArray();
				System.arraycopy(bytesVarPart, 0, varBytes, offsetCount, bytesVarPart.length);
				offsetCount = offsetCount + bytesVarPart.length;
			}
		}

		if (pass.getApplicationVariablePartItems().size() > 0) {
			System.arraycopy(Constants.eyeCatcher, 0, varBytes, offsetCount, 4);
			offsetCount += 4;
			// version
			varBytes[offsetCount++] = (byte) 0x01;

			// App Var Part length includes header length
			int length = pass.getAppVarItemsLength() + 12;
			ConvertHelper.int2TwoByte(length, varBytes, offsetCount);
			offsetCount += 2;

			varBytes[offsetCount++] = (byte) 0x01; // Part is not continued
			// part type: application
			ConvertHelper.int2TwoByte(2, varBytes, offsetCount);
			offsetCount += 2;
			ConvertHelper.int2TwoByte(pass.getApplicationVariablePartItems().size(), varBytes, offsetCount);
			offsetCount += 2;

			for (int i = 0; i < pass.getApplicationVariablePartItems().size(); i++) {
				DSRPassportApplVarPart vPart = pass.getApplicationVariablePartItems().get(i);
				byte[] bytesVarPart = vPart.getByteArray();
				System.arraycopy(bytesVarPart, 0, varBytes, offsetCount, bytesVarPart.length);
				offsetCount = offsetCount + bytesVarPart.length;
			}
		}

		return varBytes;
	}

	/**
	 * Reads the variable part items from a byte array and inserts them into the
	 * passport instance.
	 * 
	 * @param pass passport to which the items will be added
	 * @param itemsSum number of variable items
	 * @param source byte array which will be used as source
	 */
	static private void readVarItems(DSRPassport pass, int itemsSum, byte[] source) {

		// Each outer pass reads one part (header, then its items), so itemsSum caps the number of
		// parts read. A short buffer or a missing eye catcher stops reading, and items already
		// added stay in the passport.
		int offset = 0;

		// search for items
		for (int i = 0; i < itemsSum; i++) {
			// part header: eye catcher, version, length, continuation flag, type, item count
			if (source.length - offset < 12) {
				return;
			}
			// check eycacher
			if (arrayCmp(source, offset, Constants.eyeCatcher, 0, 4) != 0) {
				return;
			}
			offset = offset + 4;

			byte partVersion = source[offset];
			offset++;

			// part length (not needed)
			ConvertHelper.twoByte2Int(source, offset);
			offset = offset + 2;

			byte partContinued = source[offset]; // continuation flag
			offset++;
			int varPartType = ConvertHelper.twoByte2Int(source, offset); // system or application part
			offset = offset + 2;
			int itemsInPart = ConvertHelper.twoByte2Int(source, offset);
			offset = offset + 2;

			for (int k = 0; k < itemsInPart; k++) {
				// item header: application id, key, type, length
				if (source.length - offset < 7) {
					return;
				}
				// application id
				int itemAppId = ConvertHelper.twoByte2Int(source, offset);
				offset = offset + 2;
				// key
				int itemKey = ConvertHelper.twoByte2Int(source, offset);
				offset = offset + 2;
				// var item partType
				int itemType = ConvertHelper.oneByte2Int(source, offset);
				offset++;
				// length
				int itemLength = ConvertHelper.twoByte2Int(source, offset);
				offset = offset + 2;
				// The stored length includes the 7-byte item header. A result that is negative or
				// runs past the buffer stops all reading.
				itemLength = itemLength - 7;
				if (itemLength < 0 || itemLength > source.length - offset) {
					return;
				}
				// get byte value
				byte[] byteValue = new byte[itemLength];
				System.arraycopy(source, offset, byteValue, 0, itemLength);
				offset = offset + itemLength;

				// create the type
				String strValueNew;
				int intValueNew;
				switch (itemType) {
				case DSRPassportApplVarPart.BYTE_TYPE:
					// Part type 1 sends the item to the system list; any other part type sends it
					// to the application list.
					if (varPartType == DSRPassportApplVarPart.VARIABLE_PART_TYPE_SYSTEM) {
						pass.addSystemVarItemBytes(itemAppId, itemKey, byteValue);
					} else {
						pass.addVarItemBytes(itemAppId, itemKey, byteValue);
					}
					break;
				// At least 4 value bytes are required, or all further reading stops. Bytes beyond
				// the first 4 are ignored.
				case DSRPassportApplVarPart.INTEGER_TYPE:
					// get integer value
					if (byteValue.length < 4) {
						return;
					}
					intValueNew = ConvertHelper.fourByte2Int(byteValue, 0);
					if (varPartType == DSRPassportApplVarPart.VARIABLE_PART_TYPE_SYSTEM) {
						pass.addSystemVarItemInteger(itemAppId, itemKey, intValueNew);
					} else {
						pass.addVarItemInteger(itemAppId, itemKey, intValueNew);
					}
					break;
				case DSRPassportApplVarPart.GUID_TYPE:
					if (varPartType == DSRPassportApplVarPart.VARIABLE_PART_TYPE_SYSTEM) {
						pass.addSystemVarItemGUID(itemAppId, itemKey, byteValue);
					} else {
						pass.addVarItemGUID(itemAppId, itemKey, byteValue);
					}
					break;
				case DSRPassportApplVarPart.STRING_TYPE:
					// get string value
					try {
						strValueNew = new String(byteValue, "UTF-8");
						if (varPartType == DSRPassportApplVarPart.VARIABLE_PART_TYPE_SYSTEM) {
							pass.addSystemVarItemString(itemAppId, itemKey, strValueNew);
						} else {
							pass.addVarItemString(itemAppId, itemKey, strValueNew);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
				// Unknown item types are skipped. Their bytes were already consumed, so reading
				// goes on with the next item.
				default:
					break;
				}
			}
		}
	}

	/**
	 * Compares length bytes of source-array with comparator-array. The result
	 * is 0, if all compared bytes are equal. Otherwise the result is the
	 * difference between the first non equal (signed) byte of the source array
	 * and the corresponding byte of the comparator array.
	 * 
	 * @param source source byte array
	 * @param sourceOffset offset in source byte array
	 * @param comparator comparator byte array
	 * @param comparatorOffset offset in comparator byte array
	 * @param length number of bytes to be compared
	 * @return result of the comparison
	 */
	private static int arrayCmp(byte[] source, int sourceOffset, byte[] comparator, int comparatorOffset, int length) {

		// Callers must keep both ranges in bounds; no length check is made here.
		for (int i = 0; i < length; i++) {
			byte bSource = source[sourceOffset + i];
			byte bComp = comparator[comparatorOffset + i];

			if (bSource != bComp) {
				return bSource - bComp;
			}
		}
		return 0;
	}

}
