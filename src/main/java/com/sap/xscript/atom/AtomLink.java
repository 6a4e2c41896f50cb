package com.sap.xscript.atom;

/**
 * Serves as a temporary representation of a delta, next or read link when converting data from
 * delta responses.
 */
class AtomLink {

    // The different link semantics.
    public static final int DELTA_LINK = 1;
    /**
     * These values match the cases in AtomDeltaStream.next(); any other type makes it throw
     * UndefinedException.
     */
    public static final int NEXT_LINK = 2;
    public static final int READ_LINK = 3;

    /**
     * Constructor.
     */
    public AtomLink(){
    }
    
    /**
     * Get the type of the link.
     */
    public int getType() {
        return this.type_;
    }

    /**
     * Get the URL.
     */
    public String getUrl() {
        return this.url_;
    }

    /**
     * Set the type of the link.
     */
    public void setType(final int value) {
        this.type_ = value;
    }

    /**
     * Set the URL.
     */
    public void setUrl(final String value) {
        this.url_ = value;
    }

    /**
     * Until set, the type is 0, which matches none of the constants, and the URL is empty.
     */
    private int type_ = 0;
    private String url_ = "";
}
