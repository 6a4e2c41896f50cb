package com.sap.xscript.data;

/**
 * Represents a single error.
 * 
 */
public class ErrorResponse {
    /**
     * Gets the property 'Code'.
     * @return Value of the property.
     */
    public String getCode() {
        // The code starts as an empty string, never null, unless setCode is given null.
        return code_;
    }
    
    /**
     * Gets the property 'Details'.
     * @return Value of the property.
     */
    public ErrorResponseList getDetails() {
        // Each instance starts with its own empty, mutable details list, so adding details never
        // touches another error.
        return details_;
    }
    
    /**
     * Gets the property 'InnerDetails'.
     * @return Value of the property.
     */
    public String getInnerDetails() {
        // InnerDetails, Language and Target have no default and stay null until they are set.
        return innerDetails_;
    }
    
    /**
     * Gets the property 'Language'.
     * @return Value of the property.
     */
    public String getLanguage() {
        return language_;
    }
    
    /**
     * Gets the property 'Message'.
     * @return Value of the property.
     */
    public String getMessage() {
        return message_;
    }
    
    /**
     * Gets the property 'Target'.
     * @return Value of the property.
     */
    public String getTarget() {
        return target_;
    }
    
    /**
     * Sets the property 'Code'.
     * @param value New value of the property.
     */
    public void setCode(final String value) {
        // No check is made here, so null is stored exactly as passed.
        code_ = value;
    }
    
    /**
     * Sets the property 'Details'.
     * @param value New value of the property.
     */
    public void setDetails(final ErrorResponseList value) {
        // The caller's list is stored directly; later changes to it show through getDetails.
        details_ = value;
    }
    
    /**
     * Sets the property 'InnerDetails'.
     * @param value New value of the property.
     */
    public void setInnerDetails(final String value) {
        innerDetails_ = value;
    }
    
    /**
     * Sets the property 'Language'.
     * @param value New value of the property.
     */
    public void setLanguage(final String value) {
        language_ = value;
    }
    
    /**
     * Sets the property 'Message'.
     * @param value New value of the property.
     */
    public void setMessage(final String value) {
        message_ = value;
    }
    
    /**
     * Sets the property 'Target'.
     * @param value New value of the property.
     */
    public void setTarget(final String value) {
        target_ = value;
    }
    
    /**
     * Instantiates a new {@link ErrorResponse} structure object.
     */
    public ErrorResponse() {
    }
    
    private String code_ = "";
    private ErrorResponseList details_ = new ErrorResponseList();
    private String innerDetails_;
    private String language_;
    private String message_ = "";
    private String target_;
}
