/*
 * Mutable row for an offline request table. Its table name picks the table PersistenceManagerImpl
 * uses, its id string is matched against BLOB_ID, its state filters reads, and its byte array
 * holds the serialized request.
 */
package com.sap.mobile.lib.persistence.dao.model;

/**
 * A row of an offline request table: the id of the request, its state and the serialized request.
 */
@Deprecated
public class RequestSchema implements IDbSchema {

    private String tableName;
    private String blobIdColumn;
    private String stateColumn;
    private byte[] blobCloumn;

    public RequestSchema() {
    }

    /**
     * Used by PersistenceManagerImpl.getEntry to rebuild a row read from the database. The array
     * is stored as given, not copied.
     */
    public RequestSchema(String tableName, String blobIdColumn, String stateColumn, byte[] blobCloumn) {
        this.tableName = tableName;
        this.blobIdColumn = blobIdColumn;
        this.stateColumn = stateColumn;
        this.blobCloumn = blobCloumn;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getBlobIdColumn() {
        return blobIdColumn;
    }

    public void setBlobIdColumn(String blobIdColumn) {
        this.blobIdColumn = blobIdColumn;
    }

    public String getStateColumn() {
        return stateColumn;
    }

    public void setStateColumn(String stateColumn) {
        this.stateColumn = stateColumn;
    }

    public byte[] getBlobCloumn() {
        return blobCloumn;
    }

    public void setBlobCloumn(byte[] blobCloumn) {
        this.blobCloumn = blobCloumn;
    }
}
