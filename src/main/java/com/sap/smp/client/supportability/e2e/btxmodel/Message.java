package com.sap.smp.client.supportability.e2e.btxmodel;

import com.sap.smp.client.supportability.e2e.BTXSerializationException;
import com.sap.smp.client.supportability.e2e.guid.IGuid;
import com.sap.smp.client.supportability.e2e.passport.SAPPassport;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * One Message element: id and a few scalars as attributes, the remaining non-null fields as child
 * elements in a fixed order.
 */
public class Message {

    /**
     * The only field serialize() requires; BigInteger values print in decimal and are not escaped.
     */
    protected BigInteger id;
    protected String name;
    protected String dsrGuid;
    protected BigInteger localPort;
    protected String protocol;
    protected String firstByteReceived;
    protected List<ClientTraceType> clientTraceList = new ArrayList<ClientTraceType>();
    protected String requestBody;
    protected String requestLine;
    protected String lastByteReceived;
    protected BigInteger rcvd;
    protected BigInteger duration;
    protected String xTimestamp;
    protected String requestHeader;
    protected String firstByteSent;
    protected String responseHeader;
    protected BigInteger sent;
    protected String lastByteSent;
    protected String responseFile;
    protected String returnCode;

    /**
     * Additional info is never written by serialize(); entries here stay in memory only.
     */
    protected List<Object> additionalInfoList = new ArrayList<Object>();

    /**
     * Passport, transaction id and correlation id are set only by the constructor and have no
     * setters; serialize() does not write them.
     */
    private SAPPassport passport;
    private IGuid transactionID;
    private String correlationID;

    /**
     * None of the arguments is checked; a null msgId makes serialize() fail unless setId is called
     * first.
     */
    public Message(BigInteger msgId, SAPPassport passport, IGuid transID, String correlationID) {
        this.id = msgId;
        this.passport = passport;
        this.transactionID = transID;
        this.correlationID = correlationID;
    }

    /**
     * Gets the value of the firstByteReceived property.
     *
     * @return possible object is { String }
     */
    public String getFirstByteReceived() {
        return firstByteReceived;
    }

    /**
     * Sets the value of the firstByteReceived property.
     *
     * @param firstByteReceived allowed object is { String }
     */
    public void setFirstByteReceived(String firstByteReceived) {
        this.firstByteReceived = firstByteReceived;
    }

    /**
     * Gets the value of the requestBody property.
     *
     * @return possible object is { String }
     */
    public String getRequestBody() {
        return requestBody;
    }

    /**
     * Sets the value of the requestBody property.
     *
     * @param requestBody allowed object is { String }
     */
    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    /**
     * Gets the value of the requestLine property.
     *
     * @return possible object is { String }
     */
    public String getRequestLine() {
        return requestLine;
    }

    /**
     * Sets the value of the requestLine property.
     *
     * @param requestLine allowed object is { String }
     */
    public void setRequestLine(String requestLine) {
        this.requestLine = requestLine;
    }

    /**
     * Gets the value of the lastByteReceived property.
     *
     * @return possible object is { String }
     */
    public String getLastByteReceived() {
        return lastByteReceived;
    }

    /**
     * Sets the value of the lastByteReceived property.
     *
     * @param lastByteReceived allowed object is { String }
     */
    public void setLastByteReceived(String lastByteReceived) {
        this.lastByteReceived = lastByteReceived;
    }

    /**
     * Gets the value of the rcvd property.
     *
     * @return possible object is { BigInteger }
     */
    public BigInteger getRcvd() {
        return rcvd;
    }

    /**
     * Sets the value of the rcvd property.
     *
     * @param value allowed object is { BigInteger }
     */
    public void setRcvd(BigInteger value) {
        this.rcvd = value;
    }

    /**
     * Gets the value of the duration property.
     *
     * @return possible object is { BigInteger }
     */
    public BigInteger getDuration() {
        return duration;
    }

    /**
     * Sets the value of the duration property.
     *
     * @param value allowed object is { BigInteger }
     */
    public void setDuration(BigInteger value) {
        this.duration = value;
    }

    /**
     * Gets the value of the xTimestamp property.
     *
     * @return possible object is { String }
     */
    public String getxTimestamp() {
        return xTimestamp;
    }

    /**
     * Sets the value of the xTimestamp property.
     *
     * @param value allowed object is { String }
     */
    public void setxTimestamp(String value) {
        this.xTimestamp = value;
    }

    /**
     * Gets the value of the requestHeader property.
     *
     * @return possible object is { String }
     */
    public String getRequestHeader() {
        return requestHeader;
    }

    /**
     * Sets the value of the requestHeader property.
     *
     * @param value allowed object is { String }
     */
    public void setRequestHeader(String value) {
        this.requestHeader = value;
    }

    /**
     * Gets the value of the firstByteSent property.
     *
     * @return possible object is { String }
     */
    public String getFirstByteSent() {
        return firstByteSent;
    }

    /**
     * Sets the value of the firstByteSent property.
     *
     * @param value allowed object is { String }
     */
    public void setFirstByteSent(String value) {
        this.firstByteSent = value;
    }

    /**
     * Gets the value of the responseHeader property.
     *
     * @return possible object is { String }
     */
    public String getResponseHeader() {
        return responseHeader;
    }

    /**
     * Sets the value of the responseHeader property.
     *
     * @param value allowed object is { String }
     */
    public void setResponseHeader(String value) {
        this.responseHeader = value;
    }

    /**
     * Gets the value of the sent property.
     *
     * @return possible object is { BigInteger }
     */
    public BigInteger getSent() {
        return sent;
    }

    /**
     * Sets the value of the sent property.
     *
     * @param value allowed object is { BigInteger }
     */
    public void setSent(BigInteger value) {
        this.sent = value;
    }

    /**
     * Gets the value of the lastByteSent property.
     *
     * @return possible object is { String }
     */
    public String getLastByteSent() {
        return lastByteSent;
    }

    /**
     * Sets the value of the lastByteSent property.
     *
     * @param value allowed object is { String }
     */
    public void setLastByteSent(String value) {
        this.lastByteSent = value;
    }

    /**
     * Gets the value of the responseFile property.
     *
     * @return possible object is { String }
     */
    public String getResponseFile() {
        return responseFile;
    }

    /**
     * Sets the value of the responseFile property.
     *
     * @param value allowed object is { String }
     */
    public void setResponseFile(String value) {
        this.responseFile = value;
    }

    /**
     * Gets the value of the returnCode property.
     *
     * @return possible object is { String }
     */
    public String getReturnCode() {
        return returnCode;
    }

    /**
     * Sets the value of the returnCode property.
     *
     * @param value allowed object is { String }
     */
    public void setReturnCode(String value) {
        this.returnCode = value;
    }

    /**
     * Gets the value of the clientTraceList property.
     *
     * @return the live list; modifications to it change the data of this message.
     */
    public List<ClientTraceType> getClientTraceList() {
        return this.clientTraceList;
    }

    /**
     * Gets the value of the additionalInfoList property.
     *
     * @return the live list; modifications to it change the data of this message.
     */
    public List<Object> getAdditionalInfoList() {
        return this.additionalInfoList;
    }

    /**
     * Gets the value of the id property.
     *
     * @return possible object is { BigInteger }
     */
    public BigInteger getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value allowed object is { BigInteger }
     */
    public void setId(BigInteger value) {
        this.id = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is { String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is { String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the dsrGuid property.
     *
     * @return possible object is { String }
     */
    public String getDsrGuid() {
        return dsrGuid;
    }

    /**
     * Sets the value of the dsrGuid property.
     *
     * @param value allowed object is { String }
     */
    public void setDsrGuid(String value) {
        this.dsrGuid = value;
    }

    /**
     * Gets the value of the localPort property.
     *
     * @return possible object is { BigInteger }
     */
    public BigInteger getLocalPort() {
        return localPort;
    }

    /**
     * Sets the value of the localPort property.
     *
     * @param value allowed object is { BigInteger }
     */
    public void setLocalPort(BigInteger value) {
        this.localPort = value;
    }

    /**
     * Gets the value of the protocol property.
     *
     * @return possible object is { String }
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * Sets the value of the protocol property.
     *
     * @param value allowed object is { String }
     */
    public void setProtocol(String value) {
        this.protocol = value;
    }

    /**
     * Returns the SAP passport of the message.
     *
     * @return the SAP passport as an object.
     */
    public SAPPassport getPassport() {
        return passport;
    }

    /**
     * Get the ID of the transaction this message belongs to.
     *
     * @return the ID as a guid object.
     */
    public IGuid getTransactionID() {
        return transactionID;
    }

    /**
     * Get the correlation id of the message.
     *
     * @return the correlationID.
     */
    public String getCorrelationID() {
        return correlationID;
    }

    /**
     * Same entity escaping as in the other model classes; a null argument throws
     * NullPointerException.
     */
    private static String escapeXml(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The fragment starts with indent and has no trailing newline. Child order is fixed:
     * firstByteReceived, client traces, then request fields and response fields.
     */
    public String serialize(String indent) throws BTXSerializationException {
        if (this.id == null) {
            String msg = "Serialization failed for Message. Required field id is missing.";
            throw new BTXSerializationException(msg, null);
        }

        StringBuilder sb = new StringBuilder();
        // id is a BigInteger, so it is written without escaping.
        sb.append(indent + "<Message id=\"" + this.id + "\"");
        if (this.name != null) {
            sb.append(" name=\"" + escapeXml(this.name) + "\"");
        }
        if (this.dsrGuid != null) {
            sb.append(" dsrGuid=\"" + escapeXml(this.dsrGuid) + "\"");
        }
        if (this.localPort != null) {
            sb.append(" localPort=\"" + this.localPort + "\"");
        }
        if (this.protocol != null) {
            sb.append(" protocol=\"" + escapeXml(this.protocol) + "\"");
        }
        sb.append(">\n");

        if (this.firstByteReceived != null) {
            sb.append(indent + "   <firstByteReceived>" + escapeXml(this.firstByteReceived) + "</firstByteReceived>\n");
        }

        for (ClientTraceType clientTrace : this.clientTraceList) {
            // Traces get a fixed three-space indent, not indent plus three, so inside a deeper
            // Message they line up less deeply than the other children.
            sb.append(clientTrace.serialize("   "));
            sb.append("\n");
        }
        if (this.requestBody != null) {
            sb.append(indent + "   <requestBody>" + escapeXml(this.requestBody) + "</requestBody>\n");
        }
        if (this.requestLine != null) {
            sb.append(indent + "   <requestLine>" + escapeXml(this.requestLine) + "</requestLine>\n");
        }
        if (this.lastByteReceived != null) {
            sb.append(indent + "   <lastByteReceived>" + escapeXml(this.lastByteReceived) + "</lastByteReceived>\n");
        }
        if (this.rcvd != null) {
            sb.append(indent + "   <rcvd>" + this.rcvd + "</rcvd>\n");
        }
        if (this.duration != null) {
            sb.append(indent + "   <duration>" + this.duration + "</duration>\n");
        }
        if (this.xTimestamp != null) {
            // The field xTimestamp is written as element x-timestamp.
            sb.append(indent + "   <x-timestamp>" + escapeXml(this.xTimestamp) + "</x-timestamp>\n");
        }
        if (this.requestHeader != null) {
            sb.append(indent + "   <requestHeader>" + escapeXml(this.requestHeader) + "</requestHeader>\n");
        }
        if (this.firstByteSent != null) {
            sb.append(indent + "   <firstByteSent>" + escapeXml(this.firstByteSent) + "</firstByteSent>\n");
        }
        if (this.responseHeader != null) {
            sb.append(indent + "   <responseHeader>" + escapeXml(this.responseHeader) + "</responseHeader>\n");
        }
        if (this.sent != null) {
            sb.append(indent + "   <sent>" + this.sent + "</sent>\n");
        }
        if (this.lastByteSent != null) {
            sb.append(indent + "   <lastByteSent>" + escapeXml(this.lastByteSent) + "</lastByteSent>\n");
        }
        if (this.responseFile != null) {
            sb.append(indent + "   <responseFile>" + escapeXml(this.responseFile) + "</responseFile>\n");
        }
        if (this.returnCode != null) {
            sb.append(indent + "   <returnCode>" + escapeXml(this.returnCode) + "</returnCode>\n");
        }
        sb.append(indent + "</Message>");
        return sb.toString();
    }

}
