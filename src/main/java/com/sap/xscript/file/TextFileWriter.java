/*
 * Encodes text as UTF-8 and writes it through a DataFileWriter, collecting chars in a buffer
 * first. writeChar and writeString append to the buffer and encode it once it holds 200 or more
 * chars. flush and close encode whatever is left before flushing or closing the byte writer, so
 * buffered text is lost if close is skipped.
 */
package com.sap.xscript.file;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.UTF8;
import com.sap.xscript.data.CharStream;

/**
 * A text file stream writer class. Encodes the output in UTF-8.
 */
public class TextFileWriter
extends CharStream
{
  // Object properties
  private DataFileWriter _writer_;
  
  // Instance variables
  private CharBuffer _buffer = new CharBuffer();
  
  private TextFileWriter() {
  }
  public static TextFileWriter append(final String file) {
    DataFileWriter writer = DataFileWriter.append(file);
    return newWriter(file, writer);
  }
  public void close() {
    this.flush();
    this.get_writer().close();
  }
  public void flush() {
    this.forceWrite(_buffer);
    this.get_writer().flush();
  }
  /**
   * Converts the buffered chars to UTF-8 and clears the buffer before handing the bytes on; an
   * empty buffer writes nothing.
   */
  private void forceWrite(final CharBuffer buffer) {
    if (buffer.getLength() != 0) {
      byte[] binary = UTF8.toBinary(buffer.toString());
      buffer.clear();
      this.get_writer().writeBinary(binary);
    }
  }
  private DataFileWriter get_writer() {
    return (DataFileWriter) CheckProperty.isDefined(this, "TextFileWriter._writer", _writer_);
  }
  /**
   * The 200-char threshold batches encoding work; a single writeString of 1000 chars is encoded in
   * one pass.
   */
  private void maybeWrite(final CharBuffer buffer) {
    if (buffer.getLength() >= 200) {
      this.forceWrite(buffer);
    }
  }
  
  /**
   * Opening replaces an existing file, while append keeps its contents.
   */
  public static TextFileWriter open(final String file) {
    DataFileWriter writer = DataFileWriter.open(file);
    return newWriter(file, writer);
  }
  private void set_writer(final DataFileWriter writer) {
    _writer_ = writer;
  }
  /**
   * Must be called before any bytes reach the byte writer, since it rejects size changes once its
   * buffer exists.
   */
  public TextFileWriter withBufferSize(final int bufferSize) {
    this.get_writer().withBufferSize(bufferSize);
    return this;
  }
  public void writeChar(final char value) {
    CharBuffer buffer = _buffer;
    buffer.add(value);
    this.maybeWrite(buffer);
  }
  /**
   * close flushes the buffered text, so the whole string lands in the file.
   */
  public static void writeFile(final String file, final String text) {
    TextFileWriter writer = TextFileWriter.open(file);
    writer.writeString(text);
    writer.close();
  }
  public void writeString(final String text) {
    CharBuffer buffer = _buffer;
    buffer.append(text);
    this.maybeWrite(buffer);
  }
  private static TextFileWriter newWriter(final String file, final DataFileWriter writer) {
    TextFileWriter instance = new TextFileWriter();
    instance.setFileName(file);
    instance.set_writer(writer);
    return instance;
  }
}
