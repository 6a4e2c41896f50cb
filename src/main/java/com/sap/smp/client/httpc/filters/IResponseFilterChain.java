package com.sap.smp.client.httpc.filters;

import java.io.IOException;

/**
 * The rest of the response filter chain.
 */
public interface IResponseFilterChain {

    /** Calls the next filter; {@code null} at the end of the chain. */
    Object filter() throws IOException;
}
