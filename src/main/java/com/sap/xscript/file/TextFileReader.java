/*
 * Decodes a UTF-8 file into chars, reading bytes in blocks from a DataFileReader and handing out
 * decoded chars one at a time. readChar keeps two buffers: decoded chars with an index into them,
 * and leftover bytes from a block that ended inside a multi-byte character. When the chars run
 * out, it appends the next block, decodes up to the split point and carries the tail over to the
 * next refill. readFile and readLines drain a whole file and then close it.
 */
package com.sap.xscript.file;

import com.sap.xscript.core.ByteBuffer;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.UTF8;
import com.sap.xscript.core.UTF8Exception;
import com.sap.xscript.data.CharStream;
import com.sap.xscript.data.StringList;

/**
 * A text file stream reader class. Assumes that the file is encoded in UTF-8.
 */
public class TextFileReader
extends CharStream
{
  // Maximum length in bytes of one UTF-8 encoded character
  private static final int MaxUTF8Len = 4;
  
  // Object properties
  private DataFileReader _input_;
  
  // Instance variables
  private ByteBuffer _bytes = new ByteBuffer();
  /**
   * Decoded chars not yet returned; _index is the next position to hand out.
   */
  private CharBuffer _chars = new CharBuffer();
  private int _index = 0;
  
  private TextFileReader() {
  }
  public void close() {
    this.get_input().close();
  }
  private DataFileReader get_input() {
    return (DataFileReader) CheckProperty.isDefined(this, "TextFileReader._input", _input_);
  }
  
  public static TextFileReader open(final String file) {
    DataFileReader input = DataFileReader.open(file);
    return newReader(file, input);
  }
  /**
   * Returns a char code from 0 to 65535, or -1 at end of file.
   */
  public int readChar() {
    CharBuffer chars = _chars;
    int index = _index;
    if (index < chars.getLength()) {
      char c = chars.get(index);
      _index = (index + 1);
      return c;
    }
    chars.clear();
    _index = 0;
    ByteBuffer bytes = _bytes;
    while (true) {
      // Requests blocks of up to 500 bytes. A null result adds nothing and is treated below as
      // input having ended.
      byte[] data = this.get_input().readBinary(500);
      if (data != null) {
        bytes.append(data);
      }
      int size = bytes.getLength();
      // The result is the split point: bytes before it are decoded now, and bytes from it on are
      // kept for a later pass, so a character split across two blocks is decoded whole.
      int end = UTF8.endLast(bytes);
      if (end != 0) {
        byte[] b1 = bytes.getRange(0, end);
        byte[] b2 = bytes.getRange(end, size);
        bytes.clear();
        bytes.append(b2);
        String newChars = UTF8.toString(b1);
        chars.append(newChars);
        char c = chars.get(0);
        _index = 1;
        return c;
      }
      // No decodable bytes and none left over means end of file.
      if (size == 0) {
        return -1;
      }
      // A leftover that has reached four bytes, or one that can no longer grow because input has
      // ended, cannot be decoded, so it is reported as an error.
      if (size >= MaxUTF8Len || data == null) {
        throw UTF8Exception.cannotDecode();
      }
    }
  }
  public static String readFile(final String file) {
    String name = FileManager.resolveName(file);
    TextFileReader input = TextFileReader.open(name);
    CharBuffer buffer = new CharBuffer();
    while (true) {
      int i = input.readChar();
      if (i == -1) {
        break;
      }
      // The mask keeps the value in char range; readChar returns 0 to 65535 here because -1
      // already ended the loop.
      buffer.add(((char)(i & 0xffff)));
    }
    input.close();
    return buffer.toString();
  }
  /**
   * Collects lines until readLine returns null, then closes the file.
   */
  public static StringList readLines(final String file) {
    StringList lines = new StringList();
    TextFileReader input = TextFileReader.open(file);
    while (true) {
      String s = input.readLine();
      if (s == null) {
        break;
      }
      lines.add(s);
    }
    input.close();
    return lines;
  }
  private void set_input(final DataFileReader input) {
    _input_ = input;
  }
  public TextFileReader withBufferSize(final int bufferSize) {
    this.get_input().withBufferSize(bufferSize);
    return this;
  }
  private static TextFileReader newReader(final String file, final DataFileReader input) {
    TextFileReader instance = new TextFileReader();
    instance.setFileName(file);
    instance.set_input(input);
    return instance;
  }
}
