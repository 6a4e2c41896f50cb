package com.sap.jdsr.passport;

import android.util.Log;

import com.sap.jdsr.util.ConvertHelper;

import java.io.UnsupportedEncodingException;

/**
 * 
 * Abstraction of an application variable part item.
 * 
 *
 */
public class DSRPassportApplVarPart {

	private int applId;
	private int applKey;
	private int type;
	private int length = 0;
	private byte[] byteValue = null;
	private int intValue;
	private String strValue = "";

	private int varPartType = 0;

	// Variable Part Types
	public static final int VARIABLE_PART_TYPE_SYSTEM = 1;
	public static final int VARIABLE_PART_TYPE_APPLICATION = 2;

	// Application Variable Part Types
	public static final int BYTE_TYPE = 0x01;
	public static final int INTEGER_TYPE = 0x02;
	public static final int GUID_TYPE = 0x03;
	public static final int STRING_TYPE = 0x04;

	private static final String TAG = "SAP-DSRPassportApplVarPart";
	
	/**
	 * Constuctor of an generic Variable Part Item. The data of the value is
	 * represented as Byte Array.
	 * 
	 * @param applId
	 * @param key
	 * @param value
	 */
	public DSRPassportApplVarPart(int applId, int key, byte[] value) {
		this.applId = applId;
		this.applKey = key;
		this.type = BYTE_TYPE;
		this.byteValue = value;
		setLength(value);
		// Items start as application parts; setVarPartType switches them to system parts.
		varPartType = VARIABLE_PART_TYPE_APPLICATION;
	}

	/**
	 * Constructor of a generic Variable Part Item. The data of the value is
	 * represented as an integer.
	 * 
	 * @param applId
	 * @param key
	 * @param value
	 */
	public DSRPassportApplVarPart(int applId, int key, int value) {
		this.applId = applId;
		this.applKey = key;
		this.type = INTEGER_TYPE;
		this.intValue = value;
		setLength(value);
		varPartType = VARIABLE_PART_TYPE_APPLICATION;
	}

	/**
	 * Constructor of a generic Variable Part Item. The data of the value is
	 * represented as String.
	 * 
	 * @param applId
	 * @param key
	 * @param value
	 */
	public DSRPassportApplVarPart(int applId, int key, String value) {
		this.applId = applId;
		this.applKey = key;
		this.type = STRING_TYPE;
		this.strValue = value;
		setLength(value);
		varPartType = VARIABLE_PART_TYPE_APPLICATION;
	}

	/**
	 * This method converts an application variable part item to a byte array.
	 * 
	 * @return byte[] containing the application variable part item
	 */
	public byte[] getByteArray() {
		// The buffer is sized from length, which must already match the current value: a 7-byte
		// header (application id, key, type, length), then the value from offset 7.
		byte[] result = new byte[length];
		ConvertHelper.int2TwoByte(applId, result, 0);
		ConvertHelper.int2TwoByte(applKey, result, 2);
		ConvertHelper.int2OneByte(type, result, 4);
		ConvertHelper.int2TwoByte(length, result, 5);

		switch (type) {
		// Bytes and GUID have the same logic
		case BYTE_TYPE:
		case GUID_TYPE:
			System.arraycopy(byteValue, 0, result, 7, byteValue.length);
			break;
		case STRING_TYPE:
			byte[] strByte = null;
			try {
				strByte = strValue.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (strByte != null)
				System.arraycopy(strByte, 0, result, 7, strByte.length);
			break;
		case INTEGER_TYPE:
			ConvertHelper.int2FourByte(intValue, result, 7);
			break;
		}

		return result;
	}

	/**
	 * @return ID of the application variable part item
	 */
	public int getApplId() {
		return applId;
	}

	/**
	 * @return Key of the application variable part item
	 */
	public int getKey() {
		return applKey;
	}

	/**
	 * @return Type of the application variable part item
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return Length of the application variable part item
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Returns a copy, or null for items built from an int or a String.
	 */
	public byte[] getBytes() {
		byte[] result = null;
		if (byteValue != null) {
			result = new byte[byteValue.length];
			System.arraycopy(byteValue, 0, result, 0, byteValue.length);
		}
		return result;
	}

	/**
	 * @return int value of the application variable part item
	 */
	public int getIntValue() {
		return intValue;
	}

	/**
	 * @return String value of the application variable part item
	 */
	public String getStrValue() {
		return strValue;
	}

	public void setApplId(int applId) {
		this.applId = applId;
	}

	public void setKey(int key) {
		this.applKey = key;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLength(byte[] value) {
		// Item length counts the 7-byte header plus the value, so a 16-byte value gives 23. A null
		// array throws here.
		this.length = value.length + 7;
	}

	/**
	 * An integer always takes 4 bytes, so the length is fixed at 7 + 4 = 11 whatever the value is.
	 */
	public void setLength(int value) {
		this.length = 11;
	}

	/**
	 * Counts UTF-8 bytes, not characters: "ä" is 2 bytes and gives 9. On failure, including a null
	 * string, the error is logged and length keeps its previous value.
	 */
	public void setLength(String value) {
		try {
			this.length = value.getBytes("UTF-8").length + 7;
		} catch (Exception e) {
			Log.e(TAG, "Error setting length from string input", e);
			
		}
	}

	/**
	 * Setting a value or type does not recompute length. Call the matching setLength so that
	 * getByteArray sizes its buffer to fit.
	 */
	public void setByteValue(byte[] byteValue) {
		this.byteValue = byteValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public void setStrValue(String strValue) {
		this.strValue = strValue;
	}

	public int getVarPartType() {
		return varPartType;
	}

	public void setVarPartType(int varPartType) {
		this.varPartType = varPartType;
	}

}
