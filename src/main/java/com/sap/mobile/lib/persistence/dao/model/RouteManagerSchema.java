package com.sap.mobile.lib.persistence.dao.model;

/**
 * The one row of the ROUTE_MANAGER table: the serialized routes.
 */
@Deprecated
public class RouteManagerSchema implements IDbSchema {

    private byte[] blobCloumn;

    @Override
    public String getTableName() {
        // Always the ROUTE_MANAGER table, the one table PersistenceManagerImpl.replace rewrites
        // for routes.
        return "ROUTE_MANAGER";
    }

    public byte[] getBlobCloumn() {
        return blobCloumn;
    }

    public void setBlobCloumn(byte[] blobCloumn) {
        this.blobCloumn = blobCloumn;
    }
}
