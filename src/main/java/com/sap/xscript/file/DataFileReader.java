/*
 * Reads a file's bytes one at a time through a refillable chunk buffer that sits on a buffered
 * file stream. open resolves the path and opens the stream. readByte serves bytes from the current
 * chunk and calls readMore to load the next chunk when the offset reaches the length; it returns
 * -1 once the stream yields no more bytes. readFile drains a whole file this way into a byte
 * array, and close must be called to release the stream.
 */
package com.sap.xscript.file;

import com.sap.xscript.core.ByteBuffer;
import com.sap.xscript.core.ByteFunction;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.RuntimeIOException;
import com.sap.xscript.data.ByteStream;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A binary file stream reader class.
 */
public class DataFileReader
extends ByteStream
{
  // Instance variables
  private InputStream input;
  /**
   * Current chunk. Valid bytes sit at indices 0 to _length-1, and _offset is the next one to
   * return, so _offset < _length means unread data remains.
   */
  private ByteBuffer _buffer = new ByteBuffer(0);
  private int _length = 0;
  private int _offset = 0;
  /**
   * Zero means no size has been chosen yet, in which case readMore uses 4096.
   */
  private int _bufferSize = 0;
  
  private DataFileReader() {
  }
  public void close() {
    try {
      input.close();
    } catch (IOException e) {
      throw FileException.withCause(new RuntimeIOException(e));
    }
  }
  public static DataFileReader open(final String file) {
    DataFileReader reader = newReader(file);
    String name = FileManager.resolveName(file);
    try {
      reader.input = new BufferedInputStream(new FileInputStream(name));
    } catch (IOException e) {
      throw FileException.withCause(new RuntimeIOException(e));
    }
    return reader;
  }
  /**
   * Loops instead of recursing, so a refill that yields bytes is read at once. Each returned value
   * is 0 to 255, so it cannot clash with the -1 end marker.
   */
  public int readByte() {
    while (true) {
      if (_offset < _length) {
        return ByteFunction.toUnsigned(_buffer.get(_offset++));
      }
      if (!readMore()) {
        return -1;
      }
    }
  }
  public static byte[] readFile(final String file) {
    String name = FileManager.resolveName(file);
    DataFileReader input = DataFileReader.open(name);
    ByteBuffer buffer = new ByteBuffer();
    while (true) {
      int i = input.readByte();
      if (i == -1) {
        break;
      }
      // Masking takes the low eight bits of the 0 to 255 value back into a byte; for example, 200
      // becomes byte -56.
      buffer.add(((byte)(i & 0xff)));
    }
    input.close();
    return buffer.toBinary();
  }
  /**
   * Returns true when at least one byte was loaded, after replacing the chunk and resetting the
   * offset to 0. Returns false to signal end of data.
   */
  private boolean readMore() {
    if (_bufferSize == 0) {
      _bufferSize = 4096;
    }
    try {
      byte[] array = new byte[_bufferSize];
      int len = input.read(array, 0, _bufferSize);
      // A negative count from read means end of stream. Folding it into zero lets one branch
      // handle both cases.
      if (len < 0) {
        len = 0;
      }
      if (len == 0) {
        _buffer = new ByteBuffer(0);
        _length = 0;
        _offset = 0;
        return false;
      }
      _buffer = ByteBuffer.withArray(array, len);
      _length = len;
      _offset = 0;
    } catch (IOException e) {
      throw FileException.withCause(new RuntimeIOException(e));
    }
    return true;
  }
  /**
   * Validates before changing anything, so a rejected size such as 0 leaves the reader unchanged.
   * The new size takes effect at the next refill, and the method returns this for chaining.
   */
  public DataFileReader withBufferSize(final int bufferSize) {
    if (bufferSize < 1) {
      throw FileException.withMessage("Bad buffer size (" + IntFunction.toString(bufferSize) + ")");
    }
    _length = 0;
    _offset = 0;
    _bufferSize = bufferSize;
    return this;
  }
  private static DataFileReader newReader(final String file) {
    DataFileReader instance = new DataFileReader();
    instance.setFileName(file);
    return instance;
  }
}
