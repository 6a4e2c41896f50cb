package com.sap.smp.client.httpc;

/**
 * Configures a {@link HttpConversationManager} (filters, listeners, key managers); see
 * {@link HttpConversationManager#configuredBy(IManagerConfigurator)}.
 */
public interface IManagerConfigurator {

    /**
     * CommonAuthFlowsConfigurator adds its filters here and then passes itself to configuredBy.
     */
    void configure(HttpConversationManager manager);
}
