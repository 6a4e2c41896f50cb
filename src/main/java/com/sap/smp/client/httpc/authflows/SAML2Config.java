package com.sap.smp.client.httpc.authflows;

/**
 * How to recognize and answer a SAML 2.0 challenge: the identifying response header (optional), the finish endpoint
 * the web login starts at, and the parameter in the URL that tells the login is over.
 */
public class SAML2Config {

    public final String header;
    public final String finishEndpoint;
    public final String finishEndpointParam;

    /** Answers client certificate requests of the login page ({@code null}: none). */
    public WebCertificateRequestHandler certificateRequestHandler;

    /**
     * certificateRequestHandler is not set here; it stays null unless assigned after construction.
     * A null header is allowed.
     */
    public SAML2Config(String header, String finishEndpoint, String finishEndpointParam) {
        this.header = header;
        this.finishEndpoint = finishEndpoint;
        this.finishEndpointParam = finishEndpointParam;
    }
}
