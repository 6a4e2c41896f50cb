package com.sap.mobile.lib.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * The response handed to {@link INetListener}: an HTTP response, its headers as a map, and for a
 * batch request the responses of the requests in the batch.
 */
@Deprecated
public interface IResponse extends HttpResponse {

	Map<String, String> getHeadersMap();

	/**
	 * For a batch request, the responses of its requests, in a list.
	 */
	ArrayList<IResponse> getBatchResponse();

	/**
	 * The same batch responses keyed by request, to find the answer to a given one.
	 */
	HashMap<IRequest, IResponse> getBatchResponseMap();

	boolean isDataAvailable();

	int getDataStream(byte[] chunk, int chunkSize);

	int getDataStream(byte[] chunk, int chunkSize, int offset, String cookie);

	String getCookie();

	String getCorelationId();

	void setCorelationId(String corelationid);

	int getCurrentOffset();
}
