package com.sap.smp.client.supportability.e2e.btxmodel;

import com.sap.smp.client.supportability.e2e.BTXSerializationException;
import com.sap.smp.client.supportability.e2e.guid.IGuid;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * One TransactionStep element: name, id and time are required attributes, and children come in a
 * fixed order of events, traces, timestamps, screenshot, counters and messages.
 */
public class TransactionStep {

    protected String clickLeftButtonTimestamps;
    protected Screenshot screenshot;
    protected PerformanceCounterDataCollector performanceCounterDataCollector;
    protected String pressEnterTimestamps;
    protected String name;
    protected String id;
    protected String time;
    protected String traceflags;
    protected BigInteger ucpu;
    protected BigInteger kcpu;
    protected String reqType;
    protected List<Event> eventList = new ArrayList<Event>();
    protected List<ClientTraceType> clientTraceList = new ArrayList<ClientTraceType>();
    protected List<Message> messageList = new ArrayList<Message>();

    /**
     * Package-private and never written by serialize(); it only holds the position set through
     * setIndex.
     */
    int index;
    /**
     * Set only by the constructor and never serialized.
     */
    private IGuid rootContextID;

    /**
     * No argument is checked; null name, id or time makes serialize() fail.
     */
    public TransactionStep(String id, String name, String time, String traceflags, IGuid contextID) {
        this.id = id;
        this.name = name;
        this.time = time;
        this.traceflags = traceflags;
        this.rootContextID = contextID;
    }

    /**
     * Gets the value of the eventList property.
     *
     * @return the live list; modifications to it change the data of this transaction step.
     */
    public List<Event> getEventList() {
        return this.eventList;
    }

    /**
     * Gets the value of the clientTraceList property.
     *
     * @return the live list; modifications to it change the data of this transaction step.
     */
    public List<ClientTraceType> getClientTraceList() {
        return this.clientTraceList;
    }

    /**
     * Gets the value of the clickLeftButtonTimestamps property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getClickLeftButtonTimestamps() {
        return clickLeftButtonTimestamps;
    }

    /**
     * Sets the value of the clickLeftButtonTimestamps property.
     *
     * @param clickLeftButtonTimestamps
     *            allowed object is {@link String }
     *
     */
    public void setClickLeftButtonTimestamps(String clickLeftButtonTimestamps) {
        this.clickLeftButtonTimestamps = clickLeftButtonTimestamps;
    }

    public Screenshot getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(Screenshot screenshot) {
        this.screenshot = screenshot;
    }

    public PerformanceCounterDataCollector getPerformanceCounterDataCollector() {
        return performanceCounterDataCollector;
    }

    public void setPerformanceCounterDataCollector(PerformanceCounterDataCollector performanceCounterDataCollector) {
        this.performanceCounterDataCollector = performanceCounterDataCollector;
    }

    /**
     * Gets the value of the pressEnterTimestamps property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPressEnterTimestamps() {
        return pressEnterTimestamps;
    }

    /**
     * Sets the value of the pressEnterTimestamps property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setPressEnterTimestamps(String value) {
        this.pressEnterTimestamps = value;
    }

    /**
     * Gets the value of the messageList property. Always a valid List.
     *
     * @return the live list; modifications to it change the data of this transaction step.
     */
    public List<Message> getMessageList() {
        return this.messageList;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the id property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the time property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getTime() {
        return time;
    }

    /**
     * Sets the value of the time property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setTime(String value) {
        this.time = value;
    }

    /**
     * Gets the value of the traceflags property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getTraceflags() {
        return traceflags;
    }

    /**
     * Sets the value of the traceflags property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setTraceflags(String value) {
        this.traceflags = value;
    }

    /**
     * Gets the value of the ucpu property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getUcpu() {
        return ucpu;
    }

    /**
     * Sets the value of the ucpu property.
     *
     * @param value
     *            allowed object is {@link BigInteger }
     *
     */
    public void setUcpu(BigInteger value) {
        this.ucpu = value;
    }

    /**
     * Gets the value of the kcpu property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getKcpu() {
        return kcpu;
    }

    /**
     * Sets the value of the kcpu property.
     *
     * @param value
     *            allowed object is {@link BigInteger }
     *
     */
    public void setKcpu(BigInteger value) {
        this.kcpu = value;
    }

    /**
     * Gets the value of the reqType property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getReqType() {
        return reqType;
    }

    /**
     * Sets the value of the reqType property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setReqType(String value) {
        this.reqType = value;
    }

    /**
     * Sets the index of the transaction step, relative to the transaction.
     *
     * @param value the index
     */

    public void setIndex(int value) {
        this.index = value;
    }

    /**
     * Get the index of the transaction step, relative to the transaction
     * 
     * @return the index
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * Get the context ID this transaction step belongs to.
     * 
     * @return the context ID.
     */
    public IGuid getRootContextID() {
        return rootContextID;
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
     * Reports only the first missing field among name, id and time. Every child goes three spaces
     * deeper than indent, and the fragment has no trailing newline.
     */
    public String serialize(String indent) throws BTXSerializationException {
        if (this.name == null) {
            String msg = "Serialization failed for TransactionStep. Required field name is missing.";
            throw new BTXSerializationException(msg, null);
        }
        if (this.id == null) {
            String msg = "Serialization failed for TransactionStep. Required field id is missing.";
            throw new BTXSerializationException(msg, null);
        }
        if (this.time == null) {
            String msg = "Serialization failed for TransactionStep. Required field time is missing.";
            throw new BTXSerializationException(msg, null);
        }

        StringBuilder sb = new StringBuilder();
        // The attribute order name, id, time differs from BusinessTransaction, which writes name,
        // time, id.
        sb.append(indent + "<TransactionStep " + "name=\"" + escapeXml(this.name) + "\" " + "id=\"" + escapeXml(this.id) + "\" " + "time=\""
                + escapeXml(this.time) + "\"");

        if (this.traceflags != null) {
            sb.append(" traceflags=\"" + escapeXml(this.traceflags) + "\"");
        }
        if (this.ucpu != null) {
            // BigInteger CPU values print in decimal and need no escaping.
            sb.append(" ucpu=\"" + this.ucpu + "\"");
        }
        if (this.kcpu != null) {
            sb.append(" kcpu=\"" + this.kcpu + "\"");
        }
        if (this.reqType != null) {
            sb.append(" reqType=\"" + escapeXml(this.reqType) + "\"");
        }
        sb.append(">\n");

        // The lists are serialized in list order; an empty list adds nothing.
        for (Event event : this.eventList) {
            sb.append(event.serialize(indent + "   "));
            sb.append("\n");
        }
        for (ClientTraceType clientTrace : this.clientTraceList) {
            sb.append(clientTrace.serialize(indent + "   "));
            sb.append("\n");
        }
        if (this.clickLeftButtonTimestamps != null) {
            sb.append(indent + "   <click_leftButton_timestamps>" + escapeXml(this.clickLeftButtonTimestamps)
                    + "</click_leftButton_timestamps>\n");
        }
        if (this.screenshot != null) {
            // Screenshot must supply serialize(String) returning a fragment with no trailing
            // newline, like the other children.
            sb.append(this.screenshot.serialize(indent + "   "));
            sb.append("\n");
        }
        if (this.performanceCounterDataCollector != null) {
            sb.append(this.performanceCounterDataCollector.serialize(indent + "   "));
            sb.append("\n");
        }
        if (this.pressEnterTimestamps != null) {
            sb.append(indent + "   <press_enter_timestamps>" + escapeXml(this.pressEnterTimestamps) + "</press_enter_timestamps>\n");
        }
        // Messages come last and are the deepest nested part; any failing message aborts the whole
        // step.
        for (Message message : this.messageList) {
            sb.append(message.serialize(indent + "   "));
            sb.append("\n");
        }
        sb.append(indent + "</TransactionStep>");
        return sb.toString();
    }
}
