package com.sap.mobile.lib.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * 
 * Implementation of the Interface {@link IResponse} which holds the headers
 * and, for batch requests, the single responses of a response
 * 
 */
@Deprecated
public class ResponseImpl extends BasicHttpResponse implements IResponse {
	// Responses of a batch request, mapped to the request they answer
	HashMap<IRequest, IResponse> batchResponseMap = new HashMap<IRequest, IResponse>();
	
	/**
	 * Kept in insertion order alongside batchResponseMap, so every response added through
	 * addBatchResponse appears in both.
	 */
	ArrayList<IResponse> batchResponses = new ArrayList<IResponse>();

	/**
	 * @param statusline
	 */
	public ResponseImpl(BasicStatusLine statusline) {
		super(statusline);
	}

	/**
	 * Returns headers of the response as Map
	 * 
	 * @return Map<String, String> headerList of headers
	 */
	@Override
	public Map<String, String> getHeadersMap() {
		Map<String, String> headerList = new HashMap<String, String>();
		// Repeated header names collapse to one entry; the last header with a given name wins
		// because later puts overwrite earlier ones.
		HeaderIterator headerIterator = super.headerIterator();
		while(headerIterator.hasNext())
		{
			Header next = headerIterator.nextHeader();
			headerList.put(next.getName(), next.getValue());
		}
		return headerList;
	}

	/**
	 * Returns the list of responses in case of Batch
	 * @return ArrayList<IResponse> Batch Responses
	 */
	@Override
	public ArrayList<IResponse> getBatchResponse() {
		// Returns the live list, not a copy, so callers see and can change later additions.
		return this.batchResponses;
	}
	
	/**
	 * Sets batch responses in Response Object
	 * @param batchResponses
	 */
	private void setBatchResponses(ArrayList<IResponse> batchResponses) {
		this.batchResponses = batchResponses;
	}

	/**
	 * Adds a batch item response and maps it to its request
	 * @param request
	 * @param response
	 */
	protected void addBatchResponse(IRequest request , IResponse response){
		// A request added twice replaces its map entry, but the list keeps both responses.
		this.batchResponseMap.put(request, response);
		this.batchResponses.add(response);
	}
	
	/**
	 * Returns the batch responses mapped to their requests
	 * @return map
	 */
	@Override
	public HashMap<IRequest, IResponse> getBatchResponseMap() {
		return batchResponseMap;
	}
	
	/**** Stream related methods are not implemented ***/
	@Override
	public boolean isDataAvailable() {
		// This response never carries a stream; the stream methods below return fixed empty
		// values.
		return false;
	}

	@Override
	public int getDataStream(byte[] chunk, int chunkSize) {
		return 0;
	}

	@Override
	public int getDataStream(byte[] chunk, int chunkSize, int offset,
			String cookie) {
		return 0;
	}

	@Override
	public String getCookie() {
		return null;
	}

	@Override
	public String getCorelationId() {
		return null;
	}

	@Override
	public void setCorelationId(String corelationid) {
		
	}

	@Override
	public int getCurrentOffset() {
		return 0;
	}
}
