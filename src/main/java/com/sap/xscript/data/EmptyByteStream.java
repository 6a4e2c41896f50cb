/*
 * A byte stream with no content and no metadata: the first read already reports -1, the three
 * metadata getters return null, and every setter passes its argument to Ignore and then throws an
 * ImmutableException labelled ByteStream.empty.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Ignore;
import com.sap.xscript.core.ImmutableException;

class EmptyByteStream extends ByteStream {
  /**
   * Builds a new exception each time, for each setter to throw.
   */
  public ImmutableException immutable() {
    return ImmutableException.withMessage("ByteStream.empty");
  }

  @Override
  public void setEntityTag(final String value) {
    {
      Ignore.valueOf_nullableString(value);
      throw immutable();
    }
  }

  @Override
  public void setFileName(final String value) {
    {
      Ignore.valueOf_nullableString(value);
      throw immutable();
    }
  }

  @Override
  public void setMediaType(final String value) {
    {
      Ignore.valueOf_nullableString(value);
      throw immutable();
    }
  }

  @Override
  public String getEntityTag() { return null; }

  @Override
  public String getFileName() { return null; }

  @Override
  public String getMediaType() { return null; }

  /**
   * -1 is returned on every call, so a reader sees the end of the stream immediately.
   */
  @Override
  public int readByte() { return -1; }
}
