/*
 * Plain holder that pairs an entity set with a structure type, each stored in a private field and
 * set and read through its own accessor pair.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public class ExpectedItem {
    public StructureType getDerivedType() {
        return derivedType_;
    }
    
    /**
     * Unlike getDerivedType, this passes the field through CheckProperty.isDefined with the key
     * "ExpectedItem.entitySet" instead of returning it directly.
     */
    public EntitySet getEntitySet() {
        return (EntitySet)CheckProperty.isDefined(this, "ExpectedItem.entitySet", entitySet_);
    }
    
    public void setDerivedType(final StructureType value) {
        derivedType_ = value;
    }
    
    public void setEntitySet(final EntitySet value) {
        entitySet_ = value;
    }
    
    public ExpectedItem() {
    }
    
    private StructureType derivedType_;
    private EntitySet entitySet_;
}
