package com.sap.smp.client.httpc.events;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Interface for the information regarding a received HTTP response.
 */
public interface IReceiveEvent extends IBaseEvent
{
	/**
	 * Returns response status code.
	 * 
	 * @return the responseStatusCode
	 */
	int getResponseStatusCode();
	
	/**
	 * Returns response URL from real connection.
	 * 
	 * @return the responseUrl
	 */
	URL getResponseURL();
	
	/**
	 * Returns receive response headers.
	 * 
	 * @return the responseHeaders
	 */
	Map<String, List<String>> getResponseHeaders();
	
	/**
	 * Returns content type from response.
	 * 
	 * @return the contentType
	 */
	String getContentType();
	
	/**
	 * Returns an input stream that may be used to retrieve the data
	 * that this object represents.
	 * 
	 * @return the input stream
	 */
	InputStream getStream();

	/**
	 * Gets reader to use it to retrieve data returned by server as text.
	 * 
	 * @return reader instance
	 */
	InputStreamReader getReader();

	/**
	 * Returns corresponding {@link ISendEvent} instance
	 * 
	 * @return ISendEvent instance
	 */
	ISendEvent getSendEvent();
	
	
  
  /**
   * A utility class with methods to simplify common operations for {@link IReceiveEvent} instances. 
   */
  final class Util
  {
    /**
     * Reads the full response body from the specified reader.
     * 
     * @param inStream
     *          the reader of the response.
     * @return the response body as String.
     * @throws IOException
     *           if an I/O error occurs during the read operation.
     */
    public static String getResponseBody(final InputStreamReader inStream) throws IOException {
      // The chunk size only bounds each read call. A 1200-character body arrives as 512, 512 and
      // 176 characters when the reader fills each request.
      final char[] readBuffer = new char[512];
      String responseBody;
      StringBuilder sb = new StringBuilder();

      int readBytes;
      do {
        // A return of 0 keeps the loop going, and only -1 ends it. The reader is not closed here;
        // that is left to the caller.
        readBytes = inStream.read(readBuffer, 0, readBuffer.length);

        if (readBytes > 0) {
          sb.append(readBuffer, 0, readBytes);
        }
      } while (readBytes >= 0);

      responseBody = sb.toString();

      return responseBody;
    }
  }
}
