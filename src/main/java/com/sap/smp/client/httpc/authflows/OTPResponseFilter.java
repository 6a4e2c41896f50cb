/*
 * Spots a one-time password challenge in a response and, when it finds one, blocks the filtering
 * thread until a web strategy reports how the page ended. The first provider that returns a config
 * decides the rules, and the first value of its header is then checked against the expected value.
 * The challenged response URL becomes the finish endpoint handed to the strategy, whose callback
 * stores the outcome and releases a latch. Success restarts the conversation, and failure cancels
 * it with UNSUCCESSFUL_AUTH.
 */
package com.sap.smp.client.httpc.authflows;

import android.content.Context;

import com.sap.smp.client.httpc.authflows.webstrategies.OTPAuthenticationCompleteCallback;
import com.sap.smp.client.httpc.authflows.webstrategies.WebStrategies;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.filters.IResponseFilter;
import com.sap.smp.client.httpc.filters.IResponseFilterChain;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Detects a one-time password challenge (the configured response header with its value), shows the page of the
 * challenged URL through the OTP web strategy, waits for it and then restarts the conversation or cancels it.
 */
public class OTPResponseFilter implements IResponseFilter {

    private final List<OTPConfigProvider> providers;
    private final Context appContext;

    OTPResponseFilter(List<OTPConfigProvider> providers, Context appContext) {
        this.providers = providers;
        this.appContext = appContext;
    }

    @Override
    public Object filter(IReceiveEvent event, IResponseFilterChain chain) throws IOException {
        OTPConfig config = null;
        // Providers are asked in list order, and none after the first non-null answer; with an
        // empty list the config stays null.
        for (OTPConfigProvider provider : this.providers) {
            config = provider.onOTPChallenge(event);
            if (config != null) {
                break;
            }
        }
        // The response passes on unchanged when there is no config, or when the header is absent,
        // empty or holds a different value (compared ignoring case).
        if (config == null || !isChallenge(event, config)) {
            return chain.filter();
        }
        final String finishEndpoint = event.getResponseURL().toExternalForm();
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the anonymous callback hand back its result; countDown
        // happening before await returns makes that write visible to this thread.
        final boolean[] success = new boolean[1];
        WebStrategies.inst.resolve(finishEndpoint, config.finishEndpointParam, config.redirectToOriginalURLParam)
                .startOTPAuthentication(this.appContext, finishEndpoint, config.finishEndpointParam, config.redirectToOriginalURLParam,
                        new OTPAuthenticationCompleteCallback() {
                            @Override
                            public void onComplete(boolean ok) {
                                success[0] = ok;
                                latch.countDown();
                            }
                        });
        try {
            // Waits without a timeout until the strategy's callback counts the latch down, on
            // whatever thread it calls from.
            latch.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException("Waiting on latch was interrupted", e);
        }
        return success[0] ? RESTART_SIGNAL : OTPAuthCancellation.UNSUCCESSFUL_AUTH;
    }

    @Override
    public Object getDescriptor() {
        return FilterDescriptors.OTP_RESPF;
    }

    private static boolean isChallenge(IReceiveEvent event, OTPConfig config) {
        final List<String> values = event.getResponseHeaders().get(config.header);
        // Only the first value of the header is compared; for a config value of "required", a
        // header value of "REQUIRED" counts as a challenge.
        return values != null && !values.isEmpty() && config.headerValue.equalsIgnoreCase(values.get(0));
    }
}
