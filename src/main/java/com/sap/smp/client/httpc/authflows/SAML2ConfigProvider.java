package com.sap.smp.client.httpc.authflows;

import com.sap.smp.client.httpc.events.IReceiveEvent;

/**
 * Gives the SAML 2.0 configuration for a response ({@code null}: none).
 */
public interface SAML2ConfigProvider {

    /**
     * Asked with the received response; null means this provider has no configuration for it.
     */
    SAML2Config onSAML2Challenge(IReceiveEvent event);
}
