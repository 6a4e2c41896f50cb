package com.sap.smp.client.httpc.filters;

/**
 * The rest of the request filter chain.
 */
public interface IRequestFilterChain {

    /** Calls the next filter; {@code null} at the end of the chain. */
    Object filter();
}
