package com.sap.xscript.atom;

import com.sap.xscript.data.EntitySet;

/**
 * Defaults the given Entity-Set to the 'undefined' value entity-set if given value is null.
 *
 * @category Internal
 */
@SuppressWarnings("static-method")
abstract class Default_undefined_EntitySet {

    /**
     * Maps null to EntitySet.undefined and returns every other value unchanged.
     */
    public static EntitySet ifNull(final EntitySet value) {
        if (value == null) {
            return EntitySet.undefined;
        }

        return value;
    }
}
