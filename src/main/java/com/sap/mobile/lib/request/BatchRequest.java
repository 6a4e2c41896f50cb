package com.sap.mobile.lib.request;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Support for OData 2.0 Batch requests.
 * 
 *
 */
@Deprecated
public class BatchRequest extends BaseRequest
{
	/**
	 * The batch request request URL 
	 */
	protected String 	batchRequestURL;

	/**
	 * List of requests to be added to the Batch Request. 
	 * The elements are either single GET requests of type IRequest or lists of requests
	 * that form a change-set.
	 */
	protected 	ArrayList<Object> batchRequestList;
	/**
	 * The boundary text for batch request
	 */
	protected static String BATCH_BOUNDARY_TEXT 	= "b0a1c0t1h";
	/**
	 * The boundary text for individual change-sets in the batch request
	 */
	private static String CHANGESET_BOUNDARY_TEXT = "c0h1a0n1g0e";
	/**
	 * The reference to current changeset 
	 */
	private 	ArrayList<IRequest> currentChangeSet;
	
	/**
	 * Constructs a batch request with the given destination URL
	 * 
	 * @param aBatchRequestURL - URL to which this request be posted to. It can be absolute URL.
	 */
	public BatchRequest(final String aBatchRequestURL) {
		// The batch itself is sent as method 2, which getRequestData maps to POST.
		super();
		this.batchRequestURL = aBatchRequestURL;
		this.batchRequestList = new ArrayList<Object>();
		this.setRequestUrl(batchRequestURL);
		this.setRequestMethod(IRequest.REQUEST_METHOD_POST);
	}

	/**
	 * Adds a RETRIEVE or GET request to the Batch request that will be made
	 * 
	 * @param  someRequest - GET request that needs to be part of this Batch request
	 * 
	 * @throws ConnectivityException if the request is not a GET request
	 */
   public void addRetrieveRequestToBatch(final IRequest someRequest) throws ConnectivityException{
	   
	    // The list is reset to a fresh one here if null, so adding a retrieve never fails on an
	    // uninitialised list.
	    if (null == batchRequestList)
	    {
	    	batchRequestList = new ArrayList<Object>();
	    }
		
	    //close the open change set
	    if (null != currentChangeSet)
	    {
	    	// The change set is closed before the method check, so a rejected non-GET request
	    	// still closes it.
	    	closeExistingChangeSet();	    	
	    }
	    
	    //make sure the request is a retrieve
	    if (someRequest.getRequestMethod() == IRequest.REQUEST_METHOD_GET)
	    {
	    	batchRequestList.add(someRequest);	
	    }
	    else
	    {
	    	throw new ConnectivityException("Invalid opertaion: Cannot add a request other than GET request");
	    }
	    
		
	}
	   /**
		 * Adds a Modification request (POST, PUT, DELETE) to the current change-set in the Batch request. If an existing change
		 * set is not there, it initializes the change-set
		 * 
		 * @param  someRequest - a modify request that needs to be part of this change set
		 * 
		 * @throws ConnectivityException if the request added is a RETRIEVE request or a Batch request is added
		 */   
    public void addRequestToChangeset(final IRequest someRequest) throws ConnectivityException
    {
    	
    	// The set is created before validation, so a rejected request still leaves an empty open
    	// change set behind.
    	if (currentChangeSet == null)
    	{
    		 currentChangeSet = new ArrayList<IRequest>();
    	}
    	
    	if (someRequest.getRequestMethod() == IRequest.REQUEST_METHOD_GET)
    	{
    		throw new ConnectivityException("Invalid opertaion: Cannot add a GET request to the change set");
    	}
    	
    	if (someRequest instanceof BatchRequest)
    	{
    		throw new ConnectivityException("Invalid opertaion: Cannot add a Batch request to the change set");
    	}
    	
    	currentChangeSet.add(someRequest);
    	
	}
    /**
     * Closes the current change set (if any)  that is bing added (no more modify requests will be added to it after it is closed)
     * 
	 * @throws ConnectivityException if the change-set is not initialized or closed already
     */
    public void closeExistingChangeSet() throws ConnectivityException
    {
    	if (currentChangeSet == null)
    	{
    		 throw new ConnectivityException("Cannot close change set! Change Set not initialized or closed already");
    	}
    	
    	// The whole list object is stored, not a copy; buildPostBody tells change sets from single
    	// requests by instanceof ArrayList.
    	batchRequestList.add(currentChangeSet);  
    	currentChangeSet = null;
    	
	}
     
    /**
     * Builds the multipart body of the batch request and sets it as request data.
     * 
     * @throws ConnectivityException if the batch request list is not initialized
     */
    protected void buildPostBody() throws ConnectivityException
	{
    	// uniqueCounter starts at 1 and gives each change set its own boundary, for example
    	// c0h1a0n1g0e1 and then c0h1a0n1g0e2.
    	StringBuffer  postDataBuffer = new StringBuffer();
    	int uniqueCounter = 1;
    	
    	// Any change set still open is folded into the list, so callers need not close the last
    	// one.
    	if (currentChangeSet!=null)
    	{
    		//close the change set if not done already
    		closeExistingChangeSet();    	
    	}
    	
    	if (batchRequestList == null)
    	{
    		throw new ConnectivityException("Cannot build the Batch request! Batch request not initialized or no requests added");
    	}
    	
    	//loop through to build the actual data to be posted
    	for (int i =0; i < batchRequestList.size(); i++)
    	{
    		Object currentObject = batchRequestList.get(i);
    		if (currentObject instanceof IRequest )
    		{
    			postDataBuffer.append("--"+ BATCH_BOUNDARY_TEXT +"\n");
    			postDataBuffer.append("Content-Type: application/http\n");
				postDataBuffer.append("Content-Transfer-Encoding: binary\n");
    			
    			postDataBuffer.append(getRequestData((IRequest)currentObject));
    			
    		}
    		else if (currentObject instanceof ArrayList)
    		{
    			// A change set becomes one nested multipart/mixed part inside the outer batch
    			// boundary.
    			postDataBuffer.append("\n--"+ BATCH_BOUNDARY_TEXT +"\n");
    			postDataBuffer.append("Content-Type: multipart/mixed; boundary="+ CHANGESET_BOUNDARY_TEXT+ uniqueCounter+ "\n\n"); 
				
    			int j =0;			
    			//get all the requests in the change set
    			while (j < ((ArrayList<?>) currentObject).size())
    			{
    				IRequest cRequest = (IRequest) ((ArrayList<?>) currentObject).get(j);
    				postDataBuffer.append("--"+ CHANGESET_BOUNDARY_TEXT + uniqueCounter+ "\n");
        			postDataBuffer.append("Content-Type: application/http\n");
					postDataBuffer.append("Content-Transfer-Encoding: binary\n");
					postDataBuffer.append(getRequestData(cRequest));
					j++;				
    			}
    			
    			// Closes this change set's boundary; the counter then moves on so the next set
    			// gets a different one.
    			postDataBuffer.append("\r\n\r\n"+"--"+ CHANGESET_BOUNDARY_TEXT + uniqueCounter+ "--"+"\n");    			
    			uniqueCounter++;
    		}    		
    		
    	}
    		// The closing outer boundary is always written, so an empty list still gives a body
    		// holding only this terminator.
    		postDataBuffer.append("--"+ BATCH_BOUNDARY_TEXT +"--");
    		// Replaces any data previously set on this request.
    		setData(postDataBuffer.toString().getBytes(Charset.forName("UTF-8")));
    	
	}
    
    /**
     * Renders one request as an embedded HTTP message: request line, headers, a blank line and,
     * for PUT, POST and PATCH, the body as UTF-8.
     */
    private String getRequestData(final IRequest currentRequest)
    {
    	StringBuffer postDataBuffer = new StringBuffer();
    	String type = null;
		// Method 5 is written as PATCH. An unknown method leaves type null, so the line starts
		// with "null".
		if(currentRequest.getRequestMethod() == IRequest.REQUEST_METHOD_GET)
		{
			type="GET";
		}
		else if(currentRequest.getRequestMethod() == IRequest.REQUEST_METHOD_POST)
		{
			type="POST";
		}
		else if(currentRequest.getRequestMethod() == IRequest.REQUEST_METHOD_PUT)
		{
			type="PUT";
		}
		else if(currentRequest.getRequestMethod() == IRequest.REQUEST_METHOD_DELETE)
		{
			type="DELETE";
		}
		else if(currentRequest.getRequestMethod() == IRequest.REQUEST_METHOD_PATCH)
		{
			type="PATCH";
		}
		postDataBuffer.append("\n");
		postDataBuffer.append(type+" "+currentRequest.getRequestUrl()+" HTTP/1.1"+"\r\n");
		
		// getHeaders may add eTag and x-csrf-token headers, so each embedded request carries them
		// too.
		Map<String, String> headerMap = currentRequest.getHeaders();
		
		Set<?> entrySet = headerMap.keySet();
		
		for (Iterator<?> i = entrySet.iterator(); i.hasNext();)
		{
		    String key = (String) i.next();
		    postDataBuffer.append(key+": "+headerMap.get(key));
		   
		    postDataBuffer.append("\r\n");
		}
		
		// Body methods need getData to be non-null; here the String constructor throws on null
		// data.
		if(type!=null&&(type.equalsIgnoreCase("PUT")||type.equalsIgnoreCase("POST")||type.equalsIgnoreCase("PATCH")))
		{
			postDataBuffer.append("\r\n".concat( new String(currentRequest.getData(), Charset.forName("UTF-8"))));
			postDataBuffer.append("\r\n\r\n");
		}
		else
		{
			postDataBuffer.append("\r\n\r\n");
		}
		return postDataBuffer.toString();
    }


	
	
    
}
