package com.sap.mobile.lib.persistence;

import java.io.BufferedReader;
import java.io.BufferedWriter;

/**
 * An object that writes its state to a writer and reads it back.
 */
@Deprecated
public interface IPersistable
{
    void write(BufferedWriter writer) throws PersistenceException;

    /**
     * Reads back what write wrote, in the same order.
     */
    void read(BufferedReader reader) throws PersistenceException;
}
