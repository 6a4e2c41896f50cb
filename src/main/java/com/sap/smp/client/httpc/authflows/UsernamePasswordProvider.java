package com.sap.smp.client.httpc.authflows;

import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;

/**
 * Gives the credentials of basic authentication: a {@link UsernamePasswordToken}, or {@code null} for none.
 */
public interface UsernamePasswordProvider {

    /** Asked on a 401 basic challenge; {@code null} cancels the conversation with {@link BasicAuthCancellation}. */
    Object onCredentialsNeededForChallenge(IReceiveEvent event);

    /** Asked before a request is first sent, to send credentials without waiting for a challenge. */
    Object onCredentialsNeededUpfront(ISendEvent event);
}
