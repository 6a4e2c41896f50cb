package com.sap.maf.tools.logon.core.reg;

import com.sap.maf.tools.logon.core.LogonCoreException;

/**
 * Application Settings property whose value can be updated.
 * 
 */
@Deprecated
public class AppSettingsProperty extends AppSettingsReadOnlyProperty {

	private static final long serialVersionUID = 6888183329492746585L;
	private boolean dirty;

    /**
     * Constructor
     * @param value
     */
    AppSettingsProperty(Object value) {
        super(value);
    }

    /**
     * Application Settings Property has been modified/dirty
     * @return
     */
    public boolean isDirty() {
        return this.dirty;
    }

    /**
     * Set an updated value to this Application Settings Property
     * @param value
     * @throws LogonCoreException
     */
    public void setValue(Object value) throws LogonCoreException {
        // Any call sets dirty, even if the new value is the same as the old one.
        this.value = value;
        this.dirty = true;
    }
}
