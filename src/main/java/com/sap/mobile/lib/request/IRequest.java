package com.sap.mobile.lib.request;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Map;

/**
 * The IRequest interface encapsulates all data needed to perform an http request. This includes the headers for the request, the actual
 * input data (if it is a POST or PUT request), the output data (if it is a GET request), parameters like the priority and additional
 * parameters. This data is filled when the request is created and will be used from the network handling engine or the cache to retrieve
 * the information from server or cache and make it available to the appication.
 */
@Deprecated
public interface IRequest extends Serializable {
	
	/**
	 * An ETAG header "if-match" was stored with the last innstance of the same request and it will be used for an updated version of the request  
	 */
	int ETAG_IF_MATCH = 0x01;
	
	/**
	 * An ETAG header "if-non-match" was stored with the last innstance of the same request and it will be used for an updated version of the request
	 */
	int ETAG_IF_NONE_MATCH = 0x02;
	
	/**
	 * An ETAG header "if-range" was stored with the last innstance of the same request and it will be used for an updated version of the request
	 */
	int ETAG_IF_RANGE = 0x03;

	/**
	 * High priority 
	 */
	int PRIORITY_HIGH = 0x03;
	
	/**
	 * Normal request priority
	 */
	int PRIORITY_NORMAL = 0x02;

	/**
	 * Http GET request method
	 */
	int REQUEST_METHOD_GET = 0x01;

	/**
	 * Http POST request method
	 */
	int REQUEST_METHOD_POST = 0x02;

	/**
	 * Http PUT request method
	 */
	int REQUEST_METHOD_PUT = 0x03;

	/**
	 * Http DELETE request method
	 */
	int REQUEST_METHOD_DELETE = 0x04;

	/**
	 * Http PATCH request method
	 */
	int REQUEST_METHOD_PATCH = 0x05;
	
	/**
	 * Return true if the request sends or receives from the server cookies
	 * @return
	 */
	boolean useCookies();

	/**
	 * Disable delta handling for the request
	 * @param deltaHandlingDisabled
	 */
	public void disableDeltaHandling(boolean deltaHandlingDisabled);

	/**
	 * Check if delta handling is disabled
	 * @return
	 */
	public boolean isDeltaHandlingDisabled();

	/**
	 * Retrieve the binary data that servers as output for a GET request or input for a PUT or POST request
	 * 
	 * @return
	 */
	byte[] getData();

	/**
	 * Bytes set here and a stream set through setDataStream are separate fields; setting one does
	 * not clear the other.
	 */
	public void setData(final byte[] oData);
	
	/**
	 * Retrieve the stream that servers as output for a GET request or input for a PUT or POST request
	 * 
	 * @return
	 */
	InputStream getDataStream();

	public void setDataStream(final InputStream oDataStream);

	/**
	 * Retrieve the headers for the request. The map contains pairs of Keys and Values for each request header
	 * 
	 * @return
	 */
	Map<String, String> getHeaders();
	
	/**
	 * A Map holds one value per header name, so a repeated header name keeps only its last value.
	 */
	public void setHeaders(final Map<String, String> oHeaders);
	
	/**
	 * Retrieve the blob ID which is needed in case of blob request.
	 * 
	 * @return
	 */
	public String getBlobId();
	
	/**
	 * Sets the blob ID. This applies to blob records only.
	 * 
	 * @param sId
	 */
	public void setBlobId(final String sId);
	
	/**
	 * Retrieve the INetListener that requested this http call
	 * 
	 * @return
	 */
	INetListener getListener();
	
	public void setListener(final INetListener oListener);

	/**
	 * Retrieve the priority for this request. Based on this priority the queue entry belonging to this request will be placed in an
	 * apropriate position compared to other queue entries (requests)
	 * 
	 * @return
	 */
	int getPriority();
	
	/**
	 * Takes the PRIORITY_ constants, where PRIORITY_HIGH (0x03) is above PRIORITY_NORMAL (0x02).
	 * The int type itself accepts any value.
	 */
	public void setPriority(final int value);


	/**
	 * Retrieve the request method. The request method can be GET, POST, PUT, DELETE or PATCH
	 * 
	 * @return
	 */
	int getRequestMethod();
	
	/**
	 * The method values 0x01 to 0x05 overlap the ETAG_ and PRIORITY_ values, so a constant from
	 * the wrong group still compiles and maps to some method.
	 */
	public void setRequestMethod(final int value);

	/**
	 * Retrieve the request tag that was passed to the IRequest. The RequestManager will use this tag in order to cancel all requests with
	 * the same tag
	 * 
	 * @return
	 */
	String getRequestTAG();

	public void setRequestTAG(final String value);

	/**
	 * Retrieve the URL for this request. DO NOT INCLUDE THE BASE URL AS IT WILL BE APPENDED BY THE NETWORK HANDLER ENGINE
	 * 
	 * @return
	 */
	String getRequestUrl();
	
	public void setRequestUrl(final String value);
	
	/**
	 * Retrieve the Cache URL key for this request. Appended to Base URL.
	 *
	 * @return
	 */
	String getCacheUrlKey();
	
	public void setCacheUrlKey(final String value);
	
	public boolean isStreamEnabled();
	
	public void setStreamEnabled(boolean b);

	/**
	 * Retrieve the CacheEntryID for the request.
	 * 
	 * @return
	 */
	String getCacheEntryId();

	/**
	 * Set the cacheEntryID for the request.
	 * 
	 * @param value
	 */
	public void setCacheEntryId(final String value);
	
	public String getTransId();
	
	public void setTransId(String sId);
	
	public String getPassport();
	
	public void setPassport(String sPassport);
	
	/**
	 * Set whether this is a CoreServiceRequest (cookie based).
	 * 
	 * @param value
	 */
	public void setCoreServiceRequest(boolean value );
	
	/**
	 * Check whether this is a CoreServiceRequest (cookie based).
	 * 
	 * @return
	 */
	public boolean isCoreServiceRequest();
	

}
