package com.sap.smp.client.supportability.e2e.guid;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Implementation class for Guid
 *
 */
class GuidImpl implements IGuid {

	/**
	 * Every constructor assigns this, so it is never null after construction.
	 */
	UUID myID;

	/**
	 * Creates a new Guid from anUuid in String format. The string has a
	 * specific format that defines the Guid and it's behavior
	 * 
	 * @param anUuid
	 *            standard Guid format
	 * 
	 * @throws java.lang.NullPointerException
	 *             anUuid can not be null.
	 * @throws java.lang.IllegalArgumentException
	 *             anUuid must match the UUID string format.
	 */
	public GuidImpl(String anUuid) {
		myID = UUID.fromString(anUuid);
	}

	/**
	 * Creates a new Guid from anUuid in Byte array format. The first 8 bytes
	 * are the most significant bits, the next 8 bytes the least significant
	 * bits.
	 * 
	 * @param anUuid
	 *            16-Byte Guid
	 **/
	public GuidImpl(byte[] anUuid) {
		// ByteBuffer reads big-endian, so byte 0 is the top byte of msb; fewer than 16 bytes
		// throws BufferUnderflowException, and any bytes past 16 are ignored.
		ByteBuffer buf = ByteBuffer.wrap(anUuid);
		long msb = buf.getLong();
		long lsb = buf.getLong();
		myID = new UUID(msb, lsb);
	}

	/**
	 * Creates a new Guid
	 **/
	public GuidImpl() {
		myID = UUID.randomUUID();
	}

	/**
	 * Returns the Byte[] representation of the Guid
	 * 
	 * @return Byte[] containing the Guid
	 * @see com.sap.smp.client.supportability.e2e.guid.IGuid#getBytes()
	 */
	@Override
	public byte[] getBytes() {
		// Writes big-endian in the same order the byte[] constructor reads, so new
		// GuidImpl(g.getBytes()) equals g.
		ByteBuffer buf = ByteBuffer.wrap(new byte[16]);
		buf.putLong(myID.getMostSignificantBits());
		buf.putLong(myID.getLeastSignificantBits());
		return buf.array();
	}

	/**
	 * Returns the HEX-decimal String representation
	 * 
	 * @return the Guid in standard UUID string form, with dashes
	 * @see com.sap.smp.client.supportability.e2e.guid.IGuid#getHex()
	 */
	@Override
	public String getHex() {
		return myID.toString();
	}

	/**
	 * Returns the byte[] converted to a Hex-binary String
	 * 
	 * @return A byte-array string encoded in HEX_BINARY
	 * @see com.sap.smp.client.supportability.e2e.guid.IGuid#toHexBinary()
	 */
	@Override
	public String toHexBinary() {
		// Gives the 36-character UUID text minus its four dashes: 32 lowercase hex digits.
		String uuid = myID.toString();
		uuid = uuid.replaceAll("-", "");
		return uuid;
	}

	/**
	 * Equals-Method.
	 * 
	 * @param other
	 *            Object
	 * @return true if equal
	 */
	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		}
		// Exact class match, so an instance of a subclass is never equal to a GuidImpl.
		if (other.getClass() != this.getClass()) {
			return false;
		}
		final GuidImpl otherGuid = (GuidImpl) other;
		final UUID otherUuid = otherGuid.getID();
		if (otherUuid.getLeastSignificantBits() != myID
				.getLeastSignificantBits()) {
			return false;
		}
		if (otherUuid.getMostSignificantBits() != myID
				.getMostSignificantBits()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the underlying UUID
	 * 
	 * @return UUID
	 */
	private UUID getID() {
		return myID;
	}

	/**
	 * Hash-value of the Guid.
	 * 
	 * @return 42
	 */
	@Override
	public int hashCode() {
		// Every instance returns the same value, which keeps the equals/hashCode contract but
		// makes hash collections compare by equals alone.
		return 42;
	}

}
