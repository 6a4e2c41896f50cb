/*
 * Wraps a database cursor as a one-pass iterator of DataEntry values. It reads the record id from
 * column 0 and, unless only keys are wanted, the blob from column 1 and the version from column 2.
 * The cursor is closed as soon as it moves past its last row, so a caller that drains the iterator
 * need not close it. getRawEntriesFromCursor can instead drain it eagerly into a list.
 */
package com.sybase.persistence;

import android.database.Cursor;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** An iterator which will iterate over the results of a cursor, returning {@link DataEntry} objects. */
final class DataEntryIterator implements Iterator<DataEntry>, Closeable {
  private final Cursor cursor;
  private final boolean keysOnly;
  private boolean next;

  /**
   * When forceReadAll is set, every row is copied into a list, which also closes the cursor, and
   * the list's iterator is returned in place of the live one.
   */
  static Iterator<DataEntry> getRawEntriesFromCursor(Cursor cursor, boolean keysOnly, boolean forceReadAll) {
    Iterator<DataEntry> internalIterator = new DataEntryIterator(cursor, keysOnly);
    if (forceReadAll) {
      List<DataEntry> entries = new ArrayList<DataEntry>();
      while (internalIterator.hasNext()) {
        entries.add(internalIterator.next());
      }
      internalIterator = entries.iterator();
    }
    return internalIterator;
  }

  DataEntryIterator(Cursor cursor, boolean keysOnly) {
    this.cursor = cursor;
    this.keysOnly = keysOnly;
    // An empty cursor is closed at once, and hasNext reports false from the start.
    if (!(next = cursor.moveToFirst())) {
      cursor.close();
    }
  }

  @Override
  public boolean hasNext() {
    return next;
  }

  @Override
  public DataEntry next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    try {
      String recordId = cursor.getString(0);
      byte[] data = keysOnly ? null : cursor.getBlob(1);
      int version = keysOnly ? 0 : cursor.getInt(2);
      return new DataEntry(recordId, data, version);
    }
    finally {
      // Sits in finally so the cursor still advances, and closes after the last row, even if
      // reading a column throws.
      if (!(next = cursor.moveToNext())) cursor.close();
    }
  }

  @Override
  public void close() throws IOException {
    // Clearing the flag makes hasNext return false after an early close, so next throws
    // NoSuchElementException instead of touching a closed cursor.
    next = false;
    cursor.close();
  }
}
