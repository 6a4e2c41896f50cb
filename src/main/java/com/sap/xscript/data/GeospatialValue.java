package com.sap.xscript.data;

/** Base class of the geospatial data types like {@link GeometryValue}.
  */
public abstract class GeospatialValue extends DataValue {
    
    /** Returns SRID code. */
    public abstract int getSrsCode();
    
    /** Returns SRS name. */
    public abstract String getSrsName();
    
    /** Writes SRID code. */
    public abstract void setSrsCode(final int value);
    
    /** Writes SRS name. */
    public abstract void setSrsName(final String value);
}
