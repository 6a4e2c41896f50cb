package com.sap.smp.client.supportability.e2e.btxmodel;

import com.sap.smp.client.supportability.e2e.BTXSerializationException;

/**
 * Performance counters of one step, written as PerformanceCounterDataCollector with
 * underscore-named children in a fixed order.
 */
public class PerformanceCounterDataCollector {
  
  protected String timerStart;
  /**
   * A primitive short, so it is never null and is always written, as 0 if never set; range -32768
   * to 32767.
   */
  protected short performanceIntervalMs;
  protected String memoryCommittedBytes;
  protected String iePrivateBytes;
  protected String ieVirtualBytes;
  protected String ieWorkingset;
  protected String totalProcessorTime;
  protected String ieProcessorTime;
  protected String timerStop;

  /**
   * The four constructor arguments are the fields serialize() requires; nulls are accepted here
   * and rejected only there.
   */
  public PerformanceCounterDataCollector(String timerStart, String memoryCommittedBytes, String totalProcessorTime,
          String timerStop) {
      this.timerStart = timerStart;
      this.memoryCommittedBytes = memoryCommittedBytes;
      this.totalProcessorTime = totalProcessorTime;
      this.timerStop = timerStop;
      
  }

  /**
   * Get the value of the timerStart property.
   *
   * @return possible object is {@link String }
   */
  public String getTimerStart() {
      return timerStart;
  }

  /**
   * Set the value of the timerStart property.
   *
   * @param value allowed object is {@link String }
   */
  public void setTimerStart(String value) {
      this.timerStart = value;
  }

  /**
   * Get the value of the performanceIntervalMs property.
   *
   */
  public short getPerformanceIntervalMs() {
      return performanceIntervalMs;
  }

  /**
   * Set the value of the performanceIntervalMs property.
   *
   */
  public void setPerformanceIntervalMs(short value) {
      this.performanceIntervalMs = value;
  }

  /**
   * Get the value of the memoryCommittedBytes property.
   *
   * @return possible object is {@link String }
   */
  public String getMemoryCommittedBytes() {
      return memoryCommittedBytes;
  }

  /**
   * Set the value of the memoryCommittedBytes property.
   *
   * @param value allowed object is {@link String }
   */
  public void setMemoryCommittedBytes(String value) {
      this.memoryCommittedBytes = value;
  }

  /**
   * Get the value of the iePrivateBytes property.
   *
   * @return possible object is {@link String }
   */
  public String getIEPrivateBytes() {
      return iePrivateBytes;
  }

  /**
   * Set the value of the iePrivateBytes property.
   *
   * @param value allowed object is {@link String }
   */
  public void setIEPrivateBytes(String value) {
      this.iePrivateBytes = value;
  }

  /**
   * Get the value of the ieVirtualBytes property.
   *
   * @return possible object is {@link String }
   */
  public String getIEVirtualBytes() {
      return ieVirtualBytes;
  }

  /**
   * Set the value of the ieVirtualBytes property.
   *
   * @param value allowed object is {@link String }
   */
  public void setIEVirtualBytes(String value) {
      this.ieVirtualBytes = value;
  }

  /**
   * Get the value of the ieWorkingset property.
   *
   * @return possible object is {@link String }
   */
  public String getIEWorkingset() {
      return ieWorkingset;
  }

  /**
   * Set the value of the ieWorkingset property.
   *
   * @param value allowed object is {@link String }
   */
  public void setIEWorkingset(String value) {
      this.ieWorkingset = value;
  }

  /**
   * Get the value of the totalProcessorTime property.
   *
   * @return possible object is {@link String }
   */
  public String getTotalProcessorTime() {
      return totalProcessorTime;
  }

  /**
   * Set the value of the totalProcessorTime property.
   *
   * @param value allowed object is {@link String }
   */
  public void setTotalProcessorTime(String value) {
      this.totalProcessorTime = value;
  }

  /**
   * Get the value of the ieProcessorTime property.
   *
   * @return possible object is {@link String }
   */
  public String getIEProcessorTime() {
      return ieProcessorTime;
  }

  /**
   * Set the value of the ieProcessorTime property.
   *
   * @param value allowed object is {@link String }
   */
  public void setIEProcessorTime(String value) {
      this.ieProcessorTime = value;
  }

  /**
   * Get the value of the timerStop property.
   *
   * @return possible object is {@link String }
   */
  public String getTimerStop() {
      return timerStop;
  }

  /**
   * Set the value of the timerStop property.
   *
   * @param value allowed object is {@link String }
   */
  public void setTimerStop(String value) {
      this.timerStop = value;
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
   * Checks timerStart, memoryCommittedBytes, totalProcessorTime and timerStop in that order.
   * Output has no trailing newline.
   */
  public String serialize(String indent) throws BTXSerializationException {
    if (this.timerStart == null) {
      String msg = "Serialization failed for PerformanceCounterDataCollector. Required field timerStart is missing.";
      throw new BTXSerializationException(msg, null);
    }
    if (this.memoryCommittedBytes == null) {
      String msg = "Serialization failed for PerformanceCounterDataCollector. Required field memoryCommittedBytes is missing.";
      throw new BTXSerializationException(msg, null);
    }
    if (this.totalProcessorTime == null) {
      String msg = "Serialization failed for PerformanceCounterDataCollector. Required field totalProcessorTime is missing.";
      throw new BTXSerializationException(msg, null);
    }
    if (this.timerStop == null) {
      String msg = "Serialization failed for PerformanceCounterDataCollector. Required field timerStop is missing.";
      throw new BTXSerializationException(msg, null);
    }

    StringBuilder sb = new StringBuilder();
    sb.append(indent + "<PerformanceCounterDataCollector>\n");
    sb.append(indent + "   <Timer_start>" + escapeXml(this.timerStart) + "</Timer_start>\n");
    // Numeric field, so it needs no escaping.
    sb.append(indent + "   <Performance_Interval_ms>" + this.performanceIntervalMs + "</Performance_Interval_ms>\n");
    sb.append(indent + "   <Memory_Committed_Bytes>" + escapeXml(this.memoryCommittedBytes) + "</Memory_Committed_Bytes>\n");
    // The optional IE values fall between the required elements, so the output order does not
    // follow the field declarations; keep this order whenever you add elements.
    if (this.iePrivateBytes != null) {
      sb.append(indent + "   <IE_Private_Bytes>" + escapeXml(this.iePrivateBytes) + "</IE_Private_Bytes>\n");
    }
    if (this.ieVirtualBytes != null) {
      sb.append(indent + "   <IE_Virtual_Bytes>" + escapeXml(this.ieVirtualBytes) + "</IE_Virtual_Bytes>\n");
    }
    if (this.ieWorkingset != null) {
      sb.append(indent + "   <IE_Workingset>" + escapeXml(this.ieWorkingset) + "</IE_Workingset>\n");
    }
    sb.append(indent + "   <Total_Processor_Time>" + escapeXml(this.totalProcessorTime) + "</Total_Processor_Time>\n");
    if (this.ieProcessorTime != null) {
      sb.append(indent + "   <IE_Processor_Time>" + escapeXml(this.ieProcessorTime) + "</IE_Processor_Time>\n");
    }
    sb.append(indent + "   <Timer_stop>" + escapeXml(this.timerStop) + "</Timer_stop>\n");
    sb.append(indent + "</PerformanceCounterDataCollector>");
    return sb.toString();
  }
}
