package com.sap.smp.client.httpc.authflows;

import com.sap.smp.client.httpc.authflows.webstrategies.DefaultOTPWebStrategy;

/**
 * The one-time password page of {@link DefaultOTPWebStrategy}: shows the challenged URL (with the redirect parameter
 * added) until a URL carries the finish endpoint parameter.
 */
public class OTPAuthActivity extends WebAuthActivity {

    private String extra(String name) {
        // Keys combine the package name, OTPResponseFilter's class name and the suffix, so the
        // sender must build the same keys.
        return getIntent().getStringExtra(getPackageName() + "." + OTPResponseFilter.class.getName() + name);
    }

    @Override
    protected String startUrl() {
        final String url = extra(DefaultOTPWebStrategy.EXTRA_FINISH_ENDPOINT);
        // Joined with ? or &, depending on whether the URL already has a query.
        return url + (url.indexOf('?') < 0 ? '?' : '&') + extra(DefaultOTPWebStrategy.EXTRA_REDIRECT_TO_ORIGINAL_URL_PARAM);
    }

    @Override
    protected boolean isFinishUrl(String url) {
        return url.contains(extra(DefaultOTPWebStrategy.EXTRA_FINISH_ENDPOINT_PARAM));
    }

    @Override
    protected void complete(String finishUrl) {
        // A null finishUrl reports failure.
        DefaultOTPWebStrategy.inst.completeOTPAuthentication(finishUrl != null);
    }
}
