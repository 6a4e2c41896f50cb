package com.sap.smp.client.supportability.e2e.btxmodel;

import com.sap.smp.client.supportability.e2e.BTXSerializationException;

/**
 * One ClientTrace element: optional attributes plus the trace text as escaped element content.
 */
public class ClientTraceType {
    
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    protected String value;
    protected String fileName;
    protected String format;
    /**
     * Defaults to text/plain and is written out unless someone sets it to null.
     */
    protected String contentType = "text/plain";

    /**
     * Get the value of the fileName property.
     *
     * @return possible object is {@link String }
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Set the value of the fileName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setFileName(String value) {
        this.fileName = value;
    }

    /**
     * Get the value of the format property.
     *
     * @return possible object is {@link String }
     */
    public String getFormat() {
        return format;
    }

    /**
     * Set the value of the format property.
     *
     * @param value allowed object is {@link String }
     */
    public void setFormat(String value) {
        this.format = value;
    }

    /**
     * Gets the value of the contentType property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getContentType() {
        // A null set by setContentType still reads back as text/plain, but serialize() then leaves
        // out the content-type attribute, so the getter and the XML can disagree.
        if (contentType == null) {
            return "text/plain";
        } else {
            return contentType;
        }
    }

    /**
     * Sets the value of the contentType property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setContentType(String value) {
        this.contentType = value;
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
     * Value is required. The fragment starts with indent and has no trailing newline; the caller
     * adds line breaks.
     */
    public String serialize(String indent) throws BTXSerializationException {
        if (this.value == null) {
        	String msg = "Serialization failed for ClientTrace. Value is missing.";
        	throw new BTXSerializationException(msg, null);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(indent + "<ClientTrace");
        if (this.fileName != null) {
        	sb.append(" fileName=\"" + escapeXml(this.fileName) + "\"");
        }
        if (this.format != null) {
        	sb.append(" format=\"" + escapeXml(this.format) + "\"");
        }
        if (this.contentType != null) {
        	// The attribute is written with a hyphen as content-type, not in the camel case of the
        	// field name.
        	sb.append(" content-type=\"" + escapeXml(this.contentType) + "\"");
        }
        sb.append(">" + escapeXml(this.value) + "</ClientTrace>");
        return sb.toString();
    }

}
