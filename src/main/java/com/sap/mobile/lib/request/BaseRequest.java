package com.sap.mobile.lib.request;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base request that can be constructed and executed by framework. 
 * 
 */
@Deprecated
public class BaseRequest implements IRequest {
	protected String mUrl;

	protected Map<String, String> mHeaders;

	/**
	 * Numeric request method; 1 is treated as a retrieve (GET) by getHeaders and the batch code,
	 * and it is the default.
	 */
	protected int mRequestMethod = REQUEST_METHOD_GET;

	protected transient INetListener mListener;

	protected int mPriority = PRIORITY_NORMAL;

	/**
	 * Static fields are shared by every request instance, so one value set here applies to all
	 * requests in the process.
	 */
	protected static String HostURL = "";

	protected static String xsrfToken = "";

	/**
	 * Joined as "a; b; c" into one cookie header by getHeaders, in list order.
	 */
	protected static ArrayList<String> setCookie = new ArrayList<String>();
	
	protected byte[] mData;

	private static final long serialVersionUID = -6469934579888130717L;

	/**
	 * Enable this flag whenever it is a retrieve request and to open an input stream to read the response. 
	 * This decision is solely taken by the application.
	 */
	protected static boolean isStreamEnabled = false;
	
	/**
	 * Non-serializable data holder.
	 */
	private transient InputStream iStream;
	
	/**
	 * Holds at most one entry, because setETag clears the map before adding; getHeaders copies it
	 * into the headers.
	 */
	protected HashMap<String, String> eTagMap = new HashMap<String, String>();

	/**
	 * Holds the passport information. Supplied by the application.
	 */
	private String passport = "";
	
	/**
	 * Transaction or execution id.
	 */
	private String transId = "";
	
	/**
	 * Blob id if any
	 */
	private String blobId;
	
	/**
	 * Flag to identify as Core Service request and not from Application.
	 */
	private boolean isCoreServiceRequest = false;
	
	
	private String cacheUrlKey = null;
	
	/**
	 * Key for this particular request 
	 */
	private String requestTAG = null;
	
	/*
	 * Used in conjunction with the cache control for storing the unique ID
	 * of the cache data.
	 */
	private String cacheEntryId = null;
	
	/**
	 * Indicates if the delta handling must be ignored even if response indicate 
	 * deltas for types OData. When this flag is active framework ignores any deltas and
	 * delta handling is completly disabled for this specific request. 
	 */
	private boolean disableDeltaHandling = false;
	

	
	
	@Override
	public String getRequestTAG() {
		return requestTAG;
	}


	@Override
	public void setRequestTAG(String requestTAG) {
		this.requestTAG = requestTAG;
	}


	@Override
	public String getCacheUrlKey() {
		return cacheUrlKey;
	}


	@Override
	public void setCacheUrlKey(String cacheUrlKey) {
		this.cacheUrlKey = cacheUrlKey;
	}


	@Override
	public String getCacheEntryId() {
		return cacheEntryId;
	}

    @Override
    public void setCacheEntryId(final String cacheEntryId) {
        this.cacheEntryId = cacheEntryId;
    }


	@Override
	public String getRequestUrl() {
		return mUrl;
	}

	@Override
	public int getRequestMethod() {
		return mRequestMethod;
	}

	@Override
	public byte[] getData() {
		return mData;
	}

	@Override
	public int getPriority() {
	
		return mPriority;
	}

	@Override
	public void setPriority(final int value) {
		mPriority = value;
	}

	@Override
	public void setListener(final INetListener listener) {
		mListener = listener;
	}

	@Override
	public INetListener getListener() {
		return mListener;
	}
	
	/**
	 * Request method. Should be one of the following:
	 * public static final int RETRIEVE = 1;
	 * public static final int CREATE/WRITE = 2;
	 * public static final int MERGE = 5;
	 * public static final int UPDATE = 3;
	 * public static final int DELETE = 4;
	 */
	@Override
	public void setRequestMethod(final int requestMethod) {
		mRequestMethod = requestMethod;
	}

	@Override
	public void setData(final byte[] data) {
		mData = data;
	}

	@Override
	public void setHeaders(final Map<String, String> headers) {
		mHeaders = headers;
	}


	/**
	 * Builds the headers lazily and mutates the stored map on each call, so repeated calls
	 * overwrite the same keys rather than duplicating them.
	 */
	@Override
	public Map<String, String> getHeaders() {
		
		if (mHeaders == null) {			
		    mHeaders = new HashMap<String, String>();
		}
		
		/*
         * Adds the If-Match, If-None-Match or If-Range header set via setETag.
         */
		if (!eTagMap.isEmpty()) {
			Set<Map.Entry<String, String>> eTagEntrySet = eTagMap.entrySet();

			for (Map.Entry<String, String> entry : eTagEntrySet) {
				mHeaders.put(entry.getKey(), entry.getValue());
			}

		}
		if (true == ConnectivityParameters.isXcsrfEnabled) {
			// Retrieve requests ask the server for a token; all other methods send the shared
			// token, and only once one is stored.
			if (mRequestMethod == REQUEST_METHOD_GET) {
				mHeaders.put("x-csrf-token", "Fetch");

			} else {
				// With an empty token, a modifying request gets neither the token header nor the
				// cookie header.
				if(!"".equals(xsrfToken)){
					mHeaders.put("x-csrf-token", xsrfToken);
					String temp="";
					int vis;
					// The cookie header is only added when at least one cookie is stored; an empty
					// list leaves any existing cookie header untouched.
					if (!setCookie.isEmpty()) {
						
						temp+=setCookie.get(0);
						for (vis=1;vis<setCookie.size();vis++) {
							temp+="; "+ setCookie.get(vis);
						}
						mHeaders.put("cookie", temp);
					}
				}
			}
		}

		return mHeaders;
	}

	@Override
	public void setRequestUrl(final String aUrl) {
        this.mUrl = aUrl;
    }

	/**
	 * aHeader selects the conditional header: 1 If-Match, 2 If-None-Match, 3 If-Range. Any other
	 * value throws after the previous eTag has already been cleared.
	 */
	public void setETag(final String someETag, final int aHeader) throws IllegalArgumentException {

		if (null != eTagMap) {
			eTagMap.clear();
			switch (aHeader) {

			case ETAG_IF_MATCH:
				eTagMap.put("If-Match", someETag);
				break;

			case ETAG_IF_NONE_MATCH:
				eTagMap.put("If-None-Match", someETag);
				break;

			case ETAG_IF_RANGE:
				eTagMap.put("If-Range", someETag);
				break;

			default:
				throw new IllegalArgumentException("Unidentified header");
			}
		}

    }

	
	/**
	 * Writes a static flag, so enabling streaming on one request enables it for all.
	 */
	@Override
	public void setStreamEnabled(final boolean streamEnabled) {
		isStreamEnabled = streamEnabled;
	}

	
	@Override
	public boolean isStreamEnabled() {
		return isStreamEnabled;
	}
	
	
	@Override
	public void setDataStream(final InputStream inputStream) {
		iStream = inputStream;		
	}

	
	@Override
	public InputStream getDataStream() {		
		return iStream;
	}
	
	
	/**
	 * @return the passport
	 */
	@Override
	public String getPassport() {
		return passport;
	}

	/**
	 * @param passport the passport to set
	 */
	@Override
	public void setPassport(final String passport) {
		this.passport = passport;
	}

	
	@Override
	public void setTransId(final String transId) {
		this.transId = transId;		
	}

	
	@Override
	public String getTransId() {
		return transId;
	}

	
	@Override
	public String getBlobId() {
		return blobId;
	}

	@Override
	public void setBlobId(final String blobId) {
		this.blobId = blobId;
	}


	@Override
	public boolean isCoreServiceRequest() {
		return isCoreServiceRequest;
	}


	@Override
	public void setCoreServiceRequest(boolean isCoreServiceRequest) {
		this.isCoreServiceRequest = isCoreServiceRequest;
		
	}

	@Override
	public  void disableDeltaHandling(boolean disable){
		this.disableDeltaHandling = disable;
	}
	
	@Override
    public boolean isDeltaHandlingDisabled() {
	    return disableDeltaHandling;
	}


	@Override
	public boolean useCookies() {
		return false;
	}

}
