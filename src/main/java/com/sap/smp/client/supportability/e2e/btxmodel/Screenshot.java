package com.sap.smp.client.supportability.e2e.btxmodel;

import com.sap.smp.client.supportability.e2e.BTXSerializationException;

/**
 * Screenshot of a transaction step, held as base64 text, which needs no XML escaping.
 */
public class Screenshot {
    protected String value;

    public Screenshot(String value) {
        this.value = value;
    }

    /**
     * Value is required. The fragment starts with indent and has no trailing newline.
     */
    public String serialize(String indent) throws BTXSerializationException {
        // A null value fails instead of emitting an empty element; an empty string still passes.
        if (this.value == null) {
            throw new BTXSerializationException("Serialization failed for Screenshot. Value is missing.", null);
        }
        // E.g. indent "  " and value "xyz" give "  <Screenshot>xyz</Screenshot>".
        return indent + "<Screenshot>" + this.value + "</Screenshot>";
    }
}
