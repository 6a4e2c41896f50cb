package com.sap.smp.client.supportability.e2e.btxmodel;

import com.sap.smp.client.supportability.e2e.BTXSerializationException;
import com.sap.smp.client.supportability.e2e.guid.IGuid;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of one business transaction that serialize() turns into a complete XML document:
 * declaration, root element with attributes, then steps, client information, process list and
 * client traces in that order.
 */
public class BusinessTransaction {
  public static final String INDENT = "   ";
  private static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
  
  /**
   * Set once by the constructor and never reassigned here, so it can drift from id once setId is
   * called.
   */
  IGuid guid;

  public IGuid getGuid() {
    return guid;
  }

  /**
   * Returns the live list; steps added to it are serialized in list order as children of the root
   * element.
   */
  public List<TransactionStep> getTransactionStepList() {
    return transactionStepList;
  }

  public String getClientInformation() {
    return clientInformation;
  }

  public String getProcessList() {
    return processList;
  }

  /**
   * Returns the live list; its entries are written after ProcessList, at the end of the document.
   */
  public List<ClientTraceType> getClientTraceList() {
    return clientTraceList;
  }

  protected List<TransactionStep> transactionStepList = new ArrayList<TransactionStep>();
  protected String clientInformation;
  protected String processList;
  protected List<ClientTraceType> clientTraceList = new ArrayList<ClientTraceType>();
  protected String name;
  protected String time;
  protected String id;
  protected String clientHost;
  protected String xmlVersion;
  protected Boolean autoTraceCollection;
  protected String clientType;

  /**
   * The guid must not be null, because id is derived from it at once; name and time may be null
   * here but make serialize() fail.
   */
  public BusinessTransaction(IGuid guid, String name, String time) {
    this.guid = guid;
    // The id starts as the hex form of the guid; setId can replace it later without touching guid.
    this.id = guid.toHexBinary();
    this.name = name;
    this.time = time;
  }

  /**
   * Get the value of the name property.
   *
   * @return
   *     possible object is
   *     {@link String }
   */
  public String getName() {
    return name;
  }

  /**
   * Set the value of the name property.
   *
   * @param value
   *     allowed object is
   *     {@link String }
   */
  public void setName(String value) {
    this.name = value;
  }

  /**
   * Get the value of the time property.
   *
   * @return
   *     possible object is
   *     {@link String }
   */
  public String getTime() {
    return time;
  }

  /**
   * Set the value of the time property.
   *
   * @param value
   *     allowed object is
   *     {@link String }
   */
  public void setTime(String value) {
    this.time = value;
  }

  /**
   * Get the value of the id property.
   *
   * @return
   *     possible object is
   *     {@link String }
   */
  public String getId() {
    return id;
  }

  /**
   * Set the value of the id property.
   *
   * @param value
   *     allowed object is
   *     {@link String }
   */
  public void setId(String value) {
    this.id = value;
  }

  /**
   * Get the value of the clientHost property.
   *
   * @return
   *     possible object is
   *     {@link String }
   */
  public String getClientHost() {
    return clientHost;
  }

  /**
   * Set the value of the clientHost property.
   *
   * @param value
   *     allowed object is
   *     {@link String }
   */
  public void setClientHost(String value) {
    this.clientHost = value;
  }

  /**
   * Get the value of the xmlVersion property.
   *
   * @return
   *     possible object is
   *     {@link String }
   */
  public String getXmlVersion() {
    return xmlVersion;
  }

  /**
   * Set the value of the xmlVersion property.
   *
   * @param value
   *     allowed object is
   *     {@link String }
   */
  public void setXmlVersion(String value) {
    this.xmlVersion = value;
  }

  /**
   * Get the value of the autoTraceCollection property.
   *
   * @return
   *     possible object is
   *     {@link Boolean }
   */
  public Boolean isAutoTraceCollection() {
    return autoTraceCollection;
  }

  /**
   * Set the value of the autoTraceCollection property.
   *
   * @param value
   *     allowed object is
   *     {@link Boolean }
   */
  public void setAutoTraceCollection(Boolean value) {
    this.autoTraceCollection = value;
  }

  /**
   * Get the value of the clientType property.
   *
   * @return
   *     possible object is
   *     {@link String }
   */
  public String getClientType() {
    return clientType;
  }

  /**
   * Set the value of the clientType property.
   *
   * @param value
   *     allowed object is
   *     {@link String }
   */
  public void setClientType(String value) {
    this.clientType = value;
  }

  public void setClientInformation(String clientInformation) {
    this.clientInformation = clientInformation;
  }
  
  public void setProcessList(String processList) {
    this.processList = processList;
  }

  /**
   * Replaces the five XML special characters with entities so the value is legal in both attribute
   * values and element text. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null value
   * throws NullPointerException, so callers check for null first.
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
   * Builds the whole document in memory. Name, id and time are required and checked in that order,
   * so only the first missing one is reported; optional fields are left out entirely when null.
   */
  public String serialize() throws BTXSerializationException {
    if (this.name == null) {
      String msg = "Serialization failed for BusinessTransaction. Required field name is missing.";
      throw new BTXSerializationException(msg, null);
    }
    if (this.id == null) {
      String msg = "Serialization failed for BusinessTransaction. Required field id is missing.";
      throw new BTXSerializationException(msg, null);
    }
    if (this.time == null) {
      String msg = "Serialization failed for BusinessTransaction. Required field time is missing.";
      throw new BTXSerializationException(msg, null);
    }

    // The declaration names UTF-8, so whoever writes this string out must encode it as UTF-8 to
    // match.
    StringBuilder sb = new StringBuilder(XML_DECLARATION + "\n");
    sb.append("<BusinessTransaction " + "name=\"" + escapeXml(this.name) + "\" " + "time=\"" + escapeXml(this.time) + "\" " + "id=\""
        + escapeXml(this.id) + "\"");
    if (this.clientHost != null) {
      sb.append(" clientHost=\"" + escapeXml(this.clientHost) + "\"");
    }
    if (this.xmlVersion != null) {
      sb.append(" xmlVersion=\"" + escapeXml(this.xmlVersion) + "\"");
    }
    if (this.autoTraceCollection != null) {
      // A Boolean prints as true or false and needs no escaping.
      sb.append(" autoTraceCollection=\"" + this.autoTraceCollection + "\"");
    }
    if (this.clientType != null) {
      sb.append(" clientType=\"" + escapeXml(this.clientType) + "\"");
    }
    sb.append(">\n");

    // Steps get the fixed INDENT, one level under the root; each step fragment has no trailing
    // newline, so one is added after it.
    for (TransactionStep step : this.transactionStepList) {
      sb.append(step.serialize(INDENT));
      sb.append("\n");
    }
    // Client information and the process list are escaped text, so embedded markup shows up as
    // entities and not as child elements.
    if (this.clientInformation != null) {
      sb.append(INDENT + "<ClientInformation>" + escapeXml(this.clientInformation) + "</ClientInformation>\n");
    }
    if (this.processList != null) {
      sb.append(INDENT + "<ProcessList>" + escapeXml(this.processList) + "</ProcessList>\n");
    }
    // Any step or trace that fails its own required-field check aborts the whole serialization
    // with its exception.
    for (ClientTraceType clientTrace : this.clientTraceList) {
      sb.append(clientTrace.serialize(INDENT));
      sb.append("\n");
    }
    sb.append("</BusinessTransaction>");
    return sb.toString();
  }
}
