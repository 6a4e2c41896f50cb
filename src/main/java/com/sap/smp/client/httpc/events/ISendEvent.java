package com.sap.smp.client.httpc.events;

import com.sap.smp.client.httpc.HttpMethod;

import java.net.URL;
import java.util.Map;

/**
 * The request about to be sent; headers and parameters can be changed until transmission begins.
 */
public interface ISendEvent extends IBaseEvent {

    URL getRequestURL();

    /**
     * OAuth2RequestFilter puts its Authorization header into this map before sending.
     */
    Map<String, String> getRequestHeaders();

    Map<String, String> getRequestParameters();

    HttpMethod getMethod();
}
