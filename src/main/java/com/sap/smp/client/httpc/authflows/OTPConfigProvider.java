package com.sap.smp.client.httpc.authflows;

import com.sap.smp.client.httpc.events.IReceiveEvent;

/**
 * Gives the one-time password configuration for a response ({@code null}: none).
 */
public interface OTPConfigProvider {

    /**
     * Providers are asked in list order by OTPResponseFilter; the first non-null answer wins.
     */
    OTPConfig onOTPChallenge(IReceiveEvent event);
}
