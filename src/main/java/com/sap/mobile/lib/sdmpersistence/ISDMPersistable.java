package com.sap.mobile.lib.sdmpersistence;

import java.io.BufferedReader;
import java.io.BufferedWriter;

/**
 * An object that writes its state to a writer and reads it back.
 */
public interface ISDMPersistable
{
    void write(BufferedWriter writer) throws SDMPersistenceException;

    /**
     * Reads back what write wrote, in the same order.
     */
    void read(BufferedReader reader) throws SDMPersistenceException;
}
