package com.sap.smp.client.supportability.e2e.btxmodel;

import com.sap.smp.client.supportability.e2e.BTXSerializationException;

/**
 * One Event element. All three fields are required and become child elements, not attributes.
 */
public class Event {
  
  protected String name;
  protected String eventTimestamp;
  protected String eventUrl;

  /**
   * Null arguments are accepted here; serialize() rejects them later.
   */
  public Event(String name, String eventTimestamp, String eventUrl) {
    this.name = name;
    this.eventTimestamp = eventTimestamp;
    this.eventUrl = eventUrl;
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
   * Get the value of the eventTimestamp property.
   *
   * @return
   *     possible object is
   *     {@link String }
   */
  public String getEventTimestamp() {
    return eventTimestamp;
  }

  /**
   * Set the value of the eventTimestamp property.
   *
   * @param value
   *     allowed object is
   *     {@link String }
   */
  public void setEventTimestamp(String value) {
    this.eventTimestamp = value;
  }

  /**
   * Get the value of the eventUrl property.
   *
   * @return
   *     possible object is
   *     {@link String }
   */
  public String getEventUrl() {
    return eventUrl;
  }

  /**
   * Set the value of the eventUrl property.
   *
   * @param value
   *     allowed object is
   *     {@link String }
   */
  public void setEventUrl(String value) {
    this.eventUrl = value;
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
   * Checks name, eventTimestamp and eventUrl in that order and reports only the first missing one.
   * Children are indented three spaces deeper than indent, and there is no trailing newline.
   */
  public String serialize(String indent) throws BTXSerializationException {
    if (this.name == null) {
      String msg = "Serialization failed for Event. Required field name is missing.";
      throw new BTXSerializationException(msg, null);
    }
    if (this.eventTimestamp == null) {
      String msg = "Serialization failed for Event. Required field eventTimestamp is missing.";
      throw new BTXSerializationException(msg, null);
    }
    if (this.eventUrl == null) {
      String msg = "Serialization failed for Event. Required field eventUrl is missing.";
      throw new BTXSerializationException(msg, null);
    }

    // Element names use hyphens (event-timestamp, event-url), unlike the camel-case Java fields.
    return indent + "<Event>\n" + 
        indent + "   <name>" + escapeXml(this.name) + "</name>\n" + 
        indent + "   <event-timestamp>" + escapeXml(this.eventTimestamp) + "</event-timestamp>\n" + 
        indent + "   <event-url>" + escapeXml(this.eventUrl) + "</event-url>\n" + 
        indent + "</Event>";
  }
}
