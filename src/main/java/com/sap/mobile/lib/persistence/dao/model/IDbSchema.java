package com.sap.mobile.lib.persistence.dao.model;

/**
 * A row of a table of the persistence manager; the table is named by the row.
 */
@Deprecated
public interface IDbSchema {

    /**
     * Names the table a row of this type belongs to; PersistenceManagerImpl reads and writes that
     * table.
     */
    String getTableName();
}
