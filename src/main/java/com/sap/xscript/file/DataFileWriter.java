/*
 * Writes bytes to a file through an in-memory buffer, which is flushed to a buffered file stream
 * whenever it fills. open deletes any existing file and then delegates to append, which opens the
 * stream in append mode. writeByte and writeBinary add bytes and flush when the buffer reaches the
 * buffer size, and close flushes the remaining bytes before closing. The buffer is created lazily
 * on first use, so withBufferSize must be called before any write or flush.
 */
package com.sap.xscript.file;

import com.sap.xscript.core.ByteBuffer;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.NullableObject;
import com.sap.xscript.core.RuntimeIOException;
import com.sap.xscript.data.ByteStream;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A binary file stream writer class.
 */
public class DataFileWriter
extends ByteStream
{
  // Instance variables
  private OutputStream output;
  /**
   * Null until the first write or flush; once it exists, writing has started.
   */
  private ByteBuffer _buffer;
  private int _bufferSize = 0;
  
  private DataFileWriter() {
  }
  public static DataFileWriter append(final String file) {
    DataFileWriter writer = newWriter(file);
    String fileName = FileManager.resolveName(file);
    try {
      writer.output = new BufferedOutputStream(new FileOutputStream(fileName, true));
    } catch (IOException e) {
      throw FileException.withCause(new RuntimeIOException(e));
    }
    return writer;
  }
  public void close() {
    this.flush();
    try {
      output.close();
    } catch (IOException e) {
      throw FileException.withCause(new RuntimeIOException(e));
    }
  }
  public void flush() {
    this.flushBuffer();
  }
  /**
   * Writes the buffered bytes, pushes them through the underlying stream and empties the buffer.
   * An empty buffer is skipped without touching the stream.
   */
  private void flushBuffer() {
    ByteBuffer buffer = this.getBuffer();
    int length = buffer.getLength();
    if (length == 0) {
      return;
    }
    try {
      output.write(buffer.internalArray(), 0, length);
      output.flush();
      buffer.clear();
    } catch (IOException e) {
      throw FileException.withCause(new RuntimeIOException(e));
    }
  }
  private ByteBuffer getBuffer() {
    this.initBuffer();
    return (ByteBuffer) NullableObject.getValue(_buffer);
  }
  /**
   * Falls back to 4096 bytes when no size was set.
   */
  private void initBuffer() {
    if (_buffer == null) {
      if (_bufferSize == 0) {
        _bufferSize = 4096;
      }
      _buffer = new ByteBuffer(_bufferSize);
    }
  }
  
  /**
   * Deleting first means the append-mode stream starts on an empty file, so opening behaves like
   * truncation.
   */
  public static DataFileWriter open(final String file) {
    if (FileManager.fileExists(file)) {
      FileManager.deleteFile(file);
    }
    return DataFileWriter.append(file);
  }
  /**
   * Refused once the buffer exists, because the flush threshold must match the size the buffer was
   * created with.
   */
  public DataFileWriter withBufferSize(final int bufferSize) {
    if (_buffer != null) {
      throw FileException.withMessage("The buffer size cannot be changed after writing has started.");
    }
    if (bufferSize < 1) {
      throw FileException.withMessage("Bad buffer size (" + IntFunction.toString(bufferSize) + ")");
    }
    _bufferSize = bufferSize;
    return this;
  }
  /**
   * Tracks the length locally instead of re-reading it after each add. For example, with a buffer
   * size of 4 and an empty buffer, 10 bytes cause flushes after bytes 4 and 8, leaving two bytes
   * buffered until the next flush.
   */
  public void writeBinary(final byte[] data) {
    int size = data.length;
    ByteBuffer buffer = this.getBuffer();
    int len = buffer.getLength();
    int limit = _bufferSize;
    for (int i = 0; i < size; i += 1) {
      buffer.add(data[i]);
      len += 1;
      if (len == limit) {
        this.flushBuffer();
        len = 0;
      }
    }
  }
  public void writeByte(final byte value) {
    this.initBuffer();
    ByteBuffer buffer = this.getBuffer();
    buffer.add(value);
    // An equality test is enough because bytes arrive one at a time here and every flush empties
    // the buffer, so the length never passes the size.
    if (buffer.getLength() == _bufferSize) {
      this.flushBuffer();
    }
  }
  /**
   * close also flushes, so any bytes still in the buffer reach the file.
   */
  public static void writeFile(final String file, final byte[] data) {
    DataFileWriter writer = DataFileWriter.open(file);
    writer.writeBinary(data);
    writer.close();
  }
  private static DataFileWriter newWriter(final String file) {
    DataFileWriter instance = new DataFileWriter();
    instance.setFileName(file);
    return instance;
  }
}
