package com.sap.smp.client.supportability.e2e.passport;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.EncodeDecode;
import com.sap.jdsr.util.ConvertHelper;
import com.sap.smp.client.supportability.e2e.guid.IGuid;

/**
 * A SAP Passport header value is used to distribute information relevant to diagnosing problems.
 * The application or service defining the current root transaction must create a SAP Passport
 * header value and add it to the processing context.
 *
 */
public class SAPPassport {

  private DSRPassport dsrPassport;

  /**
   * Creates a new <code>SAP Passport</code> instance.
   * 
   * @param rootContextId
   *          - the uuid of the application connection
   * @param transactionId
   *          - the uuid of the service request
   * @param traceFlag
   *          - the flags, such as finish or traceRequested
   */
  public SAPPassport(final IGuid rootContextId, final IGuid transactionId, final int traceFlag) {
    super();
    // Checked in this order, so a null root id is reported even if the transaction id is also
    // null.
    if (rootContextId == null) {
      throw new IllegalArgumentException("Root context Id must not be null");
    } else if (transactionId == null) {
      throw new IllegalArgumentException("Transaction Id must not be null");
    } else if (rootContextId.equals(transactionId)) {
      throw new IllegalArgumentException("Root Context Id and Transaction Id must not be equal");
    }
    this.dsrPassport = new DSRPassport();
    // The root context id is stored as raw bytes decoded from its 32-digit hex form, while the
    // transaction id below stays a hex string.
    this.dsrPassport.setRootContextIdBytesInternal(ConvertHelper.hexToByteArray(rootContextId
        .toHexBinary()));
    this.dsrPassport.setTransIdInternal(transactionId.toHexBinary());
    this.dsrPassport.setTraceFlagInternal(traceFlag);
  }

  /**
   * Returns a <code>Passport</code> header value string representation
   * 
   * @return a header value string
   */
  public String toHeaderString() {
    // The binary encoding of the passport is returned as a hex string so it can be carried in a
    // header value.
    return ConvertHelper.byteArrayToHex(EncodeDecode.encodeBytePassport(this.dsrPassport));
  }
}
