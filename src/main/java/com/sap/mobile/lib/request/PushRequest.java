/*
 * Request object that keeps a priority, listener, blob id, cache keys, a request tag and two
 * flags. It answers the HTTP-specific parts of IRequest with fixed values: no URL, headers, body,
 * stream, passport or transaction id, method 0 and no cookies. The setters for those parts discard
 * their argument, so a caller cannot give this request a URL or payload.
 */
package com.sap.mobile.lib.request;

import java.io.InputStream;
import java.util.Map;

@Deprecated
public class PushRequest implements IRequest {

private static final long serialVersionUID = 1L;
private int priority;
/**
 * Transient, so the listener is dropped when the request is serialized and is null after
 * deserialization until it is set again.
 */
private transient INetListener listener;
/**
 * Package-private, so classes in this package can read it directly as well as through the getter
 * and setter.
 */
String blobId;
boolean isPersistRequest = false;
private boolean isCoreServiceRequest = false;
private String cacheUrlKey = null;
private String requestTAG = null;
private String cacheEntryId = null;
private boolean disableDeltaHandling = false;

public String getRequestTAG() {
    return requestTAG;
}

public void setRequestTAG(String requestTAG) {
    this.requestTAG = requestTAG;
}

public String getCacheUrlKey() {
    return cacheUrlKey;
}

public void setCacheUrlKey(String cacheUrlKey) {
    this.cacheUrlKey = cacheUrlKey;
}

@Override
public String getCacheEntryId() {
    return cacheEntryId;
}

@Override
public void setCacheEntryId(String cacheEntryId) {
    this.cacheEntryId = cacheEntryId;
}

public void setPriority(int aPriority) {
    priority = aPriority;
}

public int getPriority() {
    return priority;
}

public void setListener(INetListener aListener) {
    listener = aListener;
}

public INetListener getListener() {
    return listener;
}

public String getBlobId() {
    return blobId;
}

public void setBlobId(String blobId) {
    this.blobId = blobId;
}

/**
 * Always reports false, whatever else has been set.
 */
public boolean useCookies() {
    return false;
}

@Override
public boolean isCoreServiceRequest()
{
   return isCoreServiceRequest;
}

@Override
public void setCoreServiceRequest(boolean isCoreServiceRequest)
{
   this.isCoreServiceRequest = isCoreServiceRequest;
}

public void setHeaders(Map<String, String> map) {

}

/**
 * Returns null rather than an empty map, so callers must handle a null header map.
 */
public Map<String, String> getHeaders() {
    return null;
}

public String getPassport() {
    return null;
}

public void setPassport(String aPassport) {

}

/**
 * Always 0, whatever value was passed to setRequestMethod.
 */
public int getRequestMethod() {
    return 0;
}

public void setRequestMethod(int aRequestMethod) {

}

public String getRequestUrl() {
    return null;
}

public void setRequestUrl(String aUrl) {

}

public String getTransId() {
    return null;
}

public void setTransId(String aTransId) {
}

public boolean isStreamEnabled() {
    return false;
}

public void setStreamEnabled(boolean streamEnabled) {

}

public byte[] getData() {
    return null;
}

public void setData(byte[] data) {

}

public InputStream getDataStream() {
    return null;
}

public void setDataStream(InputStream aStream) {

}

@Override
public void disableDeltaHandling(boolean state)
{
	// Stores the value that isDeltaHandlingDisabled reads back; it is false until this is called.
	disableDeltaHandling = state;
}


@Override
public boolean isDeltaHandlingDisabled()
{
	return disableDeltaHandling;
}
}
