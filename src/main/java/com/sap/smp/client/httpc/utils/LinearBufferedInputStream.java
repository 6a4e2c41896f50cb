package com.sap.smp.client.httpc.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This is an implementation of the {@link java.io.BufferedInputStream}, alternative with more linear
 * allocation and data copying in great amounts. This implementation, unlike the one in the standard
 * library, is helpful in applications that imply linear access to the data.
 * <p/>
 * This class is not inherently thread-safe and should not be used for concurrent data processing.
 */
public class LinearBufferedInputStream extends FilterInputStream
{
  /** The internal buffer array where the data is stored. */
  private byte[]      buf;

  /**
   * The index of one greater than the index of the last valid byte in the buffer. This value is always in the range
   * <code>0</code> through <code>buf.length</code>.
   */
  private int         count;

  /** The index of the next character to read from the input buffer. */
  private int         pos;

  /** Buffer size */
  private final int   bufferSize;

  /** Buffer for single-byte reads */
  private final byte[] singleByteReadBuf = new byte[1];

  /** The underlying input stream, kept so that it can be closed after end of stream. */
  private InputStream source;

  /**
   * The number of bytes that may be read after a mark before the mark is dropped. If this value is
   * <code>-1</code>, then there is no mark.
   */
  private int         readLimit          = -1;

  /**
   * Creates a {@code LinearBufferedInputStream} with the specified buffer size, and saves its argument, the input stream
   * {@code in}, for later use. An internal buffer array of length {@code size} is created and stored in {@code buf}.
   *
   * @param in the underlying input stream.
   * @param size the buffer size.
   * @exception IllegalArgumentException if {@code size <= 0}.
   */
  public LinearBufferedInputStream(InputStream in, int size)
  {
    super(in);
    if (size <= 0)
    {
      throw new IllegalArgumentException("Buffer size is not positive: " + size);
    }
    bufferSize = size;
    buf = new byte[bufferSize];
    source = in;
  }

  @Override
  public int read() throws IOException
  {
    // FilterInputStream.read(byte[]) goes through read(byte[], int, int) below. Masking keeps data
    // bytes in 0..255, so -1 only ever means end of stream.
    if (read(singleByteReadBuf) > 0)
    {
      return singleByteReadBuf[0] & 0xFF;
    }
    return -1;
  }

  /**
   * Reads up to {@code desiredBytes} bytes, serving buffered data first. While a mark is set, the data read
   * is kept in the buffer so that it can be read again after {@link #reset()}.
   */
  @Override
  public int read(byte[] dbuf, int offset, int desiredBytes) throws IOException
  {
      int bytesRead = 0;

      /*
       * 1. If there is nothing read into the current buffer yet, then always read into it. No mark yet.
       * 2. If there are no requests to read in amount of data more than buffer size, then read into it.
       * 3. If there are any bytes in the buffer, that can be returned, return them instead.
       */
      if (readLimit <= 0 && pos == count && desiredBytes < bufferSize)
      {
          // in is set to null once the underlying stream returns nothing, so later calls report -1
          // without touching it again.
          if (in == null)
          {
              return -1;
          }
          // The buffer is refilled only when it is drained, no mark is set and the request is
          // smaller than the buffer. Larger requests are read straight into dbuf further down.
          final int internalBytesRead = in.read(buf);
          if (internalBytesRead > 0)
          {
              pos = 0;
              count = internalBytesRead;
          }
          else
          {
              in = null;
              return -1;
          }
      }

      // before a mark has been set
      if (readLimit <= 0)
      {
          int availableInBuffer = Math.min(desiredBytes, count - pos);

          if (availableInBuffer > 0)
          {
              System.arraycopy(buf, pos, dbuf, offset, availableInBuffer);

              pos += availableInBuffer;
              bytesRead += availableInBuffer;

              offset += availableInBuffer;
              desiredBytes -= availableInBuffer;
          }

          // There is at most one underlying read per call, so fewer bytes than requested may come
          // back.
          if (desiredBytes > 0 && in != null && bytesRead == 0)
          {
              final int internalBytesRead = in.read(dbuf, offset, desiredBytes);

              if (internalBytesRead > 0)
                  bytesRead += internalBytesRead;
              else
                  in = null;
          }
      }

      // from now on marks should be accounted for, additional IO calls should be avoided
      else
      {
          // While marked, every byte handed out stays in buf from index 0 on, so reset can replay
          // it.
          int buffered = Math.min(desiredBytes, count - pos);

          if (buffered > 0)
          {
              System.arraycopy(buf, pos, dbuf, offset, buffered);
              pos += buffered;

              bytesRead += buffered;

              offset += buffered;
              desiredBytes -= buffered;

              // The read went past the read limit: the mark is dropped and the unread data is moved
              // into a buffer of the default size.
              if (pos > readLimit)
              {
                  // invalidate the mark, the data before the current position is no longer kept
                  byte[] replacementBuffer = buf.length == bufferSize ? buf : new byte[bufferSize];
                  // The mark is dropped because more than readLimit bytes were read since mark().
                  // The unread tail moves to the front of a buffer of the original size.
                  final int newCount = count - pos;
                  count = newCount;
                  if (count > 0)
                  {
                      System.arraycopy(buf, pos, replacementBuffer, 0, count);
                  }
                  buf = replacementBuffer;
                  pos = 0;
                  readLimit = -1;

                  // keep on reading
                  if (desiredBytes > 0)
                  {
                      // readLimit is now -1, so this call takes the unmarked path.
                      int tmp = read(dbuf, offset, desiredBytes);
                      desiredBytes = 0;
                      if (tmp > 0)
                          bytesRead += tmp;
                  }
              }
          }

          if (desiredBytes > 0 && in != null && bytesRead == 0)
          {
              // pos equals count here, because buffered bytes were used first. The buffer grows in
              // whole blocks: bufferSize 100, pos 150 and desiredBytes 120 give 3 blocks, or 300
              // bytes.
              if (pos + desiredBytes > buf.length)
              {
                  // recreate a new buffer
                  int blocks = (pos + desiredBytes) / bufferSize + ((pos + desiredBytes) % bufferSize > 0 ? 1 : 0);
                  byte[] replacementBuffer = new byte[blocks * bufferSize];
                  if (count > 0)
                      System.arraycopy(buf, 0, replacementBuffer, 0, count);
                  buf = replacementBuffer;
              }

              // New bytes are appended after the kept data and then copied out, so they are also
              // replayed after reset.
              final int internalBytesRead = in.read(buf, pos, desiredBytes);
              if (internalBytesRead > 0)
              {
                  count += internalBytesRead;
                  bytesRead += internalBytesRead;
                  System.arraycopy(buf, pos, dbuf, offset, internalBytesRead);
                  pos += internalBytesRead;
                  // Everything in buf has already been handed out, so dropping the mark can
                  // discard the buffer whole.
                  if (pos > readLimit)
                  {
                      buf = new byte[bufferSize];
                      pos = 0;
                      count = 0;
                      readLimit = -1;
                  }
              }
              else
                  in = null;
          }
      }

      // A call that yielded no bytes is reported as end of stream.
      return bytesRead > 0 ? bytesRead : -1;
  }

  /**
   * Returns the number of bytes left in the input buffer plus the number of bytes available from
   * the underlying input stream.
   */
  @Override
  public int available() throws IOException
  {
    return (count - pos) + (in != null ? in.available() : 0);
  }

  @Override
  public long skip(long n) throws IOException
  {
    if (n <= 0)
      return 0;
    byte[] skipBuf = new byte[(int) Math.min(n, bufferSize)];
    int skipped = read(skipBuf, 0, skipBuf.length);
    return skipped > 0 ? skipped : 0;
  }

  @Override
  public void close() throws IOException
  {
    // Buffered bytes can still be read after close. Only further reads from the underlying stream
    // stop.
    if (source != null)
      source.close();
    source = null;
    in = null;
  }

  /**
   * Marks this stream and moves the unread buffered data to the start of the buffer
   */
  @Override
  public void mark(int readLimit)
  {
    if (readLimit <= 0)
        throw new IllegalArgumentException("Read limit should be positive");
    this.readLimit = readLimit;
    // For example, pos 30 and count 100 move 70 bytes to 0..69. The mark is therefore always at
    // index 0, and reset only has to set pos.
    pushBackData();
  }

  private void pushBackData()
  {
    if (pos > 0)
    {
      count = count - pos;
      if (count > 0)
          System.arraycopy(buf, pos, buf, 0, count);
      pos = 0;
    }
  }

  @Override
  public void reset() throws IOException
  {
      // Also thrown once the mark has been dropped by reading past readLimit.
      if (readLimit <= 0)
          throw new IOException("Stream is not marked");
      pos = 0;
  }

  @Override
  public boolean markSupported()
  {
    return true;
  }
}
