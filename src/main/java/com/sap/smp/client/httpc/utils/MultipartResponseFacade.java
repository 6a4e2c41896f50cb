package com.sap.smp.client.httpc.utils;

import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.listeners.IResponseListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * This class provides basic functionality for parsing multipart server responses.
 * Each part is expected to contain an embedded HTTP response (status line, headers and body).
 * Nested multipart parts are followed through their boundaries. Every parsed part is reported
 * via {@link #onPartReceived(int, String, Map, String)}.
 */
public abstract class MultipartResponseFacade implements IResponseListener
{
	/**
	 * Parses the multipart response and calls {@link #onPartReceived(int, String, Map, String)} 
	 * for each part. Error responses are passed to {@link #onErrorReceived(IReceiveEvent)} and empty
	 * bodies to {@link #onEmptyBody(IReceiveEvent)}. When handling is done, 
	 * {@link #onResponseHandlingFinished(IReceiveEvent)} is called.
	 */
	@Override
	public final void onResponseReceived(IReceiveEvent e) throws IOException 
	{
		InputStream input = e.getStream();
		// Status 400 or above skips all parsing; the handler gets the raw event and handling is
		// still reported as finished.
		if (e.getResponseStatusCode() >= 400)
		{
			// Don't try to interpret response in this case.
			this.onErrorReceived(e);
			this.onResponseHandlingFinished(e);
			return;
		}
		else
		{
			final BoundedBufferedReader reader = new BoundedBufferedReader(new InputStreamReader(input, "UTF-8"));
			final Stack<String> boundary = new Stack<String>();
			String boundaryEnd = null; // closing boundary of the innermost multipart
			
			// Reads one character ahead and rewinds, to tell an empty body from content without
			// consuming anything.
			reader.mark(1);
			int read = reader.read(new char[1]);
			reader.reset();
			if (read == -1)
			{
				// no actual content is sent
				this.onEmptyBody(e);
				this.onResponseHandlingFinished(e);
				return;
			}
			
			// Step 1
			// Scan header fields for "content-type:" to find boundary
			List<String> contentType = e.getResponseHeaders().get("content-type");
			// The boundary comes from the last content-type value holding " boundary="; a missing
			// content-type header throws NullPointerException here.
			for (String t : contentType)
			{
				String b = extractBoundary(t);
				if (b != null)
				{
					boundary.push(b);
					boundaryEnd = b + "--";
				}
			}
			if (boundary.size() == 0)
				throw new IOException("Malformed multipart message: No boundary is specified in response header");
			
			// First line is skipped, this should be the opening boundary.
			reader.readLine();

			
			// STEP 2
			// Read each individual part
			String line;
			while (true)
			{
				// Set when this part's headers declare a nested multipart, whose opening boundary
				// and first part headers must then be skipped.
				int partialBoundary = 0;
				// Read all headers of the next coming sub-part of reply
				while (!"".equals(line = reader.readLine()))
				{
					if (line == null)
						throw new IOException("Malformed multipart message: Unexpected end of content");
					
					// A nested multipart part brings its own boundary
					if (line.startsWith("Content-Type: "))
					{
						String b = extractBoundary(line);
						if (b != null)
						{
							boundary.push(b);
							boundaryEnd = b + "--";
							partialBoundary = 1;
						}
					}
				}
				
				// The line after the nested part headers must equal the new boundary, otherwise
				// parsing stops with an exception.
				if (partialBoundary != 0)
				{
					// Skip the opening nested boundary and the headers of its first part
					if (!boundary.peek().equals(reader.readLine()))
						throw new IOException("Malformed multipart message: boundary mismatch");
					while (!"".equals(line = reader.readLine()))
						if (line == null)
							throw new IOException("Malformed multipart message: Unexpected end of content");
				}
				
				// next in stream is the status line of the embedded response
				int responseCode = -1;
				String responseCodeLine = reader.readLine();
				if (responseCodeLine == null)
					throw new IOException("Malformed multipart message: Unexpected end of content");
				String responseCodeElements[] = responseCodeLine.split(" ");
				// A status line with no space leaves the status at -1 instead of failing.
				if (responseCodeElements.length > 1)
				{
					try { responseCode = Integer.parseInt(responseCodeElements[1]); }
					catch (NumberFormatException ex)
					{
						throw new IOException("Malformed multipart message: cannot get response code", ex);
					}
				}
				
				// Collect the headers of the embedded response
				Map<String, List<String>> headers = new HashMap<String, List<String>>();

				String contentTypeStr = null;
			    while(((line = reader.readLine()) != null) )
			    {
			    	if ("".equals(line))
			    		break;
			    	
			    	// register intermediate map of headers
			    	int x = line.indexOf(": ");
			    	if (x > -1)
			    	{
			    		String headerName = line.substring(0, x);
			    		// The value keeps the leading space after the colon, e.g. "Content-Type:
			    		// text/plain" stores " text/plain".
			    		String headerValue = line.substring(x + 1);
			    		List<String> ar = headers.get(headerName);
			    		if (ar == null)
			    		{
			    			ar = new LinkedList<String>();
			    			headers.put(headerName, ar);
			    		}
			    		ar.add(headerValue);
			    		
			    		// remember content-type without its parameters
			    		if ("Content-Type".equals(headerName))
			    		{
			    			// Type without parameters, e.g. " application/json; charset=utf-8"
			    			// gives " application/json", still with the leading space.
			    			x = headerValue.indexOf(';');
			    			if (x == -1) x = headerValue.length();
			    			contentTypeStr = headerValue.substring(0, x);
			    		}
			    	}
			    }
			    if (line == null)
			    	throw new IOException("Malformed multipart message: Unexpected end of content");
			    
			    // Read the body lines up to the next boundary
			    StringBuilder rsp = new StringBuilder();
			    while ((line = reader.readLine()) != null)
			    {
			    	// Body lines are joined without separators, so line breaks inside a part body
			    	// are lost.
			    	if (boundary.peek().equals(line) || boundaryEnd.equals(line))
			    			break;
			    	rsp.append(line);
			    }
				if (line == null)
					throw new IOException("Premature end of multipart response");
			    
				// notify user
				this.onPartReceived(responseCode, contentTypeStr, headers, rsp.toString());
				
				// Check whether nested boundary state should be popped
				if (boundary.size() > 1 && line.equals(boundaryEnd))
				{
					boundary.pop();
					boundaryEnd = boundary.peek() + "--";
					// skip empty lines after the closing nested boundary
					do
					{
						line = reader.readLine();
					}
					while ("".equals(line));
				}
				// the closing outer boundary ends the response
				if (boundaryEnd.equals(line))
					break;
			}
		}
		this.onResponseHandlingFinished(e);
	}
	
	/**
	 * The method extracts boundary from a HTTP header line.
	 * @param param Line of HTTP response packet
	 * @return Boundary string prefixed with "--", or null if the line has no boundary.
	 */
	private static String extractBoundary(String param)
	{
		int x = param.indexOf(" boundary=");
		if (x > -1)
		{
			String b = param.substring(x + 10);
			int y = b.indexOf(';');
			if (y > -1)
				b = b.substring(0, y);
			b = b.trim();
			if (b.length() > 1 && b.startsWith("\"") && b.endsWith("\""))
				b = b.substring(1, b.length() - 1);
			return "--" + b;
		}
		return null;
	}
	
	/**
	 * Specifies action to be executed when response from the server indicates error.
	 * @param event An event object that provides access to the received data.
	 */
	protected abstract void onErrorReceived(IReceiveEvent event) throws IOException;
	
	/**
	 * Specifies action to be executed when an empty response is received.
	 * @param event An event object that provides access to the received data.
	 */
	protected abstract void onEmptyBody(IReceiveEvent event);

	/**
	 * Called each time a new part is read from multipart stream.
	 * @param status 
	 * @param contentTypeStr
	 * @param headers
	 * @param s
	 */
	protected abstract void onPartReceived(int status, String contentTypeStr, Map<String, List<String>> headers, String s);
	
	/**
	 * Called when response has been processed, whether content is available or not.
	 */
	protected abstract void onResponseHandlingFinished(IReceiveEvent event);
}
