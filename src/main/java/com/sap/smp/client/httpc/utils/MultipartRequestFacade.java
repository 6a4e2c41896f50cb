package com.sap.smp.client.httpc.utils;

import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.events.ITransmitEvent;
import com.sap.smp.client.httpc.listeners.IRequestListener;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * An abstract request listener that writes a multipart request body.
 * The "Content-Type" header is set according to the given {@link TypeSelector}. While the body
 * is sent, the parts are queried one by one via {@link #nextPart()} and written between the
 * multipart boundaries; the part contents are supplied by the onXXX overrides.<br>
 * <br>
 * If header modifying operations are performed in an override of 
 * {@link #onRequestHeaderSending(ISendEvent)}, they must not be overwritten by a later call of
 * the superclass implementation, which sets the "Content-Type" header.
 */
public abstract class MultipartRequestFacade implements IRequestListener 
{
	/**
	 * Specifies the type of multipart message to send to server. Use this enumeration
	 * to notify this object about subtype of the "Content-Type" header.
	 */
	public enum TypeSelector { HttpRequests, FormData };
	
	// Constants
	protected static final String CONTENT_ID_TO_MIME = "Content-IDToMIME";
	/**
	 * The same boundary is used for every message, so the body text is never scanned for it; a
	 * part whose content contains a line starting with "--" plus this value would end the part
	 * early for the receiver.
	 */
	private static final String MULTIPART_BOUNDARY = "M1n7R0ncs0l74rc4Fa\'ty0lM0g0770lyan47a\'jEsRaj7a4K0d";
	/**
	 * Nested boundaries are this value prefixed with the nesting depth, e.g. depth 2 gives "2" +
	 * boundary + "__", so each level has a distinct delimiter.
	 */
	private static final String EMBEDDED_MULTIPART_BOUNDARY = MULTIPART_BOUNDARY + "__";
	
	/**
	 * StartMultipart and FinishMultipart must be returned in matching pairs by nextPart(); an
	 * unmatched FinishMultipart drives the depth below zero and later separators use a negative
	 * prefix.
	 */
	public enum PartType { StartMultipart, FinishMultipart, SimpleRequest, PlainText, FormData };
	
	/**
	 * Arguments that are passed to constructing the "simple request" part of the multipart message.
	 */
	public static class HttpRequestParameters
	{
		public HttpMethod method;
		public URL url;
		/**
		 * Initialized here so callers can put headers without a null check, and so the no-argument
		 * constructor yields an empty map.
		 */
		public Map<String,String> headers = new HashMap<String,String>();
		
		/**
		 * Creates empty request parameters. It is necessary to specify {@link HttpMethod} and 
		 * {@link URL} properties before using this object (call to another constructor is 
		 * suggested, instead).
		 */
		public HttpRequestParameters()
		{
			
		}
		
		/**
		 * Creates new request parameters with set method(e.g. POST), request URL with
		 * protocol, host and port defined, and optional headers. The given headers are copied.
		 * @param method
		 * @param url
		 * @param headers
		 */
		public HttpRequestParameters(HttpMethod method, URL url, Map<String,String> headers)
		{
			this.method = method;
			this.url = url;
			// With null headers the map stays empty; otherwise entries are copied, so later
			// changes to the caller's map are not seen.
			if (headers != null)
				this.headers.putAll(headers);
		}
	}
	
	/**
	 * Arguments that are passed to constructing the "form data" part of the multipart message.
	 */
	public static class FormDataParameters
	{
		public String fieldName;
		public String fileName;
		public Map<String,String> headers = new HashMap<String,String>();
		
		/**
		 * Creates empty Form-Data parameters object. You need to specify the field name
		 * and optionally, certain headers, in order to create correct Form Data. If you need
		 * to send a file, use fileName field to set name of a file on client.
		 */
		public FormDataParameters()
		{
			
		}
		
		/**
		 * Creates a Form Data object with set attributes.
		 * @param fieldName Name of the html field where you want to send form data
		 * @param fileName Name of the file client is actually sending over network. 
		 * Set <i>null</i> value if you are not sending a file.
		 * @param headers Headers of this part (different from main HTTP headers of the 
		 * multipart message). If null, an empty header map is used.
		 */
		public FormDataParameters(String fieldName, String fileName, Map<String,String> headers)
		{
			// Unlike HttpRequestParameters, the given map is kept by reference, not copied, so
			// changes made by the caller before writing still show up.
			if (headers != null)
				this.headers = headers;
			this.fieldName = fieldName;
			this.fileName = fileName;
		}
		
		/**
		 * Creates a Form Data object with set attributes and no file name.
		 * @param fieldName Name of the html field where you want to send form data
		 * @param headers Headers of this part (different from main HTTP headers of the 
		 * multipart message). If null, an empty header map is used.
		 */
		public FormDataParameters(String fieldName, Map<String,String> headers)
		{
			if (headers != null)
				this.headers = headers;
			this.fieldName = fieldName;
		}
	}
		
	/**
	 * Current nesting level of embedded multiparts; 0 means the outer message. It selects the
	 * boundary that writeSeparator writes.
	 */
	private int depth = 0;
	private final TypeSelector type;
	
	/**
	 * Creates new message with subtype of message being defined by given {@link TypeSelector}.
	 * @param type
	 */
	public MultipartRequestFacade(TypeSelector type)
	{
		this.type = type;
	}
	
	/**
	 * Sets the multipart "Content-Type" header with the boundary used in the body.
	 */
	@Override
	public Object onRequestHeaderSending(ISendEvent event) 
	{
		// set the content-type with appropriate boundary
		Map<String,String> headers = event.getRequestHeaders();
		// A type value with no case here leaves Content-Type unset, and the body would still be
		// written with boundaries.
		switch (this.type)
		{
			case HttpRequests:
				headers.put("Content-Type", "multipart/mixed; boundary=" + MULTIPART_BOUNDARY);
				break;
				
			case FormData:
				// The parameters are separated by a semicolon, as for multipart/mixed.
				headers.put("Content-Type", "multipart/form-data; boundary=" + MULTIPART_BOUNDARY);
				break;
		}
		return null;
	}
	
	@Override
	public final Object onRequestBodySending(ITransmitEvent event) throws IOException 
	{
		OutputStream os = event.getStream();
		// Leading CRLF before the first boundary, so the first delimiter starts on its own line.
		os.write("\r\n".getBytes("UTF-8"));
		
		// Runs once, before the first nextPart() call, so subclasses can build the state that
		// nextPart() reads.
		this.onPrepareSending(event);
		
		PartType part;
		// Depth is not reset on exit; if parts leave embedded multiparts open, the closing
		// separator below ends the innermost one rather than the outer message.
		while ((part = this.nextPart()) != null)
		{
			switch (part)
			{
				case StartMultipart:
					// Embedded multipart, simple request and form-data parts are rejected when
					// they do not match the message type, by throwing before anything of the part
					// is written.
					if (this.type == MultipartRequestFacade.TypeSelector.FormData)
						throw new IOException("Cannot start embedded multipart request in Form-Data message");
					this.startMultipart(os);
					break;
					
				case FinishMultipart:
					if (this.type == MultipartRequestFacade.TypeSelector.FormData)
						throw new IOException("Cannot close embedded multipart request in Form-Data message");
					this.finishMultipart(os);
					break;
					
				case PlainText:
					// A plain-text part has no part headers: the CRLF right after the separator
					// ends the empty header block.
					this.writeSeparator(os, false);
					os.write("\r\n".getBytes("UTF-8"));
					this.onSendingBody(event);
					os.write("\r\n".getBytes("UTF-8"));
					break;
					
				case SimpleRequest:
					if (this.type == TypeSelector.FormData)
						throw new IOException("Cannot start HTTP request in Form-Data message");
					this.writeSeparator(os, false);
					// A new parameter object per part, so values set for one part never carry over
					// to the next.
					HttpRequestParameters param = new HttpRequestParameters();
					this.onSettingSimpleRequestParameters(param);
					writeSimpleRequestHeader(os, param);
					os.write("\r\n".getBytes("UTF-8"));
					this.onSendingBody(event);
					// Trailing CRLF so the next boundary begins on a new line even if the body did
					// not end with one.
					os.write("\r\n".getBytes("UTF-8"));
					break;
					
				case FormData:
					if (this.type == TypeSelector.HttpRequests)
						throw new IOException("Cannot send Form-Data in multipart HTTP message");
					this.writeSeparator(os, false);
					FormDataParameters fd = new FormDataParameters();
					this.onSettingFormDataParameters(fd);
					writeFormDataHeader(os, fd);
					os.write("\r\n".getBytes("UTF-8"));
					this.onSendingBody(event);
					os.write("\r\n".getBytes("UTF-8"));
					break;
			}
		}
		
		// Closing delimiter ("--" + boundary + "--") of the depth reached; with balanced parts
		// this is the outer message.
		this.writeSeparator(os, true);
		return null;
	}
	
	/**
	 * During {@link #onRequestBodySending(ITransmitEvent)} event callback, this method is repeatedly
	 * queried for simple request, embedded multipart messages etc. If you return null from this method
	 * you cease the transmission.
	 * @return type of the next part to write, or null to finish the message
	 */
	protected abstract PartType nextPart();
	
	/*
	 * Use this method to prepare some data that is used during execution of subsequent query events.
	 */
	protected void onPrepareSending(ITransmitEvent event) throws IOException {}
	
	/**
	 * Override this method to set HttpRequestParameters. Method, URL and headers are all 
	 * mandatory.
	 * @param header
	 */
	protected void onSettingSimpleRequestParameters(HttpRequestParameters header) {}
	
	/**
	 * Override this method to set Form-Data parameters. At the very least, the field name is required.
	 * @param data
	 */
	protected void onSettingFormDataParameters(FormDataParameters data) {}
	
	/**
	 * Use this method to serialize all data depending on needs of your application
	 * @param event
	 * @throws IOException
	 */
	protected void onSendingBody(ITransmitEvent event) throws IOException {}
	
	/**
	 * Opens an embedded multipart: the separator is written at the parent depth first, then depth
	 * is raised so the new boundary in the header matches the separators that follow.
	 */
	private void startMultipart(OutputStream os) throws IOException
	{
		writeSeparator(os, false);
		this.depth++;
		StringBuilder header = new StringBuilder();
		header.append("Content-type");
		header.append(": multipart/mixed; boundary=");
		header.append(Integer.toString(this.depth));
		header.append(EMBEDDED_MULTIPART_BOUNDARY);
		header.append("\r\n\r\n");
		
		os.write(header.toString().getBytes("UTF-8"));
	}
	
	/**
	 * The closing delimiter must be written before depth drops, so it uses the embedded boundary
	 * being closed.
	 */
	private void finishMultipart(OutputStream os) throws IOException
	{
		this.writeSeparator(os, true);
		this.depth--;
	}
	
	/**
	 * Writes the boundary line of the current nesting depth, followed by a newline.
	 * A closing boundary ends with "--".
	 * @param os
	 * @param end
	 * @throws IOException
	 */
	private void writeSeparator(OutputStream os, boolean end) throws IOException
	{
		StringBuilder bs = new StringBuilder("--");
		if (this.depth == 0)
			bs.append(MULTIPART_BOUNDARY);
		else
		{
			bs.append(Integer.toString(this.depth));
			bs.append(EMBEDDED_MULTIPART_BOUNDARY);
		}
		
		if (end) bs.append("--\r\n");
		else bs.append("\r\n");
		os.write(bs.toString().getBytes("UTF-8"));
	}

	@SuppressWarnings("resource")
	private static void writeSimpleRequestHeader(OutputStream os, HttpRequestParameters header) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Content-type");
		sb.append(": application/http\r\n");
		sb.append("Content-Transfer-Encoding");
		sb.append(": binary\r\n");
		
		// Content-IDToMIME is not an HTTP header of the embedded request; it is moved to the MIME
		// part headers as Content-ID.
		if (header.headers.containsKey(CONTENT_ID_TO_MIME))
		{
			sb.append("Content-ID: ");
			sb.append(header.headers.get(CONTENT_ID_TO_MIME));
			sb.append("\r\n");
		}
		
		sb.append("\r\n");
		// method and url must be set by onSettingSimpleRequestParameters; left null they cause a
		// NullPointerException here.
		sb.append(header.method.name());
		sb.append(' ');
		// Leading "/" is dropped, so the request line holds a path relative to the service root,
		// e.g. "/svc/Items?x=1" gives "svc/Items?x=1". An empty file part throws
		// StringIndexOutOfBoundsException.
		sb.append(header.url.getFile().substring(1));
		sb.append(" HTTP/1.1\r\nHost: ");
		sb.append(header.url.getHost());
		sb.append("\r\n");

		// the Content-ID entry has already been written as a MIME header above
		for (Map.Entry<String, String> entry : header.headers.entrySet())
			if (!entry.getKey().equals(CONTENT_ID_TO_MIME))
			{
				sb.append(entry.getKey());
				sb.append(": ");
				sb.append(entry.getValue());
				sb.append("\r\n");
			}
		os.write(sb.toString().getBytes("UTF-8"));
	}
	
	@SuppressWarnings("resource")
	private static void writeFormDataHeader(OutputStream os, FormDataParameters header) throws IOException
	{
		StringBuilder builder = new StringBuilder();
		builder.append("content-disposition: form-data; name=\"");
		builder.append(header.fieldName);
		builder.append("\"");
		// The filename attribute is added only when a file name is set; a null field name is
		// written as the text "null".
		if (header.fileName != null)
		{
			builder.append("; filename=\"");
			builder.append(header.fileName);
			builder.append("\"");
		}
		builder.append("\r\n");
		for (Map.Entry<String, String> entry : header.headers.entrySet())
		{
			builder.append(entry.getKey());
			builder.append(": ");
			builder.append(entry.getValue());
			builder.append("\r\n");
		}
		os.write(builder.toString().getBytes("UTF-8"));
	}
}
