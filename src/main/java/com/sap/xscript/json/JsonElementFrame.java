package com.sap.xscript.json;

/**
 * Stack frame for JsonElementStack. Both fields start null and are set independently, so a frame
 * may hold an array, an object, both or neither.
 */
class JsonElementFrame {
    private JsonArray theArray_;
    
    private JsonObject theObject_;
    
    /**
     * @return the value
     */
    public JsonArray getTheArray() {
        return this.theArray_;
    }
    
    /**
     * @return the value
     */
    public JsonObject getTheObject() {
        return this.theObject_;
    }
    
    /**
     * Set the value
     * @param value new value 
     */
    public void setTheArray(final JsonArray value) {
        this.theArray_ = value;
    }
    
    /**
     * Set the value
     * @param value new value 
     */
    public void setTheObject(final JsonObject value) {
        this.theObject_ = value;
    }
}
